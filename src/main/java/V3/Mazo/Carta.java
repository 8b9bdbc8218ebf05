package V3.Mazo;

/**
 * Palo 0 to 3 are the four suits and 4 the comodin (number 0). Cards keep Object's equals and
 * hashCode, since the two comodines are alike and the game tells cards apart by identity.
 */
public class Carta {
	private static final String[] PALOS = {"Oro", "Copa", "Espada", "Basto", "Comodin"};
	private static final String SEPARADOR = " de ";
	private int numero;
	private int palo;

	public Carta(int numero, int palo)
	{
		this.numero = numero;
		this.palo = palo;
	}

	public int Numero() {
		return numero;
	}

	public String GetPalo() {
		return PALOS[palo];
	}

	/**
	 * "5 de Oro", read back by FromString.
	 */
	public String ToJugadaString() {
		return numero + SEPARADOR + GetPalo();
	}

	public static Carta FromString(String texto) {
		String[] partes = texto.split(SEPARADOR);
		int palo = 0;
		while (!PALOS[palo].equals(partes[1]))
			palo++;
		return new Carta(Integer.parseInt(partes[0]), palo);
	}
}

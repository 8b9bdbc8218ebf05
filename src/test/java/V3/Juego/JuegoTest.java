/*
 * Exercises the card rules of Juego directly, with no screen: the deal, the rival's automatic
 * turn, the order in which PuedeCortar reports a cut's problem, scoring of the player's cut,
 * chinchon detection and which cards may join the rival's juegos after it cuts. Each test builds
 * exact hands from Carta values and writes them into Juego's public fields before calling it. The
 * screen tests also import the static constants and the cartas and c helpers.
 */
package V3.Juego;

import static org.junit.Assert.*;

import V3.Mazo.Carta;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;

public class JuegoTest {
	/**
	 * Palo indices as Carta reads them: 0 to 3 are the suits and 4 is the comodin, whose numero is
	 * 0.
	 */
	public static final int ORO = 0, COPA = 1, ESPADA = 2, BASTO = 3, COMODIN = 4;

	public static Vector<Carta> cartas(Carta... c) {
		// Arrays.asList gives a fixed-size list, so it is copied into a Vector that Juego can add
		// to and remove from.
		return new Vector<Carta>(Arrays.asList(c));
	}

	public static Carta c(int numero, int palo) {
		return new Carta(numero, palo);
	}

	static Juego nuevo() {
		Juego juego = new Juego();
		// "Ud." is the player and "El" the rival; these are the names later compared with
		// JugadorActual and Ganador.
		juego.Iniciar("Ud.", "El");
		return juego;
	}

	/** The rival holds these 8 cards, has thrown before, and plays. */
	static Juego rivalJuega(Carta... mano) {
		Juego juego = nuevo();
		// The rival's dealt hand is replaced, so only the eight given cards matter; PuedeCortarJ2
		// stands for having thrown once, which a cut needs.
		juego.CartasJ2 = cartas(mano);
		juego.PuedeCortarJ2 = true;
		juego.JugadorActual = juego.J2;
		juego.JuegaPC();
		return juego;
	}

	@Test
	public void dealsThatMustRedealKeepFiftyCardsAndNoComodin() {
		// Deals are random, so thirty of them are tried to reach ones that must be redone; each
		// must still account for all 50 cards between hands, table and deck, and deal no comodin.
		for (int i = 0; i < 30; i++) {
			Juego juego = nuevo();
			Vector<Carta> repartidas = cartas();
			repartidas.addAll(juego.CartasJ1);
			repartidas.addAll(juego.CartasJ2);
			repartidas.addAll(juego.CartasMesa);
			assertEquals(50, repartidas.size() + juego.mazo.GetRestantes());
			for (Carta carta : repartidas)
				assertNotEquals(0, carta.Numero());
		}
	}

	@Test
	public void rivalEndsItsTurnWithAThrowOrAValidCut() {
		// 4-5-6-7 of Copa is a run, and the sevens of Espada and Basto with the comodin a trio, so
		// the 12 of Basto is cut with and nothing is left, scoring -10.
		Juego corta = rivalJuega(c(5, COPA), c(6, COPA), c(7, COPA), c(4, COPA), c(7, ESPADA), c(7, BASTO), c(0, COMODIN), c(12, BASTO));
		assertEquals("Ud.", corta.JugadorActual);
		assertNotNull(corta.JuegoFinal);
		assertEquals(-10, corta.PJ2);

		// Aces, a 5-6-7 Oro run and two comodines: the rival is expected to throw rather than cut,
		// ending with seven cards and no JuegoFinal.
		Juego tira = rivalJuega(c(1, ESPADA), c(1, COPA), c(1, BASTO), c(5, ORO), c(6, ORO), c(7, ORO), c(0, COMODIN), c(0, COMODIN));
		assertEquals("Ud.", tira.JugadorActual);
		assertNull(tira.JuegoFinal);
		assertEquals(7, tira.CartasJ2.size());

		// With one comodin and the 12 of Basto, the juegos hold seven cards, so the comodin is
		// placed in one of them and the 12 is the cut card.
		Juego unComodin = rivalJuega(c(1, ESPADA), c(1, COPA), c(1, BASTO), c(5, ORO), c(6, ORO), c(7, ORO), c(0, COMODIN), c(12, BASTO));
		assertEquals(7, unComodin.JuegoFinal.Juego1.size() + unComodin.JuegoFinal.Juego2.size());
	}

	@Test
	public void puedeCortarAnswersInOrder() {
		Juego juego = nuevo();
		Vector<Carta> run = cartas(c(4, ORO), c(5, ORO), c(7, ORO), c(0, COMODIN));
		Vector<Carta> sietes = cartas(c(7, COPA), c(7, ESPADA), c(7, BASTO));
		Carta corte = c(12, BASTO);
		// Each call passes the checks before the one it expects: a missing cut card is reported
		// even when the resto is empty.
		assertEquals(Juego.CORTE_NOCARTACORTE, juego.PuedeCortar(run, sietes, null, cartas()));
		// A resto of a 6 is refused while a 5 (the last call) is accepted.
		assertEquals(Juego.CORTE_RESTOMAYOR, juego.PuedeCortar(run, sietes, corte, cartas(c(6, COPA))));
		// A two-card second juego is reported before the juegos are checked for validity.
		assertEquals(Juego.CORTE_JUEGONOCARTAS, juego.PuedeCortar(run, cartas(c(1, COPA), c(1, BASTO)), corte, cartas()));
		// 4, 5 and 9 of Oro with one comodin cannot form a run, since 6 to 8 leave three gaps.
		assertEquals(Juego.CORTE_JUEGO1MAL, juego.PuedeCortar(cartas(c(9, ORO), c(5, ORO), c(4, ORO), c(0, COMODIN)), sietes, corte, cartas()));
		// Three suits and three numbers form neither a run nor a set.
		assertEquals(Juego.CORTE_JUEGO2MAL, juego.PuedeCortar(run, cartas(c(1, ORO), c(2, COPA), c(3, ESPADA)), corte, cartas()));
		assertEquals(Juego.CORTE_OK, juego.PuedeCortar(run, sietes, corte, cartas(c(5, COPA))));
	}

	@Test
	public void playerCutFindsTheWinnerOrATie() {
		// The rival's 10-11-12 of Espada and three tens are juegos, so only its odd Copa card
		// counts: 3, 2 or 1 against the player's 2 gives "Ud.", "Empate" or "El", the lower score
		// winning.
		int[] restoRival = {3, 2, 1};
		String[] ganador = {"Ud.", "Empate", "El"};
		for (int i = 0; i < restoRival.length; i++) {
			Juego juego = nuevo();
			juego.CartasJ2 = cartas(c(10, ESPADA), c(11, ESPADA), c(12, ESPADA), c(10, COPA), c(10, BASTO), c(10, ORO), c(restoRival[i], COPA));
			// The player cuts with the 12 of Basto and keeps the 2 of Basto, which becomes PJ1.
			juego.HacerJugada("Ud.", Juego.JUGADA_CORTAR, cartas(c(1, ORO), c(2, ORO), c(3, ORO)), cartas(c(5, COPA), c(6, COPA), c(7, COPA)), c(12, BASTO), cartas(c(2, BASTO)));
			assertEquals(2, juego.PJ1);
			assertEquals(restoRival[i], juego.PJ2);
			assertEquals(ganador[i], juego.Ganador);
		}
	}

	@Test
	public void chinchonIsOneSuitRunOfSeven() {
		Juego juego = nuevo();
		// 1 to 7 of Oro split over two juegos is a chinchon; when the second run is in Copa it is
		// only a full cut, scoring -10.
		juego.HacerJugada("Ud.", Juego.JUGADA_CORTAR, cartas(c(1, ORO), c(2, ORO), c(3, ORO), c(4, ORO)), cartas(c(5, ORO), c(6, ORO), c(7, ORO)), c(12, BASTO), cartas());
		assertEquals(Boolean.TRUE, juego.ChinchonTu);

		juego = nuevo();
		juego.HacerJugada("Ud.", Juego.JUGADA_CORTAR, cartas(c(1, ORO), c(2, ORO), c(3, ORO), c(4, ORO)), cartas(c(5, COPA), c(6, COPA), c(7, COPA)), c(12, BASTO), cartas());
		assertNull(juego.ChinchonTu);
		assertEquals(-10, juego.PJ1);
	}

	@Test
	public void afterTheRivalCutsOnlyACardThatFitsItsJuegosCanBeAdded() {
		// The rival lays down three elevens and 4-5-6 of Oro and cuts with the 12 of Basto,
		// leaving the ace of Copa worth 1.
		Juego juego = rivalJuega(c(11, ESPADA), c(11, BASTO), c(11, COPA), c(4, ORO), c(5, ORO), c(6, ORO), c(1, COPA), c(12, BASTO));
		assertEquals(1, juego.PJ2);
		// The 11 of Oro joins the trio, and the 3 and 7 of Oro extend the run at either end.
		assertTrue(juego.PuedeAgregar(c(11, ORO)));
		assertTrue(juego.PuedeAgregar(c(3, ORO)));
		assertTrue(juego.PuedeAgregar(c(7, ORO)));
		// The 8 of Oro is one past the run's end, and the 3 of Copa is in the wrong suit.
		assertFalse(juego.PuedeAgregar(c(8, ORO)));
		assertFalse(juego.PuedeAgregar(c(3, COPA)));
	}
}

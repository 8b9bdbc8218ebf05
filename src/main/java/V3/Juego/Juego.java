/*
 * Holds the state of a two-player card game: the deck, both hands, a face-up table pile and a
 * discard pile. Iniciar must run first. The HacerJugada overloads then take moves by player name,
 * and JuegaPC chooses J2's draw, throw or cut. J2's choices rest on two methods: DetectarJuegos
 * looks for two melds in J2's hand (three of one Numero, or a same-suit run), treating Numero 0
 * cards as wildcards, and CartaPorDescartar scores cards by how well they connect. PuedeCortar
 * checks a cut, CalcularResto sums leftovers, and CalcularGanador compares PJ1 and PJ2, where the
 * lower score wins.
 */
package V3.Juego;

import V3.Mazo.Carta;
import V3.Mazo.Mazo;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

public class Juego {
	public static String JUGADA_LEVANTARMAZO = "JUGADA_LEVANTARMAZO";
	public static String JUGADA_LEVANTARMESA = "JUGADA_LEVANTARMESA";
	public static String JUGADA_TIRAR = "JUGADA_TIRAR";
	public static String JUGADA_CORTAR = "JUGADA_CORTAR";
	public static String JUGADA_CERRAR = "JUGADA_CERRAR";
	public static String ORDEN_PALO = "PALO";
	public static String ORDEN_NUMERO = "NUMERO";	
	/**
	 * Results of PuedeCortar. The cut overload tests the result with == against CORTE_OK, which
	 * matches because PuedeCortar returns this same field.
	 */
	public static String CORTE_OK = "OK";	
	public static String CORTE_NOCARTACORTE = "NoCartaDeCorte";
	public static String CORTE_RESTOMAYOR = "RestoMayor5";
	public static String CORTE_JUEGONOCARTAS = "JuegosNoCartas";
	public static String CORTE_JUEGO1MAL = "Juego1MalAramdo";
	public static String CORTE_JUEGO2MAL = "Juego2MalAramdo";
	
	
	public Mazo mazo;
	public Vector<Carta> CartasJ1;
	public Vector<Carta> CartasJ2;
	/**
	 * Face-up pile. TirarCarta leaves exactly one card in it, and LevantarUltima takes it out.
	 */
	public Vector<Carta> CartasMesa;
	public Vector<Carta> CartasMesaDescarte;
	/**
	 * Null until a cut. It is set true when J1 cuts with a chinchón and false when J2's detected
	 * melds form one.
	 */
	public Boolean ChinchonTu;
	public String Ganador;
	public String J1;
	public String J2;
	public String JugadorActual;
	/**
	 * Set true by TirarCarta after that player throws. JuegaPC lets J2 cut only while
	 * PuedeCortarJ2 is true.
	 */
	public boolean PuedeCortarJ1;
	public boolean PuedeCortarJ2;
	public String UltimaJugada;
	
	/**
	 * J2's melds found by DetectarJuegos at cut time. The CERRAR overload and PuedeAgregar do
	 * nothing while it is null.
	 */
	public JuegoPC  JuegoFinal;
	private int MAX_CORTE = 5;
	
	/**
	 * A value of -1 marks a score not yet computed, and CalcularGanador fills whichever is still
	 * -1.
	 */
	public int PJ1 = -1;
	public int PJ2 = -1;
	
	
	/**
	 * Deals seven cards to each player and one to the table from a new deck, then gives the turn
	 * to J1. PJ1, PJ2, JuegoFinal and the PuedeCortar flags are not reset here.
	 */
	public void Iniciar(String j1,String j2) {
		mazo = new Mazo(true); 		
		J1 = j1;
		J2 = j2;
		CartasJ1 = mazo.RepartirCartas(7,true);
		CartasJ2 = mazo.RepartirCartas(7,true);
		CartasMesa = mazo.RepartirCartas(1,true);
		CartasMesaDescarte = new Vector<Carta>();
		JugadorActual = J1;
		Ganador=null;
		ChinchonTu=null;
		UltimaJugada = "Primera Mano Iniciada";
	}
	
	public Carta ObtenerUltimaCarta() {
		return CartasMesa.size() > 0 ? CartasMesa.lastElement() : null;
	}
	
	/**
	 * An unknown move name, or a throw with a null card, leaves the state unchanged.
	 */
	public void HacerJugada(String J,String Jugada,Carta carta) {
		if (Jugada.equals(Juego.JUGADA_LEVANTARMAZO)) {
			LevantarDeMazo(J);
		}else if (Jugada.equals(Juego.JUGADA_LEVANTARMESA)) {
			LevantarUltima(J);
		}
		else if (Jugada.equals(Juego.JUGADA_TIRAR) && carta != null) {
				TirarCarta(J,carta);
		}
	}
	
	/**
	 * When PuedeCortar rejects the melds, nothing changes. For J1, the remainder becomes PJ1 and,
	 * if PJ2 is still -1, J2's loose cards become PJ2, so Ganador is set in this call. For J2,
	 * only PJ2 is set and the turn passes to J1, who scores later through the CERRAR overload.
	 * Example: J1 cuts leaving 2 and 3, so PJ1 is 5; J2's loose 4 and 7 give PJ2 11, and J1 wins.
	 */
	public void HacerJugada(String J,String Jugada,Vector<Carta> juego1,Vector<Carta> juego2,Carta cartaCorte, Vector<Carta> cartasResto) {
		if (Jugada.equals(Juego.JUGADA_CORTAR) ) {
			if (PuedeCortar(juego1, juego2,cartaCorte,cartasResto)==Juego.CORTE_OK)
				if (J.equals(J1)) {
					PJ1 = CalcularResto(cartasResto,true);
					JuegoFinal = DetectarJuegos();
					CalcularGanador(JuegoFinal.CartasNoJuego);
					if (DetectarChinchon(juego1,juego2))
						ChinchonTu = true;
					
				}else {
					PJ2 = CalcularResto(cartasResto,true);
					JuegoFinal = DetectarJuegos();
					CambiarJugador();
					if (DetectarChinchon(JuegoFinal.Juego1,JuegoFinal.Juego2))
						ChinchonTu = false;
				}
		}
	}
	
	/**
	 * Checks run in a fixed order and the first failure is returned, so a null cut card is
	 * reported even when the melds are also bad. The remainder uses the -10 rule, so a cut with no
	 * loose cards passes the limit, while a remainder of 6 yields CORTE_RESTOMAYOR.
	 */
	public String PuedeCortar(Vector<Carta> juego1,Vector<Carta> juego2,Carta cartaCorte, Vector<Carta> cartasResto) {
		if (cartaCorte == null) {
			return CORTE_NOCARTACORTE;
		}else
			if (CalcularResto(cartasResto,true)>MAX_CORTE) {
				return CORTE_RESTOMAYOR;
			}else
				if (juego1.size()<3 || juego2.size() < 3) {
					return CORTE_JUEGONOCARTAS;
				}else
					if (!JuegoValido(juego1)) {
						return CORTE_JUEGO1MAL;
					}else
						if (!JuegoValido(juego2)) {
							return CORTE_JUEGO2MAL;
						}else
							return CORTE_OK; 
	}
	
	/**
	 * Fills the score still at -1, checking PJ2 first, by summing the cards without the -10 rule,
	 * so an empty list scores 0. If both scores are already set, neither changes. Example: PJ1 -10
	 * after a clean cut and J2's loose cards summing to 0 give PJ2 0, so J1 wins.
	 */
	private void CalcularGanador(Vector<Carta> cartasResto) {
		if (JuegoFinal == null)			
			JuegoFinal = DetectarJuegos();
		
		if (PJ2==-1) {
			PJ2 = CalcularResto(cartasResto,false);
		}else if (PJ1==-1)
			PJ1 = CalcularResto(cartasResto,false);
	
		if (PJ1 < PJ2) {
			Ganador = J1;
		}
		if (PJ1 > PJ2) {
			Ganador = J2;
		} 
		if (PJ1 == PJ2) {
			Ganador="Empate";
		}
	}
	
	/**
	 * Closes the round for the player who did not cut, and only after a cut has set JuegoFinal. A
	 * submitted meld shorter than three cards or failing JuegoValido has its cards added to the
	 * caller's CartasNoJuego, so they score. The size test short-circuits first, so JuegoValido
	 * never sees a short meld. Example: a two-card meld of 5 and 6 adds 11.
	 */
	public void HacerJugada(String J,String Jugada,JuegoPC juego) {
		if (Jugada.equals(Juego.JUGADA_CERRAR) && JuegoFinal != null) {
			if (juego.Juego1.size() < 3 || !JuegoValido(juego.Juego1))
				juego.CartasNoJuego.addAll(juego.Juego1);
			if (juego.Juego2.size() < 3 || !JuegoValido(juego.Juego2))
				juego.CartasNoJuego.addAll(juego.Juego2);
		
			CalcularGanador(juego.CartasNoJuego);					
		}
	}
	
	/**
	 * With MenosDiez, an empty list or one holding only wildcards scores -10 instead of 0.
	 */
	private int CalcularResto(Vector<Carta> cartasResto,boolean MenosDiez) {
		int num=0;
		for (Carta carta: cartasResto) {		
			num += carta.Numero();
		}
		if (MenosDiez && num == 0) {
			num=-10;
		}
		return num;
	}
	
	private void CambiarJugador() {
		if (JugadorActual.equals(J1)) {
			JugadorActual =J2;
		}else {
			JugadorActual =J1;
		}
	}
	
	/**
	 * Vector.remove matches by equals and drops only the first match. The old table cards go to
	 * the discard pile before the table is cleared; the contains test keeps any card from entering
	 * that pile twice.
	 */
	private void TirarCarta(String J,Carta carta) {
		if (J.equals(J1)) {
			CartasJ1.remove(carta);
			PuedeCortarJ1=true;
		}
		if (J.equals(J2)) {
			CartasJ2.remove(carta);			
			PuedeCortarJ2=true;
		}
		for (Carta c: CartasMesa) {
			if (!CartasMesaDescarte.contains(c))
				CartasMesaDescarte.add(c);
		}
		CartasMesa.clear();
		CartasMesa.add(carta);
		CambiarJugador();
		UltimaJugada = J + " tiro |"+ carta.ToJugadaString()+"| a la Mesa";
	}
	
	/**
	 * Any name other than J1 means J2. The turn does not change, so the player still has to throw.
	 * An empty table does nothing.
	 */
	private void LevantarUltima(String J) {		
		Carta carta = ObtenerUltimaCarta();
		if (carta !=null) {
			if (J.equals(J1)) {
				CartasJ1.add(carta);
			}else {
				CartasJ2.add(carta);
			}
			CartasMesa.remove(carta);
			UltimaJugada = J +" levanto |"+  carta.ToJugadaString()+"| de la Mesa";
		}
	}
	
	/**
	 * When the deck is empty, the discard pile becomes the deck and a fresh vector replaces it, so
	 * no card sits in both. Only J1's drawn card is named in UltimaJugada.
	 */
	private void LevantarDeMazo(String J) {
		if (mazo.GetRestantes()<=0) {
			mazo.SetCartas(CartasMesaDescarte);
			CartasMesaDescarte = new Vector<Carta>();
		}
		Carta carta = mazo.RepartirCartas(1,false).elementAt(0);				
		if (J.equals(J1)) {
			CartasJ1.add(carta);
		}else {
			CartasJ2.add(carta);
		}
		if (J.equals(J1))
			UltimaJugada = J+ " levanto |"+ carta.ToJugadaString() +"| del Mazo";
		else
			UltimaJugada = "El levanto una carta del Mazo";
	}
	
	/**
	 * Acts on J1's hand only. The index of cartaB is read before the first set, because after that
	 * set cartaB also sits in cartaA's old slot. Any exception, such as set with index -1 for a
	 * card not in the hand, is caught and dropped.
	 */
	public void SwapCartas(String J,Carta cartaA,Carta cartaB) {
		try {
			if (J.equals(J1)) {
				int index = CartasJ1.indexOf(cartaB);
				CartasJ1.set(CartasJ1.indexOf(cartaA), cartaB);
				CartasJ1.set(index, cartaA);
			}
		}catch(Exception e) {
			
		}
	}
	
	public void OrdenarCartas(String J,String Orden) {
		if (J.equals(J1)) {
			CartasJ1 = sort(Orden,CartasJ1,false);			
		}
	}
	
	/**
	 * With seven cards J2 still has to draw, from the table when LevantarCartaMesa agrees and
	 * otherwise from the deck. With any other count it either throws the card CartaPorDescartar
	 * picks or, holding both melds, cuts.
	 */
	public void JuegaPC() {				
		JuegoPC juego =DetectarJuegos();
		if (CartasJ2.size() == 7) {			
			if (LevantarCartaMesa(juego))
				LevantarUltima(J2);
			else
				LevantarDeMazo(J2);
		}else {			
			if (juego.Juego1 == null || juego.Juego2==null) {//Me falta una por cerrar un juego
				Carta carta = CartaPorDescartar(juego,null);
				TirarCarta(J2,carta);
			}else {//tengo los 2 juego aramdos
				// Cuts when only one loose card is left, or when the lowest of several loose cards
				// is at most MAX_CORTE. With none loose there is no cut card, so it throws one.
				if (juego.CartasNoJuego.size()==1 || (juego.CartasNoJuego.size() > 1 && sort(Juego.ORDEN_NUMERO,juego.CartasNoJuego,false).firstElement().Numero() <= MAX_CORTE)) {
					//Corto con la carta no juego de mayor numero
					if (PuedeCortarJ2) {
						// The highest loose card becomes the cut card and is removed first, so it
						// does not score. Example: loose 3 and 9 have lowest 3, which is at most
						// MAX_CORTE, so 9 is cut and PJ2 becomes 3.
						Carta cartaCorte = sort(Juego.ORDEN_NUMERO,juego.CartasNoJuego,true).firstElement();
						juego.CartasNoJuego.remove(cartaCorte);
						// If PuedeCortar rejects this cut, the overload changes nothing and no
						// card is thrown in this call.
						HacerJugada(J2,Juego.JUGADA_CORTAR,juego.Juego1,juego.Juego2,cartaCorte,juego.CartasNoJuego);
					}else{
						Carta carta = CartaPorDescartar(juego,null);
						TirarCarta(J2,carta);
					}
				}else {
					Carta carta = CartaPorDescartar(juego,null);
					TirarCarta(J2,carta);
				}
			}			
		}
	}
	
	/**
	 * With both melds, J2 takes the table card when it has no loose cards, or when its lowest
	 * loose card is above MAX_CORTE and the table card is not; lowest loose 7 and table card 3
	 * give true. Without both melds, it takes the card unless CartaPorDescartar, with that card
	 * added, would throw it straight back.
	 */
	private boolean LevantarCartaMesa(JuegoPC juego) {
		if (CartasMesa.size() != 0 && CartasMesa.elementAt(0) != null) {
			if (juego.Juego1 != null && juego.Juego2 != null) {
				if (juego.CartasNoJuego.size() == 0 || (sort(Juego.ORDEN_NUMERO,juego.CartasNoJuego,false).firstElement().Numero() > MAX_CORTE && CartasMesa.lastElement().Numero() <=MAX_CORTE)) {
					return true;
				}				
			}else if ( (CartaPorDescartar(juego,CartasMesa.lastElement()))!=CartasMesa.lastElement())
				return true;
		}
		return false;
	}
	
	/**
	 * Candidates are J2's hand minus Juego1's cards (Juego2's stay in), plus cartaMesa when given,
	 * minus every wildcard, so scoring never picks a wildcard.
	 */
	private Carta CartaPorDescartar(JuegoPC juego,Carta cartaMesa) {		
		Vector<Carta> candidatas = new Vector<Carta>();
		for (Carta carta: CartasJ2) {
			candidatas.add(carta);
		}
		
		if (juego.Juego1 != null) {
			for(Carta carta: juego.Juego1) {
				candidatas.remove(carta);
			}
		}
		if (cartaMesa != null)			
			candidatas.add(cartaMesa);	
		
		Vector<Carta> comodines = ObtenerComodines(candidatas);
		
		if (comodines != null && comodines.size() >0) {
			for(Carta comodin : comodines) {
				candidatas.remove(comodin);
			}
		}
		
		// Puntua cada carta segun lo cerca que esta de formar juego con las demas
		HashMap<Carta,Integer> puntajes = new HashMap<Carta,Integer>();
		
		// Example: the 5 and 6 of one suit and a 12 of another score 3, 3 and 0, so the 12 has the
		// minimum and is thrown.
		for (Carta carta : candidatas){
			puntajes.put(carta, 0);
			for(Carta carta2 : candidatas) {
				if (carta != carta2) {
					if (carta.Numero()==carta2.Numero()) {
						puntajes.put(carta,puntajes.get(carta)+2);
					}
					if (carta.GetPalo().equals(carta2.GetPalo())) {
						if (carta.Numero() + 1 == carta2.Numero() || carta.Numero() - 1 == carta2.Numero() )
							puntajes.put(carta,puntajes.get(carta)+3);
						if (carta.Numero() + 2 == carta2.Numero() || carta.Numero() - 2 == carta2.Numero() )
							puntajes.put(carta,puntajes.get(carta)+1);
					}
				}
			}
		}
		
		int min = ObtenerMinimo(puntajes);
		Vector<Carta> cartasMinimo = ObtenerCartasMinimo(puntajes,min);
		Carta descarte=null;
		// Ties go to the table card when it is among them, else to the highest Numero, since the
		// list is sorted ascending and the last element is taken.
		if (cartasMinimo.size() != 1) {
			if (cartaMesa == null) {
				descarte = sort(Juego.ORDEN_NUMERO,cartasMinimo,false).lastElement();	
			}else {
				Carta cm = null;
				for (Carta c: cartasMinimo) {
					// Compared by identity, which finds it because cartaMesa was added to the
					// candidates as this same reference.
					if (c == cartaMesa)
						cm = c;
				}
				descarte = cm != null ? cm: sort(Juego.ORDEN_NUMERO,cartasMinimo,false).lastElement();
			}
			
		}else
			descarte = cartasMinimo.elementAt(0);
		
		if (descarte == null) {
			descarte = candidatas.elementAt(new Random().nextInt(candidatas.size()-1));
			while (descarte.Numero() == 0) {
				descarte = candidatas.elementAt(new Random().nextInt(candidatas.size()-1));
			}
			
		}
		
		return descarte;		
	}
	
	/**
	 * The order follows HashMap iteration and is not defined, so callers sort before choosing by
	 * position. The == unboxes the Integer and compares values.
	 */
	private Vector<Carta> ObtenerCartasMinimo(HashMap<Carta,Integer> puntajes, int min) {
        Vector<Carta> res = new Vector<>();
        for (Carta key : puntajes.keySet())
            if (puntajes.get(key) == min)
                if (!res.contains(key))
                    res.add(key);
        return res;
	}

	/**
	 * Returns Integer.MAX_VALUE for an empty map.
	 */
	private int ObtenerMinimo(HashMap<Carta,Integer> puntajes) {
        int res = Integer.MAX_VALUE;
        for (Carta key : puntajes.keySet())
        {
            int val = puntajes.get(key);
            if (val < res)
                res = val;
        }
        return res;
    }

	private Vector<Carta> ObtenerComodines(Vector<Carta> cartas) {
        Vector<Carta> res = new Vector<Carta>();
        for (Carta c : cartas)
            if (c.Numero() == 0)
                res.add(c);
        return res;
	}
	
	/**
	 * Wildcards are set aside and the other cards sorted by descending Numero. A first pass builds
	 * melds of three real cards; then wildcards either lengthen two found melds to four or
	 * complete pairs into melds. Unused wildcards appear in no list of the result, so they never
	 * count as loose points.
	 */
	private JuegoPC DetectarJuegos()
	{
		JuegoPC juegoPc = new JuegoPC();	
		
		Vector<Carta> cartas = new Vector<Carta>();
		for (Carta carta: CartasJ2) {
			cartas.add(carta);
		}
		
		Vector<Carta> comodines = ObtenerComodines(cartas);
		
		for(Carta c : comodines) {
			cartas.remove(c);
		}
		
		Vector<Carta> cartasOriginales = sort(Juego.ORDEN_NUMERO,cartas,true);
		
        for (Carta c : cartasOriginales) { 
            // Only Juego1 is passed to ObtenerJuego as taken, which is enough because the loop
            // stops once Juego2 is filled.
            if ((juegoPc.Juego1 == null || juegoPc.Juego2 == null) && (juegoPc.Juego1 == null || !juegoPc.Juego1.contains(c)) && (juegoPc.Juego2 == null || !juegoPc.Juego2.contains(c)))
            {
                Vector<Carta> companeras = ObtenerJuego(c, cartasOriginales,false,juegoPc.Juego1);
                if (companeras.size() == 2)
                {
                    if (juegoPc.Juego1 == null)
                    {
                        juegoPc.Juego1 = new Vector<Carta>();
                        juegoPc.Juego1.add(c);
                        juegoPc.Juego1.addAll(companeras);
                    }
                    else
                        if (juegoPc.Juego2 == null)
                        {
                            juegoPc.Juego2 = new Vector<Carta>();
                            juegoPc.Juego2.add(c);
                            juegoPc.Juego2.addAll(companeras);
                        }
                }
            }
        }

        juegoPc.CartasNoJuego = new Vector<Carta>();
        for (Carta carta : cartasOriginales)
        {
            if ((juegoPc.Juego1 == null || !juegoPc.Juego1.contains(carta)) && (juegoPc.Juego2 == null || !juegoPc.Juego2.contains(carta)) )
            {
                juegoPc.CartasNoJuego.add(carta);
            }
        }
        
        if ((juegoPc.Juego1 != null && juegoPc.Juego2 !=null)) {
        	if (comodines.size() > 0) {
        		// A set always takes a wildcard, while a run takes one unless its highest card is
        		// at least 12 and its lowest at most 1. Because the sort is descending, mayor is
        		// the highest card and carta the lowest.
        		if (juegoPc.Juego1.size() == 3) {
        			Vector<Carta> sorted = sort(Juego.ORDEN_NUMERO,juegoPc.Juego1,true);
        			Carta mayor = sorted.firstElement();
        			Carta carta = sorted.lastElement();
        			if (ContarPorNumero(juegoPc.Juego1,mayor.Numero()) ==3) {
        				// remove(0) returns the wildcard and drops it, so the Juego2 check sees
        				// how many are left.
        				juegoPc.Juego1.add(comodines.remove(0));
        			}        			   
                    else if (mayor.Numero() < 12 || carta.Numero() > 1)
                    	juegoPc.Juego1.add(comodines.remove(0));

             	}
        		if (juegoPc.Juego2.size() == 3 && comodines.size() > 0) {
        			Vector<Carta> sorted = sort(Juego.ORDEN_NUMERO,juegoPc.Juego2,true);
        			Carta mayor = sorted.firstElement();
        			Carta carta = sorted.lastElement();
        			if (ContarPorNumero(juegoPc.Juego2,mayor.Numero()) ==3) {
        				juegoPc.Juego2.add(comodines.remove(0));
        			}        		
                    else if (mayor.Numero() <12 && carta.Numero() >1)
                    	juegoPc.Juego2.add(comodines.remove(0));

             	}
        	}
        }else if (comodines.size() > 0) {
        	// Needs just one companion per card, with the wildcard as the third. Example: with
        	// loose 5 and 4 of one suit plus a wildcard, ObtenerJuego for 5 finds the 4 one below,
        	// giving the meld 5, 4 and wildcard.
        	Vector<Carta> sueltas = new Vector<Carta>();
        	for(Carta carta:juegoPc.CartasNoJuego) {
				sueltas.add(carta);
			}
        	
            for (Carta c : sueltas) { 
                if ((juegoPc.Juego1 != null && juegoPc.Juego2 != null) || (juegoPc.Juego1 != null && juegoPc.Juego1.contains(c)) || (juegoPc.Juego2 != null && juegoPc.Juego2.contains(c)) )
                    continue;
                Vector<Carta> companeras = ObtenerJuego(c, sueltas,true,juegoPc.Juego1);
                if (companeras.size()==1 && comodines.size()>0)
                {
                    if (juegoPc.Juego1 == null) {
                        juegoPc.Juego1 = new Vector<Carta>();
                        juegoPc.Juego1.add(c);
                        juegoPc.Juego1.addAll(companeras);
                        juegoPc.Juego1.add(comodines.firstElement());
                        comodines.remove(0);
                    }
                    else {
                        if (juegoPc.Juego2 == null) {
                            juegoPc.Juego2 = new Vector<Carta>();
                            juegoPc.Juego2.add(c);
                            juegoPc.Juego2.addAll(companeras);
                            juegoPc.Juego2.add(comodines.firstElement());
                            comodines.remove(0);
                        }
                    }
                }
            }
        }
        
        // Rebuilt so that cards placed by the wildcard pass leave the loose list.
        juegoPc.CartasNoJuego.clear(); 
	        for(Carta carta:cartasOriginales) {	     
	             if ((juegoPc.Juego1 == null || !juegoPc.Juego1.contains(carta)) && (juegoPc.Juego2 == null || !juegoPc.Juego2.contains(carta)) )
	             {
	                 juegoPc.CartasNoJuego.add(carta);
	             }
        }
        return juegoPc;
	}
	
	private int ContarPorNumero(Vector<Carta> juego,int numero) {
		int res=0;
		for(Carta c: juego) {
			if (c.Numero()== numero)
				res++;
		}
		return res;
	}
	
	/**
	 * Looks for two companions of c, or one when comodin is true, leaving out cards in
	 * cartasEnJuego. The tries run in order: same Numero in any suit, which returns all such
	 * cards; then same-suit -2 and -1; then -1 and +1; then +2 and +1. Each try starts empty, and
	 * the last one is returned even when short, so callers check the size. Example: for a 7 with
	 * the 6 and 8 of its suit, the third try returns both.
	 */
	private Vector<Carta> ObtenerJuego(Carta c, Vector<Carta> cartasOriginales,boolean comodin,Vector<Carta> cartasEnJuego) {        
        int necesarias = 2;
        if (comodin)
            necesarias = 1;
        Vector<Carta> otras = new Vector<Carta>();
        
        for (Carta carta : cartasOriginales)
        {
            if (carta!=c && (cartasEnJuego==null || !cartasEnJuego.contains(carta)))
                otras.add(carta);
        }
        Vector<Carta> companeras = ObtenerPorNumeroPalo(otras, c.Numero(), "");
        if (companeras.size()<necesarias)
        {
            companeras.clear();
            if (ObtenerPorNumeroPalo(otras, c.Numero() - 2, c.GetPalo()).size() > 0)
                companeras.add(ObtenerPorNumeroPalo(otras, c.Numero() - 2, c.GetPalo()).elementAt(0));
            if (ObtenerPorNumeroPalo(otras, c.Numero() - 1, c.GetPalo()).size()>0)
                companeras.add(ObtenerPorNumeroPalo(otras, c.Numero() - 1, c.GetPalo()).elementAt(0));
            if (companeras.size()<necesarias)
            {
                companeras.clear();
                if (ObtenerPorNumeroPalo(otras, c.Numero() - 1, c.GetPalo()).size()>0)
                    companeras.add(ObtenerPorNumeroPalo(otras, c.Numero() - 1, c.GetPalo()).elementAt(0));
                if (ObtenerPorNumeroPalo(otras, c.Numero() + 1, c.GetPalo()).size()>0)
                    companeras.add(ObtenerPorNumeroPalo(otras, c.Numero() + 1, c.GetPalo()).elementAt(0));
                if (companeras.size()<necesarias)
                {
                    companeras.clear();
                    if (ObtenerPorNumeroPalo(otras, c.Numero() + 2, c.GetPalo()).size()>0)
                        companeras.add(ObtenerPorNumeroPalo(otras, c.Numero() + 2, c.GetPalo()).elementAt(0));
                    if (ObtenerPorNumeroPalo(otras, c.Numero() + 1, c.GetPalo()).size()>0)
                        companeras.add(ObtenerPorNumeroPalo(otras, c.Numero() + 1, c.GetPalo()).elementAt(0));
                }
            }
        }        
        return companeras;
	}
	
	private Vector<Carta> ObtenerPorNumeroPalo(Vector<Carta> cartas,int numero,String palo){
		Vector<Carta> res = new Vector<Carta>();
		for (Carta c:cartas) {
			if (palo.equals("")) {
				if (c.Numero() ==numero)
					res.add(c);
			}else
				if (c.Numero() ==numero && c.GetPalo().equals(palo))
					res.add(c);
		}
		return res;
	}
	
		
	/**
	 * Works on a copy and rejects two or more wildcards. Once a single wildcard is removed, it
	 * accepts one Numero throughout, or one suit consecutive per SonCorrelativas. With the
	 * wildcard, the real cards may span at most 2 when there are two of them, or 3 when there are
	 * three.
	 */
	private boolean JuegoValido(Vector<Carta> original) {
		Vector<Carta> juego = new Vector<Carta>();
		for (Carta c : original)
			juego.add(c);
		
		int numComodines = ContarPorNumero(juego,0);
		boolean conComodin = false;
		
		if (numComodines < 2)
        {
			Carta carta;
			if (numComodines == 1) {
				conComodin = true;
				carta = ObtenerPorNumeroPalo(juego,0,"").firstElement();
				juego.remove(carta);
			}		
			
			carta = juego.firstElement();

            if (ContarPorNumero(juego,carta.Numero()) == juego.size())
            {
                juego.clear();
                juego.addAll(original);
                return true;
            }
            if (ContarPorPalo(juego,carta.GetPalo()) == juego.size())
                if (!conComodin)
                {
                    if (SonCorrelativas(juego))
                    {
                        juego.clear();
                        juego.addAll(original);
                        return true;
                    }
                }
                else {                
                     juego = sort(Juego.ORDEN_NUMERO,juego,true);
                     
                     if (juego.size()==2) {
                         if (juego.firstElement().Numero() - juego.lastElement().Numero() <= 2) {
                        	juego.clear(); 
                            juego.addAll(original);
                            return true;
                        }
                         
                     }else {
                        // The two differences add up to highest minus lowest: for 7, 5 and 4 that
                        // is 3, so the wildcard fills the 6. Only the first three real cards are
                        // checked.
                        int diferencia = juego.elementAt(0).Numero() - juego.elementAt(1).Numero();
                        if (juego.elementAt(1).Numero() - juego.elementAt(2).Numero() + diferencia <= 3)
                        {
                        	juego.clear();
                            juego.addAll(original);
                            return true;
                        }
                     }
                }
            
        }
        juego.clear();
        juego.addAll(original);
        return false;
	}

	/**
	 * Each card missing a +1 neighbour adds an end, and each missing a -1 neighbour adds another,
	 * so an unbroken run gives 2. Examples: 4, 5, 6 give 2; 4, 5, 7 give 4; 4, 4, 5 give 3 because
	 * each 4 lacks a 3.
	 */
	private boolean SonCorrelativas(Vector<Carta> juego) {
		boolean res = false;
        int extremos = 0;
        for (int x = 0; x < juego.size(); x++)
        {
        	Carta c = juego.elementAt(x);
        	if (c!=null) {
        		if (ContarPorNumero(juego,c.Numero() + 1) == 0)        		
        			extremos++;  	        		
        		if (ContarPorNumero(juego,c.Numero() - 1) == 0)        		
        			extremos++;        	
        	}
        }
        if (extremos <= 2)
            res = true;
        return res;
	}

	private int ContarPorPalo(Vector<Carta> juego,String palo) {
		int res = 0;
		for (Carta c : juego) {
			if (c.GetPalo().equals(palo))
				res++;
		}
		return res;
	}
	
	/**
	 * Needs melds of four and three cards, all seven in one suit, touching end to end in either
	 * order. Example: 1, 2, 3, 4 and 5, 6, 7 match because 4 + 1 is 5.
	 */
	private boolean DetectarChinchon(Vector<Carta> juego1, Vector<Carta> juego2){
		boolean res = false;
		if (((juego1.size() == 4 && juego2.size() == 3) || (juego2.size() == 4 && juego1.size() == 3))
				&& juego1.firstElement().GetPalo().equals(juego2.firstElement().GetPalo())) {
			int i= ContarPorPalo(juego1,juego1.firstElement().GetPalo());
			int j= ContarPorPalo(juego2,juego2.firstElement().GetPalo());
			if (i + j == 7 && (sort(Juego.ORDEN_NUMERO,juego1,false).lastElement().Numero() + 1 == sort(Juego.ORDEN_NUMERO,juego2,false).firstElement().Numero() || sort(Juego.ORDEN_NUMERO,juego1,false).firstElement().Numero() - 1 == sort(Juego.ORDEN_NUMERO,juego2,false).lastElement().Numero())) {
				res = true;
			}
		}	
		return res;
	}
	
	/**
	 * Returns a sorted copy and leaves the argument untouched. Collections.sort is stable, so
	 * equal keys keep their input order.
	 */
	public Vector<Carta> sort(final String campo,Vector<Carta> cartas, final boolean DESCENDING){
  	  Vector<Carta> temp = new Vector<Carta>();
  	  for (Carta c : cartas) {
  		  temp.add(c);
  	  }
		Collections.sort(temp,
			    new Comparator<Carta>() {
	    	     
	    		public int compare(Carta c1, Carta c2){
	    			return campo.equals(Juego.ORDEN_NUMERO) ? (DESCENDING ? Integer.compare(c1.Numero(), c2.Numero()) * -1:Integer.compare(c1.Numero(), c2.Numero())) : (DESCENDING ? c1.GetPalo().compareTo(c2.GetPalo()) *-1: c1.GetPalo().compareTo(c2.GetPalo()));	    					
	    		}}			     			
				);
		return temp;
  }
	
	/**
	 * A set takes another card of its Numero; a run takes a card of its suit one below its lowest
	 * or one above its highest. Only three-card melds can grow. Example: for the run 4, 5, 6, a 3
	 * or 7 of that suit gives true.
	 */
	public boolean PuedeAgregar(Carta sumarCarta) {
		if (JuegoFinal != null) {
			if (JuegoFinal.Juego1.size() == 3) {
				if (ContarPorNumero(JuegoFinal.Juego1,JuegoFinal.Juego1.firstElement().Numero())==3) {					
					if (sumarCarta.Numero() == JuegoFinal.Juego1.firstElement().Numero())
						return true;
				}else {					
					if (sumarCarta.GetPalo().equals(JuegoFinal.Juego1.firstElement().GetPalo()))
						if (sumarCarta.Numero() == sort(Juego.ORDEN_NUMERO,JuegoFinal.Juego1,false).firstElement().Numero() -1 || sumarCarta.Numero() == sort(Juego.ORDEN_NUMERO,JuegoFinal.Juego1,false).lastElement().Numero() +1)
							return true;					
				}				
			}
		
			if (JuegoFinal.Juego2.size() == 3) {
				if (ContarPorNumero(JuegoFinal.Juego2,JuegoFinal.Juego2.firstElement().Numero())==3) {
					if (sumarCarta.Numero() == JuegoFinal.Juego2.firstElement().Numero())
						return true;
				}else {
					if (sumarCarta.GetPalo().equals(JuegoFinal.Juego2.firstElement().GetPalo()))
						if (sumarCarta.Numero() == sort(Juego.ORDEN_NUMERO,JuegoFinal.Juego2,false).firstElement().Numero() -1 || sumarCarta.Numero() == sort(Juego.ORDEN_NUMERO,JuegoFinal.Juego2,false).lastElement().Numero() +1)			
							return true;	
				}					
			}
		}
		return false;
	}
	
}

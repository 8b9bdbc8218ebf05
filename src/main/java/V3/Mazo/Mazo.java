/*
 * Builds a deck of Carta objects and deals random hands from it, removing each dealt card from the
 * deck. Mezclar rebuilds the whole vector, so it also discards any cards dealt so far. The
 * constructor seeds the generator with the clock and calls it once. GetRestantes reports how many
 * cards are left to deal.
 */
package V3.Mazo;

import java.util.Random;
import java.util.Vector;

public class Mazo {
	private Vector<Carta> cartas ; 
	private Random random = new Random() ;
	private boolean Full;
	
	public Mazo(boolean full)
	{
		random.setSeed(System.currentTimeMillis()) ; 
		Full = full;
		Mezclar();
	}
		
	public void Mezclar()
	{
		cartas = new Vector<Carta>() ;
		
		// Full gives numbers 1 to 12 in four suits (48 cards). Otherwise 8 and 9 are skipped,
		// giving 40 cards.
		for (int i=1; i < 13 ; i++)
		{
			if (Full)
			{
				for (int palo=0; palo <=3 ; palo++)
				{
					cartas.addElement(new Carta(i,palo)) ;
				}
			}
			else if ((i > 0 && i < 8) || (i > 9 && i < 13))
			{
				for (int palo=0; palo <=3 ; palo++)
				{
					cartas.addElement(new Carta(i,palo)) ;
				}
			}
		}
		// Full decks also get two number-0 cards with suit 4, one at each end, for 50 cards in
		// all.
		if (Full)
		{
			cartas.addElement(new Carta(0, 4));
			cartas.insertElementAt(new Carta(0, 4), 0);
		}
	}
	
	public Vector<Carta> RepartirCartas(int cantidad, boolean sinComodin) {
		Vector<Carta> res = new Vector<Carta>() ;
		
		for (int i=0; i < cantidad; i++)
		{
			// nextInt throws on an empty deck, so cantidad must not exceed GetRestantes().
			int index = random.nextInt(cartas.size()) ;
			Carta carta = cartas.elementAt(index) ;
			res.addElement(carta) ;
			cartas.removeElement(carta) ;
		}
		
		if (sinComodin)
		{
			// A dealt joker (number 0) forces a new deal
			for(Carta carta : res)
			{
				if (carta.Numero() == 0)
				{
					// The dropped hand goes back to the deck before the new deal.
					cartas.addAll(res);
					// Redeals from the restored deck, so on a Full deck this repeats until a hand
					// without any number-0 card comes up.
					res = RepartirCartas(cantidad, sinComodin);
					break;
				}
			}
		}
		return res;
	}
	
	/**
	 * Keeps the given vector itself, not a copy, so later deals remove cards from the caller's
	 * vector.
	 */
	public void SetCartas(Vector<Carta> Cartas)
	{
		cartas = Cartas;
	}

	public int GetRestantes() {
		return cartas.size();
	}
}

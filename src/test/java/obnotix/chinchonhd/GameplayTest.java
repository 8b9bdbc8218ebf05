/*
 * Drives the game screen through Robolectric as a person would, starting from the home screen,
 * dragging cards between panels and pressing buttons, then checks both the views and the Juego
 * read out of the activity. newGame returns before the main looper shows the deal, so tests can
 * overwrite hands first and the screen then shows those cards. The rival's moves arrive later, so
 * tests poll for them with waitFor. Helpers come from Screens and JuegoTest.
 */
package obnotix.chinchonhd;

import static V3.Juego.JuegoTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import V3.Juego.Juego;
import V3.Mazo.Carta;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GameplayTest extends Screens {
	/**
	 * Two juegos the player can lay down: ace-two-three of Oro and 5-6-7 of Copa.
	 */
	final Carta[] juego1 = {c(1, ORO), c(2, ORO), c(3, ORO)}, juego2 = {c(5, COPA), c(6, COPA), c(7, COPA)};
	GameplayVertical game;
	Juego juego;

	/** Home, then Play: the deal is posted, not yet shown. */
	void newGame() {
		Main main = Robolectric.setupActivity(Main.class);
		click(main, R.id.btnJugarAhora);
		game = open(main, GameplayVertical.class);
		juego = juego(game);
	}

	LinearLayout panel(int id) {
		return game.findViewById(id);
	}

	static int bottomInWindow(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Window y plus height gives the bottom edge, used to check that one panel ends inside
		// another.
		return at[1] + v.getHeight();
	}

	View view(Carta c) {
		// Views are matched by tag identity, so only the very Carta object held by Juego is found,
		// not an equal-looking card.
		for (int id : new int[] {R.id.pnlCartasMias, R.id.pnlJuego1, R.id.pnlJuego2, R.id.pnlCorte})
			for (int i = 0; i < panel(id).getChildCount(); i++)
				if (panel(id).getChildAt(i).getTag() == c)
					return panel(id).getChildAt(i);
		throw new AssertionError(c.ToJugadaString() + " is not shown");
	}

	static boolean animated(View v) {
		return !shadowOf(v).getAnimations().isEmpty();
	}

	static void set(Vector<Carta> cartas, Carta... nuevas) {
		cartas.clear();
		cartas.addAll(Arrays.asList(nuevas));
	}

	/** A new game whose player holds two juegos and one more card, dealt. */
	void dealJuegosAnd(Carta septima) {
		newGame();
		set(juego.CartasJ1, juego1[0], juego1[1], juego1[2], juego2[0], juego2[1], juego2[2], septima);
		// Three seconds lets the deal animations finish, so the hand panel shows the seven cards
		// just set.
		idle(3000);
	}

	void layDownJuegos() {
		for (Carta c : juego1)
			drag(view(c), panel(R.id.pnlJuego1));
		for (Carta c : juego2)
			drag(view(c), panel(R.id.pnlJuego2));
	}

	void drawFromDeck() {
		// Dragging the deck's top view onto the hand draws from the deck.
		drag(panel(R.id.pnlMazo).getChildAt(0), panel(R.id.pnlCartasMias));
	}

	void discard(Carta c) {
		drag(view(c), panel(R.id.pnlUltimaCarta));
	}

	void waitForMyTurn() throws InterruptedException {
		waitFor(() -> juego.JugadorActual.equals("Ud."));
		// waitFor gives up silently after about five seconds, so this assert turns a timeout into
		// a failure.
		assertEquals("Ud.", juego.JugadorActual);
	}

	@Test
	public void newHandDealsSevenEachWithoutComodinAnimatedOnce() {
		newGame();
		Vector<Carta> dealt = new Vector<Carta>(juego.CartasJ1);
		dealt.addAll(juego.CartasJ2);
		dealt.addAll(juego.CartasMesa);
		// 7 + 7 + 1 table card; the rest stays in the deck.
		assertEquals(15, dealt.size());
		assertEquals(50, dealt.size() + juego.mazo.GetRestantes());
		for (Carta c : dealt)
			assertNotEquals(0, c.Numero());

		LinearLayout hand = panel(R.id.pnlCartasMias);
		idle(300);
		// Cards appear one by one: one after 300 ms, all seven after 2500 ms.
		assertEquals(1, hand.getChildCount());
		idle(2200);
		assertEquals(7, hand.getChildCount());
		assertSame(juego.ObtenerUltimaCarta(), panel(R.id.pnlUltimaCarta).getChildAt(0).getTag());
		assertTrue(animated(panel(R.id.pnlMazo).getChildAt(0)) && animated(panel(R.id.pnlUltimaCarta).getChildAt(0)));
		for (int i = 0; i < 7; i++)
			assertTrue(animated(hand.getChildAt(i)));
		// The seventh card's animation runs longer than the first's, which staggers their arrival.
		assertTrue(shadowOf(hand.getChildAt(6)).getAnimations().get(0).getDuration() > shadowOf(hand.getChildAt(0)).getAnimations().get(0).getDuration());
		assertEquals(7, panel(R.id.pnlCartasEl).getChildCount());
		assertEquals("TU: 0 - EL: 0", text(game, R.id.txtPuntos));
		assertEquals("Levante una carta del Mazo o de la Mesa", text(game, R.id.lblTurno));

		click(game, R.id.btnOrdenar);
		// Sorting redraws the hand without animating it again.
		assertFalse(animated(hand.getChildAt(0)));
	}

	@Test
	public void dragTheTableCardOntoTheHandDrawsIt() {
		newGame();
		idle(3000);
		Carta mesa = juego.ObtenerUltimaCarta();
		drag(panel(R.id.pnlUltimaCarta).getChildAt(0), panel(R.id.pnlCartasMias));
		// The drawn card is added, making eight, and the label asks for a discard.
		assertEquals(8, panel(R.id.pnlCartasMias).getChildCount());
		assertTrue(juego.CartasJ1.contains(mesa));
		assertEquals("Tire una carta de su Mano", text(game, R.id.lblTurno));
	}

	@Test
	public void dragAHandCardOntoTheTableDiscardsItAndShowsTheMove() {
		newGame();
		idle(3000);
		drawFromDeck();
		Carta tirada = juego.CartasJ1.firstElement();
		discard(tirada);
		assertEquals(7, panel(R.id.pnlCartasMias).getChildCount());
		assertSame(tirada, panel(R.id.pnlUltimaCarta).getChildAt(0).getTag());
		LinearLayout ultima = panel(R.id.pnlUltimaVert);
		// The move panel starts with the "Ud. tiro " text and holds three views in all.
		assertEquals("Ud. tiro ", ((TextView) ultima.getChildAt(0)).getText().toString());
		assertEquals(3, ultima.getChildCount());
		assertEquals("El", juego.JugadorActual);
		assertEquals("Esperando...", text(game, R.id.lblTurno));
	}

	@Test
	public void rivalDrawsThenDiscards() throws InterruptedException {
		newGame();
		idle(3000);
		drawFromDeck();
		discard(juego.CartasJ1.firstElement());
		// The rival first draws to eight cards and later throws back down to seven.
		waitFor(() -> juego.CartasJ2.size() == 8);
		assertEquals(8, panel(R.id.pnlCartasEl).getChildCount());
		waitForMyTurn();
		assertEquals(7, juego.CartasJ2.size());
		assertEquals(7, panel(R.id.pnlCartasEl).getChildCount());
		assertEquals("Levante una carta del Mazo o de la Mesa", text(game, R.id.lblTurno));
	}

	@Test
	public void dropOnAnotherCardSwapsAndOrdenarSortsBySuitThenNumber() {
		newGame();
		idle(3000);
		LinearLayout hand = panel(R.id.pnlCartasMias);
		Carta a = juego.CartasJ1.get(0), b = juego.CartasJ1.get(1);
		// Dropping one hand card on another swaps them both in CartasJ1 and on screen.
		drag(hand.getChildAt(0), hand.getChildAt(1));
		assertSame(b, juego.CartasJ1.get(0));
		assertSame(a, juego.CartasJ1.get(1));
		assertSame(b, hand.getChildAt(0).getTag());

		click(game, R.id.btnOrdenar);
		// The button shows the order the next click applies: after sorting by suit it offers
		// sorting by number.
		assertEquals("ORD. X NUM.", text(game, R.id.btnOrdenar));
		for (int i = 1; i < 7; i++)
			assertTrue(juego.CartasJ1.get(i - 1).GetPalo().compareTo(juego.CartasJ1.get(i).GetPalo()) <= 0);
		click(game, R.id.btnOrdenar);
		assertEquals("ORD. X PALO", text(game, R.id.btnOrdenar));
		for (int i = 1; i < 7; i++)
			assertTrue(juego.CartasJ1.get(i - 1).Numero() <= juego.CartasJ1.get(i).Numero());
		assertSame(juego.CartasJ1.get(0), hand.getChildAt(0).getTag());
	}

	@Test
	public void musicToggleInGameSwapsTheIcon() {
		newGame();
		View music = game.findViewById(R.id.btnMusicGameVert);
		music.performClick();
		assertTrue(MainController.MusicOff);
		assertEquals("musicoff", image(((android.widget.ImageView) music).getDrawable()));
		music.performClick();
		assertFalse(MainController.MusicOff);
		assertEquals("musicon", image(((android.widget.ImageView) music).getDrawable()));
	}

	@Test
	public void cutIsRefusedWithoutEightCardsOrBeforeAFirstDiscard() {
		newGame();
		idle(3000);
		click(game, R.id.btnCortar);
		// Seven cards are refused first; after drawing, eight cards are still refused because
		// nothing has been thrown yet.
		assertEquals("Debes Tener 8 Cartas en la mano para Cortar", shadowOf(dialog()).getMessage());
		drawFromDeck();
		click(game, R.id.btnCortar);
		assertEquals("No es posible cortar en la primer Mano. Tira una carta.", shadowOf(dialog()).getMessage());
		assertEquals(View.INVISIBLE, game.findViewById(R.id.grdCortes).getVisibility());
	}

	@Test
	public void cutLaysDownTwoJuegosAndScoresTheHand() throws InterruptedException {
		// The drawn card, last in the hand, is thrown back so the ace of Basto stays in hand and
		// is later the 1-point resto.
		dealJuegosAnd(c(1, BASTO));
		drawFromDeck();
		discard(juego.CartasJ1.lastElement());
		waitForMyTurn();
		drawFromDeck();
		// The card drawn on the next turn is the one used to cut.
		Carta corte = juego.CartasJ1.lastElement();

		click(game, R.id.btnCortar);
		assertEquals(View.VISIBLE, game.findViewById(R.id.grdCortes).getVisibility());
		drag(view(juego1[0]), panel(R.id.pnlJuego1));
		click(game, R.id.btnCancel);
		// Cancel returns the dragged card to the hand and hides the cut grid.
		assertEquals(0, panel(R.id.pnlJuego1).getChildCount());
		assertEquals(8, panel(R.id.pnlCartasMias).getChildCount());
		assertEquals(View.INVISIBLE, game.findViewById(R.id.grdCortes).getVisibility());

		click(game, R.id.btnCortar);
		layDownJuegos();
		drag(view(corte), panel(R.id.pnlCorte));
		click(game, R.id.btnOk);
		assertStarted(game, Result.class);
		assertSame(juego, Result.juego);
		// The ace of Basto is the only card outside the juegos and the cut, so the player scores
		// 1.
		assertEquals(1, juego.PJ1);
		assertNotNull(juego.Ganador);
	}

	@Test
	public void rivalCutsAndThePlayerLaysDownAndPassesACard() throws InterruptedException {
		Carta e7 = c(7, ESPADA);
		dealJuegosAnd(e7);
		set(juego.CartasJ2, c(11, ESPADA), c(11, BASTO), c(11, COPA), c(4, ESPADA), c(5, ESPADA), c(6, ESPADA), c(1, COPA));
		juego.PuedeCortarJ2 = true;
		// The deck holds only two known cards, so both draws in this turn are fixed.
		juego.mazo.SetCartas(cartas(c(12, ORO), c(12, COPA)));
		drawFromDeck();
		discard(juego.CartasJ1.lastElement());
		waitFor(() -> juego.JuegoFinal != null);

		assertEquals(View.VISIBLE, game.findViewById(R.id.grdCortes).getVisibility());
		assertEquals(3, panel(R.id.pnlJuegoPC1).getChildCount());
		assertEquals(3, panel(R.id.pnlJuegoPC2).getChildCount());
		assertEquals(1, panel(R.id.pnlRestoPC).getChildCount());
		assertEquals(View.VISIBLE, panel(R.id.pnlCorte).getVisibility());
		// The rival's resto panel must end within the cut grid, so it stays visible.
		assertTrue(bottomInWindow(panel(R.id.pnlRestoPC)) <= bottomInWindow(game.findViewById(R.id.grdCortes)));

		drag(view(juego1[0]), panel(R.id.pnlCorte));
		click(game, R.id.btnAceptar);
		// The ace of Oro fits neither of the rival's juegos, so a dialog refuses it and the card
		// is dragged back to the hand.
		assertEquals("Esa Carta no se puede agregar a los juegos del Rival", shadowOf(dialog()).getMessage());
		drag(view(juego1[0]), panel(R.id.pnlCartasMias));

		layDownJuegos();
		// The 7 of Espada extends the rival's 4-5-6 of Espada, so passing it leaves the player 0
		// against the rival's 1.
		drag(view(e7), panel(R.id.pnlCorte));
		click(game, R.id.btnAceptar);
		assertStarted(game, Result.class);
		assertEquals(0, juego.PJ1);
		assertEquals(1, juego.PJ2);
		assertEquals("Ud.", juego.Ganador);
	}

	@Test
	public void backDuringPlayAsksThenReturnsHome() {
		newGame();
		idle(3000);
		back(game);
		// Back during play asks first; Si ends the match and returns to Main.
		assertEquals("Desea terminar la partida? Se perderan todos los puntos.", shadowOf(dialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertBackHome(game);
	}
}

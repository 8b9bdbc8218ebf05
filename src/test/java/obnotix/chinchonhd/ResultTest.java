/*
 * Checks the result screen shown after a hand: it reads the hand from the static Result.juego,
 * adds its points to the stored totals, shows a message and, once the match is decided, an image,
 * a sound and totals reset to zero. show sets up that state directly, launching Main first so the
 * sounds exist.
 */
package obnotix.chinchonhd;

import static org.junit.Assert.*;

import V3.Juego.Juego;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ResultTest extends Screens {
	ActivityController<Result> screen;

	/** The game screen hands its Juego to Result and starts it; Main has made the sounds. */
	Result show(int acumTu, int acumEl, int manoTu, int manoEl, Boolean chinchonTu) {
		Main main = Robolectric.setupActivity(Main.class);
		MainController.GetSettings().setAcumuladoTu(String.valueOf(acumTu), main);
		MainController.GetSettings().setAcumuladoEl(String.valueOf(acumEl), main);
		Juego juego = new Juego();
		juego.PJ1 = manoTu;
		juego.PJ2 = manoEl;
		juego.ChinchonTu = chinchonTu;
		// Result reads the hand from this static field, which the game screen sets before starting
		// it.
		Result.juego = juego;
		screen = Robolectric.buildActivity(Result.class).setup();
		return screen.get();
	}

	@Test
	public void undecidedHandShowsAndStoresTheNewTotals() {
		Result result = show(10, 20, 5, 30, null);
		assertEquals("5", text(result, R.id.txtActualTu));
		assertEquals("30", text(result, R.id.txtActualEl));
		assertEquals("10", text(result, R.id.txtAcumTu));
		assertEquals("20", text(result, R.id.txtAcumEl));
		// 10 + 5 = 15 and 20 + 30 = 50; the lower total is winning, hence the message.
		assertEquals("15", text(result, R.id.txtTotalTu));
		assertEquals("50", text(result, R.id.txtTotalEl));
		assertEquals("Estas Ganando! SIGUE ASI!", text(result, R.id.txtMensaje));
		assertEquals(View.INVISIBLE, result.findViewById(R.id.imgResultaldo).getVisibility());
		assertEquals("15", MainController.GetSettings().getAcumuladoTu(result));
		assertEquals("50", MainController.GetSettings().getAcumuladoEl(result));

		// Recreating the screen shows the same figures and does not add the hand again: the stored
		// totals stay 15 and 50.
		result = screen.recreate().get();
		assertEquals("10", text(result, R.id.txtAcumTu));
		assertEquals("15", text(result, R.id.txtTotalTu));
		assertEquals("15", MainController.GetSettings().getAcumuladoTu(result));
		assertEquals("50", MainController.GetSettings().getAcumuladoEl(result));
	}

	@Test
	public void decidedMatchShowsWinOrLossAndResetsTheTotals() {
		// Columns: stored totals, hand points, chinchonTu, expected message, image name and sound.
		// For example -45 + -10 = -55 reaches -50 and wins, 95 + 10 = 105 takes the rival past
		// 100, and a chinchon decides the match whatever the totals.
		Object[][] cases = {
			{-45, 0, -10, 3, null, "Lo Lograste, has llegado a -50!", "win", R.raw.ganaste},
			{0, 95, 3, 10, null, "El oponente se Paso de 100!", "win", R.raw.ganaste},
			{0, 0, -10, 7, true, "INCREIBLE! Lograste el CHINCHON!!", "win", R.raw.ganaste},
			{95, 0, 10, 3, null, "Llegaste a mas de 100 puntos...", "lost", R.raw.perdiste},
			{0, -45, 3, -10, null, "Esta vez...", "lost", R.raw.perdiste},
			{0, 0, 7, -10, false, "Mala Suerte... el logro un Chinchon...", "lost", R.raw.perdiste},
			{20, 20, 3, 3, null, "La partida esta pareja, Sigue Asi!", null, 0},
			{0, 0, 9, 3, null, "El va ganando, vamos TU PUEDES!", null, 0}};
		for (Object[] c : cases) {
			Result result = show((Integer) c[0], (Integer) c[1], (Integer) c[2], (Integer) c[3], (Boolean) c[4]);
			assertEquals(c[5], text(result, R.id.txtMensaje));
			assertEquals(c[6], image(((ImageView) result.findViewById(R.id.imgResultaldo)).getDrawable()));
			// Only decided matches play a sound and reset both totals to zero.
			if (c[6] != null) {
				assertTrue(sounds().wasResourcePlayed((Integer) c[7]));
				assertEquals("0", MainController.GetSettings().getAcumuladoTu(result));
				assertEquals("0", MainController.GetSettings().getAcumuladoEl(result));
			}
		}
	}

	@Test
	public void nextDealsVolverReturnsAndResetClearsTheTotals() {
		Result result = show(10, 20, 5, 30, null);
		// Next deals a new hand, Volver goes home, and Reset with Si clears the totals and goes
		// home.
		click(result, R.id.btnNext);
		assertStarted(result, GameplayVertical.class);
		click(result, R.id.btnVolver);
		assertStarted(result, Main.class);
		click(result, R.id.btnReset);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertStarted(result, Main.class);
		assertEquals("0", MainController.GetSettings().getAcumuladoTu(result));
		assertEquals("0", MainController.GetSettings().getAcumuladoEl(result));
	}
}

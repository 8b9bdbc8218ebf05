/*
 * Checks the home screen and the screens it opens: the totals and music icon at launch, when the
 * intro sound plays, large-screen sizing, the update offer from the version check, navigation to
 * the game, help, other games and about, the music toggle, resetting the totals and leaving the
 * app with Back. Each test starts Main fresh, after Screens has reset the static intro and music
 * flags.
 */
package obnotix.chinchonhd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class HomeTest extends Screens {
	@Test
	public void launchShowsTotalsMusicIconAndPlaysTheIntroOncePerProcess() {
		Main main = Robolectric.setupActivity(Main.class);
		assertEquals("0", text(main, R.id.txtAcumTu));
		assertEquals("0", text(main, R.id.txtAcumEl));
		assertEquals("musicon", image(main.findViewById(R.id.btnMusicaHome).getBackground()));
		idle(900);
		// The intro is due after one second: not yet at 900 ms, played by 1000 ms.
		assertFalse(sounds().wasResourcePlayed(R.raw.intro));
		idle(100);
		assertTrue(sounds().wasResourcePlayed(R.raw.intro));

		// A second launch in the same process does not play it, since IntroPlayed stays set.
		Robolectric.setupActivity(Main.class);
		idle(2000);
		assertFalse(sounds().wasResourcePlayed(R.raw.intro));
	}

	@Test
	@Config(qualifiers = "large-xhdpi")
	public void largeScreenDoublesPlayButtonAndLogo() {
		Main main = Robolectric.setupActivity(Main.class);
		// 200 dp in pixels; on a large screen the play button and logo are twice that.
		int dp200 = Math.round(200 * main.getResources().getDisplayMetrics().density);
		Button play = main.findViewById(R.id.btnJugarAhora);
		assertEquals(2 * dp200, play.getLayoutParams().width);
		assertEquals(2 * dp200, main.findViewById(R.id.imgLogoHome).getLayoutParams().width);
		// The play text is two and a half times the help button's, within half a pixel.
		assertEquals(2.5f * ((Button) main.findViewById(R.id.btnHelp)).getTextSize(), play.getTextSize(), 0.5f);
	}

	@Test
	public void newerVersionOffersTheStorePage() throws Exception {
		// The server reports 2.3; the version check treats 2.2 as current, so this counts as
		// newer.
		HttpServer server = versionServer("[{\"name\":\"ChinchonAndroid\",\"version\":\"2.3\"}]");
		try {
			// A home screen finished before its check answers shows no dialog once the answer is posted.
			Robolectric.buildActivity(Main.class).create().get().finish();
			// Waits in real time, up to about five seconds, until the background check posts its
			// answer to the idle looper, then runs it.
			for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
				Thread.sleep(50);
			idle(0);
			assertNull(dialog());

			Main main = Robolectric.setupActivity(Main.class);
			waitFor(() -> dialog() != null);
			assertEquals("Actualizacion", shadowOf(dialog()).getTitle());
			answer(AlertDialog.BUTTON_POSITIVE);
			// Si opens the game's store page and closes the dialog.
			assertEquals("market://details?id=obnotix.chinchonhd", started(main).getDataString());
			assertFalse(dialog().isShowing());
		} finally {
			stop(server);
		}
	}

	@Test
	public void playOpensTheGameScreen() {
		Main main = Robolectric.setupActivity(Main.class);
		click(main, R.id.btnJugarAhora);
		assertStarted(main, GameplayVertical.class);
	}

	@Test
	public void helpCyclesTheRulesAndBackReturnsHome() {
		Main main = Robolectric.setupActivity(Main.class);
		click(main, R.id.btnHelp);
		Ayuda ayuda = open(main, Ayuda.class);
		ImageView img = ayuda.findViewById(R.id.imgAyuda);
		assertEquals("reglas0", image(img.getDrawable()));
		for (int i = 1; i <= 5; i++) {
			click(ayuda, R.id.btnNextAyuda);
			// Five rule pages, reglas0 to reglas4; i % 5 makes the fifth click wrap back to
			// reglas0.
			assertEquals("reglas" + i % 5, image(img.getDrawable()));
		}
		back(ayuda);
		assertBackHome(ayuda);
	}

	@Test
	public void otherGamesOpenTheirStorePagesAndVolverReturnsHome() {
		Main main = Robolectric.setupActivity(Main.class);
		click(main, R.id.btnOtros);
		Otros otros = open(main, Otros.class);
		// Rows and store ids are parallel arrays: row i opens app i.
		int[] rows = {R.id.llEscoba15, R.id.llCasita, R.id.llJodete, R.id.llTruco};
		String[] apps = {"obnotix.escoba", "obnotix.casitarobada", "obnotix.jodete", "obnotix.trucoargentino"};
		for (int i = 0; i < rows.length; i++) {
			click(otros, rows[i]);
			Intent store = started(otros);
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("market://details?id=" + apps[i], store.getDataString());
		}
		click(otros, R.id.btnVolver);
		assertBackHome(otros);
	}

	@Test
	public void aboutOpensAndBackReturnsHome() {
		Main main = Robolectric.setupActivity(Main.class);
		click(main, R.id.btnAbout);
		About about = open(main, About.class);
		back(about);
		assertBackHome(about);
	}

	@Test
	public void musicToggleSwapsTheIconAndStopsOrPlaysTheIntro() {
		Main main = Robolectric.setupActivity(Main.class);
		View music = main.findViewById(R.id.btnMusicaHome);
		music.performClick();
		assertTrue(MainController.MusicOff);
		assertEquals("musicoff", image(music.getBackground()));
		// Turning the music off keeps the intro from playing; turning it back on plays it at once,
		// with no launch delay.
		assertFalse(sounds().wasResourcePlayed(R.raw.intro));
		music.performClick();
		assertFalse(MainController.MusicOff);
		assertEquals("musicon", image(music.getBackground()));
		assertTrue(sounds().wasResourcePlayed(R.raw.intro));
	}

	@Test
	public void resetAsksAndSiClearsBothTotals() {
		// Totals are stored as strings before Main starts, so the screen reads them at launch.
		MainController.GetSettings().setAcumuladoTu("12", RuntimeEnvironment.getApplication());
		MainController.GetSettings().setAcumuladoEl("30", RuntimeEnvironment.getApplication());
		Main main = Robolectric.setupActivity(Main.class);
		assertEquals("12", text(main, R.id.txtAcumTu));
		click(main, R.id.btnReset);
		// No leaves both totals as they were.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("30", text(main, R.id.txtAcumEl));
		click(main, R.id.btnReset);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("0", text(main, R.id.txtAcumTu));
		assertEquals("0", text(main, R.id.txtAcumEl));
		assertEquals("0", MainController.GetSettings().getAcumuladoTu(main));
	}

	@Test
	public void backEndsTheApp() {
		Main main = Robolectric.setupActivity(Main.class);
		// Back ends the app with System.exit; this SecurityManager turns the exit into an
		// exception carrying its status so the JVM keeps running, lets every other permission
		// through, and is removed in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(main);
			fail("Back did not end the app");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(main.isFinishing());
	}
}

/*
 * Base for the screen tests, run by Robolectric: it resets static flags before each test,
 * simulates clicks, Back, drags and dialog answers, moves the paused main looper's clock, and
 * reads texts, drawable names, played sounds and started intents. It also serves version replies
 * from a local HTTP server that requests reach through the JVM proxy properties.
 */
package obnotix.chinchonhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import V3.Juego.Juego;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: a fresh process's state, the person's clicks and drags, and what the
 * screen, the sounds and the started screens show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
	@Before
	public void newProcess() {
		// Statics outlive activities within one JVM; resetting them makes each test start like a
		// new process.
		MainController.IntroPlayed = false;
		MainController.MusicOff = false;
	}

	static void idle(long ms) {
		// Moves the paused looper's clock forward and runs every posted task due by then; idle(0)
		// runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits in real time, running the main looper, for what a background thread posts. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 100 polls of 50 ms, about five seconds; when the condition never holds it
		// returns without failing, so callers assert afterwards.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(0);
		}
	}

	static ShadowSoundPool sounds() {
		// The SoundPool is a private field named sounds on MainController.Sound, read by
		// reflection.
		return shadowOf((SoundPool) ReflectionHelpers.getField(MainController.Sound, "sounds"));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks "Si" (BUTTON_POSITIVE) or "No" (BUTTON_NEGATIVE) on the latest dialog. */
	static void answer(int button) {
		dialog().getButton(button).performClick();
		// Runs the work the button's click posts before the caller checks the result.
		idle(0);
	}

	static Intent started(Activity a) {
		// Each call consumes one intent, so repeated calls return the next started screen, or null
		// when none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	static Intent assertStarted(Activity from, Class<? extends Activity> screen) {
		Intent intent = started(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T open(Activity from, Class<T> screen) {
		// The activity is built from the started intent itself, so anything the intent carries
		// reaches it.
		return Robolectric.buildActivity(screen, assertStarted(from, screen)).setup().get();
	}

	static void assertBackHome(Activity from) {
		assertStarted(from, Main.class);
		assertTrue(from.isFinishing());
	}

	static String image(Drawable d) {
		// Gives the resource name the drawable was created from, such as musicon; a null drawable
		// gives null.
		return d == null ? null : org.robolectric.RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
	}

	/** Once the screen is laid out, a touch starts the drag and the drop goes to the target's listener. */
	static void drag(View card, View target) {
		// Lets layout run first; the touch starts the drag from the card, and the drop is
		// delivered straight to the target's OnDragListener, read by reflection from the View's
		// listener info, with the card as local state.
		idle(20);
		card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		View.OnDragListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(target, "mListenerInfo"), "mOnDragListener");
		listener.onDrag(target, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(card).build());
	}

	static Juego juego(GameplayVertical game) {
		return ReflectionHelpers.getField(game, "juego");
	}

	/** A version server on loopback, which the JVM's proxy settings point the app's request at. */
	static HttpServer versionServer(String reply) throws IOException {
		// Port 0 lets the system choose a free loopback port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = reply.getBytes("UTF-8");
			// A length of -1 tells HttpServer there is no body, which is how an empty reply is
			// sent.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// With these properties every plain HTTP connection in this JVM goes to this server,
		// whatever host the app names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	static void stop(HttpServer server) {
		server.stop(0);
		// Clearing the proxy properties sends later connections direct again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}

/*
 * Lists other games as tappable rows, each opening its store page by package name. The back button
 * and the back key both return to Main.
 */
package obnotix.chinchonhd;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import helpers.SoundHelper;

public class Otros extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otros);

		// Each row passes its own package name to Bajar, which builds the store address from it.
		LinearLayout llEscoba15 = (LinearLayout) findViewById(R.id.llEscoba15);
		llEscoba15.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Bajar("obnotix.escoba");
			}
		});

		LinearLayout llCasita = (LinearLayout) findViewById(R.id.llCasita);
		llCasita.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Bajar("obnotix.casitarobada");
			}
		});

		LinearLayout llJodete = (LinearLayout) findViewById(R.id.llJodete);
		llJodete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Bajar("obnotix.jodete");
			}
		});

		LinearLayout llTruco = (LinearLayout) findViewById(R.id.llTruco);
		llTruco.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Bajar("obnotix.trucoargentino");
			}
		});

		Button btnBack = (Button) findViewById(R.id.btnVolver);
		btnBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Volver();
			}
		});
	}

	private void Bajar(String app)
	{
		try
		{
			// The market scheme needs a store app to handle it. When none does, startActivity
			// throws ActivityNotFoundException and the web address opens instead.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app)));
		} catch (ActivityNotFoundException anfe)
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app)));
		}
	}

	public void Volver()
	{
		Intent intent = new Intent(this, Main.class);
		// CLEAR_TOP removes screens above an existing Main in the task, so repeated visits do not
		// stack copies of Main.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// The pool belongs to MainController rather than this screen, so the sound is not cut off
		// when finish closes the screen.
		MainController.Sound.PlaySound(SoundHelper.Sounds.Back);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key is consumed; every other key reports false and gets no handling here.
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Volver();
			res = true;
		}

		return res;
	}
}

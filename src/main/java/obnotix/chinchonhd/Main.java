/*
 * Runs the home screen. It creates the shared SoundHelper in MainController, shows the stored
 * totals, and wires buttons to the game, help, other games, about, the mute toggle and the reset.
 * Until the intro has played in this process, it schedules the intro one second later and checks
 * for a newer version on a background thread, posting the update prompt back to the UI thread.
 * Mute state lives in the static MainController.MusicOff, and Refresh redraws the music button
 * from it.
 */
package obnotix.chinchonhd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import helpers.SoundHelper;
import helpers.VersionChecker;

public class Main extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Every other screen plays through this static instance, so Main must be created before
		// them; each new Main replaces the previous pool.
		MainController.Sound = new SoundHelper(this);
		MainController.Sound.StopIntro();
		Refresh();

		Button btnJugarAhora = (Button) findViewById(R.id.btnJugarAhora);
		btnJugarAhora.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				MainController.Sound.StopIntro();
				IniciarJuego();
			}
		});

		// IntroPlayed is set only by StartIntro, so creations after the intro has started skip
		// both the delayed intro and the version check.
		if (!MainController.IntroPlayed)
		{
			Handler handler = new Handler();
			// StartIntro runs on the UI thread after 1000 ms and checks IntroPlayed again itself.
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					StartIntro();
				}
			}, 1000);
			// The version check downloads over the network, so it runs off the UI thread; only a
			// false result leads to the dialog.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					VersionChecker vc = new VersionChecker();
					final boolean res = vc.CheckLastVersion();
					if (!res)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// A finished screen can no longer show a dialog.
								if (!isFinishing())
									AvisarNuevaVersion();

							}
						});
					}
				}
			}).start();
		}

		Button btnAyuda = (Button) findViewById(R.id.btnHelp);
		// Captured so the listeners below can pass this activity as the Intent context.
		final Main main = this;
		btnAyuda.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				MainController.Sound.StopIntro();
				MainController.Sound.PlaySound(SoundHelper.Sounds.Next);
				Intent intent = new Intent(main, Ayuda.class);
				startActivity(intent);
			}
		});
		
		Button btnOtros = (Button) findViewById(R.id.btnOtros);
		btnOtros.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				MainController.Sound.StopIntro();
				MainController.Sound.PlaySound(SoundHelper.Sounds.Next);
				Intent intent = new Intent(main, Otros.class);
				startActivity(intent);
			}
		});

		Button btnAbout = (Button) findViewById(R.id.btnAbout);
		btnAbout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				MainController.Sound.StopIntro();
				MainController.Sound.PlaySound(SoundHelper.Sounds.Next);
				Intent intent = new Intent(main, About.class);
				startActivity(intent);
			}
		});

		final Button btnMusic = (Button) findViewById(R.id.btnMusicaHome);
		btnMusic.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The click sound plays before the flag flips, so it is heard when turning music
				// off but not when turning it on.
				MainController.Sound.PlaySound(SoundHelper.Sounds.Back);
				if (MainController.MusicOff)
				{
					MainController.MusicOff = false;
				} else
				{
					MainController.MusicOff = true;
				}

				Refresh();
				// Turning music on starts the intro again; turning it off stops it.
				PlayOrStop();
			}
		});
		
		Button btnReset = (Button) findViewById(R.id.btnReset);
		btnReset.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				CheckReset();
			}
		});

		CargarPuntos();
		
		// Large and extra-large screens get the play button and logo at twice their layout size.
		if (isTablet(this))
		{
			final ImageView imgLogoHome = (ImageView) findViewById(R.id.imgLogoHome);
			SetDoubleSize(btnJugarAhora, true);
			SetDoubleSize(imgLogoHome, false);
		}
	}
	
	private void SetDoubleFont(Button pnl)
	{
		// The text grows 2.5 times while the button only doubles. getTextSize returns pixels, so
		// the new size is set in pixels too.
		float s = pnl.getTextSize() * 2.5f;
		pnl.setTextSize(TypedValue.COMPLEX_UNIT_PX, s);		
	}
	
	private void SetDoubleSize(View pnl, boolean setFont)
	{
		// Works on the sizes given in the layout. It runs in onCreate before the first layout
		// pass, so the changed params are used when the view is first measured.
		int w = pnl.getLayoutParams().width * 2;
		int h = pnl.getLayoutParams().height * 2;		
		pnl.getLayoutParams().width = w;
		pnl.getLayoutParams().height = h;
		if (setFont)
			SetDoubleFont((Button)pnl);
	}

	public static boolean isTablet(Context context)
	{
		// The mask extracts the size class; LARGE and XLARGE are the values at or above LARGE.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	private void CheckReset()
	{
		AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCancelable(false); // This blocks the 'BACK' button
		ad.setMessage("Desea reiniciar la partida? Se perderan todos los puntos.");

		final Main main = this;
		ad.setButton("Si", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Both totals become the string "0", matching the getters' default, and the labels
				// are then reloaded.
				MainController.GetSettings().setAcumuladoEl("0", main);
				MainController.GetSettings().setAcumuladoTu("0", main);
				CargarPuntos();
				dialog.dismiss();
			}
		});

		ad.setButton2("No", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		MainController.Sound.PlaySound(SoundHelper.Sounds.Alert);
		ad.show();
	}

	private void CargarPuntos()
	{
		final TextView txtAcumTu = (TextView) findViewById(R.id.txtAcumTu);
		final TextView txtAcumEl = (TextView) findViewById(R.id.txtAcumEl);
		
		// Totals are stored as strings; parseInt throws NumberFormatException if one is not a
		// whole number.
		int acumEl = Integer.parseInt(MainController.GetSettings().getAcumuladoEl(this));
		txtAcumEl.setText(String.valueOf(acumEl));

		int acumTu = Integer.parseInt(MainController.GetSettings().getAcumuladoTu(this));
		txtAcumTu.setText(String.valueOf(acumTu));

	}

	private void IniciarJuego()
	{
		MainController.Sound.StopIntro();
		MainController.Sound.PlaySound(SoundHelper.Sounds.Next);
		Intent intent = new Intent(this, GameplayVertical.class);
		startActivity(intent);
	}

	@Override
	public void onPause()
	{
		// Stops every tracked stream when the home screen leaves the foreground; onResume does not
		// restart the intro.
		MainController.Sound.StopAll();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void AvisarNuevaVersion()
	{
		AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCancelable(false); // This blocks the 'BACK' button
		ad.setMessage(VersionChecker.Text);
		ad.setTitle(VersionChecker.Title);

		ad.setButton("Si", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				AbrirStore();
				dialog.dismiss();
			}

			private void AbrirStore()
			{
				try
				{
					// The market scheme needs a store app to handle it. When none does, the same
					// listing opens at its web address.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainController.AppPackage)));
				} catch (ActivityNotFoundException anfe)
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + MainController.AppPackage)));
				}
			}
		});

		ad.setButton2("No", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		MainController.Sound.PlaySound(SoundHelper.Sounds.Alert);
		ad.show();
	}

	private void PlayOrStop()
	{
		if (MainController.MusicOff)
		{
			MainController.Sound.StopIntro();
		} else
		{
			MainController.Sound.PlaySound(SoundHelper.Sounds.Intro);
		}
	}

	private void Refresh()
	{
		Button btnMusic = (Button) findViewById(R.id.btnMusicaHome);
		btnMusic.setBackgroundDrawable(DeterminarImagenSonido());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Both this handler and onBackPressed lead to Salir, so the back key exits the app
			// either way.
			MainController.Sound.StopIntro();
			Salir();
			res = true;
		}

		return res;
	}

	@Override
	public void onBackPressed()
	{
		MainController.Sound.StopIntro();
		Salir();
	}

	private void Salir()
	{
		MainController.Sound.PlaySound(SoundHelper.Sounds.Back);
		finish();
		// Ends the whole process, so MainController's static fields, including IntroPlayed and
		// MusicOff, start fresh on the next launch.
		System.exit(0);
	}

	private Drawable DeterminarImagenSonido()
	{
		String uri = "";
		if (MainController.MusicOff)
			uri = "musicoff";
		else
			uri = "musicon";

		// The drawables musicoff and musicon must exist; getIdentifier returns 0 otherwise and
		// getDrawable throws.
		int id = getResources().getIdentifier(uri, "drawable", getPackageName());
		return getResources().getDrawable(id);
	}

	private void StartIntro()
	{
		if (!MainController.IntroPlayed)
		{
			// Starting the intro clears any mute set before the delay ran, so PlaySound does not
			// skip it.
			MainController.MusicOff = false;
			MainController.Sound.PlaySound(SoundHelper.Sounds.Intro);
			MainController.IntroPlayed = true;
		}
	}
}

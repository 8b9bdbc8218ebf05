/*
 * Steps through five help images named reglas0 to reglas4, looked up as drawables by name. The
 * button advances one image and wraps around, and the back key returns to Main.
 */
package obnotix.chinchonhd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import helpers.SoundHelper;

public class Ayuda extends Activity
{
	/**
	 * Index of the help image shown, kept in the range 0 to 4.
	 */
	private int imagen = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ayuda);

		Button btnNextAyuda = (Button) findViewById(R.id.btnNextAyuda);
		btnNextAyuda.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				imagen++;
				// Example: after reglas4 the next press gives 5, which wraps back to reglas0.
				if (imagen > 4)
					imagen = 0;

				CargarImagen();
				MainController.Sound.PlaySound(SoundHelper.Sounds.Next);
			}
		});
		
		
		CargarImagen();
	}

	private void CargarImagen()
	{
		ImageView imgAyuda = (ImageView) findViewById(R.id.imgAyuda);		
		try
		{
			// A missing image leaves the previous drawable in place, because the exception is
			// swallowed here.
			imgAyuda.setImageDrawable(ObtenerImagen("reglas" + imagen));
		} catch (Exception e)
		{ }
	}

	private Drawable ObtenerImagen(String uri)
			throws Exception
	{
		// getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws, which is
		// rethrown as an Exception carrying the name.
		int id = getResources().getIdentifier(uri, "drawable", getPackageName());
		try
		{
			return getResources().getDrawable(id);
		} catch (Exception e)
		{
			throw new Exception(uri);
		}
	}

	public void Volver()
	{
		Intent intent = new Intent(this, Main.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		MainController.Sound.PlaySound(SoundHelper.Sounds.Back);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Volver();
			res = true;
		}

		return res;
	}

}

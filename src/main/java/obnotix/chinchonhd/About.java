/*
 * Shows a static about screen. The back key plays the back sound and returns to Main.
 */
package obnotix.chinchonhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import helpers.SoundHelper;

public class About extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	public void Volver()
	{
		Intent intent = new Intent(this, Main.class);
		// CLEAR_TOP removes any screens above an existing Main in the task instead of stacking
		// another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		MainController.Sound.PlaySound(SoundHelper.Sounds.Back);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean res = false;
		// Only the back key is consumed; every other key reports false.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Volver();
			res = true;
		}

		return res;
	}
}

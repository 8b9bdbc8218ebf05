/*
 * Stores two running totals as strings in the app's private shared preferences file named by
 * PREFS_NAME, one key per side, and reads them back. Each getter returns "0" when its key was
 * never written, so callers can parse the result as an integer on first launch.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsManager
{
	public static final String PREFS_NAME = "ChinchonHD";
	
	public void setAcumuladoEl( String value, Context context)
	{
	   SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	   SharedPreferences.Editor editor = settings.edit();
	    // The key must match the one read in getAcumuladoEl, or the getter falls back to "0".
	    editor.putString("AcumuladoEl", value);
	    
	    // Commit the edits!
	    editor.commit();
	}
	
	public String getAcumuladoEl(Context context)
	{
		 SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
         return settings.getString("AcumuladoEl", "0");      
	}
	
	
	public void setAcumuladoTu( String value, Context context)
	{
	   SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	   SharedPreferences.Editor editor = settings.edit();
	    // commit writes synchronously on the calling thread and returns whether it succeeded.
	    editor.putString("AcumuladoTu", value);
	    
	    // Commit the edits!
	    editor.commit();
	}
	
	public String getAcumuladoTu(Context context)
	{
		 SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
         return settings.getString("AcumuladoTu", "0");      
	}
}

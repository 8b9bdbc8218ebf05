/*
 * Holds app-wide static state shared by every screen: the sound player, the mute and intro flags,
 * app identity strings used by the version check and store links, and a settings manager created
 * on first request.
 */
package obnotix.chinchonhd;

import helpers.SettingsManager;
import helpers.SoundHelper;

public class MainController
{
	public static SoundHelper Sound;
	public static boolean MusicOff = false;
	public static boolean IntroPlayed = false;
	public static String AppName = "Chinchon";
	public static String Version = "2.2";
	public static String AppPackage = "obnotix.chinchonhd";
	
	private static SettingsManager settings;
	public static SettingsManager GetSettings()
	{
		if (settings == null)
		{
			settings = new SettingsManager();			
		}
		return settings;
	}

	
}

/*
 * Downloads a text listing from BASE_URL through WebClient and finds the version entry whose chunk
 * contains the app name plus the platform. It returns false only when a version is found and
 * differs from MainController.Version. An empty reply, a missing entry or any exception all yield
 * true.
 */
package helpers;

import obnotix.chinchonhd.MainController;

public class VersionChecker {
	private String BASE_URL = "http://version.cardgames.example/";
	private String PLATFORM = "Android" ;
	public static String Text = "Hay una nueva version disponible, Actualizar Ahora?";
	public static String Title = "Actualizacion";
		
	public boolean CheckLastVersion()
	{
		boolean res = true;
		WebClient wc = new WebClient();
		try 
		{
			String text = wc.DownloadString(BASE_URL);
			String name = MainController.AppName + PLATFORM;
			if (text == null || text.equals(""))
				return res;
			
			// Closing braces and brackets become spaces, so splitting on opening braces gives one
			// chunk per entry.
			text = text.replace(']', ' ');
			text = text.replace('}', ' ');
			text = text.trim();
			
			String version = "0.0";
			String[] partx = text.split("\\{");
			for (String x: partx)
			{
				if (x.contains(name))
				{
					String[] parts = x.split(",");
					for (String t: parts)
					{													
						if (t.contains("version"))
						{							
							// Example: the part "version":"2.3" splits to "2.3", whose quotes
							// become spaces and are trimmed to 2.3. A later match overwrites an
							// earlier one.
							version = t.split(":")[1].replace('"', ' ').trim();
						}
					}
				}
			}
			if (!version.equals("0.0"))
			{
				if (version.equals(MainController.Version))
					res = true;
				else
					res = false;
			}
		} 
		catch (Exception e) 
		{
			res = true;
		}
		return res;
	}

}

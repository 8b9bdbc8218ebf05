package helpers;

import java.io.InputStream;
import java.net.URL;

public class WebClient
{
	/**
	 * HTTP GET of the address; the body comes back as text, and a failed request throws.
	 */
	public String DownloadString(String address) throws Exception
	{
		try (InputStream in = new URL(address).openStream())
		{
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}

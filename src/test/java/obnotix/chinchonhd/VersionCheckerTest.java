/*
 * Checks that VersionChecker.CheckLastVersion returns true when the server reports 2.2, replies
 * with an empty body, or cannot be reached at all.
 */
package obnotix.chinchonhd;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import helpers.VersionChecker;
import org.junit.Test;

public class VersionCheckerTest {
	@Test
	public void sameVersionEmptyReplyOrNoServerCountAsCurrent() throws Exception {
		for (String reply : new String[] {"[{\"name\":\"ChinchonAndroid\",\"version\":\"2.2\"}]", ""}) {
			HttpServer server = Screens.versionServer(reply);
			try {
				assertTrue(reply, new VersionChecker().CheckLastVersion());
			} finally {
				Screens.stop(server);
			}
		}
		// The server is stopped while the proxy properties still point at it, so the request
		// fails; stopping it again in finally clears the properties.
		HttpServer gone = Screens.versionServer("[{\"name\":\"ChinchonAndroid\",\"version\":\"2.3\"}]");
		gone.stop(0);
		try {
			assertTrue(new VersionChecker().CheckLastVersion());
		} finally {
			Screens.stop(gone);
		}
	}
}

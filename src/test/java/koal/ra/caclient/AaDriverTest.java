package koal.ra.caclient;

import static org.junit.Assert.assertEquals;

import koal.ara.aaclient.test.TestApp_6_3_X;

import org.junit.Test;

import standin.Ca;
import standin.CaServer;

/** The author's AA driver against the stand-in, pointed at it by aa.host and aa.port. */
public class AaDriverTest {
	@Test
	public void testApp_6_3_X() throws Exception {
		CaServer server = new CaServer(new Ca(KOALCAVersion.V6_3_X, CaServer.entities()), false);
		System.setProperty("aa.host", "127.0.0.1");
		System.setProperty("aa.port", String.valueOf(server.startTcp(0)));
		try {
			assertEquals("", Drivers.run(TestApp_6_3_X.class));
		} finally {
			server.stop();
		}
	}
}

package koal.ra.caclient;

import static org.junit.Assert.assertEquals;

import koal.ra.caclient.test.TestApp_6_3_X;

import org.junit.Test;

import standin.Ca;
import standin.CaServer;

/**
 * The author's drivers against the stand-in CA at 127.0.0.1:8800, where they expect it, each in
 * declaration order (Surefire gives every test class its own JVM, so each driver starts fresh).
 */
public class Driver63Test {
	static String runAgainstStandIn(KOALCAVersion version, Class<? extends junit.framework.TestCase> driver)
			throws Exception {
		CaServer server = new CaServer(new Ca(version, CaServer.entities()));
		server.startTcp(8800);
		try {
			return Drivers.run(driver, Drivers.TEST_APP, Drivers.SKIPPED);
		} finally {
			server.stop();
		}
	}

	@Test
	public void testApp_6_3_X() throws Exception {
		assertEquals("", runAgainstStandIn(KOALCAVersion.V6_3_X, TestApp_6_3_X.class));
	}
}

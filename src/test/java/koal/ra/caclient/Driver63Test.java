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
		CaServer server = new CaServer(new Ca(version, CaServer.entities()), false);
		server.startTcp(8800);
		try {
			return Drivers.run(driver);
		} finally {
			server.stop();
		}
	}

	/** The 6.3.x driver sets no engine, so re-wrapping the EID envelope is refused, as the code says. */
	@Test
	public void testApp_6_3_X() throws Exception {
		assertEquals("testDualSign_EIDPubKey2_EID_EnvelopedData(koal.ra.caclient.test.TestApp_6_3_X): "
				+ "必须配置加密机引擎: engine == null\n", runAgainstStandIn(KOALCAVersion.V6_3_X, TestApp_6_3_X.class));
	}
}

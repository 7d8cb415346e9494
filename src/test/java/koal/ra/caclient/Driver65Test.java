package koal.ra.caclient;

import static org.junit.Assert.assertEquals;

import koal.ra.caclient.test.TestApp_6_5_X;

import org.junit.Test;

/** The 6.5.x driver, in a JVM of its own. */
public class Driver65Test {
	@Test
	public void testApp_6_5_X() throws Exception {
		assertEquals("", Driver63Test.runAgainstStandIn(KOALCAVersion.V6_5_X, TestApp_6_5_X.class));
	}
}

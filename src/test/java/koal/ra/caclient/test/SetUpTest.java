/*
 * Checks that setUp of both version drivers leaves a static request template whose validity starts
 * at the time of the call and ends 30 s later.
 */
package koal.ra.caclient.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The drivers' first template asks for a window from now to 30 s later. */
public class SetUpTest {
	static void assertWindowFrom(long now) {
		long notBefore = TestApp.reqTmpl.getNotBefore().getTime();
		// notBefore may be at most 1000 ms after the time taken before setUp.
		assertTrue(notBefore - now < 1000);
		// The window must be 30000 ms, allowing 100 ms either way.
		assertEquals(30000L, TestApp.reqTmpl.getNotAfter().getTime() - notBefore, 100);
		// Clears the template both drivers share, so the second check looks at what the second
		// setUp leaves.
		TestApp.reqTmpl = null;
	}

	@Test
	public void firstTemplateAsksForAWindowFromNow() throws Exception {
		long now = System.currentTimeMillis();
		new TestApp_6_3_X().setUp();
		assertWindowFrom(now);
		new TestApp_6_5_X().setUp();
		assertWindowFrom(now);
	}
}

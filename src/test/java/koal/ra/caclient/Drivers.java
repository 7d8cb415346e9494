package koal.ra.caclient;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;
import junit.framework.TestFailure;
import junit.framework.TestResult;
import junit.framework.TestSuite;

/**
 * Runs one of the author's JUnit 3 drivers in the order its methods are declared in the source,
 * since they share static state: java Drivers koal.ra.caclient.test.TestApp_6_3_X
 */
public class Drivers {
	/** Methods left out, with the reason. */
	static final Map<String, String> SKIPPED = new HashMap<String, String>();
	static {
		SKIPPED.put("testDualSign_EID_X509PUBKEY2_EID_EnvelopedData",
				"reads a PFX whose password the source withholds (<pfx-password>)");
	}

	/** Runs a driver against a stand-in already listening where it expects one. */
	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		String failures = run((Class<? extends TestCase>) Class.forName(args[0]));
		System.out.print(failures);
		System.exit(failures.isEmpty() ? 0 : 1);
	}

	/**
	 * Runs the driver's test methods, declared in the source of its superclass, in order, leaving
	 * out the skipped ones, and returns the failures as text ("" when all pass).
	 */
	public static String run(Class<? extends TestCase> driver) throws Exception {
		String source = new String(Files.readAllBytes(Paths.get("src/main/java",
				driver.getSuperclass().getName().replace('.', '/') + ".java")), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("public void (test\\w+)\\s*\\(").matcher(source);
		TestSuite suite = new TestSuite();
		while (m.find()) {
			if (SKIPPED.containsKey(m.group(1)))
				System.out.println("skipped " + m.group(1) + ": " + SKIPPED.get(m.group(1)));
			else
				suite.addTest(TestSuite.createTest(driver, m.group(1)));
		}
		TestResult result = new TestResult();
		suite.run(result);
		StringBuilder sb = new StringBuilder();
		for (Enumeration<TestFailure> e = result.errors(); e.hasMoreElements();)
			sb.append(e.nextElement().toString()).append('\n');
		for (Enumeration<TestFailure> e = result.failures(); e.hasMoreElements();)
			sb.append(e.nextElement().toString()).append('\n');
		System.out.println(driver.getName() + ": " + result.runCount() + " run, " + result.errorCount() + " errors, "
				+ result.failureCount() + " failures");
		return sb.toString();
	}
}

/* Stand-in for the maker's encryption-engine library: array helpers. */
package koal.common.emengine.util;

import java.util.Arrays;

public class ArraysEx {
	private ArraysEx() {
	}

	/** Same as java.util.Arrays.copyOfRange. */
	public static byte[] copyOfRange(byte[] original, int from, int to) {
		return Arrays.copyOfRange(original, from, to);
	}
}

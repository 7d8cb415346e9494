/* Stand-in for the maker's encryption-engine library: array helpers. */
package koal.common.emengine.util;

import java.util.Arrays;

public class ArraysEx {
	private ArraysEx() {
	}

	/** The bytes of original from index from (inclusive) to index to (exclusive), as Arrays.copyOfRange. */
	public static byte[] copyOfRange(byte[] original, int from, int to) {
		return Arrays.copyOfRange(original, from, to);
	}
}

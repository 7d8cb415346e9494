/* Stand-in for the maker's encryption-engine library: array helpers. */
package koal.common.emengine.util;

import java.util.Arrays;

public class ArraysEx {
	private ArraysEx() {
	}

	/**
	 * The length bytes of original starting at from: the callers pass a count, e.g.
	 * copyOfRange(block, 1, block.length - 1) drops only the leading length byte.
	 */
	public static byte[] copyOfRange(byte[] original, int from, int length) {
		return Arrays.copyOfRange(original, from, from + length);
	}
}

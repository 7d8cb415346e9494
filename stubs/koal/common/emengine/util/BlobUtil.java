/* Stand-in for the maker's encryption-engine library: byte helpers for key blobs. */
package koal.common.emengine.util;

import java.math.BigInteger;
import java.util.Arrays;

public class BlobUtil {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private BlobUtil() {
	}

	/** Drops one leading 0x00 (the sign byte of BigInteger.toByteArray()); otherwise returns the input. */
	public static byte[] firstZeroByteTrim(byte[] data) {
		if (data.length > 1 && data[0] == 0)
			return Arrays.copyOfRange(data, 1, data.length);
		return data;
	}

	/** A new array with the bytes in reverse order (big-endian <-> little-endian). */
	public static byte[] endianReverse(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			out[i] = data[data.length - 1 - i];
		return out;
	}

	/** Upper-case hex, two digits a byte, no separators. */
	public static String toHexString(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[2 * i] = HEX[(data[i] >> 4) & 0xF];
			out[2 * i + 1] = HEX[data[i] & 0xF];
		}
		return new String(out);
	}

	/** value as an unsigned big-endian number right-aligned in len bytes (the GM/T 0016 field form). */
	static byte[] fixed(BigInteger value, int len) {
		byte[] v = firstZeroByteTrim(value.toByteArray());
		if (value.signum() < 0 || v.length > len)
			throw new IllegalArgumentException("value does not fit in " + len + " bytes");
		byte[] out = new byte[len];
		System.arraycopy(v, 0, out, len - v.length, v.length);
		return out;
	}
}

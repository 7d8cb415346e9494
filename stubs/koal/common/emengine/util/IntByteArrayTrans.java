/* Stand-in for the maker's encryption-engine library: int to byte conversion. */
package koal.common.emengine.util;

public class IntByteArrayTrans {
	private IntByteArrayTrans() {
	}

	/** The 4 bytes of value, big-endian (65537 gives 00 01 00 01). */
	public static byte[] intToByteArray(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}
}

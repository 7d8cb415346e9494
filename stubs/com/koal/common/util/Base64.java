/* Stand-in for the maker's common library: Base64 (RFC 4648, standard alphabet, '=' padding). */
package com.koal.common.util;

public class Base64 {
	private Base64() {
	}

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	/** Line breaks, spaces and tabs are skipped; any other non-alphabet byte is an error. */
	public static byte[] decode(byte[] data) {
		byte[] clean = new byte[data.length];
		int n = 0;
		for (byte b : data)
			if (b != '\r' && b != '\n' && b != ' ' && b != '\t')
				clean[n++] = b;
		return java.util.Base64.getDecoder().decode(java.util.Arrays.copyOf(clean, n));
	}

	public static byte[] decode(String data) {
		return decode(data.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
	}
}

/* Stand-in for the maker's PKI library: Base64, the same RFC 4648 coding as com.koal.common.util.Base64. */
package com.koal.security.util;

public class Base64 {
	private Base64() {
	}

	public static byte[] encode(byte[] data) {
		return com.koal.common.util.Base64.encode(data);
	}

	public static byte[] decode(byte[] data) {
		return com.koal.common.util.Base64.decode(data);
	}
}

/* Stand-in for the maker's common library: string helpers (not commons-lang's StringUtils). */
package com.koal.common.util;

import java.security.SecureRandom;
import java.util.regex.Pattern;

public class StringUtils {
	private static final SecureRandom RANDOM = new SecureRandom();

	private StringUtils() {
	}

	/** Splits at each literal occurrence of separator and keeps every empty token, trailing ones too. */
	public static String[] split(String str, String separator) {
		if (str == null)
			return null;
		return str.split(Pattern.quote(separator), -1);
	}

	/** n random decimal digits. */
	public static String genRandomDec(int n) {
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++)
			sb.append((char) ('0' + RANDOM.nextInt(10)));
		return sb.toString();
	}
}

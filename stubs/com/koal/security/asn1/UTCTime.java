/* Stand-in for the maker's ASN.1 library: UTCTime (YYMMDDHHMMSSZ, years 1950 to 2049). */
package com.koal.security.asn1;

public class UTCTime extends AsnTime {
	public UTCTime() {
	}

	public UTCTime(String identifier) {
		super(identifier);
	}

	@Override
	protected String pattern() {
		return "yyMMddHHmmss'Z'";
	}

	@Override
	public Object getValue() {
		java.util.Date d = (java.util.Date) super.getValue();
		// SimpleDateFormat puts two-digit years within 80 years before now; RFC 5280 fixes 1950-2049.
		if (d != null) {
			java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
			c.setTime(d);
			int year = c.get(java.util.Calendar.YEAR) % 100;
			c.set(java.util.Calendar.YEAR, year < 50 ? 2000 + year : 1900 + year);
			d = c.getTime();
		}
		return d;
	}

	@Override
	protected int universalTag() {
		return 23;
	}
}

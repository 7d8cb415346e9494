/* Stand-in for the maker's ASN.1 library: GeneralizedTime (YYYYMMDDHHMMSSZ). */
package com.koal.security.asn1;

public class GeneralizedTime extends AsnTime {
	public GeneralizedTime() {
	}

	public GeneralizedTime(String identifier) {
		super(identifier);
	}

	@Override
	protected String pattern() {
		return "yyyyMMddHHmmss'Z'";
	}

	@Override
	protected int universalTag() {
		return 24;
	}
}

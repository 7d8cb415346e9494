/* Stand-in for the maker's ASN.1 library: BMPString (universal tag 30). */
package com.koal.security.asn1;

public class BMPString extends AsnString {
	public BMPString() {
	}

	public BMPString(String identifier) {
		super(identifier);
	}

	@Override
	protected int universalTag() {
		return 30;
	}

	@Override
	protected java.nio.charset.Charset charset() {
		return java.nio.charset.Charset.forName("UTF-16BE");
	}
}

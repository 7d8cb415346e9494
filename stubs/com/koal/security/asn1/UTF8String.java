/* Stand-in for the maker's ASN.1 library: UTF8String (universal tag 12). */
package com.koal.security.asn1;

public class UTF8String extends AsnString {
	public UTF8String() {
	}

	public UTF8String(String identifier) {
		super(identifier);
	}

	@Override
	protected int universalTag() {
		return 12;
	}

	@Override
	protected java.nio.charset.Charset charset() {
		return java.nio.charset.Charset.forName("UTF-8");
	}
}

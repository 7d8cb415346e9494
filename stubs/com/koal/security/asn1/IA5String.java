/* Stand-in for the maker's ASN.1 library: IA5String (universal tag 22). */
package com.koal.security.asn1;

public class IA5String extends AsnString {
	public IA5String() {
	}

	public IA5String(String identifier) {
		super(identifier);
	}

	@Override
	protected int universalTag() {
		return 22;
	}
}

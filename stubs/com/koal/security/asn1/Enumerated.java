/* Stand-in for the maker's ASN.1 library: ENUMERATED, an INTEGER with its own tag. */
package com.koal.security.asn1;

public class Enumerated extends AsnInteger {
	public Enumerated() {
	}

	public Enumerated(String identifier) {
		super(identifier);
	}

	@Override
	protected int universalTag() {
		return 10;
	}
}

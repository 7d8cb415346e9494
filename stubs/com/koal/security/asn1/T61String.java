/* Stand-in for the maker's ASN.1 library: T61String (universal tag 20). */
package com.koal.security.asn1;

public class T61String extends AsnString {
	public T61String() {
	}

	public T61String(String identifier) {
		super(identifier);
	}

	@Override
	protected int universalTag() {
		return 20;
	}
}

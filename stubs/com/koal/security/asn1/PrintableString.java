/* Stand-in for the maker's ASN.1 library: PrintableString (universal tag 19). */
package com.koal.security.asn1;

public class PrintableString extends AsnString {
	public PrintableString() {
	}

	public PrintableString(String identifier) {
		super(identifier);
	}

	@Override
	protected int universalTag() {
		return 19;
	}
}

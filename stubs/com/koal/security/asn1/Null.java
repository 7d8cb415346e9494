/* Stand-in for the maker's ASN.1 library: NULL, encoded 05 00. */
package com.koal.security.asn1;

public class Null extends AsnObject {
	public Null() {
	}

	public Null(String identifier) {
		super(identifier);
	}

	@Override
	public boolean isDefaultValue() {
		return false;
	}

	@Override
	protected int universalTag() {
		return 5;
	}

	@Override
	protected byte[] encodeContent() {
		return new byte[0];
	}

	@Override
	protected void decodeContent(Tlv t) throws DecodeException {
		if (t.end != t.contentStart)
			throw new DecodeException("NULL with content");
	}

	@Override
	protected void resetValue() {
	}
}

/*
 * Stand-in for the maker's ASN.1 library: the character string types. Each keeps its own tag, so a
 * decoded string is encoded again exactly as it came.
 */
package com.koal.security.asn1;

import java.nio.charset.Charset;

public abstract class AsnString extends AsnObject {
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
	private String value;

	protected AsnString() {
	}

	protected AsnString(String identifier) {
		super(identifier);
	}

	/** A fresh string object for a universal string tag, or null when the tag is not a string. */
	static AsnString forTag(int tag) {
		switch (tag) {
		case 12: return new UTF8String();
		case 19: return new PrintableString();
		case 20: return new T61String();
		case 22: return new IA5String();
		case 30: return new BMPString();
		default: return null;
		}
	}

	protected Charset charset() {
		return LATIN1;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		this.value = value == null ? null : value.toString();
	}

	@Override
	public boolean isDefaultValue() {
		return value == null;
	}

	@Override
	public String toString() {
		return value;
	}

	@Override
	protected byte[] encodeContent() throws EncodeException {
		if (value == null)
			throw new EncodeException("value of " + describe() + " is not set");
		return value.getBytes(charset());
	}

	@Override
	protected void decodeContent(Tlv t) throws DecodeException {
		value = new String(t.buf, t.contentStart, t.end - t.contentStart, charset());
	}

	@Override
	protected void resetValue() {
		value = null;
	}
}

/* Stand-in for the maker's ASN.1 library: BOOLEAN (null = unset, so a DEFAULT FALSE is left out). */
package com.koal.security.asn1;

public class AsnBoolean extends AsnObject {
	private Boolean value;

	public AsnBoolean() {
	}

	public AsnBoolean(String identifier) {
		super(identifier);
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		this.value = (Boolean) value;
	}

	@Override
	public boolean isDefaultValue() {
		return value == null;
	}

	@Override
	protected int universalTag() {
		return 1;
	}

	@Override
	protected byte[] encodeContent() throws EncodeException {
		if (value == null)
			throw new EncodeException("value of " + describe() + " is not set");
		return new byte[] { (byte) (value.booleanValue() ? 0xFF : 0) };
	}

	@Override
	protected void decodeContent(Tlv t) throws DecodeException {
		if (t.end - t.contentStart != 1)
			throw new DecodeException("bad BOOLEAN");
		value = Boolean.valueOf(t.buf[t.contentStart] != 0);
	}

	@Override
	protected void resetValue() {
		value = null;
	}
}

/* Stand-in for the maker's ASN.1 library: OCTET STRING (null = unset). */
package com.koal.security.asn1;

public class OctetString extends AsnObject {
	private byte[] value;

	public OctetString() {
	}

	public OctetString(String identifier) {
		super(identifier);
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		this.value = value == null ? null : ((byte[]) value).clone();
	}

	@Override
	public boolean isDefaultValue() {
		return value == null;
	}

	@Override
	protected int universalTag() {
		return 4;
	}

	@Override
	protected byte[] encodeContent() throws EncodeException {
		if (value == null)
			throw new EncodeException("value of " + describe() + " is not set");
		return value;
	}

	@Override
	protected void decodeContent(Tlv t) throws DecodeException {
		value = t.content();
	}

	@Override
	protected void resetValue() {
		value = null;
	}
}

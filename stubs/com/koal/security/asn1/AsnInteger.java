/* Stand-in for the maker's ASN.1 library: INTEGER, held as a BigInteger (null = unset). */
package com.koal.security.asn1;

import java.math.BigInteger;

public class AsnInteger extends AsnObject {
	private BigInteger value;

	public AsnInteger() {
	}

	public AsnInteger(String identifier) {
		super(identifier);
	}

	public static BigInteger makeValue(int value) {
		return BigInteger.valueOf(value);
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		if (value == null || value instanceof BigInteger)
			this.value = (BigInteger) value;
		else if (value instanceof AsnInteger)
			this.value = ((AsnInteger) value).value;
		else if (value instanceof Number)
			this.value = BigInteger.valueOf(((Number) value).longValue());
		else
			this.value = new BigInteger(value.toString());
	}

	public int getIntValue() {
		return value == null ? 0 : value.intValue();
	}

	@Override
	public boolean isDefaultValue() {
		return value == null;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

	@Override
	protected int universalTag() {
		return 2;
	}

	@Override
	protected byte[] encodeContent() throws EncodeException {
		if (value == null)
			throw new EncodeException("value of " + describe() + " is not set");
		return value.toByteArray();
	}

	@Override
	protected void decodeContent(Tlv t) throws DecodeException {
		if (t.end == t.contentStart)
			throw new DecodeException("empty INTEGER");
		value = new BigInteger(t.content());
	}

	@Override
	protected void resetValue() {
		value = null;
	}
}

/*
 * Stand-in for the maker's ASN.1 library: BIT STRING. Bit 0 is the high bit of the first octet;
 * setBit grows the string and, as DER asks for named bits, trailing zero bits are not encoded.
 */
package com.koal.security.asn1;

import java.util.Arrays;

public class BitString extends AsnObject {
	private byte[] bytes;
	private int unusedBits;
	private boolean namedBits;

	public BitString() {
	}

	public BitString(String identifier) {
		super(identifier);
	}

	@Override
	public Object getValue() {
		return bytes;
	}

	@Override
	public void setValue(Object value) {
		bytes = value == null ? null : ((byte[]) value).clone();
		unusedBits = 0;
		namedBits = false;
	}

	public void setBit(int bitNumber, boolean on) {
		int index = bitNumber / 8;
		if (bytes == null)
			bytes = new byte[0];
		if (bytes.length <= index)
			bytes = Arrays.copyOf(bytes, index + 1);
		int mask = 0x80 >>> (bitNumber % 8);
		bytes[index] = (byte) (on ? bytes[index] | mask : bytes[index] & ~mask);
		namedBits = true;
	}

	public boolean getBit(int bitNumber) {
		int index = bitNumber / 8;
		return bytes != null && index < bytes.length && (bytes[index] & (0x80 >>> (bitNumber % 8))) != 0;
	}

	@Override
	public boolean isDefaultValue() {
		return bytes == null;
	}

	@Override
	protected int universalTag() {
		return 3;
	}

	@Override
	protected byte[] encodeContent() throws EncodeException {
		if (bytes == null)
			throw new EncodeException("value of " + describe() + " is not set");
		byte[] data = bytes;
		int unused = unusedBits;
		if (namedBits) {
			int len = data.length;
			while (len > 0 && data[len - 1] == 0)
				len--;
			data = Arrays.copyOf(data, len);
			unused = len == 0 ? 0 : Integer.numberOfTrailingZeros(data[len - 1] & 0xFF);
		}
		byte[] out = new byte[data.length + 1];
		out[0] = (byte) unused;
		System.arraycopy(data, 0, out, 1, data.length);
		return out;
	}

	@Override
	protected void decodeContent(Tlv t) throws DecodeException {
		byte[] c = t.content();
		if (c.length == 0 || c[0] > 7)
			throw new DecodeException("bad BIT STRING");
		unusedBits = c[0];
		bytes = Arrays.copyOfRange(c, 1, c.length);
		namedBits = false;
	}

	@Override
	protected void resetValue() {
		bytes = null;
		unusedBits = 0;
	}
}

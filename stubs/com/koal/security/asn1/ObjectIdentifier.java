/*
 * Stand-in for the maker's ASN.1 library: OBJECT IDENTIFIER. The String constructor only sets the
 * label; setValue gives the arcs. equals compares arcs only and toString gives dotted decimal.
 */
package com.koal.security.asn1;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class ObjectIdentifier extends AsnObject {
	private String dotted;

	public ObjectIdentifier() {
	}

	public ObjectIdentifier(String identifier) {
		super(identifier);
	}

	public void setValue(String dotted) {
		if (dotted != null && !dotted.matches("[0-2](\\.\\d+)+"))
			throw new IllegalArgumentException("not a dotted OID: " + dotted);
		this.dotted = dotted;
	}

	public void setValue(ObjectIdentifier parent, String arc) {
		setValue(parent.dotted + "." + arc);
	}

	@Override
	public void setValue(Object value) {
		if (value instanceof ObjectIdentifier)
			setValue(((ObjectIdentifier) value).dotted);
		else
			setValue((String) value);
	}

	@Override
	public Object getValue() {
		return dotted;
	}

	@Override
	public boolean isDefaultValue() {
		return dotted == null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ObjectIdentifier && dotted != null && dotted.equals(((ObjectIdentifier) o).dotted);
	}

	@Override
	public int hashCode() {
		return dotted == null ? 0 : dotted.hashCode();
	}

	@Override
	public String toString() {
		return dotted;
	}

	@Override
	protected int universalTag() {
		return 6;
	}

	@Override
	protected byte[] encodeContent() throws EncodeException {
		if (dotted == null)
			throw new EncodeException("value of " + describe() + " is not set");
		String[] parts = dotted.split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeArc(out, new BigInteger(parts[1]).add(BigInteger.valueOf(40L * Integer.parseInt(parts[0]))));
		for (int i = 2; i < parts.length; i++)
			writeArc(out, new BigInteger(parts[i]));
		return out.toByteArray();
	}

	private static void writeArc(ByteArrayOutputStream out, BigInteger arc) {
		int groups = Math.max(1, (arc.bitLength() + 6) / 7);
		for (int g = groups - 1; g >= 0; g--) {
			int b = arc.shiftRight(7 * g).intValue() & 0x7F;
			out.write(g > 0 ? b | 0x80 : b);
		}
	}

	@Override
	protected void decodeContent(Tlv t) throws DecodeException {
		List<BigInteger> arcs = new ArrayList<BigInteger>();
		BigInteger cur = BigInteger.ZERO;
		boolean open = false;
		for (int i = t.contentStart; i < t.end; i++) {
			int b = t.buf[i] & 0xFF;
			cur = cur.shiftLeft(7).or(BigInteger.valueOf(b & 0x7F));
			open = (b & 0x80) != 0;
			if (!open) {
				arcs.add(cur);
				cur = BigInteger.ZERO;
			}
		}
		if (open || arcs.isEmpty())
			throw new DecodeException("bad OBJECT IDENTIFIER");
		BigInteger first = arcs.get(0);
		int top = first.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : first.intValue() / 40;
		StringBuilder sb = new StringBuilder().append(top).append('.')
				.append(first.subtract(BigInteger.valueOf(40L * top)));
		for (int i = 1; i < arcs.size(); i++)
			sb.append('.').append(arcs.get(i));
		dotted = sb.toString();
	}

	@Override
	protected void resetValue() {
		dotted = null;
	}
}

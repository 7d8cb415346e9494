/*
 * Stand-in for the maker's ASN.1 library: the time types. setValue takes a Date (or Timestamp) and
 * writes it in UTC to the second; getValue gives the Date. The decoded text is kept as it came.
 */
package com.koal.security.asn1;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class AsnTime extends AsnObject {
	private static final Charset ASCII = Charset.forName("US-ASCII");
	private String text;

	protected AsnTime() {
	}

	protected AsnTime(String identifier) {
		super(identifier);
	}

	/** The SimpleDateFormat pattern of the type, always ending in 'Z'. */
	protected abstract String pattern();

	private SimpleDateFormat format(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		f.setLenient(false);
		return f;
	}

	@Override
	public void setValue(Object value) {
		text = value == null ? null : format(pattern()).format((Date) value);
	}

	@Override
	public Object getValue() {
		if (text == null)
			return null;
		String t = text.replaceFirst("\\.\\d+Z$", "Z");
		String p = pattern();
		if (t.length() == p.length() - 4)	// no seconds
			p = p.replace("ss'Z'", "'Z'");
		try {
			return format(p).parse(t);
		} catch (ParseException e) {
			throw new IllegalStateException("bad time '" + text + "'", e);
		}
	}

	@Override
	public boolean isDefaultValue() {
		return text == null;
	}

	@Override
	public String toString() {
		return text;
	}

	@Override
	protected byte[] encodeContent() throws EncodeException {
		if (text == null)
			throw new EncodeException("value of " + describe() + " is not set");
		return text.getBytes(ASCII);
	}

	@Override
	protected void decodeContent(Tlv t) throws DecodeException {
		text = new String(t.buf, t.contentStart, t.end - t.contentStart, ASCII);
		if (!text.endsWith("Z"))
			throw new DecodeException("time must be in UTC: " + text);
	}

	@Override
	protected void resetValue() {
		text = null;
	}
}

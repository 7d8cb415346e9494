/* Stand-in for the maker's ASN.1 library: one parsed tag-length-value, and the DER writer. */
package com.koal.security.asn1;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Tlv {
	final byte[] buf;
	final int start;
	int tagClass;
	boolean constructed;
	int number;
	int contentStart;
	int end;

	private Tlv(byte[] buf, int start) {
		this.buf = buf;
		this.start = start;
	}

	/** Parses one TLV that must fill data exactly. */
	static Tlv parseWhole(byte[] data) throws DecodeException {
		if (data == null || data.length == 0)
			throw new DecodeException("no data to decode");
		Tlv t = parse(data, 0, data.length);
		if (t.end != data.length)
			throw new DecodeException("trailing bytes after the ASN.1 value");
		return t;
	}

	static Tlv parse(byte[] buf, int off, int limit) throws DecodeException {
		Tlv t = new Tlv(buf, off);
		int p = off;
		if (p >= limit)
			throw new DecodeException("truncated tag");
		int b = buf[p++] & 0xFF;
		t.tagClass = b & 0xC0;
		t.constructed = (b & 0x20) != 0;
		int n = b & 0x1F;
		if (n == 0x1F) {
			n = 0;
			do {
				if (p >= limit || n > (Integer.MAX_VALUE >> 7))
					throw new DecodeException("bad tag number");
				b = buf[p++] & 0xFF;
				n = (n << 7) | (b & 0x7F);
			} while ((b & 0x80) != 0);
		}
		t.number = n;
		if (p >= limit)
			throw new DecodeException("truncated length");
		int len = buf[p++] & 0xFF;
		if (len > 0x80) {
			int cnt = len & 0x7F;
			if (cnt > 4)
				throw new DecodeException("length too long");
			len = 0;
			for (int i = 0; i < cnt; i++) {
				if (p >= limit)
					throw new DecodeException("truncated length");
				len = (len << 8) | (buf[p++] & 0xFF);
			}
			if (len < 0)
				throw new DecodeException("bad length");
		} else if (len == 0x80) {
			throw new DecodeException("indefinite length is not DER");
		}
		t.contentStart = p;
		if (len > limit - p)
			throw new DecodeException("length exceeds the data");
		t.end = p + len;
		return t;
	}

	byte[] content() {
		return Arrays.copyOfRange(buf, contentStart, end);
	}

	byte[] bytes() {
		return Arrays.copyOfRange(buf, start, end);
	}

	List<Tlv> children() throws DecodeException {
		List<Tlv> list = new ArrayList<Tlv>();
		int p = contentStart;
		while (p < end) {
			Tlv c = parse(buf, p, end);
			list.add(c);
			p = c.end;
		}
		return list;
	}

	/** Writes identifier octets (class and constructed bits in classBits), length and content. */
	static byte[] write(int classBits, int number, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(content.length + 8);
		if (number < 31) {
			out.write(classBits | number);
		} else {
			out.write(classBits | 0x1F);
			int shift = 28;
			while (shift > 0 && (number >>> shift) == 0)
				shift -= 7;
			for (; shift > 0; shift -= 7)
				out.write(0x80 | ((number >>> shift) & 0x7F));
			out.write(number & 0x7F);
		}
		int len = content.length;
		if (len < 0x80) {
			out.write(len);
		} else {
			int cnt = len > 0xFFFFFF ? 4 : len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
			out.write(0x80 | cnt);
			for (int i = cnt - 1; i >= 0; i--)
				out.write(len >>> (8 * i));
		}
		out.write(content, 0, content.length);
		return out.toByteArray();
	}
}

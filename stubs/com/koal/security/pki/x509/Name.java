/*
 * Stand-in for the maker's PKI library: Name as an RDNSequence (RFC 5280 4.1.2.4). The DN text is
 * "C=CN,O=x,CN=y" in encoding order: parts split on ',' and the first '=', spaces trimmed.
 */
package com.koal.security.pki.x509;

import com.koal.security.asn1.Any;
import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.AsnString;
import com.koal.security.asn1.IA5String;
import com.koal.security.asn1.ObjectIdentifier;
import com.koal.security.asn1.PrintableString;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.SequenceOf;
import com.koal.security.asn1.SetOf;
import com.koal.security.asn1.UTF8String;

public class Name extends SequenceOf {
	private static final String EMAIL = "1.2.840.113549.1.9.1";
	/** Keyword and attribute type; the first keyword of a type is the one printed. */
	private static final String[][] KEYWORDS = { { "C", "2.5.4.6" }, { "O", "2.5.4.10" }, { "OU", "2.5.4.11" },
			{ "CN", "2.5.4.3" }, { "ST", "2.5.4.8" }, { "L", "2.5.4.7" }, { "T", "2.5.4.12" }, { "G", "2.5.4.42" },
			{ "PHONE", "2.5.4.20" }, { "E", EMAIL }, { "EMAILADDRESS", EMAIL },
			{ "DEPARTMENTNUMBER", "2.16.840.1.113730.3.1.2" }, { "EMPLOYEETYPE", "2.16.840.1.113730.3.1.4" } };

	public Name() {
	}

	/** Sets the label only; the text is not parsed. */
	public Name(String identifier) {
		super(identifier);
	}

	/** Appends one RDN per "keyword=value" part of dn. */
	public void addRDNs(String dn) {
		for (String part : dn.split(",")) {
			if (part.trim().length() == 0)
				continue;
			int eq = part.indexOf('=');
			if (eq < 0)
				throw new IllegalArgumentException("no '=' in DN part '" + part.trim() + "'");
			addRDN(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
		}
	}

	/** C is a PrintableString, E an IA5String, every other value a UTF8String. */
	public void addRDN(String keyword, String value) {
		String oid = oidOf(keyword);
		if (oid == null)
			throw new IllegalArgumentException("unknown DN keyword '" + keyword + "'");
		AsnString str = oid.equals("2.5.4.6") ? new PrintableString() : oid.equals(EMAIL) ? new IA5String()
				: new UTF8String();
		str.setValue(value);
		AttributeTypeAndValue atv = new AttributeTypeAndValue();
		atv.type.setValue(oid);
		atv.value.setActual(str);
		RDN rdn = new RDN();
		rdn.addComponent(atv);
		addComponent(rdn);
	}

	/** The first value of the keyword's type, or null when absent or the keyword is unknown. */
	public String getRDNValue(String keyword) {
		String oid = oidOf(keyword);
		for (int i = 0; oid != null && i < getComponentCount(); i++) {
			SetOf rdn = (SetOf) getComponent(i);
			for (int j = 0; j < rdn.getComponentCount(); j++) {
				AttributeTypeAndValue atv = (AttributeTypeAndValue) rdn.getComponent(j);
				if (oid.equals(atv.type.toString()))
					return text(atv.value);
			}
		}
		return null;
	}

	/** A mandatory Name is encoded even when empty (an empty subject is 30 00). */
	@Override
	public boolean isDefaultValue() {
		return isOptional() && super.isDefaultValue();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getComponentCount(); i++) {
			SetOf rdn = (SetOf) getComponent(i);
			for (int j = 0; j < rdn.getComponentCount(); j++) {
				AttributeTypeAndValue atv = (AttributeTypeAndValue) rdn.getComponent(j);
				if (sb.length() > 0)
					sb.append(',');
				sb.append(keywordOf(atv.type.toString())).append('=').append(text(atv.value));
			}
		}
		return sb.toString();
	}

	@Override
	protected AsnObject createComponent() {
		return new RDN();
	}

	private static String oidOf(String keyword) {
		for (String[] k : KEYWORDS)
			if (k[0].equalsIgnoreCase(keyword))
				return k[1];
		return keyword.matches("[0-2](\\.\\d+)+") ? keyword : null;
	}

	private static String keywordOf(String oid) {
		for (String[] k : KEYWORDS)
			if (k[1].equals(oid))
				return k[0];
		return oid;
	}

	/** A string value as its text; any other value as '#' and the hex of its DER. */
	private static String text(Any value) {
		if (value.getActual() instanceof AsnString)
			return value.toString();
		try {
			StringBuilder sb = new StringBuilder("#");
			for (byte b : value.encode())
				sb.append(String.format("%02x", b & 0xFF));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** RelativeDistinguishedName ::= SET OF AttributeTypeAndValue */
	static final class RDN extends SetOf {
		@Override
		protected AsnObject createComponent() {
			return new AttributeTypeAndValue();
		}
	}

	static final class AttributeTypeAndValue extends Sequence {
		final ObjectIdentifier type = new ObjectIdentifier("type");
		final Any value = new Any("value");

		AttributeTypeAndValue() {
			addComponent(type);
			addComponent(value);
		}
	}
}

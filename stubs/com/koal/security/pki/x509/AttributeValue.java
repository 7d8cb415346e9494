/*
 * Stand-in for the maker's PKI library: an attribute value as a CHOICE of directory strings; any
 * other value is taken by a last, catch-all ANY alternative and kept as decoded.
 */
package com.koal.security.pki.x509;

import com.koal.security.asn1.Any;
import com.koal.security.asn1.Choice;
import com.koal.security.asn1.PrintableString;
import com.koal.security.asn1.UTF8String;

public class AttributeValue extends Choice {
	private final PrintableString printableString = new PrintableString("printableString");

	public AttributeValue() {
		addComponent(printableString);
		addComponent(new UTF8String("utf8String"));
		addComponent(new Any("other"));
	}

	public AttributeValue(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public PrintableString getPrintableString() {
		return printableString;
	}
}

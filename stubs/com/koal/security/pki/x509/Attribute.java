/* Stand-in for the maker's PKI library: Attribute ::= SEQUENCE { type, values SET OF AttributeValue }. */
package com.koal.security.pki.x509;

import com.koal.security.asn1.ObjectIdentifier;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.SetOf;

public class Attribute extends Sequence {
	private final ObjectIdentifier type = new ObjectIdentifier("type");
	private final SetOf values = new SetOf("values");

	public Attribute() {
		values.setComponentClass(AttributeValue.class);
		addComponent(type);
		addComponent(values);
	}

	public Attribute(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public ObjectIdentifier getType() {
		return type;
	}

	public SetOf getValues() {
		return values;
	}
}

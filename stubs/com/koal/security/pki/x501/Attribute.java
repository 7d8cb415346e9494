/*
 * Stand-in for the maker's PKI library: X.501 Attribute ::= SEQUENCE { type, values SET OF ANY };
 * the values are decoded by the class the TypeMapper gives for the type.
 */
package com.koal.security.pki.x501;

import com.koal.security.asn1.Any;
import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.ObjectIdentifier;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.SetOf;
import com.koal.security.asn1.TypeMapper;

public class Attribute extends Sequence {
	private final ObjectIdentifier type = new ObjectIdentifier("type");
	private TypeMapper typeMapper;
	private final SetOf values = new SetOf("values") {
		@Override
		protected AsnObject createComponent() {
			Any value = new Any("value");
			value.setDefinedBy(type, typeMapper);
			return value;
		}
	};

	public Attribute() {
		addComponent(type);
		addComponent(values);
	}

	public void setTypeMapper(TypeMapper typeMapper) {
		this.typeMapper = typeMapper;
	}

	public ObjectIdentifier getType() {
		return type;
	}
}

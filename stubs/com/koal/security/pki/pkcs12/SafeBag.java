/*
 * Stand-in for the maker's PKI library: PKCS#12 SafeBag (RFC 7292 §4.2) with bagValue
 * [0] EXPLICIT and the bagAttributes SET OF left out while empty.
 */
package com.koal.security.pki.pkcs12;

import com.koal.security.asn1.Any;
import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.ObjectIdentifier;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.SetOf;

public class SafeBag extends Sequence {
	private final ObjectIdentifier bagId = new ObjectIdentifier("bagId");
	private final Any bagValue = new Any("bagValue");
	private final SetOf bagAttributes = new SetOf("bagAttributes");

	public SafeBag() {
		bagValue.setTag(128, 0, EXPLICIT, false);
		bagAttributes.setOptional(true);
		addComponent(bagId);
		addComponent(bagValue);
		addComponent(bagAttributes);
	}

	public SafeBag(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public ObjectIdentifier getBagId() {
		return bagId;
	}

	public Any getBagValue() {
		return bagValue;
	}

	/** Adds one PKCS12Attribute {attrId, attrValues SET OF} holding the single value. */
	public void addAttribute(ObjectIdentifier attrId, AsnObject value) {
		ObjectIdentifier id = new ObjectIdentifier("attrId");
		id.copy(attrId);
		SetOf values = new SetOf("attrValues");
		values.addComponent(value);
		Sequence attribute = new Sequence("PKCS12Attribute");
		attribute.addComponent(id);
		attribute.addComponent(values);
		bagAttributes.addComponent(attribute);
	}
}

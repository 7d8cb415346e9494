/*
 * Stand-in for the maker's PKI library: CRMF AttributeTypeAndValue (RFC 4211 §6). The value decodes
 * to CertId, the maker's EntityType or SubjectPublicKeyInfo by its type.
 */
package com.koal.security.pki.crmf;

import com.koal.security.asn1.Any;
import com.koal.security.asn1.ObjectIdentifier;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.TypeMapper;
import com.koal.security.pki.custom.EntityType;
import com.koal.security.pki.x509.SubjectPublicKeyInfo;

public class AttributeTypeAndValue extends Sequence {
	private static final TypeMapper TYPES = new TypeMapper()
			.addMapping(Identifiers.id_regCtrl_oldCertID, CertId.class)
			.addMapping(com.koal.security.pki.custom.Identifiers.id_regCtrl_entityType, EntityType.class)
			.addMapping(Identifiers.id_regCtrl_protocolEncrKey, SubjectPublicKeyInfo.class);

	private final ObjectIdentifier type = new ObjectIdentifier("type");
	private final Any value = new Any("value");

	public AttributeTypeAndValue() {
		value.setDefinedBy(type, TYPES);
		addComponent(type);
		addComponent(value);
	}

	public AttributeTypeAndValue(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public ObjectIdentifier getAttributeType() {
		return type;
	}

	public Any getAttributeValue() {
		return value;
	}
}

/* Stand-in for the maker's PKI library: EntityType { entityID INTEGER, entityDesc UTF8String OPTIONAL }. */
package com.koal.security.pki.custom;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.UTF8String;

public class EntityType extends Sequence {
	private final AsnInteger entityID = new AsnInteger("entityID");
	private final UTF8String entityDesc = new UTF8String("entityDesc");

	public EntityType() {
		entityDesc.setOptional(true);
		addComponent(entityID);
		addComponent(entityDesc);
	}

	public EntityType(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public AsnInteger getEntityID() {
		return entityID;
	}

	public UTF8String getEntityDesc() {
		return entityDesc;
	}
}

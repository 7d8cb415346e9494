/*
 * Stand-in for the maker's PKI library: CMP InfoTypeAndValue (RFC 4210 §5.3.19). The value
 * decodes to the maker's EscrowRequest, RecoverRequest or UserInfo by its type.
 */
package com.koal.security.pki.cmp;

import com.koal.security.asn1.Any;
import com.koal.security.asn1.ObjectIdentifier;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.TypeMapper;
import com.koal.security.pki.custom.EscrowRequest;
import com.koal.security.pki.custom.Identifiers;
import com.koal.security.pki.custom.RecoverRequest;
import com.koal.security.pki.custom.UserInfo;

public class InfoTypeAndValue extends Sequence {
	private static final TypeMapper TYPES = new TypeMapper()
			.addMapping(Identifiers.id_koal_pki_escrowReq, EscrowRequest.class)
			.addMapping(Identifiers.id_koal_pki_certRevReq, RecoverRequest.class)
			.addMapping(Identifiers.id_koal_pki_userInfo, UserInfo.class);

	private final ObjectIdentifier infoType = new ObjectIdentifier("infoType");
	private final Any infoValue = new Any("infoValue");

	public InfoTypeAndValue() {
		infoValue.setOptional(true);
		infoValue.setDefinedBy(infoType, TYPES);
		addComponent(infoType);
		addComponent(infoValue);
	}

	public InfoTypeAndValue(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public ObjectIdentifier getInfoType() {
		return infoType;
	}

	public Any getInfoValue() {
		return infoValue;
	}
}

/* Stand-in for the maker's PKI library: PKCS#7 RecipientInfos ::= SET OF RecipientInfo (RFC 2315). */
package com.koal.security.pki.pkcs7;

import com.koal.security.asn1.SetOf;

public class RecipientInfos extends SetOf {
	public RecipientInfos() {
		setComponentClass(RecipientInfo.class);
	}

	public RecipientInfos(String identifier) {
		this();
		setIdentifier(identifier);
	}

	/** The SET OF itself. */
	public RecipientInfos getSetofRecipientInfos() {
		return this;
	}
}

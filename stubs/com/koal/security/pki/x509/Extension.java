/* Stand-in for the maker's PKI library: Extension (RFC 5280); critical DEFAULT FALSE stays as decoded. */
package com.koal.security.pki.x509;

import com.koal.security.asn1.AsnBoolean;
import com.koal.security.asn1.ObjectIdentifier;
import com.koal.security.asn1.OctetString;
import com.koal.security.asn1.Sequence;

public class Extension extends Sequence {
	private final ObjectIdentifier extnID = new ObjectIdentifier("extnID");
	private final AsnBoolean critical = new AsnBoolean("critical");
	private final OctetString extnValue = new OctetString("extnValue");

	public Extension() {
		critical.setOptional(true);
		addComponent(extnID);
		addComponent(critical);
		addComponent(extnValue);
	}

	public Extension(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public ObjectIdentifier getExtnID() {
		return extnID;
	}

	public AsnBoolean getCritical() {
		return critical;
	}

	public OctetString getExtnValue() {
		return extnValue;
	}
}

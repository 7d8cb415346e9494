/*
 * Stand-in for the maker's PKI library: the attribute certificate template, the RFC 5755
 * AttributeCertificateInfo fields made OPTIONAL and tagged by their position there (IMPLICIT):
 * holder [1], issuer [2] (a CHOICE, so explicit), attrCertValidityPeriod [5], attributes [6],
 * extensions [8].
 */
package com.koal.security.pki.acrmf;

import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.Sequence;
import com.koal.security.pki.x509.AttCertIssuer;
import com.koal.security.pki.x509.AttCertValidityPeriod;
import com.koal.security.pki.x509.Extensions;
import com.koal.security.pki.x509.Holder;

public class AttrCertTemplate extends Sequence {
	private final Holder holder = new Holder("holder");
	private final AttCertIssuer issuer = new AttCertIssuer("issuer");
	private final AttCertValidityPeriod attrCertValidityPeriod = new AttCertValidityPeriod("attrCertValidityPeriod");
	private final Attributes attributes = new Attributes();
	private final Extensions extensions = new Extensions();

	public AttrCertTemplate() {
		field(holder, 1);
		field(issuer, 2);
		field(attrCertValidityPeriod, 5);
		field(attributes, 6);
		field(extensions, 8);
	}

	private void field(AsnObject field, int tag) {
		field.setTag(128, tag, IMPLICIT, true);
		addComponent(field);
	}

	public Holder getHolder() {
		return holder;
	}

	public AttCertIssuer getIssuer() {
		return issuer;
	}

	public AttCertValidityPeriod getAttrCertValidityPeriod() {
		return attrCertValidityPeriod;
	}

	public Attributes getAttribute() {
		return attributes;
	}

	public Extensions getExtensions() {
		return extensions;
	}
}

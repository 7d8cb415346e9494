/*
 * Stand-in for the maker's PKI library: the attributes of an attribute certificate request,
 * SEQUENCE OF Attribute, with the RFC 5755 role (2.5.4.72, RoleSyntax with a URI roleName) and
 * accessIdentity (1.3.6.1.5.5.7.10.2, here holding a directory name) attributes.
 */
package com.koal.security.pki.acrmf;

import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.Choice;
import com.koal.security.asn1.IA5String;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.SequenceOf;
import com.koal.security.pki.x509.Attribute;
import com.koal.security.pki.x509.Name;

public class Attributes extends SequenceOf {
	private static final String ROLE = "2.5.4.72";
	private static final String ACCESS_IDENTITY = "1.3.6.1.5.5.7.10.2";

	public Attributes() {
		setComponentClass(Attribute.class);
	}

	/** Adds a role value RoleSyntax { roleName [1] uniformResourceIdentifier role }. */
	public void addRole(String role) {
		IA5String uri = new IA5String("uniformResourceIdentifier");
		uri.setTag(128, 6, IMPLICIT, false);
		uri.setValue(role);
		Choice roleName = new Choice("roleName");
		roleName.addComponent(uri);
		roleName.setActual(uri);
		roleName.setTag(128, 1, EXPLICIT, false);
		Sequence roleSyntax = new Sequence("roleSyntax");
		roleSyntax.addComponent(roleName);
		attribute(ROLE).getValues().addComponent(roleSyntax);
	}

	/** Adds an accessIdentity value: the RDNs of dn ("T=x, PHONE=y", parsed by Name.addRDNs). */
	public void addAccessIdentityRDNS(String dn) {
		Name name = new Name("accessIdentity");
		name.addRDNs(dn);
		attribute(ACCESS_IDENTITY).getValues().addComponent(name);
	}

	/** The attribute of the given type, added when not there yet. */
	private Attribute attribute(String type) {
		for (int i = 0; i < getComponentCount(); i++) {
			AsnObject a = getComponent(i);
			if (a instanceof Attribute && type.equals(((Attribute) a).getType().toString()))
				return (Attribute) a;
		}
		Attribute a = new Attribute(type);
		a.getType().setValue(type);
		addComponent(a);
		return a;
	}
}

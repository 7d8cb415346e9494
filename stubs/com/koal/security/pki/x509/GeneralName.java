/* Stand-in for the maker's PKI library: GeneralName (RFC 5280), only the directoryName [4] alternative. */
package com.koal.security.pki.x509;

import com.koal.security.asn1.Choice;

public class GeneralName extends Choice {
	private final Name directoryName = new Name("directoryName");

	public GeneralName() {
		directoryName.setTag(128, 4, EXPLICIT, false);	// Name is a CHOICE, so [4] is explicit
		addComponent(directoryName);
	}

	public GeneralName(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public Name getDirectoryName() {
		return directoryName;
	}
}

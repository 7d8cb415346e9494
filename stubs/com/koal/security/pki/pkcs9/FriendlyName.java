/* Stand-in for the maker's PKI library: PKCS#9 friendlyName, a BMPString (RFC 2985). */
package com.koal.security.pki.pkcs9;

import com.koal.security.asn1.BMPString;

public class FriendlyName extends BMPString {
	public FriendlyName() {
	}

	public FriendlyName(String identifier) {
		super(identifier);
	}
}

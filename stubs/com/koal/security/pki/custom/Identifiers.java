/* Stand-in for the maker's PKI library: the maker's private OIDs under 2.16.156.1.11000. */
package com.koal.security.pki.custom;

import com.koal.security.asn1.ObjectIdentifier;

public class Identifiers {
	public static final ObjectIdentifier id_koal_pki_escrowReq = new ObjectIdentifier("id-koal-pki-escrowReq");

	public static final ObjectIdentifier id_koal_pki_certRevReq = new ObjectIdentifier("id-koal-pki-certRevReq");

	public static final ObjectIdentifier id_regCtrl_entityType = new ObjectIdentifier("id-regCtrl-entityType");

	public static final ObjectIdentifier id_koal_pki_userInfo = new ObjectIdentifier("id-koal-pki-userInfo");

	public static final ObjectIdentifier id_koal_pki_SSF33 = new ObjectIdentifier("id-koal-pki-SSF33");

	static {
		id_koal_pki_escrowReq.setValue("2.16.156.1.11000.2.1");
		id_koal_pki_certRevReq.setValue("2.16.156.1.11000.2.2");
		id_regCtrl_entityType.setValue("2.16.156.1.11000.2.10");
		id_koal_pki_userInfo.setValue("2.16.156.1.11000.2.20");
		id_koal_pki_SSF33.setValue("2.16.156.1.11000.3.1");
	}
}

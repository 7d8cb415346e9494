/* Stand-in for the maker's PKI library: the CRMF registration control OIDs (RFC 4211 §6). */
package com.koal.security.pki.crmf;

import com.koal.security.asn1.ObjectIdentifier;

public class Identifiers {
	public static final ObjectIdentifier id_regCtrl_oldCertID = new ObjectIdentifier("id-regCtrl-oldCertID");

	public static final ObjectIdentifier id_regCtrl_protocolEncrKey = new ObjectIdentifier("id-regCtrl-protocolEncrKey");

	static {
		id_regCtrl_oldCertID.setValue("1.3.6.1.5.5.7.5.1.5");
		id_regCtrl_protocolEncrKey.setValue("1.3.6.1.5.5.7.5.1.6");
	}
}

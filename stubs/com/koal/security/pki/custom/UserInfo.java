/*
 * Stand-in for the maker's PKI library: UserInfo { userID INTEGER, userDN PrintableString OPTIONAL,
 * issuerDN PrintableString OPTIONAL, pin OCTET STRING OPTIONAL, extInfo OCTET STRING OPTIONAL }.
 */
package com.koal.security.pki.custom;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.OctetString;
import com.koal.security.asn1.PrintableString;
import com.koal.security.asn1.Sequence;

public class UserInfo extends Sequence {
	private final AsnInteger userID = new AsnInteger("userID");
	private final PrintableString userDN = new PrintableString("userDN");
	private final PrintableString issuerDN = new PrintableString("issuerDN");
	private final OctetString pin = new OctetString("pin");
	private final OctetString extInfo = new OctetString("extInfo");

	public UserInfo() {
		userDN.setOptional(true);
		issuerDN.setOptional(true);
		pin.setOptional(true);
		extInfo.setOptional(true);
		addComponent(userID);
		addComponent(userDN);
		addComponent(issuerDN);
		addComponent(pin);
		addComponent(extInfo);
	}

	public AsnInteger getUserID() {
		return userID;
	}

	public PrintableString getUserDN() {
		return userDN;
	}

	public PrintableString getIssuerDN() {
		return issuerDN;
	}

	public OctetString getPin() {
		return pin;
	}

	public OctetString getExtInfo() {
		return extInfo;
	}
}

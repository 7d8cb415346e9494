/* Stand-in for the maker's PKI library: Time ::= CHOICE { utcTime, generalTime } (RFC 5280). */
package com.koal.security.pki.x509;

import com.koal.security.asn1.Choice;
import com.koal.security.asn1.GeneralizedTime;
import com.koal.security.asn1.UTCTime;

public class Time extends Choice {
	private final UTCTime utcTime = new UTCTime("utcTime");
	private final GeneralizedTime generalTime = new GeneralizedTime("generalTime");

	public Time() {
		addComponent(utcTime);
		addComponent(generalTime);
	}

	public Time(String identifier) {
		this();
		setIdentifier(identifier);
	}

	public UTCTime getUtcTime() {
		return utcTime;
	}

	public GeneralizedTime getGeneralTime() {
		return generalTime;
	}
}

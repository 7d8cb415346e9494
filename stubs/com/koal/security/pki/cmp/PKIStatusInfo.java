/* Stand-in for the maker's PKI library: CMP PKIStatusInfo (RFC 4210 §5.2.3). */
package com.koal.security.pki.cmp;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.BitString;
import com.koal.security.asn1.Sequence;

public class PKIStatusInfo extends Sequence {
	private final AsnInteger status = new AsnInteger("status");
	private final PKIFreeText statusString = new PKIFreeText();

	public PKIStatusInfo() {
		BitString failInfo = new BitString("failInfo");
		statusString.setOptional(true);
		failInfo.setOptional(true);
		addComponent(status);
		addComponent(statusString);
		addComponent(failInfo);
	}

	public AsnInteger getStatus() {
		return status;
	}

	/** Empty when the field is absent. */
	public PKIFreeText getStatusString() {
		return statusString;
	}
}

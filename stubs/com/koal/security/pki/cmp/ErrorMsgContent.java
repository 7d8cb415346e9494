/* Stand-in for the maker's PKI library: CMP ErrorMsgContent (RFC 4210 §5.3.21). */
package com.koal.security.pki.cmp;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.Sequence;

public class ErrorMsgContent extends Sequence {
	private final PKIStatusInfo pKIStatusInfo = new PKIStatusInfo();

	public ErrorMsgContent() {
		AsnInteger errorCode = new AsnInteger("errorCode");
		PKIFreeText errorDetails = new PKIFreeText();
		errorCode.setOptional(true);
		errorDetails.setOptional(true);
		addComponent(pKIStatusInfo);
		addComponent(errorCode);
		addComponent(errorDetails);
	}

	public PKIStatusInfo getPKIStatusInfo() {
		return pKIStatusInfo;
	}
}

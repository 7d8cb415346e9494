/* Stand-in for the maker's PKI library: CMP PKIHeader (RFC 4210 §5.1.1, EXPLICIT TAGS). */
package com.koal.security.pki.cmp;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.Any;
import com.koal.security.asn1.OctetString;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.SequenceOf;
import com.koal.security.pki.x509.GeneralName;

public class PKIHeader extends Sequence {
	private final AsnInteger pvno = new AsnInteger("pvno");
	private final GeneralName sender = new GeneralName("sender");
	private final GeneralName recipient = new GeneralName("recipient");
	private final OctetString senderNonce = new OctetString("senderNonce");
	private final SequenceOf generalInfo = new SequenceOf(InfoTypeAndValue.class);

	/**
	 * The optional fields [0] messageTime .. [8] generalInfo; the unused ones (messageTime,
	 * protectionAlg, senderKID, recipKID, transactionID, recipNonce, freeText) are kept as ANY.
	 */
	public PKIHeader() {
		addComponent(pvno);
		addComponent(sender);
		addComponent(recipient);
		for (int tag = 0; tag <= 8; tag++) {
			AsnObject field = tag == 5 ? senderNonce : tag == 8 ? generalInfo : new Any();
			field.setTag(128, tag, EXPLICIT, true);
			addComponent(field);
		}
	}

	public AsnInteger getPvno() {
		return pvno;
	}

	public GeneralName getSender() {
		return sender;
	}

	public GeneralName getRecipient() {
		return recipient;
	}

	public OctetString getSenderNonce() {
		return senderNonce;
	}

	/** SEQUENCE OF InfoTypeAndValue. */
	public SequenceOf getGeneralInfo() {
		return generalInfo;
	}
}

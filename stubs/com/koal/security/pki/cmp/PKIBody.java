/*
 * Stand-in for the maker's PKI library: CMP PKIBody (RFC 4210 §5.1.2), a CHOICE of explicitly
 * tagged bodies, plus the maker's attribute certificate bodies acr [41] and acp [42].
 */
package com.koal.security.pki.cmp;

import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.Choice;
import com.koal.security.asn1.SequenceOf;
import com.koal.security.pki.acrmf.AttrCertReqMessages;
import com.koal.security.pki.crmf.CertReqMessages;
import com.koal.security.pki.custom.aa.AttrCertRepMessage;
import com.koal.security.pki.pkcs10.CertificationRequest;

public class PKIBody extends Choice {
	private final CertReqMessages ir = new CertReqMessages();
	private final CertRepMessage ip = new CertRepMessage();
	private final CertReqMessages cr = new CertReqMessages();
	private final CertRepMessage cp = new CertRepMessage();
	private final CertificationRequest p10cr = new CertificationRequest();
	private final CertReqMessages kur = new CertReqMessages();
	private final CertRepMessage kup = new CertRepMessage();
	private final CertReqMessages krr = new CertReqMessages();
	private final KeyRecRepContent krp = new KeyRecRepContent();
	private final RevReqContent rr = new RevReqContent();
	private final RevRepContent rp = new RevRepContent();
	private final CertReqMessages ccr = new CertReqMessages();
	private final CertRepMessage ccp = new CertRepMessage();
	private final SequenceOf genm = new SequenceOf(InfoTypeAndValue.class);
	private final SequenceOf genp = new SequenceOf(InfoTypeAndValue.class);
	private final ErrorMsgContent error = new ErrorMsgContent();
	private final AttrCertReqMessages acr = new AttrCertReqMessages();
	private final AttrCertRepMessage acp = new AttrCertRepMessage();

	/**
	 * This stub has only these eighteen alternatives, while RFC 4210 PKIBody also defines popdecc
	 * [5], popdecr [6], ckuann [15] through nested [20], and certConf [24] through pollRep [26],
	 * so those tags have no alternative here.
	 */
	public PKIBody() {
		alternative(ir, 0);
		alternative(ip, 1);
		alternative(cr, 2);
		alternative(cp, 3);
		alternative(p10cr, 4);
		alternative(kur, 7);
		alternative(kup, 8);
		alternative(krr, 9);
		alternative(krp, 10);
		alternative(rr, 11);
		alternative(rp, 12);
		alternative(ccr, 13);
		alternative(ccp, 14);
		alternative(genm, 21);
		alternative(genp, 22);
		alternative(error, 23);
		alternative(acr, 41);
		alternative(acp, 42);
	}

	private void alternative(AsnObject body, int tag) {
		body.setTag(128, tag, EXPLICIT, false);
		addComponent(body);
	}

	public CertReqMessages getIr() {
		return ir;
	}

	public CertRepMessage getIp() {
		return ip;
	}

	public CertReqMessages getCr() {
		return cr;
	}

	public CertRepMessage getCp() {
		return cp;
	}

	public CertificationRequest getP10cr() {
		return p10cr;
	}

	public CertReqMessages getKur() {
		return kur;
	}

	public CertRepMessage getKup() {
		return kup;
	}

	public CertReqMessages getKrr() {
		return krr;
	}

	public KeyRecRepContent getKrp() {
		return krp;
	}

	public RevReqContent getRr() {
		return rr;
	}

	public RevRepContent getRp() {
		return rp;
	}

	public CertReqMessages getCcr() {
		return ccr;
	}

	public CertRepMessage getCcp() {
		return ccp;
	}

	/** GenMsgContent: SEQUENCE OF InfoTypeAndValue. */
	public SequenceOf getGenm() {
		return genm;
	}

	/** GenRepContent: SEQUENCE OF InfoTypeAndValue. */
	public SequenceOf getGenp() {
		return genp;
	}

	public ErrorMsgContent getError() {
		return error;
	}

	public AttrCertReqMessages getAcr() {
		return acr;
	}

	public AttrCertRepMessage getAcp() {
		return acp;
	}
}

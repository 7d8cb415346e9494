/*
 * Builds a CMP revocation request (the rr body of the wrapped PKI message). createMessage must run
 * first so that the body exists. initFromCertificates then appends one RevDetails per non-null
 * certificate, built from its serial number and issuer DN, with the signing certificate before the
 * encryption certificate. Several entries can therefore travel in one message.
 */
package koal.ra.caclient.spec;

import com.koal.security.asn1.EncodeException;
import com.koal.security.pki.cmp.RevDetails;
import com.koal.security.pki.cmp.RevReqContent;
import com.koal.security.pki.x509.Certificate;

import java.math.BigInteger;

import koal.ra.caclient.KOALCAVersion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 双证的情况下，签名证书和加密证书必须一起吊销，
 * 因此一条RAMessage里面可以有多个吊销条目。
 */
public class RACertRevoke extends RAReqMessage {
	private static final Logger mLog = LoggerFactory
			.getLogger(RACertRevoke.class);

	/**
	 * 给子类用的构造函数
	 * 
	 * @param caVersion CA版本
	 */
	protected RACertRevoke(KOALCAVersion caVersion) {
		super(caVersion);
	}

	protected RACertRevoke(String identifier) {
		super(identifier);
	}

	/**
	 * 创建此类对象。
	 * @param caVersion CA版本
	 * @return 此类的对象，初始化失败时返回null
	 */
	public static RACertRevoke createMessage(String sender, String recipient,
			KOALCAVersion caVersion) throws RaSpecException {
		try {
			RACertRevoke msg = new RACertRevoke(caVersion);
			// Returns null when initMessage reports failure. Only EncodeException is converted, to
			// RaSpecException with errorInvalidAsnObject.
			if (msg.initMessage(1, sender, recipient, 11)) {
				return msg;
			}
			return null;
		} catch (EncodeException ex) {
			mLog.error(ex.getMessage(), ex);
			throw new RaSpecException(RaSpecException.errorInvalidAsnObject, "Encode object failed.");
		}
	}

	/**
	 * Re-read from the current PKI message on every call.
	 */
	public RevReqContent getCertRevokeContainer() {
		return getPKIMessage().getBody().getRr();
	}

	public boolean addCertRevokeMessage(RevDetails rev) throws RaSpecException {
		// Always returns true; the entry is appended even if an identical one is already present.
		getCertRevokeContainer().addComponent(rev);
		return true;
	}

	public void initFromCertificates(Certificate sigCert, Certificate encCert,
			int reason) throws RaSpecException {
		RevDetails rev = null;
		// A null certificate is skipped, so two nulls add nothing, and repeated calls append
		// further entries.
		if (sigCert != null) {
			rev = createCertRevoke(
					(BigInteger) sigCert.getSerialNumber().getValue(), sigCert
							.getIssuer().toString(), reason, m_caVersion);
			addCertRevokeMessage(rev);
		}
		if (encCert != null) {
			rev = createCertRevoke(
					(BigInteger) encCert.getSerialNumber().getValue(), encCert
							.getIssuer().toString(), reason, m_caVersion);
			addCertRevokeMessage(rev);
		}
	}
}

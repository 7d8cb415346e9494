/*
 * Holds the result of a CA certificate operation: the registration-authority type and info, the
 * old and new signing and encryption certificates, and a certificate chain. Each certificate is
 * kept as Base64 text of its encoding. The Certificate setters encode into that form, the Obj
 * getters decode it back into a fresh Certificate, and the String setters store text as given.
 * Nulls pass through: a null Certificate leaves the stored value unchanged, and a null string
 * makes the matching Obj getter return null.
 */
package koal.ra.caclient;

import com.koal.security.asn1.EncodeException;
import com.koal.security.pki.x509.Certificate;
import com.koal.security.util.Base64;

@SuppressWarnings(value = "all")
public class CertResponse {
	private LraType lraType;

	private String lraInfo;

	private String oldSigCert;

	private String newSigCert;

	private String oldEncCert;

	private String newEncCert;

	private String certChain;

	public LraType getLraType() {
		return lraType;
	}

	public void setLraType(LraType lraType) {
		this.lraType = lraType;
	}

	public String getLraInfo() {
		return lraInfo;
	}

	public void setLraInfo(String lraInfo) {
		this.lraInfo = lraInfo;
	}

	public String getOldSigCert() {
		return oldSigCert;
	}

	public Certificate getOldSigCertObj() throws Exception {
		Certificate oldSigCertObj = null;
		// With no stored text there is no certificate, so this returns null instead of decoding.
		if (null == oldSigCert) {
			return oldSigCertObj;
		}
		oldSigCertObj = new Certificate();
		// Errors from Base64 or certificate decoding propagate as the declared Exception.
		oldSigCertObj.decode(Base64.decode(oldSigCert.getBytes()));
		return oldSigCertObj;
	}

	/**
	 * A null argument is ignored and the earlier value is kept; only the String overload can clear
	 * the field by passing null.
	 */
	public void setOldSigCert(Certificate oldSigCert) throws EncodeException {
		if (null != oldSigCert) {
			// Stores the certificate's encoding as Base64 text, the same form getOldSigCertObj
			// decodes.
			this.oldSigCert = new String(Base64.encode(oldSigCert.encode()));
		}
	}

	public void setOldSigCert(String oldSigCert) {
		this.oldSigCert = oldSigCert;
	}

	public String getNewSigCert() {
		return newSigCert;
	}

	public Certificate getNewSigCertObj() throws Exception {
		Certificate newSigCertObj = null;
		if (null == newSigCert) {
			return newSigCertObj;
		}
		newSigCertObj = new Certificate();
		// Every call parses a new Certificate, so changes made to a returned object are not
		// written back to the stored text.
		newSigCertObj.decode(Base64.decode(newSigCert.getBytes()));
		return newSigCertObj;
	}

	public void setNewSigCert(Certificate newSigCert) throws EncodeException {
		if (null != newSigCert) {
			this.newSigCert = new String(Base64.encode(newSigCert.encode()));
		}
	}

	public void setNewSigCert(String newSigCert) {
		this.newSigCert = newSigCert;
	}

	public String getOldEncCert() {
		return oldEncCert;
	}

	public Certificate getOldEncCertObj() throws Exception {
		Certificate oldEncCertObj = null;
		if (null == oldEncCert) {
			return oldEncCertObj;
		}
		oldEncCertObj = new Certificate();
		oldEncCertObj.decode(Base64.decode(oldEncCert.getBytes()));
		return oldEncCertObj;
	}

	/**
	 * As with the signing certificates, a null argument keeps the earlier value.
	 */
	public void setOldEncCert(Certificate oldEncCert) throws EncodeException {
		if (null != oldEncCert) {
			this.oldEncCert = new String(Base64.encode(oldEncCert.encode()));
		}
	}

	public void setOldEncCert(String oldEncCert) {
		this.oldEncCert = oldEncCert;
	}

	public String getNewEncCert() {
		return newEncCert;
	}

	public Certificate getNewEncCertObj() throws Exception {
		Certificate newEncCertObj = null;
		if (null == newEncCert) {
			return newEncCertObj;
		}
		newEncCertObj = new Certificate();
		// Decodes the stored text on every call; nothing is cached between calls.
		newEncCertObj.decode(Base64.decode(newEncCert.getBytes()));
		return newEncCertObj;
	}

	public void setNewEncCert(Certificate newEncCert) throws EncodeException {
		if (null != newEncCert) {
			this.newEncCert = new String(Base64.encode(newEncCert.encode()));
		}
	}

	public void setNewEncCert(String newEncCert) {
		this.newEncCert = newEncCert;
	}

	public String getCertChain() {
		return certChain;
	}

	/**
	 * The chain is stored as given, and no getter parses it into Certificate objects.
	 */
	public void setCertChain(String certChain) {
		this.certChain = certChain;
	}
}

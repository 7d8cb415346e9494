package koal.ra.caclient;

import com.koal.security.pki.x509.Certificate;
import com.koal.security.pki.x509.Extension;
import com.koal.security.util.Base64;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 证书操作参数模板。证书以Base64字符串保存，*Obj方法每次重新解码。
 */
public class ReqTemplate {
	private ReqType reqType;
	private String lraRequest;
	private String subject;
	private Timestamp notBefore;
	private Timestamp notAfter;
	private String sigCert;
	private String encCert;
	private List<Extension> lstExtensions = new ArrayList<Extension>();
	private Map<String, Object> extParams = new HashMap<String, Object>();

	public ReqType getReqType() {
		return reqType;
	}

	public void setReqType(ReqType reqType) {
		this.reqType = reqType;
	}

	public String getLraRequest() {
		return lraRequest;
	}

	public void setLraRequest(String lraRequest) {
		this.lraRequest = lraRequest;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Timestamp getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Timestamp notBefore) {
		this.notBefore = notBefore;
	}

	public Timestamp getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Timestamp notAfter) {
		this.notAfter = notAfter;
	}

	public void addExtension(Extension ext) {
		lstExtensions.add(ext);
	}

	/**
	 * The extensions in the order added; an empty list gives an empty array, never null.
	 */
	public Extension[] getExtensions() {
		return lstExtensions.toArray(new Extension[0]);
	}

	/**
	 * Null when no signing certificate is set.
	 */
	public Certificate getSigCertObj() throws Exception {
		return toCertificate(sigCert);
	}

	public void setSigCert(String sigCert) {
		this.sigCert = sigCert;
	}

	/**
	 * Null when no encryption certificate is set (a single-certificate entity).
	 */
	public Certificate getEncCertObj() throws Exception {
		return toCertificate(encCert);
	}

	public void setEncCert(String encCert) {
		this.encCert = encCert;
	}

	/**
	 * Extra parameters carried between the request and the response handling, e.g.
	 * "ACTUAL_PRO_PUB_KEY" for the EID customisation.
	 */
	public Map<String, Object> getExtParams() {
		return extParams;
	}

	private static Certificate toCertificate(String b64Cert) throws Exception {
		if (b64Cert == null) {
			return null;
		}
		Certificate cert = new Certificate();
		cert.decode(Base64.decode(b64Cert.getBytes()));
		return cert;
	}
}

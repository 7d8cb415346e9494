package koal.ra.caclient;

import com.koal.common.util.Base64;

import koal.ra.caclient.spec.RACertRecoverResp;
import koal.ra.caclient.spec.RACertRenewResp;
import koal.ra.caclient.spec.RACertRequestResp;
import koal.ra.caclient.spec.RACertRevokeResp;
import koal.ra.caclient.spec.RAMessage;
import koal.ra.caclient.spec.RARespMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CA响应的处理类。每个操作依次解码、检查错误消息、检查响应个数和状态，再填充CertResponse。
 */
public class KoalCaResponse {
	private static final Logger mLog = LoggerFactory.getLogger(KoalCaResponse.class);

	/**
	 * 解析CA响应信息并解包
	 */
	static void caResponseDecode(RAMessage pkiResp, String caResponse) throws Exception {
		try {
			pkiResp.decode(Base64.decode(caResponse.getBytes()));
		} catch (Exception e) {
			throw new Exception("CA响应结果解析错误: " + e.getMessage(), e);
		}
	}

	/**
	 * 判断CA响应码。The error code and text go into the cause, as for the AA.
	 */
	static void checkErrorMessage(RAMessage pkiResp) throws Exception {
		if (pkiResp.isErrorMessage()) {
			int errorCode = pkiResp.getErrorCode();
			String errorMsg = pkiResp.getErrorMessage();
			throw new Exception("error.ca.response", new Exception(
					"error.response.code(" + errorCode + ");" + "message(" + errorMsg + ")"));
		}
	}

	/**
	 * A response with no entries, or whose status is neither accepted (0) nor grantedWithMods (1),
	 * is rejected with the CA's status text.
	 */
	static void checkResponse(RARespMessage pkiResp) throws Exception {
		if (pkiResp.getResponseCount() < 1) {
			throw new Exception("CA返回的响应结果无效(ResponseCount<1)。");
		}
		int status = pkiResp.getStatus();
		if (status != 0 && status != 1) {
			throw new Exception("CA拒绝了请求(status=" + status + "): " + pkiResp.getStatusMessage());
		}
	}

	static RARespMessage check(RARespMessage pkiResp, String caResponse) throws Exception {
		caResponseDecode(pkiResp, caResponse);
		checkErrorMessage(pkiResp);
		checkResponse(pkiResp);
		return pkiResp;
	}

	/**
	 * New certificates and lraInfo from the response, the old ones from the template. The lraInfo
	 * is the LRA's copy of this response, so its header runs from the CA (receiver) to the RA
	 * (sender).
	 */
	static CertResponse fill(KoalCALinkProperties linkProps, ReqTemplate reqTmpl, RARespMessage pkiResp,
			LraType lraType) throws Exception {
		CertResponse certResp = new CertResponse();
		certResp.setLraType(lraType);
		try {
			certResp.setNewSigCert(pkiResp.getNewSigCert());
			certResp.setNewEncCert(pkiResp.getNewEncCert());
			certResp.setOldSigCert(reqTmpl.getSigCertObj());
			certResp.setOldEncCert(reqTmpl.getEncCertObj());
			pkiResp.setPfxPassword(linkProps.getPfxPassword());
			certResp.setLraInfo(pkiResp.getLRACertResp(linkProps.getReceiver(), linkProps.getSender(), lraType));
		} catch (Exception ex) {
			mLog.error("Failed to generate sign lraInfo: " + ex.getMessage(), ex);
			throw new Exception("证书签发LraInfo码生成失败: " + ex.getMessage(), ex);
		}
		return certResp;
	}

	public static CertResponse issue(KoalCALinkProperties linkProps, ReqTemplate reqTmpl, String caResponse,
			LraType lraType) throws Exception {
		RARespMessage pkiResp = check(RACertRequestResp.createMessage(linkProps.getSender(),
				linkProps.getReceiver(), linkProps.getCaVersion()), caResponse);
		return fill(linkProps, reqTmpl, pkiResp, lraType);
	}

	/**
	 * A postpone is answered like a renew, with a key update response.
	 */
	public static CertResponse postpone(KoalCALinkProperties linkProps, ReqTemplate reqTmpl, String caResponse,
			LraType lraType) throws Exception {
		return renew(linkProps, reqTmpl, caResponse, lraType);
	}

	public static CertResponse renew(KoalCALinkProperties linkProps, ReqTemplate reqTmpl, String caResponse,
			LraType lraType) throws Exception {
		RARespMessage pkiResp = check(RACertRenewResp.createMessage(linkProps.getSender(),
				linkProps.getReceiver(), linkProps.getCaVersion()), caResponse);
		return fill(linkProps, reqTmpl, pkiResp, lraType);
	}

	public static CertResponse recover(KoalCALinkProperties linkProps, ReqTemplate reqTmpl, String caResponse,
			LraType lraType) throws Exception {
		RARespMessage pkiResp = check(RACertRecoverResp.createMessage(linkProps.getSender(),
				linkProps.getReceiver(), linkProps.getCaVersion()), caResponse);
		return fill(linkProps, reqTmpl, pkiResp, lraType);
	}

	/**
	 * A revocation returns no certificate; the response carries the revoked ones from the
	 * template.
	 */
	public static CertResponse revoke(KoalCALinkProperties linkProps, ReqTemplate reqTmpl, String caResponse)
			throws Exception {
		check(RACertRevokeResp.createMessage(linkProps.getSender(), linkProps.getReceiver(),
				linkProps.getCaVersion()), caResponse);
		CertResponse certResp = new CertResponse();
		certResp.setOldSigCert(reqTmpl.getSigCertObj());
		certResp.setOldEncCert(reqTmpl.getEncCertObj());
		return certResp;
	}
}

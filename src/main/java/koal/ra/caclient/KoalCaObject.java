/*
 * Carries out the CaObject operations (issue, key update, postponement, key recovery, renewal and
 * revocation) by pairing request builders in KoalCaRequest with response parsers in KoalCaResponse
 * around one transport helper. Each operation builds a Base64 request text from the stored link
 * properties and the template, exchanges it through sendAndRecvMsg with the configured service
 * URL, then parses the Base64 reply into a CertResponse. For the three EID request types, issue,
 * recover and renew rewrite the template before building the request. issue and recover also
 * reshape the response when the LRA type is EID_EnvelopeData. keyUpdate is built from revoke and
 * issue.
 */
package koal.ra.caclient;

import com.koal.security.util.Base64;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CA服务的Stub接口访问实现
 */
public class KoalCaObject implements CaObject {

	private static final Log mLog = LogFactory.getLog(KoalCaObject.class);

	static {
		// This runs once at class load, before any instance exists, and only JVMs whose vendor
		// string contains IBM register the extra provider.
		if (System.getProperty("java.vendor").indexOf("IBM") != -1)
			BCPatchLoad.addProvider();
	}

	/**
	 * Sender, receiver, service URL, engine and entity ID are all read from this object. It is set
	 * once in the constructor and passed to every builder, parser and the transport helper.
	 */
	private KoalCALinkProperties linkProps = null;

	/**
	 * 构造CA服务器访问的可用实例。
	 *
	 * @param linkProps
	 *            CALinkProperties CA通信配置信息。
	 */
	public KoalCaObject(KoalCALinkProperties linkProps) {
		this.linkProps = linkProps;
	}

	/**
	 * 签发证书。
	 *
	 * @param lraType
	 *            LraType 签发信息构造对象。
	 * @return CertResponse 签发结果封装。
	 */
	@Override
	public CertResponse issue(ReqTemplate reqTmpl, LraType lraType)
			throws Exception {
		// The EID customization must change the template before KoalCaRequest.issue reads it. All
		// other request types skip the switch and use the template unchanged.
		switch (reqTmpl.getReqType()) {
		case EID_RSAPUBKEY2:
		case EID_X509PubKey2:
		case EID_CardPubKey2:
			EIDCustomized.EID_LraRequestCustomized(reqTmpl);
			break;
		}

		// 1.生成与CA端通信的信息负载体。
		String caRequest = KoalCaRequest.issue(linkProps, reqTmpl);

		// 2.通信处理。
		String caResponse = sendAndRecvMsg(caRequest, linkProps.getUrlService());
		// The debug log is written only after a successful exchange; a failed send is logged by
		// sendAndRecvMsg instead.
		if (mLog.isDebugEnabled()) {
			mLog.debug(new StringBuilder("Issue Request:  \r\n").append(
					caRequest).toString());
			mLog.debug(new StringBuilder("Issue Response: \r\n").append(
					caResponse).toString());
		}

		// 3.返回结果的解析。
		CertResponse certResp = KoalCaResponse.issue(linkProps, reqTmpl,
				caResponse, lraType);

		// ** 特别处理:若是EID类型的LRA，则需要根据返回结果信息，重新组装接口数据。
		switch (lraType) {
		// Only EID_EnvelopeData responses are reshaped, using the engine from the link properties;
		// every other LRA type gets the parsed response as it is.
		case EID_EnvelopeData:
			EIDCustomized
					.EID_LraResponseCustomized(linkProps.getEngine(),
							reqTmpl, certResp);
			break;
		}

		return certResp;
	}

	/**
	 * 更新密钥。
	 *
	 * @param lraInfo
	 *            LraType 签发信息构造对象。
	 * @param revokeOld
	 *            boolean 是否撤销签名证书
	 * @return CertResponse 签发结果封装。
	 */
	@Override
	public CertResponse keyUpdate(ReqTemplate reqTemplate, LraType lraInfo,
			boolean revokeOld) throws Exception {
		CertResponse certResp = null;
		
		// With revokeOld set, revoke must finish without throwing before issue is attempted. In
		// both branches the caller receives the result of issue.
		if (revokeOld) {
			// 撤销旧证书
			certResp = revoke(reqTemplate, RevokeReason.UNSPECIFIED);
			certResp = issue(reqTemplate, lraInfo);
		} else{
			certResp = issue(reqTemplate, lraInfo);
		}

		return certResp;
	}

	/**
	 * 证书延期。
	 *
	 * @param lraType
	 *            LraType 证书延期相关信息构造对象。
	 * @return CertResponse 证书延期后反馈信息封装。
	 */
	@Override
	public CertResponse postpone(ReqTemplate reqTmpl, LraType lraType)
			throws Exception {
		// 1.生成与CA端通信的信息负载体。
		String caRequest = KoalCaRequest.postpone(linkProps, reqTmpl);

		// 2.通信处理。
		String caResponse = sendAndRecvMsg(caRequest, linkProps.getUrlService());

		// 3.返回结果的解析。
		CertResponse certResp = KoalCaResponse.postpone(linkProps, reqTmpl,
				caResponse, lraType);

		return certResp;
	}

	/**
	 * 恢复加密证书私钥。
	 *
	 * @param lraType
	 *            LraType 恢复加密证书私钥的相关信息。
	 * @return CertResponse 恢复之后包含私钥的反馈信息封装。
	 */
	@Override
	public CertResponse recover(ReqTemplate reqTmpl, LraType lraType)
			throws Exception {

		// ** 特别处理:若是EID类型的请求，则需要根据EID接口EncryptedContentInfo封装数据，重新组装请求数据。
		switch (reqTmpl.getReqType()) {
		case EID_RSAPUBKEY2:
		case EID_X509PubKey2:
		case EID_CardPubKey2:
			EIDCustomized.EID_LraRequestCustomized(reqTmpl);
			break;
		}

		// 1.生成与CA端通信的信息负载体。
		String caRequest = KoalCaRequest.recover(linkProps, reqTmpl);

		// 2.通信处理。
		String caResponse = sendAndRecvMsg(caRequest, linkProps.getUrlService());

		// 3.返回结果的解析。
		CertResponse certResp = KoalCaResponse.recover(linkProps, reqTmpl,
				caResponse, lraType);

		// ** 特别处理:若是EID类型的LRA，则需要根据返回结果信息，重新组装接口数据。
		switch (lraType) {
		case EID_EnvelopeData:
			EIDCustomized
					.EID_LraResponseCustomized(linkProps.getEngine(),
							reqTmpl, certResp);
			break;
		}

		return certResp;
	}

	/**
	 * 更新密钥。
	 *
	 * @param lraType
	 *            LraType 更新密钥相关信息构造对象。
	 * @return CertResponse 更新后的反馈信息封装。
	 */
	@Override
	public CertResponse renew(ReqTemplate reqTmpl, LraType lraType)
			throws Exception {

		// ** 特别处理:若是EID类型的请求，则需要根据EID接口EncryptedContentInfo封装数据，重新组装请求数据。
		switch (reqTmpl.getReqType()) {
		case EID_RSAPUBKEY2:
		case EID_X509PubKey2:
		case EID_CardPubKey2:
			EIDCustomized.EID_LraRequestCustomized(reqTmpl);
			break;
		}

		// 1.生成与CA端通信的信息负载体。
		String caRequest = KoalCaRequest.renew(linkProps, reqTmpl);

		// 2.通信处理。
		String caResponse = sendAndRecvMsg(caRequest, linkProps.getUrlService());

		// 3.返回结果的解析。
		CertResponse certResp = KoalCaResponse.renew(linkProps, reqTmpl,
				caResponse, lraType);

		return certResp;
	}

	/**
	 * 撤销证书。
	 *
	 * @param reqTmpl
	 *            ReqTemplate 撤销证书时的请求模板。
	 * @param revokeReason
	 *            RevokeReason 撤销原因。
	 * @return CertResponse 撤销证书之后反馈信息封装。
	 */
	@Override
	public CertResponse revoke(ReqTemplate reqTmpl, RevokeReason revokeReason)
			throws Exception {
		// 1.生成与CA端通信的信息负载体。
		String caRequest = KoalCaRequest.revoke(linkProps, reqTmpl,
				revokeReason);

		// 2.通信处理。
		String caResponse = sendAndRecvMsg(caRequest, linkProps.getUrlService());

		// 3.返回结果的解析。
		CertResponse certResp = KoalCaResponse.revoke(linkProps, reqTmpl,
				caResponse);

		return certResp;
	}

	/**
	 * 发送CA数据信息。
	 *
	 * @param caRequestStr
	 *            String 构造待发送给CA端的数据信息。
	 * @return String 对CA端反馈结果的处理。
	 * @exception Exception
	 */
	private String sendAndRecvMsg(String caRequestStr, String caUrl)
			throws Exception {

		// 2.1 发送信息给CA端。
		CAClientHelper client = CAClientHelper.getInstance();
		// The shared client takes these link properties only if it is not initialized yet.
		client.initialize(false, linkProps);
		// The Base64 request text is decoded to raw message bytes for the transport. The reply is
		// re-encoded on return, so KoalCaResponse gets the same text form that KoalCaRequest
		// produces.
		byte[] reqBytes = Base64.decode(caRequestStr.getBytes());
		byte[] repBytes = null;
		try {
			// Any transport failure is logged with its stack trace and rethrown with a prefixed
			// message, keeping the original exception as cause.
			repBytes = client.sendAndRecvMsg(caUrl, reqBytes);
		} catch (Exception e) {
			mLog.error(new StringBuilder("Failed to communicate with ca server. reason: ")
					.append(e.getMessage()).toString(), e);
			throw new Exception(new StringBuilder("与CA交互时出现通讯错误: ")
					.append(e.getMessage()).toString(), e);
		}

		return new String(Base64.encode(repBytes));
	}
}

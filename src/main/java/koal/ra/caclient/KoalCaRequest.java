/*
 * Builds the Base64 text payloads that KoalCaObject sends to the CA for issue, postpone, revoke,
 * renew and recover. Each builder creates an RA message addressed by the link properties' sender
 * and receiver, fills it from the request template, and then passes it to raMessage2B64Str, which
 * encodes the message and Base64s the bytes. Failures while filling are logged and rethrown with a
 * prefix naming the operation. Encoding failures are reported separately, because that call sits
 * outside every try block.
 */
package koal.ra.caclient;

import com.koal.common.util.Base64;
import com.koal.security.asn1.EncodeException;
import com.koal.security.pki.custom.EntityType;
import com.koal.security.pki.x509.Name;

import java.math.BigInteger;

import koal.ra.caclient.spec.RACertRecover;
import koal.ra.caclient.spec.RACertRenew;
import koal.ra.caclient.spec.RACertRequest;
import koal.ra.caclient.spec.RACertRevoke;
import koal.ra.caclient.spec.RAMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KoalCaRequest {
	private static final Logger mLog = LoggerFactory.getLogger(KoalCaRequest.class);
	/**
	 * 将RAMessage转换为String。
	 * 
	 * @param raMsg
	 *            RAMessage CA访问的负载数据。
	 * @return String 负载数据的B64处理。
	 */
	static String raMessage2B64Str(RAMessage raMsg) throws Exception {
		byte[] pkiMsgBytes = null;
		try {
			// Only EncodeException is wrapped here; any other exception from encode propagates as
			// is.
			pkiMsgBytes = Base64.encode(raMsg.encode());
		} catch (EncodeException ex) {
			mLog.error("error.request.encode", ex);
			throw new Exception(new StringBuilder("RAMessage编码出错: ").append(
					ex.getMessage()).toString(), ex);
		}
		// Base64 output is ASCII, so converting it with an ASCII-compatible default charset gives
		// the same text.
		return new String(pkiMsgBytes);
	}

	/**
	 * 生成请求CA签发证书的信息负载体。
	 * 
	 * @param linkProps
	 *            KoalCALinkProperties CA通信配置信息。
	 * @param reqTmpl
	 *            ReqTemplate 签发时的内容数据。
	 * @return String CA访问的负载数据。
	 */
	public static String issue(KoalCALinkProperties linkProps,
			ReqTemplate reqTmpl) throws Exception {
		// 构造RACertRequest
		RACertRequest message = null;
		try {
			// Only issue and revoke pass the CA version to createMessage; postpone, renew and
			// recover build their messages from sender and receiver alone.
			message = RACertRequest.createMessage(
					linkProps.getSender(), linkProps.getReceiver(),
					linkProps.getCaVersion());
			// 填充lraRequest
			message.initFromLRACertRequest(reqTmpl.getLraRequest(),
					reqTmpl.getReqType());
			// 置issuerNames
			message.setIssuerNames(linkProps.getIssuerSubject());
			// 置subjectNames
			message.setSubjectNames(reqTmpl.getSubject());
			// 置extensions

			message.setExtensions(reqTmpl.getExtensions());

			// 生成设备ID
			EntityType entity = new EntityType();
			// The configured numeric entity ID is converted to a BigInteger, for example 7 becomes
			// BigInteger 7. Issue, renew and recover messages all carry this same ID.
			entity.getEntityID().setValue(
					BigInteger.valueOf(linkProps.getEntityId()));
			message.setEntityType(entity);

			// 置validity
			message.setValidity(reqTmpl.getNotBefore(), reqTmpl.getNotAfter());
		} catch (Exception ex) {
			// The broad catch wraps any failure from the spec classes, unchecked ones included, so
			// the caller can tell which operation's construction failed.
			mLog.error(new StringBuilder("error.request.create: ").append(ex.getMessage()).toString(), ex);
			throw new Exception(new StringBuilder("构造证书签发请求失败: ").append(
					ex.getMessage()).toString(), ex);
		}
		// This call is placed after the try, so an encoding problem keeps its own message instead
		// of the issue prefix.
		return raMessage2B64Str(message);
	}

	/**
	 * 证书延期。
	 * 
	 * @param linkProps
	 *            KoalCALinkProperties CA端通信配置信息。
	 * @param reqTmpl
	 *            ReqTemplate 证书延期时的相关请求信息。
	 * @return String CA访问的负载数据。
	 */
	public static String postpone(KoalCALinkProperties linkProps,
			ReqTemplate reqTmpl) throws Exception {
		// 构造RACertRenew
		RACertRenew message = null;
		try {
			// Postponement reuses RACertRenew, but fills it only from the current signing and
			// encryption certificates plus the new validity. Unlike renew, validity is set here
			// with no null check on either date.
			message = RACertRenew.createMessage(
					linkProps.getSender(), linkProps.getReceiver());
			// 填充request
			message.initFromCertificates(reqTmpl.getSigCertObj(), reqTmpl
					.getEncCertObj());
			// 置validity
			message.setValidity(reqTmpl.getNotBefore(), reqTmpl.getNotAfter());
		} catch (Exception ex) {
			mLog.error(new StringBuilder("error.request.create: ").append(ex.getMessage()).toString(), ex);
			throw new Exception(new StringBuilder("构造证书延期请求失败: ").append(
					ex.getMessage()).toString(), ex);
		}
		return raMessage2B64Str(message);
	}

	/**
	 * 撤销证书。
	 * 
	 * @param linkProps
	 *            KoalCALinkProperties CA端通信配置信息。
	 * @param reqTmpl
	 *            ReqTemplate 证书撤销时的相关请求信息。
	 * @return String CA访问的负载数据。
	 */
	public static String revoke(KoalCALinkProperties linkProps,
			ReqTemplate reqTmpl, RevokeReason revokeReason) throws Exception {
		// 构造RACertRevoke
		RACertRevoke message = null;
		try {
			// The revoke reason enum is reduced to its numeric code, and both certificate objects
			// from the template go into the request.
			message = RACertRevoke.createMessage(
					linkProps.getSender(), linkProps.getReceiver(),
					linkProps.getCaVersion());
			// 填充request
			message.initFromCertificates(reqTmpl.getSigCertObj(), reqTmpl
					.getEncCertObj(), revokeReason.reasonCode());
		} catch (Exception ex) {
			mLog.error(new StringBuilder("error.request.create: ").append(ex.getMessage()).toString(), ex);
			throw new Exception(new StringBuilder("构造证书废除请求失败: ").append(
					ex.getMessage()).toString(), ex);
		}
		return raMessage2B64Str(message);
	}

	/**
	 * 更新证书密钥。
	 * 
	 * @param linkProps
	 *            KoalCALinkProperties CA端通信配置信息。
	 * @param reqTmpl
	 *            ReqTemplate 证书更新时的相关请求信息。
	 * @return String CA访问的负载数据。
	 */
	public static String renew(KoalCALinkProperties linkProps,
			ReqTemplate reqTmpl) throws Exception {
		// 构造RACertRenew
		RACertRenew message = null;
		try {
			// Renewal takes its key material from the template's LRA request and both current
			// certificates. Validity is applied further down only when both dates are non-null, so
			// a missing date leaves whatever the message held after initialization.
			message = RACertRenew.createMessage(
					linkProps.getSender(), linkProps.getReceiver());
			// 初始化LraRequest信息
			message.initFromLRACertRenewRequest(reqTmpl.getReqType(),
					reqTmpl.getLraRequest(), reqTmpl.getSigCertObj(), reqTmpl
							.getEncCertObj());

			// 请求中没有给sender和receiver，需要在这再填充上
			Name senderNames = message.getPKIMessage().getHeader().getSender()
					.getDirectoryName();
			// Each directory name is emptied before it is refilled, so the configured names
			// replace whatever the initialization left rather than being appended to it.
			senderNames.clearComponents();
			senderNames.addRDNs(linkProps.getSender());

			Name recipientNames = message.getPKIMessage().getHeader()
					.getRecipient().getDirectoryName();
			recipientNames.clearComponents();
			recipientNames.addRDNs(linkProps.getReceiver());

			// 填充subject
			message.setSubjectNames(reqTmpl.getSubject());

			// 填充扩展项
			message.setExtensions(reqTmpl.getExtensions());

			// 生成设备ID
			EntityType entity = new EntityType();
			entity.getEntityID().setValue(
					BigInteger.valueOf(linkProps.getEntityId()));
			message.setEntityType(entity);

			// 填充有效期
			if (reqTmpl.getNotBefore() != null && reqTmpl.getNotAfter() != null)
				message.setValidity(reqTmpl.getNotBefore(), reqTmpl
						.getNotAfter());
		} catch (Exception ex) {
			mLog.error(new StringBuilder("error.request.create: ").append(ex.getMessage()).toString(), ex);
			throw new Exception(new StringBuilder("构造证书更新请求失败: ").append(
					ex.getMessage()).toString(), ex);
		}
		return raMessage2B64Str(message);
	}

	/**
	 * 恢复加密证书对应的私钥。
	 * 
	 * @param linkProps
	 *            KoalCALinkProperties CA端通信配置信息。
	 * @param reqTmpl
	 *            ReqTemplate 证书恢复时的相关请求信息。
	 * @return String CA访问的负载数据。
	 */
	public static String recover(KoalCALinkProperties linkProps,
			ReqTemplate reqTmpl) throws Exception {
		RACertRecover message = null;
		try {
			// Recovery uses only the encryption certificate, matching the private key being
			// recovered, and this builder sets no validity.
			message = RACertRecover.createMessage(
					linkProps.getSender(), linkProps.getReceiver());

			message.initFromLRACertRecover(reqTmpl.getReqType(), reqTmpl
					.getLraRequest(), reqTmpl.getEncCertObj());

			// 置extensions
			message.setExtensions(reqTmpl.getExtensions());

			// 生成设备ID
			EntityType entity = new EntityType();
			entity.getEntityID().setValue(
					BigInteger.valueOf(linkProps.getEntityId()));
			message.setEntityType(entity);
		} catch (Exception ex) {
			mLog.error(new StringBuilder("error.request.create: ").append(ex.getMessage()).toString(), ex);
			throw new Exception(new StringBuilder("构造证书恢复请求失败: ").append(
					ex.getMessage()).toString(), ex);
		}
		return raMessage2B64Str(message);
	}
}

/*
 * Builds the encoded request messages sent to the attribute authority. Issuing fills a certificate
 * request with the common header from the link properties, the template body and issuer subject,
 * the template's extensions, the entity ID and the validity window. Revoking builds a revocation
 * message from the old certificate and the reason code. Both requests end in raMessage2B64Str,
 * which encodes the message and wraps it in Base64 text. Any failure while building is logged and
 * rethrown as one Exception that carries the cause.
 */
package koal.ara.aaclient;

import com.koal.common.util.Base64;
import com.koal.security.asn1.EncodeException;
import com.koal.security.pki.custom.EntityType;

import java.math.BigInteger;

import koal.ara.aaclient.spec.ARACertRequest;
import koal.ara.aaclient.spec.ARACertRevoke;
import koal.ara.aaclient.spec.ARAMessage;
import koal.ra.caclient.KoalCALinkProperties;
import koal.ra.caclient.RevokeReason;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KoalAaRequest
{
    private static final Logger mLog = LoggerFactory.getLogger(KoalAaRequest.class);
    
    /**
     * Applies two layers: the message's own encode gives binary bytes, then Base64 turns them into
     * the text that KoalAaObject decodes again before sending. Only encode errors are caught here.
     */
    static String raMessage2B64Str(ARAMessage araMsg) throws Exception{
        byte[] pkiMsgBytes = null;
        try {
            // 把araMsg编码后再做Base64编码
            pkiMsgBytes = Base64.encode(araMsg.encode());
        } catch (EncodeException ex){
            mLog.error("error.request.encode", ex);
            throw new Exception("ARAMessage编码出错: " + ex.getMessage(), ex);
        }
        // 转换Base64字节流(pkiMsg)为字符串
        return new String(pkiMsgBytes);
    }

    /**
     * 构造证书签发请求
     * @param linkProps		AA连接信息
     * @param reqTmpl		证书请求信息
     * @return String		Base64编码的签发请求
     * @throws Exception
     */
    public static String issue(KoalCALinkProperties linkProps, AttrReqTemplate reqTmpl) throws Exception 
    {
        // If any building step throws, the whole request is abandoned and no partial message
        // reaches the encoder.
        ARACertRequest message = null;
        // 生成请求对象
        try {
        	// 生成ARA消息公共头
        	message = ARACertRequest.createMessage(linkProps.getSender(), linkProps.getReceiver(), linkProps.getCaVersion());
        	// 生成ARA消息主体
        	message.init(reqTmpl, linkProps.getIssuerSubject());
        	// 设置证书扩展项
        	message.setExtensions(reqTmpl.getExtensions());
            // 设置机构ID字段
        	EntityType entity = new EntityType();
        	// The entity ID from the link properties goes in as a BigInteger through valueOf, so
        	// it must fit in a long.
        	entity.getEntityID().setValue(BigInteger.valueOf(linkProps.getEntityId()));
        	message.setEntityType(entity);
        	// 设置证书有效期起始/到期时间
        	message.setValidity(reqTmpl.getNotBefore(), reqTmpl.getNotAfter());
       
        } catch (Exception ex){
            mLog.error("error.request.create: " + ex.getMessage(), ex);
        	throw new Exception("构造证书签发请求失败: " + ex.getMessage(), ex);
        }

        return raMessage2B64Str(message);
    }
    
    /**
     * 构造证书废除请求
     * @param linkProps		AA连接信息
     * @param reqTmpl		证书请求信息
     * @param revokeReason	证书废除原因
     * @return String		Base64编码的废除请求
     * @throws Exception
     */
    public static String revoke(KoalCALinkProperties linkProps, AttrReqTemplate reqTmpl, RevokeReason revokeReason)
            throws Exception{
        ARACertRevoke message = null;
        // 生成请求对象
        try {
        	// 生成ARA消息公共头
        	message = ARACertRevoke.createMessage(linkProps.getSender(), linkProps.getReceiver(), linkProps.getCaVersion());
        	// 生成ARA消息主体
        	message.initFromCertificates(reqTmpl.getOldAttrCert(), revokeReason.reasonCode(), linkProps.getCaVersion());
        } catch (Exception ex ){
            mLog.error("error.request.create: " + ex.getMessage(), ex);
        	throw new Exception("构造证书废除请求失败: " + ex.getMessage(), ex);
        }

        return raMessage2B64Str(message);
        
    }

}

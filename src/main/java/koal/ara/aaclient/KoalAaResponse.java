/*
 * Parses the attribute authority's Base64 replies into AttrCertResponse objects. Both issue and
 * revoke create an empty message of the expected type from the link properties, decode the reply
 * into it, and reject error replies before reading anything. Issue also requires at least one
 * response entry and then takes the issued certificate, while revoke only echoes the template's
 * old certificate back. Fields are read only after decoding and the error check have both
 * succeeded.
 */
package koal.ara.aaclient;

import com.koal.common.util.Base64;
import com.koal.security.pki.x509.AttributeCertificate;

import koal.ara.aaclient.spec.ARACertRequestResp;
import koal.ara.aaclient.spec.ARACertRevokeResp;
import koal.ara.aaclient.spec.ARAMessage;
import koal.ra.caclient.KoalCALinkProperties;
import koal.ra.caclient.KoalCaResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AA响应的处理类
 */
public class KoalAaResponse {
    private static final Logger mLog = LoggerFactory.getLogger(KoalCaResponse.class);

    /**
     * 解析AA响应信息并解包
     * @param pkiResp		AA响应消息
     * @param caResponse	Base64编码的AA响应信息
     * @throws Exception
     */
    static void caResponseDecode(ARAMessage pkiResp, String caResponse) throws Exception{
    	try {
    		// Base64 text is decoded to bytes and parsed into the given message in place, so the
    		// caller's object holds the reply afterwards. Any decode or parse failure becomes one
    		// wrapped Exception.
    		pkiResp.decode(Base64.decode(caResponse.getBytes()));
    	}
    	catch (Exception e) {
			throw new Exception("AA响应结果解析错误: " + e.getMessage(), e);
		}
    }
    
    /**
     * 判断AA响应码
     * @param pkiResp	AA消息响应包
     * @throws Exception
     */
    static void checkErrorMessage(ARAMessage pkiResp) throws Exception {
        // An error reply becomes an exception whose cause carries the server's code and text. For
        // example, code 5 with message "x" gives "error.response.code(5);message(x)".
        if (pkiResp.isErrorMessage()) {
        	 int errorCode = pkiResp.getErrorCode();
        	 String errorMsg = pkiResp.getErrorMessage();
             throw new Exception("error.aa.response", new Exception(
                     "error.response.code(" + errorCode + ");" + "message(" + errorMsg + ")"));
        }
    }

    static void checkResponseCount(ARACertRequestResp pkiResp) throws Exception {
        int respCount = pkiResp.getResponseCount();
        // A count of zero or less means the reply holds no entry, so issue stops before trying to
        // read a certificate.
        if (respCount < 1){
            throw new Exception("CA返回的响应结果无效(ResponseCount<1)。");
        }
    }

    /**
     * 处理证书签发响应信息
     * @param linkProps			AA连接信息
     * @param reqTmpl			证书请求信息
     * @param aaResponse		Base64编码的AA响应信息
     * @return AttrCertResponse	返回与证书相关的响应信息
     * @throws Exception
     */
    public static AttrCertResponse issue(KoalCALinkProperties linkProps, AttrReqTemplate reqTmpl, String aaResponse)
            throws Exception 
    {
        ARACertRequestResp pkiResp = ARACertRequestResp.createMessage(linkProps.getSender(),
                linkProps.getReceiver(), linkProps.getCaVersion());
        // 解析并解包响应数据流
        caResponseDecode(pkiResp, aaResponse);
        // 判断响应码
        checkErrorMessage(pkiResp);
        // 判断响应数据信息
        checkResponseCount(pkiResp);

        // 证书签发后返回证书相关信息
        AttrCertResponse certResp = new AttrCertResponse();
        try {
        	// 获取签发的属性证书
            AttributeCertificate sigCert = pkiResp.getAttributeCertificate();
            // The certificate object is stored as Base64 of its encoding. A null certificate
            // leaves the response without a new certificate instead of failing.
            certResp.setNewSigCert(sigCert);
        } catch (Exception ex) {
            mLog.error("Failed to generate sign lraInfo: " + ex.getMessage(), ex);
            throw new Exception("证书签发LraInfo码生成失败: " + ex.getMessage(), ex);
        }
        return certResp;
    }
    
    
    
    /**
     * 处理证书废除响应信息
     * @param linkProps			AA连接信息
     * @param reqTmpl			证书请求信息
     * @param caResponse		Base64编码的AA响应信息
     * @return AttrCertResponse	返回与证书相关的响应信息
     * @throws Exception
     */
    public static AttrCertResponse revoke(KoalCALinkProperties linkProps, AttrReqTemplate reqTmpl, String caResponse)
            throws Exception {
        ARACertRevokeResp pkiResp = ARACertRevokeResp.createMessage(linkProps.getSender(),
                linkProps.getReceiver(), linkProps.getCaVersion());
        // 解析并解包响应数据流
        caResponseDecode(pkiResp, caResponse);
        // 判断响应码
        checkErrorMessage(pkiResp);
        // 证书废除后返回证书相关信息
        AttrCertResponse certResp = new AttrCertResponse();
        // 返回需要废除的证书信息
        certResp.setOldAttrCert(reqTmpl.getOldAttrCert());
        // For revocation no certificate data is taken from the reply; success is shown only by
        // passing checkErrorMessage.
        return certResp;
    }



}

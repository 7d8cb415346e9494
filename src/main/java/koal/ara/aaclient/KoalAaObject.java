/*
 * Runs the two attribute-certificate operations over the network. Each one builds a Base64 request
 * with KoalAaRequest, sends it to the service URL from the link properties, and turns the Base64
 * reply into an AttrCertResponse with KoalAaResponse. Transport goes through the process-wide
 * CAClientHelper, which is asked to initialize on every send.
 */
package koal.ara.aaclient;

import com.koal.security.util.Base64;

import koal.ra.caclient.CAClientHelper;
import koal.ra.caclient.KoalCALinkProperties;
import koal.ra.caclient.KoalCaObject;
import koal.ra.caclient.RevokeReason;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KoalAaObject implements AaObject 
{
    private static final Logger mLog = LoggerFactory.getLogger(KoalCaObject.class);
    private KoalCALinkProperties linkProps;

    
    static {
        // Runs once at class load. On JVMs whose vendor property contains the tested text, the
        // Bouncy Castle provider is registered before any request is built.
        if(System.getProperty("java.vendor").indexOf("IBM") != -1)
            BCPatchLoad.addProvider();
    }
    
	
    // AA属性证书业务对象
    public KoalAaObject(KoalCALinkProperties linkProps)
    {
    	// linkProps supplies the sender, receiver, version, entity ID and service URL to every
    	// request and response step. It is shared by both operations for the life of this object.
    	this.linkProps = linkProps;
    }
    
    @Override
    public AttrCertResponse issue(AttrReqTemplate reqTmpl) throws Exception 
	{
        // 构造AA签发请求
        String caRequest = KoalAaRequest.issue(linkProps, reqTmpl);
        // 与AA服务器进行交互
        String caResponse = sendAndRecvMsg(caRequest, linkProps.getUrlService());
        // 处理响应信息
        AttrCertResponse certResp = KoalAaResponse.issue(linkProps, reqTmpl, caResponse);
        // 返回AA响应信息
        return certResp;
	}
    
    

    @Override
    public AttrCertResponse revoke(AttrReqTemplate reqTmpl, RevokeReason revokeReason) throws Exception 
    {
        // 构造AA废除请求
    	String caRequest = KoalAaRequest.revoke(linkProps, reqTmpl, revokeReason);
        // 与AA服务器进行交互
        String caResponse = sendAndRecvMsg(caRequest, linkProps.getUrlService());
        // 处理响应信息
        AttrCertResponse certResp = KoalAaResponse.revoke(linkProps, reqTmpl, caResponse);
        // 返回AA响应信息
        return certResp;
    }

    /**
     * 与AA服务器建立连接并传输信息到AA服务器
     * @param caRequestStr	Base64编码的请求信息
     * @param caUrl			AA服务的URL地址
     * @return String		Base64编码的服务器响应信息
     * @throws Exception
     */
    private String sendAndRecvMsg(String caRequestStr, String caUrl) throws Exception 
    {
        CAClientHelper client = CAClientHelper.getInstance();
        // The shared helper takes linkProps only if it is not initialized yet.
        client.initialize(false, linkProps);

        // The request is decoded back to raw bytes for the helper, and the reply is re-encoded, so
        // this method takes and returns Base64 text at both ends.
        byte[] reqBytes =  Base64.decode(caRequestStr.getBytes());
        byte[] repBytes = null;
        try {
            repBytes = client.sendAndRecvMsg(caUrl, reqBytes);
        } catch (Exception e){
            mLog.error("Failed to communicate with ca server. reason: " + e.getMessage(), e);
            throw new Exception("与AA交互时出现通讯错误: " + e.getMessage(), e);
        }

        return new String(Base64.encode(repBytes));
    }
}

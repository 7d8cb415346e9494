package koal.ara.aaclient;

import koal.ra.caclient.RevokeReason;

/**
 * 属性证书业务操作接口
 */
public interface AaObject 
{
    /**
     * 签发证书
	 * @param reqTmpl	证书签发请求参数
	 * @return AttrCertResponse	签发后的证书响应信息
     * @throws Exception
     */
    AttrCertResponse issue(AttrReqTemplate reqTmpl) throws Exception;

    /**
     * 证书废除
     * @param reqTmpl	证书操作参数
     * @param revokeReason	证书废除原因
     * @return AttrCertResponse	废除后的证书响应信息
     * @throws Exception
     */
    AttrCertResponse revoke(AttrReqTemplate reqTmpl, RevokeReason revokeReason) throws Exception;
}

package koal.ra.caclient;

/**
 * CA证书操作接口
 */
@SuppressWarnings(value = "all")
public interface CaObject {
	/**
	 * 证书申请
	 * 
	 * @param reqTmpl
	 *            申请参数模板
	 * @param lraType
	 *            注册机构类型
	 * @return 证书响应内容
	 * @throws Exception
	 */
	public CertResponse issue(ReqTemplate reqTmpl, LraType lraType)
			throws Exception;

	/**
	 * 证书更新
	 * 
	 * @param reqTmpl
	 *            申请参数模板
	 * @param lraType
	 *            注册机构类型
	 * @return 证书响应内容
	 * @throws Exception
	 */
	public CertResponse renew(ReqTemplate reqTmpl, LraType lraType)
			throws Exception;

	/**
	 * 密钥更新
	 * 
	 * @param reqTmpl
	 *            申请参数模板
	 * @param lraType
	 *            注册机构类型
	 * @param revokeSign
	 * @return 证书响应内容
	 * @throws Exception
	 */
	public CertResponse keyUpdate(ReqTemplate reqTmpl, LraType lraType,
			boolean revokeSign) throws Exception;

	/**
	 * 证书挂起
	 * 
	 * @param reqTmpl
	 *            申请参数模板
	 * @param lraType
	 *            注册机构类型
	 * @return 证书响应内容
	 * @throws Exception
	 */
	public CertResponse postpone(ReqTemplate reqTmpl, LraType lraType)
			throws Exception;

	/**
	 * 证书恢复
	 * 
	 * @param reqTmpl
	 *            申请参数模板
	 * @param lraType
	 *            注册机构类型
	 * @return 证书响应内容
	 * @throws Exception
	 */
	public CertResponse recover(ReqTemplate reqTmpl, LraType lraType)
			throws Exception;

	/**
	 * 证书撤销
	 * 
	 * @param reqTmpl
	 *            申请参数模板
	 * @param revokeReson
	 *            撤销原因
	 * @return 证书响应内容
	 * @throws Exception
	 */
	public CertResponse revoke(ReqTemplate reqTmpl, RevokeReason revokeReson)
			throws Exception;
}

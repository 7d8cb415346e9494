package koal.ra.caclient;

/**
 * 和CA的连接方式
 */
public enum LinkMode {
	/** 公钥认证的SPKM链路 */
	SPKM,
	/** HTTP表单提交 */
	HTTP,
	/** 普通TCP链路 */
	TCP
}

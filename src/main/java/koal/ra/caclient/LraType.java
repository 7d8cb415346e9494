package koal.ra.caclient;

/**
 * 返回给LRA的lraInfo格式。
 */
public enum LraType {
	/** Base64编码的CMP响应消息 */
	CMP,
	/** PKCS#7签名证书链 + "|" + 加密证书的PFX */
	PKCS7_A_PFX,
	/** PKCS#7签名证书链 + 数字信封各字段(以"|"分隔) */
	PKCS7_A_EnvelopeData,
	/** 同PKCS7_A_EnvelopeData，再按东信(EID)格式重新打包 */
	EID_EnvelopeData,
	/** 加密证书 + "|" + 国密SM2密钥对数据块 */
	OSCCA_ECC_KEYPAIR
}

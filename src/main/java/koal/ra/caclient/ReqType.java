package koal.ra.caclient;

/**
 * 证书请求(lraRequest)的格式。带"2"的类型在请求后以"|"附加Base64编码的保护公钥，
 * CA用它加密返回的加密私钥。
 */
public enum ReqType {
	/** PKCS#10证书请求(PEM或Base64) */
	PKCS10,
	/** LRA的CMP请求消息 */
	CMP,
	/** CMP请求 + "|" + 保护公钥 */
	CMP2,
	/** DER编码的RSAPublicKey */
	RSAPUBKEY,
	/** RSAPUBKEY + "|" + 保护公钥(RSAPublicKey) */
	RSAPUBKEY2,
	/** 东信(EID)定制的RSAPUBKEY2 */
	EID_RSAPUBKEY2,
	/** DER编码的SubjectPublicKeyInfo */
	X509PubKey,
	/** X509PubKey + "|" + 保护公钥(SubjectPublicKeyInfo) */
	X509PubKey2,
	/** 东信(EID)定制的X509PubKey2 */
	EID_X509PubKey2,
	/** 东信(EID)格式的签名公钥 + "|" + 保护公钥 */
	EID_CardPubKey2,
	/** 微软CryptoAPI的PUBLICKEYBLOB */
	PUBKEYBLOB,
	/** PUBKEYBLOB + "|" + 保护公钥(PUBLICKEYBLOB) */
	PUBKEYBLOB2,
	/** 国密SM2公钥数据块 */
	OSCCA_ECC_PUBKEY
}

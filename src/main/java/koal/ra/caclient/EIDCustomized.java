/*
 * Adapts EID certificate requests and responses by putting a temporary negotiation key between the
 * requester and the CA. EID_LraRequestCustomized swaps the requester's negotiation public key for
 * the public half of a shared temporary RSA pair, and saves the real key in the request's
 * extParams. EID_LraResponseCustomized must run afterwards on the same ReqTemplate, since it reads
 * that key back. RewrapperEnvelopedData then unwraps the symmetric key with the temporary private
 * key, re-encrypts the private key's CRT members one by one in the EID layout, and wraps the
 * symmetric key again for the real key.
 */
package koal.ra.caclient;

import com.koal.common.util.Base64;
import com.koal.common.util.StringUtils;
import com.koal.security.pki.x509.Certificate;
import com.koal.security.pki.x509.RSAPrivateKey;
import com.koal.security.pki.x509.RSAPublicKey;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

import koal.common.emengine.EMUtils;
import koal.common.emengine.Engine;
import koal.common.emengine.util.ArraysEx;
import koal.common.emengine.util.BlobUtil;

/**
 * 东信(EID)定制的证书申请/响应数据处理.
 */
public class EIDCustomized
{
	public static final String VERSION = "20110511";

	// 临时协商密钥对
	static KeyPair TMP_PRO_KEY_PAIR = null;

	// 临时协商密钥对生成失败时使用的静态公私钥
	static String B64_PUB_KEY = "";
	static String B64_PRV_KEY = "";

	/**
	 * Appends a 0x80 marker, then zeros up to the next multiple of keyLen. At least one byte is
	 * always added, so input that is already aligned gains a whole block. Example: 30 bytes with
	 * keyLen 16 gives paddingLen = 16 - 14 = 2, appending 0x80, 0x00 for 32 bytes.
	 */
	public static byte[] PKCS5Padding(byte[] dataBytes, int keyLen)
	{
		int paddingLen = keyLen - dataBytes.length % keyLen;
		ByteBuffer bb = ByteBuffer.allocate(dataBytes.length + paddingLen);

		bb.put(dataBytes);
		bb.put((byte) 0x80);
		bb.put(new byte[paddingLen - 1]);
		return bb.array();
	}

	/**
	 * Counts back from the end through the zeros to the last 0x80 and cuts there. With no 0x80 at
	 * all, the count reaches the full length and the result is empty.
	 */
	public static byte[] PKCS5TrimPadding(byte[] dataBytes)
	{
		int paddingLen = 0;
		for (int n = dataBytes.length - 1; n >= 0; n--)
		{
			paddingLen++;
			if (dataBytes[n] == (byte) 0x80)
			{
				break;
			}
		}
		return ArraysEx.copyOfRange(dataBytes, 0, dataBytes.length
				- paddingLen);
	}

	/**
	 * Encodes one CRT member: the big-endian bytes are trimmed and reversed, prefixed with a
	 * one-byte length, padded with symmKey.length as block size, and encrypted in ECB with no
	 * further padding. Example: a 1024-bit prime from toByteArray has 129 bytes and trims to 128.
	 * It then gets length byte 0x80 (129 bytes) and pads to 144 with a 16-byte key.
	 */
	public static byte[] EncryptPrvKeyItem(byte[] prvKeyItemBytes,
			Engine engine, byte[] symmKey, SymmAlgo symmAlgo) throws Exception
	{

		// 对RSA中P/Q/DP/DQ/Coeff需要高低位反转( 东信的特别处理 )
		prvKeyItemBytes = BlobUtil.firstZeroByteTrim(prvKeyItemBytes);
		prvKeyItemBytes = BlobUtil.endianReverse(prvKeyItemBytes);

		// 成员加密: [本成员长度][本成员值]填充后加密
		String symmAlgoName = symmAlgo.algoName() + "/ECB/NOPadding";

		ByteBuffer bb = ByteBuffer.allocate(1 + prvKeyItemBytes.length);
		bb.put((byte) prvKeyItemBytes.length);
		bb.put(prvKeyItemBytes);
		prvKeyItemBytes = bb.array();

		prvKeyItemBytes = PKCS5Padding(prvKeyItemBytes, symmKey.length);
		prvKeyItemBytes = engine.symmetricEnc(symmKey, prvKeyItemBytes,
				symmAlgoName);
		return prvKeyItemBytes;
	}

	/**
	 * Inverse of EncryptPrvKeyItem: decrypt, strip the 0x80 padding, skip the length byte without
	 * reading it, and reverse to big-endian. symmAlgoName must be the same ECB/NOPadding form used
	 * for encryption.
	 */
	static byte[] DecryptPrvKeyItem(byte[] encryptedBlock, Engine engine,
			byte[] symmKey, String symmAlgoName) throws Exception
	{

		encryptedBlock = engine.symmetricDec(symmKey, encryptedBlock,
				symmAlgoName);
		encryptedBlock = PKCS5TrimPadding(encryptedBlock);
		encryptedBlock = ArraysEx.copyOfRange(encryptedBlock, 1,
				encryptedBlock.length);
		encryptedBlock = BlobUtil.endianReverse(encryptedBlock);

		// 最高字节为 0x80-0xff 时前补 0x00, 保证按正数处理
		if (encryptedBlock[0] < 0)
		{
			byte[] newEncryptedBlock = new byte[encryptedBlock.length + 1];
			System.arraycopy(encryptedBlock, 0, newEncryptedBlock, 1,
					encryptedBlock.length);
			encryptedBlock = newEncryptedBlock;
		}
		return encryptedBlock;
	}

	/**
	 * Parses the layout built by RewrapperEnvelopedData: one unsigned length byte, then five
	 * ciphertext blocks of that length in the order P, Q, DP, DQ, Coefficient. The length is read
	 * with & 0xFF, so 0x90 stays 144. Modulus and public exponent come from rsaPubKey.
	 */
	public static RSAPrivateKey DecryptPrvKey(RSAPublicKey rsaPubKey,
			byte[] encryptedBlock, Engine engine, byte[] symmKey,
			SymmAlgo symmAlgo) throws Exception
	{
		ByteBuffer bb = ByteBuffer.wrap(encryptedBlock);
		int moduleLen = bb.get() & 0xFF;

		byte[] pCipherBytes = new byte[moduleLen];
		byte[] qCipherBytes = new byte[moduleLen];
		byte[] dpCipherBytes = new byte[moduleLen];
		byte[] dqCipherBytes = new byte[moduleLen];
		byte[] iqmpCipherBytes = new byte[moduleLen];

		// P/Q/DP/DQ/Coefficient
		bb.get(pCipherBytes);
		bb.get(qCipherBytes);
		bb.get(dpCipherBytes);
		bb.get(dqCipherBytes);
		bb.get(iqmpCipherBytes);

		String symmAlgoName = symmAlgo.algoName() + "/ECB/NOPadding";

		pCipherBytes = DecryptPrvKeyItem(pCipherBytes, engine, symmKey,
				symmAlgoName);
		qCipherBytes = DecryptPrvKeyItem(qCipherBytes, engine, symmKey,
				symmAlgoName);
		dpCipherBytes = DecryptPrvKeyItem(dpCipherBytes, engine, symmKey,
				symmAlgoName);
		dqCipherBytes = DecryptPrvKeyItem(dqCipherBytes, engine, symmKey,
				symmAlgoName);
		iqmpCipherBytes = DecryptPrvKeyItem(iqmpCipherBytes, engine,
				symmKey, symmAlgoName);

		RSAPrivateKey rsaPrvKey = new RSAPrivateKey();
		rsaPrvKey.getModulus().setValue(rsaPubKey.getModulus().getValue());
		rsaPrvKey.getPublicExponent().setValue(
				rsaPubKey.getPublicExponent().getValue());
		// The block carries no private exponent, so this field gets BigInteger.ONE; the key is
		// described by the CRT members set below.
		rsaPrvKey.getPrivateExponent().setValue(BigInteger.ONE);

		rsaPrvKey.getPrime1().setValue(new BigInteger(pCipherBytes));
		rsaPrvKey.getPrime2().setValue(new BigInteger(qCipherBytes));
		rsaPrvKey.getExponent1().setValue(new BigInteger(dpCipherBytes));
		rsaPrvKey.getExponent2().setValue(new BigInteger(dqCipherBytes));
		rsaPrvKey.getCoefficient().setValue(new BigInteger(iqmpCipherBytes));
		return rsaPrvKey;
	}

	// enveloped-data重打包.
	public static String RewrapperEnvelopedData(Engine engine, String lraInfo,
			PrivateKey oldPrvKey, PublicKey newPubKey) throws Exception
	{
		// lraInfo is pipe-separated: signing PKCS#7 cert, encryption cert, symmetric algorithm
		// OID, symmetric key wrapped for oldPrvKey, encrypted private key, symmBlock and iv. The
		// certs and keys are in Base64.
		if (engine == null)
		{
			throw new Exception("必须配置加密机引擎: engine == null");
		}
		String[] lraInfoItems = StringUtils.split(lraInfo, "|");
		if (lraInfoItems.length <= 2)
		{
			throw new Exception("加密证书没有启用密钥不落地，请和CA管理员联系。");
		}
		// 1) 解析出所有参数.
		String p7SigCert = lraInfoItems[0];
		String encCertValue = lraInfoItems[1];
		String symmAlgoOid = lraInfoItems[2];
		String encryptedSymmKey = lraInfoItems[3];
		String encryptedPrvKey = lraInfoItems[4];
		String symmBlock = lraInfoItems[5];
		String iv = lraInfoItems[6];

		SymmAlgo symmAlgo = SymmAlgo.symmAlgoByOid(symmAlgoOid);
		if (symmAlgo == SymmAlgo.UNKNOW)
		{
			throw new Exception("不支持的对称算法: " + symmAlgoOid);
		}

		// 2) Rewrapper - 解密
		byte[] encryptedSymmKeyBytes = Base64.decode(encryptedSymmKey
				.getBytes());
		byte[] symmKey = Util.prvKeyDecrypt(oldPrvKey, encryptedSymmKeyBytes,
				encryptedSymmKeyBytes.length);

		// An empty iv selects ECB, otherwise CBC. Either way the whole encoded private key uses
		// PKCS5Padding, unlike the per-member ECB/NOPadding encoding below.
		String symmAlgoName = org.apache.commons.lang.StringUtils.isEmpty(iv) ? (symmAlgo
				.algoName() + "/ECB/PKCS5Padding")
				: (symmAlgo.algoName() + "/CBC/PKCS5Padding");

		byte[] encryptedPrvKeyBytes = Base64
				.decode(encryptedPrvKey.getBytes());
		byte[] prvKeyBytes = engine.symmetricDec(symmKey, encryptedPrvKeyBytes,
				symmAlgoName);

		RSAPrivateKey encRsaPrvKey = new RSAPrivateKey();
		encRsaPrvKey.decode(prvKeyBytes);

		BigInteger p = (BigInteger) encRsaPrvKey.getPrime1().getValue();
		BigInteger q = (BigInteger) encRsaPrvKey.getPrime2().getValue();
		BigInteger dp = (BigInteger) encRsaPrvKey.getExponent1().getValue();
		BigInteger dq = (BigInteger) encRsaPrvKey.getExponent2().getValue();
		BigInteger iqmp = (BigInteger) encRsaPrvKey.getCoefficient().getValue();

		byte[] pBytes = EncryptPrvKeyItem(p.toByteArray(), engine, symmKey,
				symmAlgo);
		byte[] qBytes = EncryptPrvKeyItem(q.toByteArray(), engine, symmKey,
				symmAlgo);
		byte[] dpBytes = EncryptPrvKeyItem(dp.toByteArray(), engine, symmKey,
				symmAlgo);
		byte[] dqBytes = EncryptPrvKeyItem(dq.toByteArray(), engine, symmKey,
				symmAlgo);
		byte[] iqmpBytes = EncryptPrvKeyItem(iqmp.toByteArray(), engine,
				symmKey, symmAlgo);

		// 顺序: [成员长度] P | Q | DP | DQ | Coeff, 5个成员长度按P的长度计算.
		ByteBuffer bb = ByteBuffer.allocate(1 + pBytes.length * 5);
		// The block length goes into one byte, which DecryptPrvKey reads back with & 0xFF.
		bb.put((byte) pBytes.length);
		bb.put(pBytes);
		bb.put(qBytes);
		bb.put(dpBytes);
		bb.put(dqBytes);
		bb.put(iqmpBytes);

		encryptedPrvKey = new String(Base64.encode(bb.array()));

		// 用新公钥对对称密钥重新加密
		encryptedSymmKeyBytes = Util.pubKeyEncrypt(newPubKey, symmKey,
				symmKey.length);
		encryptedSymmKey = new String(Base64.encode(encryptedSymmKeyBytes));

		Certificate encCert = new Certificate();
		encCert.decode(Base64.decode(encCertValue.getBytes()));

		String encPubKeyValue = new String(Base64.encode(encCert
				.getSubjectPublicKeyInfo().encode()));

		PublicKey encPubKey = encCert.getPublicKey();
		RSAPublicKey encRsaPubKey = EMUtils.getRSAPublicKey(encPubKey);

		// 对公钥参数进行转换成东信的编码
		EIDPublicKey encEidPubKey = EIDPublicKey.valueOf(encRsaPubKey);
		byte[] encPubKeyBytes = encEidPubKey.toByteArray();

		encPubKeyValue = new String(Base64.encode(encPubKeyBytes));

		// Eight fields come out: the seven inputs with the wrapped key and private key replaced,
		// plus the encryption certificate's EID-format public key between the private key and
		// symmBlock.
		lraInfo = p7SigCert + "|" + encCertValue + "|" + symmAlgoOid + "|"
				+ encryptedSymmKey + "|" + encryptedPrvKey + "|"
				+ encPubKeyValue + "|" + symmBlock + "|" + iv;
		return lraInfo;
	}

	// 证书申请请求的定制处理.
	public static void EID_LraRequestCustomized(ReqTemplate reqTmpl)
			throws Exception
	{
		// One pair is created per class load and shared by every request, so a response decrypts
		// with the same private half that the request advertised.
		if (TMP_PRO_KEY_PAIR == null)
		{
			try
			{
				TMP_PRO_KEY_PAIR = Util.genRSAKeyPair(1024);
			} catch (Exception e)
			{
				// 生成失败时使用静态的公私钥对替代.
				PublicKey pubKey = EMUtils
						.getPubKeyFromBase64Value(B64_PUB_KEY);
				PrivateKey prvKey = EMUtils.getPrvKey(Base64
						.decode(B64_PRV_KEY.getBytes()));

				TMP_PRO_KEY_PAIR = new KeyPair(pubKey, prvKey);
			}
		}

		String lraReq = reqTmpl.getLraRequest();
		// commons-lang split drops empty tokens; index 0 is the signing key and index 1 the real
		// negotiation key.
		String[] lraReqItems = org.apache.commons.lang.StringUtils.split(
				lraReq, "|");

		String sigPubKey = lraReqItems[0];
		String actualB64ProPubKey = lraReqItems[1];

		// Card-format keys become Base64 X.509 SubjectPublicKeyInfo and the type changes, so the
		// switch below takes the X509 branch.
		if (reqTmpl.getReqType() == ReqType.EID_CardPubKey2)
		{
			reqTmpl.setReqType(ReqType.EID_X509PubKey2);

			// 把eid格式公钥转换为X509格式
			EIDPublicKey eidPubKey = EIDPublicKey.valueOf(sigPubKey);
			RSAPublicKey sigRsaPubKey = eidPubKey.toRSAPubKey();

			eidPubKey = EIDPublicKey.valueOf(actualB64ProPubKey);
			RSAPublicKey proRsaPubKey = eidPubKey.toRSAPubKey();

			PublicKey sigX509PubKey = EMUtils.getPubKey(sigRsaPubKey);
			PublicKey proX509PubKey = EMUtils.getPubKey(proRsaPubKey);

			sigPubKey = new String(Base64.encode(sigX509PubKey.getEncoded()));
			actualB64ProPubKey = new String(Base64.encode(proX509PubKey
					.getEncoded()));
		}

		String tmpB64ProX509PubKey = new String(Base64.encode(TMP_PRO_KEY_PAIR
				.getPublic().getEncoded()));
		String tmpB64ProRSAPubKey = new String(Base64.encode(EMUtils
				.getRSAPublicKey(TMP_PRO_KEY_PAIR.getPublic()).encode()));

		// 用临时协商公钥替换实际协商公钥
		switch (reqTmpl.getReqType())
		{
		case EID_RSAPUBKEY2:
			lraReq = sigPubKey + "|" + tmpB64ProRSAPubKey;
			break;
		case EID_X509PubKey2:
			lraReq = sigPubKey + "|" + tmpB64ProX509PubKey;
			break;
		}
		// Types other than the two cases keep lraReq as read.
		reqTmpl.setLraRequest(lraReq);
		reqTmpl.getExtParams().put("ACTUAL_PRO_PUB_KEY", actualB64ProPubKey);
	}

	// 对响应数据进行处理. (LraInfo重新打包)
	public static void EID_LraResponseCustomized(Engine engine,
			ReqTemplate reqTmpl, CertResponse certResp) throws Exception
	{
		String lraInfo = certResp.getLraInfo();

		String actualB64ProPubKey = (String) reqTmpl.getExtParams().get(
				"ACTUAL_PRO_PUB_KEY");
		PublicKey actualProPubKey = EMUtils
				.getPubKeyFromBase64Value(actualB64ProPubKey);

		// 使用临时协商私钥解密, 再用实际协商公钥重新加密
		String newLraInfo = RewrapperEnvelopedData(engine, lraInfo,
				TMP_PRO_KEY_PAIR.getPrivate(), actualProPubKey);

		certResp.setLraInfo(newLraInfo);
	}

	public static void main(String[] args) throws Exception
	{
		// Converts a fixed Base64 EID key to X.509 and prints it, its hex encoding and a PKCS#10
		// request.
		String b64Req = "BJ3EnsXcE8KicTNHRNd1dZpyWYduHAX1d9xDADVpsGNeoP/jdFJdW4rcABOOr3fPnUXx+aq1RKe2h8b3tNDPtNYz95UZAoXDQ5GRjUjXm/efElT1DvQupvo13JdfNjhEFETgj+AhoLnz6eQt5ZCdEAlmZj5a+qOKmO9mkrtVFc2Lnyf+E2Xx1r3akGmO4cTPVAJZFmRgXJxBHvMm4DU3APABAAEA";
		EIDPublicKey eidPubKey = EIDPublicKey.valueOf(b64Req);

		RSAPublicKey rsaPubKey = eidPubKey.toRSAPubKey();
		PublicKey x509PubKey = EMUtils.getPubKey(rsaPubKey);
		System.out.println(x509PubKey.toString());
		System.out.println(BlobUtil.toHexString(x509PubKey.getEncoded()));

		System.out.println("PKCS10: \r\n" + Util.pubKey2PKCS10Req(x509PubKey));
	}
}

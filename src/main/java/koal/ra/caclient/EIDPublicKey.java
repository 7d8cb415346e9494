/*
 * Converts RSA public keys between the library's RSAPublicKey and a compact EID byte layout. The
 * layout is one type byte for the key size, then the modulus and the public exponent, both
 * little-endian. Instances hold both numbers big-endian; toByteArray and valueOf(String) do the
 * byte reversal, and toRSAPubKey reads them as unsigned.
 */
package koal.ra.caclient;

import com.koal.common.util.Base64;
import com.koal.security.pki.x509.RSAPublicKey;

import java.math.BigInteger;
import java.nio.ByteBuffer;

import koal.common.emengine.util.BlobUtil;
import koal.common.emengine.util.IntByteArrayTrans;

/**
 * 东信格式的RSA公钥
 */
class EIDPublicKey
{
	/**
	 * 说明
	 * <li>类型: 标记密钥的位数</li>
	 */

	// 长度(位数)：1024，1280，2048
	byte type;
	/**
	 * Big-endian. When built from an RSAPublicKey it may begin with the 0x00 sign byte, which
	 * toByteArray trims.
	 */
	byte[] modules;
	byte[] pubExp;

	// 由RSAPublicKey构造
	public static EIDPublicKey valueOf(RSAPublicKey rsaPubKey) throws Exception
	{
		EIDPublicKey eidPubKey = new EIDPublicKey();

		BigInteger pubM = (BigInteger) rsaPubKey.getModulus().getValue();
		BigInteger pubE = (BigInteger) rsaPubKey.getPublicExponent().getValue();
		// 模的二进制位数, 不包括符号位.
		int bitLength = pubM.bitLength();

		// Only exact bit lengths 1024, 1280 and 2048 are accepted, so a 1023-bit modulus is
		// rejected.
		eidPubKey.type = (byte) 0xFF;
		switch( bitLength )
		{
			case 1024 :
				eidPubKey.type = 0x01;
			break;
			case 1280 :
				eidPubKey.type = 0x04;
			break;
			case 2048 :
				eidPubKey.type = 0x02;
			break;
			default :
				throw new Exception("不支持的密钥长度，当前仅支持1024/1280/2048bits密钥");
		}

		byte[] modules = pubM.toByteArray();
		eidPubKey.modules = new byte[modules.length];
		System.arraycopy(modules, 0, eidPubKey.modules, 0, modules.length);

		// intValue keeps only the low 32 bits of the exponent, which covers values such as 65537.
		byte[] pubExp = IntByteArrayTrans.intToByteArray(pubE.intValue());
		eidPubKey.pubExp = new byte[pubExp.length];
		System.arraycopy(pubExp, 0, eidPubKey.pubExp, 0, pubExp.length);

		return eidPubKey;
	}

	// 由Base64编码的东信公钥构造
	public static EIDPublicKey valueOf(String b64EidPubKeyValue) throws Exception
	{
		byte[] eidPubKeyBytes = Base64.decode(b64EidPubKeyValue.getBytes());
		ByteBuffer bb = ByteBuffer.wrap(eidPubKeyBytes);

		EIDPublicKey eidPubKey = new EIDPublicKey();
		eidPubKey.type = bb.get();

		int bitLength = -1;
		switch( eidPubKey.type )
		{
			case 0x01 :
				bitLength = 1024;
			break;
			case 0x02 :
				bitLength = 2048;
			break;
			case 0x04 :
				bitLength = 1280;
			break;
			default :
				throw new Exception("不支持的EIDPublicKey算法类型 '" + eidPubKey.type + "'");
		}
		// Example: type 0x01 with 132 decoded bytes gives a 128-byte modulus and 132 - 1 - 128 = 3
		// exponent bytes.
		eidPubKey.modules = new byte[bitLength / 8];

		// 模按类型定长, 其余字节为公钥指数
		eidPubKey.pubExp = new byte[eidPubKeyBytes.length - 1 - eidPubKey.modules.length];
		bb.get(eidPubKey.modules);
		bb.get(eidPubKey.pubExp);
		// toByteArray writes both little-endian; held here big-endian, as valueOf(RSAPublicKey) does
		eidPubKey.modules = BlobUtil.endianReverse(eidPubKey.modules);
		eidPubKey.pubExp = BlobUtil.endianReverse(eidPubKey.pubExp);

		return eidPubKey;
	}

	public byte[] toByteArray()
	{
		// modules模长可能多一个字节
		byte[] newModules = BlobUtil.firstZeroByteTrim(modules);
		newModules = BlobUtil.endianReverse(newModules);

		byte[] newPubExp = BlobUtil.endianReverse(pubExp);

		ByteBuffer bbPubKey = ByteBuffer.allocate(1 + newModules.length + newPubExp.length);
		bbPubKey.put(type);
		bbPubKey.put(newModules);
		bbPubKey.put(newPubExp);

		return bbPubKey.array();
	}

	public RSAPublicKey toRSAPubKey()
	{
		RSAPublicKey rsaPubKey = new RSAPublicKey();
		// 模和指数都按正数对待
		rsaPubKey.getModulus().setValue(new BigInteger(1, modules));
		rsaPubKey.getPublicExponent().setValue(new BigInteger(1, pubExp));
		return rsaPubKey;
	}
}

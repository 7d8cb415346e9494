/*
 * Stand-in for the maker's encryption-engine library: the Microsoft CryptoAPI PUBLICKEYBLOB of an
 * RSA key. Layout: BLOBHEADER {bType=6, bVersion, reserved WORD, aiKeyAlg DWORD}, RSAPUBKEY
 * {magic "RSA1", bitlen DWORD, pubexp DWORD}, then bitlen/8 modulus bytes; all little-endian.
 */
package koal.common.emengine.util;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.spec.InvalidKeySpecException;

import com.koal.security.pki.x509.RSAPublicKey;

public class RSAPubKeyBlob {
	private static final int HEADER_LEN = 20;
	private static final int RSA1 = 0x31415352; // "RSA1" read as a little-endian DWORD

	private final BigInteger modulus;
	private final BigInteger exponent;

	private RSAPubKeyBlob(BigInteger modulus, BigInteger exponent) {
		this.modulus = modulus;
		this.exponent = exponent;
	}

	public static RSAPubKeyBlob valueOf(byte[] blob) throws InvalidKeySpecException {
		if (blob == null || blob.length < HEADER_LEN)
			throw new InvalidKeySpecException("PUBLICKEYBLOB too short");
		ByteBuffer bb = ByteBuffer.wrap(blob).order(ByteOrder.LITTLE_ENDIAN);
		if (bb.get(0) != 0x06)
			throw new InvalidKeySpecException("not a PUBLICKEYBLOB (bType " + bb.get(0) + ")");
		if (bb.getInt(8) != RSA1)
			throw new InvalidKeySpecException("PUBLICKEYBLOB without the RSA1 magic");
		int bitLen = bb.getInt(12);
		long pubExp = bb.getInt(16) & 0xFFFFFFFFL;
		int modLen = (bitLen + 7) / 8;
		if (bitLen <= 0 || blob.length != HEADER_LEN + modLen)
			throw new InvalidKeySpecException("PUBLICKEYBLOB of " + blob.length + " bytes does not hold a "
					+ bitLen + "-bit modulus");
		byte[] mod = new byte[modLen];
		for (int i = 0; i < modLen; i++)
			mod[i] = blob[blob.length - 1 - i];
		return new RSAPubKeyBlob(new BigInteger(1, mod), BigInteger.valueOf(pubExp));
	}

	public RSAPublicKey rsaPubKey() {
		RSAPublicKey key = new RSAPublicKey();
		key.getModulus().setValue(modulus);
		key.getPublicExponent().setValue(exponent);
		return key;
	}
}

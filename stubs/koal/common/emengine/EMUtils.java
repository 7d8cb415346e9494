/* Stand-in for the maker's encryption-engine library: key conversions between DER, the ASN.1 types and JCE keys. */
package koal.common.emengine;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import com.koal.common.util.Base64;
import com.koal.security.asn1.DecodeException;
import com.koal.security.pki.x509.RSAPrivateKey;
import com.koal.security.pki.x509.RSAPublicKey;
import com.koal.security.pki.x509.SubjectPublicKeyInfo;

import koal.security.ec.KoalEcPrivateKey;
import koal.security.gb.Identifiers;

public class EMUtils {
	private EMUtils() {
	}

	/** DER PKCS#1 RSAPublicKey or X.509 SubjectPublicKeyInfo (RSA, or EC/SM2 as KoalEcPublicKey). */
	public static PublicKey getPubKey(byte[] der) throws Exception {
		if (der == null || der.length == 0)
			throw new InvalidKeySpecException("no public key data");
		RSAPublicKey pkcs1 = new RSAPublicKey();
		try {
			pkcs1.decode(der);
			return getPubKey(pkcs1);
		} catch (DecodeException notPkcs1) {
			SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo();
			try {
				spki.decode(der);
			} catch (DecodeException e) {
				throw new InvalidKeySpecException("neither a PKCS#1 RSAPublicKey nor a SubjectPublicKeyInfo: "
						+ e.getMessage(), e);
			}
			return spki.getPublicKey();
		}
	}

	public static PublicKey getPubKey(RSAPublicKey key) throws Exception {
		return KeyFactory.getInstance("RSA").generatePublic(
				new RSAPublicKeySpec(value(key.getModulus().getValue()), value(key.getPublicExponent().getValue())));
	}

	public static PublicKey getPubKeyFromBase64Value(String b64) throws Exception {
		return getPubKey(Base64.decode(b64));
	}

	/** DER PKCS#1 RSAPrivateKey, or PKCS#8 PrivateKeyInfo holding RSA (JDK key) or EC/SM2 (KoalEcPrivateKey). */
	public static PrivateKey getPrvKey(byte[] der) throws Exception {
		if (der == null || der.length == 0)
			throw new InvalidKeySpecException("no private key data");
		RSAPrivateKey pkcs1 = new RSAPrivateKey();
		try {
			pkcs1.decode(der);
		} catch (DecodeException notPkcs1) {
			try {
				return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
			} catch (InvalidKeySpecException notRsa) {
				try {
					return KoalEcPrivateKey.createInstance(der);
				} catch (InvalidKeySpecException e) {
					// the engine's own form of an SM2 key: the bare 32-byte scalar
					if (der.length == 32)
						return KoalEcPrivateKey.createInstanceFromNakedBytes(Identifiers.id_cn_gmj_algo_sm2, der);
					throw new InvalidKeySpecException(
							"neither a PKCS#1 RSAPrivateKey, a PKCS#8 RSA or EC private key nor an SM2 scalar", e);
				}
			}
		}
		return getPrvKey(pkcs1);
	}

	/**
	 * Built from the CRT parameters when present. The private exponent is recomputed as
	 * e^-1 mod lcm(p-1, q-1) when it does not fit them (e.g. the placeholder 1).
	 */
	public static PrivateKey getPrvKey(RSAPrivateKey key) throws Exception {
		BigInteger n = value(key.getModulus().getValue());
		BigInteger d = value(key.getPrivateExponent().getValue());
		BigInteger p = value(key.getPrime1().getValue());
		BigInteger q = value(key.getPrime2().getValue());
		KeyFactory kf = KeyFactory.getInstance("RSA");
		if (p == null || q == null)
			return kf.generatePrivate(new RSAPrivateKeySpec(n, d));
		BigInteger e = value(key.getPublicExponent().getValue());
		if (e == null)
			throw new InvalidKeySpecException("RSA private key without public exponent");
		if (n == null)
			n = p.multiply(q);
		else if (!n.equals(p.multiply(q)))
			throw new InvalidKeySpecException("RSA private key: modulus is not prime1 * prime2");
		BigInteger p1 = p.subtract(BigInteger.ONE);
		BigInteger q1 = q.subtract(BigInteger.ONE);
		BigInteger lcm = p1.multiply(q1).divide(p1.gcd(q1));
		if (d == null || !d.multiply(e).mod(lcm).equals(BigInteger.ONE)) {
			try {
				d = e.modInverse(lcm);
			} catch (ArithmeticException ex) {
				throw new InvalidKeySpecException("RSA public exponent is not invertible mod lcm(p-1, q-1)", ex);
			}
		}
		BigInteger dp = value(key.getExponent1().getValue());
		BigInteger dq = value(key.getExponent2().getValue());
		BigInteger qInv = value(key.getCoefficient().getValue());
		return kf.generatePrivate(new RSAPrivateCrtKeySpec(n, e, d, p, q, dp != null ? dp : d.mod(p1),
				dq != null ? dq : d.mod(q1), qInv != null ? qInv : q.modInverse(p)));
	}

	public static RSAPublicKey getRSAPublicKey(PublicKey key) throws Exception {
		if (!(key instanceof java.security.interfaces.RSAPublicKey))
			throw new InvalidKeyException("not an RSA public key: " + (key == null ? "null" : key.getAlgorithm()));
		java.security.interfaces.RSAPublicKey rsa = (java.security.interfaces.RSAPublicKey) key;
		RSAPublicKey out = new RSAPublicKey();
		out.getModulus().setValue(rsa.getModulus());
		out.getPublicExponent().setValue(rsa.getPublicExponent());
		return out;
	}

	private static BigInteger value(Object v) {
		return (BigInteger) v;
	}
}

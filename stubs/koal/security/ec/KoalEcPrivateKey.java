/* Stand-in for the maker's PKI library: an EC (SM2) private key, backed by BouncyCastle's EC key. */
package koal.security.ec;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;

import com.koal.security.asn1.ObjectIdentifier;

import koal.security.gb.Identifiers;

public class KoalEcPrivateKey implements ECPrivateKey {
	private static final long serialVersionUID = 1L;
	private static final BouncyCastleProvider BC = new BouncyCastleProvider();

	private final ECPrivateKey key;

	private KoalEcPrivateKey(ECPrivateKey key) {
		this.key = key;
	}

	/** From a DER PKCS#8 PrivateKeyInfo holding an EC key (named curve, e.g. sm2p256v1). */
	public static KoalEcPrivateKey createInstance(byte[] pkcs8) throws GeneralSecurityException {
		return new KoalEcPrivateKey((ECPrivateKey) KeyFactory.getInstance("EC", BC)
				.generatePrivate(new PKCS8EncodedKeySpec(pkcs8)));
	}

	/** From the bare 32-byte big-endian private scalar; only the SM2 curve (id_cn_gmj_algo_sm2) is known. */
	public static KoalEcPrivateKey createInstanceFromNakedBytes(ObjectIdentifier curve, byte[] raw)
			throws GeneralSecurityException {
		if (!Identifiers.id_cn_gmj_algo_sm2.equals(curve))
			throw new GeneralSecurityException("unsupported EC curve/algorithm " + curve + ", only SM2 ("
					+ Identifiers.id_cn_gmj_algo_sm2 + ")");
		if (raw == null || raw.length != 32)
			throw new GeneralSecurityException("an SM2 private key is 32 bytes, got "
					+ (raw == null ? "null" : raw.length + ""));
		ECNamedCurveParameterSpec spec = ECNamedCurveTable.getParameterSpec("sm2p256v1");
		BigInteger d = new BigInteger(1, raw);
		if (d.signum() == 0 || d.compareTo(spec.getN()) >= 0)
			throw new GeneralSecurityException("SM2 private key out of range");
		return new KoalEcPrivateKey((ECPrivateKey) KeyFactory.getInstance("EC", BC)
				.generatePrivate(new org.bouncycastle.jce.spec.ECPrivateKeySpec(d, spec)));
	}

	@Override
	public BigInteger getS() {
		return key.getS();
	}

	@Override
	public ECParameterSpec getParams() {
		return key.getParams();
	}

	@Override
	public String getAlgorithm() {
		return key.getAlgorithm();
	}

	@Override
	public String getFormat() {
		return key.getFormat();
	}

	/** The DER PKCS#8 PrivateKeyInfo. */
	@Override
	public byte[] getEncoded() {
		return key.getEncoded();
	}
}

/* Stand-in for the maker's PKI library: an EC (SM2) public key, wrapping a JCE key such as BouncyCastle's. */
package koal.security.ec;

import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

public class KoalEcPublicKey implements ECPublicKey {
	private static final long serialVersionUID = 1L;

	private final ECPublicKey key;

	private KoalEcPublicKey(ECPublicKey key) {
		this.key = key;
	}

	public static KoalEcPublicKey valueOf(PublicKey ecKey) {
		if (ecKey instanceof KoalEcPublicKey)
			return (KoalEcPublicKey) ecKey;
		if (!(ecKey instanceof ECPublicKey))
			throw new IllegalArgumentException("not an EC public key: "
					+ (ecKey == null ? "null" : ecKey.getClass().getName()));
		return new KoalEcPublicKey((ECPublicKey) ecKey);
	}

	@Override
	public ECPoint getW() {
		return key.getW();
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

	/** The DER SubjectPublicKeyInfo. */
	@Override
	public byte[] getEncoded() {
		return key.getEncoded();
	}
}

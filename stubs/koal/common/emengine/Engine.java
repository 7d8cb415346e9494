/* Stand-in for the maker's encryption-engine library: the cryptographic engine the RA client calls. */
package koal.common.emengine;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface Engine {
	void initEngine(InitParams params) throws Exception;

	/** transformation is "<alg>/<mode>/<padding>", e.g. "3DES/ECB/NOPadding"; CBC uses an all-zero IV. */
	byte[] symmetricEnc(byte[] key, byte[] data, String transformation) throws Exception;

	byte[] symmetricDec(byte[] key, byte[] data, String transformation) throws Exception;

	/** Throws when the private key does not belong to the public key. */
	void checkPair(PublicKey pubKey, PrivateKey prvKey) throws Exception;
}

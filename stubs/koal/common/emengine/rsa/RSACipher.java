/*
 * Stand-in for the maker's encryption-engine library: RSA PKCS#1 v1.5 key wrapping. Mode
 * Cipher.PUBLIC_KEY (1) with a public key encrypts, Cipher.PRIVATE_KEY (2) with a private key
 * decrypts; the work is done by javax.crypto "RSA/ECB/PKCS1Padding".
 */
package koal.common.emengine.rsa;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;

public class RSACipher {
	private Cipher cipher;

	public void engineInit(int opmode, Key key, SecureRandom random) throws GeneralSecurityException {
		int mode;
		if (opmode == Cipher.PUBLIC_KEY && key instanceof PublicKey)
			mode = Cipher.ENCRYPT_MODE;
		else if (opmode == Cipher.PRIVATE_KEY && key instanceof PrivateKey)
			mode = Cipher.DECRYPT_MODE;
		else
			throw new InvalidKeyException("RSACipher encrypts with a public key (mode 1) and decrypts with a private key"
					+ " (mode 2); got mode " + opmode + " with " + (key == null ? "no key" : key.getClass().getName()));
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(mode, key, random);
		cipher = c;
	}

	public byte[] engineDoFinal(byte[] input, int offset, int length) throws GeneralSecurityException {
		if (cipher == null)
			throw new IllegalStateException("RSACipher is not initialised");
		return cipher.doFinal(input, offset, length);
	}
}

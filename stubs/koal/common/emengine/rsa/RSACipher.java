/*
 * Stand-in for the maker's encryption-engine library: RSA PKCS#1 v1.5. engineInit takes a
 * javax.crypto.Cipher mode (ENCRYPT_MODE 1, DECRYPT_MODE 2) and a public or private key; the work
 * is done by javax.crypto "RSA/ECB/PKCS1Padding".
 */
package koal.common.emengine.rsa;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;

public class RSACipher {
	private Cipher cipher;

	public void engineInit(int opmode, Key key, SecureRandom random) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(opmode, key, random);
		cipher = c;
	}

	public byte[] engineDoFinal(byte[] input, int offset, int length) throws GeneralSecurityException {
		if (cipher == null)
			throw new IllegalStateException("RSACipher is not initialised");
		return cipher.doFinal(input, offset, length);
	}
}

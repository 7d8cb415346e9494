/*
 * Stand-in for the maker's encryption-engine library: a software engine in place of the encryption
 * machine. It connects to nothing: initEngine only keeps the settings. DES and 3DES run in
 * javax.crypto; SM1 and SSF33 exist only in hardware and are refused.
 */
package koal.common.emengine.impl;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import koal.common.emengine.Engine;
import koal.common.emengine.InitParams;

public class FileEngine implements Engine {
	private static final FileEngine INSTANCE = new FileEngine();

	private InitParams params;

	private FileEngine() {
	}

	public static Engine getInstance() {
		return INSTANCE;
	}

	/** Only stores the settings; the machine address in them is never contacted. */
	@Override
	public void initEngine(InitParams params) {
		this.params = params;
	}

	@Override
	public byte[] symmetricEnc(byte[] key, byte[] data, String transformation) throws Exception {
		return symmetric(Cipher.ENCRYPT_MODE, key, data, transformation);
	}

	@Override
	public byte[] symmetricDec(byte[] key, byte[] data, String transformation) throws Exception {
		return symmetric(Cipher.DECRYPT_MODE, key, data, transformation);
	}

	/** "NONE" or an empty algorithm name means no encryption: the data comes back unchanged. */
	private static byte[] symmetric(int mode, byte[] key, byte[] data, String transformation)
			throws GeneralSecurityException {
		String[] parts = transformation.split("/", -1);
		if (parts.length != 3)
			throw new NoSuchAlgorithmException("transformation must be <alg>/<mode>/<padding>: " + transformation);
		String alg = parts[0].trim().toUpperCase();
		if (alg.isEmpty() || alg.equals("NONE"))
			return data.clone();
		String jceAlg;
		if (alg.equals("DES")) {
			jceAlg = "DES";
		} else if (alg.equals("3DES") || alg.equals("DESEDE")) {
			jceAlg = "DESede";
			if (key.length == 16) { // two-key 3DES: K1 K2 K1
				key = Arrays.copyOf(key, 24);
				System.arraycopy(key, 0, key, 16, 8);
			}
		} else if (alg.equals("SM1") || alg.equals("SSF33")) {
			throw new NoSuchAlgorithmException(alg
					+ " has no software implementation; it needs the encryption machine, which FileEngine does not use");
		} else {
			throw new NoSuchAlgorithmException("unsupported symmetric algorithm: " + parts[0]);
		}
		String blockMode = parts[1].trim().toUpperCase();
		if (!blockMode.equals("ECB") && !blockMode.equals("CBC"))
			throw new NoSuchAlgorithmException("unsupported block mode: " + parts[1]);
		String padding = parts[2].trim();
		if (padding.equalsIgnoreCase("NoPadding"))
			padding = "NoPadding";
		else if (padding.equalsIgnoreCase("PKCS5Padding"))
			padding = "PKCS5Padding";
		else
			throw new NoSuchAlgorithmException("unsupported padding: " + parts[2]);

		Cipher cipher = Cipher.getInstance(jceAlg + "/" + blockMode + "/" + padding);
		SecretKeySpec keySpec = new SecretKeySpec(key, jceAlg);
		if (blockMode.equals("CBC")) // no IV is passed in, so CBC starts from zeros
			cipher.init(mode, keySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
		else
			cipher.init(mode, keySpec);
		return cipher.doFinal(data);
	}

	/** RSA: encrypts a random block and decrypts it again. EC/SM2: signs a random block and verifies it. */
	@Override
	public void checkPair(PublicKey pubKey, PrivateKey prvKey) throws Exception {
		byte[] block = new byte[32];
		new SecureRandom().nextBytes(block);
		boolean pair;
		GeneralSecurityException cause = null;
		try {
			if (pubKey instanceof RSAPublicKey) {
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.ENCRYPT_MODE, pubKey);
				byte[] enc = cipher.doFinal(block);
				cipher.init(Cipher.DECRYPT_MODE, prvKey);
				pair = Arrays.equals(block, cipher.doFinal(enc));
			} else if (pubKey instanceof ECPublicKey) {
				Signature sig = Signature.getInstance("SHA256withECDSA", new BouncyCastleProvider());
				sig.initSign(prvKey);
				sig.update(block);
				byte[] s = sig.sign();
				sig.initVerify(pubKey);
				sig.update(block);
				pair = sig.verify(s);
			} else {
				throw new NoSuchAlgorithmException("checkPair supports RSA and EC/SM2 keys, not "
						+ (pubKey == null ? "null" : pubKey.getAlgorithm()));
			}
		} catch (GeneralSecurityException e) {
			if (e instanceof NoSuchAlgorithmException)
				throw e;
			pair = false;
			cause = e;
		}
		if (!pair)
			throw new GeneralSecurityException("the private key does not belong to the public key ("
					+ pubKey.getAlgorithm() + " / " + (prvKey == null ? "null" : prvKey.getAlgorithm()) + ")", cause);
	}
}

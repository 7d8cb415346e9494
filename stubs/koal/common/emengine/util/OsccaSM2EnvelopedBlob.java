/*
 * Stand-in for the maker's encryption-engine library: GM/T 0016 ENVELOPEDKEYBLOB
 * {ULONG Version = 1; ULONG ulSymmAlgID; ULONG ulBits = 256; BYTE cbEncryptedPriKey[64];
 * ECCPUBLICKEYBLOB PubKey; ECCCIPHERBLOB ECCCipherBlob}; ULONGs little-endian, the encrypted
 * private key right-aligned in its 64-byte field, the cipher blob last with its full length.
 */
package koal.common.emengine.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import koal.common.emengine.SymmAlgo;

public class OsccaSM2EnvelopedBlob {
	private static final int SGD_SM1_ECB = 0x00000101;
	private static final int SGD_SSF33_ECB = 0x00000201;

	private final int symmAlgId;
	private final byte[] encryptedPrvKey;
	private final OsccaSM2PubKeyBlob pubKey;
	private final OsccaSM2CipherBlob cipher;

	private OsccaSM2EnvelopedBlob(int symmAlgId, byte[] encryptedPrvKey, OsccaSM2PubKeyBlob pubKey,
			OsccaSM2CipherBlob cipher) {
		this.symmAlgId = symmAlgId;
		this.encryptedPrvKey = encryptedPrvKey;
		this.pubKey = pubKey;
		this.cipher = cipher;
	}

	/** encryptedPrvKey: the SM2 private key encrypted with the symmetric key (ECB), at most 64 bytes. */
	public static OsccaSM2EnvelopedBlob createObject(SymmAlgo symmAlgo, byte[] encryptedPrvKey,
			OsccaSM2PubKeyBlob pubKey, OsccaSM2CipherBlob cipher) {
		if (symmAlgo == null)
			throw new IllegalArgumentException("no symmetric algorithm given");
		if (encryptedPrvKey.length > 64)
			throw new IllegalArgumentException("encrypted private key of " + encryptedPrvKey.length
					+ " bytes does not fit the 64-byte field");
		return new OsccaSM2EnvelopedBlob(symmAlgo == SymmAlgo.SM1 ? SGD_SM1_ECB : SGD_SSF33_ECB,
				encryptedPrvKey.clone(), pubKey, cipher);
	}

	public byte[] toByteArray() {
		byte[] pub = pubKey.toByteArray();
		byte[] cip = cipher.toByteArray();
		byte[] prv = new byte[64];
		System.arraycopy(encryptedPrvKey, 0, prv, 64 - encryptedPrvKey.length, encryptedPrvKey.length);
		return ByteBuffer.allocate(12 + 64 + pub.length + cip.length).order(ByteOrder.LITTLE_ENDIAN).putInt(1)
				.putInt(symmAlgId).putInt(256).put(prv).put(pub).put(cip).array();
	}
}

/*
 * Stand-in for the maker's encryption-engine library: GM/T 0016 ECCCIPHERBLOB
 * {BYTE X[64]; BYTE Y[64]; BYTE HASH[32]; ULONG CipherLen; BYTE Cipher[CipherLen]}; ULONG
 * little-endian, X and Y big-endian and right-aligned.
 */
package koal.common.emengine.util;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import com.koal.security.asn1.AsnInteger;
import com.koal.security.asn1.DecodeException;
import com.koal.security.asn1.OctetString;
import com.koal.security.asn1.Sequence;

public class OsccaSM2CipherBlob {
	private final BigInteger x;
	private final BigInteger y;
	private final byte[] hash;
	private final byte[] cipher;

	private OsccaSM2CipherBlob(BigInteger x, BigInteger y, byte[] hash, byte[] cipher) {
		this.x = x;
		this.y = y;
		this.hash = hash;
		this.cipher = cipher;
	}

	/**
	 * Takes an SM2 ciphertext in either of two forms, told apart by the first byte:
	 * 0x30 = DER SM2Cipher of GM/T 0009 SEQUENCE {x INTEGER, y INTEGER, hash OCTET STRING (32),
	 * cipherText OCTET STRING}; 0x04 = raw C1||C3||C2 (GM/T 0003 order, C1 = 04||X32||Y32,
	 * C3 = SM3 hash, 32 bytes), as BouncyCastle's SM2Engine makes in Mode.C1C3C2. The raw C1||C2||C3
	 * order cannot be told apart from it and is not accepted.
	 */
	public static OsccaSM2CipherBlob valueOf(byte[] data) throws InvalidKeySpecException {
		if (data != null && data.length > 0 && data[0] == 0x30) {
			AsnInteger x = new AsnInteger();
			AsnInteger y = new AsnInteger();
			OctetString hash = new OctetString();
			OctetString cipher = new OctetString();
			Sequence seq = new Sequence();
			seq.addComponent(x);
			seq.addComponent(y);
			seq.addComponent(hash);
			seq.addComponent(cipher);
			try {
				seq.decode(data);
			} catch (DecodeException e) {
				throw new InvalidKeySpecException("bad DER SM2Cipher: " + e.getMessage(), e);
			}
			byte[] h = (byte[]) hash.getValue();
			if (h.length != 32)
				throw new InvalidKeySpecException("SM2Cipher hash must be 32 bytes, got " + h.length);
			return new OsccaSM2CipherBlob((BigInteger) x.getValue(), (BigInteger) y.getValue(), h,
					(byte[]) cipher.getValue());
		}
		if (data != null && data.length > 97 && data[0] == 0x04)
			return new OsccaSM2CipherBlob(new BigInteger(1, Arrays.copyOfRange(data, 1, 33)),
					new BigInteger(1, Arrays.copyOfRange(data, 33, 65)), Arrays.copyOfRange(data, 65, 97),
					Arrays.copyOfRange(data, 97, data.length));
		throw new InvalidKeySpecException("not an SM2 ciphertext (DER SM2Cipher or 04||X||Y||C3||C2)");
	}

	byte[] toByteArray() {
		return ByteBuffer.allocate(64 + 64 + 32 + 4 + cipher.length).order(ByteOrder.LITTLE_ENDIAN)
				.put(BlobUtil.fixed(x, 64)).put(BlobUtil.fixed(y, 64)).put(hash).putInt(cipher.length).put(cipher)
				.array();
	}
}

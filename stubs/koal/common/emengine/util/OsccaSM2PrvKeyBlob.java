/*
 * Stand-in for the maker's encryption-engine library: GM/T 0016 ECCPRIVATEKEYBLOB
 * {ULONG BitLen; BYTE PrivateKey[64]} (68 bytes); ULONG little-endian, the key big-endian and
 * right-aligned.
 */
package koal.common.emengine.util;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import koal.security.ec.KoalEcPrivateKey;

public class OsccaSM2PrvKeyBlob {
	private final int bitLen;
	private final BigInteger d;

	private OsccaSM2PrvKeyBlob(int bitLen, BigInteger d) {
		this.bitLen = bitLen;
		this.d = d;
	}

	/** The boolean is documented nowhere (every caller passes false); it is accepted and ignored. */
	public static OsccaSM2PrvKeyBlob valueOf(KoalEcPrivateKey key, boolean flag) {
		return new OsccaSM2PrvKeyBlob(key.getParams().getCurve().getField().getFieldSize(), key.getS());
	}

	public byte[] toByteArray() {
		return ByteBuffer.allocate(4 + 64).order(ByteOrder.LITTLE_ENDIAN).putInt(bitLen)
				.put(BlobUtil.fixed(d, 64)).array();
	}
}

/*
 * Stand-in for the maker's encryption-engine library: GM/T 0016 ECCPUBLICKEYBLOB
 * {ULONG BitLen; BYTE X[64]; BYTE Y[64]} (132 bytes). ULONG is little-endian; X and Y are
 * big-endian and right-aligned in their 64-byte fields.
 */
package koal.common.emengine.util;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.math.ec.ECPoint;

import koal.security.ec.KoalEcPublicKey;

public class OsccaSM2PubKeyBlob {
	static final int LENGTH = 4 + 64 + 64;
	private static final BouncyCastleProvider BC = new BouncyCastleProvider();

	private final int bitLen;
	private final BigInteger x;
	private final BigInteger y;

	private OsccaSM2PubKeyBlob(int bitLen, BigInteger x, BigInteger y) {
		this.bitLen = bitLen;
		this.x = x;
		this.y = y;
	}

	/** The boolean is documented nowhere (every caller passes false); it is accepted and ignored. */
	public static OsccaSM2PubKeyBlob valueOf(KoalEcPublicKey key, boolean flag) {
		return new OsccaSM2PubKeyBlob(key.getParams().getCurve().getField().getFieldSize(),
				key.getW().getAffineX(), key.getW().getAffineY());
	}

	/** The boolean is documented nowhere (every caller passes false); it is accepted and ignored. */
	public static OsccaSM2PubKeyBlob valueOf(byte[] blob, boolean flag) throws InvalidKeySpecException {
		if (blob == null || blob.length != LENGTH)
			throw new InvalidKeySpecException("an ECCPUBLICKEYBLOB is " + LENGTH + " bytes, got "
					+ (blob == null ? "null" : blob.length + ""));
		int bitLen = ByteBuffer.wrap(blob).order(ByteOrder.LITTLE_ENDIAN).getInt(0);
		if (bitLen != 256)
			throw new InvalidKeySpecException("ECCPUBLICKEYBLOB BitLen " + bitLen + ", SM2 needs 256");
		return new OsccaSM2PubKeyBlob(bitLen, new BigInteger(1, Arrays.copyOfRange(blob, 4, 68)),
				new BigInteger(1, Arrays.copyOfRange(blob, 68, 132)));
	}

	/** The point as an SM2 (sm2p256v1) public key; throws if it is not on the curve. */
	public KoalEcPublicKey ecPubKey() throws GeneralSecurityException {
		ECNamedCurveParameterSpec spec = ECNamedCurveTable.getParameterSpec("sm2p256v1");
		ECPoint point;
		try {
			point = spec.getCurve().validatePoint(x, y);
		} catch (IllegalArgumentException e) {
			throw new InvalidKeySpecException("ECCPUBLICKEYBLOB point is not on the SM2 curve", e);
		}
		return KoalEcPublicKey.valueOf(KeyFactory.getInstance("EC", BC).generatePublic(new ECPublicKeySpec(point, spec)));
	}

	public byte[] toByteArray() {
		return ByteBuffer.allocate(LENGTH).order(ByteOrder.LITTLE_ENDIAN).putInt(bitLen)
				.put(BlobUtil.fixed(x, 64)).put(BlobUtil.fixed(y, 64)).array();
	}
}

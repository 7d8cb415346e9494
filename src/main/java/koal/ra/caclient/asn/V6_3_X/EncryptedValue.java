package koal.ra.caclient.asn.V6_3_X;

import com.koal.security.asn1.BitString;
import com.koal.security.asn1.OctetString;
import com.koal.security.pki.pkcs7.SignedAndEnvelopedData;
import com.koal.security.pki.x509.AlgorithmIdentifier;

/**
 * RFC 2511 EncryptedValue (IMPLICIT TAGS): intendedAlg [0], symmAlg [1], encSymmKey [2],
 * keyAlg [3], valueHint [4], all OPTIONAL, then encValue. It extends SignedAndEnvelopedData so
 * that it fits the library's privateKey slot of a certified key pair; its components are its own.
 */
public class EncryptedValue extends SignedAndEnvelopedData
{
	private AlgorithmIdentifier intendedAlg = new AlgorithmIdentifier();
	private AlgorithmIdentifier symmAlg = new AlgorithmIdentifier();
	private BitString encSymmKey = new BitString("encSymmKey");
	private AlgorithmIdentifier keyAlg = new AlgorithmIdentifier();
	private OctetString valueHint = new OctetString("valueHint");
	private BitString encValue = new BitString("encValue");

	public EncryptedValue()
	{
		clearComponents();
		intendedAlg.setTag(128, 0, 1, true);
		symmAlg.setTag(128, 1, 1, true);
		encSymmKey.setTag(128, 2, 1, true);
		keyAlg.setTag(128, 3, 1, true);
		valueHint.setTag(128, 4, 1, true);
		addComponent(intendedAlg);
		addComponent(symmAlg);
		addComponent(encSymmKey);
		addComponent(keyAlg);
		addComponent(valueHint);
		addComponent(encValue);
	}

	public AlgorithmIdentifier getSymmAlg()
	{
		return symmAlg;
	}

	public BitString getEncSymmKey()
	{
		return encSymmKey;
	}

	public AlgorithmIdentifier getKeyAlg()
	{
		return keyAlg;
	}

	public BitString getEncValue()
	{
		return encValue;
	}
}

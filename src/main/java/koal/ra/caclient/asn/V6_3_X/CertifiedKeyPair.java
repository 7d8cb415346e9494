package koal.ra.caclient.asn.V6_3_X;

/**
 * Library CMP CertifiedKeyPair whose privateKey is an RFC 2511 EncryptedValue.
 */
public class CertifiedKeyPair extends com.koal.security.pki.cmp.CertifiedKeyPair
{
	public CertifiedKeyPair()
	{
		super(new EncryptedValue());
	}
}

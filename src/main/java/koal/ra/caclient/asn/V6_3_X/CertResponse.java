package koal.ra.caclient.asn.V6_3_X;

/**
 * Library CMP CertResponse whose certified key pair is the 6.3.x one.
 */
public class CertResponse extends com.koal.security.pki.cmp.CertResponse
{
	public CertResponse()
	{
		super(new CertifiedKeyPair());
	}
}

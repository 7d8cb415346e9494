package koal.ra.caclient.asn.V6_3_X;

import com.koal.security.pki.cmp.CertRepMessage;

/**
 * Library PKIBody whose certificate responses, key recovery history and revocation details use
 * the 6.3.x classes, so a returned private key decodes as an EncryptedValue and a revocation
 * carries its reason as revocationReason bits.
 */
public class PKIBody extends com.koal.security.pki.cmp.PKIBody
{
	public PKIBody()
	{
		for (CertRepMessage rep : new CertRepMessage[] { getIp(), getCp(), getKup(), getCcp() })
		{
			rep.getResponse().setComponentClass(CertResponse.class);
		}
		getKrp().getKeyPairHist().setComponentClass(CertifiedKeyPair.class);
		getRr().setComponentClass(RevDetails.class);
	}
}

package koal.ra.caclient.asn.V6_3_X;

import com.koal.security.asn1.BitString;
import com.koal.security.asn1.GeneralizedTime;

/**
 * RFC 2510 RevDetails: certDetails, revocationReason ReasonFlags OPTIONAL, badSinceDate
 * GeneralizedTime OPTIONAL, crlEntryDetails Extensions OPTIONAL. The reason is a named bit:
 * reason n sets bit n.
 */
public class RevDetails extends com.koal.security.pki.cmp.RevDetails
{
	private BitString revocationReason = new BitString("revocationReason");
	private GeneralizedTime badSinceDate = new GeneralizedTime("badSinceDate");

	public RevDetails()
	{
		revocationReason.setOptional(true);
		badSinceDate.setOptional(true);
		// The library layout holds certDetails and crlEntryDetails only; the two 6.3.x fields go
		// between them.
		clearComponents();
		addComponent(getCertDetails());
		addComponent(revocationReason);
		addComponent(badSinceDate);
		addComponent(getCrlEntryDetails());
	}

	public BitString getRevocationReason()
	{
		return revocationReason;
	}
}

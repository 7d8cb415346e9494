package koal.ra.caclient.asn.V6_3_X;

import koal.ra.caclient.asn.IPKIMessage;

/**
 * Library PKIMessage in the 6.3.x layout: its body is the 6.3.x PKIBody.
 */
public class PKIMessage extends com.koal.security.pki.cmp.PKIMessage implements IPKIMessage
{

	public PKIMessage()
	{
		super(new PKIBody());
	}

	public PKIMessage(String identifier)
	{
		this();
		setIdentifier(identifier);
	}
}

/*
 * Extends the library CMP PKIMessage to implement IPKIMessage; both constructors only delegate to
 * the superclass.
 */
package koal.ra.caclient.asn.V6_5_X;

import koal.ra.caclient.asn.IPKIMessage;

public class PKIMessage extends com.koal.security.pki.cmp.PKIMessage implements IPKIMessage
{

	public PKIMessage()
	{
		super();
	}

	public PKIMessage(String identifier)
	{
		super(identifier);
	}
}

package koal.ra.caclient.asn;

import com.koal.security.asn1.DecodeException;
import com.koal.security.asn1.EncodeException;
import com.koal.security.pki.cmp.PKIBody;
import com.koal.security.pki.cmp.PKIHeader;

/**
 * A CMP PKIMessage in the layout of one CA version. Every method is the one the library
 * PKIMessage already has, so a version class only extends it.
 */
public interface IPKIMessage
{
	void setIdentifier(String identifier);

	PKIHeader getHeader();

	PKIBody getBody();

	byte[] encode() throws EncodeException;

	void decode(byte[] octets) throws DecodeException;

	/**
	 * Replaces this message's content with a deep copy of the source's.
	 */
	void copy(Object source);
}

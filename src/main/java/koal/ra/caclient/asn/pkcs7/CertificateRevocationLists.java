/*
 * A SET OF CRLs whose element type is fixed to the pem2 CertificateRevocationList, so getCrl can
 * cast each entry back by index.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.SetOf;
import com.koal.security.pki.pem2.CertificateRevocationList;

public class CertificateRevocationLists extends SetOf 
{

    public CertificateRevocationLists()
    {
        super();
        setComponentClass(CertificateRevocationList.class);
    }

    public CertificateRevocationLists(String identifier)
    {
        this();
        setIdentifier(identifier);
    }

	public CertificateRevocationList getCrl(int index)
	{
		return (CertificateRevocationList)getComponent(index);
	}
}

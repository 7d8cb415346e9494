package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.SetOf;

public class DigestAlgorithmIdentifiers extends SetOf 
{
    public DigestAlgorithmIdentifiers()
    {
        super();
        setComponentClass(DigestAlgorithmIdentifier.class);
    }

    public DigestAlgorithmIdentifiers(String identifier)
    {
        this();
        setIdentifier(identifier);
    }

    /**
     * Adds digalgid only if no member has an equal algorithm. Parameters are not compared, so an
     * entry with different parameters is still dropped.
     */
    public void addUnique(DigestAlgorithmIdentifier digalgid)
    {
        for (int i = 0; i < getComponentCount(); ++i)
        {
            DigestAlgorithmIdentifier id = (DigestAlgorithmIdentifier) getComponent(i);
            if (digalgid.getAlgorithm().equals(id.getAlgorithm()))
            {
                // Algorithm already found, done
                return;
            }
        }
        // Algorithm not yet found, add it
        addComponent(digalgid);
    }

	/**
	 * Never treated as a default value, so the set is always encoded, even when empty.
	 * @see com.koal.security.asn1.AsnObject#isDefaultValue()
	 */
	public boolean isDefaultValue()
	{
		return false;
	}
}

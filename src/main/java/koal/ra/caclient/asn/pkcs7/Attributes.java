/*
 * Holds a SET OF x501 Attribute values, with typed access by index and a linear search by
 * attribute type OID. The type mapper given to setTypeMapper is handed to each attribute as it is
 * added.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.ObjectIdentifier;
import com.koal.security.asn1.SetOf;
import com.koal.security.asn1.TypeMapper;
import com.koal.security.pki.x501.Attribute;

public class Attributes extends SetOf 
{
	/**
	 * Applied only inside addComponent, so attributes added before setTypeMapper is called keep
	 * the mapper they already had.
	 */
	private TypeMapper mTypeMapper;
    
    public Attributes()
    {
        super();
        setComponentClass(Attribute.class);
    }

    public Attributes(String identifier)
    {
        this();
        setIdentifier(identifier);
    }


	public Attribute getAttribute(int index)
	{
		return (Attribute)getComponent(index);
	}

	public void setTypeMapper(TypeMapper typeMapper)
	{
		mTypeMapper = typeMapper;
	}
	
	public void addComponent(AsnObject component)
	{
		super.addComponent(component);
        Attribute attribute = (Attribute)component;
        attribute.setTypeMapper(mTypeMapper);
	}

    public Attribute findAttribute(ObjectIdentifier oid)
    {
        for (int i = 0; i < getComponentCount(); ++i)
        {
            Attribute attribute = getAttribute(i);
            // Returns the first attribute whose type equals oid; null when none match or the set
            // is empty.
            if (oid.equals(attribute.getType()))
            {
                return attribute;
            }
        }
        return null;
    }
}

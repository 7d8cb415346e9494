package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.SetOf;
import com.koal.security.asn1.TypeMapper;

public class SignerInfos 
	extends SetOf 
{
	/**
	 * Null until set. Each SignerInfo receives the mapper at the moment it is added.
	 */
	private TypeMapper mAuthenticatedTypeMapper;
	
	/**
	 * Constructs a default object. 
	 */
	public SignerInfos()
	{
		setComponentClass( SignerInfo.class );
	}
	
	/**
	 * Constructs an empty object with an given <code>asnIdentifier</code>. 
	 * 
	 * @param asnIdentifier Sets the ASN.1 identifier to this object.
	 */
	public SignerInfos( String asnIdentifier )
	{
		this();
		setIdentifier( asnIdentifier );
	}

	/**
	 * Sets the type mapper to interpret the content value of authenticatedAttribute.
	 */
	public void setAuthenticatedTypeMapper( TypeMapper typeMapper )
	{
		// Affects only elements added after this call, so set it before filling the set.
		mAuthenticatedTypeMapper = typeMapper;
	}
	
	@Override
	public void addComponent( AsnObject component )
	{
		super.addComponent( component );
		// Every component must be a SignerInfo, as declared in the constructor.
		SignerInfo signerInfo = (SignerInfo) component;
		signerInfo.setAuthenticatedTypeMapper( mAuthenticatedTypeMapper );
	}
	
	/**
	 * Returns the signerInfo. 
	 * 
	 * @return the signerInfo. 
	 */
	public SignerInfo getSignerInfo( int index )
	{
		return (SignerInfo) getComponent( index );
	}

	public boolean isDefaultValue()
	{
		// Always reports a non-default value, even when the set is empty.
		return false;
	}
}

package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.TypeMapper;

/**
 * ASN.1 SEQUENCE for a PKCS #7 SignerInfo. The constructor adds the components in SignerInfo field
 * order, so keep the addComponent calls in this order.
 */
public class SignerInfo 
	extends Sequence 
{
	/**
	 * Created at declaration, which runs before the constructor body, so addComponent(mVersion)
	 * never sees null.
	 */
	private Version mVersion = new Version( "version" );
	private IssuerAndSerialNumber mIssuerAndSerialNumber;
	private DigestAlgorithmIdentifier mDigestAlgorithm;
	private Attributes mAuthenticatedAttributes;
	private DigestEncryptionAlgorithmIdentifier mDigestEncryptionAlgorithm;
	private EncryptedDigest mEncryptedDigest;
	private Attributes mUnauthenticatedAttributes;

	/**
	 * Constructs an empty object. 
	 */
	public SignerInfo()
	{
		//version
		addComponent( mVersion );
		
		//issuerAndSerialNumber
		mIssuerAndSerialNumber = new IssuerAndSerialNumber( "issuerAndSerialNumber" );
		addComponent( mIssuerAndSerialNumber );
		
		//digestAlgorithm
		mDigestAlgorithm = new DigestAlgorithmIdentifier( "digestAlgorithm" );
		addComponent( mDigestAlgorithm );
		
		//authenticatedAttributes: context-specific [0], constructed
		mAuthenticatedAttributes = new Attributes( "authenticatedAttributes" );
		// Both attribute fields are the same Attributes type. The distinct tags [0] and [1] are
		// what let a decoder tell which one is present.
		mAuthenticatedAttributes.setTag( 128,
										 0,
										 1,
										 true );
		addComponent( mAuthenticatedAttributes );
		
		//digestEncryptionAlgorithm
		mDigestEncryptionAlgorithm = new DigestEncryptionAlgorithmIdentifier( "digestEncryptionAlgorithm" );
		addComponent( mDigestEncryptionAlgorithm );
		
		//encryptedDigest
		mEncryptedDigest = new EncryptedDigest( "encryptedDigest" );
		addComponent( mEncryptedDigest );
		
		//unauthenticatedAttributes: context-specific [1], constructed
		mUnauthenticatedAttributes = new Attributes( "unauthenticatedAttributes" );
		// Must stay [1]. Reusing [0] would make the two attribute sets indistinguishable.
		mUnauthenticatedAttributes.setTag( 128,
										   1,
										   1,
										   true );
		addComponent( mUnauthenticatedAttributes );
	}
	
	/**
	 * Constructs an empty object with an given <code>asnIdentifier</code>. 
	 * 
	 * @param asnIdentifier Sets the ASN.1 identifier to this object.
	 */
	public SignerInfo( String asnIdentifier )
	{
		// this() builds every component before the identifier is set.
		this();
		setIdentifier( asnIdentifier );
	}
	
	/**
	 * Sets the type mapper to interpret the content value of authenticatedAttribute.
	 */
	public void setAuthenticatedTypeMapper( TypeMapper typeMapper )
	{
		// Only the authenticated attributes get this mapper. The unauthenticated ones keep the
		// mapping they were built with.
		mAuthenticatedAttributes.setTypeMapper( typeMapper );
	}
	
	/**
	 * Returns the version. 
	 * 
	 * @return the version. 
	 */
	public Version getVersion()
	{
		// Returns the component held in this sequence, so changing it changes what this SignerInfo
		// encodes.
		return mVersion;
	}
	
	/**
	 * Returns the issuerAndSerialNumber. 
	 * 
	 * @return the issuerAndSerialNumber. 
	 */
	public IssuerAndSerialNumber getIssuerAndSerialNumber()
	{
		return mIssuerAndSerialNumber;
	}
	
	/**
	 * Returns the digestAlgorithm. 
	 * 
	 * @return the digestAlgorithm. 
	 */
	public DigestAlgorithmIdentifier getDigestAlgorithm()
	{
		return mDigestAlgorithm;
	}
	
	/**
	 * Returns the authenticatedAttributes. 
	 * 
	 * @return the authenticatedAttributes. 
	 */
	public Attributes getAuthenticatedAttributes()
	{
		return mAuthenticatedAttributes;
	}
	
	/**
	 * Returns the digestEncryptionAlgorithm. 
	 * 
	 * @return the digestEncryptionAlgorithm. 
	 */
	public DigestEncryptionAlgorithmIdentifier getDigestEncryptionAlgorithm()
	{
		return mDigestEncryptionAlgorithm;
	}
	
	/**
	 * Returns the encryptedDigest. 
	 * 
	 * @return the encryptedDigest. 
	 */
	public EncryptedDigest getEncryptedDigest()
	{
		return mEncryptedDigest;
	}
	
	/**
	 * Returns the unauthenticatedAttributes. 
	 * 
	 * @return the unauthenticatedAttributes. 
	 */
	public Attributes getUnauthenticatedAttributes()
	{
		return mUnauthenticatedAttributes;
	}
}

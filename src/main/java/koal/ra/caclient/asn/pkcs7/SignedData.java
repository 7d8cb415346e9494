package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.TypeMapper;
import com.koal.security.pki.pem2.CertificateRevocationList;

public class SignedData extends Sequence
{
	private Version					mVersion			= new Version("version");
	private DigestAlgorithmIdentifiers mDigestAlgorithms;
	private ContentInfo 			mContentInfo;
	private ExtendedCertificatesAndCertificates			mCertificates;

	private CertificateRevocationLists	mCrls;
	private SignerInfos 			mSignerInfos;

	/**
	 * Constructs a SignedData ASN object.
	 */
	public SignedData()
	{

        // Components are added in encoding order: version, digestAlgorithms, contentInfo,
        // certificates, crls, signerInfos.
        addComponent(mVersion);

        mDigestAlgorithms = new DigestAlgorithmIdentifiers("digestAlgorithms");
        addComponent(mDigestAlgorithms);

		mContentInfo = new ContentInfo("contentInfo");
        addComponent(mContentInfo);

		mCertificates =new ExtendedCertificatesAndCertificates("certificates");
		// Certificates and crls carry different tag numbers, 0 and 1, so the two sets can be told
		// apart.
		mCertificates.setTag(
            128,
            0,
            1,
            true
            );
        addComponent(mCertificates);
		
        mCrls = new CertificateRevocationLists("crls");
		mCrls.setTag(
            128,
            1,
            1,
            true
            );
        addComponent(mCrls);

		mSignerInfos = new SignerInfos("signerInfos");
        addComponent(mSignerInfos);
    }

    public SignedData(String identifier)
    {
        this();
        setIdentifier(identifier);
    }

	/**
	 * Sets the type mapper passed on to the signer infos.
	 */
	public void setAuthenticatedTypeMapper(TypeMapper mapper)
	{
		// Only signerInfos receive the mapper; the inner contentInfo is not given it.
		mSignerInfos.setAuthenticatedTypeMapper(mapper);
	}

	/**
	 * Gets the version of the SignedData ASN object.
	 *
	 * @return the version of the SignedData ASN object.
	 */
	public Version getVersion()
	{
		return mVersion;
	}

	/**
	 * Gets the digest algorithm identifiers of the SignedData ASN object
	 *
	 * @return a collection of digest algorithm identifiers of the SignedData ASN object
	 */
	public DigestAlgorithmIdentifiers getDigestAlgorithms()
	{
		return mDigestAlgorithms;
	}

	/**
	 * Gets the content info of the SignedData ASN object
	 *
	 * @return the content info of the SignedData ASN object
	 */
	public ContentInfo getContentInfo()
	{
		return mContentInfo;
	}

	/**
	 * Gets the certificates of the SignedData ASN object
	 *
	 * @return the certificates of the SignedData ASN object
	 */
	public ExtendedCertificatesAndCertificates getCertificates()
	{
		return mCertificates;
	}

	public CertificateRevocationLists getCrls()
	{
		return mCrls;
	}
	
	/**
	 * The count comes from the CRL set and is 0 when empty. getCrl needs an index below it.
	 */
	public int getCrlCount()
	{
		return mCrls.getComponentCount();
	}

	public CertificateRevocationList getCrl(int index)
	{
		return mCrls.getCrl(index);
	}
	
	public void addCrl(CertificateRevocationList crl)
	{
		mCrls.addComponent(crl);
	}
	
	/**
	 * Gets the signer infos of the SignedData ASN object
	 *
	 * @return the signer infos of the SignedData ASN object
	 */
	public SignerInfos getSignerInfos()
	{
		return mSignerInfos;
	}
	
	/**
	 * The count comes from the signer set and is 0 when empty. getSignerInfo needs an index below
	 * it.
	 */
	public int getSignerCount()
	{
		return mSignerInfos.getComponentCount();
	}
	
	public SignerInfo getSignerInfo(int index)
	{
		return mSignerInfos.getSignerInfo(index);
	}
}

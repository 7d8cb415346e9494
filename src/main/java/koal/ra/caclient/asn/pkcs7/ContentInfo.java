/*
 * Models a PKCS #7 ContentInfo SEQUENCE of a content type OID and a tagged content value, and can
 * fill itself with a PKCS #12 SafeContents holding password-encrypted private keys. Each
 * wrapPrivateKey overload builds one shrouded-key SafeBag per key, with friendlyName and
 * localKeyId attributes. It then encodes the SafeContents and stores those bytes as a Data octet
 * string, with the content type set to data. Either overload overwrites whatever content type and
 * content were set before.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.Any;
import com.koal.security.asn1.EncodeException;
import com.koal.security.asn1.Sequence;
import com.koal.security.asn1.TypeMapper;
import com.koal.security.pki.pkcs12.PKIException;
import com.koal.security.pki.pkcs12.SafeBag;
import com.koal.security.pki.pkcs12.SafeContents;
import com.koal.security.pki.pkcs8.EncryptedPrivateKeyInfo;
import com.koal.security.pki.pkcs9.FriendlyName;
import com.koal.security.pki.pkcs9.LocalKeyId;
import com.koal.security.pki.x509.Certificate;

import java.security.PrivateKey;

public class ContentInfo extends Sequence 
{
    ContentType mContentType = new ContentType("contentType");
    Any mContent;
	TypeMapper mAuthenticatedTypeMapper;

    public ContentInfo()
    {
        super();
        addComponent(mContentType);
        mContent = new Any("content");
        // The content is tagged in the context-specific class (128) with tag number 0.
        mContent.setTag(
            128,
            0,
            2,
            true
            );
        addComponent(mContent);
    }

    public ContentInfo(String identifier)
    {
        this();
        setIdentifier(identifier);
    }

	public void setAuthenticatedTypeMapper(TypeMapper mapper)
	{
		mAuthenticatedTypeMapper = mapper;
	}

    public ContentType getContentType()
    {
        return mContentType;
    }

    public Any getContent()
    {
        return mContent;
    }

	/**
	 * Wraps a single key; the friendly name comes from the caller and the local key id from
	 * x509Cert, while salt and iteration count go straight to EncryptedPrivateKeyInfo.
	 */
	public void wrapPrivateKey(
		byte[] kSalt, int iterations,
		PrivateKey privKey, Certificate x509Cert,
		char[] password, String friendlyName)
		throws Exception
	{
		EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo(
			privKey,
			password,
			kSalt,
			iterations
			);

		SafeBag safeBag = new SafeBag("safeBag");
		// Marks the bag as a PKCS #8 shrouded key bag, matching the EncryptedPrivateKeyInfo stored
		// as its value.
		safeBag.getBagId().copy(com.koal.security.pki.pkcs12.Identifiers.pkcs8ShroudedKeyBag);
		safeBag.getBagValue().setActual(epki);

		FriendlyName friendlyNameAttr = new FriendlyName("friendlyName");
		friendlyNameAttr.setValue(friendlyName);
		safeBag.addAttribute(
			com.koal.security.pki.pkcs9.Identifiers.friendlyName,
			friendlyNameAttr);

		// The localKeyId is built from the certificate, so a PKCS #12 reader can pair this key
		// with that certificate.
		LocalKeyId localId = new LocalKeyId(x509Cert);
		safeBag.addAttribute(
			com.koal.security.pki.pkcs9.Identifiers.localKeyId,
			localId);

		SafeContents safeContents = new SafeContents("safeContents");
		safeContents.addComponent(safeBag);

		// The type is data because the SafeContents is carried as encoded bytes inside an octet
		// string rather than as a nested structure.
		getContentType().copy(com.koal.security.pki.pkcs7.Identifiers.data);
		try
		{
			Data content = new Data("data");
			content.setValue(safeContents.encode());
			getContent().setActual(content);
		}
		catch (EncodeException e)
		{
			// Encoding failures are rethrown as PKIException with the original cause kept.
			throw new PKIException("Unable to ASN.1 encode the newly created SafeContents", e);
		}
	}

	/**
	 * Wraps several keys into one SafeContents, pairing privKey[i] with x509Certs[i]; if x509Certs
	 * is shorter than privKey, indexing throws ArrayIndexOutOfBoundsException. Every key shares
	 * the same password, salt and iteration count.
	 */
	public void wrapPrivateKey(
		byte[] kSalt, int iterations,
		PrivateKey[] privKey, Certificate[] x509Certs,
		char[] password)
		throws Exception
	{
		SafeContents safeContents = new SafeContents("safeContents");

		for (int i=0; i < privKey.length; i++)
		{
			EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo(
				privKey[i],
				password,
				kSalt,
				iterations
				);

			SafeBag safeBag = new SafeBag("safeBag");
			safeBag.getBagId().copy(com.koal.security.pki.pkcs12.Identifiers.pkcs8ShroudedKeyBag);
			safeBag.getBagValue().setActual(epki);

			String friendlyName = null;

			Certificate cert = new Certificate();
			// Decodes a fresh Certificate from the encoded form, used here only to read subject
			// names.
			cert.decode(x509Certs[i].getEncoded());
			// Friendly name fallback order: subject common name, then the Alias, G, O and OU RDN
			// values, and finally the literal UNKNOW; e.g. a subject with no CN, Alias or G but
			// O=Example yields Example.
			friendlyName = cert.getSubjectCommonName();
			if(friendlyName == null)
			{
				friendlyName = cert.getSubject().getRDNValue("Alias");
			}
			if(friendlyName == null)
			{
				friendlyName = cert.getSubject().getRDNValue("G");
			}
			if(friendlyName ==null ){
				friendlyName = cert.getSubject().getRDNValue("O");
			}
			if(friendlyName ==null ){
				friendlyName = cert.getSubject().getRDNValue("OU");
			}
			if(friendlyName ==null ){
				friendlyName = "UNKNOW";
			}

			FriendlyName friendlyNameAttr = new FriendlyName("friendlyName");
			friendlyNameAttr.setValue(friendlyName);
			safeBag.addAttribute(
				com.koal.security.pki.pkcs9.Identifiers.friendlyName,
				friendlyNameAttr);

			// The key id is built from the caller's certificate object, not from the re-decoded
			// copy used for the name.
			LocalKeyId localId = new LocalKeyId(x509Certs[i]);
			safeBag.addAttribute(
				com.koal.security.pki.pkcs9.Identifiers.localKeyId,
				localId);
			safeContents.addComponent(safeBag);
		}

		// With an empty privKey array the loop adds nothing, and an empty SafeContents is still
		// encoded and stored.
		getContentType().copy(com.koal.security.pki.pkcs7.Identifiers.data);
		try
		{
			Data content = new Data("data");
			content.setValue(safeContents.encode());
			getContent().setActual(content);
		}
		catch (EncodeException e)
		{
			throw new PKIException("Unable to ASN.1 encode the newly created SafeContents", e);
		}
	}	
}

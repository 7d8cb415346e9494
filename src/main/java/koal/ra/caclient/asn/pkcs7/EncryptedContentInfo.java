/*
 * Models an EncryptedContentInfo SEQUENCE of content type OID, content encryption algorithm, then
 * the encrypted content octets. The constructor adds the three in that fixed order, and the
 * getters return those same instances, so callers fill or read them in place.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.Sequence;

public class EncryptedContentInfo extends Sequence 
{
    private ContentType mContentType = new ContentType("contentType");
    private ContentEncryptionAlgorithmIdentifier mContentEncryptionAlgorithm;
    private EncryptedContent mEncryptedContent;

    public EncryptedContentInfo()
    {
        addComponent(mContentType);
        mContentEncryptionAlgorithm = new ContentEncryptionAlgorithmIdentifier("contentEncryptionAlgorithm");
        addComponent(mContentEncryptionAlgorithm);
        mEncryptedContent = new EncryptedContent("encryptedContent");
        // The encrypted content is tagged in the context-specific class (128) with tag number 0.
        mEncryptedContent.setTag(
            128,
            0,
            1,
            true
            );
        addComponent(mEncryptedContent);
    }

    public EncryptedContentInfo(String name)
    {
        this();
        setIdentifier(name);
    }

    public ContentType getContentType()
    {
        return mContentType;
    }

    public ContentEncryptionAlgorithmIdentifier getContentEncryptionAlgorithm()
    {
        return mContentEncryptionAlgorithm;
    }

    public EncryptedContent getEncryptedContent()
    {
        return mEncryptedContent;
    }
}

/*
 * Models an EncryptedData SEQUENCE of a version followed by an EncryptedContentInfo, both created
 * and added in that order by the constructor. The getters return the live components, so setting
 * values on them changes what this object encodes.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.Sequence;

public class EncryptedData extends Sequence 
{
    private Version mVersion = new Version("version");
    private EncryptedContentInfo mEncryptedContentInfo;

    public EncryptedData()
    {
        addComponent(mVersion);
        mEncryptedContentInfo = new EncryptedContentInfo("encryptedContentInfo");
        addComponent(mEncryptedContentInfo);
    }

    public EncryptedData(String name)
    {
        this();
        setIdentifier(name);
    }

    public Version getVersion()
    {
        return mVersion;
    }

    public EncryptedContentInfo getEncryptedContentInfo()
    {
        return mEncryptedContentInfo;
    }
}

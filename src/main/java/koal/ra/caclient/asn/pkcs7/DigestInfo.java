/*
 * Models a DigestInfo SEQUENCE of a digest algorithm identifier followed by the digest octets. The
 * constructor adds them in that order, which fixes their encoding order, and callers fill them
 * through the getters.
 */
package koal.ra.caclient.asn.pkcs7;

import com.koal.security.asn1.Sequence;

public class DigestInfo extends Sequence 
{
    private DigestAlgorithmIdentifier mDigestAlgorithm = new DigestAlgorithmIdentifier("digestAlgorithm");
    private Digest mDigest;

    public DigestInfo()
    {
        addComponent(mDigestAlgorithm);
        mDigest = new Digest("digest");
        addComponent(mDigest);
    }

    public DigestInfo(String name)
    {
        this();
        setIdentifier(name);
    }

    public DigestAlgorithmIdentifier getDigestAlgorithm()
    {
        return mDigestAlgorithm;
    }

    public Digest getDigest()
    {
        return mDigest;
    }
}

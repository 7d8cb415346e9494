package koal.ra.caclient.asn.V6_3_X;

/**
 * The 6.3.x returned private key: the library's older RFC 2511 EncryptedValue (intendedAlg [0],
 * symmAlg [1], encSymmKey [2], keyAlg [3], valueHint [4], encValue), which extends
 * SignedAndEnvelopedData so that it fits the privateKey slot of a certified key pair.
 */
public class EncryptedValue extends com.koal.security.old.EncryptedValue
{
}

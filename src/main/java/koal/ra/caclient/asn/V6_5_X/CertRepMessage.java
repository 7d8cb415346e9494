/*
 * Subclasses the library CMP CertRepMessage, adding and changing no members.
 */
package koal.ra.caclient.asn.V6_5_X;

public class CertRepMessage extends com.koal.security.pki.cmp.CertRepMessage
{
}

/*
 * Subclasses the library CMP CertResponse, adding and changing no members.
 */
package koal.ra.caclient.asn.V6_5_X;

public class CertResponse extends com.koal.security.pki.cmp.CertResponse
{
}

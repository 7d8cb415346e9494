/*
 * Subclasses the library CMP RevReqContent, adding and changing no members.
 */
package koal.ra.caclient.asn.V6_5_X;

public class RevReqContent extends com.koal.security.pki.cmp.RevReqContent
{
}

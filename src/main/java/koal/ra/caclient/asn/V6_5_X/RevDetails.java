/*
 * Subclasses the library CMP RevDetails, adding and changing no members.
 */
package koal.ra.caclient.asn.V6_5_X;

public class RevDetails extends com.koal.security.pki.cmp.RevDetails
{
}

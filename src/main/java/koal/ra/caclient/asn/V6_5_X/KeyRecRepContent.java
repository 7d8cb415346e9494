/*
 * Subclasses the library CMP KeyRecRepContent, adding and changing no members.
 */
package koal.ra.caclient.asn.V6_5_X;

public class KeyRecRepContent extends com.koal.security.pki.cmp.KeyRecRepContent
{
}

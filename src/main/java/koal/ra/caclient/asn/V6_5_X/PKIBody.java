/*
 * Subclasses the library CMP PKIBody, adding and changing no members.
 */
package koal.ra.caclient.asn.V6_5_X;

public class PKIBody extends com.koal.security.pki.cmp.PKIBody
{
}

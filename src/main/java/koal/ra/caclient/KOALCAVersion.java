/*
 * Enumerates the CA versions a link can target; KoalCALinkProperties defaults to V6_3_X.
 */
package koal.ra.caclient;

public enum KOALCAVersion
{
	V6_3_X, V6_5_X
}

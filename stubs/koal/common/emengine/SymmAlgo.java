/* Stand-in for the maker's encryption-engine library: the symmetric algorithms of an SM2 envelope. */
package koal.common.emengine;

public enum SymmAlgo {
	SM1, SSF33
}

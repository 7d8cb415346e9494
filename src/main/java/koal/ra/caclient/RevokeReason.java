/*
 * Revocation reasons, each carrying the numeric CRLReason value that reasonCode returns.
 */
package koal.ra.caclient;

/**
 * 证书撤销原因，取值按RFC 5280 CRLReason。
 */
public enum RevokeReason {
	UNSPECIFIED(0),
	KEYCOMPROMISE(1);

	private final int reasonCode;

	private RevokeReason(int reasonCode) {
		this.reasonCode = reasonCode;
	}

	/**
	 * RFC 5280 CRLReason的值。
	 */
	public int reasonCode() {
		return reasonCode;
	}
}

/*
 * Carries an integer error code alongside the message of a failed RA message operation; the
 * constants hold the codes, zero meaning success and negative values meaning failures.
 */
package koal.ra.caclient.spec;

import com.koal.common.SysException;

public class RaSpecException extends SysException {

	private static final long serialVersionUID = 7240318933809198128L;

	private int m_errorCode;
	
	//Error code definitions
	public final static int errorSuccess = 0;
	public final static int errorGeneral = -1;
	public final static int errorInvalidParam = -2;
	public final static int errorInvalidAsnObject = -3;
	public final static int errorSubjectNameNotMatch = -4;
	public final static int errorValueNotSet = -5;
	
	/**
	 * default constructor
	 *
	 */
	public RaSpecException() {
	}

	public RaSpecException(String msg) {
		super(msg);
	}
	
	public RaSpecException(String msg, Throwable e) {
		super(msg, e);
	}
	
	public RaSpecException(int code, String msg) {
		super(msg);
		m_errorCode = code;
	}
	
	/**
	 * Only the (int, String) constructor sets the code; every other constructor leaves it at 0,
	 * the same value as errorSuccess.
	 */
	public int getCode() {
		return m_errorCode;
	}
}

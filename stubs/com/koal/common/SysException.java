/* Stand-in for the maker's common library: the checked base exception of the RA/AA spec layers. */
package com.koal.common;

public class SysException extends Exception {
	private static final long serialVersionUID = 1L;

	public SysException() {
	}

	public SysException(String message) {
		super(message);
	}

	public SysException(String message, Throwable cause) {
		super(message, cause);
	}

	public SysException(Throwable cause) {
		super(cause);
	}
}

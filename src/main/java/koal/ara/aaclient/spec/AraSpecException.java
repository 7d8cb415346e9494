/*
 * Signals an ARA spec failure as a SysException that can carry an integer error code. Only the
 * (int, String) constructor sets that code, so the other constructors leave getCode returning 0,
 * the same value as errorSuccess.
 */
package koal.ara.aaclient.spec;

import com.koal.common.SysException;

@SuppressWarnings(value = "all")
public class AraSpecException extends SysException {
	private static final long serialVersionUID = 1L;
	private int m_errorCode;
	
	//错误代码
	public static final int errorSuccess = 0;			//功能成功
	/**
	 * Failure codes are negative, counting down from -1; zero means success.
	 */
	public static final int errorGeneral = -1;			//通用错误
	public static final int errorInvalidParam = -2;		//无效的参数
	public static final int errorInvalidAsnObject = -3;	//无效的asn1对象
	public static final int errorSubjectNameNotMatch = -4;//证书的subjectDn和申请证书的holder不匹配
	public static final int errorValueNotSet = -5;//设置的值未设置到asn1对象
	
	public AraSpecException() {
		super();
	}
	public AraSpecException(String message) {
		super( message);
	}
	public AraSpecException(String message, Throwable cause) {
		super( message, cause);
	}
	public AraSpecException(Throwable cause) {
		super(cause);
	}
	
	public AraSpecException(int code, String msg)
	{
		super(msg);
		m_errorCode = code;
	}
	
	/**
	 * 获取错误代码
	 * @return 错误代码
	 */
	public int getCode()
	{
		return m_errorCode;
	}
}

/* Stand-in for the maker's encryption-engine library: connection settings of the encryption machine. */
package koal.common.emengine;

public class InitParams {
	private String emIp;
	private int emPort;
	private String emPasswd;

	public void setEMIp(String emIp) {
		this.emIp = emIp;
	}

	public void setEMPort(int emPort) {
		this.emPort = emPort;
	}

	public void setEMPasswd(String emPasswd) {
		this.emPasswd = emPasswd;
	}
}

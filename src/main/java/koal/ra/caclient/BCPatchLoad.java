/*
 * Registers BouncyCastle as a JCA provider and prints a notice on every call. It adds the provider
 * only when none named "BC" is present, so repeated calls do not stack providers.
 */
package koal.ra.caclient;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * IBM JDK1.4.2下使用bouncycastle提供PBE算法支持
 *
 */
@SuppressWarnings(value = "all")
class BCPatchLoad {
	
	/**
	 * 若尚未注册BC提供者，则添加BouncyCastleProvider
	 */
	public static void addProvider() {
		System.out.println("'Algorithm 1.2.840.113549.1.12.1.3 not available' patch using bouncycastle in IBM JDK1.4.2");
				
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
	
}

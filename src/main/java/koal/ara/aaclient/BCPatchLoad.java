/*
 * Registers the Bouncy Castle JCE provider at the end of the provider list, but only when no
 * provider named "BC" is installed yet.
 */
package koal.ara.aaclient;

import java.security.Provider;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

class BCPatchLoad 
{

    public static void addProvider(){
        System.out.println("'Algorithm 1.2.840.113549.1.12.1.3 not available' patch using bouncycastle in IBM JDK1.4.2");
        Provider bcProvider = Security.getProvider("BC");
        if (bcProvider == null){
            bcProvider = new BouncyCastleProvider();
            Security.addProvider(bcProvider);
        }
    }

}

/* Stand-in for the maker's SPKM link library: the trust check the caller plugs into the CA link. */
package koal.spkm.trust;

import com.koal.security.pki.x509.Certificate;

public abstract class AbstractCertVerifier {
	/** Called by the SPKM link with the peer's certificate; throws when the certificate is not trusted. */
	public abstract void verify(Certificate peerCert) throws Exception;
}

/* Stand-in for the maker's PKI library: the CRL of PEM part II, on the wire an RFC 5280 CertificateList. */
package com.koal.security.pki.pem2;

import com.koal.security.pki.x509.CertificateList;

public class CertificateRevocationList extends CertificateList {
	public CertificateRevocationList() {
	}
}

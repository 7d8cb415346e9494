/* Stand-in for the maker's PKI library: legacy private-arc identifiers kept for older CAs. */
package koal.security.gb;

import com.koal.security.asn1.ObjectIdentifier;

public class OldIdentifiers {
	/** Legacy private arc: no symmetric encryption, like Identifiers.id_cn_gmj_algo_fz_null. */
	public static final ObjectIdentifier id_cn_gmj_algo_fz = new ObjectIdentifier("id-cn-gmj-algo-fz");

	static {
		id_cn_gmj_algo_fz.setValue("2.16.156.1.11000.3.101");
	}
}

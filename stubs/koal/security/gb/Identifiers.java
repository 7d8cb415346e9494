/* Stand-in for the maker's PKI library: GM/T (OSCCA) algorithm identifiers used by the RA client. */
package koal.security.gb;

import com.koal.security.asn1.ObjectIdentifier;

public class Identifiers {
	/** SM1 block cipher (GM/T 0006). */
	public static final ObjectIdentifier id_cn_gmj_algo_sm1 = new ObjectIdentifier("id-cn-gmj-algo-sm1");

	/** SSF33 block cipher (GM/T 0006). */
	public static final ObjectIdentifier id_cn_gmj_algo_ssf33 = new ObjectIdentifier("id-cn-gmj-algo-ssf33");

	/** SM2 elliptic curve algorithm (GM/T 0006). */
	public static final ObjectIdentifier id_cn_gmj_algo_sm2 = new ObjectIdentifier("id-cn-gmj-algo-sm2");

	/** SM2 signature with SM3 (GM/T 0006). */
	public static final ObjectIdentifier id_cn_gmj_algo_sm2_sm3 = new ObjectIdentifier("id-cn-gmj-algo-sm2-sm3");

	/** Private arc: no symmetric encryption (the key material is sent in the clear). */
	public static final ObjectIdentifier id_cn_gmj_algo_fz_null = new ObjectIdentifier("id-cn-gmj-algo-fz-null");

	static {
		id_cn_gmj_algo_sm1.setValue("1.2.156.10197.1.102");
		id_cn_gmj_algo_ssf33.setValue("1.2.156.10197.1.103");
		id_cn_gmj_algo_sm2.setValue("1.2.156.10197.1.301");
		id_cn_gmj_algo_sm2_sm3.setValue("1.2.156.10197.1.501");
		id_cn_gmj_algo_fz_null.setValue("2.16.156.1.11000.3.100");
	}
}

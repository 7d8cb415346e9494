/*
 * Maps each symmetric cipher entry to an ASN.1 object identifier, a cipher name and a block mode,
 * so an OID string can be turned back into its entry. Entries are built either from a dotted OID
 * string or from a shared identifier constant.
 */
package koal.ra.caclient;

import com.koal.security.asn1.ObjectIdentifier;
import com.koal.security.pki.cms.Identifiers;

public enum SymmAlgo {
    UNKNOW(						"0.0.0.0",												"",					""),
    desECB(						"1.3.14.3.2.6",											"DES",				"ECB"),
    desCBC(						Identifiers.des_cbc,									"DES",				"CBC"),
    desOFB(						"1.3.14.3.2.8",											"DES",				"OFB"),
    desCFB(						"1.3.14.3.2.9",											"DES",				"CFB"),
    SSF33(						com.koal.security.pki.custom.Identifiers.id_koal_pki_SSF33,	"SSF33",			"CBC"),
    SSF33_GB(					koal.security.gb.Identifiers.id_cn_gmj_algo_ssf33,		"SSF33",			"CBC"),
    id_3DES(					"1.3.6.1.4.1.4929.1.6",									"3DES",				"NONE"),
    SM1(						koal.security.gb.Identifiers.id_cn_gmj_algo_sm1,		"SM1",				"NONE"),
    NULL(						koal.security.gb.Identifiers.id_cn_gmj_algo_fz_null,	"NONE",				"NONE"),		;

    /**
     * String-form entries each own a new ObjectIdentifier, while the overload below stores the
     * passed object itself, so those entries share it with the Identifiers constant.
     */
    private SymmAlgo(String oid, String algoName, String blockMode){
        this.algoOid = new ObjectIdentifier("symmAlgoOid");
        this.algoOid.setValue(oid);
        this.algoName = algoName;
        this.blockMode = blockMode;
    }

    private SymmAlgo(ObjectIdentifier oid, String algoName, String blockMode){
        this.algoOid = oid;
        this.algoName = algoName;
        this.blockMode = blockMode;
    }

    private ObjectIdentifier algoOid;

    private String algoName;

    private String blockMode;

    public ObjectIdentifier oid() {
        return algoOid;
    }

    public String blockMode() {
        return blockMode;
    }

    public String algoName() {
        return algoName;
    }

    /**
     * Compares case-insensitively against each OID's toString form and returns the first match in
     * declaration order; no match or a null argument yields UNKNOW.
     */
    public static SymmAlgo symmAlgoByOid(String oidName) {
        SymmAlgo[] algos = SymmAlgo.values();
        for (int n = 0; n < algos.length; ++n) {
            if (algos[n].algoOid.toString().equalsIgnoreCase(oidName)) {
                return algos[n];
            }
        }
        return UNKNOW;
    }
}

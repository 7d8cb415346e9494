/* Stand-in for the maker's ASN.1 library: which class decodes an ANY DEFINED BY a given OID. */
package com.koal.security.asn1;

import java.util.HashMap;
import java.util.Map;

public class TypeMapper {
	private final Map<String, Class<? extends AsnObject>> types = new HashMap<String, Class<? extends AsnObject>>();

	public TypeMapper addMapping(ObjectIdentifier oid, Class<? extends AsnObject> type) {
		types.put(oid.toString(), type);
		return this;
	}

	public Class<? extends AsnObject> getType(ObjectIdentifier oid) {
		return oid == null ? null : types.get(oid.toString());
	}
}

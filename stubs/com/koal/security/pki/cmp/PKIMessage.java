/* Stand-in for the maker's PKI library: CMP PKIMessage (RFC 4210 §5.1, EXPLICIT TAGS). */
package com.koal.security.pki.cmp;

import com.koal.security.asn1.Any;
import com.koal.security.asn1.Sequence;

public class PKIMessage extends Sequence {
	private final PKIHeader header = new PKIHeader();
	private final PKIBody body;

	public PKIMessage() {
		this(new PKIBody());
	}

	public PKIMessage(String identifier) {
		this();
		setIdentifier(identifier);
	}

	/** Builds the message around the given body, e.g. one of another CA version's layout. */
	protected PKIMessage(PKIBody body) {
		this.body = body;
		Any protection = new Any("protection");
		protection.setTag(128, 0, EXPLICIT, true);
		Any extraCerts = new Any("extraCerts");
		extraCerts.setTag(128, 1, EXPLICIT, true);
		addComponent(header);
		addComponent(body);
		addComponent(protection);
		addComponent(extraCerts);
	}

	public PKIHeader getHeader() {
		return header;
	}

	public PKIBody getBody() {
		return body;
	}
}

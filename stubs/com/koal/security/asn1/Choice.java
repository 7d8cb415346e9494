/*
 * Stand-in for the maker's ASN.1 library: CHOICE. addComponent registers an alternative and
 * setActual selects one, keeping that very instance; decoding selects the alternative whose tag
 * matches. Values, toString and the tag number come from the actual alternative.
 */
package com.koal.security.asn1;

import java.util.ArrayList;
import java.util.List;

public class Choice extends AsnObject {
	private final List<AsnObject> alternatives = new ArrayList<AsnObject>();
	private AsnObject actual;

	public Choice() {
	}

	public Choice(String identifier) {
		super(identifier);
	}

	public void addComponent(AsnObject alternative) {
		alternatives.add(alternative);
	}

	public void setActual(AsnObject actual) {
		this.actual = actual;
	}

	public AsnObject getActual() {
		return actual;
	}

	@Override
	public Object getValue() {
		return actual == null ? null : actual.getValue();
	}

	@Override
	public void setValue(Object value) {
		if (actual == null)
			throw new IllegalStateException("no alternative of " + describe() + " is selected");
		actual.setValue(value);
	}

	@Override
	public String toString() {
		return actual == null ? null : actual.toString();
	}

	@Override
	public boolean isDefaultValue() {
		return actual == null;
	}

	@Override
	protected int universalTag() {
		return actual != null ? actual.getTagNumber() : -1;
	}

	@Override
	boolean alwaysExplicit() {
		return true;
	}

	@Override
	byte[] encodeUntagged() throws EncodeException {
		if (actual == null)
			throw new EncodeException("no alternative of " + describe() + " is selected");
		return actual.encodeTlv();
	}

	@Override
	void decodeUntagged(Tlv t) throws DecodeException {
		for (AsnObject alt : alternatives) {
			if (alt.matches(t)) {
				alt.decodeTlv(t);
				actual = alt;
				return;
			}
		}
		throw new DecodeException("no alternative of " + describe() + " has tag " + t.number);
	}

	@Override
	boolean matchesUntagged(Tlv t) {
		for (AsnObject alt : alternatives)
			if (alt.matches(t))
				return true;
		return false;
	}

	@Override
	protected void resetValue() {
		actual = null;
	}
}

/*
 * Stand-in for the maker's ASN.1 library: SEQUENCE. Components are encoded in the order added and
 * a component whose isDefaultValue() is true is left out. Decoding matches the components by tag,
 * in order; an optional component, or a collection, that does not match is taken as absent.
 */
package com.koal.security.asn1;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Sequence extends AsnObject {
	private final List<AsnObject> components = new ArrayList<AsnObject>();

	public Sequence() {
	}

	public Sequence(String identifier) {
		super(identifier);
	}

	public void addComponent(AsnObject component) {
		components.add(component);
	}

	public AsnObject getComponent(int index) {
		return components.get(index);
	}

	public int getComponentCount() {
		return components.size();
	}

	public void clearComponents() {
		components.clear();
	}

	@Override
	public boolean isDefaultValue() {
		for (AsnObject c : components)
			if (!c.isDefaultValue())
				return false;
		return true;
	}

	@Override
	protected int universalTag() {
		return 16;
	}

	@Override
	protected boolean isConstructedType() {
		return true;
	}

	@Override
	protected byte[] encodeContent() throws EncodeException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (AsnObject c : components) {
			if (!c.isDefaultValue()) {
				byte[] b = c.encodeTlv();
				out.write(b, 0, b.length);
			}
		}
		return out.toByteArray();
	}

	@Override
	protected void decodeContent(Tlv t) throws DecodeException {
		List<Tlv> items = t.children();
		int next = 0;
		for (AsnObject c : components) {
			if (next < items.size() && c.matches(items.get(next))) {
				c.decodeTlv(items.get(next++));
			} else if (c.isOptional() || c instanceof SetOf) {
				c.resetValue();
			} else {
				throw new DecodeException("missing " + c.describe() + " in " + describe());
			}
		}
		if (next < items.size())
			throw new DecodeException("unexpected tag " + items.get(next).number + " in " + describe());
	}

	@Override
	protected void resetValue() {
		for (AsnObject c : components)
			c.resetValue();
	}
}

/*
 * Stand-in for the maker's ASN.1 library: SET OF. Decoding makes each element from the component
 * class (or createComponent) and hands it to addComponent, so overrides see decoded elements too.
 * The elements are encoded in the order held.
 */
package com.koal.security.asn1;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SetOf extends AsnObject {
	private final List<AsnObject> components = new ArrayList<AsnObject>();
	private Class<?> componentClass;

	public SetOf() {
	}

	public SetOf(String identifier) {
		super(identifier);
	}

	public void setComponentClass(Class<?> componentClass) {
		this.componentClass = componentClass;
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

	/** A new, empty element for decoding. */
	protected AsnObject createComponent() {
		if (componentClass == null)
			return new Any();
		try {
			return (AsnObject) componentClass.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + componentClass.getName(), e);
		}
	}

	@Override
	public boolean isDefaultValue() {
		return components.isEmpty();
	}

	@Override
	protected int universalTag() {
		return 17;
	}

	@Override
	protected boolean isConstructedType() {
		return true;
	}

	@Override
	protected byte[] encodeContent() throws EncodeException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (AsnObject c : components) {
			byte[] b = c.encodeTlv();
			out.write(b, 0, b.length);
		}
		return out.toByteArray();
	}

	@Override
	protected void decodeContent(Tlv t) throws DecodeException {
		List<Tlv> items = t.children();
		components.clear();
		for (Tlv item : items) {
			AsnObject c = createComponent();
			if (!c.matches(item))
				throw new DecodeException("unexpected tag " + item.number + " in " + describe());
			c.decodeTlv(item);
			addComponent(c);
		}
	}

	@Override
	protected void resetValue() {
		clearComponents();
	}
}

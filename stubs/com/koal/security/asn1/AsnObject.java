/*
 * Stand-in for the maker's ASN.1 library: the root of every ASN.1 value. It encodes DER and
 * decodes by tag. A tag set with setTag(tagClass, tagNumber, tagging, optional) uses the class bits
 * of the identifier octet (128 = context-specific), tagging 1 = IMPLICIT and 2 = EXPLICIT.
 */
package com.koal.security.asn1;

public abstract class AsnObject {
	public static final int IMPLICIT = 1;
	public static final int EXPLICIT = 2;

	private String identifier;
	private int tagClass;
	private int tagNumber;
	private int tagging;
	private boolean optional;

	protected AsnObject() {
	}

	protected AsnObject(String identifier) {
		this.identifier = identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setTag(int tagClass, int tagNumber, int tagging, boolean optional) {
		this.tagClass = tagClass;
		this.tagNumber = tagNumber;
		this.tagging = tagging;
		this.optional = optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public boolean isOptional() {
		return optional;
	}

	/** The context tag number when tagged, else the universal tag number. */
	public int getTagNumber() {
		return tagging != 0 ? tagNumber : universalTag();
	}

	/** True while the value is unset, absent after decode or, for collections, empty. */
	public abstract boolean isDefaultValue();

	public Object getValue() {
		return null;
	}

	public void setValue(Object value) {
		throw new UnsupportedOperationException(getClass().getName() + " takes no plain value");
	}

	/** The DER of the value with its type's own tag; a field's context tag is not included. */
	public byte[] encode() throws EncodeException {
		return encodeUntagged();
	}

	/** Accepts the value with this object's own tag or with the type's universal tag. */
	public void decode(byte[] data) throws DecodeException {
		Tlv t = Tlv.parseWhole(data);
		if (tagging != 0 && matches(t))
			decodeTlv(t);
		else if (matchesUntagged(t))
			decodeUntagged(t);
		else
			throw new DecodeException("unexpected tag " + t.number + " for " + describe());
	}

	/** Deep copy of the source's value; this object keeps its identity, identifier and tag. */
	public void copy(Object source) {
		AsnObject src = (AsnObject) source;
		if (src == this)
			return;
		if (src.isDefaultValue()) {
			resetValue();
			return;
		}
		try {
			decodeUntagged(Tlv.parseWhole(src.encodeUntagged()));
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot copy " + src.describe() + " into " + describe() + ": "
					+ e.getMessage(), e);
		}
	}

	// ---- type hooks ----

	protected abstract int universalTag();

	protected boolean isConstructedType() {
		return false;
	}

	/** The content octets; CHOICE and ANY encode their value's own TLV instead. */
	protected byte[] encodeContent() throws EncodeException {
		throw new UnsupportedOperationException();
	}

	protected void decodeContent(Tlv tlv) throws DecodeException {
		throw new UnsupportedOperationException();
	}

	protected abstract void resetValue();

	/** The value with the type's own identifier, without this object's tag. */
	byte[] encodeUntagged() throws EncodeException {
		return Tlv.write(isConstructedType() ? 0x20 : 0, universalTag(), encodeContent());
	}

	void decodeUntagged(Tlv t) throws DecodeException {
		decodeContent(t);
	}

	boolean matchesUntagged(Tlv t) {
		return t.tagClass == 0 && t.number == universalTag();
	}

	/** A CHOICE or ANY cannot be implicitly tagged, so its tag is always explicit. */
	boolean alwaysExplicit() {
		return false;
	}

	// ---- tagging ----

	final byte[] encodeTlv() throws EncodeException {
		byte[] inner = encodeUntagged();
		if (tagging == 0)
			return inner;
		if (tagging == EXPLICIT || alwaysExplicit())
			return Tlv.write(tagClass | 0x20, tagNumber, inner);
		try {
			Tlv t = Tlv.parseWhole(inner);
			return Tlv.write(tagClass | (t.constructed ? 0x20 : 0), tagNumber, t.content());
		} catch (DecodeException e) {
			throw new EncodeException(e.getMessage(), e);
		}
	}

	/** The constructed bit is not compared: some peers send [4] directoryName as 0x84. */
	final boolean matches(Tlv t) {
		if (tagging == 0)
			return matchesUntagged(t);
		return t.tagClass == tagClass && t.number == tagNumber;
	}

	final void decodeTlv(Tlv t) throws DecodeException {
		if (tagging == EXPLICIT || (tagging != 0 && alwaysExplicit())) {
			java.util.List<Tlv> inner = t.children();
			if (inner.size() != 1)
				throw new DecodeException("explicit tag of " + describe() + " must hold one value");
			decodeUntagged(inner.get(0));
		} else {
			decodeUntagged(t);
		}
	}

	String describe() {
		return identifier != null ? identifier + " (" + getClass().getSimpleName() + ")" : getClass().getSimpleName();
	}
}

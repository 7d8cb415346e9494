/*
 * Stand-in for the maker's ASN.1 library: ANY. setActual takes any value, which is encoded in its
 * place. Decoding picks the class from the TypeMapper by the defining OID; otherwise strings come
 * back as string objects and anything else as its raw encoding, which is encoded again unchanged.
 */
package com.koal.security.asn1;

public class Any extends AsnObject {
	private AsnObject actual;
	private ObjectIdentifier definedBy;
	private TypeMapper typeMapper;

	public Any() {
	}

	public Any(String identifier) {
		super(identifier);
	}

	/** The OID field whose value chooses the class through the mapper when decoding. */
	public void setDefinedBy(ObjectIdentifier definedBy, TypeMapper typeMapper) {
		this.definedBy = definedBy;
		this.typeMapper = typeMapper;
	}

	public void setTypeMapper(TypeMapper typeMapper) {
		this.typeMapper = typeMapper;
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
	public String toString() {
		return actual == null ? null : actual.toString();
	}

	@Override
	public boolean isDefaultValue() {
		return actual == null;
	}

	@Override
	protected int universalTag() {
		return -1;
	}

	@Override
	boolean alwaysExplicit() {
		return true;
	}

	@Override
	byte[] encodeUntagged() throws EncodeException {
		if (actual == null)
			throw new EncodeException("value of " + describe() + " is not set");
		return actual.encodeTlv();
	}

	@Override
	void decodeUntagged(Tlv t) throws DecodeException {
		AsnObject value = null;
		Class<? extends AsnObject> type = typeMapper == null ? null : typeMapper.getType(definedBy);
		if (type != null) {
			try {
				value = type.newInstance();
			} catch (Exception e) {
				throw new DecodeException("cannot create " + type.getName(), e);
			}
		} else if (t.tagClass == 0) {
			value = AsnString.forTag(t.number);
		}
		if (value == null)
			value = new Opaque();
		else if (!value.matchesUntagged(t))
			throw new DecodeException("unexpected tag " + t.number + " for " + value.describe());
		value.decodeUntagged(t);
		actual = value;
	}

	@Override
	boolean matchesUntagged(Tlv t) {
		return true;
	}

	@Override
	protected void resetValue() {
		actual = null;
	}

	/** A value of no known type, kept as its encoding. */
	static final class Opaque extends AsnObject {
		private byte[] encoding;

		@Override
		public Object getValue() {
			return encoding;
		}

		@Override
		public boolean isDefaultValue() {
			return encoding == null;
		}

		@Override
		protected int universalTag() {
			return -1;
		}

		@Override
		byte[] encodeUntagged() {
			return encoding;
		}

		@Override
		void decodeUntagged(Tlv t) {
			encoding = t.bytes();
		}

		@Override
		boolean matchesUntagged(Tlv t) {
			return true;
		}

		@Override
		protected void resetValue() {
			encoding = null;
		}
	}
}

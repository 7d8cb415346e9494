/* Stand-in for the maker's ASN.1 library: SEQUENCE OF, a SET OF with the SEQUENCE tag. */
package com.koal.security.asn1;

public class SequenceOf extends SetOf {
	public SequenceOf() {
	}

	public SequenceOf(String identifier) {
		super(identifier);
	}

	public SequenceOf(Class<?> componentClass) {
		setComponentClass(componentClass);
	}

	@Override
	protected int universalTag() {
		return 16;
	}
}

/*
 * Stand-in for the maker's PKI library: CMP CertifiedKeyPair (RFC 4210 §5.3.4) whose privateKey
 * [0] is a PKCS#7 SignedAndEnvelopedData (or a subclass of it with another layout).
 */
package com.koal.security.pki.cmp;

import com.koal.security.asn1.Any;
import com.koal.security.asn1.Sequence;
import com.koal.security.pki.pkcs7.SignedAndEnvelopedData;

import java.lang.reflect.Constructor;

public class CertifiedKeyPair extends Sequence {
	private final CertOrEncCert certOrEncCert = new CertOrEncCert();
	private final Any publicationInfo = new Any("publicationInfo");
	private SignedAndEnvelopedData privateKey;

	public CertifiedKeyPair() {
		this(new SignedAndEnvelopedData());
	}

	/** Uses the given object as the [0] privateKey slot. */
	protected CertifiedKeyPair(SignedAndEnvelopedData privateKey) {
		publicationInfo.setTag(128, 1, EXPLICIT, true);
		setPrivateKey(privateKey);
	}

	private void setPrivateKey(SignedAndEnvelopedData key) {
		key.setTag(128, 0, EXPLICIT, true);
		privateKey = key;
		clearComponents();
		addComponent(certOrEncCert);
		addComponent(privateKey);
		addComponent(publicationInfo);
	}

	public CertOrEncCert getCertOrEncCert() {
		return certOrEncCert;
	}

	public SignedAndEnvelopedData getPrivateKey() {
		return privateKey;
	}

	/** Takes over the privateKey class of the source first, so both layouts copy. */
	@Override
	public void copy(Object source) {
		if (source instanceof CertifiedKeyPair) {
			Class<? extends SignedAndEnvelopedData> type = ((CertifiedKeyPair) source).privateKey.getClass();
			if (type != privateKey.getClass()) {
				try {
					Constructor<? extends SignedAndEnvelopedData> c = type.getDeclaredConstructor();
					c.setAccessible(true);
					setPrivateKey(c.newInstance());
				} catch (Exception e) {
					throw new IllegalArgumentException("cannot create " + type.getName(), e);
				}
			}
		}
		super.copy(source);
	}
}

/*
 * Stand-in for the maker's CA server (not the product): a small working CA that answers the CMP
 * requests of this client. It keeps its RSA key, the certificates it issued and the escrowed
 * encryption keys in memory and decides every answer from the request: cr (2) -> cp (3),
 * kur (7) -> kup (8), krr (9) -> krp (10), rr (11) -> rp (12), and as the stand-in AA acr (41) ->
 * acp (42) with RFC 5755 attribute certificates; anything it cannot accept gets an error body (23)
 * with a rejection status and a text. Certificates are built with BouncyCastle.
 */
package standin;

import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.Enumerated;
import com.koal.security.asn1.Null;
import com.koal.security.asn1.UTF8String;
import com.koal.security.pki.acrmf.AttrCertReqMessages;
import com.koal.security.pki.acrmf.AttrCertReqMsg;
import com.koal.security.pki.acrmf.AttrCertRequest;
import com.koal.security.pki.acrmf.AttrCertTemplate;
import com.koal.security.pki.acrmf.Attributes;
import com.koal.security.pki.cmp.CertRepMessage;
import com.koal.security.pki.cmp.CertResponse;
import com.koal.security.pki.cmp.CertifiedKeyPair;
import com.koal.security.pki.cmp.KeyRecRepContent;
import com.koal.security.pki.cmp.PKIStatusInfo;
import com.koal.security.pki.cmp.RevDetails;
import com.koal.security.pki.cmp.RevRepContent;
import com.koal.security.pki.crmf.AttributeTypeAndValue;
import com.koal.security.pki.crmf.CertId;
import com.koal.security.pki.crmf.CertReqMessages;
import com.koal.security.pki.crmf.CertReqMsg;
import com.koal.security.pki.crmf.CertRequest;
import com.koal.security.pki.crmf.CertTemplate;
import com.koal.security.pki.crmf.Controls;
import com.koal.security.pki.custom.EntityType;
import com.koal.security.pki.custom.aa.AttrCertRepMessage;
import com.koal.security.pki.custom.aa.AttrCertResponse;
import com.koal.security.pki.pkcs7.RecipientInfo;
import com.koal.security.pki.pkcs7.SignedAndEnvelopedData;
import com.koal.security.pki.x509.AttCertIssuer;
import com.koal.security.pki.x509.Attribute;
import com.koal.security.pki.x509.AttributeCertificate;
import com.koal.security.pki.x509.Certificate;
import com.koal.security.pki.x509.Extension;
import com.koal.security.pki.x509.Holder;
import com.koal.security.pki.x509.Name;
import com.koal.security.pki.x509.SubjectPublicKeyInfo;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;

import koal.ra.caclient.KOALCAVersion;
import koal.ra.caclient.asn.IPKIMessage;
import koal.ra.caclient.asn.V6_3_X.EncryptedValue;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AttributeCertificateInfo;
import org.bouncycastle.asn1.x509.V2AttributeCertificateInfoGenerator;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.BigIntegers;

public class Ca {
	static final int ACCEPTED = 0;
	static final int REJECTION = 2;
	static final String DES_ECB = "1.3.14.3.2.6";
	static final long ONE_YEAR_MILLIS = 365L * 24 * 3600 * 1000;
	static final BouncyCastleProvider BC = new BouncyCastleProvider();

	/** One certificate the CA issued, with its escrowed private key when it is an encryption one. */
	static class Issued {
		Certificate cert;
		PrivateKey escrowedKey;
		boolean revoked;
	}

	final KOALCAVersion version;
	private final Properties entities;
	private final KeyPair caKey;
	private final Map<String, Certificate> caCerts = new HashMap<String, Certificate>();
	final Map<BigInteger, Issued> issued = new HashMap<BigInteger, Issued>();
	private final SecureRandom random = new SecureRandom();

	public Ca(KOALCAVersion version, Properties entities) throws Exception {
		this.version = version;
		this.entities = entities;
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048, random);
		caKey = gen.generateKeyPair();
	}

	/** Answers one DER request; never throws. */
	public synchronized byte[] handle(byte[] request) {
		IPKIMessage resp = newMessage();
		try {
			IPKIMessage req = newMessage();
			try {
				req.decode(request);
			} catch (Exception e) {
				throw new Rejection("请求无法解码: " + e.getMessage());
			}
			header(req, resp);
			AsnObject body = req.getBody().getActual();
			switch (body.getTagNumber()) {
			case 2:
				issue(req.getBody().getCr(), resp);
				break;
			case 7:
				update(req.getBody().getKur(), resp);
				break;
			case 9:
				recover(req.getBody().getKrr(), resp);
				break;
			case 11:
				revoke(req, resp);
				break;
			case 41:
				issueAttribute(req.getBody().getAcr(), resp);
				break;
			default:
				throw new Rejection("不支持的请求类型: " + body.getTagNumber());
			}
			return resp.encode();
		} catch (Exception e) {
			return error(resp, e instanceof Rejection ? e.getMessage() : e.toString());
		}
	}

	IPKIMessage newMessage() {
		return version == KOALCAVersion.V6_3_X ? new koal.ra.caclient.asn.V6_3_X.PKIMessage()
				: new koal.ra.caclient.asn.V6_5_X.PKIMessage();
	}

	/** The answer runs from the request's recipient back to its sender. */
	void header(IPKIMessage req, IPKIMessage resp) {
		// Only pvno, sender and recipient are set in the answer's header. The request's
		// transactionID is not copied, and its senderNonce is not returned as recipNonce. RFC 4210
		// has a response carry the transactionID of its request and that request's senderNonce as
		// its recipNonce.
		resp.getHeader().getPvno().setValue(BigInteger.ONE);
		resp.getHeader().getSender().setActual(resp.getHeader().getSender().getDirectoryName());
		resp.getHeader().getSender().getDirectoryName().copy(req.getHeader().getRecipient().getDirectoryName());
		resp.getHeader().getRecipient().setActual(resp.getHeader().getRecipient().getDirectoryName());
		resp.getHeader().getRecipient().getDirectoryName().copy(req.getHeader().getSender().getDirectoryName());
	}

	byte[] error(IPKIMessage resp, String text) {
		try {
			resp.getBody().setActual(resp.getBody().getError());
			status(resp.getBody().getError().getPKIStatusInfo(), REJECTION, text);
			return resp.encode();
		} catch (Exception e) {
			throw new IllegalStateException("cannot encode an error body", e);
		}
	}

	static void status(PKIStatusInfo info, int status, String text) {
		info.getStatus().setValue(BigInteger.valueOf(status));
		if (text != null) {
			UTF8String s = new UTF8String();
			s.setValue(text);
			info.getStatusString().addComponent(s);
		}
	}

	// ---- cr: new certificates ----

	private void issue(CertReqMessages cr, IPKIMessage resp) throws Exception {
		CertRepMessage cp = resp.getBody().getCp();
		resp.getBody().setActual(cp);
		for (int i = 0; i < cr.getComponentCount(); i++) {
			CertRequest req = ((CertReqMsg) cr.getComponent(i)).getCertReq();
			String kind = entityKind(req.getControls());
			CertTemplate t = req.getCertTemplate();
			if (t.getPublicKey().isDefaultValue())
				throw new Rejection("证书请求中没有公钥");
			String issuer = t.getIssuer().isDefaultValue() ? "CN=Stand-in CA" : t.getIssuer().toString();
			Date[] validity = validity(t, null);
			PublicKey sigKey = publicKey(t.getPublicKey());
			cp.getResponse().addComponent(response(issue(issuer, t.getSubject(), sigKey, validity, null), null, null));
			if ("dual".equals(kind)) {
				KeyPair enc = generateLike(sigKey);
				Certificate encCert = issue(issuer, t.getSubject(), enc.getPublic(), validity, null);
				issued.get(serialOf(encCert)).escrowedKey = enc.getPrivate();
				cp.getResponse().addComponent(response(encCert, enc.getPrivate(), protectionKey(req.getControls())));
			}
			cp.getCaPubs().addComponent(caCert(issuer));
		}
	}

	// ---- kur: renew (new key) and postpone (same key) ----

	private void update(CertReqMessages kur, IPKIMessage resp) throws Exception {
		CertRepMessage kup = resp.getBody().getKup();
		resp.getBody().setActual(kup);
		for (int i = 0; i < kur.getComponentCount(); i++) {
			CertRequest req = ((CertReqMsg) kur.getComponent(i)).getCertReq();
			Issued old = lookup(oldCertId(req.getControls()));
			CertTemplate t = req.getCertTemplate();
			Name subject = t.getSubject().isDefaultValue() ? old.cert.getSubject() : t.getSubject();
			Date[] validity = validity(t, old.cert);
			Certificate cert;
			if (t.getPublicKey().isDefaultValue()) {
				cert = issue(old.cert.getIssuer().toString(), subject, old.cert.getPublicKey(), validity,
						serialOf(old.cert));
			} else {
				cert = issue(old.cert.getIssuer().toString(), subject, publicKey(t.getPublicKey()), validity, null);
			}
			issued.get(serialOf(cert)).escrowedKey = old.escrowedKey;
			kup.getResponse().addComponent(response(cert, old.escrowedKey, protectionKey(req.getControls())));
		}
	}

	// ---- krr: a new signing certificate for the CSR key, the encryption key pair unchanged ----

	private void recover(CertReqMessages krr, IPKIMessage resp) throws Exception {
		KeyRecRepContent krp = resp.getBody().getKrp();
		resp.getBody().setActual(krp);
		Issued enc = null;
		CertTemplate csr = null;
		PublicKey protection = null;
		for (int i = 0; i < krr.getComponentCount(); i++) {
			CertRequest req = ((CertReqMsg) krr.getComponent(i)).getCertReq();
			entityKind(req.getControls());
			if (!req.getCertTemplate().getPublicKey().isDefaultValue())
				csr = req.getCertTemplate();
			BigInteger old = oldCertId(req.getControls());
			if (old != null)
				enc = lookup(old);
			if (protection == null)
				protection = protectionKey(req.getControls());
		}
		if (csr == null || enc == null)
			throw new Rejection("密钥恢复请求需要新的签名公钥和待恢复的加密证书");
		if (enc.escrowedKey == null)
			throw new Rejection("证书 " + serialOf(enc.cert) + " 没有托管的加密密钥");
		Date[] validity = { enc.cert.getValidFromValue(), enc.cert.getValidToValue() };
		Certificate sig = issue(enc.cert.getIssuer().toString(), enc.cert.getSubject(), publicKey(csr.getPublicKey()),
				validity, null);
		status(krp.getStatus(), ACCEPTED, null);
		krp.setNewSigCert(sig);
		krp.getCaCerts().addComponent(caCert(enc.cert.getIssuer().toString()));
		CertifiedKeyPair pair = version == KOALCAVersion.V6_3_X
				? new koal.ra.caclient.asn.V6_3_X.CertifiedKeyPair() : new CertifiedKeyPair();
		keyPair(pair, enc.cert, enc.escrowedKey, protection);
		krp.getKeyPairHist().addComponent(pair);
	}

	// ---- rr: revocation ----

	private void revoke(IPKIMessage req, IPKIMessage resp) throws Exception {
		RevRepContent rp = resp.getBody().getRp();
		resp.getBody().setActual(rp);
		// One unknown or revoked certificate refuses the whole request with an error body, before any is revoked.
		for (int i = 0; i < req.getBody().getRr().getComponentCount(); i++)
			lookup((BigInteger) ((RevDetails) req.getBody().getRr().getComponent(i)).getCertDetails()
					.getSerialNumber().getValue());
		for (int i = 0; i < req.getBody().getRr().getComponentCount(); i++) {
			RevDetails rd = (RevDetails) req.getBody().getRr().getComponent(i);
			BigInteger serial = (BigInteger) rd.getCertDetails().getSerialNumber().getValue();
			issued.get(serial).revoked = true;
			PKIStatusInfo info = new PKIStatusInfo();
			status(info, ACCEPTED, "撤销原因: " + reason(rd));
			rp.getStatus().addComponent(info);
			CertId id = new CertId();
			id.getIssuer().setActual(id.getIssuer().getDirectoryName());
			id.getIssuer().getDirectoryName().copy(rd.getCertDetails().getIssuer());
			id.getSerialNumber().setValue(serial);
			rp.getRevCerts().addComponent(id);
		}
	}

	/** V6_3_X names the reason by a bit of revocationReason, V6_5_X by a cRLReason extension. */
	private int reason(RevDetails rd) throws Exception {
		if (rd instanceof koal.ra.caclient.asn.V6_3_X.RevDetails) {
			for (int bit = 0; bit < 16; bit++)
				if (((koal.ra.caclient.asn.V6_3_X.RevDetails) rd).getRevocationReason().getBit(bit))
					return bit;
			return 0;
		}
		for (int i = 0; i < rd.getCrlEntryDetails().getComponentCount(); i++) {
			Extension ext = (Extension) rd.getCrlEntryDetails().getComponent(i);
			if (ext.getExtnID().equals(com.koal.security.pki.x509.Identifiers.id_ce_cRLReason)) {
				Enumerated code = new Enumerated();
				code.decode((byte[]) ext.getExtnValue().getValue());
				return code.getIntValue();
			}
		}
		return 0;
	}

	// ---- acr: attribute certificates for the holder, attributes and validity of the template ----

	private void issueAttribute(AttrCertReqMessages acr, IPKIMessage resp) throws Exception {
		AttrCertRepMessage acp = resp.getBody().getAcp();
		resp.getBody().setActual(acp);
		for (int i = 0; i < acr.getComponentCount(); i++) {
			AttrCertRequest req = ((AttrCertReqMsg) acr.getComponent(i)).getCertReq();
			attributeEntity(req.getControls());
			AttrCertTemplate t = req.getCertTemplate();
			V2AttributeCertificateInfoGenerator gen = new V2AttributeCertificateInfoGenerator();
			BigInteger serial = new BigInteger(63, random).add(BigInteger.ONE);
			gen.setSerialNumber(new ASN1Integer(serial));
			gen.setHolder(org.bouncycastle.asn1.x509.Holder.getInstance(der(new Holder(), t.getHolder())));
			gen.setIssuer(org.bouncycastle.asn1.x509.AttCertIssuer.getInstance(
					ASN1Primitive.fromByteArray(der(new AttCertIssuer(), t.getIssuer()))));
			Date notBefore = (Date) t.getAttrCertValidityPeriod().getNotBefore().getValue();
			Date notAfter = (Date) t.getAttrCertValidityPeriod().getNotAfter().getValue();
			gen.setStartDate(new ASN1GeneralizedTime(notBefore != null ? notBefore : new Date()));
			gen.setEndDate(new ASN1GeneralizedTime(notAfter != null ? notAfter
					: new Date(System.currentTimeMillis() + ONE_YEAR_MILLIS)));
			for (ASN1Encodable a : ASN1Sequence.getInstance(der(new Attributes(), t.getAttribute())))
				gen.addAttribute(org.bouncycastle.asn1.x509.Attribute.getInstance(a));
			org.bouncycastle.asn1.x509.AlgorithmIdentifier sigAlg = new DefaultSignatureAlgorithmIdentifierFinder()
					.find("SHA256withRSA");
			gen.setSignature(sigAlg);
			AttributeCertificateInfo info = gen.generateAttributeCertificateInfo();
			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(caKey.getPrivate());
			signer.update(info.getEncoded("DER"));
			AttributeCertificate cert = new AttributeCertificate();
			cert.decode(new org.bouncycastle.asn1.x509.AttributeCertificate(info, sigAlg,
					new DERBitString(signer.sign())).getEncoded("DER"));
			issued.put(serial, new Issued());
			AttrCertResponse r = new AttrCertResponse();
			// Each attribute certificate response is likewise numbered 0, whatever the request's
			// number, so the client cannot match several answers to their requests by this id.
			r.getCertReqId().setValue(BigInteger.ZERO);
			status(r.getStatus(), ACCEPTED, null);
			r.setCertificate(cert);
			acp.getResponse().addComponent(r);
		}
	}

	/** The entity id of an attribute request is the text of its entityType control. */
	private void attributeEntity(com.koal.security.pki.acrmf.Controls controls) throws Rejection {
		for (int i = 0; i < controls.getComponentCount(); i++) {
			Attribute attr = (Attribute) controls.getComponent(i);
			if (attr.getType().equals(com.koal.security.pki.custom.Identifiers.id_regCtrl_entityType)) {
				Object id = attr.getValues().getComponent(0).getValue();
				if (!"attribute".equals(entities.getProperty(String.valueOf(id))))
					throw new Rejection("未知的属性证书实体编号: " + id);
				return;
			}
		}
		throw new Rejection("请求中没有实体编号");
	}

	/** The DER of a (tagged) field, read through a fresh untagged object of its type. */
	private static byte[] der(AsnObject fresh, AsnObject field) throws Exception {
		fresh.copy(field);
		return fresh.encode();
	}

	// ---- helpers ----

	/** The entity kind from the entityType control of a cr or krr request. */
	private String entityKind(Controls controls) throws Rejection {
		for (int i = 0; i < controls.getComponentCount(); i++) {
			AttributeTypeAndValue atv = (AttributeTypeAndValue) controls.getComponent(i);
			if (atv.getAttributeType().equals(com.koal.security.pki.custom.Identifiers.id_regCtrl_entityType)) {
				int id = ((EntityType) atv.getAttributeValue().getActual()).getEntityID().getIntValue();
				String kind = entities.getProperty(String.valueOf(id));
				if (kind == null || "attribute".equals(kind))
					throw new Rejection("未知的实体编号: " + id);
				return kind;
			}
		}
		throw new Rejection("请求中没有实体编号");
	}

	private static BigInteger oldCertId(Controls controls) {
		for (int i = 0; i < controls.getComponentCount(); i++) {
			AttributeTypeAndValue atv = (AttributeTypeAndValue) controls.getComponent(i);
			if (atv.getAttributeType().equals(com.koal.security.pki.crmf.Identifiers.id_regCtrl_oldCertID))
				return (BigInteger) ((CertId) atv.getAttributeValue().getActual()).getSerialNumber().getValue();
		}
		return null;
	}

	private static PublicKey protectionKey(Controls controls) throws Exception {
		for (int i = 0; i < controls.getComponentCount(); i++) {
			AttributeTypeAndValue atv = (AttributeTypeAndValue) controls.getComponent(i);
			if (atv.getAttributeType().equals(com.koal.security.pki.crmf.Identifiers.id_regCtrl_protocolEncrKey)) {
				PublicKey key = ((SubjectPublicKeyInfo) atv.getAttributeValue().getActual()).getPublicKey();
				if (!(key instanceof RSAPublicKey))
					throw new Rejection("保护公钥只支持RSA");
				return key;
			}
		}
		return null;
	}

	private Issued lookup(BigInteger serial) throws Rejection {
		Issued rec = serial == null ? null : issued.get(serial);
		if (rec == null)
			throw new Rejection("证书不存在: " + serial);
		if (rec.revoked)
			throw new Rejection("证书已撤销: " + serial);
		return rec;
	}

	/** The template's dates where set, else the old certificate's, else now and a year on. */
	private static Date[] validity(CertTemplate t, Certificate old) {
		Date notBefore = (Date) t.getValidity().getNotBefore().getValue();
		Date notAfter = (Date) t.getValidity().getNotAfter().getValue();
		if (notBefore == null)
			notBefore = old != null ? old.getValidFromValue() : new Date();
		if (notAfter == null)
			notAfter = old != null ? old.getValidToValue() : new Date(notBefore.getTime() + ONE_YEAR_MILLIS);
		return new Date[] { notBefore, notAfter };
	}

	static BigInteger serialOf(Certificate cert) {
		return (BigInteger) cert.getSerialNumber().getValue();
	}

	static PublicKey publicKey(SubjectPublicKeyInfo spki) throws Exception {
		SubjectPublicKeyInfo copy = new SubjectPublicKeyInfo();
		copy.copy(spki);
		return copy.getPublicKey();
	}

	private KeyPair generateLike(PublicKey key) throws Exception {
		KeyPairGenerator gen;
		if (key instanceof RSAPublicKey) {
			gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(((RSAPublicKey) key).getModulus().bitLength(), random);
		} else {
			gen = KeyPairGenerator.getInstance("EC", BC);
			gen.initialize(((ECPublicKey) key).getParams(), random);
		}
		return gen.generateKeyPair();
	}

	/** Signs a certificate with the CA key; a null serial draws a new one. The CA keeps it. */
	Certificate issue(String issuer, Name subject, PublicKey key, Date[] validity, BigInteger serial)
			throws Exception {
		if (serial == null)
			serial = new BigInteger(63, random).add(BigInteger.ONE);
		Name subjectName = new Name();
		subjectName.copy(subject);
		X509v3CertificateBuilder builder = new X509v3CertificateBuilder(x500(issuer), serial, validity[0],
				validity[1], X500Name.getInstance(subjectName.encode()),
				org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(
						KeyFactory.getInstance(key.getAlgorithm(), BC)
								.generatePublic(new X509EncodedKeySpec(key.getEncoded())).getEncoded()));
		Certificate cert = new Certificate();
		cert.decode(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate()))
				.getEncoded());
		Issued rec = issued.get(serial);
		if (rec == null) {
			rec = new Issued();
			issued.put(serial, rec);
		}
		rec.cert = cert;
		return cert;
	}

	private static X500Name x500(String dn) {
		Name name = new Name();
		name.addRDNs(dn);
		try {
			return X500Name.getInstance(name.encode());
		} catch (Exception e) {
			throw new IllegalArgumentException("bad DN " + dn, e);
		}
	}

	/** The CA's own certificate under the issuer name the request asks for. */
	Certificate caCert(String issuer) throws Exception {
		Certificate cert = caCerts.get(issuer);
		if (cert == null) {
			Name name = new Name();
			name.addRDNs(issuer);
			Date now = new Date();
			X509v3CertificateBuilder builder = new X509v3CertificateBuilder(x500(issuer), BigInteger.ONE, now,
					new Date(now.getTime() + 20 * ONE_YEAR_MILLIS), x500(issuer),
					org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(caKey.getPublic().getEncoded()));
			cert = new Certificate();
			cert.decode(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate()))
					.getEncoded());
			caCerts.put(issuer, cert);
		}
		return cert;
	}

	PublicKey caPublicKey() {
		return caKey.getPublic();
	}

	PrivateKey caPrivateKey() {
		return caKey.getPrivate();
	}

	private CertResponse response(Certificate cert, PrivateKey key, PublicKey protection) throws Exception {
		CertResponse resp = version == KOALCAVersion.V6_3_X ? new koal.ra.caclient.asn.V6_3_X.CertResponse()
				: new CertResponse();
		// Each CertResponse gets certReqId 0, whatever certReqId its request carried. RFC 4210
		// uses this field to match each response to the request it answers.
		resp.getCertReqId().setValue(BigInteger.ZERO);
		status(resp.getStatus(), ACCEPTED, null);
		keyPair(resp.getCertifiedKeyPair(), cert, key, protection);
		return resp;
	}

	/**
	 * The certificate and, for an encryption certificate, its private key: plain (PKCS#1 for RSA,
	 * the 32-byte scalar for SM2) or, with a protection key, DES-ECB encrypted under a fresh key
	 * that is RSA-encrypted (PKCS#1 v1.5) to the protection key.
	 */
	private void keyPair(CertifiedKeyPair pair, Certificate cert, PrivateKey key, PublicKey protection)
			throws Exception {
		pair.getCertOrEncCert().setCertificate(cert);
		if (key == null)
			return;
		byte[] plain = key instanceof ECPrivateKey ? BigIntegers.asUnsignedByteArray(32, ((ECPrivateKey) key).getS())
				: org.bouncycastle.asn1.pkcs.PrivateKeyInfo.getInstance(key.getEncoded()).parsePrivateKey()
						.toASN1Primitive().getEncoded();
		byte[] content = plain;
		byte[] encSymmKey = null;
		if (protection != null) {
			byte[] desKey = new byte[8];
			random.nextBytes(desKey);
			Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
			des.init(Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(desKey, "DES"));
			content = des.doFinal(plain);
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, protection);
			encSymmKey = rsa.doFinal(desKey);
		}
		SignedAndEnvelopedData sed = pair.getPrivateKey();
		if (sed instanceof EncryptedValue) {
			EncryptedValue ev = (EncryptedValue) sed;
			if (encSymmKey != null) {
				ev.getSymmAlg().getAlgorithm().setValue(DES_ECB);
				ev.getEncSymmKey().setValue(encSymmKey);
				ev.getKeyAlg().getAlgorithm().copy(com.koal.security.pki.pkcs1.Identifiers.rsaEncryption);
				ev.getKeyAlg().getParameters().setActual(new Null());
			}
			ev.getEncValue().setValue(content);
		} else {
			sed.getVersion().setValue(BigInteger.ONE);
			RecipientInfo ri = new RecipientInfo();
			ri.getVersion().setValue(BigInteger.ZERO);
			ri.getIssuerAndSerialNumber().getIssuer().copy(cert.getIssuer());
			ri.getIssuerAndSerialNumber().getSerialNumber().setValue(serialOf(cert));
			ri.getKeyEncryptionAlgorithmIdentifier().getAlgorithm()
					.copy(com.koal.security.pki.pkcs1.Identifiers.rsaEncryption);
			ri.getKeyEncryptionAlgorithmIdentifier().getParameters().setActual(new Null());
			ri.getEncryptedKey().setValue(encSymmKey != null ? encSymmKey : new byte[0]);
			sed.getRecipientInfos().addComponent(ri);
			sed.getEncryptedContentInfo().getContentType().copy(com.koal.security.pki.pkcs7.Identifiers.data);
			if (encSymmKey != null)
				sed.getEncryptedContentInfo().getContentEncryptionAlgorithm().getAlgorithm().setValue(DES_ECB);
			else
				sed.getEncryptedContentInfo().getContentEncryptionAlgorithm().getAlgorithm()
						.copy(koal.security.gb.Identifiers.id_cn_gmj_algo_fz_null);
			sed.getEncryptedContentInfo().getEncryptedContent().setValue(content);
		}
	}

	/** A request the CA refuses; its text goes back to the client. */
	static class Rejection extends Exception {
		private static final long serialVersionUID = 1L;

		Rejection(String message) {
			super(message);
		}
	}
}

/*
 * Static helpers for a certificate-request client. They clean PEM text, compare certificate
 * fields, replace entries in CRMF control lists and set validity times in a CRMF template. They
 * also run RSA operations, read a key or certificate from a Base64 PKCS#12 store, and build Base64
 * PKCS#10 requests. The four string converters each decode one key format and pass the key to
 * pubKey2PKCS10Req, wrapping any failure with the input text. YEAR_2050 is the only non-final
 * static field, and only the two validity setters read it.
 */
package koal.ra.caclient;

import com.koal.common.util.Base64;
import com.koal.security.asn1.EncodeException;
import com.koal.security.asn1.Null;
import com.koal.security.pki.crmf.AttributeTypeAndValue;
import com.koal.security.pki.crmf.CertRequest;
import com.koal.security.pki.crmf.Controls;
import com.koal.security.pki.pkcs10.CertificationRequest;
import com.koal.security.pki.x509.Attribute;
import com.koal.security.pki.x509.Certificate;
import com.koal.security.pki.x509.Name;
import com.koal.security.pki.x509.RSAPublicKey;
import com.koal.security.pki.x509.SubjectPublicKeyInfo;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.Cipher;

import koal.common.emengine.EMUtils;
import koal.common.emengine.rsa.RSACipher;
import koal.common.emengine.util.OsccaSM2PubKeyBlob;
import koal.common.emengine.util.RSAPubKeyBlob;
import koal.security.gb.Identifiers;

import org.apache.commons.lang.StringUtils;

public class Util {

    /**
     * Cutoff for choosing the ASN.1 time type; java.sql.Date.valueOf reads the text as midnight in
     * the JVM's default time zone.
     */
    protected static java.util.Date YEAR_2050 = Date
            .valueOf("2050-01-01");

    /**
     * Null is returned as is; only CR and LF are removed, other whitespace stays.
     */
    public static String stripCRLF(String szValue) {
        if (szValue == null) {
            return szValue;
        }

        szValue = StringUtils.replace(szValue, "\r", "");
        szValue = StringUtils.replace(szValue, "\n", "");
        return szValue;
    }

    /**
     * Removes space characters only, not tabs; null is returned unchanged.
     */
    public static String stripBlank(String szValue) {
        if (szValue == null) {
            return szValue;
        }

        while (szValue.indexOf(" ") != -1) {
            szValue = StringUtils.replace(szValue, " ", "");
        }
        return szValue;
    }

    /**
     * Null returns null; any other input always throws UnsupportedOperationException.
     */
    public static String pemFormat(String szValue, PEMType pemType) {
        if (szValue == null) {
            return szValue;
        }

        throw new UnsupportedOperationException("操作当前不支持。");
    }

    /**
     * Each pass finds the first '-', then the next '-' at least five characters on, and cuts
     * through four characters past it. For "-----BEGIN CERTIFICATE-----" the first '-' is at 0,
     * the search from 5 finds 22, endIndex becomes 27, and the whole 27-character header goes; the
     * END line goes the same way.
     */
    public static String pem2PlainB64(String szValue) {
        if (szValue == null) {
            return szValue;
        }

        while (szValue.indexOf("-") != -1) {
            int beginIndex = szValue.indexOf("-");
            int endIndex = szValue.indexOf("-", beginIndex + 5);
            // With no later dash, everything from the first '-' to the end is dropped, which also
            // ends the loop.
            if (endIndex == -1) {
                szValue = szValue.substring(0, beginIndex);
            } else {
                endIndex += 5;
                szValue = szValue.substring(0, beginIndex)
                        + szValue.substring(endIndex);
            }
        }

        szValue = stripCRLF(szValue);
        szValue = stripBlank(szValue);

        return szValue;
    }

    /**
     * Selectors for certPropsCompare, numbered 1 to 6: common name, subject DN, serial number,
     * notBefore, notAfter, public key.
     */
    public static final int CERT_PROPS_CN = 1;
    public static final int CERT_PROPS_DN = CERT_PROPS_CN + 1;
    public static final int CERT_PROPS_SN = CERT_PROPS_CN + 2;
    public static final int CERT_PROPS_NOT_BEFORE = CERT_PROPS_CN + 3;
    public static final int CERT_PROPS_NOT_AFTER = CERT_PROPS_CN + 4;
    public static final int CERT_PROPS_PUBKEY = CERT_PROPS_CN + 5;

    /**
     * Parses srcName into a Name through addRDNs and renders it with the library's toString, so
     * both sides are compared in the library's textual form, ignoring case.
     */
    public static boolean certSubjectEquals(String srcName, Name dstName) {
        Name name = new Name(srcName);
        name.addRDNs(srcName);
        String newSrcName = name.toString();
        return newSrcName.equalsIgnoreCase(dstName.toString());
    }

    /**
     * Any id outside the six constants returns false. Names and serials compare as
     * case-insensitive strings, dates by millisecond value, keys by DER-encoded
     * SubjectPublicKeyInfo bytes.
     */
    public static boolean certPropsCompare(Certificate srcCert,
                                           Certificate dstCert, int propsTypeId) {
        boolean ret = false;

        switch (propsTypeId) {
            case CERT_PROPS_CN:
                ret = srcCert.getSubjectCommonName().toString()
                        .equalsIgnoreCase(dstCert.getSubjectCommonName().toString());
                break;

            case CERT_PROPS_DN:
                ret = srcCert.getSubject().toString()
                        .equalsIgnoreCase(dstCert.getSubject().toString());
                break;

            case CERT_PROPS_SN:
                ret = srcCert.getSerialNumber().toString()
                        .equalsIgnoreCase(dstCert.getSerialNumber().toString());
                break;

            case CERT_PROPS_NOT_BEFORE:
                ret = srcCert.getValidFromValue().getTime() == dstCert
                        .getValidFromValue().getTime();
                break;

            case CERT_PROPS_NOT_AFTER:
                ret = srcCert.getValidToValue().getTime() == dstCert
                        .getValidToValue().getTime();
                break;

            case CERT_PROPS_PUBKEY:
                try {
                    ret = Arrays.equals(srcCert.getSubjectPublicKeyInfo()
                            .encode(), dstCert.getSubjectPublicKeyInfo().encode());
                } catch (EncodeException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

        return ret;
    }

    /**
     * Keeps every control whose type differs from newParam's, clears the list, re-adds them in
     * order and appends newParam. For example, types [X, Y, X] with a new X become [Y, new X], so
     * all old X entries are gone.
     */
    public static void addOrUpdateControls(Controls controls,
                                            AttributeTypeAndValue newParam) {
        int nCount = controls.getComponentCount();
        List<AttributeTypeAndValue> lstParam = new ArrayList<AttributeTypeAndValue>();
        for (int n = 0; n < nCount; ++n) {
            AttributeTypeAndValue param = (AttributeTypeAndValue) controls.getComponent(n);
            if (!param.getAttributeType().equals(
                    newParam.getAttributeType())) {
                lstParam.add(param);
            }
        }
        controls.clearComponents();

        for (int n = 0; n < lstParam.size(); ++n) {
            controls.addComponent(lstParam.get(n));
        }

        controls.addComponent(newParam);
    }

    /**
     * Same rebuild for the acrmf Controls type, matching Attribute entries by getType.
     */
    public static void addOrUpdateControls(
            com.koal.security.pki.acrmf.Controls controls, Attribute newParam) {
        int nCount = controls.getComponentCount();
        List<Attribute> lstParam = new ArrayList<Attribute>();
        for (int n = 0; n < nCount; ++n) {
            Attribute param = (Attribute) controls.getComponent(n);
            if (!param.getType().equals(newParam.getType())) {
                lstParam.add(param);
            }
        }
        controls.clearComponents();

        for (int n = 0; n < lstParam.size(); ++n) {
            controls.addComponent(lstParam.get(n));
        }

        controls.addComponent(newParam);
    }

    /**
     * Follows the X.509 rule: before 2050-01-01 the notBefore CHOICE is set to UTCTime, otherwise
     * GeneralizedTime. setActual selects the branch before its value is written. For example,
     * 2049-12-31 takes UTCTime, while exactly 2050-01-01 00:00 is not before the cutoff and takes
     * GeneralizedTime. A null notBefore throws NullPointerException.
     */
    public static void setNotBeforeOfCertRequest(CertRequest certReq,
                                                 Timestamp notBefore) {
        if (notBefore.before(YEAR_2050)) {
            certReq
                    .getCertTemplate()
                    .getValidity()
                    .getNotBefore()
                    .setActual(
                            certReq.getCertTemplate().getValidity()
                                    .getNotBefore().getUtcTime());
            certReq.getCertTemplate().getValidity().getNotBefore()
                    .getUtcTime().setValue(notBefore);
        } else {
            certReq
                    .getCertTemplate()
                    .getValidity()
                    .getNotBefore()
                    .setActual(
                            certReq.getCertTemplate().getValidity()
                                    .getNotBefore().getGeneralTime());
            certReq.getCertTemplate().getValidity().getNotBefore()
                    .getGeneralTime().setValue(notBefore);
        }
    }

    /**
     * Same branch choice for notAfter; 2050-06-30 is written as GeneralizedTime.
     */
    public static void setNotAfterOfCertRequest(CertRequest certReq,
                                                Timestamp notAfter) {
        if (notAfter.before(YEAR_2050)) {
            certReq
                    .getCertTemplate()
                    .getValidity()
                    .getNotAfter()
                    .setActual(
                            certReq.getCertTemplate().getValidity()
                                    .getNotAfter().getUtcTime());
            certReq.getCertTemplate().getValidity().getNotAfter()
                    .getUtcTime().setValue(notAfter);
        } else {
            certReq
                    .getCertTemplate()
                    .getValidity()
                    .getNotAfter()
                    .setActual(
                            certReq.getCertTemplate().getValidity()
                                    .getNotAfter().getGeneralTime());
            certReq.getCertTemplate().getValidity().getNotAfter()
                    .getGeneralTime().setValue(notAfter);
        }
    }

    /**
     * Uses the default JCA RSA provider; an unsupported size makes initialize throw.
     */
    public static KeyPair genRSAKeyPair(int bits) throws Exception {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
        SecureRandom sRand = new SecureRandom();
        keyGen.initialize(bits, sRand);
        return keyGen.generateKeyPair();
    }

    /**
     * Each RSA helper builds a new engine RSACipher and initialises it with the key and a fresh
     * SecureRandom. It then processes the whole array in one engineDoFinal call; engine exceptions
     * propagate.
     */
    public static byte[] prvKeyDecrypt(PrivateKey prvKey, byte[] cipherBytes, int size) throws Exception {
        RSACipher cipher = new RSACipher();
        SecureRandom secrand = new SecureRandom();
        cipher.engineInit(Cipher.PRIVATE_KEY, prvKey, secrand);
        return cipher.engineDoFinal(cipherBytes, 0, cipherBytes.length);
    }

    public static byte[] pubKeyDecrypt(PublicKey pubKey, byte[] cipherBytes, int size) throws Exception {
        RSACipher cipher = new RSACipher();
        SecureRandom secrand = new SecureRandom();
        cipher.engineInit(Cipher.DECRYPT_MODE, pubKey, secrand);
        return cipher.engineDoFinal(cipherBytes, 0, cipherBytes.length);
    }

    public static byte[] pubKeyEncrypt(PublicKey pubKey, byte[] plainBytes, int size) throws Exception {
        RSACipher cipher = new RSACipher();
        SecureRandom secrand = new SecureRandom();
        cipher.engineInit(Cipher.ENCRYPT_MODE, pubKey, secrand);
        return cipher.engineDoFinal(plainBytes, 0, plainBytes.length);
    }

    /**
     * Loads the Base64 store with passwd and uses the same password for the key. It returns the
     * key of the first key-entry alias in enumeration order, re-parsed by EMUtils.getPrvKey. It
     * returns null if no alias holds a key.
     */
    public static PrivateKey getPrvKeyFromPKCS12(String b64PfxValue, String passwd) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(b64PfxValue.getBytes()));
        keyStore.load(bais, passwd.toCharArray());

        for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                Key prvKey = keyStore.getKey(alias, passwd.toCharArray());
                return EMUtils.getPrvKey(prvKey.getEncoded());
            }
        }
        return null;
    }

    /**
     * Same loading; the first key entry's certificate, the first of its chain, is decoded into the
     * library Certificate type, or null is returned.
     */
    public static Certificate getCertFromPKCS12(String b64PfxValue, String passwd) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(b64PfxValue.getBytes()));
        keyStore.load(bais, passwd.toCharArray());

        for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                java.security.cert.Certificate x509Cert = keyStore.getCertificate(alias);
                Certificate cert = new Certificate();
                cert.decode(x509Cert.getEncoded());
                return cert;
            }
        }
        return null;
    }

    /**
     * Builds a Base64 DER PKCS#10 request around pubKey, with no attributes and the fixed subject
     * C=CN,CN=FakePKCS10; main replaces the subject after decoding.
     */
    public static String pubKey2PKCS10Req(PublicKey pubKey) throws Exception {
        CertificationRequest pkcs10Req = new CertificationRequest();

        pkcs10Req.getAttributes().clearComponents();
        pkcs10Req.getSubject().clearComponents();
        pkcs10Req.getSubject().addRDNs("C=CN,CN=FakePKCS10");

        SubjectPublicKeyInfo pubKeyInfo = new SubjectPublicKeyInfo("pubKey");
        pubKeyInfo.setPublicKeyValue(pubKey);
        pkcs10Req.getSubjectPublicKeyInfo().copy(pubKeyInfo);

        // The signature field is set from the bytes of a constant string; nothing is signed with a
        // private key.
        byte[] signature = "INVALID SIG".getBytes();

        pkcs10Req.getSignature().setValue(signature);

        // Any ECPublicKey gets the SM2-with-SM3 identifier, every other key sha1WithRSAEncryption,
        // and both get a NULL parameter element.
        if (pubKey instanceof ECPublicKey) {
            pkcs10Req.getSignatureAlgorithm().getAlgorithm().copy(Identifiers.id_cn_gmj_algo_sm2_sm3);
        } else {
            pkcs10Req.getSignatureAlgorithm().getAlgorithm()
                    .copy(com.koal.security.pki.pkcs1.Identifiers.sha1WithRSAEncryption);
        }
        pkcs10Req.getSignatureAlgorithm().addComponent(new Null());

        byte[] pkcs10Bytes = pkcs10Req.encode();
        return new String(Base64.encode(pkcs10Bytes));
    }

    public static String x509PubKey2PKCS10Req(String szB64X509PubKey) throws Exception {
        try {
            SubjectPublicKeyInfo pubKeyInfo = new SubjectPublicKeyInfo();
            pubKeyInfo.decode(Base64.decode(szB64X509PubKey.getBytes()));
            return pubKey2PKCS10Req(pubKeyInfo.getPublicKey());
        }
        catch (Exception e) {
            // Any failure, from Base64, decoding or request building, is rethrown as one
            // Exception. Its message holds the cause's message and the input between bracket
            // lines, and the cause is chained.
            throw new Exception("无法生成PKCS10请求，可能是错误的SubjectPublicKeyInfo数据: "
                    + e.getMessage()
                    + "\r\n[\r\n"
                    + szB64X509PubKey
                    + "\r\n]\r\n", e);
        }
    }

    /**
     * Converts the blob's RSA key to a JCA key through EMUtils.getPubKey before building the
     * request.
     */
    public static String pubKeyBlob2PKCS10Req(String szB64PubKeyBlob) throws Exception {
        try {
            RSAPubKeyBlob rsaPubKeyBlob = RSAPubKeyBlob.valueOf(Base64.decode(szB64PubKeyBlob.getBytes()));
            return pubKey2PKCS10Req(EMUtils.getPubKey(rsaPubKeyBlob.rsaPubKey()));
        }
        catch (Exception e) {
            throw new Exception("无法生成PKCS10请求，可能是错误的RSAPUBKEY BLOB数据: "
                    + e.getMessage()
                    + "\r\n[\r\n"
                    + szB64PubKeyBlob
                    + "\r\n]\r\n", e);
        }
    }

    /**
     * Input is Base64 DER RSAPublicKey, the modulus and exponent structure.
     */
    public static String rsaPubKey2PKCS10Req(String szB64RsaPubKey) throws Exception {
        try {
            RSAPublicKey rsaPubKey = new RSAPublicKey();
            rsaPubKey.decode(Base64.decode(szB64RsaPubKey.getBytes()));
            return pubKey2PKCS10Req(EMUtils.getPubKey(rsaPubKey));
        }
        catch (Exception e) {
            throw new Exception("无法生成PKCS10请求，可能是错误的RSAPublicKey数据: "
                    + e.getMessage()
                    + "\r\n[\r\n"
                    + szB64RsaPubKey
                    + "\r\n]\r\n", e);
        }
    }

    /**
     * Passes false as valueOf's second argument; if the blob's key implements ECPublicKey, the
     * SM2-with-SM3 identifier is chosen.
     */
    public static String osccaEcPubKey2PKCS10Req(String szB64OsccaEcPubKey) throws Exception {
        try {
            OsccaSM2PubKeyBlob pubKeyBlob = OsccaSM2PubKeyBlob.valueOf(Base64.decode(szB64OsccaEcPubKey.getBytes()), false);
            return pubKey2PKCS10Req(pubKeyBlob.ecPubKey());
        }
        catch (Exception e) {
            throw new Exception("无法生成PKCS10请求，可能是错误的OsccaSM2PubKeyBlob数据: "
                    + e.getMessage()
                    + "\r\n[\r\n"
                    + szB64OsccaEcPubKey
                    + "\r\n]\r\n", e);
        }
    }

    /**
     * Builds an RSA key from a Base64 modulus with exponent 0x10001 and prints its request with a
     * replaced subject. It then prints a request for an embedded certificate's key.
     */
    public static void main(String[] args) throws Exception {
        String szB64Modules = "3niYymyOoO9lojeXmB7qtmvaHv5kDumsGk4Pwqam5vV2cN3sXL4bUZ8UV4csAj2Jkb0pVESAVGRVxkGHhBhaX4jQJNgh5CMcjtKznuKh+DziphdRBl60bXrviVPYCbq2c1e1IqULaLWkdvWXF0RqxlEZ1IeP9WJjTiTKRcoZTK/u4YJEJMXF6yMZna5mn6By64WLCVZZ3zv0fHpN3FP0kkIG2ZrTE4/cJMWxd+9rPS8ggvzgjspw9IOCtoZ9B9sLwuk37smOGYT8IdycHIejtHw7BnM41Eu7zBY/k9yuCHREF6nwd7dzXMYYjKbr4kKbxTFF9QqbHCIZq0FzYRMjOQ==";

        RSAPublicKey rsaPubKey = new RSAPublicKey();
        // Signum 1 keeps the modulus positive even when its top decoded byte has the high bit set.
        rsaPubKey.getModulus().setValue(new BigInteger(1, Base64.decode(szB64Modules)));
        rsaPubKey.getPublicExponent().setValue(BigInteger.valueOf(0x10001));

        String p10Req = pubKey2PKCS10Req(EMUtils.getPubKey(rsaPubKey));

        // Decoding and re-encoding is how the fixed subject from pubKey2PKCS10Req gets replaced.
        CertificationRequest cr = new CertificationRequest();
        cr.decode(Base64.decode(p10Req));
        cr.getSubject().clearComponents();
        cr.getSubject().addRDNs("CN=BeiDou_Dev2,C=CN");

        System.out.println(new String(Base64.encode(cr.encode())));

        String b64Cert = "MIICcTCCAdqgAwIBAgIMGYSKb1qKW6qjqjIvMA0GCSqGSIb3DQEBBQUAMEsxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARLT0FMMQ0wCwYDVQQLDARLT0FMMQ0wCwYDVQQLDARLT0FMMQ8wDQYDVQQDDAZST09UQ0EwHhcNMTEwODI1MDIzNjU1WhcNNDEwODE3MDIzNjU1WjA8MQswCQYDVQQGEwJDTjENMAsGA1UECgwES09BTDENMAsGA1UECwwES09BTDEPMA0GA1UEAwwGc3ViX2NhMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCPAb94A2jc2T1C8LhUwsrTMsBzTIuEpWFGkYIwaWljjnrKiRDghPbRi1up7zvAg9Q/OF7EgToWHKC9RyMKxQQfaqQK3Yl6r2JVFiRXXlLWfCBVqXJD1YYQazct3v5ZiZWQcQ3rKSpfAKoIi5PXMIDjR7e7klyXqsAIZjdcLKdUUQIDAQABo2kwZzAOBgNVHQ8BAQAEBAMCAIYwDwYDVR0TAQEABAUwAwEB/zAiBgNVHSMBAQAEGDAWgBSv8ySp/9i03UhXg3jJJkoyMqDMZzAgBgNVHQ4BAQAEFgQUJhDKqMIukjGtfZ4+VWFXkpSOEswwDQYJKoZIhvcNAQEFBQADgYEADzZxwRdCFAfBTmQYXB3GRAeJ7sUL2S8iIPJurSkvyQLI8Gc2/i2p8zFVYLchY0xwzZzGgCG0g88sP+C5IPxuXaEU0Em3wQvq0sbnMwq7QW9L5abPVqQejElW5dbCV1NPg8ofFAlhU2n8LTk8uuInUhSY3Yktpnr+A0v9iqhVjnM=";
        Certificate cert = new Certificate();
        cert.decode(Base64.decode(b64Cert));

        String p10Req1 = pubKey2PKCS10Req(cert.getPublicKey());
        System.out.println(p10Req1);

    }

}

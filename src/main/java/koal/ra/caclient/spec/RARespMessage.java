/*
 * Response-side base that turns a CA reply into deliverables: the returned encryption key material
 * in Base64, an optional password-protected PFX, and a PKCS#7 certificate bundle. Subclasses
 * supply the parsed pieces through the abstract accessors: the response count, the encrypted key
 * container, the new signing and encryption certificates, and the CA chain.
 * parseEncryptedValue(String) picks a handler by the runtime type of the container, and both
 * handlers fill an EncCertValues. Each handler builds a PFX only when no symmetric algorithm was
 * recorded, parsing the key bytes directly. getPKCS7SigChain packs the signing certificate, and
 * optionally the chain, into a Base64 ContentInfo.
 */
package koal.ra.caclient.spec;

import com.koal.common.util.Base64;
import com.koal.security.asn1.BitString;
import com.koal.security.asn1.ObjectIdentifier;
import com.koal.security.pki.pkcs12.PFX;
import com.koal.security.pki.pkcs7.EncryptedContent;
import com.koal.security.pki.pkcs7.RecipientInfo;
import com.koal.security.pki.pkcs7.SignedAndEnvelopedData;
import com.koal.security.pki.x509.AlgorithmIdentifier;
import com.koal.security.pki.x509.Certificate;
import com.koal.security.pki.x509.RSAPrivateKey;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;

import koal.common.emengine.EMUtils;
import koal.ra.caclient.KOALCAVersion;
import koal.ra.caclient.LraType;
import koal.ra.caclient.asn.V6_3_X.EncryptedValue;
import koal.ra.caclient.asn.pkcs7.ContentInfo;
import koal.ra.caclient.asn.pkcs7.ExtendedCertificateOrCertificate;
import koal.ra.caclient.asn.pkcs7.SignedData;
import koal.security.ec.KoalEcPrivateKey;
import koal.security.gb.Identifiers;
import koal.security.gb.OldIdentifiers;

public abstract class RARespMessage extends RAMessage {
    // PFX口令, 取自链路属性
    protected String pfxPassword;

    /**
     * 构造一个RA响应消息
     * 
     * @param caVersion
     *            CA版本
     */
    public RARespMessage(KOALCAVersion caVersion) {
        super(caVersion);
    }

    public RARespMessage(String identifier) {
        super(identifier);
    }

    public void setPfxPassword(String pfxPassword) {
        this.pfxPassword = pfxPassword;
    }

    public abstract int getResponseCount();

    public abstract int getStatus();

    public abstract String getStatusMessage();

    public abstract String getLRACertResp(String certDN, String password,
            LraType lraType) throws Exception;

    public abstract Certificate getNewSigCert();

    public abstract Certificate getNewEncCert();

    protected abstract SignedAndEnvelopedData getEncryptedValue();

    protected abstract Certificate[] getCaChains();

    protected EncCertValues parseEncryptedValue(String passwd)
            throws Exception
    {
        int responseCount = getResponseCount();
        // With fewer than two responses no key parsing is attempted and null is returned; for
        // example, a count of 1 yields null.
        if (responseCount < 2) {
            return null;
        }
        else {
            SignedAndEnvelopedData sed = getEncryptedValue();
            // The cast selects the EncryptedValue overload at compile time; any other container
            // goes to the general overload.
            if (sed instanceof EncryptedValue) {
                return parseEncryptedValue((EncryptedValue) sed, passwd);
            }
            else {
                return parseEncryptedValue(sed, passwd);
            }
        }
    }

    protected EncCertValues parseEncryptedValue(
            SignedAndEnvelopedData signedAndEnvelopedData, String passwd)
            throws Exception
    {
        /* 需要返回的值 */
        EncCertValues encCertValues = new EncCertValues();

        Object privateKey = null;
        // Only the first recipient info is read; its key-encryption algorithm and encrypted key
        // are exported as they are.
        RecipientInfo recipientInfo = (RecipientInfo) signedAndEnvelopedData
                .getRecipientInfos().getSetofRecipientInfos().getComponent(0);
        AlgorithmIdentifier symAlgorithmIdentifier = signedAndEnvelopedData
                .getEncryptedContentInfo().getContentEncryptionAlgorithm();
        AlgorithmIdentifier asymAlgorithmIdentifier = recipientInfo
                .getKeyEncryptionAlgorithmIdentifier();
        EncryptedContent encryptedData = signedAndEnvelopedData
                .getEncryptedContentInfo().getEncryptedContent();

        // A symmetric algorithm is recorded only when present and not one of the two excluded
        // identifiers. Leaving it unset is what later turns on local key parsing and PFX creation.
        if (!symAlgorithmIdentifier.isDefaultValue()) {
            ObjectIdentifier oid = symAlgorithmIdentifier.getAlgorithm();
            if (!oid.equals(Identifiers.id_cn_gmj_algo_fz_null) &&
                    !oid.equals(OldIdentifiers.id_cn_gmj_algo_fz)) {
                encCertValues.setSymmAlgoId(symAlgorithmIdentifier);
            }
        }
        if (!asymAlgorithmIdentifier.isDefaultValue()) {
            encCertValues.setAsymAlgoId(asymAlgorithmIdentifier);
        }
        if (!recipientInfo.getEncryptedKey().isDefaultValue()) {
            String b64SymmKey = new String(Base64.encode((byte[]) recipientInfo
                    .getEncryptedKey().getValue()));
            encCertValues.setB64SymmKey(b64SymmKey);
        }
        // 加密密钥对
        String b64PrvKey = new String(Base64
                .encode((byte[]) encryptedData.getValue()));
        encCertValues.setB64PrvKey(b64PrvKey);

        // 解析加密获得加密后的私钥数据
        Certificate newEncCert = getNewEncCert();
        encCertValues.setCert(newEncCert);
        // With no symmetric algorithm the content is parsed as a private key. The first attempt is
        // RSA DER when the certificate key is RSA, otherwise the library's EC form; a failure
        // leaves privateKey null.
        if (encCertValues.getSymmAlgoId() == null) {
            try {
                if (encCertValues.getCert().getPublicKey() instanceof RSAPublicKey) {
                    RSAPrivateKey rsaPrvKey = new RSAPrivateKey();
                    rsaPrvKey.decode((byte[]) encryptedData.getValue());
                    privateKey = getPrvKey(rsaPrvKey);
                }
                else {
                    privateKey = KoalEcPrivateKey
                            .createInstance((byte[]) encryptedData.getValue());
                }
            }
            catch (Exception ex) {
            }
            // For an EC certificate a second parse as raw SM2 key bytes always runs, and when it
            // succeeds its result replaces the first.
            if (encCertValues.getCert().getPublicKey() instanceof ECPublicKey) {
                try {
                    privateKey = KoalEcPrivateKey.createInstanceFromNakedBytes(
                            Identifiers.id_cn_gmj_algo_sm2, (byte[]) encryptedData
                            .getValue());
                }
                catch (Exception ex) {

                }
            }
            // EMUtils is the last attempt, and only its failure aborts the method.
            if (privateKey == null) {
                try {
                    /* 尝试通过EMUtils解析私钥 */
                    privateKey = EMUtils
                            .getPrvKey((byte[]) encryptedData.getValue());
                }
                catch (Exception ex) {
                    throw new Exception(
                            "解析加密私钥数据时出现错误: " + ex.getMessage(), ex);
                }
            }
            try {
                // The PFX pairs the parsed key with the new encryption certificate. A null passwd
                // throws on toCharArray inside this try and comes back as the PFX error.
                PFX mPFX = new PFX((PrivateKey) privateKey, newEncCert,
                        passwd.toCharArray());
                encCertValues
                .setPfxLraInfo(new String(Base64.encode(mPFX.encode())));
            } catch (Exception ex) {
                throw new Exception("生成PFX证书时出现错误: " + ex.getMessage(), ex);
            }
        }

        return encCertValues;
    }

    /**
     * 
     * @param encryptedValue 用于处理兼容格式
     * @param passwd
     */
    protected EncCertValues parseEncryptedValue(EncryptedValue encryptedValue, String passwd)
            throws Exception {
        /* 需要返回的值 */
        EncCertValues encCertValues = new EncCertValues();

        // Same flow as the general overload, but it reads algorithms, wrapped key and key bytes
        // from the EncryptedValue fields. It records any non-default symmetric algorithm with no
        // excluded identifiers and makes no raw SM2 attempt.
        Object privateKey = null;
        if (!encryptedValue.getSymmAlg().isDefaultValue()) {
            encCertValues.setSymmAlgoId(encryptedValue.getSymmAlg());
        }
        if (!encryptedValue.getKeyAlg().isDefaultValue()) {
            encCertValues.setAsymAlgoId(encryptedValue.getKeyAlg());
        }
        if (!encryptedValue.getEncSymmKey().isDefaultValue()) {
            String b64SymmKey = new String(Base64.encode((byte[]) encryptedValue
                    .getEncSymmKey().getValue()));
            encCertValues.setB64SymmKey(b64SymmKey);
        }
        // 加密密钥对
        String b64PrvKey = new String(
                Base64.encode((byte[]) encryptedValue.getEncValue().getValue()));
        encCertValues.setB64PrvKey(b64PrvKey);

        // 解析加密获得加密后的私钥数据
        Certificate newEncCert = getNewEncCert();
        encCertValues.setCert(newEncCert);
        if (encCertValues.getSymmAlgoId() == null) {
            try {
                BitString key = encryptedValue.getEncValue();
                if (encCertValues.getCert().getPublicKey() instanceof RSAPublicKey) {
                    RSAPrivateKey rsaPrvKey = new RSAPrivateKey();
                    rsaPrvKey.decode((byte[]) key.getValue());
                    privateKey = getPrvKey(rsaPrvKey);
                }
                else {
                    privateKey = KoalEcPrivateKey.createInstance((byte[]) key
                            .getValue());
                }
            }
            catch (Exception ex) {
            }

            if (privateKey == null) {
                try {
                    /* 尝试通过EMUtils解析私钥 */
                    BitString key = encryptedValue.getEncValue();
                    privateKey = EMUtils.getPrvKey((byte[]) key.getValue());
                }
                catch (Exception ex) {
                    throw new Exception(
                            "解析加密私钥数据时出现错误: " + ex.getMessage(), ex);
                }
            }
            try {
                PFX mPFX = new PFX((PrivateKey) privateKey, newEncCert, passwd.toCharArray());
                encCertValues.setPfxLraInfo(new String(Base64.encode(mPFX.encode())));
            } catch (Exception ex) {
                throw new Exception("生成PFX证书时出现错误: " + ex.getMessage(), ex);
            }
        }

        return encCertValues;
    }

    protected String getPKCS7SigChain(boolean caChain)
            throws Exception {
        // Builds a SignedData with no signer information: the new signing certificate first, then,
        // when caChain is true, each CA certificate in getCaChains order.
        ContentInfo ci = new ContentInfo();
        SignedData signedData = new SignedData();
        ExtendedCertificateOrCertificate ecoc = null;
        ci.getContentType().copy(
                koal.ra.caclient.asn.pkcs7.Identifiers.signedData);

        // 生成新增证书
        ecoc = new ExtendedCertificateOrCertificate();
        ecoc.getCertificate().copy(getNewSigCert());
        ecoc.setActual(ecoc.getCertificate());
        signedData.getCertificates().addComponent(ecoc);

        if (caChain) {
            // 生成证书链
            for (int i = 0; i < getCaChains().length; i++) {
                ecoc = new ExtendedCertificateOrCertificate();
                ecoc.getCertificate().copy(getCaChains()[i]);
                ecoc.setActual(ecoc.getCertificate());
                signedData.getCertificates().addComponent(ecoc);
            }
        }
        // Version 1 and an inner content type of data complete the structure before it becomes the
        // ContentInfo content.
        signedData.getVersion().setValue(BigInteger.valueOf(1));
        signedData
                .getContentInfo()
                .getContentType()
                .copy(koal.ra.caclient.asn.pkcs7.Identifiers.data);
        ci.getContent().setActual(signedData);
        return new String(Base64.encode(ci.encode()));
    }
}

/*
 * Holds one encryption certificate with its key material (Base64 symmetric key, Base64 private
 * key, IV, block mode, algorithm identifiers) or a ready-made pfx info string, and renders them as
 * '|'-joined text. parseOsccaKeyPairLraInfo packs the key pair into SM2 blobs and takes a
 * different branch depending on whether a symmetric algorithm was set. parse2PKCS7AndEnvelopeData
 * writes either the pfx string or the six raw fields after a leading '|'. The setters must be
 * filled before either method is called, because both read the fields through the getters.
 */
package koal.ra.caclient.spec;

import com.koal.common.util.Base64;
import com.koal.security.asn1.ObjectIdentifier;
import com.koal.security.pki.x509.AlgorithmIdentifier;
import com.koal.security.pki.x509.Certificate;

import java.nio.ByteBuffer;

import koal.common.emengine.SymmAlgo;
import koal.common.emengine.util.OsccaSM2CipherBlob;
import koal.common.emengine.util.OsccaSM2EnvelopedBlob;
import koal.common.emengine.util.OsccaSM2PrvKeyBlob;
import koal.common.emengine.util.OsccaSM2PubKeyBlob;
import koal.security.ec.KoalEcPrivateKey;
import koal.security.ec.KoalEcPublicKey;
import koal.security.gb.Identifiers;

public class EncCertValues {
	Certificate cert;
	String pfxLraInfo= null;
	AlgorithmIdentifier symmAlgoId = null;
	AlgorithmIdentifier asymAlgoId = null;
	String b64SymmKey =null;
	String b64PrvKey=null;
	String blockMode=null;
	String b64IV=null;
	
	public Certificate getCert() {
		return cert;
	}
	/**
	 * Returns null both when no certificate is set and when encoding fails, so callers get an
	 * empty field rather than an exception.
	 */
	public String getB64Cert(){
		if(cert==null)
			return null;
		
		try {
			return new String(Base64.encode( cert.getEncoded()));
		} catch (Exception e) {
			return null;
		} 
	}
	
	public void setCert(Certificate cert) {
		this.cert = cert;
	}
	public String getPfxLraInfo() {
		return pfxLraInfo;
	}
	public void setPfxLraInfo(String pfxLraInfo) {
		this.pfxLraInfo = pfxLraInfo;
	}
	public AlgorithmIdentifier getSymmAlgoId() {
		return symmAlgoId;
	}
	public void setSymmAlgoId(AlgorithmIdentifier symmAlgoId) {
		this.symmAlgoId = symmAlgoId;
	}
	public AlgorithmIdentifier getAsymAlgoId() {
		return asymAlgoId;
	}
	public void setAsymAlgoId(AlgorithmIdentifier asymAlgoId) {
		this.asymAlgoId = asymAlgoId;
	}
	public String getB64SymmKey() {
		return b64SymmKey;
	}
	public void setB64SymmKey(String b64SymmKey) {
		this.b64SymmKey = b64SymmKey;
	}
	public String getB64PrvKey() {
		return b64PrvKey;
	}
	public void setB64PrvKey(String b64PrvKey) {
		this.b64PrvKey = b64PrvKey;
	}
	public String getBlockMode() {
		return blockMode;
	}
	public void setBlockMode(String blockMode) {
		this.blockMode = blockMode;
	}
	public String getB64IV() {
		return b64IV;
	}
	public void setB64IV(String b64iv) {
		b64IV = b64iv;
	}
	public String parseOsccaKeyPairLraInfo(Certificate newEncCert) throws Exception {
		String lraInfo="";
		String b64EncCert = new String(Base64.encode(newEncCert.encode()));
		// With no symmetric algorithm the stored private key is taken as raw SM2 key bytes rather
		// than an encrypted value.
		if(getSymmAlgoId()==null)
		{
			OsccaSM2PubKeyBlob pubKeyBlob = OsccaSM2PubKeyBlob.valueOf((KoalEcPublicKey)newEncCert.getPublicKey(), false);
			byte[] rawSM2PrvKeyBytes = Base64.decode(getB64PrvKey());
			KoalEcPrivateKey ecPrvKey = KoalEcPrivateKey.createInstanceFromNakedBytes(Identifiers.id_cn_gmj_algo_sm2, rawSM2PrvKeyBytes);			
			OsccaSM2PrvKeyBlob prvKeyBlob = OsccaSM2PrvKeyBlob.valueOf(ecPrvKey, false);
			// The buffer is sized to the exact sum of the two blob lengths, so array() returns the
			// public blob immediately followed by the private blob with no slack.
			ByteBuffer bbKeyPair = ByteBuffer.allocate(pubKeyBlob.toByteArray().length+prvKeyBlob.toByteArray().length);
			bbKeyPair.put(pubKeyBlob.toByteArray());
			bbKeyPair.put(prvKeyBlob.toByteArray());
			lraInfo=b64EncCert+"|"+new String(Base64.encode(bbKeyPair.array()));
		}
		else
		{
			OsccaSM2PubKeyBlob pubKeyBlob = OsccaSM2PubKeyBlob.valueOf((KoalEcPublicKey)newEncCert.getPublicKey(), false);
			// The Base64 symmetric key is decoded as an SM2 cipher blob, and the private key bytes
			// are passed on still encrypted.
			OsccaSM2CipherBlob cipherBlob = OsccaSM2CipherBlob.valueOf(Base64.decode(getB64SymmKey()));
			byte[] encryptedPrvKey = Base64.decode(getB64PrvKey());
	    	SymmAlgo symmAlgo=null;
			
	    	ObjectIdentifier symmAlgoOid = getSymmAlgoId().getAlgorithm();
	    	// Only SM1 and SSF33 are accepted; any other algorithm OID throws
	    	// UnsupportedOperationException with the OID in the message.
	    	if( symmAlgoOid.equals(Identifiers.id_cn_gmj_algo_sm1) ) {
	    		symmAlgo = SymmAlgo.SM1;
	    	} else if( symmAlgoOid.equals(Identifiers.id_cn_gmj_algo_ssf33) ) {
	    		symmAlgo = SymmAlgo.SSF33;
	    	} else {
	    		throw new UnsupportedOperationException("国密介质不支持 '" + symmAlgoOid.toString() + "' 对称算法。");
	    	}
	    	
	    	OsccaSM2EnvelopedBlob envelopedBlob = OsccaSM2EnvelopedBlob.createObject(symmAlgo, encryptedPrvKey, pubKeyBlob, cipherBlob);			
	    	byte[] blobBytes = envelopedBlob.toByteArray();
	    	// Produces three fields: certificate, enveloped blob, and the same Base64 symmetric
	    	// key repeated as given.
	    	lraInfo=b64EncCert+"|"+new String(Base64.encode(blobBytes))+"|"+ getB64SymmKey();
		}
		return lraInfo;
	}
	
	public String parse2PKCS7AndEnvelopeData() {
		StringBuffer sbLraInfo= new StringBuffer();
		// A pfx info string takes priority; the individual fields are then ignored.
		if(getPfxLraInfo()!=null)
		{
			sbLraInfo.append("|");
			sbLraInfo.append(getPfxLraInfo());
		}else
		{
			// Each of the six fields is preceded by '|' even when empty, so positions stay fixed;
			// with only a certificate set the result is "|<cert>|||||".
			sbLraInfo.append("|");
			if(getB64Cert() != null)
				sbLraInfo.append(getB64Cert());
			sbLraInfo.append("|");
			if (getSymmAlgoId() != null)
				sbLraInfo.append(getSymmAlgoId().getAlgorithm().toString());
			sbLraInfo.append("|");
			if(getB64SymmKey()!= null)
				sbLraInfo.append(getB64SymmKey());
			sbLraInfo.append("|");
			if(getB64PrvKey()!=null)
				sbLraInfo.append(getB64PrvKey());
			
			sbLraInfo.append("|");
			if(getBlockMode() != null)
				sbLraInfo.append(getBlockMode());
			sbLraInfo.append("|");
			if(getB64IV() != null)
				sbLraInfo.append(getB64IV());
		}
		return sbLraInfo.toString();
	}
	
	
	
	
}

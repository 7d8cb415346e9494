/*
 * Holds the settings for one link to a CA as a mutable bean with no validation. These cover
 * addressing values, the link mode, and the engine, private key and certificate used for SPKM
 * traffic. They also include a packet-dump switch, a certificate verifier, the CA version and the
 * password for packing returned encryption keys as PFX. Unset fields stay null or zero; spkmDump
 * starts false, caVersion starts at V6_3_X, and pfxPassword has a fixed default.
 */
package koal.ra.caclient;

import com.koal.security.pki.x509.Certificate;

import java.security.PrivateKey;

import koal.common.emengine.Engine;
import koal.spkm.trust.AbstractCertVerifier;

/**
 * 和CA连接时使用的属性: 访问链路属性
 */
public class KoalCALinkProperties
{
	private String sender;
	private String receiver;
	private LinkMode linkMode;
	private String caHost;
	/**
	 * Zero until set; there is no default port.
	 */
	private int caPort;
	private String urlService;
	private String issuerSubject;
	private int entityId;

	// SPKM通讯使用的引擎、私钥和证书
	private Engine spkmEngine;
	private PrivateKey spkmPrvKey;
	private Certificate spkmCert;

	// 转储spkm通讯包
	private boolean spkmDump = false;

	// 验证证书有效性对象
	private AbstractCertVerifier certVerifier;

	// KOAL CA 的版本号
	private KOALCAVersion caVersion = KOALCAVersion.V6_3_X;

	// 返回的加密私钥打包为PFX时使用的口令
	private String pfxPassword = "123456";

	public String getSender()
	{
		return sender;
	}

	public void setSender(String sender)
	{
		this.sender = sender;
	}

	public String getReceiver()
	{
		return receiver;
	}

	public void setReceiver(String receiver)
	{
		this.receiver = receiver;
	}

	public LinkMode getLinkMode()
	{
		return linkMode;
	}

	public void setLinkMode(LinkMode linkMode)
	{
		this.linkMode = linkMode;
	}

	public String getCaHost()
	{
		return caHost;
	}

	public void setCaHost(String caHost)
	{
		this.caHost = caHost;
	}

	public int getCaPort()
	{
		return caPort;
	}

	public void setCaPort(int caPort)
	{
		this.caPort = caPort;
	}

	public String getUrlService()
	{
		return urlService;
	}

	public void setUrlService(String urlService)
	{
		this.urlService = urlService;
	}

	public String getIssuerSubject()
	{
		return issuerSubject;
	}

	/**
	 * The parameter is named caName, but the value is stored as the issuer subject.
	 */
	public void setIssuerSubject(String caName)
	{
		this.issuerSubject = caName;
	}

	public int getEntityId()
	{
		return entityId;
	}

	public void setEntityId(int entityId)
	{
		this.entityId = entityId;
	}

	/**
	 * The engine accessors read and write spkmEngine, the engine for SPKM communication.
	 */
	public Engine getEngine()
	{
		return spkmEngine;
	}

	public void setEngine(Engine engine)
	{
		this.spkmEngine = engine;
	}

	public PrivateKey getSpkmPrvKey()
	{
		return spkmPrvKey;
	}

	public void setSpkmPrvKey(PrivateKey spkmPrvKey)
	{
		this.spkmPrvKey = spkmPrvKey;
	}

	public Certificate getSpkmCert()
	{
		return spkmCert;
	}

	public void setSpkmCert(Certificate spkmCert)
	{
		this.spkmCert = spkmCert;
	}

	public AbstractCertVerifier getCertVerifier()
	{
		return certVerifier;
	}

	public void setCertVerifier(AbstractCertVerifier certVerifier)
	{
		this.certVerifier = certVerifier;
	}

	public KOALCAVersion getCaVersion()
	{
		return caVersion;
	}

	public void setCaVersion(KOALCAVersion caVersion)
	{
		this.caVersion = caVersion;
	}

	public boolean isSpkmDump()
	{
		return spkmDump;
	}

	public void setSpkmDump(boolean spkmDump)
	{
		this.spkmDump = spkmDump;
	}

	public String getPfxPassword()
	{
		return pfxPassword;
	}

	public void setPfxPassword(String pfxPassword)
	{
		this.pfxPassword = pfxPassword;
	}

}

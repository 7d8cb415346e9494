/*
 * Runs the TestApp sign and revoke tests against a V6.3.x AA over TCP with entity id 8. setUp
 * reconfigures the shared linkProps and builds a new KoalAaObject before every test. It builds the
 * request template only once, so later tests reuse it, along with any certificate that sign stored
 * in it.
 */
package koal.ara.aaclient.test;

import com.koal.security.pki.acrmf.Attributes;
import com.koal.security.pki.x509.Certificate;

import java.sql.Timestamp;

import koal.ara.aaclient.AttrReqTemplate;
import koal.ara.aaclient.KoalAaObject;
import koal.ra.caclient.KOALCAVersion;
import koal.ra.caclient.LinkMode;

import org.bouncycastle.util.encoders.Base64;

@SuppressWarnings(value = "all") 
public class TestApp_6_3_X extends TestApp {

	@Override
	protected void setUp() throws Exception {
		// The AA's address comes from the aa.host and aa.port system properties; without them it is
		// the author's AA.
		linkProps.setCaHost(System.getProperty("aa.host", "192.168.170.1"));
		linkProps.setCaPort(Integer.getInteger("aa.port", 6800));
		linkProps.setIssuerSubject("CN=TestAA");
		linkProps.setEntityId(this.getAttrEntityId());
		linkProps.setSender("CN=TestAra");
		linkProps.setReceiver("CN=TestAA");
		
		linkProps.setLinkMode(LinkMode.TCP);
		linkProps.setCaVersion(KOALCAVersion.V6_3_X);
		aaObject = new KoalAaObject(linkProps);	
		
		if(null==reqTmpl){
			reqTmpl = new AttrReqTemplate();	
			Certificate holder = new Certificate();
			// If the Base64 holder text fails to decode, the exception fails setUp before any test
			// runs.
			holder.decode(Base64.decode(b64UserCert.getBytes()));
			reqTmpl.setHolder(holder);
			reqTmpl.setNotBefore(new Timestamp(System.currentTimeMillis()));
			// The validity window is 30,000 ms long: a template built at time t gets notAfter t +
			// 30000.
			reqTmpl.setNotAfter(new Timestamp(System.currentTimeMillis()+30000l));//30秒后
			
			Attributes attrs = new Attributes();
			// The holder receives two roles plus the access-identity RDNs on the next line.
			attrs.addRole("roleAbc");
			attrs.addRole("roleAbc2");
			attrs.addAccessIdentityRDNS("T=科长, DEPARTMENTNUMBER=部门编号, EMPLOYEETYPE=业务方向, PHONE=55501234, ST=str1");
			reqTmpl.setAttrCertUserAttr(attrs);
		}
	}

	static final int ATTR_ENTITY_ID = 8;

	@Override
	protected int getAttrEntityId() {
		return ATTR_ENTITY_ID;
	}

	
}

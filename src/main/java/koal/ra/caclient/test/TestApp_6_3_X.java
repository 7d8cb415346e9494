/*
 * Test setup against a version 6.3.x CA over TCP. setUp fills the shared link properties, builds a
 * new CA object from them, and prepares a PKCS#10 request template. The two overrides give the
 * entity ids that the inherited tests use.
 */
package koal.ra.caclient.test;

import com.koal.common.util.StringUtils;

import java.sql.Timestamp;

import koal.ra.caclient.KOALCAVersion;
import koal.ra.caclient.KoalCaObject;
import koal.ra.caclient.LinkMode;
import koal.ra.caclient.ReqTemplate;
import koal.ra.caclient.ReqType;

public class TestApp_6_3_X extends TestApp {

	static final int SINGLE_ENTITY_ID =22;
	static final int DUAL_ENTITY_ID = 23;
	protected void setUp() throws Exception {
		
		linkProps.setCaHost("127.0.0.1");
		linkProps.setCaPort(8800);
		linkProps.setIssuerSubject("CN=GXSUBCA2");
		// The link uses the single entity id unless a test changes it.
		linkProps.setEntityId(SINGLE_ENTITY_ID);
		linkProps.setSender("CN=testra");
		linkProps.setReceiver("CN=KOALCA");
		linkProps.setLinkMode(LinkMode.TCP);
		linkProps.setCaVersion(KOALCAVersion.V6_3_X);
		caObject = new KoalCaObject(linkProps);
			
		// The template is only built while none exists, so one already set is kept. A new
		// template's validity runs about thirty seconds from the current time, and its subject CN
		// ends in a random suffix from genRandomDec(6).
		if (reqTmpl == null) {
			String subjectCN = "testuser" + StringUtils.genRandomDec(6);

			reqTmpl = new ReqTemplate();
			reqTmpl.setReqType(ReqType.PKCS10);
			reqTmpl.setLraRequest(PKCS10_SIGN_REQ);
			reqTmpl.setSubject("C=CN,CN=" + subjectCN);
			reqTmpl.setNotBefore(new Timestamp(System.currentTimeMillis()));
			reqTmpl.setNotAfter(new Timestamp(System.currentTimeMillis() + 30000L));
		}
	}

	@Override
	protected int singleEntityId() {
		return SINGLE_ENTITY_ID;
	}

	@Override
	protected int dualEntityId() {
		return DUAL_ENTITY_ID;
	}
	
}

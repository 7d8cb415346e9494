/*
 * Test setup against a version 6.5.x CA over TCP, differing from the 6.3.x setup in its issuer,
 * sender and entity ids, and in an added file engine. setUp must attach the engine to the link
 * properties before creating the CA object, because that object is built from those properties.
 */
package koal.ra.caclient.test;

import com.koal.common.util.StringUtils;

import java.sql.Timestamp;

import koal.common.emengine.Engine;
import koal.common.emengine.InitParams;
import koal.common.emengine.impl.FileEngine;
import koal.ra.caclient.KOALCAVersion;
import koal.ra.caclient.KoalCaObject;
import koal.ra.caclient.LinkMode;
import koal.ra.caclient.ReqTemplate;
import koal.ra.caclient.ReqType;

public class TestApp_6_5_X extends TestApp {

	static final int SINGLE_ENTITY_ID = 218;
	static final int DUAL_ENTITY_ID = 219;
	
	Engine engine = null;
	protected void setUp() throws Exception {

		linkProps.setCaHost("127.0.0.1");
		linkProps.setCaPort(8800);
		linkProps.setIssuerSubject("CN=RSA_TEST_SUBCA_20120217");
		linkProps.setEntityId(SINGLE_ENTITY_ID);
		linkProps.setSender("CN=KOALRA");
		linkProps.setReceiver("CN=KOALCA");
		linkProps.setLinkMode(LinkMode.TCP);
		linkProps.setCaVersion(KOALCAVersion.V6_5_X);
		// The engine is created and initialised once per test instance; later setUp calls skip
		// this branch and so do not call setEngine again.
		if (engine == null) {
			engine = FileEngine.getInstance();
			InitParams params = new InitParams();
			params.setEMIp("192.168.40.81");
			params.setEMPort(8012);
			params.setEMPasswd("<EM_PASSWORD>");
			engine.initEngine(params);
			linkProps.setEngine(engine);
		}
		 caObject = new KoalCaObject(linkProps);
		
		// As in the other setup, an existing template is reused, and a new one gets a random
		// subject CN and a thirty-second validity window.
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

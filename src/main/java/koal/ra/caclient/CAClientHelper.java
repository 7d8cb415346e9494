/*
 * Process-wide singleton that sends request bytes to a CA and returns the reply. initialize must
 * run first: it stores the link properties and builds one SpkmClientImpl from them. sendAndRecvMsg
 * then routes by link mode. HTTP sends Base64 text through KoalCaAdapter and decodes the Base64
 * reply; every other mode goes through the SpkmClientImpl. Because the singleton holds a single
 * set of link properties, a forced re-initialize with different properties replaces them for every
 * caller.
 */
package koal.ra.caclient;

import com.koal.common.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CA通讯辅助类，按连接模式通过SPKM/TCP或HTTP与CA收发消息。
 */

@SuppressWarnings(value = "all")
public class CAClientHelper {
	private static final Logger mLog = LoggerFactory
			.getLogger(CAClientHelper.class);

	private static CAClientHelper hInst = new CAClientHelper();

	private SpkmClientImpl spkmClientImpl = null;

	private boolean initialized = false;

	private KoalCALinkProperties linkProps;

	public static CAClientHelper getInstance() {
		return hInst;
	}

	private CAClientHelper() {
	}

	/**
	 * 初始化
	 *
	 * @param initForce
	 * @param linkProps
	 * @throws Exception
	 */
	public void initialize(boolean initForce, KoalCALinkProperties linkProps) throws Exception {
		// If initializeImpl throws, initialized stays false, so the next call tries again.
		if (initForce || !initialized) {
			this.initializeImpl(initForce, linkProps);
			initialized = true;
		}
	}

	/**
	 * 初始化
	 *
	 * @param initForce
	 * @throws Exception
	 */
	private synchronized void initializeImpl(boolean initForce, KoalCALinkProperties linkProps) throws Exception {
		// Returns early when already initialized and not forced. Otherwise it stores the new
		// properties before building the client.
		if (initialized && !initForce) {
			return;
		} else {
			this.linkProps = linkProps;
		}

		try {
			// The SPKM flag is true only for LinkMode.SPKM, so TCP and HTTP build the client with
			// it false. HTTP sends never use this client.
			spkmClientImpl = new SpkmClientImpl(linkProps.getCaHost(), linkProps.getCaPort(), linkProps.getEngine(),
					linkProps.getLinkMode() == LinkMode.SPKM, linkProps.getSpkmCert(),
					linkProps.getSpkmPrvKey(), linkProps.getCertVerifier());

			if (linkProps.isSpkmDump()) {
				spkmClientImpl.enableDump(true);
			}
		} catch (Exception e) {
			// Wraps any construction failure with the cause attached. initialized stays unset, so
			// a later call retries.
			throw new Exception("CAClient初始化失败: " + e.getMessage(), e);
		}
	}

	/**
	 * 发送、接收信息
	 *
	 * @param caUrl HTTP模式下的CA地址
	 * @param data 待发送数据
	 * @return 响应数据
	 * @throws Exception
	 */
	public byte[] sendAndRecvMsg(String caUrl, byte[] data) throws Exception {
		if (!initialized) {
			throw new Exception("CAClientHelper未初始化");
		} else {
			// Any link mode other than HTTP, such as TCP or SPKM, is sent through the SPKM client.
			return (linkProps.getLinkMode() == LinkMode.HTTP) ? httpSendAndRecvMsg(caUrl, data)
					: this.spkmSendAndRecvMsg(data);
		}
	}

	private byte[] spkmSendAndRecvMsg(byte[] data) throws Exception {
		if (!initialized) {
			throw new Exception("CAClientHelper未初始化");
		} else {
			return spkmClientImpl.sendAndRecvMsg(data);
		}
	}

	private byte[] httpSendAndRecvMsg(String caUrl, byte[] data) throws Exception {
		byte[] result = null;
		try {
			String base64Data = new String(Base64.encode(data));
			// The request goes out as Base64 text, and the reply text is Base64-decoded back to
			// raw bytes before being returned.
			byte[] resp = KoalCaAdapter.sendRequest(base64Data, caUrl).getBytes();
			result = Base64.decode(resp);
		} catch (Exception e) {
			mLog.error("Failed to contact with CAServer: " + e.getMessage(), e);
			// Logs the failure, then rethrows it with the original exception kept as the cause.
			throw new Exception("和CA通讯出现错误: " + e.getMessage(), e);
		}

		return result;
	}
}

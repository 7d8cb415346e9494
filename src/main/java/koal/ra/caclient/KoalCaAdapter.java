/*
 * Posts a request string to a CA URL over HTTP and returns the text found inside the reply's body
 * element. sendRequest hands off to post, which form-encodes the payload as the CMPRequest
 * parameter, rejects any status other than 200 and passes the response stream to parse. parse
 * builds a DOM and extracts the trimmed text. Transport and parse failures are rethrown as plain
 * Exceptions that carry a descriptive message and keep the original as cause.
 */
package koal.ra.caclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class KoalCaAdapter {

	private static final Logger mLog = LoggerFactory.getLogger(KoalCaAdapter.class);

	public KoalCaAdapter() {
	}

	/**
	 * This public entry point is the only caller of the private post, so every request gets the
	 * same encoding and status check.
	 */
	public static String sendRequest(String request, String url) throws Exception {
		return post(request, url);
	}

	private static String post(String data, String caUrl) throws Exception {
		String result = null;
		try {
			URL url = new URL(caUrl);
			HttpURLConnection urlconn = (HttpURLConnection) url.openConnection();
			urlconn.setRequestMethod("POST");
			urlconn.setRequestProperty("ContentType", "application/x-www-form-urlencoded");
			urlconn.setDoOutput(true);
			urlconn.setDoInput(true);

			urlconn.connect();

			OutputStream os = urlconn.getOutputStream();
			String strParam = "CMPRequest=";
			// The payload is percent-encoded as GBK bytes, so the parameter string itself is pure
			// ASCII; for example, a space in data becomes a plus sign.
			strParam += URLEncoder.encode(data, "GBK");
			os.write(strParam.getBytes());

			// Asking for the response code completes the exchange, so the body must be fully
			// written before this line.
			int rv = urlconn.getResponseCode();
			String respMsg = urlconn.getResponseMessage();

			// Any status other than 200 is treated as an error, including other 2xx codes and
			// redirects, and the message carries both the code and the reason text.
			if (HttpURLConnection.HTTP_OK != rv)
				throw new Exception(new StringBuilder("CA服务器端返回错误结果(ErrCode: ").append(rv).append(", ErrMsg: ").append(respMsg).toString());

			InputStream response = urlconn.getInputStream();

			result = parse(response);
		} catch (IOException ex) {
			// Only IOExceptions from connecting, writing or reading land here. The status
			// Exception above and the Exceptions thrown by parse pass through unwrapped.
			mLog.error(new StringBuilder("Failed to connect ca server. reason: ").append(ex.getMessage()).toString());
			throw new Exception(new StringBuilder("和CA服务端交互时出现通讯错误: ").append(ex.getMessage()).toString(), ex);
		}
		return result;
	}

	public static String parse(InputStream in) throws Exception {
		String result = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs from the CA response
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder parser = factory.newDocumentBuilder();
			Document doc = parser.parse(in);
			// The reply must contain a body element whose first child node carries the text. Only
			// the first body element in document order is read, and a value that trims to empty is
			// rejected below.
			NodeList nodes = doc.getElementsByTagName("body");
			Node node = nodes.item(0).getFirstChild();
			result = node.getNodeValue().trim();
			if (result.length() == 0)
				throw new Exception("CA端没有返回任何数据。");
		} catch (ParserConfigurationException ex) {
			throw new Exception(new StringBuilder(
					"XML解析配置异常: ")
					.append(ex.getMessage())
					.toString(), ex);
		}
		catch (IOException ex) {
			throw new Exception(new StringBuilder(
					"读取输入流异常: ")
					.append(ex.getMessage())
					.toString(), ex);
		}
		catch (SAXException ex) {
			throw new Exception(new StringBuilder(
					"解析CA反馈数据异常: ")
					.append(ex.getMessage())
					.toString(), ex);
		}

		return result;
	}
}

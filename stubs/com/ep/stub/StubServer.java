// Stand-in for the maker's SOAP/HTTP server, on this machine: the config and EDI web services
// (SOAP 1.1, results gzipped and base64-encoded), the notices, the FAQ, the ads with their images
// and the update file. Its answers come from edi.json and site.json beside this file.
package com.ep.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StubServer implements HttpHandler {
	static final String CONFIG = "src/main/res/raw/config.properties";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private static HttpServer server;

	private final String base;
	private final JSONObject edi;
	private final JSONObject site;

	StubServer(int port) throws IOException, JSONException {
		base = "http://localhost:" + port;
		edi = new JSONObject(new String(read("edi.json"), "UTF-8"));
		site = new JSONObject(new String(read("site.json"), "UTF-8"));
	}

	/** Starts the server at the port of the app's configWs, once; a server already there is kept. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(CONFIG);
		p.load(in);
		in.close();
		int port = new URL(p.getProperty("configWs").trim()).getPort();
		try {
			server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", new StubServer(port));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/ws/")) {
				soap(ex);
			} else if (path.equals("/notices")) {
				JSONArray list = new JSONArray();
				JSONArray notices = site.getJSONArray("notices");
				for (int i = 0; i < notices.length(); i++) {
					JSONObject n = notices.getJSONObject(i);
					list.put(new JSONObject().put("id", n.get("id")).put("title", n.get("title"))
							.put("pubTime", n.get("pubTime")));
				}
				send(ex, 200, new JSONObject().put("cmsinfosjsobject", list).toString());
			} else if (path.startsWith("/notice/")) {
				String id = path.substring("/notice/".length());
				JSONArray notices = site.getJSONArray("notices");
				for (int i = 0; i < notices.length(); i++) {
					if (id.equals(notices.getJSONObject(i).getString("id"))) {
						send(ex, 200, notices.getJSONObject(i).toString());
						return;
					}
				}
				send(ex, 404, "no notice " + id);
			} else if (path.equals("/faq")) {
				send(ex, 200, site.getJSONObject("faq").toString());
			} else if (path.equals("/ads")) {
				JSONArray ads = new JSONArray(site.getJSONArray("ads").toString());
				for (int i = 0; i < ads.length(); i++) {
					JSONObject ad = ads.getJSONObject(i);
					ad.put("url", base + "/files/" + ad.getString("url"));
				}
				send(ex, 200, ads.toString());
			} else if (path.startsWith("/files/") && !path.contains("..")) {
				send(ex, 200, read(path.substring("/files/".length())));
			} else {
				send(ex, 404, "not found");
			}
		} catch (Exception e) {
			send(ex, 500, e.toString());
		}
	}

	/** The body's element is the method, its children the parameters. */
	private void soap(HttpExchange ex) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element root = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
		Element call = children((Element) root.getElementsByTagNameNS(ENV, "Body").item(0)).get(0);
		String method = call.getLocalName();
		Map<String, String> params = new HashMap<String, String>();
		for (Element e : children(call)) {
			params.put(e.getLocalName(), e.getTextContent());
		}
		String result;
		if (method.equals("getParameter")) {
			result = config().toString();
		} else if (edi.has(method)) {
			result = answer(edi.getJSONObject(method), params);
		} else {
			send(ex, 500, envelope("<v:Fault><faultcode>v:Client</faultcode><faultstring>no method "
					+ method + "</faultstring></v:Fault>"));
			return;
		}
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(bout);
		gz.write(result.getBytes("UTF-8"));
		gz.close();
		String encoded = Base64.getEncoder().encodeToString(bout.toByteArray());
		send(ex, 200, envelope("<ns:" + method + "Response xmlns:ns=\"" + call.getNamespaceURI() + "\"><return>"
				+ encoded + "</return></ns:" + method + "Response>"));
	}

	JSONObject config() throws JSONException {
		JSONObject c = new JSONObject(site.getJSONObject("config").toString());
		c.put("updateUrl", base + "/files/" + c.getString("updateUrl"));
		c.put("noticeListUrl", base + "/notices");
		c.put("noticeDetailUrl", base + "/notice/");
		c.put("advertisingUrl", base + "/ads");
		c.put("faqUrl", base + "/faq");
		return c;
	}

	/**
	 * The rows whose fields equal every non-empty parameter; a "range" pair bounds the row's
	 * "date" field (yyyyMMdd); "latest" keeps only the newest row by CREATE_TIME.
	 */
	String answer(JSONObject spec, Map<String, String> params) throws JSONException {
		JSONObject range = spec.optJSONObject("range");
		JSONArray rows = spec.has("rowsOf") ? edi.getJSONObject(spec.getString("rowsOf")).getJSONArray("rows")
				: spec.getJSONArray("rows");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			boolean match = true;
			for (Map.Entry<String, String> p : params.entrySet()) {
				String name = p.getKey();
				String value = p.getValue().trim();
				if (value.equals("") || name.equals("username") || name.equals("password")
						|| name.equals("userInfo")) {
					continue;
				}
				if (range != null && name.equals(range.getString("from"))) {
					match &= row.getString(range.getString("date")).compareTo(value) >= 0;
				} else if (range != null && name.equals(range.getString("to"))) {
					match &= row.getString(range.getString("date")).compareTo(value) <= 0;
				} else {
					match &= value.equals(row.optString(name));
				}
			}
			if (match) {
				found.add(row);
			}
		}
		if (spec.optBoolean("latest") && found.size() > 1) {
			JSONObject newest = found.get(0);
			for (JSONObject row : found) {
				if (row.getString("CREATE_TIME").compareTo(newest.getString("CREATE_TIME")) > 0) {
					newest = row;
				}
			}
			found.clear();
			found.add(newest);
		}
		if (!spec.optBoolean("xml")) {
			return new JSONArray(found).toString();
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?><Data>");
		for (JSONObject row : found) {
			sb.append("<Set>");
			for (java.util.Iterator<String> it = row.keys(); it.hasNext();) {
				String k = it.next();
				sb.append("<Field><name>").append(k).append("</name><value>").append(row.getString(k))
						.append("</value></Field>");
			}
			sb.append("</Set>");
		}
		return sb.append("</Data>").toString();
	}

	static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}

	static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + ENV + "\"><v:Body>" + body
				+ "</v:Body></v:Envelope>";
	}

	static byte[] read(String name) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no stub file " + name);
		}
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		in.close();
		return bout.toByteArray();
	}

	static void send(HttpExchange ex, int code, String text) throws IOException {
		send(ex, code, text.getBytes("UTF-8"));
	}

	static void send(HttpExchange ex, int code, byte[] data) throws IOException {
		ex.sendResponseHeaders(code, data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}
}

// Stand-in for the ksoap2 client library's SoapSerializationEnvelope: writes the SOAP 1.1 request
// for bodyOut and reads the result out of the server's <method>Response.
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * Never read in this stub, so the request is the same either way, unlike ksoap2, where dotNet
	 * changes how it is written.
	 */
	public boolean dotNet;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public Object getResponse() {
		return response;
	}

	public byte[] toXml() throws IOException {
		SoapObject body = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		sb.append("<n0:").append(body.name).append(" xmlns:n0=\"").append(escape(body.namespace)).append("\">");
		for (int i = 0; i < body.names.size(); i++) {
			String n = body.names.get(i);
			Object v = body.values.get(i);
			sb.append('<').append(n).append('>').append(v == null ? "" : escape(v.toString()))
					.append("</").append(n).append('>');
		}
		sb.append("</n0:").append(body.name).append("></v:Body></v:Envelope>");
		return sb.toString().getBytes("UTF-8");
	}

	/** Takes the text of the first child of the body's response element; a Fault is thrown. */
	public void parse(byte[] xml) throws IOException, XmlPullParserException {
		Element body;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
			body = (Element) root.getElementsByTagNameNS(ENV, "Body").item(0);
		} catch (Exception e) {
			throw new XmlPullParserException("not a SOAP envelope: " + e.getMessage());
		}
		Element resp = firstElement(body);
		if (resp == null) {
			throw new XmlPullParserException("empty SOAP body");
		}
		if ("Fault".equals(resp.getLocalName())) {
			// Faults come as a plain IOException here, unlike ksoap2's SoapFault.
			throw new IOException("SOAP fault: " + resp.getTextContent());
		}
		Element result = firstElement(resp);
		// Gives the result as a String, not ksoap2's SoapPrimitive.
		response = result == null ? null : result.getTextContent();
	}

	private static Element firstElement(Node parent) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

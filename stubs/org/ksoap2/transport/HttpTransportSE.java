// Stand-in for the ksoap2 client library's HttpTransportSE: POSTs the envelope to the service URL
// over HTTP and hands the answer back to the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url) {
		this(url, 20 * 1000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		// Only a SoapSerializationEnvelope works in this stub; any other SoapEnvelope fails this
		// cast, unlike ksoap2, which takes any SoapEnvelope.
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] request = env.toXml();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
		OutputStream os = conn.getOutputStream();
		os.write(request);
		os.close();
		int code = conn.getResponseCode();
		InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (is == null) {
			throw new IOException("HTTP " + code + " from " + url);
		}
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		is.close();
		env.parse(bout.toByteArray());
	}
}

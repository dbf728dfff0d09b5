/*
 * Builds the app Config from a SOAP web service and falls back to an empty Config when the call or
 * the parsing fails. load calls remoteJson, which posts a getParameter request carrying a
 * date-based username and the device description from Utils.user, then Base64-decodes and un-gzips
 * the response into JSON; getConfig maps that JSON onto the Config fields.
 */
package com.ep.android.utils;

import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigLoader {
	private final static String METHODNAME = "getParameter";
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	public static Config load() {
		Config config = null;
		
		try {
			String resultJson = ConfigLoader.remoteJson();
			Log.d("EP_APP", "load config from ws: " + resultJson);
			config = ConfigLoader.getConfig(resultJson);
		} catch (Exception e) {
			Log.e("EP_APP", "Can't remote config json properly.", e);
		}

		if (config == null) {
			// The fallback leaves every field null, so isLatestVersion treats the app as current
			// and getFileFromServer returns no file.
			config = loadFromlocal();
		}
		return config;
	}

	private static Config loadFromlocal() {
		Config config = new Config();
		return config;
	}
	
	private static Config getConfig(String resultJson) throws JSONException {
		Config config = null;
		// Blank, [] or {} input yields null so that load takes the fallback; keys absent from the
		// JSON become empty strings through optString, not null.
		if (resultJson != null && !resultJson.trim().equals("")&& !resultJson.trim().equals("[]") && !resultJson.trim().equals("{}")) {
			JSONObject jo = new JSONObject(resultJson);
		
			config = new Config();
			
			config.version = jo.optString("version");
			config.updateUrl = jo.optString("updateUrl");
			config.noticeListUrl = jo.optString("noticeListUrl");
			config.noticeDetailUrl = jo.optString("noticeDetailUrl");
			config.advertisingUrl = jo.optString("advertisingUrl");
			config.faqUrl = jo.optString("faqUrl");
			config.forcedNews = jo.optString("forcedNews");
		}
		return config;
	}

	private static String remoteJson() throws IOException, XmlPullParserException {
		String NAMESPACE = Utils.namespace;
		String serviceUrl = Utils.configWs;
		Log.d("EP_APP", "NAMESPACE:" + NAMESPACE);
		Log.d("EP_APP", "serviceUrl:" + serviceUrl);
		UserInfo ui = Utils.user;
		// The username is today's date formatted as yyyy-MM-dd, UTF-8 encoded and then Base64
		// encoded; Utils.user must be set before this call.
		String username=Base64.encode(sdf.format(new Date()).getBytes("UTF-8"));
		SoapObject request = new SoapObject(NAMESPACE, METHODNAME);
			request.addProperty("username", username);
			request.addProperty("password", "a");
			request.addProperty("userInfo", ui.toString());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = false;
			
		HttpTransportSE transport = new HttpTransportSE(serviceUrl);

		transport.call(null, envelope);
		
		// The response is read as text holding Base64 of gzip-compressed JSON.
		Object resp = envelope.getResponse();
		
		byte[] data=Base64.decode(String.valueOf(resp));
		
		return Utils.unGzip(data);
	}
}

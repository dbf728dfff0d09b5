/*
 * Calls operations of a SOAP service. Each public method packs its arguments into an OrderedMap
 * under fixed key names and passes them, with an operation name, to remoteData. remoteData adds
 * three fixed credential and user properties, sends a SOAP 1.1 request to Utils.ediInfoWs,
 * Base64-decodes the response and gunzips it into text. It depends on Utils.init having set
 * namespace, ediInfoWs and user. Transport and parse errors propagate to the caller, while
 * decoding failures come back as null.
 */
package com.ep.android.utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.kobjects.base64.Base64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceHelper {
	
	/**
	 * The request is built in three steps: the fixed properties, then the caller's parameters,
	 * then the operation name under Utils.namespace.
	 */
	private String remoteData(OrderedMap parameters, String methodName) throws IOException,XmlPullParserException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    // Changes every day: the current date in the device time zone, formatted as yyyy-MM-dd,
	    // encoded to UTF-8 bytes, then Base64.
	    String username = Base64.encode(sdf.format(new Date()).getBytes("UTF-8") );
	    String password = "a";
	    SoapObject request = new SoapObject(Utils.namespace, methodName);
	    request.addProperty("username", username);
	    request.addProperty("password", password);
	    // Throws NullPointerException if Utils.init has not set user.
	    request.addProperty("userInfo", Utils.user.toString());
	    // The caller's parameters are added after the three fixed properties.
	    parameters.addToProperty(request);
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
	    //得到相对应的Android版本的SoapObject数据,warp数据
	    envelope.bodyOut = request;
	    //不使用DotNet的格式
	    envelope.dotNet = false; 
	    // Timeout of 20 * 1000 = 20000 ms.
	    HttpTransportSE ht = new HttpTransportSE(Utils.ediInfoWs,20 * 1000);
	    //请求，soapAction为null
		ht.call(null, envelope);
	    //得到的结果
		String resp = String.valueOf(envelope.getResponse());
	    // The decoded bytes must be gzip data; otherwise unGzip returns null.
	    byte[] data = Base64.decode(resp);
	  
	    return Utils.unGzip(data);
	}

	/**
	 * The three arguments are sent under keys matching their parameter names.
	 */
	public String getEdiLetPassInfo(String blno,String ctnno,String entryid) throws IOException,XmlPullParserException {
		 String METHOD_NAME = "getEdiLetPassInfo";
		 OrderedMap parameters = new OrderedMap();
		 parameters.put("blno", blno);
		 parameters.put("ctnno", ctnno);
		 parameters.put("entryid", entryid);
		 
		 return remoteData( parameters,METHOD_NAME);
	}
	
	public String getCstVslInfo(String blno,String ctnno) throws IOException,XmlPullParserException {
		 String METHOD_NAME = "getCstVslInfo";
		 OrderedMap parameters = new OrderedMap();
		 parameters.put("blno", blno);
		 parameters.put("ctnno", ctnno);
		 return remoteData( parameters,METHOD_NAME);
	}

	/**
	 * The keys are exactly the parameter names, including "est_ad_date2_toe", which must match
	 * what the service expects.
	 */
	public String getDomvslShipInfo(String vessel, String voyage, String callsign,
			String carrier_code, String berth, String vsl_ed_flag, String est_ad_date_from,String est_ad_date2_toe) throws IOException,XmlPullParserException  {
		String METHOD_NAME = "getDomvslShipInfo";
		 OrderedMap parameters = new OrderedMap();
		 parameters.put("vessel", vessel);
		 parameters.put("voyage", voyage);
		 parameters.put("callsign", callsign);
		 parameters.put("carrier_code", carrier_code);
		 parameters.put("berth", berth);
		 parameters.put("vsl_ed_flag", vsl_ed_flag);
		 parameters.put("est_ad_date_from", est_ad_date_from);
		 parameters.put("est_ad_date2_toe", est_ad_date2_toe);
		 return remoteData( parameters,METHOD_NAME);
	}
	/**
	 * Follows the same pattern as the other ship queries but sends agent and estimated-arrival
	 * range keys.
	 */
	public String getImportShipInfo(String vessel, String voyage, String callsign,
			String carrier_code, String berth, String agent,String esti_arrival_from,String esti_arrival_to) throws IOException,XmlPullParserException {
		String METHOD_NAME = "getImportShipInfo";
		 OrderedMap parameters = new OrderedMap();
		 parameters.put("vessel", vessel);
		 parameters.put("voyage", voyage);
		 parameters.put("callsign", callsign);
		 parameters.put("carrier_code", carrier_code);
		 parameters.put("berth", berth);
		 parameters.put("agent", agent);
		 parameters.put("esti_arrival_from", esti_arrival_from);
		 parameters.put("esti_arrival_to", esti_arrival_to);
		 return remoteData( parameters,METHOD_NAME);
	}
	/**
	 * Sends estimated-sailing range keys in place of arrival keys.
	 */
	public String getExportShipInfo(String vessel, String voyage, String callsign,
			String carrier_code, String berth, String agent,String esti_sail_from,String esti_sail_to) throws IOException,XmlPullParserException {
		String METHOD_NAME = "getExportShipInfo";
		 OrderedMap parameters = new OrderedMap();
		 parameters.put("vessel", vessel);
		 parameters.put("voyage", voyage);
		 parameters.put("callsign", callsign);
		 parameters.put("carrier_code", carrier_code);
		 parameters.put("berth", berth);
		 parameters.put("agent", agent);
		 parameters.put("esti_sail_from", esti_sail_from);
		 parameters.put("esti_sail_to", esti_sail_to);
		 return remoteData( parameters,METHOD_NAME);
	}
	/**
	 * Sends a single-key query by container number.
	 */
	public String getCodecoInfo(String ctnno) throws IOException,XmlPullParserException {
		String METHOD_NAME = "getCodecoInfo";
		 OrderedMap parameters = new OrderedMap();
		 parameters.put("ctnno", ctnno);
		 return remoteData( parameters,METHOD_NAME);
	}
	public String getPulkCargoPutinInfo(String blno, String vessel, String voyage) throws IOException,XmlPullParserException {
		String METHOD_NAME = "getPulkCargoPutinInfo";
		 OrderedMap parameters = new OrderedMap();
		 parameters.put("blno", blno);
		 parameters.put("vessel", vessel);
		 parameters.put("voyage", voyage);
		 return remoteData( parameters,METHOD_NAME);
	}
	/**
	 * Uses the same three keys as getPulkCargoPutinInfo but names a different operation.
	 */
	public String getPremanifestInfo(String blno, String vessel, String voyage) throws IOException,XmlPullParserException {
		String METHOD_NAME = "getPremanifestInfo";
		 OrderedMap parameters = new OrderedMap();
		 parameters.put("blno", blno);
		 parameters.put("vessel", vessel);
		 parameters.put("voyage", voyage);
		 return remoteData( parameters,METHOD_NAME);
	}
	/**
	 * The latest flag only switches the operation name; the parameters sent stay the same.
	 */
	public String getCountryCheckSea(String vessel,String voyage,String blno, boolean latest) throws IOException,XmlPullParserException {
		String METHOD_NAME = "getCiqShipRelease";
		if (latest) {
     		METHOD_NAME = "getCiqShipReleaseLatest";
		}
		 OrderedMap parameters = new OrderedMap();
		 parameters.put("vessel", vessel);
		 parameters.put("voyage", voyage);
		 parameters.put("blno", blno);
		 return remoteData( parameters,METHOD_NAME);
	}
	/**
	 * Same pattern as getCountryCheckSea, with masterno and blno as its keys.
	 */
	public String getCountryCheckAir(String masterno,String blno, boolean latest) throws IOException,XmlPullParserException {
		String METHOD_NAME = "getCiqAirRelease";
		if (latest) {
     		METHOD_NAME = "getCiqAirReleaseLatest";
		}
		 OrderedMap parameters = new OrderedMap();
		 parameters.put("masterno", masterno);
		 parameters.put("blno", blno);
		 return remoteData( parameters,METHOD_NAME);
	}
}

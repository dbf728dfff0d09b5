package com.ep.android.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * A web service method's parameters, kept in the order they were put.
 */
public class OrderedMap extends LinkedHashMap<String, String> {

	/**
	 * Adds each entry as a SOAP property in the order it was put, which the LinkedHashMap keeps.
	 */
	public void addToProperty(SoapObject request) {
		for (Map.Entry<String, String> e : entrySet()) {
			request.addProperty(e.getKey(), e.getValue());
		}
	}
}

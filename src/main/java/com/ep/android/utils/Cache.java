/*
 * Static holder for fetched notice and FAQ text, shared app-wide; clear drops all of it at once.
 */
package com.ep.android.utils;

import java.util.HashMap;
import java.util.Map;

public class Cache {
	public static String noticeList = null;
	public static Map<String, String> noticeMap = new HashMap<String, String>();
	public static String faq = null;
	
	public static void clear(){
		faq = null;
		noticeList = null;
		noticeMap.clear();
	}
	
}

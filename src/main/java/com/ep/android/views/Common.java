/*
 * Holds the XML namespace URI that the custom views read their attributes from.
 */
package com.ep.android.views;

public class Common {
	//namespace
	public static final String namespace = "http://www.easipass.com";
}

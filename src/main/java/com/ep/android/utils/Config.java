/*
 * Plain settings holder; ConfigLoader fills each field from the JSON key of the same name.
 */
package com.ep.android.utils;

public class Config {
	public String version;
	public String updateUrl;
	public String noticeListUrl;
	public String noticeDetailUrl;
	public String advertisingUrl;
	public String faqUrl;
	public String forcedNews;
}

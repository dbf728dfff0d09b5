/*
 * Hosts a local page that drives its own loading through the "one" bridge. The page calls
 * initNoticeList and showContent(id). Each hands its network work to Utils.doAtBack, fills the
 * shared Cache.noticeList or Cache.noticeMap, and then calls the page's initList or showContent
 * through runOnUiThread. The bridge is registered before the asset page loads, since that page
 * makes the calls. The lifecycle overrides only log.
 */
package com.ep.android;

import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.ep.android.utils.BackStuff;
import com.ep.android.utils.Cache;
import com.ep.android.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Tab_InfomationActivity extends TabSubActivity {
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tab_webview);

		webview = (WebView) this.findViewById(R.id.webView);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webview.getSettings().setJavaScriptEnabled(true);

		Object showObj = new Object() {
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void initNoticeList() {
				// Any WebView or Toast calls inside the background work go through runOnUiThread.
				Utils.doAtBack(new BackStuff() {

					@Override
					public void doit() {
						// Same cache rule as the list screen, on the same shared field, so either
						// screen's fetch serves both.
						if (Cache.noticeList == null
								|| Cache.noticeList.trim().equals("")
								|| Cache.noticeList.trim().equals("[]")) {

							try {
								// With no URL configured, initList is never called back and the
								// page receives nothing.
								if (Utils.config.noticeListUrl == null
										|| Utils.config.noticeListUrl
												.equals(""))
									return;
								Cache.noticeList = Utils
										.httpGet(Utils.config.noticeListUrl);
							} catch (Exception e) {
								// Toast and WebView need the UI thread
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(Tab_InfomationActivity.this,
												"remote error", Toast.LENGTH_LONG)
												.show();
									}
								});
							}
						}

						// "[]" gives the page an empty array while still counting as empty, so a
						// later call retries.
						if (Cache.noticeList == null
								|| Cache.noticeList.trim().equals(""))
							Cache.noticeList = "[]";
						runOnUiThread(new Runnable() {
							public void run() {
								Tab_InfomationActivity.this.webview
										.loadUrl("javascript:" + "initList("
												+ toScriptArgument(Cache.noticeList) + ")");
							}
						});
					}
				});
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void showContent(final String id) {
				Utils.doAtBack(new BackStuff() {

					@Override
					public void doit() {
						// The map is keyed by the id the page supplies and is shared with
						// Tab_InfoContentActivity.
						String json = Cache.noticeMap.get(id);
						if (json == null) {
							try {

								json = Utils
										.httpGet(Utils.config.noticeDetailUrl
												+ id);
							} catch (Exception e) {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(Tab_InfomationActivity.this,
												"remote error", Toast.LENGTH_LONG)
												.show();
									}
								});
							} finally {
								if (json != null && !json.trim().equals("")) {
									Cache.noticeMap.put(id, json);
								} else {
									// Unlike the detail activity, the fallback here is "[]", and
									// the page's showContent is called even after a failure.
									json = "[]";
								}
							}
						}
						// A final copy is needed so the Runnable below can capture it.
						final String content = json;
						runOnUiThread(new Runnable() {
							public void run() {
								Tab_InfomationActivity.this.webview.loadUrl("javascript:"
										+ "showContent(" + toScriptArgument(content) + ")");
							}
						});
					}
				});
			}
		};
		webview.addJavascriptInterface(showObj, "one");

		webview.loadUrl("file:///android_asset/information.html");

	}

	/**
	 * Same conversion as in the detail activity: for example, the text true becomes true, and
	 * anything unparseable becomes "null".
	 */
	private static String toScriptArgument(String json) {
		if (json == null) {
			return "null";
		}
		try {
			Object value = new JSONTokener(json).nextValue();
			String text;
			if (value instanceof JSONObject || value instanceof JSONArray) {
				text = value.toString();
			} else if (value instanceof String) {
				text = JSONObject.quote((String) value);
			} else {
				text = String.valueOf(value);
			}
			return text.replace("%", "\\u0025").replace("\u2028", "\\u2028")
					.replace("\u2029", "\\u2029");
		} catch (JSONException e) {
			return "null";
		}
	}

	@Override
	protected void onStart() {
		Log.e("--- ", "onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.e("--- ", "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.e("--- ", "onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.e("--- ", "onStop");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Log.e("--- ", "onDestroy ");
		super.onDestroy();
	}
}

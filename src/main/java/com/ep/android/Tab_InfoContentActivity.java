/*
 * Shows the detail of one notice in a WebView. onCreate reads the "id" extra and starts
 * LoadingRemoteDataTask, which takes the JSON from Cache.noticeMap or fetches noticeDetailUrl plus
 * the id and caches it. When there is content, a local asset page is loaded. Its script is
 * expected to call the "one" bridge's showContent, which reads the JSON back from the cache by id
 * and passes it to the page's own showContent function. The page is loaded only after the cache is
 * filled, because the bridge reads from the cache and not from the task result.
 */
package com.ep.android;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ep.android.utils.Cache;
import com.ep.android.utils.Utils;
import com.ep.android.views.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 浏览器
 */
public class Tab_InfoContentActivity extends Activity {
	private ProgressBar progressBar;
	private TitleBar title_bar;

	private WebView webview;

	private volatile String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.info_content);
		this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		this.title_bar = (TitleBar) this.findViewById(R.id.title_bar);

		this.title_bar.setTitle(getString(R.string.content));

		webview = (WebView) this.findViewById(R.id.webView);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webview.getSettings().setJavaScriptEnabled(true);

		Object showObj = new Object() {
			@JavascriptInterface
			public void showContent() {
				// the page calls this on the bridge's thread; the WebView needs the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						Tab_InfoContentActivity.this.webview.loadUrl("javascript:"
								+ "showContent(" + toScriptArgument(Cache.noticeMap.get(id)) + ")");
					}
				});
			}
		};
		webview.addJavascriptInterface(showObj, "one");

		Intent intent = this.getIntent();

		// If the extra is missing or blank, no task runs and the page is never loaded.
		this.id = intent.getExtras().getString("id");

		if (id != null && !id.trim().equals("")) {
			LoadingRemoteDataTask loadData = new LoadingRemoteDataTask();
			loadData.execute();
		}
	}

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

	private class LoadingRemoteDataTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// A cache hit skips the network; the id comes from the volatile field set in onCreate
			// before execute.
			String json = Cache.noticeMap.get(id);
			if (json == null) {
				try {

					json = Utils.httpGet(Utils.config.noticeDetailUrl
							+ Tab_InfoContentActivity.this.id);
				} catch (Exception e) {
					// Toast needs the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Tab_InfoContentActivity.this,
									R.string.remote_error, Toast.LENGTH_LONG).show();
						}
					});
				} finally {
					// Only a non-empty response is cached, so a failure is retried the next time
					// the screen opens; "{}" makes onPostExecute skip loading the page.
					if (json != null && !json.trim().equals("")) {
						Cache.noticeMap.put(id, json);
					} else {
						json = "{}";
					}
				}
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			progressBar.setVisibility(View.GONE);
			// 数据为空
			if (result == null || result.trim().equals("")
					|| result.trim().equals("{}")) {
			} else {
				// Loading the page starts the bridge callback; for empty data the WebView stays
				// blank.
				webview.loadUrl("file:///android_asset/infoContent.html");
			}
			super.onPostExecute(result);
		}

	}

}

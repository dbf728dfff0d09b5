/*
 * Shows a title bar and a WebView that loads the bundled about page, with JavaScript enabled and
 * no bridge registered.
 */
package com.ep.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.ep.android.views.TitleBar;

public class Tab_MoreAboutActivity extends Activity {

	private TitleBar title_bar;

	private WebView webview;
	private volatile String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.common_static_webview);
		this.title_bar = (TitleBar) this.findViewById(R.id.title_bar);

		this.title_bar.setTitle(getString(R.string.about));

		webview = (WebView) this.findViewById(R.id.webView);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webview.getSettings().setJavaScriptEnabled(true);
		// The page comes from the app's assets, so no network is needed.
		webview.loadUrl("file:///android_asset/about.html");
	}
}

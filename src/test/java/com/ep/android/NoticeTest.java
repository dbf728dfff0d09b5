/*
 * Robolectric tests of the Message tab's notice list and notice pages, and of the separate notices
 * page. Each test clears the cache and starts the app through AppRun, then opens screens from
 * their tab intents or from list clicks. Page behaviour is driven through callBridge, which
 * invokes the "one" JavaScript bridge on a worker thread, as a page's script would. The
 * UiThreadWebView shadow rejects loadUrl off the main thread, so a bridge method that skips
 * posting to the UI thread fails the test. Several tests point a Utils.config URL at port 1, where
 * nothing listens, to tell cached data from fetched data.
 */
package com.ep.android;

import static com.ep.android.QueryTest.column;
import static com.ep.android.QueryTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import com.ep.android.utils.Cache;
import com.ep.android.utils.Utils;

import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The notices of the Message tab, and the notices page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoticeTest.UiThreadWebView.class)
public class NoticeTest {
	private TabManager tabs;

	@Before
	public void start() throws Exception {
		// Cached notices from an earlier test would hide whether this test fetches them.
		Cache.clear();
		tabs = AppRun.start();
	}

	@After
	public void stop() {
		Utils.stopped = true;
	}

	/** A WebView that refuses calls off the UI thread, as a device does. */
	@Implements(WebView.class)
	public static class UiThreadWebView extends ShadowWebView {
		@Implementation
		@Override
		protected void loadUrl(String url) {
			// The bridge runs on its own thread, so any loadUrl that is not posted to the main
			// looper ends up here and throws.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new IllegalStateException("WebView called off the UI thread");
			}
			super.loadUrl(url);
		}
	}

	/**
	 * Calls a method of the page's "one" bridge as the page's script does: only a method exposed
	 * to pages, on the bridge's own thread. Then runs what it posted to the UI thread.
	 */
	static void callBridge(WebView webView, String name, Object... args) throws Exception {
		Object one = shadowOf(webView).getJavascriptInterface("one");
		// Picks the first public method whose name and argument count match and that carries
		// @JavascriptInterface; a method without the annotation is treated as absent.
		for (Method m : one.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length
					&& m.isAnnotationPresent(JavascriptInterface.class)) {
				m.setAccessible(true);
				// Runs the call on a new thread; get() waits for it and rethrows its failure
				// wrapped in an ExecutionException.
				FutureTask<Object> call = new FutureTask<Object>(() -> m.invoke(one, args));
				new Thread(call).start();
				call.get();
				// Runs whatever the bridge method posted to the UI thread, so the caller sees its
				// loadUrl.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no bridge method " + name);
	}

	static void waitForUrl(final WebView webView, final String prefix) throws Exception {
		// String.valueOf turns a not-yet-loaded null URL into "null", so polling cannot throw
		// before the first load.
		AppRun.waitUntil(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith(prefix));
	}

	Tab_InfoActivity messageTab() {
		TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
		Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag("Message")).getContentAsIntent();
		return Robolectric.buildActivity(Tab_InfoActivity.class, intent).setup().get();
	}

	Tab_InfoContentActivity openNotice(int position) throws Exception {
		Activity info = messageTab();
		final ListView listView = (ListView) info.findViewById(R.id.listView);
		// The list is filled in asynchronously; a count of 0 means the notices have not arrived
		// yet.
		AppRun.waitUntil(() -> listView.getAdapter().getCount() > 0);
		assertEquals(list("关于港区集装箱进场时间调整的通知", "EDI信息服务系统升级公告", "国检放行信息查询上线"),
				column(QueryTest.adapterRows(listView), "title"));
		listView.performItemClick(null, position, position);
		return AppRun.next(info, Tab_InfoContentActivity.class);
	}

	@Test
	public void messageTabListsNoticesAndOpensOne() throws Exception {
		Tab_InfoContentActivity content = openNotice(1);
		WebView webView = (WebView) content.findViewById(R.id.webView);
		waitForUrl(webView, "file:///android_asset/infoContent.html");
		callBridge(webView, "showContent");
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:showContent({"));
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("EDI信息服务系统将于11月23日"));
	}

	@Test
	public void anOpenedNoticeIsNotFetchedAgain() throws Exception {
		openNotice(0);
		String noticeDetailUrl = Utils.config.noticeDetailUrl;
		// The second open of notice 0 must reach its page with the detail URL unreachable, so the
		// detail cached by the first open is reused.
		Utils.config.noticeDetailUrl = "http://localhost:1/notice/";
		try {
			WebView webView = (WebView) openNotice(0).findViewById(R.id.webView);
			waitForUrl(webView, "file:///android_asset/infoContent.html");
		} finally {
			Utils.config.noticeDetailUrl = noticeDetailUrl;
		}
	}

	@Test
	public void aNoticeListThatFailedIsFetchedAgain() throws Exception {
		String noticeListUrl = Utils.config.noticeListUrl;
		Utils.config.noticeListUrl = "http://localhost:1/notices";
		final View progressBar = messageTab().findViewById(R.id.progressBar);
		// A hidden progress bar marks that the failed fetch has ended.
		AppRun.waitUntil(() -> progressBar.getVisibility() == View.GONE);
		Utils.config.noticeListUrl = noticeListUrl;
		// Opening a notice after the URL is restored succeeds only if the failed list was not
		// cached.
		openNotice(0);
	}

	@Test
	public void noticesPageBridgeCallsBackTheList() throws Exception {
		Activity page = Robolectric.buildActivity(Tab_InfomationActivity.class).setup().get();
		WebView webView = (WebView) page.findViewById(R.id.webView);
		assertEquals("file:///android_asset/information.html", shadowOf(webView).getLastLoadedUrl());
		callBridge(webView, "initNoticeList");
		waitForUrl(webView, "javascript:initList({\"cmsinfosjsobject\"");
		assertNotNull(Cache.noticeList);
		// "103" picks a notice by id; the page's content must contain text from that notice.
		callBridge(webView, "showContent", "103");
		waitForUrl(webView, "javascript:showContent({");
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("国检放行信息现可"));
	}

	@Test
	public void aBadUrlOrABrokenAnswerGivesNothing() throws Exception {
		// A relative path and an image name are not fetchable URLs, so both come back as null, as
		// does the body cut off by brokenUrl.
		assertNull(Utils.httpGet("notices"));
		assertNull(Utils.getImage("ad1.png"));
		assertNull(Utils.httpGet(AppRun.brokenUrl()));
	}
}

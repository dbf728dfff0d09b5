/*
 * Robolectric tests of the More tab. Each test starts the app through AppRun, builds the More
 * activity from its tab's intent and drives its page by calling the WebView's "one" bridge through
 * NoticeTest.callBridge. Checks cover the activities started, dialog messages, the cache and
 * Utils.stopped. Static state shared across tests (Cache, Utils.config,
 * UpdateManager.fileNameIncreaseMent) is cleared before each test or restored in finally blocks.
 * The UiThreadWebView shadow makes a loadUrl call off the main thread fail.
 */
package com.ep.android;

import static com.ep.android.NoticeTest.callBridge;
import static com.ep.android.NoticeTest.waitForUrl;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TabHost;

import com.ep.android.update.UpdateManager;
import com.ep.android.utils.Cache;
import com.ep.android.utils.Config;
import com.ep.android.utils.Utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The More tab's about, faq, clear cache and exit, and the update. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = NoticeTest.UiThreadWebView.class)
public class MoreTest {
	private Tab_MoreActivity more;
	private WebView webView;

	@Before
	public void start() throws Exception {
		// Clears the cache so that a faq cached by an earlier test cannot make a fetch look
		// skipped.
		Cache.clear();
		TabHost tabHost = (TabHost) AppRun.start().findViewById(android.R.id.tabhost);
		Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag("More")).getContentAsIntent();
		more = Robolectric.buildActivity(Tab_MoreActivity.class, intent).setup().get();
		webView = (WebView) more.findViewById(R.id.webView);
		assertEquals("file:///android_asset/more.html", shadowOf(webView).getLastLoadedUrl());
	}

	@After
	public void stop() {
		// Sets the same flag that the exit bridge call sets, after every test.
		Utils.stopped = true;
	}

	/**
	 * Returns the latest dialog Robolectric recorded; if the call shows none, this may be an older
	 * dialog.
	 */
	private AlertDialog dialog(String bridgeMethod) throws Exception {
		callBridge(webView, bridgeMethod);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private Tab_MoreFAQActivity openFaq() throws Exception {
		callBridge(webView, "faq");
		Tab_MoreFAQActivity faq = AppRun.next(more, Tab_MoreFAQActivity.class);
		// The faq screen loads its page asynchronously, so the test waits for the URL prefix
		// instead of checking once.
		waitForUrl((WebView) faq.findViewById(R.id.webView), "file:///android_asset/infoContent.html");
		return faq;
	}

	@Test
	public void moreActionsAboutFaqClearCacheAndExit() throws Exception {
		callBridge(webView, "about");
		Tab_MoreAboutActivity about = AppRun.next(more, Tab_MoreAboutActivity.class);
		assertEquals("file:///android_asset/about.html",
				shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());

		WebView faqView = (WebView) openFaq().findViewById(R.id.webView);
		callBridge(faqView, "showContent");
		assertTrue(shadowOf(faqView).getLastLoadedUrl().contains("为什么查询不到数据"));

		AlertDialog cleared = dialog("clearCache");
		assertEquals("缓存已清除", shadowOf(cleared).getMessage());
		// Clearing the cache drops the faq fetched by openFaq above.
		assertNull(Cache.faq);

		callBridge(webView, "exit");
		assertTrue(Utils.stopped);
		assertTrue(more.isFinishing());
	}

	@Test
	public void anOpenedFaqIsNotFetchedAgain() throws Exception {
		openFaq();
		String faqUrl = Utils.config.faqUrl;
		// Nothing listens on port 1, so the second open can reach its page only through the faq
		// cached by the first open.
		Utils.config.faqUrl = "http://localhost:1/faq";
		try {
			openFaq();
		} finally {
			// Restores the URL even if the second open times out, since Utils.config is static and
			// shared.
			Utils.config.faqUrl = faqUrl;
		}
	}

	@Test
	public void updateDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
		// Mounts external storage, so the download has somewhere to write the apk.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AlertDialog offer = dialog("update");
		assertEquals("发现新版本，是否立即下载？", shadowOf(offer).getMessage());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Intent[] install = new Intent[1];
		// The download runs in the background, so the test polls for the installer intent.
		AppRun.waitUntil(() -> (install[0] = shadowOf(more).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// The name carries the version "1.1" that the stub's remote config offers.
		assertEquals("update_epapp_1.1.apk", apk.getName());
		assertArrayEquals(Files.readAllBytes(new File("stubs/com/ep/stub/update.apk").toPath()),
				Files.readAllBytes(apk.toPath()));

		// Once the remote version equals the app's own, the same call reports that the app is up
		// to date.
		Utils.config.version = Utils.version;
		assertEquals("已是最新版本", shadowOf(dialog("update")).getMessage());
	}

	@Test
	public void aBrokenDownloadShowsTheErrorAndInstallsNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This server sends 200 and part of a body, then breaks off, so the download fails part
		// way through.
		Utils.config.updateUrl = AppRun.brokenUrl();
		dialog("update").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(more.getString(R.string.remote_error), ShadowToast.getTextOfLatestToast());
		// After the failure no installer intent is queued.
		assertNull(shadowOf(more).getNextStartedActivity());
	}

	@Test
	public void versionRulesAndFileNumbering() throws Exception {
		Config remote = Utils.config;
		try {
			// isLatestVersion returns true for a null config, a config with no version and a blank
			// version; only "9.0" counts as newer.
			Utils.config = null;
			assertTrue(UpdateManager.isLatestVersion());
			Utils.config = new Config();
			assertTrue(UpdateManager.isLatestVersion());
			Utils.config.version = " ";
			assertTrue(UpdateManager.isLatestVersion());
			Utils.config.version = "9.0";
			assertFalse(UpdateManager.isLatestVersion());

			// Each call adds a counter in brackets while the name is taken: "9.0.apk" exists, then
			// "9.0[1].apk" exists, so "9.0[2].apk" comes next.
			File first = UpdateManager.ensureFileNotExists();
			assertEquals("update_epapp_9.0.apk", first.getName());
			assertTrue(first.createNewFile());
			File second = UpdateManager.ensureFileNotExists();
			assertEquals("update_epapp_9.0[1].apk", second.getName());
			assertTrue(second.createNewFile());
			assertEquals("update_epapp_9.0[2].apk", UpdateManager.ensureFileNotExists().getName());
		} finally {
			Utils.config = remote;
			// The counter is static, so it is reset to keep later tests starting from the plain
			// name.
			UpdateManager.fileNameIncreaseMent = 0;
		}
	}
}

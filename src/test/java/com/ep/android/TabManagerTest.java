/*
 * Before each test, AppRun starts a TabManager and its tab host and title view are looked up;
 * after each, Utils.stopped is set. Tests drive the activity with real key and touch events and
 * idle the main looper before asserting, so that work posted by handlers and dialog buttons has
 * run. Private state is read or replaced through ReflectionHelpers: the tab host shadow's specs,
 * the activity's currentAd, AdService's adList and the outer-instance field of a polling thread.
 * The remaining expectations, such as titles, port and ad image size, pin down the configuration
 * and server answers the app is run against.
 */
package com.ep.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ep.android.utils.Ad;
import com.ep.android.utils.AdService;
import com.ep.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The start from the launcher, the tabs, the ad banner and the exit. */
@RunWith(RobolectricTestRunner.class)
public class TabManagerTest {
	private TabManager tabs;
	private TabHost tabHost;
	private TextView title;

	@Before
	public void start() throws Exception {
		tabs = AppRun.start();
		tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
		title = (TextView) tabs.findViewById(R.id.titlebar_title);
	}

	@After
	public void stop() {
		Utils.stopped = true;
	}

	@Test
	public void startsFromLauncherWithHomeAndTheStubConfig() {
		assertEquals("Home", title.getText().toString());
		assertEquals("Home", tabHost.getCurrentTabTag());
		assertEquals(0xFF444444, ((ColorDrawable) tabHost.getBackground()).getColor());
		// The port must be the one in configWs of config.properties, where StubServer listens, and
		// the URL is the base plus /notices that its getParameter answer builds.
		assertEquals("http://localhost:18765/notices", Utils.config.noticeListUrl);
	}

	@Test
	public void switchingTabsSetsTitleAndShowsStaticPages() throws Exception {
		// Tags and titles pair by index; Home comes last, so the loop leaves the host on the tab
		// it started on.
		String[] tags = {"Message", "Appss", "Profile", "More", "Home"};
		String[] titles = {"资讯通", "查询通", "云应用", "More", "Home"};
		for (int i = 0; i < tags.length; i++) {
			tabHost.setCurrentTabByTag(tags[i]);
			assertEquals(titles[i], title.getText().toString());
		}
		assertEquals(tabs.getString(R.string.app_name), pageText("Home"));
		assertEquals("云应用", pageText("Profile"));
	}

	@Test
	public void bannerShowsTheAdAndATouchOpensItsLink() throws Exception {
		final ImageView ad = (ImageView) tabs.findViewById(R.id.ad);
		// With currentAd cleared, the first touch has nothing to open and must start no activity;
		// only after the banner has an image must a touch start one.
		ReflectionHelpers.setField(tabs, "currentAd", null);
		ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertNull(shadowOf(tabs).getNextStartedActivity());
		// This waits for the background poll to fetch the ad image and set it on the banner; the
		// width check expects the served image to be 320 pixels wide.
		AppRun.waitUntil(() -> ad.getDrawable() != null);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(320, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
		ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Intent link = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// Only the prefix of the link is checked, since which ad is current when touched is not
		// fixed.
		assertTrue(link.getDataString().startsWith("http://localhost/ad/"));
	}

	@Test
	public void backAsksBeforeExit() {
		// The first back press must only show a confirmation; the negative button keeps the
		// activity, while the positive button after a second press sets Utils.stopped and finishes
		// it.
		pressBack();
		assertFalse(tabs.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Dialog button clicks are delivered as messages on the main looper, so it is idled before
		// isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tabs.isFinishing());

		pressBack();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Utils.stopped);
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void destroyingTheTabsEndsTheirAdPolling() throws Exception {
		// A second TabManager is built so that its polling thread can be told apart from the one
		// started in start: it is the live thread whose class is nested in TabManager and whose
		// outer instance is this second activity.
		ActivityController<TabManager> second = Robolectric.buildActivity(TabManager.class).setup();
		Thread polling = null;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getEnclosingClass() == TabManager.class
					&& ReflectionHelpers.getField(thread, "this$0") == second.get()) {
				polling = thread;
			}
		}
		second.destroy();
		// If no thread matched, polling is still null and join throws NullPointerException; the
		// 5000 ms bound makes a thread that keeps polling fail the assertion instead of hanging
		// the test.
		polling.join(5000);
		assertFalse(polling.isAlive());
	}

	private void pressBack() {
		// Down and up are both sent, as one real key press; idling then runs whatever the key
		// handling posted before the caller checks.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void adServiceRotatesOverLoadedAdsOnly() {
		AdService service = new AdService();
		List<Ad> ads = new ArrayList<Ad>();
		for (int i = 0; i < 3; i++) {
			ads.add(new Ad());
		}
		ads.get(0).setLoaded(true);
		ads.get(2).setLoaded(true);
		// adList is replaced by reflection so the rotation is tested without loading anything over
		// the network.
		ReflectionHelpers.setField(service, "adList", ads);
		assertNull(service.getNext());
		service.canDraw = true;
		assertSame(ads.get(0), service.getNext());
		assertSame(ads.get(2), service.getNext());
		assertSame(ads.get(0), service.getNext());
		ads.get(2).setLoaded(false);
		assertSame(ads.get(0), service.getNext());
	}

	/**
	 * Builds the tab's page from the intent its spec holds, as a TabSubActivity subclass, and
	 * returns the text of the first view in its content frame; a tab without an intent, or a first
	 * child that is not a TextView, throws here.
	 */
	private String pageText(String tag) throws Exception {
		Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
		Activity page = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(TabSubActivity.class), intent)
				.setup().get();
		ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}
}

package com.ep.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.ep.android.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the start from the launcher, and the tabs. */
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
		assertEquals("http://localhost:18765/notices", Utils.config.noticeListUrl);
	}

	@Test
	public void switchingTabsSetsTitleAndShowsStaticPages() throws Exception {
		String[] tags = {"Message", "Appss", "Profile", "More", "Home"};
		String[] titles = {"资讯通", "查询通", "云应用", "More", "Home"};
		for (int i = 0; i < tags.length; i++) {
			tabHost.setCurrentTabByTag(tags[i]);
			assertEquals(titles[i], title.getText().toString());
		}
		assertEquals(tabs.getString(R.string.app_name), pageText("Home"));
		assertEquals("云应用", pageText("Profile"));
	}

	private String pageText(String tag) throws Exception {
		Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
		Activity page = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(TabSubActivity.class), intent)
				.setup().get();
		ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}
}

/*
 * Tab tags come from the private tabSpecs list of Robolectric's TabHost shadow, because TabHost
 * itself offers no getter for its specs. A failed wait for the ad banner is caught and printed
 * rather than failing the run, so the screen is saved with or without the ad. The window is drawn
 * into an ARGB_8888 bitmap and written as a PNG at full quality.
 */
package com.ep.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.ep.android.utils.Utils;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start example (not part of the test run): starts the app from its launcher against the
 * stub server, prints what TabManager shows and saves its screen as target/start.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TabManager tabs = AppRun.start();
		TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
		System.out.println("TabManager title: " + ((TextView) tabs.findViewById(R.id.titlebar_title)).getText());
		// The field name must match Robolectric's shadow class, or getField throws instead of
		// returning the list.
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs");
		for (TabHost.TabSpec spec : specs) {
			System.out.println("tab: " + spec.getTag());
		}
		System.out.println("noticeListUrl: " + Utils.config.noticeListUrl);

		final View ad = tabs.findViewById(R.id.ad);
		try {
			// waitUntil reports a condition that never held as an AssertionError, which is why
			// that error, and only that error, is caught here.
			AppRun.waitUntil(() -> ad.getVisibility() == View.VISIBLE);
		} catch (AssertionError noAdYet) {
			System.out.println("no ad shown yet");
		}
		// NATIVE graphics mode lets this draw real pixels; the decor view must already have a
		// size, since a zero width or height makes createBitmap throw.
		View screen = tabs.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved: target/start.png");
	}

	@After
	public void stop() {
		// Utils.stopped is static and outlives the test; TabManagerTest's back-button test shows
		// that confirming exit sets it too.
		Utils.stopped = true;
	}
}

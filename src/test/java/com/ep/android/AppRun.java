package com.ep.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;

import com.ep.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as the device does: the stub server, the launcher from the manifest, and each
 * activity that another one starts.
 */
final class AppRun {

	/** Starts the launcher and returns the activity that it opens, set up. */
	static TabManager start() throws Exception {
		// The stub server must be up first, because the launcher loads the remote config as it
		// starts.
		StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// Takes the launcher from the manifest, so the run follows whatever activity the manifest
		// declares.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity loading = Robolectric.buildActivity(launcher, launch).setup().get();
		return next(loading, TabManager.class);
	}

	/** Starts the app and opens the query grid of its Appss tab. */
	static Tab_GridActivity grid() throws Exception {
		TabHost tabHost = (TabHost) start().findViewById(android.R.id.tabhost);
		// Builds the tab's page from its content intent; "Appss" is the tag the tab is registered
		// under.
		Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag("Appss")).getContentAsIntent();
		return Robolectric.buildActivity(Tab_GridActivity.class, intent).setup().get();
	}

	/** Taps the grid cell at position and returns the input screen that it opens. */
	static <T extends Activity> T query(int position, Class<T> expected) throws Exception {
		Tab_GridActivity grid = grid();
		GridView gv = (GridView) grid.findViewById(R.id.mygridview);
		// Passes no view and uses the position as the id too, which the grid's click handling
		// accepts.
		gv.performItemClick(null, position, position);
		return next(grid, expected);
	}

	/** Types text into the input field id, as the keyboard does. */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id).findViewById(R.id.input)).setText(text);
	}

	/** Taps the query button and returns the result screen, once it lists its rows. */
	static <T extends AbstractResultActivity> List<Map<String, String>> rows(Activity input, Class<T> expected)
			throws Exception {
		input.findViewById(R.id.btn_query).performClick();
		return rows(next(input, expected));
	}

	/** Waits for the result screen to list its rows. */
	static List<Map<String, String>> rows(final AbstractResultActivity result) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter stays null until the result screen has listed its rows.
				return result.listView.getAdapter() != null;
			}
		});
		return result.result;
	}

	/** Waits for the activity that from starts, and builds it from that intent. */
	static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
		// A one-element array lets the callback hand out the intent it found.
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so the intent is kept once
				// seen.
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		// Names the class that was started, so a wrong navigation fails at once instead of timing
		// out.
		if (!expected.getName().equals(started[0].getComponent().getClassName())) {
			throw new AssertionError("started " + started[0].getComponent().getClassName());
		}
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/** Starts a server on this machine that sends the first bytes of its answer, then breaks off. */
	static String brokenUrl() throws IOException {
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			// Length 0 sends the body chunked, so the client sees a 200 whose body then breaks off
			// after a partial JSON prefix.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("{\"cmsinfosjsobject\":[".getBytes("UTF-8"));
			ex.getResponseBody().flush();
			throw new IOException("broken off");
		});
		server.start();
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	/** Runs the main looper until the condition holds, for 20 seconds at most. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 20000 ms is the limit.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Each round runs what worker threads posted to the UI thread; the 20 ms sleep lets
			// those threads get on.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}

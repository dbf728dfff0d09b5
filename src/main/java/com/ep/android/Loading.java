package com.ep.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.ep.android.utils.Utils;

/**
 * Launcher: loads the settings and the remote config off the main thread, then opens TabManager.
 */
public class Loading extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);

		// Utils.init runs on a worker thread so the loading layout can draw. TabManager opens only
		// after init returns, on the UI thread.
		new Thread() {
			public void run() {
				Utils.init(Loading.this);
				runOnUiThread(new Runnable() {
					public void run() {
						startActivity(new Intent(Loading.this, TabManager.class));
						finish();
					}
				});
			}
		}.start();
	}
}

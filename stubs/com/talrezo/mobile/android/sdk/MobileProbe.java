// Stand-in for the MobileProbe analytics SDK (not served by Maven Central): it only logs what the
// app reports, so that the app runs without the analytics service.
package com.talrezo.mobile.android.sdk;

import android.content.Context;
import android.util.Log;

public class MobileProbe {
	public static void onCreate(Context context) {
		Log.d("MobileProbe", Constants.EventType.ACT_CREATE + " " + context.getClass().getName());
	}

	public static void onEvent(Context context, String event, long count) {
		Log.d("MobileProbe", event + " " + count + " " + context.getClass().getName());
	}
}

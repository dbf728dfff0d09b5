package com.ep.android;

import android.app.Activity;

/**
 * The base of the pages that TabManager shows in its tabs.
 */
public class TabSubActivity extends Activity {
}

/*
 * Tab page that only shows the home layout inside the tab host.
 */
package com.ep.android;

import android.os.Bundle;

public class Tab_HomeActivity extends TabSubActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_home);
    }
}

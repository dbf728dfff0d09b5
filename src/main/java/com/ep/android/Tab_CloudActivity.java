/*
 * Tab page that only shows the cloud layout inside the tab host.
 */
package com.ep.android;

import android.os.Bundle;

public class Tab_CloudActivity extends TabSubActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud);
    }
}

/*
 * Base screen for a query form. onCreate hides the window title, inflates the subclass layout and
 * sets the title bar text. It then wires the query button so that a click runs validate and, only
 * when that passes, starts the result activity with the Serializable from getCondition under the
 * extra key "input". initView runs last, after the title bar and button are bound, so subclasses
 * look up their own fields there.
 */
package com.ep.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.ep.android.views.CleanableEditText;
import com.ep.android.views.TitleBar;

import java.io.Serializable;

abstract class AbstractInputActivity extends Activity {
	TitleBar title_bar;
	Button btn_query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(theLayout());
		title_bar = (TitleBar) findViewById(R.id.title_bar);
		title_bar.setTitle(getString(theTitle()));

		btn_query = (Button) findViewById(R.id.btn_query);
		btn_query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When validate returns false nothing is launched; each subclass shows its own
				// toast and moves focus before returning false.
				if (validate()) {
					Intent intent = new Intent(AbstractInputActivity.this,
							theResultActivity());
					Bundle bundle = new Bundle();
					// AbstractResultActivity reads the condition back from this same "input" key
					// and casts it to a string map.
					bundle.putSerializable("input", getCondition());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		initView();
	}

	abstract void initView();

	/**
	 * Layout definition
	 * 
	 * @return
	 */
	abstract int theLayout();

	/**
	 * Title of input screen
	 * 
	 * @return
	 */
	abstract int theTitle();

	/**
	 * Get the corresponding result window
	 * 
	 * @return
	 */
	abstract Class<? extends AbstractResultActivity> theResultActivity();

	/**
	 * Get condition
	 * 
	 * @return
	 */
	abstract Serializable getCondition();

	/**
	 * input validation
	 * 
	 * @return
	 */
	abstract boolean validate();

	protected String getValue(CleanableEditText text) {
		// Returns "" rather than null for an empty field, so subclasses can test with equals("");
		// whitespace is trimmed, so "  " counts as empty.
		return (text.getText() == null ? "" : text.getText().toString().trim());
	}

	protected void toast(int msg) {
		Toast.makeText(this, getString(msg), Toast.LENGTH_LONG).show();
	}
}

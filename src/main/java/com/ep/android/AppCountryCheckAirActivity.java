/*
 * Query form for the air country check: two required text fields and a Yes/No spinner choosing
 * whether only the latest result is wanted. The spinner listener keeps the boolean latest in step
 * with the selection. getCondition sends latest as "Y" or "N" alongside "masterno" and "blno", and
 * the result screen turns it back into a boolean.
 */
package com.ep.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ep.android.utils.Utils;
import com.ep.android.views.CleanableEditText;

import java.io.Serializable;
import java.util.HashMap;

public class AppCountryCheckAirActivity extends AbstractInputActivity {
	private Spinner input_latest_flag;
	private boolean latest;
	private CleanableEditText input_masterno;
	private CleanableEditText input_blno;

	private void initSpinner() {
		// Matches the initial selection of position 0, the Yes item, so latest is already true if
		// the listener has not fired yet.
		latest = true;// default is true

		input_latest_flag = (Spinner) findViewById(R.id.input_latest_flag);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    // Yes must stay first: onItemSelected treats position 0 as latest and any other position
	    // as not latest.
	    adapter.add(getString(R.string.Yes));
	    adapter.add(getString(R.string.No));
		input_latest_flag.setAdapter(adapter);
		input_latest_flag.setSelection(0);
		input_latest_flag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				latest = (position == 0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	void initView() {
		initSpinner();
		input_masterno = (CleanableEditText)findViewById(R.id.input_vessel);
		input_blno = (CleanableEditText)findViewById(R.id.input_blno);
		if(Utils.debug) {
			input_masterno.setText("123412412");
			input_blno.setText("3123123");
		}
	}

	@Override
	int theLayout() {
		return R.layout.app_country_check_air;
	}

	@Override
	int theTitle() {
		return R.string.app_country_check_air;
	}

	@Override
	Class<? extends AbstractResultActivity> theResultActivity() {
		return AppCountryCheckAirResultActivity.class;
	}

	@Override
	Serializable getCondition() {
		String masterno = getValue(input_masterno);
		String blno = getValue(input_blno);
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("masterno", masterno);
		map.put("blno", blno);
		// AppCountryCheckAirResultActivity compares this value with "Y" ignoring case.
		map.put("latest", latest ? "Y" : "N");
		return map;
	}

	@Override
	boolean validate() {
		String masterno = getValue(input_masterno);
		String blno = getValue(input_blno);
		// Both fields are required; focus goes to the master number even when only the bill
		// number is missing.
		if (masterno.equals("") || blno.equals("")) {
			input_masterno.focus();
			toast(R.string.valid_bls_need_all);
			return false;
		}
		return true;
	}

}

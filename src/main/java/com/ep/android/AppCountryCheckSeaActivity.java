/*
 * Input screen for a country inspection and quarantine query by sea, collecting a vessel name, a
 * voyage and a bill-of-lading number plus a yes/no "latest only" choice. initView finds the three
 * text fields and builds the spinner, whose listener keeps the latest field in step with the
 * chosen item. validate rejects the input unless all three text fields are filled. getCondition
 * packs the values into a string HashMap under the keys vessel, voyage, blno and latest, with
 * latest written as "Y" or "N". AppCountryCheckSeaResultActivity reads the values back by those
 * same keys, so the keys must stay in step.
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

/**
 * 国家检验检疫输入界面.
 * 
 */
public class AppCountryCheckSeaActivity extends AbstractInputActivity {
	/**
	 * 船名.
	 */
	private CleanableEditText input_vessel;
	/**
	 * 航次.
	 */
	private CleanableEditText input_voyage;
	/**
	 * 提单号.
	 */
	private CleanableEditText input_blno;
	/**
	 * 是否仅最新.
	 */
	private boolean latest;
	/**
	 * 是否仅最新对应的指定控件.
	 */
	private Spinner input_latest_flag;
	
	/**
	 * The order of adapter.add calls matters: index 0 is "Yes" and index 1 is "No", and the
	 * listener below turns the position back into the boolean.
	 */
	private void initSpinner() {
		// Starts true to match the default selection of position 0, so getCondition sends "Y" even
		// if no selection event has fired yet.
		this.latest = true;
		this.input_latest_flag = (Spinner) findViewById(R.id.input_latest_flag);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add(getString(R.string.Yes));
		adapter.add(getString(R.string.No));
		this.input_latest_flag.setAdapter(adapter);
		this.input_latest_flag.setSelection(0);
		this.input_latest_flag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
				// Only position 0 ("Yes") gives true; selecting position 1 ("No") makes
				// getCondition send "N".
				AppCountryCheckSeaActivity.this.latest = position == 0;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	@Override
	void initView() {
		initSpinner();
		this.input_vessel = (CleanableEditText)findViewById(R.id.input_vessel);
		this.input_voyage = (CleanableEditText)findViewById(R.id.input_voyage);
		this.input_blno = (CleanableEditText)findViewById(R.id.input_blno);
		
		// In debug builds the fields are prefilled with sample values, so validate passes without
		// typing.
		if (Utils.debug) {
			this.input_vessel.setText("ship331");
			this.input_voyage.setText("voy285");
			this.input_blno.setText("billl23196");
		}
	}

	@Override
	int theLayout() {
		return R.layout.app_country_check_sea;
	}

	@Override
	int theTitle() {
		return R.string.app_country_check_sea;
	}

	@Override
	Class<? extends AbstractResultActivity> theResultActivity() {
		return AppCountryCheckSeaResultActivity.class;
	}

	@Override
	Serializable getCondition() {
		String vessel = getValue(this.input_vessel);
		String voyage = getValue(this.input_voyage);
		String blno = getValue(this.input_blno);
		HashMap<String, String> c = new HashMap<String, String>();
		c.put("vessel", vessel);
		c.put("voyage", voyage);
		c.put("blno", blno);
		// The boolean becomes a one-letter flag because the condition map holds only strings; the
		// result screen treats anything other than "Y" (ignoring case) as false.
		c.put("latest", this.latest ? "Y" : "N");
		return c;
	}

	@Override
	boolean validate() {
		String vessel = getValue(this.input_vessel);
		String voyage = getValue(this.input_voyage);
		String blno = getValue(this.input_blno);
		// All three values are required; a single blank field, such as an empty voyage, fails the
		// whole check.
		if (vessel.equals("") || voyage.equals("") || blno.equals("")) {
			// Focus always returns to the vessel field, whichever field was blank.
			this.input_vessel.focus();
			toast(R.string.valid_vsy_voy_bl_need_all);
			return false;
		}
		return true;
	}

}

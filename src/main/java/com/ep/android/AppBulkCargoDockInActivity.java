/*
 * Query form for bulk cargo dock-in: the bill number is required and vessel and voyage are
 * optional. All three trimmed values are sent as a map under the keys "blno", "vessel" and
 * "voyage", which AppBulkCargoDockInResultActivity passes to the web service.
 */
package com.ep.android;

import com.ep.android.utils.Utils;
import com.ep.android.views.CleanableEditText;

import java.io.Serializable;
import java.util.HashMap;

public class AppBulkCargoDockInActivity extends AbstractInputActivity {
	private CleanableEditText input_blno;
	private CleanableEditText input_vessel;
	private CleanableEditText input_voyage; 
	
	@Override
	protected void initView() {
		input_blno = (CleanableEditText)findViewById(R.id.input_blno);
		input_vessel = (CleanableEditText)findViewById(R.id.input_vessel);
		input_voyage = (CleanableEditText)findViewById(R.id.input_voyage);
		
		// When Utils.debug is set, the bill field is prefilled so a query can be run without
		// typing.
		if(Utils.debug) {
			//debug
			input_blno.setText("CNDF035047");
		}
	}
	
	@Override
	protected boolean validate() {
		String blno = getValue(input_blno);
		// Only the bill number is checked; an empty vessel or voyage still passes and is sent as
		// "".
		if (blno.equals("")) {
			input_blno.focus();
			toast(R.string.valid_bl_need);
			return false;
		}
		return true;
	}

	@Override
	int theLayout() {
		return R.layout.app_bulk_cargo_dock_in;
	}

	@Override
	int theTitle() {
		return R.string.app_bulk_cargo_dock_in;
	}

	@Override
	Class<? extends AbstractResultActivity> theResultActivity() {
		return AppBulkCargoDockInResultActivity.class;
	}

	@Override
	Serializable getCondition() {
		String blno = getValue(input_blno);
		String vessel = getValue(input_vessel);
		String voyage = getValue(input_voyage);
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("blno", blno);
		map.put("vessel", vessel);
		map.put("voyage", voyage);
		return map;
	}
}

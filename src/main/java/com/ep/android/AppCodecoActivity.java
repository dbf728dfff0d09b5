/*
 * Query form for container movement records: validate requires a non-blank container number, and
 * getCondition sends it trimmed under the key "ctnno", which AppCodecoResultActivity passes to the
 * web service.
 */
package com.ep.android;

import com.ep.android.utils.Utils;
import com.ep.android.views.CleanableEditText;

import java.io.Serializable;
import java.util.HashMap;

public class AppCodecoActivity extends AbstractInputActivity {
	private CleanableEditText input_ctnno;

	@Override
	protected void initView() {
		input_ctnno = (CleanableEditText)findViewById(R.id.input_ctnno);
		//debug
		if(Utils.debug) {
			input_ctnno.setText("HDMU2342730");
		}
	}
	@Override
	protected boolean validate() {
		String ctnno = getValue(input_ctnno);

		// Blank or whitespace-only input is rejected, so the result screen always receives a
		// non-empty "ctnno".
		if (ctnno.equals("")) {
			input_ctnno.focus();
			toast(R.string.valid_ctn_need);
			return false;
		}
		return true;
	}


	@Override
	int theLayout() {
		return R.layout.app_codeco;
	}

	@Override
	int theTitle() {
		return R.string.app_codeco;
	}

	@Override
	Class<? extends AbstractResultActivity> theResultActivity() {
		return AppCodecoResultActivity.class;
	}

	@Override
	Serializable getCondition() {
		String ctnno = getValue(input_ctnno);
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("ctnno", ctnno);
		return map;
	}
}

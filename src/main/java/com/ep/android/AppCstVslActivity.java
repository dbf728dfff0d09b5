/*
 * Input screen for a container or bill-of-lading lookup. initView finds the two text fields.
 * validate accepts the input if at least one field is filled. getCondition stores both values
 * under ctnno and blno, even when one of them is empty. AppCstVslResultActivity reads the values
 * back by those keys, so the keys must stay in step.
 */
package com.ep.android;

import com.ep.android.utils.Utils;
import com.ep.android.views.CleanableEditText;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 锁公信息服务输入界面.
 * 
 * 
 */
public class AppCstVslActivity extends AbstractInputActivity {
	/**
	 * 集装箱号.
	 */
	private CleanableEditText input_ctnno;
	/**
	 * 提单号.
	 */
	private CleanableEditText input_blno;
	
	@Override
	int theLayout() {
		return R.layout.app_cstvsl;
	}

	@Override
	int theTitle() {
		return R.string.app_cstvsl;
	}

	@Override
	Class<? extends AbstractResultActivity> theResultActivity() {
		return AppCstVslResultActivity.class;
	}

	@Override
	Serializable getCondition() {
		String ctnno = getValue(this.input_ctnno);
		String blno = getValue(this.input_blno);
		HashMap<String, String> c = new HashMap<String, String>();
		c.put("ctnno", ctnno);
		c.put("blno", blno);
		return c;
	}

	@Override
	void initView() {
		this.input_ctnno = (CleanableEditText)findViewById(R.id.input_ctnno);
		this.input_blno = (CleanableEditText)findViewById(R.id.input_blno);
		// In debug builds a sample container number is prefilled, which on its own is enough to
		// pass validate.
		if (Utils.debug) {
			this.input_ctnno.setText("TGHU4867240");
		}
	}

	@Override
	boolean validate() {
		String ctnno = getValue(this.input_ctnno);
		String blno = getValue(this.input_blno);
		// The input is rejected only when both are blank; for example, a container number with an
		// empty bill number passes.
		if (ctnno.equals("") && blno.equals("")) {
			this.input_ctnno.focus();
			toast(R.string.valid_ctn_bl_need_one_at_least);
			return false;
		}
		return true;
	}

}

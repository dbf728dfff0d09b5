/*
 * Result screen for the bulk cargo dock-in query. remoteData passes the three condition values to
 * the web service helper, and each returned JSON object becomes one row map keyed by the names in
 * theFields. The numeric customs status is replaced by a localized label. theFields and theIds are
 * parallel arrays, so the "package" key fills the view with id pkgNo.
 */
package com.ep.android;

import android.util.Log;

import com.ep.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppBulkCargoDockInResultActivity extends AbstractResultActivity {
	private String mapCusStatus(String cus_status){
		if(cus_status == null) return null;
		String nstr = cus_status.trim();
		// -1 remains when parsing fails and falls to default, which keeps the trimmed text: "3"
		// becomes the status_3 string, "x" stays "x", and " 7 " becomes "7".
		int n = -1;
		try {
			n = Integer.valueOf(nstr);
		}catch(NumberFormatException e) {
			Log.w("EP_APP","This is not a number " + nstr);
		}
		switch(n) {
			case 0: nstr = getString(R.string.bulk_cargo_dock_in_cus_status_0);break;
			case 1: nstr = getString(R.string.bulk_cargo_dock_in_cus_status_1);break;
			case 2: nstr = getString(R.string.bulk_cargo_dock_in_cus_status_2);break;
			case 3: nstr = getString(R.string.bulk_cargo_dock_in_cus_status_3);break;
			case 4: nstr = getString(R.string.bulk_cargo_dock_in_cus_status_4);break;
			case 5: nstr = getString(R.string.bulk_cargo_dock_in_cus_status_5);break;
			default: break;
		}
		return nstr;
	}

	@Override
	protected Map<String, String> getViewObject(JSONObject jo) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("vessel", jo.optString("vessel"));
		m.put("voyage", jo.optString("voyage"));
		m.put("blno", jo.optString("blno"));
		m.put("weight", jo.optString("weight"));
		m.put("package", jo.optString("package"));
		// optString gives "" for a missing key; "" fails to parse, so an absent status shows as
		// empty.
		m.put("cus_status", mapCusStatus(jo.optString("cus_status")));
		m.put("cus_time", jo.optString("cus_time"));

		return m;
	}

	@Override
	String remoteData() throws Exception {
		return Utils.webServiceHelper.getPulkCargoPutinInfo(condition.get("blno"),condition.get("vessel"),condition.get("voyage"));
	}

	@Override
	int theTitle() { return R.string.app_bulk_cargo_dock_in;}

	@Override
	String[] theFields() {
		return new String[]{"vessel", "voyage",
				"blno", "weight",
				"package", "cus_status","cus_time"};
	}
	@Override
	int[] theIds() {
		return new int[]{R.id.vessel, R.id.voyage,R.id.blno,R.id.weight,
				R.id.pkgNo,R.id.cus_status,R.id.cus_time };
	}

	@Override
	int theResultItemLayout() {
		return R.layout.app_bulk_cargo_dock_in_result_item;
	}

}

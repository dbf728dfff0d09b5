/*
 * Result list for the container or bill lookup. Each row can be tapped to open a detail screen.
 * remoteData asks the web service by bill number and container number, and wraps a single-object
 * reply in brackets so that it parses as a JSON array. getViewObject maps each row's summary
 * fields and, as a side effect, appends that row's "detail" array as a string to the details list.
 * The click listener reads details at the tapped position, so details must be filled in the same
 * order, and only once, per displayed row. That detail string is sent to
 * AppCstVslResultDetailActivity under the extra key "result".
 */
package com.ep.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ep.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCstVslResultActivity extends AbstractResultActivity {
	
	/**
	 * Holds one JSON array string per result row, indexed like the list rows; it is filled only by
	 * getViewObject.
	 */
	List<String> details = new ArrayList<String>();
	
	@Override
	protected void onResultShowed() {
		// Tells the user that rows can be tapped to open their details.
		Toast.makeText(this, R.string.click_items_for_details, Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Looks up the detail array stored for this row position; a missing detail arrives
            	// here as "[]".
            	String json = details.get(position);
            	Intent intent= new Intent(AppCstVslResultActivity.this, AppCstVslResultDetailActivity.class);
            	Bundle b = new Bundle();
            	b.putString("result", json);
            	intent.putExtras(b);
            	startActivity (intent);
            }
        });
    }

	@Override
	String remoteData() throws Exception {
		String json = Utils.webServiceHelper.getCstVslInfo(condition.get("blno"), condition.get("ctnno"));
		// A reply such as {"vslname":...} becomes [{"vslname":...}]. A reply that already starts
		// with "[" is kept as it is, and null is passed through unchanged.
		if (json != null && !json.startsWith("[")) {
			json = "[" + json + "]";
		}
		return json;
	}

	@Override
	Map<String, String> getViewObject(JSONObject jo) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("vslname", jo.optString("vslname"));
		m.put("voyage", jo.optString("voyage"));
		m.put("total_weight", jo.optString("total_weight"));
		m.put("total_package", jo.optString("total_package"));
		m.put("in_date", jo.optString("in_date"));
		m.put("in_addr", jo.optString("in_addr"));
		m.put("csotco", jo.optString("csotco"));
		m.put("csotcoDt", jo.optString("csotcoDt"));
		m.put("ctn_opr_code", jo.optString("ctn_opr_code"));
		
		// When the object has no "detail" array, the string "[]" is stored, which the detail
		// screen checks so that it does not set a list adapter.
		JSONArray ja = jo.optJSONArray("detail");
		String jas = "[]";
		if (ja != null) {
			jas = ja.toString();
		}
		// The string is appended even when empty, so that every row keeps its matching index in
		// details.
		this.details.add(jas);
		return m;
	}

	@Override
	int theTitle() {
		return R.string.app_cstvsl;
	}

	@Override
	String[] theFields() {
		// The order here pairs one-to-one with theIds; the map keys set in getViewObject must use
		// these same names.
		return new String[]{"vslname", "voyage", "total_weight", "total_package", "in_date", "in_addr", "ctn_opr_code", "csotco", "csotcoDt"};
	}

	@Override
	int[] theIds() {
		return new int[]{R.id.vslname, R.id.voyage, R.id.total_weight, R.id.total_package, R.id.in_date, R.id.in_addr,
				R.id.ctn_opr_code, R.id.csotco, R.id.csotcoDt};
	}

	@Override
	int theResultItemLayout() {
		return R.layout.app_cstvsl_result_item;
	}
	
}

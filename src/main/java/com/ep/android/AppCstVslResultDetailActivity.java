/*
 * Detail screen that lists the per-bill or per-container entries of one result row. onCreate
 * records a tracking event, sets up the title bar and list, and reads the JSON array string from
 * the "result" extra. When that string is not exactly "[]", getListViewAdapter builds a
 * SimpleAdapter from buildData, which parses the array through convertToVoList. convertToVoList
 * turns each element into a field map with getViewObject, where the customs status code is
 * translated by mapCusStatus into display text. A JSON parsing error is logged and produces a null
 * list, as does an empty array. The field names in getListViewAdapter must match the map keys set
 * in getViewObject.
 */
package com.ep.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talrezo.mobile.android.sdk.MobileProbe;
import com.ep.android.views.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCstVslResultDetailActivity extends Activity {
	
	/**
	 * 标题栏.
	 */
	protected TitleBar title_bar;
	
	/**
	 * listView.
	 */
	protected ListView listView;
	
	/**
	 * listViewAdapter.
	 */
	protected SimpleAdapter adapter;

	/**
	 *对关重税的状态进行编码转换.
	 * 
	 */
	private String mapCusStatus(String raw) {
		// The input is trimmed first. The codes 0, 1, 3, 5 and N become string resources, and any
		// other value comes back trimmed. For example, " 3 " gives the cus_status_3 text, while
		// "7" stays "7" and null stays null.
		String nstr = raw;
		if (raw != null) {
			nstr = raw.trim();
			if (nstr.equals("0")) {
				nstr = getString(R.string.cstvsl_cus_status_0);
			} else if (nstr.equals("1")) {
				nstr = getString(R.string.cstvsl_cus_status_1);
			} else if (nstr.equals("3")) {
				nstr = getString(R.string.cstvsl_cus_status_3);
			} else if (nstr.equals("5")) {
				nstr = getString(R.string.cstvsl_cus_status_5);
			} else if (nstr.equals("N")) {
				nstr = getString(R.string.cstvsl_cus_status_N);
			}
		}
		return nstr;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The event is sent before super.onCreate, so it is recorded each time the screen is
		// created.
		MobileProbe.onEvent (this,"TestTriggerEvent", 1L);
        super.onCreate(savedInstanceState);
        // On Android, requestWindowFeature must come before setContentView; the custom TitleBar
        // replaces the system title.
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        setContentView (R.layout.app_cstvsl_result_detail);
        
        this.title_bar = (TitleBar)findViewById (R.id.title_bar);
        this.title_bar.setTitle(getString(R.string.app_cstvsl) + "(details)");

        this.listView = (ListView) findViewById (R.id.listView);

        Intent intent = getIntent();
		String json = intent.getExtras().getString("result");
		// Only the exact string "[]" skips the adapter; any other value goes through buildData.
		if (!"[]".equals(json)) {
			this.adapter = getListViewAdapter(json);
			this.listView.setAdapter(adapter);
		}
    }
	
	/**
	 * The "package" field is shown in R.id.pkgNO; the two arrays are matched by position.
	 */
	protected SimpleAdapter getListViewAdapter(String json) {
		// 字段.
		String[] fields = new String[] { "blno", "ctnno", "weight", "package", "cus_status", "cus_time", "unloadport", "csotrp" };
		// 适配器.
		return new SimpleAdapter(
			this,
			buildData(json),
			R.layout.app_cstvsl_result_detail_item,
			fields,
			new int[] { R.id.blno, R.id.ctnno, R.id.weight, R.id.pkgNO, R.id.cus_status, R.id.cus_time, R.id.unloadport, R.id.csotrp }
		);
	}
	
	protected List<Map<String, String>> buildData(String json) {
		List<Map<String, String>> list = null;
		try {
			// A null, blank or "[]" input yields a null list before any parsing is attempted.
			if (json == null || json.trim().equals("") || json.trim().equals("[]")) {
				return null;
			}
			// 查询结果转换为vo对象.
			list = convertToVoList(json);
		} catch (JSONException e) {
			// A malformed array is logged, and the method then returns the still-null list.
			Log.e("EP_APP", "convert from json to vo error ", e);
		}
		return list;
	}
	
	private List<Map<String, String>> convertToVoList(String json) throws JSONException {
		if (json == null || json.trim().equals("")) {
			return null;
		}
		List<Map<String, String>> volist = new ArrayList<Map<String, String>>();
		JSONArray jsonArray = new JSONArray(json);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = (JSONObject) jsonArray.opt(i);
			Map<String,String> m = getViewObject(jo);
			if (m != null) {
				volist.add(m);
			}
		}
		// An array whose elements all produced no map gives null rather than an empty list, the
		// same as the early returns above.
		if (volist.size() <= 0) {
			volist = null;
		}
		return volist;
	}

	Map<String, String> getViewObject(JSONObject jo) {
		Map<String, String> m = new HashMap<String, String>();
		// optString returns "" for a missing key, so every field in the map is non-null.
		m.put("blno", jo.optString("blno"));
		m.put("ctnno", jo.optString("ctnno"));
		m.put("weight", jo.optString("weight"));
		m.put("package", jo.optString("package"));
		m.put("cus_status", mapCusStatus(jo.optString("cus_status")));
		m.put("cus_time", jo.optString("cus_time"));
		m.put("unloadport", jo.optString("unloadport"));
		m.put("csotrp", jo.optString("csotrp"));
		return m;
	}
}

/*
 * Lists the premanifest rows fetched for the bill number, vessel and voyage in the superclass's
 * condition, and opens a row's acknowledgements when it is tapped. getViewObject maps each JSON
 * row to the six display fields and also appends that row's "acks" array, as a string, to acks.
 * The tap listener from onCreate uses the tapped position to read acks and hands that string to
 * AppPremanifestResultAckActivity as the "result" extra. Positions match only because
 * getViewObject runs once per row, in list order.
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

public class AppPremanifestResultActivity extends AbstractResultActivity {

	/**
	 * Holds one acknowledgement JSON array string per result row, in row order, so a list
	 * position indexes straight into it.
	 */
	List<String> acks = new ArrayList<String>();

	@Override
	protected void onResultShowed() {
		// Shown once the rows are listed, so the user learns that a row can be tapped.
		Toast.makeText(this, R.string.click_for_ack, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AppPremanifestResultActivity.this, AppPremanifestResultAckActivity.class);
				Bundle b = new Bundle();
				// The position indexes acks directly, so it relies on one acks entry per listed
				// row.
				b.putString("result", acks.get(position));
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}

	@Override
	String remoteData() throws Exception {
		return Utils.webServiceHelper.getPremanifestInfo(condition.get("blno"), condition.get("vessel"), condition.get("voyage"));
	}

	@Override
	Map<String, String> getViewObject(JSONObject jo) {
		Map<String, String> m = new HashMap<String, String>();
		// optString gives "" for a missing key, so every field is present in the map, even if
		// empty.
		m.put("vessel", jo.optString("vessel"));
		m.put("voyage", jo.optString("voyage"));
		m.put("blno", jo.optString("blno"));
		m.put("msgstatus", jo.optString("msgstatus"));
		m.put("msgreceivedtime", jo.optString("msgreceivedtime"));
		m.put("msglogid", jo.optString("msglogid"));

		// A row with no acknowledgements still adds "[]", keeping acks aligned with the list
		// positions.
		JSONArray ja = jo.optJSONArray("acks");
		this.acks.add(ja == null ? "[]" : ja.toString());
		return m;
	}

	@Override
	int theTitle() {
		return R.string.app_premanifest;
	}

	@Override
	String[] theFields() {
		// Same order as theIds, so the nth field name pairs with the nth view id.
		return new String[]{"vessel", "voyage", "blno", "msgstatus", "msgreceivedtime", "msglogid"};
	}

	@Override
	int[] theIds() {
		return new int[]{R.id.vessel, R.id.voyage, R.id.blno, R.id.msgstatus, R.id.msgreceivedtime, R.id.msglogid};
	}

	@Override
	int theResultItemLayout() {
		return R.layout.app_premanifest_result_item;
	}
}

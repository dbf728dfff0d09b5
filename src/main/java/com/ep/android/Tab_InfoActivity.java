/*
 * Shows a list of notices fetched as JSON and keeps the raw response in Cache.noticeList. onCreate
 * binds mListItems to a SimpleAdapter and starts LoadingRemoteDataTask. In the background the task
 * fetches only when the cache is empty, then parses through buildData, convertToVoList and
 * getViewObject. onPostExecute swaps the rows in on the UI thread. Tapping a row passes that row's
 * "id" to Tab_InfoContentActivity.
 */
package com.ep.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ep.android.utils.Cache;
import com.ep.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知公告列表<br/>
 */
public class Tab_InfoActivity extends TabSubActivity {


	private ProgressBar progressBar;
	private ListView listView;
	protected volatile SimpleAdapter adapter;
	/**
	 * Backing list of the adapter, changed only in onPostExecute on the UI thread and always
	 * followed by notifyDataSetChanged.
	 */
	private final List<Map<String, String>> mListItems = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tab_info);

		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		listView = (ListView) this.findViewById(R.id.listView);

		// 为适配器绑定数据源
		adapter = new SimpleAdapter(this, mListItems, R.layout.tab_info_item,
				new String[] { "pubTime", "title" }, new int[] { R.id.pubTime,
						R.id.title });

		// 把适配器添加到listView控件里
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle b = new Bundle();
				// The position maps straight onto mListItems because the adapter wraps that same
				// list; each row map carries "id" even though only pubTime and title are
				// displayed.
				b.putString("id", mListItems.get(position).get("id"));
				Intent intent = new Intent(Tab_InfoActivity.this,
						Tab_InfoContentActivity.class);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		LoadingRemoteDataTask loadData = new LoadingRemoteDataTask();
		loadData.execute();
	}

	/**
	 * Returns null for null, blank, "[]" or "{}" input and when parsing throws; a null result
	 * leaves the shown rows as they were.
	 */
	protected List<Map<String, String>> buildData(String json) {

		List<Map<String, String>> list = null;
		if (json != null && !json.trim().equals("")
				&& !json.trim().equals("[]") && !json.trim().equals("{}")) {
			try {

				list = convertToVoList(json);
			} catch (JSONException e) {
				Log.e("-----", "convert from json to vo error ", e);
			}
		}
		return list;
	}

	private List<Map<String, String>> convertToVoList(String json)
			throws JSONException {
		JSONObject root = new JSONObject(json);
		List<Map<String, String>> volist = new ArrayList<Map<String, String>>();
		// The root must be an object holding the "cmsinfosjsobject" array; if the key is missing,
		// getJSONArray throws and buildData logs the error and returns null.
		JSONArray jsonArray = root.getJSONArray("cmsinfosjsobject");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = (JSONObject) jsonArray.opt(i);
			Map<String, String> m = this.getViewObject(jo);
			if (m != null)
				volist.add(m);
		}
		// An empty array gives null rather than an empty list, so onPostExecute keeps the previous
		// rows instead of blanking the screen.
		if (volist.size() <= 0)
			volist = null;
		return volist;
	}

	/**
	 * optString yields "" for missing keys, so every map has all three keys.
	 */
	Map<String, String> getViewObject(JSONObject jo) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("pubTime", jo.optString("pubTime"));
		m.put("title", jo.optString("title"));
		m.put("id", jo.optString("id"));
		return m;
	}

	private class LoadingRemoteDataTask extends
			AsyncTask<String, Integer, List<Map<String, String>>> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<Map<String, String>> doInBackground(String... params) {

			// The network is used only when the shared cache is null, blank or "[]"; otherwise a
			// list already fetched by any screen is reused.
			if (Cache.noticeList == null
					|| Cache.noticeList.trim().equals("")
					|| Cache.noticeList.trim().equals("[]")) {
				try {
					// With no URL configured, the task returns null and the list stays unchanged.
					if (Utils.config.noticeListUrl == null
							|| Utils.config.noticeListUrl.equals(""))
						return null;
					Cache.noticeList = Utils
							.httpGet(Utils.config.noticeListUrl);
				} catch (Exception e) {
					// Toast needs the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Tab_InfoActivity.this,
									R.string.remote_error, Toast.LENGTH_LONG)
									.show();
						}
					});
					Log.e("EP_APP", "remote error LoadingRemoteDataTask ",
							e);
				}
			}
			// After a failed fetch the cache becomes "[]", which the check above treats as empty,
			// so the next load retries.
			if (Cache.noticeList == null
					|| Cache.noticeList.trim().equals("")) {
				Cache.noticeList = "[]";
			}
			return buildData(Cache.noticeList);
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			progressBar.setVisibility(View.GONE);
			// A null result means nothing was parsed, so the old rows are kept.
			if (result != null) {
				mListItems.clear();
				mListItems.addAll(result);
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

	}
}

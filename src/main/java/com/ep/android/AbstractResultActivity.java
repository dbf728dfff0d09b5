package com.ep.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.talrezo.mobile.android.sdk.MobileProbe;
import com.ep.android.views.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generalized request and display window class
 * 
 */
abstract class AbstractResultActivity extends Activity {
	/**
	 * interface controls
	 */
	protected TitleBar title_bar;
	protected ListView listView;
	protected ProgressBar progressBar;

	/**
	 * adapter for the listView
	 */
	protected volatile SimpleAdapter adapter;

	/**
	 * The server side data was requested last time
	 */
	protected volatile long lastRequest = 0;

	/**
	 * current query condition
	 */
	protected volatile Map<String,String> condition;
	
	/**
	 * whether query condition changed
	 */
	protected volatile boolean conditionChanged;

	/**
	 * whether loading data from server side
	 */
	protected volatile boolean loading;

	/**
	 * cached data list
	 */
	List<Map<String, String>> result = new ArrayList<Map<String, String>>();

	/**
	 * message type for the following processing
	 */
	static final int TYPE_TOAST = 0, TYPE_LOADING = 1, TYPE_ADAPTE = 2;

	/**
	 * this handler will process the handling of showing toast, adapte data and
	 * so on
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(final Message msg) {
			Bundle data = msg.getData();
			int type = data.getInt("type");
			// Type is a bit mask built by setType, so one message could carry several actions;
			// they run in the order toast, loading, list refresh.
			if (typeCheck(type, TYPE_TOAST)) {
				Toast.makeText(AbstractResultActivity.this,
						data.getString("msg"), Toast.LENGTH_LONG).show();
			}
			if (typeCheck(type, TYPE_LOADING)) {
				if (data.getBoolean("show")) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.GONE);
				}
			}
			if (typeCheck(type, TYPE_ADAPTE)) {
				// The adapter is created lazily on the UI thread at the first refresh and wraps
				// the same result list, so later calls only need notifyDataSetChanged.
				if (adapter == null) {
					adapter = getListViewAdapter();
					listView.setAdapter(adapter);
				}
				// indicate that the list is changed
				adapter.notifyDataSetChanged();
				onResultShowed();
			}
		}
	};

	protected void onResultShowed() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// MobileProbe.onCreate is called before super.onCreate and before the layout is set.
		MobileProbe.onCreate(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_common_result);
		title_bar = (TitleBar) findViewById(R.id.title_bar);
		title_bar.setTitle(getString(theTitle()));

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		listView = (ListView) findViewById(R.id.listView);

		Intent intent = getIntent();
		// Throws if the intent carries no extras, so this screen must be started from an input
		// screen that puts "input".
		condition = (Map<String,String>) intent.getExtras().getSerializable("input");

		// Forced, so the first load ignores the one-minute throttle.
		requestMore(true);
	}

	boolean typeCheck(int type, int check) {
		// Tests bit number check; for example TYPE_ADAPTE 2 is checked against the mask 1<<2 = 4.
		return ((1 << check) & type) > 0;
	}

	int setType(int type, int add) {
		return type | (1 << add);
	}

	/**
	 * Starts a background request
	 * 
	 * @param force
	 *            request even if the last request was less than a minute ago
	 */
	protected void requestMore(final boolean force) {
		/**
		 * if currently loading, skip this request
		 */
		if (loading) {
			// The loading flag is only set inside the worker thread, so two calls made very close
			// together can both pass this check.
			return;
		}
		/**
		 * prevent request too frequently
		 */
		if (System.currentTimeMillis() - lastRequest >= 60 * 1000 || force) {
			// The request runs off the UI thread; all screen updates come back through uiHandler
			// messages.
			Thread t = new Thread() {
				public void run() {
					doRequest();
				}
			};
			t.start();
		}
	}

	protected void taggleLoading(boolean show) {
		// This flag is what requestMore checks, so it must be cleared on every path through
		// doRequest.
		loading = show;
		// startup loading bar
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("type", setType(0, TYPE_LOADING));
		bundle.putBoolean("show", show);
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	/**
	 * show some toast message on the screen
	 * 
	 * @param text
	 */
	protected void toast(String text) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("type", setType(0, TYPE_TOAST));
		bundle.putString("msg", text);
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	protected void toastNoData() {
		toast(getString(R.string.no_data));
	}

	/**
	 * ask the uiThread to refresh listView
	 */
	protected void doAdapte() {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("type", setType(0, TYPE_ADAPTE));
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	/**
	 * Execute the request
	 * 
	 */
	protected void doRequest() {
		// start loading
		taggleLoading(true);
		String json = null;
		try {
			// The loading flag is cleared and lastRequest is stamped in finally, so a failed
			// request also starts the one-minute throttle.
			json = remoteData();
			Log.d("EP_APP", "json:" + json);
		} catch (Exception e) {
			Log.e("EP_APP", "data remote error ", e);
			toast(getString(R.string.remote_error));
			// On error no list refresh is sent, and the rows already loaded stay as they are.
			return;
		} finally {
			// finish loading
			taggleLoading(false);
			lastRequest = System.currentTimeMillis();
		}
		Log.d("EP_APP", "result: " + result);
		// map data which is got from server side into view list
		List<Map<String, String>> more = buildData(json);
		if (more != null && more.size() > 0) {
			// New rows are appended, never replaced, so repeated requests grow the list.
			result.addAll(more);
		} else {
			toastNoData();
		}
		// ask uiThread to refresh listView
		doAdapte();
	}

	protected SimpleAdapter getListViewAdapter() {
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, result,
				this.theResultItemLayout(), this.theFields(), this.theIds());
		return listItemAdapter;
	}

	/**
	 * Layout of single result item
	 * 
	 * @return
	 */
	abstract int theResultItemLayout();

	/**
	 * Title of the result window
	 * 
	 * @return
	 */
	abstract int theTitle();

	/**
	 * field name of JSONObject that is returned by server side
	 * 
	 * @return
	 */
	abstract String[] theFields();

	/**
	 * id field of xml screen definition
	 * 
	 * @return
	 */
	abstract int[] theIds();

	/**
	 * how to get data from server side, need to be override with actually logic
	 * 
	 * @return
	 */
	abstract String remoteData() throws Exception;

	/**
	 * data fetched from server side will be convert to view obj
	 * theFields().length==theIds().length==theResultItemLayout().
	 * elements.length;
	 * 
	 * @param jo
	 * @return
	 */
	abstract Map<String, String> getViewObject(JSONObject jo);

	protected List<Map<String, String>> buildData(String json) {
		List<Map<String, String>> more = null;
		// Empty, blank or "[]" responses give null, and doRequest shows the no-data toast for
		// them.
		if (json == null || json.trim().equals("") || json.trim().equals("[]")) {
			return more;
		}
		try {
			more = convertToVoList(json);
		} catch (JSONException e) {
			// A parse error is only logged and gives null, so the user sees no-data rather than
			// the remote-error toast.
			Log.e("EP_APP", "convert from json to vo error ", e);
		}
		return more;
	}

	private List<Map<String, String>> convertToVoList(String json)
			throws JSONException {
		List<Map<String, String>> volist = null;
		if (json != null && !json.trim().equals("")) {
			volist = new ArrayList<Map<String, String>>();
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				// A non-object element fails the cast, which buildData does not catch.
				JSONObject jo = (JSONObject) jsonArray.opt(i);
				Map<String, String> m = getViewObject(jo);
				if (m != null) {
					volist.add(m);
				}
			}
			// An array whose items all map to null counts the same as an empty result.
			if (volist.size() <= 0) {
				volist = null;
			}
		}
		return volist;
	}
}

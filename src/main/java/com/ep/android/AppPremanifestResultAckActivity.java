/*
 * Lists premanifest acknowledgements that arrive as a JSON array string in the intent extra
 * "result". onCreate sets up the title and list, then calls getListViewAdapter. That method builds
 * rows through buildData, which calls convertToVoList, which calls getViewObject for each array
 * element. Each element becomes a map with vessel, voyage, blno and ack, shown in
 * app_premanifest_result_ack_item.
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

public class AppPremanifestResultAckActivity extends Activity {

    protected TitleBar title_bar;
    protected ListView listView;
    protected SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records an analytics event through MobileProbe each time onCreate runs, including when
        // Android re-creates the activity.
        MobileProbe.onEvent(this, "TestTriggerEvent", 1L);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_result);

        title_bar = (TitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle(getString(R.string.app_premanifest) + "(ack)");
        listView = (ListView) findViewById(R.id.listView);

        Intent intent = getIntent();
        // The intent must carry extras; if it carries none, getExtras returns null and this line
        // throws.
        String json = intent.getExtras().getString("result");
        // Null, blank or "[]" input leaves the list with no adapter. Text such as "[ ]" passes
        // this check and yields an empty list.
        if (json != null && !json.trim().equals("[]") && !json.trim().equals("")) {
            adapter = getListViewAdapter(json);
            listView.setAdapter(adapter);
        }
    }

    protected SimpleAdapter getListViewAdapter(String json) {
        String[] fields = new String[] {"vessel", "voyage", "blno", "ack"};
        List<Map<String, String>> data = buildData(json);
        // A null from buildData becomes an empty list so SimpleAdapter gets a list. The field
        // names and view ids pair by position.
        return new SimpleAdapter(this, data == null ? new ArrayList<Map<String, String>>() : data, R.layout.app_premanifest_result_ack_item, fields, new int[] {R.id.vessel, R.id.voyage, R.id.blno, R.id.ack});
    }

    protected List<Map<String, String>> buildData(String json) {
        List<Map<String, String>> list = null;
        // The emptiness checks are repeated because this protected method can be called on its
        // own.
        if (json != null && !json.trim().equals("") && !json.trim().equals("[]")) {
            try {
                list = convertToVoList(json);
            } catch (JSONException e) {
                // Malformed JSON is logged under EP_APP and returns null, which shows as an empty
                // list.
                Log.e("EP_APP", "convert from json to vo error ", e);
            }
        }
        return list;
    }

    private List<Map<String, String>> convertToVoList(String json) throws JSONException {
        List<Map<String, String>> volist = null;
        if (json != null && !json.trim().equals("")) {
            volist = new ArrayList<Map<String, String>>();
            // Throws JSONException when the text is not an array; for example, "{}" ends in
            // buildData's catch.
            JSONArray jsonArray = new JSONArray(json);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                // A non-object element makes this cast throw ClassCastException, which buildData
                // does not catch.
                JSONObject jo = (JSONObject)jsonArray.opt(i);
                Map<String, String> m = getViewObject(jo);
                // getViewObject here never returns null; the check covers overrides.
                if (m != null)
                    volist.add(m);
            }
            // No rows is turned into null, so callers treat an empty array the same as a parse
            // failure.
            if (volist.size() <= 0)
                volist = null;
        }
        return volist;
    }

    Map<String, String> getViewObject(JSONObject jo) {
        // optString gives "" for missing keys, so each row has all four entries.
        Map<String, String> m = new HashMap<String, String>();
        m.put("vessel", jo.optString("vessel"));
        m.put("voyage", jo.optString("voyage"));
        m.put("blno", jo.optString("blno"));
        m.put("ack", jo.optString("ack"));
        return m;
    }

}

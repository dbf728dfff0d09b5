/*
 * Shows release results: remoteData calls getEdiLetPassInfo with the three condition values, and
 * getViewObject maps each JSON object to a string map. theFields and theIds bind the first seven
 * keys to the views of the row layout by position.
 */
package com.ep.android;

import com.ep.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppLetpasResultActivity extends AbstractResultActivity {

    @Override
    public Map<String, String> getViewObject(JSONObject jo) {
        // optString yields "" for absent keys, so every listed entry is present.
        Map<String, String> m = new HashMap<String, String>();
        m.put("vslname", jo.optString("vslname"));
        m.put("voyage", jo.optString("voyage"));
        m.put("blno", jo.optString("blno"));
        m.put("ctnno", jo.optString("ctnno"));
        m.put("entryid", jo.optString("entryid"));
        m.put("letpas_status", jo.optString("letpas_status"));
        m.put("berth_status", jo.optString("berth_status"));
        m.put("discharge_place", jo.optString("discharge_place"));
        // letpas_status is copied a second time under letpasstate. That key, discharge_place and
        // msg_logid are not listed in theFields.
        m.put("letpasstate", jo.optString("letpas_status"));
        m.put("msg_logid", jo.optString("msg_logid"));
        return m;
    }

    @Override
    String remoteData() throws Exception {
        // The argument order is blno, ctnno, entryid, which differs from the order of the input
        // fields.
        return Utils.webServiceHelper.getEdiLetPassInfo(
                condition.get("blno"),
                condition.get("ctnno"),
                condition.get("entryid")
        );
    }

    @Override
    int theTitle() {
        return R.string.app_letpas;
    }

    @Override
    String[] theFields() {
        // Seven keys, matched one to one with the seven ids in theIds.
        return new String[] {"vslname", "voyage", "blno", "ctnno", "entryid", "letpas_status", "berth_status"};
    }

    @Override
    int[] theIds() {
        return new int[] {R.id.vslname, R.id.voyage, R.id.blno, R.id.ctnno, R.id.entryid, R.id.letpas_status, R.id.berth_status};
    }

    @Override
    int theResultItemLayout() {
        return R.layout.app_letpas_result_item;
    }

}

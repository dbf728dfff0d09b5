/*
 * Turns an outbound-vessel search into list rows. remoteData passes the eight condition values to
 * getExportShipInfo, and getViewObject maps each returned JSON object to a string map. theFields
 * and theIds pair each map key with a view in the item layout by position.
 */
package com.ep.android;

import com.ep.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppExportShipResultActivity extends AbstractResultActivity {

    @Override
    protected Map<String, String> getViewObject(JSONObject jo) {
        Map<String, String> m = new HashMap<String, String>();
        // optString gives "" for a missing key, so every row map holds all eight entries.
        m.put("vessel", jo.optString("vessel"));
        m.put("voyage", jo.optString("voyage"));
        m.put("callsign", jo.optString("callsign"));
        m.put("carrier_code", jo.optString("carrier_code"));
        m.put("berth", jo.optString("berth"));
        m.put("agent", jo.optString("agent"));
        // The server's est_sail is stored under esti_sail, and imo_no under imoNo, to match the
        // names in theFields.
        m.put("esti_sail", jo.optString("est_sail"));
        m.put("imoNo", jo.optString("imo_no"));
        return m;
    }

    @Override
    String remoteData() throws Exception {
        // The argument order is fixed: the six text criteria, then the from and to sailing dates,
        // using the keys written by AppExportShipActivity.getCondition.
        return Utils.webServiceHelper.getExportShipInfo(
                condition.get("vessel"),
                condition.get("voyage"),
                condition.get("callsign"),
                condition.get("carrier_code"),
                condition.get("berth"),
                condition.get("agent"),
                condition.get("esti_sail_from"),
                condition.get("esti_sail_to")
        );
    }

    @Override
    int theTitle() {
        return R.string.app_export_ship;
    }

    @Override
    String[] theFields() {
        // Must stay the same length and order as theIds; for example, the eighth key, imoNo, fills
        // R.id.imoNo.
        return new String[] {"vessel", "voyage", "callsign", "carrier_code", "berth", "agent", "esti_sail", "imoNo"};
    }

    @Override
    int[] theIds() {
        return new int[] {R.id.vessel, R.id.voyage, R.id.callsign, R.id.carrier_code, R.id.berth, R.id.agent, R.id.esti_sail, R.id.imoNo};
    }

    @Override
    int theResultItemLayout() {
        return R.layout.app_export_ship_result_item;
    }

}

/*
 * Turns an inbound-vessel search into list rows. remoteData sends the eight condition values to
 * getImportShipInfo, and getViewObject converts each JSON result object to a string map. theFields
 * and theIds bind each key to a view of the item layout by position.
 */
package com.ep.android;

import com.ep.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppImportShipResultActivity extends AbstractResultActivity {

    @Override
    protected Map<String, String> getViewObject(JSONObject jo) {
        // optString returns "" for an absent key, so each row has all eight entries.
        Map<String, String> m = new HashMap<String, String>();
        m.put("vessel", jo.optString("vessel"));
        m.put("voyage", jo.optString("voyage"));
        m.put("callsign", jo.optString("callsign"));
        m.put("carrier_code", jo.optString("carrier_code"));
        m.put("berth", jo.optString("berth"));
        m.put("agent", jo.optString("agent"));
        m.put("est_ad_date", jo.optString("est_ad_date"));
        // The server's imo_no is renamed to imoNo so it matches the name used in theFields.
        m.put("imoNo", jo.optString("imo_no"));
        return m;
    }

    @Override
    String remoteData() throws Exception {
        // The order is the six text criteria followed by the arrival range, using the keys written
        // by AppImportShipActivity.getCondition.
        return Utils.webServiceHelper.getImportShipInfo(
                condition.get("vessel"),
                condition.get("voyage"),
                condition.get("callsign"),
                condition.get("carrier_code"),
                condition.get("berth"),
                condition.get("agent"),
                condition.get("esti_arrival_from"),
                condition.get("esti_arrival_to")
        );
    }

    @Override
    int theTitle() {
        return R.string.app_import_ship;
    }

    @Override
    String[] theFields() {
        // Pairs by index with theIds; for example, est_ad_date, the seventh key, fills
        // R.id.est_ad_date.
        return new String[] {"vessel", "voyage", "callsign", "carrier_code", "berth", "agent", "est_ad_date", "imoNo"};
    }

    @Override
    int[] theIds() {
        return new int[] {R.id.vessel, R.id.voyage, R.id.callsign, R.id.carrier_code, R.id.berth, R.id.agent, R.id.est_ad_date, R.id.imoNo};
    }

    @Override
    int theResultItemLayout() {
        return R.layout.app_import_ship_result_item;
    }
}

/*
 * Result list for the ship entry and exit query. remoteData sends the eight condition values to
 * the web service helper in a fixed order: vessel, voyage, call sign, carrier code, berth,
 * direction flag, and the from and to dates. getViewObject copies each returned JSON object into a
 * map keyed by the names in theFields. theIds binds those names, by position, to the views of the
 * row layout.
 */
package com.ep.android;

import com.ep.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppDomvslResultActivity extends AbstractResultActivity {

    /**
     * 远程获取信息.
     *
     * @see AbstractResultActivity#remoteData()
     */
    @Override
    String remoteData() throws Exception {
        // The arguments are passed by position, so this order must match the parameter order of
        // getDomvslShipInfo. Empty strings from the input screen are passed through as they are.
        return Utils.webServiceHelper.getDomvslShipInfo(condition.get("vessel"), condition.get("voyage"), condition
                .get("callsign"), condition.get("carrier_code"), condition.get("berth"),
                condition.get("vsl_ed_flag"), condition.get("est_ad_date_from"), condition.get("est_ad_date_to"));
    }

    /**
     * 标题.
     *
     * @see AbstractResultActivity#theTitle()
     */
    @Override
    int theTitle() {
        return R.string.app_domvsl;
    }

    /**
     * 字段.
     *
     * @see AbstractResultActivity#theFields()
     */
    @Override
    String[] theFields() {
        // Each name here is a key produced by getViewObject, paired by position with theIds; for
        // example, "imoNo" goes to R.id.imoNo.
        return new String[] { "vessel", "voyage", "callsign", "carrier_code", "berth", "vsl_ed_flag", "est_ad_date", "imoNo"};
    }

    /**
     * ID.
     *
     * @see AbstractResultActivity#theIds()
     */
    @Override
    int[] theIds() {
        return new int[] { R.id.vessel, R.id.voyage, R.id.callsign, R.id.carrier_code, R.id.berth, R.id.vsl_ed_flag,
                R.id.est_ad_date, R.id.imoNo};
    }

    /**
     * item布局.
     *
     * @see AbstractResultActivity#theResultItemLayout()
     */
    @Override
    int theResultItemLayout() {
        return R.layout.app_domvsl_result_item;
    }

    /**
     * 将jo转换为map.
     *
     * @param jo 从webservice返回的数据.
     * @return 转换后的map(字段名，值)
     */
    @Override
    protected Map<String, String> getViewObject(JSONObject jo) {
        // optString returns "" for keys missing from the reply, so every displayed field gets a
        // value.
        Map<String, String> m = new HashMap<String, String>();
        m.put("vessel", jo.optString("vessel"));
        m.put("voyage", jo.optString("voyage"));
        m.put("callsign", jo.optString("callsign"));
        m.put("carrier_code", jo.optString("carrier_code"));
        m.put("berth", jo.optString("berth"));
        m.put("vsl_ed_flag", jo.optString("vsl_ed_flag"));
        m.put("est_ad_date", jo.optString("est_ad_date"));
        // The service key imo_no is stored under imoNo to match the field name used by theFields.
        m.put("imoNo", jo.optString("imo_no"));
        return m;
    }
}

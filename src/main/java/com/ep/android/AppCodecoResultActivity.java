/*
 * Result screen for container movement records: each JSON object from the web service becomes one
 * row. The import/export flag, the in/out flag and the pps_io code are turned into localized
 * labels by three small mappers. Each mapper trims its input and swaps in a string resource only
 * for an exact known code. Otherwise it returns the trimmed code itself, so unknown values still
 * appear.
 */
package com.ep.android;

import com.ep.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppCodecoResultActivity extends AbstractResultActivity {
	protected void initView() {
		title_bar.setTitle(getString(R.string.app_codeco));
	}
	private String mapIE(String ie_type){
		if(ie_type == null) return null;
		String nstr = ie_type.trim();
		// Matching is case-sensitive: "i" is not mapped and is shown as "i".
		if(nstr.equals("I")) {
			nstr = getString(R.string.codeco_IE_I);
		}else if(nstr.equals("E")) {
			nstr = getString(R.string.codeco_IE_E);
		}
		return nstr;
	}
	private String mapIO(String io_type){
		if(io_type == null) return null;
		String nstr = io_type.trim();
		// Codes are compared as text, so "034" does not match "34" and is shown unchanged.
		if(nstr.equals("34")) {
			nstr = getString(R.string.codeco_IO_34);
		}else if(nstr.equals("36")) {
			nstr = getString(R.string.codeco_IO_36);
		}
		return nstr;
	}
	private String mapPPS(String pps){
		if(pps == null) return null;
		String nstr = pps.trim();
		if(nstr.equals("I")) {
			nstr = getString(R.string.codeco_PPS_I);
		}else if(nstr.equals("E")) {
			nstr = getString(R.string.codeco_PPS_E);
		}else if(nstr.equals("V")) {
			nstr = getString(R.string.codeco_PPS_V);
		}else if(nstr.equals("T")) {
			nstr = getString(R.string.codeco_PPS_T);
		}else if(nstr.equals("B")) {
			nstr = getString(R.string.codeco_PPS_B);
		}
		return nstr;
	}

	@Override
	protected Map<String, String> getViewObject(JSONObject jo) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("eir_no", jo.optString("eir_no"));
		m.put("ctnno", jo.optString("ctnno"));
		m.put("ctn_opr", jo.optString("ctn_opr"));
		m.put("vessel", jo.optString("vessel"));
		m.put("voyage", jo.optString("voyage"));
		m.put("ie_flag", mapIE(jo.optString("ie_flag")));
		m.put("sdnr_id_cn", jo.optString("sdnr_id_cn"));
		m.put("io_flag", mapIO(jo.optString("io_flag")));
		m.put("pps_io", mapPPS(jo.optString("pps_io")));
		m.put("io_time", jo.optString("io_time"));
		return m;
	}

	@Override
	String remoteData() throws Exception {
		return Utils.webServiceHelper.getCodecoInfo(condition.get("ctnno"));
	}

	@Override
	int theTitle() { return R.string.app_codeco;}

	@Override
	String[] theFields() {
		// Order must line up with theIds: the key at each index fills the view id at the same
		// index.
		return new String[]{"eir_no","ctnno", "ctn_opr",
				"vessel", "voyage",
				"ie_flag", "sdnr_id_cn","io_flag",
				"pps_io", "io_time"};
	}
	@Override
	int[] theIds() {
		return new int[]{R.id.eir_no,R.id.ctnno, R.id.ctn_opr,
				R.id.vessel, R.id.voyage,
				R.id.ie_flag, R.id.sdnr_id_cn,R.id.io_flag,
				R.id.pps_io, R.id.io_time};
	}

	@Override
	int theResultItemLayout() {
		return R.layout.app_codeco_result_item;
	}
}

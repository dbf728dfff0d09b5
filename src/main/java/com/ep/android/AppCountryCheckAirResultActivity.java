/*
 * Result screen for the air country check. remoteData sends the master number, the bill number and
 * the latest flag as a boolean. buildData is overridden to hand the reply text to
 * CountryCheckXmlReader, so the JSON parsing and getViewObject are bypassed. Rows are bound
 * through the STATUS and CREATE_TIME keys.
 */
package com.ep.android;

import com.ep.android.utils.CountryCheckXmlReader;
import com.ep.android.utils.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppCountryCheckAirResultActivity extends AbstractResultActivity {

	@Override
	int theTitle() {
		return R.string.app_country_check_air;
	}

	@Override
	String remoteData() throws Exception {
		return Utils.webServiceHelper.getCountryCheckAir(
				condition.get("masterno"), condition.get("blno"),
				"Y".equalsIgnoreCase(condition.get("latest")));
	}

	@Override
	String[] theFields() {
		return new String[] {  "STATUS",
				"CREATE_TIME" };
	}

	@Override
	int[] theIds() {
		return new int[] {  R.id.STATUS,
				R.id.CREATE_TIME };
	}

	@Override
	protected Map<String, String> getViewObject(JSONObject json) {
		return null;
	}

	@Override
	int theResultItemLayout() {
		return R.layout.app_country_check_air_result_item;
	}

	@Override
	protected List<Map<String, String>> buildData(String xml) {
		return CountryCheckXmlReader.readXML(xml);
	}

}

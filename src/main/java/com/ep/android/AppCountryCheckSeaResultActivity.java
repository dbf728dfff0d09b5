/*
 * Result screen for the sea inspection query. remoteData sends the vessel, voyage and bill number
 * from the condition to the web service helper, and turns the latest flag into a boolean.
 * buildData parses the reply as XML through CountryCheckXmlReader, and getViewObject here returns
 * null. Each row shows STATUS and CREATE_TIME, bound in the same order to their view ids.
 */
package com.ep.android;

import com.ep.android.utils.CountryCheckXmlReader;
import com.ep.android.utils.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppCountryCheckSeaResultActivity extends AbstractResultActivity {
	
	@Override
	int theTitle() {
		return R.string.app_country_check_sea;
	}

	@Override
	String remoteData() throws Exception {
		// The latest argument is true only when the stored flag equals "Y" ignoring case, so "N"
		// or a missing value gives false.
		return Utils.webServiceHelper.getCountryCheckSea(condition.get("vessel"), condition.get("voyage"), condition.get("blno"), "Y".equalsIgnoreCase(condition.get("latest")));
	}
	
	@Override
	String[] theFields() {
		// Position i here must match position i in theIds: STATUS goes to R.id.STATUS, and so on.
		return new String[]{"STATUS", "CREATE_TIME"};
	}

	@Override
	int[] theIds() {
		return new int[]{R.id.STATUS, R.id.CREATE_TIME};
	}
	
	@Override
	protected Map<String, String> getViewObject(JSONObject jo) {
		return null;
	}

	@Override
	int theResultItemLayout() {
		return R.layout.app_country_check_sea_result_item;
	}
	
	@Override
	protected List<Map<String, String>> buildData(String xml) {
		// Rows come from the XML reader rather than from JSON objects, so the null-returning
		// getViewObject above supplies no data for this screen.
		return CountryCheckXmlReader.readXML(xml);
	}

}

/*
 * Robolectric tests of the import ship, export ship, Domvsl and both country check screens. Flow
 * tests open a screen from the query grid through AppRun, fill its text fields, date pickers and
 * spinners, then read the rows the result screen builds. Other tests build one input screen alone,
 * to check which missing fields are refused and how pickers and spinners fill getCondition's map.
 * The last test feeds CountryCheckXmlReader XML strings directly.
 */
package com.ep.android;

import static com.ep.android.QueryTest.column;
import static com.ep.android.QueryTest.list;
import static com.ep.android.QueryTest.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.ep.android.utils.CountryCheckXmlReader;
import com.ep.android.utils.Utils;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Import and export ships, Domvsl, country check by sea and by air. */
@RunWith(RobolectricTestRunner.class)
public class ShipQueryTest {

	@After
	public void stop() {
		// Sets the flag the app's exit action sets, after every test.
		Utils.stopped = true;
	}

	/** Picks the dates on the screen's pickers, month 1 to 12. */
	static void pick(Activity input, int from, int to, int year, int month, int fromDay, int toDay) {
		((DatePicker) input.findViewById(from)).updateDate(year, month - 1, fromDay);
		((DatePicker) input.findViewById(to)).updateDate(year, month - 1, toDay);
	}

	static void select(Activity input, int spinner, int position) {
		((Spinner) input.findViewById(spinner)).setSelection(position);
		// Runs the main looper so the spinner's selection callback, which is posted, updates the
		// condition before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void importShipsArrivingInThePickedDates() throws Exception {
		AppImportShipActivity input = AppRun.query(4, AppImportShipActivity.class);
		AppRun.type(input, R.id.input_vessel, "cosco asia");
		// Month 11 goes to the picker as 10, since DatePicker months start at 0.
		pick(input, R.id.input_esti_arrival_from, R.id.input_esti_arrival_to, 2013, 11, 1, 30);
		List<Map<String, String>> rows = AppRun.rows(input, AppImportShipResultActivity.class);
		assertEquals(list("011W"), column(rows, "voyage"));
		assertEquals("9345426", rows.get(0).get("imoNo"));
	}

	@Test
	public void exportShipsSailingInThePickedDates() throws Exception {
		AppExportShipActivity input = AppRun.query(5, AppExportShipActivity.class);
		AppRun.type(input, R.id.input_vessel, "cosco asia");
		pick(input, R.id.input_esti_sail_from, R.id.input_esti_sail_to, 2013, 12, 1, 31);
		List<Map<String, String>> rows = AppRun.rows(input, AppExportShipResultActivity.class);
		assertEquals(list("012E"), column(rows, "voyage"));
		assertEquals("20131206", rows.get(0).get("esti_sail"));
	}

	@Test
	public void domvslListsTheChosenDirection() throws Exception {
		AppDomvslActivity input = AppRun.query(6, AppDomvslActivity.class);
		AppRun.type(input, R.id.input_voyage, "012e");
		pick(input, R.id.input_est_ad_date_from, R.id.input_est_ad_date_to, 2013, 12, 1, 31);
		// Position 2 of the direction spinner is sent as the flag "2", which is the only flag the
		// returned rows carry.
		select(input, R.id.input_vsl_ed_flag, 2);
		List<Map<String, String>> rows = AppRun.rows(input, AppDomvslResultActivity.class);
		assertEquals(list("2"), column(rows, "vsl_ed_flag"));
	}

	@Test
	public void countryCheckSeaListsEveryReleaseStep() throws Exception {
		AppCountryCheckSeaActivity input = AppRun.query(8, AppCountryCheckSeaActivity.class);
		AppRun.type(input, R.id.input_vessel, "cosco asia");
		AppRun.type(input, R.id.input_voyage, "012e");
		AppRun.type(input, R.id.input_blno, "cosu6012345670");
		select(input, R.id.input_latest_flag, 1);
		List<Map<String, String>> rows = AppRun.rows(input, AppCountryCheckSeaResultActivity.class);
		// Every release step is listed in order, and CREATE_TIME keeps whole seconds.
		assertEquals(list("交单", "查验A", "放行"), column(rows, "STATUS"));
		assertEquals("2013-12-03 08:45:00", rows.get(2).get("CREATE_TIME"));
	}

	@Test
	public void countryCheckAirListsTheLatestRelease() throws Exception {
		AppCountryCheckAirActivity input = AppRun.query(9, AppCountryCheckAirActivity.class);
		AppRun.type(input, R.id.input_vessel, "78412345675");
		AppRun.type(input, R.id.input_blno, "hawb0001");
		List<Map<String, String>> rows = AppRun.rows(input, AppCountryCheckAirResultActivity.class);
		assertEquals(list("箱放行"), column(rows, "STATUS"));
	}

	@Test
	public void inputScreensRefuseAMissingField() {
		String vesselOrVoyage = "船名和航次至少输入一项";
		// A berth alone is refused, while a voyage alone is enough; both of the last two screens
		// need two fields.
		assertEquals(vesselOrVoyage, query(AppImportShipActivity.class, R.id.input_berth, "W4"));
		assertNull(query(AppImportShipActivity.class, R.id.input_voyage, "011W"));
		assertEquals(vesselOrVoyage, query(AppExportShipActivity.class, R.id.input_agent, "A"));
		assertEquals(vesselOrVoyage, query(AppDomvslActivity.class));
		assertNull(query(AppDomvslActivity.class, R.id.input_vessel, "V"));
		assertEquals("请输入船名、航次和提单号",
				query(AppCountryCheckSeaActivity.class, R.id.input_vessel, "V", R.id.input_voyage, "1"));
		assertEquals("请输入总运单号和分运单号", query(AppCountryCheckAirActivity.class, R.id.input_vessel, "7841"));
		assertNull(query(AppCountryCheckAirActivity.class, R.id.input_vessel, "7841", R.id.input_blno, "H"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pickersAndSpinnersSetTheCondition() {
		AppDomvslActivity domvsl = Robolectric.buildActivity(AppDomvslActivity.class).setup().get();
		pick(domvsl, R.id.input_est_ad_date_from, R.id.input_est_ad_date_to, 2013, 3, 5, 9);
		Map<String, String> c = (Map<String, String>) domvsl.getCondition();
		// Picked dates become yyyyMMdd, so 2013, month 3, days 5 and 9 give "20130305" and
		// "20130309"; the spinner's first position gives "".
		assertEquals(list("20130305", "20130309", ""),
				list(c.get("est_ad_date_from"), c.get("est_ad_date_to"), c.get("vsl_ed_flag")));
		select(domvsl, R.id.input_vsl_ed_flag, 1);
		assertEquals("1", ((Map<String, String>) domvsl.getCondition()).get("vsl_ed_flag"));

		AppCountryCheckSeaActivity sea = Robolectric.buildActivity(AppCountryCheckSeaActivity.class).setup().get();
		// The sea screen's latest flag is "Y" at the first position and "N" at the second.
		assertEquals("Y", ((Map<String, String>) sea.getCondition()).get("latest"));
		select(sea, R.id.input_latest_flag, 1);
		assertEquals("N", ((Map<String, String>) sea.getCondition()).get("latest"));
	}

	@Test
	public void xmlReaderLabelsStatusesAndCutsTimes() {
		// A blank string gives null, not an empty list.
		assertNull(CountryCheckXmlReader.readXML(" "));
		List<Map<String, String>> rows = CountryCheckXmlReader.readXML("<?xml version=\"1.0\" encoding=\"GBK\"?><Data>"
				+ "<Set><Field><name>STATUS</name><value>#12</value></Field>"
				+ "<Field><name>CREATE_TIME</name><value>2013-12-01 09:30:00.123</value></Field></Set>"
				+ "<Set><Field><name>STATUS</name><value>77</value></Field>"
				+ "<Field><name>CREATE_TIME</name><value>2013-12-01</value></Field></Set></Data>");
		// "#12" has a label, while "77" has none and passes through unchanged.
		assertEquals(list("信息中", "77"), column(rows, "STATUS"));
		// A time is cut after its seconds, dropping ".123"; a date-only value is shorter and stays
		// whole.
		assertEquals(list("2013-12-01 09:30:00", "2013-12-01"), column(rows, "CREATE_TIME"));
		// Unfinished XML with no Field gives an empty list, not null.
		assertEquals(0, CountryCheckXmlReader.readXML("<Data><Set>").size());
	}
}

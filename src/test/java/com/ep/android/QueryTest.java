/*
 * Robolectric tests of the query grid and of the Letpas, Premanifest, CstVsl, Codeco and bulk
 * cargo screens. Flow tests go grid, input screen, result screen through AppRun, typing into
 * fields and reading the rows the result screen builds. Other tests build one screen alone,
 * through query() for input checks or result() for result screens, and call its parsing methods
 * directly. The static helpers column, list, adapterRows and query are shared with NoticeTest and
 * ShipQueryTest.
 */
package com.ep.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ep.android.utils.Utils;
import com.ep.android.utils.WebServiceHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The query grid, Letpas, Premanifest, CstVsl, Codeco and bulk cargo. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {

	@After
	public void stop() {
		// Sets the flag the app's exit action sets, after every test.
		Utils.stopped = true;
	}

	static List<String> column(List<Map<String, String>> rows, String key) {
		// A row lacking the key adds null, so a missing field shows up in the compared list.
		List<String> values = new ArrayList<String>();
		for (Map<String, String> row : rows) {
			values.add(row.get(key));
		}
		return values;
	}

	static List<String> list(String... values) {
		return java.util.Arrays.asList(values);
	}

	@Test
	public void gridCellsOpenTheirInputScreens() throws Exception {
		Tab_GridActivity grid = AppRun.grid();
		GridView gv = (GridView) grid.findViewById(R.id.mygridview);
		// Listed in grid order, so index i is the screen that cell i must open.
		Class<?>[] screens = {AppLetpasActivity.class, AppPremanifestActivity.class, AppCstVslActivity.class,
				AppCodecoActivity.class, AppImportShipActivity.class, AppExportShipActivity.class,
				AppDomvslActivity.class, AppBulkCargoDockInActivity.class, AppCountryCheckSeaActivity.class,
				AppCountryCheckAirActivity.class};
		assertEquals(screens.length, gv.getAdapter().getCount());
		assertEquals("码头放行", ((Map<?, ?>) gv.getAdapter().getItem(0)).get("textItem"));
		for (int i = 0; i < screens.length; i++) {
			gv.performItemClick(null, i, i);
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own intent only.
			assertEquals(screens[i].getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void letpasListsTheBillsContainers() throws Exception {
		AppLetpasActivity input = AppRun.query(0, AppLetpasActivity.class);
		AppRun.type(input, R.id.input_blno, "cosu6012345670");
		List<Map<String, String>> rows = AppRun.rows(input, AppLetpasResultActivity.class);
		assertEquals(list("CBHU1234567", "CBHU7654321"), column(rows, "ctnno"));
		assertEquals("已放行", rows.get(0).get("letpas_status"));
	}

	@Test
	public void premanifestListsBillsAndARowOpensItsAcks() throws Exception {
		AppPremanifestActivity input = AppRun.query(1, AppPremanifestActivity.class);
		AppRun.type(input, R.id.input_blno, "cosu6012345670");
		AppRun.type(input, R.id.input_voyage, "012e");
		// Tapped by hand instead of through AppRun.rows, since the test needs the result activity
		// itself to click a row.
		input.findViewById(R.id.btn_query).performClick();
		AppPremanifestResultActivity result = AppRun.next(input, AppPremanifestResultActivity.class);
		List<Map<String, String>> rows = AppRun.rows(result);
		assertEquals(list("P0001"), column(rows, "msglogid"));
		// The premanifest result screen shows this hint from onResultShowed once the rows are
		// listed.
		assertEquals(input.getString(R.string.click_for_ack), ShadowToast.getTextOfLatestToast());

		// Row 0 opens with the acks that getViewObject stored for that row.
		result.listView.performItemClick(null, 0, 0);
		AppPremanifestResultAckActivity acks = AppRun.next(result, AppPremanifestResultAckActivity.class);
		// The ack screen lists the two entries of that row's acks array, in order.
		assertEquals(list("海关接受申报", "国检接受申报"), column(adapterRows(acks.listView), "ack"));
	}

	@Test
	public void cstVslListsContainersAndARowOpensItsBills() throws Exception {
		AppCstVslActivity input = AppRun.query(2, AppCstVslActivity.class);
		AppRun.type(input, R.id.input_ctnno, "cbhu1234567");
		input.findViewById(R.id.btn_query).performClick();
		AppCstVslResultActivity result = AppRun.next(input, AppCstVslResultActivity.class);
		assertEquals(list("COSCO ASIA"), column(AppRun.rows(result), "vslname"));

		// A container row opens its bill details, whose statuses come back labelled.
		result.listView.performItemClick(null, 0, 0);
		AppCstVslResultDetailActivity detail = AppRun.next(result, AppCstVslResultDetailActivity.class);
		assertEquals(list("未放行", "已放行", "查验", "退单", "无海关信息"),
				column(adapterRows(detail.listView), "cus_status"));
	}

	@Test
	public void codecoListsTheContainersMovesWithTheirLabels() throws Exception {
		AppCodecoActivity input = AppRun.query(3, AppCodecoActivity.class);
		AppRun.type(input, R.id.input_ctnno, "cbhu1234567");
		List<Map<String, String>> rows = AppRun.rows(input, AppCodecoResultActivity.class);
		// The raw codes are mapped to labels by getViewObject; each column keeps the order of the
		// moves.
		assertEquals(list("进口", "进口", "出口", "出口", "出口"), column(rows, "ie_flag"));
		assertEquals(list("出场", "进场", "进场", "出场", "进场"), column(rows, "io_flag"));
		assertEquals(list("进口重箱", "空箱", "出口重箱", "中转箱", "驳运箱"), column(rows, "pps_io"));
	}

	@Test
	public void bulkCargoListsTheBillsDockIns() throws Exception {
		AppBulkCargoDockInActivity input = AppRun.query(7, AppBulkCargoDockInActivity.class);
		AppRun.type(input, R.id.input_blno, "blk001");
		List<Map<String, String>> rows = AppRun.rows(input, AppBulkCargoDockInResultActivity.class);
		assertEquals(list("1301", "1302"), column(rows, "voyage"));
		assertEquals(list("未放行", "退单"), column(rows, "cus_status"));
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, String>> adapterRows(ListView listView) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			rows.add((Map<String, String>) listView.getAdapter().getItem(i));
		}
		return rows;
	}

	/** Taps query on the screen with the given fields typed; returns the toast, or null if it went on. */
	static String query(Class<? extends AbstractInputActivity> screen, Object... fields) {
		// Clears any earlier toast, so the returned toast comes from this tap.
		ShadowToast.reset();
		Activity input = Robolectric.buildActivity(screen).setup().get();
		for (int i = 0; i < fields.length; i += 2) {
			AppRun.type(input, (Integer) fields[i], (String) fields[i + 1]);
		}
		input.findViewById(R.id.btn_query).performClick();
		Intent next = shadowOf(input).getNextStartedActivity();
		// No started intent means the screen refused the input, and its toast is the reason.
		return next == null ? ShadowToast.getTextOfLatestToast() : null;
	}

	@Test
	public void inputScreensRefuseAMissingField() {
		assertEquals("提单号、报关单号和箱号至少输入一项", query(AppLetpasActivity.class));
		assertNull(query(AppLetpasActivity.class, R.id.input_entryid, "2201"));
		assertEquals("请输入提单号", query(AppPremanifestActivity.class, R.id.input_vessel, "V"));
		// A blank "  " counts as missing, while "B" is enough for CstVsl to go on.
		assertEquals("箱号和提单号至少输入一项", query(AppCstVslActivity.class, R.id.input_blno, "  "));
		assertNull(query(AppCstVslActivity.class, R.id.input_blno, "B"));
		assertEquals("请输入箱号", query(AppCodecoActivity.class));
		assertEquals("请输入提单号", query(AppBulkCargoDockInActivity.class, R.id.input_vessel, "V"));
		assertNull(query(AppBulkCargoDockInActivity.class, R.id.input_blno, "B"));
	}

	@Test
	public void cleanIconEmptiesAnInputAndBackArrowCloses() {
		Activity input = Robolectric.buildActivity(AppLetpasActivity.class).setup().get();
		View field = input.findViewById(R.id.input_ctnno);
		AppRun.type(input, R.id.input_ctnno, "CBHU1234567");
		// The clean icon inside the field empties that field's input.
		field.findViewById(R.id.clean).performClick();
		assertEquals("", ((EditText) field.findViewById(R.id.input)).getText().toString());
		input.findViewById(R.id.btn_back).performClick();
		assertTrue(input.isFinishing());
		AppCodecoResultActivity result = result(AppCodecoResultActivity.class);
		result.findViewById(R.id.btn_back).performClick();
		assertTrue(result.isFinishing());
	}

	/**
	 * Builds the screen only through onCreate, with an empty "input" map as its condition, so the
	 * tests below can call its parsing methods without a query.
	 */
	static <T extends AbstractResultActivity> T result(Class<T> screen) {
		Bundle b = new Bundle();
		b.putSerializable("input", new HashMap<String, String>());
		return Robolectric.buildActivity(screen, new Intent().putExtras(b)).create().get();
	}

	@Test
	public void codesThatNoLabelNamesPassThroughTrimmed() throws Exception {
		AppCodecoResultActivity codeco = result(AppCodecoResultActivity.class);
		// org.json accepts unquoted keys and single-quoted values here; " X " is trimmed to "X",
		// while "35" and a blank value are unknown codes that pass through.
		Map<String, String> m = codeco.getViewObject(new JSONObject("{ie_flag:' X ',io_flag:'35',pps_io:' '}"));
		assertEquals(list("X", "35", ""), list(m.get("ie_flag"), m.get("io_flag"), m.get("pps_io")));

		AppBulkCargoDockInResultActivity bulk = result(AppBulkCargoDockInResultActivity.class);
		// " 5 " is trimmed and then labelled, while "6" and "A" have no label and pass through
		// unchanged.
		assertEquals("已进港", bulk.getViewObject(new JSONObject("{cus_status:' 5 '}")).get("cus_status"));
		assertEquals("6", bulk.getViewObject(new JSONObject("{cus_status:'6'}")).get("cus_status"));
		assertEquals("A", bulk.getViewObject(new JSONObject("{cus_status:'A'}")).get("cus_status"));
	}

	@Test
	public void emptyAndBrokenAnswersGiveNoRows() {
		AppLetpasResultActivity letpas = result(AppLetpasResultActivity.class);
		// An empty string, an empty array and broken JSON all give null instead of an empty list.
		assertNull(letpas.buildData(""));
		assertNull(letpas.buildData("[]"));
		assertNull(letpas.buildData("[{broken"));
		AppCstVslResultDetailActivity detail = new AppCstVslResultDetailActivity();
		assertNull(detail.buildData("[]"));
		assertNull(detail.buildData("{broken"));
		AppPremanifestResultAckActivity acks = new AppPremanifestResultAckActivity();
		assertNull(acks.buildData(" "));
		assertNull(acks.buildData("{broken"));
		// "[ ]" with a space still gives a screen with zero rows.
		Intent spaced = new Intent().putExtra("result", "[ ]");
		acks = Robolectric.buildActivity(AppPremanifestResultAckActivity.class, spaced).setup().get();
		assertEquals(0, acks.listView.getCount());
	}

	@Test
	public void unGzipKeepsCharactersThatCrossABufferEnd() throws Exception {
		// "a" plus 3000 three-byte characters is 9001 UTF-8 bytes, so chunk ends land
		// mid-character; e.g. a 2048-byte chunk would end inside the 683rd 港.
		StringBuilder text = new StringBuilder("a");
		for (int i = 0; i < 3000; i++) {
			text.append("港");
		}
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(bout);
		gz.write(text.toString().getBytes("UTF-8"));
		gz.close();
		assertEquals(text.toString(), Utils.unGzip(bout.toByteArray()));
	}

	@Test
	public void cstVslWrapsASingleObjectAnswer() throws Exception {
		// Starts the app first, so the startup that Loading runs through Utils.init is done before
		// the helper is replaced.
		AppRun.start();
		Utils.webServiceHelper = new WebServiceHelper() {
			@Override
			public String getCstVslInfo(String blno, String ctnno) {
				// A single JSON object, not an array; the result screen must still list it as one
				// row.
				return "{\"vslname\":\"ONE\",\"detail\":[{\"cus_status\":\"1\"}]}";
			}
		};
		assertEquals(list("ONE"), column(AppRun.rows(result(AppCstVslResultActivity.class)), "vslname"));
	}

	@Test
	public void anUnreachableServerShowsTheRemoteError() throws Exception {
		AppCodecoActivity input = AppRun.query(3, AppCodecoActivity.class);
		// Nothing listens on port 1, so the web service call fails and the screen shows the remote
		// error with no rows.
		Utils.ediInfoWs = "http://localhost:1/ws/edi";
		AppRun.type(input, R.id.input_ctnno, "cbhu1234567");
		input.findViewById(R.id.btn_query).performClick();
		final AppCodecoResultActivity result = AppRun.next(input, AppCodecoResultActivity.class);
		AppRun.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(input.getString(R.string.remote_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, result.result.size());
	}
}

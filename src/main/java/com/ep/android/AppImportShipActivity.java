/*
 * Collects the search for inbound vessels: six text fields plus two date pickers that bound the
 * estimated arrival date. initView finds the text fields and then calls initDatePicker, which sets
 * both date strings to today and updates them through change listeners. validate requires a vessel
 * or a voyage. getCondition puts everything into a map whose keys AppImportShipResultActivity
 * reads back.
 */
package com.ep.android;

import android.widget.DatePicker;

import com.ep.android.utils.Utils;
import com.ep.android.views.CleanableEditText;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AppImportShipActivity extends AbstractInputActivity {

    /**
     * Formats a date as eight digits, year then month then day; 5 March 2014 becomes "20140305".
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    private CleanableEditText input_vessel;
    private CleanableEditText input_voyage;
    private CleanableEditText input_callsign;
    private CleanableEditText input_carrier_code;
    private CleanableEditText input_berth;
    private CleanableEditText input_agent;

    private DatePicker input_esti_arrival_from;
    private DatePicker input_esti_arrival_to;

    /**
     * Hold the selected arrival bounds as yyyyMMdd strings. Only initDatePicker and the listeners
     * write them.
     */
    private String v_esti_arrival_from;
    private String v_esti_arrival_to;

    private void initDatePicker() {
        // Seeded with today because the listeners only fire on a change; an untouched picker would
        // otherwise leave null.
        v_esti_arrival_from = sdf.format(new Date());
        v_esti_arrival_to = sdf.format(new Date());

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, matching DatePicker.init; March gives 2.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Both pickers open on today's date, so by default the range covers a single day.
        input_esti_arrival_from = (DatePicker)findViewById(R.id.input_esti_arrival_from);
        input_esti_arrival_from.init(year, month, day,
            new DatePicker.OnDateChangedListener() {
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Passes the picker's zero-based monthOfYear straight to
                    // Utils.formatDateYYYYMMDD.
                    v_esti_arrival_from = Utils.formatDateYYYYMMDD(year, monthOfYear, dayOfMonth);
                }
            });

        input_esti_arrival_to = (DatePicker)findViewById(R.id.input_esti_arrival_to);
        input_esti_arrival_to.init(year, month, day,
            new DatePicker.OnDateChangedListener() {
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    v_esti_arrival_to = Utils.formatDateYYYYMMDD(year, monthOfYear, dayOfMonth);
                }
            });
    }

    @Override
    protected void initView() {
        input_vessel = (CleanableEditText)findViewById(R.id.input_vessel);
        input_voyage = (CleanableEditText)findViewById(R.id.input_voyage);
        input_callsign = (CleanableEditText)findViewById(R.id.input_callsign);
        input_carrier_code = (CleanableEditText)findViewById(R.id.input_carrier_code);
        input_berth = (CleanableEditText)findViewById(R.id.input_berth);
        input_agent = (CleanableEditText)findViewById(R.id.input_agent);
        // Runs after the text fields are bound; it looks up its own pickers.
        initDatePicker();
    }

    /**
     * The search needs a vessel or a voyage. getValue trims both, so whitespace alone counts as
     * missing.
     */
    @Override
    protected boolean validate() {
        String vessel = getValue(input_vessel);
        String voyage = getValue(input_voyage);
        // Rejects only the case where both are empty; callsign, carrier code, berth and agent are
        // optional.
        if (vessel.equals("") && voyage.equals("")) {
            toast(R.string.valid_vsy_voy_need_one_at_least);
            input_vessel.focus();
            return false;
        }
        return true;
    }

    @Override
    int theLayout() {
        return R.layout.app_import_ship;
    }

    @Override
    int theTitle() {
        return R.string.app_import_ship;
    }

    @Override
    Class<? extends AbstractResultActivity> theResultActivity() {
        return AppImportShipResultActivity.class;
    }

    @Override
    Serializable getCondition() {
        String vessel = getValue(input_vessel);
        String voyage = getValue(input_voyage);
        String callsign = getValue(input_callsign);
        String carrier_code = getValue(input_carrier_code);
        String berth = getValue(input_berth);
        String agent = getValue(input_agent);
        // The keys, including esti_arrival_from and esti_arrival_to, must match those read in
        // AppImportShipResultActivity.remoteData; empty inputs are stored as "".
        HashMap<String, String> c = new HashMap<String, String>();
        c.put("vessel", vessel);
        c.put("voyage", voyage);
        c.put("callsign", callsign);
        c.put("carrier_code", carrier_code);
        c.put("berth", berth);
        c.put("agent", agent);
        c.put("esti_arrival_from", v_esti_arrival_from);
        c.put("esti_arrival_to", v_esti_arrival_to);
        return c;
    }
}

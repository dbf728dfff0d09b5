/*
 * Collects the search for outbound vessels: six text fields plus two date pickers that bound the
 * estimated sailing date. initView finds the text fields and then calls initDatePicker, which sets
 * both date strings and keeps them current through change listeners. validate accepts the input
 * only when a vessel or a voyage is given. getCondition packs the text values and both date
 * strings into a map whose keys AppExportShipResultActivity.remoteData reads back by name.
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

public class AppExportShipActivity extends AbstractInputActivity {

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

    private DatePicker input_esti_sail_from;
    private DatePicker input_esti_sail_to;

    /**
     * Hold the selected bounds as yyyyMMdd strings. Only initDatePicker and the picker listeners
     * write them, and getCondition reads them.
     */
    private String v_esti_sail_from;
    private String v_esti_sail_to;

    private void initDatePicker() {
        // Seeded with today because the listeners only write on a change; without this a picker
        // the user never touches would leave the value null.
        v_esti_sail_from = sdf.format(new Date());
        v_esti_sail_to = sdf.format(new Date());

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePicker.init expects, so March gives 2.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // In debug mode the from picker opens on the current month and day of 2000, while the
        // stored value is "20000101" until the user changes the picker.
        if (Utils.debug) {
            year = 2000;
            v_esti_sail_from = "20000101";
        }

        input_esti_sail_from = (DatePicker)findViewById(R.id.input_esti_sail_from);
        input_esti_sail_from.init(year, month, day,
            new DatePicker.OnDateChangedListener() {
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Receives the picker's zero-based monthOfYear as reported; turning it into
                    // the eight-digit form is left to Utils.formatDateYYYYMMDD.
                    v_esti_sail_from = Utils.formatDateYYYYMMDD(year, monthOfYear, dayOfMonth);
                }
            });

        // year is a shared local, so this reassignment only affects the to picker because the from
        // picker was already initialised with 2000.
        if (Utils.debug) {
            year = 2013;
            v_esti_sail_to = "20130101";
        }

        input_esti_sail_to = (DatePicker)findViewById(R.id.input_esti_sail_to);
        input_esti_sail_to.init(year, month, day,
            new DatePicker.OnDateChangedListener() {
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    v_esti_sail_to = Utils.formatDateYYYYMMDD(year, monthOfYear, dayOfMonth);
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
        // Runs after the text fields are bound; it looks up its own two pickers.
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
        // Only the case where both are empty is rejected; every other field is optional and is
        // sent even when empty.
        if (vessel.equals("") && voyage.equals("")) {
            toast(R.string.valid_vsy_voy_need_one_at_least);
            input_vessel.focus();
            return false;
        }
        return true;
    }

    @Override
    int theLayout() {
        return R.layout.app_export_ship;
    }

    @Override
    int theTitle() {
        return R.string.app_export_ship;
    }

    @Override
    Class<? extends AbstractResultActivity> theResultActivity() {
        return AppExportShipResultActivity.class;
    }

    @Override
    Serializable getCondition() {
        String vessel = getValue(input_vessel);
        String voyage = getValue(input_voyage);
        String callsign = getValue(input_callsign);
        String carrier_code = getValue(input_carrier_code);
        String berth = getValue(input_berth);
        String agent = getValue(input_agent);
        // Keys must match the names remoteData reads in AppExportShipResultActivity, because a
        // misspelled key there yields null. Empty inputs are stored as "" rather than left out.
        HashMap<String, String> c = new HashMap<String, String>();
        c.put("vessel", vessel);
        c.put("voyage", voyage);
        c.put("callsign", callsign);
        c.put("carrier_code", carrier_code);
        c.put("berth", berth);
        c.put("agent", agent);
        c.put("esti_sail_from", v_esti_sail_from);
        c.put("esti_sail_to", v_esti_sail_to);
        return c;
    }
}

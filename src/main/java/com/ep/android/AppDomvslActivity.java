/*
 * Input screen for a query on ships entering or leaving port. The user can give the vessel name,
 * voyage, call sign, carrier code, berth, an in/out direction and a range of estimated arrival or
 * departure dates. initView finds the five text fields, then builds the direction spinner and the
 * two date pickers. Each widget has a listener that writes its value into a string field:
 * vsl_ed_flag, est_ad_date_from or est_ad_date_to. getCondition copies all eight values into a
 * string HashMap, under keys that AppDomvslResultActivity reads back. validate requires a vessel
 * name or a voyage, or both. The date strings use eight digits, year then month then day. They
 * start as today's date, so an untouched picker still sends a date.
 */
package com.ep.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.ep.android.utils.Utils;
import com.ep.android.views.CleanableEditText;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 *
 * 出入境船只输入界面
 *
 *
 */
public class AppDomvslActivity extends AbstractInputActivity {

    /**
     * 船名.
     */
    private CleanableEditText input_vessel;

    /**
     * 航次.
     */
    private CleanableEditText input_voyage;

    /**
     * 呼号.
     */
    private CleanableEditText input_callsign;

    /**
     * 承运人代码.
     */
    private CleanableEditText input_carrier_code;

    /**
     * 泊位.
     */
    private CleanableEditText input_berth;

    /**
     * 进出口标志.
     */
    private String vsl_ed_flag;

    /**
     * 进出口标志控件.
     */
    private Spinner input_vsl_ed_flag;

    /**
     * 预计进出港日期.
     */
    private String est_ad_date_from;

    /**
     * 预计进出港日期控件.
     */
    private DatePicker input_est_ad_date_from;

    /**
     * 预计进出港日期.
     */
    private String est_ad_date_to;

    /**
     * 预计进出港日期控件.
     */
    private DatePicker input_est_ad_date_to;

    @Override
    int theLayout() {
        return R.layout.app_domvsl;
    }

    @Override
    int theTitle() {
        return R.string.app_domvsl;
    }

    @Override
    Class<? extends AbstractResultActivity> theResultActivity() {
        return AppDomvslResultActivity.class;
    }

    @Override
    protected boolean validate() {
        String vessel = getValue(this.input_vessel);
        String voyage = getValue(this.input_voyage);
        // The input is rejected only when both vessel and voyage are blank; the other fields are
        // optional.
        if (vessel.equals("") && voyage.equals("")) {
            toast(R.string.valid_vsy_voy_need_one_at_least);
            this.input_vessel.focus();
            return false;
        }
        return true;
    }

    @Override
    Serializable getCondition() {
        String vessel = getValue(this.input_vessel);
        String voyage = getValue(this.input_voyage);
        String callsign = getValue(this.input_callsign);
        String carrier_code = getValue(this.input_carrier_code);
        String berth = getValue(this.input_berth);
        HashMap<String, String> c = new HashMap<String, String>();
        c.put("vessel", vessel);
        c.put("voyage", voyage);
        c.put("callsign", callsign);
        c.put("carrier_code", carrier_code);
        c.put("berth", berth);
        // Sends "" for all directions, or "1" or "2", as set by the spinner listener.
        c.put("vsl_ed_flag", this.vsl_ed_flag);
        c.put("est_ad_date_from", this.est_ad_date_from);
        c.put("est_ad_date_to", this.est_ad_date_to);
        return c;
    }

    @Override
    protected void initView() {
        this.input_vessel = (CleanableEditText)findViewById(R.id.input_vessel);
        this.input_voyage = (CleanableEditText)findViewById(R.id.input_voyage);
        this.input_callsign = (CleanableEditText)findViewById(R.id.input_callsign);
        this.input_carrier_code = (CleanableEditText)findViewById(R.id.input_carrier_code);
        this.input_berth = (CleanableEditText)findViewById(R.id.input_berth);
        // The spinner and date pickers set their own default values here, so getCondition has
        // non-null values for every key even if the user touches nothing.
        initSpinner();
        initDatePicker();
    }

    private void initSpinner() {
        // The empty string stands for the "all" item at position 0, which is the default
        // selection.
        this.vsl_ed_flag = "";
        this.input_vsl_ed_flag = (Spinner) findViewById(R.id.input_vsl_ed_flag);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(getString(R.string.vsl_ed_flag_all));
        adapter.add(getString(R.string.vsl_ed_flag_in));
        adapter.add(getString(R.string.vsl_ed_flag_out));
        this.input_vsl_ed_flag.setAdapter(adapter);
        this.input_vsl_ed_flag.setSelection(0);
        this.input_vsl_ed_flag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                // Spinner positions map to codes: 0 gives "", 1 (in) gives "1" and 2 (out) gives
                // "2". Any other position leaves the previous code in place.
                switch (position) {
                    case 0:
                        AppDomvslActivity.this.vsl_ed_flag = "";
                        break;
                    case 1:
                        AppDomvslActivity.this.vsl_ed_flag = "1";
                        break;
                    case 2:
                        AppDomvslActivity.this.vsl_ed_flag = "2";
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * A single static formatter, shared by this class, with the pattern yyyyMMdd.
     */
    private final static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    private void initDatePicker() {

        // Both ends of the range default to the current day, matching the date the pickers show
        // when not in debug mode.
        this.est_ad_date_from = sdf.format(new Date());
        this.est_ad_date_to = sdf.format(new Date());

        // Calendar.MONTH is zero-based, and DatePicker.init takes the same zero-based month, so it
        // is passed on unchanged.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // In debug builds the picker shows the current month and day in year 2000, while the
        // stored string is set to "20000101". The two agree again once the user changes the date.
        if (Utils.debug)
        {
            year = 2000;
            this.est_ad_date_from = "20000101";
        }
        this.input_est_ad_date_from = (DatePicker) findViewById(R.id.input_est_ad_date_from);
        this.input_est_ad_date_from.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Each change overwrites the stored string, so the condition always carries the
                // last date picked.
                AppDomvslActivity.this.est_ad_date_from = Utils.formatDateYYYYMMDD(year, monthOfYear, dayOfMonth);
            }
        });

        // The year local is reused, so in debug builds the "to" picker shows year 2013 and its
        // string is "20130101". Otherwise both pickers show today.
        if (Utils.debug)
        {
            year = 2013;
            this.est_ad_date_to = "20130101";
        }
        this.input_est_ad_date_to = (DatePicker) findViewById(R.id.input_est_ad_date_to);
        this.input_est_ad_date_to.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                AppDomvslActivity.this.est_ad_date_to = Utils.formatDateYYYYMMDD(year, monthOfYear, dayOfMonth);
            }
        });

    }

}

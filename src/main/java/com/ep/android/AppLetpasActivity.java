/*
 * Collects a release lookup by bill of lading number, entry id or container number. initView binds
 * the three fields, and validate demands at least one of them. getCondition stores all three under
 * the keys that AppLetpasResultActivity passes to the web service.
 */
package com.ep.android;

import com.ep.android.utils.Utils;
import com.ep.android.views.CleanableEditText;

import java.io.Serializable;
import java.util.HashMap;

public class AppLetpasActivity extends AbstractInputActivity {

    private CleanableEditText input_blno;
    private CleanableEditText input_entryid;
    private CleanableEditText input_ctnno;

    @Override
    int theLayout() {
        return R.layout.app_letpas;
    }

    @Override
    int theTitle() {
        return R.string.app_letpas;
    }

    @Override
    Class<? extends AbstractResultActivity> theResultActivity() {
        return AppLetpasResultActivity.class;
    }

    @Override
    Serializable getCondition() {
        // Empty inputs stay in the map as "" rather than being left out.
        String blno = getValue(input_blno);
        String entryid = getValue(input_entryid);
        String ctnno = getValue(input_ctnno);
        HashMap<String, String> c = new HashMap<String, String>();
        c.put("blno", blno);
        c.put("entryid", entryid);
        c.put("ctnno", ctnno);
        return c;
    }

    @Override
    void initView() {
        input_blno = (CleanableEditText)findViewById(R.id.input_blno);
        input_entryid = (CleanableEditText)findViewById(R.id.input_entryid);
        input_ctnno = (CleanableEditText)findViewById(R.id.input_ctnno);
        // In debug mode the bill of lading field is prefilled so a search can run without typing.
        if (Utils.debug) {
            input_blno.setText("CSHJYJK1300118");
        }
    }

    @Override
    boolean validate() {
        String blno = getValue(input_blno);
        String entryid = getValue(input_entryid);
        String ctnno = getValue(input_ctnno);
        // Only all three being empty is rejected; any single one is enough to search.
        if (blno.equals("") && entryid.equals("") && ctnno.equals("")) {
            input_blno.focus();
            toast(R.string.valid_ctn_entr_bl_need_one_at_least);
            return false;
        }
        return true;
    }

}

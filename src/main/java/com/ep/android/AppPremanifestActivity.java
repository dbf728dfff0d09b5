/*
 * Collects a premanifest lookup. A bill of lading number is required, while vessel and voyage are
 * optional. initView binds the three fields, validate enforces the bill of lading rule, and
 * getCondition places all three values in a map under blno, vessel and voyage.
 */
package com.ep.android;

import com.ep.android.utils.Utils;
import com.ep.android.views.CleanableEditText;

import java.io.Serializable;
import java.util.HashMap;

public class AppPremanifestActivity extends AbstractInputActivity {

    private CleanableEditText input_blno;
    private CleanableEditText input_vessel;
    private CleanableEditText input_voyage;

    @Override
    protected void initView() {
        input_blno = (CleanableEditText)findViewById(R.id.input_blno);
        input_vessel = (CleanableEditText)findViewById(R.id.input_vessel);
        input_voyage = (CleanableEditText)findViewById(R.id.input_voyage);
        // In debug mode the bill of lading field is prefilled so validate passes without typing.
        if (Utils.debug) {
            input_blno.setText("HTML142590229151");
        }
    }

    @Override
    protected boolean validate() {
        String blno = getValue(input_blno);
        // Only the bill of lading is checked; empty vessel and voyage still go into the condition
        // as "".
        if (blno.equals("")) {
            input_blno.focus();
            toast(R.string.valid_bl_need);
            return false;
        }
        return true;
    }

    @Override
    int theLayout() {
        return R.layout.app_premanifest;
    }

    @Override
    int theTitle() {
        return R.string.app_premanifest;
    }

    @Override
    Class<? extends AbstractResultActivity> theResultActivity() {
        return AppPremanifestResultActivity.class;
    }

    @Override
    Serializable getCondition() {

        String blno = getValue(input_blno);
        String vessel = getValue(input_vessel);
        String voyage = getValue(input_voyage);
        HashMap<String, String> c = new HashMap<String, String>();
        c.put("blno", blno);
        c.put("vessel", vessel);
        c.put("voyage", voyage);

        return c;
    }


}

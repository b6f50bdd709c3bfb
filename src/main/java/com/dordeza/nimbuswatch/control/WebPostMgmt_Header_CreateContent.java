/*
 * Lets the user enter one HTTP header name and value for a monitored web request and returns it to
 * the caller as an activity result. onCreate inflates the headers panel and calls onShowContent,
 * which finds the two text fields, labels them and caps their length. onSaveEvent packs both into
 * JSON and builds a "key : value" summary. It echoes the caller's context extras back with
 * MonitorType 21 and finishes.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.Menu;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPostMgmt_Header_CreateContent extends _selectContentMenu {
    private int monitorType = 21;
    private int selectIndex = 0;

    /**
     * Container holding the header key and value rows; both EditTexts are found inside it.
     */
    LinearLayout lnl_status_code;

    EditText edt_header_key;
    EditText edt_header_value;

    private boolean isModify;
    private boolean firstTime;
    private int serviceSeqId;
    private String serverInfo;
    private String fileName;
    private String orgFileName;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getMenuInflater().inflate(R.menu.global, menu);
        return true;
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_webpostmgmt_headers_editpanel);
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                break;

            case Configuration.ORIENTATION_UNDEFINED:
                break;
        }
    }

    @Override
    public void onShowContent() {
        Resources res = getResources();

        lnl_status_code = (LinearLayout) findViewById(R.id.lnl_status_code);

        // The lookup is scoped to the row because each row reuses the edt_value and txt_field ids.
        edt_header_key = (EditText) lnl_status_code.findViewById(R.id.lnl_header_key).findViewById(R.id.edt_value);

        /* Field Title Setting */
        ((TextView) lnl_status_code.findViewById(R.id.lnl_header_key).findViewById(R.id.txt_field)).setText(res.getString(R.string.hint_webpost_headers_key));
        ((TextView) lnl_status_code.findViewById(R.id.hint_header_detail).findViewById(R.id.txt_hint)).setText(res.getString(R.string.hint_webpost_headers_detail));

        /* Field Length Setting */
        edt_header_key.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        // Value row. Its input is capped at 1000 characters, while the key is capped at 50.
        edt_header_value = (EditText) lnl_status_code.findViewById(R.id.lnl_header_value).findViewById(R.id.edt_value);

        /* Field Title Setting */
        ((TextView) lnl_status_code.findViewById(R.id.lnl_header_value).findViewById(R.id.txt_field)).setText(res.getString(R.string.hint_webpost_headers_value));

        /* Field Length Setting */
        edt_header_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
    }

    @Override
    public boolean onSaveEvent() {
        JSONObject jsonObj = new JSONObject();
        String showString="";
        try {
            // getStringExtra returns null if ServiceSeqId was stored as a non-String, and put with
            // a null value leaves the key out of the JSON.
            jsonObj.put("ServiceSeqId", getIntent().getStringExtra("ServiceSeqId"));
            jsonObj.put("HeaderField", edt_header_key.getText().toString());
            jsonObj.put("HeaderValue", edt_header_value.getText().toString());
            // Both fields are needed. For example, key "Accept" and value "text/html" give the
            // summary "Accept : text/html"; if either field is empty, only the context extras are
            // returned.
            if ( (!edt_header_key.getText().toString().equals("") && (!edt_header_value.getText().toString().equals("") ))) {
                showString = edt_header_key.getText().toString()+" : "+edt_header_value.getText();
            }

            Intent intent = new Intent();

            // HttpHeaders and showHeaderString are added together or not at all, so the caller can
            // test either one.
            if (!showString.equals("")) {
                intent.putExtra("HttpHeaders", jsonObj.toString());
                intent.putExtra("showHeaderString", showString);
            }
            isModify = getIntent().getExtras().getBoolean("isModify");
            // getInt gives -1 when the extra is missing or not stored as an int.
            serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId", -1);
            firstTime = getIntent().getExtras().getBoolean("firstTime", false);
            serverInfo = getIntent().getExtras().getString("ServerInfo");
            fileName = getIntent().getExtras().getString("Application_Pool");
            orgFileName = getIntent().getExtras().getString("Org_Application_Pool");

            serverInfo = getIntent().getExtras().getString("ServerInfo");
            intent.putExtra("Application_Pool", fileName);
            intent.putExtra("Org_Application_Pool", orgFileName);
            intent.putExtra("ServerInfo", serverInfo);
            intent.putExtra("MonitorType", monitorType);
            intent.putExtra("ServiceSeqId", serviceSeqId);
            intent.putExtra("isModify", isModify);
            intent.putExtra("firstTime", firstTime);

            // Skipped if a JSONException is thrown above; finish still runs afterwards.
            setResult(RESULT_OK, intent);
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        this.finish();
        return true;
    }
}

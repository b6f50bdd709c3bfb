/*
 * Lets the user define one success condition for a monitored website and returns it to the calling
 * screen as an activity result. onCreate inflates the condition panel and calls onShowContent,
 * which finds the views, sets titles, hints and input caps, and fills a three-item spinner. The
 * spinner position is kept in selectIndex and shows exactly one input section. onSaveEvent uses
 * selectIndex to pick which fields become a JSON condition and a readable summary. It then echoes
 * the caller's context extras with MonitorType 3 and finishes.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSiteMgmt_Condition_CreateContent extends _selectContentMenu {
    /**
     * Returned unchanged as the MonitorType result extra.
     */
    private int monitorType = 3;
    /**
     * Current spinner position. It starts at 0, so a save before any selection event uses the
     * status code branch.
     */
    private int selectIndex = 0;

    /**
     * Section containers; the spinner listener shows one of them and hides the other two.
     */
    LinearLayout lnl_status_code;
    LinearLayout lnl_header_contains;
    LinearLayout lnl_content_contains;

    Spinner sp_condition;

    EditText edt_status_code_code_number;
    EditText edt_header_contains_header;
    EditText edt_header_contains_contains;
    EditText edt_content_contains_contains;

    /**
     * Filled from the launching intent only in onSaveEvent and echoed back in the result intent.
     */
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
        // The content view has to exist before onShowContent, whose findViewById calls search it.
        setContentView(R.layout.content_websitemgmt_condition_editpanel);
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
        lnl_header_contains = (LinearLayout) findViewById(R.id.lnl_header_contains);
        lnl_content_contains = (LinearLayout) findViewById(R.id.lnl_content_contains);

        sp_condition = (Spinner) findViewById(R.id.sp_condition);

        // The ids edt_value and txt_field repeat in every row, so each widget is reached through
        // its section and row containers.
        edt_status_code_code_number = (EditText) lnl_status_code.findViewById(R.id.lnl_code_number).findViewById(R.id.edt_value);
        edt_header_contains_header = (EditText) lnl_header_contains.findViewById(R.id.lnl_header).findViewById(R.id.edt_value);
        edt_header_contains_contains = (EditText) lnl_header_contains.findViewById(R.id.lnl_contains).findViewById(R.id.edt_value);
        edt_content_contains_contains = (EditText) lnl_content_contains.findViewById(R.id.lnl_contains).findViewById(R.id.edt_value);

        /* Field Title Setting */
        ((TextView) lnl_status_code.findViewById(R.id.lnl_code_number).findViewById(R.id.txt_field)).setText(res.getString(R.string.field_code_number));
        ((TextView) lnl_status_code.findViewById(R.id.hint_code_number).findViewById(R.id.txt_hint)).setText(res.getString(R.string.hint_website_statuscode_detail));
        ((TextView) lnl_header_contains.findViewById(R.id.lnl_header).findViewById(R.id.txt_field)).setText(res.getString(R.string.field_header)+" "+res.getString(R.string.field_field));
        ((TextView) lnl_header_contains.findViewById(R.id.lnl_contains).findViewById(R.id.txt_field)).setText(res.getString(R.string.field_contains));
        ((TextView) lnl_content_contains.findViewById(R.id.lnl_contains).findViewById(R.id.txt_field)).setText(res.getString(R.string.field_contains));
        /* Field Title Setting End */

        /* Field Hint Setting */
        edt_status_code_code_number.setHint(R.string.hint_website_statuscode);

        /* Field Length Setting */
        edt_status_code_code_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        // Limits typed input: 28 characters for the code number, 100 for the header name and 1000
        // for both contains fields. setFilters replaces filters declared in the layout.
        edt_header_contains_header.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_header_contains_contains.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        edt_content_contains_contains.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        /* Field Length Setting End */

        edt_status_code_code_number.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The item order set here fixes the positions the listener and onSaveEvent switch on: 0 is
        // status code, 1 is header contains, 2 is content contains.
        ArrayAdapter<String> adapter = CreateCoditionList();
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        sp_condition.setAdapter(adapter);

        sp_condition.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 2 shows only the content section, and onSaveEvent then
                // writes ConditionType "03".
                selectIndex = position;
                switch (selectIndex) {
                    case 0:
                        lnl_status_code.setVisibility(View.VISIBLE);
                        lnl_header_contains.setVisibility(View.GONE);
                        lnl_content_contains.setVisibility(View.GONE);
                        break;
                    case 1:
                        lnl_status_code.setVisibility(View.GONE);
                        lnl_header_contains.setVisibility(View.VISIBLE);
                        lnl_content_contains.setVisibility(View.GONE);
                        break;
                    case 2:
                        lnl_status_code.setVisibility(View.GONE);
                        lnl_header_contains.setVisibility(View.GONE);
                        lnl_content_contains.setVisibility(View.VISIBLE);
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Makes the spinner adapter from three localized labels. Reordering them would change the
     * meaning of every case number that reads selectIndex.
     */
    public ArrayAdapter<String> CreateCoditionList() {
        String[] addItems =  {
                _mContext.getString(R.string.menu_websitemgmt_condition_status_code),
                _mContext.getString(R.string.menu_websitemgmt_condition_header_contains),
                _mContext.getString(R.string.menu_websitemgmt_condition_content_contains) };
        ArrayAdapter<String> arrayAdapter =new ArrayAdapter<String>(this, R.layout.spinnerlayout, addItems);
        return arrayAdapter;
    }


    @Override
    public boolean onSaveEvent() {
        JSONObject jsonObj = new JSONObject();
        String showString="";
        try {
            // Copies ServiceSeqId with whatever type the caller used. The launching intent must
            // have extras, or getExtras returns null and this throws.
            jsonObj.put("ServiceSeqId", getIntent().getExtras().get("ServiceSeqId"));
            // Only the selected section's fields are serialized; text left in hidden sections is
            // dropped.
            switch (selectIndex) {
                case 0:
                    jsonObj.put("ConditionType", "01");
                    jsonObj.put("CodeNumber", edt_status_code_code_number.getText());
                    // For example, a typed code of "200" gives the status code title followed by "
                    // : 200"; an empty field leaves showString empty.
                    if (!edt_status_code_code_number.getText().toString().equals("")) {
                        showString = (_mContext.getString(R.string.field_title_websitemgmt_statuscode)+" : "+edt_status_code_code_number.getText());
                    }
                    break;
                case 1:
                    jsonObj.put("ConditionType", "02");
                    jsonObj.put("HeaderField", edt_header_contains_header.getText());
                    jsonObj.put("StringContains",edt_header_contains_contains.getText());
                    // Both the header name and the text are required before a summary is made.
                    if ( (!edt_header_contains_header.getText().toString().equals("") && (!edt_header_contains_contains.getText().toString().equals("") ))) {
                        showString = (_mContext.getString(R.string.field_title_websitemgmt_header)+" : "+edt_header_contains_header.getText());
                        showString += " "+(_mContext.getString(R.string.field_title_websitemgmt_header_contain)+" : "+edt_header_contains_contains.getText());
                    }
                    break;
                case 2:
                    jsonObj.put("ConditionType", "03");
                    jsonObj.put("StringContains",edt_content_contains_contains.getText());
                    if (!edt_content_contains_contains.getText().toString().equals("")) {
                        showString = (_mContext.getString(R.string.field_title_websitemgmt_content_contain)+" : "+edt_content_contains_contains.getText());
                    }
                    break;
            }
            Intent intent = new Intent();
            // When the summary is empty, the result carries RESULT_OK and the context extras but
            // no WebSuccessCondition or showString. For example, header contains with only the
            // name filled returns no condition.
            if (!showString.equals("")) {
                intent.putExtra("WebSuccessCondition", jsonObj.toString());
                intent.putExtra("showString", showString);
            }
            isModify = getIntent().getExtras().getBoolean("isModify");
            // getInt gives -1 if the extra is absent or not an int.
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

            // Not reached when a JSONException is thrown; finish below runs either way.
            setResult(RESULT_OK, intent);
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // Finishes on every path so control returns to the caller.
        this.finish();
        return true;
    }
}

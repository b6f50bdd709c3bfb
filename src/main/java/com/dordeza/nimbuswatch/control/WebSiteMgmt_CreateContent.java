/*
 * An activity screen for entering one website monitor (monitor type 3) on a server and submitting
 * it. onCreate reads the ServerInfo JSON, its schedule-template arrays and the current draft key
 * from the intent. onShowContent then builds the form, restores any locally saved draft and wires
 * the RPA skill section. changePage stores a draft under a key built from URL and protocol before
 * opening the condition or schedule-template picker, and onActivityResult folds picker results
 * back into ConditionDataMap, the template arrays and the skill fields. onSaveEvent validates,
 * assembles the service model, then either posts it to the server or hands it back to the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._WebSuccessConditionModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class WebSiteMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
    /**
     * Spinner labels in display order. Position 0 is stored as web protocol "01" and position 1 as
     * "02", so this list order must match those codes.
     */
    private ArrayList<String> protocols;
    private JSONObject ServerInfo;
    /**
     * Parallel views of the chosen schedule templates: ModelSet holds each template's JSON object
     * and IdSet its TemplateScheduleId. Both are taken from ServerInfo in onCreate and replaced
     * together in onActivityResult. onShowContent, changePage and onSaveEvent loop over them
     * without null checks, so ServerInfo must carry both keys.
     */
    private JSONArray TemplateScheduleModelSet, TemplateScheduleIdSet;
    /**
     * Endpoint path for the service POST, assigned inside the save thread just before use.
     */
    private String mUrl;
    /**
     * Monitor type, used as the storage slot for read and save, sent in intent extras and
     * formatted into codes: "0" + 3 gives service type "03", and %02d gives the analytics suffix
     * "_03".
     */
    private int monitorType = 3;
    /**
     * isCreateMode comes from the intent and decides whether onSaveEvent posts to the server or
     * returns the result to the caller. isModify and firstTime are only forwarded as extras by
     * changePage; nothing in this class reassigns them.
     */
    private boolean isCreateMode,isModify = false, firstTime = true;
    Switch switch_enablerpa;
    Spinner sp_protocol;
    EditText edt_url, edt_display_name, edt_account, edt_password, edt_domainname;
    TextView txt_schedule_template;
    LinearLayout websitemgmt_success_conditions, websitemgmt_conditions;
    /**
     * serverName holds the ServerSeqId extra. It prefixes every draft key and is parsed as an int
     * for the service model. orgFileName is the key of the draft this page last read or wrote, and
     * it starts as the Application_Pool extra.
     */
    private String serverName, orgFileName;
    /**
     * Success conditions shown in websitemgmt_conditions, keyed by the ID each row was added with.
     * A row's delete icon removes its entry, and onSaveEvent refuses to save while the map is
     * empty.
     */
    private HashMap<Integer, JSONObject> ConditionDataMap;
    /**
     * Service JSON built on the calling thread in onSaveEvent and read by the worker thread that
     * posts it.
     */
    private String jsonData;
    /**
     * configurepanel_campid is the RPA enable row holding the switch and skill label;
     * configurepanel_keywords holds the keywords editor.
     */
    View configurepanel_campid, configurepanel_keywords;
    EditText txt_keywords;
    TextView txt_skill;

    /**
     * Robot and skill identifiers from the last skill-picker result. They start empty and are set
     * only in onActivityResult, so a restored draft brings back the skill name, keywords and
     * switch state but not these IDs.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    /**
     * Kept as fields so the switch handler can detach itself while changing the switch
     * programmatically and reattach afterwards, and so the RPA row can gain or lose its click
     * handler.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;

    @Override
    protected void onCreate() {
        // The layout must be set before onShowContent, which looks up all its views.
        setContentView(R.layout.content_websitemgmt_editpanel);

        protocols = new ArrayList<String>();
        protocols.add(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_http));
        protocols.add(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_https));

        // Created before the views are built, because addCondition and onSaveEvent write to it and
        // read it.
        ConditionDataMap = new HashMap<Integer, JSONObject>();

        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // If parsing fails, the error is only logged; ServerInfo and both template arrays then
            // stay null.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));

            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // Read before onShowContent, which uses it to find a saved draft. A null or empty value
        // means no draft is loaded.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        } else {

        }
    }

    /**
     * Sets up the RPA section: labels, the visibility of the whole block from the stored RPAEnable
     * flag, the click handler that opens the skill picker, and the switch handler. It runs from
     * onShowContent before a draft is restored, so the listener attached at the end already reacts
     * when the draft's setChecked flips the switch.
     */
    public void onShowContent_RPA()
    {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid=findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords=findViewById(R.id.configurepanel_keywords);

        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);


        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        // The RPA block is shown only when the stored value contains "Y"; otherwise it is hidden,
        // but the switch is still wired below.
        if(cf.read(_mContext, "RPAEnable", 103).contains("Y"))
        {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Opens the skill picker. It is attached to the RPA row only while the switch is on, and
        // it is removed again when the switch is turned off.
        onCheckedRPAListener= new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType",monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                // The current SkillId is passed along. The result comes back under
                // REQUEST_SELECT_SKILL_DETAIL.
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // Brings the skill label, keywords panel and row click handler into line with the switch's
        // state before any draft is restored.
        if(switch_enablerpa.isChecked())
        {
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
        }
        else
        {
            txt_skill.setVisibility(View.GONE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }

        // Turning the switch on shows the skill controls, unless the logged-in account has
        // RPAEnable "N". In that case a confirmation dialog first asks to enable RPA for the
        // account. Turning the switch off hides the controls and removes the row's click handler.
        // The handling starts on a new thread that only posts it to _mHandler.
        onCheckedChangeRPAListener= new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(isChecked)
                                {
                                    // Accounts with any value other than "N" skip the dialog and
                                    // go straight to showing the controls.
                                    if(getLoginModel().getRPAEnable().equals("N"))
                                    {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc,
                                                new _dialogCommonFunction.dialogSimpleCallback() {
                                                    @Override
                                                    public void onOkClick() {
                                                        // RPA is turned on for the account through a PUT to
                                                        // users/<seq id> in both modes.
                                                        {
                                                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                            // The switch is disabled and its listener detached
                                                            // for the duration of the request, so neither taps
                                                            // nor the later programmatic setChecked can start
                                                            // the flow again.
                                                            buttonView.setEnabled(false);
                                                            buttonView.setOnCheckedChangeListener(null);
                                                            Start(new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        _loginModel _model = getLoginModel();
                                                                        _model.setRPAEnable("Y");
                                                                        _model.setCAMPID(_model.getCAMPID());
                                                                        // The whole login model, now carrying RPAEnable "Y",
                                                                        // is serialized with gson and sent as the PUT body.
                                                                        // Success means a non-null reply without an "Error"
                                                                        // key.
                                                                        JSONObject tmpJson = onCallAPIProcess(ICommonFunction.httpType.Put, "users/"+_model.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(_model)));
                                                                        if(tmpJson!=null && !tmpJson.has("Error"))
                                                                        {
                                                                            try {
                                                                                _model.setRPAEnable("Y");
                                                                                // The login model is saved locally only after the
                                                                                // server accepted the change.
                                                                                saveLoginModel(_model);
                                                                                _mHandler.post(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        txt_skill.setVisibility(View.VISIBLE);
                                                                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                        // The listener is detached around setChecked so that
                                                                                        // restoring the on state does not re-enter this
                                                                                        // handler, then reattached.
                                                                                        buttonView.setOnCheckedChangeListener(null);
                                                                                        buttonView.setChecked(isChecked);
                                                                                        buttonView.setEnabled(true);
                                                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                    }
                                                                                });

                                                                            } catch (Exception e) {
                                                                                CommonFunction.putWarnLog(e);
                                                                            }
                                                                        }
                                                                        else
                                                                        {
                                                                            _mHandler.post(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    // Failure path: flip the switch back off without
                                                                                    // firing the handler, re-enable it and tell the
                                                                                    // user.
                                                                                    buttonView.setOnCheckedChangeListener(null);
                                                                                    buttonView.setChecked(!isChecked);
                                                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                    buttonView.setEnabled(true);
                                                                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                                }
                                                                            });
                                                                        }
                                                                        hideProcess();
                                                                    } catch (JSONException e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                }}));
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelClick() {
                                                        // Cancelling the dialog undoes the user's toggle in
                                                        // the same silent way, leaving RPA off.
                                                        buttonView.setOnCheckedChangeListener(null);
                                                        buttonView.setChecked(!isChecked);
                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                    }});
                                    }
                                    else
                                    {
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }
                                else
                                {
                                    txt_skill.setVisibility(View.GONE);
                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);
                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                }
                            }
                        });
                    }
                }));
            }
        };
        // From here on, every checked change of the switch goes through
        // onCheckedChangeRPAListener, including programmatic changes made by the draft load.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

    }
    /**
     * Copies the RPA state onto the outgoing service model: the switch as "Y"/"N", the robot and
     * skill IDs from the last picker result, and the skill name and keywords as currently
     * displayed. onSaveEvent calls this after the web fields are set.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel _serviceModel)
    {
        _serviceModel.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
        _serviceModel.setRobotId(RobotId);
        _serviceModel.setRobotName(RobotName);
        _serviceModel.setSkillId(SkillId);
        _serviceModel.setSkillName(txt_skill.getText().toString());
        _serviceModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Builds the edit form in a set order. Views are looked up and filtered first, and
     * onShowContent_RPA wires the RPA switch. Then a saved draft, if orgFileName names one, fills
     * the fields and flips the switch. Finally the click handlers, the apply-host-settings switch
     * and the schedule template summary are set.
     */
    @Override
    public void onShowContent() {
        findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);

        // The schedule row's txt_value is hidden. Its txt_field first gets the title and is then
        // overwritten with the comma-joined template names at the end of this method.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        // Last-check information is not shown on this page.
        findViewById(R.id.websitemgmt_last_check_info).setVisibility(View.GONE);
        findViewById(R.id.hint_websitemgmt_last_check_info).setVisibility(View.GONE);
        findViewById(R.id.websitemgmt_last_checkresult).setVisibility(View.GONE);
        findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_websitemgmt_monitorlist);

        ((TextView) findViewById(R.id.websitemgmt_protocol).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_protocol));
        ((TextView) findViewById(R.id.websitemgmt_url).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_url));
        ((TextView) findViewById(R.id.websitemgmt_monitor_name).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_monitor_name));
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.websitemgmt_success_conditions).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_success_conditions));
        ((TextView) findViewById(R.id.hint_websitemgmt_success_conditions).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_success_conditions));
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.txt_server_auth).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_web_server_auth));
        ((TextView) findViewById(R.id.edt_account).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_account));
        ((TextView) findViewById(R.id.edt_password).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_paw));
        ((TextView) findViewById(R.id.edt_domainname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_domainname));

        sp_protocol = (Spinner) findViewById(R.id.websitemgmt_protocol).findViewById(R.id.sp_select);
        edt_url = (EditText) findViewById(R.id.websitemgmt_url).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.websitemgmt_monitor_name).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        websitemgmt_success_conditions = (LinearLayout) findViewById(R.id.websitemgmt_success_conditions);
        websitemgmt_conditions = (LinearLayout) findViewById(R.id.websitemgmt_conditions);

        edt_display_name.setHint(R.string.hint_displayname);
        edt_account = (EditText) findViewById(R.id.edt_account).findViewById(R.id.edt_value);
        edt_password = (EditText) findViewById(R.id.edt_password).findViewById(R.id.edt_value);
        edt_domainname = (EditText) findViewById(R.id.edt_domainname).findViewById(R.id.edt_value);

        ArrayAdapter<String> spStrAdapter = new ArrayAdapter<String>(WebSiteMgmt_CreateContent.this, R.layout.spinnerlayout, protocols);
        sp_protocol.setAdapter(spStrAdapter);
        // Length caps are 50 characters for account, password, domain and display name, and 500
        // for the URL. setFilters replaces any filters set in the layout.
        edt_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_domainname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_url.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // The password starts masked; the eye icon below toggles the transformation.
        edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_password.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Default model used when no draft exists, so the apply-host-settings switch below has a
        // model to read even without a draft.
        _iismgmtCofigModel _model = new _iismgmtCofigModel();

        // ServerSeqId forms the first part of every draft key, e.g. "12" followed by the
        // URL-derived key.
        serverName = getIntent().getExtras().getString("ServerSeqId");

        onShowContent_RPA();

        // A draft is restored only when the intent gave a non-empty key and read returns non-empty
        // text.
        if (orgFileName != null && !orgFileName.equals("")) {
            String jsonStr = read(serverName + orgFileName, monitorType);
            if (!jsonStr.equals("")) {
                _model = gson.fromJson(jsonStr, _iismgmtCofigModel.class);

                edt_url.setText(clsCleanString.cleanString(_model.getWebURL()));
                edt_display_name.setText(clsCleanString.cleanString(_model.getDisplayServiceName()));
                // Authentication fields are restored as stored, without cleanString.
                edt_account.setText(_model.getWindowsAuthenticationUserId());
                edt_password.setText(_model.getWindowsAuthenticationPwd());
                edt_domainname.setText(_model.getWindowsAuthenticationDomain());
                // Stored protocol codes map back to spinner positions: "01" becomes 0 and "02"
                // becomes 1.
                sp_protocol.setSelection(Integer.valueOf(_model.getWebProtocol()) - 1);

                txt_skill.setText(clsCleanString.cleanString(_model.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(_model.getSkillkeywords()));
                // When the value changes, setting the switch here fires
                // onCheckedChangeRPAListener. That shows the skill controls or, for an account
                // with RPAEnable "N", asks to enable RPA.
                switch_enablerpa.setChecked(_model.getEnableRPA().equals("Y"));
            }
        }

        findViewById(R.id.im_showpassword).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon's tag tracks the mode. "0" means masked, so a tap shows plain text and
                // sets the tag to "1"; with "1", a tap masks the password again.
                if (findViewById(R.id.im_showpassword).getTag().equals("0")) {
                    findViewById(R.id.im_showpassword).setTag("1");
                    ((ImageView) findViewById(R.id.im_showpassword)).setImageResource(R.drawable.ic_visibility);
                    edt_password.setTransformationMethod(null);
                } else {
                    findViewById(R.id.im_showpassword).setTag("0");
                    ((ImageView) findViewById(R.id.im_showpassword)).setImageResource(R.drawable.ic_visibility_off);
                    edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // Opening the conditions page goes through changePage, which validates the URL and saves a
        // draft first.
        websitemgmt_success_conditions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                changePage(WebSiteMgmt_Condition_CreateContent.class);
            }
        });

        // The template picker also goes through changePage, so a draft is saved before leaving.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }
        // With the switch on, the page follows the host's monitor settings and
        // lnl_settings_content is hidden; with it off, the section is shown. The initial state
        // comes from the draft, or from the new model's default.
        boolean switchChecked = _model.getApplyServerSetting().equals("Y");
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(switchChecked ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(switchChecked);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        // Joins template names with commas, e.g. names A and B give "A,B". An element that fails
        // to parse is skipped.
        String tempString = "";
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {

                if (!tempString.equals("")) {
                    tempString += ",";
                }
                tempString += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        txt_schedule_template.setText(tempString);
    }

    /**
     * Saves the current form as a draft, then opens targetPage for a result; nothing happens if
     * the URL fails validation. The new draft key is the URL plus the selected protocol label,
     * with "01" and "02" replaced by http and https and all dots, colons and slashes removed. For
     * example, URL "host01.net/a" gives "hosthttpneta" followed by the cleaned label. orgFileName
     * then moves to that key.
     */
    @Override
    protected void changePage(Class targetPage) {
        if (RequirementValidation()) {
            Intent it = new Intent(_mContext, targetPage);

            try {
                String Application_Pool = (edt_url.getText().toString() + sp_protocol.getSelectedItem().toString()).replace("01", "http").replace("02", "https").replace(".", "").replace(":", "").replace("/", "");
                // The existing draft is looked up under the old key, before orgFileName is
                // updated.
                String jsonStr = read(serverName + orgFileName, monitorType);

                it.putExtra("ServerSeqId", serverName);
                it.putExtra("Application_Pool", Application_Pool);
                it.putExtra("Org_Application_Pool", orgFileName);
                it.putExtra("ServerInfo", ServerInfo.toString());
                it.putExtra("MonitorType", monitorType);
                it.putExtra("isModify", isModify);
                it.putExtra("firstTime", firstTime);
                it.putExtra("isCreateMode", true);
                ArrayList<String> tempString = new ArrayList<String>();
                // Template IDs travel as strings, e.g. [5, 7] becomes ["5", "7"].
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    tempString.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }

                it.putExtra("TemplateIDs", tempString);

                // An existing draft keeps the fields the form does not show and takes the form
                // values. Otherwise a new model records the logged-in user as push user. Either
                // way the result is saved under the new key.
                if (!jsonStr.equals("")) {
                    _iismgmtCofigModel _model = gson.fromJson(jsonStr, _iismgmtCofigModel.class);
                    _model.setWebURL(edt_url.getText().toString());
                    _model.setDisplayServiceName(edt_display_name.getText().toString());
                    _model.setWindowsAuthenticationUserId(edt_account.getText().toString());
                    _model.setWindowsAuthenticationPwd(edt_password.getText().toString());
                    _model.setWindowsAuthenticationDomain(edt_domainname.getText().toString());
                    // Position 0 gives "01" and position 1 gives "02".
                    _model.setWebProtocol("0" + String.valueOf(sp_protocol.getSelectedItemPosition() + 1));
                    _model.setServerName(serverName);
                    _model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                    orgFileName = Application_Pool;
                    save(_model, "", serverName + Application_Pool, monitorType);
                } else if (!Application_Pool.equals("")) {
                    _iismgmtCofigModel _model = new _iismgmtCofigModel();
                    _model.setWebURL(edt_url.getText().toString());
                    _model.setDisplayServiceName(edt_display_name.getText().toString());
                    _model.setWindowsAuthenticationUserId(edt_account.getText().toString());
                    _model.setWindowsAuthenticationPwd(edt_password.getText().toString());
                    _model.setWindowsAuthenticationDomain(edt_domainname.getText().toString());
                    _model.setWebProtocol("0" + String.valueOf(sp_protocol.getSelectedItemPosition() + 1));
                    _model.setServerName(serverName);
                    _model.setPushUser(getLoginModel().getUserId());
                    _model.setPushUserName(getLoginModel().getUserName());
                    _model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");

                    orgFileName = Application_Pool;
                    save(_model, "", serverName + Application_Pool, monitorType);
                }

            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            // Request code 13 is the schedule template picker and REQUEST_ADD_CONDITIONS is the success-condition page.
            // Both are handled in onActivityResult. The page opens even if saving the draft threw.
            if (targetPage.getSimpleName().equals(ScheduleTemplate_SelectContent.class.getSimpleName())) {
                startActivityForResult(it, 13);
            } else {
                startActivityForResult(it, REQUEST_ADD_CONDITIONS);
            }
        }
    }

    /**
     * Adds one condition row to websitemgmt_conditions and records its JSON in ConditionDataMap
     * under ID. The final ID is captured by the row's delete icon, which removes both the map
     * entry and the row.
     */
    public void addCondition(final int ID, String showString, JSONObject WebSuccessCondition) {
        final LinearLayout lnl_condition = (LinearLayout) getLayoutInflater().inflate(R.layout.listview_row_editbutton, null);
        ((TextView) lnl_condition.findViewById(R.id.txt_field)).setTextAppearance(_mContext, R.style.text_content_value_edit);
        ((TextView) lnl_condition.findViewById(R.id.txt_field)).setText(showString);
        ImageView img_touch = (ImageView) lnl_condition.findViewById(R.id.img_touch);
        String jsonStr = WebSuccessCondition.toString();
        img_touch.setImageResource(R.drawable.ic_btn_deletelist);

        img_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConditionDataMap.remove(ID);
                websitemgmt_conditions.removeView(lnl_condition);
            }
        });

        websitemgmt_conditions.addView(lnl_condition);

        ConditionDataMap.put(ID, WebSuccessCondition);
    }

    /**
     * Submits the monitor. After URL validation and a non-empty condition check, it rebuilds the
     * config model from the draft (if any) plus the form and saves it under the current key. It
     * then copies the model into a _ServiceInfosModel with the RPA fields and template IDs and
     * serializes that to jsonData. Outside create mode it posts to serviceinfos on a worker
     * thread; in create mode it returns the JSON to the caller.
     */
    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            // The analytics label is the add label plus the monitor type as two digits; type 3
            // gives the suffix "_03".
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
            // Menu clicks are disabled to prevent a second submit; the early return below
            // re-enables them.
            setMenuClickEnable(false);
            if (ConditionDataMap == null || ConditionDataMap.size() == 0) {
                showNoticeDialog(_mContext.getString(R.string.field_success_conditions), _mContext.getString(R.string.alert_notice_success_conditions));
                setMenuClickEnable(true);
                return;
            }

            // Same key derivation as changePage. The draft is read using orgFileName, but the save
            // goes to this key.
            String Application_Pool = (edt_url.getText().toString() + sp_protocol.getSelectedItem().toString()).replace("01", "http").replace("02", "https").replace(".", "").replace(":", "").replace("/", "");

            _iismgmtCofigModel _model = new _iismgmtCofigModel();

            String jsonStr = "";
            // Starting from the draft keeps fields the form never sets, such as ServiceSeqId,
            // MonitorEnable and AutoStart, which are copied to the service model below.
            if (orgFileName != null && !orgFileName.equals("")) {
                jsonStr = read(serverName + orgFileName, monitorType);
                if(!jsonStr.equals("")) {
                    _model = ICommonValues.gson.fromJson(jsonStr, _iismgmtCofigModel.class);
                }
            }

            _model.setWebURL(edt_url.getText().toString());
            _model.setDisplayServiceName(edt_display_name.getText().toString());
            _model.setWindowsAuthenticationUserId(edt_account.getText().toString());
            _model.setWindowsAuthenticationPwd(edt_password.getText().toString());
            _model.setWindowsAuthenticationDomain(edt_domainname.getText().toString());
            _model.setWebProtocol("0" + String.valueOf(sp_protocol.getSelectedItemPosition() + 1));
            _model.setServerName(serverName);
            // ServerIP on the config model comes from the ServerName extra, while the service
            // model takes ServerInfo's ServerName below.
            _model.setServerIP(getIntent().getStringExtra("ServerName"));
            _model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
            // Conditions are converted in HashMap iteration order, which need not match the order
            // they were added.
            _WebSuccessConditionModel[] webSuccessConditionModels = new _WebSuccessConditionModel[ConditionDataMap.size()];
            int i = 0;
            for (Map.Entry<Integer, JSONObject> entry : ConditionDataMap.entrySet()) {
                int key = entry.getKey();
                JSONObject condition = entry.getValue();
                webSuccessConditionModels[i] = ICommonValues.gson.fromJson(condition.toString(), _WebSuccessConditionModel.class);
                i++;
            }
            _model.setWebSuccessConditionSet(webSuccessConditionModels);
            save(_model, "", serverName + Application_Pool, monitorType);


            _ServiceInfosModel _serviceModel = new _ServiceInfosModel();
            try {
                // A missing ServerName is only logged, and the service model then gets no server
                // IP here.
                _serviceModel.setServerIP(ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }

            _serviceModel.setServiceSeqId(_model.getServiceSeqId());
            _serviceModel.setEnableMonitor(_model.getMonitorEnable());
            _serviceModel.setServiceType("0" + String.valueOf(monitorType));
            _serviceModel.setAutoStart(_model.getAutoStart());
            // serverName must be numeric; otherwise parseInt throws NumberFormatException, which
            // this method does not catch.
            _serviceModel.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name falls back to the selected protocol label immediately followed
            // by the URL, with no separator.
            if (_model.getDisplayServiceName().equals("")) {
                _serviceModel.setDisplayServiceName(sp_protocol.getSelectedItem().toString() + _model.getWebURL());
            } else {
                _serviceModel.setDisplayServiceName(_model.getDisplayServiceName());
            }

            _serviceModel.setWindowsAuthenticationUserId(_model.getWindowsAuthenticationUserId());
            _serviceModel.setWindowsAuthenticationPwd(_model.getWindowsAuthenticationPwd());
            _serviceModel.setWindowsAuthenticationDomain(_model.getWindowsAuthenticationDomain());

            _serviceModel.setWebURL(_model.getWebURL());
            _serviceModel.setWebProtocol(_model.getWebProtocol());
            _serviceModel.setApplyServerSetting(_model.getApplyServerSetting());
            _serviceModel.setWebSuccessConditionSet(_model.getWebSuccessConditionSet());
            onSaveEvent_RPA(_serviceModel);

            // Template IDs are sent as strings; an element that is not an int is skipped.
            ArrayList<String> tempString = new ArrayList<String>();
            for(i=0;i<TemplateScheduleIdSet.length();i++)
            {
                try {
                    tempString.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            _serviceModel.setTemplateScheduleIdSet(tempString);

            jsonData = gson.toJson(_serviceModel);

            // Outside create mode the service is created on the server here. In create mode the
            // caller receives the finished model instead.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            // Only a non-null reply without an "Error" key leads on. Otherwise the
                            // page stays open and menu clicks are re-enabled.
                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
                            if (result != null) {
                                if (!result.has("Error")) {
                                    if (!isCreateMode) {
                                        // The reply is parsed for the new ServiceSeqId, which is
                                        // written into every condition before the new ones are
                                        // posted.
                                        _ServiceInfosModel _model = ICommonValues.gson.fromJson(result.toString(), _ServiceInfosModel.class);
                                        for (Map.Entry<Integer, JSONObject> entry : ConditionDataMap.entrySet()) {
                                            int key = entry.getKey();
                                            JSONObject condition = entry.getValue();

                                            condition.put("ServiceSeqId", _model.getServiceSeqId());
                                            // negative keys mark conditions added on this page
                                            if (key < 0) {
                                                JSONObject rs = onCallAPIProcess(ICommonFunction.httpType.Post, "WebSuccessConditions", condition);
                                                String msgString = rs.toString();
                                            }
                                        }
                                    }
                                    try {
                                        // On success the draft file for the current key is removed
                                        // and the caller gets RESULT_FIRST_USER.
                                        deleteFile(serverName + Application_Pool + monitorType + ".txt");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    setResult(RESULT_FIRST_USER);
                                    finish();
                                }
                            }

                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        setMenuClickEnable(true);
                    }
                }));
            } else {

                try {
                    deleteFile(serverName + Application_Pool + monitorType + ".txt");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Create mode also attaches the full template models next to the IDs, parsing each
                // array element with gson.
                ArrayList<_ScheduleTemplateModel> scheduleTemplateModels = new ArrayList<_ScheduleTemplateModel>();
                for (i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        scheduleTemplateModels.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                _serviceModel.setTemplateScheduleModelSet(scheduleTemplateModels);

                Intent returnIntent = new Intent();
                // The caller receives the service as JSON under ServiceInfo with RESULT_OK.
                returnIntent.putExtra("ServiceInfo", gson.toJson(_serviceModel));
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }

    }

    /**
     * Discards the draft for the key the form currently produces and closes with RESULT_CANCELED.
     */
    @Override
    public void onCancelEvent() {
        try {
            // This key is derived the same way as when saving. Any exception is swallowed, so
            // cancelling always closes the page.
            String Application_Pool = (edt_url.getText().toString() + sp_protocol.getSelectedItem().toString()).replace("01", "http").replace("02", "https").replace(".", "").replace(":", "").replace("/", "");
            deleteFile(serverName + Application_Pool + monitorType + ".txt");
        } catch (Exception e) {
        }

        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        } else {

        }
    }

    @Override
    protected void resumeActionAfterAlert() {
    }

    /**
     * Routes picker results and considers only RESULT_OK with data. The skill picker and template
     * picker are exclusive branches; the conditions result is checked separately.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (data != null) {
                // REQUEST_SELECT_SKILL_DETAIL is the skill picker started by the RPA row's click listener.
                if(requestCode == REQUEST_SELECT_SKILL_DETAIL) {
                    // Without robot_id the result is ignored and the previous skill stays.
                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                    }
                }else if (requestCode == 13) {
                    if (data.hasExtra("TemplateScheduleStringArray")) {

                        // The selection is replaced, not merged. Both arrays are rebuilt from the
                        // returned JSON strings, which keeps them in step for changePage and
                        // onSaveEvent, and the summary text is redone.
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();

                        String[] TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String tempString = "";
                        for (int i = 0; i < TemplateScheduleStringArray.length; i++) {
                            try {

                                JSONObject tempJson = new JSONObject(TemplateScheduleStringArray[i]);
                                TemplateScheduleModelSet.put(tempJson);
                                TemplateScheduleIdSet.put(tempJson.getInt("TemplateScheduleId"));

                                if (!tempString.equals("")) {
                                    tempString += ",";
                                }
                                tempString += tempJson.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(tempString);
                    }
                }

                if (requestCode == REQUEST_ADD_CONDITIONS) {

                    // Both extras are required. A JSON parse failure is logged and no row is
                    // added.
                    if (data.hasExtra("showString") && data.hasExtra("WebSuccessCondition")) {
                        try {
                            SecureRandom randomGenerator = new SecureRandom();
                            randomGenerator.setSeed(new Date().getTime());

                            // Yields an unused value from -999 to -1. Negative IDs mark conditions
                            // added on this page; only those are posted to WebSuccessConditions
                            // after the service is created.
                            int ID = -randomGenerator.nextInt(1000);
                            while (ID == 0 || ConditionDataMap.containsKey(ID))
                                ID = -randomGenerator.nextInt(1000);
                            String showString = data.getStringExtra("showString");
                            JSONObject WebSuccessCondition = new JSONObject(data.getStringExtra("WebSuccessCondition"));
                            addCondition(ID, showString, WebSuccessCondition);
                        } catch (Exception e) {
                            CommonFunction.putWarnLog(e);
                        }

                    }
                }
            }
        }
    }

    @Override
    protected boolean RequirementValidation() {

        boolean valid = false;
        View focusView = null;

        if (edt_url.getText().toString().equals("")) {
            edt_url.setError(_mContext.getString(R.string.field_url) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_url;
        } else if (edt_url.getText().toString().toLowerCase(Locale.ENGLISH).contains("http://")) {
            edt_url.setError(_mContext.getString(R.string.field_url) + _mContext.getString(R.string.validate_wrong_format_http));
            focusView = edt_url;
        } else if (edt_url.getText().toString().toLowerCase(Locale.ENGLISH).contains("https://")) {
            edt_url.setError(_mContext.getString(R.string.field_url) + _mContext.getString(R.string.validate_wrong_format_https));
            focusView = edt_url;
        } else {
            valid = true;
            edt_url.setError(null);
        }


        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }

        return valid;
    }
}

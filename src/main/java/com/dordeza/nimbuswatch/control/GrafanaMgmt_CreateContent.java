/*
 * Shows an editor for one Grafana monitor on a server: port, display name, API key, schedule
 * templates, an apply-server-setting switch and optional RPA skill options. onCreate reads the
 * ServerInfo JSON and the draft key from the intent, then onShowContent binds the views, wires the
 * RPA panel and fills the fields from a locally saved draft. The draft is keyed by the server
 * sequence id plus the API key with "." and "/" removed. changePage saves that draft and opens the
 * schedule template picker, and onActivityResult takes back the chosen templates or RPA skill.
 * onSaveEvent builds a _ServiceInfosModel and either posts it to "serviceinfos" or, in create
 * mode, only tests it with "ServiceTestConnect" and returns it to the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that edits a Grafana service entry and reports the outcome through setResult, using
 * RESULT_FIRST_USER, RESULT_OK or RESULT_CANCELED depending on the path taken.
 */
public class GrafanaMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {

    private String serviceType = "37";
    /**
     * Passed to read and save as the monitor type, sent as the service type and MonitorType
     * extras, and appended to the draft file name and the analytics label.
     */
    private int monitorType = 37;
    /**
     * Neither isModify nor firstTime is changed in this class; both are only forwarded as extras
     * to the schedule template picker.
     */
    private boolean isModify = false;

    /**
     * Set from the intent and false when the extra is absent; onSaveEvent uses it to choose
     * between saving the service and only testing the connection.
     */
    private boolean isCreateMode;
    private boolean firstTime = true;

    EditText edt_server_port;
    EditText edt_display_name;
    EditText edt_api_key;
    TextView txt_service_name;
    /**
     * Parsed from the "ServerInfo" extra and turned back into a string for every picker this
     * screen opens.
     */
    private JSONObject ServerInfo;
    private String serverName;
    /**
     * Suffix of the current draft's key, combined as serverName + orgFileName; it is replaced by
     * the sanitized API key whenever a draft is saved under a new name.
     */
    private String orgFileName;
    /**
     * mUrl and jsonData are set before or inside the background save threads, and those threads
     * read them.
     */
    private String mUrl;
    private String jsonData;
    /**
     * TemplateScheduleModelSet holds the full template objects, used for display names and for the
     * create-mode result. TemplateScheduleIdSet holds only their ids, which go into requests.
     * onActivityResult replaces both together.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONArray TemplateScheduleIdSet;
    TextView txt_schedule_template;
    /**
     * RobotId, RobotName and SkillId hold only what the skill picker last returned and start
     * empty; onSaveEvent_RPA copies them into the saved service.
     */
    String RobotId = "";
    String RobotName = "";
    TextView txt_skill;
    EditText txt_keywords;
    Switch switch_enablerpa;
    View configurepanel_campid;
    String SkillId = "";
    View configurepanel_keywords;
    /**
     * Kept in a field so it can be detached and reattached around programmatic setChecked calls,
     * which would otherwise re-enter the listener.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;

    @Override
    protected void onCreate() {
        // The layout must be set before any findViewById call made by onShowContent.
        setContentView(R.layout.content_grafanamonitor_editpanel);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            // A JSONException here is logged and the template arrays stay unset. isNull is true
            // both when a key is absent and when it holds JSON null.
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
        // Key suffix of an existing draft; when it is null or empty, onShowContent loads nothing
        // and the form starts blank.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // onShowContent depends on orgFileName and the template arrays assigned above, so it must
        // run after them.
        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both orientation branches are empty, so only the super call has any effect.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // land
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // port
        }
    }

    /**
     * Labels the RPA rows and binds the switch, skill text and keywords field. It sets the initial
     * visibility and installs the switch listener, which may enable RPA on the user's account
     * through the server.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(this._mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        // The whole RPA section is shown only when the stored "RPAEnable" value contains "Y"; any
        // other value hides it.
        if (cf.read(this._mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Opens the skill picker with the current SkillId. It is attached to the RPA row only
        // while the switch is on, so tapping the row does nothing when RPA is off.
        this.onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                // Request code REQUEST_SELECT_SKILL_DETAIL is matched in onActivityResult, which stores the chosen skill
                // and robot.
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        // This uses the switch state as it is now, before onShowContent loads a draft; a later
        // setChecked from the draft reaches the listener below instead.
        if (switch_enablerpa.isChecked()) {
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

        } else {
            txt_skill.setVisibility(View.GONE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }

        // On check, an account whose RPA flag is "N" is asked to confirm; OK then sends a PUT with
        // the flag set to "Y", and Cancel or a failed request turns the switch back off. On
        // uncheck, it only hides the skill fields.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The new thread only posts back to _mHandler, so every step below, including
                // showing the dialog, runs on the UI thread.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            public void run() {
                                if (isChecked) {
                                    String strRPAEnable = getLoginModel().getRPAEnable();
                                    // Only the exact value "N" triggers the prompt; any other
                                    // value goes straight to showing the skill fields.
                                    if (strRPAEnable.equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is removed before reverting so the
                                                // revert does not trigger this listener again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and silenced while the
                                                    // request runs, so a second toggle cannot start
                                                    // another update.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());

                                                                // Sends the whole login model, serialized with gson,
                                                                // to users/{UserSeqId} with RPAEnable already set to
                                                                // "Y".
                                                                JSONObject objRet = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(loginModel)));

                                                                // A request counts as successful when a response
                                                                // came back and it has no "Error" key. The same test
                                                                // is used by every server call in this class.
                                                                if (objRet != null && !objRet.has("Error")) {
                                                                    try {
                                                                        loginModel.setRPAEnable("Y");
                                                                        // The login model is stored locally only after the
                                                                        // server accepted it, so later getRPAEnable calls
                                                                        // return "Y" and skip the prompt.
                                                                        saveLoginModel(loginModel);

                                                                        _mHandler.post(new Runnable() {
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                // The listener is detached before setChecked, so
                                                                                // reasserting the checked state does not restart
                                                                                // this flow.
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    } catch (Exception e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                } else {
                                                                    // On a failed request, the switch is turned back off
                                                                    // with the listener detached and re-enabled, and a
                                                                    // failure notice is shown.
                                                                    _mHandler.post(new Runnable() {
                                                                        public void run() {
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
                                                        }
                                                    }));
                                            }
                                        });
                                    } else {
                                        // The account already has RPA enabled, so the fields are
                                        // shown without contacting the server.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Turning the switch off never calls the server; it hides the
                                    // skill fields and removes the row's click handler.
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
        // Clearing first leaves exactly one listener on the switch.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * Copies the RPA choices into the service model. The skill name and keywords come from the
     * visible fields, so values loaded from a draft are sent even if the picker was never used.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfos) {
        serviceInfos.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        serviceInfos.setRobotId(RobotId);
        serviceInfos.setRobotName(RobotName);
        serviceInfos.setSkillId(SkillId);
        serviceInfos.setSkillName(txt_skill.getText().toString());
        serviceInfos.setSkillkeywords(txt_keywords.getText().toString());

    }
    @Override
    public void onShowContent() {
        // The template row's value view is hidden; the joined template names are written into its
        // txt_field instead, replacing the label set below.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        findViewById(R.id.ipmgmt_last_check_info).setVisibility(View.GONE);
        findViewById(R.id.hint_ipmgmt_last_check_info).setVisibility(View.GONE);
        findViewById(R.id.ipmgmt_last_checkresult).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_grafanamgmt_section0);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setText(R.string.hint_title_grafanamgmt);
        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.ipmgmt_server_port).findViewById(R.id.txt_field)).setText(R.string.menu_title_maincharts_monitor_ip);
        ((TextView) findViewById(R.id.ipmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_ipmgmt_display_name);
        ((TextView) findViewById(R.id.grfanamgmt_api_key).findViewById(R.id.txt_field)).setText(R.string.field_title_grafanamgmt_api_key);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(this._mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.grafanamgmt_hintt).findViewById(R.id.txt_hint)).setText(R.string.hint_footer_grafanamgmt);
        this.edt_server_port = (EditText) findViewById(R.id.ipmgmt_server_port).findViewById(R.id.edt_value);
        this.edt_display_name = (EditText) findViewById(R.id.ipmgmt_display_name).findViewById(R.id.edt_value);
        this.edt_api_key = (EditText) findViewById(R.id.grfanamgmt_api_key).findViewById(R.id.edt_value);
        this.txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        // Five characters is enough for the largest port, 65535, and the port field accepts digits
        // only. The display name is capped at 50 characters and the API key at 200 characters
        // across multiple lines.
        edt_server_port.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        edt_display_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50)  });
        edt_api_key.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200)  });
        edt_server_port.setHint(this._mContext.getString(R.string.hint_field_port_placeholder));
        edt_display_name.setHint(R.string.hint_displayname);
        edt_server_port.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_api_key.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edt_api_key.setSingleLine(false);

        // Starts as an empty model so the apply-server-setting lookup below still has an object
        // when no draft is loaded.
        _iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();

        // First half of the draft key; onSaveEvent also passes it to Integer.parseInt, so it must
        // hold a number there.
        serverName = getIntent().getExtras().getString("ServerSeqId");

        //RPA
        onShowContent_RPA();

        // Runs after onShowContent_RPA has bound txt_skill, txt_keywords and switch_enablerpa,
        // which this block writes. If the draft turns the switch on, the RPA listener fires and
        // may show the enable prompt.
        if (orgFileName != null && !orgFileName.equals("")) {
            String result = read(serverName + orgFileName, monitorType);
            // An empty read result is treated as no draft, and the form keeps its blank fields.
            if (!result.equals("")) {
                iismgmtCofigModel = gson.fromJson(result, _iismgmtCofigModel.class);
                edt_api_key.setText(iismgmtCofigModel.getGrafanKey());
                // cleanString is applied to the port, display name and skill fields, but the API
                // key is set exactly as stored.
                edt_server_port.setText(clsCleanString.cleanString(iismgmtCofigModel.getGrafanaPort()));
                edt_display_name.setText(clsCleanString.cleanString(iismgmtCofigModel.getDisplayServiceName()));

                txt_skill.setText(clsCleanString.cleanString(iismgmtCofigModel.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(iismgmtCofigModel.getSkillkeywords()));
                switch_enablerpa.setChecked(iismgmtCofigModel.getEnableRPA().equals("Y"));
            }
        }
        // Tapping the template row validates the form, saves a draft and opens the template picker
        // through changePage.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // "Y" hides the per-service settings panel; toggling the switch afterwards shows or hides
        // that panel to match.
        boolean applyServerSetting = iismgmtCofigModel.getApplyServerSetting().equals("Y") ? true : false;
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(this._mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(!applyServerSetting ? View.VISIBLE : View.GONE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServerSetting);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Joins template names with commas; for example, templates named "A" and "B" give "A,B".
        // An entry that fails to parse is skipped without a separator.
        String scheduleName = "";
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if (!scheduleName.equals("")) {
                    scheduleName += ",";
                }
                JSONObject obj = TemplateScheduleModelSet.getJSONObject(i);
                scheduleName += obj.getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(scheduleName);
    }

    @Override
    protected void changePage(Class _class) {
        if (RequirementValidation()) {
            Intent intent = new Intent(this._mContext, _class);
            try {
                // The API key with "." and "/" removed becomes the draft name; for example,
                // "a.b/c" becomes "abc".
                String data = edt_api_key.getText().toString().replace(".", "").replace("/", "");

                // The draft is read with the old orgFileName before it is reassigned below.
                String orgName = read(serverName + orgFileName, monitorType);
                intent.putExtra("ServerSeqId", serverName);
                // The picker gets the new draft name as Application_Pool and the previous one as
                // Org_Application_Pool.
                intent.putExtra("Application_Pool", data);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);
                ArrayList<String> list = new ArrayList<String>();
                // Ids are sent as strings; a non-integer entry throws, which the catch below logs.
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    list.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", list);
                // An existing draft is updated in place, so fields this screen does not edit keep
                // their stored values.
                if (!orgName.equals("")) {
                    _iismgmtCofigModel iismgmtCofigModel  = gson.fromJson(orgName, _iismgmtCofigModel.class);

                    iismgmtCofigModel.setGrafanaPort(edt_server_port.getText().toString());
                    iismgmtCofigModel.setDisplayServiceName(edt_display_name.getText().toString());
                    iismgmtCofigModel.setGrafanKey(edt_api_key.getText().toString());
                    iismgmtCofigModel.setServerName(serverName);
                    iismgmtCofigModel.setApplyServerSetting((((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N"));

                    // The draft is stored under the new key, and later reads in this screen use
                    // that key.
                    orgFileName = data;
                    save(iismgmtCofigModel, "", serverName + orgFileName, monitorType);
                } else {
                    // A key made only of "." and "/" passes validation but sanitizes to ""; for
                    // example, "./" gives "", and then no draft is written.
                    if (!data.equals("")) {
                        _iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();
                        iismgmtCofigModel.setGrafanaPort(edt_server_port.getText().toString());
                        iismgmtCofigModel.setDisplayServiceName(edt_display_name.getText().toString());
                        iismgmtCofigModel.setGrafanKey(edt_api_key.getText().toString());
                        iismgmtCofigModel.setServerName(serverName);
                        iismgmtCofigModel.setPushUser(getLoginModel().getUserId());
                        iismgmtCofigModel.setPushUserName(getLoginModel().getUserName());
                        iismgmtCofigModel.setApplyServerSetting((((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N"));

                        orgFileName = data;
                        save(iismgmtCofigModel, "", serverName + orgFileName, monitorType);
                    }
                }
            } catch (Exception e) {
                // Any exception is logged, and the picker still opens with whatever extras were
                // set before it.
                CommonFunction.putWarnLog(e);
            }

            // Request code 13 is handled in onActivityResult, which replaces the selected
            // templates.
            startActivityForResult(intent, 13);
        }
    }

    @Override
    public void onSaveEvent() {
        // 傳送GA
        if (RequirementValidation()) {
            // The label combines the add-service label and the monitor type padded to two digits;
            // for example, the label followed by "_37".
            sendGAEvent(
                    _mContext.getString(R.string.category_button),
                    String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType),
                    _mContext.getString(R.string.action_host_service_add));

            // Menu clicks stay disabled until the background thread below finishes, which blocks a
            // second save from starting.
            setMenuClickEnable(false);

            // Final so the background thread can rebuild the draft file name when deleting it.
            final String data = edt_api_key.getText().toString().replace(".", "").replace("/", "");
            _iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();
            // Merges into the previous draft when there is one, and moves orgFileName to the new
            // key.
            if (orgFileName != null && !orgFileName.equals("")) {
                String result = read(serverName + orgFileName, monitorType);
                orgFileName = data;
                if (!result.equals("")) {
                    iismgmtCofigModel = gson.fromJson(result, _iismgmtCofigModel.class);
                }
            }

            // Both ServerIP and ServerName are filled from the "ServerName" intent extra.
            iismgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
            iismgmtCofigModel.setGrafanaPort(edt_server_port.getText().toString());
            iismgmtCofigModel.setGrafanKey(edt_api_key.getText().toString());
            iismgmtCofigModel.setDisplayServiceName(edt_display_name.getText().toString());
            iismgmtCofigModel.setServerName(getIntent().getStringExtra("ServerName"));
            iismgmtCofigModel.setApplyServerSetting((((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N"));

            // The draft is saved before any network call, so the entered values stay stored
            // locally if the request fails.
            save(iismgmtCofigModel, "", serverName + data, monitorType);
            final _ServiceInfosModel serviceInfos = new _ServiceInfosModel();
            serviceInfos.setServerIP(iismgmtCofigModel.getServerIP());
            serviceInfos.setGrafanaPort(iismgmtCofigModel.getGrafanaPort());
            serviceInfos.setGrafanKey(iismgmtCofigModel.getGrafanKey());
            serviceInfos.setTCPUDP(iismgmtCofigModel.getTCPUDP());
            // An empty display name becomes the server IP plus "_Grafana"; for example, host
            // "srv1" gives "srv1_Grafana".
            if (iismgmtCofigModel.getDisplayServiceName().equals("")) {
                serviceInfos.setDisplayServiceName(iismgmtCofigModel.getServerIP() + "_Grafana");
            } else {
                serviceInfos.setDisplayServiceName(iismgmtCofigModel.getDisplayServiceName());
            }
            serviceInfos.setServiceSeqId(iismgmtCofigModel.getServiceSeqId());
            serviceInfos.setEnableMonitor(iismgmtCofigModel.getMonitorEnable());
            serviceInfos.setServiceType(String.valueOf(monitorType));
            serviceInfos.setAutoStart(iismgmtCofigModel.getAutoStart());
            // A non-numeric ServerSeqId makes parseInt throw NumberFormatException here.
            serviceInfos.setServerSeqId(Integer.parseInt(serverName));
            serviceInfos.setApplyServerSetting(iismgmtCofigModel.getApplyServerSetting());
            onSaveEvent_RPA(serviceInfos);
            ArrayList<String> scheduleTemplateSeqId = new ArrayList<String>();
            // Entries that are not integers are skipped, so the request carries only the valid
            // ids.
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    scheduleTemplateSeqId.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            serviceInfos.setTemplateScheduleIdSet(scheduleTemplateSeqId);
            // Serialized on the UI thread before either thread starts, so both threads send this
            // exact snapshot.
            jsonData = gson.toJson(serviceInfos);
            // Outside create mode, the service is created on the server here.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            JSONObject objRet = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
                            if (objRet != null && !objRet.has("Error")) {
                                _ServiceInfosModel serviceInfos = new _ServiceInfosModel();
                                serviceInfos = ICommonValues.gson.fromJson(objRet.toString(), _ServiceInfosModel.class);
                                try {
                                    // On success, the draft file is removed; for example, server
                                    // "12" with key "ab.c" deletes "12abc37.txt".
                                    deleteFile(serverName + data + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // RESULT_FIRST_USER, not RESULT_OK, is returned, so callers
                                // must check for this value.
                                setResult(RESULT_FIRST_USER);
                                finish();
                            } else {
                                // On failure, the progress indicator is hidden and a notice is
                                // shown; the draft and the screen are kept for another try.
                                _mHandler.post(new Runnable() {
                                    public void run() {
                                        hideProcess();
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        // Runs after both success and a handled JSONException, so the menu becomes
                        // usable again.
                        setMenuClickEnable(true);
                    }
                }));
            } else {

                // In create mode, this only tests the connection; nothing is saved on the server
                // by this screen.
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject requestObject = new JSONObject(jsonData);
                            mUrl = "ServiceTestConnect";
                            JSONObject testResult = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, requestObject);
                            if (testResult != null && !testResult.has("Error")) {
                                try {
                                    deleteFile(serverName + data + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The full template objects are attached so the caller receives
                                // names along with ids; entries that fail to parse are left out.
                                ArrayList<_ScheduleTemplateModel> scheduleTemplateModels = new ArrayList<_ScheduleTemplateModel>();
                                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                    try {
                                        _ScheduleTemplateModel _scheduleTemplateModel = ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class);
                                        scheduleTemplateModels.add(_scheduleTemplateModel);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                serviceInfos.setTemplateScheduleModelSet(scheduleTemplateModels);
                                Intent intent = new Intent();
                                intent.putExtra("ServiceInfo", ICommonValues.gson.toJson(serviceInfos));
                                // The built model goes back to the caller as JSON in the
                                // "ServiceInfo" extra.
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                _mHandler.post(new Runnable() {
                                    public void run() {
                                        hideProcess();
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        setMenuClickEnable(true);
                    }
                }));
            }
        }
    }

    @Override
    public void onCancelEvent() {
        try {
            // The name uses the key as currently typed, so it matches the draft only if the key
            // was not changed after the draft was saved.
            deleteFile(serverName + edt_api_key.getText().toString().replace(".", "").replace("/", "") + monitorType + ".txt");
        } catch (Exception e) {

        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // land
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // port
        }
    }


    @Override
    protected boolean RequirementValidation() {
        View focusView = null;
        boolean cancel = false;

        // Only an empty string fails; whitespace-only input passes.
        if (edt_server_port.getText().toString().equals("")) {
            edt_server_port.setError(_mContext.getString(R.string.field_title_ipmgmt_server_port) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_server_port;
            cancel = true;
        } else {
            edt_server_port.setError(null);
        }

        if (edt_api_key.getText().toString().equals("")) {
            edt_api_key.setError(_mContext.getString(R.string.field_title_grafanamgmt_api_key) + _mContext.getString(R.string.validate_notnull_notempty));
            // Focus goes to the first failing field in order; if both are empty, the port gets
            // focus and the method returns false.
            focusView = (focusView == null) ? edt_api_key : focusView;
            cancel = true;
        } else {
            edt_api_key.setError(null);
        }

        if (focusView != null)
            focusView.requestFocusFromTouch();
        return !cancel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 13:
                    if (data != null) {
                        if (data.hasExtra("TemplateScheduleStringArray")) {
                            String templateName = "";
                            // The previous selection is discarded and both arrays are rebuilt from
                            // the returned JSON strings.
                            TemplateScheduleIdSet = new JSONArray();
                            TemplateScheduleModelSet = new JSONArray();
                            String[] strArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                            for (int i = 0; i < strArray.length; i++) {
                                try {
                                    JSONObject json = new JSONObject(strArray[i]);
                                    TemplateScheduleModelSet.put(json);
                                    TemplateScheduleIdSet.put(json.getInt("TemplateScheduleId"));
                                    if (!templateName.equals("")) {
                                        templateName += ",";
                                    }
                                    templateName += json.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            txt_schedule_template.setText(templateName);
                        }
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    if (data != null) {
                        // The result is used only when it carries "robot_id". The name and
                        // keywords are shown, and the ids are kept for onSaveEvent_RPA.
                        if (data.hasExtra("robot_id")) {
                            txt_skill.setText(data.getStringExtra("robot_skill_name"));
                            txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));

                            SkillId = data.getStringExtra("robot_skill");
                            RobotId = data.getStringExtra("robot_id");
                            RobotName = data.getStringExtra("robot_name");
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void resumeActionAfterAlert() { }
}

/*
 * Runs an Android screen for adding or editing a monitored service of type 27 on one server, built
 * from an IPMI management IP, a display name, the chosen schedule templates and optional RPA skill
 * settings. onCreate parses the ServerInfo JSON and its template arrays from the launching intent,
 * then onShowContent binds the views, restores any locally saved draft and wires the RPA switch
 * and the template row. Opening the template picker through changePage first saves a draft keyed
 * by server id plus the dot-stripped IP, and onActivityResult folds the picker's answers back into
 * the shared template arrays and skill fields. onSaveEvent builds the service record from all of
 * this and, on a worker thread, posts it to serviceinfos or, in create mode, to ServiceTestConnect
 * before handing it back to the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.util.Patterns;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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
 * Screen flow is driven through the overridden hooks onCreate, onShowContent, changePage,
 * onSaveEvent, onCancelEvent and RequirementValidation, with results from the two pickers arriving
 * in onActivityResult.
 */
public class IPMIOSBootMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {

    private String serviceType = "27";
    /**
     * monitorType plays three roles here: the bucket argument for every read and save of the
     * draft, the ServiceType sent to the server, and the two-digit number in the analytics label.
     */
    private int monitorType = 27;
    /**
     * Holds the IPMI management IP; its text, with dots removed, also forms the suffix of the
     * draft's storage key and file name.
     */
    EditText edt_server_ip;
    EditText edt_display_name;
    EditText txt_keywords;
    /**
     * Shows the chosen skill name, and its text is sent as SkillName on save, so it must be bound
     * before onSaveEvent_RPA runs.
     */
    TextView txt_skill;

    /**
     * Bound to the template row's field view; onShowContent and onActivityResult overwrite it with
     * the comma-joined template names.
     */
    TextView txt_schedule_template;
    /**
     * isModify and firstTime are never changed in this class and are only forwarded to the
     * template picker; isCreateMode comes from the intent and selects which endpoint onSaveEvent
     * posts to.
     */
    private boolean isModify = false, firstTime = true, isCreateMode = false;
    /**
     * orgFileName is the suffix of the current draft key: it starts as the Application_Pool extra
     * and becomes the dot-stripped IP each time changePage saves; serverName holds the ServerSeqId
     * extra and prefixes every draft key; jsonData carries the serialized service from onSaveEvent
     * to its worker thread.
     */
    private String orgFileName, serverName, mUrl, jsonData;

    /**
     * Two views of the same template selection: ids as ints, sent to the server and the picker,
     * and full objects, used for the label and returned to the caller in create mode.
     * onActivityResult replaces both together so they stay in step.
     */
    private JSONArray TemplateScheduleIdSet,TemplateScheduleModelSet;

    /**
     * Parsed ServerInfo extra; forwarded unchanged to both pickers and, in create mode, the source
     * of IPMIAccount, IPMIPWD and IPMIInterface.
     */
    private JSONObject ServerInfo;

    View configurepanel_campid, configurepanel_keywords;
    Switch switch_enablerpa;
    /**
     * The switch listener and the row click listener are kept in fields so the handlers can detach
     * and reattach them while changing the switch from code.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;

    /**
     * Set only from the skill picker result (request REQUEST_SELECT_SKILL_DETAIL); they stay empty if the user never picks
     * a skill.
     */
    String RobotId = "", RobotName = "", SkillId = "";

    @Override
    protected void resumeActionAfterAlert() {
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_ipmiosbootservice_editpanel);
        // Defaults to false when the extra is absent, which sends saves to serviceinfos instead of
        // ServiceTestConnect.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            // A JSONException here is only logged, leaving ServerInfo or either template array
            // unset for the rest of the screen.
            this.ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));

            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }

            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }

        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // A null or empty Application_Pool means there is no earlier draft to load.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // The views are bound and filled only after ServerInfo and the template arrays are parsed,
        // since onShowContent reads them.
        onShowDirection();
        onShowContent();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }

    }

    /**
     * Binds the RPA block: the enable switch, the skill field opened through a picker and the
     * keywords field. The skill and keywords parts are shown only while the switch is on, and
     * turning it on for an account whose RPAEnable is N first asks for confirmation and updates
     * the account on the server.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        // The whole RPA block other_setting_content2 is shown only when the value read under key
        // RPAEnable contains Y; otherwise it stays gone while its switch and fields are still
        // bound and saved.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        // Opens the skill picker with the current SkillId preselected; this listener is attached
        // to the RPA row only while the switch is on.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);

                // REQUEST_SELECT_SKILL_DETAIL is the request code matched in onActivityResult to take robot and skill ids.
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        // Sets the panel to match the switch's state as laid out, before any draft is restored;
        // later changes go through the listener below.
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
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The worker only posts back to _mHandler, so all the view changes below run
                // through that handler and not on the worker itself.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    // Only an exact N on the login model triggers the
                                    // confirmation; any other value shows the skill panel at once.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // Reverting with the listener detached keeps
                                                // setChecked from re-entering this handler and
                                                // opening the dialog again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                // In both modes OK sends the account flag; the skill
                                                // panel is shown once the server accepts it.
                                                {
                                                    // While the account update runs, the switch is
                                                    // disabled and its listener detached so a second
                                                    // toggle cannot start another request.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            JSONObject reJson = null;
                                                            try {
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                // Sends the whole login model, with RPAEnable set to
                                                                // Y, as JSON in a PUT to users/<UserSeqId>.
                                                                reJson = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(loginModel)));
                                                                // A null reply or one with an Error key counts as
                                                                // failure and undoes the toggle below.
                                                                if (reJson != null && !reJson.has("Error")) {
                                                                    try {

                                                                        // The accepted flag is saved locally too, so later
                                                                        // toggles on this or other screens skip the
                                                                        // confirmation.
                                                                        loginModel.setRPAEnable("Y");
                                                                        saveLoginModel(loginModel);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // The switch is set again with the listener
                                                                                // detached, then re-enabled and the listener
                                                                                // restored, leaving it ready for the next toggle.
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                                                            }
                                                                        });
                                                                    } catch (Exception e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }

                                                                } else {
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // On failure the switch goes back to its previous
                                                                            // state without firing the handler, and a notice
                                                                            // reports the failed setting.
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }
                                                                // Runs after either branch has posted its UI update,
                                                                // closing the progress shown before the request.
                                                                hideProcess();
                                                            } catch (JSONException e) {
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }
                                        });
                                    } else {
                                        // The account already allows RPA, so the skill field, its
                                        // label, the keywords panel and the row click are shown
                                        // directly.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }

                                }
                                else
                                {
                                    // Turning the switch off hides the skill parts and removes the
                                    // row click, but keeps the chosen ids and text, which are
                                    // still sent on save with EnableRPA N.
                                    txt_skill.setVisibility(View.GONE);
                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);
                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                }
                            }
                        });

                    }
                });
                Start(thread);
            }

        };
        // Clearing first ensures the switch ends with exactly this listener attached.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * Copies the RPA choices into the outgoing service: EnableRPA is Y or N from the switch, the
     * ids come from the last skill picker result, and the skill name and keywords come from the
     * visible fields.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel data) {
        data.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        data.setRobotId(RobotId);
        data.setRobotName(RobotName);
        data.setSkillId(SkillId);
        data.setSkillName(txt_skill.getText().toString());
        data.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Labels and binds the form, limits both text fields to 50 characters, restores a saved draft
     * if there is one, wires the apply-host-settings switch and the template row, and shows the
     * current template names.
     */
    @Override
    public void onShowContent() {
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.pingmgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_pingmgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.pingmgmt_last_checkresult)).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_pingservicemgmt_monitorlist);
        ((TextView) findViewById(R.id.ipmimgmt_server_ip).findViewById(R.id.txt_field)).setText(R.string.field_title_ipmi_managementip);
        ((TextView) findViewById(R.id.ipmimgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_pingmgmt_display_name);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);

        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.ipmimgmt_hintt).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_ipmi_osboot));

        edt_server_ip = (EditText) findViewById(R.id.ipmimgmt_server_ip).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.ipmimgmt_display_name).findViewById(R.id.edt_value);

        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        edt_server_ip.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        edt_display_name.setHint(R.string.hint_displayname);

        _iismgmtCofigModel serverData = new _iismgmtCofigModel();
        // ServerSeqId prefixes every draft key and, in onSaveEvent, is parsed as the ServerSeqId
        // integer.
        serverName = getIntent().getExtras().getString("ServerSeqId");

        // RPA views must be bound before the draft fills the skill, keywords and switch; because
        // the listener is already attached, a restore that changes the switch runs the same show
        // path as a user toggle.
        onShowContent_RPA();
        // With no Application_Pool extra there is no draft to load and serverData stays a fresh
        // model.
        if (orgFileName != null && !orgFileName.equals("")) {
            // An empty string from read means no draft is stored under this key, and the fields
            // are left as laid out.
            String data = read(serverName + orgFileName, monitorType);
            if (!data.equals("")) {

                serverData = gson.fromJson(data, _iismgmtCofigModel.class);

                edt_server_ip.setText(clsCleanString.cleanString(serverData.getServerIP()));
                edt_display_name.setText(clsCleanString.cleanString(serverData.getDisplayServiceName()));
                txt_skill.setText(clsCleanString.cleanString(serverData.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(serverData.getSkillkeywords()));
                // A draft's EnableRPA must be non-null here, and only Y turns the switch on.
                switch_enablerpa.setChecked(serverData.getEnableRPA().equals("Y"));
            }
        }
        if (findViewById(R.id.lnl_schedule_template) != null) {
            // Tapping the template row goes through changePage, which validates the IP and saves a
            // draft before opening the picker.
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // When checked, the per-service settings block lnl_settings_content is hidden, and when
        // unchecked it is shown; the listener below keeps the same rule as the user toggles.
        boolean checkPingSetting = serverData.getApplyServerSetting().equals("Y");
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(checkPingSetting ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(checkPingSetting);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // data of schedule template
        String TemplateScheduleName = "";
        // Joins the template names with commas, for example Weekday and Night give Weekday,Night;
        // a bad entry is skipped after its stack trace is printed.
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if (!TemplateScheduleName.equals("")) {
                    TemplateScheduleName += ",";
                }
                TemplateScheduleName += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(TemplateScheduleName);

    }

    /**
     * Opens the given page, here only the schedule template picker, with request code 13 after
     * validation passes, first saving the form as a local draft so it survives the round trip.
     */
    @Override
    protected void changePage(Class changeClass) {

        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, changeClass);
            try {
                String applicationPoolName = edt_server_ip.getText().toString().replace(".", "");
                // Reads the draft under the previous key, before orgFileName is moved to the new
                // one below.
                String data = read(serverName + orgFileName, monitorType);
                _iismgmtCofigModel serverData;

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", applicationPoolName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);

                // The current template ids travel as strings in TemplateIDs so the picker can
                // preselect them.
                ArrayList<String> TemplateScheduleIds=new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemplateScheduleIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", TemplateScheduleIds);

                // An existing draft is updated and re-saved under the new key, keeping fields this
                // screen does not edit.
                if (!data.equals("")) {
                    serverData = gson.fromJson(data, _iismgmtCofigModel.class);
                    serverData.setIPMIManagementIP(edt_server_ip.getText().toString());
                    serverData.setIPMIType("03");
                    serverData.setServerIP(getIntent().getStringExtra("ServerName"));
                    serverData.setDisplayServiceName(edt_display_name.getText().toString());
                    serverData.setServerName(serverName);
                    serverData.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    // Moving orgFileName to the new key lets later reads and onSaveEvent find the
                    // draft just saved.
                    orgFileName = applicationPoolName;
                    save(serverData, "", serverName + applicationPoolName, monitorType);
                } else if (!applicationPoolName.equals("")) {
                    serverData = new _iismgmtCofigModel();
                    serverData.setIPMIManagementIP(edt_server_ip.getText().toString());
                    serverData.setIPMIType("03");
                    serverData.setServerIP(getIntent().getStringExtra("ServerName"));
                    serverData.setDisplayServiceName(edt_display_name.getText().toString());
                    serverData.setServerName(serverName);
                    serverData.setPushUser(getLoginModel().getUserId());
                    serverData.setPushUserName(getLoginModel().getUserName());
                    serverData.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    orgFileName = applicationPoolName;
                    save(serverData, "", serverName + applicationPoolName, monitorType);
                }

            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }
            // The picker opens even if building the draft threw, since exceptions above are only
            // logged.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Validates, saves the draft, builds a _ServiceInfosModel from the draft plus the form, then
     * posts it from a worker thread. Outside create mode it goes to serviceinfos and ends with
     * RESULT_FIRST_USER; in create mode it goes to ServiceTestConnect with IPMI credentials and
     * ends with RESULT_OK carrying the service JSON.
     */
    @Override
    public void onSaveEvent() {

        if (RequirementValidation()) {
            // The label is the resource text plus the type padded to two digits, for example
            // <label>_27, or <label>_05 for a type of 5.
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
            // Menu clicks stay disabled until the worker finishes, so the save cannot be triggered
            // twice while a request is pending.
            setMenuClickEnable(false);
            final String applicationPoolName = edt_server_ip.getText().toString().replace(".", "");
            _iismgmtCofigModel serverData = new _iismgmtCofigModel();
            String dataOld = "";
            // Loading the earlier draft keeps values such as ServiceSeqId, MonitorEnable and
            // AutoStart that this form does not show.
            if (orgFileName != null && !orgFileName.equals("")) {
                dataOld = read(serverName + orgFileName, monitorType);

                if (!dataOld.equals("")) {
                    serverData = gson.fromJson(dataOld, _iismgmtCofigModel.class);
                }
            }

            serverData.setIPMIManagementIP(edt_server_ip.getText().toString());
            serverData.setIPMIType("03");
            serverData.setDisplayServiceName(edt_display_name.getText().toString());
            serverData.setServerName(serverName);
            serverData.setServerIP(getIntent().getStringExtra("ServerName"));
            serverData.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

            // The draft is saved under the current IP's key, which may differ from orgFileName if
            // the IP was edited since the last save.
            save(serverData, "", serverName + applicationPoolName, monitorType);

            final _ServiceInfosModel insert = new _ServiceInfosModel();
            insert.setIPMIManagementIP(serverData.getIPMIManagementIP());
            insert.setIPMIType("03");
            insert.setServerIP(serverData.getServerIP());
            if (serverData.getDisplayServiceName().equals("")) {
                insert.setDisplayServiceName(this.edt_server_ip.getText().toString() + "_OSBoot");
            } else {
                insert.setDisplayServiceName(serverData.getDisplayServiceName());
            }
            insert.setServiceSeqId(serverData.getServiceSeqId());
            insert.setEnableMonitor(serverData.getMonitorEnable());
            insert.setServiceType(String.valueOf(monitorType));

            insert.setAutoStart(serverData.getAutoStart());

            // ServerSeqId must hold a decimal integer; any other text makes parseInt throw
            // NumberFormatException.
            insert.setServerSeqId(Integer.parseInt(serverName));

            insert.setApplyServerSetting(serverData.getApplyServerSetting());

            this.onSaveEvent_RPA(insert);

            ArrayList<String> TemplateScheduleIds=new ArrayList<>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    TemplateScheduleIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            insert.setTemplateScheduleIdSet(TemplateScheduleIds);

            // The record is serialized on the UI thread so the worker only reads the finished
            // string.
            jsonData = gson.toJson(insert);

            // Outside create mode the service is saved directly; otherwise the connection is
            // tested and the record is returned to the caller.
            if (!isCreateMode) {

                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Thread tAddLink = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        JSONObject reJson = null;
                        try {

                            mUrl = "serviceinfos";
                            // A null reply or one with an Error key leaves the screen open with
                            // the draft kept, so the user can retry.
                            reJson = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));

                            if (reJson != null && !reJson.has("Error")) {
                                try {
                                    deleteFile(serverName + applicationPoolName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // RESULT_FIRST_USER tells the caller the service was saved on the
                                // server, unlike the RESULT_OK of create mode.
                                setResult(RESULT_FIRST_USER);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        // Reached on failure as well, so the progress closes and the menu works
                        // again whenever the screen stays open.
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                });
                Start(tAddLink);
            } else {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Thread tAddLink = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        JSONObject reJson = null;
                        try {
                            // The test request reuses the service JSON and adds the IPMI account,
                            // password and interface from ServerInfo; a missing key throws
                            // JSONException, which is only logged, and the screen stays open.
                            JSONObject data = new JSONObject(jsonData);
                            data.put("IPMIAccount", ServerInfo.getString("IPMIAccount"));
                            data.put("IPMIPWD", ServerInfo.getString("IPMIPWD"));
                            data.put("IPMIInterface", ServerInfo.getString("IPMIInterface"));
                            data.put("IPMIManagementIP", edt_server_ip.getText().toString());
                            data.put("IPMIType", "03");
                            mUrl = "ServiceTestConnect";
                            reJson = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, data);

                            if (reJson != null && !reJson.has("Error")) {
                                try {
                                    deleteFile(serverName + applicationPoolName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                // Full template objects are attached so the caller receives names
                                // as well as ids without another lookup.
                                ArrayList<_ScheduleTemplateModel> mTemplateScheduleset = new ArrayList();
                                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                    try {
                                        mTemplateScheduleset.add(ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                insert.setTemplateScheduleModelSet(mTemplateScheduleset);

                                String dataString = ICommonValues.gson.toJson(insert);
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("ServiceInfo", dataString);
                                // The complete service, including RPA and template data, goes back
                                // as the ServiceInfo extra for the caller to use.
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                });
                Start(tAddLink);
            }
        }
    }

    /**
     * Deletes the draft for the IP now in the field and closes with RESULT_CANCELED; a failure to
     * delete is shown as a toast, and the screen closes anyway.
     */
    @Override
    public void onCancelEvent() {
        try {
            String applicationPoolName = edt_server_ip.getText().toString().replace(".", "");
            // Uses the same file name rule as the successful save paths: server id, dot-stripped
            // IP, type and .txt.
            deleteFile(serverName + applicationPoolName + monitorType + ".txt");
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }

    }

    @Override
    protected boolean RequirementValidation() {
        EditText focusView = null;
        boolean cancel = false;

        if ((this.edt_server_ip.getText().toString().equals(""))) {
            focusView = this.edt_server_ip;
            focusView.setError(_mContext.getString(R.string.field_title_ipmi_managementip) + _mContext.getString(R.string.validate_notnull_notempty));
            cancel = true;
        } else if (!Patterns.IP_ADDRESS.matcher(this.edt_server_ip.getText().toString()).matches()) {
            focusView = this.edt_server_ip;
            focusView.setError(_mContext.getString(R.string.field_title_ipmi_managementip) + _mContext.getString(R.string.validate_wrong_format));
            cancel = true;
        } else {
            this.edt_server_ip.setError(null);
        }

        // Focus moves to the field with the error so its message is shown to the user.
        if (cancel) {
            focusView.requestFocusFromTouch();
        }

        return !cancel;
    }

    /**
     * Handles the two pickers: request 13 replaces the template selection, and
     * REQUEST_SELECT_SKILL_DETAIL fills the skill fields and ids. Results other than RESULT_OK, or
     * with no data, leave everything unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 13) {
                if (data.hasExtra("TemplateScheduleStringArray")) {
                    // The picker returns the full selection, so both arrays are rebuilt from
                    // scratch and an empty answer clears all templates.
                    TemplateScheduleIdSet = new JSONArray();
                    TemplateScheduleModelSet=new JSONArray();
                    String[] schedule_Data = data.getStringArrayExtra("TemplateScheduleStringArray");
                    String TemplateScheduleName = "";
                    for (int i = 0; i < schedule_Data.length; i++) {
                        try {
                            JSONObject mTemplateSchedule = new JSONObject(schedule_Data[i]);
                            TemplateScheduleModelSet.put(mTemplateSchedule);
                            TemplateScheduleIdSet.put(mTemplateSchedule.getInt("TemplateScheduleId"));

                            // Names are joined with commas as in onShowContent, for example
                            // Weekday and Night give Weekday,Night.
                            if (!TemplateScheduleName.equals("")) {
                                TemplateScheduleName += ",";
                            }
                            TemplateScheduleName += mTemplateSchedule.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // set schedule template value
                    txt_schedule_template.setText(TemplateScheduleName);
                }
            } else if (requestCode == REQUEST_SELECT_SKILL_DETAIL) {
                // Only a result carrying robot_id updates the skill, so a picker closed without a
                // choice keeps the earlier selection.
                if (data.hasExtra("robot_id")) {
                    txt_skill.setText(data.getStringExtra("robot_skill_name"));
                    txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                    SkillId = data.getStringExtra("robot_skill");
                    RobotId = data.getStringExtra("robot_id");
                    RobotName = data.getStringExtra("robot_name");
                }
            }
        }
    }
}

/*
 * Android screen for creating or editing one SNMP network-interface monitor on a server, built on
 * _createEventMenu and driven by its show, save and cancel callbacks. onCreate reads the server
 * JSON, schedule-template arrays and an optional draft name from the Intent, then onShowContent
 * builds the form, reloads a local draft through read and wires pickers whose answers come back in
 * onActivityResult. changePage saves the form as a draft before opening the schedule-template
 * page, and onSaveEvent validates the limit, merges draft and form, then posts to "serviceinfos"
 * in edit mode or to "ServiceTestConnect" in create mode. The interface name, draft name, server
 * id and template arrays are shared by all these steps.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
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

public class SNMPNetworkInterfaceMgmt_CreateContent extends _createEventMenu
        implements IContentCreateEvent {
    /**
     * Chooses the save path in onSaveEvent: false posts the service directly, true test-connects
     * and hands the model back to the caller instead.
     */
    private boolean isCreateMode;

    /**
     * JSON text of the _ServiceInfosModel built in onSaveEvent, read later by the worker thread
     * that posts it.
     */
    private String jsonData;
    private String mUrl;
    /**
     * Server description received as JSON text; it supplies the schedule arrays, is forwarded to
     * every picker page, and in create mode provides the SNMP credentials for the test call.
     */
    private JSONObject ServerInfo;
    private JSONArray TemplateScheduleModelSet;//排程策略
    /**
     * Ids of the chosen schedule templates, kept alongside TemplateScheduleModelSet; both arrays
     * are replaced together when the template page returns.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * Version digits only, compared as an integer against 108 to pick Gbps or Mbps for the limit
     * field, its label and its error texts.
     */
    private String currentAPIVersion;

    /**
     * Sent as the ServiceType of the posted model.
     */
    private String serviceType = "25";//服務類型
    /**
     * Part of every draft file key and passed to each picker page; it also fills the two-digit
     * suffix of the analytics label, giving "_25".
     */
    private int monitorType = 25;//監控項目

    /**
     * Only forwarded as an extra by changePage; the shown code never changes it.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    /**
     * Picker text for the chosen interface; it is "" until request 101 or 100 returns, and the
     * key, entry and draft name are all derived from it.
     */
    private String network_interface_name = "";
    /**
     * Suffix of the draft currently on disk. It starts from the "Application_Pool" extra and
     * changePage moves it to the new interface name once it saves there.
     */
    private String orgFileName;
    /**
     * Holds the "ServerSeqId" extra rather than a name; it prefixes every draft key and is parsed
     * as an int in onSaveEvent.
     */
    private String serverName;

    TextView txt_networkinterface_display_name;
    EditText edt_display_name;
    EditText edt_limit_value;
    TextView txt_schedule_template;

    View configurepanel_campid;
    View configurepanel_keywords;

    Switch switch_enablerpa;
    EditText txt_keywords;
    TextView txt_skill;

    /**
     * Reads the API version, mode and server data before drawing, because onShowContent needs
     * currentAPIVersion, ServerInfo and TemplateScheduleModelSet.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_snmp_networkinterfacemgmt_editpanel);

        // Strips "v", "_" and "." so only digits remain: "1.14" gives "114", above 108 and so
        // Gbps, while a link version such as "v1_08" gives "108", which keeps Mbps.
        if (!isInternal) {
            currentAPIVersion = "1.14".replace("v", "").replace("_", "").replace(".", "");
        } else {
            currentAPIVersion = getLinkModel().getVersion().replace("v", "").replace("_", "").replace(".", "");
        }
        // A missing extra means edit mode.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            // If the JSON fails to parse, the warning is logged and both schedule arrays stay
            // unset.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // Each array is taken only when its key is present and not JSON null.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }


        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // May be null or empty, in which case onShowContent and onSaveEvent skip loading a draft.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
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
 * Filled only by the skill picker result; they stay empty strings until then and are copied as
 * they are by onSaveEvent_RPA.
 */
String RobotId ="", RobotName="",SkillId="";
/**
 * Both listeners are kept in fields so the handlers below can detach them before a programmatic
 * change and attach them again afterwards.
 */
View.OnClickListener onCheckedRPAListener;
CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
       /**
        * Binds the RPA panel (enable switch, skill row and keywords) and installs the switch
        * logic; onShowContent calls it before loading a draft so these views exist when the draft
        * values are written into them.
        */
       public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));


        configurepanel_campid =findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords =findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);


        // The whole RPA section is shown only when the value stored under "RPAEnable" contains
        // "Y"; otherwise it is hidden but still bound.
        if(cf.read(_mContext,"RPAEnable",103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }


        // Tapping the RPA row opens the skill list and passes the current SkillId so the list can
        // mark the previous choice.
        onCheckedRPAListener=      new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent call_content_intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                call_content_intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                call_content_intent.putExtra("MonitorType", monitorType);
                call_content_intent.putExtra("ServerInfo", ServerInfo.toString());
                call_content_intent.putExtra("robot_skill", SkillId);
                call_content_intent.putExtra("isCreateMode", true);
                // REQUEST_SELECT_SKILL_DETAIL is handled in onActivityResult, which stores the chosen skill
                // and robot.
                startActivityForResult(call_content_intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        // Sets the starting visibility from the switch's current state; a later setChecked from
        // the draft goes through the listener attached below, so the fields follow the loaded
        // value.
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
        // Turning the switch on while the account has RPA set to "N" first asks for confirmation
        // and enables RPA on the server; in every other case it only shows or hides the skill and
        // keyword fields.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    // The worker thread immediately posts back to _mHandler, so every view change
                    // in this listener runs on that handler's thread.
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    if(getLoginModel().getRPAEnable().equals("N")) {
                                        // Account-level switch-on: OK updates the user record on
                                        // the server, and Cancel undoes the toggle.
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onOkClick() {
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and its listener removed
                                                    // while the request runs, so further taps cannot
                                                    // start a second update.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel _model = getLoginModel();
                                                                _model.setRPAEnable("Y");
                                                                _model.setCAMPID(_model.getCAMPID());

                                                                // The whole login model, with RPAEnable now "Y", is
                                                                // serialized by gson and sent as the PUT body to
                                                                // users/<UserSeqId>.
                                                                JSONObject postData = new JSONObject(gson.toJson(_model));

                                                                JSONObject responseData = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + _model.getUserSeqId(), postData);

                                                                // Success means a non-null response without an
                                                                // "Error" key; only then is the login model stored
                                                                // locally with RPA on.
                                                                if (responseData != null && !responseData.has("Error")) {

                                                                    try {
                                                                        _model.setRPAEnable("Y");
                                                                        saveLoginModel(_model);


                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // The listener is removed around setChecked so the
                                                                                // programmatic change does not re-enter this
                                                                                // handler, then it is attached again.
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    } catch (Exception ex) {
                                                                        CommonFunction.putWarnLog(ex);
                                                                    }
                                                                } else {
                                                                    // On failure the switch returns to its previous
                                                                    // state, again with the listener detached, and a
                                                                    // notice dialog reports the failure.
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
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
                                                            } catch (JSONException ex) {
                                                                CommonFunction.putWarnLog(ex);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }

                                            @Override
                                            public void onCancelClick() {
                                                // Cancel also reverts the toggle silently, so the
                                                // switch stays off and the skill fields stay hidden.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }
                                        });
                                    } else {
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                    }
                                } else {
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
        // Clearing first guarantees only this listener is attached, even if the method runs more
        // than once.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);



    }

    /**
     * Copies the RPA choice into the service model: the switch becomes "Y" or "N", the robot and
     * skill ids come from the last skill pick, and the skill name and keywords are read from the
     * visible fields.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel model){
        model.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());


    }




    /**
     * Builds the form: it sets labels and input limits, binds the RPA panel, reloads any draft,
     * wires the pickers and the apply-server switch, and lists the chosen schedule templates.
     */
    @Override
    public void onShowContent() {

        // The value text of the schedule row is hidden, so only the field label shows; it is later
        // reused to display the template names.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_fixperformancemgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);

        //顯示於主控版上的名稱
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_snmp_networkinterfacemgmt_monitorlist);
        ((TextView) findViewById(R.id.networkinterfacemgmt_interface_name).findViewById(R.id.txt_field)).setText(R.string.field_title_networkinterface_name);
        ((TextView) findViewById(R.id.networkinterfacemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        // API versions above 108 take the limit in Gbps, older ones in Mbps
        if (Integer.parseInt(currentAPIVersion) > 108) {
            ((TextView) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.txt_field)).setText(R.string.field_title_interface_limit_value_gbps);
        } else {
            ((TextView) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.txt_field)).setText(R.string.field_title_interface_limit_value);
        }
        ((TextView) findViewById(R.id.fixperformancemgmt_hintt).findViewById(R.id.txt_hint)).setText(R.string.hint_item_limit_value_higher);

        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));


        txt_networkinterface_display_name = ((TextView) findViewById(R.id.networkinterfacemgmt_interface_name).findViewById(R.id.txt_value));
        edt_display_name = ((EditText) findViewById(R.id.networkinterfacemgmt_display_name).findViewById(R.id.edt_value));
        edt_limit_value = ((EditText) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.edt_value));

        edt_display_name.setHint(R.string.hint_displayname);
        edt_limit_value.setHint(_mContext.getString(R.string.hint_positive_double));
        // A numeric keyboard that allows a decimal point; RequirementValidation still parses the
        // text, because the keyboard alone does not enforce a valid number.
        edt_limit_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Display names are capped at 50 characters and limit values at 28.
        edt_display_name.setFilters(new InputFilter[]
                {new InputFilter.LengthFilter(50)});
        // The label view of the schedule row, not a value view, later gets the comma-joined
        // template names.
        txt_schedule_template = ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field));
        edt_limit_value.setFilters(new InputFilter[]
                {new InputFilter.LengthFilter(28)});
        // Blank fallback model used when no draft exists; its apply-server value then decides the
        // switch state below.
        _iismgmtCofigModel model = new _iismgmtCofigModel();

        serverName = getIntent().getExtras().getString("ServerSeqId");



        //------------add rpa -------------------------------
        onShowContent_RPA();


        // A draft is looked up under serverName + orgFileName for this monitor type, and an empty
        // string from read means no draft was found.
        if (orgFileName != null && !orgFileName.equals("")){
            String getFileStr = read(serverName + orgFileName, monitorType);
            if(!getFileStr.equals("")){
                model = gson.fromJson(getFileStr, _iismgmtCofigModel.class);
                //---add rpa
                txt_skill.setText(clsCleanString.cleanString(model.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(model.getSkillkeywords()));
                // Goes through the RPA listener already attached, so loading "Y" reveals the skill
                // fields the same way a tap would.
                switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));

            }

        }
        //------------add rpa -------------------------------
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through changePage, which validates the limit and saves the current
                    // form as a draft before the template page opens.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }
        if (findViewById(R.id.networkinterfacemgmt_interface_name) != null) {
            findViewById(R.id.networkinterfacemgmt_interface_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent call_content_intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                    // The picker title is the field label found two levels up from the tapped row;
                    // result code 101 is handled in onActivityResult.
                    call_content_intent.putExtra("title", ((TextView) (((ViewGroup) v.getParent().getParent()).findViewById(R.id.txt_field))).getText());
                    call_content_intent.putExtra("MonitorType", monitorType);
                    call_content_intent.putExtra("ServerInfo", ServerInfo.toString());
                    call_content_intent.putExtra("isCreateMode", isCreateMode);
                    startActivityForResult(call_content_intent, 101);
                }
            });
        }

        // When the server's own monitor settings apply ("Y"), the detailed settings panel is
        // hidden, and the listener keeps panel visibility the inverse of the switch.
        boolean apply = model.getApplyServerSetting().equals("Y");
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(!apply ? View.VISIBLE : View.GONE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(apply);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        // Shows "" on a first create, since only a picker result sets network_interface_name.
        txt_networkinterface_display_name.setText(network_interface_name);
        String templateScheduleList = "";
        // Joins template names with commas, so entries named "Daily" and "Weekend" show as
        // "Daily,Weekend"; an entry that fails to parse is skipped with a stack trace.
        for (int idx = 0; idx < TemplateScheduleModelSet.length(); idx++) {
            try {
                if (!templateScheduleList.equals("")) {
                    templateScheduleList += ",";
                }
                templateScheduleList += TemplateScheduleModelSet.getJSONObject(idx).getString("TemplateScheduleName");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        txt_schedule_template.setText(templateScheduleList);
    }

    /**
     * Opens page c only when validation passes, first saving the form as a draft under the current
     * interface name and then starting it with request code 13.
     */
    @Override
    protected void changePage(Class c) {
        if (RequirementValidation()) {
            Intent call_intent = new Intent(getApplicationContext(), c);
            try {
                // Dots are removed for the file key, so "(3) eth0.1" becomes "(3) eth01".
                String interfaceName = network_interface_name.replace(".", "");
                // The draft is read under the old name in orgFileName, before that name is changed
                // below.
                String getFileStr = read(serverName + orgFileName, monitorType);
                call_intent.putExtra("ServerSeqId", serverName);
                call_intent.putExtra("Application_Pool", interfaceName);
                call_intent.putExtra("Org_Application_Pool", orgFileName);
                call_intent.putExtra("ServerInfo", ServerInfo.toString());
                call_intent.putExtra("MonitorType", monitorType);
                call_intent.putExtra("isModify", isModify);
                call_intent.putExtra("firstTime", firstTime);
                call_intent.putExtra("isCreateMode", true);
                // Template ids are sent as strings, so [3, 7] becomes ["3", "7"].
                ArrayList<String> templateIdList = new ArrayList<>();
                for (int idx = 0; idx < TemplateScheduleIdSet.length(); idx++) {
                    templateIdList.add(String.valueOf(TemplateScheduleIdSet.getInt(idx)));
                }
                call_intent.putExtra("TemplateIDs", templateIdList);
                // An existing draft is updated and saved under the new key; with no draft, a new
                // one is created only once an interface has been picked, and it also records the
                // pushing user.
                if (!getFileStr.equals("")) {

                    _iismgmtCofigModel model = gson.fromJson(getFileStr, _iismgmtCofigModel.class);
                    model.setServerName(serverName);
                    // The first space-separated token without parentheses is the key, and the rest
                    // is the entry: "(3) eth0" gives key "3" and entry " eth0".
                    model.setNetInterfaceKey(network_interface_name.split(" ")[0].replace("(", "").replace(")", ""));
                    model.setNetInterfaceEntry(network_interface_name.replace(network_interface_name.split(" ")[0], ""));
                    if (Integer.parseInt(currentAPIVersion) > 108) {
                        model.setNetInterfaceTrafficGbps(edt_limit_value.getText().toString());
                    } else {
                        model.setNetInterfaceTrafficMbps(edt_limit_value.getText().toString());
                    }
                    model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    // orgFileName now points at the key just written, so later reads in
                    // onSaveEvent find this draft.
                    orgFileName = interfaceName;
                    save(model, "", serverName + interfaceName, monitorType);
                } else if (!interfaceName.equals("")) {
                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                    model.setServerName(serverName);
                    model.setPushUser(getLoginModel().getUserId());
                    model.setPushUserName(getLoginModel().getUserName());
                    model.setNetInterfaceKey(network_interface_name.split(" ")[0].replace("(", "").replace(")", ""));
                    model.setNetInterfaceEntry(network_interface_name.replace(network_interface_name.split(" ")[0], ""));
                    if (Integer.parseInt(currentAPIVersion) > 108) {
                        model.setNetInterfaceTrafficGbps(edt_limit_value.getText().toString());
                    } else {
                        model.setNetInterfaceTrafficMbps(edt_limit_value.getText().toString());
                    }
                    model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    orgFileName = interfaceName;
                    save(model, "", serverName + interfaceName, monitorType);
                }
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }

            startActivityForResult(call_intent, 13);
        }
    }

    /**
     * Saves the monitor: it validates, merges the draft with the form, stores it locally, builds a
     * _ServiceInfosModel and sends it on a worker thread, then finishes with a result code that
     * depends on the mode.
     */
    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            // The label is formatted with a two-digit monitor type, for example "<label>_25".
            sendGAEvent(_mContext.getString(R.string.category_button),
                    String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType),
                    _mContext.getString(R.string.action_host_service_add));
            // Menu clicks stay off until the worker thread ends, and both branches turn them back
            // on after their request.
            setMenuClickEnable(false);

            String interfaceName = network_interface_name.replace(".", "");
            _iismgmtCofigModel model = new _iismgmtCofigModel();


            // Starting from the draft keeps fields the form does not show, such as ServiceSeqId,
            // MonitorEnable and AutoStart, which are copied into the service model below.
            if (orgFileName != null && !orgFileName.equals("")) {
                String getFileStr = read(serverName + orgFileName, monitorType);
                if (!getFileStr.equals("")) {
                    model = gson.fromJson(getFileStr, _iismgmtCofigModel.class);
                }
            }

            model.setServerName(serverName);
            model.setDisplayServiceName(edt_display_name.getText().toString());
            // The server IP comes from the "ServerName" extra, not from serverName, which holds
            // the sequence id.
            model.setServerIP(getIntent().getStringExtra("ServerName"));
            model.setNetInterfaceKey(network_interface_name.split(" ")[0].replace("(", "").replace(")", ""));
            model.setNetInterfaceEntry(network_interface_name.replace(network_interface_name.split(" ")[0], ""));
            if (Integer.parseInt(currentAPIVersion) > 108) {
                model.setNetInterfaceTrafficGbps(edt_limit_value.getText().toString());
            } else {
                model.setNetInterfaceTrafficMbps(edt_limit_value.getText().toString());
            }
            model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            // Saved before any network call, so the form survives a failed request; the draft is
            // deleted only on success.
            save(model, "", serverName + interfaceName, monitorType);
            _ServiceInfosModel _model = new _ServiceInfosModel();

            _model.setNetInterfaceKey(model.getNetInterfaceKey());
            _model.setNetInterfaceEntry(model.getNetInterfaceEntry());
            if (Integer.parseInt(currentAPIVersion) > 108) {
                _model.setNetInterfaceTrafficGbps(model.getNetInterfaceTrafficGbps());
            } else {
                _model.setNetInterfaceTrafficMbps(model.getNetInterfaceTrafficMbps());
            }
            _model.setServerIP(model.getServerIP());
            _model.setServiceSeqId(model.getServiceSeqId());
            _model.setEnableMonitor(model.getMonitorEnable());
            _model.setServiceType(serviceType);
            _model.setAutoStart(model.getAutoStart());

            // serverName must be a decimal integer string here, because it becomes the numeric
            // ServerSeqId.
            _model.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name falls back to the trimmed entry, so entry " eth0" is shown as
            // "eth0".
            if (model.getDisplayServiceName().equals("")) {
                _model.setDisplayServiceName(model.getNetInterfaceEntry().trim());
            } else {
                _model.setDisplayServiceName(model.getDisplayServiceName());
            }
            _model.setServerIP(model.getServerIP());
            _model.setApplyServerSetting(model.getApplyServerSetting());
            //------------add rpa -------------------------------
            onSaveEvent_RPA(_model);
            //------------add rpa -------------------------------

            ArrayList<String> templateIdList = new ArrayList<>();
            for (int idx = 0; idx < TemplateScheduleIdSet.length(); idx++) {
                try {
                    templateIdList.add(String.valueOf(TemplateScheduleIdSet.getInt(idx)));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            _model.setTemplateScheduleIdSet(templateIdList);
            // Captured as JSON before the thread starts; the thread builds its request body from
            // this text.
            jsonData = gson.toJson(_model);
            // Edit mode posts the service directly, while create mode only test-connects and
            // leaves the saving to the calling screen through the returned model.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            JSONObject responseData = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));

                            // On success the screen closes with RESULT_FIRST_USER; on an error
                            // response it stays open with menus re-enabled so the user can retry.
                            if (responseData != null && !responseData.has("Error")) {
                                _ServiceInfosModel _model = gson.fromJson(responseData.toString(), _ServiceInfosModel.class);

                                try {
                                    // This removes the local draft after a successful post. The
                                    // file name is the save key (serverName + interfaceName), then
                                    // the monitor type, then ".txt".
                                    deleteFile(serverName + interfaceName + monitorType + ".txt");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                setResult(RESULT_FIRST_USER);
                                finish();
                            }
                        } catch (JSONException ex) {
                            CommonFunction.putWarnLog(ex);
                        }
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The test request is the service JSON plus the server's SNMP
                            // settings.
                            JSONObject postData = new JSONObject(jsonData);

                            // SNMPVersion is required: if it is missing, getString throws, the
                            // JSONException is logged and nothing is sent.
                            postData.put("SNMPVersion", ServerInfo.getString("SNMPVersion"));
                            // The optional SNMP fields are copied only when present and not JSON
                            // null, so v1/v2 community settings and v3 security fields can each be
                            // absent.
                            if (!ServerInfo.isNull("SNMPCommunity")) {
                                postData.put("SNMPCommunity", ServerInfo.getString("SNMPCommunity"));
                            }
                            if (!ServerInfo.isNull("SNMPSecurityName")) {
                                postData.put("SNMPSecurityName", ServerInfo.getString("SNMPSecurityName"));
                            }
                            if (!ServerInfo.isNull("SNMPAuthenticationDigests")) {
                                postData.put("SNMPAuthenticationDigests", ServerInfo.getString("SNMPAuthenticationDigests"));
                            }
                            if (!ServerInfo.isNull("SNMPAuthSecret")) {
                                postData.put("SNMPAuthSecret", ServerInfo.getString("SNMPAuthSecret"));
                            }
                            if (!ServerInfo.isNull("SNMPPrivacyProtocols")) {
                                postData.put("SNMPPrivacyProtocols", ServerInfo.getString("SNMPPrivacyProtocols"));
                            }
                            if (!ServerInfo.isNull("SNMPPrivSecret")) {
                                postData.put("SNMPPrivSecret", ServerInfo.getString("SNMPPrivSecret"));
                            }

                            mUrl = "ServiceTestConnect";
                            JSONObject responseData = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, postData);
                            if (responseData != null && !responseData.has("Error")) {
                                try {
                                    // Same draft key that was saved before the thread started:
                                    // serverName + interfaceName + monitorType + ".txt".
                                    deleteFile(serverName + interfaceName + monitorType + ".txt");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                                ArrayList<_ScheduleTemplateModel> list = new ArrayList<>();
                                // Each element's JSON text is parsed by gson into a template
                                // model, so the caller receives full template objects and not just
                                // ids; an entry that fails is skipped.
                                for (int idx = 0; idx < TemplateScheduleModelSet.length(); idx++) {
                                    try {
                                        list.add(gson.fromJson(TemplateScheduleModelSet.getString(idx), _ScheduleTemplateModel.class));
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                _model.setTemplateScheduleModelSet(list);

                                // The complete service model goes back as JSON in the
                                // "ServiceInfo" extra with RESULT_OK, where the caller can show or
                                // save it.
                                Intent intent = new Intent();
                                intent.putExtra("ServiceInfo", gson.toJson(_model));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (JSONException ex) {
                            CommonFunction.putWarnLog(ex);
                        }

                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            }
        }
    }

    @Override
    protected void resumeActionAfterAlert() {
    }

    /**
     * Closes without saving; a draft written by changePage stays on disk.
     */
    @Override
    public void onCancelEvent() {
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

    /**
     * Checks only the limit field: empty text gets a "not empty" error and text that fails
     * Double.parseDouble gets a format error, each using the Gbps or Mbps label chosen by
     * currentAPIVersion. "1.5" passes, while "1.5.2" and "." fail. On failure focus moves to the
     * field, and changePage and onSaveEvent both refuse to continue.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean result = true;
        EditText errorEdtView = null;

        if (edt_limit_value.getText().toString().equals("")) {
            if (Integer.parseInt(currentAPIVersion) > 108) {
                edt_limit_value.setError(_mContext.getString(R.string.field_title_interface_limit_value_gbps) + _mContext.getString(R.string.validate_notnull_notempty));
            } else {
                edt_limit_value.setError(_mContext.getString(R.string.field_title_interface_limit_value) + _mContext.getString(R.string.validate_notnull_notempty));
            }
            errorEdtView = edt_limit_value;
            result = false;
        } else {
            // An old error is cleared before re-checking, so a corrected value no longer shows the
            // earlier message.
            edt_limit_value.setError(null);
            try {
                Double.valueOf(Double.parseDouble(edt_limit_value.getText().toString()));
            } catch (NumberFormatException ex) {
                if (Integer.parseInt(currentAPIVersion) > 108) {
                    edt_limit_value.setError(_mContext.getString(R.string.field_title_interface_limit_value_gbps) + _mContext.getString(R.string.validate_wrong_format));
                } else {
                    edt_limit_value.setError(_mContext.getString(R.string.field_title_interface_limit_value) + _mContext.getString(R.string.validate_wrong_format));
                }
                errorEdtView = edt_limit_value;
                result = false;
            }
        }

        if (errorEdtView != null)
            errorEdtView.requestFocusFromTouch();

        return result;
    }

    /**
     * Applies picker results. Anything other than RESULT_OK, and any null data, is ignored;
     * otherwise the request code chooses which state to update, and each switch is checked on its
     * own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK)
            return;
        if (data != null) {
            switch (requestCode) {
                case 13://排程策略
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        // Both arrays are rebuilt from scratch, so the returned list fully
                        // replaces the earlier selection, and each JSON string adds one model, one
                        // id and one name.
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] templateStr = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String templateScheduleList = "";
                        for (int i = 0; i < templateStr.length; i++) {
                            try {
                                JSONObject obj = new JSONObject(templateStr[i]);
                                TemplateScheduleModelSet.put(obj);
                                TemplateScheduleIdSet.put(obj.getInt("TemplateScheduleId"));
                                if (!templateScheduleList.equals("")) {
                                    templateScheduleList += ",";
                                }
                                templateScheduleList += obj.getString("TemplateScheduleName");
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(templateScheduleList);
                    }
                    break;
            }

            //---add rpa
            switch (requestCode) {
                case REQUEST_SELECT_SKILL_DETAIL: //選擇skill
                    // Skill fields change only when the result carries "robot_id"; the ids are
                    // kept in fields for onSaveEvent_RPA, and the name and keywords go into the
                    // visible views.
                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                    }
                    break;
            }


            // Request 100 updates the interface name without refreshing its label on screen.
            if (requestCode == 100) {
                if (data.hasExtra("PerformanceName")) {
                    network_interface_name = data.getStringExtra("PerformanceName");
                }
            }
            if (data.hasExtra("RequestValue")) {
                // Request 101 comes from the interface picker; its "RequestValue" becomes both
                // network_interface_name and the visible label, so the key, entry and draft name
                // use it from now on.
                if (requestCode == 101) {
                    network_interface_name = data.getStringExtra("RequestValue");
                    txt_networkinterface_display_name.setText(data.getStringExtra("RequestValue"));
                }
            }
        }
    }
}

/*
 * Runs the create/edit screen for an IPMI sensor monitor on one server. onCreate reads the server
 * JSON and its schedule template arrays from the launching intent, and onShowContent then binds
 * the form, sets up the RPA section and loads any locally saved draft. The user picks a sensor
 * item, a schedule template and an RPA skill in child screens, and onActivityResult copies each
 * result back into sensor_item_name, ipmiResult, the template arrays and the robot/skill fields.
 * changePage and onSaveEvent both gate on RequirementValidation and save a draft under a key of
 * the server id plus the dot-stripped item name. onSaveEvent then sends a _ServiceInfosModel to
 * one of two endpoints on a worker thread, chosen by isCreateMode.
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
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited helpers such as read, save, onCallAPIProcess, Start, showProcess and
 * _mHandler for local drafts, network calls and threading; the overridden callbacks below are
 * where it plugs into its supertypes.
 */
public class IPMISensorListMgmt_CreateContent  extends _createEventMenu implements IContentCreateEvent {
    /**
     * Serialized _ServiceInfosModel built in onSaveEvent; the worker thread started there parses
     * it again to build its request body.
     */
    private String jsonData;
    /**
     * Path of the last request made by onSaveEvent: "serviceinfos" in edit mode,
     * "ServiceTestConnect" in create mode.
     */
    private String mUrl;
    /**
     * Bound in onShowContent; their current text is read again at every validation, draft save and
     * final save rather than being cached.
     */
    EditText edt_display_name, edt_server_ip;
    /**
     * Taken from the "isCreateMode" extra, false when absent; it picks the endpoint in onSaveEvent
     * and whether the screen returns RESULT_OK with the model or RESULT_FIRST_USER with no data.
     */
    private boolean isCreateMode;
    private String serviceType = "26";//26: IPMI sensor
    /**
     * Suffix of the draft key; it starts as the "Application_Pool" extra and is replaced by the
     * dot-stripped item name each time changePage saves a draft, so the next read finds that newer
     * draft.
     */
    private String orgFileName;
    /**
     * Numeric form of serviceType; passed to read, save and deleteFile to keep drafts separate per
     * monitor type, and sent as the "MonitorType" extra to child screens.
     */
    private int monitorType = 26;
    /**
     * isModify and firstTime are only forwarded as extras by changePage and are never changed in
     * this class.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    /**
     * Holds the "ServerSeqId" extra despite its name; it prefixes every draft key and is parsed as
     * an integer in onSaveEvent, so it must be a decimal string there.
     */
    private String serverName;
    /**
     * Code of the chosen sensor item, assigned only from a REQUEST_SELECT_SENSORITEM result; while
     * empty, RequirementValidation fails.
     */
    private String sensor_item_name = "";

    /**
     * Maps item codes to localized labels for txt_sensoritem_display_name; a code with no entry
     * yields null, which leaves that TextView blank.
     */
    HashMap<String, String> sensorItemDisplayMap = new HashMap<String, String>();

    TextView txt_sensoritem_display_name, txt_schedule_template;
    /**
     * Template models (each holding TemplateScheduleName) and their ids, first taken from
     * ServerInfo and later replaced together in onActivityResult case 13; onShowContent,
     * changePage and onSaveEvent all iterate them.
     */
    private JSONArray TemplateScheduleModelSet, TemplateScheduleIdSet;
    /**
     * Server JSON passed in by the caller; forwarded as a string to every child screen, and in
     * create mode it supplies the IPMI account, password and interface for the test-connect call.
     */
    private JSONObject ServerInfo;

    /**
     * Included rows of the RPA section: the switch-and-skill row and the keywords row, both looked
     * up in onShowContent_RPA.
     */
    View configurepanel_campid;
    View configurepanel_keywords;
    /**
     * Opens the skill picker; it is attached to the RPA row only while the switch is on and
     * removed when it is turned off.
     */
    View.OnClickListener onCheckedRPAListener;
    /**
     * Kept in a field so code can detach it around programmatic setChecked calls and reattach it
     * afterwards; otherwise each revert would fire this listener again.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    Switch switch_enablerpa;
    TextView txt_skill;
    EditText txt_keywords;
    /**
     * Raw sensor result returned by the item picker; it is sent back to that picker, stored in
     * drafts and in the service model, and an empty value blocks saving.
     */
    String ipmiResult = "";


    /**
     * RobotId, RobotName and SkillId are filled only by a REQUEST_SELECT_SKILL_DETAIL result;
     * SkillId is also sent to the picker as the current choice.
     */
    String RobotId =  "";
    String RobotName =  "";
    String SkillId =  "";

    @Override
    protected void onCreate() {
        // Must come before any findViewById call; every view lookup in onShowContent and
        // onShowContent_RPA depends on this layout.
        setContentView(R.layout.content_ipmisensormgmt_editpanel);

        // Keys are the item codes held in sensor_item_name; onSaveEvent tests the same "01" code
        // to pick the "_HDD" suffix for a default display name.
        sensorItemDisplayMap.put("01",  _mContext.getString(R.string.field_title_ipmi_item_hdd));
        sensorItemDisplayMap.put("02",  _mContext.getString(R.string.field_title_ipmi_item_power_supply));

        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // A parse failure is only logged, so ServerInfo and both template arrays can stay null
            // after this block.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));

            // isNull is true for a missing key as well as for a JSON null, and in both cases the
            // array field is left unset.
            if(!ServerInfo.isNull("TemplateScheduleModelSet")){
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if(!ServerInfo.isNull("TemplateScheduleIdSet")){
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // A null or empty value means no draft is named yet; onShowContent and onSaveEvent then
        // skip reading one.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        onShowDirection();

        // Runs after ServerInfo, the template arrays and orgFileName are set, because
        // onShowContent loads the draft keyed by orgFileName and joins the template names.
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the superclass handling has an effect here; both orientation branches are empty.
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Sets up the RPA section: labels, visibility of the whole block from the stored flag, the
     * skill-picker click handler and the switch listener. onShowContent calls it before loading
     * the draft, so the draft's setChecked call reaches the listener registered here.
     */
    public void onShowContent_RPA(){

        // Each included row reuses the ids txt_field, txt_field2 and txt_value, so each lookup
        // goes through its row view first to get the right child.
        TextView txt_field = (TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field);
        txt_field.setText(_mContext.getString(R.string.field_setting_rpaevent));

        TextView txt_field2 = (TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2);
        txt_field2.setText(_mContext.getString(R.string.field_setting_skill));

        TextView txt_field3 = (TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field);
        txt_field3.setText(_mContext.getString(R.string.field_setting_keywords));


        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);

        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill =  (TextView) configurepanel_campid.findViewById(R.id.txt_value);


        // The block is shown when the stored RPAEnable value contains "Y" and hidden for any other
        // value.
        if(cf.read(_mContext,"RPAEnable",103).contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the current SkillId and server info; the picker's reply comes back as
                // REQUEST_SELECT_SKILL_DETAIL.
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);

                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                // Request REQUEST_SELECT_SKILL_DETAIL is handled in onActivityResult, which fills the robot and skill
                // fields.
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // Sets visibility for the switch's state at this moment; a later change made while loading
        // the draft is handled by the listener attached at the end of this method.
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


        // Turning the switch on when the account-level flag is "N" asks the user first. Cancel
        // reverts the switch, and OK enables RPA for the user on the server before the skill
        // fields are shown. Turning it off just hides the skill fields and removes the picker
        // click.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The new thread only posts the real work to _mHandler, so all the view changes
                // below run on that handler's thread.
                Start(new Thread(new Runnable() {
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    // Only the exact value "N" triggers the dialog; any other
                                    // value is treated as already enabled.
                                    if (getLoginModel().getRPAEnable().equals("N")) {

                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {

                                                // The listener is removed around setChecked so
                                                // reverting the switch does not call this callback
                                                // again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                            }

                                            @Override
                                            public void onOkClick() {

                                                //Account-level RPA is turned on in both modes.
                                                {

                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                                                    // The switch stays disabled and without a listener
                                                    // while the request runs, so it cannot be toggled
                                                    // again mid-call.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);

                                                    Start(new Thread(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                // The whole login model, with RPAEnable set to "Y",
                                                                // is serialized and sent as a PUT to "users/" plus
                                                                // the user's sequence id.
                                                                String jsonData = ICommonValues.gson.toJson(loginModel);
                                                                //call api for save data in Server
                                                                JSONObject jsonResponse = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(jsonData));
                                                                // Success means a non-null response with no "Error"
                                                                // key; onSaveEvent uses the same test.
                                                                if (jsonResponse != null && !jsonResponse.has("Error")) {
                                                                    try {
                                                                        loginModel.setRPAEnable("Y");
                                                                        // Stores the updated model locally, so a later
                                                                        // getLoginModel call in this screen reads "Y".
                                                                        saveLoginModel(loginModel);

                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // Reapplies the checked state with the listener
                                                                                // removed, re-enables the switch, and only then
                                                                                // reattaches the listener, so none of these steps
                                                                                // fires it.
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
                                                                    //修改失敗
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // On failure the switch goes back to its previous
                                                                            // state and is re-enabled before the failure notice
                                                                            // is shown.
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }
                                                                // Called on the worker thread once the success or
                                                                // failure update has been posted to the handler.
                                                                hideProcess();
                                                            } catch (JSONException ex) {
                                                                CommonFunction.putWarnLog(ex);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }
                                        });
                                    } else {
                                        // The account already allows RPA, so the skill and
                                        // keywords rows are shown and the picker is attached
                                        // without asking.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);

                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {

                                    // Switching off hides the skill rows and removes the picker
                                    // click; the stored robot and skill ids are kept and still
                                    // saved by onSaveEvent_RPA.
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

        // Attached only after the initial visibility pass above, so that setup does not trigger
        // it.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * Copies the RPA section into the outgoing service model; onSaveEvent calls it after the base
     * fields are filled and before the template ids are added.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel) {
        // Stores "Y"/"N" from the switch. Robot and skill ids come from the last request REQUEST_SELECT_SKILL_DETAIL
        // result and stay "" if none was chosen.
        serviceInfosModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        serviceInfosModel.setRobotId(RobotId);
        serviceInfosModel.setRobotName(RobotName);
        serviceInfosModel.setSkillId(SkillId);
        // The skill name comes from the displayed text, which was set either by the picker or from
        // the draft.
        serviceInfosModel.setSkillName(txt_skill.getText().toString());
        // Keywords come from the editable field, so changes the user types after picking a skill
        // are saved.
        serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Builds the form: hides panels not used for IPMI, labels each row, binds the inputs with
     * length limits, sets up RPA, and loads a draft if one is named. It then wires the template
     * picker, the item picker and the apply-host-setting switch, and finally shows the joined
     * template names.
     */
    @Override
    public void onShowContent() {

        // Hides the value view of the schedule-template row; the names are written into that row's
        // field view instead, as bound below.
        View txt_ipmimgmt_noactivemanager = findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value);
        txt_ipmimgmt_noactivemanager.setVisibility(View.GONE);

        TextView last_check_info = (TextView) findViewById(R.id.fixperformancemgmt_last_check_info).findViewById(R.id.txt_title);
        last_check_info.setVisibility(View.GONE);

        View hint_fixperformancemgmt_last_check_info = findViewById(R.id.hint_fixperformancemgmt_last_check_info);
        hint_fixperformancemgmt_last_check_info.setVisibility(View.GONE);

        LinearLayout lnl_checkresult = (LinearLayout)findViewById(R.id.lnl_checkresult);
        lnl_checkresult.setVisibility(View.GONE);

        TextView txt_titletext = (TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title);
        txt_titletext.setText(R.string.menu_title_maincharts_monitor_ipmi_sensor);

        TextView txt_ipmimgmt_item_name_title = (TextView) findViewById(R.id.ipmimgmt_item_name).findViewById(R.id.txt_field);
        txt_ipmimgmt_item_name_title.setText(R.string.field_title_ipmi_itmes);

        TextView txt_ipmimgmt_ipmimgmt_displayname_title = (TextView) findViewById(R.id.ipmimgmt_display_name).findViewById(R.id.txt_field);
        txt_ipmimgmt_ipmimgmt_displayname_title.setText(R.string.field_title_display_name);

        TextView txt_ipmimgmt_managementip_title = (TextView) findViewById(R.id.ipmimgmt_server_ip).findViewById(R.id.txt_field);
        txt_ipmimgmt_managementip_title.setText(R.string.field_title_ipmi_managementip);

        TextView hint_different = (TextView) findViewById(R.id.fixperformancemgmt_hintt).findViewById(R.id.txt_hint);
        hint_different.setText(R.string.hint_ipmi_different);

        TextView schedule_template_tite = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        schedule_template_tite.setText(R.string.field_title_scheduletemplate);

        TextView configure_notice_info_txt_title = (TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title);
        configure_notice_info_txt_title.setText(_mContext.getString(R.string.field_title_configure_notice_info));


        txt_sensoritem_display_name = (TextView) findViewById(R.id.ipmimgmt_item_name).findViewById(R.id.txt_value);

        edt_display_name = (EditText) findViewById(R.id.ipmimgmt_display_name).findViewById(R.id.edt_value);
        edt_server_ip = (EditText) findViewById(R.id.ipmimgmt_server_ip).findViewById(R.id.edt_value);

        edt_display_name.setHint(R.string.hint_displayname);
        // Display names are cut to 50 characters as they are typed.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        // Same view that just received the template title; the comma-joined names written at the
        // end of this method replace that title.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        // The IP field takes at most 28 characters; whether the value is valid is still decided by
        // Patterns.IP_ADDRESS at validation.
        edt_server_ip.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});

        // Default model used when no draft is found; its apply-server-setting value decides how
        // the host-setting switch starts.
        _iismgmtCofigModel _ipmisensormgmtCofigModel = new _iismgmtCofigModel();
        // serverName is set here rather than in onCreate, so changePage and onSaveEvent depend on
        // onShowContent having run.
        serverName = getIntent().getExtras().getString("ServerSeqId");

        onShowContent_RPA();


        // The draft key joins serverName and orgFileName; for example "12" and "01" read key
        // "1201" under monitor type 26.
        if(orgFileName != null && !orgFileName.equals("")) {
            String content = read(serverName + orgFileName, monitorType);
            // Empty content is treated as no draft.
            if (!content.equals("")) {
                _ipmisensormgmtCofigModel = gson.fromJson(content, _iismgmtCofigModel.class);

                // The draft restores only the RPA fields here and the apply-host setting below;
                // the IP, display name and sensor item stay blank.
                txt_skill.setText(clsCleanString.cleanString(_ipmisensormgmtCofigModel.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(_ipmisensormgmtCofigModel.getSkillkeywords()));
                // If this changes the switch state, the RPA listener attached in onShowContent_RPA
                // fires and updates the skill rows; setting the same state fires nothing.
                switch_enablerpa.setChecked((_ipmisensormgmtCofigModel.getEnableRPA().equals("Y") ? true : false));

            }
        }


        if(findViewById(R.id.lnl_schedule_template)!=null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                      // changePage validates the form and saves a draft before opening the
                      // template picker, and the picker's reply returns under request code 13.
                      changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        if(findViewById(R.id.ipmimgmt_item_name)!=null) {
            findViewById(R.id.ipmimgmt_item_name).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only the management IP is checked before the item picker opens, so an item
                    // and a result are not yet needed at this point.
                    boolean isValid = true;
                    EditText focusView = null;

                    if (edt_server_ip.getText().toString().equals("")) {
                        edt_server_ip.setError(_mContext.getString(R.string.field_title_ipmi_managementip) +
                                _mContext.getString(R.string.validate_notnull_notempty));
                        focusView = edt_server_ip;
                        isValid = false;
                    } else {

                        Pattern pa = Patterns.IP_ADDRESS;
                        Matcher ma = pa.matcher(edt_server_ip.getText().toString());

                        if (ma.matches()) {
                            edt_server_ip.setError(null);

                            isValid = true;
                        } else {
                            edt_server_ip.setError(_mContext.getString(R.string.field_title_ipmi_managementip) + _mContext.getString(R.string.validate_wrong_format));
                            focusView = edt_server_ip;
                            isValid = false;
                        }
                    }

                    if (focusView != null) {
                        focusView.requestFocusFromTouch();
                    }

                    if (isValid) {

                        Intent intent = new Intent(_mContext, IPMISensorListMgmt_SelectItemContent.class);
                        // Sends the current item and result along with the IP and server info, and
                        // sets IsEdit to false.
                        intent.putExtra("SensorItemName", sensor_item_name);
                        intent.putExtra("SensorManagementIP", edt_server_ip.getText().toString());
                        intent.putExtra("ServerInfo", ServerInfo.toString());
                        intent.putExtra("MonitorType", monitorType);
                        intent.putExtra("IPMIResult", ipmiResult);
                        intent.putExtra("IsEdit", false);
                        // Request REQUEST_SELECT_SENSORITEM is handled in onActivityResult, which stores the chosen item
                        // and its result.
                        startActivityForResult(intent, REQUEST_SELECT_SENSORITEM);
                    }
                }
            });
        }

        // "Y" means the service follows the server's monitor settings, so lnl_settings_content is
        // hidden; any other value shows it.
        boolean applyServerSetting = _ipmisensormgmtCofigModel.getApplyServerSetting().equals("Y");

        TextView applyserver_hostsetting_text = (TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field);
        applyserver_hostsetting_text.setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        findViewById(R.id.lnl_settings_content).setVisibility((!applyServerSetting ? View.VISIBLE : View.GONE));

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServerSetting);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the panel's visibility in step with the switch; onSaveEvent and changePage
                // read the switch state again when saving.
                findViewById(R.id.lnl_settings_content).setVisibility((!isChecked ? View.VISIBLE : View.GONE));

            }
        });

        // sensor_item_name is still "" at this point, so the lookup finds no entry and the field
        // starts blank until request REQUEST_SELECT_SENSORITEM returns an item.
        txt_sensoritem_display_name.setText(sensorItemDisplayMap.get(sensor_item_name));

        // Joins the names with commas; the separator is added only once the string is non-empty,
        // so "Day" and "Night" give "Day,Night" with no leading comma.
        String ScheduleNameList = "";
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if(!ScheduleNameList.equals(""))
                    ScheduleNameList += "," ;
                ScheduleNameList += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");

            } catch (JSONException e) {
                // A malformed entry is skipped and the remaining names are still joined.
                e.printStackTrace();
            }
        }

        txt_schedule_template.setText(ScheduleNameList);
    }

    @Override
    protected void changePage(Class c) {
        if (RequirementValidation()) {
            Intent i = new Intent(getApplicationContext(), c);

            try {

                // Dots are removed from the item code to form the draft key suffix; a code such as
                // "01" is unchanged.
                String appPoolName = sensor_item_name.replace(".", "");

                //取出原始資料
                String getSharePreferenceData = read(serverName + orgFileName, monitorType);

                i.putExtra("ServerSeqId", serverName);
                i.putExtra("Application_Pool", appPoolName);
                i.putExtra("Org_Application_Pool", orgFileName);
                i.putExtra("ServerInfo", ServerInfo.toString());
                i.putExtra("MonitorType", monitorType);
                i.putExtra("isModify", isModify);
                i.putExtra("firstTime", firstTime);
                // Always sends true here, whatever the isCreateMode field holds.
                i.putExtra("isCreateMode", true);

                ArrayList<String> templateIDList = new ArrayList<String>();
                for (int idx = 0; idx < TemplateScheduleIdSet.length(); idx++) {
                    // Ids become strings, so [3, 7] becomes ["3", "7"]; a JSONException jumps to
                    // the outer catch, which logs it and still starts the screen with the extras
                    // added so far.
                    templateIDList.add(String.valueOf(TemplateScheduleIdSet.getInt(idx)));
                }

                i.putExtra("TemplateIDs", templateIDList);


                // With an earlier draft, only the item, IP, result and host-setting flag are
                // overwritten; all other saved fields are carried over.
                if (!getSharePreferenceData.equals("")) {

                    _iismgmtCofigModel _ipmisensormgmtCofigModel = gson.fromJson(getSharePreferenceData, _iismgmtCofigModel.class);
                    _ipmisensormgmtCofigModel.setServerName(serverName);
                    _ipmisensormgmtCofigModel.setIPMIType(sensor_item_name);
                    _ipmisensormgmtCofigModel.setIPMIManagementIP(edt_server_ip.getText().toString());
                    _ipmisensormgmtCofigModel.setIPMIResult(ipmiResult);

                    _ipmisensormgmtCofigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                    //儲存新ServiceName
                    orgFileName = appPoolName;
                    // orgFileName now names the new key, so later reads in this screen find this
                    // draft.
                    save(_ipmisensormgmtCofigModel, "", serverName + appPoolName, monitorType);
                } else
                    {

                    if (!appPoolName.equals("")) {
                        // Without an earlier draft, a new one is built that also records the
                        // current user's id and name as the pushing user.
                        _iismgmtCofigModel _ipmisensormgmtCofigModel = new _iismgmtCofigModel();
                        _ipmisensormgmtCofigModel.setServerName(serverName);
                        _ipmisensormgmtCofigModel.setPushUser(getLoginModel().getUserId());
                        _ipmisensormgmtCofigModel.setPushUserName(getLoginModel().getUserName());

                        _ipmisensormgmtCofigModel.setIPMIType(sensor_item_name);
                        _ipmisensormgmtCofigModel.setIPMIManagementIP(edt_server_ip.getText().toString());
                        _ipmisensormgmtCofigModel.setIPMIResult(ipmiResult);


                        _ipmisensormgmtCofigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                        //儲存新ServiceName
                        orgFileName = appPoolName;
                        save(_ipmisensormgmtCofigModel, "", serverName + appPoolName, monitorType);
                    }
                }
            } catch(Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // Uses request code 13, the case that onActivityResult reads for template selections.
            startActivityForResult(i, 13);
        }

    }

    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            // The label pads the monitor type to two digits, so 26 gives "<label>_26" and 5 would
            // give "<label>_05".
            sendGAEvent(_mContext.getString(R.string.category_button),
                    String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType),
                    _mContext.getString(R.string.action_host_service_add));
            // The menu stays disabled until the worker thread of either branch finishes and
            // re-enables it.
            setMenuClickEnable(false);

            final String appPoolName = sensor_item_name.replace(".", "");

            _iismgmtCofigModel _ipmisensormgmtCofigModel = new _iismgmtCofigModel();

            // Starting from the stored draft brings over fields this form does not edit, such as
            // ServiceSeqId, MonitorEnable and AutoStart.
            if(orgFileName != null && !orgFileName.equals("")) {
                //取得原始資料
                String getSharePreferenceData = read(serverName + orgFileName, monitorType);
                if (!getSharePreferenceData.equals("")) {
                    _ipmisensormgmtCofigModel = gson.fromJson(getSharePreferenceData, _iismgmtCofigModel.class);
                }
            }

            _ipmisensormgmtCofigModel.setServerName(serverName);
            _ipmisensormgmtCofigModel.setDisplayServiceName(edt_display_name.getText().toString());
            // ServerIP comes from the "ServerName" extra, unlike serverName, which holds the
            // "ServerSeqId" extra.
            _ipmisensormgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
            _ipmisensormgmtCofigModel.setIPMIManagementIP(edt_server_ip.getText().toString());
            _ipmisensormgmtCofigModel.setIPMIType(sensor_item_name);
            _ipmisensormgmtCofigModel.setIPMIResult(ipmiResult);

            _ipmisensormgmtCofigModel.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

            save(_ipmisensormgmtCofigModel, "", serverName + appPoolName, monitorType);


            final _ServiceInfosModel _serviceInfosModel = new _ServiceInfosModel();

            _serviceInfosModel.setIPMIManagementIP(edt_server_ip.getText().toString());
            _serviceInfosModel.setIPMIType(sensor_item_name);
            _serviceInfosModel.setIPMIResult(_ipmisensormgmtCofigModel.getIPMIResult());
            _serviceInfosModel.setServerIP(_ipmisensormgmtCofigModel.getServerIP());
            _serviceInfosModel.setServiceSeqId(_ipmisensormgmtCofigModel.getServiceSeqId());
            _serviceInfosModel.setEnableMonitor(_ipmisensormgmtCofigModel.getMonitorEnable());
            _serviceInfosModel.setServiceType(serviceType);
            _serviceInfosModel.setAutoStart(_ipmisensormgmtCofigModel.getAutoStart());

            // serverName must be a decimal integer string here, or parseInt throws
            // NumberFormatException.
            _serviceInfosModel.setServerSeqId(Integer.parseInt(serverName));

            // 若未填入 DisplayName ，則顯示 IPMIManagementIP + IPMIType
            if (_ipmisensormgmtCofigModel.getDisplayServiceName().equals("")) {
                // For example, an IP with type "01" becomes that IP followed by "_HDD"; any other
                // type code gets "_PowerSupply".
                _serviceInfosModel.setDisplayServiceName(_ipmisensormgmtCofigModel.getIPMIManagementIP() + (_ipmisensormgmtCofigModel.getIPMIType().equals("01") ? "_HDD" : "_PowerSupply"));
            } else {
                _serviceInfosModel.setDisplayServiceName(_ipmisensormgmtCofigModel.getDisplayServiceName());
            }

            _serviceInfosModel.setServerIP(_ipmisensormgmtCofigModel.getServerIP());
            _serviceInfosModel.setApplyServerSetting(_ipmisensormgmtCofigModel.getApplyServerSetting());

            // Added after the base fields so the RPA values sit on the same model object that is
            // serialized below.
            onSaveEvent_RPA(_serviceInfosModel);

            ArrayList<String> templateIDList = new ArrayList<String>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    templateIDList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            _serviceInfosModel.setTemplateScheduleIdSet(templateIDList);

            // Serialized now, so the template models that create mode adds later appear only in
            // the returned intent, not in this string.
            jsonData = gson.toJson(_serviceInfosModel);




            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    public void run() {

                        try {
                            mUrl = "serviceinfos";

                            // Sends the POST with the stored JSON; a success response is parsed,
                            // and the screen closes only after that.
                            JSONObject jsonResponse = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));

                            if(jsonResponse != null && !jsonResponse.has("Error")) {
                                _ServiceInfosModel _serviceInfo = ICommonValues.gson.fromJson(jsonResponse.toString(), _ServiceInfosModel.class);
                                try {
                                    // Deletes the local file named from the draft key plus the
                                    // monitor type and ".txt", for example "12" + "01" + 26 gives
                                    // "120126.txt".
                                    deleteFile(serverName + appPoolName + monitorType + ".txt");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Returns RESULT_FIRST_USER with no data; an error response skips
                                // this and leaves the screen open.
                                setResult(RESULT_FIRST_USER);

                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }

                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                Start(new Thread(new Runnable() {
                    public void run() {

                        String data = "";

                        try {
                            data = jsonData;

                            JSONObject jsonDataObject = new JSONObject(data);
                            // The IPMI account, password and interface are added only to this
                            // request body; if any key is missing, getString throws and no request
                            // is sent.
                            jsonDataObject.put("IPMIAccount", ServerInfo.getString("IPMIAccount"));
                            jsonDataObject.put("IPMIPWD", ServerInfo.getString("IPMIPWD"));
                            jsonDataObject.put("IPMIInterface", ServerInfo.getString("IPMIInterface"));

                            mUrl = "ServiceTestConnect";
                            JSONObject jsonResponse = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jsonDataObject);

                            if(jsonResponse != null && !jsonResponse.has("Error")) {
                                try {
                                    deleteFile(serverName + appPoolName + monitorType + ".txt");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Rebuilds the template models as typed objects so they can be
                                // serialized with the service model; entries that fail to parse
                                // are skipped.
                                ArrayList<_ScheduleTemplateModel> TemplateScheduleModelList = new ArrayList<_ScheduleTemplateModel>();
                                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                    try {
                                        TemplateScheduleModelList.add(ICommonValues.gson.
                                                fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                _serviceInfosModel.setTemplateScheduleModelSet(TemplateScheduleModelList);

                                Intent returnIntent = new Intent();
                                // The caller receives the full model, including the template
                                // models, as JSON under "ServiceInfo".
                                returnIntent.putExtra("ServiceInfo", ICommonValues.gson.toJson(_serviceInfosModel));

                                setResult(RESULT_OK, returnIntent);

                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }

                        // Both outcomes reach this point, so the progress view is hidden and the
                        // menu re-enabled even when the request failed.
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            }
        }
    }

    @Override
    public void onCancelEvent() {
        // Finishes with RESULT_CANCELED; any draft saved by changePage is left in place.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        // Both orientation branches are empty, so this call changes nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    protected boolean RequirementValidation() {
        boolean isValid = true;

        EditText focusView = null;

        //驗證 ip
        Pattern pa = null;

        if (edt_server_ip.getText().toString().equals("")) {
            edt_server_ip.setError(_mContext.getString(R.string.field_title_ipmi_managementip) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_server_ip;
            isValid = false;
        } else {

            pa = Patterns.IP_ADDRESS;
            Matcher ma = pa.matcher(edt_server_ip.getText().toString());

            if (ma.matches()) {
                edt_server_ip.setError(null);
                isValid = true;
            } else {
                edt_server_ip.setError(_mContext.getString(R.string.field_title_ipmi_managementip) + _mContext.getString(R.string.validate_wrong_format));
                focusView = edt_server_ip;
                isValid = false;
            }
        }

        // The else-if means at most one dialog appears, and a missing item is reported before a
        // missing result.
        if (sensor_item_name.equals("") && isValid) {
            showNoticeDialog(_mContext.getString(R.string.alert_title_error), _mContext.getString(R.string.field_title_ipmi_itmes) + _mContext.getString(R.string.validate_notnull_notempty));
            isValid = false;
        } else if(ipmiResult.equals("") && isValid) {
            showNoticeDialog(_mContext.getString(R.string.alert_getnodataerror), _mContext.getString(R.string.hint_ipmi_noresult_data));
            isValid = false;
        }

        // Focus moves only for IP errors; the dialog cases leave the current focus as it is.
        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }

        return isValid;
    }

    @Override
    protected void resumeActionAfterAlert() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // See which child activity is calling us back.
        if (resultCode == RESULT_OK) { // activity回傳的resultCode

            if (data != null) {
                switch (requestCode) {
                    // Request 13 is the screen started by changePage. Both template arrays are
                    // rebuilt from scratch, so a new selection replaces the earlier one rather
                    // than adding to it.
                    case 13:

                        if(data.hasExtra("TemplateScheduleStringArray")) {
                            TemplateScheduleIdSet = new JSONArray();
                            TemplateScheduleModelSet = new JSONArray();

                            String ScheduleNameList = "";

                            // Each element is a JSON object string carrying TemplateScheduleId and
                            // TemplateScheduleName; the names are comma-joined the same way as in
                            // onShowContent.
                            String[] array = data.getStringArrayExtra("TemplateScheduleStringArray");

                            for(int i =0; i<array.length;i++){

                                try {
                                    JSONObject curJsonObject = new JSONObject(array[i]);
                                    TemplateScheduleModelSet.put(curJsonObject);
                                    TemplateScheduleIdSet.put(curJsonObject.getInt("TemplateScheduleId"));
                                    if(!ScheduleNameList.equals(""))
                                        ScheduleNameList += "," ;
                                    ScheduleNameList += curJsonObject.getString("TemplateScheduleName");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            txt_schedule_template.setText(ScheduleNameList);
                        }

                        break;

                    // Stores the item code and its result, which RequirementValidation checks and
                    // both save paths write into the draft and the service model.
                    case REQUEST_SELECT_SENSORITEM:
                        if (data.hasExtra("SensorItemName")) {
                            sensor_item_name = data.getStringExtra("SensorItemName");

                            // A code with no entry in sensorItemDisplayMap leaves the label blank.
                            txt_sensoritem_display_name.setText(sensorItemDisplayMap.get(sensor_item_name));

                        }

                        if(data.hasExtra("IPMIResult")) {
                            ipmiResult = data.getStringExtra("IPMIResult");
                        }


                        break;

                    // The skill fields are updated only when "robot_id" is present;
                    // onSaveEvent_RPA later reads these values, and the click handler sends
                    // SkillId back to the picker.
                    case REQUEST_SELECT_SKILL_DETAIL://robot
                        if(data.hasExtra("robot_id")) {
                            txt_skill.setText(data.getStringExtra("robot_skill_name"));
                            txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));

                            SkillId = data.getStringExtra("robot_skill");
                            RobotId =  data.getStringExtra("robot_id");
                            RobotName =  data.getStringExtra("robot_name");


                        }


                        break;

                    default:
                        break;
                }
            }
        }
    }
}

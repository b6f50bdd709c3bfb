/*
 * Edits one monitored Oracle connection entry of monitor type 41 on an Android screen that runs in
 * view, edit or create mode, chosen from intent extras. onCreate parses the ServerInfo and
 * ServiceInfo JSON and the template schedule lists. It then calls onShowContent, which labels the
 * widgets and fills them from a GET to ServiceInfos for an existing entry, or from ServiceInfo
 * when creating. Form values are mirrored into a local draft kept with save and read under
 * serverName plus a key and monitorType; changePage rewrites that draft before opening a selection
 * page, and onActivityResult applies what comes back. onSaveEvent sends a PUT for an existing
 * entry or hands the built model back to the caller in create mode, while delete runs through a
 * confirm dialog. The RPA switch ties the entry to a robot skill and can first turn RPA on for the
 * logged-in user.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentEditEvent;
import com.dordeza.nimbuswatch.menu._editEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two mode flags set in onCreate steer everything below. isViewMode shows a read-only monitor
 * panel, and isCreateMode makes the screen fill from ServiceInfo and return results to its caller
 * instead of calling the server.
 */
public class OracleConnectMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

    /**
     * Widget references are looked up in onShowContent and onShowContent_RPA, so they are null
     * until onShowContent has run once from onCreate.
     */
    EditText edt_display_name;
    EditText edt_database_name;
    EditText edt_database_table_name;
    TextView txt_last_checktime;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;
    TextView txt_monitor_db_name;
    TextView txt_monitor_db_table_name;
    TextView txt_schedule_template;
    EditText txt_keywords;
    TextView txt_skill;
    /**
     * Parsed from the "ServiceInfo" extra only when that extra is present. In create mode it is
     * the source the form is filled from, and changePage and the skill selection result write the
     * user's edits back into it.
     */
    JSONObject ServiceInfo;
    private boolean isViewMode;
    private boolean isCreateMode;
    /**
     * Read from the int extra "ServiceSeqId", which gives 0 when the extra is absent; it forms the
     * GET, PUT and DELETE paths under ServiceInfos.
     */
    private int serviceSeqId;
    /**
     * isModify and firstTime are never changed in this class; both changePage methods only forward
     * them as extras.
     */
    private boolean isModify = true;
    /**
     * Passed as the type argument to read and save, appended to deleted draft file names, sent as
     * ServiceType on save and forwarded as the "MonitorType" extra.
     */
    private int monitorType = 41;
    private boolean firstTime = false;
    /**
     * Turns true once the form has been filled; until then onSaveEvent closes the screen without
     * saving anything.
     */
    private boolean loadFinish = false;
    /**
     * Holds the "ServerSeqId" extra. It prefixes every draft key and file name, and onSaveEvent
     * parses it with Integer.parseInt, so it must hold a decimal integer there.
     */
    private String serverName;
    /**
     * The key suffix under which the current draft was last saved. It starts as the
     * "Application_Pool" extra, becomes the server IP with dots removed once content is filled,
     * and becomes the SID with dots removed in changePage, so each later read finds the latest
     * draft.
     */
    private String orgFileName;
    /**
     * Parsed from the "ServerInfo" extra in onCreate. Its "ServerName" value becomes ServerIP on
     * save, and the whole object is forwarded to selection pages.
     */
    private JSONObject ServerInfo;
    /**
     * The id list and model list are kept in parallel: each id is the TemplateScheduleId of the
     * model at the same index. Both are set in onCreate and rebuilt together after the GET and in
     * onActivityResult.
     */
    private JSONArray TemplateScheduleIdSet;
    private JSONArray TemplateScheduleModelSet;
    /**
     * True when the loaded entry's role type is "reader"; onSaveEvent then closes without saving.
     */
    private boolean blReadMode = false;
    /**
     * The entry's position in the caller's list, -1 when the extra is absent. It is echoed back in
     * create-mode save and delete results.
     */
    private int ServicePosition = -1;
    /**
     * configurepanel_campid is the RPA enable row that holds the switch, the skill name and the
     * second label; configurepanel_keywords holds the keyword field.
     */
    View configurepanel_campid,configurepanel_keywords;
    Switch switch_enablerpa;
    /**
     * Both listeners are built in onShowContent_RPA. The check listener is attached to the switch
     * only after onShowContent has set the switch's starting state.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;
    /**
     * Robot and skill ids have no widget of their own. They are held here between the loaded model
     * or the skill selection result and the models written on save or navigation.
     */
    String RobotId = "", RobotName = "",SkillId = "";

    /**
     * Reads the mode flags and JSON extras, settles the template schedule lists, sets the title in
     * view mode, then builds and fills the form. setContentView must come first because
     * onShowContent looks up every widget in that layout.
     */
    @Override
    protected void onCreate() {

        setContentView(R.layout.content_oracleconnectmgmt_editpanel);

        // isCreateMode defaults to false, so without the extra the screen treats the entry as
        // existing and loads it by serviceSeqId.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }

            // Template schedules are taken from ServerInfo only when its keys exist and are not
            // null; otherwise the fields stay null here.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }

            // In create mode ServiceInfo's own list, when not empty, replaces the server's list
            // and the id list is rebuilt from it. For example, models with TemplateScheduleId 3
            // and 7 give TemplateScheduleIdSet [3,7]. A missing "TemplateScheduleModelSet" key
            // throws JSONException, which the catch below logs.
            if (isCreateMode) {
                JSONArray jTemplateScheduleModelSet = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (jTemplateScheduleModelSet != null && jTemplateScheduleModelSet.length() != 0) {
                    TemplateScheduleModelSet = jTemplateScheduleModelSet;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < jTemplateScheduleModelSet.length(); i++) {
                        TemplateScheduleIdSet.put(jTemplateScheduleModelSet.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            // A parse failure is logged and onCreate goes on with whatever fields were set before
            // the failing call.
            CommonFunction.putWarnLog(e);
        }

        // View mode is read after the JSON parsing; onCreateOptionsMenu and onShowContent both
        // branch on it.
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        // The first draft key suffix; onShowContent replaces it once the form has been filled.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // The title becomes the display name only when viewing an existing entry that has one.
        if (!isCreateMode && isViewMode && ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
            try {
                setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }

        onShowDirection();
        // onShowContent both builds the widgets and fills them, so it must run after the extras
        // above are parsed.
        onShowContent();
    }

    /**
     * Keeps the base menu but hides the delete item in view mode, so a read-only view cannot
     * delete the entry. Returning true lets the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (isViewMode) {
            MenuItem itemDEL = menu.findItem(R.id.action_content_delete);
            if (itemDEL != null) {
                itemDEL.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void onShowDirection() {
        int OrientationID = this.getResources().getConfiguration().orientation;
        if (OrientationID == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (OrientationID == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Labels the RPA rows, caches the switch, skill and keyword views, and shows the second
     * settings block only when RPA is on in stored settings. It also builds the two RPA listeners.
     * Nothing here attaches the check listener to the switch; onShowContent does that after
     * applying the stored value.
     */
    public void onShowContent_RPA(){
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        // Attached to the RPA row only while the switch is on for a user with RPA enabled, and
        // removed when the switch turns off, so skill selection can open only in that state.
        onCheckedRPAListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code REQUEST_SELECT_SKILL_DETAIL is matched by the robot and skill case in onActivityResult.
                changePage(RPADetailContent_SelectList.class,REQUEST_SELECT_SKILL_DETAIL);
            }

        };

        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
        // The value stored under "RPAEnable" with type 103 must contain "Y" for the RPA block to
        // show; any other value hides it.
        if (cf.read(_mContext,"RPAEnable",103).contains("Y"))
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);

        //state change listener
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Each change is handled in a Runnable posted to _mHandler from a thread handed to
                // Start, so all widget work below happens inside that posted Runnable.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    //首次開啟需要 更新資料庫
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // Cancel puts the switch back. The listener is
                                                // detached around setChecked so the revert does not
                                                // re-enter this listener and reopen the dialog.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                {
                                                    // While the account update runs, the switch is
                                                    // disabled and has no listener, so it cannot be
                                                    // toggled again mid-request.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // The login model with RPAEnable "Y" is serialized
                                                                // with gson and sent through PUT users/<UserSeqId>.
                                                                _loginModel LoginModel = getLoginModel();
                                                                LoginModel.setRPAEnable("Y");
                                                                LoginModel.setCAMPID(LoginModel.getCAMPID());
                                                                JSONObject jsonObject = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + LoginModel.getUserSeqId(), new JSONObject(gson.toJson(LoginModel)));
                                                                // A non-null reply without an "Error" key counts as
                                                                // success. The updated login model is then stored
                                                                // with saveLoginModel and the skill panel is
                                                                // revealed.
                                                                if (jsonObject != null && !jsonObject.has("Error")) {
                                                                    try {
                                                                        LoginModel.setRPAEnable("Y");
                                                                        saveLoginModel(LoginModel);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // The checked state is reapplied with the listener
                                                                                // detached, then the switch is enabled and the
                                                                                // listener restored, leaving it on without firing
                                                                                // this handler again.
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
                                                                    // On failure the switch returns to off, its listener
                                                                    // and enabled state are restored, and a failure
                                                                    // notice is shown.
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
                                                                // hideProcess runs after either outcome's UI update
                                                                // has been posted.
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
                                        // RPA is already enabled for the user, so the skill name,
                                        // keyword panel and second label show, and the row starts
                                        // opening skill selection.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Turning the switch off hides the skill rows and removes the
                                    // row's click listener. The held skill and robot ids stay as
                                    // they were and are still written on save.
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
    }

    /**
     * Copies RPA state into the model sent on save. The switch gives EnableRPA as "Y" or "N", the
     * widgets give skill name and keywords, and the fields give the robot and skill ids.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceModel){
        serviceModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        serviceModel.setRobotId(RobotId);
        serviceModel.setRobotName(RobotName);
        serviceModel.setSkillId(SkillId);
        serviceModel.setSkillName(txt_skill.getText().toString());
        serviceModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Reverse of onSaveEvent_RPA, reading from JSON. Each getString throws JSONException on a
     * missing key, which propagates to the caller after the fields set so far.
     */
    public void onCovertData_RPA(JSONObject jsonObject) throws JSONException {
        txt_skill.setText(jsonObject.getString("SkillName"));
        txt_keywords.setText(jsonObject.getString("Skillkeywords"));
        RobotId = jsonObject.getString("RobotId");
        RobotName = jsonObject.getString("RobotName");
        SkillId = jsonObject.getString("SkillId");
    }

    /**
     * The same copy as onSaveEvent_RPA, into the draft model, so the draft carries the RPA choice
     * while a selection page is open.
     */
    protected void changePage_RPA(_iismgmtCofigModel icmModel){
        icmModel.setSkillId(SkillId);
        icmModel.setSkillName(txt_skill.getText().toString());
        icmModel.setSkillkeywords(txt_keywords.getText().toString());
        icmModel.setRobotId(RobotId);
        icmModel.setRobotName(RobotName);
        icmModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y":"N");
    }

    /**
     * Builds the form and fills it. View mode shows only the monitor panel; edit and create modes
     * show the setting panels. An existing entry loads its data with a background GET, while
     * create mode fills at once from ServiceInfo. onActivityResult calls this again in create
     * mode, so every step here runs again on return from a selection page.
     */
    @Override
    public void onShowContent() {
        // View mode hides the setting panels and shows the monitor panel with the SID and table
        // values.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.monitor_db_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_name);
            ((TextView) findViewById(R.id.monitor_db_table_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_table_name);

        } else {
            // Edit and create modes hide the last check panel; the last modified panel shows only
            // for an existing entry.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);

            if (isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            } else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }

        // The schedule row's value text is hidden, and txt_schedule_template below points at the
        // row's label view. The joined schedule names therefore replace the label text once
        // schedules are shown.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_sqlconnectmgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_oracleconnectmgmt_monitorlist);
        ((TextView) findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.txt_field)).setText("SID");
        ((TextView) findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_table_name);

        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        txt_last_checktime = ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_time).findViewById(R.id.txt_value));
        txt_last_excute_staus = ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_excute_status).findViewById(R.id.txt_value));
        txt_last_staus = ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_status).findViewById(R.id.txt_value));
        txt_last_responsetime = ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_response_time).findViewById(R.id.txt_value));
        txt_last_message = ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_message).findViewById(R.id.txt_value));
        edt_display_name = ((EditText) findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.edt_value));
        txt_schedule_template = ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field));
        edt_database_name = ((EditText) findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.edt_value));
        edt_database_table_name = ((EditText) findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.edt_value));
        txt_monitor_db_name = ((TextView) findViewById(R.id.monitor_db_name).findViewById(R.id.txt_value));
        txt_monitor_db_table_name = ((TextView) findViewById(R.id.monitor_db_table_name).findViewById(R.id.txt_value));

        // Input caps are 50 characters for the display name and 100 each for the SID and the table
        // name.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_database_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_database_table_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        edt_display_name.setHint(R.string.hint_displayname);
        // The SID field cannot be edited, so its value comes only from the loaded data or
        // ServiceInfo; validation still requires it to be non-empty.
        edt_database_name.setEnabled(false);
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");
        // A tap on the schedule row opens ScheduleTemplate_SelectContent through
        // changePage(Class), which saves the draft first and uses request code 13, handled in
        // onActivityResult.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // With the apply-host switch on, the per-entry settings are hidden; with it off, they
            // are shown.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(!isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // Must run before the fill below, which uses switch_enablerpa, the RPA views and
        // onCheckedChangeRPAListener.
        onShowContent_RPA();

        //寫入資料
        if (!isCreateMode) {
            // An existing entry is loaded in the background while a progress message shows; on
            // success the fill ends with hideProcess.
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Edit mode asks for the setting detail. For example, serviceSeqId 5 in
                        // edit mode requests
                        // "ServiceInfos/?ServiceSeqId=5&GetMode=GetSettingDetail", while view mode
                        // omits the GetMode part.
                        String GetStr = "";
                        if (!isViewMode) {
                            GetStr = "&GetMode=GetSettingDetail";
                        }
                        final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get,"ServiceInfos/?ServiceSeqId=" + serviceSeqId + GetStr,null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // The draft under the current key is read before posting; below, it only
                        // takes part in the emptiness check that gates the fill.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // This empty model stays in use if the reply has no parseable
                                // first "Result" element.
                                _iismgmtCofigModel iCofigModel = new _iismgmtCofigModel();
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONArray result = new JSONArray();
                                    try {
                                        result = new JSONObject(strMessage).getJSONArray("Result");
                                        iCofigModel = gson.fromJson(result.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(iCofigModel, "", serverName + iCofigModel.getServerIP().replace(".", ""), monitorType);
                                    }catch (Exception e){
                                        CommonFunction.putWarnLog(e);
                                    }
                                    // orgFileName follows that key, so changePage and onSaveEvent
                                    // read this draft back.
                                    orgFileName = iCofigModel.getServerIP().replace(".", "");
                                    txt_last_checktime.setText(iCofigModel.getLastCheckTime());
                                    txt_last_excute_staus.setText(iCofigModel.getLastExcuteStatus());
                                    txt_last_staus.setText(iCofigModel.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(iCofigModel.getLastResponseTime()));
                                    txt_last_message.setText(iCofigModel.getLastMessage());
                                    setLastMessageClick(R.id.sqlconnectmgmt_last_check_message, iCofigModel.getDisplayServiceName(), iCofigModel.getLastMessage());
                                    edt_display_name.setText(iCofigModel.getDisplayServiceName());
                                    edt_database_table_name.setText(iCofigModel.getDBTableName());
                                    edt_database_name.setText(iCofigModel.getDBName());
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(iCofigModel.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(iCofigModel.getModifyDate());
                                    // The monitor panel repeats the SID and table shown in the
                                    // edit fields, for use in view mode.
                                    txt_monitor_db_name.setText(iCofigModel.getDBName());
                                    txt_monitor_db_table_name.setText(iCofigModel.getDBTableName());

                                    txt_keywords.setText(iCofigModel.getSkillkeywords());
                                    txt_skill.setText(iCofigModel.getSkillName());
                                    RobotId = iCofigModel.getRobotId();
                                    RobotName = iCofigModel.getRobotName();
                                    SkillId = iCofigModel.getSkillId();

                                    // The check listener is detached while the stored value is
                                    // applied, so filling the form cannot open the enable-RPA
                                    // dialog. It is reattached below after the panel state is set.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(iCofigModel.getEnableRPA().equals("Y"));
                                    if (iCofigModel.getEnableRPA().equals("Y")) {
                                        // A stored "Y" for a user whose RPA is off is shown as off
                                        // with the skill rows hidden, matching what the switch
                                        // shows.
                                        if (getLoginModel().getRPAEnable().equals("N")) {
                                            switch_enablerpa.setChecked(false);
                                            txt_skill.setVisibility(View.GONE);
                                            configurepanel_keywords.setVisibility(View.GONE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                        } else {
                                            txt_skill.setVisibility(View.VISIBLE);
                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                        }
                                    } else {
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                    }
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                    // Apply-host state and schedule names are filled only outside
                                    // view mode, where their views are shown.
                                    if (!isViewMode) {
                                        boolean blApplyServerSetting = iCofigModel.getApplyServerSetting().equals("Y") ? true : false;
                                        findViewById(R.id.lnl_settings_content).setVisibility(!blApplyServerSetting ? View.VISIBLE : View.GONE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(blApplyServerSetting);

                                        //寫入template schedule
                                        ArrayList<_ScheduleTemplateModel> tplModelSet = iCofigModel.getTemplateScheduleModelSet();
                                        // The server's schedule list replaces the lists from
                                        // onCreate only when it is not empty; an empty list keeps
                                        // them.
                                        if(tplModelSet.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }

                                        String strSchedule = "";
                                        // Each server model goes through gson to a JSONObject, and
                                        // both lists are fed from that same object.
                                        for (int i = 0; i < tplModelSet.size(); i++) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(gson.toJson(tplModelSet.get(i)));
                                                TemplateScheduleModelSet.put(jsonObject);
                                                TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        //寫入template schedule
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            // Names are joined with commas in list order; for
                                            // example, "Daily" and "Weekly" give "Daily,Weekly".
                                            // An entry without a name is printed and left out.
                                            try {
                                                JSONObject jsonObject = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if (!strSchedule.equals(""))
                                                        strSchedule += ",";
                                                    strSchedule += jsonObject.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        txt_schedule_template.setText(strSchedule);
                                    }

                                    //帳號權限
                                    if (iCofigModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        // A "reader" role disables every child of the root view
                                        // and marks read mode, so onSaveEvent closes without
                                        // sending anything.
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }

                                    // The page snapshot is taken after every field is filled and
                                    // before loadFinish turns true; onSaveEvent compares against
                                    // it with equalPageInfo.
                                    savePageInfo();
                                    loadFinish = true;
                                    hideProcess();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // An exception from the request or the reply check is logged here, before
                        // any UI fill has been posted.
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        } else {
            // Create mode fills synchronously from ServiceInfo. onActivityResult reaches this path
            // again after changePage has copied the typed values into ServiceInfo.
            _iismgmtCofigModel iCofigModel = new _iismgmtCofigModel();
            try {
                iCofigModel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                // The same draft key rule as the load path: serverName plus the server IP without
                // dots.
                save(iCofigModel, "", serverName + iCofigModel.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            orgFileName = iCofigModel.getServerIP().replace(".", "");
            txt_last_checktime.setText(iCofigModel.getLastCheckTime());
            txt_last_excute_staus.setText(iCofigModel.getLastExcuteStatus());
            txt_last_staus.setText(iCofigModel.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(iCofigModel.getLastResponseTime()));
            txt_last_message.setText(iCofigModel.getLastMessage());
            setLastMessageClick(R.id.sqlconnectmgmt_last_check_message, iCofigModel.getDisplayServiceName(), iCofigModel.getLastMessage());
            edt_display_name.setText(iCofigModel.getDisplayServiceName());
            edt_database_table_name.setText(iCofigModel.getDBTableName());
            edt_database_name.setText(iCofigModel.getDBName());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(iCofigModel.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(iCofigModel.getModifyDate());
            txt_monitor_db_name.setText(iCofigModel.getDBName());
            txt_monitor_db_table_name.setText(iCofigModel.getDBTableName());
            txt_keywords.setText(iCofigModel.getSkillkeywords());
            txt_skill.setText(iCofigModel.getSkillName());
            RobotId = iCofigModel.getRobotId();
            RobotName = iCofigModel.getRobotName();
            SkillId = iCofigModel.getSkillId();

            switch_enablerpa.setOnCheckedChangeListener(null);
            // The same switch handling as the load path: listener off, stored value applied, panel
            // shown or hidden, listener back on.
            switch_enablerpa.setChecked(iCofigModel.getEnableRPA().equals("Y"));
            if (iCofigModel.getEnableRPA().equals("Y")) {
                if (getLoginModel().getRPAEnable().equals("N")) {
                    switch_enablerpa.setChecked(false);
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                } else {
                    txt_skill.setVisibility(View.VISIBLE);
                    configurepanel_keywords.setVisibility(View.VISIBLE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                }
            } else {
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
            }
            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

            if (!isViewMode) {
                boolean blApplyServerSetting = iCofigModel.getApplyServerSetting().equals("Y") ? true : false;
                findViewById(R.id.lnl_settings_content).setVisibility(!blApplyServerSetting ? View.VISIBLE : View.GONE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(blApplyServerSetting);

                //寫入template schedule
                String strSchedule = "";
                // In create mode the names come only from TemplateScheduleModelSet, as set in
                // onCreate or by a schedule selection result.
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject jsonObject = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!strSchedule.equals(""))
                                strSchedule += ",";
                            strSchedule += jsonObject.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                txt_schedule_template.setText(strSchedule);
            }

            //帳號權限
            if (iCofigModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }

            // The snapshot is taken only on the first fill. Later refills after a selection page
            // keep it, and loadFinish stays true from then on.
            if (!loadFinish)
                savePageInfo();

            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Opens a selection page with request code 13 once validation passes, saving the form into the
     * draft first. If a draft exists under serverName plus orgFileName, it is loaded and
     * overwritten with the form values; otherwise a new model is built when the SID is non-empty
     * after dot removal. Either way the draft is written under serverName plus dbName, and the
     * extras below carry the keys, mode flags and template ids.
     */
    @Override
    protected void changePage(final Class page) {
        // A failed validation marks the empty fields and stays on the page without navigating.
        if (RequirementValidation()) {
            final Intent intent = new Intent(getApplicationContext(), page);
            try {
                // dbName is the SID with dots removed. For example, "ORCL.PROD" becomes
                // "ORCLPROD". It is used as the draft key suffix and passed on as
                // "Application_Pool".
                String dbName = edt_database_name.getText().toString().replace(".", "");
                String DisplayName = edt_display_name.getText().toString();
                _iismgmtCofigModel iCofigModel;

                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    iCofigModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);

                    iCofigModel.setServerName(serverName);
                    // The "ServerName" intent extra becomes the draft's ServerIP.
                    iCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    iCofigModel.setDisplayServiceName(DisplayName);
                    iCofigModel.setDBName(edt_database_name.getText().toString());
                    iCofigModel.setDBTableName(edt_database_table_name.getText().toString());
                    changePage_RPA(iCofigModel);

                    // orgFileName moves to the new key, so "Org_Application_Pool" below equals
                    // dbName whenever a draft was written.
                    orgFileName = dbName;
                    save(iCofigModel, "", serverName + dbName, monitorType);
                } else if (!dbName.equals("")) {
                    iCofigModel = new _iismgmtCofigModel();
                    iCofigModel.setServerName(serverName);
                    iCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    iCofigModel.setDisplayServiceName(DisplayName);
                    iCofigModel.setDBName(edt_database_name.getText().toString());
                    iCofigModel.setDBTableName(edt_database_table_name.getText().toString());
                    changePage_RPA(iCofigModel);
                    orgFileName = dbName;
                    save(iCofigModel, "", serverName + dbName, monitorType);
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", dbName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                // Ids go out as strings; TemplateScheduleIdSet [3,7] becomes ["3","7"].
                ArrayList<String> ids = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    ids.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", ids);

                // The display name, table name, apply-host flag and RPA values are copied into
                // ServiceInfo so the create-mode refill after the result keeps what the user typed.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("DBTableName", edt_database_table_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                        ServiceInfo.put("SkillId", SkillId);
                        ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId", RobotId);
                        ServiceInfo.put("RobotName", RobotName);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }

            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            // 13 is the request code that onActivityResult handles as schedule selection.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * The same steps as changePage(Class), but with the caller's request code. The RPA row uses it
     * with REQUEST_SELECT_SKILL_DETAIL so the skill result reaches its own case.
     */
    @Override
    protected void changePage(final Class page, int requestCode) {
        if (RequirementValidation()) {
            final Intent intent = new Intent(getApplicationContext(), page);
            try {
                String dbName = edt_database_name.getText().toString().replace(".", "");
                String DisplayName = edt_display_name.getText().toString();
                _iismgmtCofigModel iCofigModel;

                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    iCofigModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);

                    iCofigModel.setServerName(serverName);
                    iCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    iCofigModel.setDisplayServiceName(DisplayName);
                    iCofigModel.setDBName(edt_database_name.getText().toString());
                    iCofigModel.setDBTableName(edt_database_table_name.getText().toString());
                    changePage_RPA(iCofigModel);

                    orgFileName = dbName;
                    save(iCofigModel, "", serverName + dbName, monitorType);
                } else if (!dbName.equals("")) {
                    iCofigModel = new _iismgmtCofigModel();
                    iCofigModel.setServerName(serverName);
                    iCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    iCofigModel.setDisplayServiceName(DisplayName);
                    iCofigModel.setDBName(edt_database_name.getText().toString());
                    iCofigModel.setDBTableName(edt_database_table_name.getText().toString());
                    changePage_RPA(iCofigModel);
                    orgFileName = dbName;
                    save(iCofigModel, "", serverName + dbName, monitorType);
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", dbName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                ArrayList<String> ids = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    ids.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", ids);

                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("DBTableName", edt_database_table_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                        ServiceInfo.put("SkillId", SkillId);
                        ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId", RobotId);
                        ServiceInfo.put("RobotName", RobotName);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            startActivityForResult(intent ,requestCode);
        }
    }

    /**
     * Either closes without saving, saves to the server, or returns the model to the caller. After
     * validation it builds the draft from the one under orgFileName plus the form, then copies
     * that into a _ServiceInfosModel with the RPA values and template ids. An existing entry is
     * sent with PUT, while a new one goes back through setResult.
     */
    @Override
    public void onSaveEvent() {
        // Exits without saving when the fill never finished, the user is a reader, or an existing
        // entry is unchanged; in create mode an unchanged page still saves. On exit the draft is
        // removed and the caller gets RESULT_CANCELED.
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)) {
            String dbName = edt_database_name.getText().toString().replace(".", "");
            // The draft is deleted under its file name serverName + dbName + monitorType +
            // ".txt". For example, "12" + "ORCL1" + "41" + ".txt" gives "12ORCL141.txt".
            deleteFile(serverName + dbName + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (RequirementValidation()) {
            // The menu is disabled so another save cannot start. The PUT path enables it again
            // when done, and create mode finishes the screen.
            setMenuClickEnable(false);
            String dbName = edt_database_name.getText().toString().replace(".", "");

            _iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();
            // The model starts from the draft under orgFileName, so values not on this form, such
            // as ServiceSeqId, MonitorEnable and AutoStart, carry into the saved entry. With no
            // draft they come from a new model.
            if (orgFileName != null && !orgFileName.equals("")) {
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals(""))
                    iismgmtCofigModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
            }

            iismgmtCofigModel.setServerName(serverName);
            iismgmtCofigModel.setDisplayServiceName(edt_display_name.getText().toString());
            iismgmtCofigModel.setDBName(edt_database_name.getText().toString());
            iismgmtCofigModel.setDBTableName(edt_database_table_name.getText().toString());
            iismgmtCofigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            // The updated draft is stored under the SID key, the same name the success path
            // deletes.
            save(iismgmtCofigModel, "", serverName + dbName, monitorType);
            _ServiceInfosModel serviceInfosModel = new _ServiceInfosModel();
            try {
                // ServerIP comes from ServerInfo's "ServerName"; a missing key is logged and
                // ServerIP stays unset.
                serviceInfosModel.setServerIP(ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }

            serviceInfosModel.setDBName(iismgmtCofigModel.getDBName());
            serviceInfosModel.setDBTableName(iismgmtCofigModel.getDBTableName());
            serviceInfosModel.setServiceSeqId(iismgmtCofigModel.getServiceSeqId());
            serviceInfosModel.setEnableMonitor(iismgmtCofigModel.getMonitorEnable());
            serviceInfosModel.setServiceType(String.valueOf(monitorType));
            serviceInfosModel.setAutoStart(iismgmtCofigModel.getAutoStart());
            // serverName must parse as an int here, and this call sits outside any try.
            serviceInfosModel.setServerSeqId(Integer.parseInt(serverName));
            serviceInfosModel.setDisplayServiceName(iismgmtCofigModel.getDisplayServiceName());
            serviceInfosModel.setApplyServerSetting(iismgmtCofigModel.getApplyServerSetting());

            onSaveEvent_RPA(serviceInfosModel);

            // A non-numeric id is printed and skipped, so the list can be shorter than
            // TemplateScheduleIdSet.
            ArrayList<String> ids = new ArrayList<>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    ids.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            serviceInfosModel.setTemplateScheduleIdSet(ids);

            // An existing service is updated with PUT ServiceInfos/<serviceSeqId>. Only an answer
            // without "Error" deletes the draft and closes with RESULT_SAVED. Otherwise the screen
            // stays open.
            if (!isCreateMode) {
                // The model is serialized on the calling thread, and only the string is passed to
                // the worker.
                final String jsonData = gson.toJson(serviceInfosModel);
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {

                        boolean blSaved = false;
                        try {
                            JSONObject jDelDataResult = onCallAPIProcess(ICommonFunction.httpType.Put,"ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
                            if (jDelDataResult != null) {
                                if (!jDelDataResult.has("Error")) {
                                    blSaved = true;
                                    // The draft is deleted only after a successful PUT, under the
                                    // SID key used by the save above.
                                    deleteFile(serverName + dbName + monitorType + ".txt");
                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setResult(RESULT_SAVED);
                                            finish();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Any other outcome, whether a null reply, an "Error" key or an exception,
                        // hides the progress and shows the failure notice, leaving the form open
                        // for another try.
                        if (!blSaved) {
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideProcess();
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                }
                            });
                        }

                        // The menu is re-enabled after both outcomes.
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                // Create mode makes no network call. The schedule models are parsed back from
                // their JSON, and the whole model is returned to the caller.
                ArrayList<_ScheduleTemplateModel> ScheduleModels = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        // getString on an element that holds a JSON object gives its JSON text,
                        // which gson parses into a _ScheduleTemplateModel.
                        _ScheduleTemplateModel _scheduleModel = gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class);
                        ScheduleModels.add(_scheduleModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                serviceInfosModel.setTemplateScheduleModelSet(ScheduleModels);

                // An empty display name is replaced with one built from the SID and table name;
                // for example, "ORCL" and "LOGS" give "ORCL.LOGS_OracleConnect".
                if (iismgmtCofigModel.getDisplayServiceName().equals(""))
                    serviceInfosModel.setDisplayServiceName(iismgmtCofigModel.getDBName() + "." + iismgmtCofigModel.getDBTableName() + "_OracleConnect");
                else
                    serviceInfosModel.setDisplayServiceName(iismgmtCofigModel.getDisplayServiceName());

                // The caller gets RESULT_OK with the model JSON under "ServiceInfo" and the
                // position it passed in, or -1 if it passed none.
                Intent i = new Intent();
                i.putExtra("ServiceInfo", gson.toJson(serviceInfosModel));
                i.putExtra("ServicePosition", ServicePosition);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    /**
     * The draft is discarded and the screen closes with RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        // The file name is rebuilt from the current SID field, so it matches the draft name that
        // changePage and onSaveEvent use for that value.
        String dbName = edt_database_name.getText().toString().replace(".", "");
        deleteFile(serverName + dbName + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Only shows the confirm dialog. The actual delete, and the removal of the draft file,
     * happen in showSimpleDialogResult once the user confirms.
     */
    @Override
    public void onDeleteEvent() {
        try {
            // The title R.string.menu_title_delete doubles as the strID that
            // showSimpleDialogResult checks.
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            // If the dialog cannot be shown, an error dialog appears instead and nothing is
            // deleted.
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    @Override
    protected void onCancelDialog(int strID) {
        super.onCancelDialog(strID);
    }

    @Override
    protected void showSimpleDialogResult(int strID) {
        // Only the delete confirmation is handled. An existing service is removed with DELETE
        // ServiceInfos/<id> and closes with RESULT_DELETE. A service still being created returns its
        // position under "DeleteServicePosition" with RESULT_DELETE.
        if (strID == R.string.menu_title_delete) {
            try {
                // The draft is removed before any server call, so it is gone even when the DELETE
                // later fails; a failure to remove it is ignored.
                String strGet_Config_FileName = serverName + edt_database_name.getText().toString().replace(".", "") + monitorType + ".txt";
                deleteFile(strGet_Config_FileName);
            } catch (Exception ex) {
            }
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean blDeleted = false;
                        try {
                            // A non-null reply without an "Error" key counts as deleted. Anything
                            // else hides the progress and shows the failure notice, keeping the
                            // screen open.
                            JSONObject jDelDataResult = onCallAPIProcess(ICommonFunction.httpType.Delete,"ServiceInfos/" + serviceSeqId, null);
                            if (jDelDataResult != null) {
                                if (!jDelDataResult.has("Error")) {
                                    blDeleted = true;
                                    setResult(RESULT_DELETE);
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        if (!blDeleted) {
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideProcess();
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                }
                            });
                        }
                    }
                }));
            } else {
                // A new entry exists only in the caller's list, so no request is made.
                Intent i = new Intent();
                i.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, i);
                finish();
            }
        }
    }

    /**
     * Fills the status values, the display name and the RPA values from JSON keys, leaving the SID
     * and table fields alone. A missing key throws JSONException to the caller after the fields
     * set before it.
     */
    @Override
    public void onCovertData(JSONObject infosModel) throws JSONException {
        txt_last_checktime.setText(infosModel.getString("LastCheckTime"));
        txt_last_excute_staus.setText(infosModel.getString("LastExcuteStatus"));
        txt_last_staus.setText(infosModel.getString("LastStatus"));
        txt_last_responsetime.setText(infosModel.getString("LastResponseTime"));
        txt_last_message.setText(infosModel.getString("LastMessage"));
        edt_display_name.setText(infosModel.getString("DisplayServiceName"));

        onCovertData_RPA(infosModel);
    }

    /**
     * Checks that the SID and table name are non-empty. Every failing field gets its error, the
     * first failing one in the order SID then table gets focus, and the method returns false. Text
     * made only of spaces is not empty and passes.
     */
    @Override
    protected boolean RequirementValidation() {
        EditText focusView = null;

        if (edt_database_name.getText().toString().equals("")) {
            edt_database_name.setError("SID" + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_database_name;
        } else
            edt_database_name.setError(null);

        if (edt_database_table_name.getText().toString().equals("")) {
            edt_database_table_name.setError(_mContext.getString(R.string.field_title_database_table_name) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null)
                focusView = edt_database_table_name;
        } else
            edt_database_table_name.setError(null);

        if (focusView != null) {
            focusView.requestFocusFromTouch();
            return false;
        }
        return true;
    }

    /**
     * Handles only RESULT_OK replies that carry data; any other result leaves the form as it is.
     * Request 13 comes from schedule selection and REQUEST_SELECT_SKILL_DETAIL from skill
     * selection, and in create mode the form is refilled afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 13:
                        // Both lists are rebuilt from the returned JSON strings only when the
                        // extra exists, and the joined names replace the label. For example, two
                        // entries named "Daily" and "Weekly" show "Daily,Weekly". A malformed
                        // entry is printed and the loop goes on.
                        if (data.hasExtra("TemplateScheduleStringArray")) {
                            TemplateScheduleIdSet = new JSONArray();
                            TemplateScheduleModelSet = new JSONArray();
                            String[] TemplateStrs = data.getStringArrayExtra("TemplateScheduleStringArray");
                            String strSchedule = "";
                            for (int i = 0; i < TemplateStrs.length; i++) {
                                try {
                                    JSONObject jsonObject = new JSONObject(TemplateStrs[i]);
                                    TemplateScheduleModelSet.put(jsonObject);
                                    TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));

                                    if (!strSchedule.equals(""))
                                        strSchedule += ",";
                                    strSchedule += jsonObject.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            txt_schedule_template.setText(strSchedule);
                        }
                        break;
                    case REQUEST_SELECT_SKILL_DETAIL:
                        // Only a reply with "robot_id" changes anything; the skill name, the
                        // keywords and the three ids are then taken from it.
                        if(data.hasExtra("robot_id")){
                            txt_skill.setText(data.getStringExtra("robot_skill_name"));
                            txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                            SkillId = data.getStringExtra("robot_skill");
                            RobotId = data.getStringExtra("robot_id");
                            RobotName = data.getStringExtra("robot_name");

                            try {
                                // The new values are also written into ServiceInfo, so the
                                // create-mode refill below shows them instead of the older ones.
                                ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                                ServiceInfo.put("SkillId", SkillId);
                                ServiceInfo.put("SkillName", txt_skill.getText().toString());
                                ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                                ServiceInfo.put("RobotId", RobotId);
                                ServiceInfo.put("RobotName", RobotName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                // In create mode onShowContent re-reads ServiceInfo. For that reason, edits made
                // before leaving this page are written back into ServiceInfo in changePage and in
                // case REQUEST_SELECT_SKILL_DETAIL.
                if (isCreateMode)
                    onShowContent();
            }
        }
    }

}

/*
 * Shows, edits or creates one monitored database job entry of a server, with the mode chosen by
 * the "isViewMode" and "isCreateMode" intent extras. onCreate parses the ServerInfo and
 * ServiceInfo JSON extras and the template schedule arrays. onShowContent then labels the layout
 * and fills it, from a GET of ServiceInfos in view and edit mode or from ServiceInfo in create
 * mode. While editing, the entry is cached through save and read under serverName plus the key
 * held in orgFileName; changePage writes that cache and ServiceInfo before opening a picker, and
 * onActivityResult merges the picked schedules or robot skill back. onSaveEvent PUTs the entry in
 * edit mode or hands it to the caller in create mode, and the RPA switch, start/stop/restart and
 * delete each send requests from threads handed to Start, posting UI changes to _mHandler.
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
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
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

public class MySQLEventMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

    /**
     * isViewMode shows only the read-only monitor panel and hides the delete menu item;
     * isCreateMode means no server record exists yet, so saving and deleting return results to the
     * caller instead of calling the API.
     */
    private boolean isViewMode, isCreateMode;

    /**
     * Never changed here; only forwarded to the next page as the "isModify" extra.
     */
    private boolean isModify = true;
    private String serverName;
    /**
     * Read from the "ServiceSeqId" extra; it is the id in the ServiceInfos GET, PUT and DELETE
     * paths and the ServiceId in start, stop and restart requests.
     */
    private int serviceSeqId;
    /**
     * Used as the monitor type in every read and save of the cached entry, as the ServiceType "31"
     * in the saved model, and as part of the cached file name.
     */
    private int monitorType = 31;

    /**
     * Suffix of the cache key serverName + orgFileName. It starts as the "Application_Pool" extra,
     * becomes the dotless server IP once data is loaded, and becomes the dotless job name after
     * each changePage.
     */
    private String orgFileName;
    /**
     * Never changed here; only forwarded as the "firstTime" extra.
     */
    private boolean firstTime = false;
    /**
     * Set only after the fields are filled; while false, onSaveEvent closes the page without
     * saving.
     */
    private boolean loadFinish = false;

    /**
     * Set before each start, stop or restart request so resumeActionAfterAlert keeps the page open
     * after the alert that follows.
     */
    private boolean isAction = false;
    /**
     * Set for "reader" roles; onSaveEvent then closes without saving.
     */
    private boolean blReadMode = false;

    /**
     * Two arrays kept in step: ModelSet holds the schedule template objects and IdSet holds their
     * TemplateScheduleId values in the same order, and every place that fills one fills the other.
     */
    private JSONArray TemplateScheduleModelSet, TemplateScheduleIdSet;

    /**
     * Parsed from the "ServerInfo" extra; supplies the default template sets, the ServerName sent
     * as ServerIP on save, and is forwarded to each picker page.
     */
    private JSONObject ServerInfo;
    /**
     * The entry passed in by the caller. In create mode it is the working copy that onShowContent
     * rebuilds the screen from, so changePage and onActivityResult write the current values back
     * into it.
     */
    JSONObject ServiceInfo;
    /**
     * Index of this entry in the caller's list, -1 when not passed; returned as "ServicePosition"
     * on a create-mode save and as "DeleteServicePosition" on a create-mode delete.
     */
    private int ServicePosition = -1;

    TextView txt_last_checktime, txt_last_excute_staus, txt_last_staus, txt_last_responsetime,
            txt_last_message, txt_schedule_template, txt_monitor_db_jobname;
    EditText edt_display_name, edt_database_jobname;

    ImageButton btn_run, btn_stop, btn_refresh;

    @Override
    protected void onCreate() {
        // The layout must be in place before onShowContent and onShowContent_RPA look up views.
        setContentView(R.layout.content_sqljobmgmt_editpanel);

        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            // The template arrays below stay null when ServerInfo lacks them or holds JSON null
            // there.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }

            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");

            // In create mode the entry's own templates win over the server's when non-empty. For
            // example, entries with TemplateScheduleId 4 and 9 give TemplateScheduleIdSet [4, 9]
            // and keep the objects in TemplateScheduleModelSet.
            if (isCreateMode) {
                JSONArray tmp = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (tmp != null && tmp.length() != 0) {
                    TemplateScheduleModelSet = tmp;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < tmp.length(); i++)
                        TemplateScheduleIdSet.put(tmp.getJSONObject(i).getInt("TemplateScheduleId"));
                }
            }
        } catch (JSONException e) {
            // A parse failure is logged and the rest of this block is skipped, so any field not
            // yet assigned keeps its default.
            CommonFunction.putWarnLog(e);
        }

        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        // The first cache key suffix; onShowContent replaces it with the dotless server IP once an
        // entry is loaded.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // The title is changed only for an existing entry opened in view mode, and only when
        // ServiceInfo carries DisplayServiceName.
        if (!isCreateMode && isViewMode && ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
            try {
                setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }

        // onShowContent must run last, since it binds views, wires listeners and starts the load.
        onShowDirection();
        onShowContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu is built by the parent first, so the delete item can be looked up and hidden;
        // returning true keeps the menu shown.
        super.onCreateOptionsMenu(menu);

        if (isViewMode) {
            MenuItem item = menu.findItem(R.id.action_content_delete);
            if (item != null)
                item.setVisible(false);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            }
        }
    }

    @Override
    public void onShowDirection() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            }
        }
    }

    View configurepanel_keywords, configurepanel_campid;
    Switch switch_enablerpa;
    TextView txt_skill;
    EditText txt_keywords;

    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * Binds the RPA panel: labels its rows, finds the enable switch, skill text and keywords
     * field, and builds both listeners. It attaches neither one; onShowContent and the switch
     * listener attach them after setting the initial state.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        // Attached to the RPA row only while the switch is on, so the skill picker opens only
        // then.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code REQUEST_SELECT_SKILL_DETAIL is matched in onActivityResult, where the chosen robot and
                // skill are read back.
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);


        // The second settings block is shown only when the string returned for "RPAEnable"
        // contains "Y".
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y"))
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        // Setting the switch from code while this listener is attached would re-run this logic and
        // could open the enable dialog, so every setChecked call from code detaches it first and
        // reattaches it after.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                // The thread only posts back to _mHandler, so the branch below runs through the
                // handler and may touch views.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {


                                    // Turning the switch on for an account whose RPAEnable is "N"
                                    // first asks to enable RPA on the account. OK sends the update,
                                    // e.g. to "users/42" for UserSeqId 42, and stores the login
                                    // model.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        // OK runs the account update below; cancel runs
                                        // onCancelClick, which turns the switch back off.
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onOkClick() {

                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and its listener removed
                                                    // for the whole request, so a second toggle cannot
                                                    // start another update.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);

                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                // The login model is turned into JSON with gson and
                                                                // sent as the PUT body.
                                                                JSONObject jModel = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(
                                                                        ICommonValues.gson.toJson(loginModel)));
                                                                // A response without an "Error" key counts as
                                                                // success; the account is then stored with RPAEnable
                                                                // "Y" so later toggles skip this dialog.
                                                                if (jModel != null && !jModel.has("Error")) {

                                                                    try {
                                                                        loginModel.setRPAEnable("Y");
                                                                        saveLoginModel(loginModel);

                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                // Same reveal as an account that already has RPA on:
                                                                                // skill text, keywords row and second label shown,
                                                                                // and the row opens the picker.
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // Listener off while the switch is set from code,
                                                                                // then back on, so the change does not re-enter this
                                                                                // listener.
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
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            // On failure the switch returns to the state before
                                                                            // the toggle (off) without firing the listener, is
                                                                            // enabled again, and a failure notice is shown.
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
                                            }

                                            @Override
                                            public void onCancelClick() {
                                                // Cancelling turns the switch back off with the
                                                // listener detached, so the dialog is not shown
                                                // again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }
                                        });

                                    } else {
                                        // The account already has RPA enabled, so the panel opens
                                        // at once with no request.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Turning the switch off hides the skill and keywords and
                                    // removes the row's click, so the picker cannot be opened.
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
     * Copies the RPA state into the model sent by onSaveEvent: "Y" or "N" from the switch, the
     * robot and skill ids held in fields, and the skill name and keywords from the screen.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel infoModel) {
        infoModel.setEnableRPA((switch_enablerpa.isChecked() ? "Y" : "N"));
        infoModel.setRobotId(RobotId);
        infoModel.setRobotName(RobotName);
        infoModel.setSkillId(SkillId);
        infoModel.setSkillName(txt_skill.getText().toString());
        infoModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Empty until filled from loaded data, from JSON in onCovertData_RPA, or from the skill picker
     * in onActivityResult; they are copied into every saved or cached model.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    /**
     * getString throws JSONException on a missing key, so the fields after that key keep their old
     * values and the exception goes to the caller.
     */
    public void onCovertData_RPA(JSONObject jsonObject) throws JSONException {
        txt_skill.setText(jsonObject.getString("SkillName"));
        txt_keywords.setText(jsonObject.getString("Skillkeywords"));
        RobotId = jsonObject.getString("RobotId");
        RobotName = jsonObject.getString("RobotName");
        SkillId = jsonObject.getString("SkillId");
    }

    /**
     * Same copy as onSaveEvent_RPA, but into the cached config model written by changePage.
     */
    protected void changePage_RPA(_iismgmtCofigModel model) {
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }

    /**
     * Hides or shows panels by mode, sets every label, binds fields and action buttons, wires the
     * pickers, then fills the data. In view and edit mode that is a GET on a thread; in create
     * mode it is done at once from ServiceInfo. onActivityResult calls it again in create mode, so
     * it must be able to run more than once.
     */
    @Override
    public void onShowContent() {

        //層級處理-----------------------------------------------------------------------------------------------------

        if (isViewMode) {
            // View mode shows the monitor panel and hides the editable settings.
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            findViewById(R.id.hint_retry_message).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);

            ((TextView) findViewById(R.id.txt_monitor_db_jobname).findViewById(R.id.txt_field)).setText(R.string.field_title_database_jobname);

        } else {
            // Edit and create modes hide the last-check panel; the last-modified block is shown
            // only for an entry that already exists.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode)
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            else
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        // The action row is hidden here in every mode; its buttons are still found and wired
        // below.
        findViewById(R.id.sqljobmgmt_action).setVisibility(View.GONE);

        //設定文字------------------------------------------------------------------------------------------------

        ((TextView) findViewById(R.id.sqljobmgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_sqljobmgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));

        ((TextView) findViewById(R.id.sqljobmgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.sqljobmgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.sqljobmgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.sqljobmgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.sqljobmgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_mysqljobmgmt_monitorlist);
        ((TextView) findViewById(R.id.sqljobmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.txt_field)).setText(R.string.field_title_database_jobname);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.hint_retry_message).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.field_notretry));
        ((TextView) findViewById(R.id.hint_other_message).findViewById(R.id.txt_hint)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // The last-check values are bound here and filled in the data branch below or by
        // onCovertData.
        txt_last_checktime = (TextView) findViewById(R.id.sqljobmgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.sqljobmgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.sqljobmgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.sqljobmgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.sqljobmgmt_last_check_message).findViewById(R.id.txt_value);

        edt_display_name = (EditText) findViewById(R.id.sqljobmgmt_display_name).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        edt_database_jobname = (EditText) findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.edt_value);
        txt_monitor_db_jobname = (TextView) findViewById(R.id.txt_monitor_db_jobname).findViewById(R.id.txt_value);
        // The job name cannot be typed in; its value comes only from loaded data, yet
        // RequirementValidation still requires it.
        edt_database_jobname.setEnabled(false);
        edt_database_jobname.setFocusable(false);

        // Caps input at 50 characters for the display name and 100 for the job name.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_database_jobname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_display_name.setHint(R.string.hint_displayname);

        btn_run = (ImageButton) findViewById(R.id.sqljobmgmt_action).findViewById(R.id.btn_run);
        btn_run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All three buttons are disabled while the confirm dialog is open; onCancelDialog
                // restores them on cancel, and showSimpleDialogResult sends the request on OK.
                setActionButtons("");
                showSimpleDialog(R.string.alert_title_start, R.string.alert_confirm_start);
            }
        });

        btn_stop = (ImageButton) findViewById(R.id.sqljobmgmt_action).findViewById(R.id.btn_stop);
        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setActionButtons("");
                showSimpleDialog(R.string.alert_title_stop, R.string.alert_confirm_stop);
            }
        });

        btn_refresh = (ImageButton) findViewById(R.id.sqljobmgmt_action).findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setActionButtons("");
                showSimpleDialog(R.string.alert_title_refresh, R.string.alert_confirm_refresh);
            }
        });

        //設定功能------------------------------------------------------------------------------------------------

        serverName = getIntent().getExtras().getString("ServerSeqId");

        // Bundle.getInt returns 0 when the extra is missing.
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        if (findViewById(R.id.lnl_schedule_template) != null) {
            // The one-argument changePage validates, caches the entry and starts the picker with
            // request code 13, which onActivityResult handles.
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // when the switch button is toggled the linear layout will be
                // modified
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);

            }
        });

        // The RPA views and listener must exist before the data branches below set and wire them.
        onShowContent_RPA();
        // View and edit modes load from the server; create mode uses ServiceInfo below.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // For example, ServiceSeqId 17 in edit mode requests
                        // "ServiceInfos/?ServiceSeqId=17&GetMode=GetSettingDetail"; view mode
                        // leaves off the GetMode part.
                        final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get,
                                "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (isViewMode ? "" : "&GetMode=GetSettingDetail"), null)
                                .toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;

                        // Any cached copy of the entry under the starting key.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);

                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel model = new _iismgmtCofigModel();

                                // The screen is filled only when the cache or the response is
                                // non-empty.
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONArray jAryIISApplicationPool = new JSONArray();
                                    try {
                                        // Only the first element of the Result array is used. If
                                        // parsing fails, the error is logged and the empty model
                                        // created above is used for the fields below.
                                        jAryIISApplicationPool = new JSONObject(strMessage).getJSONArray("Result");

                                        model = ICommonValues.gson.fromJson(jAryIISApplicationPool.getJSONObject(0).toString(),
                                                _iismgmtCofigModel.class);

                                        save(model, "",
                                                serverName + model.getServerIP().replace(".", ""), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }

                                    // orgFileName now names that key, so changePage and
                                    // onSaveEvent read back this cached copy.
                                    orgFileName = model.getServerIP().replace(".", "");

                                    txt_last_checktime.setText(model.getLastCheckTime());
                                    txt_last_excute_staus.setText(model.getLastExcuteStatus());
                                    txt_last_staus.setText(model.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
                                    txt_last_message.setText(model.getLastMessage());
                                    setLastMessageClick(R.id.sqljobmgmt_last_check_message, model.getDisplayServiceName(), model.getLastMessage());

                                    edt_display_name.setText(model.getDisplayServiceName());
                                    edt_database_jobname.setText(model.getDBJobName());
                                    ((TextView) MySQLEventMgmt_EditContent.this.findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model
                                            .getModifyUser());

                                    ((TextView) MySQLEventMgmt_EditContent.this.findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model
                                            .getModifyDate());

                                    txt_monitor_db_jobname.setText(model.getDBJobName());
                                    txt_keywords.setText(model.getSkillkeywords());
                                    txt_skill.setText(model.getSkillName());
                                    SkillId = model.getSkillId();
                                    RobotId = model.getRobotId();
                                    RobotName = model.getRobotName();

                                    // The listener is detached before setting the switch, so
                                    // setting it from data cannot open the enable dialog or send
                                    // the account update.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked((model.getEnableRPA().equals("Y")));

                                    if (model.getEnableRPA().equals("Y")) {

                                        // The entry has RPA on but the account does not, so the
                                        // switch is shown off and the skill controls are hidden.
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
                                    // Reattached only now, so later changes come from the user.
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);


                                    // Apply-host state and schedule names matter only for editing.
                                    if (!isViewMode) {
                                        boolean isApplyServerSetting = model.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(
                                                (isApplyServerSetting ? View.GONE : View.VISIBLE));
                                        ((Switch) MySQLEventMgmt_EditContent.this.findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))
                                                .setChecked(isApplyServerSetting);

                                        ArrayList<_ScheduleTemplateModel> modelSet = model.getTemplateScheduleModelSet();
                                        // The server's template sets from onCreate are replaced
                                        // only when the entry has its own; an empty set keeps
                                        // them.
                                        if (modelSet.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        for (int i = 0; i < modelSet.size(); i++) {
                                            try {
                                                JSONObject json = new JSONObject(ICommonValues.gson.toJson(modelSet.get(i)));
                                                TemplateScheduleModelSet.put(json);
                                                TemplateScheduleIdSet.put(json.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        // Names are joined with commas and no spaces; "Daily" and
                                        // "Weekly" give "Daily,Weekly". Entries that fail to parse
                                        // are skipped.
                                        String scheduleNames = "";

                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                JSONObject jobj = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if (!scheduleNames.equals(""))
                                                        scheduleNames += ",";
                                                    scheduleNames += jobj.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        txt_schedule_template.setText(scheduleNames);
                                    }

                                    // The role is lowercased with Locale.ENGLISH so the match does
                                    // not depend on the device language; "Reader" or "READER" also
                                    // matches.
                                    if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        // Every control under the root view is disabled, and
                                        // blReadMode makes onSaveEvent close without saving.
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }

                                    // The page snapshot is taken after every field is filled;
                                    // onSaveEvent skips the save in edit mode when equalPageInfo()
                                    // holds.
                                    savePageInfo();
                                    loadFinish = true;
                                    hideProcess();

                                }

                            }
                        });

                    } catch (Exception e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        } else {
            // Create mode: the entry comes from ServiceInfo, which changePage and onActivityResult
            // update, so a re-run shows the latest values.
            _iismgmtCofigModel model = new _iismgmtCofigModel();

            try {
                model = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);

                // Cached under serverName plus the dotless server IP, as in the load branch.
                save(model, "", serverName + model.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            orgFileName = model.getServerIP().replace(".", "");

            txt_last_checktime.setText(model.getLastCheckTime());
            txt_last_excute_staus.setText(model.getLastExcuteStatus());
            txt_last_staus.setText(model.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
            txt_last_message.setText(model.getLastMessage());
            setLastMessageClick(R.id.sqljobmgmt_last_check_message, model.getDisplayServiceName(), model.getLastMessage());

            edt_display_name.setText(model.getDisplayServiceName());
            edt_database_jobname.setText(model.getDBJobName());
            ((TextView) MySQLEventMgmt_EditContent.this.findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());

            ((TextView) MySQLEventMgmt_EditContent.this.findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());

            txt_monitor_db_jobname.setText(model.getDBJobName());
            txt_keywords.setText(model.getSkillkeywords());

            txt_skill.setText(model.getSkillName());

            RobotId = model.getRobotId();
            RobotName = model.getRobotName();
            SkillId = model.getSkillId();


            switch_enablerpa.setOnCheckedChangeListener(null);

            switch_enablerpa.setChecked((model.getEnableRPA().equals("Y")));

            if (model.getEnableRPA().equals("Y")) {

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
                boolean isApplyServerSetting = model.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility((isApplyServerSetting ? View.GONE : View.VISIBLE));
                ((Switch) MySQLEventMgmt_EditContent.this.findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))
                        .setChecked(isApplyServerSetting);

                String scheduleNames = "";

                // The names come from the template field, so schedules picked in onActivityResult
                // show on the re-run even though ServiceInfo does not hold them.
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject jobj = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!scheduleNames.equals(""))
                                scheduleNames += ",";
                            scheduleNames += jobj.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                txt_schedule_template.setText(scheduleNames);

            }

            // Only this branch sets the action buttons from the entry's LastStatus.
            setActionButtons(model.getLastStatus());

            if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }

            // The snapshot is taken on the first run only; re-runs after a picker returns keep the
            // first one.
            if (!loadFinish)
                savePageInfo();

            loadFinish = true;
            hideProcess();
        }

    }

    /**
     * Validates the job name, merges the screen into the cached entry, packs the extras the picker
     * needs and starts it with request code 13. A missing job name shows the error and opens
     * nothing.
     */
    @Override
    protected void changePage(Class targetClass) {

        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), targetClass);

            try {
                // The job name without dots is the new cache key suffix; "db.nightly" becomes
                // "dbnightly".
                String applicationPoolInfo = edt_database_jobname.getText().toString().replace(".", "");

                String displayServiceName = edt_display_name.getText().toString();

                String configFileInfo = read(serverName + orgFileName, monitorType);

                _iismgmtCofigModel model = null;

                // A cached entry is read under the old key, updated from the screen and saved
                // under the new one, and orgFileName follows it.
                if (!configFileInfo.equals("")) {
                    model = gson.fromJson(configFileInfo, _iismgmtCofigModel.class);
                    model.setServerName(serverName);
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(displayServiceName);
                    model.setDBJobName(edt_database_jobname.getText().toString());

                    changePage_RPA(model);

                    orgFileName = applicationPoolInfo;
                    save(model, "", serverName + applicationPoolInfo, monitorType);
                } else {
                    // No cached entry: a new one is saved only when the key suffix is non-empty. A
                    // job name made only of dots, such as "...", gives "" and saves nothing, yet
                    // the picker still opens.
                    if (!applicationPoolInfo.equals("")) {
                        model = new _iismgmtCofigModel();
                        model.setServerName(serverName);
                        model.setServerIP(getIntent().getStringExtra("ServerName"));
                        model.setDisplayServiceName(displayServiceName);
                        model.setDBJobName(edt_database_jobname.getText().toString());

                        changePage_RPA(model);

                        orgFileName = applicationPoolInfo;
                        save(model, "", serverName + applicationPoolInfo, monitorType);


                    }
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", applicationPoolInfo);
                intent.putExtra("Org_Application_Pool", orgFileName);

                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);

                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                // The template ids go as strings; [4, 9] becomes ["4", "9"].
                ArrayList<String> TemplateScheduleIdSetTmp = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++)
                    TemplateScheduleIdSetTmp.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));

                intent.putExtra("TemplateIDs", TemplateScheduleIdSetTmp);

                // In create mode ServiceInfo is what onShowContent rebuilds from after the result
                // returns, so the current display name, apply-host state and RPA fields are written
                // into it.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y"
                                : "N");
                        ServiceInfo.put("EnableRPA", (switch_enablerpa.isChecked() ? "Y" : "N"));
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

            // Request code 13 is the schedule-template case in onActivityResult.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * The same steps as the one-argument version, but with the caller's request code, such as
     * REQUEST_SELECT_SKILL_DETAIL from the RPA row; the two bodies are kept alike.
     */
    @Override
    protected void changePage(Class targetClass, int requestCode) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), targetClass);

            try {
                String applicationPoolInfo = edt_database_jobname.getText().toString().replace(".", "");

                String displayServiceName = edt_display_name.getText().toString();
                String configFileInfo = read(serverName + orgFileName, monitorType);

                _iismgmtCofigModel model = null;

                if (!configFileInfo.equals("")) {
                    model = gson.fromJson(configFileInfo, _iismgmtCofigModel.class);

                    model.setServerName(serverName);
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(displayServiceName);
                    model.setDBJobName(edt_database_jobname.getText().toString());

                    changePage_RPA(model);

                    orgFileName = applicationPoolInfo;
                    save(model, "", serverName + applicationPoolInfo, monitorType);
                } else {
                    if (!applicationPoolInfo.equals("")) {
                        model = new _iismgmtCofigModel();

                        model.setServerName(serverName);
                        model.setServerIP(getIntent().getStringExtra("ServerName"));
                        model.setDisplayServiceName(displayServiceName);
                        model.setDBJobName(edt_database_jobname.getText().toString());

                        changePage_RPA(model);

                        orgFileName = applicationPoolInfo;
                        save(model, "", serverName + applicationPoolInfo, monitorType);
                    }
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", applicationPoolInfo);
                intent.putExtra("Org_Application_Pool", orgFileName);

                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);

                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                ArrayList<String> TemplateScheduleIdSetTmp = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++)
                    TemplateScheduleIdSetTmp.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));

                intent.putExtra("TemplateIDs", TemplateScheduleIdSetTmp);

                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y"
                                : "N");

                        // The skill id goes into ServiceInfo under "SkillId", the model's key, as
                        // in onActivityResult.
                        ServiceInfo.put("EnableRPA", (switch_enablerpa.isChecked() ? "Y" : "N"));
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
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Saves the entry: closes without saving when nothing may or needs to be saved, validates,
     * merges the screen into the cached model, builds the service model, then PUTs it in edit mode
     * or returns it to the caller in create mode.
     */
    @Override
    public void onSaveEvent() {

        // The page closes with RESULT_CANCELED when loading has not finished, the role is
        // read-only, or an existing entry is unchanged since the snapshot. Create mode never takes
        // the unchanged exit.
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)) {
            String applicationPoolInfo = edt_database_jobname.getText().toString().replace(".", "");
            // The file name joins serverName, the dotless job name, monitorType and ".txt";
            // serverName "12" and job "db.nightly" give "12dbnightly31.txt".
            deleteFile(serverName + applicationPoolInfo + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // When validation fails, the page stays open with the error shown on the job name.
        if (RequirementValidation()) {
            // The menu stays disabled until the PUT thread finishes, so the save cannot be sent
            // twice.
            setMenuClickEnable(false);

            final String applicationPoolInfo = edt_database_jobname.getText().toString().replace(".", "");

            _iismgmtCofigModel model = new _iismgmtCofigModel();
            // The cached model supplies fields not on this screen; when none is cached a new model
            // is used.
            if (orgFileName != null && !orgFileName.equals("")) {
                String configFileInfo = read(serverName + orgFileName, monitorType);
                if (!configFileInfo.equals("")) {
                    model = gson.fromJson(configFileInfo, _iismgmtCofigModel.class);
                }
            }
            model.setServerName(serverName);
            model.setDisplayServiceName(edt_display_name.getText().toString());
            model.setDBJobName(edt_database_jobname.getText().toString());

            model.setApplyServerSetting(
                    ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y"
                            : "N");

            // The merged model is cached under the current job name key before sending.
            save(model, "", serverName + applicationPoolInfo, monitorType);

            _ServiceInfosModel saveModel = new _ServiceInfosModel();
            try {
                // The server's ServerName is sent as ServerIP; a missing key is logged and the
                // field left unset.
                saveModel.setServerIP(ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
            saveModel.setServiceSeqId(model.getServiceSeqId());
            saveModel.setEnableMonitor(model.getMonitorEnable());
            // monitorType 31 is sent as the string "31".
            saveModel.setServiceType(monitorType + "");
            saveModel.setAutoStart(model.getAutoStart());
            // serverName holds the "ServerSeqId" extra and must parse as an int here.
            saveModel.setServerSeqId(Integer.parseInt(serverName));
            saveModel.setDisplayServiceName(model.getDisplayServiceName());
            saveModel.setDBJobName(model.getDBJobName());
            saveModel.setApplyServerSetting(model.getApplyServerSetting());

            onSaveEvent_RPA(saveModel);

            // Template ids go as strings, in the same order as TemplateScheduleIdSet.
            ArrayList<String> tmpModel = new ArrayList<String>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    tmpModel.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            saveModel.setTemplateScheduleIdSet(tmpModel);

            if (!isCreateMode) {

                // The body is serialized before the thread starts, so it holds the values from
                // this moment.
                final String jsonData = gson.toJson(saveModel);

                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jModel = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId,
                                    new JSONObject(jsonData));

                            // Success means a response arrived without an "Error" key; then the
                            // cache is removed and the page closes with RESULT_SAVED. Otherwise the
                            // page stays open.
                            if (jModel != null && !jModel.has("Error")) {
                                deleteFile(serverName + applicationPoolInfo + monitorType + ".txt");
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(RESULT_SAVED);
                                        finish();
                                    }
                                });
                            } else {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The menu is enabled again after success, failure or an exception.
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                // In create mode the full template objects are included, since the caller receives
                // the entry itself.
                ArrayList<_ScheduleTemplateModel> tmpScheduleTemplateModel = new ArrayList<_ScheduleTemplateModel>();
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        tmpScheduleTemplateModel.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                saveModel.setTemplateScheduleModelSet(tmpScheduleTemplateModel);

                // An empty display name defaults to the job name plus "_MySQLEvent"; job "backup"
                // gives "backup_MySQLEvent".
                if (model.getDisplayServiceName().equals("")) {
                    saveModel.setDisplayServiceName(model.getDBJobName() + "_MySQLEvent");
                } else {
                    saveModel.setDisplayServiceName(model.getDisplayServiceName());
                }
                // The caller gets the entry as JSON in "ServiceInfo" and its list index in
                // "ServicePosition", with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("ServiceInfo", gson.toJson(saveModel));
                intent.putExtra("ServicePosition", ServicePosition);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void resumeActionAfterAlert() {

        // An alert after a start, stop or restart request only clears isAction. Any other alert
        // discards the cached file and closes with RESULT_ERROR.
        if (!isAction) {
            String applicationPoolInfo = edt_database_jobname.getText().toString().replace(".", "");
            deleteFile(serverName + applicationPoolInfo + monitorType + ".txt");
            MySQLEventMgmt_EditContent.this.setResult(RESULT_ERROR);
            MySQLEventMgmt_EditContent.this.finish();
        } else {
            // isAction is set by showSimpleDialogResult before each start, stop or restart
            // request, and is cleared here after the alert.
            isAction = false;
        }
    }

    @Override
    public void onDeleteEvent() {
        try {
            // The answer arrives in showSimpleDialogResult under the delete case.
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            // If the dialog cannot be shown, an error dialog with code 902 is shown.
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }

    }

    /**
     * Cancelling a confirm puts the buttons back to the state that allowed it: cancelling start
     * restores "Stopped", and cancelling stop or restart restores "Running".
     */
    @Override
    protected void onCancelDialog(int id) {
        super.onCancelDialog(id);
        switch (id) {
            case R.string.alert_title_start:
                setActionButtons("Stopped");
                break;
            case R.string.alert_title_stop:
                setActionButtons("Running");
                break;
            case R.string.alert_title_refresh:
                setActionButtons("Running");
                break;
        }
    }

    /**
     * Runs the confirmed action named by the dialog title: start, stop or restart send a POST to
     * "WindowsServices", and delete removes the entry.
     */
    @Override
    protected void showSimpleDialogResult(int title) {
        switch (title) {
            case R.string.alert_title_start:

                // Run stays disabled while the request is in flight.
                btn_run.setEnabled(false);

                try {
                    // For ServiceSeqId 17 the body is {"ServiceId":17,"Action":"start"}.
                    final JSONObject doAction = new JSONObject();
                    doAction.put("ServiceId", serviceSeqId);
                    doAction.put("Action", "start");

                    isAction = true;
                    showProcess(_mContext.getString(R.string.alert_running));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final JSONObject returnJson = onCallAPIProcess(ICommonFunction.httpType.Post, "WindowsServices", doAction);
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();
                                        // On success a toast tells the user to wait and the
                                        // buttons stay disabled; on failure they return to
                                        // "Stopped" so start can be tried again.
                                        if (returnJson != null && !returnJson.has("Error")) {

                                            Toast.makeText(getApplicationContext(), R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();

                                        } else {
                                            setActionButtons("Stopped");

                                        }
                                        hideProcess();
                                    }
                                });
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    }));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }

                break;
            case R.string.alert_title_stop:
                btn_stop.setEnabled(false);

                try {
                    // Same flow as start, with Action "stop".
                    final JSONObject doAction = new JSONObject();
                    doAction.put("ServiceId", serviceSeqId);
                    doAction.put("Action", "stop");

                    isAction = true;
                    showProcess(_mContext.getString(R.string.alert_running));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final JSONObject returnJson = onCallAPIProcess(ICommonFunction.httpType.Post, "WindowsServices", doAction);
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();
                                        if (returnJson != null && !returnJson.has("Error")) {

                                            Toast.makeText(getApplicationContext(), R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();

                                        } else {
                                            // A failed stop restores "Running", so stop and
                                            // restart are enabled again.
                                            setActionButtons("Running");

                                        }
                                        hideProcess();
                                    }
                                });
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    }));
                } catch (JSONException e) {

                    CommonFunction.putWarnLog(e);
                }

                break;
            case R.string.alert_title_refresh:

                try {
                    showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

                    // Same flow as start, with Action "restart".
                    final JSONObject doAction = new JSONObject();
                    doAction.put("ServiceId", serviceSeqId);
                    doAction.put("Action", "restart");

                    isAction = true;
                    showProcess(_mContext.getString(R.string.alert_running));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final JSONObject returnJson = onCallAPIProcess(ICommonFunction.httpType.Post, "WindowsServices", doAction);
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();
                                        try {
                                            if (returnJson != null && !returnJson.has("Error")) {
                                                Toast.makeText(getApplicationContext(), R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();

                                            } else {
                                                // A failed restart restores "Running".
                                                setActionButtons("Running");
                                            }
                                        } catch (Exception e) {
                                            CommonFunction.putWarnLog(e);
                                        }
                                        hideProcess();
                                    }
                                });
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }
                        }
                    }));

                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }

                break;

            case R.string.menu_title_delete:
                try {
                    // The cached file is removed once the delete is confirmed, and any error is
                    // ignored.
                    deleteFile(serverName + edt_database_jobname.getText().toString().replace(".", "") + monitorType + ".txt");
                } catch (Exception e) {

                }

                // An existing entry is deleted on the server.
                if (!isCreateMode) {
                    showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Success closes the page with RESULT_DELETE; otherwise the page stays
                                // open.
                                JSONObject jModel = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);

                                // The response is judged by the same no-"Error" rule as the save.
                                if (jModel != null && !jModel.has("Error")) {
                                    setResult(RESULT_DELETE);
                                    finish();
                                } else {
                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProcess();
                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                            }

                        }
                    }));

                } else {
                    // No server record exists in create mode; the caller gets ServicePosition back
                    // as DeleteServicePosition with RESULT_DELETE.
                    Intent intent = new Intent();
                    intent.putExtra("DeleteServicePosition", ServicePosition);
                    setResult(RESULT_DELETE, intent);
                    finish();
                }

                break;

        }
    }

    /**
     * Fills the last-check fields, display name and RPA fields from a JSON entry; getString throws
     * on the first missing key, leaving the later fields unchanged.
     */
    @Override
    public void onCovertData(JSONObject jsonObject) throws JSONException {
        txt_last_checktime.setText(jsonObject.getString("LastCheckTime"));
        txt_last_excute_staus.setText(jsonObject.getString("LastExcuteStatus"));
        txt_last_staus.setText(jsonObject.getString("LastStatus"));
        txt_last_responsetime.setText(jsonObject.getString("LastResponseTime"));
        txt_last_message.setText(jsonObject.getString("LastMessage"));

        edt_display_name.setText(jsonObject.getString("DisplayServiceName"));
        // The buttons follow the status text just written, so "Running" enables stop and restart.
        setActionButtons(txt_last_staus.getText().toString());

        onCovertData_RPA(jsonObject);

    }

    /**
     * Maps a status to button states: "Running" enables stop and restart, "Stopped" enables run
     * only, and any other text, including "", disables all three. Enabled state and icon change
     * together.
     */
    public void setActionButtons(String actionStatus) {
        if (actionStatus.equals("Running")) {
            btn_run.setEnabled(false);
            btn_stop.setEnabled(true);
            btn_refresh.setEnabled(true);

            btn_run.setImageResource(R.drawable.ic_btn_play_disable);
            btn_stop.setImageResource(R.drawable.ic_btn_stop);
            btn_refresh.setImageResource(R.drawable.ic_btn_refresh_black);
        } else if (actionStatus.equals("Stopped")) {
            btn_run.setEnabled(true);
            btn_stop.setEnabled(false);
            btn_refresh.setEnabled(false);

            btn_run.setImageResource(R.drawable.ic_btn_play);
            btn_stop.setImageResource(R.drawable.ic_btn_stop_disable);
            btn_refresh.setImageResource(R.drawable.ic_btn_refresh_disable);
        } else {
            btn_run.setEnabled(false);
            btn_stop.setEnabled(false);
            btn_refresh.setEnabled(false);

            btn_run.setImageResource(R.drawable.ic_btn_play_disable);
            btn_stop.setImageResource(R.drawable.ic_btn_stop_disable);
            btn_refresh.setImageResource(R.drawable.ic_btn_refresh_disable);
        }
    }

    /**
     * Only the job name is required. When it is empty, an error is set on it, it takes focus and
     * the result is false; otherwise the error is cleared.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean bResult = false;
        EditText focusEditText = null;

        if (edt_database_jobname.getText().toString().equals("")) {
            bResult = false;
            edt_database_jobname
                    .setError(_mContext.getString(R.string.field_title_database_jobname) + _mContext.getString(R.string.validate_notnull_notempty));
            focusEditText = edt_database_jobname;
        } else {
            edt_database_jobname.setError(null);
            bResult = true;
        }


        if (focusEditText != null) {
            focusEditText.requestFocusFromTouch();
        }

        return bResult;
    }

    /**
     * Handles only RESULT_OK returns that carry data; cancelled pickers leave the state and screen
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 13:
                    // Each array element is one template's JSON. Elements with ids 3 and 7 named
                    // "Daily" and "Weekly" replace both sets with ids [3, 7] and show
                    // "Daily,Weekly"; elements that fail to parse are skipped.
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String scheduleNames = "";

                        for (int i = 0; i < TemplateScheduleStringArray.length; i++) {
                            try {
                                JSONObject Json = new JSONObject(TemplateScheduleStringArray[i]);
                                TemplateScheduleModelSet.put(Json);
                                TemplateScheduleIdSet.put(Json.getInt("TemplateScheduleId"));
                                if (!scheduleNames.equals(""))
                                    scheduleNames += ",";
                                scheduleNames += Json.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        txt_schedule_template.setText(scheduleNames);

                    }
                    break;

                case REQUEST_SELECT_SKILL_DETAIL:
                    // The picker's extras map as robot_skill_name to the skill text,
                    // robot_skill_keywords to the keywords, robot_skill to SkillId, robot_id to
                    // RobotId and robot_name to RobotName.
                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = (data.getStringExtra("robot_skill"));
                        RobotId = (data.getStringExtra("robot_id"));
                        RobotName = (data.getStringExtra("robot_name"));


                        try {
                            // ServiceInfo gets the new skill, so the create-mode redraw below
                            // shows it instead of the old value.
                            ServiceInfo.put("EnableRPA", (switch_enablerpa.isChecked() ? "Y" : "N"));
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

                default:
                    break;
            }

            // Create mode rebuilds the whole screen from ServiceInfo and the template fields after
            // a picker returns.
            if (isCreateMode)
                onShowContent();
        }
    }
}

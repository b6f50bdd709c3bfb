/*
 * Shows a form for one monitored entry that is defined by a database name and a table name under a
 * server, together with optional robot skill settings, and lets the user create, edit, view or
 * delete that entry. onCreate reads the server and service JSON from the intent and sets the
 * create and view flags, then onShowContent builds the form. For an existing entry the form is
 * filled from a GET on ServiceInfos; in create mode it is filled from the ServiceInfo passed in.
 * Before any sub-screen opens, changePage validates the form and writes it into a locally stored
 * config keyed by serverName plus the database name without dots, and onActivityResult merges the
 * picked templates or skill back in. onSaveEvent either PUTs a _ServiceInfosModel or, in create
 * mode, hands it back to the caller as JSON, and delete follows the same split; code detaches the
 * robot switch listener whenever it sets that switch itself.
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

/**
 * Fields hold the mode flags, the schedule template arrays and the robot skill ids because they
 * are set during loading and read again later by changePage, onSaveEvent and onActivityResult.
 */
public class SQLConnectMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

    /**
     * Parsed from the "ServerInfo" extra. Its "ServerName" value becomes the ServerIP sent on
     * save, and the whole object is passed as a string to every sub-screen.
     */
    private JSONObject ServerInfo;
    /**
     * Schedule template JSON objects. Their "TemplateScheduleName" values are joined for display,
     * and in create mode each entry is turned into a _ScheduleTemplateModel on save. Every place
     * that replaces this array also rebuilds TemplateScheduleIdSet from the same objects, so the
     * two arrays stay in step.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * The "TemplateScheduleId" ints of the templates, in the same order. They are sent as strings
     * in the TemplateIDs extra and in the saved model.
     */
    private JSONArray TemplateScheduleIdSet;
    EditText edt_display_name;
    TextView txt_last_checktime,txt_last_excute_staus,txt_last_staus,txt_last_responsetime,txt_last_message;
    EditText edt_database_name;
    EditText edt_database_table_name;
    TextView txt_monitor_db_name,txt_monitor_db_table_name;
    TextView txt_schedule_template;
    /**
     * Read with Bundle.getInt, so it is 0 when the extra is absent. It forms the GET query and the
     * PUT and DELETE paths "ServiceInfos/<id>".
     */
    private int serviceSeqId;

    /**
     * Taken from the optional "ServiceInfo" extra. In create mode it is the source of the form,
     * and changePage and onActivityResult write edits back into it so that a rerun of
     * onShowContent shows them.
     */
    JSONObject ServiceInfo;
    /**
     * True for an entry that is not yet on the server: saving returns the data to the caller
     * instead of sending a PUT, and deleting only reports the position.
     */
    private boolean isCreateMode;
    /**
     * View mode shows the monitor summary block, hides the delete menu item, skips the template
     * fields and requests the service without GetMode.
     */
    private boolean isViewMode;
    /**
     * Never changed here; it is only forwarded to sub-screens as the "isModify" extra.
     */
    private boolean isModify = true;
    /**
     * Used in every stored-config key and file name, and as the service type: "0" + 8 gives "08".
     */
    private int monitorType = 8;
    /**
     * The key suffix under which the current config was last stored. It starts as the
     * "Application_Pool" extra, becomes the ServerIP without dots after loading, and changePage
     * moves it to the database name without dots.
     */
    private String orgFileName;
    /**
     * Never changed here; it is only forwarded as the "firstTime" extra.
     */
    private boolean firstTime = false;
    /**
     * Becomes true once the form has been filled. Until then onSaveEvent closes the screen without
     * saving.
     */
    private boolean loadFinish = false;
    /**
     * Set when the loaded role is "reader", after every child view has been disabled. onSaveEvent
     * then closes without saving.
     */
    private boolean blReadMode = false;
    /**
     * Stays -1 unless the caller passed ServiceInfo with a position. It is returned unchanged with
     * the save or delete result so that the caller can find its list entry.
     */
    private int ServicePosition = -1;

    /**
     * The chosen robot and skill. They start empty, are filled from the loaded model or from the
     * skill picker, and are always copied into saved models, even while the switch is off.
     */
    String RobotId = "", RobotName = "", SkillId = "";
    EditText txt_keywords;
    TextView txt_skill;
    Switch switch_enablerpa;
    private String serverName;

    /**
     * Holds the R.id.configurepanel_rpaenable panel, which contains the enable switch, the skill
     * text and the second label.
     */
    View configurepanel_campid;
    View configurepanel_keywords;

    /**
     * Opens the skill picker. It is attached to the panel only while robot use is on, and it is
     * detached otherwise so that a tap does nothing.
     */
    View.OnClickListener onCheckedRPAListener;
    /**
     * Built in onShowContent_RPA but attached only after the switch has been set from the loaded
     * data. Code that sets the switch removes it first, so that a programmatic change does not
     * start the enable flow.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * The intent extras and the template arrays must be read before onShowContent runs, because
     * the fill code reads them.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_sqlconnectmgmt_editpanel);

        // Defaults to false, so a missing extra means an existing entry.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            // Any JSONException in this block is only logged, and the fields parsed before it keep
            // their values.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }

            // org.json isNull is true for a missing key as well as for JSON null, so in either
            // case the array stays null.
            if(ServerInfo.isNull("TemplateScheduleModelSet") == false)
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");

            // Same rule as the model array: the id array is only taken when the server JSON has
            // it.
            if(ServerInfo.isNull("TemplateScheduleIdSet") == false)
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");

            // In create mode, templates carried by ServiceInfo replace the server's templates, but
            // only when they are non-empty. The id array is rebuilt from them; for example,
            // objects with ids 3 and 7 give [3,7].
            if (isCreateMode) {
                JSONArray tmp = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (tmp != null && tmp.length() != 0) {
                    TemplateScheduleModelSet = tmp;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < tmp.length(); i++) {
                        TemplateScheduleIdSet.put(tmp.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e1) {
            CommonFunction.putWarnLog(e1);
        }

        // This is read after the JSON, but before onShowContent decides which blocks to show.
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        // The background GET reads the stored config under serverName plus this initial value,
        // before the value is replaced.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // The title is only changed when viewing an existing entry that has a display name.
        if (!isCreateMode && isViewMode && ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
            try {
                setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }

        // onShowDirection is checked first, then onShowContent builds and fills the whole form.
        onShowDirection();
        onShowContent();
    }

    /**
     * The super call builds the menu. In view mode the delete item is hidden so that the entry can
     * only be looked at. Returning true keeps the menu shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (isViewMode) {
            MenuItem menu_view = menu.findItem(R.id.action_content_delete);
            if (menu_view != null)
                menu_view.setVisible(false);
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
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Labels the robot panels, caches their views and builds both robot listeners. It does not
     * attach the change listener; onShowContent does that after setting the switch. It runs on
     * every onShowContent call, so the listeners are rebuilt each time.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        // The switch, the skill text and the second label are all looked up inside this panel.
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        // This switch's state decides EnableRPA "Y" or "N" in changePage_RPA, onSaveEvent_RPA and
        // the ServiceInfo updates.
        switch_enablerpa = configurepanel_campid.findViewById(R.id.swh_active);

        // changePage(Class, int) validates the form and stores it before the picker opens, so the
        // picker is not started while the required names are empty.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result comes back in onActivityResult under REQUEST_SELECT_SKILL_DETAIL.
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // The keywords field is an editable view, so typed keywords are saved as they are, even
        // without picking a skill.
        txt_keywords = configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = configurepanel_campid.findViewById(R.id.txt_value);

        // The second settings block is shown only when the value read for "RPAEnable" contains
        // "Y"; otherwise the whole robot area is gone.
        String data = cf.read(_mContext, "RPAEnable", 103);
        if (data.contains("Y"))
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);

        // There are three outcomes. Turning the switch on while the account has robot use off asks
        // for confirmation and then enables it on the server. Turning it on while the account has
        // it on shows the skill fields. Turning it off hides them and detaches the picker.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {

                // The work is started through a thread that only posts back to _mHandler, so every
                // view change below runs through the handler.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {

                        final boolean isChecked = checked;
                        final CompoundButton buttonView = compoundButton;

                        _mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // isChecked is the new switch state passed to the listener.
                                if (isChecked) {
                                    // The user account must have RPA turned on before a service can use it
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        // OK sends the account change, and Cancel puts the switch
                                        // back. The dialog callback decides everything; nothing
                                        // else happens until the user answers.
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {

                                            @Override
                                            public void onOkClick() {

                                                {

                                                    // The switch is disabled and its listener removed
                                                    // while the request runs, so the user cannot toggle
                                                    // it and no second request starts.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);

                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            JSONObject result;
                                                            try {

                                                                // The login model is changed before the PUT so that
                                                                // the body, serialized with gson into JSON, carries
                                                                // RPAEnable "Y".
                                                                _loginModel mode = getLoginModel();
                                                                mode.setRPAEnable("Y");
                                                                mode.setCAMPID(mode.getCAMPID());

                                                                // A non-null result without an "Error" key counts as
                                                                // success here, the same rule used by the save and
                                                                // delete calls.
                                                                result = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + mode.getUserSeqId(),
                                                                        new JSONObject(ICommonValues.gson.toJson(mode)));

                                                                if (result != null && result.has("Error") == false) {

                                                                    try {

                                                                        // The login model is stored locally only after the
                                                                        // server has accepted the change.
                                                                        mode.setRPAEnable("Y");
                                                                        saveLoginModel(mode);

                                                                        // On success the skill row, the keywords panel and
                                                                        // the picker click become available, the same as
                                                                        // when the account was already enabled.
                                                                        _mHandler.post(new Runnable() {
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                // The listener is removed before setChecked so that
                                                                                // this call does not re-enter the flow, and it is
                                                                                // re-attached last.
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
                                                                    // On failure the switch returns to !isChecked (off)
                                                                    // without firing the listener, is re-enabled, and a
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
                                                                // This runs on the worker thread after either
                                                                // branch, once the outcome has been posted.
                                                                hideProcess();
                                                            } catch (JSONException e) {
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                        }
                                                    }));

                                                }
                                            }

                                            // The switch was not disabled on this path, so only
                                            // its checked state is reverted, with the listener
                                            // removed while doing so.
                                            @Override
                                            public void onCancelClick() {
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                        });

                                    } else {
                                        // The account already allows robot use, so the skill
                                        // fields are shown right away without a server call.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }

                                } else {
                                    // Turning robot use off only hides the fields and removes the
                                    // picker click. RobotId, RobotName and SkillId keep their
                                    // values and are still saved, alongside EnableRPA "N".
                                    txt_skill.setVisibility(View.GONE);
                                    ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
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
     * Copies the robot state into the request model. The skill name comes from the visible text,
     * so whatever txt_skill shows is what gets sent.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel sModel) {
        sModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        sModel.setRobotId(RobotId);
        sModel.setRobotName(RobotName);
        sModel.setSkillId(SkillId);
        sModel.setSkillName(txt_skill.getText().toString());
        sModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Each getString throws JSONException when a key is missing, and the exception goes to the
     * caller. Views already set before the failure keep their new text.
     */
    public void onCovertData_RPA(JSONObject json) throws JSONException {

        txt_skill.setText(json.getString("SkillName"));
        txt_keywords.setText(json.getString("Skillkeywords"));

        RobotId = json.getString("RobotId");
        RobotName = json.getString("RobotName");
        SkillId = json.getString("SkillId");
    }

    /**
     * Adds the same robot fields to the config that changePage stores locally, so the stored copy
     * matches what onSaveEvent_RPA would send.
     */
    protected void changePage_RPA(_iismgmtCofigModel getModel) {
        getModel.setSkillId(SkillId);
        getModel.setSkillName(txt_skill.getText().toString());
        getModel.setSkillkeywords(txt_keywords.getText().toString());
        getModel.setRobotId(RobotId);
        getModel.setRobotName(RobotName);
        getModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }

    /**
     * Builds the form, then fills it either from the server on a worker thread (existing entry) or
     * at once from ServiceInfo (create mode). In create mode onActivityResult calls it again to
     * refill the form from the updated ServiceInfo.
     */
    @Override
    public void onShowContent() {

        // View mode replaces the editable settings with the read-only monitor block.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView)findViewById(R.id.monitor_db_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_name);
            ((TextView)findViewById(R.id.monitor_db_table_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_table_name);
        } else {
            // Edit mode hides the last-check block, and the last-modify block appears only for an
            // entry that already exists.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode) findViewById(R.id.last_modify).setVisibility(View.GONE);
            else findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
        }
        // The row's value view is hidden because txt_schedule_template points to the row's
        // txt_field. The joined template names therefore replace this label once they are set
        // below.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_sqlconnectmgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_sqlconnectmgmt_monitorlist);
        ((TextView) findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_name);
        ((TextView) findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_table_name);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // These lookups run on every call, so after a rerun all fields point to the current views.
        txt_last_checktime = ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_time).findViewById(R.id.txt_value));
        txt_last_excute_staus = ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_excute_status).findViewById(R.id.txt_value));
        txt_last_staus = ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_status).findViewById(R.id.txt_value));
        txt_last_responsetime = ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_response_time).findViewById(R.id.txt_value));
        txt_last_message = ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_message).findViewById(R.id.txt_value));
        edt_display_name = ((EditText) findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.edt_value));
        // This is the label view of the template row, not its value view.
        txt_schedule_template = ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field));
        edt_database_name = ((EditText) findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.edt_value));
        // The database name cannot be typed here; it is only filled from loaded or passed data,
        // yet RequirementValidation still requires it to be non-empty.
        edt_database_name.setEnabled(false);
        edt_database_table_name = ((EditText) findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.edt_value));
        txt_monitor_db_name = (TextView) findViewById(R.id.monitor_db_name).findViewById(R.id.txt_value);
        txt_monitor_db_table_name = (TextView) findViewById(R.id.monitor_db_table_name).findViewById(R.id.txt_value);

        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});//限制長度
        edt_database_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});//限制長度
        edt_database_table_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});//限制長度
        edt_display_name.setHint(R.string.hint_displayname);
        edt_database_name.setEnabled(false);
        // The "ServerSeqId" extra is the prefix of every stored-config key, and onSaveEvent parses
        // it with Integer.parseInt, so it must be all digits.
        serverName = getIntent().getExtras().getString("ServerSeqId");

        serverName = getIntent().getExtras().getString("ServerSeqId");
        // This is read with Bundle.getInt, so the id is 0 when the extra is missing.
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        // The null check covers layouts without the template row. changePage(Class) opens the
        // picker with request code 13, which case 13 of onActivityResult handles.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked from the fill code below also triggers this, so the visibility set
                // there and here always match.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // This must run before either fill path, because the fill code uses switch_enablerpa,
        // txt_skill, the panels and both listeners that it creates.
        onShowContent_RPA();

        // An existing entry is fetched from the server. The progress indicator stays up until the
        // fill succeeds or parsing fails.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // For example, serviceSeqId 42 in edit mode gives
                        // "ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail"; view mode
                        // drops the GetMode part.
                        JSONObject Data = onCallAPIProcess(ICommonFunction.httpType.Get,
                                "ServiceInfos/?ServiceSeqId=" + serviceSeqId
                                        + (!isViewMode ? "&GetMode=GetSettingDetail" : ""), null);

                        // The response and the stored config are turned into strings on the worker
                        // thread, and only those strings are passed to the UI post.
                        final String strMessage = Data.toString();
                        // The stored config is read under the orgFileName that came from the
                        // intent.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel mModel = new _iismgmtCofigModel();
                                // Filling goes ahead when either the stored config or the response
                                // text is non-empty.
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONArray NewData = new JSONArray();
                                    try {
                                        // Only the first element of Result is used. On a parse
                                        // failure the progress is hidden and the form stays unfilled.
                                        JSONObject jsonObject = new JSONObject(strMessage);
                                        NewData = jsonObject.getJSONArray("Result");

                                        // gson maps the first Result object onto the config model,
                                        // which is then stored under serverName plus the ServerIP
                                        // without dots; for example, "12" and "x.y" give the key
                                        // "12xy". A failed store is only logged.
                                        mModel = ICommonValues.gson.fromJson(NewData.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        try {
                                            save(mModel, "", serverName + mModel.getServerIP().replace(".", ""), monitorType);
                                        } catch (Exception e) {
                                            CommonFunction.putWarnLog(e);
                                        }

                                    } catch (Exception e1) {
                                        CommonFunction.putWarnLog(e1);
                                        hideProcess();
                                        return;
                                    }
                                    // orgFileName now matches the key just used, so changePage and
                                    // onSaveEvent read this stored copy.
                                    orgFileName = mModel.getServerIP().replace(".", "");

                                    txt_last_checktime.setText(mModel.getLastCheckTime());
                                    txt_last_excute_staus.setText(mModel.getLastExcuteStatus());
                                    txt_last_staus.setText(mModel.getLastStatus());
                                    // String.valueOf is needed because the response time is not a
                                    // String.
                                    txt_last_responsetime.setText(String.valueOf(mModel.getLastResponseTime()));
                                    txt_last_message.setText(mModel.getLastMessage());
                                    setLastMessageClick(R.id.sqlconnectmgmt_last_check_message, mModel.getDisplayServiceName(), mModel.getLastMessage());
                                    edt_display_name.setText(mModel.getDisplayServiceName());
                                    edt_database_table_name.setText(mModel.getDBTableName());
                                    edt_database_name.setText(mModel.getDBName());
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(mModel.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(mModel.getModifyDate());
                                    txt_monitor_db_name.setText(mModel.getDBName());
                                    txt_monitor_db_table_name.setText(mModel.getDBTableName());

                                    txt_keywords.setText(mModel.getSkillkeywords());
                                    txt_skill.setText(mModel.getSkillName());

                                    RobotId = mModel.getRobotId();
                                    RobotName = mModel.getRobotName();
                                    SkillId = mModel.getSkillId();

                                    // The listener is removed so that setting the switch from
                                    // loaded data does not start the enable flow. It is
                                    // re-attached once the state is settled.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(mModel.getEnableRPA().equals("Y"));

                                    // If the entry has robot use on but the account does not, the
                                    // switch is shown off and the skill fields hidden, so a later
                                    // save sends EnableRPA "N".
                                    if (mModel.getEnableRPA().equals("Y")) {
                                        if (getLoginModel().getRPAEnable().equals("N")) {
                                            switch_enablerpa.setChecked(false);
                                            txt_skill.setVisibility(View.GONE);
                                            configurepanel_keywords.setVisibility(View.GONE);
                                            ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                        } else {
                                            txt_skill.setVisibility(View.VISIBLE);
                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                            ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                        }

                                    } else {
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                    }

                                    // From here on, only user changes to the switch run the enable
                                    // flow.
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                    // The apply-host switch and the template list exist only in
                                    // edit mode.
                                    if (!isViewMode) {
                                        findViewById(R.id.lnl_settings_content).setVisibility(mModel.getApplyServerSetting().equals("Y") ? View.GONE : View.VISIBLE);

                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(mModel.getApplyServerSetting().equals("Y"));
                                        // Server templates replace the arrays only when the list
                                        // is non-empty. Otherwise the arrays from ServerInfo are
                                        // kept and shown.
                                        ArrayList<_ScheduleTemplateModel> modleList = mModel.getTemplateScheduleModelSet();
                                        // Both arrays are cleared together and refilled in one
                                        // loop, so every model object has its id at the same
                                        // index.
                                        if (modleList.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        // Names are joined with commas and no comma before the
                                        // first name; for example, "Daily" and "Weekly" give
                                        // "Daily,Weekly". An entry without a name is skipped.
                                        String Scheduletemplates = "";
                                        for (int i = 0; i < modleList.size(); i++) {
                                            try {
                                                JSONObject m = new JSONObject(ICommonValues.gson.toJson(modleList.get(i)));
                                                TemplateScheduleModelSet.put(m);
                                                TemplateScheduleIdSet.put(m.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The display loop reads the model array, so it shows the
                                        // server list or the kept list, whichever is current.
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                JSONObject TemplateSchedule = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if (!Scheduletemplates.equals("")) {
                                                        Scheduletemplates = Scheduletemplates + ",";
                                                    }
                                                    Scheduletemplates = Scheduletemplates + TemplateSchedule.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(Scheduletemplates);
                                    }
                                    // The role is compared in lower case with Locale.ENGLISH, so
                                    // "Reader" also matches regardless of the device language.
                                    // Every child of the root view is then disabled.
                                    if (mModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }
                                    // savePageInfo runs only after the form is filled, and
                                    // onSaveEvent treats equalPageInfo() against this point as
                                    // "unchanged" for existing entries.
                                    savePageInfo();
                                    loadFinish = true;
                                    hideProcess();
                                }
                            }
                        });
                    } catch (Exception e1) {
                        CommonFunction.putWarnLog(e1);
                    }
                }
            }));
        } else {
            // Create mode fills the form directly from the passed ServiceInfo. Parsing or storing
            // failures are only logged, and filling continues from whatever the model holds.
            _iismgmtCofigModel mModel = new _iismgmtCofigModel();
            try {
                // gson maps the ServiceInfo JSON onto the config model, which is stored under
                // serverName plus the ServerIP without dots, as in the server path.
                mModel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                try {
                    save(mModel, "", serverName + mModel.getServerIP().replace(".", ""), monitorType);
                } catch (Exception e) {
                    CommonFunction.putWarnLog(e);
                }
            } catch (Exception e1) {
                CommonFunction.putWarnLog(e1);
            }
            // orgFileName is set as in the server path, so changePage reads the copy stored just
            // above.
            orgFileName = mModel.getServerIP().replace(".", "");
            txt_last_checktime.setText(mModel.getLastCheckTime());
            txt_last_excute_staus.setText(mModel.getLastExcuteStatus());
            txt_last_staus.setText(mModel.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(mModel.getLastResponseTime()));
            txt_last_message.setText(mModel.getLastMessage());
            setLastMessageClick(R.id.sqlconnectmgmt_last_check_message, mModel.getDisplayServiceName(), mModel.getLastMessage());
            edt_display_name.setText(mModel.getDisplayServiceName());
            edt_database_table_name.setText(mModel.getDBTableName());
            edt_database_name.setText(mModel.getDBName());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(mModel.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(mModel.getModifyDate());
            txt_monitor_db_name.setText(mModel.getDBName());
            txt_monitor_db_table_name.setText(mModel.getDBTableName());

            txt_keywords.setText(mModel.getSkillkeywords());
            txt_skill.setText(mModel.getSkillName());

            RobotId = mModel.getRobotId();
            RobotName = mModel.getRobotName();
            SkillId = mModel.getSkillId();

            switch_enablerpa.setOnCheckedChangeListener(null);
            // The switch is set with its listener removed, as in the server path; the same three
            // visibility cases follow.
            switch_enablerpa.setChecked(mModel.getEnableRPA().equals("Y"));

            // If the entry has robot use on but the account does not, the switch is forced off and
            // the skill fields hidden.
            if (mModel.getEnableRPA().equals("Y")) {
                if (getLoginModel().getRPAEnable().equals("N")) {
                    switch_enablerpa.setChecked(false);
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                } else {
                    txt_skill.setVisibility(View.VISIBLE);
                    configurepanel_keywords.setVisibility(View.VISIBLE);
                    ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                }

            } else {
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
            }

            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

            // In create mode the names come from TemplateScheduleModelSet as set by onCreate or by
            // the last template pick, not from mModel.
            if (!isViewMode) {
                findViewById(R.id.lnl_settings_content).setVisibility(mModel.getApplyServerSetting().equals("Y") ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(mModel.getApplyServerSetting().equals("Y"));

                // These are joined with commas the same way as in the server path.
                String Scheduletemplates = "";
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject TemplateSchedule = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!Scheduletemplates.equals("")) {
                                Scheduletemplates = Scheduletemplates + ",";
                            }
                            Scheduletemplates = Scheduletemplates + TemplateSchedule.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(Scheduletemplates);
            }
            // The same reader check as the server path: the form is disabled and saving becomes a
            // plain close.
            if (mModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // The first fill sets the unchanged-form baseline. Reruns after onActivityResult skip
            // it so the baseline is not reset.
            if (!loadFinish)
                savePageInfo();
            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Opens a sub-screen with request code 13 after validation. The current form is first written
     * into the stored config, moving its key from orgFileName to the database name without dots.
     * The shared state is then passed as extras, and in create mode the form is copied into
     * ServiceInfo.
     */
    @Override
    protected void changePage(Class c) {
        // If either required name is empty, nothing is stored and no screen opens.
        if (RequirementValidation()) {
            Intent mIntent = new Intent(getApplicationContext(), c);
            try {
                // For example, "sales.db" becomes "salesdb", the new key suffix.
                String tmpFilName = edt_database_name.getText().toString().replace(".", "");
                String displayName = edt_display_name.getText().toString();

                // A stored config is updated with the form values. With none stored, a new one is
                // built, but only when the database name is non-empty; if both are empty, nothing
                // is stored.
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel mModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    mModel.setServerName(serverName);
                    // ServerName is set from serverName (the "ServerSeqId" extra), while ServerIP
                    // comes from the intent's "ServerName" extra.
                    mModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    mModel.setDisplayServiceName(displayName);
                    mModel.setDBName(edt_database_name.getText().toString());
                    mModel.setDBTableName(edt_database_table_name.getText().toString());

                    changePage_RPA(mModel);

                    // orgFileName is reassigned before the extras are built, so after a store both
                    // Application_Pool and Org_Application_Pool carry the new suffix.
                    orgFileName = tmpFilName;
                    save(mModel, "", serverName + tmpFilName, monitorType);
                } else if (!tmpFilName.equals("")) {
                    _iismgmtCofigModel mModel = new _iismgmtCofigModel();
                    mModel.setServerName(serverName);
                    mModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    mModel.setDisplayServiceName(displayName);
                    mModel.setDBName(edt_database_name.getText().toString());
                    mModel.setDBTableName(edt_database_table_name.getText().toString());

                    changePage_RPA(mModel);

                    orgFileName = tmpFilName;
                    save(mModel, "", serverName + tmpFilName, monitorType);
                }
                // These extras describe the entry and its current config key for the sub-screen.
                mIntent.putExtra("ServerSeqId", serverName);
                mIntent.putExtra("Application_Pool", tmpFilName);
                mIntent.putExtra("Org_Application_Pool", orgFileName);
                mIntent.putExtra("ServerInfo", ServerInfo.toString());
                mIntent.putExtra("MonitorType", monitorType);
                mIntent.putExtra("ServiceSeqId", serviceSeqId);
                mIntent.putExtra("isModify", isModify);
                mIntent.putExtra("firstTime", firstTime);
                mIntent.putExtra("isCreateMode", isCreateMode);
                // The template ids go as strings, matching the list type used in onSaveEvent.
                ArrayList<String> TemplateIDs = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                mIntent.putExtra("TemplateIDs", TemplateIDs);

                // Writing the form into ServiceInfo lets the onShowContent rerun after the result
                // restore what the user typed.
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
            // Any failure above is only logged. The sub-screen is still started, carrying whatever
            // extras were put before the failure.
            startActivityForResult(mIntent, 13);
        }
    }

    /**
     * The same steps as changePage(Class), but with the caller's request code. The skill picker
     * uses it so that its result arrives under REQUEST_SELECT_SKILL_DETAIL.
     */
    @Override
    protected void changePage(Class c, int request) {
        // Validation again blocks the move, so the picker cannot open while a required name is
        // empty.
        if (RequirementValidation()) {
            Intent mIntent = new Intent(getApplicationContext(), c);
            try {
                String tmpFilName = edt_database_name.getText().toString().replace(".", "");
                String displayName = edt_display_name.getText().toString();

                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel mModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    mModel.setServerName(serverName);
                    mModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    mModel.setDisplayServiceName(displayName);
                    mModel.setDBName(edt_database_name.getText().toString());
                    mModel.setDBTableName(edt_database_table_name.getText().toString());

                    changePage_RPA(mModel);

                    orgFileName = tmpFilName;
                    save(mModel, "", serverName + tmpFilName, monitorType);
                } else if (!tmpFilName.equals("")) {
                    _iismgmtCofigModel mModel = new _iismgmtCofigModel();
                    mModel.setServerName(serverName);
                    mModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    mModel.setDisplayServiceName(displayName);
                    mModel.setDBName(edt_database_name.getText().toString());
                    mModel.setDBTableName(edt_database_table_name.getText().toString());

                    changePage_RPA(mModel);

                    orgFileName = tmpFilName;
                    save(mModel, "", serverName + tmpFilName, monitorType);
                }
                mIntent.putExtra("ServerSeqId", serverName);
                mIntent.putExtra("Application_Pool", tmpFilName);
                mIntent.putExtra("Org_Application_Pool", orgFileName);
                mIntent.putExtra("ServerInfo", ServerInfo.toString());
                mIntent.putExtra("MonitorType", monitorType);
                mIntent.putExtra("ServiceSeqId", serviceSeqId);
                mIntent.putExtra("isModify", isModify);
                mIntent.putExtra("firstTime", firstTime);
                mIntent.putExtra("isCreateMode", isCreateMode);
                ArrayList<String> TemplateIDs = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                mIntent.putExtra("TemplateIDs", TemplateIDs);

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
            // The result is routed by the request code given here.
            startActivityForResult(mIntent, request);
        }
    }

    /**
     * Builds the final config and request model from the form plus the stored config. An existing
     * entry is then PUT, and a new one is returned to the caller.
     */
    @Override
    public void onSaveEvent() {
        // Nothing is sent if loading has not finished, if the user is a reader, or if an existing
        // service is unchanged. In those cases the stored file is removed and the screen closes
        // with RESULT_CANCELED.
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)) {
            // For example, serverName "12", "sales.db" and monitorType 8 give "12salesdb8.txt".
            String tmpFilName = edt_database_name.getText().toString().replace(".", "");
            deleteFile(serverName + tmpFilName + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (RequirementValidation()) {

            // The menu is disabled so that the save cannot run twice. The PUT worker turns it back
            // on.
            setMenuClickEnable(false);

            String databaseName = edt_database_name.getText().toString().replace(".", "");

            _iismgmtCofigModel mModel = new _iismgmtCofigModel();

            // Starting from the stored config carries over the fields this form does not show,
            // such as ServiceSeqId, MonitorEnable and AutoStart. With nothing stored, a fresh
            // model is used.
            if (orgFileName != null && !orgFileName.equals("")) {
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals(""))
                    mModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
            }
            mModel.setServerName(serverName);
            mModel.setDisplayServiceName(edt_display_name.getText().toString());
            mModel.setDBName(edt_database_name.getText().toString());
            mModel.setDBTableName(edt_database_table_name.getText().toString());

            mModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            // The config is stored under the current database name before the request is built.
            save(mModel, "", serverName + databaseName, monitorType);

            final _ServiceInfosModel sModel = new _ServiceInfosModel();
            try {
                // The server IP sent comes from ServerInfo's "ServerName"; a missing key is only
                // logged.
                sModel.setServerIP(ServerInfo.getString("ServerName"));
            } catch (JSONException e1) {
                CommonFunction.putWarnLog(e1);
            }
            sModel.setDBName(mModel.getDBName());
            sModel.setDBTableName(mModel.getDBTableName());
            sModel.setServiceSeqId(mModel.getServiceSeqId());
            sModel.setEnableMonitor(mModel.getMonitorEnable());
            // With monitorType 8 this sends the service type "08".
            sModel.setServiceType("0" + monitorType);
            sModel.setAutoStart(mModel.getAutoStart());
            // Integer.parseInt throws NumberFormatException if serverName is not all digits.
            sModel.setServerSeqId(Integer.parseInt(serverName));
            sModel.setDisplayServiceName(mModel.getDisplayServiceName());
            sModel.setApplyServerSetting(mModel.getApplyServerSetting());

            onSaveEvent_RPA(sModel);

            ArrayList<String> TemplateIDs = new ArrayList<String>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sModel.setTemplateScheduleIdSet(TemplateIDs);

            // An existing entry is sent to the server. Create mode never contacts the server here.
            if (!isCreateMode) {
                // The JSON is built on the UI thread, so the worker only sends a fixed string.
                final String jsonData = gson.toJson(sModel);
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // On success the stored file is removed and the screen closes with
                            // RESULT_SAVED. On failure the menu is re-enabled and the screen stays
                            // open.
                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
                            // Success uses the same rule as the other calls: a non-null result
                            // without "Error".
                            if (result != null && result.has("Error") == false) {
                                // The file name is built from the same parts as the key stored
                                // above, with monitorType and ".txt" appended.
                                deleteFile(serverName + databaseName + monitorType + ".txt");

                                _mHandler.post(new Runnable() {
                                    public void run() {
                                        setResult(RESULT_SAVED);
                                        finish();
                                    }
                                });
                            } else {
                                _mHandler.post(new Runnable() {
                                    public void run() {
                                        hideProcess();
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This runs on the worker thread after either outcome or an exception.
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                // Each template entry is converted by gson from its string form. Entries that
                // cannot be read are skipped.
                ArrayList<_ScheduleTemplateModel> modleList = new ArrayList<_ScheduleTemplateModel>();
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        modleList.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                sModel.setTemplateScheduleModelSet(modleList);
                // An empty display name is given a default; for example, DBName "sales" and table
                // "orders" give "sales.orders_SQLConnect".
                if (mModel.getDisplayServiceName().equals(""))
                    sModel.setDisplayServiceName(mModel.getDBName() + "." + mModel.getDBTableName() + "_SQLConnect");
                else
                    sModel.setDisplayServiceName(mModel.getDisplayServiceName());
                // The result carries the whole model as gson JSON, so the caller can add or update
                // the entry without a server round trip.
                Intent intent = new Intent();
                intent.putExtra("ServiceInfo", gson.toJson(sModel));
                intent.putExtra("ServicePosition", ServicePosition);
                // The caller gets the service JSON and the position it
                // was opened with.
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Removes the file for the current database name, then closes with RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        String tmpFilName = edt_database_name.getText().toString().replace(".", "");
        deleteFile(serverName + tmpFilName + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Only asks for confirmation. The answer arrives in showSimpleDialogResult with this dialog's
     * title resource.
     */
    @Override
    public void onDeleteEvent() {
        try {
            // The title resource R.string.menu_title_delete is what showSimpleDialogResult checks
            // for.
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception t) {
            // If the dialog cannot be shown, an error dialog is shown instead and nothing is
            // deleted.
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    /**
     * Only the default handling runs; cancelling the delete dialog leaves the entry as it is.
     */
    @Override
    protected void onCancelDialog(int _id) {
        super.onCancelDialog(_id);
    }

    /**
     * Runs after the delete confirmation. An existing service is deleted on the server and the
     * screen closes with RESULT_DELETE. In create mode the caller gets RESULT_DELETE with
     * DeleteServicePosition so it can drop the unsaved entry.
     */
    @Override
    protected void showSimpleDialogResult(int resid) {
        // Other dialogs that route through this method are ignored.
        if (resid == R.string.menu_title_delete) {
            // The stored file is removed once the delete is confirmed. Failures are ignored.
            try {
                String tmpFilName = edt_database_name.getText().toString().replace(".", "");
                deleteFile(serverName + tmpFilName + monitorType + ".txt");
            } catch (Exception e) {
                // do nothing
            }
            // An existing entry must be deleted on the server; a new one only needs the caller to
            // drop it.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // The DELETE targets the same "ServiceInfos/<id>" path as the PUT.
                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                            // On success, setResult and finish are called from the worker thread
                            // itself; on failure the progress is hidden and a notice is shown
                            // through the handler.
                            if (result != null && result.has("Error") == false) {
                                setResult(RESULT_DELETE);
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
                    }
                }));
            } else {
                // The caller gets back the position it opened this screen with, or -1.
                Intent intent = new Intent();
                intent.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, intent);
                finish();
            }
        }
    }

    /**
     * Fills the last-check fields and the display name from a service JSON, then the robot fields.
     */
    @Override
    public void onCovertData(JSONObject json) throws JSONException {
        // Each key is required. The first missing key throws, leaving the fields before it already
        // set and the robot fields untouched.
        txt_last_checktime.setText(json.getString("LastCheckTime"));
        txt_last_excute_staus.setText(json.getString("LastExcuteStatus"));
        txt_last_staus.setText(json.getString("LastStatus"));
        txt_last_responsetime.setText(json.getString("LastResponseTime"));
        txt_last_message.setText(json.getString("LastMessage"));
        edt_display_name.setText(json.getString("DisplayServiceName"));

        // The robot fields are filled last, so they only change when all the keys above were
        // present.
        onCovertData_RPA(json);
    }

    /**
     * Returns true only when both the database name and the table name are non-empty. Each field
     * gets or clears its own error, so the form always shows the current state.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean cancel = false;
        View focusView = null;

        // An empty database name is flagged and, as the first check, it gets the focus.
        if (edt_database_name.getText().toString().equals("")) {
            edt_database_name.setError(_mContext.getString(R.string.field_title_database_name) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_database_name;
            cancel = true;
        } else {
            edt_database_name.setError(null);
        }
        // For example, with both fields empty, both show errors and the focus stays on the
        // database name, because the table name only takes it when no earlier field did.
        if (edt_database_table_name.getText().toString().equals("")) {
            edt_database_table_name.setError(_mContext.getString(R.string.field_title_database_table_name) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null)
                focusView = edt_database_table_name;
            cancel = true;
        } else {
            edt_database_table_name.setError(null);
        }

        // focusView is non-null here, because every path that sets cancel also sets it.
        if (cancel) {
            // Focus the first field with an error.
            focusView.requestFocusFromTouch();
        }
        // The method is used as a gate by changePage and onSaveEvent.
        return !cancel;
    }

    /**
     * Only RESULT_OK with data is handled. Template picks replace both template arrays, and skill
     * picks set the robot fields and mirror them into ServiceInfo. In create mode the form is then
     * rebuilt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel or a result without an intent leaves every field as it was.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // Request code 13 comes from changePage(Class), which opens the template picker.
                case 13: {
                    // The arrays are replaced only when this extra is present; each string in it
                    // must be a JSON object with a TemplateScheduleId.
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] TemplateScheduleModelS = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String Scheduletemplates = "";
                        // A string that fails to parse is skipped; for example, entries named
                        // "Daily" and "Weekly" give "Daily,Weekly".
                        for (int i = 0; i < TemplateScheduleModelS.length; i++) {
                            try {
                                JSONObject m = new JSONObject(TemplateScheduleModelS[i]);
                                TemplateScheduleModelSet.put(m);
                                TemplateScheduleIdSet.put(m.getInt("TemplateScheduleId"));
                                try {
                                    if (!Scheduletemplates.equals("")) {
                                        Scheduletemplates = Scheduletemplates + ",";
                                    }
                                    Scheduletemplates = Scheduletemplates + m.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(Scheduletemplates);
                    }
                }
                break;

                // This request code is sent by the skill picker click in onShowContent_RPA.
                case REQUEST_SELECT_SKILL_DETAIL: {

                    // The robot_id extra marks a real pick; without it, nothing changes.
                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));

                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");

                        // The pick is also put into ServiceInfo, so the create-mode rerun of
                        // onShowContent keeps it.
                        try {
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

                }
                break;

            }
            // In create mode the form is rebuilt from ServiceInfo, which changePage and the skill
            // case have just updated, so the edits and the new picks reappear.
            if (isCreateMode) {
                onShowContent();
            }
        }
    }
}

/*
 * Edits, creates or only shows one monitor entry: a container metric (total or single CPU, memory,
 * storage, network transmit or receive), a threshold with a comparison operator, a display name,
 * environment and stack labels, schedule templates and RPA skill settings. onCreate reads the
 * server, service and mode extras, then onShowContent binds the views and fills them from a GET on
 * ServiceInfos or, in create mode, from the passed ServiceInfo JSON. The filled model is cached
 * with save under serverName plus orgFileName, and changePage moves that key to the current item
 * before it opens a sub-screen. Saving sends a PUT for an existing entry or, in create mode,
 * returns the built JSON to the caller; deleting splits the same way.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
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
 * Most methods here override _editEventMenu or IContentEditEvent hooks. The two mode flags,
 * isViewMode and isCreateMode, are set once in onCreate, and nearly every method branches on them.
 * View mode shows a read-only summary. Create mode works only on the JSON handed in and never
 * calls the service API for the entry. Edit mode loads from and saves to the API.
 */
public class RancherMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

    /**
     * The steps run in this order because onShowContent needs their results. performance_items
     * must exist before it becomes the spinner data. The intent extras must be parsed first
     * because onShowContent branches on isViewMode, isCreateMode, ServiceInfo and the two template
     * arrays.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_ranchermgmt_editpanel);
        _mHandler = new Handler();
        // The ten labels are added in the order that the index mappings in onShowContent,
        // onCovertData and onSaveEvent assume. Positions 0 to 4 are the Total targets and 5 to 9
        // the Single targets. For example, position 5 is SingleCPU and position 8 is
        // SingleNetworkTransmit, so reordering these lines would silently change which target gets
        // saved.
        performance_items = new ArrayList<>();
        performance_items.add(_mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_cpu));
        performance_items.add(_mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_memory));
        performance_items.add(_mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_storage));
        performance_items.add(_mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_transmit));
        performance_items.add(_mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_recieve));
        performance_items.add(_mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_cpu));
        performance_items.add(_mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_memory));
        performance_items.add(_mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_storage));
        performance_items.add(_mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_transmit));
        performance_items.add(_mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_recieve));

        // Both flags default to false, so an intent that carries neither opens the edit screen for
        // an existing entry.
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // A malformed ServerInfo string ends in the catch below and leaves later fields unset.
            // ServiceInfo and ServicePosition are read only when the caller passes a ServiceInfo
            // extra. Otherwise ServicePosition keeps its field default of -1 and ServiceInfo stays
            // null.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }

            // The server-level template lists are the defaults for the entry. Each stays null when
            // the server JSON lacks the key or holds JSON null there.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");

            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");

            // In create mode, a service that already carries its own template models overrides the
            // server defaults, and the id list is rebuilt from each model's TemplateScheduleId.
            // For example, models with ids 3 and 7 give TemplateScheduleIdSet [3,7]. An empty
            // array keeps the server defaults. This branch reads ServiceInfo, so create mode
            // relies on the caller passing the ServiceInfo extra.
            if (isCreateMode) {
                JSONArray TemplateScheduleModelSetTmp = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if(TemplateScheduleModelSetTmp != null && TemplateScheduleModelSetTmp.length() != 0)
                {
                    TemplateScheduleModelSet = TemplateScheduleModelSetTmp;
                    TemplateScheduleIdSet = new JSONArray();

                    for (int i = 0; i < TemplateScheduleModelSetTmp.length(); i++) {
                        JSONObject eachScheduleObj = TemplateScheduleModelSetTmp.getJSONObject(i);
                        TemplateScheduleIdSet.put(eachScheduleObj.getInt("TemplateScheduleId"));
                    }
                }

            }

        } catch (JSONException e) {
            // A JSON error is only logged. onCreate carries on with whatever fields were assigned
            // before the error.
            CommonFunction.putWarnLog(e);
        }

        // orgFileName starts as the Application_Pool extra. It is the second half of the cache key
        // read(serverName + orgFileName, monitorType) that onShowContent, both changePage
        // overloads and onSaveEvent use.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // Only a pure view (view mode and not create mode) replaces the title with the entry's
        // DisplayServiceName. Edit and create keep the default title, and so does a view whose
        // ServiceInfo lacks that key.
        if (!isCreateMode && isViewMode) {
            if (ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
                try {
                    String title = ServiceInfo.getString("DisplayServiceName");
                    setTitle(title);
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }
        // onShowContent binds every view this class uses, so no other method may touch those view
        // fields before this call.
        onShowDirection();
        onShowContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The base class builds the menu first, and then the delete action is hidden in view mode.
        // findItem returns null when the menu has no such item, and then nothing changes.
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

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Views of the RPA section. They are bound in onShowContent_RPA and later read by
     * onSaveEvent_RPA, changePage_RPA, the changePage overloads and the skill picker result.
     */
    View configurepanel_campid, configurepanel_keywords;
    Switch switch_enablerpa;
    TextView txt_skill;
    EditText txt_keywords;

    /**
     * Binds the RPA rows and builds the two RPA listeners, but attaches neither to the switch.
     * onShowContent sets the switch state while the listener is detached and attaches
     * onCheckedChangeRPAListener only afterwards. That order means loading a stored state never
     * triggers the enable dialog or the account update.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));

        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        // configurepanel_campid holds the enable switch, the skill label and its second caption.
        // configurepanel_keywords holds the keyword box. The visibility toggles below show or hide
        // these parts together.
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        // Tapping the RPA row opens the robot/skill picker. Its result comes back under request
        // code REQUEST_SELECT_SKILL_DETAIL in onActivityResult.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        // The second settings block is shown only when the value read for key RPAEnable contains
        // Y. This controls the whole block regardless of the switch state, while the switch itself
        // only toggles the skill and keyword views inside it.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Turning the switch on when the logged-in account has RPA set to "N" first needs
        // confirmation and an update of the user record. In every other case
        // it just shows or hides the skill and keyword fields.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The work starts on a new thread only to post straight back to _mHandler. The
                // dialog and view changes below therefore run on the main thread, where onCreate
                // created _mHandler.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {

                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (isChecked) {
                                    // Checking the switch while the logged-in account's RPAEnable
                                    // is exactly N requires an account update first. Any other
                                    // value, including Y, just reveals the skill views in the else
                                    // branch.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is detached around setChecked so that
                                                // undoing the toggle does not call this listener
                                                // again and reopen the dialog. The switch ends
                                                // unchecked, as it was before the tap.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override public void onOkClick() {
                                                // OK enables the account's RPA in create mode too.
                                                {
                                                    // While the request runs, the switch is disabled and
                                                    // its listener detached, so further taps cannot
                                                    // start a second account update.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            try {
                                                                // The whole login model, with RPAEnable set to Y, is
                                                                // sent as the PUT body to users/ followed by the
                                                                // user sequence id. For example, user seq id 15
                                                                // gives the path users/15.
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                String path = "users/" + loginModel.getUserSeqId();
                                                                JSONObject jsonInput = new JSONObject(gson.toJson(loginModel));

                                                                final JSONObject jobjData = onCallAPIProcess(ICommonFunction.httpType.Put, path, jsonInput);
                                                                // A null reply, or one with an Error key, counts as
                                                                // failure. Only on success is the updated login
                                                                // model stored through saveLoginModel, the skill and
                                                                // keyword views revealed and the row made to open
                                                                // the picker.
                                                                if (jobjData != null && !jobjData.has("Error")) {

                                                                    try {
                                                                        loginModel.setRPAEnable("Y");
                                                                        saveLoginModel(loginModel);

                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);

                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);


                                                                                // The switch is set to the checked state again with
                                                                                // the listener detached, then re-enabled, and the
                                                                                // listener is restored. This leaves the switch ready
                                                                                // for the next user toggle without a nested call.
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });

                                                                    } catch (Exception e1) {
                                                                        CommonFunction.putWarnLog(e1);
                                                                    }

                                                                } else {
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // On failure the toggle is undone in the same
                                                                            // detached way and re-enabled, and a notice tells
                                                                            // the user that the setting failed.
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name),
                                                                                    _mContext.getString(R.string.field_setting_fail));

                                                                        }
                                                                    });
                                                                }
                                                                // hideProcess runs after both success and failure. A
                                                                // JSONException while building the request body
                                                                // skips it and is only logged.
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
                                        // The account already allows RPA, so the skill label, its
                                        // caption and the keyword box are shown, and tapping the
                                        // row opens the skill picker.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Unchecking hides the same views and removes the row's click
                                    // listener, so the picker can no longer be opened. RobotId,
                                    // SkillId and the label texts are kept and are still written
                                    // out on save, only with EnableRPA set to N.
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
     * Copies the RPA state into the outgoing service model. EnableRPA is Y or N from the switch,
     * the skill name and keywords come from the visible texts, and the robot and skill ids come
     * from the fields set by loading or by the picker result.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel ServiceInfosModel) {
        ServiceInfosModel.setEnableRPA((switch_enablerpa.isChecked()) ? "Y" : "N");

        ServiceInfosModel.setRobotId(RobotId);
        ServiceInfosModel.setRobotName(RobotName);

        ServiceInfosModel.setSkillId(SkillId);
        ServiceInfosModel.setSkillName(txt_skill.getText().toString());
        ServiceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Fills the RPA views and id fields from a service JSON. Each of the five keys must be
     * present, because org.json getString throws JSONException for a missing key, and that
     * exception reaches the caller.
     */
    public void onCovertData_RPA(JSONObject jobjData) throws JSONException {
        txt_skill.setText(jobjData.getString("SkillName"));
        txt_keywords.setText(jobjData.getString("Skillkeywords"));

        RobotId = jobjData.getString("RobotId");
        RobotName = jobjData.getString("RobotName");
        SkillId = jobjData.getString("SkillId");
    }

    /**
     * Ids and name of the chosen robot and skill. They start empty, are overwritten from the model
     * on every load, and are replaced by a skill picker result that includes robot_id.
     */
    String RobotId = "", RobotName = "", SkillId = "";

    /**
     * Makes the same copy as onSaveEvent_RPA, but into the cached config model. The RPA choice
     * therefore survives the cache round trip while a sub-screen is open.
     */
    protected void changePage_RPA(_iismgmtCofigModel iisCofigModel) {
        iisCofigModel.setSkillId(SkillId);
        iisCofigModel.setSkillName(txt_skill.getText().toString());
        iisCofigModel.setSkillkeywords(txt_keywords.getText().toString());

        iisCofigModel.setRobotId(RobotId);
        iisCofigModel.setRobotName(RobotName);

        iisCofigModel.setEnableRPA((switch_enablerpa.isChecked()) ? "Y" : "N");
    }

    /**
     * Runs once from onCreate and again after each RESULT_OK in create mode. Everything here must
     * be safe to repeat: views are looked up again, adapters and listeners are replaced, and the
     * fields are refilled from ServiceInfo.
     */
    @Override
    public void onShowContent() {
        try {
            // View mode shows only the monitor summary rows. Edit and create show the settings
            // panels with the last check info hidden, and the last modified block appears only for
            // an existing entry.
            if (isViewMode) {
                findViewById(R.id.setting_content).setVisibility(View.GONE);
                findViewById(R.id.other_setting_content).setVisibility(View.GONE);
                findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
                ((TextView) findViewById(R.id.service_environment).findViewById(R.id.txt_field)).setText(R.string.field_cadvisormgmt_environment);
                ((TextView) findViewById(R.id.service_stack).findViewById(R.id.txt_field)).setText(R.string.field_cadvisormgmt_stack);
                ((TextView) findViewById(R.id.service_name).findViewById(R.id.txt_field)).setText(R.string.title_cadvisormgmt_performance_item);
                ((TextView) findViewById(R.id.service_body).findViewById(R.id.txt_field)).setText(R.string.field_cadvisormgmt_limit);
            } else {
                findViewById(R.id.last_info_content).setVisibility(View.GONE);
                if (isCreateMode)
                    findViewById(R.id.last_modify).setVisibility(View.GONE);
                else
                    findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }


            // The operator row uses its spinner and hides its text box.
            findViewById(R.id.cadvisormgmt_limit_operator).findViewById(R.id.sp_value).setVisibility(View.VISIBLE);
            findViewById(R.id.cadvisormgmt_limit_operator).findViewById(R.id.edt_value).setVisibility(View.GONE);

            // The schedule row shows the joined template names in its txt_field, bound below as
            // txt_schedule_template, so its value view is hidden. The caption set a few lines
            // below is replaced once names are filled in.
            findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.websitemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
            ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_ranchermgmt_monitorlist);
            ((TextView) findViewById(R.id.websitemgmt_last_checktime).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_time));
            ((TextView) findViewById(R.id.websitemgmt_last_excute_status).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_excute_status));
            ((TextView) findViewById(R.id.websitemgmt_last_status).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_status));
            ((TextView) findViewById(R.id.websitemgmt_last_responsetime).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_response_time));
            ((TextView) findViewById(R.id.websitemgmt_last_message).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_last_check_message));
            ((TextView) findViewById(R.id.cadvisormgmt_item).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.title_cadvisormgmt_performance_item));
            ((TextView) findViewById(R.id.cadvisormgmt_container).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_cadvisormgmt_environment));
            ((TextView) findViewById(R.id.cadvisormgmt_monitor_stack).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_cadvisormgmt_stack));
            ((TextView) findViewById(R.id.cadvisormgmt_displayname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_monitor_name));
            ((TextView) findViewById(R.id.cadvisormgmt_limit).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_cadvisormgmt_limit));
            ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
            ((TextView) findViewById(R.id.cadvisormgmt_limit_operator).findViewById(R.id.txt_field)).setText(R.string.field_title_operator);

            ((TextView) findViewById(R.id.hint_websitemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
            ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
            ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

            ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

            // Binds the last check rows, the settings inputs and the view mode summary rows.
            // edt_container and edt_stack are plain TextViews that show labels only; the matching
            // ids are kept in edt_container_value and edt_stack_value.
            txt_last_checktime = (TextView) findViewById(R.id.websitemgmt_last_checktime).findViewById(R.id.txt_value);
            txt_last_excute_staus = (TextView) findViewById(R.id.websitemgmt_last_excute_status).findViewById(R.id.txt_value);
            txt_last_staus = (TextView) findViewById(R.id.websitemgmt_last_status).findViewById(R.id.txt_value);
            txt_last_responsetime = (TextView) findViewById(R.id.websitemgmt_last_responsetime).findViewById(R.id.txt_value);
            txt_last_message = (TextView) findViewById(R.id.websitemgmt_last_message).findViewById(R.id.txt_value);

            sp_performance_items = (Spinner) findViewById(R.id.cadvisormgmt_item).findViewById(R.id.sp_select);
            sp_limit_operator = (Spinner) findViewById(R.id.cadvisormgmt_limit_operator).findViewById(R.id.sp_value);

            edt_threshold = (EditText) findViewById(R.id.cadvisormgmt_limit).findViewById(R.id.edt_value);
            edt_container = (TextView) findViewById(R.id.cadvisormgmt_container).findViewById(R.id.txt_value);
            edt_stack = (TextView) findViewById(R.id.cadvisormgmt_monitor_stack).findViewById(R.id.txt_value);
            edt_display_name = (EditText) findViewById(R.id.cadvisormgmt_displayname).findViewById(R.id.edt_value);
            txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

            txt_service_environment = (TextView) findViewById(R.id.service_environment).findViewById(R.id.txt_value);
            txt_service_stack = (TextView) findViewById(R.id.service_stack).findViewById(R.id.txt_value);
            txt_service_name = (TextView) findViewById(R.id.service_name).findViewById(R.id.txt_value);
            txt_service_threshold = (TextView) findViewById(R.id.service_body).findViewById(R.id.txt_value);

            edt_display_name.setHint(R.string.hint_displayname);
            // serverName holds the ServerSeqId extra. It forms the first half of every cache key
            // and is parsed with Integer.parseInt in onSaveEvent, so it must be a decimal number
            // string. serviceSeqId is -1 when the extra is missing.
            serverName = getIntent().getExtras().getString("ServerSeqId");
            serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId", -1);
            // Spinner indices follow list order. performance_items runs from 0 to 9, and operators
            // maps 0 to >, 1 to = and 2 to <. Every index mapping in this class depends on both
            // orders.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinnerlayout, performance_items);
            sp_performance_items.setAdapter(arrayAdapter);
            sp_limit_operator.setAdapter(new ArrayAdapter<>(_mContext, R.layout.spinnerlayout, operators));
            // The threshold takes at most five characters from a numeric keyboard, for example 100
            // or 99999. RequirementValidation later checks that it parses as a number and, for CPU
            // items, that it lies within 0 to 100.
            edt_threshold.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            edt_threshold.setHint(_mContext.getString(R.string.hint_please_input_integer));
            edt_threshold.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Display names are limited to 50 characters while typing. An empty name is allowed
            // and is replaced by the target key on create-mode save.
            edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

            if (findViewById(R.id.lnl_schedule_template) != null) {
                // Opening the template picker goes through changePage, which validates the
                // threshold first and uses request code 13. The chosen templates come back in
                // onActivityResult.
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
                    // When the switch is checked, the host's own monitor settings apply, so the
                    // entry's settings block is hidden; unchecking shows it again.
                    findViewById(R.id.lnl_settings_content).setVisibility((isChecked) ? View.GONE : View.VISIBLE);
                }
            });

            // The RPA views are bound before the loading code below, because that code sets the
            // RPA switch, labels and visibilities.
            onShowContent_RPA();

            // An existing entry is fetched from the server on a worker thread. Create mode fills
            // from ServiceInfo in the else branch, synchronously and without any request.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String path = "ServiceInfos";
                            JSONObject jsonInput = null;

                            // For serviceSeqId 42, the edit screen requests
                            // ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail, and the view
                            // screen requests ServiceInfos/?ServiceSeqId=42.
                            path += "/?ServiceSeqId=" + serviceSeqId;

                            if (!isViewMode) {
                                path += "&GetMode=GetSettingDetail";
                            }

                            final JSONObject jobjData = onCallAPIProcess(ICommonFunction.httpType.Get, path, jsonInput);
                            // A failed load has already hidden the progress and shown its error; the
                            // screen stays unloaded and Back closes it without a result.
                            if (jobjData.has("Error"))
                                return;
                            final String strMessage = jobjData.toString();
                            // The cache is read on the worker thread before posting to the main
                            // thread. The key joins the server id and the Application_Pool extra,
                            // so for example 12 and CPU give 12CPU.
                            final String tmpConfig = read(serverName + orgFileName, monitorType);

                            _mHandler.post(new Runnable() {
                                // Everything from here runs on the main thread, so the views can
                                // be updated directly.
                                public void run() {
                                    _iismgmtCofigModel model = new _iismgmtCofigModel();
                                    // Only the first element of the Result array is used. If
                                    // parsing fails, the error is logged and the fields below are
                                    // filled from the freshly constructed model instead.
                                    if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                        JSONArray jarrayData = new JSONArray();
                                        try {
                                            JSONObject result = new JSONObject(strMessage);
                                            jarrayData = result.getJSONArray("Result");

                                            model = gson.fromJson(jarrayData.getJSONObject(0).toString(),
                                                    _iismgmtCofigModel.class);

                                            // The loaded model is cached under the key that
                                            // changePage and onSaveEvent read back.
                                            String fileName = serverName + orgFileName;
                                            save(model, "", fileName, monitorType);

                                        } catch (Exception e) {
                                            CommonFunction.putWarnLog(e);
                                        }
                                        txt_last_checktime.setText(model.getLastCheckTime());
                                        txt_last_excute_staus.setText(model.getLastExcuteStatus());
                                        txt_last_staus.setText(model.getLastStatus());
                                        txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
                                        txt_last_message.setText(model.getLastMessage());
                                        setLastMessageClick(R.id.websitemgmt_last_message, model.getDisplayServiceName(), model.getLastMessage());

                                        // getRancherEnviroId and getRancherStackId hold a label
                                        // and an id joined by <BR>. The label is shown and the id
                                        // part is kept. For example, Prod<BR>1a5 shows Prod and
                                        // keeps 1a5 in edt_container_value. onSaveEvent joins the
                                        // two back the same way.
                                        edt_container.setText(model.getRancherEnviroId().split("<BR>")[0]);
                                        edt_container_value = model.getRancherEnviroId().split("<BR>")[1];
                                        edt_stack.setText(model.getRancherStackId().split("<BR>")[0]);
                                        edt_stack_value = model.getRancherStackId().split("<BR>")[1];
                                        edt_threshold.setText(model.getRancherCounterValue());
                                        edt_display_name.setText(model.getDisplayServiceName());
                                        // Maps the stored target key to its spinner index in the
                                        // order of performance_items, for example TotalStorage to
                                        // 2 and SingleCPU to 5. The operator maps > to 0, = to 1
                                        // and any other value to 2.
                                        sp_performance_items.setSelection(
                                                model.getRancherMonitorTarget().equals("TotalCPU") ? 0 :
                                                        model.getRancherMonitorTarget().equals("TotalMemory") ? 1 :
                                                                model.getRancherMonitorTarget().equals("TotalStorage") ? 2 :
                                                                        model.getRancherMonitorTarget().equals("TotalNetworkTransmit") ? 3 :
                                                                                model.getRancherMonitorTarget().equals("TotalNetworkRecieve") ? 4 :
                                                                                        model.getRancherMonitorTarget().equals("SingleCPU") ? 5 :
                                                                                                model.getRancherMonitorTarget().equals("SingleMemory") ? 6 :
                                                                                                        model.getRancherMonitorTarget().equals("SingleStorage") ? 7 :
                                                                                                                model.getRancherMonitorTarget().equals("SingleNetworkTransmit") ? 8 :
                                                                                                                        model.getRancherMonitorTarget().equals("SingleNetworkRecieve") ? 9 : 10
                                        );
                                        sp_limit_operator.setSelection(
                                                model.getRancherCounterOperator().equals(">") ? 0 :
                                                        model.getRancherCounterOperator().equals("=") ? 1 : 2
                                        );

                                        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
                                        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());

                                        // The view mode summary shows the localized label of the
                                        // target. Any key not matched earlier falls through to the
                                        // SingleNetworkRecieve label.
                                        String trans_text = model.getRancherMonitorTarget().equals("TotalCPU") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_cpu) :
                                                model.getRancherMonitorTarget().equals("TotalMemory") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_memory) :
                                                        model.getRancherMonitorTarget().equals("TotalStorage") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_storage) :
                                                                model.getRancherMonitorTarget().equals("TotalNetworkTransmit") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_transmit) :
                                                                        model.getRancherMonitorTarget().equals("TotalNetworkRecieve") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_recieve) :
                                                                                model.getRancherMonitorTarget().equals("SingleCPU") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_cpu) :
                                                                                        model.getRancherMonitorTarget().equals("SingleMemory") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_memory) :
                                                                                                model.getRancherMonitorTarget().equals("SingleStorage") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_storage) :
                                                                                                        model.getRancherMonitorTarget().equals("SingleNetworkTransmit") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_transmit) :
                                                                                                                _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_recieve);

                                        txt_service_environment.setText(model.getRancherEnviroId().split("<BR>")[0]);
                                        txt_service_stack.setText(model.getRancherStackId().split("<BR>")[0]);
                                        txt_service_name.setText(trans_text);
                                        // The threshold summary joins operator and value with one
                                        // space. For example, > and 80 give "> 80".
                                        txt_service_threshold.setText(model.getRancherCounterOperator() + " " + model.getRancherCounterValue());

                                        // The role is compared after English-locale lowercasing,
                                        // so Reader and READER both count as reader. Here read
                                        // mode is only flagged; the views are disabled further
                                        // below.
                                        if(model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
                                            blReadMode = true;
                                        }
                                    }

                                    // The RPA fields are filled even when the block above was
                                    // skipped, so RobotId, RobotName and SkillId always reflect
                                    // the loaded model.
                                    txt_keywords.setText(model.getSkillkeywords());
                                    txt_skill.setText(model.getSkillName());

                                    RobotId = model.getRobotId();
                                    RobotName = model.getRobotName();
                                    SkillId = model.getSkillId();

                                    // The switch is set while its listener is detached, so
                                    // restoring a saved state never opens the enable dialog or
                                    // calls the account API.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
                                    if (model.getEnableRPA().equals("Y")) {

                                        // An entry stored with RPA on, under an account whose
                                        // RPAEnable is N, is shown switched off with the skill
                                        // views hidden. Saving from this state therefore writes
                                        // EnableRPA N.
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

                                    // Edit mode only: restores the host-setting switch and the
                                    // schedule templates. Setting the switch can fire its
                                    // listener, which applies the same visibility as the line
                                    // above.
                                    if (!isViewMode) {
                                        boolean swch_applyhost_active = model.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility((swch_applyhost_active) ? View.GONE : View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(swch_applyhost_active);

                                        // Templates from the server replace those taken from
                                        // ServerInfo only when the list is non-empty. Otherwise
                                        // the arrays set up in onCreate stay in place.
                                        ArrayList<_ScheduleTemplateModel> tmp_TemplateScheduleModelSet = model.getTemplateScheduleModelSet();

                                        if(tmp_TemplateScheduleModelSet.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }

                                        String templatename = "";
                                        for (int i = 0; i < tmp_TemplateScheduleModelSet.size(); i++) {

                                            try {
                                                JSONObject eachScheduleObj = new JSONObject(gson.toJson(tmp_TemplateScheduleModelSet.get(i)));
                                                TemplateScheduleModelSet.put(eachScheduleObj);
                                                TemplateScheduleIdSet.put(eachScheduleObj.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Names are joined with commas in array order, so for
                                        // example Weekday and Night give Weekday,Night. An entry
                                        // without TemplateScheduleName is skipped without a
                                        // separator.
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                JSONObject eachScheduleObj = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if (!templatename.equals(""))
                                                        templatename += ",";
                                                    templatename += eachScheduleObj.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(templatename);
                                    }

                                    // For readers, every child of _mRootView is disabled and
                                    // blReadMode is set, which makes onSaveEvent close without
                                    // sending anything.
                                    if(model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
                                        setChildEnable(_mRootView,false);
                                        blReadMode = true;
                                    }

                                    // savePageInfo runs only after all fields hold the loaded
                                    // values, and loadFinish turns true after it. Until then,
                                    // onSaveEvent leaves without saving.
                                    savePageInfo();
                                    loadFinish = true;
                                    hideProcess();
                                }
                            });
                        } catch (Exception e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                }));
            } else {
                // Create mode: ServiceInfo is the source. The cache key here comes from the
                // spinner text before the selection further down is applied, so it reflects the
                // spinner's position at this point rather than the stored target.
                _iismgmtCofigModel model = new _iismgmtCofigModel();

                try {
                    model = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                    // The key is the spinner text with each English target key replaced by its
                    // label, and then every dot, colon and slash removed. For example, serverName
                    // 12 and the text Net I/O: tx. give 12Net IO tx.
                    String fileName = serverName + sp_performance_items.getSelectedItem().toString()
                            .replace("TotalCPU", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_cpu))
                            .replace("TotalMemory", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_memory))
                            .replace("TotalStorage", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_storage))
                            .replace("TotalNetworkTransmit", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_transmit))
                            .replace("TotalNetworkRecieve", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_recieve))
                            .replace("SingleCPU", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_cpu))
                            .replace("SingleMemory", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_memory))
                            .replace("SingleStorage", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_storage))
                            .replace("SingleNetworkTransmit", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_transmit))
                            .replace("SingleNetworkRecieve", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_recieve))
                            .replace(".", "").replace(":", "").replace("/", "");
                    save(model, "", fileName, monitorType);
                } catch (Exception e) {
                    CommonFunction.putWarnLog(e);
                }
                txt_last_checktime.setText(model.getLastCheckTime());
                txt_last_excute_staus.setText(model.getLastExcuteStatus());
                txt_last_staus.setText(model.getLastStatus());
                txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
                txt_last_message.setText(model.getLastMessage());
                setLastMessageClick(R.id.websitemgmt_last_message, model.getDisplayServiceName(), model.getLastMessage());

                edt_container.setText(model.getRancherEnviroId().split("<BR>")[0]);
                edt_container_value = model.getRancherEnviroId().split("<BR>")[1];
                edt_stack.setText(model.getRancherStackId().split("<BR>")[0]);
                edt_stack_value = model.getRancherStackId().split("<BR>")[1];
                edt_threshold.setText(model.getRancherCounterValue());
                edt_display_name.setText(model.getDisplayServiceName());
                sp_performance_items.setSelection(
                        model.getRancherMonitorTarget().equals("TotalCPU") ? 0 :
                                model.getRancherMonitorTarget().equals("TotalMemory") ? 1 :
                                        model.getRancherMonitorTarget().equals("TotalStorage") ? 2 :
                                                model.getRancherMonitorTarget().equals("TotalNetworkTransmit") ? 3 :
                                                        model.getRancherMonitorTarget().equals("TotalNetworkRecieve") ? 4 :
                                                                model.getRancherMonitorTarget().equals("SingleCPU") ? 5 :
                                                                        model.getRancherMonitorTarget().equals("SingleMemory") ? 6 :
                                                                                model.getRancherMonitorTarget().equals("SingleStorage") ? 7 :
                                                                                        model.getRancherMonitorTarget().equals("SingleNetworkTransmit") ? 8 :
                                                                                                model.getRancherMonitorTarget().equals("SingleNetworkRecieve") ? 9 : 10
                );
                sp_limit_operator.setSelection(
                        model.getRancherCounterOperator().equals(">") ? 0 :
                                model.getRancherCounterOperator().equals("=") ? 1 : 2
                );

                ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
                ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());

                String trans_text = model.getRancherMonitorTarget().equals("TotalCPU") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_cpu) :
                        model.getRancherMonitorTarget().equals("TotalMemory") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_memory) :
                                model.getRancherMonitorTarget().equals("TotalStorage") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_storage) :
                                        model.getRancherMonitorTarget().equals("TotalNetworkTransmit") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_transmit) :
                                                model.getRancherMonitorTarget().equals("TotalNetworkRecieve") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_recieve) :
                                                        model.getRancherMonitorTarget().equals("SingleCPU") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_cpu) :
                                                                model.getRancherMonitorTarget().equals("SingleMemory") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_memory) :
                                                                        model.getRancherMonitorTarget().equals("SingleStorage") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_storage) :
                                                                                model.getRancherMonitorTarget().equals("SingleNetworkTransmit") ? _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_transmit) :
                                                                                        _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_recieve);

                txt_service_environment.setText(model.getRancherEnviroId().split("<BR>")[0]);
                txt_service_stack.setText(model.getRancherStackId().split("<BR>")[0]);
                txt_service_name.setText(trans_text);
                txt_service_threshold.setText(model.getRancherCounterOperator() + " " + model.getRancherCounterValue());

                if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                    blReadMode = true;
                }

                txt_keywords.setText(model.getSkillkeywords());
                txt_skill.setText(model.getSkillName());

                RobotId = model.getRobotId();
                RobotName = model.getRobotName();
                SkillId = model.getSkillId();

                switch_enablerpa.setOnCheckedChangeListener(null);
                switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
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
                    boolean swch_applyhost_active = model.getApplyServerSetting().equals("Y");
                    findViewById(R.id.lnl_settings_content).setVisibility((swch_applyhost_active) ? View.GONE : View.VISIBLE);
                    ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(swch_applyhost_active);

                    String templatename = "";
                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                        try {
                            JSONObject eachScheduleObj = TemplateScheduleModelSet.getJSONObject(i);
                            try {
                                if (!templatename.equals(""))
                                    templatename += ",";
                                templatename += eachScheduleObj.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    txt_schedule_template.setText(templatename);
                }

                if(model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
                    setChildEnable(_mRootView,false);
                    blReadMode = true;
                }
                // In create mode onShowContent runs again after each sub-screen. The snapshot is
                // taken only on the first run, so edits made before opening a sub-screen still
                // count as changes.
                if(!loadFinish)
                    savePageInfo();
                loadFinish = true;
                hideProcess();
            }
        } catch(Exception e) {
            e.getMessage();
        }

    }

    /**
     * Opens a sub-screen with request code 13, but only when RequirementValidation passes. Before
     * leaving, it moves the cached model to the key of the current item and passes the key,
     * server, modes and template ids as extras.
     */
    @Override
    protected void changePage(final Class objClass) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, objClass);
            try {
                String performance_item = sp_performance_items.getSelectedItem().toString()
                        .replace("TotalCPU", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_cpu))
                        .replace("TotalMemory", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_memory))
                        .replace("TotalStorage", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_storage))
                        .replace("TotalNetworkTransmit", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_transmit))
                        .replace("TotalNetworkRecieve", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_recieve))
                        .replace("SingleCPU", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_cpu))
                        .replace("SingleMemory", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_memory))
                        .replace("SingleStorage", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_storage))
                        .replace("SingleNetworkTransmit", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_transmit))
                        .replace("SingleNetworkRecieve", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_recieve))
                        .replace(".", "").replace(":", "").replace("/", "");

                // If a model is cached under the old key, it gets the current display name, server
                // and RPA fields and is saved under the new key. Otherwise a fresh model is saved,
                // provided the new key is not empty. For example, moving from CPU to Memory on
                // server 12 reads 12CPU and writes 12Memory.
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(tmpConfig,
                            _iismgmtCofigModel.class);
                    model.setDisplayServiceName(this.edt_display_name.getText().toString());
                    model.setServerName(serverName);
                    changePage_RPA(model);

                    orgFileName = performance_item;
                    save(model, "", serverName + orgFileName, monitorType);
                } else if (!performance_item.equals("")) {
                    _iismgmtCofigModel iisCofigModel = new _iismgmtCofigModel();
                    iisCofigModel.setDisplayServiceName(this.edt_display_name.getText().toString());
                    iisCofigModel.setServerName(serverName);
                    changePage_RPA(iisCofigModel);
                    orgFileName = performance_item;
                    save(iisCofigModel, "", serverName + orgFileName, monitorType);
                }

                // When either branch above ran, orgFileName now equals performance_item, so
                // Application_Pool and Org_Application_Pool carry the same key.
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", performance_item);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                // Template ids travel as strings, so for example [3,7] becomes "3" and "7". A
                // JSONException while reading an id ends in the outer catch, and the screen still
                // opens.
                ArrayList<String> intent_templateid = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++)
                    intent_templateid.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                intent.putExtra("TemplateIDs", intent_templateid);

                // In create mode the display name, host-setting flag and RPA fields are written
                // back into ServiceInfo. onActivityResult keeps the limit, item and operator.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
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

            // onActivityResult treats request code 13 as a template picker result.
            startActivityForResult(intent, 13);

        }
    }

    /**
     * Matches the one-argument overload except that the caller picks the request code. The RPA row
     * calls it with REQUEST_SELECT_SKILL_DETAIL, so a threshold that fails validation also blocks
     * opening the skill picker.
     */
    @Override
    protected void changePage(final Class objClass, int request) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, objClass);
            try {
                String performance_item = sp_performance_items.getSelectedItem().toString()
                        .replace("TotalCPU", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_cpu))
                        .replace("TotalMemory", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_memory))
                        .replace("TotalStorage", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_storage))
                        .replace("TotalNetworkTransmit", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_transmit))
                        .replace("TotalNetworkRecieve", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_recieve))
                        .replace("SingleCPU", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_cpu))
                        .replace("SingleMemory", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_memory))
                        .replace("SingleStorage", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_storage))
                        .replace("SingleNetworkTransmit", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_transmit))
                        .replace("SingleNetworkRecieve", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_recieve))
                        .replace(".", "").replace(":", "").replace("/", "");

                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(tmpConfig,
                            _iismgmtCofigModel.class);
                    model.setDisplayServiceName(this.edt_display_name.getText().toString());
                    model.setServerName(serverName);
                    changePage_RPA(model);

                    orgFileName = performance_item;
                    save(model, "", serverName + orgFileName, monitorType);
                } else if (!performance_item.equals("")) {
                    _iismgmtCofigModel iisCofigModel = new _iismgmtCofigModel();
                    iisCofigModel.setDisplayServiceName(this.edt_display_name.getText().toString());
                    iisCofigModel.setServerName(serverName);
                    changePage_RPA(iisCofigModel);
                    orgFileName = performance_item;
                    save(iisCofigModel, "", serverName + orgFileName, monitorType);
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", performance_item);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                ArrayList<String> intent_templateid = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++)
                    intent_templateid.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                intent.putExtra("TemplateIDs", intent_templateid);

                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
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

            startActivityForResult(intent, request);

        }
    }

    /**
     * Either closes without saving or, after validation, builds a config model and a service model
     * from the screen. It then PUTs the service model for an existing entry or hands it back to
     * the caller in create mode.
     */
    @Override
    public void onSaveEvent() {

        // Nothing is sent when loading has not finished, when the user is a reader, or when an
        // existing entry is unchanged and blBodyChange is false. In those cases the current item's
        // file is deleted and the screen closes with RESULT_CANCELED. Once loaded, create mode
        // always passes this check.
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode && !blBodyChange)) {
            String performance_item = sp_performance_items.getSelectedItem().toString()
                    .replace("TotalCPU", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_cpu))
                    .replace("TotalMemory", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_memory))
                    .replace("TotalStorage", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_storage))
                    .replace("TotalNetworkTransmit", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_transmit))
                    .replace("TotalNetworkRecieve", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_recieve))
                    .replace("SingleCPU", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_cpu))
                    .replace("SingleMemory", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_memory))
                    .replace("SingleStorage", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_storage))
                    .replace("SingleNetworkTransmit", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_transmit))
                    .replace("SingleNetworkRecieve", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_recieve))
                    .replace(".", "").replace(":", "").replace("/", "");
            deleteFile(serverName + performance_item + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

         // When validation fails nothing else happens, and the error text stays on the threshold
         // field.
         if(RequirementValidation() == true) {
             // Menu clicks stay disabled during the save. In edit mode the PUT thread enables them
             // again when it ends, whether or not the request succeeded.
             setMenuClickEnable(false);
             final String performance_item = sp_performance_items.getSelectedItem().toString()
                     .replace("TotalCPU", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_cpu))
                     .replace("TotalMemory", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_memory))
                     .replace("TotalStorage", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_storage))
                     .replace("TotalNetworkTransmit", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_transmit))
                     .replace("TotalNetworkRecieve", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_recieve))
                     .replace("SingleCPU", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_cpu))
                     .replace("SingleMemory", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_memory))
                     .replace("SingleStorage", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_storage))
                     .replace("SingleNetworkTransmit", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_transmit))
                     .replace("SingleNetworkRecieve", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_recieve))
                     .replace(".", "").replace(":", "").replace("/", "");

             _iismgmtCofigModel model = new _iismgmtCofigModel();

             // The model cached under the last key supplies the fields this screen does not show,
             // such as ServiceSeqId and the monitor and auto-start flags. Without a cache they
             // keep the defaults of a new model.
             if (!(orgFileName == null || orgFileName.equals(""))) {
                 String tmpConfig = read(serverName + orgFileName, monitorType);
                 if (!tmpConfig.equals("")) {
                     model = gson
                             .fromJson(tmpConfig, _iismgmtCofigModel.class);
                 }
             }

             // Environment and stack are rejoined as label<BR>id, the inverse of the split done on
             // load.
             model.setRancherCounterValue(edt_threshold.getText().toString());
             model.setRancherEnviroId(edt_container.getText().toString() + "<BR>" + edt_container_value);
             model.setRancherStackId(edt_stack.getText().toString() + "<BR>" + edt_stack_value);
             model.setDisplayServiceName(edt_display_name.getText().toString());
             // Position to key is the inverse of the load mapping, so position 3 gives
             // TotalNetworkTransmit, and position 9 or any value not matched earlier gives
             // SingleNetworkRecieve. Operator positions give >, = and otherwise <.
             model.setRancherMonitorTarget(
                     sp_performance_items.getSelectedItemPosition() == 0 ? "TotalCPU" :
                             sp_performance_items.getSelectedItemPosition() == 1 ? "TotalMemory" :
                                     sp_performance_items.getSelectedItemPosition() == 2 ? "TotalStorage" :
                                             sp_performance_items.getSelectedItemPosition() == 3 ? "TotalNetworkTransmit" :
                                                     sp_performance_items.getSelectedItemPosition() == 4 ? "TotalNetworkRecieve" :
                                                             sp_performance_items.getSelectedItemPosition() == 5 ? "SingleCPU" :
                                                                     sp_performance_items.getSelectedItemPosition() == 6 ? "SingleMemory" :
                                                                             sp_performance_items.getSelectedItemPosition() == 7 ? "SingleStorage" :
                                                                                     sp_performance_items.getSelectedItemPosition() == 8 ? "SingleNetworkTransmit" : "SingleNetworkRecieve"
             );
             model.setRancherCounterOperator(
                     sp_limit_operator.getSelectedItemPosition() == 0 ? ">" :
                             sp_limit_operator.getSelectedItemPosition() == 1 ? "=" : "<"
             );
             model.setServerName(serverName);
             model.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
             // The updated model is cached under the key of the current item, which can differ
             // from the orgFileName key it was read from.
             save(model, "", serverName + performance_item, monitorType);

             final _ServiceInfosModel ServiceInfosModel = new _ServiceInfosModel();

             try {
                 // ServerIP is taken from ServerInfo's ServerName key. If that key is missing, the
                 // error is logged and ServerIP is left unset.
                 ServiceInfosModel.setServerIP(ServerInfo.getString("ServerName"));
             } catch (JSONException e) {
                 CommonFunction.putWarnLog(e);
             }

             ServiceInfosModel.setRancherCounterValue(model.getRancherCounterValue());
             ServiceInfosModel.setRancherMonitorTarget(model.getRancherMonitorTarget());
             ServiceInfosModel.setRancherEnviroId(model.getRancherEnviroId());
             ServiceInfosModel.setRancherStackId(model.getRancherStackId());
             ServiceInfosModel.setRancherCounterOperator(model.getRancherCounterOperator());
             ServiceInfosModel.setDisplayServiceName(model.getDisplayServiceName());
             ServiceInfosModel.setServiceSeqId(model.getServiceSeqId());
             ServiceInfosModel.setEnableMonitor(model.getMonitorEnable());
             // ServiceType is monitorType as text. ServerSeqId comes from
             // Integer.parseInt(serverName), so serverName must hold a decimal integer at this
             // point.
             ServiceInfosModel.setServiceType(String.valueOf(monitorType));
             ServiceInfosModel.setAutoStart(model.getAutoStart());
             ServiceInfosModel.setServerSeqId(Integer.parseInt(serverName));
             ServiceInfosModel.setApplyServerSetting(model.getApplyServerSetting());
             onSaveEvent_RPA(ServiceInfosModel);

             // Template ids are sent as strings in array order. An id that cannot be read as an
             // int is skipped.
             ArrayList<String> intent_templateid = new ArrayList<>();
             for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                 try {
                     intent_templateid.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }
             ServiceInfosModel.setTemplateScheduleIdSet(intent_templateid);

             // For an existing entry, the model is PUT to ServiceInfos/ plus serviceSeqId, for
             // example ServiceInfos/42. On success the current item's file is deleted and the
             // screen closes with result code 1. A null or Error reply keeps the screen open.
             if (!isCreateMode) {
                 final String jsonData = gson.toJson(ServiceInfosModel);
                 showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                 Start(new Thread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             String path = "ServiceInfos/" + serviceSeqId;
                             JSONObject jsonInput = new JSONObject(jsonData);
                             final JSONObject jobjData = onCallAPIProcess(ICommonFunction.httpType.Put, path, jsonInput);

                             if (jobjData != null && !jobjData.has("Error")) {
                                 boolean blAutoStart = isCreateMode;
                                 try {

                                     String fileName = serverName + performance_item + monitorType + ".txt";
                                     deleteFile(fileName);
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }


                                 setResult(1);
                                 finish();
                             }
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                         setMenuClickEnable(true);
                     }
                 }));

             } else {
                 // Create mode sends nothing to the API. The full template models are attached to
                 // the service model, rebuilt from the JSON array, and any entry that fails to
                 // parse is skipped.
                 ArrayList<_ScheduleTemplateModel> ms_ModelSet = new ArrayList<>();
                 for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                     try {
                         _ScheduleTemplateModel temp = gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class);
                         ms_ModelSet.add(temp);
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                 }
                 ServiceInfosModel.setTemplateScheduleModelSet(ms_ModelSet);

                 // An empty display name is replaced by the target key of the selected item. For
                 // example, position 1 gives TotalMemory and position 6 gives SingleMemory.
                 if (model.getDisplayServiceName().equals(""))
                     ServiceInfosModel.setDisplayServiceName(
                             sp_performance_items.getSelectedItemPosition() == 0 ? "TotalCPU" :
                                     sp_performance_items.getSelectedItemPosition() == 1 ? "TotalMemory" :
                                             sp_performance_items.getSelectedItemPosition() == 2 ? "TotalStorage" :
                                                     sp_performance_items.getSelectedItemPosition() == 3 ? "TotalNetworkTransmit" :
                                                             sp_performance_items.getSelectedItemPosition() == 4 ? "TotalNetworkRecieve" :
                                                                     sp_performance_items.getSelectedItemPosition() == 5 ? "SingleCPU" :
                                                                             sp_performance_items.getSelectedItemPosition() == 6 ? "SingleMemory" :
                                                                                     sp_performance_items.getSelectedItemPosition() == 7 ? "SingleStorage" :
                                                                                             sp_performance_items.getSelectedItemPosition() == 8 ? "SingleNetworkTransmit" : "SingleNetworkRecieve"
                     );
                 else
                     ServiceInfosModel.setDisplayServiceName(model.getDisplayServiceName());

                 // The caller receives the service JSON together with the ServicePosition it
                 // passed in, or -1 if none was passed, under RESULT_OK.
                 Intent intent = new Intent();

                 intent.putExtra("ServiceInfo", gson.toJson(ServiceInfosModel));
                 intent.putExtra("ServicePosition", ServicePosition);

                 setResult(RESULT_OK, intent);
                 finish();
             }
         }
    }

    /**
     * Leaving after the alert drops the local config file of the current item and closes with
     * RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        String performance_item = sp_performance_items.getSelectedItem().toString()
                .replace("TotalCPU", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_cpu))
                .replace("TotalMemory", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_memory))
                .replace("TotalStorage", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_storage))
                .replace("TotalNetworkTransmit", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_transmit))
                .replace("TotalNetworkRecieve", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_recieve))
                .replace("SingleCPU", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_cpu))
                .replace("SingleMemory", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_memory))
                .replace("SingleStorage", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_storage))
                .replace("SingleNetworkTransmit", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_transmit))
                .replace("SingleNetworkRecieve", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_recieve))
                .replace(".", "").replace(":", "").replace("/", "");
        deleteFile(serverName + performance_item + monitorType + ".txt");

        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Asks for delete confirmation. The local config file of the current item is removed and the
     * API delete runs in showSimpleDialogResult.
     */
    @Override
    public void onDeleteEvent() {
        try {
            showSimpleDialog(R.string.menu_title_delete);
        } catch(Exception e){
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    /**
     * Confirmed delete. An existing service is deleted through the API and the screen closes with
     * RESULT_DELETE only on success. In create mode nothing exists on the server, so only the list
     * position is returned with RESULT_DELETE.
     */
    @Override
    protected void showSimpleDialogResult(int titleId) {
        //delete file
        try {
            // A failure while deleting the local file is ignored, so the delete still goes ahead.
            String performance_item = sp_performance_items.getSelectedItem().toString()
                    .replace("TotalCPU", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_cpu))
                    .replace("TotalMemory", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_memory))
                    .replace("TotalStorage", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_storage))
                    .replace("TotalNetworkTransmit", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_transmit))
                    .replace("TotalNetworkRecieve", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_total_network_recieve))
                    .replace("SingleCPU", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_cpu))
                    .replace("SingleMemory", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_memory))
                    .replace("SingleStorage", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_storage))
                    .replace("SingleNetworkTransmit", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_transmit))
                    .replace("SingleNetworkRecieve", _mContext.getString(R.string.field__spinner_ranchermgmt_performance_single_network_recieve))
                    .replace(".", "").replace(":", "").replace("/", "");
            String fileName = serverName + performance_item + monitorType + ".txt";
            this.deleteFile(fileName);
        } catch (Exception e) {

        }
        // The API delete runs on a worker thread. On an Error reply, a null reply or a
        // JSONException, the screen stays open and no result is set.
        if(!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String path = "ServiceInfos/" + serviceSeqId;
                        JSONObject jsonInput = null;

                        final JSONObject jobjData = onCallAPIProcess(ICommonFunction.httpType.Delete, path, jsonInput);

                        if (jobjData != null && !jobjData.has("Error")) {
                            setResult(RESULT_DELETE);
                            finish();
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        } else{
            // DeleteServicePosition is the ServicePosition from the intent, or -1 if the caller
            // passed none.
            Intent intent = new Intent();
            intent.putExtra("DeleteServicePosition", ServicePosition);

            setResult(RESULT_DELETE, intent);
            finish();
        }
    }

    /**
     * Fills the last check rows and the settings inputs from a service JSON, using the same target
     * and operator index mappings as onShowContent, then fills the RPA fields. Every key read must
     * exist, or getString throws JSONException to the caller. LastResponseTime is read here as a
     * string, not as a number.
     */
    @Override
    public void onCovertData(JSONObject jobjData) throws JSONException {
        txt_last_checktime.setText(jobjData.getString("LastCheckTime"));
        txt_last_excute_staus.setText(jobjData.getString("LastExcuteStatus"));
        txt_last_staus.setText(jobjData.getString("LastStatus"));
        txt_last_responsetime.setText(jobjData.getString("LastResponseTime"));
        txt_last_message.setText(jobjData.getString("LastMessage"));

        edt_display_name.setText(jobjData.getString("DisplayServiceName"));
        edt_threshold.setText(jobjData.getString("RancherCounterValue"));
        edt_container.setText(jobjData.getString("RancherEnviroId").split("<BR>")[0]);
        edt_container_value = jobjData.getString("RancherEnviroId").split("<BR>")[1];
        edt_stack.setText(jobjData.getString("RancherStackId").split("<BR>")[0]);
        edt_stack_value = jobjData.getString("RancherStackId").split("<BR>")[1];
        sp_performance_items.setSelection(
                jobjData.getString("RancherMonitorTarget").equals("TotalCPU") ? 0 :
                        jobjData.getString("RancherMonitorTarget").equals("TotalMemory") ? 1 :
                                jobjData.getString("RancherMonitorTarget").equals("TotalStorage") ? 2 :
                                        jobjData.getString("RancherMonitorTarget").equals("TotalNetworkTransmit") ? 3 :
                                                jobjData.getString("RancherMonitorTarget").equals("TotalNetworkRecieve") ? 4 :
                                                        jobjData.getString("RancherMonitorTarget").equals("SingleCPU") ? 5 :
                                                                jobjData.getString("RancherMonitorTarget").equals("SingleMemory") ? 6 :
                                                                        jobjData.getString("RancherMonitorTarget").equals("SingleStorage") ? 7 :
                                                                                jobjData.getString("RancherMonitorTarget").equals("SingleNetworkTransmit") ? 8 :
                                                                                        jobjData.getString("RancherMonitorTarget").equals("SingleNetworkRecieve") ? 9 : 10
        );
        sp_limit_operator.setSelection(
                jobjData.getString("RancherCounterOperator").equals(">") ? 0 :
                        jobjData.getString("RancherCounterOperator").equals("=") ? 1 : 2
        );

        onCovertData_RPA(jobjData);
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Only the threshold is checked. It must be non-empty and parse as a number, and for the CPU
     * items (position 0, TotalCPU, and position 5, SingleCPU) it must lie within 0 to 100. For
     * example, 150 fails for TotalCPU but passes for TotalMemory, and an empty box fails for any
     * item.
     */
    @Override
    protected boolean RequirementValidation() {

        EditText invalidField = null;
        boolean isValidateOK = true;

        if (edt_threshold.getText().toString().equals("")) {
            edt_threshold.setError(_mContext.getString(R.string.field_cadvisormgmt_limit) +
                    _mContext.getString(R.string.validate_notnull_notempty));
            invalidField = edt_threshold;
            isValidateOK = false;
        } else {
            edt_threshold.setError(null);
            try {
                // parseDouble accepts input such as 80 or 80.5. Any other text lands in the
                // NumberFormatException branch and gets the wrong-format message.
                Double test_value = Double.parseDouble(edt_threshold.getText().toString());

                // CPU items are percentages and must stay within 0..100
                if (sp_performance_items.getSelectedItemPosition() == 0 || sp_performance_items.getSelectedItemPosition() == 5) {
                    if ((test_value < 0 || test_value > 100)) {
                        edt_threshold.setError(_mContext.getString(R.string.field_cadvisormgmt_limit) +
                                _mContext.getString(R.string.validate_positive_percen));
                        invalidField = edt_threshold;
                        isValidateOK = false;
                    }
                }
            } catch (NumberFormatException e) {
                edt_threshold.setError(_mContext.getString(R.string.field_cadvisormgmt_limit) +
                        _mContext.getString(R.string.validate_wrong_format));
                invalidField = edt_threshold;
                isValidateOK = false;
            }
        }

        // Focus moves to the failed field so that its error text is shown. When the input is
        // valid, focus stays where it was.
        if (invalidField != null)
            invalidField.requestFocusFromTouch();

        return isValidateOK;
    }

    /**
     * Only RESULT_OK results that carry data are handled, and none in view mode. The request code
     * decides what is updated: 13 updates the schedule templates, 104 the container label, and
     * REQUEST_SELECT_SKILL_DETAIL the robot and skill.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                if (!isViewMode && data != null) {
                    switch (requestCode) {
                        case 13:
                            // A template result replaces both arrays entirely, so an empty array
                            // clears the selection and the joined names become empty. Strings that
                            // fail to parse as JSON objects are skipped.
                            if (data.hasExtra("TemplateScheduleStringArray")) {
                                TemplateScheduleIdSet = new JSONArray();
                                TemplateScheduleModelSet = new JSONArray();
                                String[] mStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                                String templatename = "";
                                for (int i = 0; i < mStringArray.length; i++) {
                                    try {
                                        JSONObject eachScheduleObj = new JSONObject(mStringArray[i]);
                                        TemplateScheduleModelSet.put(eachScheduleObj);
                                        TemplateScheduleIdSet.put(eachScheduleObj.getInt("TemplateScheduleId"));
                                        try {
                                            if (!templatename.equals(""))
                                                templatename += ",";
                                            templatename += eachScheduleObj.getString("TemplateScheduleName");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                txt_schedule_template.setText(templatename);
                            }

                            break;

                        case 104:
                            // Only the shown label changes. edt_container_value keeps the id from
                            // loading, and save joins the new label with that old id.
                            if (data.hasExtra("RequestValue"))
                                edt_container.setText(data.getStringExtra("RequestValue"));
                            break;
                        case REQUEST_SELECT_SKILL_DETAIL: {

                            // The picker's result is applied only when it includes robot_id. The
                            // same values are also written into ServiceInfo, so a create-mode
                            // reload in onShowContent shows them instead of the older ones.
                            if (data.hasExtra("robot_id")) {
                                txt_skill.setText(data.getStringExtra("robot_skill_name"));
                                txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));

                                SkillId = data.getStringExtra("robot_skill");
                                RobotId = data.getStringExtra("robot_id");
                                RobotName = data.getStringExtra("robot_name");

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

                            break;
                        }
                        default:
                            break;
                    }
                    // onShowContent refills every field from ServiceInfo. ServiceInfo carries the
                    // display name, host flag and RPA fields but not the threshold, item and
                    // operator, so those three are read before the reload and set back after it.
                    if (isCreateMode) {
                        String typedLimit = edt_threshold.getText().toString();
                        int item = sp_performance_items.getSelectedItemPosition(), operator = sp_limit_operator.getSelectedItemPosition();
                        onShowContent();
                        edt_threshold.setText(typedLimit);
                        sp_performance_items.setSelection(item);
                        sp_limit_operator.setSelection(operator);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * onCheckedRPAListener opens the skill picker and is attached to the RPA row only while RPA is
     * on. onCheckedChangeRPAListener is the switch listener, and it is detached whenever this code
     * sets the switch itself.
     */
    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * Read-only summary rows, filled on load and shown only in view mode.
     */
    TextView txt_service_environment, txt_service_stack, txt_service_name, txt_service_threshold;

    /**
     * monitorType is appended to every cache key and file name and is sent as the ServiceType
     * text.
     */
    private int monitorType = 47;
    /**
     * serviceSeqId identifies the entry in the GET, PUT and DELETE paths. It is -1 when the extra
     * is missing.
     */
    private int serviceSeqId;
    private boolean isViewMode;
    private boolean isCreateMode;
    /**
     * isModify and firstTime are only forwarded to sub-screens as extras; nothing in this class
     * changes them.
     */
    private boolean isModify = true;
    private boolean firstTime = false;
    /**
     * loadFinish turns true once the fields are filled, and until then onSaveEvent closes without
     * saving. blReadMode is set for reader roles and also blocks saving.
     */
    private boolean loadFinish = false;
    private boolean blReadMode = false;
    /**
     * When true, an existing entry is saved even if equalPageInfo reports no change.
     */
    private boolean blBodyChange = false;

    /**
     * Position of the entry in the caller's list. It is returned on create-mode save and on
     * create-mode delete.
     */
    private int ServicePosition = -1;
    /**
     * Service JSON from the caller. In create mode it is the data source for onShowContent, and
     * the changePage overloads and the skill picker result write edits into it.
     */
    JSONObject ServiceInfo;

    TextView txt_last_checktime, txt_last_excute_staus, txt_last_staus, txt_last_responsetime, txt_last_message;
    Spinner sp_performance_items, sp_limit_operator;
    EditText edt_threshold, edt_display_name;
    TextView edt_container, edt_stack, txt_schedule_template;

    /**
     * Id parts of the environment and stack values, kept separate from the labels that are shown.
     */
    String edt_container_value, edt_stack_value;
    /**
     * Item key under which the current model is cached. It starts as the Application_Pool extra
     * and is moved to the current item by the changePage overloads.
     */
    private String orgFileName;
    private String serverName;
    private JSONObject ServerInfo;
    /**
     * The selected schedule templates, held both as full JSON objects and as their
     * TemplateScheduleId values and rebuilt together. They are set in onCreate, on load and by
     * template results.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONArray TemplateScheduleIdSet;

    private boolean isLoadedHeaders = false;

    /**
     * The list order fixes the operator indices: 0 is >, 1 is = and 2 is <.
     */
    private ArrayList<String> operators = new ArrayList<String>() {{
        add(">");
        add("=");
        add("<");
    }};

    /**
     * Localized target labels, filled in onCreate in index order 0 to 9, from the total CPU label
     * to the single network receive label.
     */
    private ArrayList<String> performance_items;
}

/*
 * Edits one database monitoring entry of a server: display name, SID, tablespace name, metric code
 * and threshold, schedule templates, an apply-host switch and robot and skill (RPA) settings.
 * onCreate parses the server and service JSON from the intent, and onShowContent then builds the
 * form. It fills the form from a ServiceInfos GET on a worker thread or, in create mode, from the
 * passed ServiceInfo. Each changePage call validates the form and writes a local draft through
 * read and save, keyed by serverName plus orgFileName. Save and delete call the API in edit mode,
 * but in create mode only return a result to the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers and constants used here without a definition, such as read, save, showProcess,
 * onCallAPIProcess, Start and the RESULT_ codes, come from the supertypes. The methods below
 * answer their content, menu and dialog callbacks.
 */
public class OracleTablespaceMgmt_EditContent  extends _editEventMenu implements IContentEditEvent {

    /**
     * These are the form fields. The SID field, with dots removed, is the name part of the draft
     * key and of the draft file deleted on save, cancel or delete. Only the display name and the
     * threshold are typed; the other three are disabled and filled by code.
     */
    EditText edt_display_name,edt_database_name,edt_datafiles_name,edt_metrics,edt_threshold;
    /**
     * These views are read-only: the last-check rows, the monitor summary rows shown in view mode,
     * and txt_schedule_template. txt_schedule_template is a row's field label view, and it
     * receives the joined template names.
     */
    TextView txt_last_checktime,txt_last_excute_staus,txt_last_staus,txt_last_responsetime,txt_last_message,txt_monitor_db_name,txt_monitor_db_oracle_metrics,txt_monitor_db_oracle_datafiles,txt_monitor_db_table_name
            ,txt_schedule_template;
    /**
     * Schedule templates as JSON: the full objects, and their TemplateScheduleId values in the
     * same order wherever this class builds them together. Either may stay unset when ServerInfo
     * lacks the key and no later step fills it.
     */
    private JSONArray TemplateScheduleIdSet,TemplateScheduleModelSet;
    /**
     * isModify is only ever true in this class and is forwarded to the next page as the isModify
     * extra.
     */
    private boolean isCreateMode,isViewMode,isModify=true;
    private JSONObject ServerInfo;
    JSONObject ServiceInfo;
    /**
     * monitorType is sent as the MonitorType extra and passed to read and save, and it is also
     * part of the draft file name deleted here. ServicePosition stays -1 unless the intent carries
     * it, and it is returned to the caller after a create-mode save or delete.
     */
    private int monitorType = 43,serviceSeqId,ServicePosition=-1;
    /**
     * orgFileName starts as the Application_Pool extra. It becomes the server IP without dots once
     * content is filled, and the SID without dots after each changePage call. serverName holds the
     * ServerSeqId extra.
     */
    private String orgFileName,serverName;
    private boolean firstTime = false;
    /**
     * loadFinish becomes true only after the form is filled; until then onSaveEvent cancels
     * instead of saving. blReadMode is set for the reader role and also makes onSaveEvent cancel.
     */
    private boolean loadFinish = false,blReadMode=false;
    /**
     * Maps metric codes to their labels for display. The reverse step, label back to code, is done
     * by string comparison wherever a model is built from the form.
     */
    HashMap<String, String> metricsDisplayMap=new HashMap<String, String>();
    /**
     * Metric code passed to the metric picker; it is replaced by the filled entry's code or by the
     * picker's result.
     */
    private String metrics_name="04";

    @Override
    protected void onCreate() {
        // The layout must be set before any findViewById call in onShowContent.
        setContentView(R.layout.content_oracledatafilemgmt_editpanel);

        // Create mode decides later whether content comes from ServiceInfo or from the API.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        // display names of the metrics codes
        metricsDisplayMap.put("01",_mContext.getString(R.string.field__oracletablespacemgmt_metrics_free_megabytes));
        // Only these three codes have labels; any other code looks up to null.
        metricsDisplayMap.put("02",_mContext.getString(R.string.field__oracletablespacemgmt_metrics_free_percentage));
        metricsDisplayMap.put("03",_mContext.getString(R.string.field__oracletablespacemgmt_metrics_status));

        // A JSONException anywhere in this block is only logged. Fields parsed before the failing
        // step keep their values, and the rest stay at their defaults.
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // ServiceInfo and ServicePosition are set only when the caller passed ServiceInfo;
            // otherwise ServiceInfo stays null.
            if(getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition",-1);
            }
            // isNull is true both for a missing key and for a JSON null, so either one leaves the
            // array unset here.
            if(!ServerInfo.isNull("TemplateScheduleModelSet")){
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if(!ServerInfo.isNull("TemplateScheduleIdSet")){
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
            // In create mode the templates attached to the new ServiceInfo replace the server's.
            // getJSONArray throws JSONException when the key is missing, and the catch below logs
            // it. An empty array keeps the server's sets. Example: entries with TemplateScheduleId
            // 5 and 9 give an id set of [5, 9].
            if(isCreateMode) {
                JSONArray scheduleSet = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if ((scheduleSet != null) && (scheduleSet.length() != 0)) {
                    TemplateScheduleModelSet = scheduleSet;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < scheduleSet.length(); i++) {
                        TemplateScheduleIdSet.put(scheduleSet.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }

        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // orgFileName starts from the Application_Pool extra and is the name part used by the
        // first draft read.
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // set title
        if (!isCreateMode && isViewMode  && ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
            try {
                setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }
        // onShowContent needs the intent fields read above, so these calls come last.
        onShowDirection();
        onShowContent();
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        super.onCreateOptionsMenu(menu);

        if(isViewMode){
            MenuItem delItem = menu.findItem((R.id.action_content_delete));
            if(delItem != null) {
                delItem.setVisible(false);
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
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }
    // RPA
    View configurepanel_campid,configurepanel_keywords;
    /**
     * switch_enablerpa lives in the row held by configurepanel_campid. Its change listener is
     * attached only after content is filled, so setting the filled state does not fire it.
     */
    Switch switch_enablerpa;
    EditText txt_keywords;
    TextView txt_skill;
    /**
     * onCheckedChangeRPAListener is the switch listener, and it is detached around each
     * programmatic setChecked in this class. onCheckedRPAListener is the row click that opens the
     * picker, and it is attached only while RPA is shown as on.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;

    /**
     * Labels the RPA rows, finds their views and builds both listeners, but does not attach the
     * switch listener. onShowContent calls it before filling content, because the fill code uses
     * these views and listeners.
     */
    public void onShowContent_RPA() {
        ((TextView) (findViewById(R.id.configurepanel_rpaenable)).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) (findViewById(R.id.configurepanel_rpaenable)).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) (findViewById(R.id.configurepanel_keywords)).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) (configurepanel_campid).findViewById(R.id.swh_active);

        // Tapping the RPA row opens the robot and skill picker with REQUEST_SELECT_SKILL_DETAIL. changePage first
        // validates the form and rewrites the draft, so an invalid form blocks the picker.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        txt_keywords = (EditText) (configurepanel_keywords).findViewById(R.id.edt_value);
        txt_skill = (TextView) (configurepanel_campid).findViewById(R.id.txt_value);
        // The stored RPAEnable value decides whether the whole RPA section is shown; the section
        // is shown only when that value contains Y.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Each change starts a thread that only posts the real work back to _mHandler, so all view
        // changes here run through that handler.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Turning on for an account whose RPAEnable is N first asks for
                                // confirmation. Turning on for an enabled account just reveals the
                                // rows, and turning off hides them.
                                if (isChecked) {
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                                showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                                    @Override
                                                    public void onOkClick() {
                                                        {
                                                            // The switch is disabled and its listener removed
                                                            // while the account update runs, so further taps
                                                            // cannot start a second update.
                                                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                            buttonView.setEnabled(false);
                                                            buttonView.setOnCheckedChangeListener(null);
                                                            Start(new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {

                                                                    try {
                                                                        // The login model is sent with RPAEnable set to Y,
                                                                        // serialized with gson, as a PUT to
                                                                        // users/{UserSeqId}.
                                                                        _loginModel model = getLoginModel();
                                                                        model.setRPAEnable("Y");
                                                                        model.setCAMPID(model.getCAMPID());
                                                                        JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + model.getUserSeqId(), new JSONObject(gson.toJson(model)));
                                                                        // Success is a non-null result without an Error key.
                                                                        // The model is then saved locally. A posted step
                                                                        // reveals the skill, keywords and second label,
                                                                        // attaches the row click, and restores the switch
                                                                        // with its listener.
                                                                        if (result != null && !result.has("Error"))
                                                                        {
                                                                            try {
                                                                                model.setRPAEnable("Y");
                                                                                saveLoginModel(model);
                                                                                _mHandler.post(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        txt_skill.setVisibility(View.VISIBLE);
                                                                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                        buttonView.setOnCheckedChangeListener(null);
                                                                                        // Re-asserts the on state while the listener is
                                                                                        // detached, so no second change event runs.
                                                                                        buttonView.setChecked(isChecked);
                                                                                        buttonView.setEnabled(true);
                                                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                    }
                                                                                });
                                                                            } catch (Exception e) {
                                                                                CommonFunction.putWarnLog(e);
                                                                            }
                                                                        } else {// API call failed
                                                                            // On failure the switch goes back to off with the
                                                                            // listener detached and is enabled again, and a
                                                                            // failure notice is shown.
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

                                                                        // Hides the progress from this worker thread after
                                                                        // either outcome.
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
                                                        buttonView.setOnCheckedChangeListener(null);
                                                        buttonView.setChecked(!isChecked);
                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                    }
                                                });
                                    } else {
                                        // The account already allows RPA, so no API call is
                                        // needed.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Turning off also removes the row click, so the robot and
                                    // skill picker cannot open while RPA is off.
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
     * Copies the screen's RPA state onto the model sent on save. The switch becomes Y or N, and
     * the robot and skill ids come from the fields last set by the fill, the picker or
     * onCovertData_RPA.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel){
        serviceInfosModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        serviceInfosModel.setRobotId(RobotId);
        serviceInfosModel.setRobotName(RobotName);
        serviceInfosModel.setSkillId(SkillId);
        serviceInfosModel.setSkillName(txt_skill.getText().toString());
        serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Sets the RPA views and ids from an API JSON object. getString throws JSONException for a
     * missing key. Values set before that key keep their new text, later ones keep their old
     * values, and the exception reaches the caller.
     */
    public void onCovertData_RPA(JSONObject result) throws JSONException{
        txt_skill.setText(result.getString("SkillName"));
        txt_keywords.setText(result.getString("Skillkeywords"));
        RobotId = result.getString("RobotId");
        RobotName = result.getString("RobotName");
        SkillId = result.getString("SkillId");
    }

    /**
     * Writes the same RPA values as onSaveEvent_RPA into a draft model, so the draft saved before
     * a page change carries them.
     */
    protected  void changePage_RPA(_iismgmtCofigModel configModel){
        configModel.setSkillId(SkillId);
        configModel.setSkillName(txt_skill.getText().toString());
        configModel.setSkillkeywords(txt_keywords.getText().toString());
        configModel.setRobotId(RobotId);
        configModel.setRobotName(RobotName);
        configModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");

    }
    // selected RPA robot and skill
    String RobotId = "",RobotName = "",SkillId = "";

    @Override
    public void onShowContent() {
        if(isViewMode){
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView) (findViewById(R.id.monitor_content_title)).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) (findViewById(R.id.monitor_db_name)).findViewById(R.id.txt_field)).setText("SID");
            ((TextView) (findViewById(R.id.monitor_db_oracle_datafiles)).findViewById(R.id.txt_field)).setText(R.string.title_oracletablespacemgmt_tablespace_name);
            ((TextView) (findViewById(R.id.monitor_db_oracle_metrics)).findViewById(R.id.txt_field)).setText(R.string.title_oracledatafilemgmt_metrics);
            ((TextView) (findViewById(R.id.monitor_db_table_name)).findViewById(R.id.txt_field)).setText(R.string.title_oracledatafilemgmt_threshold);
        }
        else {
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            // The last-modified panel only applies to an entry that already exists.
            if (isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            } else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }

        }
        // The template row's value view is hidden. txt_schedule_template is the row's field view,
        // so the joined names replace its label text.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) (findViewById(R.id.sqlconnectmgmt_last_check_info)).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) (findViewById(R.id.hint_sqlconnectmgmt_last_check_info)).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) (findViewById(R.id.sqlconnectmgmt_last_check_time)).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) (findViewById(R.id.sqlconnectmgmt_last_check_excute_status)).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) (findViewById(R.id.sqlconnectmgmt_last_check_status)).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) (findViewById(R.id.sqlconnectmgmt_last_check_response_time)).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) (findViewById(R.id.sqlconnectmgmt_last_check_message)).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
        ((TextView) (findViewById(R.id.setting_info)).findViewById(R.id.txt_title)).setText(R.string.title_oracletablespacemgmt_monitorlist);
        ((TextView) (findViewById(R.id.sqlconnectmgmt_display_name)).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) (findViewById(R.id.sqlconnectmgmt_database_name)).findViewById(R.id.txt_field)).setText("SID");
        ((TextView) (findViewById(R.id.sqlconnectmgmt_datafiles_name)).findViewById(R.id.txt_field)).setText(R.string.title_oracletablespacemgmt_tablespace_name);
        ((TextView) (findViewById(R.id.sqlconnectmgmt_metrics)).findViewById(R.id.txt_field)).setText(R.string.title_oracledatafilemgmt_metrics);
        ((TextView) (findViewById(R.id.sqlconnectmgmt_database_table_name)).findViewById(R.id.txt_field)).setText(R.string.title_oracledatafilemgmt_threshold);
        ((TextView) (findViewById(R.id.lnl_schedule_template)).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) (findViewById(R.id.configure_notice_info)).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) (findViewById(R.id.swh_applyhost_monitorseting)).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) (findViewById(R.id.last_modify_title)).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) (findViewById(R.id.last_modify_user)).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) (findViewById(R.id.last_modify_date)).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        ((TextView) (findViewById(R.id.sqlexecutemgmt_hint)).findViewById(R.id.txt_hint)).setText(R.string.hint_oracle_tablespace);

        txt_last_checktime = (TextView) (findViewById(R.id.sqlconnectmgmt_last_check_time)).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) (findViewById(R.id.sqlconnectmgmt_last_check_excute_status)).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) (findViewById(R.id.sqlconnectmgmt_last_check_status)).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) (findViewById(R.id.sqlconnectmgmt_last_check_response_time)).findViewById(R.id.txt_value);
        txt_last_message = (TextView) (findViewById(R.id.sqlconnectmgmt_last_check_message)).findViewById(R.id.txt_value);
        edt_display_name = (EditText) (findViewById(R.id.sqlconnectmgmt_display_name)).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) (findViewById(R.id.lnl_schedule_template)).findViewById(R.id.txt_field);

        // SID, tablespace, metric and threshold edit views; each one is found inside its own row
        // container.
        edt_database_name = (EditText) (findViewById(R.id.sqlconnectmgmt_database_name)).findViewById(R.id.edt_value);
        edt_datafiles_name = (EditText) (findViewById(R.id.sqlconnectmgmt_datafiles_name)).findViewById(R.id.edt_value);
        edt_metrics = (EditText) (findViewById(R.id.sqlconnectmgmt_metrics)).findViewById(R.id.edt_value);
        edt_threshold = (EditText) (findViewById(R.id.sqlconnectmgmt_database_table_name)).findViewById(R.id.edt_value);

        txt_monitor_db_name =  (TextView) (findViewById(R.id.monitor_db_name)).findViewById(R.id.txt_value);
        txt_monitor_db_oracle_metrics =  (TextView) (findViewById(R.id.monitor_db_oracle_metrics)).findViewById(R.id.txt_value);
        txt_monitor_db_oracle_datafiles =  (TextView) (findViewById(R.id.monitor_db_oracle_datafiles)).findViewById(R.id.txt_value);
        txt_monitor_db_table_name =  (TextView) (findViewById(R.id.monitor_db_table_name)).findViewById(R.id.txt_value);

        // LengthFilter cuts input at these lengths: 50 for the display name, 100 for the SID, 28
        // for the threshold, 200 for the tablespace and 100 for the metric.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_database_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_threshold.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        edt_datafiles_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        edt_metrics.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // TYPE_CLASS_NUMBER without sign or decimal flags gives a digits-only keyboard for the
        // threshold.
        edt_threshold.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_display_name.setHint(R.string.hint_displayname);

        // These three are filled by code, from the filled entry or from picker results, and are
        // not typed.
        edt_database_name.setEnabled(false);
        edt_datafiles_name.setEnabled(false);
        edt_metrics.setEnabled(false);

        // serverName is the ServerSeqId extra, and onSaveEvent parses it with Integer.parseInt, so
        // it must hold digits. getInt returns 0 when ServiceSeqId is absent.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        // The template row goes through changePage, which validates the form, saves the draft and
        // starts the picker with request code 13.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // Both add buttons are hidden in this layout.
        findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.btn_add).setVisibility(View.GONE);
        findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.btn_add).setVisibility(View.GONE);

        if (findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.btn_add) != null) {
            // Opens the tablespace picker with the row label as title, the current SID as DBName
            // and request code 104. onActivityResult copies the returned RequestValue into the
            // tablespace field.
            findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                    // The button's grandparent is the row container, whose txt_field holds the
                    // label.
                    i.putExtra("title", ((TextView) ((ViewGroup) view.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                    i.putExtra("MonitorType", monitorType);
                    i.putExtra("ServerInfo", ServerInfo.toString());
                    i.putExtra("isCreateMode", true);
                    i.putExtra("DBName", edt_database_name.getText().toString());
                    startActivityForResult(i, 104);
                }
            });
        }
        if (findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.btn_add) != null) {
            findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the metric picker with the current code and request code 100; the returned
                // code is shown through metricsDisplayMap.
                Intent i = new Intent(_mContext, OracleDatafileMgmt_SelectItemContent.class);
                i.putExtra("MetricsName", metrics_name);
                startActivityForResult(i, 100);
            }
        });
        }


        ((Switch)((ViewGroup) findViewById(R.id.swh_applyhost_monitorseting)).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked?View.GONE:View.VISIBLE);
            }
        });
        // RPA views and listeners must exist before either fill path below uses them.
        onShowContent_RPA();
        if (!isCreateMode) {
            // The progress stays shown until the posted fill finishes or the fetch fails.
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

            // The fetch runs on a worker thread and the UI update is posted to _mHandler. An
            // exception during the fetch is logged and hides the progress; no UI update is posted.
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Example: serviceSeqId 57 in edit mode gives
                        // ServiceInfos/?ServiceSeqId=57&GetMode=GetSettingDetail; view mode omits
                        // the GetMode part.
                        String param = "";
                        param += "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (isViewMode ? "" : "&GetMode=GetSettingDetail");

                        // A failed load has already hidden the progress and shown its error;
                        // nothing is posted, so the screen stays unloaded and Back closes it
                        // without a result.
                        JSONObject loaded = onCallAPIProcess(ICommonFunction.httpType.Get, param, null);
                        if (loaded.has("Error"))
                            return;
                        final String strMessage = loaded.toString();
                        // Reads the current draft on the worker thread; the posted code only uses
                        // it in its guard.
                        String tmpConfig = OracleTablespaceMgmt_EditContent.this.read(serverName + orgFileName, OracleTablespaceMgmt_EditContent.this.monitorType);

                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                // The model starts empty and is replaced by the parsed entry.
                                _iismgmtCofigModel iismgmtConfigModel = new _iismgmtCofigModel();
                                JSONArray resultSet = new JSONArray();
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    try {


                                        // Only the first element of the Result array is used, and
                                        // gson maps its keys onto the config model.
                                        JSONObject apiResult = new JSONObject(strMessage);
                                        resultSet = apiResult.getJSONArray("Result");


                                        iismgmtConfigModel = gson.fromJson(resultSet.getJSONObject(0).toString(), _iismgmtCofigModel.class);

                                        OracleTablespaceMgmt_EditContent.this.save(iismgmtConfigModel, "", serverName + iismgmtConfigModel.getServerIP().replace(".", ""), monitorType);

                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    // orgFileName follows the key just saved, so the next read in
                                    // changePage or onSaveEvent finds this draft.
                                    orgFileName = iismgmtConfigModel.getServerIP().replace(".", "");
                                    OracleTablespaceMgmt_EditContent.this.txt_last_checktime.setText(iismgmtConfigModel.getLastCheckTime());
                                    OracleTablespaceMgmt_EditContent.this.txt_last_excute_staus.setText(iismgmtConfigModel.getLastExcuteStatus());
                                    OracleTablespaceMgmt_EditContent.this.txt_last_staus.setText(iismgmtConfigModel.getLastStatus());
                                    OracleTablespaceMgmt_EditContent.this.txt_last_responsetime.setText(String.valueOf(iismgmtConfigModel.getLastResponseTime()));
                                    OracleTablespaceMgmt_EditContent.this.txt_last_message.setText(iismgmtConfigModel.getLastMessage());
                                    // setLastMessageClick gets the message row id together with
                                    // the display name and the last message.
                                    setLastMessageClick(R.id.sqlconnectmgmt_last_check_message, iismgmtConfigModel.getDisplayServiceName(), iismgmtConfigModel.getLastMessage());

                                    OracleTablespaceMgmt_EditContent.this.edt_display_name.setText(iismgmtConfigModel.getDisplayServiceName());
                                    OracleTablespaceMgmt_EditContent.this.edt_database_name.setText(iismgmtConfigModel.getDBName());
                                    OracleTablespaceMgmt_EditContent.this.edt_datafiles_name.setText(iismgmtConfigModel.getOracleDatafileName());
                                    // metrics_name keeps the code while the field shows the label.
                                    // An unknown code gives a null lookup, which TextView shows as
                                    // empty.
                                    metrics_name = iismgmtConfigModel.getOracleMetrics();
                                    OracleTablespaceMgmt_EditContent.this.edt_metrics.setText(metricsDisplayMap.get(iismgmtConfigModel.getOracleMetrics()));
                                    OracleTablespaceMgmt_EditContent.this.edt_threshold.setText(iismgmtConfigModel.getOracleThreshold());
                                    ((TextView) (findViewById(R.id.last_modify_user)).findViewById(R.id.txt_value)).setText(iismgmtConfigModel.getModifyUser());
                                    ((TextView) (findViewById(R.id.last_modify_date)).findViewById(R.id.txt_value)).setText(iismgmtConfigModel.getModifyDate());
                                    // monitor list item
                                    txt_monitor_db_name.setText(iismgmtConfigModel.getDBName());
                                    // The summary rows repeat the form values for view mode, with
                                    // the metric shown by its label.
                                    txt_monitor_db_oracle_datafiles.setText(iismgmtConfigModel.getOracleDatafileName());
                                    txt_monitor_db_oracle_metrics.setText(metricsDisplayMap.get(iismgmtConfigModel.getOracleMetrics()));
                                    txt_monitor_db_table_name.setText(iismgmtConfigModel.getOracleThreshold());

                                    // 當metrics==03時 隱藏threshold 因為threshold沒用
                                    if (iismgmtConfigModel.getOracleMetrics().equals("03")) {
                                        // Hiding the threshold row also skips its check in
                                        // RequirementValidation, which tests that row's
                                        // visibility.
                                        findViewById(R.id.sqlconnectmgmt_database_table_name).setVisibility(View.GONE);
                                        findViewById(R.id.monitor_db_table_name).setVisibility(View.GONE);
                                    }
                                    // RPA values from the filled entry feed onSaveEvent_RPA and
                                    // changePage_RPA later.
                                    txt_keywords.setText(iismgmtConfigModel.getSkillkeywords());
                                    txt_skill.setText(iismgmtConfigModel.getSkillName());
                                    RobotId = iismgmtConfigModel.getRobotId();
                                    RobotName = iismgmtConfigModel.getRobotName();
                                    SkillId = iismgmtConfigModel.getSkillId();
                                    // detach the listener so setChecked does not trigger it
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    // The switch shows the saved EnableRPA. An account whose
                                    // RPAEnable is N forces it off and hides the skill rows,
                                    // whatever the entry says. The row click is attached only when
                                    // those rows are shown.
                                    switch_enablerpa.setChecked(iismgmtConfigModel.getEnableRPA().equals("Y"));
                                    if (iismgmtConfigModel.getEnableRPA().equals("Y")) {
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
                                    // Reattached only after the filled state is set, so user
                                    // changes from here on go through the listener.
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                    // The apply-host switch and schedule templates are filled only
                                    // when editing; view mode hides the settings panel.
                                    if (!isViewMode) {
                                        // setChecked fires the switch listener set earlier, which
                                        // applies the same visibility as the line before it.
                                        boolean applySetting = iismgmtConfigModel.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(applySetting ? View.GONE : View.VISIBLE);
                                        ((Switch) ((ViewGroup) findViewById(R.id.swh_applyhost_monitorseting)).findViewById(R.id.swh_active)).setChecked(applySetting);
                                        ArrayList<_ScheduleTemplateModel> TemplateScheduleModels;
                                        String TemplateScheduleNames = "";
                                        // Loaded templates replace the sets from ServerInfo only
                                        // when there is at least one; an empty list keeps the
                                        // previous sets.
                                        TemplateScheduleModels = iismgmtConfigModel.getTemplateScheduleModelSet();
                                        if (TemplateScheduleModels.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        for (int i = 0; i < TemplateScheduleModels.size(); i++) {
                                            try {
                                                // Each template is turned into JSON with gson, and
                                                // the model set and the id set gain one entry each
                                                // per template.
                                                JSONObject TemplateSchedule = new JSONObject(gson.toJson(TemplateScheduleModels.get(i)));
                                                TemplateScheduleModelSet.put(TemplateSchedule);
                                                TemplateScheduleIdSet.put(TemplateSchedule.getInt("TemplateScheduleId"));

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // schedule template names, comma separated
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                JSONObject TemplateSchedule = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if (!TemplateScheduleNames.equals("")) {
                                                        TemplateScheduleNames += ",";
                                                    }
                                                    TemplateScheduleNames += TemplateSchedule.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        OracleTablespaceMgmt_EditContent.this.txt_schedule_template.setText(TemplateScheduleNames);
                                    }
                                    // For the reader role, the root view is passed to
                                    // setChildEnable with false. blReadMode then makes onSaveEvent
                                    // cancel instead of saving.
                                    if (iismgmtConfigModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader"))
                                    {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }
                                    // Called only after every field is filled. When editing,
                                    // onSaveEvent treats a true equalPageInfo() as no change.
                                    savePageInfo();
                                    // From here on onSaveEvent may save instead of cancelling.
                                    loadFinish = true;
                                    hideProcess();
                                }
                            }
                        });

                    } catch (Exception e) {
                        // An exception before posting only logs and hides the progress. loadFinish
                        // stays false, so onSaveEvent cancels.
                        CommonFunction.putWarnLog(e);
                        hideProcess();
                    }
                }
            }));
        } else {

            // Create mode has nothing to fetch. gson maps ServiceInfo onto the model
            // synchronously, and the model is saved as the draft under the IP key.
            _iismgmtCofigModel iismgmtConfigModel = new _iismgmtCofigModel();
            try {
                iismgmtConfigModel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                OracleTablespaceMgmt_EditContent.this.save(iismgmtConfigModel, "", serverName + iismgmtConfigModel.getServerIP().replace(".", ""), monitorType);

            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // As in the loaded path, orgFileName follows the draft key just saved.
            orgFileName = iismgmtConfigModel.getServerIP().replace(".", "");

            // Fills the same views in the same order as the loaded path, so the two paths must be
            // changed together.
            OracleTablespaceMgmt_EditContent.this.txt_last_checktime.setText(iismgmtConfigModel.getLastCheckTime());
            OracleTablespaceMgmt_EditContent.this.txt_last_excute_staus.setText(iismgmtConfigModel.getLastExcuteStatus());
            OracleTablespaceMgmt_EditContent.this.txt_last_staus.setText(iismgmtConfigModel.getLastStatus());
            OracleTablespaceMgmt_EditContent.this.txt_last_responsetime.setText(String.valueOf(iismgmtConfigModel.getLastResponseTime()));
            OracleTablespaceMgmt_EditContent.this.txt_last_message.setText(iismgmtConfigModel.getLastMessage());
            setLastMessageClick(R.id.sqlconnectmgmt_last_check_message, iismgmtConfigModel.getDisplayServiceName(), iismgmtConfigModel.getLastMessage());

            OracleTablespaceMgmt_EditContent.this.edt_display_name.setText(iismgmtConfigModel.getDisplayServiceName());
            OracleTablespaceMgmt_EditContent.this.edt_database_name.setText(iismgmtConfigModel.getDBName());
            OracleTablespaceMgmt_EditContent.this.edt_datafiles_name.setText(iismgmtConfigModel.getOracleDatafileName());
            metrics_name = iismgmtConfigModel.getOracleMetrics();
            OracleTablespaceMgmt_EditContent.this.edt_metrics.setText(metricsDisplayMap.get(iismgmtConfigModel.getOracleMetrics()));
            OracleTablespaceMgmt_EditContent.this.edt_threshold.setText(iismgmtConfigModel.getOracleThreshold());

            ((TextView) (findViewById(R.id.last_modify_user)).findViewById(R.id.txt_value)).setText(iismgmtConfigModel.getModifyUser());

            ((TextView) (findViewById(R.id.last_modify_date)).findViewById(R.id.txt_value)).setText(iismgmtConfigModel.getModifyDate());

            // monitor list item
            txt_monitor_db_name.setText(iismgmtConfigModel.getDBName());
            txt_monitor_db_oracle_datafiles.setText(iismgmtConfigModel.getOracleDatafileName());
            txt_monitor_db_oracle_metrics.setText(metricsDisplayMap.get(iismgmtConfigModel.getOracleMetrics()));
            txt_monitor_db_table_name.setText(iismgmtConfigModel.getOracleThreshold());

            // threshold is not used for metrics 03
            if (iismgmtConfigModel.getOracleMetrics().equals("03")) {
                findViewById(R.id.sqlconnectmgmt_database_table_name).setVisibility(View.GONE);
                findViewById(R.id.monitor_db_table_name).setVisibility(View.GONE);
            }
            txt_keywords.setText(iismgmtConfigModel.getSkillkeywords());
            txt_skill.setText(iismgmtConfigModel.getSkillName());
            RobotId = iismgmtConfigModel.getRobotId();
            RobotName = iismgmtConfigModel.getRobotName();
            SkillId = iismgmtConfigModel.getSkillId();

            switch_enablerpa.setOnCheckedChangeListener(null);
            // Same rule as the loaded path: an account RPAEnable of N overrides a saved Y.
            switch_enablerpa.setChecked(iismgmtConfigModel.getEnableRPA().equals("Y"));
            if (iismgmtConfigModel.getEnableRPA().equals("Y")) {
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
            // The apply-host switch and template names are filled only outside view mode.
            if (!isViewMode) {
                boolean applySetting = iismgmtConfigModel.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(applySetting ? View.GONE : View.VISIBLE);
                ((Switch) ((ViewGroup) findViewById(R.id.swh_applyhost_monitorseting)).findViewById(R.id.swh_active)).setChecked(applySetting);
                // Names come from TemplateScheduleModelSet as set in onCreate or by the template
                // picker result.
                String TemplateScheduleNames = "";
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject TemplateSchedule = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!TemplateScheduleNames.equals("")) {
                                TemplateScheduleNames += ",";
                            }
                            TemplateScheduleNames += TemplateSchedule.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                OracleTablespaceMgmt_EditContent.this.txt_schedule_template.setText(TemplateScheduleNames);
            }

            if (iismgmtConfigModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader"))
            {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // savePageInfo runs only on the first render; later renders after picker results keep
            // that first snapshot.
            if (!loadFinish) {
                savePageInfo();
            }
            loadFinish = true;
            hideProcess();
        }
    }

    @Override
    protected void changePage(Class ActivtiyName) {
        if (!RequirementValidation()) {
            return;
        }
        Intent i = new Intent(getApplicationContext(), ActivtiyName);
        try {
            // Dots are removed for the key. Example: SID ORCL.PRD gives ORCLPRD.
            String dbName = edt_database_name.getText().toString().replace(".", "");
            String displayName = edt_display_name.getText().toString();
            // The draft is read under the current name part, and the save below stores it under
            // the SID name part.
            String tmpConfig = read(serverName + orgFileName, monitorType);

            if (!tmpConfig.equals("")) {
                // An existing draft keeps its other fields, such as ids and monitor flags; only
                // the form's fields and the RPA values are overwritten.
                _iismgmtCofigModel iismgmtConfigModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                iismgmtConfigModel.setServerName(serverName);
                // ServerIP is set from the intent's ServerName extra.
                iismgmtConfigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                iismgmtConfigModel.setDisplayServiceName(displayName);
                iismgmtConfigModel.setDBName(edt_database_name.getText().toString());
                iismgmtConfigModel.setOracleDatafileName(edt_datafiles_name.getText().toString());
                // The label is mapped back to a code. Text equal to the label for 01 gives 01, the
                // label for 02 gives 02, and any other text, empty included, gives 03.
                iismgmtConfigModel.setOracleMetrics(edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracletablespacemgmt_metrics_free_megabytes)) ? "01" :
                        ((edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracletablespacemgmt_metrics_free_percentage)) ? "02" : "03")));
                iismgmtConfigModel.setOracleThreshold(edt_threshold.getText().toString());

                // RPA
                changePage_RPA(iismgmtConfigModel);
                orgFileName = dbName;
                // orgFileName changes with the save, so later reads find the draft under
                // serverName plus the SID name part.
                save(iismgmtConfigModel, "", serverName + dbName, monitorType);

            } else {
                // With no draft and an SID that is empty after removing dots, nothing is saved and
                // the page still opens.
                if (!dbName.equals("")) {
                    _iismgmtCofigModel iismgmtConfigModel = new _iismgmtCofigModel();
                    iismgmtConfigModel.setServerName(serverName);
                    iismgmtConfigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    iismgmtConfigModel.setDisplayServiceName(displayName);
                    iismgmtConfigModel.setDBName(edt_database_name.getText().toString());
                    iismgmtConfigModel.setOracleDatafileName(edt_datafiles_name.getText().toString());
                    iismgmtConfigModel.setOracleMetrics(edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracletablespacemgmt_metrics_free_megabytes)) ? "01" :
                            ((edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracletablespacemgmt_metrics_free_percentage)) ? "02" : "03")));
                    iismgmtConfigModel.setOracleThreshold(edt_threshold.getText().toString());

                    // RPA
                    changePage_RPA(iismgmtConfigModel);
                    orgFileName = dbName;
                    save(iismgmtConfigModel, "", serverName + dbName, monitorType);
                }
            }

            i.putExtra("ServerSeqId", serverName);
            i.putExtra("Application_Pool", dbName);
            i.putExtra("Org_Application_Pool", orgFileName);
            i.putExtra("ServerInfo", ServerInfo.toString());
            i.putExtra("MonitorType", monitorType);
            i.putExtra("ServiceSeqId", serviceSeqId);
            // isModify, firstTime and isCreateMode are forwarded as flags for the next page.
            i.putExtra("isModify", isModify);
            i.putExtra("firstTime", firstTime);
            i.putExtra("isCreateMode", isCreateMode);
            // Ids go out as strings. Example: [5, 9] becomes the strings 5 and 9.
            ArrayList<String> TemplateScheduleIds = new ArrayList<String>();
            for (int j = 0; j < TemplateScheduleIdSet.length(); j++) {
                TemplateScheduleIds.add(String.valueOf(TemplateScheduleIdSet.getInt(j)));
            }
            i.putExtra("TemplateIDs", TemplateScheduleIds);
            // In create mode nothing is saved to the server. The display name, threshold,
            // apply-host switch and RPA state are written back into ServiceInfo, so the re-render
            // in onActivityResult, which reads ServiceInfo again, keeps what the user typed.
            if (isCreateMode) {
                try {
                    ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                    ServiceInfo.put("OracleThreshold", edt_threshold.getText().toString());
                    ServiceInfo.put("ApplyServerSetting", ((Switch) ((ViewGroup) findViewById(R.id.swh_applyhost_monitorseting)).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                    ServiceInfo.put("SkillId",SkillId);
                    ServiceInfo.put("SkillName",txt_skill.getText().toString());
                    ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString());
                    ServiceInfo.put("RobotId",RobotId);
                    ServiceInfo.put("RobotName",RobotName);
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        } catch (Exception ex) {
            CommonFunction.putWarnLog(ex);
        }
        // Request code 13 is the one onActivityResult reads schedule templates for.
        startActivityForResult(i, 13);
    }

    /**
     * This works like changePage(Class), but the caller picks the request code; the RPA row uses
     * REQUEST_SELECT_SKILL_DETAIL.
     */
    @Override
    protected void changePage(Class ActivtiyName, int requestCode) {
        if (!RequirementValidation()) {
            return;
        }
        Intent i = new Intent(getApplicationContext(), ActivtiyName);
        try {
            // Builds the same draft and extras as the one-argument version; only the request code
            // passed on differs.
            String dbName = edt_database_name.getText().toString().replace(".", "");
            String displayName=edt_display_name.getText().toString();
            String tmpConfig = read(serverName + orgFileName, monitorType);

            if (!tmpConfig.equals("")) {
                _iismgmtCofigModel iismgmtConfigModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                iismgmtConfigModel.setServerName(serverName);
                iismgmtConfigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                iismgmtConfigModel.setDisplayServiceName(displayName);
                iismgmtConfigModel.setDBName(edt_database_name.getText().toString());
                iismgmtConfigModel.setOracleDatafileName(edt_datafiles_name.getText().toString());
                iismgmtConfigModel.setOracleMetrics(edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracletablespacemgmt_metrics_free_megabytes)) ? "01" :
                        ((edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracletablespacemgmt_metrics_free_percentage)) ? "02" : "03")));
                iismgmtConfigModel.setOracleThreshold(edt_threshold.getText().toString());

                // RPA
                changePage_RPA(iismgmtConfigModel);
                orgFileName = dbName;
                save(iismgmtConfigModel, "", serverName + dbName, monitorType);

            } else {
                if (!dbName.equals("")) {
                    _iismgmtCofigModel iismgmtConfigModel = new _iismgmtCofigModel();
                    iismgmtConfigModel.setServerName(serverName);
                    iismgmtConfigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    iismgmtConfigModel.setDisplayServiceName(displayName);
                    iismgmtConfigModel.setDBName(edt_database_name.getText().toString());
                    iismgmtConfigModel.setOracleDatafileName(edt_datafiles_name.getText().toString());
                    iismgmtConfigModel.setOracleMetrics(edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracletablespacemgmt_metrics_free_megabytes)) ? "01" :
                            ((edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracletablespacemgmt_metrics_free_percentage)) ? "02" : "03")));
                    iismgmtConfigModel.setOracleThreshold(edt_threshold.getText().toString());

                    // RPA
                    changePage_RPA(iismgmtConfigModel);
                    orgFileName = dbName;
                    save(iismgmtConfigModel, "", serverName + dbName, monitorType);
                }
            }

            i.putExtra("ServerSeqId", serverName);
            i.putExtra("Application_Pool", dbName);
            i.putExtra("Org_Application_Pool", orgFileName);
            i.putExtra("ServerInfo", ServerInfo.toString());
            i.putExtra("MonitorType", monitorType);
            i.putExtra("ServiceSeqId", serviceSeqId);
            i.putExtra("isModify", isModify);
            i.putExtra("firstTime", firstTime);
            i.putExtra("isCreateMode", isCreateMode);
            ArrayList<String> TemplateScheduleIds = new ArrayList<String>();
            for (int j = 0; j < TemplateScheduleIdSet.length(); j++) {
                TemplateScheduleIds.add(String.valueOf(TemplateScheduleIdSet.getInt(j)));
            }
            i.putExtra("TemplateIDs", TemplateScheduleIds);
            if (isCreateMode) {
                try {
                    // displayName was read before the draft was saved, so ServiceInfo gets the
                    // same text that the draft holds.
                    ServiceInfo.put("DisplayServiceName", displayName);
                    ServiceInfo.put("OracleThreshold", edt_threshold.getText().toString());
                    ServiceInfo.put("ApplyServerSetting", ((Switch) ((ViewGroup) findViewById(R.id.swh_applyhost_monitorseting)).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                    ServiceInfo.put("SkillId",SkillId);
                    ServiceInfo.put("SkillName",txt_skill.getText().toString());
                    ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString());
                    ServiceInfo.put("RobotId",RobotId);
                    ServiceInfo.put("RobotName",RobotName);
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        } catch (Exception ex) {
            CommonFunction.putWarnLog(ex);
        }
        // REQUEST_SELECT_SKILL_DETAIL results are handled in onActivityResult.
        startActivityForResult(i, requestCode);
    }

    @Override
    public void onSaveEvent() {
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)) {
            String dbName = edt_database_name.getText().toString().replace(".", "");

            // The draft file name is the server id, the SID without dots and monitorType, then
            // .txt. Example: 12, ORCLPRD and 43 give 12ORCLPRD43.txt.
            deleteFile(serverName + dbName + monitorType + ".txt");
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            if (!RequirementValidation()) {
                return;
            }
            // The menu is disabled so a second save cannot start; the edit path enables it again
            // when its worker ends.
            setMenuClickEnable(false);
            final String dbName = edt_database_name.getText().toString().replace(".", "");
            final String displayName=edt_display_name.getText().toString();
            _iismgmtCofigModel iismgmtConfigModel = new _iismgmtCofigModel();
            // Fields not on this form, such as ServiceSeqId, MonitorEnable and AutoStart, come
            // from the draft under the current name part. With no draft they come from a new,
            // empty model.
            if (orgFileName != null && !orgFileName.equals("")) {
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    iismgmtConfigModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                }
            }
            iismgmtConfigModel.setServerName(serverName);
            // Display name, SID, tablespace, metric, threshold and apply-host state come from the
            // screen.
            iismgmtConfigModel.setDisplayServiceName(displayName);
            iismgmtConfigModel.setDBName(edt_database_name.getText().toString());
            iismgmtConfigModel.setOracleDatafileName(edt_datafiles_name.getText().toString());
            iismgmtConfigModel.setOracleMetrics(edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracletablespacemgmt_metrics_free_megabytes)) ? "01" :
                    ((edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracletablespacemgmt_metrics_free_percentage)) ? "02" : "03")));
            iismgmtConfigModel.setOracleThreshold(edt_threshold.getText().toString());
            iismgmtConfigModel.setApplyServerSetting(((Switch) ((ViewGroup) findViewById(R.id.swh_applyhost_monitorseting)).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            // The merged model is saved under the SID key, the same name part that the delete
            // calls use.
            save(iismgmtConfigModel, "", serverName + dbName, monitorType);

            final _ServiceInfosModel serviceInfosModel = new _ServiceInfosModel();
            try {
                // ServerIP comes from ServerInfo here, not from the intent extra used in
                // changePage.
                serviceInfosModel.setServerIP(ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }

            serviceInfosModel.setDBName(iismgmtConfigModel.getDBName());
            serviceInfosModel.setOracleDatafileName(iismgmtConfigModel.getOracleDatafileName());
            serviceInfosModel.setOracleMetrics(iismgmtConfigModel.getOracleMetrics());
            serviceInfosModel.setOracleThreshold(iismgmtConfigModel.getOracleThreshold());
            // These values come from the draft, not from the screen.
            serviceInfosModel.setServiceSeqId(iismgmtConfigModel.getServiceSeqId());
            serviceInfosModel.setEnableMonitor(iismgmtConfigModel.getMonitorEnable());
            serviceInfosModel.setServiceType(String.valueOf(monitorType));
            serviceInfosModel.setAutoStart(iismgmtConfigModel.getAutoStart());
            // serverName must parse as an int; a NumberFormatException is not caught in this
            // method.
            serviceInfosModel.setServerSeqId(Integer.parseInt(serverName));
            serviceInfosModel.setDisplayServiceName(iismgmtConfigModel.getDisplayServiceName());
            //不管switch有沒有被打開，都回傳值
            serviceInfosModel.setApplyServerSetting(iismgmtConfigModel.getApplyServerSetting());

            // RPA values come from the screen and the picker fields, not from the draft.
            onSaveEvent_RPA(serviceInfosModel);
            ArrayList<String> TemplateScheduleIds = new ArrayList<String>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    TemplateScheduleIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The id set goes out as strings, in the order the set holds.
            serviceInfosModel.setTemplateScheduleIdSet(TemplateScheduleIds);
            // Edit mode sends PUT ServiceInfos/{serviceSeqId}. Only a non-null result without an
            // "Error" key deletes the draft and returns RESULT_SAVED. On any other outcome the screen
            // stays open with the menu enabled again.
            if (!isCreateMode) {
                // The model is serialized on the UI thread before the worker starts, so later
                // edits do not change what is sent.
                final String jStr = gson.toJson(serviceInfosModel);
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jStr));
                            if (result != null && !result.has("Error")) {
                                // Only a successful save removes the draft; a failed one keeps it
                                // for the next try.
                                deleteFile(serverName + dbName + monitorType + ".txt");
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
                            // An exception also hides the progress, and the menu is enabled again
                            // on every outcome.
                            e.printStackTrace();
                            hideProcess();
                        }
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                // Create mode also returns the full template objects, converted to
                // _ScheduleTemplateModel with gson; an entry that fails to read is skipped.
                ArrayList<_ScheduleTemplateModel> TemplateScheduleModels = new ArrayList<_ScheduleTemplateModel>();
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        TemplateScheduleModels.add(gson.fromJson(TemplateScheduleModelSet.getString(i),_ScheduleTemplateModel.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                serviceInfosModel.setTemplateScheduleModelSet(TemplateScheduleModels);
                // An empty display name falls back to the metric's label. Example: code 02 with an
                // empty name returns the label for 02.
                if (iismgmtConfigModel.getDisplayServiceName().equals(""))
                    serviceInfosModel.setDisplayServiceName(metricsDisplayMap.get(iismgmtConfigModel.getOracleMetrics()));
                else//有值就用輸入的
                    serviceInfosModel.setDisplayServiceName(iismgmtConfigModel.getDisplayServiceName());
                // The caller gets the service as gson JSON and ServicePosition, which is -1 when
                // the intent did not carry one.
                Intent it = new Intent();
                it.putExtra("ServiceInfo", gson.toJson(serviceInfosModel));
                it.putExtra("ServicePosition", ServicePosition);
                setResult(Activity.RESULT_OK, it);
                finish();
            }
        }
    }

    /**
     * This discards the draft for the current SID and returns RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        // The draft file name is built the same way as in onSaveEvent.
        final String dbName = edt_database_name.getText().toString().replace(".", "");
        deleteFile(serverName + dbName + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * The confirmation dialog only asks; the actual delete happens in showSimpleDialogResult.
     */
    @Override
    public void onDeleteEvent() {
        try {
            // The dialog's answer arrives in showSimpleDialogResult with the same title id.
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            // If showing the dialog throws, an error dialog is shown instead and nothing is
            // deleted.
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    @Override
    protected void onCancelDialog(int titleId) {
        super.onCancelDialog(titleId);
    }

    /**
     * Edit mode deletes through the API and returns RESULT_DELETE on success. Create mode returns
     * RESULT_DELETE with DeleteServicePosition, so the caller can drop its unsaved entry.
     */
    @Override
    protected void showSimpleDialogResult(int titleId) {
        // Other dialog titles are ignored here.
        if (titleId == R.string.menu_title_delete) {
            try {
                // The local draft is removed before the server call, and a failure to delete it is
                // ignored.
                final String dbName = edt_database_name.getText().toString().replace(".", "");
                deleteFile(serverName + dbName + monitorType + ".txt");
            } catch (Exception e) {
            }
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Sends DELETE ServiceInfos/{serviceSeqId}; success is a non-null
                            // result without an Error key.
                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                            if (result != null && !result.has("Error")) {
                                setResult(RESULT_DELETE);
                                finish();
                            } else {
                                // On failure the screen stays open with a notice, and the draft is
                                // already gone.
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
                            hideProcess();
                        }
                    }
                }));
            } else {
                // Create mode has nothing on the server. The caller gets the list position to
                // drop, which is -1 when none was given.
                Intent it = new Intent();
                it.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, it);
                finish();
            }
        }
    }

    @Override
    public void onCovertData(JSONObject apiResult) throws JSONException {
        txt_last_checktime.setText(apiResult.getString("LastCheckTime"));
        txt_last_excute_staus.setText(apiResult.getString("LastExcuteStatus"));
        txt_last_staus.setText(apiResult.getString("LastStatus"));
        txt_last_responsetime.setText(apiResult.getString("LastResponseTime"));
        txt_last_message.setText(apiResult.getString("LastMessage"));
        edt_display_name.setText(apiResult.getString("DisplayServiceName"));
        // RPA
        onCovertData_RPA(apiResult);
    }

    @Override
    protected boolean RequirementValidation() {
        boolean pass = true;
        EditText focusView = null;

        if (edt_database_name.getText().toString().equals("")) {
            // The message starts with the literal SID, matching the row label set in
            // onShowContent.
            edt_database_name.setError("SID" + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_database_name;
            pass = false;
        } else {
            edt_database_name.setError(null);
        }

        if (edt_datafiles_name.getText().toString().equals("")) {
            edt_datafiles_name.setError(_mContext.getString(R.string.title_oracledatafilemgmt_datafiles_name) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null) {
                focusView = edt_datafiles_name;
            }

            pass = false;
        } else {
            edt_datafiles_name.setError(null);
        }

        if (edt_metrics.getText().toString().equals("")) {
            edt_metrics.setError(_mContext.getString(R.string.title_oracledatafilemgmt_metrics) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null) {
                focusView = edt_metrics;
            }

            pass = false;
        } else {
            edt_metrics.setError(null);
        }
        // threshold is only checked while visible (hidden for metrics 03)
        if (((findViewById(R.id.sqlconnectmgmt_database_table_name)).getVisibility()) == View.VISIBLE) {

            if (edt_threshold.getText().toString().equals("")) {
                edt_threshold.setError(_mContext.getString(R.string.title_oracledatafilemgmt_threshold) + _mContext.getString(R.string.validate_notnull_notempty));
                if (focusView == null) {
                    focusView = edt_threshold;
                }

                pass = false;
            // free percentage must be within 0..100
            } else if (edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracletablespacemgmt_metrics_free_percentage))
                    && (Double.valueOf(edt_threshold.getText().toString()) > 100 || Double.valueOf(edt_threshold.getText().toString()) < 0)) {
                edt_threshold.setError(_mContext.getString(R.string.title_oracledatafilemgmt_threshold) + _mContext.getString(R.string.validate_positive_percen));
                if (focusView == null)
                    focusView = edt_threshold;
                pass = false;
            }
            else {
                edt_threshold.setError(null);
            }
        }
        if (focusView != null) {
            // Focus goes to the first failed field in check order.
            focusView.requestFocusFromTouch();
        }
        return pass;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 13:
                    // Schedule template picker result: both sets are replaced and the names are
                    // joined again with commas.
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();

                        // Each string is one template's JSON, and an entry that fails to parse as
                        // JSON is skipped.
                        String[] stringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String TemplateScheduleNames = "";
                        for (int i = 0; i < stringArray.length; i++) {
                            try {
                                JSONObject TemplateSchedule = new JSONObject(stringArray[i]);
                                TemplateScheduleModelSet.put(TemplateSchedule);
                                TemplateScheduleIdSet.put(TemplateSchedule.getInt("TemplateScheduleId"));
                                try {
                                    if (!TemplateScheduleNames.equals("")) {
                                        TemplateScheduleNames += ",";
                                    }
                                    TemplateScheduleNames += TemplateSchedule.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(TemplateScheduleNames);
                    }
                    break;
                case 100:
                    // The metric picker returns a code; the field shows its label and metrics_name
                    // keeps the code.
                    if (data.hasExtra("MetricsName")) {
                        metrics_name = data.getStringExtra("MetricsName");
                        edt_metrics.setText(metricsDisplayMap.get(metrics_name));
                    }
                    break;

                case 104:
                    // The tablespace picker returns its choice as RequestValue.
                    if (data.hasExtra("RequestValue")) {
                        edt_datafiles_name.setText(data.getStringExtra("RequestValue"));
                    }
                    break;
                // RPA robot and skill selection
                case REQUEST_SELECT_SKILL_DETAIL:
                    // The RPA picker's values replace the current skill, keywords and ids. They
                    // are also written into ServiceInfo, so a create-mode re-render keeps them.
                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                        try {
                            ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                            ServiceInfo.put("SkillId",SkillId);
                            ServiceInfo.put("SkillName",txt_skill.getText().toString());
                            ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString());
                            ServiceInfo.put("RobotId",RobotId);
                            ServiceInfo.put("RobotName",RobotName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            // Create mode re-renders from ServiceInfo. Only values also written into ServiceInfo
            // show after this, as the RPA case and changePage do.
            if (isCreateMode) {
                onShowContent();
            }
        }
    }

}

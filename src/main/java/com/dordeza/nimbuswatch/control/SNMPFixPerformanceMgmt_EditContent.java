/*
 * Runs an Android screen that views, creates, edits or deletes one fixed-performance SNMP monitor,
 * whose item is cpu or memory and whose notify limit is a percentage. onCreate parses the intent's
 * ServerInfo, optional ServiceInfo and template sets. onShowContent then binds the views, prepares
 * the RPA section and fills the form, either from a ServiceInfos GET or, in create mode, from
 * ServiceInfo. Before each picker opens, changePage validates the limit and stores the form
 * through save; in create mode it also writes the form into ServiceInfo, which onActivityResult
 * feeds back into onShowContent. onSaveEvent then PUTs the service or returns the built JSON.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below hold the state shared by loading, picker round trips and saving. The view
 * fields are bound in onShowContent and onShowContent_RPA, so nothing may touch them before those
 * methods have run.
 */
public class SNMPFixPerformanceMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
    /**
     * Passed as the type argument to read and save, sent as ServiceType and as the MonitorType
     * extra, and appended to the local copy's file name. With serverName "7" and performance_name
     * "cpu", the name that is deleted is "7cpu24.txt".
     */
    private int monitorType = 24;
    private boolean isViewMode;
    /**
     * Never changed in this class; it is only forwarded to the pickers as the isModify extra, as
     * firstTime is below.
     */
    private boolean isModify = true;
    private boolean isCreateMode;
    /**
     * Parsed in onCreate, then read for its template sets and for its ServerName, which becomes
     * ServerIP on save. Its text is passed on to every picker.
     */
    private JSONObject ServerInfo;
    /**
     * Set only when the intent carries a ServiceInfo extra. In create mode it is the source the
     * form is filled from. changePage and the skill result in onActivityResult write the current
     * form and RPA values back into it.
     */
    JSONObject ServiceInfo;
    /**
     * Parallel arrays kept in the same order: each model object and its TemplateScheduleId. They
     * are replaced together in onCreate, after a load and when the template picker returns. The
     * ids become the TemplateIDs extra and the saved TemplateScheduleIdSet; the models become part
     * of the create-mode result.
     */
    private JSONArray TemplateScheduleModelSet, TemplateScheduleIdSet;
    /**
     * Read from the ServiceSeqId extra, with 0 as the default. It is used in the GET query and in
     * the PUT and DELETE paths ServiceInfos/{id}.
     */
    private int serviceSeqId;
    /**
     * Holds the ServerSeqId extra, not a name. It prefixes every storage key and is parsed with
     * Integer.parseInt on save, so it must be a decimal number there.
     */
    private String serverName;
    private String orgFileName;
    private boolean firstTime = false;
    /**
     * False until the form has been filled. While it is false, onSaveEvent closes the screen with
     * RESULT_CANCELED instead of saving.
     */
    private boolean loadFinish = false;
    /**
     * Set when the loaded RoleType is reader. Every child view is then disabled, and onSaveEvent
     * only closes the screen.
     */
    private boolean blReadMode = false;
    /**
     * Stays -1 unless the ServiceInfo extra came with a ServicePosition. It is handed back with
     * the create-mode save and delete results.
     */
    private int ServicePosition = -1;
    /**
     * Key into both maps below, expected to be cpu or memory. For a key missing from them the
     * lookups return null, and the item and unit texts show nothing.
     */
    private String performance_name = "";
    /**
     * Item label shown for each key, built from string resources with a "(%)" suffix.
     * RequirementValidation treats a label containing "%" as a percentage item.
     */
    HashMap<String, String> performanceDisplayMap = new HashMap<>();
    /**
     * Unit text appended to the limit in the monitor summary, for example "80 % processor time".
     */
    HashMap<String, String> performanceUnitMap = new HashMap<>();

    /**
     * Robot and skill ids of the RPA choice. They come from the loaded data, the skill picker or
     * onCovertData_RPA, and they are copied into every model that is saved or passed on.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    /**
     * Last-check, item and limit views, filled after loading. edt_limit_value is the only field
     * RequirementValidation checks.
     */
    TextView txt_last_checktime;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;
    TextView txt_fixperformance_display_name;
    TextView txt_monitor_performance_item;
    TextView txt_monitor_performance_notifylimit;
    TextView txt_schedule_template;
    EditText edt_display_name;
    EditText edt_limit_value;

    /**
     * The RPA row, its switch, and the skill and keyword fields, all bound in onShowContent_RPA.
     */
    View configurepanel_campid;
    View configurepanel_keywords;
    Switch switch_enablerpa;
    TextView txt_skill;
    EditText txt_keywords;

    @Override
    protected void onCreate() {
        // Both maps are filled before anything else, because the form fill and
        // RequirementValidation look up performance_name in them.
        setContentView(R.layout.content_snmp_fixperformancemgmt_editpanel);
        performanceDisplayMap.put("cpu", _mContext.getString(R.string.menu_fixperformance_display_cpu) + "(%)");
        performanceDisplayMap.put("memory", _mContext.getString(R.string.menu_fixperformance_display_memory) + "(%)");
        performanceUnitMap.put("cpu", "% processor time");
        performanceUnitMap.put("memory", "% committed bytes in use");

        // Read before the JSON block, because create mode decides which template sets are used.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // Each template set is taken from ServerInfo only when its key is present and not
            // null. Otherwise it stays null until a later step fills it.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");

            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");

            // In create mode the service's own template list replaces the server's when it has
            // elements, and the id array is rebuilt in the same order. If ServiceInfo has no such
            // key, getJSONArray throws and the server's sets are kept.
            if (isCreateMode) {
                JSONArray tmpJson = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (tmpJson != null && tmpJson.length() != 0) {
                    TemplateScheduleModelSet = tmpJson;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < tmpJson.length(); i++) {
                        // For models with TemplateScheduleId 3 and 8, the id array becomes [3, 8].
                        TemplateScheduleIdSet.put(tmpJson.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            // A parse failure is only logged, and onCreate carries on with whatever was parsed
            // before it.
            CommonFunction.putWarnLog(e);
        }

        // The title becomes the service's display name only when an existing service is opened in
        // view mode.
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        // Initial key suffix for the stored copy; onShowContent replaces it once the form is
        // filled.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        if (!isCreateMode && isViewMode && ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
            try {
                setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }
        // onShowContent is called again from onActivityResult in create mode, so every step in it
        // runs more than once, including the listener setup and the form fill.
        onShowDirection();
        onShowContent();
    }

    /**
     * The delete item is hidden in view mode; returning true keeps the menu shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (isViewMode) {
            MenuItem menuitem = menu.findItem(R.id.action_content_delete);
            if (menuitem != null) {
                menuitem.setVisible(false);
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
        int _orientation = getResources().getConfiguration().orientation;
        if (_orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (_orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }


    /**
     * Created in onShowContent_RPA but attached only after the switch has been set from data. It
     * is detached whenever the code sets the switch itself, so that setChecked does not start the
     * enable flow again.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * Opens the skill picker with REQUEST_SELECT_SKILL_DETAIL. It is set on the RPA row only while
     * RPA is on for both the service and the user, and cleared otherwise.
     */
    View.OnClickListener onCheckedRPAListener;

    /**
     * Labels the RPA rows, binds the RPA views and creates both listeners, without attaching the
     * switch listener. It must run before the form fill, which writes to txt_skill, txt_keywords
     * and switch_enablerpa and then attaches onCheckedChangeRPAListener.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
        // When the value read for RPAEnable contains "Y", other_setting_content2 is shown;
        // otherwise it is gone. Either way, the switch state is still written into saved models.
        if (cf.read(_mContext,
                "RPAEnable",
                103
        ).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        // The handling is wrapped in a Runnable passed to Start, and that Runnable only posts to
        // _mHandler. The view changes therefore run in a posted task, not inside the
        // checked-change callback. buttonView and isChecked are final so the nested tasks can use
        // them.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        // RPA is off for the user: ask before enabling it on the account
                                        showSimpleDialog(R.string.field_setting_enablerpa,
                                                R.string.field_setting_enablerpa_desc,
                                                new _dialogCommonFunction.dialogSimpleCallback() {
                                                    public void onOkClick() {
                                                        // OK updates the account in both modes.
                                                        {
                                                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                            // The switch is disabled and its listener removed
                                                            // before the PUT, so further taps or resets cannot
                                                            // start a second request while this one runs.
                                                            buttonView.setEnabled(false);
                                                            buttonView.setOnCheckedChangeListener(null);
                                                            Start(new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        // The user's model is set to RPAEnable Y before it
                                                                        // is sent. The PUT goes to users/{UserSeqId}, with
                                                                        // the model serialized through gson into the request
                                                                        // body.
                                                                        _loginModel _loginModel = getLoginModel();
                                                                        _loginModel.setRPAEnable("Y");
                                                                        _loginModel.setCAMPID(_loginModel.getCAMPID());
                                                                        JSONObject _result =
                                                                                onCallAPIProcess(ICommonFunction.httpType.Put,
                                                                                        "users/" + _loginModel.getUserSeqId(),
                                                                                        new JSONObject(gson.toJson(_loginModel)));
                                                                        // Success means a non-null result without an Error
                                                                        // key. Any other result takes the branch that turns
                                                                        // the switch back.
                                                                        if (_result != null && !_result.has("Error")) {
                                                                            try {
                                                                                _loginModel.setRPAEnable("Y");
                                                                                // The updated model is stored with saveLoginModel
                                                                                // only after the server has accepted it.
                                                                                saveLoginModel(_loginModel);
                                                                                _mHandler.post(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        txt_skill.setVisibility(View.VISIBLE);
                                                                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                        ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
                                                                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                        // The order is listener off, state set, switch
                                                                                        // enabled, listener back on. This keeps setChecked
                                                                                        // from firing the enable flow again.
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
                                                                                    // The switch returns to its state before the tap
                                                                                    // while the listener is detached, so the revert
                                                                                    // opens no dialog; then the failure notice appears.
                                                                                    buttonView.setChecked(!isChecked);
                                                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                    buttonView.setEnabled(true);
                                                                                    showNoticeDialog(
                                                                                            _mContext.getString(R.string.app_name),
                                                                                            _mContext.getString(R.string.field_setting_fail)
                                                                                    );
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

                                                    // Cancelling reverts the switch the same way,
                                                    // without firing the listener, and nothing is sent.
                                                    public void onCancelClick() {
                                                        buttonView.setOnCheckedChangeListener(null);
                                                        buttonView.setChecked(!isChecked);
                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                    }
                                                });
                                    } else {
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
                                        // RPA is already on for the user, so the skill fields are
                                        // shown and tapping the row opens the skill picker
                                        // (REQUEST_SELECT_SKILL_DETAIL).
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);                                    }
                                } else {
                                    // Switching off hides the skill name, its label and the
                                    // keywords, and clears the row click. The robot and skill
                                    // values are kept and are still saved, with EnableRPA N.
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
     * EnableRPA is "Y" or "N" from the switch's current state. The skill name and keywords come
     * from the text fields even while those are hidden.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel _ServiceInfosModel_EditData) {
        _ServiceInfosModel_EditData.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        _ServiceInfosModel_EditData.setRobotId(RobotId);
        _ServiceInfosModel_EditData.setRobotName(RobotName);
        _ServiceInfosModel_EditData.setSkillId(SkillId);
        _ServiceInfosModel_EditData.setSkillName(txt_skill.getText().toString());
        _ServiceInfosModel_EditData.setSkillkeywords(txt_keywords.getText().toString());
    }


    /**
     * Fills the RPA fields from a result object. getString throws JSONException for a missing key,
     * and fields already set before that keep their new values.
     */
    public void onCovertData_RPA(JSONObject _result) throws JSONException {
        txt_skill.setText(_result.getString("SkillName"));
        txt_keywords.setText(_result.getString("Skillkeywords"));
        RobotId = _result.getString("RobotId");
        RobotName = _result.getString("RobotName");
        SkillId = _result.getString("SkillId");
    }

    /**
     * Copies the same RPA values into the configuration model that changePage stores before a
     * picker opens, so the stored copy matches the form.
     */
    protected void changePage_RPA(_iismgmtCofigModel _iismgmtCofigModel){
        _iismgmtCofigModel.setSkillId(SkillId);
        _iismgmtCofigModel.setSkillName(txt_skill.getText().toString());
        _iismgmtCofigModel.setSkillkeywords(txt_keywords.getText().toString());
        _iismgmtCofigModel.setRobotId(RobotId);
        _iismgmtCofigModel.setRobotName(RobotName);
        _iismgmtCofigModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }


    /**
     * Labels and binds the form, wires its rows and switches, then fills it. For an existing
     * service it fetches the data on a worker and fills on the UI thread. In create mode it fills
     * at once from ServiceInfo, and it runs again after each picker result.
     */
    @Override
    public void onShowContent() {

        // View mode shows only the monitor summary. Edit and create modes show the settings and
        // hide the last-check block.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.monitor_performance_item).findViewById(R.id.txt_field)).setText(R.string.field_title_fixperformance_name);
            ((TextView) findViewById(R.id.monitor_performance_notifylimit).findViewById(R.id.txt_field)).setText(R.string.field_title_limit_value);

            if (findViewById(R.id.fixperformancemgmt_performance_name) != null) {
                // View mode opens the item picker with REQUEST_SELECT_FIXPERFORMANCE, whose result is ignored.
                findViewById(R.id.fixperformancemgmt_performance_name).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(_mContext, SNMPFixPerformanceMgmt_SelectItemContent.class);
                        intent.putExtra("PerformanceName", performance_name);
                        startActivityForResult(intent, REQUEST_SELECT_FIXPERFORMANCE);
                    }
                });
            }

        } else {
            // The last-modified block is shown only for an existing service.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode)
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            else
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            // The item row's add button is hidden in edit and create modes.
            findViewById(R.id.fixperformancemgmt_performance_name).findViewById(R.id.btn_add).setVisibility(View.GONE);
        }
        // The template row's value view is hidden; the joined names are shown in its txt_field
        // instead, through txt_schedule_template.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_fixperformancemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_snmp_fixperformancemgmt_monitorlist);
        ((TextView) findViewById(R.id.fixperformancemgmt_performance_name).findViewById(R.id.txt_field)).setText(R.string.field_title_fixperformance_name);
        ((TextView) findViewById(R.id.fixperformancemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.fixperformancemgmt_limit_value).findViewById(R.id.txt_field)).setText(R.string.field_title_limit_value);
        ((TextView) findViewById(R.id.fixperformancemgmt_hintt).findViewById(R.id.txt_hint)).setText(R.string.hint_item_limit_value_higher);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);


        txt_last_checktime = (TextView) findViewById(R.id.fixperformancemgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.fixperformancemgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.fixperformancemgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.fixperformancemgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.fixperformancemgmt_last_check_message).findViewById(R.id.txt_value);
        txt_fixperformance_display_name = (TextView) findViewById(R.id.fixperformancemgmt_performance_name).findViewById(R.id.txt_value);
        edt_display_name = (EditText) findViewById(R.id.fixperformancemgmt_display_name).findViewById(R.id.edt_value);
        edt_limit_value = (EditText) findViewById(R.id.fixperformancemgmt_limit_value).findViewById(R.id.edt_value);
        txt_monitor_performance_item = (TextView) findViewById(R.id.monitor_performance_item).findViewById(R.id.txt_value);
        txt_monitor_performance_notifylimit = (TextView) findViewById(R.id.monitor_performance_notifylimit).findViewById(R.id.txt_value);

        // The display name is capped at 50 characters. It is given its own filter array, separate
        // from the limit's.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // This binds the row's txt_field, not txt_value, so the joined template names later
        // replace the label text set above.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        // The limit is capped at 28 characters. TYPE_CLASS_NUMBER without the decimal or sign
        // flags keeps it to digits, so RequirementValidation normally sees a non-negative integer
        // string.
        edt_limit_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        edt_limit_value.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_display_name.setHint(R.string.hint_displayname);
        edt_limit_value.setHint(_mContext.getString(R.string.hint_please_input_integer));
        // serverName and serviceSeqId are read from the extras on every call of onShowContent,
        // including rebuilds.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        if (findViewById(R.id.lnl_schedule_template) != null) {
            // The template row opens the picker through the one-argument changePage. That version
            // starts the picker with request code 13, the case onActivityResult handles for
            // templates.
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While the apply-server switch is on, the service's own settings block is hidden.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Must come before the fill below, which uses the RPA views and attaches
        // onCheckedChangeRPAListener.
        onShowContent_RPA();

        // For an existing service, the query adds GetMode=GetSettingDetail outside view mode.
        // serviceSeqId 42 in edit mode requests
        // "ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail"; in view mode it requests
        // "ServiceInfos/?ServiceSeqId=42".
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            // Load the service settings from the server, then fill the form on the UI thread
            Start(new Thread(new Runnable() {
                public void run() {
                    try {
                        // An exception anywhere in this worker, including in parsing, is logged by
                        // the catch at its end, and the form stays unfilled.
                        final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get,
                                "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // The stored copy is read on the worker before the UI post, under the key
                        // current at that moment.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);
                        _mHandler.post(new Runnable() {
                            public void run() {
                                _iismgmtCofigModel IISMgmtCofigModel_EditData = new _iismgmtCofigModel();
                                // strMessage has already parsed as a JSON object without an Error
                                // key, so it is not empty and this block runs in every successful
                                // load.
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONArray _Array = new JSONArray();
                                    try {
                                        JSONObject _result = new JSONObject(strMessage);
                                        _Array = _result.getJSONArray("Result");
                                        // The first element of Result becomes the configuration
                                        // model. It is stored at once under serverName plus its
                                        // ServerIP without dots, such as "7" + "10005" for
                                        // 10.0.0.5. If parsing fails, the empty model created
                                        // above is used for the fill.
                                        IISMgmtCofigModel_EditData = gson.fromJson(_Array.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(IISMgmtCofigModel_EditData, "", serverName + IISMgmtCofigModel_EditData.getServerIP().replace(".", ""), monitorType);

                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }

                                    // orgFileName follows that key, so changePage and onSaveEvent
                                    // read back the copy just stored.
                                    orgFileName = IISMgmtCofigModel_EditData.getServerIP().replace(".", "");
                                    txt_last_checktime.setText(IISMgmtCofigModel_EditData.getLastCheckTime());
                                    txt_last_excute_staus.setText(IISMgmtCofigModel_EditData.getLastExcuteStatus());
                                    txt_last_staus.setText(IISMgmtCofigModel_EditData.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(IISMgmtCofigModel_EditData.getLastResponseTime()));
                                    txt_last_message.setText(IISMgmtCofigModel_EditData.getLastMessage());
                                    setLastMessageClick(R.id.fixperformancemgmt_last_check_message, IISMgmtCofigModel_EditData.getDisplayServiceName(), IISMgmtCofigModel_EditData.getLastMessage());
                                    edt_display_name.setText(IISMgmtCofigModel_EditData.getDisplayServiceName());
                                    // Lowercased with Locale.ENGLISH, so "CPU" becomes the map key
                                    // "cpu" whatever the device language.
                                    performance_name = IISMgmtCofigModel_EditData.getSNMPPerformanceName().toLowerCase(Locale.ENGLISH);

                                    txt_fixperformance_display_name.setText(performanceDisplayMap.get(performance_name));
                                    edt_limit_value.setText(IISMgmtCofigModel_EditData.getSNMPPerformanceCounterLimitValue());
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(IISMgmtCofigModel_EditData.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(IISMgmtCofigModel_EditData.getModifyDate());
                                    DecimalFormat df = new DecimalFormat("0.##");
                                    txt_monitor_performance_item.setText(performanceDisplayMap.get(performance_name));
                                    // With limit "80" and item cpu, this shows "80 % processor
                                    // time".
                                    txt_monitor_performance_notifylimit.setText(String.format("%s %s", IISMgmtCofigModel_EditData.getSNMPPerformanceCounterLimitValue(), performanceUnitMap.get(performance_name)));

                                    txt_keywords.setText(IISMgmtCofigModel_EditData.getSkillkeywords());
                                    txt_skill.setText(IISMgmtCofigModel_EditData.getSkillName());
                                    RobotId = IISMgmtCofigModel_EditData.getRobotId();
                                    RobotName = IISMgmtCofigModel_EditData.getRobotName();
                                    SkillId = IISMgmtCofigModel_EditData.getSkillId();
                                    // The listener is detached while the switch is set from the
                                    // data, so loading never opens the enable dialog.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(IISMgmtCofigModel_EditData.getEnableRPA().equals("Y"));


                                    // There are three outcomes. If the service has RPA on but the
                                    // user has it off, the switch is forced off and the fields
                                    // hidden. If both are on, the fields show and the row opens
                                    // the picker. If the service has it off, the fields stay
                                    // hidden.
                                    if (IISMgmtCofigModel_EditData.getEnableRPA().equals("Y")) {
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
                                        ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                    }

                                    // Reattached only after every programmatic change above.
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);



                                    // Only edit mode restores the apply-server switch and the
                                    // template list; view mode hides those sections.
                                    if (!isViewMode) {
                                        boolean isSettingsChecked;
                                        isSettingsChecked = IISMgmtCofigModel_EditData.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(isSettingsChecked ? View.GONE : View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isSettingsChecked);

                                        // The loaded template list replaces both sets only when it
                                        // has elements. Otherwise the sets from onCreate stay, and
                                        // their names are shown.
                                        ArrayList<_ScheduleTemplateModel> ScheduleTemplateModel_ListData = new ArrayList<>();
                                        ScheduleTemplateModel_ListData = IISMgmtCofigModel_EditData.getTemplateScheduleModelSet();
                                        if (ScheduleTemplateModel_ListData.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        String str = "";
                                        for (int i = 0; i < ScheduleTemplateModel_ListData.size(); i++) {
                                            try {
                                                // Each model goes through gson into a JSONObject,
                                                // and its TemplateScheduleId is added at the same
                                                // index of the id array.
                                                JSONObject _model = new JSONObject(gson.toJson(ScheduleTemplateModel_ListData.get(i)));
                                                TemplateScheduleModelSet.put(_model);
                                                TemplateScheduleIdSet.put(_model.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Names are joined with commas, with none before the
                                        // first: "Daily" and "Weekend" give "Daily,Weekend".
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                JSONObject _TemplateScheduleModel = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if (!str.equals("")) {
                                                        str += ",";
                                                    }
                                                    str += _TemplateScheduleModel.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(str);
                                    }

                                    // A RoleType of reader, in any letter case, disables every
                                    // child of the root view and makes saving only close the
                                    // screen.
                                    if (IISMgmtCofigModel_EditData.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }
                                    // savePageInfo runs after the fill and before loadFinish turns
                                    // true. onSaveEvent uses equalPageInfo to treat an unchanged
                                    // existing service as nothing to save.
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
            // Create mode has no network step: the form is filled at once from ServiceInfo, which
            // changePage and onActivityResult keep current between rebuilds.
            _iismgmtCofigModel IISMgmtCofigModel_EditData = new _iismgmtCofigModel();
            try {
                IISMgmtCofigModel_EditData = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(IISMgmtCofigModel_EditData, "", serverName + IISMgmtCofigModel_EditData.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            orgFileName = IISMgmtCofigModel_EditData.getServerIP().replace(".", "");
            txt_last_checktime.setText(IISMgmtCofigModel_EditData.getLastCheckTime());
            txt_last_excute_staus.setText(IISMgmtCofigModel_EditData.getLastExcuteStatus());
            txt_last_staus.setText(IISMgmtCofigModel_EditData.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(IISMgmtCofigModel_EditData.getLastResponseTime()));
            txt_last_message.setText(IISMgmtCofigModel_EditData.getLastMessage());
            setLastMessageClick(R.id.fixperformancemgmt_last_check_message, IISMgmtCofigModel_EditData.getDisplayServiceName(), IISMgmtCofigModel_EditData.getLastMessage());
            edt_display_name.setText(IISMgmtCofigModel_EditData.getDisplayServiceName());
            // Taken as is here, so the map lookups match only when ServiceInfo already holds a
            // lowercase cpu or memory.
            performance_name = IISMgmtCofigModel_EditData.getSNMPPerformanceName();

            txt_fixperformance_display_name.setText(performanceDisplayMap.get(performance_name));
            edt_limit_value.setText(IISMgmtCofigModel_EditData.getSNMPPerformanceCounterLimitValue());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(IISMgmtCofigModel_EditData.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(IISMgmtCofigModel_EditData.getModifyDate());
            DecimalFormat df = new DecimalFormat("0.##");
            txt_monitor_performance_item.setText(performanceDisplayMap.get(performance_name));
            txt_monitor_performance_notifylimit.setText(String.format("%s %s", IISMgmtCofigModel_EditData.getSNMPPerformanceCounterLimitValue(), performanceUnitMap.get(performance_name)));

            txt_keywords.setText(IISMgmtCofigModel_EditData.getSkillkeywords());
            txt_skill.setText(IISMgmtCofigModel_EditData.getSkillName());
            RobotId = IISMgmtCofigModel_EditData.getRobotId();
            RobotName = IISMgmtCofigModel_EditData.getRobotName();
            SkillId = IISMgmtCofigModel_EditData.getSkillId();


            // Same detach, three-way RPA setup and reattach as in the loaded branch.
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(IISMgmtCofigModel_EditData.getEnableRPA().equals("Y"));
            if (IISMgmtCofigModel_EditData.getEnableRPA().equals("Y")) {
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
                ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
            }

            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

            boolean isSettingsChecked;
            // The template names come from the sets built in onCreate or replaced by the template
            // picker result.
            if (!isViewMode) {
                isSettingsChecked = IISMgmtCofigModel_EditData.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(isSettingsChecked ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isSettingsChecked);
                String str = "";

                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject _TemplateScheduleModel = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!str.equals("")) {
                                str += ",";
                            }
                            str += _TemplateScheduleModel.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(str);
            }


            if (IISMgmtCofigModel_EditData.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }

            // Only the first fill in create mode saves page info; rebuilds after picker results
            // leave it unchanged.
            if (!loadFinish)
                savePageInfo();

            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Validates the limit first and does nothing if validation fails. Otherwise it reads the
     * stored copy under serverName + orgFileName and overlays the current form on it. If no copy
     * exists and performance_name is not empty, it builds a new model instead. The result is
     * stored under serverName + performance_name without dots. With orgFileName "10005" and item
     * cpu, it reads "7"+"10005", writes "7cpu", and orgFileName becomes "cpu".
     */
    @Override
    protected void changePage(Class cls) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), cls);
            try {
                String applicationpool_name = performance_name.replace(".", "");
                String display_name = edt_display_name.getText().toString();
                String tmpJson = read(serverName + orgFileName, monitorType);

                if (!tmpJson.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(tmpJson, _iismgmtCofigModel.class);
                    model.setServerName(serverName);
                    // ServerIP takes the intent's ServerName extra.
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(display_name);
                    model.setSNMPPerformanceName(performance_name);
                    model.setSNMPPerformanceCounterLimitValue(edt_limit_value.getText().toString());

                    changePage_RPA(model);

                    orgFileName = applicationpool_name;
                    save(model, "", serverName + applicationpool_name, monitorType);
                } else {
                    // With no stored copy and an empty item name, nothing is stored and
                    // orgFileName keeps its value.
                    if (!applicationpool_name.equals("")) {
                        _iismgmtCofigModel model = new _iismgmtCofigModel();
                        model.setServerName(serverName);
                        model.setServerIP(getIntent().getStringExtra("ServerName"));
                        model.setDisplayServiceName(display_name);
                        model.setSNMPPerformanceName(performance_name);
                        model.setSNMPPerformanceCounterLimitValue(edt_limit_value.getText().toString());

                        changePage_RPA(model);

                        orgFileName = applicationpool_name;
                        save(model, "", serverName + applicationpool_name, monitorType);
                    }
                }

                // After the store above, Application_Pool and Org_Application_Pool carry the same
                // value, unless nothing was stored.
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", applicationpool_name);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                // The ids become strings for the extra: [3, 8] gives ["3", "8"].
                ArrayList<String> TemplateIDs = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", TemplateIDs);


                if (isCreateMode) {
                    try {
                        // In create mode onActivityResult rebuilds the form from ServiceInfo
                        // through onShowContent. Writing the current display name, limit, apply
                        // switch and RPA fields here keeps that rebuild from bringing back the old
                        // values.
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("SNMPPerformanceCounterLimitValue", edt_limit_value.getText().toString());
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
                // A failure while building the extras is logged, and the picker still opens with
                // the extras set so far.
                CommonFunction.putWarnLog(e);
            }
            // Request code 13 is the one onActivityResult treats as the template picker result.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Same steps as the one-argument version, but with the caller's request code; it is used for
     * the skill picker. Both versions must write the same values, because the create-mode rebuild
     * in onActivityResult reads them back from ServiceInfo.
     */
    @Override
    protected void changePage(Class cls, int requestCode) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), cls);
            try {
                String applicationpool_name = performance_name.replace(".", "");
                String display_name = edt_display_name.getText().toString();
                String tmpJson = read(serverName + orgFileName, monitorType);

                if (!tmpJson.equals("")) {
                    _iismgmtCofigModel model = gson.fromJson(tmpJson, _iismgmtCofigModel.class);
                    model.setServerName(serverName);
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(display_name);
                    model.setSNMPPerformanceName(performance_name);
                    model.setSNMPPerformanceCounterLimitValue(edt_limit_value.getText().toString());

                    changePage_RPA(model);

                    orgFileName = applicationpool_name;
                    save(model, "", serverName + applicationpool_name, monitorType);
                } else {
                    if (!applicationpool_name.equals("")) {
                        _iismgmtCofigModel model = new _iismgmtCofigModel();
                        model.setServerName(serverName);
                        model.setServerIP(getIntent().getStringExtra("ServerName"));
                        model.setDisplayServiceName(display_name);
                        model.setSNMPPerformanceName(performance_name);
                        model.setSNMPPerformanceCounterLimitValue(edt_limit_value.getText().toString());

                        changePage_RPA(model);

                        orgFileName = applicationpool_name;
                        save(model, "", serverName + applicationpool_name, monitorType);
                    }
                }
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", applicationpool_name);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                ArrayList<String> TemplateIDs = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", TemplateIDs);


                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("SNMPPerformanceCounterLimitValue", edt_limit_value.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                        // The RPA picker (REQUEST_SELECT_SKILL_DETAIL) comes back through onShowContent as well,
                        // so the RPA choice is copied into ServiceInfo too.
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
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Closes without saving when the form never finished loading, when the user is a reader, or
     * when an existing service is unchanged. In each case the stored copy for the current item is
     * deleted and RESULT_CANCELED returned. A create-mode screen that finished loading always goes
     * on to validation.
     */
    @Override
    public void onSaveEvent() {
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)) {
            String appName = performance_name.replace(".", "");
            deleteFile(serverName + appName + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // An invalid limit keeps the screen open, with the field error shown by
            // RequirementValidation.
            if (RequirementValidation()) {
                // The menu is disabled to block a second save. The update branch enables it again
                // after its request; the create branch finishes the screen.
                setMenuClickEnable(false);
                final String appName = performance_name.replace(".", "");
                _iismgmtCofigModel IISMgmtCofigModel_EditData = new _iismgmtCofigModel();
                // Fields not on the form, such as ServiceSeqId, MonitorEnable and AutoStart, come
                // from the stored copy when one exists under orgFileName. Otherwise they keep the
                // new model's defaults.
                if (orgFileName != null && !orgFileName.equals("")) {
                    String tmpJson = read(serverName + orgFileName, monitorType);
                    if (!tmpJson.equals("")) {
                        IISMgmtCofigModel_EditData = gson.fromJson(tmpJson, _iismgmtCofigModel.class);
                    }
                }
                IISMgmtCofigModel_EditData.setSNMPPerformanceName(performance_name);
                IISMgmtCofigModel_EditData.setSNMPPerformanceCounterLimitValue(edt_limit_value.getText().toString());
                IISMgmtCofigModel_EditData.setServerName(serverName);
                IISMgmtCofigModel_EditData.setDisplayServiceName(edt_display_name.getText().toString());
                IISMgmtCofigModel_EditData.setApplyServerSetting((((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N"));
                // Stored under the current item name, the same key the delete calls use.
                save(IISMgmtCofigModel_EditData, "", serverName + appName, monitorType);

                _ServiceInfosModel _ServiceInfosModel_EditData = new _ServiceInfosModel();
                _ServiceInfosModel_EditData.setSNMPPerformanceName(IISMgmtCofigModel_EditData.getSNMPPerformanceName());
                _ServiceInfosModel_EditData.setSNMPPerformanceCounterLimitValue(IISMgmtCofigModel_EditData.getSNMPPerformanceCounterLimitValue());

                try {
                    // ServerIP comes from ServerInfo's ServerName. If that key is missing, the
                    // exception is logged and ServerIP is left unset.
                    _ServiceInfosModel_EditData.setServerIP(ServerInfo.getString("ServerName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }

                _ServiceInfosModel_EditData.setServiceSeqId(IISMgmtCofigModel_EditData.getServiceSeqId());
                _ServiceInfosModel_EditData.setEnableMonitor(IISMgmtCofigModel_EditData.getMonitorEnable());
                _ServiceInfosModel_EditData.setServiceType(monitorType + "");
                _ServiceInfosModel_EditData.setAutoStart(IISMgmtCofigModel_EditData.getAutoStart());
                // serverName must be decimal digits here. Integer.parseInt throws
                // NumberFormatException otherwise, and this method does not catch it.
                _ServiceInfosModel_EditData.setServerSeqId(Integer.parseInt(serverName));
                _ServiceInfosModel_EditData.setDisplayServiceName(IISMgmtCofigModel_EditData.getDisplayServiceName());
                _ServiceInfosModel_EditData.setApplyServerSetting(IISMgmtCofigModel_EditData.getApplyServerSetting());

                onSaveEvent_RPA(_ServiceInfosModel_EditData);

                ArrayList<String> temp = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    try {
                        temp.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                _ServiceInfosModel_EditData.setTemplateScheduleIdSet(temp);

                // An existing service is updated on the server; a new one is returned to the
                // caller instead.
                if (!isCreateMode) {
                    final String jsonData = gson.toJson(_ServiceInfosModel_EditData);
                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                    Start(new Thread(new Runnable() {
                        public void run() {
                            try {
                                JSONObject _result = onCallAPIProcess(ICommonFunction.httpType.Put,
                                        "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
                                // The draft is removed only after a successful PUT, and the screen
                                // closes with RESULT_SAVED. When the call fails, the screen stays
                                // open and the menu is enabled again.
                                if (_result != null && !_result.has("Error")) {
                                    deleteFile(serverName + appName + monitorType + ".txt");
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
                            // Runs after success, failure or an exception, so a failed save can be
                            // tried again.
                            setMenuClickEnable(true);
                        }
                    }));
                } else {
                    // The full template models go into the result. Each stored JSONObject is
                    // turned into text by getString and parsed back by gson.
                    ArrayList<_ScheduleTemplateModel> temp2 = new ArrayList<>();
                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                        try {
                            temp2.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    _ServiceInfosModel_EditData.setTemplateScheduleModelSet(temp2);
                    // An empty display name falls back to the item name, so a cpu monitor saved
                    // without a name is returned as "cpu".
                    if (IISMgmtCofigModel_EditData.getDisplayServiceName().equals("")) {
                        _ServiceInfosModel_EditData.setDisplayServiceName(IISMgmtCofigModel_EditData.getSNMPPerformanceName());
                    } else {
                        _ServiceInfosModel_EditData.setDisplayServiceName(IISMgmtCofigModel_EditData.getDisplayServiceName());
                    }
                    // Nothing is sent to the server here. The built model travels as ServiceInfo
                    // JSON, with its ServicePosition, under RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("ServiceInfo", gson.toJson(_ServiceInfosModel_EditData));
                    intent.putExtra("ServicePosition", ServicePosition);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void resumeActionAfterAlert() {
        // Closing after an alert drops the draft and returns RESULT_ERROR.
        String appName = performance_name.replace(".", "");
        // Uses the same name rule as onSaveEvent: serverName + item without dots + monitorType +
        // ".txt".
        deleteFile(serverName + appName + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * The confirm dialog is identified by R.string.menu_title_delete, which showSimpleDialogResult
     * receives as dialogType when the user confirms.
     */
    @Override
    public void onDeleteEvent() {
        try {
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            // If the dialog cannot be shown, an error dialog appears instead and nothing is
            // deleted.
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    @Override
    protected void onCancelDialog(int dialogType) {
        super.onCancelDialog(dialogType);
    }

    /**
     * Only the delete dialog is handled; any other dialogType does nothing.
     */
    @Override
    protected void showSimpleDialogResult(int dialogType) {


        if (dialogType == R.string.menu_title_delete) {
            try {
                // The draft is deleted once the user confirms.
                String appName = performance_name.replace(".", "");
                deleteFile(serverName + appName + monitorType + ".txt");
            } catch (Exception e) {
            }
            // An existing service is removed with DELETE ServiceInfos/{id}. Success returns
            // RESULT_DELETE and closes the screen; failure shows a notice and keeps it open. The
            // empty catch above means a failed removal of the stored copy does not stop this
            // request.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject _result = onCallAPIProcess(ICommonFunction.httpType.Delete,
                                    "ServiceInfos/" + serviceSeqId, null);
                            if (_result != null && !_result.has("Error")) {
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
                // In create mode no request is sent; the position is returned as
                // DeleteServicePosition with RESULT_DELETE.
                Intent intent = new Intent();
                intent.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, intent);
                finish();
            }
        }
    }

    /**
     * Fills the last-check fields and the display name, then the RPA fields. A missing key throws
     * JSONException to the caller after the earlier fields have been set. LastResponseTime is read
     * as text here.
     */
    @Override
    public void onCovertData(JSONObject _result) throws JSONException {
        txt_last_checktime.setText(_result.getString("LastCheckTime"));
        txt_last_excute_staus.setText(_result.getString("LastExcuteStatus"));
        txt_last_staus.setText(_result.getString("LastStatus"));
        txt_last_responsetime.setText(_result.getString("LastResponseTime"));
        txt_last_message.setText(_result.getString("LastMessage"));
        edt_display_name.setText(_result.getString("DisplayServiceName"));

        onCovertData_RPA(_result);
    }

    /**
     * Checks only the limit. An empty field gives the not-empty error, and text that
     * Double.parseDouble rejects gives the format error. For a percentage item the value must be
     * above 0 and at most 100: 0 and 120 fail, while 100 and 0.5 pass. The field with an error
     * gets focus, and the result is true only when no rule failed.
     */
    @Override
    protected boolean RequirementValidation() {
        View focusView = null;
        boolean cancel = false;

        if (edt_limit_value.getText().toString().equals("")) {
            edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_limit_value;
            cancel = true;
        } else {
            edt_limit_value.setError(null);
            try {
                Double value = Double.parseDouble(edt_limit_value.getText().toString());
                // Both map labels end in "(%)", so cpu and memory limits are always range-checked.
                if (performanceDisplayMap.get(performance_name).contains("%")) {
                    if (value > 100 || value < 0) {
                        edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_positive_percen));
                        focusView = edt_limit_value;
                        cancel = true;
                    } else {
                        // Zero passes the range test but is rejected with its own message.
                        if (value == 0) {
                            edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_notzero));
                            focusView = edt_limit_value;
                            cancel = true;
                        }
                    }
                }
            } catch (NumberFormatException e) {
                edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_wrong_format));
                focusView = edt_limit_value;
                cancel = true;
            }
        }
        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }
        return !cancel;
    }


    /**
     * Only RESULT_OK with data is handled. Any other result, including a cancel, leaves the form
     * and ServiceInfo as they were and skips the create-mode rebuild.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 13:
                    // The template picker returns each chosen model as a JSON string. Both sets
                    // are replaced by that selection in order, and an entry that fails to parse is
                    // skipped.
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String str = "";
                        for (int i = 0; i < TemplateScheduleStringArray.length; i++) {
                            try {
                                JSONObject _TemplateScheduleModel = new JSONObject(TemplateScheduleStringArray[i]);
                                TemplateScheduleModelSet.put(_TemplateScheduleModel);
                                TemplateScheduleIdSet.put(_TemplateScheduleModel.getInt("TemplateScheduleId"));
                                try {
                                    if (!str.equals("")) {
                                        str += ",";
                                    }
                                    str += _TemplateScheduleModel.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(str);
                    }
                    break;

                case REQUEST_SELECT_FIXPERFORMANCE:
                    break;

                // A skill result counts only when it carries robot_id. The skill, keywords and ids
                // are then copied into the fields and into ServiceInfo, so a create-mode rebuild
                // keeps them.
                case REQUEST_SELECT_SKILL_DETAIL:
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

            // In create mode the whole form is rebuilt from ServiceInfo. ServiceInfo holds the
            // values written before the picker opened plus any skill choice above, and the
            // template text comes from the sets just replaced.
            if (isCreateMode) {
                onShowContent();
            }
        }
    }
}

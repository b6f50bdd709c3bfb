/*
 * Builds the screen that creates, views or edits one monitor entry of type 13 for a server: a
 * category, an optional instance and counter, a limit operator and value, schedule templates, an
 * "apply server settings" switch and RPA robot and skill settings. onCreate reads the server and
 * service JSON from the launching intent, then onShowContent lays out the form and fills it. An
 * existing entry is filled from a ServiceInfos GET on a worker thread; in create mode the form is
 * filled straight from the passed ServiceInfo. Before opening the template or skill picker,
 * changePage validates the form and writes it to a local cache through save and read, keyed by
 * server id plus a name held in orgFileName. Picker results come back through onActivityResult.
 * onSaveEvent either PUTs the built model to ServiceInfos/{id} or, in create mode, hands it back
 * to the caller as JSON; deletion follows the same split.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
 * Overrides the IContentEditEvent callbacks (onShowDirection, onShowContent, onSaveEvent,
 * onDeleteEvent, onCovertData) and the _editEventMenu hooks changePage, RequirementValidation,
 * resumeActionAfterAlert and showSimpleDialogResult.
 */
public class PerformanceMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

    /**
     * Read-only "last check" values. They are filled from the loaded model or from onCovertData
     * and are never read back when saving.
     */
    TextView txt_last_checktime, txt_last_excute_staus, txt_last_staus,
            txt_last_responsetime, txt_last_message;

    /**
     * The two fields the user types into. Both are read back by changePage and onSaveEvent; the
     * limit value is also checked by RequirementValidation.
     */
    EditText edt_display_name,
             edt_limit_value;
    /**
     * The *_name views are the edit-form rows; txt_category, txt_instance, txt_counter and
     * txt_success_conditions are the view-mode summary rows. txt_schedule_template is bound to the
     * schedule row's txt_field rather than its txt_value, so the label set in onShowContent is
     * replaced by the comma-joined template names.
     */
    TextView   txt_category_name,
               txt_instance_name,
               txt_counter_name,
               txt_schedule_template,
               txt_category,
               txt_instance,
               txt_counter,
               txt_success_conditions;

    Switch switch_enablerpa;
    Spinner sp_limit_operator;

    private String orgFileName;
    /**
     * Holds the "ServerSeqId" extra, not a name. It prefixes every cache key and is parsed as an
     * int in onSaveEvent, so it must be a decimal integer string there.
     */
    private String serverName;
    /**
     * Id used in the GET, PUT and DELETE paths and passed on to the picker screens.
     */
    private int serviceSeqId;

    /**
     * Never changed here; it is only forwarded as the "isModify" extra to the next screen.
     */
    private boolean isModify = true;
    private boolean isCreateMode;
    private boolean isViewMode;

    /**
     * Passed to every read and save, used in the deleted cache file names, sent as ServiceType,
     * and reused as the request code in changePage(Class). That makes the template-picker result
     * arrive under case 13 in onActivityResult.
     */
    private int monitorType = 13;

    /**
     * Only forwarded as the "firstTime" extra; nothing here sets it to true.
     */
    private boolean firstTime = false;
    /**
     * Set to true only once the form has been filled. While it is false, onSaveEvent treats the
     * screen as unchanged and just deletes the cache and cancels.
     */
    private boolean loadFinish = false;

    /**
     * Set when the loaded role type is "reader". onSaveEvent then discards instead of saving.
     */
    private boolean blReadMode = false;
    /**
     * ServerInfo supplies the server's template sets and its "ServerName" field. In create mode
     * ServiceInfo is the draft entry: it is updated before each picker opens because
     * onActivityResult redraws the form from it.
     */
    private JSONObject ServerInfo;
    JSONObject ServiceInfo;

    /**
     * Parallel arrays: the schedule template JSON objects and their TemplateScheduleId ints. Each
     * place that rebuilds one rebuilds the other in the same loop, and the id list is what gets
     * sent on save.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONArray TemplateScheduleIdSet;

    /**
     * Row index of this entry in the caller's list, -1 when not passed. It is echoed back in
     * create-mode save and delete results so the caller can update or remove that row.
     */
    private int ServicePosition = -1;

    /**
     * Spinner items. Position 0 is ">", 1 is "=" and 2 is "<". A stored operator is matched back
     * with indexOf, so it must equal one of these strings exactly.
     */
    private ArrayList<String> operators = new ArrayList<String>() {{
        add(">");
        add("=");
        add("<");
    }};

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_performancemgmt_editpanel);

        // Read before parsing because create mode decides whether the template sets come from
        // ServiceInfo instead of ServerInfo.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // Parsing stops at the first JSONException; fields assigned before the failure keep
            // their values, and the rest stay at their defaults.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }

            // isNull is true for both a missing key and a JSON null, so in either case the arrays
            // stay null here.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");

            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");

            // In create mode a non-empty template list on the draft replaces the server's list,
            // and the ids are pulled out of it. For example
            // [{TemplateScheduleId:4,…},{TemplateScheduleId:9,…}] gives the id set [4,9]. An empty
            // draft list keeps the server's arrays.
            if (isCreateMode) {
                JSONArray tmpSchedule = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (tmpSchedule != null && tmpSchedule.length() != 0) {
                    TemplateScheduleModelSet = tmpSchedule;

                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < tmpSchedule.length(); i++)
                        TemplateScheduleIdSet.put(tmpSchedule.getJSONObject(i).getInt("TemplateScheduleId"));
                }
            }

        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        // Initial cache-key suffix. onShowContent replaces it with the dot-free server IP once the
        // model is known.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // Only viewing an existing entry shows its display name as the title. Create and edit use
        // the generic monitor-list title.
        if (!isCreateMode && isViewMode) {
            if (ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
                try {
                    setTitle(ServiceInfo.getString("DisplayServiceName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        } else
            setTitle(_mContext.getString(R.string.title_monitorlist));

        // onShowContent must run after the intent extras and template arrays above are set,
        // because it fills the form from them.
        onShowDirection();
        onShowContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Lets the base menu inflate first, so the delete item exists to be hidden.
        super.onCreateOptionsMenu(menu);

        // Delete is hidden while viewing. Returning true keeps the menu shown.
        if(isViewMode) {
            MenuItem itemDelete = menu.findItem(R.id.action_content_delete);
            if (itemDelete != null)
                itemDelete.setVisible(false);
        }

        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Neither orientation branch does anything; only the superclass reacts to the change.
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
     * Views and listeners of the RPA panel, shared between onShowContent_RPA, onShowContent and
     * onActivityResult. configurepanel_campid actually holds the rpaenable panel, and txt_skill is
     * that panel's value text.
     */
    View configurepanel_campid;
    View configurepanel_keywords ;
    View.OnClickListener onCheckedRPAListener ;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener ;
    EditText  txt_keywords ;
    TextView  txt_skill ;

    /**
     * Labels and binds the RPA panel and builds its two listeners. The checked-change listener is
     * built but not attached here. onShowContent attaches it only after setting the switch from
     * the loaded model, so filling the form never fires the confirm dialog or the user update.
     */
    public void onShowContent_RPA() {//RPA畫面

        ((TextView)(findViewById(R.id.configurepanel_rpaenable)).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView)(findViewById(R.id.configurepanel_rpaenable)).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));

        ((TextView)(findViewById(R.id.configurepanel_keywords)).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));


        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa =  (Switch)configurepanel_campid.findViewById(R.id.swh_active);

        // Opens the robot and skill picker. Its result returns through onActivityResult with
        // request code REQUEST_SELECT_SKILL_DETAIL.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    changePage(
                        RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        txt_keywords = (EditText)configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView)configurepanel_campid.findViewById(R.id.txt_value);

        // The whole RPA block (other_setting_content2) is shown only when the string returned for
        // "RPAEnable" contains "Y".
        if (cf.read(_mContext, "RPAEnable",103).contains("Y"))
                findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);


        // Turning the switch on either shows the skill rows at once (login already has RPA) or
        // asks for confirmation first (login RPAEnable is "N"). Turning it off hides the skill
        // rows and keywords and removes the panel click, but RobotId, RobotName and SkillId keep
        // their values and are still sent on save.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The worker thread only posts back to _mHandler, so every branch below, including
                // the dialog, runs through the handler rather than on the worker.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(isChecked) {
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc,
                                                new _dialogCommonFunction.dialogSimpleCallback() {
                                                    @Override
                                                    public void onOkClick() {
                                                        // In create mode, OK makes no call and shows the
                                                        // RPA rows. Only an existing entry
                                                        // updates the user's RPAEnable through
                                                        // users/{UserSeqId}.
                                                        if (!isCreateMode) {
                                                            showProcess(PerformanceMgmt_EditContent.this._mContext.getString(R.string.title_footer_message_savedata));

                                                            // The switch is disabled and its listener detached
                                                            // while the update is in flight. Without this the
                                                            // user could toggle again, and the setChecked calls
                                                            // made on the result would re-enter this listener.
                                                            buttonView.setEnabled(false);
                                                            buttonView.setOnCheckedChangeListener(null);
                                                            Start(new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        final _loginModel loginObj = getLoginModel();
                                                                        loginObj.setRPAEnable("Y");
                                                                        loginObj.setCAMPID(loginObj.getCAMPID());
                                                                        // The PUT body is the whole login model serialized
                                                                        // by gson, with RPAEnable already set to "Y".
                                                                        JSONObject nobj = new JSONObject(ICommonValues.gson.toJson(loginObj));
                                                                        JSONObject resultObj = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginObj.getUserSeqId(), nobj);

                                                                        // Success means a non-null result without an "Error"
                                                                        // key. The login model is saved locally so later
                                                                        // getLoginModel().getRPAEnable() checks, such as
                                                                        // those in onShowContent, see "Y".
                                                                        if (resultObj != null && !resultObj.has("Error")) {
                                                                            try {
                                                                                loginObj.setRPAEnable("Y");
                                                                                saveLoginModel(loginObj);
                                                                                _mHandler.post(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        txt_skill.setVisibility(View.VISIBLE);
                                                                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                        // setChecked on a Switch fires its checked listener,
                                                                                        // so the state is set with the listener removed, and
                                                                                        // the listener is put back afterwards.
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
                                                                                    // On failure the switch returns to the opposite of
                                                                                    // the requested state, which is off here, before the
                                                                                    // error notice.
                                                                                    buttonView.setChecked(!isChecked);
                                                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                    buttonView.setEnabled(true);
                                                                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                                }
                                                                            });
                                                                        }
                                                                       // Reached after either result is posted; it is
                                                                       // skipped only when building the JSON body throws.
                                                                       hideProcess();

                                                                    } catch (JSONException e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                }
                                                            }));
                                                        } else {
                                                            txt_skill.setVisibility(View.VISIBLE);
                                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelClick() {
                                                        // Cancel restores the previous state with the
                                                        // listener detached, so it does not ask again.
                                                        buttonView.setOnCheckedChangeListener(null);
                                                        buttonView.setChecked(!isChecked);
                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                    }
                                                });
                                    }else {
                                        // Login already allows RPA, so the skill rows are shown
                                        // and tapping the panel opens the picker, with no server
                                        // call.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }else {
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
     * Copies the RPA state into the outgoing model. The switch maps to "Y"/"N", the skill name and
     * keywords come from the views, and the ids come from the fields set by the last load or
     * picker result.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel model) {

        model.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
        model.setRobotId( RobotId);
        model.setRobotName( RobotName);
        model.setSkillId( SkillId);
        model.setSkillName( txt_skill.getText().toString());
        model.setSkillkeywords( txt_keywords.getText().toString());

    }

        /**
         * Reverse of onSaveEvent_RPA for a JSON entry. getString throws JSONException for any
         * missing key, and that exception passes to the caller.
         */
        public void onCovertData_RPA(JSONObject object) throws JSONException {

        txt_skill.setText(object.getString("SkillName"));
        txt_keywords.setText(object.getString("Skillkeywords"));

        RobotId = object.getString("RobotId");
        RobotName = object.getString("RobotName");
        SkillId = object.getString("SkillId");

    }

    /**
     * Writes the same RPA values into the cached config model. changePage saves that model before
     * leaving, so the values are there when the screen returns.
     */
    protected void changePage_RPA(_iismgmtCofigModel conf) {

        conf.setSkillId(SkillId);
        conf.setSkillName(txt_skill.getText().toString());
        conf.setSkillkeywords(txt_keywords.getText().toString());

        conf.setRobotId(RobotId);
        conf.setRobotName( RobotName );
        conf.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
    }

    /**
     * View mode shows only the summary panel; edit and create hide the last-check block, and
     * create also hides the last-modified block. After labelling and binding, an existing entry is
     * loaded on a worker thread, while create mode fills at once from ServiceInfo. In create mode
     * this method runs again after each picker result.
     */
    @Override
    public void onShowContent() {
        //--logic

        if(isViewMode)
        {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);

            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);

            ((TextView)(findViewById(R.id.monitor_content_title)).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView)(findViewById(R.id.txt_category)).findViewById(R.id.txt_field)).setText(R.string.field_title_category_name);
            ((TextView)(findViewById(R.id.txt_instance)).findViewById(R.id.txt_field)).setText(R.string.field_title_instance_name);
            ((TextView)(findViewById(R.id.txt_counter)).findViewById(R.id.txt_field)).setText(R.string.field_title_counter_name);
            ((TextView)(findViewById(R.id.txt_success_conditions)).findViewById(R.id.txt_field)).setText(R.string.field_success_condition);
        }
        else
        {
            findViewById(R.id.last_info_content).setVisibility(View.GONE);

            if(isCreateMode)
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            else
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);

            // The add buttons on the category, instance and counter rows are hidden; those names
            // only come from the loaded model or draft.
            findViewById(R.id.performancemgmt_category_name).findViewById(R.id.btn_add).setVisibility(View.GONE);
            findViewById(R.id.performancemgmt_instance_name).findViewById(R.id.btn_add).setVisibility(View.GONE);
            findViewById(R.id.performancemgmt_counter_name).findViewById(R.id.btn_add).setVisibility(View.GONE);
        }

        // The row's value text is hidden because the joined template names are written into its
        // field label instead.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView)(findViewById(R.id.performancemgmt_last_check_info)).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView)(findViewById(R.id.hint_performancemgmt_last_check_info)).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));

        ((TextView)(findViewById(R.id.performancemgmt_last_check_time)).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView)(findViewById(R.id.performancemgmt_last_check_excute_status)).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView)(findViewById(R.id.performancemgmt_last_check_status)).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView)(findViewById(R.id.performancemgmt_last_check_response_time)).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView)(findViewById(R.id.performancemgmt_last_check_message)).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);

        ((TextView)(findViewById(R.id.setting_info)).findViewById(R.id.txt_title)).setText(R.string.title_performancemgmt_monitorlist);
        ((TextView)(findViewById(R.id.performancemgmt_category_name)).findViewById(R.id.txt_field)).setText(R.string.field_title_category_name);
        ((TextView)(findViewById(R.id.performancemgmt_display_name)).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView)(findViewById(R.id.performancemgmt_instance_name)).findViewById(R.id.txt_field)).setText(R.string.field_title_instance_name);
        ((TextView)(findViewById(R.id.performancemgmt_counter_name)).findViewById(R.id.txt_field)).setText(R.string.field_title_counter_name);
        ((TextView)(findViewById(R.id.performancemgmt_limit_operator)).findViewById(R.id.txt_field)).setText(R.string.field_title_operator);
        ((TextView)(findViewById(R.id.monitor_condition_title)).findViewById(R.id.txt_title)).setText(R.string.field_success_condition);
        ((TextView)(findViewById(R.id.performance_hint)).findViewById(R.id.txt_hint)).setText(R.string.hint_limit_value_success_conditions);
        ((TextView)(findViewById(R.id.performancemgmt_limit_value)).findViewById(R.id.txt_field)).setText(R.string.field_title_limit_value);
        ((TextView)(findViewById(R.id.lnl_schedule_template)).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);

        ((TextView)(findViewById(R.id.configure_notice_info)).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView)(findViewById(R.id.swh_applyhost_monitorseting)).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        ((TextView)(findViewById(R.id.last_modify_title)).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView)(findViewById(R.id.last_modify_user)).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView)(findViewById(R.id.last_modify_date)).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // The operator row shows its spinner and hides its text box.
        findViewById(R.id.performancemgmt_limit_operator).findViewById(R.id.sp_value).setVisibility(View.VISIBLE);
        findViewById(R.id.performancemgmt_limit_operator).findViewById(R.id.edt_value).setVisibility(View.GONE);

        //--init control object
        txt_last_checktime = (TextView)findViewById(R.id.performancemgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView)findViewById(R.id.performancemgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView)findViewById(R.id.performancemgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView)findViewById(R.id.performancemgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView)findViewById(R.id.performancemgmt_last_check_message).findViewById(R.id.txt_value);

        txt_category_name = (TextView)findViewById(R.id.performancemgmt_category_name).findViewById(R.id.txt_value);
        edt_display_name = (EditText)findViewById(R.id.performancemgmt_display_name).findViewById(R.id.edt_value);
        txt_instance_name = (TextView)findViewById(R.id.performancemgmt_instance_name).findViewById(R.id.txt_value);
        txt_counter_name = (TextView)findViewById(R.id.performancemgmt_counter_name).findViewById(R.id.txt_value);
        sp_limit_operator = (Spinner)findViewById(R.id.performancemgmt_limit_operator).findViewById(R.id.sp_value);
        edt_limit_value = (EditText)findViewById(R.id.performancemgmt_limit_value).findViewById(R.id.edt_value);

        txt_category = (TextView)findViewById(R.id.txt_category).findViewById(R.id.txt_value);
        txt_instance = (TextView)findViewById(R.id.txt_instance).findViewById(R.id.txt_value);
        txt_counter = (TextView)findViewById(R.id.txt_counter).findViewById(R.id.txt_value);
        txt_success_conditions = (TextView)findViewById(R.id.txt_success_conditions).findViewById(R.id.txt_value);

        // Length caps: 50 for the display name, 100 for each name, 28 for the limit value. The 50
        // matches the truncation of generated display names in onSaveEvent.
        edt_display_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
        txt_schedule_template = (TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        txt_category_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
        txt_instance_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
        txt_counter_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
        edt_limit_value.setFilters(new InputFilter[] {new InputFilter.LengthFilter(28)});
        sp_limit_operator.setAdapter(new ArrayAdapter(_mContext, R.layout.spinnerlayout,operators));

        // The three names are disabled and not focusable, so they cannot be typed; they only
        // change when the form is filled.
        txt_category_name.setEnabled(false);
        txt_counter_name.setEnabled(false);
        txt_instance_name.setEnabled(false);

        txt_category_name.setFocusable(false);
        txt_counter_name.setFocusable(false);
        txt_instance_name.setFocusable(false);

        edt_display_name.setHint(R.string.hint_displayname);
        edt_limit_value.setHint(_mContext.getString(R.string.hint_positive_double));
        // The keyboard allows a sign and a decimal point. Whether the value is a number, and its
        // range for percent counters, is checked in RequirementValidation.
        edt_limit_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        // Tapping the schedule row goes through changePage(Class), which validates and caches the
        // form first and uses request code 13.
        if(findViewById(R.id.lnl_schedule_template)!= null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked?View.GONE:View.VISIBLE);
            }
        });

        // Must run before the fill below, which uses switch_enablerpa, txt_skill, the panels and
        // both RPA listeners.
        onShowContent_RPA();

        //--if Modify Mode then read setting
        if(!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Viewing asks only by id; editing adds the detail mode. For example,
                        // editing id 57 requests
                        // "ServiceInfos/?ServiceSeqId=57&GetMode=GetSettingDetail".
                        final JSONObject resultObj = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (isViewMode?"":"&GetMode=GetSettingDetail"), null);
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (resultObj.has("Error")) return;
                        String message = resultObj.toString();
                        // The cache is read on the worker thread; the result is then handled
                        // through _mHandler.
                        String tmpConfig = read((serverName + orgFileName), monitorType);

                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel monModel = new _iismgmtCofigModel();
                                // message is the text of a non-null JSONObject, so it is at least
                                // "{}" and this test passes whenever the request returned without
                                // an Error.
                                if(!tmpConfig.equals("") || !message.equals("")) {
                                    JSONArray category = new JSONArray();

                                    try {

                                        // The first element of "Result" is mapped to the model. If
                                        // parsing fails or the array is empty, the warning is
                                        // logged and the blank model built above fills the form.
                                        JSONObject calObj = new JSONObject(message);
                                        category = calObj.getJSONArray("Result");
                                        monModel =  ICommonValues.gson.fromJson(category.getJSONObject(0).toString(), _iismgmtCofigModel.class);

                                        save(monModel, "", serverName + monModel.getServerIP().replace(".", ""), monitorType);

                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }

                                    // Points the cache-key suffix at the entry just saved, so
                                    // changePage and onSaveEvent read it back.
                                    orgFileName = monModel.getServerIP().replace(".", "");
                                    txt_last_checktime.setText(monModel.getLastCheckTime());
                                    txt_last_excute_staus.setText(monModel.getLastExcuteStatus());
                                    txt_last_staus.setText(monModel.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(monModel.getLastResponseTime()));
                                    txt_last_message.setText(monModel.getLastMessage());
                                    setLastMessageClick(R.id.performancemgmt_last_check_message, monModel.getDisplayServiceName(), monModel.getLastMessage());
                                    edt_display_name.setText(monModel.getDisplayServiceName());
                                    txt_category_name.setText(monModel.getPerformanceCategoryName());
                                    // The instance and counter rows become visible only when the
                                    // model has a non-empty value. Validation and save use that
                                    // visibility to decide whether those names count.
                                    if(monModel.getPerformanceInstanceName()!= null && !monModel.getPerformanceInstanceName().equals("")) {
                                        txt_instance_name.setText(monModel.getPerformanceInstanceName());
                                        findViewById(R.id.performancemgmt_instance_name).setVisibility(View.VISIBLE);
                                    }
                                    if (monModel.getPerformanceCounterName()!= null && !monModel.getPerformanceCounterName().equals("")) {
                                        txt_counter_name.setText(monModel.getPerformanceCounterName());
                                        findViewById(R.id.performancemgmt_counter_name).setVisibility(View.VISIBLE);
                                    }
                                    sp_limit_operator.setSelection(operators.indexOf(monModel.getPerformanceCounterOperator()));
                                    edt_limit_value.setText(monModel.getPerformanceCounterLimitValue());
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(monModel.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(monModel.getModifyDate());
                                    txt_category.setText(monModel.getPerformanceCategoryName());
                                    if (monModel.getPerformanceInstanceName()!= null && !monModel.getPerformanceInstanceName().equals("")) {
                                        txt_instance.setText(monModel.getPerformanceInstanceName());
                                        findViewById(R.id.txt_instance).setVisibility(View.VISIBLE);
                                    }

                                    if (monModel.getPerformanceCounterName()!= null && !monModel.getPerformanceCounterName().equals("")) {
                                        txt_counter.setText(monModel.getPerformanceCounterName());
                                        findViewById(R.id.txt_counter).setVisibility(View.VISIBLE);
                                    }

                                    // Operator and limit are joined with no separator; for example
                                    // ">" and "80" show as ">80".
                                    txt_success_conditions.setText(monModel.getPerformanceCounterOperator() + monModel.getPerformanceCounterLimitValue());


                                    txt_keywords.setText(monModel.getSkillkeywords());
                                    txt_skill.setText(monModel.getSkillName());

                                    RobotId = monModel.getRobotId();
                                    RobotName = monModel.getRobotName();
                                    SkillId = monModel.getSkillId();


                                    // The listener is removed before setting the switch from the
                                    // model, so the fill does not trigger the confirmation or the
                                    // user update.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(monModel.getEnableRPA().equals("Y"));
                                    // An entry saved with RPA "Y" still shows as off, with its
                                    // rows hidden, when the current login's RPAEnable is "N".
                                    if (monModel.getEnableRPA().equals("Y")){
                                        //取得當前是否登入有啟用RPA 的服務
                                        boolean blRpa = !getLoginModel().getRPAEnable().equals("N") ;
                                        if(blRpa) {
                                            txt_skill.setVisibility(View.VISIBLE);
                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                        }else {
                                            switch_enablerpa.setChecked(false);
                                            txt_skill.setVisibility(View.GONE);
                                            configurepanel_keywords.setVisibility(View.GONE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                        }

                                    }else {
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                    }

                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                    // The apply switch and schedule templates are filled only when
                                    // editing; view mode shows neither.
                                    if(!isViewMode) {
                                        boolean isApply = (monModel.getApplyServerSetting().equals("Y"));
                                        findViewById(R.id.lnl_settings_content).setVisibility(isApply?View.GONE:View.VISIBLE);
                                        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApply);

                                        ArrayList<_ScheduleTemplateModel> arrayListServiceInfos = monModel.getTemplateScheduleModelSet();
                                        // A non-empty template list from the server replaces the
                                        // arrays from the intent. When it is empty, the existing
                                        // arrays are kept and the loop below adds nothing.
                                        if(arrayListServiceInfos.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }

                                        String strTemplateScheduleName="";

                                        for(int i = 0; i < arrayListServiceInfos.size(); i++) {
                                            try {
                                                JSONObject objTemplateSchedule = new JSONObject(ICommonValues.gson.toJson(arrayListServiceInfos.get(i)));
                                                TemplateScheduleModelSet.put(objTemplateSchedule);
                                                TemplateScheduleIdSet.put(objTemplateSchedule.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Names are joined with commas and no spaces; for example
                                        // templates "Daily" and "Weekend" give "Daily,Weekend".
                                        for(int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                JSONObject objTemplateSchedule = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if(!strTemplateScheduleName.equals(""))
                                                        strTemplateScheduleName += ",";
                                                    strTemplateScheduleName += objTemplateSchedule.getString(
                                                            "TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        txt_schedule_template.setText(strTemplateScheduleName);
                                    }


                                    // The role is compared in lowercase with Locale.ENGLISH, so
                                    // "Reader" and "READER" also match. Every child view is
                                    // disabled, and blReadMode makes save discard.
                                    if(monModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }

                                    // savePageInfo runs only after every field is filled and
                                    // before loadFinish is set; onSaveEvent pairs it with
                                    // equalPageInfo.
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
            // Create mode maps the draft straight to the model on the UI thread. If mapping fails,
            // the blank model below fills the form.
            _iismgmtCofigModel monModel = new _iismgmtCofigModel();

            try {
                monModel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                // Caches the draft under the same server id + dot-free IP key as the load path, so
                // changePage and onSaveEvent can read it.
                save(monModel, "", serverName + monModel.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            orgFileName = monModel.getServerIP().replace(".", "");
            txt_last_checktime.setText(monModel.getLastCheckTime());
            txt_last_excute_staus.setText(monModel.getLastExcuteStatus());
            txt_last_staus.setText(monModel.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(monModel.getLastResponseTime()));
            txt_last_message.setText(monModel.getLastMessage());
            setLastMessageClick(R.id.performancemgmt_last_check_message, monModel.getDisplayServiceName(), monModel.getLastMessage());
            edt_display_name.setText(monModel.getDisplayServiceName());
            txt_category_name.setText(monModel.getPerformanceCategoryName());
            if(monModel.getPerformanceInstanceName()!= null && !monModel.getPerformanceInstanceName().equals("")) {
                txt_instance_name.setText(monModel.getPerformanceInstanceName());
                findViewById(R.id.performancemgmt_instance_name).setVisibility(View.VISIBLE);
            }
            if (monModel.getPerformanceCounterName()!= null && !monModel.getPerformanceCounterName().equals("")) {
                txt_counter_name.setText(monModel.getPerformanceCounterName());
                findViewById(R.id.performancemgmt_counter_name).setVisibility(View.VISIBLE);
            }
            sp_limit_operator.setSelection(operators.indexOf(monModel.getPerformanceCounterOperator()));
            edt_limit_value.setText(monModel.getPerformanceCounterLimitValue());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(monModel.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(monModel.getModifyDate());
            txt_category.setText(monModel.getPerformanceCategoryName());
            if (monModel.getPerformanceInstanceName()!= null && !monModel.getPerformanceInstanceName().equals("")) {
                txt_instance.setText(monModel.getPerformanceInstanceName());
                findViewById(R.id.txt_instance).setVisibility(View.VISIBLE);
            }

            if (monModel.getPerformanceCounterName()!= null && !monModel.getPerformanceCounterName().equals("")) {
                txt_counter.setText(monModel.getPerformanceCounterName());
                findViewById(R.id.txt_counter).setVisibility(View.VISIBLE);
            }

            txt_success_conditions.setText(monModel.getPerformanceCounterOperator() + monModel.getPerformanceCounterLimitValue());


            txt_keywords.setText(monModel.getSkillkeywords());
            txt_skill.setText(monModel.getSkillName());

            RobotId = monModel.getRobotId();
            RobotName = monModel.getRobotName();
            SkillId = monModel.getSkillId();

            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(monModel.getEnableRPA().equals("Y"));
            if (monModel.getEnableRPA().equals("Y")){
                //取得當前是否登入有啟用RPA 的服務
                boolean blRpa = !getLoginModel().getRPAEnable().equals("N") ;
                if(blRpa) {
                    txt_skill.setVisibility(View.VISIBLE);
                    configurepanel_keywords.setVisibility(View.VISIBLE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                }else {
                    switch_enablerpa.setChecked(false);
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                }

            }else {
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
            }

            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

            if(!isViewMode) {
                boolean isApply = (monModel.getApplyServerSetting().equals("Y"));
                findViewById(R.id.lnl_settings_content).setVisibility(isApply?View.GONE:View.VISIBLE);
                ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApply);
                String strTemplateScheduleName="";
                // Uses whichever template arrays onCreate or the last template pick left in place.
                for(int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject objTemplateSchedule = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if(!strTemplateScheduleName.equals(""))
                                strTemplateScheduleName += ",";
                            strTemplateScheduleName += objTemplateSchedule.getString(
                                    "TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(strTemplateScheduleName);
            }

            if(monModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // onShowContent runs again after each create-mode picker result. This guard keeps the
            // page-info snapshot from the first fill instead of retaking it from the edited form.
            if(!loadFinish)
                savePageInfo();
            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Runs validation first and stays on this screen if it fails. It then merges the form into the
     * cached model (or builds a new one when there is no cache), saves it under the current
     * category key, and starts the target with request code 13, the template-picker case in
     * onActivityResult.
     */
    @Override
    protected void changePage(Class targetActivity) {
        //validation
        if(RequirementValidation() == false)
            return;

        Intent itChangePage = new Intent(getApplicationContext(), targetActivity);
        //--store data
        try {
            // The cache key drops dots from the category; for example "Memory.Pool" becomes
            // "MemoryPool".
            String categoryName = txt_category_name.getText().toString().replace(".", "");
            String displayserviceNameModify = edt_display_name.getText().toString();
            // Reads under the previous suffix and saves under the category key, then moves
            // orgFileName to the new key, so the next read finds what was just written.
            String tmpConfig = read((serverName + orgFileName), monitorType);

            if (!tmpConfig.equals("")) {
                _iismgmtCofigModel monModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                monModel.setServerName(serverName);
                // ServerIP is taken from the "ServerName" intent extra.
                monModel.setServerIP(getIntent().getStringExtra("ServerName"));
                monModel.setDisplayServiceName(displayserviceNameModify);
                monModel.setPerformanceCategoryName(txt_category_name.getText().toString());
                // The instance name is stored only while its row is visible; otherwise the cached
                // value is kept.
                if(findViewById(R.id.performancemgmt_instance_name).getVisibility() == View.VISIBLE)
                    monModel.setPerformanceInstanceName(txt_instance_name.getText().toString());
                monModel.setPerformanceCounterName(txt_counter_name.getText().toString());
                monModel.setPerformanceCounterOperator(sp_limit_operator.getSelectedItem().toString());
                monModel.setPerformanceCounterLimitValue(edt_limit_value.getText().toString());
                changePage_RPA(monModel);
                orgFileName = categoryName;
                save(monModel, "", serverName + categoryName, monitorType);
            }  else {
                // With no cached model, a new one is saved only for a category that is non-empty
                // once its dots are removed.
                if(!categoryName.equals("")) {
                    _iismgmtCofigModel monModel = new _iismgmtCofigModel();
                    monModel.setServerName(serverName);
                    monModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    monModel.setDisplayServiceName(displayserviceNameModify);
                    monModel.setPerformanceCategoryName(txt_category_name.getText().toString());
                    if(findViewById(R.id.performancemgmt_instance_name).getVisibility() == View.VISIBLE)
                        monModel.setPerformanceInstanceName(txt_instance_name.getText().toString());
                    monModel.setPerformanceCounterName(txt_counter_name.getText().toString());
                    monModel.setPerformanceCounterOperator(sp_limit_operator.getSelectedItem().toString());
                    monModel.setPerformanceCounterLimitValue(edt_limit_value.getText().toString());
                    changePage_RPA(monModel);
                    orgFileName = categoryName;
                    save(monModel, "", serverName + categoryName, monitorType);
                }
            }
            itChangePage.putExtra("ServerSeqId", serverName);
            itChangePage.putExtra("Application_Pool", categoryName);
            // Set after orgFileName is moved, so when a save happened above it equals
            // categoryName.
            itChangePage.putExtra("Org_Application_Pool", orgFileName);
            itChangePage.putExtra("ServerInfo", ServerInfo.toString());

            itChangePage.putExtra("MonitorType", monitorType);
            itChangePage.putExtra("ServiceSeqId", serviceSeqId);

            itChangePage.putExtra("isModify", isModify);
            itChangePage.putExtra("firstTime", firstTime);
            itChangePage.putExtra("isCreateMode", isCreateMode);


            // Template ids travel as strings; the id set [4,9] becomes ["4","9"].
            ArrayList<String> arrayListTemplateIDs = new ArrayList<String>();
            for(int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                arrayListTemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            }
            itChangePage.putExtra("TemplateIDs", arrayListTemplateIDs);

            // In create mode the display name, apply switch, RPA switch and keywords are copied
            // into the draft. Otherwise the redraw in onActivityResult would bring back the values
            // from when the screen opened.
            if(isCreateMode) {
                try {
                    ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                    ServiceInfo.put("ApplyServerSetting", (((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N"));
                    ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked()?"Y":"N");
                    ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }

        } catch(Exception e) {
            CommonFunction.putWarnLog(e);
        }

        startActivityForResult(itChangePage, 13);
    }

    /**
     * Same as changePage(Class) but with a caller-chosen request code; the RPA panel uses it with
     * REQUEST_SELECT_SKILL_DETAIL. In create mode it also copies the skill and robot ids and names
     * into the draft.
     */
    @Override
    protected void changePage(Class targetActivity, int requestCode) {
        //validation
        if(RequirementValidation() == false)
            return;

        Intent itChangePage = new Intent(getApplicationContext(), targetActivity);
        //--store data
        try {
            String categoryName = txt_category_name.getText().toString().replace(".", "");
            String displayserviceNameModify = edt_display_name.getText().toString();
            String tmpConfig = read((serverName + orgFileName), monitorType);

            if (!tmpConfig.equals("")) {
                _iismgmtCofigModel monModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                monModel.setServerName(serverName);
                monModel.setServerIP(getIntent().getStringExtra("ServerName"));
                monModel.setDisplayServiceName(displayserviceNameModify);
                monModel.setPerformanceCategoryName(txt_category_name.getText().toString());
                if(findViewById(R.id.performancemgmt_instance_name).getVisibility() == View.VISIBLE)
                    monModel.setPerformanceInstanceName(txt_instance_name.getText().toString());
                monModel.setPerformanceCounterName(txt_counter_name.getText().toString());
                monModel.setPerformanceCounterOperator(sp_limit_operator.getSelectedItem().toString());
                monModel.setPerformanceCounterLimitValue(edt_limit_value.getText().toString());
                changePage_RPA(monModel);
                orgFileName = categoryName;
                save(monModel, "", serverName +categoryName, monitorType);
            }  else {
                if(!categoryName.equals("")) {
                    _iismgmtCofigModel monModel = new _iismgmtCofigModel();
                    monModel.setServerName(serverName);
                    monModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    monModel.setDisplayServiceName(displayserviceNameModify);
                    monModel.setPerformanceCategoryName(txt_category_name.getText().toString());
                    if(findViewById(R.id.performancemgmt_instance_name).getVisibility() == View.VISIBLE)
                        monModel.setPerformanceInstanceName(txt_instance_name.getText().toString());
                    monModel.setPerformanceCounterName(txt_counter_name.getText().toString());
                    monModel.setPerformanceCounterOperator(sp_limit_operator.getSelectedItem().toString());
                    monModel.setPerformanceCounterLimitValue(edt_limit_value.getText().toString());
                    changePage_RPA(monModel);
                    orgFileName = categoryName;
                    save(monModel, "", serverName + categoryName, monitorType);
                }
            }
            itChangePage.putExtra("ServerSeqId", serverName);
            itChangePage.putExtra("Application_Pool", categoryName);
            itChangePage.putExtra("Org_Application_Pool", orgFileName);
            itChangePage.putExtra("ServerInfo", ServerInfo.toString());

            itChangePage.putExtra("MonitorType", monitorType);
            itChangePage.putExtra("ServiceSeqId", serviceSeqId);

            itChangePage.putExtra("isModify", isModify);
            itChangePage.putExtra("firstTime", firstTime);
            itChangePage.putExtra("isCreateMode", isCreateMode);


            ArrayList<String> arrayListTemplateIDs = new ArrayList<String>();
            for(int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                arrayListTemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            }
            itChangePage.putExtra("TemplateIDs", arrayListTemplateIDs);

            if(isCreateMode) {
                try {
                    ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                    ServiceInfo.put("ApplyServerSetting", (((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N"));

                    ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked()?"Y":"N");
                    ServiceInfo.put("SkillId", SkillId);
                    ServiceInfo.put("SkillName", txt_skill.getText().toString());
                    ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                    ServiceInfo.put("RobotId",RobotId);
                    ServiceInfo.put("RobotName",RobotName);
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }

        } catch(Exception e) {
            CommonFunction.putWarnLog(e);
        }
        startActivityForResult(itChangePage, requestCode);
    }

    @Override
    public void onSaveEvent() {
        // Nothing to save when the form never finished loading, the user is a reader, or an
        // existing entry matches its snapshot. The cache file is then deleted and the screen
        // closes as cancelled. For example server "12" and category "Processor" delete
        // "12Processor13.txt".
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)) {

            String categoryName = txt_category_name.getText().toString().replace(".", "");
            //若是沒有修改則直接刪除臨時存的資料
            deleteFile(serverName + categoryName + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Validation runs only after the no-change exit, so closing an unchanged screen never
        // shows validation errors.
        if(RequirementValidation() == false)
            return;

        //--logic/--store data
        setMenuClickEnable(false);
        String categoryName  = txt_category_name.getText().toString().replace(".", "");
        _iismgmtCofigModel monCfgModel = new _iismgmtCofigModel();
        // Starting from the cached model carries values this form never shows, such as
        // ServiceSeqId, MonitorEnable and AutoStart, into the outgoing model.
        if ((orgFileName != null) && (!orgFileName.equals(""))) {
            String tmpConfig = read((serverName + orgFileName), monitorType);
            if (!tmpConfig.equals("")) {
                monCfgModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
            }
        }
        monCfgModel.setPerformanceCategoryName(txt_category_name.getText().toString());
        if(findViewById(R.id.performancemgmt_instance_name).getVisibility() == View.VISIBLE)
            monCfgModel.setPerformanceInstanceName(txt_instance_name.getText().toString());
        monCfgModel.setPerformanceCounterName(txt_counter_name.getText().toString());
        monCfgModel.setPerformanceCounterOperator(sp_limit_operator.getSelectedItem().toString());
        monCfgModel.setPerformanceCounterLimitValue(edt_limit_value.getText().toString());
        monCfgModel.setServerName(serverName);
        monCfgModel.setDisplayServiceName(edt_display_name.getText().toString());
        monCfgModel.setApplyServerSetting((((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N"));

        // The merged model is cached under the current category key before being sent.
        save(monCfgModel, "", serverName + categoryName, monitorType);

        // Instance and counter names go into the outgoing model only while their rows are visible,
        // the same rule validation uses.
        _ServiceInfosModel seviceInfosModel = new _ServiceInfosModel();
        seviceInfosModel.setPerformanceCategoryName(monCfgModel.getPerformanceCategoryName());
        if(findViewById(R.id.performancemgmt_instance_name).getVisibility() == View.VISIBLE)
            seviceInfosModel.setPerformanceInstanceName(monCfgModel.getPerformanceInstanceName());
        if(findViewById(R.id.performancemgmt_counter_name).getVisibility() == View.VISIBLE)
            seviceInfosModel.setPerformanceCounterName(monCfgModel.getPerformanceCounterName());
        seviceInfosModel.setPerformanceCounterOperator(monCfgModel.getPerformanceCounterOperator());
        seviceInfosModel.setPerformanceCounterLimitValue(monCfgModel.getPerformanceCounterLimitValue());
        try {
            // ServerIP is taken from ServerInfo's "ServerName"; if that key is missing, a warning
            // is logged and the field stays unset.
            seviceInfosModel.setServerIP(ServerInfo.getString("ServerName"));
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        seviceInfosModel.setServiceSeqId(monCfgModel.getServiceSeqId());
        seviceInfosModel.setEnableMonitor(monCfgModel.getMonitorEnable());
        seviceInfosModel.setServiceType(monitorType+"");
        seviceInfosModel.setAutoStart(monCfgModel.getAutoStart());
        // serverName holds the ServerSeqId extra and must parse as an int here.
        seviceInfosModel.setServerSeqId(Integer.parseInt(serverName));
        seviceInfosModel.setDisplayServiceName(monCfgModel.getDisplayServiceName());
        seviceInfosModel.setApplyServerSetting(monCfgModel.getApplyServerSetting());

        onSaveEvent_RPA(seviceInfosModel);

        ArrayList<String> arrayListTemplateIDs = new ArrayList<String>();
        for(int i = 0; i < TemplateScheduleIdSet.length(); i++) {
            try {
                arrayListTemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        seviceInfosModel.setTemplateScheduleIdSet(arrayListTemplateIDs);

        //--if Modify Mode then send Data to Server
        if(!isCreateMode) {
            // The model is serialized before the thread starts. Success deletes the cache file and
            // closes with RESULT_SAVED through the handler; failure hides the progress and shows
            // the failure notice, and the screen stays open for another try.
            final String jsonData  = gson.toJson(seviceInfosModel);
            showProcess(_mContext.getString(R.string.title_footer_message_savedata));

            Start(new Thread(new Runnable() {
                public void run() {
                    try {
                        JSONObject obj = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
                        if (obj != null && !obj.has("Error")) {
                            //刪除暫存檔
                            deleteFile(serverName + categoryName + monitorType + ".txt");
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
                    setMenuClickEnable(true);
                }
            }));

        } else {

            // Each template JSON object is mapped back to a model, so the caller gets full
            // template objects, not only ids.
            ArrayList<_ScheduleTemplateModel> templatescheduleobjs = new ArrayList<_ScheduleTemplateModel>();

            for(int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                try {
                    templatescheduleobjs.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            seviceInfosModel.setTemplateScheduleModelSet(templatescheduleobjs);

            // An empty display name is generated as category, then "(instance)" when there is one,
            // then a backslash and the counter. For example "Processor", "_Total" and "% Processor
            // Time" give "Processor(_Total)\% Processor Time".
            if(monCfgModel.getDisplayServiceName().equals("")) {
                String strDisplayServiceName = "";

                strDisplayServiceName += String.format("%s", monCfgModel.getPerformanceCategoryName());

                if(monCfgModel.getPerformanceInstanceName() != null &&!monCfgModel.getPerformanceInstanceName().equals(""))
                    strDisplayServiceName += String.format("(%s)", monCfgModel.getPerformanceInstanceName());
                strDisplayServiceName += String.format("\\%s", monCfgModel.getPerformanceCounterName());

                // A generated name longer than 50 characters is cut to its first 50, the same cap
                // the display-name field enforces.
                if(strDisplayServiceName != null && strDisplayServiceName != "" &&
                        strDisplayServiceName.length() > 50)
                    strDisplayServiceName = strDisplayServiceName.substring(0, 50);

                seviceInfosModel.setDisplayServiceName(strDisplayServiceName);
            } else
                seviceInfosModel.setDisplayServiceName(monCfgModel.getDisplayServiceName());

            // The caller receives the whole model as JSON plus ServicePosition, so it can place
            // the new or edited draft row without any server call.
            Intent intent = new Intent();
            intent.putExtra("ServiceInfo", gson.toJson(seviceInfosModel));
            intent.putExtra("ServicePosition", ServicePosition);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Removes the cached file for the current category and closes with RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        String categoryName = txt_category_name.getText().toString().replace(".", "");
        deleteFile(serverName + categoryName + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    @Override
    public void onDeleteEvent() {

        try {
            // The user's answer is handled in showSimpleDialogResult, which checks for this same
            // title id. If the dialog cannot be shown, an error dialog with code 902 appears
            // instead.
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);

        } catch (Exception e) {
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }

        // The cached file is removed in the dialog result, once the user confirms.
    }

    @Override
    protected void onCancelDialog(int titleId) {
        super.onCancelDialog(titleId);
    }

    /**
     * Delete confirmation. An existing entry is deleted on the server and closes with RESULT_DELETE
     * only on success. A new entry only returns its DeleteServicePosition with RESULT_DELETE, so no
     * call is made.
     */
    @Override
    protected void showSimpleDialogResult(int titleId) {
        if(titleId == R.string.menu_title_delete) {
            try {
                String categoryName = txt_category_name.getText().toString().replace(".", "");
                // The cache file is deleted before the server call, whatever that call returns.
                deleteFile(serverName + categoryName + monitorType + ".txt");
            } catch (Exception ex) { }
            if(!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));

                Start(new Thread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject obj = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                            // Only a non-null result without "Error" closes the screen; otherwise
                            // the screen stays open.
                            if (obj != null && !obj.has("Error")) {
                                setResult(RESULT_DELETE);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                }));
            } else {
                Intent intent = new Intent();
                // The caller uses this position to drop the unsaved row from its own list.
                intent.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, intent);
                finish();
            }

        }
    }

    @Override
    public void onCovertData(JSONObject object) throws JSONException {

        // Fills the last-check fields and the display name from one JSON entry, then the RPA
        // fields. Each getString throws for a missing key and turns numbers into their text, for
        // example LastResponseTime 120 becomes "120".
        txt_last_checktime.setText(object.getString("LastCheckTime"));
        txt_last_excute_staus.setText(object.getString("LastExcuteStatus"));
        txt_last_staus.setText(object.getString("LastStatus"));
        txt_last_responsetime.setText(object.getString("LastResponseTime"));
        txt_last_message.setText(object.getString("LastMessage"));
        edt_display_name.setText(object.getString("DisplayServiceName"));
        onCovertData_RPA(object);
    }

    @Override
    protected boolean RequirementValidation() {
        // Empty-name errors are collected into one notice dialog. Limit-value errors go on the
        // field itself, which then takes focus. Any error makes the method return false.
        boolean isValidate = true;
        boolean errflag = false;
        EditText errText = null;
        String allerror = "";

        //--required validation

        if(txt_category_name.getText().toString().equals("")) {
            // Each message starts with the row's own label, taken from the txt_field sibling in
            // the same parent row, followed by the not-empty text.
            allerror += ((TextView)(((ViewGroup)txt_category_name.getParent()).findViewById(R.id.txt_field))).getText().toString() +
              _mContext.getString(R.string.validate_notnull_notempty);
            isValidate = false;
        }
        // Instance and counter are required only while their rows are visible; hidden rows are
        // skipped.
        if(findViewById(R.id.performancemgmt_instance_name).getVisibility() == View.VISIBLE)
            if(txt_instance_name.getText().toString().equals("")) {
                allerror += ((TextView)(((ViewGroup)txt_instance_name.getParent()).findViewById(R.id.txt_field))).getText().toString() +
                        _mContext.getString(R.string.validate_notnull_notempty);
                isValidate = false;
            }
        if(findViewById(R.id.performancemgmt_counter_name).getVisibility() == View.VISIBLE)
            if (txt_counter_name.getText().toString().equals("")) {
                allerror += ((TextView)(((ViewGroup)txt_counter_name.getParent()).findViewById(R.id.txt_field))).getText().toString() +
                        _mContext.getString(R.string.validate_notnull_notempty);
                isValidate = false;
            }

        // An empty limit fails without a parse. A non-empty value clears any earlier error first,
        // so a corrected value loses its old message.
        if (edt_limit_value.getText().toString().equals("")) {
            isValidate = false;
            edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_notnull_notempty));
            if (errflag == false) {
                errflag = true;
                errText = edt_limit_value;
            }
        } else {
            edt_limit_value.setError(null);


            // Checking Limit_value data
            try {
                Double dValue = Double.parseDouble(edt_limit_value.getText().toString());

                //--validate positive value
                if(txt_counter_name.getText().toString().contains("%")) {
                    if (dValue > 100 || dValue < 0) {
                        isValidate = false;
                        edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_positive_percen));

                        if (errflag == false) {
                            errflag = true;
                            errText = edt_limit_value;
                        }
                    }
                    //--validate not zero
                    else if(dValue == 0) {
                        isValidate = false;
                        edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_notzero));

                        if (errflag == false) {
                            errflag = true;
                            errText = edt_limit_value;
                        }
                    }
                }
            } catch (NumberFormatException e) {
                // not a number
                edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_wrong_format));
                isValidate = false;

                if (errflag == false) {
                    errflag = true;
                    errText = edt_limit_value;
                }
            }
        }

        // Name errors are shown together in one dialog; the limit-value error only appears on the
        // field.
        if(!allerror.equals("")) {
            showNoticeDialog(_mContext.getString(R.string.app_name), allerror);
        }

        //--show error
        if(errflag && errText != null) {
            errText.requestFocusFromTouch();
        }

        return isValidate;
    }

        /**
         * Robot and skill ids and robot name, empty until set by a load, onCovertData_RPA or the
         * skill picker. They are read by onSaveEvent_RPA, changePage_RPA and
         * changePage(Class,int).
         */
        String RobotId = "" ;
        String RobotName = "";
        String SkillId = "";

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            // Only RESULT_OK with a data intent is handled; cancelled pickers leave the form as it
            // was.
            if(resultCode == RESULT_OK) {
                if(data != null) {
                    switch(requestCode) {
                        case 13://收到ScheduleTemplate_SelectContent 回傳
                            // The template selection replaces both arrays. Each string is a JSON
                            // object with TemplateScheduleId and TemplateScheduleName, and an
                            // entry that does not parse as JSON is skipped.
                            if(data.hasExtra("TemplateScheduleStringArray")) {

                                TemplateScheduleIdSet = new JSONArray();
                                TemplateScheduleModelSet = new JSONArray();

                                String[] strTemplateSchedules = data.getStringArrayExtra("TemplateScheduleStringArray");
                                String strTemplateScheduleName = "";

                                for(int i = 0; i < strTemplateSchedules.length; i++) {
                                    try {
                                        JSONObject objTemplateSchedule = new JSONObject(strTemplateSchedules[i]);
                                        TemplateScheduleModelSet.put(objTemplateSchedule);
                                        TemplateScheduleIdSet.put(objTemplateSchedule.getInt("TemplateScheduleId"));
                                        try {
                                            if(!strTemplateScheduleName.equals(""))
                                                strTemplateScheduleName += ",";
                                            strTemplateScheduleName += objTemplateSchedule.getString("TemplateScheduleName");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                txt_schedule_template.setText(strTemplateScheduleName);
                            }
                            break;

                        case REQUEST_SELECT_SKILL_DETAIL:
                            // The skill result is used only when it has "robot_id". The views and
                            // fields are updated, and the same values are written into ServiceInfo
                            // so the create-mode redraw below shows them.
                            if(data.hasExtra("robot_id")) {
                                txt_skill.setText(data.getStringExtra("robot_skill_name"));
                                txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                                SkillId = data.getStringExtra("robot_skill");
                                RobotId = data.getStringExtra("robot_id");
                                RobotName = data.getStringExtra("robot_name");

                                try {
                                    ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked()?"Y":"N");
                                    ServiceInfo.put("SkillId", SkillId);
                                    ServiceInfo.put("SkillName", txt_skill.getText().toString());
                                    ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                                    ServiceInfo.put("RobotId",RobotId);
                                    ServiceInfo.put("RobotName",RobotName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            break;

                    }

                    // In create mode the whole form is redrawn from ServiceInfo and the template
                    // sets. That is why the RPA choice above, and the display name and
                    // apply-server switch in changePage, are written into ServiceInfo before this
                    // point. Without that, the redraw would overwrite those edits with the values
                    // from when the screen opened. The typed limit operator and value are put
                    // back after the redraw.
                    if(isCreateMode) {
                        // onShowContent resets the spinner and limit field from ServiceInfo, which
                        // does not hold them, so their current values are saved here and put back
                        // after the redraw.
                        int tmpOperator = sp_limit_operator.getSelectedItemPosition();
                        String tmpLimit = edt_limit_value.getText().toString();
                        onShowContent();
                        sp_limit_operator.setSelection(tmpOperator);
                        edt_limit_value.setText(tmpLimit);
                    }
                }
            }
        }

    }

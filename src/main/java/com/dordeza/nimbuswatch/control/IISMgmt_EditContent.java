/*
 * Shows, edits or creates one IIS application-pool monitor entry for a server, and in view mode
 * sends start, stop and recycle requests for it. onCreate reads the server and service JSON from
 * the Intent, then onShowContent wires the form and fills it, either from a GET of ServiceInfos
 * for an existing entry or from the passed ServiceInfo in create mode. Form state is also kept as
 * a local draft named by server id plus pool name, which changePage and onSaveEvent update before
 * leaving the screen or saving. An existing entry is saved with a PUT to ServiceInfos, while a new
 * entry is returned to the caller as JSON. Confirm dialogs report back through
 * showSimpleDialogResult and onCancelDialog, keyed by their title resource. The RPA section ties
 * the entry's robot and skill choice to the user's own RPA flag, which it can switch on through
 * the users API.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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

/**
 * This class never calls onSaveEvent, onDeleteEvent or onCovertData itself; they are overrides or
 * interface methods reached from outside, and each relies on onShowContent having already bound
 * the views and, for saving, on loadFinish.
 */
public class IISMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
    /**
     * monitorType is 5 and is never reassigned. It ends each draft file name, for example
     * serverName "12" and pool "DefaultAppPool" give "12DefaultAppPool5.txt", and becomes
     * ServiceType "05" on save. serviceSeqId comes from the ServiceSeqId extra, -1 when absent,
     * and builds the ServiceInfos/{id} paths and the action payloads.
     */
    private int serviceSeqId, monitorType = 5;
    /**
     * serverName holds the ServerSeqId extra. It is both a draft-name prefix and, through
     * Integer.parseInt in onSaveEvent, a number, so it must be a decimal integer string.
     * orgFileName is the pool part of the current draft's name; changePage moves it to the
     * stripped pool text after each save so later reads find the newest draft.
     */
    private String serverName, orgFileName;
    /**
     * isViewMode selects the read-only layout with action buttons, and isCreateMode marks an entry
     * with no server record yet. loadFinish becomes true once the form is filled, and blReadMode
     * once a reader role locks it; onSaveEvent checks both. isAction is set when a start, stop or
     * recycle request is sent. firstTime and isModify are private, never reassigned, and only
     * passed on as extras.
     */
    private boolean isViewMode, isCreateMode , firstTime = false, loadFinish = false, isModify = true, isAction = false, blReadMode = false;
    /**
     * Every place that rebuilds these two arrays fills both from the same objects, so entry i of
     * TemplateScheduleIdSet is the TemplateScheduleId of entry i of TemplateScheduleModelSet. The
     * copies read from ServerInfo in onCreate are taken as given.
     */
    private JSONArray TemplateScheduleModelSet, TemplateScheduleIdSet;
    /**
     * ServerInfo is parsed once in onCreate and forwarded as text to the next page. ServiceInfo is
     * the caller's service JSON; in create mode it also holds the live form edits that
     * onShowContent rebuilds the form from.
     */
    private JSONObject ServerInfo;
    private JSONObject ServiceInfo;
    /**
     * Stays -1 unless the caller passed ServicePosition with ServiceInfo; it is echoed back in
     * create-mode save and delete results so the caller can find its list row.
     */
    private int ServicePosition = -1;
    EditText edt_application_pool, edt_display_name;
    TextView txt_service_name, txt_schedule_template;

    View configurepanel_keywords,configurepanel_campid;
    Switch switch_enablerpa;
    EditText txt_keywords;
    TextView txt_skill;
    /**
     * Empty until a record or the skill picker supplies them, so saving without a chosen skill
     * sends empty strings for these ids.
     */
    String RobotId = "",RobotName = "";
    String SkillId = "";
    /**
     * Kept in fields so the code can remove a listener, call setChecked without triggering it, and
     * then put the same listener back.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;
    /**
     * Every Intent extra is parsed before onShowContent runs, because that method reads the flags,
     * ServiceInfo and the template arrays.
     */
    protected void onCreate() {

        setContentView(R.layout.content_iismgmt_editpanel);

        Intent _nintent = getIntent();

        isViewMode = _nintent.getBooleanExtra("isViewMode", false);
        // Both flags default to false, which gives the edit layout for an existing entry.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // ServicePosition is read only when ServiceInfo is present, so a caller that sends no
            // service keeps the -1 default.
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // isNull is true for a missing key as well as for JSON null, so in either case the
            // array stays null here.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
            // A new entry starts from the templates in ServiceInfo when there are any. For
            // example, two default templates with ids 3 and 7 replace the server's arrays and give
            // TemplateScheduleIdSet [3,7]; an empty default set keeps whatever was read from
            // ServerInfo.
            if (isCreateMode){
                // getJSONArray throws JSONException if ServiceInfo lacks the key; the catch below
                // logs it and the arrays keep their ServerInfo values.
                JSONArray DefaultTemplateScheduleModelSet = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (DefaultTemplateScheduleModelSet!=null &&DefaultTemplateScheduleModelSet.length()!=0){
                    TemplateScheduleModelSet = DefaultTemplateScheduleModelSet;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i=0;i<DefaultTemplateScheduleModelSet.length();i++){
                        TemplateScheduleIdSet.put(DefaultTemplateScheduleModelSet.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }


        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // This is the pool name that the first draft lookup uses; onShowContent later replaces it
        // with the loaded ApplicationPool.
        orgFileName = _nintent.getExtras().getString("Application_Pool");
        // The title is set only for an existing entry opened in view mode and only when
        // DisplayServiceName is present; otherwise the default title stays.
        if (!isCreateMode && isViewMode) {
            if (ServiceInfo!=null&& ServiceInfo.has("DisplayServiceName")){
                try {
                    setTitle(ServiceInfo.getString("DisplayServiceName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }

        // Both orientation branches here and in onConfigurationChanged are empty, so neither call
        // changes the layout.
        onShowDirection();

        onShowContent();
    }
    /**
     * Lets the base class build the menu first, then hides the delete item in view mode; returning
     * true keeps the menu shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (isViewMode){
            MenuItem delMenuItem = menu.findItem(R.id.action_content_delete);
            if (delMenuItem!=null)
                delMenuItem.setVisible(false);

        }
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Must run before any record is shown, since the fill code in onShowContent uses
     * switch_enablerpa, txt_skill, txt_keywords and both listeners set up here.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        // The RPA-enable row is also the tap target that opens the skill picker, but only while
        // onCheckedRPAListener is attached to it.
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        switch_enablerpa = ((Switch)configurepanel_campid.findViewById(R.id.swh_active));

        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the skill picker with request code REQUEST_SELECT_SKILL_DETAIL; onActivityResult reads the
                // selection back.
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // Keywords come from the edit field of the keywords panel, and the skill name is shown in
        // the value text of the RPA-enable row.
        txt_keywords = (EditText)configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill =  (TextView)configurepanel_campid.findViewById(R.id.txt_value);

        // The whole RPA block is shown only when the string returned for "RPAEnable" contains "Y";
        // any other value hides it with GONE.
        if (cf.read(_mContext,"RPAEnable",103).contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Turning the switch on has two paths. If the user's own RPAEnable is exactly "N", a
        // dialog offers to enable RPA for the user first; any other value shows the skill and
        // keyword fields at once. Turning it off hides them and detaches the picker click.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The visible changes all run inside the Runnable posted through _mHandler, so
                // they touch views from that posted code rather than from the Thread itself.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {

                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isChecked){
                                        // Only the exact text "N" triggers the enable dialog; "Y",
                                        // an empty string or any other value goes to the direct
                                        // show path.
                                        if (getLoginModel().getRPAEnable().equals("N")){

                                            showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                                @Override
                                                public void onOkClick() {
                                                    {
                                                        // The switch is disabled and its listener removed
                                                        // while the users PUT runs, so further taps can't
                                                        // start a second request or fire this listener
                                                        // again.
                                                        showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                        buttonView.setEnabled(false);
                                                        buttonView.setOnCheckedChangeListener(null);
                                                        Start(new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                try{
                                                                    // Enable RPA for the current user
                                                                    JSONObject result;
                                                                    // The current login model, with RPAEnable set to
                                                                    // "Y", is serialized with gson and sent as the body
                                                                    // of PUT users/{UserSeqId}.
                                                                    _loginModel loginModel = getLoginModel();
                                                                    loginModel.setRPAEnable("Y");
                                                                    loginModel.setCAMPID(loginModel.getCAMPID());
                                                                    result =  onCallAPIProcess(ICommonFunction.httpType.Put,
                                                                            "users/" + loginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(loginModel)));
                                                                    // Success throughout this class means a non-null
                                                                    // result with no "Error" key.
                                                                    if (result != null && !result.has("Error")) {
                                                                        try{
                                                                            loginModel.setRPAEnable("Y");
                                                                            // The enabled flag is stored through saveLoginModel
                                                                            // only after the server accepts it.
                                                                            saveLoginModel(loginModel);
                                                                            _mHandler.post(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    txt_skill.setVisibility(View.VISIBLE);
                                                                                    configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                    // The switch is set checked with its listener
                                                                                    // removed, so setChecked can't re-enter this flow;
                                                                                    // the listener goes back on afterward.
                                                                                    buttonView.setOnCheckedChangeListener(null);
                                                                                    buttonView.setChecked(isChecked);
                                                                                    buttonView.setEnabled(true);
                                                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                }
                                                                            });
                                                                        }catch (Exception e){
                                                                            CommonFunction.putWarnLog(e);
                                                                        }
                                                                    } else{
                                                                        // On a server failure the switch is turned back off
                                                                        // without firing the listener, re-enabled, and a
                                                                        // fail notice is shown.
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(!isChecked);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                buttonView.setEnabled(true);
                                                                                showNoticeDialog(_mContext.getString(R.string.app_name),_mContext.getString(R.string.field_setting_fail));

                                                                            }
                                                                        });
                                                                    }
                                                                    // hideProcess runs on the worker thread after both
                                                                    // the success and the failure branch.
                                                                    hideProcess();
                                                                }catch (JSONException e){
                                                                    CommonFunction.putWarnLog(e);
                                                                    hideProcess();
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                        }
                                                                    });
                                                                }

                                                            }
                                                        }));
                                                    }

                                                }

                                                // Declining the dialog just flips the switch back
                                                // with the listener removed; no request is sent.
                                                @Override
                                                public void onCancelClick() {
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    buttonView.setChecked(!isChecked);
                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                }
                                            });

                                        }else{
                                            // The user already has RPA, so the skill fields appear
                                            // and tapping the row opens the picker.
                                            txt_skill.setVisibility(View.VISIBLE);
                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                        }

                                    }else{
                                        // With the switch off the skill, its label and the
                                        // keywords are hidden, and the row click is removed so the
                                        // picker can't open.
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
     * Copies the RPA state into the service model: "Y" or "N" from the switch, the ids held in
     * fields, and the skill name and keywords as currently shown.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel _serviceinfo) {
        _serviceinfo.setEnableRPA((switch_enablerpa.isChecked()?"Y":"N"));
        _serviceinfo.setRobotId(RobotId);
        _serviceinfo.setRobotName(RobotName);
        _serviceinfo.setSkillId(SkillId);
        _serviceinfo.setSkillName(txt_skill.getText().toString());
        _serviceinfo.setSkillkeywords(txt_keywords.getText().toString());

    }
    /**
     * getString throws JSONException if any of the five keys is missing; in that case the fields
     * set before the missing key keep their new values.
     */
    public void onCovertData_RPA(JSONObject _content) throws JSONException {
        txt_skill.setText(_content.getString("SkillName"));
        txt_keywords.setText(_content.getString("Skillkeywords"));
        RobotId = _content.getString("RobotId");
        RobotName = _content.getString("RobotName");
        SkillId = _content.getString("SkillId");
    }

    /**
     * Same values as onSaveEvent_RPA, written into the draft config model that changePage saves
     * before leaving the screen.
     */
    protected void changePage_RPA(_iismgmtCofigModel configModel) {
        configModel.setSkillId(SkillId);
        configModel.setSkillName(txt_skill.getText().toString());
        configModel.setSkillkeywords(txt_keywords.getText().toString());
        configModel.setRobotId(RobotId);
        configModel.setRobotName(RobotName);
        configModel.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");

    }


    /**
     * In create mode this runs again after every successful activity result, so all setup here,
     * including the listeners, is repeated each time.
     */
    public void onShowContent() {
        // View mode hides the settings and shows the monitor panel with the start, stop and
        // recycle buttons.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView)findViewById(R.id.service_name).findViewById(R.id.txt_field)).setText(R.string.title_service_name);
            findViewById(R.id.iismgmt_action).setVisibility(View.VISIBLE);
        } else {
            // Both edit modes hide the action buttons and the last-check block; last-modify
            // details appear only for an existing entry.
            findViewById(R.id.iismgmt_action).setVisibility(View.GONE);
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            } else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }


        // Only the field label is used on the schedule row; it shows the joined template names,
        // and its value text is hidden.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        edt_display_name = (EditText) findViewById(R.id.iismgmt_display_name).findViewById(R.id.edt_value);
        edt_application_pool = (EditText) findViewById(R.id.iismgmt_application_pool).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        txt_service_name = (TextView) findViewById(R.id.service_name).findViewById(R.id.txt_value);

        // Input is capped at 50 characters for the display name and 100 for the pool name.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_application_pool.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        ((TextView) findViewById(R.id.iismgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_iismgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));

        ((TextView) findViewById(R.id.iismgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.iismgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.iismgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.iismgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.iismgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_iismgmt_monitorlist);
        ((TextView) findViewById(R.id.iismgmt_application_pool).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_application_pool);
        ((TextView) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_auto_start);
        ((TextView) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.txt_desc)).setText(R.string.hint_autostart);
        ((TextView) findViewById(R.id.iismgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_display_name);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);

        edt_display_name.setHint(R.string.hint_displayname);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));


        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);
        // The pool field can't be edited, so its TextWatcher fires only when code calls setText,
        // which re-runs RequirementValidation.
        edt_application_pool.setEnabled(false);
        edt_application_pool.setFocusable(false);
        ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_run)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActionButtons("");
                showSimpleDialog(R.string.alert_title_start, R.string.alert_confirm_start);
            }
        });

        ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_stop)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActionButtons("");
                showSimpleDialog(R.string.alert_title_stop, R.string.alert_confirm_stop);
            }
        });

        ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_recycle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActionButtons("");
                showSimpleDialog(R.string.alert_title_recycle, R.string.alert_confirm_recyle);
            }
        });

        // Opens template selection through changePage(Class), which validates, saves the draft and
        // uses request code 13; the choice comes back in onActivityResult.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }


        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility((isChecked ? View.GONE : View.VISIBLE));
            }
        });
        edt_application_pool.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                RequirementValidation();
            }
        });
        // serviceSeqId defaults to -1 when the ServiceSeqId extra is absent.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId", -1);
        onShowContent_RPA();
        // An existing entry loads on a worker thread with progress shown; create mode fills the
        // form at once from ServiceInfo with no network call.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Get service info
                        JSONObject result =
                                onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""), null);
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (result.has("Error")) return;
                        final String strMessage = result.toString();
                        // The draft is read here under the name known before loading, which is the
                        // Application_Pool extra on the first render.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The first element of the response's "Result" array becomes the
                                // config model and is saved as a draft under serverName plus its
                                // ApplicationPool. If parsing fails, the exception is logged and a
                                // fresh default model is shown instead.
                                _iismgmtCofigModel _cfmodel = new _iismgmtCofigModel();
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONArray monitorlist_items = new JSONArray();
                                    try {
                                        monitorlist_items = new JSONObject(strMessage).getJSONArray("Result");
                                        _cfmodel = ICommonValues.gson.fromJson(monitorlist_items.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(_cfmodel, "", serverName + _cfmodel.getApplicationPool(), _cfmodel.getMonitorType());
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    // From here on the draft name uses the loaded pool name, which
                                    // is also what the pool field shows.
                                    orgFileName = _cfmodel.getApplicationPool();
                                    ((TextView) findViewById(R.id.iismgmt_last_check_time).findViewById(R.id.txt_value)).setText(_cfmodel.getLastCheckTime());
                                    ((TextView) findViewById(R.id.iismgmt_last_check_excute_status).findViewById(R.id.txt_value)).setText(_cfmodel.getLastExcuteStatus());
                                    ((TextView) findViewById(R.id.iismgmt_last_check_status).findViewById(R.id.txt_value)).setText(_cfmodel.getLastStatus());
                                    ((TextView) findViewById(R.id.iismgmt_last_check_response_time).findViewById(R.id.txt_value)).setText(String.valueOf(_cfmodel.getLastResponseTime()));
                                    ((TextView) findViewById(R.id.iismgmt_last_check_message).findViewById(R.id.txt_value)).setText(_cfmodel.getLastMessage());
                                    setLastMessageClick(R.id.iismgmt_last_check_message, _cfmodel.getDisplayServiceName(), _cfmodel.getLastMessage());
                                    // Setting the pool text triggers the TextWatcher, so
                                    // validation runs and sets or clears the field's error.
                                    edt_application_pool.setText(orgFileName);
                                    ((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).setChecked(_cfmodel.getAutoStart().equals("Y") ? true : false);
                                    edt_display_name.setText(_cfmodel.getDisplayServiceName());
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(_cfmodel.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(_cfmodel.getModifyDate());
                                    // The last status picks the button state, where "Started" and
                                    // "Stopped" enable different buttons and any other text
                                    // disables all three.
                                    setActionButtons(_cfmodel.getLastStatus());
                                    String displayService = _cfmodel.getApplicationPool();
                                    txt_service_name.setText(displayService);

                                    txt_keywords.setText(_cfmodel.getSkillkeywords());
                                    txt_skill.setText(_cfmodel.getSkillName());
                                    RobotId = _cfmodel.getRobotId();
                                    RobotName = _cfmodel.getRobotName();
                                    SkillId = _cfmodel.getSkillId();
                                    // The listener is removed while the loaded state is applied,
                                    // so restoring the switch can't open the enable dialog or send
                                    // a users PUT.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(_cfmodel.getEnableRPA().equals("Y") ? true : false);
                                    // A service stored with RPA "Y" is shown switched off with its
                                    // fields hidden when the user's RPAEnable is "N". It is shown
                                    // with its fields and picker click when the flag is anything
                                    // else. A service stored with any value other than "Y" is
                                    // shown off and hidden.
                                    if (_cfmodel.getEnableRPA().equals("Y")){
                                        if (getLoginModel().getRPAEnable().equals("N")){
                                            switch_enablerpa.setChecked(false);
                                            txt_skill.setVisibility(View.GONE);
                                            configurepanel_keywords.setVisibility(View.GONE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);

                                        }else{
                                            txt_skill.setVisibility(View.VISIBLE);
                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                        }
                                    }else{
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                    }
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                    // Apply-server-setting, the schedule templates and their label
                                    // are applied only in edit mode, since view mode hides those
                                    // panels.
                                    if (!isViewMode) {
                                        boolean applyServerSetting = _cfmodel.getApplyServerSetting().equals("Y") ? true : false;
                                        findViewById(R.id.lnl_settings_content).setVisibility((applyServerSetting ? View.GONE : View.VISIBLE));
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServerSetting);

                                        // Templates returned by the server replace the ones from
                                        // onCreate. An empty list keeps the earlier arrays, which
                                        // are used for the label below.
                                        ArrayList<_ScheduleTemplateModel> templateModels = _cfmodel.getTemplateScheduleModelSet();
                                        if (templateModels.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        for (int i = 0; i < templateModels.size(); i++) {
                                            try {
                                                // Each template goes through gson to JSON so both
                                                // arrays come from the same object and stay
                                                // index-aligned.
                                                JSONObject obj = new JSONObject(ICommonValues.gson.toJson(templateModels.get(i)));
                                                TemplateScheduleModelSet.put(obj);
                                                TemplateScheduleIdSet.put(obj.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Names are joined with commas and no spaces, for example
                                        // "Daily,Weekend"; an entry whose lookup fails is skipped.
                                        String display_schtemplate = "";
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                JSONObject jsonModule = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if (!display_schtemplate.equals(""))
                                                        display_schtemplate += ",";
                                                    display_schtemplate += jsonModule.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        txt_schedule_template.setText(display_schtemplate);
                                    }

                                    //if user's role is 'reader',  lock editor
                                    if (_cfmodel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }
                                    // savePageInfo runs only after every field is filled, and
                                    // loadFinish is set right after, so onSaveEvent refuses to
                                    // save until this point is reached.
                                    savePageInfo();
                                    loadFinish = true;
                                    hideProcess();

                                }
                            }
                        });
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        } else {
            // Create mode builds the model from ServiceInfo, which after onActivityResult already
            // holds the edits that changePage or the skill result copied into it.
            _iismgmtCofigModel _cfmodel = new _iismgmtCofigModel();
            try {
                _cfmodel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(_cfmodel, "", serverName + _cfmodel.getApplicationPool(), _cfmodel.getMonitorType());
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // The same field fill as the loaded path follows, but it runs directly in this call
            // instead of in a posted Runnable.
            orgFileName = _cfmodel.getApplicationPool();
            ((TextView) findViewById(R.id.iismgmt_last_check_time).findViewById(R.id.txt_value)).setText(_cfmodel.getLastCheckTime());
            ((TextView) findViewById(R.id.iismgmt_last_check_excute_status).findViewById(R.id.txt_value)).setText(_cfmodel.getLastExcuteStatus());
            ((TextView) findViewById(R.id.iismgmt_last_check_status).findViewById(R.id.txt_value)).setText(_cfmodel.getLastStatus());
            ((TextView) findViewById(R.id.iismgmt_last_check_response_time).findViewById(R.id.txt_value)).setText(String.valueOf(_cfmodel.getLastResponseTime()));
            ((TextView) findViewById(R.id.iismgmt_last_check_message).findViewById(R.id.txt_value)).setText(_cfmodel.getLastMessage());
            setLastMessageClick(R.id.iismgmt_last_check_message, _cfmodel.getDisplayServiceName(), _cfmodel.getLastMessage());
            edt_application_pool.setText(orgFileName);
            ((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).setChecked(_cfmodel.getAutoStart().equals("Y") ? true : false);
            edt_display_name.setText(_cfmodel.getDisplayServiceName());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(_cfmodel.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(_cfmodel.getModifyDate());
            setActionButtons(_cfmodel.getLastStatus());
            String displayService = _cfmodel.getApplicationPool();
            txt_service_name.setText(displayService);
            txt_keywords.setText(_cfmodel.getSkillkeywords());
            txt_skill.setText(_cfmodel.getSkillName());
            RobotId = _cfmodel.getRobotId();
            RobotName = _cfmodel.getRobotName();
            SkillId = _cfmodel.getSkillId();
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(_cfmodel.getEnableRPA().equals("Y") ? true : false);
            if (_cfmodel.getEnableRPA().equals("Y")){
                if (getLoginModel().getRPAEnable().equals("N")){
                    switch_enablerpa.setChecked(false);
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);

                }else{
                    txt_skill.setVisibility(View.VISIBLE);
                    configurepanel_keywords.setVisibility(View.VISIBLE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                }
            }else{
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
            }
            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

            if (!isViewMode) {
                boolean applyServerSetting = _cfmodel.getApplyServerSetting().equals("Y")?true:false;
                findViewById(R.id.lnl_settings_content).setVisibility((applyServerSetting?View.GONE:View.VISIBLE));
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServerSetting);

                // The label uses whatever TemplateScheduleModelSet holds now, from onCreate or
                // from the last template selection.
                String display_schtemplate = "";
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject jsonModule = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!display_schtemplate.equals(""))
                                display_schtemplate += ",";
                            display_schtemplate += jsonModule.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                txt_schedule_template.setText(display_schtemplate);

            }



            if (_cfmodel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }

            // This re-render runs again after each activity result, so the page snapshot is taken
            // only on the first render; later renders don't reset the comparison baseline.
            if (!loadFinish) {
                savePageInfo();
            }
            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Only the pool name is required. An empty value sets an error made of the field title plus
     * the not-empty message, moves focus to the field and returns false; otherwise the error is
     * cleared and true is returned.
     */
    protected boolean RequirementValidation() {
        boolean bisValidation = true;
        EditText validationView = null;

        if ((edt_application_pool.getText().toString().equals(""))) {
            bisValidation = false;
            edt_application_pool.setError(_mContext.getString(R.string.field_title_iismgmt_application_pool) + _mContext.getString(R.string.validate_notnull_notempty));
            validationView = edt_application_pool;
        } else {
            edt_application_pool.setError(null);

        }

        if (validationView != null)
            validationView.requestFocusFromTouch();

        return bisValidation;
    }

    @Override
    protected void changePage(Class cls) {
        // Nothing opens when validation fails. Before opening, the form is written into the draft
        // so the next page and later reads see the current values.
        if (RequirementValidation()) {
            Intent _nintent = new Intent(_mContext, cls);
            try {
                // The draft name strips ".", " " and "/" from the pool text; for example "Default
                // App.Pool/1" becomes "DefaultAppPool1".
                String appPoolName = edt_application_pool.getText().toString().replace(".", "").replace(" ", "").replace("/", "");
                String displayName = edt_display_name.getText().toString();
                String savedStr = read(serverName + orgFileName, monitorType);
                // An existing draft under the old name is updated; with no draft, a new model is
                // made only when the stripped name is not empty. The first branch saves with
                // monitorType 5 and the second with the new model's own type.
                if (!savedStr.equals("")) {
                    _iismgmtCofigModel _cfmodel = gson.fromJson(savedStr, _iismgmtCofigModel.class);
                    // Append application pool
                    _cfmodel.setAutoStart(((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    _cfmodel.setApplicationPool(edt_application_pool.getText().toString());
                    _cfmodel.setServerName(serverName);
                    _cfmodel.setDisplayServiceName(displayName);
                    changePage_RPA(_cfmodel);
                    // orgFileName moves to the stripped name so the next read finds the draft just
                    // saved.
                    orgFileName = appPoolName;
                    save(_cfmodel, "", serverName + appPoolName, monitorType);
                } else if (!appPoolName.equals("")) {
                    _iismgmtCofigModel _cfmodel = new _iismgmtCofigModel();
                    // Append application pool
                    _cfmodel.setAutoStart(((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    _cfmodel.setApplicationPool(edt_application_pool.getText().toString());
                    _cfmodel.setServerName(serverName);
                    _cfmodel.setDisplayServiceName(displayName);
                    changePage_RPA(_cfmodel);
                    orgFileName = appPoolName;
                    save(_cfmodel, "", serverName + appPoolName, _cfmodel.getMonitorType());
                }
                _nintent.putExtra("ServerSeqId", serverName);
                _nintent.putExtra("Application_Pool", appPoolName);
                _nintent.putExtra("Org_Application_Pool", orgFileName);
                _nintent.putExtra("MonitorType", monitorType);
                _nintent.putExtra("isModify", isModify);
                _nintent.putExtra("ServiceSeqId", serviceSeqId);
                _nintent.putExtra("firstTime", firstTime);
                _nintent.putExtra("ServerInfo", ServerInfo.toString());
                _nintent.putExtra("isCreateMode", isCreateMode);
                // Template ids travel as strings, for example [3,7] becomes ["3","7"].
                ArrayList<String> templateIds = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    templateIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                _nintent.putExtra("TemplateIDs", templateIds);

                // In create mode the form is copied into ServiceInfo, because onActivityResult
                // rebuilds the whole form from ServiceInfo when the page returns.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("AutoStart", ((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        ServiceInfo.put("ApplicationPool", edt_application_pool.getText().toString());
                        ServiceInfo.put("DisplayServiceName", displayName);
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        ServiceInfo.put("EnableRPA",(switch_enablerpa.isChecked()?"Y":"N"));
                        ServiceInfo.put("SkillId", SkillId);
                        ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId",  RobotId);
                        ServiceInfo.put("RobotName",  RobotName);

                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }

                }

            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
            // Request code 13 makes the returned templates go to the matching case in
            // onActivityResult.
            startActivityForResult(_nintent, 13);
        }

    }


    /**
     * Same flow as changePage(Class), but with a caller-chosen request code; REQUEST_SELECT_SKILL_DETAIL is used for the
     * skill picker. In create mode the RPA fields are also copied into ServiceInfo so the
     * create-mode re-render keeps them.
     */
    @Override
    protected void changePage(Class cls, int reqCode) {
        if (RequirementValidation()) {
            Intent _nintent = new Intent(_mContext, cls);
            try {
                // The draft handling, extras and create-mode copy match changePage(Class); only
                // the request code passed to startActivityForResult differs.
                String appPoolName = edt_application_pool.getText().toString().replace(".", "").replace(" ", "").replace("/", "");
                String displayName = edt_display_name.getText().toString();
                String savedStr = read(serverName + orgFileName, monitorType);
                if (!savedStr.equals("")) {
                    _iismgmtCofigModel _cfmodel = gson.fromJson(savedStr, _iismgmtCofigModel.class);
                    // Append application pool
                    _cfmodel.setAutoStart(((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    _cfmodel.setApplicationPool(edt_application_pool.getText().toString());
                    _cfmodel.setServerName(serverName);
                    _cfmodel.setDisplayServiceName(displayName);
                    changePage_RPA(_cfmodel);
                    orgFileName = appPoolName;
                    save(_cfmodel, "", serverName + appPoolName, monitorType);
                } else if (!appPoolName.equals("")) {
                    _iismgmtCofigModel _cfmodel = new _iismgmtCofigModel();
                    // Append application pool
                    _cfmodel.setAutoStart(((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    _cfmodel.setApplicationPool(edt_application_pool.getText().toString());
                    _cfmodel.setServerName(serverName);
                    _cfmodel.setDisplayServiceName(displayName);
                    changePage_RPA(_cfmodel);
                    orgFileName = appPoolName;
                    save(_cfmodel, "", serverName + appPoolName, _cfmodel.getMonitorType());
                }
                _nintent.putExtra("ServerSeqId", serverName);
                _nintent.putExtra("Application_Pool", appPoolName);
                _nintent.putExtra("Org_Application_Pool", orgFileName);
                _nintent.putExtra("MonitorType", monitorType);
                _nintent.putExtra("isModify", isModify);
                _nintent.putExtra("ServiceSeqId", serviceSeqId);
                _nintent.putExtra("firstTime", firstTime);
                _nintent.putExtra("ServerInfo", ServerInfo.toString());
                _nintent.putExtra("isCreateMode", isCreateMode);
                ArrayList<String> templateIds = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    templateIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                _nintent.putExtra("TemplateIDs", templateIds);

                if (isCreateMode) {
                    try {
                        ServiceInfo.put("AutoStart", ((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        ServiceInfo.put("ApplicationPool", edt_application_pool.getText().toString());
                        ServiceInfo.put("DisplayServiceName", displayName);
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        ServiceInfo.put("EnableRPA",(switch_enablerpa.isChecked()?"Y":"N"));
                        ServiceInfo.put("SkillId", SkillId);
                        ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId",  RobotId);
                        ServiceInfo.put("RobotName",  RobotName);

                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }

            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
            // The result comes back to onActivityResult under reqCode, for example
            // REQUEST_SELECT_SKILL_DETAIL from the row click.
            startActivityForResult(_nintent, reqCode);
        }
    }



    /**
     * The screen closes without saving when data never finished loading, the user is a reader, or
     * an existing record is unchanged. In each case the draft file is deleted and RESULT_CANCELED is
     * returned. A new record in create mode always goes through the save path.
     */
    public void onSaveEvent() {
        // In create mode the equal-page test is ignored, so only loadFinish and blReadMode can
        // stop a new entry from being returned.
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)) {
            // The draft deleted is named from the current pool text, for example "12" +
            // "DefaultAppPool" + 5 + ".txt".
            String appPoolName = edt_application_pool.getText().toString().replace(".", "").replace(" ", "").replace("/", "");
            deleteFile(serverName + appPoolName + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // When validation fails the screen stays open and the error shows on the pool field.
            if (RequirementValidation()) {
                // Menu clicks are off until the save ends; the PUT thread turns them back on, and
                // create mode finishes the screen instead.
                setMenuClickEnable(false);
                final String appPoolName = edt_application_pool.getText().toString().replace(".", "").replace(" ", "").replace("/", "");
                String displayName = edt_display_name.getText().toString().toString();
                _iismgmtCofigModel _cfmodel = new _iismgmtCofigModel();
                // The draft is read under the last saved name when there is one; otherwise the
                // model starts empty and only the form values below are set.
                if (orgFileName != null && !orgFileName.equals("")) {
                    String savedStr = read(serverName + orgFileName, monitorType);
                    if (!savedStr.equals("")) {
                        _cfmodel = gson.fromJson(savedStr, _iismgmtCofigModel.class);
                    }
                }
                // Append application pool
                _cfmodel.setAutoStart(((Switch) findViewById(R.id.iismgmt_auto_start).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                _cfmodel.setApplicationPool(edt_application_pool.getText().toString());
                _cfmodel.setServerName(serverName);
                _cfmodel.setDisplayServiceName(displayName);
                _cfmodel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                // The draft is saved under the new stripped name before sending, and the PUT
                // success path then deletes that same name.
                save(_cfmodel, "", serverName + appPoolName, _cfmodel.getMonitorType());

                final _ServiceInfosModel serviceModel = new _ServiceInfosModel();
                serviceModel.setServerIP(_cfmodel.getServerIP());
                serviceModel.setApplicationPool(_cfmodel.getApplicationPool());
                serviceModel.setServiceSeqId(_cfmodel.getServiceSeqId());
                serviceModel.setAutoStart(_cfmodel.getAutoStart());
                serviceModel.setEnableMonitor(_cfmodel.getMonitorEnable());
                // The service type is "0" followed by the monitor type, giving "05".
                serviceModel.setServiceType(0 + "" + monitorType);
                // Integer.parseInt throws NumberFormatException if the ServerSeqId extra is not a
                // decimal integer string.
                serviceModel.setServerSeqId(Integer.parseInt(serverName));
                serviceModel.setDisplayServiceName(_cfmodel.getDisplayServiceName());
                serviceModel.setApplyServerSetting(_cfmodel.getApplyServerSetting());
                onSaveEvent_RPA(serviceModel);

                ArrayList<String> templateIds = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    try {
                        templateIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The id list is built from TemplateScheduleIdSet, which onActivityResult or
                // onShowContent last filled.
                serviceModel.setTemplateScheduleIdSet(templateIds);

                // For an existing service the result is sent with PUT ServiceInfos/{id}. Only on
                // success is the draft deleted and the screen closed with RESULT_SAVED. On failure the
                // screen stays open and the menu is enabled again.
                if (!isCreateMode) {
                    // The model is turned into JSON on this thread before the worker starts, so
                    // the request uses the form values as they stood at save time.
                    final String jsonData = gson.toJson(serviceModel);
                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Write monitor list info
                                JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
                                if (result != null && !result.has("Error")) {
                                    deleteFile(serverName + appPoolName + monitorType + ".txt");
                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setResult(RESULT_SAVED);
                                            finish();
                                        }
                                    });
                                } else {
                                    postFailNotice();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                postFailNotice();
                            }
                            // This runs on the worker thread after either outcome, including
                            // success after finish was posted.
                            setMenuClickEnable(true);
                        }
                    }));
                } else {
                    ArrayList<_ScheduleTemplateModel> _schList = new ArrayList<>();
                    // Each stored template is read back as its JSON text and parsed with gson; an
                    // entry that fails is skipped.
                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                        try {
                            _schList.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    serviceModel.setTemplateScheduleModelSet(_schList);
                    // A blank display name falls back to the pool text, for example "" with pool
                    // "DefaultAppPool" returns "DefaultAppPool".
                    if (_cfmodel.getDisplayServiceName().equals("")) {
                        serviceModel.setDisplayServiceName(_cfmodel.getApplicationPool());
                    } else {
                        serviceModel.setDisplayServiceName(_cfmodel.getDisplayServiceName());
                    }
                    Intent intent = new Intent();
                    // The caller gets the whole service as gson JSON plus the position it passed,
                    // or -1 if it passed none.
                    intent.putExtra("ServiceInfo", gson.toJson(serviceModel));
                    intent.putExtra("ServicePosition", ServicePosition);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * If no start, stop or recycle request was sent, leaving after the alert discards the draft
     * and returns RESULT_ERROR. After a request was sent, only the flag is cleared and the screen
     * stays open.
     */
    protected void resumeActionAfterAlert() {
        // isAction is set only when a start, stop or recycle request is sent, so an alert with no
        // request behind it closes the screen, while one after an action keeps it open.
        if (!isAction) {
            String appPoolName = edt_application_pool.getText().toString().replace(".", "").replace(" ", "").replace("/", "");
            // The draft name follows the same stripping as onSaveEvent, for example
            // "12DefaultAppPool5.txt".
            deleteFile(serverName + appPoolName + monitorType + ".txt");
            setResult(RESULT_ERROR);
            finish();
        } else {
            isAction = false;
        }
    }

    /**
     * Only the confirm dialog is shown here; the delete itself, with the draft file, runs in
     * showSimpleDialogResult.
     */
    @Override
    public void onDeleteEvent() {
        try {
            // An exception while showing the dialog shows an error dialog instead, passing the
            // code 902 as given.
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            showErrorDialog("Error", e.getMessage(), 902);
            return;
        }
    }

    /**
     * Undoes the setActionButtons("") from the button click. A cancelled start returns to the
     * "Stopped" layout with run enabled, and a cancelled stop or recycle returns to "Started".
     */
    @Override
    protected void onCancelDialog(int stringresID) {
        super.onCancelDialog(stringresID);
        switch (stringresID) {
            case R.string.alert_title_start:
                setActionButtons("Stopped");
                break;
            case R.string.alert_title_stop:
                setActionButtons("Started");
                break;
            case R.string.alert_title_recycle:
                setActionButtons("Started");
                break;
        }
    }

    @Override
    protected void showSimpleDialogResult(int stringresID) {
        switch (stringresID) {
            case R.string.alert_title_start:
                ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_run)).setEnabled(false);
                try {
                    // Each action sends the same payload shape to POST IISAppPools, for example
                    // {"ServiceId":42,"Action":"start"}.
                    final JSONObject txData = new JSONObject();
                    txData.put("ServiceId", serviceSeqId);
                    txData.put("Action", "start");

                    // Set before sending, so a later alert through resumeActionAfterAlert keeps
                    // the screen open.
                    isAction = true;
                    showProcess(_mContext.getString(R.string.alert_running));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, "IISAppPools", txData);
                                final JSONObject returnJson = result;
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();
                                        // A success only shows a short toast that the request was
                                        // sent, and the buttons stay disabled. A failure restores
                                        // the layout for the state before the action, here
                                        // "Stopped", so start can be tried again.
                                        if (returnJson != null && !returnJson.has("Error")) {
                                            Toast.makeText(_mContext, R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();
                                        } else {
                                            setActionButtons("Stopped");
                                        }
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
            // Works like start, but a failed stop returns to the "Started" layout.
            case R.string.alert_title_stop:
                ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_stop)).setEnabled(false);

                try {
                    final JSONObject txData = new JSONObject();
                    txData.put("ServiceId", serviceSeqId);
                    txData.put("Action", "stop");

                    isAction = true;
                    showProcess(_mContext.getString(R.string.alert_running));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, "IISAppPools", txData);
                                final JSONObject returnJson = result;
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();
                                        if (returnJson != null && !returnJson.has("Error")) {
                                            Toast.makeText(_mContext, R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();
                                        } else {
                                            setActionButtons("Started");
                                        }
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
            // The recycle button was already disabled by setActionButtons("") at click time; a
            // failed recycle returns to the "Started" layout.
            case R.string.alert_title_recycle:
                try {
                    final JSONObject txData = new JSONObject();
                    txData.put("ServiceId", serviceSeqId);
                    txData.put("Action", "recycle");
                    isAction = true;
                    showProcess(_mContext.getString(R.string.alert_running));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, "IISAppPools", txData);
                                final JSONObject returnJson = result;
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();
                                        if (returnJson != null && !returnJson.has("Error")) {
                                            Toast.makeText(_mContext, R.string.alert_sendandwait, Toast.LENGTH_SHORT).show();
                                        } else {
                                            setActionButtons("Started");
                                        }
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
            // An existing service is deleted with DELETE ServiceInfos/{id} and RESULT_DELETE. In create
            // mode the record exists only on the caller's side, so its position is returned under
            // DeleteServicePosition.
            case R.string.menu_title_delete:
                try {
                    // The file name here uses the pool text with ".", " " and "/" removed and the
                    // default monitor type of a new config model.
                    String tmppagename = serverName + edt_application_pool.getText().toString().replace(".", "").replace(" ", "").replace("/", "") + new _iismgmtCofigModel().getMonitorType() + ".txt";
                    // Any failure to delete the file is ignored, so the server delete or
                    // create-mode result below still runs.
                    deleteFile(tmppagename);
                } catch (Exception ex) {
                }
                // An existing entry needs a DELETE to ServiceInfos/{id}; a failed or JSON-broken
                // call shows the fail notice and keeps the screen open.
                if (!isCreateMode) {
                    showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // On success, setResult and finish are called from this worker
                                // thread rather than through _mHandler.
                                JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                                if (result != null && !result.has("Error")) {
                                    setResult(RESULT_DELETE);
                                    finish();
                                } else {
                                    postFailNotice();
                                }
                            } catch (JSONException e) {
                                CommonFunction.putWarnLog(e);
                                postFailNotice();
                            }
                        }
                    }));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("DeleteServicePosition", ServicePosition);
                    setResult(RESULT_DELETE, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Shared by the save and delete failures: it posts one Runnable that hides the progress and
     * shows the generic fail notice with the app name as title.
     */
    private void postFailNotice() {
        _mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideProcess();
                showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
            }
        });
    }

    /**
     * Only the RPA fields are read from the given JSON; everything else is filled by
     * onShowContent.
     */
    @Override
    public void onCovertData(JSONObject result) throws JSONException {
        onCovertData_RPA(result);
    }


    /**
     * "Started" enables stop and recycle, and "Stopped" enables only run. Any other text,
     * including the "" used while a confirm dialog is open, disables all three. Each enabled state
     * also swaps in the matching normal or disabled icon. action must not be null, since equals is
     * called on it.
     */
    public void setActionButtons(String action) {
        if (action.equals("Started")) {
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_run)).setEnabled(false);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_stop)).setEnabled(true);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_recycle)).setEnabled(true);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_run)).setImageResource(R.drawable.ic_btn_play_disable);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_stop)).setImageResource(R.drawable.ic_btn_stop);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_recycle)).setImageResource(R.drawable.ic_btn_recycle);
        } else if (action.equals("Stopped")) {
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_run)).setEnabled(true);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_stop)).setEnabled(false);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_recycle)).setEnabled(false);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_run)).setImageResource(R.drawable.ic_btn_play);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_stop)).setImageResource(R.drawable.ic_btn_stop_disable);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_recycle)).setImageResource(R.drawable.ic_btn_recycle_disable);
        } else {
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_run)).setEnabled(false);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_stop)).setEnabled(false);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_recycle)).setEnabled(false);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_run)).setImageResource(R.drawable.ic_btn_play_disable);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_stop)).setImageResource(R.drawable.ic_btn_stop_disable);
            ((ImageButton) findViewById(R.id.iismgmt_action).findViewById(R.id.btn_recycle)).setImageResource(R.drawable.ic_btn_recycle_disable);
        }
    }

    /**
     * Only RESULT_OK with data is handled. Request 13 replaces the schedule templates; request REQUEST_SELECT_SKILL_DETAIL
     * brings back the chosen robot and skill.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code or a null Intent leaves the form as it is, and in create mode
        // there is no rebuild either.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 13:
                    // Both arrays are rebuilt in the order returned, and the label is joined with
                    // commas, for example "Daily,Weekend". An empty returned array clears the
                    // templates, while a missing extra keeps the old ones.
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] templateModelStrings = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String display_schtemplate = "";
                        for (int i = 0; i < templateModelStrings.length; i++) {
                            try {
                                JSONObject tempModel = new JSONObject(templateModelStrings[i]);
                                TemplateScheduleModelSet.put(tempModel);
                                TemplateScheduleIdSet.put(tempModel.getInt("TemplateScheduleId"));
                                if (!display_schtemplate.equals(""))
                                    display_schtemplate += ",";
                                display_schtemplate += tempModel.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        txt_schedule_template.setText(display_schtemplate);
                    }
                    break;

                case REQUEST_SELECT_SKILL_DETAIL: {
                    // The result is applied only when robot_id is present. The chosen skill is
                    // shown and its ids are stored in the fields.
                    if (data.hasExtra("robot_id")) {
                        // ReadData
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");

                        // ServiceInfo gets the new RPA values in every mode, so the create-mode
                        // rebuild below shows the chosen skill.
                        try {
                            ServiceInfo.put("EnableRPA", (switch_enablerpa.isChecked()?"Y":"N"));
                            ServiceInfo.put("SkillId", SkillId);
                            ServiceInfo.put("SkillName", txt_skill.getText().toString());
                            ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                            ServiceInfo.put("RobotId", RobotId);
                            ServiceInfo.put("RobotName", RobotName);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                }

            }
            // In create mode the whole form is rebuilt from ServiceInfo after any successful
            // result. This relies on changePage and the REQUEST_SELECT_SKILL_DETAIL case having already copied the current
            // edits into ServiceInfo.
            if (isCreateMode) {
                onShowContent();
            }
        }
    }
}

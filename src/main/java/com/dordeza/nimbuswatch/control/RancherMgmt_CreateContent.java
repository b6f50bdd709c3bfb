/*
 * Runs the screen that creates or edits one monitor of type 47 on a server. The monitor has a
 * performance item, a comparison operator and integer threshold, an environment and a stack picked
 * from list pages, a display name, schedule templates and optional RPA skill settings. onCreate
 * reads the intent's ServerInfo JSON and the key of any saved local record, then onShowContent
 * fills the widgets, from that record when it exists. Opening the schedule template picker first
 * saves the form locally, and picker answers come back through onActivityResult. onSaveEvent
 * validates the form, saves it locally and builds a _ServiceInfosModel, which it either posts to
 * the serviceinfos endpoint or, in create mode, returns to the caller as the activity result.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields hold widgets looked up in onShowContent and onShowContent_RPA, plus the record key,
 * the template arrays and the RPA ids that the save, cancel and result handlers all read, so every
 * handler sees whatever the last picker result or load left there.
 */
public class RancherMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent{
    EditText edt_display_name, edt_threshold;
    Spinner sp_performance_items, sp_limit_operator;
    /**
     * edt_container and edt_stack show only the display half of a "display<BR>value" pair, and the
     * other half is kept in edt_container_value and edt_stack_value. txt_schedule_template is the
     * txt_field label of the schedule row: its title text is overwritten with the joined template
     * names.
     */
    TextView edt_container, edt_stack, txt_schedule_template;

    /**
     * The same code is used as the record type for read and save, as the MonitorType extra for
     * pickers, inside the analytics label ("%s_%02d" gives "_47"), as the service type string "47"
     * and as the suffix of deleted file names. For example, server "12" and key "X" give
     * "12X47.txt".
     */
    private int monitorType = 47;
    /**
     * isCreateMode comes from the intent and picks between posting and returning a result in
     * onSaveEvent. isModify and firstTime keep their initial values in this class and are only
     * forwarded as extras by changePage.
     */
    private boolean isCreateMode, isModify = false, firstTime = true;

    /**
     * Set once in onCreate. onSaveEvent reads its ServerName and ServerMetaData keys, and each
     * picker receives the whole object as a string.
     */
    private JSONObject ServerInfo;

    /**
     * The template objects and their ids are kept in parallel. Both stay null when ServerInfo
     * lacks them or holds null, and onActivityResult replaces both together after a schedule pick.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONArray TemplateScheduleIdSet;

    /**
     * Key of the local record to reload. It starts as the Application_Pool extra, and changePage
     * moves it to the current performance key after saving, so later reads find the record just
     * written.
     */
    private String orgFileName;
    private String mUrl;
    /**
     * The target URL and the JSON body are fields so the posting thread in onSaveEvent can read
     * them after the method has built them.
     */
    private String jsonData;
    /**
     * The order matters: index i matches the stored key names used in onShowContent, changePage
     * and onSaveEvent, running 0 TotalCPU, 1 TotalMemory through 9 SingleNetworkRecieve.
     */
    private ArrayList<String> performance_items;

    /**
     * Holds the ServerSeqId extra, not a display name. It prefixes every local record key, and
     * onSaveEvent parses it as an integer.
     */
    private String serverName;
    /**
     * RPA widgets from onShowContent_RPA. configurepanel_campid is the rpaenable panel, which
     * contains both the switch and the skill text.
     */
    View configurepanel_campid,configurepanel_keywords;
    Switch switch_enablerpa;
    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    EditText txt_keywords;
    TextView txt_skill;
    /**
     * Spinner order for the operator: position 0 is ">", 1 is "=" and 2 is "<", matching the
     * conversions in onShowContent and when saving.
     */
    private ArrayList<String> operators = new ArrayList<String>(){
        {
            add(">");
            add("=");
            add("<");
        }
    };

    /**
     * These three ids are set only by a skill picker result. They stay empty when a saved record
     * is loaded, so a save sends empty ids unless a skill is picked on this screen.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";
    /**
     * Until a record load or a picker result assigns them, these are null, and string
     * concatenation then writes "display<BR>null" into the saved ids.
     */
    String edt_container_value,edt_stack_value;
    @Override
    protected void onCreate()
    {
        setContentView(R.layout.content_ranchermgmt_editpanel);

        // The list must be filled before onShowContent builds the spinner adapter from it. The
        // labels come from string resources in the same order as the key names.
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

        // Defaults to false when the extra is absent, which makes onSaveEvent post to the server
        // instead of returning the model.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            // A JSONException is only logged, leaving ServerInfo or the template arrays null if
            // they were not assigned before the failure.
            ServerInfo =  new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if(!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if(!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
        }catch (JSONException e){
            CommonFunction.putWarnLog(e);
        }


        Bundle extras = getIntent().getExtras();
        // A null or empty key means no saved record is loaded and the form starts from defaults.
        orgFileName = extras.getString("Application_Pool");

        // onShowContent must run after setContentView and after orgFileName is set, because it
        // looks up views and reads the record under that key.
        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both orientation cases are empty, so only the superclass handling takes effect on a
        // configuration change.
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation){
            case Configuration.ORIENTATION_LANDSCAPE:

                break;
            case Configuration.ORIENTATION_PORTRAIT:

                break;
        }
    }


    /**
     * Sets up the RPA switch, skill row and keywords row. onShowContent calls it before loading a
     * saved record, so the initial visibility below reflects the layout's default switch state,
     * not the saved one.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(this._mContext.getResources().getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(this._mContext.getResources().getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(this._mContext.getResources().getString(R.string.field_setting_keywords));
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        String _EnableRPA=cf.read(_mContext, "RPAEnable", 103);
        // A stored value that contains "Y" shows the second settings section, and anything else,
        // including an empty value, hides it.
        if(_EnableRPA.contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }


        // Kept in a field so the change handlers can attach it when RPA is on and detach it when
        // it is off, which controls whether tapping the panel opens the skill picker.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the skill picker. Its answer comes back under request code REQUEST_SELECT_SKILL_DETAIL.
                Intent mIntent = new Intent(RancherMgmt_CreateContent.this._mContext, RPADetailContent_SelectList.class);
                mIntent.putExtra("title", RancherMgmt_CreateContent.this._mContext.getResources().getString(R.string.field_setting_skill));
                mIntent.putExtra("MonitorType", monitorType);
                mIntent.putExtra("ServerInfo", ServerInfo.toString());
                mIntent.putExtra("robot_skill", SkillId);
                mIntent.putExtra("isCreateMode", true);
                startActivityForResult(mIntent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        // Shows or hides the skill text, the keywords row and the second field label together, and
        // the panel click listener follows the same state.
        if (switch_enablerpa.isChecked()) {
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
        }
        else{
            txt_skill.setVisibility(View.GONE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }



        // The worker thread only posts a Runnable to _mHandler, so all view changes below run on
        // the handler's thread, after the toggle has already changed the switch.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RancherMgmt_CreateContent.this._mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    // Only an account value of exactly "N" asks for confirmation.
                                    // Any other value goes straight to showing the RPA fields.
                                    if (RancherMgmt_CreateContent.this.getLoginModel().getRPAEnable().equals("N")) {
                                        RancherMgmt_CreateContent.this.showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is detached before setChecked so that
                                                // reverting the switch does not fire this handler
                                                // again and reopen the dialog, and then it is
                                                // reattached.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(RancherMgmt_CreateContent.this.onCheckedChangeRPAListener);

                                            }

                                            public void onOkClick() {
                                                // OK enables the account's RPA in create mode too.
                                                {
                                                    // The switch is disabled and its listener detached
                                                    // while the account update runs, so further taps
                                                    // cannot start a second request.
                                                    RancherMgmt_CreateContent.this.showProcess(RancherMgmt_CreateContent.this._mContext.getResources().getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    RancherMgmt_CreateContent.this.Start(new Thread(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                _loginModel mModel = RancherMgmt_CreateContent.this.getLoginModel();
                                                                mModel.setRPAEnable("Y");
                                                                mModel.setCAMPID(mModel.getCAMPID());
                                                                // The whole login model is serialized with gson and
                                                                // sent as a PUT to users/<UserSeqId>, with RPAEnable
                                                                // forced to "Y".
                                                                JSONObject mJobj = RancherMgmt_CreateContent.this.onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + mModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(mModel)));
                                                                // A null response or one with an "Error" key counts
                                                                // as failure: the switch is reverted on the handler
                                                                // thread and a notice dialog reports the failure.
                                                                if (mJobj == null || mJobj.has("Error")) {
                                                                    RancherMgmt_CreateContent.this._mHandler.post(new Runnable() {
                                                                        public void run() {
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(RancherMgmt_CreateContent.this.onCheckedChangeRPAListener);

                                                                            buttonView.setEnabled(true);
                                                                            RancherMgmt_CreateContent.this.showNoticeDialog(RancherMgmt_CreateContent.this._mContext.getResources().getString(R.string.app_name), RancherMgmt_CreateContent.this._mContext.getResources().getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                } else {
                                                                    try {
                                                                        mModel.setRPAEnable("Y");
                                                                        // Persisting the model means a later toggle sees
                                                                        // RPAEnable "Y" and takes the direct branch without
                                                                        // the dialog.
                                                                        RancherMgmt_CreateContent.this.saveLoginModel(mModel);
                                                                        RancherMgmt_CreateContent.this._mHandler.post(new Runnable() {
                                                                            public void run() {
                                                                                RancherMgmt_CreateContent.this.txt_skill.setVisibility(View.VISIBLE);
                                                                                RancherMgmt_CreateContent.this.configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                RancherMgmt_CreateContent.this.configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                RancherMgmt_CreateContent.this.findViewById(R.id.configurepanel_rpaenable).setOnClickListener(RancherMgmt_CreateContent.this.onCheckedRPAListener);

                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                // The switch is set to the checked state with the
                                                                                // listener detached, so it is re-enabled showing on
                                                                                // without another pass through this handler.
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(RancherMgmt_CreateContent.this.onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    } catch (Exception e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                }
                                                                // Runs after both the success and failure branches,
                                                                // but a JSONException from building the request
                                                                // skips it and leaves the progress display up.
                                                                RancherMgmt_CreateContent.this.hideProcess();
                                                            } catch (JSONException e2) {
                                                                CommonFunction.putWarnLog(e2);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }
                                        });
                                    } else {
                                        RancherMgmt_CreateContent.this.txt_skill.setVisibility(View.VISIBLE);
                                        RancherMgmt_CreateContent.this.configurepanel_keywords.setVisibility(View.VISIBLE);
                                        RancherMgmt_CreateContent.this.configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        RancherMgmt_CreateContent.this.findViewById(R.id.configurepanel_rpaenable).setOnClickListener(RancherMgmt_CreateContent.this.onCheckedRPAListener);
                                    }
                                } else {
                                    // Turning RPA off hides the fields and removes the picker
                                    // listener. SkillId, RobotId and RobotName keep their values,
                                    // and onSaveEvent_RPA still writes them with EnableRPA "N".
                                    RancherMgmt_CreateContent.this.txt_skill.setVisibility(View.GONE);
                                    RancherMgmt_CreateContent.this.configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                    RancherMgmt_CreateContent.this.configurepanel_keywords.setVisibility(View.GONE);
                                    RancherMgmt_CreateContent.this.findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                }
                            }
                        });
                    }
                }));
            }
        };
        // Detaching first ensures exactly one listener is attached. From here on, any setChecked
        // call, including the one made while loading a saved record, runs the handler above.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }


    /**
     * Copies the RPA state into the service model: the switch becomes "Y" or "N", the ids come
     * from the last skill pick and the skill name and keywords come from the visible text fields.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel mModel) {
        mModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        mModel.setRobotId(RobotId);
        mModel.setRobotName(RobotName);
        mModel.setSkillId(SkillId);
        mModel.setSkillName(txt_skill.getText().toString());
        mModel.setSkillkeywords(txt_keywords.getText().toString());
    }



    @Override
    public void onShowContent() {
        // The schedule row's value view is hidden because its field label is reused to show the
        // chosen template names.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        findViewById(R.id.websitemgmt_last_check_info).setVisibility(View.GONE);
        findViewById(R.id.hint_websitemgmt_last_check_info).setVisibility(View.GONE);
        findViewById(R.id.websitemgmt_last_checkresult).setVisibility(View.GONE);
        // The operator row uses its spinner and hides its text box, so only the three operators
        // can be chosen.
        findViewById(R.id.cadvisormgmt_limit_operator).findViewById(R.id.sp_value).setVisibility(View.VISIBLE);
        findViewById(R.id.cadvisormgmt_limit_operator).findViewById(R.id.edt_value).setVisibility(View.GONE);

        ((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_ranchermgmt_monitorlist);

        ((TextView)findViewById(R.id.cadvisormgmt_item).findViewById(R.id.txt_field)).setText(this._mContext.getResources().getString(R.string.title_cadvisormgmt_performance_item));
        ((TextView)findViewById(R.id.cadvisormgmt_container).findViewById(R.id.txt_field)).setText(this._mContext.getResources().getString(R.string.field_cadvisormgmt_environment));
        ((TextView)findViewById(R.id.cadvisormgmt_monitor_stack).findViewById(R.id.txt_field)).setText(this._mContext.getResources().getString(R.string.field_cadvisormgmt_stack));
        ((TextView)findViewById(R.id.cadvisormgmt_displayname).findViewById(R.id.txt_field)).setText(this._mContext.getResources().getString(R.string.field_monitor_name));
        ((TextView)findViewById(R.id.cadvisormgmt_limit).findViewById(R.id.txt_field)).setText(this._mContext.getResources().getString(R.string.field_cadvisormgmt_limit));
        ((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView)findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(this._mContext.getResources().getString(R.string.field_title_configure_notice_info));
        ((TextView)findViewById(R.id.cadvisormgmt_limit_operator).findViewById(R.id.txt_field)).setText(R.string.field_title_operator);

        // Each row is an included panel whose children share ids such as txt_field and edt_value,
        // so every child is found through its row's id.
        sp_performance_items = (Spinner) findViewById(R.id.cadvisormgmt_item).findViewById(R.id.sp_select);
        edt_threshold = (EditText) findViewById(R.id.cadvisormgmt_limit).findViewById(R.id.edt_value);
        sp_limit_operator = (Spinner) findViewById(R.id.cadvisormgmt_limit_operator).findViewById(R.id.sp_value);
        edt_container = (TextView) findViewById(R.id.cadvisormgmt_container).findViewById(R.id.txt_value);
        edt_stack = (TextView) findViewById(R.id.cadvisormgmt_monitor_stack).findViewById(R.id.txt_value);
        edt_display_name = (EditText) findViewById(R.id.cadvisormgmt_displayname).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        edt_display_name.setHint(R.string.hint_displayname);

        ArrayAdapter<String> adp;
        adp = new ArrayAdapter<String>(this, R.layout.spinnerlayout, performance_items);
        sp_performance_items.setAdapter(adp);
        sp_limit_operator.setAdapter(new ArrayAdapter<String>(this._mContext,R.layout.spinnerlayout,operators));

        // The threshold accepts at most 5 characters of digits, and the display name at most 50
        // characters.
        edt_threshold.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        edt_threshold.setHint(_mContext.getResources().getString(R.string.hint_please_input_integer));
        edt_threshold.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        _iismgmtCofigModel mModel = new _iismgmtCofigModel();
        Bundle extras = getIntent().getExtras();
        // serverName must be set here, before the read below, because it is the first part of the
        // record key.
        serverName = extras.getString("ServerSeqId");

        // Runs before the record load so that the saved switch state applied below goes through
        // the change listener registered there.
        onShowContent_RPA();
        if(orgFileName != null && !orgFileName.equals("")) {
            // Text equal to "" is treated as no saved record and leaves the form at its defaults.
            String text = read(serverName + orgFileName, monitorType);
            if(!text.equals(""))
            {
                mModel = gson.fromJson(text, _iismgmtCofigModel.class);
                edt_threshold.setText(clsCleanString.cleanString(mModel.getRancherCounterValue()));
                edt_display_name.setText(clsCleanString.cleanString(mModel.getDisplayServiceName()));
                // Maps the stored key to a spinner position in performance_items order. For
                // example, "TotalStorage" selects 2 and "SingleCPU" selects 5.
                sp_performance_items.setSelection(mModel.getRancherMonitorTarget().equals("TotalCPU") ? 0 : mModel.getRancherMonitorTarget().equals("TotalMemory") ? 1 : mModel.getRancherMonitorTarget().equals("TotalStorage") ? 2 :
                        mModel.getRancherMonitorTarget().equals("TotalNetworkTransmit") ? 3 : mModel.getRancherMonitorTarget().equals("TotalNetworkRecieve") ? 4 : mModel.getRancherMonitorTarget().equals("SingleCPU") ? 5 :
                                mModel.getRancherMonitorTarget().equals("SingleMemory") ? 6 : mModel.getRancherMonitorTarget().equals("SingleStorage") ? 7 : mModel.getRancherMonitorTarget().equals("SingleNetworkTransmit") ? 8 :
                                        mModel.getRancherMonitorTarget().equals("SingleNetworkRecieve") ? 9 : 10);
                // ">" selects 0, "=" selects 1 and any other value selects 2, the "<" entry.
                sp_limit_operator.setSelection(mModel.getRancherCounterOperator().equals(">") ? 0 : mModel.getRancherCounterOperator().equals("=") ? 1 : 2);
                // A stored pair such as "Default<BR>e1" shows "Default" and keeps "e1" as the
                // hidden value. The same split is applied to the stack.
                edt_container.setText(clsCleanString.cleanString(mModel.getRancherEnviroId().split("<BR>")[0]));
                edt_container_value = mModel.getRancherEnviroId().split("<BR>")[1];
                edt_stack.setText(clsCleanString.cleanString(mModel.getRancherStackId().split("<BR>")[0]));
                edt_stack_value = mModel.getRancherStackId().split("<BR>")[1];
                txt_skill.setText(clsCleanString.cleanString(mModel.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(mModel.getSkillkeywords()));
                // If this changes the switch, the RPA change listener runs. For example, a saved
                // "Y" for an account whose RPAEnable is "N" opens the enable dialog.
                switch_enablerpa.setChecked(mModel.getEnableRPA().equals("Y"));
            }
        }

        // changePage saves the current form to a local record before the template picker opens, so
        // the entries survive the trip.
        if(findViewById(R.id.lnl_schedule_template)!=null)
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });

        // A value of "Y" hides the per-monitor settings section. Toggling the switch below changes
        // that visibility live, and the save paths read the switch again.
        boolean isServerSettingApply = mModel.getApplyServerSetting().equals("Y");

        ((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getResources().getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility((isServerSettingApply?View.GONE:View.VISIBLE));
        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isServerSettingApply);
        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility((isChecked?View.GONE:View.VISIBLE));
            }
        });

        // Joins the template names with commas, for example two templates named "Weekdays" and
        // "Nights" give "Weekdays,Nights". An entry that fails to parse is skipped with a stack
        // trace.
        String schedule_string="";
        for(int i=0;i<TemplateScheduleModelSet.length();i++)
            try {
                if(!schedule_string.equals(""))
                    schedule_string+=",";
                schedule_string+=TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        txt_schedule_template.setText(schedule_string);

        // The environment picker answers under request code 104, which onActivityResult splits
        // into display text and hidden value.
        if(findViewById(R.id.cadvisormgmt_container)!=null)
            findViewById(R.id.cadvisormgmt_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent iChangeview = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                    iChangeview.putExtra("title",((TextView)findViewById(R.id.cadvisormgmt_container).findViewById(R.id.txt_field)).getText());
                    iChangeview.putExtra("MonitorType", monitorType);
                    iChangeview.putExtra("ServerInfo", ServerInfo.toString());

                    iChangeview.putExtra("isCreateMode", true);
                    startActivityForResult(iChangeview,104);
                }
            });

        if(findViewById(R.id.cadvisormgmt_monitor_stack)!=null)
            findViewById(R.id.cadvisormgmt_monitor_stack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A stack can only be chosen once an environment is set. The environment is
                    // passed as its full "display<BR>value" pair under RancherEnviroId, and the
                    // answer comes back under code 103.
                    if(!edt_container.getText().toString().isEmpty()) {
                        Intent iChangeview = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                        iChangeview.putExtra("title",((TextView)findViewById(R.id.cadvisormgmt_monitor_stack).findViewById(R.id.txt_field)).getText());
                        iChangeview.putExtra("MonitorType", monitorType);
                        iChangeview.putExtra("ServerInfo", ServerInfo.toString());
                        iChangeview.putExtra("RancherEnviroId", edt_container.getText().toString()+"<BR>"+edt_container_value);

                        iChangeview.putExtra("isCreateMode", true);
                        startActivityForResult(iChangeview, 103);
                    }else{
                        // In this branch the environment text is empty, so it gets the not-empty
                        // error and takes focus.
                        TextView error_view=null;
                        if(edt_container.getText().toString().equals("")) {
                            edt_container.setError(_mContext.getResources().getString(R.string.field_cadvisormgmt_environment) + _mContext.getResources().getString(R.string.validate_notnull_notempty));
                            error_view=edt_container;
                        }else{
                            edt_container.setError(null);
                        }
                        if(error_view!=null)
                            error_view.requestFocusFromTouch();
                    }
                }
            });

    }

    @Override
    protected void changePage(Class sender) {
        Intent mIntent = new Intent(this._mContext,sender);

        try {
            // The spinner text is a localized label. Each replace swaps a key spelling for its
            // label, then ".", ":" and "/" are removed, so a label "a.b:c/d" becomes "abcd".
            // onSaveEvent and onCancelEvent repeat this chain, and all three must produce the same
            // key to address the same record.
            String performanceTarget = sp_performance_items.getSelectedItem().toString().replace("TotalCPU",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_total_cpu))
                    .replace("TotalMemory",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_total_memory))
                    .replace("TotalStorage",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_total_storage))
                    .replace("TotalNetworkTransmit",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_total_network_transmit))
                    .replace("TotalNetworkRecieve",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_total_network_recieve))
                    .replace("SingleCPU",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_single_cpu))
                    .replace("SingleMemory",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_single_memory))
                    .replace("SingleStorage",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_single_storage))
                    .replace("SingleNetworkTransmit",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_single_network_transmit))
                    .replace("SingleNetworkRecieve",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_single_network_recieve))
                    .replace(".", "").replace(":", "").replace("/", "");
            // Reads the record under the old key before orgFileName is overwritten below.
            String text = read(this.serverName + this.orgFileName, this.monitorType);

            mIntent.putExtra("ServerSeqId", this.serverName);
            // The new key goes out as Application_Pool and the previous key as
            // Org_Application_Pool.
            mIntent.putExtra("Application_Pool", performanceTarget);
            mIntent.putExtra("Org_Application_Pool", this.orgFileName);
            mIntent.putExtra("ServerInfo", this.ServerInfo.toString());
            mIntent.putExtra("MonitorType", this.monitorType);
            mIntent.putExtra("isModify", this.isModify);
            mIntent.putExtra("firstTime", this.firstTime);
            mIntent.putExtra("isCreateMode", true);

            ArrayList<String> TemplateIDs = new ArrayList<>();
            // A non-integer id throws a JSONException that the outer catch only logs. The local
            // save is then skipped, but the page below still opens.
            for(int i=0;i<this.TemplateScheduleIdSet.length();i++)
                TemplateIDs.add(String.valueOf(this.TemplateScheduleIdSet.getInt(i)));
            mIntent.putExtra("TemplateIDs", TemplateIDs);

            // An existing record keeps its other fields and is saved again under the new key. The
            // record under the old key is not removed here.
            if (!text.equals("")) {
                _iismgmtCofigModel mModel = gson.fromJson(text, _iismgmtCofigModel.class);
                mModel.setRancherEnviroId(edt_container.getText().toString()+"<BR>"+edt_container_value);
                mModel.setRancherCounterValue(edt_threshold.getText().toString());
                mModel.setDisplayServiceName(edt_display_name.getText().toString());
                mModel.setRancherMonitorTarget(sp_performance_items.getSelectedItemPosition()==0? "TotalCPU":sp_performance_items.getSelectedItemPosition()==1? "TotalMemory":sp_performance_items.getSelectedItemPosition()==2? "TotalStorage":
                        sp_performance_items.getSelectedItemPosition()==3? "TotalNetworkTransmit":sp_performance_items.getSelectedItemPosition()==4? "TotalNetworkRecieve":sp_performance_items.getSelectedItemPosition()==5? "SingleCPU":
                                sp_performance_items.getSelectedItemPosition()==6? "SingleMemory":sp_performance_items.getSelectedItemPosition()==7?"SingleStorage":sp_performance_items.getSelectedItemPosition()==8? "SingleNetworkTransmit":"SingleNetworkRecieve");
                mModel.setRancherCounterOperator(sp_limit_operator.getSelectedItemPosition()==0? ">":sp_limit_operator.getSelectedItemPosition()==1? "=" : "<");
                mModel.setRancherStackId(edt_stack.getText().toString()+"<BR>"+edt_stack_value);
                mModel.setServerName(this.serverName);
                mModel.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                // Moving orgFileName to the new key lets onSaveEvent and onCancelEvent find the
                // record just saved.
                this.orgFileName = performanceTarget;
                save(mModel, "", this.serverName + performanceTarget, this.monitorType);
            } else if (!performanceTarget.equals("")) {
                _iismgmtCofigModel mModel = new _iismgmtCofigModel();
                mModel.setRancherCounterValue(edt_threshold.getText().toString());
                mModel.setRancherEnviroId(edt_container.getText().toString()+"<BR>"+edt_container_value);
                mModel.setDisplayServiceName(edt_display_name.getText().toString());
                mModel.setRancherMonitorTarget(sp_performance_items.getSelectedItemPosition()==0? "TotalCPU":sp_performance_items.getSelectedItemPosition()==1? "TotalMemory":sp_performance_items.getSelectedItemPosition()==2? "TotalStorage":
                        sp_performance_items.getSelectedItemPosition()==3? "TotalNetworkTransmit":sp_performance_items.getSelectedItemPosition()==4? "TotalNetworkRecieve":sp_performance_items.getSelectedItemPosition()==5? "SingleCPU":
                                sp_performance_items.getSelectedItemPosition()==6? "SingleMemory":sp_performance_items.getSelectedItemPosition()==7?"SingleStorage":sp_performance_items.getSelectedItemPosition()==8? "SingleNetworkTransmit":"SingleNetworkRecieve");
                mModel.setRancherCounterOperator(sp_limit_operator.getSelectedItemPosition()==0? ">":sp_limit_operator.getSelectedItemPosition()==1? "=" : "<");
                mModel.setRancherStackId(edt_stack.getText().toString()+"<BR>"+edt_stack_value);
                mModel.setServerName(this.serverName);
                mModel.setPushUser(getLoginModel().getUserId());
                mModel.setPushUserName(getLoginModel().getUserName());
                mModel.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                this.orgFileName = performanceTarget;
                save(mModel, "", this.serverName + performanceTarget, this.monitorType);
            }
        } catch (Exception e) {
            CommonFunction.putWarnLog(e);
        }

        // The request code depends on the target page: 13 for schedule templates, REQUEST_ADD_HEADERS for the
        // header page and 9 otherwise. onActivityResult handles 13 here.
        if (sender.getSimpleName().equals(ScheduleTemplate_SelectContent.class.getSimpleName())) {
            startActivityForResult(mIntent, 13);
        } else if(sender.getSimpleName().equals(WebPostMgmt_Header_CreateContent.class.getSimpleName())) {
            startActivityForResult(mIntent, REQUEST_ADD_HEADERS);
        }else{
            startActivityForResult(mIntent, 9);
        }

    }

    @Override
    public void onSaveEvent() {
        if(RequirementValidation()){
            // The label is the add-service label plus the monitor type formatted with two digits,
            // giving "..._47".
            sendGAEvent(_mContext.getResources().getString(R.string.category_button), String.format("%s_%02d", _mContext.getResources().getString(R.string.label_host_service_add), monitorType), _mContext.getResources().getString(R.string.action_host_service_add));
            // The menu stays disabled until the post finishes, which re-enables it. In create mode
            // the activity finishes instead.
            setMenuClickEnable(false);
            _iismgmtCofigModel mModel;


            String performanceTarget = sp_performance_items.getSelectedItem().toString().replace("TotalCPU",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_total_cpu))
                    .replace("TotalMemory",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_total_memory))
                    .replace("TotalStorage",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_total_storage))
                    .replace("TotalNetworkTransmit",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_total_network_transmit))
                    .replace("TotalNetworkRecieve",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_total_network_recieve))
                    .replace("SingleCPU",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_single_cpu))
                    .replace("SingleMemory",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_single_memory))
                    .replace("SingleStorage",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_single_storage))
                    .replace("SingleNetworkTransmit",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_single_network_transmit))
                    .replace("SingleNetworkRecieve",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_single_network_recieve))
                    .replace(".", "").replace(":", "").replace("/", "");
            // Starting from the saved record carries over fields this form does not edit, such as
            // ServiceSeqId, MonitorEnable and AutoStart, into the service model below.
            if (this.orgFileName != null && !this.orgFileName.equals("")) {
                String text = read(this.serverName + this.orgFileName, this.monitorType);
                if (!text.equals(""))
                    mModel = gson.fromJson(text, _iismgmtCofigModel.class);
                else
                    mModel = new _iismgmtCofigModel();

            }else{
                mModel = new _iismgmtCofigModel();
            }
            mModel.setRancherCounterValue(edt_threshold.getText().toString());
            mModel.setRancherEnviroId(edt_container.getText().toString()+"<BR>"+edt_container_value);
            mModel.setDisplayServiceName(edt_display_name.getText().toString());
            mModel.setRancherMonitorTarget(sp_performance_items.getSelectedItemPosition()==0? "TotalCPU":sp_performance_items.getSelectedItemPosition()==1? "TotalMemory":sp_performance_items.getSelectedItemPosition()==2? "TotalStorage":
                    sp_performance_items.getSelectedItemPosition()==3? "TotalNetworkTransmit":sp_performance_items.getSelectedItemPosition()==4? "TotalNetworkRecieve":sp_performance_items.getSelectedItemPosition()==5? "SingleCPU":
                            sp_performance_items.getSelectedItemPosition()==6? "SingleMemory":sp_performance_items.getSelectedItemPosition()==7?"SingleStorage":sp_performance_items.getSelectedItemPosition()==8? "SingleNetworkTransmit":"SingleNetworkRecieve");
            mModel.setRancherCounterOperator(sp_limit_operator.getSelectedItemPosition()==0? ">":sp_limit_operator.getSelectedItemPosition()==1? "=" : "<");
            mModel.setRancherStackId(edt_stack.getText().toString()+"<BR>"+edt_stack_value);
            mModel.setServerName(this.serverName);
            // The record's ServerIP comes from the intent's ServerName extra, while the service
            // model below takes ServerName from the ServerInfo JSON.
            mModel.setServerIP(getIntent().getStringExtra("ServerName"));
            mModel.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
            // Saved under the current performance key, which can differ from orgFileName when the
            // user changed the item without leaving the page.
            save(mModel, "", this.serverName + performanceTarget, this.monitorType);

            //POST TO SERVICEINFOS API.
            _ServiceInfosModel mServiceInfosModel = new _ServiceInfosModel();
            try {
                mServiceInfosModel.setServerIP(this.ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
            mServiceInfosModel.setServiceSeqId(mModel.getServiceSeqId());
            mServiceInfosModel.setEnableMonitor(mModel.getMonitorEnable());
            mServiceInfosModel.setServiceType(String.valueOf(monitorType));
            mServiceInfosModel.setAutoStart(mModel.getAutoStart());
            // serverName must be a decimal integer. Otherwise Integer.parseInt throws a
            // NumberFormatException, which this method does not catch.
            mServiceInfosModel.setServerSeqId(Integer.parseInt(this.serverName));
            // An empty display name falls back to the item key. For example, position 2 sends
            // "TotalStorage".
            if(mModel.getDisplayServiceName().equals(""))
                mServiceInfosModel.setDisplayServiceName(sp_performance_items.getSelectedItemPosition()==0? "TotalCPU":sp_performance_items.getSelectedItemPosition()==1? "TotalMemory":sp_performance_items.getSelectedItemPosition()==2? "TotalStorage":
                        sp_performance_items.getSelectedItemPosition()==3? "TotalNetworkTransmit":sp_performance_items.getSelectedItemPosition()==4? "TotalNetworkRecieve":sp_performance_items.getSelectedItemPosition()==5? "SingleCPU":
                                sp_performance_items.getSelectedItemPosition()==6? "SingleMemory":sp_performance_items.getSelectedItemPosition()==7?"SingleStorage":sp_performance_items.getSelectedItemPosition()==8? "SingleNetworkTransmit":"SingleNetworkRecieve");
            else
                mServiceInfosModel.setDisplayServiceName(mModel.getDisplayServiceName());
            mServiceInfosModel.setRancherCounterValue(mModel.getRancherCounterValue());
            mServiceInfosModel.setRancherMonitorTarget(mModel.getRancherMonitorTarget());
            mServiceInfosModel.setRancherStackId(mModel.getRancherStackId());
            mServiceInfosModel.setRancherEnviroId(mModel.getRancherEnviroId());
            mServiceInfosModel.setRancherCounterOperator(mModel.getRancherCounterOperator());
            mServiceInfosModel.setApplyServerSetting(mModel.getApplyServerSetting());
            onSaveEvent_RPA(mServiceInfosModel);

            // The ids are sent as strings, and an entry that is not an integer is skipped with a
            // stack trace.
            ArrayList<String> arrTemplateIDs = new ArrayList<>();
            for(int i=0;i<this.TemplateScheduleIdSet.length();i++) {
                try {
                    arrTemplateIDs.add(String.valueOf(this.TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mServiceInfosModel.setTemplateScheduleIdSet(arrTemplateIDs);

            jsonData = gson.toJson(mServiceInfosModel);
            // Outside create mode the model is posted at once. In create mode it goes back to the
            // caller, which receives the full template models as well.
            if(!this.isCreateMode ) {
                showProcess(_mContext.getResources().getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            JSONObject postData=new JSONObject(jsonData);
                            // ServerMetaData is copied as a string from ServerInfo into the
                            // request body. If it is missing, the JSONException is only logged and
                            // no dialog appears.
                            postData.put("ServerMetaData",ServerInfo.getString("ServerMetaData"));
                            JSONObject mJobj = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, postData);
                            // A null response or one with an "Error" key counts as failure. On
                            // success the local record file is deleted, RESULT_FIRST_USER is set
                            // and the activity finishes from the worker thread.
                            if (mJobj != null && !mJobj.has("Error")) {
                                boolean success = RancherMgmt_CreateContent.this.isCreateMode;
                                try {
                                    RancherMgmt_CreateContent.this.deleteFile(RancherMgmt_CreateContent.this.serverName + performanceTarget + RancherMgmt_CreateContent.this.monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                setResult(RESULT_FIRST_USER);
                                finish();
                            } else {
                                RancherMgmt_CreateContent.this._mHandler.post(new Runnable() {
                                    public void run() {
                                        RancherMgmt_CreateContent.this.showNoticeDialog(RancherMgmt_CreateContent.this._mContext.getResources().getString(R.string.app_name), RancherMgmt_CreateContent.this._mContext.getResources().getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                        } catch (JSONException e2) {
                            CommonFunction.putWarnLog(e2);
                        }
                        // These run after success, failure and a logged JSONException alike, so
                        // progress is hidden and the menu becomes usable again.
                        RancherMgmt_CreateContent.this.hideProcess();
                        RancherMgmt_CreateContent.this.setMenuClickEnable(true);
                    }
                }));
            }else{
                try {
                    // The local record is removed before returning, because the caller now holds
                    // the model in the result.
                    deleteFile(this.serverName + performanceTarget + this.monitorType + ".txt");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayList<_ScheduleTemplateModel>TemplateScheduleModels = new ArrayList<>();
                for (int i = 0; i < this.TemplateScheduleModelSet.length(); ++i) {
                    try {
                        // Each template element is converted back to _ScheduleTemplateModel from
                        // its string form. An element that cannot be read is skipped.
                        TemplateScheduleModels.add(gson.fromJson(this.TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                mServiceInfosModel.setTemplateScheduleModelSet(TemplateScheduleModels);

                Intent mIntent = new Intent();
                // The caller receives the service model as gson JSON under "ServiceInfo" with
                // RESULT_OK.
                mIntent.putExtra("ServiceInfo", gson.toJson(mServiceInfosModel));
                setResult(RESULT_OK, mIntent);
                finish();
            }
        }
    }

    @Override
    public void onCancelEvent() {
        try {
            // The file name joins serverName, the derived key, the monitor type and ".txt". For
            // example, "12", "X" and 47 give "12X47.txt". A null orgFileName makes the second name
            // "12null47.txt".
            deleteFile(this.serverName + sp_performance_items.getSelectedItem().toString().replace("TotalCPU",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_total_cpu))
                    .replace("TotalMemory",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_total_memory))
                    .replace("TotalStorage",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_total_storage))
                    .replace("TotalNetworkTransmit",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_total_network_transmit))
                    .replace("TotalNetworkRecieve",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_total_network_recieve))
                    .replace("SingleCPU",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_single_cpu))
                    .replace("SingleMemory",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_single_memory))
                    .replace("SingleStorage",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_single_storage))
                    .replace("SingleNetworkTransmit",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_single_network_transmit))
                    .replace("SingleNetworkRecieve",_mContext.getResources().getString(R.string.field__spinner_ranchermgmt_performance_single_network_recieve))
                    .replace(".", "").replace(":", "").replace("/", "") + this.monitorType + ".txt");
            deleteFile(this.serverName + this.orgFileName + this.monitorType + ".txt");
        } catch (Exception e) {
        }
        // Result code 0 is RESULT_CANCELED. The local records for the current selection and for
        // orgFileName are deleted first, and a failed delete is ignored.
        setResult(RESULT_CANCELED);
        finish();
    }


    @Override
    public void onShowDirection() {
        // Both orientation cases are empty, so this has no effect on the layout.
        switch (getResources().getConfiguration().orientation){
            case Configuration.ORIENTATION_LANDSCAPE:

                    break;
            case Configuration.ORIENTATION_PORTRAIT:

                    break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers with data change the form. A cancelled pick leaves every field
        // and id as it was.
        if (resultCode == RESULT_OK && data != null) {
            // Request codes: 13 schedule templates, REQUEST_INPUT_HTTP_MESSAGE_BODY posted data, REQUEST_SELECT_SKILL_DETAIL RPA skill, 104 environment
            // and 103 stack. The last two are handled after the switch.
            switch (requestCode){
                case 13:
                    if(data.hasExtra("TemplateScheduleStringArray")) {
                        String schedule_string = "";
                        // Both arrays are replaced rather than appended to, so the new pick
                        // becomes the whole selection. An entry that fails to parse is skipped.
                        TemplateScheduleModelSet = new JSONArray();
                        TemplateScheduleIdSet = new JSONArray();
                        String[] arrTemplateSchedule = data.getStringArrayExtra("TemplateScheduleStringArray");
                        for (int i = 0; i < arrTemplateSchedule.length; ++i) {
                            try {
                                JSONObject mJobj = new JSONObject(arrTemplateSchedule[i]);
                                TemplateScheduleModelSet.put(mJobj);
                                TemplateScheduleIdSet.put(mJobj.getInt("TemplateScheduleId"));
                                if(!schedule_string.equals(""))
                                    schedule_string+=",";
                                schedule_string += mJobj.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(schedule_string);
                    }
                    break;
                case REQUEST_INPUT_HTTP_MESSAGE_BODY:
                    // Only the environment's display text is replaced here, and
                    // edt_container_value keeps its previous value.
                    if(data.hasExtra("HttpPostData"))
                        edt_container.setText(data.getStringExtra("HttpPostData"));
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // The skill fields change only when the answer carries robot_id. The ids feed
                    // onSaveEvent_RPA.
                    if(data.hasExtra("robot_id")){
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                    }
                    break;
            }

            // RequestValue is a "display<BR>value" pair. The first setText is overwritten by the
            // split display half, and the error set by validation is cleared.
            if(requestCode==104)
                if(data.hasExtra("RequestValue")) {
                    edt_container.setText(data.getStringExtra("RequestValue"));
                    edt_container.setError(null);
                    edt_container_value = data.getStringExtra("RequestValue").split("<BR>")[1];
                    edt_container.setText(data.getStringExtra("RequestValue").split("<BR>")[0]);
                }
            // The stack answer is split the same way, for example "web<BR>s7" shows "web" and
            // keeps "s7".
            if(requestCode==103)
                if(data.hasExtra("RequestValue")) {
                    edt_stack.setText(data.getStringExtra("RequestValue"));
                    edt_stack_value = data.getStringExtra("RequestValue").split("<BR>")[1];
                    edt_stack.setText(data.getStringExtra("RequestValue").split("<BR>")[0]);
                }

        }

    }

    @Override
    protected boolean RequirementValidation() {
        boolean isValid=true;
        TextView error_view=null;
        TextView threshold_error_view=null;
        if(edt_container.getText().toString().equals("")) {
            edt_container.setError(_mContext.getResources().getString(R.string.field_cadvisormgmt_environment) + _mContext.getResources().getString(R.string.validate_notnull_notempty));
            error_view=edt_container;
            isValid=false;
        }else{
            edt_container.setError(null);
        }

        if(edt_stack.getText().toString().equals("")) {
            edt_stack.setError(_mContext.getResources().getString(R.string.field_cadvisormgmt_stack) + _mContext.getResources().getString(R.string.validate_notnull_notempty));
            // error_view keeps the first failing field, so an environment error wins over a stack
            // error.
            error_view=error_view==null?edt_stack:error_view;
            isValid=false;
        }else{
            edt_stack.setError(null);
        }

        if(edt_threshold.getText().toString().equals("")) {
            edt_threshold.setError(_mContext.getResources().getString(R.string.field_cadvisormgmt_limit) + _mContext.getResources().getString(R.string.validate_notnull_notempty));
            threshold_error_view=edt_threshold;
            isValid=false;
        }else{
            edt_threshold.setError(null);
            try {
                Double s = Double.parseDouble(edt_threshold.getText().toString());
                // Positions 0 and 5 are TotalCPU and SingleCPU, which allow 0 to 100 inclusive:
                // "100" passes and "101" fails. Other items only need to parse, so "99999" passes
                // at position 1.
                if((sp_performance_items.getSelectedItemPosition()==0 || sp_performance_items.getSelectedItemPosition()==5) && (s < 0 || s > 100L)) {
                    isValid = false;
                    edt_threshold.setError(_mContext.getResources().getString(R.string.field_cadvisormgmt_limit) + _mContext.getResources().getString(R.string.validate_positive_percen));
                    threshold_error_view = edt_threshold;
                }
            } catch (NumberFormatException e) {
                // The text is digits only, but a parse failure still marks it invalid with the
                // wrong-format message rather than throwing.
                isValid=false;
                edt_threshold.setError(_mContext.getResources().getString(R.string.field_cadvisormgmt_limit)+_mContext.getResources().getString(R.string.validate_wrong_format));
                threshold_error_view=edt_threshold;
            }
        }
        // The threshold field is focused first so that an environment or stack error takes the final focus
        if(threshold_error_view!=null)
            threshold_error_view.requestFocusFromTouch();
        if(error_view!=null)
            error_view.requestFocusFromTouch();

        return isValid;
    }

    @Override
    protected void resumeActionAfterAlert() {

    }
}

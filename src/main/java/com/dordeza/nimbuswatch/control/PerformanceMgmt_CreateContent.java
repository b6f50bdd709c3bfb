/*
 * Runs the form for creating or editing one performance-counter monitor on a server: category,
 * instance, counter, comparison operator, limit value, schedule templates and optional RPA skill
 * settings. onCreate parses the ServerInfo extra and its schedule arrays. onShowContent then wires
 * the form, restores part of a locally saved draft and opens picker screens, whose replies all
 * arrive in onActivityResult. Category and instance picks cascade: a new category clears instance
 * and counter, and each picker reply decides whether the later rows stay visible. That visibility
 * in turn decides what RequirementValidation checks and what gets saved. onSaveEvent validates,
 * re-saves the draft, builds a service record and posts it to serviceinfos or, in create mode, to
 * ServiceTestConnect, finishing with a result code on success.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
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
 * Form activity for one performance monitor. The menu base class drives onSaveEvent, onCancelEvent
 * and changePage, and every picker returns through onActivityResult, which rewrites the fields
 * below.
 */
public class PerformanceMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
    TextView txt_category_name, txt_counter_name, txt_instance_name,txt_skill;
    EditText edt_display_name, edt_limit_value,txt_keywords;
    Spinner sp_limit_operator;
    TextView  txt_schedule_template;
    /**
     * Parsed once in onCreate and passed as text to every picker. In create mode it must also
     * carry DomainUserId, DomainPWD and Domain, which onSaveEvent copies into the test-connect
     * request.
     */
    private JSONObject ServerInfo;
    /**
     * Taken from the intent and false when the extra is absent. When false, saving posts to
     * serviceinfos, and turning RPA on first updates the user record on the server. When true, the
     * service is sent to ServiceTestConnect and handed back to the caller.
     */
    private boolean isCreateMode;
    /**
     * Sent to every picker and used as the mode for each draft read and save. It is also formatted
     * into the analytics label and appended to the draft file name that is deleted after a
     * successful save.
     */
    private int monitorType = 13;
    private String serverName;
    /**
     * Stay null when ServerInfo lacks the key or fails to parse. They are replaced together when
     * the schedule page answers on request code 13. ModelSet supplies the names shown and the
     * models returned in create mode; IdSet supplies the ids sent with the service.
     */
    private JSONArray TemplateScheduleModelSet,TemplateScheduleIdSet;
    /**
     * Not changed in this class; changePage forwards it unchanged to the schedule page along with
     * firstTime.
     */
    private boolean isModify = false;
    /**
     * Name part of the draft key, first taken from the Application_Pool extra. changePage
     * overwrites it with the dot-free category name when it saves, so later reads in this activity
     * find the draft under its new key.
     */
    private String orgFileName;
    private boolean firstTime = true;
    JSONArray saveResultCategoryArray;
    /**
     * Lists returned by the category or instance picker and handed back to the instance and
     * counter pickers. Both stay null until a picker reply carries InstanceResult or
     * CounterResult.
     */
    String saveInstanceResultString,saveCounterResultString;
    /**
     * jsonData is serialized on the UI thread in onSaveEvent before the worker thread starts, so
     * the worker only reads a finished string.
     */
    private String mUrl,jsonData;


    /**
     * Double-brace initializer filling the spinner in this order, so positions 0, 1 and 2 are >, =
     * and <. onSaveEvent and changePage store the selected item's text, not its position.
     */
    private ArrayList<String> operators = new ArrayList<String>() {
        {
            add(">");
            add("=");
            add("<");
        }
    };

    /**
     * The RPA row that holds the switch and skill text, and the keywords row beneath it; both are
     * found in onShowContent_RPA.
     */
    View configurepanel_campid,configurepanel_keywords;
    Switch switch_enablerpa;
    /**
     * Robot and skill ids start empty and are set only by a REQUEST_SELECT_SKILL_DETAIL reply.
     * SkillId is also sent to the skill picker as the current selection.
     */
    String RobotId="";
    String RobotName="";
    String SkillId ="";


    /**
     * String form of the monitor type, written into the service record as its ServiceType.
     */
    private String serviceType = "13";

    /**
     * Order matters here: ServerInfo, the schedule arrays and orgFileName must be set before
     * onShowContent. That method reads TemplateScheduleModelSet and looks up the draft under
     * orgFileName.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_performancemgmt_editpanel);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // isNull is true both for a missing key and for a JSON null, so in either case the
            // arrays keep their null value.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        orgFileName = getIntent().getExtras().getString("Application_Pool");
        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the superclass handling runs; neither orientation branch changes the layout.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else {
        }
    }

    /**
     * Kept in fields so the code can detach the change listener before calling setChecked itself,
     * then reattach the same instance. A programmatic toggle then never reopens the enable dialog.
     */
    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;



    /**
     * Labels the RPA rows, decides whether the whole RPA block is shown and installs both
     * listeners. The skill rows and click handler follow the switch: shown with the picker
     * attached when on, hidden with no click handler when off. onShowContent calls this before it
     * restores the draft, so the views looked up here are ready for the restore.
     */
    public void onShowContent_RPA() {

        TextView txt_field_RPA = (TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field);
        txt_field_RPA.setText(_mContext.getString(R.string.field_setting_rpaevent));

        TextView txt_field_skill = (TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2);
        txt_field_skill.setText(_mContext.getString(R.string.field_setting_skill));
        TextView txt_field_keywords = (TextView)findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field);
        txt_field_keywords.setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch)configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords= (EditText)configurepanel_keywords.findViewById(R.id.edt_value);;


        txt_skill = (TextView)configurepanel_campid.findViewById(R.id.txt_value);

        // The block is shown only when the stored RPAEnable value, read through cf, contains Y;
        // otherwise the switch and skill rows are hidden.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }


        // Tapping the RPA row opens the skill picker with REQUEST_SELECT_SKILL_DETAIL. The chosen robot and skill
        // come back in onActivityResult case REQUEST_SELECT_SKILL_DETAIL.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // At this point the switch holds its layout default; onShowContent may change it
        // afterwards from a draft and then repeats this visibility logic.
        if (switch_enablerpa.isChecked()) {
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            TextView txtv_prompt = (TextView)configurepanel_campid.findViewById(R.id.txt_field2);
            txtv_prompt.setVisibility(View.VISIBLE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
        }
        else {
            txt_skill.setVisibility(View.GONE);
            TextView txtv_prompt = (TextView)configurepanel_campid.findViewById(R.id.txt_field2);
            txtv_prompt.setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }

        // Each change is bounced through a new thread that posts straight back through _mHandler.
        // Turning the switch off hides the skill rows and removes the picker. Turning it on shows
        // them at once when the login model's RPAEnable is not N. When it is N, a confirmation
        // dialog runs first: OK either updates the user on the server (when isCreateMode is false)
        // or just shows the rows, and Cancel flips the switch back.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onOkClick() {
                                                // When isCreateMode is false, RPA is enabled on the
                                                // user account right away with a PUT to users/<seq
                                                // id>. Only after the server accepts does the local
                                                // login model get saved and the rows appear.
                                                if (!isCreateMode) {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // Disabling the switch and detaching its listener
                                                    // during the request keeps a second tap from
                                                    // starting another dialog or request.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);

                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel loginObj = getLoginModel();
                                                                loginObj.setRPAEnable("Y");
                                                                loginObj.setCAMPID(loginObj.getCAMPID());
                                                                JSONObject jObj = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginObj.getUserSeqId(), new JSONObject(gson.toJson(loginObj)));

                                                                // A reply counts as success only when it is non-null
                                                                // and has no Error key; anything else takes the
                                                                // revert branch.
                                                                if (jObj != null && !jObj.has("Error")) {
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
                                                                                // The listener is detached around setChecked so
                                                                                // setting the state does not run this listener
                                                                                // again, then reattached once the switch is enabled.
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

                                                                            // Flips the switch back to off with the listener
                                                                            // detached. Otherwise the off branch would run again
                                                                            // through the listener, and the notice tells the
                                                                            // user the change failed.
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }

                                                                // Runs on the worker thread after either UI update
                                                                // has been posted.
                                                                hideProcess();
                                                            } catch (
                                                                    JSONException e) {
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
                                                // Cancel restores the previous switch state without
                                                // re-entering the listener, so the rows stay as they
                                                // were.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }
                                        });
                                    } else {
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }

                                } else {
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

        // Clearing first and then setting leaves exactly one change listener on the switch, even
        // when this method runs again.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }
    /**
     * Copies the RPA state into the outgoing service record: the switch becomes Y or N, and the
     * skill name and keywords come from the visible text. The robot and skill ids are the values
     * from this session's skill-picker reply, or empty strings when none arrived; a restored draft
     * fills only the text fields.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel modelService){

        modelService.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
        modelService.setRobotId(RobotId);
        modelService.setRobotName(RobotName);
        modelService.setSkillId(SkillId);
        modelService.setSkillName(txt_skill.getText().toString());
        modelService.setSkillkeywords(txt_keywords.getText().toString());
    }

    @Override
    public void onShowContent() {
        // Builds the form: shows the add buttons and the operator spinner, hides the last-check
        // and result areas, and labels every row. It also restores part of a saved draft and
        // attaches a picker to each row. Finally it joins the schedule template names into one
        // line.
        findViewById(R.id.performancemgmt_category_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        findViewById(R.id.performancemgmt_instance_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        findViewById(R.id.performancemgmt_counter_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);

        findViewById(R.id.performancemgmt_limit_operator).findViewById(R.id.sp_value).setVisibility(View.VISIBLE);
        findViewById(R.id.performancemgmt_limit_operator).findViewById(R.id.edt_value).setVisibility(View.GONE);
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.performancemgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_performancemgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);



        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_performancemgmt_monitorlist);
        ((TextView) findViewById(R.id.performancemgmt_category_name).findViewById(R.id.txt_field)).setText(R.string.field_title_category_name);
        ((TextView) findViewById(R.id.performancemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.performancemgmt_instance_name).findViewById(R.id.txt_field)).setText(R.string.field_title_instance_name);
        ((TextView) findViewById(R.id.performancemgmt_counter_name).findViewById(R.id.txt_field)).setText(R.string.field_title_counter_name);

        ((TextView) findViewById(R.id.monitor_condition_title).findViewById(R.id.txt_title)).setText(R.string.field_success_condition);
        ((TextView) findViewById(R.id.performancemgmt_limit_operator).findViewById(R.id.txt_field)).setText(R.string.field_title_operator);
        ((TextView) findViewById(R.id.performance_hint).findViewById(R.id.txt_hint)).setText(R.string.hint_limit_value_success_conditions);
        ((TextView) findViewById(R.id.performancemgmt_limit_value).findViewById(R.id.txt_field)).setText(R.string.field_title_limit_value);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);

        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        txt_category_name = (TextView) findViewById(R.id.performancemgmt_category_name).findViewById(R.id.txt_value);
        edt_display_name = (EditText) findViewById(R.id.performancemgmt_display_name).findViewById(R.id.edt_value);
        // This is the row's txt_field label view, not its value view (that one is hidden above).
        // So the schedule names replace the label text.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        txt_instance_name = (TextView) findViewById(R.id.performancemgmt_instance_name).findViewById(R.id.txt_value);
        txt_counter_name = (TextView) findViewById(R.id.performancemgmt_counter_name).findViewById(R.id.txt_value);
        sp_limit_operator = (Spinner) findViewById(R.id.performancemgmt_limit_operator).findViewById(R.id.sp_value);
        edt_limit_value = (EditText) findViewById(R.id.performancemgmt_limit_value).findViewById(R.id.edt_value);


        edt_display_name.setHint(R.string.hint_displayname);
        edt_limit_value.setHint(_mContext.getString(R.string.hint_positive_double));
        // Accepts signed decimal numbers. RequirementValidation still parses the text, since the
        // keyboard type alone does not guarantee a valid double.
        edt_limit_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

        // Display names are capped at 50 characters, the same limit onSaveEvent applies to a
        // generated name. Limit values are capped at 28 characters.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_limit_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        sp_limit_operator.setAdapter(new ArrayAdapter<String>(_mContext, R.layout.spinnerlayout, operators));

        // Default model used when there is no draft. The apply-server switch further down reads
        // from it either way.
        _iismgmtCofigModel obj = new _iismgmtCofigModel();
        // Server sequence id used as the first part of every draft key. onSaveEvent later parses
        // it with Integer.parseInt, so it must be a decimal integer string.
        serverName = getIntent().getExtras().getString("ServerSeqId");

        onShowContent_RPA();
        if (orgFileName != null && !orgFileName.equals("")) {
            // Draft key is server id plus draft name; for example, server "12" with draft
            // "Processor" is read as "12Processor". An empty string back means there is no draft
            // to restore.
            String jsonString = read(serverName + orgFileName, monitorType);
            if (!jsonString.equals("")) {
                obj = gson.fromJson(jsonString, _iismgmtCofigModel.class);
                // From the draft, this restores the skill text, keywords and RPA switch here, and
                // the apply-server switch further down.
                txt_skill.setText(clsCleanString.cleanString(obj.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(obj.getSkillkeywords()));

                // The RPA listener is detached while the switch is restored, so loading a draft
                // opens no enable dialog and sends no request; the skill rows follow the switch.
                switch_enablerpa.setOnCheckedChangeListener(null);
                switch_enablerpa.setChecked(obj.getEnableRPA().equals("Y"));
                switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                int rpaVisibility = switch_enablerpa.isChecked() ? View.VISIBLE : View.GONE;
                txt_skill.setVisibility(rpaVisibility);
                configurepanel_keywords.setVisibility(rpaVisibility);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(rpaVisibility);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(switch_enablerpa.isChecked() ? onCheckedRPAListener : null);
            }
        }
        // The instance picker gets the instance list cached from the last category pick and the
        // current category. It replies on REQUEST_SELECT_PERFORMANCE_INSTANCE_DETAIL.
        if (findViewById(R.id.performancemgmt_instance_name) != null) {
            findViewById(R.id.performancemgmt_instance_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(_mContext, MonitorDetailContent_SelectList.class);
                    // The picker title is the text of a txt_field found two parent levels above
                    // the tapped row, so it relies on that nesting in the layout.
                    intent.putExtra("title", ((TextView) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    intent.putExtra("isCreateMode", isCreateMode);
                    // Holds whatever list the last category reply carried, or null if no category
                    // has been picked yet in this activity.
                    intent.putExtra("InstanceResult", saveInstanceResultString);
                    intent.putExtra("PerformanceSearchType", "Instance");
                    intent.putExtra("Category", txt_category_name.getText().toString());
                    startActivityForResult(intent, REQUEST_SELECT_PERFORMANCE_INSTANCE_DETAIL);
                }
            });
        }

        // The counter picker gets the cached counter list, the category and the instance. It
        // replies on REQUEST_SELECT_PERFORMANCE_COUNTER_DETAIL.
        if (findViewById(R.id.performancemgmt_counter_name) != null) {
            findViewById(R.id.performancemgmt_counter_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(_mContext, MonitorDetailContent_SelectList.class);
                    intent.putExtra("title", ((TextView) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    intent.putExtra("isCreateMode", isCreateMode);
                    intent.putExtra("PerformanceSearchType", "Counter");
                    intent.putExtra("CounterResult", saveCounterResultString);
                    intent.putExtra("Category", txt_category_name.getText().toString());
                    intent.putExtra("Instance", txt_instance_name.getText().toString());
                    startActivityForResult(intent, REQUEST_SELECT_PERFORMANCE_COUNTER_DETAIL);
                }
            });
        }

        // The category picker replies on REQUEST_SELECT_PERFORMANCE_CATEGORY_DETAIL. That result clears instance and counter and
        // decides whether their rows are shown.
        if (findViewById(R.id.performancemgmt_category_name) != null) {
            findViewById(R.id.performancemgmt_category_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(_mContext, MonitorDetailContent_SelectList.class);
                    intent.putExtra("title", ((TextView) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    intent.putExtra("isCreateMode", isCreateMode);
                    startActivityForResult(intent, REQUEST_SELECT_PERFORMANCE_CATEGORY_DETAIL);
                }
            });
        }

        // Goes through changePage, which validates the form and saves the draft before opening the
        // schedule page. An incomplete form therefore blocks this row.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // When the apply-server switch is on, the per-monitor settings area is hidden; toggling it
        // later shows or hides the same area.
        boolean isApplySever = obj.getApplyServerSetting().equals("Y") ? true : false;

        TextView txt_switch = (TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field);
        txt_switch.setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(isApplySever ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApplySever);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ?
                        View.GONE :
                        View.VISIBLE);
            }
        });
        // Joins the schedule names with commas and no spaces; for example, "Daily" and "Weekend"
        // become "Daily,Weekend". With no templates the text is set to an empty string.
        String strsetid = "";
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if (!strsetid.equals("")) {
                    strsetid += ",";
                }
                strsetid += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(strsetid);
    }

    @Override
    protected void changePage(Class interfaceClass) {
        if (RequirementValidation()) {
            Intent intent = new Intent(
                    getApplicationContext(), interfaceClass);
            try {
                // Dots are removed before the name becomes part of a file key; for example, "A.B"
                // becomes "AB", saved as "12AB" for server "12".
                String categoryName = txt_category_name.getText().toString().replace(".", "");
                String jsonString = read(serverName + orgFileName, monitorType);
                intent.putExtra("ServerSeqId", serverName);
                // Application_Pool now carries the new draft name, and Org_Application_Pool
                // carries the name this activity was opened with.
                intent.putExtra("Application_Pool", categoryName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);

                ArrayList<String> strarraySetID = new ArrayList<>();
                // Template ids go as strings; JSONArray.getInt throws for an entry that is not a
                // number, which lands in the catch below.
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    strarraySetID.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", strarraySetID);
                // An existing draft is updated in place, so fields this form does not edit are
                // kept. With no draft and a non-empty category, a new draft is started that also
                // records the pushing user's id and name.
                if (!jsonString.equals("")) {
                    _iismgmtCofigModel obj = gson.fromJson(jsonString, _iismgmtCofigModel.class);
                    obj.setServerName(serverName);
                    obj.setPerformanceCategoryName(txt_category_name.getText().toString());
                    // Instance and counter are written only while their rows are visible, so a
                    // hidden row leaves the draft's earlier value untouched.
                    if (findViewById(R.id.performancemgmt_instance_name).getVisibility() == View.VISIBLE)
                        obj.setPerformanceInstanceName(txt_instance_name.getText().toString());
                    if (findViewById(R.id.performancemgmt_counter_name).getVisibility() == View.VISIBLE)
                        obj.setPerformanceCounterName(txt_counter_name.getText().toString());
                    obj.setPerformanceCounterOperator(sp_limit_operator.getSelectedItem().toString());
                    obj.setPerformanceCounterLimitValue(edt_limit_value.getText().toString());
                    obj.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    // orgFileName is switched to the new key before saving, so every later read in
                    // this activity targets this draft.
                    orgFileName = categoryName;
                    save(obj, "", serverName + categoryName, monitorType);
                } else if (!categoryName.equals("")) {
                    _iismgmtCofigModel obj = new _iismgmtCofigModel();
                    obj.setServerName(serverName);
                    obj.setPushUser(getLoginModel().getUserId());
                    obj.setPushUserName(getLoginModel().getUserName());
                    obj.setPerformanceCategoryName(txt_category_name.getText().toString());
                    if (findViewById(R.id.performancemgmt_instance_name).getVisibility() == View.VISIBLE)
                        obj.setPerformanceInstanceName(txt_instance_name.getText().toString());
                    if (findViewById(R.id.performancemgmt_counter_name).getVisibility() == View.VISIBLE)
                        obj.setPerformanceCounterName(txt_counter_name.getText().toString());
                    obj.setPerformanceCounterOperator(sp_limit_operator.getSelectedItem().toString());
                    obj.setPerformanceCounterLimitValue(edt_limit_value.getText().toString());
                    obj.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    orgFileName = categoryName;
                    save(obj, "", serverName + categoryName, monitorType);
                }
            } catch (Exception e) {
                // Any failure while filling the intent or saving is logged here, and the schedule
                // page still opens with whichever extras were already set.
                CommonFunction.putWarnLog(e);
            }
            startActivityForResult(intent, 13);
        }
    }

    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            // The label is the add label, an underscore and monitorType padded to two digits by
            // %02d, so 13 gives "<label>_13".
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d",_mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
            setMenuClickEnable(false);
            final String categoryName = txt_category_name.getText().toString().replace(".", "");
            _iismgmtCofigModel _iismgmtCofigModel = new _iismgmtCofigModel();
            // Starting from the draft keeps values this form never edits, such as ServiceSeqId,
            // MonitorEnable and AutoStart, which are copied into the service record below.
            if (orgFileName != null && !orgFileName.equals("")) {
                String jsonString = read(serverName + orgFileName, monitorType);
                if (!jsonString.equals(""))
                    _iismgmtCofigModel = gson.fromJson(jsonString, _iismgmtCofigModel.class);
            }
            _iismgmtCofigModel.setServerName(serverName);
            _iismgmtCofigModel.setDisplayServiceName(edt_display_name.getText().toString());
            // The server address comes from the ServerName extra, while serverName holds the
            // sequence id.
            _iismgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
            _iismgmtCofigModel.setPerformanceCategoryName(txt_category_name.getText().toString());
            if (findViewById(R.id.performancemgmt_instance_name).getVisibility() == View.VISIBLE)
                _iismgmtCofigModel.setPerformanceInstanceName(txt_instance_name.getText().toString());
            // The counter is written to the draft even while its row is hidden; the service record
            // below copies it only when the row is visible.
            _iismgmtCofigModel.setPerformanceCounterName(txt_counter_name.getText().toString());
            _iismgmtCofigModel.setPerformanceCounterOperator(sp_limit_operator.getSelectedItem().toString());
            _iismgmtCofigModel.setPerformanceCounterLimitValue(edt_limit_value.getText().toString());
            _iismgmtCofigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            // The draft is saved under server id plus dot-free category. After a successful post,
            // the code deletes the file named serverName + categoryName + monitorType + ".txt".
            save(_iismgmtCofigModel, "", serverName + categoryName, monitorType);

            final _ServiceInfosModel _ServiceInfosModel = new _ServiceInfosModel();
            _ServiceInfosModel.setPerformanceCategoryName(_iismgmtCofigModel.getPerformanceCategoryName());
            if (findViewById(R.id.performancemgmt_instance_name).getVisibility() == View.VISIBLE)
                _ServiceInfosModel.setPerformanceInstanceName(_iismgmtCofigModel.getPerformanceInstanceName());
            if (findViewById(R.id.performancemgmt_counter_name).getVisibility() == View.VISIBLE)
                _ServiceInfosModel.setPerformanceCounterName(_iismgmtCofigModel.getPerformanceCounterName());
            _ServiceInfosModel.setPerformanceCounterOperator(_iismgmtCofigModel.getPerformanceCounterOperator());
            _ServiceInfosModel.setPerformanceCounterLimitValue(_iismgmtCofigModel.getPerformanceCounterLimitValue());
            _ServiceInfosModel.setServerIP(_iismgmtCofigModel.getServerIP());
            _ServiceInfosModel.setServiceSeqId(_iismgmtCofigModel.getServiceSeqId());
            _ServiceInfosModel.setEnableMonitor(_iismgmtCofigModel.getMonitorEnable());
            _ServiceInfosModel.setServiceType(serviceType);
            _ServiceInfosModel.setAutoStart(_iismgmtCofigModel.getAutoStart());
            // Integer.parseInt throws NumberFormatException if the ServerSeqId extra was not a
            // decimal integer.
            _ServiceInfosModel.setServerSeqId(Integer.parseInt(serverName));
            // With no display name, one is built as category, then "(instance)" when there is an
            // instance, then a backslash and the counter. For example, Processor, _Total and "%
            // Processor Time" give "Processor(_Total)\% Processor Time", which is 34 characters.
            // Anything longer than 50 is cut to its first 50 characters.
            if (_iismgmtCofigModel.getDisplayServiceName().equals("")) {
                String monitorName = String.format("%s", _iismgmtCofigModel.getPerformanceCategoryName());
                if (_iismgmtCofigModel.getPerformanceInstanceName() != null && !_iismgmtCofigModel.getPerformanceInstanceName().equals("")) {
                    monitorName += String.format("(%s)", _iismgmtCofigModel.getPerformanceInstanceName());
                }
                monitorName += String.format("\\%s", _iismgmtCofigModel.getPerformanceCounterName());
                if (monitorName != null && monitorName != "") {
                    if (monitorName.length() > 50)
                        monitorName = monitorName.substring(0, 50);
                }
                _ServiceInfosModel.setDisplayServiceName(monitorName);
            } else {
                _ServiceInfosModel.setDisplayServiceName(_iismgmtCofigModel.getDisplayServiceName());
            }
            _ServiceInfosModel.setServerIP(_iismgmtCofigModel.getServerIP());
            _ServiceInfosModel.setApplyServerSetting(_iismgmtCofigModel.getApplyServerSetting());

            onSaveEvent_RPA(_ServiceInfosModel);

            // Template ids go out as strings. A non-numeric entry is logged and skipped, so the
            // list can be shorter than the array.
            final ArrayList<String> strarraySetID = new ArrayList<>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    strarraySetID.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            _ServiceInfosModel.setTemplateScheduleIdSet(strarraySetID);
            jsonData = gson.toJson(_ServiceInfosModel);

            // When isCreateMode is false, the service is posted straight to serviceinfos. A
            // non-null reply without Error deletes the draft and finishes with RESULT_FIRST_USER;
            // any other reply just hides the progress and re-enables the menu.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            JSONObject jObj = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));

                            if (jObj != null) {
                                if (!jObj.has("Error")) {
                                    _ServiceInfosModel retModel = gson.fromJson(jObj.toString(), _ServiceInfosModel.class);
                                    try {
                                        deleteFile(serverName + categoryName + monitorType + ".txt");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    setResult(RESULT_FIRST_USER);
                                    finish();
                                }
                            }

                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                // In create mode, the record gets the server's domain fields from ServerInfo and
                // is posted to ServiceTestConnect. If any of those keys is missing, getString
                // throws JSONException, which is logged, and the form stays open.
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject serverObj = new JSONObject(jsonData);
                            serverObj.put("DomainUserId", ServerInfo.getString("DomainUserId"));
                            serverObj.put("DomainPWD", ServerInfo.getString("DomainPWD"));
                            serverObj.put("Domain", ServerInfo.getString("Domain"));

                            mUrl = "ServiceTestConnect";
                            JSONObject jObj = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, serverObj);

                            if (jObj != null) {
                                if (!jObj.has("Error")) {
                                    try {
                                        deleteFile(serverName + categoryName + monitorType + ".txt");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    final ArrayList<_ScheduleTemplateModel> sArray = new ArrayList<>();
                                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                        try {
                                            // getString returns each schedule object's JSON text,
                                            // which gson turns back into a model. An entry that
                                            // fails is logged and left out of the list.
                                            sArray.add(
                                                    gson.fromJson(
                                                            TemplateScheduleModelSet.getString(i),
                                                            _ScheduleTemplateModel.class
                                                    )
                                            );
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    _ServiceInfosModel.setTemplateScheduleModelSet(sArray);
                                    Intent intent = new Intent();
                                    // The caller receives the full service record as JSON,
                                    // including the schedule models that serviceinfos never sees
                                    // in the other branch.
                                    intent.putExtra("ServiceInfo", gson.toJson(_ServiceInfosModel));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        setMenuClickEnable(true);
                    }
                }));
            }
        }
    }

    @Override
    public void onCancelEvent() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        // Both orientation branches are empty, so this has no effect on the layout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else {
        }
    }

    @Override
    protected void resumeActionAfterAlert() {

    }

    @Override
    protected boolean RequirementValidation() {
        boolean valid = true;
        String noticeMessage = "";

        if (txt_category_name.getText().toString().equals("")) {
            // The row label is found in the value view's parent, so the message starts with the
            // same name the user sees on the form.
            noticeMessage += ((TextView) ((ViewGroup) txt_category_name.getParent()).findViewById(R.id.txt_field)).getText().toString() + _mContext.getString(R.string.validate_notnull_notempty);
            valid = false;
        }

        if (findViewById(R.id.performancemgmt_instance_name).getVisibility() == View.VISIBLE) {
            if (txt_instance_name.getText().toString().equals("")) {
                noticeMessage += ((TextView) ((ViewGroup) txt_instance_name.getParent()).findViewById(R.id.txt_field)).getText().toString() + _mContext.getString(R.string.validate_notnull_notempty);
                valid = false;
            }
        }
        if (findViewById(R.id.performancemgmt_counter_name).getVisibility() == View.VISIBLE) {
            if (txt_counter_name.getText().toString().equals("")) {
                noticeMessage += ((TextView) ((ViewGroup) txt_counter_name.getParent()).findViewById(R.id.txt_field)).getText().toString() + _mContext.getString(R.string.validate_notnull_notempty);
                valid = false;
            }
        }

        View focusView = null;
        if (edt_limit_value.getText().toString().equals("")) {
            edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_limit_value;
            valid = false;
        } else {
            // The earlier inline error is cleared first, so a corrected value no longer shows a
            // stale error.
            edt_limit_value.setError(null);
            try {
                Double limitValue = Double.parseDouble(edt_limit_value.getText().toString());
                // Counters whose name contains % must have a limit greater than 0 and at most 100.
                // For example, 150 and -5 fail the range check, 0 gets the not-zero message and 80
                // passes. Other counters accept any value Double.parseDouble can read, including
                // negatives.
                if (txt_counter_name.getText().toString().contains("%")) {
                    if (limitValue > 100 || limitValue < 0) {
                        edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_positive_percen));
                        focusView = edt_limit_value;
                        valid = false;
                    } else if (limitValue == 0) {
                        edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_notzero));
                        focusView = edt_limit_value;
                        valid = false;
                    }
                }
            } catch (NumberFormatException e) {
                // Text that is not a number, such as a lone "-" or ".", fails to parse and is
                // flagged as the wrong format.
                edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_wrong_format));
                focusView = edt_limit_value;
                valid = false;
            }
        }

        // The dialog appears only for the row messages; limit value errors stay inline on the
        // field.
        if (!noticeMessage.equals(""))
            showNoticeDialog(_mContext.getString(R.string.app_name), noticeMessage);
        if (focusView != null)
            focusView.requestFocusFromTouch();
        return valid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies with data are handled; a cancelled picker leaves every field and
        // cached list as it was.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    // Code 13 is the schedule page started by changePage. Both arrays are rebuilt
                    // from the returned JSON strings, each needing TemplateScheduleId and
                    // TemplateScheduleName. Each step runs in order, so an element that fails
                    // partway keeps whatever it already added.
                    case 13:
                        if (data.hasExtra("TemplateScheduleStringArray")) {
                            TemplateScheduleIdSet = new JSONArray();
                            TemplateScheduleModelSet = new JSONArray();

                            String scheduleNames = "";
                            String[] TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                            for (int i = 0; i < TemplateScheduleStringArray.length; i++) {
                                try {
                                    JSONObject jobj = new JSONObject(TemplateScheduleStringArray[i]);
                                    TemplateScheduleModelSet.put(jobj);
                                    TemplateScheduleIdSet.put(jobj.getInt("TemplateScheduleId"));
                                    if (!scheduleNames.equals("")) {
                                        scheduleNames += ",";
                                    }
                                    scheduleNames += jobj.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            txt_schedule_template.setText(scheduleNames);
                        }
                        break;
                    // A new category clears instance and counter. The instance and counter rows
                    // stay visible only if the reply carries their lists, and that visibility also
                    // decides what is validated and saved. A missing list keeps the earlier cached
                    // string but hides the row.
                    case REQUEST_SELECT_PERFORMANCE_CATEGORY_DETAIL:
                        if (data.hasExtra("PerformanceCategoryName")) {
                            String strCategoryName = data.getStringExtra("PerformanceCategoryName");
                            txt_category_name.setText(strCategoryName);
                            txt_instance_name.setText("");
                            txt_counter_name.setText("");
                        }

                        if (data.hasExtra("InstanceResult")) {
                            saveInstanceResultString = data.getStringExtra("InstanceResult");
                            findViewById(R.id.performancemgmt_instance_name).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.performancemgmt_instance_name).setVisibility(View.GONE);
                        }

                        if (data.hasExtra("CounterResult")) {
                            saveCounterResultString = data.getStringExtra("CounterResult");
                            findViewById(R.id.performancemgmt_counter_name).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.performancemgmt_counter_name).setVisibility(View.GONE);
                        }
                        break;
                    // A new instance clears only the counter. The counter row's visibility follows
                    // whether this reply carries a counter list.
                    case REQUEST_SELECT_PERFORMANCE_INSTANCE_DETAIL:
                        if (data.hasExtra("PerformanceInstanceName")) {
                            String strInstanceName = data.getStringExtra("PerformanceInstanceName");
                            txt_instance_name.setText(strInstanceName);
                            txt_counter_name.setText("");
                        }

                        if (data.hasExtra("CounterResult")) {
                            saveCounterResultString = data.getStringExtra("CounterResult");
                            findViewById(R.id.performancemgmt_counter_name).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.performancemgmt_counter_name).setVisibility(View.GONE);
                        }
                        break;
                    case REQUEST_SELECT_PERFORMANCE_COUNTER_DETAIL:
                        if (data.hasExtra("PerformanceCounterName")) {
                            String strCounterName = data.getStringExtra("PerformanceCounterName");
                            txt_counter_name.setText(strCounterName);
                        }
                        break;
                    // The reply is used only when it has robot_id; the skill name, keywords, skill
                    // id, robot id and robot name are then all replaced together from its extras.
                    case REQUEST_SELECT_SKILL_DETAIL:
                        if (data.hasExtra("robot_id")) {
                            txt_skill.setText(data.getStringExtra("robot_skill_name"));
                            txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                            SkillId = data.getStringExtra("robot_skill");
                            RobotId = data.getStringExtra("robot_id");
                            RobotName = data.getStringExtra("robot_name");
                        }

                        break;
                }
            }
        }
    }

}

/*
 * Edits or creates one Windows event-log monitor for a server, with optional RPA skill settings,
 * and keeps a local draft while the user moves between pages. onCreate builds the log choices and
 * reads the server JSON and keys from the launching intent. onShowContent fills the form, first
 * from the switch's own state and then from any stored draft keyed by server id plus log key and
 * monitorType. changePage saves the draft before opening the schedule template picker, whose
 * choice returns through onActivityResult under request 13; the skill picker returns the same way
 * under REQUEST_SELECT_SKILL_DETAIL. onSaveEvent turns the form into a _ServiceInfosModel. Outside
 * create mode it posts that model to "serviceinfos"; in create mode it tests the model against
 * "ServiceTestConnect" and hands it back to the caller. RPA fields and switch listeners are shared
 * between the UI thread and worker threads, and the listeners are detached whenever the code
 * changes a switch itself.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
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
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields so that the picker results handled in onActivityResult and the save
 * paths running on worker threads read the same values.
 */
public class EventlogMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
    private boolean isCreateMode;
    private JSONObject ServerInfo;
    /**
     * Fixed at 7 and used in several places: as part of every draft read and save, as an intent
     * extra, as the "07" service type, and in the analytics label.
     */
    private int monitorType = 7;
    Spinner sp_logfile_name;
    EditText edt_service_display_name;
    TextView txt_service_name;
    TextView txt_schedule_template;
    EditText edt_source_name;
    EditText edt_logid;
    private boolean isModify = false;
    /**
     * isModify and firstTime are never reassigned in this class; changePage passes them on
     * unchanged to the next page.
     */
    private boolean firstTime = true;
    /**
     * Filled from the ServerInfo extra and replaced as a whole when the template picker returns;
     * the names are shown joined, and the ids are sent with the service.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONArray TemplateScheduleIdSet;
    private String serverName;
    /**
     * Built in onShowContent in the same order as the spinner items, so a spinner position is also
     * an index into this array.
     */
    JSONArray saveResultArray;
    /**
     * Localized labels in spinner order; the order of the adds in onCreate fixes the order of the
     * choices.
     */
    private ArrayList<String> ResultArray = new ArrayList<String>();
    /**
     * Maps each localized label to the fixed log name that is stored and sent, e.g. the system
     * label to "System".
     */
    public HashMap<String, String> resultMap = new HashMap<String, String>();
    /**
     * Suffix of the draft key. It comes from the "Application_Pool" extra, and changePage replaces
     * it with the dot-stripped value of the selected log so that later reads find the draft it
     * just saved.
     */
    private String orgFileName;

    private String mUrl;
    /**
     * Serialized service built on the UI thread in onSaveEvent and read later by the worker thread
     * that uploads it.
     */
    private String jsonData;

    View configurepanel_campid,configurepanel_keywords;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;
    Switch switch_enablerpa;
    EditText txt_keywords;
    TextView txt_skill;
    /**
     * The robot and skill ids stay empty until the skill picker returns; onSaveEvent_RPA copies
     * them as they are.
     */
    String RobotId="";
    String RobotName="";
    String SkillId="";

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_eventlogmgmt_editpanel);

        // The five labels must match the keys put into resultMap below, because the spinner value
        // is looked up by label.
        ResultArray.add(_mContext.getString(R.string.menu_title_eventlog_application));
        ResultArray.add(_mContext.getString(R.string.menu_title_eventlog_security));
        ResultArray.add(_mContext.getString(R.string.menu_title_eventlog_setup));
        ResultArray.add(_mContext.getString(R.string.menu_title_eventlog_system));
        ResultArray.add(_mContext.getString(R.string.menu_title_eventlog_forwardedevents));

        resultMap.put(_mContext.getString(R.string.menu_title_eventlog_application), "Application");
        resultMap.put(_mContext.getString(R.string.menu_title_eventlog_security), "Security");
        resultMap.put(_mContext.getString(R.string.menu_title_eventlog_setup), "Setup");
        resultMap.put(_mContext.getString(R.string.menu_title_eventlog_system), "System");
        resultMap.put(_mContext.getString(R.string.menu_title_eventlog_forwardedevents), "ForwardedEvents");

        // Defaults to false when the extra is absent, which selects the edit path (direct POST) in
        // onSaveEvent.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode",false);

        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // Each template array is kept only when the key is present and non-null; otherwise the
            // field stays null.
            if(!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet=ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if(!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet=ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
            // serverName is read inside the try, so a JSONException raised above also leaves it
            // unset.
            serverName = getIntent().getExtras().getString("ServerSeqId");
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // A null or empty key means there is no draft to load in onShowContent.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // onShowContent must run after the extras are read, since it uses serverName, orgFileName
        // and the template arrays.
        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Binds the RPA panel views and listeners. onShowContent calls it before loading the draft, so
     * the stored switch state can override the layout default set here.
     */
    public void onShowContent_RPA() {
        ((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView)findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        configurepanel_campid=findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords=findViewById(R.id.configurepanel_keywords);
        switch_enablerpa=(Switch)configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords=(EditText)configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill=(TextView)configurepanel_campid.findViewById(R.id.txt_value);

        // The extra settings block is shown only when the stored "RPAEnable" value contains "Y".
        if(cf.read(_mContext,"RPAEnable",103).contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Opens the skill picker with the current SkillId preselected. The listener is attached to
        // the RPA panel only while the switch is on, so tapping the panel does nothing when it is
        // off.
        onCheckedRPAListener=new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(_mContext,RPADetailContent_SelectList.class);
                intent.putExtra("title",_mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo",ServerInfo.toString());
                intent.putExtra("robot_skill",SkillId);
                intent.putExtra("isCreateMode",true);
                // The result comes back under REQUEST_SELECT_SKILL_DETAIL and is handled in onActivityResult.
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        // Sets the visibility from whatever state the switch has in the layout; the draft load may
        // change it again later.
        if(switch_enablerpa.isChecked()){
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
        }else{
            txt_skill.setVisibility(View.GONE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }

        // The Runnable handed to Start does nothing but post back through _mHandler, so all of the
        // view changes below run on the handler's thread.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(isChecked) {
                                    // A user whose login model has RPA flag "N" must confirm
                                    // first; any other value shows the skill fields at once.
                                    if(getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog( R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is detached while the switch is
                                                // reverted, so that setChecked does not fire this
                                                // listener again, and it is reattached afterwards.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                // Outside create mode the user record on the server
                                                // is switched to RPA before the fields appear; in
                                                // create mode the fields are only shown.
                                                if(!isCreateMode) {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch stays disabled and silent until the
                                                    // request finishes, so repeated taps cannot start a
                                                    // second update.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                // Sends the whole login model, serialized with gson,
                                                                // as a PUT to "users/" plus the user's sequence id.
                                                                JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(loginModel)));
                                                                // A call counts as successful only when the response
                                                                // is non-null and has no "Error" key; only then is
                                                                // the updated model saved locally.
                                                                if (response != null && !response.has("Error")) {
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
                                                                                // The switch already shows the new state; setting it
                                                                                // again with the listener detached just re-enables
                                                                                // it without firing another change.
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
                                                                    // On failure the switch goes back to off and is
                                                                    // re-enabled before the notice dialog is shown.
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
                                                                // Runs on the worker thread after either outcome, so
                                                                // the progress indicator is hidden for success and
                                                                // failure alike.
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
                                        });
                                    }else{
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }else{
                                    // Switching off only hides the fields and removes the panel
                                    // click; no server call is made, and the stored skill ids and
                                    // text are kept.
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
        // Clearing the listener first means the RPA listener is attached exactly once, even if
        // this method runs again.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

    }
    /**
     * Copies the RPA state into the outgoing service: "Y"/"N" from the switch, the ids set by the
     * skill picker, and the skill name and keywords as currently shown.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfo){
        serviceInfo.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
        serviceInfo.setRobotId(RobotId);
        serviceInfo.setRobotName(RobotName);
        serviceInfo.setSkillId(SkillId);
        serviceInfo.setSkillName(txt_skill.getText().toString());
        serviceInfo.setSkillkeywords(txt_keywords.getText().toString());
    }

    @Override
    public void onShowContent() {

        // The row templates are shared, so this code hides the parts each row does not use; the
        // log row shows its spinner and hides its text field.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        findViewById(R.id.eventlogmgmt_logfile_name).findViewById(R.id.edt_value).setVisibility(View.GONE);
        findViewById(R.id.eventlogmgmt_logfile_name).findViewById(R.id.sp_value).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.eventlogmgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_eventlogmgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_eventlogmgmt_monitorlist);
        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setText(R.string.hint_event_level);
        ((TextView)findViewById(R.id.eventlogmgmt_logfile_name).findViewById(R.id.txt_field)).setText(R.string.field_title_eventlogmgmt_logfile_name);
        ((TextView)findViewById(R.id.eventlogmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_eventlogmgmt_display_name);
        ((TextView)findViewById(R.id.eventlogmgmt_source_name).findViewById(R.id.txt_field)).setText(R.string.field_title_eventlogmgmt_source_name);
        ((TextView)findViewById(R.id.eventlogmgmt_logid).findViewById(R.id.txt_field)).setText(R.string.field_title_eventlogmgmt_logid);
        ((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);

        ((TextView)findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        // These rows reuse the same child ids, so every lookup starts from the row container to
        // get that row's own view.
        sp_logfile_name = (Spinner)findViewById(R.id.eventlogmgmt_logfile_name).findViewById(R.id.sp_value);
        edt_service_display_name = (EditText)findViewById(R.id.eventlogmgmt_display_name).findViewById(R.id.edt_value);
        // Bound to the template row's label, so the title set above is replaced by the joined
        // template names further down.
        txt_schedule_template = (TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        edt_source_name = (EditText)findViewById(R.id.eventlogmgmt_source_name).findViewById(R.id.edt_value);
        edt_logid = (EditText)findViewById(R.id.eventlogmgmt_logid).findViewById(R.id.edt_value);

        edt_service_display_name.setHint(R.string.hint_displayname);
        edt_source_name.setHint(_mContext.getString(R.string.hint_eventlog));
        edt_logid.setHint(_mContext.getString(R.string.hint_eventlog));

        // Input is capped at 50 characters for the display name and 100 each for the source and
        // the event id.
        edt_service_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_source_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_logid.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        // The event id field opens a numeric keyboard.
        edt_logid.setInputType(InputType.TYPE_CLASS_NUMBER);

        // A default model used as-is when there is no draft, so the later reads of
        // apply-server-setting and log file still have an object to work on.
        _iismgmtCofigModel iisData = new _iismgmtCofigModel();
        // RPA views must be bound before the draft is applied, since the draft writes into
        // txt_skill, txt_keywords and the switch.
        onShowContent_RPA();
        //load data
        if (orgFileName != null && !orgFileName.equals("")) {
            // The draft key is the server id followed by the log key, e.g. "12" and "System" give
            // "12System"; an empty string means no draft exists.
            String json = read(serverName+orgFileName, monitorType);
            if (!json.equals("")) {
                iisData = gson.fromJson(json, _iismgmtCofigModel.class);
                txt_skill.setText(clsCleanString.cleanString(iisData.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(iisData.getSkillkeywords()));
                // Restoring the switch with its listener detached stops the confirmation dialog or
                // server call from firing while the form is being filled.
                switch_enablerpa.setOnCheckedChangeListener(null);
                (switch_enablerpa).setChecked(iisData.getEnableRPA().equals("Y"));
                switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                // Matches the panel to the restored switch state in the same way the change
                // listener would.
                int rpaVisibility = switch_enablerpa.isChecked() ? View.VISIBLE : View.GONE;
                txt_skill.setVisibility(rpaVisibility);
                configurepanel_keywords.setVisibility(rpaVisibility);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(rpaVisibility);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(switch_enablerpa.isChecked() ? onCheckedRPAListener : null);
                edt_logid.setText(clsCleanString.cleanString(iisData.getEventLogCode()));
                edt_source_name.setText(clsCleanString.cleanString(iisData.getEventLogSource()));
                edt_service_display_name.setText(clsCleanString.cleanString(iisData.getDisplayServiceName()));
            }
        }

        // The template row opens the picker through changePage, which saves the current form as a
        // draft first.
        if(findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // "Y" means the server-wide monitor settings apply, so the per-item settings block is
        // hidden.
        boolean isApplyServerSetting = iisData.getApplyServerSetting().equals("Y");
        ((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView)findViewById(R.id.hint_retry_message).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.field_notretry));
        ((TextView)findViewById(R.id.hint_other_message).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_monitortime));

        findViewById(R.id.lnl_settings_content).setVisibility(isApplyServerSetting?View.GONE:View.VISIBLE);
        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApplyServerSetting);
        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked?View.GONE:View.VISIBLE);
            }
        });

        String strContent = "";
        // Joins the template names with commas, e.g. "Daily" and "Weekend" become "Daily,Weekend".
        for(int i = 0 ; i < TemplateScheduleModelSet.length() ; i++) {
            try {
                if(!strContent.equals("")) {
                    strContent += ",";
                }
                strContent += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        txt_schedule_template.setText(strContent);

        ArrayList<String> listSpResult = new ArrayList<String>();
        saveResultArray = new JSONArray();
        // Builds DisplayText/Value pairs parallel to the spinner items. The adapter is rebuilt on
        // each pass, and the last one holds all five labels.
        for(int i = 0; i < ResultArray.size(); i++) {
            try {
                JSONObject resultItem = new JSONObject();
                resultItem.put("DisplayText", ResultArray.get(i));
                resultItem.put("Value", resultMap.get(ResultArray.get(i)));
                listSpResult.add(resultItem.getString("DisplayText"));
                saveResultArray.put(resultItem);
                ArrayAdapter<String> adptSpResult = new ArrayAdapter<String>(_mContext, R.layout.spinnerlayout, listSpResult);
                sp_logfile_name.setAdapter(adptSpResult);
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }
        // Selects the position whose stored value equals the draft's log file; if none matches,
        // the spinner keeps its default selection.
        for(int i = 0; i < saveResultArray.length(); i++) {
            if(saveResultArray.optJSONObject(i).optString("Value").equals(iisData.getEventLogFile())) {
                sp_logfile_name.setSelection(i);
            }
        }
    }

    @Override
    protected boolean RequirementValidation() {
        return true;
    }

    @Override
    protected void changePage(Class c) {
        if(RequirementValidation()) {
            Intent myIntent = new Intent(getApplicationContext(), c);
            try {
                String DisplayText = null;
                String Value = null;
                try {
                    Value = saveResultArray.getJSONObject(sp_logfile_name.getSelectedItemPosition()).getString("Value");
                    DisplayText = saveResultArray.getJSONObject(sp_logfile_name.getSelectedItemPosition()).getString("DisplayText");
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                // A failed lookup leaves Value null, which becomes "". Dots are removed only from
                // the key, e.g. "A.B" becomes "AB", while the model keeps the raw Value.
                String value = Value==null?"":Value;
                value=value.replace(".","");

                // The draft is read under the old key before orgFileName is replaced below.
                String json = read(serverName+orgFileName, monitorType);
                myIntent.putExtra("ServerSeqId",serverName);
                myIntent.putExtra("Application_Pool",value);
                myIntent.putExtra("Org_Application_Pool",orgFileName);
                myIntent.putExtra("ServerInfo", ServerInfo.toString());
                myIntent.putExtra("MonitorType", monitorType);
                myIntent.putExtra("isModify", isModify);
                myIntent.putExtra("firstTime", firstTime);

                myIntent.putExtra("isCreateMode", true);

                ArrayList<String> scheduleTemplateIds = new ArrayList<String>();
                // A JSONException here jumps to the outer catch and skips the draft save, but the
                // target page is still started afterwards.
                for(int i = 0 ; i < TemplateScheduleIdSet.length() ; i++) {
                    scheduleTemplateIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                myIntent.putExtra("TemplateIDs", scheduleTemplateIds);

                // An existing draft is updated in place. Without one, a new draft is made only
                // when a log value was selected, and it also records the pushing user.
                if (!json.equals("")) {
                    _iismgmtCofigModel iisData = gson.fromJson(json, _iismgmtCofigModel.class);
                    iisData.setEventLogFile(Value);
                    // An empty event id field leaves the draft's stored id as it was.
                    if(!edt_logid.getText().toString().equals("")) {
                        iisData.setEventLogCode(edt_logid.getText().toString());
                    }
                    iisData.setEventLogSource(edt_source_name.getText().toString());
                    iisData.setDisplayText(DisplayText);
                    iisData.setServerName(serverName);
                    iisData.setServerIP(getIntent().getStringExtra("ServerName"));
                    iisData.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                    // From here on, reads use the new key, so onSaveEvent and the next changePage
                    // find this draft.
                    orgFileName=value;
                    save(iisData, "", serverName+value, monitorType);
                } else if(!value.equals("")) {
                    _iismgmtCofigModel iisData = new _iismgmtCofigModel();
                    iisData.setEventLogFile(Value);
                    if(!edt_logid.getText().toString().equals("")) {
                        iisData.setEventLogCode(edt_logid.getText().toString());
                    }
                    iisData.setEventLogSource(edt_source_name.getText().toString());
                    iisData.setDisplayText(DisplayText);
                    iisData.setServerName(serverName);
                    iisData.setPushUser(getLoginModel().getUserId());
                    iisData.setPushUserName(getLoginModel().getUserName());
                    iisData.setServerIP(getIntent().getStringExtra("ServerName"));
                    iisData.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                    orgFileName=value;
                    save(iisData, "", serverName+value, monitorType);
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // Runs even when an exception was caught above; the picker's answer arrives in
            // onActivityResult under request code 13.
            startActivityForResult(myIntent, 13);
        }
    }

    @Override
    protected void resumeActionAfterAlert() {

    }

    @Override
    public void onSaveEvent() {
        if(RequirementValidation()) {
            // The label ends in the zero-padded monitor type, so with 7 it reads "<label>_07".
            sendGAEvent(_mContext.getString(R.string.category_button),
                    String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType),
                    _mContext.getString(R.string.action_host_service_add));
            // Menu clicks stay disabled until the worker thread below finishes and re-enables
            // them.
            setMenuClickEnable(false);

            String DisplayText = null;
            String Value = null;
            try {
                Value = saveResultArray.getJSONObject(sp_logfile_name.getSelectedItemPosition()).getString("Value");
                DisplayText = saveResultArray.getJSONObject(sp_logfile_name.getSelectedItemPosition()).getString("DisplayText");
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
            // Final because the worker threads use it to build the draft file name they delete.
            final String value = (Value==null?"":Value).replace(".","");

            // save mapping info for post

            _iismgmtCofigModel iisData = new _iismgmtCofigModel();

            //load data
            if (orgFileName != null && !orgFileName.equals("")) {
                String json = read(serverName+orgFileName, monitorType);
                if (!json.equals("")) {
                    iisData = gson.fromJson(json, _iismgmtCofigModel.class);
                }
            }
            iisData.setEventLogFile(Value);
            // Unlike changePage, an empty event id field overwrites the stored id here.
            iisData.setEventLogCode(edt_logid.getText().toString());
            iisData.setEventLogSource(edt_source_name.getText().toString());
            iisData.setDisplayText(DisplayText);
            iisData.setServerName(serverName);
            iisData.setDisplayServiceName(edt_service_display_name.getText().toString());
            iisData.setServerIP(getIntent().getStringExtra("ServerName"));
            iisData.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
            // The draft is saved under the current key before the upload, and each success path
            // deletes the draft file.
            save(iisData, "", serverName+value, monitorType);

            final _ServiceInfosModel serviceInfo = new _ServiceInfosModel();
            serviceInfo.setEventLogFile(iisData.getEventLogFile());
            serviceInfo.setEventLogCode(iisData.getEventLogCode());
            serviceInfo.setEventLogSource(iisData.getEventLogSource());
            serviceInfo.setServerIP(iisData.getServerIP());
            serviceInfo.setServiceSeqId(iisData.getServiceSeqId());
            serviceInfo.setEnableMonitor(iisData.getMonitorEnable());
            // Concatenation gives "07" for monitorType 7.
            serviceInfo.setServiceType("0" + monitorType);
            serviceInfo.setAutoStart(iisData.getAutoStart());
            // serverName must be numeric text here, because it is parsed as the server sequence
            // id.
            serviceInfo.setServerSeqId(Integer.parseInt(serverName));
            // The display name falls back in order: the entered name, then the source, then the
            // log file. For example, a blank name with source "MyApp" gives "MyApp", and a blank
            // name and source with log "System" gives "System".
            if(iisData.getDisplayServiceName().equals("")) {
                if(!iisData.getEventLogSource().equals("")) {
                    serviceInfo.setDisplayServiceName(iisData.getEventLogSource());
                }else {
                    serviceInfo.setDisplayServiceName(iisData.getEventLogFile());
                }
            }else {
                serviceInfo.setDisplayServiceName(iisData.getDisplayServiceName());
            }

            serviceInfo.setServerIP(iisData.getServerIP());
            serviceInfo.setApplyServerSetting(iisData.getApplyServerSetting());
            onSaveEvent_RPA(serviceInfo);
            ArrayList<String> scheduleTemplateIds = new ArrayList<String>();

            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    scheduleTemplateIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            serviceInfo.setTemplateScheduleIdSet(scheduleTemplateIds);
            // Stored in a field so that the worker threads below can read the finished JSON.
            jsonData = gson.toJson(serviceInfo);
            // In edit mode the service goes straight to the server; in create mode it is only
            // tested and then handed back to the caller.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
                            if (response != null && !response.has("Error")) {
                                final _ServiceInfosModel serviceInfos = ICommonValues.gson.fromJson(response.toString(), _ServiceInfosModel.class);
                                try {
                                    // The file name adds the monitor type and ".txt" to the draft
                                    // key, e.g. "12System7.txt".
                                    deleteFile(serverName+value + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // RESULT_FIRST_USER tells the caller that the item was stored on
                                // the server, unlike create mode, which returns RESULT_OK with
                                // data.
                                setResult(RESULT_FIRST_USER);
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
                        // Re-enabled after either outcome; on success the screen is already
                        // finishing.
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    public void run() {
                        try {
                            // test the connection with the server's domain credentials before returning the service
                            JSONObject jsonData = new JSONObject(EventlogMgmt_CreateContent.this.jsonData);
                            jsonData.put("DomainUserId", ServerInfo.getString("DomainUserId"));
                            jsonData.put("DomainPWD", ServerInfo.getString("DomainPWD"));
                            jsonData.put("Domain", ServerInfo.getString("Domain"));
                            mUrl = "ServiceTestConnect";
                            JSONObject response = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jsonData);


                            // After a good test, the template objects are attached to the service
                            // and the service is returned in the "ServiceInfo" extra with
                            // RESULT_OK.
                            if (response != null && !response.has("Error")) {
                                try {
                                    deleteFile(serverName+value + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                ArrayList<_ScheduleTemplateModel> TemplateScheduleModels = new ArrayList<_ScheduleTemplateModel>();
                                for(int i = 0 ; i < TemplateScheduleModelSet.length() ; i++) {
                                    try {
                                        // Each stored template entry is parsed back into a
                                        // _ScheduleTemplateModel; an entry that fails to parse is
                                        // skipped.
                                        TemplateScheduleModels.add(ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                serviceInfo.setTemplateScheduleModelSet(TemplateScheduleModels);
                                Intent retIntent = new Intent();
                                retIntent.putExtra("ServiceInfo", ICommonValues.gson.toJson(serviceInfo));
                                setResult(RESULT_OK, retIntent);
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
                        setMenuClickEnable(true);
                    }
                }));
            }
        }
    }

    @Override
    public void onCancelEvent() {
        // Leaves without deleting any draft, so a saved draft stays on the device.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only successful results that carry data are handled; cancelled pickers change nothing.
        if(resultCode == RESULT_OK && intent != null) {
            switch(requestCode) {
                // schedule template selection
                case 13:
                    if(intent.hasExtra("TemplateScheduleStringArray")) {
                        // The picker's choice replaces both template arrays entirely, e.g. two
                        // chosen entries show as "A,B" and supply their two ids.
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();

                        String[] TemplateScheduleStringArray = intent.getStringArrayExtra("TemplateScheduleStringArray");
                        String strContent = "";
                        for(int i = 0 ; i < TemplateScheduleStringArray.length ; i++) {
                            try {
                                JSONObject json = new JSONObject(TemplateScheduleStringArray[i]);
                                TemplateScheduleModelSet.put(json);
                                TemplateScheduleIdSet.put(json.getInt("TemplateScheduleId"));

                                if(!strContent.equals("")) {
                                    strContent += ",";
                                }
                                strContent += json.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        txt_schedule_template.setText(strContent);
                    }
                    break;
                // RPA skill selection
                case REQUEST_SELECT_SKILL_DETAIL:
                    // The skill is applied only when a robot id comes back. The returned keywords
                    // overwrite anything typed into the keywords field.
                    if(intent.hasExtra("robot_id")) {
                        txt_skill.setText(intent.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(intent.getStringExtra("robot_skill_keywords"));
                        SkillId=intent.getStringExtra("robot_skill");
                        RobotId=intent.getStringExtra("robot_id");
                        RobotName=intent.getStringExtra("robot_name");
                    }
                    break;
            }
        }
    }
}

/*
 * Edits, views or creates one monitored database-table entry of service type monitorType on a
 * server. The result goes either to the server API or, in create mode, back to the calling screen.
 * onCreate reads the intent's ServerInfo, ServiceInfo and schedule-template arrays, then
 * onShowContent binds the form and fills it from a GET on ServiceInfos or, in create mode, from
 * ServiceInfo. While the user edits, a local draft of _iismgmtCofigModel is kept through save and
 * read under serverName plus a name that follows the database-name field, and changePage rewrites
 * it before opening the template or RPA skill page. onActivityResult brings those choices back
 * into the shared template arrays and RobotId, RobotName and SkillId, which onSaveEvent packs into
 * a _ServiceInfosModel for a PUT or for the caller's result.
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
 * Supplies onSaveEvent, onDeleteEvent and onCovertData for IContentEditEvent, and overrides
 * _editEventMenu's page-change, validation and dialog-result steps.
 */
public class MySQLConnectMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

    /**
     * True when the screen is opened to look at an existing entry: the edit panels and the delete
     * menu item are hidden, the monitor summary is shown, and the GET request leaves out GetMode.
     */
    private boolean isViewMode;

    /**
     * Read-only fields for the last check result, filled from the loaded model, from ServiceInfo
     * or from onCovertData.
     */
    TextView txt_last_checktime ;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;
    /**
     * Display name input, capped at 50 characters; an empty value is replaced by a generated name
     * when saving in create mode.
     */
    EditText edt_display_name;
    TextView txt_schedule_template;

    /**
     * Editable database and table names; both must be non-empty for RequirementValidation to pass.
     */
    EditText edt_database_name ;
    EditText edt_database_table_name ;
    /**
     * Copies of the database and table names, shown in the monitor panel that view mode uses.
     */
    TextView txt_monitor_db_name ;
    TextView txt_monitor_db_table_name;

    // RPA
    View  configurepanel_campid;
    /**
     * configurepanel_campid is the RPA switch row and configurepanel_keywords the keywords row;
     * the keywords row, the skill text and the second field label are shown only while the switch
     * is on and the account allows RPA.
     */
    View configurepanel_keywords;
    Switch switch_enablerpa;
    /**
     * onCheckedRPAListener opens the skill picker and is attached to the RPA row only while RPA is
     * on; onCheckedChangeRPAListener reacts to the switch and is detached whenever the code sets
     * the switch itself.
     */
    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * Keyword input and skill label of the RPA panel; their text is saved as Skillkeywords and
     * SkillName.
     */
    EditText  txt_keywords;
    TextView txt_skill;

    /**
     * Name part of the current draft key (serverName + orgFileName); it starts as the
     * Application_Pool extra, becomes the ServerIP without dots once the form is filled, and
     * becomes the database name without dots after each changePage.
     */
    private String orgFileName;
    private boolean isCreateMode;
    /**
     * serverName holds the ServerSeqId extra, not a name; it prefixes every draft key and is
     * parsed as an int in onSaveEvent.
     */
    private int serviceSeqId;
    private String serverName;
    /**
     * Server record from the ServerInfo extra; its ServerName key becomes the service's ServerIP
     * on save, and the whole record is passed as text to every page opened here.
     */
    private JSONObject ServerInfo;
    /**
     * isModify and firstTime are not changed in this class; changePage only forwards them as
     * extras.
     */
    private boolean isModify = true;
    /**
     * Service type code for this screen: part of every draft key and draft file name, and sent as
     * ServiceType on save.
     */
    private int monitorType = 29;
    private boolean firstTime = false;
    /**
     * Set once the form has been filled; until then onSaveEvent discards instead of saving.
     */
    private boolean loadFinish = false;
    /**
     * True for the reader role; it forces onSaveEvent onto the discard path.
     */
    private boolean blReadMode = false;
    /**
     * List position passed by the caller and returned with RESULT_OK or RESULT_DELETE in create
     * mode; -1 when none was given.
     */
    private int ServicePosition = -1;
    /**
     * Parallel arrays of the chosen schedule templates, as JSON objects, and of their
     * TemplateScheduleId ints; the names are joined for display, and the ids are sent on save and
     * passed on as TemplateIDs.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONArray TemplateScheduleIdSet;
    /**
     * Service passed in by the caller; in create mode it seeds the form and collects typed values,
     * so that the rebuild in onActivityResult can restore them.
     */
    JSONObject ServiceInfo;


    @Override
    protected void onCreate() {
        setContentView(R.layout.content_sqlconnectmgmt_editpanel);

        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            // ServerInfo must be valid JSON; otherwise the JSONException skips the rest of this
            // block, leaving ServiceInfo and the template arrays unset.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));

            // ServiceInfo and ServicePosition are read only when the ServiceInfo extra is present,
            // so ServicePosition stays -1 otherwise.
            if(getIntent().hasExtra("ServiceInfo")){
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition",-1);
            }

            // Both template arrays default to the server's set; isNull is true for an absent key
            // or a JSON null, and in that case the field stays null.
            if(!ServerInfo.isNull("TemplateScheduleModelSet")){
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if(!ServerInfo.isNull("TemplateScheduleIdSet")){
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }

            // In create mode a non-empty template list in ServiceInfo replaces the server's, and
            // the id array is rebuilt from it; for example, models with TemplateScheduleId 3 and 7
            // give [3,7].
            if (isCreateMode){
                JSONArray ts = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (ts != null && ts.length() != 0){
                    TemplateScheduleModelSet = ts;

                    TemplateScheduleIdSet = new JSONArray();
                    for(int x=0;x<ts.length();x++){
                        JSONObject model = ts.getJSONObject(x);
                        TemplateScheduleIdSet.put( model.getInt("TemplateScheduleId") );
                    }
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // isViewMode is read after the JSON block, so it is set even when parsing failed.
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // The title becomes the entry's display name only when an existing entry that carries
        // DisplayServiceName is being viewed.
        if(!isCreateMode && isViewMode){
            if(ServiceInfo != null){
                if(ServiceInfo.has("DisplayServiceName")){
                    try {
                        setTitle(ServiceInfo.getString("DisplayServiceName"));
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }
        }

        // Both calls run after the extras are parsed, because onShowContent builds the form from
        // ServiceInfo, the template arrays and the mode flags.
        onShowDirection();
        onShowContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base menu is built first so that the delete item exists and can be hidden in view
        // mode; returning true keeps the menu shown.
        super.onCreateOptionsMenu(menu);
        if (isViewMode) {
            MenuItem menuitem = menu.findItem(R.id.action_content_delete);
            if (menuitem != null) menuitem.setVisible(false);
        }

        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }
    /////////////////////////////////////Start RPA///////////////////////////////////////
    String RobotId = "";
    /**
     * RobotId, RobotName and SkillId hold the chosen robot and skill; they start empty and change
     * only through loaded data, onCovertData_RPA or the skill picker's result.
     */
    String RobotName = "";
    String SkillId = "";
    /**
     * Labels the RPA rows, caches their views, decides whether the RPA section is visible and
     * creates both RPA listeners; it attaches neither, because onShowContent's fill code attaches
     * them after setting the switch.
     */
    public void onShowContent_RPA(){
        ((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView)findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch)configurepanel_campid.findViewById(R.id.swh_active);
        onCheckedRPAListener =  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code REQUEST_SELECT_SKILL_DETAIL must match the RPA case in onActivityResult.
                changePage(RPADetailContent_SelectList.class ,REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        txt_keywords = (EditText)configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView)configurepanel_campid.findViewById(R.id.txt_value);

        // The whole RPA section is shown only when the stored RPAEnable value read through cf
        // contains "Y"; otherwise it is removed from the layout.
        if(cf.read(_mContext,"RPAEnable",103).contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Each switch change goes to a worker thread that only posts back to the UI thread, so the
        // handling below runs as a later UI task.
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
                                    // The account itself has RPA off, so turning the entry's
                                    // switch on first asks to enable RPA for the user. OK sends the
                                    // account update in both modes.
                                    if(getLoginModel().getRPAEnable().equals("N")){
                                        showSimpleDialog(R.string.field_setting_enablerpa,R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onOkClick() {
                                                {
                                                    // While the account update runs, the switch is
                                                    // disabled and its listener removed, so further taps
                                                    // cannot start a second request.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);

                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try{
                                                                // The user record is sent as the Gson JSON of the
                                                                // login model, with RPAEnable set to Y, through PUT
                                                                // users/{UserSeqId}.
                                                                _loginModel loginmodel = getLoginModel();
                                                                loginmodel.setRPAEnable("Y");
                                                                loginmodel.setCAMPID(loginmodel.getCAMPID());
                                                                String apiurl = "users/"+loginmodel.getUserSeqId();
                                                                JSONObject resp =  onCallAPIProcess(ICommonFunction.httpType.Put, apiurl, new JSONObject(gson.toJson(loginmodel)));
                                                                // A null reply or one with an Error key counts as
                                                                // failure; on success the updated login model is
                                                                // stored locally before the skill and keywords rows
                                                                // are revealed.
                                                                if (resp != null && !resp.has("Error")) {
                                                                    try {
                                                                        loginmodel.setRPAEnable("Y");
                                                                        saveLoginModel(loginmodel);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                ((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // The listener is removed while the switch is set to
                                                                                // its new checked state, so setChecked does not run
                                                                                // this handler again, and is then restored.
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    } catch (Exception e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                }else{
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            // On failure the switch is flipped back off without
                                                                            // triggering the handler, re-enabled, and an error
                                                                            // notice is shown.
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }
                                                                // hideProcess is called from the worker thread once
                                                                // either branch has posted its UI work.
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
                                                // Cancelling the prompt unchecks the switch again
                                                // without re-entering this handler; no request is
                                                // sent.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                        });
                                    }else{
                                        // When the account already allows RPA, turning the switch
                                        // on only reveals the skill and keywords rows and makes
                                        // the row open the skill picker.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        ((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Turning RPA off hides the skill details and unhooks the
                                    // row's click, but RobotId, SkillId and the texts are kept,
                                    // and onSaveEvent_RPA still sends them with EnableRPA N.
                                    txt_skill.setVisibility(View.GONE);
                                    ((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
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
     * Copies the RPA switch, as Y or N, and the chosen robot and skill into the service model sent
     * on save; the skill name and keywords come from the visible fields.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel model_services){
        model_services.setEnableRPA(switch_enablerpa.isChecked()? "Y":"N");
        model_services.setRobotId(RobotId);
        model_services.setRobotName(RobotName);
        model_services.setSkillId(SkillId);
        model_services.setSkillName(txt_skill.getText().toString());
        model_services.setSkillkeywords(txt_keywords.getText().toString());
    }
    /**
     * Fills the RPA fields from a JSON object; getString throws JSONException for a missing key,
     * which stops at that key and leaves the later fields unchanged.
     */
    public void onCovertData_RPA(JSONObject object)throws JSONException {

        txt_skill.setText(object.getString("SkillName"));
        txt_keywords.setText(object.getString("Skillkeywords"));

        RobotId = object.getString("RobotId");
        RobotName = object.getString("RobotName");
        SkillId = object.getString("SkillId");
    }
    /**
     * Writes the same RPA values into the draft config model, so the draft that changePage saves
     * keeps them across the page change.
     */
    protected void changePage_RPA(_iismgmtCofigModel configModel){
        configModel.setSkillId(SkillId);
        configModel.setSkillName(txt_skill.getText().toString());
        configModel.setSkillkeywords(txt_keywords.getText().toString());
        configModel.setRobotId(RobotId);
        configModel.setRobotName(RobotName);
        configModel.setEnableRPA((switch_enablerpa.isChecked()? "Y":"N"));
    }
    /////////////////////////////////////End RPA///////////////////////////////////////
    @Override
    public void onShowContent() {
        // View mode hides both edit panels and shows the monitor summary; edit and create modes
        // hide the last-check block instead.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);

            ((TextView)findViewById(R.id.monitor_db_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_name);
            ((TextView)findViewById(R.id.monitor_db_table_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_table_name);
        }else{
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            // The last-modify block is hidden in create mode and shown when an existing entry is
            // edited.
            if(isCreateMode){
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            }else{
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }
        // The template row's value view is hidden; the joined template names are written into the
        // row's field label (txt_schedule_template), replacing the title set below.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView)findViewById(R.id.sqlconnectmgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView)findViewById(R.id.hint_sqlconnectmgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView)findViewById(R.id.sqlconnectmgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView)findViewById(R.id.sqlconnectmgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView)findViewById(R.id.sqlconnectmgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView)findViewById(R.id.sqlconnectmgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView)findViewById(R.id.sqlconnectmgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);

        ((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_mysqlconnectmgmt_monitorlist);
        ((TextView)findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView)findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_name);
        ((TextView)findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_table_name);
        ((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView)findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        ((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        // 最後修改記錄資訊
        ((TextView)findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // Every row layout reuses the child ids txt_field, txt_value and edt_value, so each view
        // is found inside its row first and then by the shared child id.
        txt_last_checktime = (TextView)findViewById(R.id.sqlconnectmgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView)findViewById(R.id.sqlconnectmgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView)findViewById(R.id.sqlconnectmgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime    = (TextView)findViewById(R.id.sqlconnectmgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message         = (TextView)findViewById(R.id.sqlconnectmgmt_last_check_message).findViewById(R.id.txt_value);
        edt_display_name         = (EditText) findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.edt_value);
        txt_schedule_template         = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        edt_database_name         = (EditText) findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.edt_value);
        edt_database_table_name         = (EditText) findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.edt_value);

        txt_monitor_db_name         = (TextView) findViewById(R.id.monitor_db_name).findViewById(R.id.txt_value);
        txt_monitor_db_table_name         = (TextView) findViewById(R.id.monitor_db_table_name).findViewById(R.id.txt_value);

        // Length caps: 50 characters for the display name, 100 for the database name and the table
        // name.
        edt_display_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
        edt_database_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
        edt_database_table_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});

        edt_display_name.setHint(R.string.hint_displayname);
        // The database name cannot be typed; it comes from the loaded model or from ServiceInfo,
        // yet it still drives validation and the draft key.
        edt_database_name.setEnabled(false);

        // serverName gets the ServerSeqId extra, and serviceSeqId gets the ServiceSeqId extra,
        // which is 0 when absent.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        ///有排程範本欄位才設定點擊事件
        if (findViewById(R.id.lnl_schedule_template) != null) {
            // Tapping the template row goes through changePage, which validates, writes the draft
            // and opens the picker with request code 13.
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }
        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking "apply host monitor settings" hides the entry's own settings panel;
                // unchecking shows it again.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // The RPA views must be bound here, before either fill path below touches switch_enablerpa
        // and txt_skill.
        onShowContent_RPA();

        // An existing entry is loaded from the API on a worker thread; a new entry is filled at
        // once from ServiceInfo in the else branch.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Example: serviceSeqId 42 in edit mode gives
                        // ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail; in view mode the
                        // GetMode part is left off.
                        String apiurl = "ServiceInfos" +
                                "/?ServiceSeqId=" +
                                serviceSeqId + ((!isViewMode) ? "&" + "GetMode=GetSettingDetail" : "");

                        JSONObject resp = onCallAPIProcess(ICommonFunction.httpType.Get, apiurl, null);
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (resp.has("Error")) return;
                        final String strMessage = resp.toString();
                        // Any draft stored under the current key is read on the worker thread
                        // before the UI work is posted.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);

                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel model = new _iismgmtCofigModel();
                                // strMessage is the response's JSON text, which is at least "{}",
                                // so this block runs whenever a response object arrived.
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONArray response_list = new JSONArray();
                                    try {
                                        JSONObject responseJson = new JSONObject(strMessage);
                                        response_list = responseJson.getJSONArray("Result");
                                        JSONObject response = response_list.getJSONObject(0);
                                        model = gson.fromJson(response.toString(), _iismgmtCofigModel.class);
                                        save(model, "", serverName + model.getServerIP().replace(".", ""), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }

                                    // 紀錄延用讀取後的名稱
                                    orgFileName = model.getServerIP().replace(".", "");
                                    txt_last_checktime.setText(model.getLastCheckTime());
                                    txt_last_excute_staus.setText(model.getLastExcuteStatus());
                                    txt_last_staus.setText(model.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
                                    txt_last_message.setText(model.getLastMessage());

                                    // 設定 message link
                                    setLastMessageClick(R.id.sqlconnectmgmt_last_check_message, model.getDisplayServiceName(), model.getLastMessage());
                                    // 初始化資訊
                                    edt_display_name.setText(model.getDisplayServiceName());
                                    edt_database_table_name.setText(model.getDBTableName());

                                    edt_database_name.setText(model.getDBName());
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());
                                    txt_monitor_db_name.setText(model.getDBName());
                                    txt_monitor_db_table_name.setText(model.getDBTableName());

                                    /////////////////////////////////////Start RPA///////////////////////////////////////

                                    txt_keywords.setText(model.getSkillkeywords());
                                    txt_skill.setText(model.getSkillName());
                                    RobotId = model.getRobotId();
                                    RobotName = model.getRobotName();
                                    SkillId = model.getSkillId();
                                    // The change listener is removed while the switch is set from
                                    // loaded data, so no prompt or account update fires; it is
                                    // re-attached at the end of this block.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked((model.getEnableRPA().equals("Y")?true:false));
                                    // An entry stored with RPA on is still shown as off, with its
                                    // details hidden, when the account's RPAEnable is N; turning
                                    // it on then goes through the account prompt.
                                    if(model.getEnableRPA().equals("Y")){
                                        if(getLoginModel().getRPAEnable().equals("N")){
                                            switch_enablerpa.setChecked(false);
                                            txt_skill.setVisibility(View.GONE);
                                            configurepanel_keywords.setVisibility(View.GONE);
                                            ((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                        }else{
                                            txt_skill.setVisibility(View.VISIBLE);
                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                            ((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                        }
                                    }else{
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        ((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                    }
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                    /////////////////////////////////////End RPA///////////////////////////////////////


                                    if (!(isViewMode)) {
                                        // ApplyServerSetting Y checks the switch and hides the
                                        // entry's own settings; any other value shows them.
                                        boolean applyhost_setting = model.getApplyServerSetting().equals("Y") ? true : false;
                                        findViewById(R.id.lnl_settings_content).setVisibility((applyhost_setting == false ? View.VISIBLE : View.GONE));
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyhost_setting);

                                        // Loaded templates replace the arrays only when the list
                                        // is non-empty; with none, the arrays taken from
                                        // ServerInfo in onCreate remain, and their names are
                                        // shown.
                                        ArrayList<_ScheduleTemplateModel> template = model.getTemplateScheduleModelSet();
                                        if(template.size() != 0){
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        String list_plan = "";
                                        for (int row = 0; row < template.size(); row++) {
                                            try {
                                                JSONObject rowobj = new JSONObject(gson.toJson(template.get(row)));
                                                TemplateScheduleModelSet.put(rowobj);
                                                TemplateScheduleIdSet.put(rowobj.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Names are joined with commas; for example, Daily and
                                        // Weekly give "Daily,Weekly". A row without
                                        // TemplateScheduleName is skipped.
                                        for (int row = 0; row < TemplateScheduleModelSet.length(); row++) {
                                            try {
                                                JSONObject template_tmp = null;
                                                template_tmp = TemplateScheduleModelSet.getJSONObject(row);
                                                try {
                                                    if (!list_plan.equals("")) list_plan += ",";
                                                    list_plan += (template_tmp.getString("TemplateScheduleName"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(list_plan);
                                    }

                                    // A reader role, matched case-insensitively under English
                                    // rules, disables every child view and sets blReadMode, which
                                    // sends onSaveEvent down the discard path.
                                    if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }

                                    // savePageInfo runs only after every field is filled, and then
                                    // loadFinish allows saving.
                                    savePageInfo();
                                    loadFinish = true;

                                    hideProcess();
                                }
                            }
                        });
                    }
                    catch (Exception e){
                        // Any exception during the load, including a null reply, is logged and the
                        // progress indicator hidden; the form stays as bound and loadFinish stays
                        // false.
                        CommonFunction.putWarnLog(e);
                        hideProcess();
                    }
                }
            }));
        } else {
            // Create mode fills the form synchronously from ServiceInfo, mapped by Gson onto
            // _iismgmtCofigModel, and stores that model as the first draft.
            _iismgmtCofigModel model = new _iismgmtCofigModel();
            try {
                model = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(model, "", serverName + model.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            // From here the fill mirrors the loaded-entry path, except that the template names
            // come straight from the arrays set in onCreate or onActivityResult.
            orgFileName = model.getServerIP().replace(".", "");
            txt_last_checktime.setText(model.getLastCheckTime());
            txt_last_excute_staus.setText(model.getLastExcuteStatus());
            txt_last_staus.setText(model.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
            txt_last_message.setText(model.getLastMessage());

            // 設定 message link
            setLastMessageClick(R.id.sqlconnectmgmt_last_check_message, model.getDisplayServiceName(), model.getLastMessage());
            // 初始化資訊
            edt_display_name.setText(model.getDisplayServiceName());
            edt_database_table_name.setText(model.getDBTableName());

            edt_database_name.setText(model.getDBName());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());
            txt_monitor_db_name.setText(model.getDBName());
            txt_monitor_db_table_name.setText(model.getDBTableName());

            /////////////////////////////////////Start RPA///////////////////////////////////////

            txt_keywords.setText(model.getSkillkeywords());
            txt_skill.setText(model.getSkillName());
            RobotId = model.getRobotId();
            RobotName = model.getRobotName();
            SkillId = model.getSkillId();
            // The same listener detach around setChecked as in the load path; in create mode this
            // runs again after each page result, so the switch is rebuilt from ServiceInfo's
            // EnableRPA.
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked((model.getEnableRPA().equals("Y") ? true : false));
            if (model.getEnableRPA().equals("Y")) {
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
            /////////////////////////////////////End RPA///////////////////////////////////////

            if (!(isViewMode)) {
                boolean applyhost_setting = model.getApplyServerSetting().equals("Y") ? true : false;
                findViewById(R.id.lnl_settings_content).setVisibility((applyhost_setting == false ? View.VISIBLE : View.GONE));
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyhost_setting);

                String list_plan = "";
                for (int row = 0; row < TemplateScheduleModelSet.length(); row++) {
                    try {
                        JSONObject template_tmp = null;
                        template_tmp = TemplateScheduleModelSet.getJSONObject(row);
                        try {
                            if (!list_plan.equals("")) list_plan += ",";
                            list_plan += (template_tmp.getString("TemplateScheduleName"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(list_plan);
            }

            if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }

            // In create mode onShowContent runs again after every page result; the loadFinish
            // check makes savePageInfo run only on the first pass.
            if (!loadFinish) savePageInfo();
            loadFinish = true;

            hideProcess();
        }
    }

    @Override
    protected void changePage(Class target) {
        // This overload serves the template picker; an empty database or table name stops it here
        // with field errors shown, and nothing is saved.
        if( RequirementValidation() == false) return;

        Intent intent = new Intent(getApplicationContext(), target);

        try {
            // The draft's new name part is the database name without dots; for example, sales.db
            // gives salesdb.
            String applicationPool = edt_database_name.getText().toString().replace(".", "");
            String displayName = edt_display_name.getText().toString();
            // The draft is read under the old name and, when found, updated with the form values;
            // without a draft, a new one is created only if the new name part is non-empty.
            String config_content = read(serverName + orgFileName, monitorType);

            if (!config_content.equals("")) {
                _iismgmtCofigModel model = gson.fromJson(config_content, _iismgmtCofigModel.class);
                model.setServerName(serverName);
                // ServerIP is set from the ServerName extra, while the model's ServerName holds
                // serverName, which is the ServerSeqId.
                model.setServerIP(getIntent().getStringExtra("ServerName"));
                model.setDisplayServiceName(displayName);
                model.setDBName(edt_database_name.getText().toString());
                model.setDBTableName(edt_database_table_name.getText().toString());
                /////////////////////////////////////Start RPA///////////////////////////////////////
                changePage_RPA(model);
                /////////////////////////////////////End RPA///////////////////////////////////////
                orgFileName = applicationPool;
                // Saving under the new name, after orgFileName has moved to it, keeps the draft
                // key in step with the database field; for example, the key serverName+10005
                // becomes serverName+salesdb.
                save(model, "", serverName + applicationPool, monitorType);
            } else {
                if (!applicationPool.equals("")) {
                    _iismgmtCofigModel model = new _iismgmtCofigModel();

                    model.setServerName(serverName);
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(displayName);
                    model.setDBName(edt_database_name.getText().toString());
                    model.setDBTableName(edt_database_table_name.getText().toString());
                    /////////////////////////////////////Start RPA///////////////////////////////////////
                    changePage_RPA(model);
                    /////////////////////////////////////End RPA///////////////////////////////////////
                    orgFileName = applicationPool;

                    save(model, "", serverName + applicationPool, monitorType);
                }
            }
            // After a draft write, Org_Application_Pool equals Application_Pool, because
            // orgFileName was just moved to it.
            intent.putExtra("ServerSeqId", serverName);
            intent.putExtra("Application_Pool", applicationPool);
            intent.putExtra("Org_Application_Pool", orgFileName);
            intent.putExtra("ServerInfo", ServerInfo.toString());
            intent.putExtra("MonitorType", monitorType);
            intent.putExtra("ServiceSeqId", serviceSeqId);
            intent.putExtra("isModify", isModify);
            intent.putExtra("firstTime", firstTime);
            intent.putExtra("isCreateMode", isCreateMode);

            // TemplateIDs carries the selected ids as strings; for example, [3,7] becomes "3" and
            // "7".
            ArrayList<String> templateid = new ArrayList<String>();
            for (int row = 0; row < TemplateScheduleIdSet.length(); row++) {
                templateid.add(String.valueOf(TemplateScheduleIdSet.getInt(row)));
            }

            intent.putExtra("TemplateIDs", templateid);

            // In create mode the typed display name and the apply switch are written into
            // ServiceInfo, because onActivityResult rebuilds the form from ServiceInfo when the
            // page returns.
            if (isCreateMode){
                try {
                    ServiceInfo.put("DisplayServiceName",edt_display_name.getText().toString());
                    ServiceInfo.put("ApplyServerSetting",((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        } catch (Exception e) {
            // A failure while building the extras is logged, and the page still opens with
            // whatever extras were already added.
            CommonFunction.putWarnLog(e);
        }

        // Request code 13 is the template case in onActivityResult.
        startActivityForResult(intent, 13);
    }

    /**
     * Same as changePage(Class) with a caller-chosen request code. The RPA page uses REQUEST_SELECT_SKILL_DETAIL.
     */
    @Override
    protected void changePage(Class target , int requestCode) {
        if( RequirementValidation() == false) return;

        Intent intent = new Intent(getApplicationContext(), target);

        try {
            String applicationPool = edt_database_name.getText().toString().replace(".", "");
            String displayName = edt_display_name.getText().toString();
            String config_content = read(serverName + orgFileName, monitorType);

            if (!config_content.equals("")) {
                _iismgmtCofigModel model = gson.fromJson(config_content, _iismgmtCofigModel.class);
                model.setServerName(serverName);
                model.setServerIP(getIntent().getStringExtra("ServerName"));
                model.setDisplayServiceName(displayName);
                model.setDBName(edt_database_name.getText().toString());
                model.setDBTableName(edt_database_table_name.getText().toString());
                /////////////////////////////////////Start RPA///////////////////////////////////////
                changePage_RPA(model);
                /////////////////////////////////////End RPA///////////////////////////////////////
                orgFileName = applicationPool;
                save(model, "", serverName + applicationPool, monitorType);
            } else {
                if (!applicationPool.equals("")) {
                    _iismgmtCofigModel model = new _iismgmtCofigModel();

                    model.setServerName(serverName);
                    model.setServerIP(getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(displayName);
                    model.setDBName(edt_database_name.getText().toString());
                    model.setDBTableName(edt_database_table_name.getText().toString());
                    /////////////////////////////////////Start RPA///////////////////////////////////////
                    changePage_RPA(model);
                    /////////////////////////////////////End RPA///////////////////////////////////////
                    orgFileName = applicationPool;

                    save(model, "", serverName + applicationPool, monitorType);
                }
            }
            intent.putExtra("ServerSeqId", serverName);
            intent.putExtra("Application_Pool", applicationPool);
            intent.putExtra("Org_Application_Pool", orgFileName);
            intent.putExtra("ServerInfo", ServerInfo.toString());
            intent.putExtra("MonitorType", monitorType);
            intent.putExtra("ServiceSeqId", serviceSeqId);
            intent.putExtra("isModify", isModify);
            intent.putExtra("firstTime", firstTime);
            intent.putExtra("isCreateMode", isCreateMode);

            ArrayList<String> templateid = new ArrayList<String>();
            for (int row = 0; row < TemplateScheduleIdSet.length(); row++) {
                templateid.add(String.valueOf(TemplateScheduleIdSet.getInt(row)));
            }

            intent.putExtra("TemplateIDs", templateid);

            // Unlike changePage(Class), this overload also copies the RPA switch and skill fields
            // into ServiceInfo, so the create-mode rebuild after the result keeps them.
            if (isCreateMode){
                try {
                    ServiceInfo.put("DisplayServiceName",edt_display_name.getText().toString());
                    ServiceInfo.put("ApplyServerSetting",((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                    /////////////////////////////////////Start RPA///////////////////////////////////////
                    ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked()? "Y":"N");
                    ServiceInfo.put("SkillId",SkillId);
                    ServiceInfo.put("SkillName",txt_skill.getText().toString());
                    ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString());
                    ServiceInfo.put("RobotId",RobotId);
                    ServiceInfo.put("RobotName",RobotName);
                    /////////////////////////////////////End RPA///////////////////////////////////////
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        } catch (Exception e) {
            CommonFunction.putWarnLog(e);
        }

        // requestCode is passed through unchanged, so onActivityResult's switch routes the result.
        startActivityForResult(intent, requestCode);
    }
    @Override
    public void onSaveEvent() {
        // A save runs only after loading finishes, never for a reader, and only when the form
        // changed or the entry is new. Otherwise the draft file is deleted and the screen closes
        // with RESULT_CANCELED.
        if ((loadFinish == true) && (blReadMode == false) && (!equalPageInfo() || isCreateMode)) {
            // A validation failure returns before the menu is disabled, leaving the screen open
            // with the field errors shown.
            if( RequirementValidation() == false) return;
            // Menu clicks are disabled during the save; in edit mode the worker re-enables them
            // after the PUT, whether it succeeded or not.
            setMenuClickEnable(false);

            String applicationPool = edt_database_name.getText().toString().replace(".", "");
            _iismgmtCofigModel model_iis = new _iismgmtCofigModel();

            // The draft stored under orgFileName, if any, supplies values the form does not show,
            // such as ServiceSeqId, MonitorEnable and AutoStart; without it, those come from a
            // fresh model.
            if (orgFileName != null && !orgFileName.equals("")) {
                String config_content = read(serverName + orgFileName, monitorType);
                if (!config_content.equals("")) {
                    model_iis = gson.fromJson(config_content, _iismgmtCofigModel.class);
                }
            }
            model_iis.setServerName(serverName);
            model_iis.setDisplayServiceName(edt_display_name.getText().toString());
            model_iis.setDBName(edt_database_name.getText().toString());
            model_iis.setDBTableName(edt_database_table_name.getText().toString());
            model_iis.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            // The updated model is stored under the current database name, which is the same key
            // that deleteFile removes later.
            save(model_iis, "", serverName + applicationPool, monitorType);

            _ServiceInfosModel model_services = new _ServiceInfosModel();

            try {
                // ServerIP comes from ServerInfo's ServerName key; if the key is missing, the
                // error is logged and ServerIP is left unset.
                model_services.setServerIP(ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
            model_services.setDBName(model_iis.getDBName());
            model_services.setDBTableName(model_iis.getDBTableName());
            model_services.setServiceSeqId(model_iis.getServiceSeqId());
            model_services.setEnableMonitor(model_iis.getMonitorEnable());
            model_services.setServiceType(String.valueOf(monitorType));
            model_services.setAutoStart(model_iis.getAutoStart());
            // serverName must be numeric text, because Integer.parseInt throws
            // NumberFormatException otherwise and nothing here catches it.
            model_services.setServerSeqId(Integer.parseInt(serverName));
            model_services.setDisplayServiceName(model_iis.getDisplayServiceName());
            model_services.setApplyServerSetting(model_iis.getApplyServerSetting());
            /////////////////////////////////////Start RPA///////////////////////////////////////
            onSaveEvent_RPA(model_services);
            /////////////////////////////////////End RPA///////////////////////////////////////
            ArrayList<String> list_TemplateScheduleIdSet = new ArrayList<String>();
            // Ids go out as strings; an entry that is not an int is skipped.
            for (int row = 0; row < TemplateScheduleIdSet.length(); row++) {
                try {
                    list_TemplateScheduleIdSet.add(String.valueOf(TemplateScheduleIdSet.getInt(row)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            model_services.setTemplateScheduleIdSet(list_TemplateScheduleIdSet);

            // Editing sends PUT ServiceInfos/{serviceSeqId} from a worker thread; creating sends
            // nothing and returns the model to the caller.
            if (!isCreateMode) {
                final String jsonData = gson.toJson(model_services);

                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String apiurl = "ServiceInfos" + "/" + String.valueOf(serviceSeqId);
                            JSONObject resp = onCallAPIProcess(ICommonFunction.httpType.Put, apiurl, new JSONObject(jsonData));

                            // Only a non-null reply without Error counts as saved. The draft file,
                            // named serverName + database name + monitorType + ".txt" (for
                            // example, 5, salesdb and 29 give 5salesdb29.txt), is then deleted and
                            // the screen closes with RESULT_SAVED; otherwise it stays open with a
                            // notice.
                            if (resp != null && !resp.has("Error")) {
                                deleteFile(serverName + applicationPool + monitorType + ".txt");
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
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Both outcomes, and any caught exception, end with the progress hidden
                        // and the menu enabled again from the worker thread.
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                // The template models are rebuilt from their JSON text with Gson, so the caller
                // receives full template objects as well as the ids.
                ArrayList<_ScheduleTemplateModel> list_TemplateScheduleModelSet = new ArrayList<_ScheduleTemplateModel>();
                for (int row = 0; row < TemplateScheduleModelSet.length(); row++) {
                    try {
                        list_TemplateScheduleModelSet.add(gson.fromJson(TemplateScheduleModelSet.getString(row),_ScheduleTemplateModel.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                model_services.setTemplateScheduleModelSet(list_TemplateScheduleModelSet);

                // An empty display name is replaced by database.table plus a fixed suffix; for
                // example, shop and orders give "shop.orders" followed by that suffix.
                if (model_iis.getDisplayServiceName().equals("")) {
                    model_services.setDisplayServiceName(model_iis.getDBName() + "." + model_iis.getDBTableName()+"_MySQLConnect");
                } else {
                    model_services.setDisplayServiceName(model_iis.getDisplayServiceName());
                }

                // The caller gets the whole service as JSON plus ServicePosition (-1 when none was
                // given) under RESULT_OK; this path does not delete the draft file.
                Intent intent = new Intent();
                intent.putExtra("ServiceInfo",gson.toJson(model_services));
                intent.putExtra("ServicePosition",ServicePosition);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            // The draft name is derived from the database field in the same way as on save, so it
            // matches the key that the last save or changePage used.
            String applicationPool = edt_database_name.getText().toString().replace(".", "");
            deleteFile(serverName + applicationPool + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Leaving after an alert discards the draft and closes with RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        String applicationPool = edt_database_name.getText().toString().replace(".", "");
        deleteFile(serverName + applicationPool + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Only asks for confirmation. The actual delete, and the draft file's removal, are in
     * showSimpleDialogResult.
     */
    @Override
    public void onDeleteEvent() {
        try {
            // If the confirmation cannot be shown, an error dialog takes its place and nothing is
            // deleted.
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    @Override
    protected void onCancelDialog(int titleId) {
        super.onCancelDialog(titleId);
    }

    /**
     * An existing entry is deleted with DELETE ServiceInfos/{id}. A new entry only returns
     * DeleteServicePosition. Both close with RESULT_DELETE.
     */
    @Override
    protected void showSimpleDialogResult(int resourceid) {
        // Only the delete confirmation is handled; results for other dialog titles do nothing
        // here.
        if (resourceid == R.string.menu_title_delete) {
            try {
                // The draft is removed first, before the server call, and any failure while
                // removing it is ignored.
                String applicationPool = edt_database_name.getText().toString().replace(".", "");
                deleteFile(serverName + applicationPool + monitorType + ".txt");
            } catch (Exception e) {

            }
            if (!(isCreateMode)) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));

                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String apiurl = "ServiceInfos" + "/" + String.valueOf(serviceSeqId);
                            // The request runs on a worker thread; on success setResult and finish
                            // are called from that thread, and on failure the progress is hidden
                            // and a notice is posted.
                            JSONObject resp = onCallAPIProcess(ICommonFunction.httpType.Delete, apiurl, null);

                            if (resp != null && !resp.has("Error")) {
                                setResult(RESULT_DELETE);
                                finish();
                            } else {
                                hideProcess();
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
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
                Intent intent = new Intent();
                // ServicePosition is returned under DeleteServicePosition, and is -1 when no
                // position was passed.
                intent.putExtra("DeleteServicePosition",ServicePosition);
                setResult(RESULT_DELETE, intent);
                finish();
            }
        }
    }

    @Override
    public void onCovertData(JSONObject object) throws JSONException {

        // The last-check fields and the display name are filled from JSON keys; getString throws
        // on the first missing key, so later fields, including the RPA ones, are left as they
        // were.
        txt_last_checktime.setText(object.getString("LastCheckTime"));
        txt_last_excute_staus.setText(object.getString("LastExcuteStatus"));
        txt_last_staus.setText(object.getString("LastStatus"));
        txt_last_responsetime.setText(object.getString("LastResponseTime"));
        txt_last_message.setText(object.getString("LastMessage"));

        edt_display_name.setText(object.getString("DisplayServiceName"));
        /////////////////////////////////////Start RPA///////////////////////////////////////
        onCovertData_RPA(object);
        /////////////////////////////////////End RPA///////////////////////////////////////
    }

    @Override
    protected boolean RequirementValidation() {
        // cancel collects any failure; focusView keeps the first empty field, so focus lands on
        // the database name before the table name.
        boolean cancel = false;
        View focusView = null;

        ///判斷欄位是否空白Start
        if (edt_database_name.getText().toString().equals("")) {
            // The error text is the field title followed by the not-empty message.
            edt_database_name.setError(_mContext.getString(R.string.field_title_database_name) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_database_name;
            cancel = true;
        } else {
            edt_database_name.setError(null);
        }

        if (edt_database_table_name.getText().toString().equals("")) {
            edt_database_table_name.setError(_mContext.getString(R.string.field_title_database_table_name) + _mContext.getString(R.string.validate_notnull_notempty));
            if(focusView == null) focusView = edt_database_table_name;
            cancel = true;
        } else {
            edt_database_table_name.setError(null);
        }

        // Example: with both fields empty, both show errors, focus goes to the database name and
        // the result is false; with both filled, old errors are cleared and the result is true.
        if(focusView != null) focusView.requestFocusFromTouch();
        return !cancel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with data is handled; a cancelled page leaves everything as it was and
        // skips the create-mode rebuild.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 13:
                    // A template result replaces both arrays wholesale; for example, two returned
                    // JSON strings named Daily and Weekly with ids 3 and 7 give ids [3,7] and the
                    // label "Daily,Weekly". Without the extra, the current selection is kept.
                    if(data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();

                        String[] template_set = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String list_plan = "";
                        for (int row = 0; row < template_set.length; row++) {
                            try {
                                JSONObject template_tmp = new JSONObject(template_set[row]);
                                TemplateScheduleModelSet.put(template_tmp);
                                TemplateScheduleIdSet.put(template_tmp.getInt("TemplateScheduleId"));

                                if (!list_plan.equals("")) list_plan += ",";
                                list_plan += (template_tmp.getString("TemplateScheduleName"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        txt_schedule_template.setText(list_plan);
                    }
                    break;
                /////////////////////////////////////Start RPA///////////////////////////////////////
                case REQUEST_SELECT_SKILL_DETAIL:
                    // A skill result is applied only when it carries robot_id; its name, keywords
                    // and ids replace the RPA fields.
                    if(data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName= data.getStringExtra("robot_name");
                        // ServiceInfo is null when the screen was opened without that extra, so it
                        // is updated only when present.
                        if(ServiceInfo != null){
                            try {
                                ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked()? "Y":"N");
                                ServiceInfo.put("SkillId",SkillId);
                                ServiceInfo.put("SkillName",txt_skill.getText().toString());
                                ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString());
                                ServiceInfo.put("RobotId",RobotId);
                                ServiceInfo.put("RobotName",RobotName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                /////////////////////////////////////End RPA///////////////////////////////////////
                default:
                    break;
            }

            // In create mode the whole form is rebuilt from ServiceInfo after every successful
            // result. Anything typed that was not first written into ServiceInfo (as changePage
            // and case REQUEST_SELECT_SKILL_DETAIL do) is replaced by the ServiceInfo values here. The rebuild also
            // re-attaches every listener.
            if(isCreateMode) onShowContent();
        }
    }
}

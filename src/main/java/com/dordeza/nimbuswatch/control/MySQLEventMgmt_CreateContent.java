/*
 * Edits one database-job monitor entry for a server: job name, display name, schedule templates,
 * the apply-server-settings switch and the optional RPA skill. onCreate parses the ServerInfo
 * extra, and onShowContent builds the form and restores a locally saved draft stored under a key
 * of serverName plus orgFileName. changePage and onActivityResult move data between this form and
 * picker pages, and changePage rewrites the draft whenever it leaves for the schedule page.
 * onSaveEvent validates the form, saves the draft and builds a _ServiceInfosModel. A worker thread
 * then posts it, and the caller gets RESULT_FIRST_USER after an edit or RESULT_OK with the model
 * after a create.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class MySQLEventMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {

    /**
     * Server JSON from the ServerInfo extra; it is forwarded to every picker page, and in create
     * mode it also supplies ServerMetaData, DBUserId, DBPWD and Port for the test-connect request.
     */
    private JSONObject ServerInfo;
    /**
     * Full schedule template objects, kept in step with TemplateScheduleIdSet; both are replaced
     * together when the schedule page returns.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Integer ids of the chosen schedule templates, converted to strings for the TemplateIDs extra
     * and for the saved record.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * Holds the ServerSeqId extra, not a display name; it is the prefix of every draft key and is
     * parsed with Integer.parseInt in onSaveEvent, so it must be a decimal integer.
     */
    private String serverName;
    /**
     * Suffix of the draft key, first taken from the Application_Pool extra; changePage replaces it
     * with the alias so later reads find the draft under its new key.
     */
    private String orgFileName;
    /**
     * Serialized _ServiceInfosModel, written before the worker thread starts and read back inside
     * it as the request body.
     */
    private String jsonData;
    private boolean isCreateMode;
    /**
     * Endpoint path, set inside the worker thread just before each API call.
     */
    private String mUrl;
    /**
     * Sent as ServiceType in the saved record, while monitorType keys local storage, picker
     * requests and the analytics label; both hold the same number here.
     */
    private String serviceType = "31";
    private int monitorType = 31;
    /**
     * Passed to the schedule page unchanged; nothing in this class ever changes it.
     */
    private boolean isModify = false;
    private boolean firstTime = true;

    EditText edt_display_name;
    EditText edt_database_jobname;
    TextView txt_service_name;
    TextView txt_schedule_template;
    /**
     * Robot and skill identifiers stay empty until a draft or the skill picker fills them, and
     * onSaveEvent_RPA copies them into the record as they are.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    View configurepanel_campid;
    View configurepanel_keywords;
    Switch switch_enablerpa;
    TextView txt_skill;
    EditText txt_keywords;

    @Override
    protected void onCreate() {
        // The layout must be set before any findViewById call in onShowContent.
        setContentView(R.layout.content_sqljobmgmt_editpanel);

        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        // A JSONException here is only logged, so ServerInfo or either template array can stay
        // unset when the extra is malformed or lacks the keys.
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if(!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if(!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // onShowContent reads the template arrays parsed above, so it has to run after this
        // parsing.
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

    @Override
    public void onShowDirection() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }

    }

    /**
     * Kept as fields so the nested callbacks below can detach and reattach the same listener
     * instances around programmatic switch changes.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;
    /**
     * Labels the RPA rows, shows the RPA section only for accounts whose stored RPAEnable flag
     * contains "Y", and wires the RPA switch. The switch listener can ask the server to enable RPA
     * for the account before it reveals the skill and keyword rows.
     */
    public void onShowContent_RPA(){
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));

        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch)configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText)configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView)configurepanel_campid.findViewById(R.id.txt_value);

        // cf.read returns the stored string for the key; a value such as "Y" or "NY" shows the
        // section, and anything without a "Y" hides it.
        if(cf.read(_mContext, "RPAEnable", 103).contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        //點選此設定條目時，開啟技能選擇頁
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);

                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        //設定監聽回應内容
        if(switch_enablerpa.isChecked()){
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
        //設定監聽切換狀態
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                // The new thread only posts a Runnable to _mHandler, so every view change below
                // runs on the thread that owns that handler.
                Thread providerThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    // When the account does not have RPA enabled yet, the user
                                    // must confirm before the switch turns on. On OK the account
                                    // itself is updated on the server.
                                    if(getLoginModel().getRPAEnable().equals("N")){
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onOkClick() {
                                                {
                                                    //callAPI
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                                                    // The switch is disabled and its listener detached
                                                    // while the request runs, so a second tap or the
                                                    // setChecked calls below cannot start another
                                                    // request.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Thread providerThread = new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel _LoginModel = getLoginModel();
                                                                _LoginModel.setRPAEnable("Y");
                                                                _LoginModel.setCAMPID(_LoginModel.getCAMPID());
                                                                // Sends the whole login model, with RPAEnable
                                                                // already set to "Y", as a PUT to users/<UserSeqId>.
                                                                // A null result or one with an Error key counts as
                                                                // failure.
                                                                JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + _LoginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(_LoginModel)));
                                                                if (result != null && !result.has("Error")) {
                                                                    try {
                                                                        _LoginModel.setRPAEnable("Y");
                                                                        // Stores the updated login model locally so later
                                                                        // getLoginModel calls, and the check above, see "Y"
                                                                        // and skip the dialog.
                                                                        saveLoginModel(_LoginModel);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                // The listener is detached around setChecked so the
                                                                                // programmatic change does not run this handler
                                                                                // again, then reattached for later user taps.
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    } catch (Exception e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                }
                                                                else {

                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            // On failure the switch goes back to its previous
                                                                            // state, !isChecked, with the listener detached so
                                                                            // the revert is not treated as a new toggle.
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }
                                                                // Runs after either branch, but it is skipped when
                                                                // building the request JSON throws.
                                                                hideProcess();
                                                            } catch (JSONException e) {
                                                                // 序列化 JSON 失敗
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                        }
                                                    });
                                                    Start(providerThread);
                                                }
                                            }
                                            @Override
                                            public void onCancelClick() {
                                                // Cancelling puts the switch back the same way a
                                                // failed request does, without firing the listener.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }
                                        });
                                    }
                                    else{
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }
                                else {
                                    txt_skill.setVisibility(View.GONE);
                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);
                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                }
                            }
                        });
                    }

                });

                Start(providerThread);

            }
        };
        //設定監聽切換狀態
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }
    /**
     * Copies the RPA fields into the outgoing record. RobotId, RobotName and SkillId stay ""
     * unless the draft held them or the skill page returned a robot_id.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel) {
        serviceInfosModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        serviceInfosModel.setRobotId(RobotId);
        serviceInfosModel.setRobotName(RobotName);
        serviceInfosModel.setSkillId(SkillId);
        // The skill name is read from the text view, so it is whatever the draft or the skill
        // picker last put there.
        serviceInfosModel.setSkillName(txt_skill.getText().toString());
        serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    @Override
    public void onShowContent() {
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.sqljobmgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_sqljobmgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_mysqljobmgmt_monitorlist);
        ((TextView) findViewById(R.id.sqljobmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);

        ((TextView) findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.txt_field)).setText(R.string.field_title_database_jobname);

        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);

        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        findViewById(R.id.sqljobmgmt_action).setVisibility(View.GONE);

        edt_database_jobname = (EditText) findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.sqljobmgmt_display_name).findViewById(R.id.edt_value);
        edt_display_name.setHint(R.string.hint_displayname);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        // Caps the display name at 50 characters and the job name at 100.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_database_jobname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        // Starts from a fresh model so the apply-server-settings check below has a value even when
        // no draft exists.
        _iismgmtCofigModel _SQLJobMgmtCofig = new _iismgmtCofigModel();
        serverName = this.getIntent().getExtras().getString("ServerSeqId");
        orgFileName = this.getIntent().getExtras().getString("Application_Pool");

        //--顯示RPAEvent設定狀態
        onShowContent_RPA();

        // A draft is read only when Application_Pool is non-empty; the key is serverName +
        // orgFileName, for example "12" + "dbjob" gives "12dbjob". read returning "" means there
        // is no draft.
        if (orgFileName != null && !orgFileName.equals("")) {
            String Json = read(serverName + orgFileName, monitorType);
            if (!Json.equals("")) {
                _SQLJobMgmtCofig = gson.fromJson(Json, _iismgmtCofigModel.class);
                txt_skill.setText(clsCleanString.cleanString(_SQLJobMgmtCofig.getSkillName()));
                SkillId = _SQLJobMgmtCofig.getSkillId();
                RobotId = _SQLJobMgmtCofig.getRobotId();
                RobotName = _SQLJobMgmtCofig.getRobotName();
                txt_keywords.setText(clsCleanString.cleanString(_SQLJobMgmtCofig.getSkillkeywords()));
                // The RPA listener is already attached, so restoring a checked value here runs it
                // just as a user toggle would.
                switch_enablerpa.setChecked(_SQLJobMgmtCofig.getEnableRPA().equals("Y"));
            }
        }

        if (findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.btn_add) != null)
            findViewById(R.id.sqljobmgmt_database_jobname).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row title is found two parents above the add button and sent as the
                    // picker title; the picked job name returns under
                    // REQUEST_SELECT_DATABASE_JOB_DETAIL.
                    Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                    intent.putExtra("title", ((TextView) ((ViewGroup) view.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    intent.putExtra("isCreateMode", isCreateMode);

                    startActivityForResult(intent, REQUEST_SELECT_DATABASE_JOB_DETAIL);
                }
            });
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the overridden changePage, so the schedule page opens only
                    // after validation passes and the draft has been written.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // "Y" means the server-wide monitor settings apply, so the per-item settings panel is
        // hidden; the switch listener below toggles the same panel later.
        boolean isApplySetting = _SQLJobMgmtCofig.getApplyServerSetting().equals("Y");
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.hint_retry_message).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.field_notretry));
        ((TextView) findViewById(R.id.hint_other_message).findViewById(R.id.txt_hint)).setVisibility(View.GONE);

        findViewById(R.id.lnl_settings_content).setVisibility(isApplySetting ? View.GONE : View.VISIBLE);

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApplySetting);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Joins template names with commas and no spaces, so ["Daily", "Weekend"] shows as
        // "Daily,Weekend". An element that fails to parse is skipped.
        String schedule_name = "";
        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if (!schedule_name.equals("")) {
                    schedule_name += ",";
                }
                schedule_name += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(schedule_name);
    }

    @Override
    protected void changePage(Class cls) {
        if (!RequirementValidation())
            return;

        Intent intent = new Intent(getApplicationContext(), cls);
        try {
            String db_jobname = edt_database_jobname.getText().toString();
            // The alias is the job name with every dot removed, so "db.backup.job" becomes
            // "dbbackupjob"; it becomes the new draft key suffix and the Application_Pool extra.
            String alias = db_jobname.replace(".", "");
            // Reads with the old orgFileName before it is replaced, so an existing draft is
            // carried over to the new key.
            String orgJson = read(serverName + orgFileName, monitorType);

            intent.putExtra("ServerSeqId", serverName);
            intent.putExtra("Application_Pool", alias);
            intent.putExtra("Org_Application_Pool", orgFileName);
            intent.putExtra("ServerInfo", ServerInfo.toString());
            intent.putExtra("MonitorType", monitorType);
            intent.putExtra("isModify", isModify);
            intent.putExtra("firstTime", firstTime);
            // The target page is always told it is in create mode here, whatever this screen's own
            // isCreateMode is.
            intent.putExtra("isCreateMode", true);

            ArrayList<String> selectedIdList = new ArrayList<String>();

            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                // getInt throws JSONException for a non-numeric element; the catch below only logs
                // it, and the page still opens with the extras already added.
                selectedIdList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            }

            intent.putExtra("TemplateIDs", selectedIdList);

            // An existing draft keeps its other fields and only gets the server, job name and
            // apply flag updated. Without a draft, a new one is created only when the alias is
            // non-empty, stamped with the logged-in user's id and name.
            if (!orgJson.equals("")) {
                _iismgmtCofigModel ism = gson.fromJson(orgJson, _iismgmtCofigModel.class);
                ism.setServerName(serverName);
                ism.setDBJobName(db_jobname);
                ism.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                // From here on, reads and saves use the alias key; the old key is sent as
                // Org_Application_Pool so the next page still knows it.
                orgFileName = alias;
                save(ism, "", serverName + orgFileName, monitorType);
            } else if (!alias.equals("")) {
                _iismgmtCofigModel ism = new _iismgmtCofigModel();
                ism.setServerName(serverName);
                ism.setPushUser(getLoginModel().getUserId());
                ism.setPushUserName(getLoginModel().getUserName());
                ism.setDBJobName(db_jobname);
                ism.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                orgFileName = alias;
                save(ism, "", serverName + orgFileName, monitorType);
            }
        } catch (Exception e) {
            CommonFunction.putWarnLog(e);
        }

        // Request code 13 matches the first case in onActivityResult, which takes the chosen
        // schedule templates.
        startActivityForResult(intent, 13);
    }

    @Override
    public void onSaveEvent() {
        if (!RequirementValidation())
            return;

        // The label is the add-service label, an underscore and monitorType padded to two digits,
        // so a monitorType of 31 gives "<label>_31" and a value of 5 would give "<label>_05".
        sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
        setMenuClickEnable(false);

        String db_jobname = edt_database_jobname.getText().toString();
        final String alias = db_jobname.replace(".", "");
        _iismgmtCofigModel sm = new _iismgmtCofigModel();
        // Starts from the draft under the old key when one exists, so fields this form does not
        // edit, such as ServiceSeqId, MonitorEnable and AutoStart, carry into the record.
        if (orgFileName != null && !orgFileName.equals("")) {
            String Json = read(serverName + orgFileName, monitorType);
            if (!Json.equals("")) {
                sm = gson.fromJson(Json, _iismgmtCofigModel.class);
            }
        }

        sm.setServerName(serverName);
        sm.setDisplayServiceName(edt_display_name.getText().toString());
        // ServerIP is taken from the ServerName extra, not from ServerInfo.
        sm.setServerIP(getIntent().getStringExtra("ServerName"));
        sm.setDBJobName(db_jobname);
        sm.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

        // Saved under the alias key, which can differ from the key the draft was read from when
        // the job name changed since the last changePage.
        save(sm, "", serverName + alias, monitorType);

        final _ServiceInfosModel serviceInfos = new _ServiceInfosModel();
        serviceInfos.setServerIP(sm.getServerIP());
        serviceInfos.setServiceSeqId(sm.getServiceSeqId());
        serviceInfos.setEnableMonitor(sm.getMonitorEnable());
        serviceInfos.setServiceType(serviceType);
        serviceInfos.setAutoStart(sm.getAutoStart());
        // Throws NumberFormatException if ServerSeqId is not a decimal integer.
        serviceInfos.setServerSeqId(Integer.parseInt(serverName));

        // An empty display name falls back to the job name plus "_MySQLEvent", so job "nightly" is
        // shown as "nightly_MySQLEvent".
        if (sm.getDisplayServiceName().equals("")) {
            serviceInfos.setDisplayServiceName(sm.getDBJobName() + "_MySQLEvent");
        } else {
            serviceInfos.setDisplayServiceName(sm.getDisplayServiceName());
        }

        serviceInfos.setServerIP(sm.getServerIP());
        serviceInfos.setDBJobName(sm.getDBJobName());
        serviceInfos.setApplyServerSetting(sm.getApplyServerSetting());
        onSaveEvent_RPA(serviceInfos);

        ArrayList<String> idList = new ArrayList<String>();

        // The ids go in as strings, the same way changePage builds TemplateIDs; any element that
        // fails getInt is left out.
        for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
            try {
                idList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        serviceInfos.setTemplateScheduleIdSet(idList);

        jsonData = gson.toJson(serviceInfos);
        // Editing posts the record straight to "serviceinfos". Creating instead sends it with the
        // server credentials to "ServiceTestConnect" and returns it to the caller without saving
        // it here.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
            Thread providerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mUrl = "serviceinfos";

                        JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
                        if (result != null && !result.has("Error")) {
                            _ServiceInfosModel serviceinfos_new = ICommonValues.gson.fromJson(result.toString(), _ServiceInfosModel.class);
                            try {
                                // After success the local file named from serverName, alias,
                                // monitorType and ".txt" is removed, and a failure to delete is
                                // only printed.
                                deleteFile(serverName + alias + monitorType + ".txt");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            // RESULT_FIRST_USER, not RESULT_OK, signals a saved
                            // edit to the caller.
                            setResult(RESULT_FIRST_USER);
                            finish();
                        }
                        else {
                            // On failure the progress view is hidden and the user gets a notice,
                            // but the screen stays open so the entry can be retried.
                            hideProcess();
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // 序列化 JSON 失敗
                        CommonFunction.putWarnLog(e);
                    }
                    setMenuClickEnable(true);
                }
            });
            Start(providerThread);
        } else {
            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
            Thread providerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        // getString throws when ServerInfo lacks any of these four keys; the catch
                        // below only logs it, so no request is sent and the screen stays open.
                        jsonObject.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));
                        jsonObject.put("DBUserId", ServerInfo.getString("DBUserId"));
                        jsonObject.put("DBPWD", ServerInfo.getString("DBPWD"));
                        jsonObject.put("Port", ServerInfo.getString("Port"));

                        mUrl = "ServiceTestConnect";
                        JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jsonObject);
                        if (result != null && !result.has("Error")) {
                            try {
                                deleteFile(serverName + alias + monitorType + ".txt");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            // The full template objects are attached only in create mode, so the
                            // caller receives names as well as ids in the ServiceInfo extra.
                            ArrayList<_ScheduleTemplateModel> scheduleList = new ArrayList<_ScheduleTemplateModel>();

                            for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                try {
                                    scheduleList.add(ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            serviceInfos.setTemplateScheduleModelSet(scheduleList);

                            Intent intent = new Intent();
                            intent.putExtra("ServiceInfo", ICommonValues.gson.toJson(serviceInfos));

                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        // 序列化 JSON 失敗
                        CommonFunction.putWarnLog(e);
                    }
                    // Runs after success as well, after finish has already been requested.
                    setMenuClickEnable(true);
                }
            });
            Start(providerThread);
        }

    }

    /**
     * A cancel returns RESULT_CANCELED with no data, the third result the caller can receive
     * besides RESULT_FIRST_USER and RESULT_OK.
     */
    @Override
    public void onCancelEvent() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected boolean RequirementValidation() {
        boolean isValidated = true;
        EditText focus = null;

        if (edt_database_jobname.getText().toString().equals("")) {
            isValidated = false;
            edt_database_jobname.setError(_mContext.getString(R.string.field_title_database_jobname) + _mContext.getString(R.string.validate_notnull_notempty));
            focus = edt_database_jobname;
        } else
            edt_database_jobname.setError(null);

        if (focus != null)
            focus.requestFocusFromTouch();

        return isValidated;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    //Schedule Setting或者Notify Setting的回應內容，存入目前的暫存物件內
                    case 13:
                        // Each returned string is one template JSON object; both arrays are
                        // rebuilt from scratch, so the returned list replaces the previous
                        // selection rather than adding to it.
                        if (data.hasExtra("TemplateScheduleStringArray")) {
                            String[] valArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                            TemplateScheduleIdSet = new JSONArray();
                            TemplateScheduleModelSet = new JSONArray();
                            String schedule_name = "";
                            for (int i = 0; i < valArray.length; i++) {
                                try {
                                    JSONObject scheduleObj = new JSONObject(valArray[i]);
                                    TemplateScheduleModelSet.put(scheduleObj);
                                    TemplateScheduleIdSet.put(scheduleObj.getInt("TemplateScheduleId"));
                                    if (!schedule_name.equals("")) {
                                        schedule_name += ",";
                                    }
                                    schedule_name += scheduleObj.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            txt_schedule_template.setText(schedule_name);
                        }
                        break;
                    case REQUEST_SELECT_DATABASE_JOB_DETAIL:
                        // Only the job name field is filled; the display name and the draft key
                        // are left alone until the next changePage or save.
                        if (data.hasExtra("RequestValue")) {
                            edt_database_jobname.setText(data.getStringExtra("RequestValue"));
                        }
                        break;
                    //技能選擇頁的回傳內容
                    case REQUEST_SELECT_SKILL_DETAIL:
                        // The skill values are taken only when robot_id is present, and all five
                        // are replaced together so the name, keywords and ids stay consistent.
                        if(data.hasExtra("robot_id")){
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

    @Override
    protected void resumeActionAfterAlert() {

    }
}

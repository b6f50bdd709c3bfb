/*
 * Runs an Android screen that creates or edits an Oracle SQL-execute monitor for one server and
 * keeps an unsaved draft of the form in local storage. onCreate reads the intent extras: the
 * ServerInfo JSON, its schedule-template arrays and the draft key. onShowContent then builds the
 * form, reloads any draft stored under serverName + orgFileName for monitorType, and wires the
 * pickers. changePage validates the form, saves the draft and opens the schedule-template picker,
 * and onActivityResult writes each picker's reply back into the fields. onSaveEvent validates,
 * builds a _ServiceInfosModel and sends it on a worker thread, either to "serviceinfos" or to
 * "ServiceTestConnect" in create mode; the RPA switch can also enable RPA on the user account.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form controls are bound in onShowContent and onShowContent_RPA, so they are null until onCreate
 * has run those methods.
 */
public class OracleExecuteMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
    EditText edt_display_name;
    EditText edt_database_name;
    TextView txt_database_executeline;
    Spinner sp_database_operator;
    EditText edt_database_validatecount;
    TextView txt_schedule_template;
    /**
     * JSON text of the _ServiceInfosModel built in onSaveEvent; the worker thread rebuilds a
     * JSONObject from it.
     */
    private String jsonData;
    /**
     * Holds the template ids, kept alongside TemplateScheduleModelSet, which holds the full
     * template objects. Both are read from ServerInfo in onCreate and replaced together when the
     * picker returns with request code 13.
     */
    private JSONArray TemplateScheduleIdSet;
    private JSONArray TemplateScheduleModelSet;
    /**
     * Key suffix of the local draft. It starts as the "Application_Pool" extra, and changePage
     * replaces it with the dot-stripped SID so that later reads find the draft just saved.
     */
    private String orgFileName;
    /**
     * Despite its name, holds the "ServerSeqId" extra; it prefixes every draft key, and
     * onSaveEvent parses it as an int.
     */
    private String serverName;
    /**
     * Passed to every read, save and deleteFile call, and sent as the service type string "46".
     */
    private int monitorType = 46;
    private boolean isModify = false;
    /**
     * Chooses which endpoint onSaveEvent posts to and what result the screen returns.
     */
    private boolean isCreateMode;
    private JSONObject ServerInfo;
    private String mUrl;
    private boolean firstTime=true;
    /**
     * List order fixes the spinner positions. A saved operator is mapped back with indexOf, so
     * "<=" selects position 3.
     */
    private ArrayList<String> operators = new ArrayList<String>(){{
        add(">");
        add(">=");
        add("=");
        add("<=");
        add("<");
    }};

    // RPA
    View configurepanel_campid ;
    View configurepanel_keywords ;
    Switch switch_enablerpa ;
    TextView txt_service_name ;
    TextView txt_skill ;
    EditText txt_keywords ;
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";
    /**
     * Kept in a field so that handlers can detach it and reattach it around programmatic
     * setChecked calls, which would otherwise re-enter the handler.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;


    @Override
    protected void onCreate() {
        setContentView(R.layout.content_oracleexecutemgmt_editpanel);

        // Defaults to false when the extra is absent, which sends onSaveEvent down the
        // "serviceinfos" path.
        isCreateMode =  getIntent().getBooleanExtra("isCreateMode",false);

        try {
            // A parse failure is only logged, leaving ServerInfo and both template arrays unset.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // A key that is missing or holds JSON null leaves the matching array null.
            if(!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if(!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");

        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // A null or empty value means there is no draft to reload in onShowContent.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // Must come after the fields above are set, because onShowContent reads isCreateMode, the
        // template arrays and orgFileName.
        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
        }
        else if(newConfig.orientation ==  Configuration.ORIENTATION_PORTRAIT){

        }
    }

    // RPA
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        // The enable switch and the skill label both sit inside the rpaenable panel; the keywords
        // field has a panel of its own.
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = configurepanel_keywords.findViewById(R.id.edt_value);

        txt_skill = configurepanel_campid.findViewById(R.id.txt_value);

        // The stored RPAEnable value decides whether the RPA section appears at all; any value
        // containing "Y" shows it.
        if (cf.read(_mContext,"RPAEnable",103).contains("Y"))   {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }
        else  {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        // Opens the skill picker with the current SkillId. The reply arrives in onActivityResult
        // under REQUEST_SELECT_SKILL_DETAIL.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType",monitorType);
                intent.putExtra("ServerInfo",ServerInfo.toString());
                intent.putExtra("robot_skill",SkillId);
                intent.putExtra("isCreateMode",true);
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        // At this point the switch still has its layout state, because onShowContent applies the
        // saved flag afterwards and the listener attached below reacts to that change.
        if(switch_enablerpa.isChecked()) {
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
        }
        else {
            txt_skill.setVisibility(View.GONE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }
        // Each toggle starts a thread that at once posts back to _mHandler, so all view changes
        // below run on the UI thread.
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
                                    // Turning the switch on while the account flag is "N" first
                                    // asks the user to enable RPA for the account.
                                    if(getLoginModel().getRPAEnable().equals("N"))
                                    {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // Cancelling flips the switch back. Detaching first
                                                // stops setChecked from firing this handler again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                // OK updates the account.
                                                {
                                                    // While the request runs, the switch is disabled and
                                                    // detached so that the user cannot toggle it twice.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel mLoginModel_ = getLoginModel();
                                                                mLoginModel_.setRPAEnable("Y");
                                                                mLoginModel_.setCAMPID(mLoginModel_.getCAMPID());
                                                                // Sends the whole login model as JSON in a PUT to
                                                                // users/{UserSeqId}.
                                                                JSONObject responseJSON = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + mLoginModel_.getUserSeqId(), new JSONObject(gson.toJson(mLoginModel_)));
                                                                // Success means a response came back without an
                                                                // "Error" key; anything else takes the revert
                                                                // branch.
                                                                if (responseJSON != null && !responseJSON.has("Error")) {
                                                                    try {
                                                                        mLoginModel_.setRPAEnable("Y");
                                                                        // Stored locally so that later toggles read "Y" from
                                                                        // getLoginModel and skip the dialog.
                                                                        saveLoginModel(mLoginModel_);

                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // Sets the switch to the requested state with the
                                                                                // listener detached, then reattaches the listener
                                                                                // and re-enables the switch.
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
                                                                            // On failure, puts the switch back to its earlier
                                                                            // state without re-entering the handler, then tells
                                                                            // the user.
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);

                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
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
                                        });
                                    }
                                    else  {
                                        // The account already allows RPA, so the skill and keyword
                                        // fields are shown at once.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }
                                else {
                                    // Switching off hides the skill and keyword fields and removes
                                    // the panel's click action, so the picker cannot open.
                                    txt_skill.setVisibility(View.GONE);
                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);
                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                }
                            }
                        });
                    }
                }
                ));
            }
        };
        // Detaching first makes sure that only this one listener stays attached.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

    }
    /**
     * RobotId, RobotName and SkillId stay empty until the skill picker (REQUEST_SELECT_SKILL_DETAIL) returns. The
     * enable flag is stored as "Y" or "N".
     */
    public void onSaveEvent_RPA(_ServiceInfosModel mServerInfos ) {

        mServerInfos.setEnableRPA(switch_enablerpa.isChecked() ? "Y": "N");
        mServerInfos.setRobotId(RobotId);
        mServerInfos.setRobotName(RobotName);
        mServerInfos.setSkillId(SkillId);
        // The skill name comes from the label's text, which holds either the picker's reply or the
        // name loaded from the draft.
        mServerInfos.setSkillName(txt_skill.getText().toString());
        mServerInfos.setSkillkeywords(txt_keywords.getText().toString());
    }

    @Override
    public void onShowContent() {

        // The row's value text is hidden because the selected template names are written into its
        // txt_field label at the end of this method.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.sqlexecutemgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_sqlexecutemgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_oracleexecutemgmt_monitorlist);

        ((TextView) findViewById(R.id.monitor_condition_title).findViewById(R.id.txt_title)).setText(R.string.field_success_condition);
        ((TextView) findViewById(R.id.sqlexecutemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.txt_field)).setText("SID");
        ((TextView) findViewById(R.id.sqlexecutemgmt_database_executeline).findViewById(R.id.txt_field)).setText(R.string.field_title_oracledatabase_executeline);
        ((TextView) findViewById(R.id.sqlexecutemgmt_database_operator).findViewById(R.id.txt_field)).setText(R.string.field_title_operator);
        ((TextView) findViewById(R.id.sqlexecutemgmt_database_validatecount).findViewById(R.id.txt_field)).setText(R.string.field_title_database_validatecount);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);

        ((TextView) findViewById(R.id.sqlexecutemgmt_hint).findViewById(R.id.txt_hint)).setText(R.string.hint_oracle_excute);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        (findViewById(R.id.sqlexecutemgmt_database_operator).findViewById(R.id.sp_value)).setVisibility(View.VISIBLE);
        (findViewById(R.id.sqlexecutemgmt_database_operator).findViewById(R.id.edt_value)).setVisibility(View.GONE);

        edt_display_name = findViewById(R.id.sqlexecutemgmt_display_name).findViewById(R.id.edt_value);
        edt_database_name = findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.edt_value);

        txt_schedule_template = findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        txt_database_executeline = findViewById(R.id.sqlexecutemgmt_database_executeline).findViewById(R.id.txt_value);
        sp_database_operator = findViewById(R.id.sqlexecutemgmt_database_operator).findViewById(R.id.sp_value);
        edt_database_validatecount = findViewById(R.id.sqlexecutemgmt_database_validatecount).findViewById(R.id.edt_value);

        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_database_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_database_validatecount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        edt_display_name.setHint(_mContext.getString(R.string.hint_displayname));
        edt_database_validatecount.setHint(_mContext.getString(R.string.hint_title_database_validatecount));
        // Limits the keyboard to digits; RequirementValidation still checks that the text parses
        // as a number.
        edt_database_validatecount.setInputType(InputType.TYPE_CLASS_NUMBER);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(_mContext, R.layout.spinnerlayout, operators);
        sp_database_operator.setAdapter(adapter);

        // Starts from a fresh model so that the default ApplyServerSetting is used when no draft
        // exists.
        _iismgmtCofigModel mConfigModel = new _iismgmtCofigModel();
        serverName = getIntent().getExtras().getString("ServerSeqId");

        // Runs before the draft is applied, so the RPA listener is already attached when the
        // switch state is set below.
        onShowContent_RPA();
        if (orgFileName != null && !orgFileName.equals("")) {
            // The key is serverName + orgFileName; for example, ServerSeqId "12" and
            // Application_Pool "ORCL" read the draft "12ORCL" for monitorType 46. An empty string
            // means no draft.
            String retVal = read(serverName + orgFileName, monitorType);
            if (!retVal.equals("")) {
                mConfigModel = gson.fromJson(retVal, _iismgmtCofigModel.class);
                edt_display_name.setText(mConfigModel.getDisplayServiceName());
                edt_database_name.setText(mConfigModel.getDBName());
                txt_database_executeline.setText(mConfigModel.getDBExecuteCmd());
                // A saved operator that is not in the list gives -1, and the spinner then stays at
                // position 0 (">").
                int operatorIndex = operators.indexOf(mConfigModel.getDBOperator());
                if (operatorIndex >= 0) sp_database_operator.setSelection(operatorIndex);
                edt_database_validatecount.setText(mConfigModel.getDBValidateCount());
                // RPA
                txt_skill.setText(clsCleanString.cleanString(mConfigModel.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(mConfigModel.getSkillkeywords()));
                // Because the listener is already attached, setting this state also shows or hides
                // the skill and keyword fields.
                switch_enablerpa.setChecked(mConfigModel.getEnableRPA().equals("Y"));

            }
        }

        if (findViewById(R.id.sqlexecutemgmt_database_executeline) != null) {
            // Opens the command editor with the current text. onActivityResult copies the edited
            // command back into the execute line.
            findViewById(R.id.sqlexecutemgmt_database_executeline).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(_mContext, OracleExecuteMgmt_CommandContent.class);
                    intent.putExtra("DBExecuteCmd", txt_database_executeline.getText().toString());
                    // Request code REQUEST_INPUT_DBEXECUTECMD is handled in onActivityResult to fill the execute line.
                    startActivityForResult(intent, REQUEST_INPUT_DBEXECUTECMD);
                }
            });
        }

        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes through changePage, which validates the form and saves the draft before
                    // the picker opens.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // When the flag is "Y", the host's settings apply and the per-monitor settings block is
        // hidden; the switch below toggles the same block.
        boolean applyServerSetting = mConfigModel.getApplyServerSetting().equals("Y");

        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(applyServerSetting?View.GONE:View.VISIBLE);

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServerSetting);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked?View.GONE:View.VISIBLE);
            }
        });
        String data = "";
        // Joins the template names with commas; templates "Daily" and "Weekly" give
        // "Daily,Weekly".
        for(int i=0;i<TemplateScheduleModelSet.length();i++){
            try {
                if(!data.equals(""))
                    data += ",";

                data += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(data);
    }

    @Override
    protected void changePage(final Class c) {
        // When validation fails, nothing happens here; RequirementValidation has already marked
        // the fields or shown a dialog.
        if (!RequirementValidation()) {
        }
        else {
            Intent intent = new Intent(getApplicationContext(), c);
            // Dots are removed from the SID before it is used as a key, so "ORCL.DB" becomes
            // "ORCLDB".
            final String DatabaseName_new = edt_database_name.getText().toString().replace(".", "");

            try  {
                // Reads the draft under the key used until now, before this method moves it to the
                // new key.
                String retVal = read(serverName + orgFileName, monitorType);
                intent.putExtra("ServerSeqId", serverName);
                // Sends both the new key and the earlier key so that the next screen can find
                // either draft.
                intent.putExtra("Application_Pool", DatabaseName_new);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo",ServerInfo.toString());
                intent.putExtra("MonitorType",monitorType);
                intent.putExtra("isModify",isModify);
                intent.putExtra("firstTime",firstTime);
                intent.putExtra("isCreateMode",true);

                // A getInt failure here jumps to the catch below, which skips saving the draft but
                // still starts the picker.
                ArrayList<String> mTemplateIDs = new ArrayList<>();
                for(int i=0;i<TemplateScheduleIdSet.length();i++){
                    mTemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs",mTemplateIDs);

                // An existing draft is updated in place; without one, a new draft is created only
                // if the stripped SID is not empty (a SID of "." gives "").
                if (!retVal.equals("")) {
                    _iismgmtCofigModel mValidateConfigModel = gson.fromJson(retVal, _iismgmtCofigModel.class);
                    mValidateConfigModel.setServerName(serverName);
                    mValidateConfigModel.setDBName(edt_database_name.getText().toString());
                    mValidateConfigModel.setDBExecuteCmd(txt_database_executeline.getText().toString());
                    mValidateConfigModel.setDBOperator(sp_database_operator.getSelectedItem().toString());
                    mValidateConfigModel.setDBValidateCount(edt_database_validatecount.getText().toString());
                    mValidateConfigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                    // Later reads use the new key. The draft under the old key stays until
                    // onSaveEvent deletes it.
                    orgFileName = DatabaseName_new;
                    save(mValidateConfigModel, "", serverName + DatabaseName_new, monitorType);
                } else if (!DatabaseName_new.equals("")) {
                    _iismgmtCofigModel mValidateConfigModel = new _iismgmtCofigModel();
                    mValidateConfigModel.setServerName(serverName);
                    mValidateConfigModel.setDBName(edt_database_name.getText().toString());
                    mValidateConfigModel.setDBExecuteCmd(txt_database_executeline.getText().toString());
                    mValidateConfigModel.setDBOperator(sp_database_operator.getSelectedItem().toString());
                    mValidateConfigModel.setDBValidateCount(edt_database_validatecount.getText().toString());
                    mValidateConfigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                    orgFileName = DatabaseName_new;
                    save(mValidateConfigModel, "", serverName + DatabaseName_new, monitorType);
                }

            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            // Request code 13 matches the schedule-template case in onActivityResult.
            startActivityForResult(intent, 13);
        }
    }

    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            ///////////////////////////////////////////////////////////////////////////////////
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
            ///////////////////////////////////////////////////////////////////////////////////
            setMenuClickEnable(false);

            final String DatabaseName_new = edt_database_name.getText().toString().replace(".", "");

            // Starting from the draft keeps values the form does not edit, such as ServiceSeqId,
            // MonitorEnable and AutoStart.
            _iismgmtCofigModel mConfigModel = new _iismgmtCofigModel();
            if (orgFileName != null && !orgFileName.equals("")) {
                String retVal = read(serverName + orgFileName, monitorType);
                if (!retVal.equals("")) mConfigModel = gson.fromJson(retVal, _iismgmtCofigModel.class);
            }
            mConfigModel.setDBName(edt_database_name.getText().toString());
            mConfigModel.setDBExecuteCmd(txt_database_executeline.getText().toString());
            // The validate type is always "01" on this screen.
            mConfigModel.setDBValidateType("01");
            mConfigModel.setDBOperator(sp_database_operator.getSelectedItem().toString());
            mConfigModel.setDBValidateCount(edt_database_validatecount.getText().toString());
            mConfigModel.setServerName(serverName);
            mConfigModel.setDisplayServiceName(edt_display_name.getText().toString());
            // The server IP comes from the "ServerName" extra, not from serverName.
            mConfigModel.setServerIP(getIntent().getStringExtra("ServerName"));
            mConfigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
            // Saves under the new key before the upload; after a successful upload, both draft
            // files are deleted.
            save(mConfigModel, "", serverName + DatabaseName_new, monitorType);

            final _ServiceInfosModel mServerInfos = new _ServiceInfosModel();
            mServerInfos.setServerIP(mConfigModel.getServerIP());
            mServerInfos.setServiceSeqId(mConfigModel.getServiceSeqId());
            mServerInfos.setEnableMonitor(mConfigModel.getMonitorEnable());
            mServerInfos.setServiceType("" + monitorType);
            mServerInfos.setAutoStart(mConfigModel.getAutoStart());
            // ServerSeqId must be numeric, or parseInt throws here.
            mServerInfos.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name becomes the SID plus "_SQLExecute", for example
            // "ORCL_SQLExecute".
            if (mConfigModel.getDisplayServiceName().equals("")) {
                mServerInfos.setDisplayServiceName(mConfigModel.getDBName() + "_SQLExecute");
            } else {
                mServerInfos.setDisplayServiceName(mConfigModel.getDisplayServiceName());
            }

            mServerInfos.setServerIP(mConfigModel.getServerIP());
            mServerInfos.setDBName(mConfigModel.getDBName());
            mServerInfos.setDBExecuteCmd(mConfigModel.getDBExecuteCmd());
            mServerInfos.setDBOperator(mConfigModel.getDBOperator());
            mServerInfos.setDBValidateType(mConfigModel.getDBValidateType());
            mServerInfos.setDBValidateCount(mConfigModel.getDBValidateCount());
            mServerInfos.setApplyServerSetting(mConfigModel.getApplyServerSetting());

            // Adds the RPA flag, robot, skill and keywords to the same model before it is
            // serialized.
            onSaveEvent_RPA(mServerInfos);

            ArrayList<String> mTemplateIDs = new ArrayList<>();
            for(int i=0;i<TemplateScheduleIdSet.length();i++){
                try {
                    mTemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mServerInfos.setTemplateScheduleIdSet(mTemplateIDs);

            // Serialized here so that the worker thread rebuilds the request body from a JSON
            // string.
            jsonData = gson.toJson(mServerInfos);

            // Outside create mode, the monitor is posted straight to "serviceinfos". On an error
            // response, the screen stays open with the menu re-enabled.
            if(!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            JSONObject responseJSON = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
                            if (responseJSON != null && !responseJSON.has("Error")) {
                                _ServiceInfosModel mServerInfosModel = ICommonValues.gson.fromJson(responseJSON.toString(), _ServiceInfosModel.class);

                                try {
                                    // Draft file names are built from the key, monitorType and
                                    // ".txt", for example "12ORCL46.txt"; both the new and the old
                                    // file are removed.
                                    deleteFile(serverName + DatabaseName_new + monitorType + ".txt");
                                    if (orgFileName != null && !orgFileName.equals("")) deleteFile(serverName + orgFileName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // RESULT_FIRST_USER tells the caller that the service was created
                                // on the server.
                                setResult(RESULT_FIRST_USER);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            }else{
                // In create mode, the monitor is only checked through "ServiceTestConnect" and
                // then handed back to the caller.
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonData);
                            // Connection details are copied from ServerInfo. A missing key throws
                            // JSONException, which is logged, and the screen stays open.
                            jsonObject.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));
                            jsonObject.put("DBUserId", ServerInfo.getString("DBUserId"));
                            jsonObject.put("DBPWD", ServerInfo.getString("DBPWD"));
                            jsonObject.put("Port", ServerInfo.getString("Port"));

                            mUrl = "ServiceTestConnect";
                            JSONObject responseJSON = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jsonObject);

                            if (responseJSON != null && !responseJSON.has("Error")) {
                                try {
                                    deleteFile(serverName + DatabaseName_new + monitorType + ".txt");
                                    if (orgFileName != null && !orgFileName.equals("")) deleteFile(serverName + orgFileName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The full template objects are attached to the returned model so
                                // that the caller does not have to look them up by id.
                                ArrayList<_ScheduleTemplateModel> mTemplateIDs = new ArrayList<>();
                                for(int i=0;i<TemplateScheduleModelSet.length();i++){
                                    try {
                                        mTemplateIDs.add(ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(i),_ScheduleTemplateModel.class));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mServerInfos.setTemplateScheduleModelSet(mTemplateIDs);

                                Intent retunIntent = new Intent();
                                // The caller receives the model as JSON in the "ServiceInfo" extra
                                // with RESULT_OK.
                                retunIntent.putExtra("ServiceInfo", ICommonValues.gson.toJson(mServerInfos));
                                setResult(RESULT_OK, retunIntent);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            }
        }
    }

    @Override
    public void onCancelEvent() {
        // Leaves any saved draft files in place.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Checks every field before returning, so all errors are shown at once, and focus goes to the
     * first failing text field.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean cancel = false;
        View focusView = null;
        // Check for a valid SID.
        if (edt_database_name.getText().toString().equals("")) {
            // The label "SID" is joined with the shared "must not be empty" string.
            edt_database_name.setError("SID" + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_database_name;
            cancel = true;
        }else {
            edt_database_name.setError(null);
        }

        // The execute line is a TextView filled by the command editor, so an empty one gets a
        // dialog instead of an inline error.
        if(txt_database_executeline.getText().toString().equals("")) {
            showNoticeDialog(_mContext.getString(R.string.app_name),_mContext.getString(R.string.field_title_oracledatabase_executeline)+_mContext.getString(R.string.validate_notnull_notempty));
            cancel = true;
        }
        // Check for a valid Validate Count.
        if (edt_database_validatecount.getText().toString().equals("")) {
            edt_database_validatecount.setError(_mContext.getString(R.string.field_title_database_validatecount) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null) focusView = edt_database_validatecount;
            cancel = true;
        }
        else {
            edt_database_validatecount.setError(null);
            try {
                // Any text that Double.parseDouble accepts passes, such as "10" or "2.5"; "abc"
                // fails.
                Double.parseDouble(edt_database_validatecount.getText().toString());
            } catch (NumberFormatException e) {
                edt_database_validatecount.setError(_mContext.getString(R.string.field_title_database_validatecount) + _mContext.getString(R.string.validate_positive_integer));
                if (focusView == null) focusView = edt_database_validatecount;
                cancel = true;
            }
        }
        if (focusView != null) focusView.requestFocusFromTouch();
        // Returns true only when every check passed.
        return !cancel;
    }

    @Override
    protected void resumeActionAfterAlert() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and replies without data are ignored, and the fields keep their
        // values.
        if (resultCode == RESULT_OK && data != null) {
            String TemplateScheduleStringArray[];
            switch (requestCode) {
                case REQUEST_INPUT_DBEXECUTECMD:
                    if (data.hasExtra("DBExecuteCmd")) {
                        txt_database_executeline.setText(data.getStringExtra("DBExecuteCmd"));
                    }
                    break;
                // Replaces both template arrays with the returned selection. Each entry is a JSON
                // string with TemplateScheduleId and TemplateScheduleName; when an entry throws a
                // JSON error, the error is printed and the loop continues.
                case 13:
                    if(data.hasExtra("TemplateScheduleStringArray")){

                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();

                        TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");

                        String data_string = "";
                        for(int i=0;i<TemplateScheduleStringArray.length;i++){
                            try {
                                JSONObject jsonObject = new JSONObject(TemplateScheduleStringArray[i]);
                                TemplateScheduleModelSet.put(jsonObject);
                                TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));

                                if(!data_string.equals(""))
                                    data_string += ",";

                                data_string += jsonObject.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The comma-joined names replace the text that onShowContent set from
                        // ServerInfo.
                        txt_schedule_template.setText(data_string);
                    }
                    break;
                case REQUEST_SELECT_DATABASE_DETAIL:
                    if (data.hasExtra("RequestValue")) {
                        // The returned value goes into the SID field, which becomes the draft key
                        // at the next save.
                        edt_database_name.setText(data.getStringExtra("RequestValue"));
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // A reply without "robot_id" changes nothing. Otherwise, the shown skill and
                    // keywords and the ids that onSaveEvent_RPA sends are all updated.
                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));

                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                    }
                    break;
                default:
                    break;
            }
        }
    }

}

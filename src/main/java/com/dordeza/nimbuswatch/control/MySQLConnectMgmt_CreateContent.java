/*
 * Edits one MySQL-connection monitor entry for a server. The user supplies a display name, a
 * database name chosen from a list screen, a table name, schedule templates, an
 * apply-host-settings switch and optional RPA skill settings. onCreate parses the ServerInfo
 * extra, then onShowContent wires the views and restores a locally saved draft through read/save,
 * keyed by serverName plus a name and by monitorType. Picker screens report back through
 * onActivityResult and update shared fields such as TemplateScheduleIdSet, SkillId and RobotId.
 * onSaveEvent turns the input into a _ServiceInfosModel and sends it on a worker thread: a POST to
 * "serviceinfos", or in create mode a connection test whose result is handed back to the caller.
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

public class MySQLConnectMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent{

    EditText edt_display_name;
    EditText edt_database_name;
    EditText edt_database_table_name;

    TextView txt_schedule_template;
    /**
     * Kept in parallel with TemplateScheduleModelSet. Both start from ServerInfo and stay null
     * when the key is absent or JSON null. onActivityResult case 13 refills both from the same
     * returned entries, taking each id from the entry's TemplateScheduleId.
     */
    private JSONArray TemplateScheduleIdSet;
    private JSONArray TemplateScheduleModelSet;
    private JSONObject ServerInfo;

    /**
     * Passed as the second key of every read/save and as the MonitorType extra. It becomes the
     * ServiceType string and is part of the deleted draft file name. It is formatted with two
     * digits in the analytics label, so 29 gives "_29".
     */
    private int monitorType = 29;
    /**
     * isModify and firstTime are never changed in this class; changePage only forwards them as
     * extras.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    /**
     * Chooses the save path in onSaveEvent. When true, only a connection test is sent. When false,
     * the service is POSTed.
     */
    private boolean isCreateMode ;


    private  String jsonData;
    /**
     * Name part of the draft key. It starts as the Application_Pool extra and is replaced in
     * changePage by the dot-stripped database name, so later reads use the new key.
     */
    private String orgFileName;

    /**
     * Holds the ServerSeqId extra, not a host name. onSaveEvent passes it to Integer.parseInt, so
     * a non-numeric value throws there.
     */
    private String serverName;
    /**
     * Assigned on the worker thread just before each API call, to "serviceinfos" or
     * "ServiceTestConnect".
     */
    private String mUrl; // for API url

    TextView txt_service_name;
    TextView txt_skill;

    EditText txt_keywords;
    Switch switch_enablerpa;

    View configurepanel_campid; // campid & skill name
    View configurepanel_keywords; //keywords

    /**
     * Both listeners are kept in fields so the switch listener can be detached and reattached
     * around programmatic setChecked calls, and so the panel click listener can be set or cleared
     * as RPA is toggled.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;

    /**
     * Filled only by a skill-selection result in onActivityResult. They stay empty strings
     * otherwise and are copied as-is by onSaveEvent_RPA.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";


    @Override
    protected void onCreate() {
        // The layout must be set first, because onShowContent and onShowContent_RPA look up every
        // view by id.
        setContentView(R.layout.content_sqlconnectmgmt_editpanel);

        // Defaults to false, so a caller that omits the extra gets the POST-to-serviceinfos path.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode",false);

        try {
            // A JSONException is only logged. The screen carries on with whichever of these fields
            // were assigned before the failure.
            ServerInfo = new JSONObject( getIntent().getStringExtra("ServerInfo"));
            // isNull is true for a missing key as well as a JSON null, and either case leaves the
            // array field unassigned.
            if(ServerInfo.isNull("TemplateScheduleModelSet") == false) TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if(ServerInfo.isNull("TemplateScheduleIdSet") == false) TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // May be null when the extra is absent. onShowContent checks for null or empty before
        // reading a draft.
        orgFileName = this.getIntent().getExtras().getString("Application_Pool");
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
     * Labels the RPA rows and caches the switch, skill and keyword views. It shows the extra
     * settings block according to the stored RPAEnable value and installs the switch listener.
     * onShowContent calls it before restoring the draft, so txt_skill and txt_keywords exist and
     * the listener is already attached when the draft sets the switch.
     */
    public void onShowContent_RPA(){

        /**
         * RPA部分 +
         */
        TextView view_campid
                = (TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field);
        view_campid.setText(_mContext.getString(R.string.field_setting_rpaevent));

        TextView view_skill
                = (TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2);
        view_skill.setText(_mContext.getString(R.string.field_setting_skill));

        TextView txt_field_keywords
                = (TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field);
        txt_field_keywords.setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable); // CampID and skill name
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords); // keywords

        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active); // CampID

        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value); // keywords
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        //描述部分
        String rpaEnable = cf.read(_mContext, "RPAEnable", 103);
        // contains rather than equals, so any stored string containing "Y" shows the block.
        if(rpaEnable.contains("Y")){
            View _other_setting_content2 = findViewById(R.id.other_setting_content2);
            _other_setting_content2.setVisibility(View.VISIBLE);
        }else {
            View _other_setting_content2 = findViewById(R.id.other_setting_content2);
            _other_setting_content2.setVisibility(View.GONE);
        }

        //點了以後進入到2頁面
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill",SkillId);
                intent.putExtra("isCreateMode",true);

                // Request code REQUEST_SELECT_SKILL_DETAIL is handled in onActivityResult, which stores the chosen skill
                // and robot.
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);



            }
        };


        // Sets the starting visibility from the switch's state at this point, which is the layout
        // state because the draft has not been read yet.
        if(switch_enablerpa.isChecked()) {
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);

            configurepanel_campid.findViewById (R.id.txt_field2).setVisibility(View.VISIBLE);

            // The panel is clickable only while RPA is on; clearing the listener in the else
            // branch stops the skill list from opening.
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

        } else {
            txt_skill.setVisibility(View.GONE);
            configurepanel_campid.findViewById (R.id.txt_field2).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);

            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }

        //onchecked 點開後
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Copied into finals so the nested runnables and dialog callbacks can use them.
                final boolean isChecked = b;
                final CompoundButton buttonView = compoundButton;

                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {

                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    // Exact match on "N". Any other value, including an empty
                                    // string, takes the branch that just shows the fields.
                                    if (getLoginModel().getRPAEnable().equals("N")) {

                                        showSimpleDialog(R.string.field_setting_enablerpa,
                                                R.string.field_setting_enablerpa_desc,
                                                new _dialogCommonFunction.dialogSimpleCallback() {
                                                    @Override
                                                    public void onOkClick() {

                                                        {
                                                            showProcess(_mContext.getString(R.string.title_footer_message_savedata)); //title_footer_message_savedata = 保存

                                                            // Disabled and detached while the PUT is in flight,
                                                            // so the user cannot toggle again and the reverts
                                                            // below do not re-enter this listener.
                                                            buttonView.setEnabled(false);
                                                            buttonView.setOnCheckedChangeListener(null);

                                                            Start(new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        _loginModel loginModel = getLoginModel();
                                                                        loginModel.setRPAEnable("Y");
                                                                        loginModel.setCAMPID(loginModel.getCAMPID());

                                                                        // The body is the whole login model serialized by
                                                                        // gson and re-parsed as a JSONObject. A null result
                                                                        // or one with an "Error" key counts as failure.
                                                                        JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(loginModel)));
                                                                        if (result == null || result.has("Error")) { //出錯
                                                                            _mHandler.post(new Runnable() {
                                                                                @Override
                                                                                public void run() {

                                                                                    // Detach, revert to the previous state and reattach.
                                                                                    // Without the detach, setChecked would fire this
                                                                                    // listener again and restart the flow.
                                                                                    buttonView.setOnCheckedChangeListener(null);
                                                                                    buttonView.setChecked(!isChecked);
                                                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                    buttonView.setEnabled(true);

                                                                                    showNoticeDialog(_mContext.getString(R.string.app_name),
                                                                                            _mContext.getString(R.string.field_setting_fail)); //ERROR MESSAGE
                                                                                }
                                                                            });

                                                                        } else { //沒出錯
                                                                            try {

                                                                                loginModel.setRPAEnable("Y");

                                                                                // Persists the login model with RPAEnable "Y" before
                                                                                // the fields are shown on the handler thread.
                                                                                saveLoginModel(loginModel);

                                                                                _mHandler.post(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {

                                                                                        txt_skill.setVisibility(View.VISIBLE);
                                                                                        configurepanel_keywords.setVisibility(View.VISIBLE);

                                                                                        configurepanel_campid.findViewById (R.id.txt_field2).setVisibility(View.VISIBLE);

                                                                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                        // The switch is set back to checked with the
                                                                                        // listener detached, then re-enabled, leaving it in
                                                                                        // the same wiring state as before the request.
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
                                                                        // Reached after both the success and failure
                                                                        // branches, but not when building the request body
                                                                        // throws JSONException.
                                                                        hideProcess();
                                                                    } catch (JSONException e){
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                }
                                                            }));
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelClick() {
                                                        // Reverting on Cancel needs no re-enable, because
                                                        // the switch was only disabled inside onOkClick.
                                                        buttonView.setOnCheckedChangeListener(null);
                                                        buttonView.setChecked(!isChecked);
                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                    }
                                                });
                                    } else {
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById (R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                    }
                                } else {
                                    txt_skill.setVisibility(View.GONE);
                                    configurepanel_campid.findViewById (R.id.txt_field2).setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);

                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                }
                            }
                        });
                    }
                }));
            }
        };

        // Attached after the starting visibility is set, so the code above does not fire it. Later
        // programmatic setChecked calls that change the state, such as the draft restore, do.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

    }
    /**
     * Copies the RPA state into the outgoing model. The switch becomes "Y" or "N". Robot and skill
     * ids come from the last selection result, and the skill name and keywords come from the text
     * fields, which may have been filled by the draft instead.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceinfomodel ){

        serviceinfomodel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        serviceinfomodel.setRobotId(RobotId);
        serviceinfomodel.setRobotName(RobotName);

        serviceinfomodel.setSkillId(SkillId);

        serviceinfomodel.setSkillName(txt_skill.getText().toString());
        serviceinfomodel.setSkillkeywords(txt_keywords.getText().toString());//keyword
    }


    /***
     * RPA部分-
     */


    @Override
    public void onShowContent() {

        // The schedule template row hides its value view. The joined template names are shown in
        // its txt_field label instead; see txt_schedule_template below.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView)findViewById(R.id.sqlconnectmgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_sqlconnectmgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText (R.string.title_mysqlconnectmgmt_monitorlist); //MysqlList

        ((TextView)findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView)findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_name);
        ((TextView)findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.txt_field)).setText(R.string.field_title_database_table_name);
        ((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView)findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));


        // Shows the add button beside the database name. The edit text is disabled below, so a
        // database name normally arrives from the picker rather than by typing.
        findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);

        edt_display_name = (EditText) findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.edt_value);

        // Points at the row's txt_field label, not txt_value. Its label text is overwritten with
        // the joined template names at the end of this method and in onActivityResult.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        edt_database_name = (EditText) findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.edt_value);
        edt_database_name.setEnabled(false);
        edt_database_table_name = (EditText) findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.edt_value);

        edt_display_name.setHint(R.string.hint_displayname);

        // Caps input length at 50 characters for the display name and 100 for the database and
        // table names.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        edt_database_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        edt_database_table_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        // Stays a default model when no draft exists. Its getApplyServerSetting then decides the
        // starting state of the apply-host switch below.
        _iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();
        serverName = this.getIntent().getExtras().getString("ServerSeqId");

        //RPA
        onShowContent_RPA();

        //資料讀取
        if (orgFileName != null && !orgFileName.equals("")){
            // The draft key is serverName plus orgFileName, read under monitorType. An empty
            // string means nothing is stored. onShowContent_RPA has already run, so the RPA views
            // used below exist.
            String readString = read(serverName + orgFileName, monitorType);

            if (!readString.equals("")) {
                // From the draft, only the RPA skill name, keywords and switch are put back into
                // views here. The model itself is reused for the apply-host switch.
                iismgmtCofigModel = gson.fromJson(readString, _iismgmtCofigModel.class);

                txt_skill.setText(clsCleanString.cleanString(iismgmtCofigModel.getSkillName())); //skillname
                txt_keywords.setText(clsCleanString.cleanString(iismgmtCofigModel.getSkillkeywords())); //keywords

                // The RPA listener is already attached, so a state change here runs the toggle
                // flow. When the login model has RPAEnable "N", that can open the enable dialog.
                switch_enablerpa.setChecked(iismgmtCofigModel.getEnableRPA().equals("Y"));

            }
        }

        //選服務的監控子集，沒有時選+號
        if (findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.btn_add) != null) {
            // Opens the database list. The title is the label text of the row two parents above
            // the button. The chosen name comes back under REQUEST_SELECT_DATABASE_DETAIL and is
            // written into edt_database_name.
            findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                    intent.putExtra("title", ((TextView)((ViewGroup) v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    intent.putExtra("isCreateMode",true);
                    startActivityForResult(intent, REQUEST_SELECT_DATABASE_DETAIL);
                }
            });
        }

        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // changePage validates and saves a draft first, so the template screen opens
                    // only when both database fields are filled.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        //Application_host的內容
        boolean isEnable = iismgmtCofigModel.getApplyServerSetting().equals("Y");
        ((TextView)(findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field))).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        // The switch is set before its listener is attached, so the starting visibility is applied
        // directly here. Afterwards the listener keeps lnl_settings_content hidden whenever host
        // settings are applied.
        findViewById (R.id.lnl_settings_content).setVisibility( isEnable ? View.GONE : View.VISIBLE);
        ((Switch)(findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).setChecked(isEnable);

        ((Switch)(findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                findViewById(R.id.lnl_settings_content).setVisibility(isChecked?View.GONE : View.VISIBLE);
            }
        });


        // Joins template names with commas. For names "Daily" and "Weekly" the result is
        // "Daily,Weekly". An empty set gives an empty label.
        String textviewTemplateNamelist = "";

        for(int i=0; i< TemplateScheduleModelSet.length(); i++) {
            try {
                if (!textviewTemplateNamelist.equals("")) {
                    textviewTemplateNamelist += ",";
                }
                textviewTemplateNamelist += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        txt_schedule_template.setText(textviewTemplateNamelist);

    }

    /**
     * Only proceeds when RequirementValidation passes. It saves the current input as a draft under
     * the dot-stripped database name, then opens the target screen with request code 13. An
     * exception is logged and the screen still opens.
     */
    @Override
    protected void changePage(Class classx) {
        if(RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), classx);
            try {
                // Dots are removed for the draft key and the Application_Pool extra, so "shop.db"
                // becomes "shopdb". The model still stores the raw text.
                String user_input_serviceName = edt_database_name.getText().toString().replace(".", "");
                // Read with the previous orgFileName, before it is replaced below, so an existing
                // draft is carried over to the new key.
                String readString = read(serverName + orgFileName, monitorType);
                ArrayList<String> readTemplateIDs = new ArrayList<String>();

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", user_input_serviceName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode",true);

                //add template schedule id
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {

                        // A non-integer entry throws into the outer catch. That skips the
                        // remaining extras and the draft save, though the page still opens.
                        readTemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }


                intent.putExtra("TemplateIDs", readTemplateIDs);

                // With an existing draft, its stored fields are kept and only server, pusher name,
                // database, table and apply flag are overwritten. A new draft, built only when the
                // name is non-empty, also records the pushing user's id.
                if (!readString.equals("")) {

                    _iismgmtCofigModel iismgmtCofigModel = gson.fromJson(readString, _iismgmtCofigModel.class);

                    iismgmtCofigModel.setServerName(serverName);
                    iismgmtCofigModel.setPushUserName(getLoginModel().getUserName());
                    iismgmtCofigModel.setDBName(edt_database_name.getText().toString());
                    iismgmtCofigModel.setDBTableName(edt_database_table_name.getText().toString());
                    iismgmtCofigModel.setApplyServerSetting(((Switch)(findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).isChecked() ? "Y" : "N");

                    // Updated so later reads in this screen use the new key. The entry under the
                    // old key is left as it was.
                    orgFileName = user_input_serviceName;
                    save(iismgmtCofigModel, "", serverName + user_input_serviceName, monitorType);

                }else if (!user_input_serviceName.equals("")) {

                    _iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();

                    iismgmtCofigModel.setServerName(serverName);
                    iismgmtCofigModel.setPushUser(getLoginModel().getUserId());
                    iismgmtCofigModel.setPushUserName(getLoginModel().getUserName());
                    iismgmtCofigModel.setDBName(edt_database_name.getText().toString());
                    iismgmtCofigModel.setDBTableName(edt_database_table_name.getText().toString());
                    iismgmtCofigModel.setApplyServerSetting(((Switch)(findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).isChecked() ? "Y" : "N");

                    orgFileName = user_input_serviceName;
                    save(iismgmtCofigModel, "", serverName + user_input_serviceName, monitorType);
                }

            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // Request code 13 comes back to onActivityResult, which replaces the schedule template
            // sets when TemplateScheduleStringArray is present.
            startActivityForResult(intent, 13);
        }
    }


    @Override
    protected void resumeActionAfterAlert() {

    }

    /**
     * Validates, logs an analytics event and disables the menu. It then merges input into the
     * draft model, saves it, builds the _ServiceInfosModel and sends it from a worker thread. Both
     * worker paths hide the progress and re-enable the menu when done.
     */
    @Override
    public void onSaveEvent() {

        if(RequirementValidation()) {
            // The label is the resource text plus monitorType padded to two digits, so monitorType
            // 29 gives "<label>_29" and 5 would give "<label>_05".
            sendGAEvent(_mContext.getString(R.string.category_button),
                    String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType),
                    _mContext.getString(R.string.action_host_service_add));

            // Stays disabled until the worker thread finishes, which blocks a second save while a
            // request is running.
            setMenuClickEnable(false);

            String user_input_serviceName = edt_database_name.getText().toString().replace(".", "");

            _iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();

            // Starting from the draft carries over fields this screen never edits, such as
            // ServiceSeqId, MonitorEnable and AutoStart. Without a draft, these come from the
            // model's defaults.
            if (orgFileName != null && !orgFileName.equals("")) {
                String readString = read(serverName + orgFileName, monitorType);
                if (!readString.equals("")) {
                    iismgmtCofigModel = gson.fromJson(readString, _iismgmtCofigModel.class);
                }
            }

            iismgmtCofigModel.setServerName(serverName);
            iismgmtCofigModel.setDisplayServiceName(edt_display_name.getText().toString());
            // The IP comes from the ServerName extra, unlike serverName, which holds the
            // ServerSeqId.
            iismgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
            iismgmtCofigModel.setDBName(edt_database_name.getText().toString());
            iismgmtCofigModel.setDBTableName(edt_database_table_name.getText().toString());
            iismgmtCofigModel.setApplyServerSetting(((Switch)(findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).isChecked() ? "Y" : "N");

            // Saved before any network call, so the input survives a failed request. The draft
            // file is deleted only on success.
            save(iismgmtCofigModel, "", serverName + user_input_serviceName, monitorType);

            final _ServiceInfosModel serviceInfos = new _ServiceInfosModel();
            serviceInfos.setDBName(iismgmtCofigModel.getDBName());
            serviceInfos.setDBTableName(iismgmtCofigModel.getDBTableName());

            serviceInfos.setServerIP(iismgmtCofigModel.getServerIP());
            serviceInfos.setServiceSeqId(iismgmtCofigModel.getServiceSeqId());
            serviceInfos.setEnableMonitor(iismgmtCofigModel.getMonitorEnable());


            serviceInfos.setServiceType(String.valueOf(monitorType));

            serviceInfos.setAutoStart(iismgmtCofigModel.getAutoStart());
            serviceInfos.setServerSeqId(Integer.parseInt(serverName));

            // An empty display name gets a generated one from the raw names. Database "shop" and
            // table "orders" give "shop.orders_MySQLConnect".
            if (iismgmtCofigModel.getDisplayServiceName().equals("")) {
                serviceInfos.setDisplayServiceName(iismgmtCofigModel.getDBName() + "." + iismgmtCofigModel.getDBTableName() + "_MySQLConnect");
            } else {
                serviceInfos.setDisplayServiceName(iismgmtCofigModel.getDisplayServiceName());
            }

            serviceInfos.setServerIP(iismgmtCofigModel.getServerIP());
            serviceInfos.setApplyServerSetting(iismgmtCofigModel.getApplyServerSetting());

            onSaveEvent_RPA(serviceInfos);

            ArrayList<String> readTemplateIDs = new ArrayList<String>();

            // Entries that are not integers are logged and left out of the list.
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    readTemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            serviceInfos.setTemplateScheduleIdSet(readTemplateIDs);

            // Stored in a field so the worker threads below read the finished JSON.
            jsonData = gson.toJson(serviceInfos);

            // Outside create mode the service is POSTed to serviceinfos and the screen ends with
            // RESULT_FIRST_USER. In create mode only a connection test is sent, and the service JSON goes
            // back to the caller with RESULT_OK.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            mUrl = "serviceinfos";

                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));

                            // On a null or "Error" result, nothing is shown. The draft stays, and
                            // the screen stays open with the menu re-enabled.
                            if (result == null || result.has("Error")) {

                            } else {

                                _ServiceInfosModel widModel = gson.fromJson(result.toString(), _ServiceInfosModel.class);
                                try {
                                    // Deletes the file named serverName + name + monitorType +
                                    // ".txt". For serverName "12", name "shopdb" and type 29, that
                                    // is "12shopdb29.txt".
                                    deleteFile(serverName + user_input_serviceName + monitorType + ".txt");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // RESULT_FIRST_USER tells the caller the service was stored on the
                                // server, unlike RESULT_OK from the create-mode path.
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
            } else {

                showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            // Adds the connection details from ServerInfo. If any of
                            // ServerMetaData, DBUserId, DBPWD or Port is missing, getString
                            // throws, the exception is logged and no request is sent.
                            JSONObject sendData = new JSONObject(jsonData);

                            sendData.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));
                            sendData.put("DBUserId", ServerInfo.getString("DBUserId"));
                            sendData.put("DBPWD", ServerInfo.getString("DBPWD"));
                            sendData.put("Port",ServerInfo.getString("Port"));

                            mUrl = "ServiceTestConnect";
                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, sendData);

                            if (result == null || result.has("Error")) {

                            } else {

                                try {
                                    deleteFile(serverName + user_input_serviceName + monitorType + ".txt");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Rebuilds typed template models from the JSON array. getString on
                                // an object entry returns its JSON text, which gson parses back
                                // into a _ScheduleTemplateModel.
                                ArrayList<_ScheduleTemplateModel> lstTemplateModel = new ArrayList<_ScheduleTemplateModel>();
                                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                    try {
                                        lstTemplateModel.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                serviceInfos.setTemplateScheduleModelSet(lstTemplateModel);

                                Intent intent = new Intent();
                                // The caller receives the full service JSON, including the
                                // template models, so it can store the service itself.
                                intent.putExtra("ServiceInfo", gson.toJson(serviceInfos));
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }

                        // Also runs after finish() on success. Progress is hidden and the menu
                        // re-enabled on every path that reaches here.
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            }
        }
    }

    @Override
    public void onCancelEvent() {
        // Leaves any saved draft untouched and returns RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Both the database and table names must be non-empty. There is no trimming, so a single space
     * passes. Each empty field gets an error message, and a filled field has its old error
     * cleared. Focus goes to the first failing field, with the database name checked first.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean result = true;
        EditText requireFocus = null;

        if (edt_database_name.getText().toString().equals("")) {
            edt_database_name.setError(_mContext.getString(R.string.field_title_database_name) + _mContext.getString(R.string.validate_notnull_notempty));
            requireFocus = edt_database_name;
            result = false;
        } else{
            edt_database_name.setError(null);
        }

        if (edt_database_table_name.getText().toString().equals("")) {
            edt_database_table_name.setError(_mContext.getString(R.string.field_title_database_table_name) + _mContext.getString(R.string.validate_notnull_notempty));
            if(requireFocus==null)
                requireFocus = edt_database_table_name;
            result = false;
        } else{
            edt_database_table_name.setError(null);
        }

        if(requireFocus != null) requireFocus.requestFocusFromTouch();

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Results other than RESULT_OK, and results with no data, are ignored for every request
        // code.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case 13:
                    // Each array element is a JSON object string carrying TemplateScheduleId and
                    // TemplateScheduleName. Both sets are replaced outright, so an empty array
                    // clears them and the label.
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();

                        String scheduleNames = "";
                        String[] TemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                        for(int i=0; i< TemplateScheduleStringArray.length; i++) {
                            try {
                                JSONObject readModel =  new JSONObject(TemplateScheduleStringArray[i]);
                                TemplateScheduleModelSet.put(readModel);
                                TemplateScheduleIdSet.put(readModel.getInt("TemplateScheduleId"));

                                if (!scheduleNames.equals("")) {
                                    scheduleNames += ",";
                                }
                                scheduleNames += readModel.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(scheduleNames);

                    }
                    break;
                case REQUEST_SELECT_DATABASE_DETAIL:
                    if (data.hasExtra("RequestValue")) {
                        // Sets the disabled database field, the only way its value changes in this
                        // class.
                        edt_database_name.setText(data.getStringExtra("RequestValue"));
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                {
                    /**
                     * RPA skill save
                     */
                    if (data.hasExtra("robot_id")) {

                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));

                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");



                    }
                }
                break;
            }
        }



    }

    @Override
    public void onShowDirection() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

}

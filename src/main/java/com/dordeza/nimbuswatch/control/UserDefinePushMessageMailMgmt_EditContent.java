/*
 * Edits one mail-push monitoring service: its connection details (provider, server, address, user
 * name, password, domain, port, SSL), its filter rows for sender, importance and inbox, its
 * schedule templates and its RPA skill settings. onCreate parses ServerInfo and ServiceInfo from
 * the intent. onShowContent then wires the views and fills them, either from a background GET on
 * ServiceInfos for an existing service or, in create mode, from ServiceInfo. Sub-pages are opened
 * through changePage, which first writes the form into the config stored with save, and their
 * results return through onActivityResult. onSaveEvent validates the form and either PUTs the
 * service or, in create mode, returns it as JSON in the result intent.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDefinePushMessageMailMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

    /**
     * Read from the isCreateMode extra. When true the service has no server record yet. The form
     * is filled from ServiceInfo, onActivityResult refills it after each sub-page result, and
     * saving hands the data back in the result intent instead of calling the API.
     */
    private boolean isCreateMode;
    /**
     * Never changed in this class; it is only forwarded to the next page as the isModify extra, as
     * firstTime is.
     */
    private boolean isModify = true;
    /**
     * Read from the isViewMode extra. It swaps the edit sections for a read-only summary, hides
     * the delete menu item and the filter rows' delete icons, keeps the filter header from opening
     * the filter page, and drops GetSettingDetail from the load request.
     */
    private boolean isViewMode;
    /**
     * Holds the ServerSeqId extra. It prefixes every saved-config key and every deleted file name,
     * and it is forwarded as ServerSeqId. onSaveEvent parses it with Integer.parseInt, so it has
     * to be a decimal integer there.
     */
    private String serverName;
    /**
     * Identifies the service in the ServiceInfos GET, PUT and DELETE paths. It comes from the
     * ServiceSeqId extra, read in onShowContent.
     */
    private int serviceSeqId;
    /**
     * Second part of the key the config is read under. It starts as the Application_Pool extra,
     * becomes the server IP without dots once the form is filled, and becomes the mail address
     * without dots each time changePage saves.
     */
    private String orgFileName;
    /**
     * Fixed type code. It is the last part of every saved-config key and file name, is sent as
     * ServiceType on save, and is forwarded to sub-pages as MonitorType.
     */
    private int monitorType = 40;

    /**
     * Service JSON from the ServiceInfo extra; it stays null when that extra is absent. In create
     * mode onShowContent fills the form from it, so changePage and onActivityResult write edited
     * values back into it before each refill.
     */
    JSONObject ServiceInfo;
    private boolean firstTime = false;
    /**
     * Kept in step with TemplateScheduleIdSet: the i-th ID is the TemplateScheduleId of the i-th
     * model. Both arrays are replaced together, from ServerInfo, from ServiceInfo in create mode,
     * from a loaded service that has templates, or from the schedule page's result.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONArray TemplateScheduleIdSet;
    /**
     * Server JSON from the ServerInfo extra. It is forwarded unchanged to every sub-page, and its
     * ServerName value becomes the saved service's ServerIP.
     */
    private JSONObject ServerInfo;

    /**
     * Filter rows keyed by the ID given to addCondition. Each value holds MailFilter (0
     * importance, 1 from, 2 inbox) and MailFilterResult. Loaded rows use IDs from 1 upward and
     * rows added later use IDs from -999 to 0, so the two sets never collide. onSaveEvent rebuilds
     * the three filter strings from this map.
     */
    private HashMap<Integer, JSONObject> FilterDataMap;
    /**
     * Protocol spinner entries. Position p is saved as the code "0" plus p+1, so 0, 1 and 2 give
     * "01", "02" and "03". Loading maps "01" to 0, "02" to 1 and any other code to 2.
     */
    private ArrayList<String> mailProvider;
    /**
     * SSL spinner entries. Position 0 is saved as MailUseSSL "Y" and position 1 as "N".
     */
    private ArrayList<String> mailSSL;

    LinearLayout mailmgmt_filter_conditions;
    LinearLayout mailmgmt_conditions;

    View configurepanel_campid;
    View configurepanel_keywords;
    TextView txt_skill;

    TextView txt_last_checktime;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;
    TextView txt_schedule_template;
    TextView txt_monitor_db_odbc_dsn_name;
    TextView txt_monitor_db_odbc_syntax;
    Spinner sp_mail_protocol;
    Spinner sp_mail_ssl;
    EditText edt_display_name;
    EditText edt_server_name;
    EditText edt_email_address;
    EditText edt_user_name;
    EditText edt_user_pwd;
    EditText edt_user_domain;
    EditText edt_mail_port;
    /**
     * SSL spinner position last handled, so a selection applied by loading keeps the loaded port.
     */
    private int lastSslPosition = -1;

    /**
     * Set once the form has been filled. onSaveEvent closes without saving while it is false. In
     * create mode it also keeps savePageInfo from running again when onShowContent is repeated.
     */
    private boolean loadFinish = false;
    /**
     * Set for the reader role. onSaveEvent then closes without saving, and addCondition adds rows
     * without a delete icon.
     */
    private boolean blReadMode = false;
    /**
     * List position from the ServicePosition extra, or -1 when that extra is missing. It is
     * returned unchanged in the create-mode save and delete results.
     */
    private int ServicePosition = -1;

    /**
     * Lets the saved filters become rows only once. In create mode onShowContent runs again after
     * every sub-page result, and without this flag the rows would be appended again each time.
     */
    private boolean isLoadedConditions = false;
    Switch switch_enablerpa;
    /**
     * Robot and skill identifiers chosen on the RPA selection page. Only the skill name is shown;
     * the rest are carried into the saved models and into ServiceInfo.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";
    EditText txt_keywords;
    private String tempODBCSyntax = "";

    /**
     * Builds the spinner lists before onShowContent creates adapters from them, parses the intent
     * JSON, then lays out and fills the form. A JSONException while parsing is only logged, so
     * fields parsed before it keep their values and the others stay null.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_userdefinepushmessagemail_editpanel);

        FilterDataMap = new HashMap<>();
        mailProvider = new ArrayList<>();
        // The insertion order fixes the spinner positions that every provider check relies on:
        // Exchange at 0, POP3 at 1, IMAP at 2.
        mailProvider.add(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_content_provider_exchange));
        mailProvider.add(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_content_provider_pop3));
        mailProvider.add(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_content_provider_imap));

        mailSSL = new ArrayList<>();
        mailSSL.add(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_content_ssl_use));
        mailSSL.add(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_content_ssl_unuse));

        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try{
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")){
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // Both template arrays are taken from ServerInfo only when its keys are present and
            // not JSON null; otherwise they stay null here.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {

                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
            // In create mode a non-empty TemplateScheduleModelSet in ServiceInfo replaces the
            // server's, and the ID list is rebuilt from it in the same order. For example, models
            // with TemplateScheduleId 4 and 9 give the ID array [4, 9].
            if (isCreateMode) {
                JSONArray tempJR = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (tempJR != null
                        && tempJR.length() != 0){
                    TemplateScheduleModelSet = tempJR;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < tempJR.length(); i ++) {
                        TemplateScheduleIdSet.put(tempJR.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }
        }catch (JSONException e){CommonFunction.putWarnLog(e);
        }
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        // Application_Pool seeds orgFileName, the name part of the key used for the first read of
        // the saved config.
        orgFileName = getIntent().getExtras().getString("Application_Pool");


        // The title shows the service's name only when an existing service is opened read-only.
        if (!isCreateMode && isViewMode && ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
            try {
                setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }

        // Both calls run after the intent data is parsed, because onShowContent decides layout and
        // data source from the mode flags and ServiceInfo.
        onShowDirection();
        onShowContent();
    }

    /**
     * Hides the delete action in view mode; all other menu items stay as the superclass set them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (isViewMode) {
            MenuItem miTemp = menu.findItem(R.id.action_content_delete);
            if (miTemp != null) {
                miTemp.setVisible(false);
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
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * Sets up the RPA row: its labels, the skill and keyword views, and both listeners. The
     * section is shown only when the value stored under RPAEnable contains "Y". The switch
     * listener is only created here; onShowContent attaches it after setting the switch from the
     * service data, so filling the form never triggers it.
     */
    public void onShowContent_RPA(){
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = ((Switch) configurepanel_campid.findViewById(R.id.swh_active));
        // Tapping the enabled RPA row opens the skill selection page. changePage validates the
        // connection fields first, so nothing opens while they are invalid. The result returns
        // under REQUEST_SELECT_SKILL_DETAIL.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };


        txt_keywords = (EditText)configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView)configurepanel_campid.findViewById(R.id.txt_value);

        String tmpOptionPushSetting = cf.read(_mContext, "RPAEnable", 103);
        if (tmpOptionPushSetting.contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Turning the switch on while the account's RPAEnable is "N" first asks to enable RPA for
        // the account. Otherwise the listener only shows or hides the skill and keyword fields and
        // the row's click action. The worker thread only posts back to the main handler, so the
        // work below runs on the main thread.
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
                                    if (getLoginModel().getRPAEnable().equals("N")){
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is detached while the switch is set
                                                // back, so undoing the change does not call this
                                                // listener again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                            }

                                            @Override
                                            public void onOkClick() {
                                                // OK enables the account's RPA in create mode too.
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch stays disabled and unwatched until the
                                                    // request ends, so it cannot be toggled again during
                                                    // the call.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel model = getLoginModel();
                                                                model.setRPAEnable("Y");
                                                                JSONObject jobj = new JSONObject();
                                                                model.setCAMPID(model.getCAMPID());
                                                                // Sends the whole login model, with RPAEnable set to
                                                                // "Y", as a PUT to users/{UserSeqId}. A null
                                                                // response or one with an Error key counts as
                                                                // failure.
                                                                jobj =  onCallAPIProcess(ICommonFunction.httpType.Put, "users/"+model.getUserSeqId() ,new JSONObject(ICommonValues.gson.toJson(model)));
                                                                if (jobj != null && !jobj.has("Error")){
                                                                    try {
                                                                        model.setRPAEnable("Y");
                                                                        saveLoginModel(model);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                // On success the skill fields and the row's click
                                                                                // action appear, and the switch is set on with the
                                                                                // listener detached so the dialog does not come
                                                                                // back.
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });

                                                                    }catch (Exception e){CommonFunction.putWarnLog(e);
                                                                    }

                                                                }else{
                                                                    // On failure the switch returns to off, is enabled
                                                                    // again, and a notice says the setting failed.
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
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
                                    }else{
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }else{
                                    // Turning the switch off hides the skill fields and removes
                                    // the row's click action, so the selection page can no longer
                                    // be opened from it.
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
     * Copies the switch state, as "Y" or "N", and the chosen skill and robot into the service
     * model that onSaveEvent sends or returns.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel model) {
        model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Fills the RPA fields from JSON. getString throws JSONException for a missing key, and the
     * fields after that key keep their previous values.
     */
    public void onCovertData_RPA(JSONObject jobj) throws JSONException {
        txt_skill.setText(jobj.getString("SkillName"));
        txt_keywords.setText(jobj.getString("Skillkeywords"));
        RobotId = jobj.getString("RobotId");
        RobotName = jobj.getString("RobotName");
        SkillId = jobj.getString("SkillId");
    }


    /**
     * Same copy as onSaveEvent_RPA, but into the config model that changePage saves before opening
     * another page.
     */
    protected void changePage_RPA(_iismgmtCofigModel ServiceModel){
        ServiceModel.setSkillId(SkillId);
        ServiceModel.setSkillName(txt_skill.getText().toString());
        ServiceModel.setSkillkeywords(txt_keywords.getText().toString());
        ServiceModel.setRobotId(RobotId);
        ServiceModel.setRobotName(RobotName);
        ServiceModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }

    /**
     * Lays out the screen for the current mode, sets labels and input limits, wires the listeners,
     * and then fills the form. An existing service is fetched on a worker thread and applied on
     * the main thread; create mode fills at once from ServiceInfo. In create mode onActivityResult
     * calls this again after each result, so each step here is repeated then.
     */
    @Override
    public void onShowContent() {
        // View mode shows only the monitor summary, with the mail address in its first row and no
        // server button, query row or filter delete icon. Edit mode hides the last-check info, and
        // create mode also hides the last-modified block.
        if (isViewMode){
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.monitor_db_odbc_dsn_name).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_address);
            findViewById(R.id.mailmgmt_server_name).findViewById(R.id.btn_add).setVisibility(View.GONE);
            findViewById(R.id.monitor_db_odbc_syntax).setVisibility(View.GONE);
            findViewById(R.id.mailmgmt_filter_conditions).findViewById(R.id.img_touch).setVisibility(View.GONE);
        }else{
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode){
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            }else{
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }

        // The schedule row's value view is hidden, so the template names written later into its
        // label view are what the row shows.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_sqlconnectmgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));

        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_userdefinepushmessagemailmgmt_monitorlist);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setText(R.string.title_userdefinepushmessagemailmgmt_monitorlist_desc);
        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.odbcconnectmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.mailmgmt_protocol_name).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_protocol);
        ((TextView) findViewById(R.id.mailmgmt_server_name).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_server);
        ((TextView) findViewById(R.id.mailmgmt_email_address).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_address);
        ((TextView) findViewById(R.id.mailmgmt_user_name).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_username);
        ((TextView) findViewById(R.id.mailmgmt_user_pwd).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_userpwd);
        ((TextView) findViewById(R.id.mailmgmt_user_domain).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_userdomain);
        ((TextView) findViewById(R.id.mailmgmt_port).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_port);
        ((TextView) findViewById(R.id.mailmgmt_ssl).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_ssl);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);
        ((TextView) findViewById(R.id.mailmgmt_filter_conditions).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_filter_conditions));
        ((TextView) findViewById(R.id.hint_mailmgmt_filter_conditions).findViewById(R.id.txt_hint)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.hint_mailmgmt_filter_conditions).findViewById(R.id.txt_hint)).setText(R.string.title_userdefinepushmessagemgmt_mail_desc);
        // Each labelled row is an included layout, so the value view is looked up inside its row
        // rather than by a unique id.
        txt_last_checktime = (TextView) findViewById(R.id.sqlconnectmgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.sqlconnectmgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.sqlconnectmgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.sqlconnectmgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.sqlconnectmgmt_last_check_message).findViewById(R.id.txt_value);
        edt_display_name = (EditText) findViewById(R.id.odbcconnectmgmt_display_name).findViewById(R.id.edt_value);
        sp_mail_protocol = (Spinner) findViewById(R.id.mailmgmt_protocol_name).findViewById(R.id.sp_select);
        ArrayAdapter<String> protocol = new ArrayAdapter<String>(this, R.layout.spinnerlayout, mailProvider);
        sp_mail_protocol.setAdapter(protocol);
        sp_mail_ssl = (Spinner) findViewById(R.id.mailmgmt_ssl).findViewById(R.id.sp_select);
        ArrayAdapter<String> mailSSL_adpter = new ArrayAdapter<String>(this, R.layout.spinnerlayout, mailSSL);
        sp_mail_ssl.setAdapter(mailSSL_adpter);
        edt_server_name = (EditText) findViewById(R.id.mailmgmt_server_name).findViewById(R.id.edt_value);
        edt_email_address = (EditText) findViewById(R.id.mailmgmt_email_address).findViewById(R.id.edt_value);
        edt_user_name = (EditText) findViewById(R.id.mailmgmt_user_name).findViewById(R.id.edt_value);
        edt_user_pwd = (EditText) findViewById(R.id.mailmgmt_user_pwd).findViewById(R.id.edt_value);
        edt_user_domain = (EditText) findViewById(R.id.mailmgmt_user_domain).findViewById(R.id.edt_value);
        edt_mail_port = (EditText) findViewById(R.id.mailmgmt_port).findViewById(R.id.edt_value);

        mailmgmt_filter_conditions = (LinearLayout) findViewById(R.id.mailmgmt_filter_conditions);
        mailmgmt_conditions = (LinearLayout) findViewById(R.id.mailmgmt_conditions);
        // This is the row's label view; the schedule template names replace the label text once
        // templates are known.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        txt_monitor_db_odbc_dsn_name = (TextView) findViewById(R.id.monitor_db_odbc_dsn_name).findViewById(R.id.txt_value);
        txt_monitor_db_odbc_syntax = (TextView) findViewById(R.id.monitor_db_odbc_syntax).findViewById(R.id.txt_value);

        // Length caps: 50 characters for the display name, 100 for the other text fields, and at
        // most 18 digits for the port, typed on a number keyboard.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_display_name.setHint(R.string.hint_displayname);
        edt_server_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_email_address.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_user_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_user_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // The password is masked, and keyboard suggestions are turned off for it.
        edt_user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_user_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edt_user_domain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_mail_port.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        edt_mail_port.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Protocol, server, address, user name and domain cannot be typed into; they only show
        // values set in code from the service data. Display name, password, port and SSL stay
        // editable.
        sp_mail_protocol.setEnabled(false);
        edt_server_name.setEnabled(false);
        edt_email_address.setEnabled(false);
        edt_user_name.setEnabled(false);
        edt_user_domain.setEnabled(false);

        edt_email_address.setHint(R.string.hint_title_userdefinepushmessagemgmt_mail_address);

        // serverName and serviceSeqId are read here, after the views exist and before any listener
        // or load uses them.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        // Exchange (position 0) needs a user name and a domain, so their rows show and the server
        // button hides. The port is also reset for the current SSL choice: 443 with SSL, 80
        // without. POP3 and IMAP hide those rows, show the button and leave the port as it is.
        sp_mail_protocol.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0){ // exchange
                    findViewById(R.id.mailmgmt_user_name).setVisibility(View.VISIBLE);
                    findViewById(R.id.mailmgmt_user_domain).setVisibility(View.VISIBLE);
                    findViewById(R.id.mailmgmt_server_name).findViewById(R.id.btn_add).setVisibility(View.GONE);
                    if (sp_mail_ssl.getSelectedItemPosition() == 0){
                        edt_mail_port.setText("443");
                    }else if(sp_mail_ssl.getSelectedItemPosition() == 1){
                        edt_mail_port.setText("80");
                    }
                } else {
                    findViewById(R.id.mailmgmt_user_name).setVisibility(View.GONE);
                    findViewById(R.id.mailmgmt_user_domain).setVisibility(View.GONE);
                    findViewById(R.id.mailmgmt_server_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Only Exchange gets an automatic port: choosing SSL sets 443, and choosing no SSL sets
        // 80. For example, with Exchange selected, picking position 1 writes 80; with IMAP
        // selected the port field is left alone.
        sp_mail_ssl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == lastSslPosition) {
                    return;
                }
                lastSslPosition = position;
                if (position == 0){ // 使用
                    if (sp_mail_protocol.getSelectedItemPosition() == 0){
                        edt_mail_port.setText("443");
                    }
                } else if (position == 1){
                    if (sp_mail_protocol.getSelectedItemPosition() == 0){
                        edt_mail_port.setText("80");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The server button opens the server selection page with the chosen protocol position and
        // the current server address, under request code 113.
        if(findViewById(R.id.mailmgmt_server_name).findViewById(R.id.btn_add)  != null){
            findViewById(R.id.mailmgmt_server_name).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(_mContext, UserDefinePushMessageMailMgmt_SelectContent.class);
                    myIntent.putExtra("MailProvider", sp_mail_protocol.getSelectedItemPosition());
                    myIntent.putExtra("MailServerAddress", edt_server_name.getText().toString());
                    startActivityForResult(myIntent, 113);
                }
            });
        }
        onShowContent_RPA();
        // Outside view mode, tapping the filter header opens the filter creation page once the
        // required fields pass. It receives every connection value, with the password as typed and
        // MailUseSSL as "Y" or "N", and its result adds a row in onActivityResult.
        if (!isViewMode){
            mailmgmt_filter_conditions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RequirementValidation()) {
                        Intent myIntent = new Intent(_mContext, UserDefinePushMessageMailMgmt_Filter_CreateContent.class);
                        myIntent.putExtra("MailProvider", sp_mail_protocol.getSelectedItemPosition());
                        myIntent.putExtra("MailServerAddress", edt_server_name.getText().toString());
                        myIntent.putExtra("MailAddress", edt_email_address.getText().toString());
                        myIntent.putExtra("MailUserName", edt_user_name.getText().toString());
                        myIntent.putExtra("MailPassword", edt_user_pwd.getText().toString());
                        myIntent.putExtra("MailDomain", edt_user_domain.getText().toString());
                        myIntent.putExtra("MailUseSSL", (sp_mail_ssl.getSelectedItemPosition() == 0 ? "Y" : "N"));
                        myIntent.putExtra("MailPort", edt_mail_port.getText().toString());
                        startActivityForResult(myIntent, REQUEST_ADD_FILTER);
                    }
                }
            });
        }
        // The schedule row goes through changePage, which saves the form first and uses request
        // code 13, handled in onActivityResult.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked hides the service's own settings section and unchecked shows it;
                // setChecked during loading also fires this.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // An existing service is loaded from the API; create mode skips the network and uses
        // ServiceInfo.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    String strMessage;
                    try {
                        // GetMode=GetSettingDetail is added outside view mode. For example,
                        // ServiceSeqId 7 gives
                        // ServiceInfos/?ServiceSeqId=7&GetMode=GetSettingDetail.
                        strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;

                        // The saved config is read only for the emptiness test below. strMessage
                        // is the text of a JSON object and so is never empty, which means the form
                        // is filled after every successful call.
                        final String tmpConfig = read((serverName + orgFileName), monitorType);
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                JSONArray ja = new JSONArray();
                                _iismgmtCofigModel model = new _iismgmtCofigModel();
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONObject object;
                                    try {
                                        object = new JSONObject(strMessage);
                                        ja = object.getJSONArray("Result");
                                        // Only the first entry of Result is used. The copy saved
                                        // under serverName plus the server IP without dots holds
                                        // the encrypted password, and the value from the response
                                        // is put back on the model afterwards for display.
                                        model = gson.fromJson(ja.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        String mailPassword = model.getMailPassword();
                                        if (mailPassword != null) {
                                            model.setMailPassword(cf.EncryptAES(mailPassword));
                                        }
                                        save(model, "", (serverName + model.getServerIP().replace(".", "")), monitorType);
                                        model.setMailPassword(mailPassword);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    orgFileName = model.getServerIP().replace(".", "");
                                    txt_last_checktime.setText(model.getLastCheckTime());
                                    txt_last_excute_staus.setText(model.getLastExcuteStatus());
                                    txt_last_staus.setText(model.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
                                    txt_last_message.setText(model.getLastMessage());
                                    setLastMessageClick(R.id.sqlconnectmgmt_last_check_message, model.getDisplayServiceName(), model.getLastMessage());
                                    edt_display_name.setText(model.getDisplayServiceName());
                                    edt_email_address.setText(model.getMailAddress());
                                    edt_mail_port.setText(model.getMailPort());
                                    edt_server_name.setText(model.getMailServerAddress());
                                    edt_user_domain.setText(model.getMailDomain());
                                    // The user name arrives encrypted and is decrypted for
                                    // display; the password is shown as the model holds it.
                                    edt_user_name.setText(cf.DecryptAES(model.getMailUserName()));
                                    edt_user_pwd.setText(model.getMailPassword());

                                    // Provider codes map back to positions: "01" gives 0, "02"
                                    // gives 1, and anything else gives 2.
                                    sp_mail_protocol.setSelection(model.getMailProvider().equals("01") ? 0 : (model.getMailProvider().equals("02") ? 1 : 2));
                                    // Setting lastSslPosition first makes the SSL listener see no
                                    // change. For example, MailUseSSL "Y" stores 0, and the
                                    // setSelection(0) that follows returns early, keeping the
                                    // loaded port.
                                    lastSslPosition = model.getMailUseSSL().equals("Y") ? 0 : 1;
                                    sp_mail_ssl.setSelection(model.getMailUseSSL().equals("Y") ? 0 : 1);
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());
                                    // In view mode this summary row shows the mail address.
                                    txt_monitor_db_odbc_dsn_name.setText(model.getMailAddress());

                                    // conditions

                                    if (!isLoadedConditions) {
                                        isLoadedConditions = true;

                                        if ((model.getMailFrom() != null && !model.getMailFrom().isEmpty()) ||
                                                (model.getMailImportance() != null && !model.getMailImportance().isEmpty()) ||
                                                (model.getMailInbox() != null && !model.getMailInbox().isEmpty())) {
                                            try {
                                                int id = 0;
                                                if (model.getMailFrom() != null && !model.getMailFrom().isEmpty()) {
                                                    String[] filters = model.getMailFrom().split(";");
                                                    for(int i=0; i< filters.length; i++){
                                                        id++;
                                                        JSONObject obj = new JSONObject();
                                                        obj.put("MailFilter", 1);
                                                        obj.put("MailFilterResult", filters[i]);
                                                        addCondition(id, _mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_from) + ":"+filters[i], obj);
                                                    }
                                                }

                                                if (model.getMailImportance() != null && !model.getMailImportance().isEmpty()) {
                                                    String[] filters = model.getMailImportance().split(";");
                                                    for(int i=0; i< filters.length; i++){
                                                        id++;
                                                        JSONObject obj = new JSONObject();
                                                        obj.put("MailFilter", 0);
                                                        obj.put("MailFilterResult", filters[i]);
                                                        addCondition(id, _mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_importance) + ":"+filters[i], obj);
                                                    }
                                                }

                                                if (model.getMailInbox() != null && !model.getMailInbox().isEmpty()) {
                                                    String[] filters = model.getMailInbox().split(";");
                                                    for(int i=0; i< filters.length; i++){
                                                        id++;
                                                        JSONObject obj = new JSONObject();
                                                        obj.put("MailFilter", 2);
                                                        obj.put("MailFilterResult", filters[i]);
                                                        addCondition(id, _mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_inbox) + ":"+filters[i], obj);
                                                    }
                                                }
                                            } catch (Exception ex) {
                                            }
                                        }
                                    }
                                    // Skill, keywords and robot values are restored before the
                                    // switch is set, so they are in place if the row is shown.
                                    txt_keywords.setText(model.getSkillkeywords());
                                    txt_skill.setText(model.getSkillName());

                                    RobotId = model.getRobotId();
                                    RobotName = model.getRobotName();
                                    SkillId = model.getSkillId();

                                    // The listener is detached while the switch is set, so loading
                                    // neither opens the enable dialog nor sends a request. A
                                    // service saved with RPA on is shown switched off when the
                                    // account's RPAEnable is "N".
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked((model.getEnableRPA().equals("Y")));
                                    if (model.getEnableRPA().equals("Y")){
                                        if (getLoginModel().getRPAEnable().equals("N")) {
                                            switch_enablerpa.setChecked(false);
                                            txt_skill.setVisibility(View.GONE);
                                            configurepanel_keywords.setVisibility(View.GONE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                        } else {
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
                                        // Only the edit form shows the apply-server switch and the
                                        // schedule names.
                                        boolean ApplyServerSetting = (model.getApplyServerSetting().equals("Y"));
                                        findViewById(R.id.lnl_settings_content).setVisibility(ApplyServerSetting ? View.GONE : View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(ApplyServerSetting);

                                        // The loaded templates replace both arrays only when the
                                        // list is non-empty; an empty list keeps the arrays from
                                        // the intent. The names are then joined with commas, so
                                        // Daily and Weekend give Daily,Weekend.
                                        ArrayList<_ScheduleTemplateModel> scheduleSet = model.getTemplateScheduleModelSet();
                                        if (scheduleSet.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        for (int i = 0; i < scheduleSet.size(); i++) {
                                            try {
                                                JSONObject templateJson = new JSONObject(gson.toJson(scheduleSet.get(i)));
                                                TemplateScheduleModelSet.put(templateJson);
                                                TemplateScheduleIdSet.put(templateJson.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        String tmpTemplateName = "";
                                        for(int i=0; i< TemplateScheduleModelSet.length(); i++){
                                            try {
                                                JSONObject tmpobj = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if (!tmpTemplateName.equals("")){
                                                        tmpTemplateName += ",";
                                                    }
                                                    tmpTemplateName += tmpobj.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(tmpTemplateName);
                                    }

                                    // A reader role, compared ignoring case, disables every child
                                    // view and sets blReadMode, so saving only closes the screen.
                                    if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }
                                    // The baseline for equalPageInfo is taken only after every
                                    // field is filled, so values set by loading do not count as
                                    // edits. loadFinish then allows onSaveEvent to save.
                                    savePageInfo();
                                    loadFinish = true;
                                    hideProcess();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any failure before the post, including a null API result reaching
                        // toString, is only logged, and the form stays unfilled.
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        }else{
            // Create mode fills the form at once from ServiceInfo, with the same steps as the
            // loaded case, and stores the config under serverName plus the server IP without dots.
            _iismgmtCofigModel ServiceModel = new _iismgmtCofigModel();
            try{
                ServiceModel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                String mailPassword = ServiceModel.getMailPassword();
                if (mailPassword != null) {
                    ServiceModel.setMailPassword(cf.EncryptAES(mailPassword));
                }
                save(ServiceModel, "", (serverName + ServiceModel.getServerIP().replace(".", "")), monitorType);
                ServiceModel.setMailPassword(mailPassword);
            } catch (Exception e) {CommonFunction.putWarnLog(e);
            }

            orgFileName = ServiceModel.getServerIP().replace(".", "");
            txt_last_checktime.setText(ServiceModel.getLastCheckTime());
            txt_last_excute_staus.setText(ServiceModel.getLastExcuteStatus());
            txt_last_staus.setText(ServiceModel.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(ServiceModel.getLastResponseTime()));
            txt_last_message.setText(ServiceModel.getLastMessage());
            setLastMessageClick(R.id.sqlconnectmgmt_last_check_message, ServiceModel.getDisplayServiceName(), ServiceModel.getLastMessage());
            edt_display_name.setText(ServiceModel.getDisplayServiceName());
            edt_email_address.setText(ServiceModel.getMailAddress());
            edt_mail_port.setText(ServiceModel.getMailPort());
            edt_server_name.setText(ServiceModel.getMailServerAddress());
            edt_user_domain.setText(ServiceModel.getMailDomain());
            edt_user_name.setText(cf.DecryptAES(ServiceModel.getMailUserName()));
            edt_user_pwd.setText(ServiceModel.getMailPassword());

            sp_mail_protocol.setSelection(ServiceModel.getMailProvider().equals("01") ? 0 : (ServiceModel.getMailProvider().equals("02") ? 1 : 2));
            lastSslPosition = ServiceModel.getMailUseSSL().equals("Y") ? 0 : 1;
            sp_mail_ssl.setSelection(ServiceModel.getMailUseSSL().equals("Y") ? 0 : 1);
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(ServiceModel.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(ServiceModel.getModifyDate());
            // Unlike the loaded case, this summary row shows ODBCDSNName.
            txt_monitor_db_odbc_dsn_name.setText(ServiceModel.getODBCDSNName());

            // conditions

            if (!isLoadedConditions) {
                isLoadedConditions = true;

                if ((ServiceModel.getMailFrom() != null && !ServiceModel.getMailFrom().isEmpty()) ||
                        (ServiceModel.getMailImportance() != null && !ServiceModel.getMailImportance().isEmpty()) ||
                        (ServiceModel.getMailInbox() != null && !ServiceModel.getMailInbox().isEmpty())) {
                    try {
                        int id = 0;
                        if (ServiceModel.getMailFrom() != null && !ServiceModel.getMailFrom().isEmpty()) {
                            String[] filters = ServiceModel.getMailFrom().split(";");
                            for(int i=0; i< filters.length; i++){
                                id++;
                                JSONObject obj = new JSONObject();
                                obj.put("MailFilter", 1);
                                obj.put("MailFilterResult", filters[i]);
                                addCondition(id, _mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_from) + ":"+filters[i], obj);
                            }
                        }

                        if (ServiceModel.getMailImportance() != null && !ServiceModel.getMailImportance().isEmpty()) {
                            String[] filters = ServiceModel.getMailImportance().split(";");
                            for(int i=0; i< filters.length; i++){
                                id++;
                                JSONObject obj = new JSONObject();
                                obj.put("MailFilter", 0);
                                obj.put("MailFilterResult", filters[i]);
                                addCondition(id, _mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_importance) + ":"+filters[i], obj);
                            }
                        }

                        if (ServiceModel.getMailInbox() != null && !ServiceModel.getMailInbox().isEmpty()) {
                            String[] filters = ServiceModel.getMailInbox().split(";");
                            for(int i=0; i< filters.length; i++){
                                id++;
                                JSONObject obj = new JSONObject();
                                obj.put("MailFilter", 2);
                                obj.put("MailFilterResult", filters[i]);
                                addCondition(id, _mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_inbox) + ":"+filters[i], obj);
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }

            txt_keywords.setText(ServiceModel.getSkillkeywords());
            txt_skill.setText(ServiceModel.getSkillName());

            RobotId = ServiceModel.getRobotId();
            RobotName = ServiceModel.getRobotName();
            SkillId = ServiceModel.getSkillId();

            // As when loading, the switch is set with its listener detached, and an account whose
            // RPAEnable is "N" forces it off.
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked((ServiceModel.getEnableRPA().equals("Y")));

            if (ServiceModel.getEnableRPA().equals("Y")){
                if (getLoginModel().getRPAEnable().equals("N")) {
                    switch_enablerpa.setChecked(false);
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                } else {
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
                boolean ApplyServerSetting = (ServiceModel.getApplyServerSetting().equals("Y"));
                findViewById(R.id.lnl_settings_content).setVisibility(ApplyServerSetting ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(ApplyServerSetting);

                // Schedule names come from TemplateScheduleModelSet as set in onCreate or by the
                // last schedule result, joined with commas.
                String tmpTemplateName = "";
                for(int i=0; i< TemplateScheduleModelSet.length(); i++){
                    try {
                        JSONObject tmpobj = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!tmpTemplateName.equals("")){
                                tmpTemplateName += ",";
                            }
                            tmpTemplateName += tmpobj.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(tmpTemplateName);
            }

            if (ServiceModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // The baseline is recorded only on the first fill, so edits made before opening a
            // sub-page still count as changes after the refill.
            if (loadFinish == false) {
                savePageInfo();
            }
            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Validates the form, writes it into the saved config under serverName plus the mail address
     * without dots, then opens cls with request code 13, passing the server, service and template
     * data. The config starts from the one stored under the current orgFileName when there is one;
     * otherwise it is built new. Validation requires a non-empty address, so one of the two
     * branches always runs.
     */
    @Override
    protected void changePage(Class cls) {
        if (!RequirementValidation()) {
            return;
        }
        Intent myIntent = new Intent(getApplicationContext(), cls);
        try {
            String tmpNewOrgFileName = edt_email_address.getText().toString().replace(".", "");
            String tmpDisplay_name = edt_display_name.getText().toString();
            String tmpConfig = read((serverName + orgFileName), monitorType);
            if (!tmpConfig.equals("")) {
                _iismgmtCofigModel dbcm = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                dbcm.setServerName(serverName);
                // ServerIP comes from the ServerName extra, not from ServerInfo.
                dbcm.setServerIP(getIntent().getStringExtra("ServerName"));
                dbcm.setDisplayServiceName(tmpDisplay_name);
                // The provider code is "0" plus the position plus one, so POP3 at position 1 is
                // stored as "02".
                dbcm.setMailProvider("0"+String.valueOf(sp_mail_protocol.getSelectedItemPosition() + 1));
                dbcm.setMailAddress(edt_email_address.getText().toString());
                dbcm.setMailServerAddress(edt_server_name.getText().toString());
                // The user name and password are stored encrypted in the saved config.
                dbcm.setMailUserName(cf.EncryptAES(edt_user_name.getText().toString()));
                dbcm.setMailPassword(cf.EncryptAES(edt_user_pwd.getText().toString()));
                dbcm.setMailDomain(edt_user_domain.getText().toString());
                dbcm.setMailPort(edt_mail_port.getText().toString());
                dbcm.setMailUseSSL((sp_mail_ssl.getSelectedItemPosition() == 0 ? "Y" : "N"));


                changePage_RPA(dbcm);


                // orgFileName moves to the new name before saving, so the next read uses the key
                // written here.
                orgFileName = tmpNewOrgFileName;
                save(dbcm, "", (serverName + tmpNewOrgFileName), monitorType);
            } else if (!tmpNewOrgFileName.equals("")) {
                _iismgmtCofigModel dbcm = new _iismgmtCofigModel();
                dbcm.setServerName(serverName);
                dbcm.setServerIP(getIntent().getStringExtra("ServerName"));
                dbcm.setDisplayServiceName(tmpDisplay_name);
                dbcm.setMailProvider("0"+String.valueOf(sp_mail_protocol.getSelectedItemPosition() + 1));
                dbcm.setMailAddress(edt_email_address.getText().toString());
                dbcm.setMailServerAddress(edt_server_name.getText().toString());
                dbcm.setMailUserName(cf.EncryptAES(edt_user_name.getText().toString()));
                dbcm.setMailPassword(cf.EncryptAES(edt_user_pwd.getText().toString()));
                dbcm.setMailDomain(edt_user_domain.getText().toString());
                dbcm.setMailPort(edt_mail_port.getText().toString());
                dbcm.setMailUseSSL((sp_mail_ssl.getSelectedItemPosition() == 0 ? "Y" : "N"));

                changePage_RPA(dbcm);

                orgFileName = tmpNewOrgFileName;
                save(dbcm, "", (serverName + tmpNewOrgFileName), monitorType);
            }
            myIntent.putExtra("ServerSeqId", serverName);
            // Because a branch above always runs, Application_Pool and Org_Application_Pool carry
            // the same name here.
            myIntent.putExtra("Application_Pool", tmpNewOrgFileName);
            myIntent.putExtra("Org_Application_Pool", orgFileName);
            myIntent.putExtra("ServerInfo", ServerInfo.toString());
            myIntent.putExtra("MonitorType", monitorType);
            myIntent.putExtra("ServiceSeqId", serviceSeqId);
            myIntent.putExtra("isModify", isModify);
            myIntent.putExtra("firstTime", firstTime);
            myIntent.putExtra("isCreateMode", isCreateMode);
            ArrayList<String> list = new ArrayList<String>();
            // Template IDs travel as strings, so [4, 9] becomes ["4", "9"].
            for(int i=0; i < TemplateScheduleIdSet.length(); i++){
                list.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            }
            myIntent.putExtra("TemplateIDs", list);
            // In create mode the display name, the apply-server flag and the RPA values go into
            // ServiceInfo, which the refill after the result reads.
            if (isCreateMode) {
                try {
                    ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                    ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N" );
                    ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked() ? "Y" : "N");
                    ServiceInfo.put("SkillId",SkillId);
                    ServiceInfo.put("SkillName",txt_skill.getText().toString());
                    ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString());
                    ServiceInfo.put("RobotId",RobotId);
                    ServiceInfo.put("RobotName",RobotName);

                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }

            }
        } catch (Exception e) {
            CommonFunction.putWarnLog(e);
        }
        // startActivityForResult is outside the try, so the page still opens when saving or
        // building the extras failed and was logged.
        startActivityForResult(myIntent, 13);
    }

    /**
     * Same as the one-argument form, but the caller picks the request code (REQUEST_SELECT_SKILL_DETAIL for the RPA
     * selection page). In create mode it also copies the RPA switch, skill and robot values into
     * ServiceInfo.
     */
    @Override
    protected void changePage(Class cls, int requestCode) {
        if (!RequirementValidation()) {
            return;
        }
        Intent myIntent = new Intent(getApplicationContext(), cls);
        try {
            String tmpNewOrgFileName = edt_email_address.getText().toString().replace(".", "");
            String tmpDisplay_name = edt_display_name.getText().toString();
            String tmpConfig = read((serverName + orgFileName), monitorType);
            if (!tmpConfig.equals("")) {
                _iismgmtCofigModel dbcm = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                dbcm.setServerName(serverName);
                dbcm.setServerIP(getIntent().getStringExtra("ServerName"));
                dbcm.setDisplayServiceName(tmpDisplay_name);
                dbcm.setMailProvider("0"+String.valueOf(sp_mail_protocol.getSelectedItemPosition() + 1));
                dbcm.setMailAddress(edt_email_address.getText().toString());
                dbcm.setMailServerAddress(edt_server_name.getText().toString());
                dbcm.setMailUserName(cf.EncryptAES(edt_user_name.getText().toString()));
                dbcm.setMailPassword(cf.EncryptAES(edt_user_pwd.getText().toString()));
                dbcm.setMailDomain(edt_user_domain.getText().toString());
                dbcm.setMailPort(edt_mail_port.getText().toString());
                dbcm.setMailUseSSL((sp_mail_ssl.getSelectedItemPosition() == 0 ? "Y" : "N"));

                changePage_RPA(dbcm);



                // As in the one-argument form, orgFileName moves to the address-based name before
                // the save, so later reads find this copy.
                orgFileName = tmpNewOrgFileName;
                save(dbcm, "", (serverName + tmpNewOrgFileName), monitorType);
            } else if (!tmpNewOrgFileName.equals("")) {
                _iismgmtCofigModel dbcm = new _iismgmtCofigModel();
                dbcm.setServerName(serverName);
                dbcm.setServerIP(getIntent().getStringExtra("ServerName"));
                dbcm.setDisplayServiceName(tmpDisplay_name);
                dbcm.setMailProvider("0"+String.valueOf(sp_mail_protocol.getSelectedItemPosition() + 1));
                dbcm.setMailAddress(edt_email_address.getText().toString());
                dbcm.setMailServerAddress(edt_server_name.getText().toString());
                dbcm.setMailUserName(cf.EncryptAES(edt_user_name.getText().toString()));
                dbcm.setMailPassword(cf.EncryptAES(edt_user_pwd.getText().toString()));
                dbcm.setMailDomain(edt_user_domain.getText().toString());
                dbcm.setMailPort(edt_mail_port.getText().toString());
                dbcm.setMailUseSSL((sp_mail_ssl.getSelectedItemPosition() == 0 ? "Y" : "N"));

                changePage_RPA(dbcm);

                orgFileName = tmpNewOrgFileName;
                save(dbcm, "", (serverName + tmpNewOrgFileName), monitorType);
            }
            myIntent.putExtra("ServerSeqId", serverName);
            myIntent.putExtra("Application_Pool", tmpNewOrgFileName);
            myIntent.putExtra("Org_Application_Pool", orgFileName);
            myIntent.putExtra("ServerInfo", ServerInfo.toString());
            myIntent.putExtra("MonitorType", monitorType);
            myIntent.putExtra("ServiceSeqId", serviceSeqId);
            myIntent.putExtra("isModify", isModify);
            myIntent.putExtra("firstTime", firstTime);
            myIntent.putExtra("isCreateMode", isCreateMode);
            ArrayList<String> list = new ArrayList<String>();
            for(int i=0; i < TemplateScheduleIdSet.length(); i++){
                list.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            }
            myIntent.putExtra("TemplateIDs", list);
            if (isCreateMode) {
                try {
                    ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                    ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N" );

                    ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked() ? "Y" : "N");
                    ServiceInfo.put("SkillId",SkillId);
                    ServiceInfo.put("SkillName",txt_skill.getText().toString());
                    ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString());
                    ServiceInfo.put("RobotId",RobotId);
                    ServiceInfo.put("RobotName",RobotName);
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }

            }
        } catch (Exception e) {
            CommonFunction.putWarnLog(e);
        }
        // The caller's request code decides which onActivityResult case handles the result; for
        // example, REQUEST_SELECT_SKILL_DETAIL sets the skill fields.
        startActivityForResult(myIntent, requestCode);
    }

    /**
     * onShowContent calls this once the form is filled, which sets the baseline that equalPageInfo
     * compares against in onSaveEvent.
     */
    @Override
    public void savePageInfo() {
        super.savePageInfo();
    }

    @Override
    public boolean equalPageInfo() {
        return super.equalPageInfo();
    }

    /**
     * Adds one filter row to the list and records its config in FilterDataMap under ID; the row's
     * label view takes ID as its view id. In read or view mode the row has no delete icon.
     * Otherwise tapping the icon removes both the map entry and the row, so onSaveEvent no longer
     * includes it. A repeated ID would replace the map entry while both rows stayed shown, so
     * callers pass unused IDs.
     */
    public void addCondition(int ID, String strFilterName, JSONObject config) {
        final LinearLayout lnl_condition = (LinearLayout) getLayoutInflater().inflate(R.layout.listview_row_editbutton, null);
        ((TextView) lnl_condition.findViewById(R.id.txt_field)).setText(strFilterName);
        ((TextView) lnl_condition.findViewById(R.id.txt_field)).setId((ID));
        ImageView fi_condition = (ImageView) lnl_condition.findViewById(R.id.img_touch);

        if (blReadMode || isViewMode) {
            fi_condition.setVisibility(View.GONE);
        } else {
            fi_condition.setImageResource(R.drawable.ic_btn_deletelist);
            final int finalID = ID;
            fi_condition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject config = FilterDataMap.remove((finalID));
                    mailmgmt_conditions.removeView(lnl_condition);
                }
            });
        }
        // The row is shown first and then registered, so the map and the visible list grow
        // together.
        mailmgmt_conditions.addView(lnl_condition);
        FilterDataMap.put(ID, config);
    }

    /**
     * Validates, builds the config from the saved one plus the form and the filter rows, stores
     * it, and turns it into the service model that is sent or returned.
     */
    @Override
    public void onSaveEvent() {
        // Saving only drops the cached file and closes with RESULT_CANCELED in three cases: before
        // loading ends, for the reader role, or when an existing service is unchanged. Create mode
        // always goes on, even with no edits.
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)) {
            String tmpNewOrgFileName = edt_email_address.getText().toString().replace(".", "");
            deleteFile((serverName + tmpNewOrgFileName + monitorType + ".txt"));
            this.setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (!RequirementValidation()) {
            return;
        }
        // Menu actions stay disabled until the PUT attempt ends, so a second tap cannot send a
        // second request; in create mode the screen closes instead.
        setMenuClickEnable(false);
        String tmpNewOrgFileName = edt_email_address.getText().toString().replace(".", "");
        _iismgmtCofigModel dbcm = new _iismgmtCofigModel();
        // The stored config under orgFileName supplies values the form lacks, such as
        // ServiceSeqId, MonitorEnable and AutoStart read below. Without one, a new model is used.
        if (orgFileName != null && !orgFileName.equals("")) {
            String tmpConfig = read((serverName + orgFileName), monitorType);
            if (!tmpConfig.equals("")) {
                dbcm = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
            }
        }
        dbcm.setServerName(serverName);
        dbcm.setDisplayServiceName(edt_display_name.getText().toString());
        dbcm.setMailProvider("0"+String.valueOf(sp_mail_protocol.getSelectedItemPosition() + 1));
        dbcm.setMailAddress(edt_email_address.getText().toString());
        dbcm.setMailServerAddress(edt_server_name.getText().toString());
        dbcm.setMailUserName(cf.EncryptAES(edt_user_name.getText().toString()));
        dbcm.setMailPassword(cf.EncryptAES(edt_user_pwd.getText().toString()));
        dbcm.setMailDomain(edt_user_domain.getText().toString());
        dbcm.setMailPort(edt_mail_port.getText().toString());
        dbcm.setMailUseSSL((sp_mail_ssl.getSelectedItemPosition() == 0 ? "Y" : "N"));
        JSONArray timeFilterCondition = new JSONArray();
        String MailImportance = "";
        String MailFrom = "";
        String MailInbox = "";
        // Rows are grouped by MailFilter and joined with ";". HashMap order is not insertion
        // order, so the pieces may come out in a different order than on screen. For example,
        // from-rows a@x and b@y plus an importance row High give MailFrom "a@x;b@y" or "b@y;a@x"
        // and MailImportance "High". A type other than 0, 1 or 2 is left out.
        for (Map.Entry<Integer, JSONObject> entry : FilterDataMap.entrySet()) {
            JSONObject obj = entry.getValue();
            try {
                 if (obj.getInt("MailFilter") == 0) {
                    MailImportance = MailImportance.isEmpty() ? obj.getString("MailFilterResult") :( MailImportance+ ";" + obj.getString("MailFilterResult"));
                }else if (obj.getInt("MailFilter") == 1) {
                    MailFrom = MailFrom.isEmpty() ? obj.getString("MailFilterResult") :( MailFrom+ ";" + obj.getString("MailFilterResult"));
                }else if (obj.getInt("MailFilter") == 2) {
                     MailInbox = MailInbox.isEmpty() ? obj.getString("MailFilterResult") :( MailInbox+ ";" + obj.getString("MailFilterResult"));
                 }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dbcm.setMailImportance(MailImportance);
        dbcm.setMailFrom(MailFrom);
        dbcm.setMailInbox(MailInbox);
        // The time filter is always saved as an empty JSON array, "[]".
        dbcm.setFileTimeFilterCondition(timeFilterCondition.toString());
        dbcm.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N" );
        // Saved under the address without dots, the same key changePage uses.
        save(dbcm, "", (serverName + tmpNewOrgFileName), monitorType);
        _ServiceInfosModel ServiceInfosModel = new _ServiceInfosModel();
        try {
                // ServerIP comes from ServerInfo's ServerName; a missing key is only logged and
                // leaves it unset.
                ServiceInfosModel.setServerIP(ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }

        ServiceInfosModel.setMailProvider(dbcm.getMailProvider());
        ServiceInfosModel.setMailServerAddress(dbcm.getMailServerAddress());
        ServiceInfosModel.setMailAddress(dbcm.getMailAddress());
        // The service model carries the user name and password decrypted again from the config.
        ServiceInfosModel.setMailUserName(cf.DecryptAES(dbcm.getMailUserName()));
        ServiceInfosModel.setMailPassword(cf.DecryptAES(dbcm.getMailPassword()));
        ServiceInfosModel.setMailDomain(dbcm.getMailDomain());
        ServiceInfosModel.setMailPort(dbcm.getMailPort());
        ServiceInfosModel.setMailUseSSL(dbcm.getMailUseSSL());
        ServiceInfosModel.setMailImportance(dbcm.getMailImportance());
        ServiceInfosModel.setMailFrom(dbcm.getMailFrom());
        ServiceInfosModel.setMailInbox(dbcm.getMailInbox());
        ServiceInfosModel.setServiceSeqId(dbcm.getServiceSeqId());

        ServiceInfosModel.setEnableMonitor(dbcm.getMonitorEnable());
        ServiceInfosModel.setServiceType(String.valueOf(monitorType));
        ServiceInfosModel.setAutoStart(dbcm.getAutoStart());
        // Integer.parseInt throws NumberFormatException here if serverName is not a decimal
        // integer.
        ServiceInfosModel.setServerSeqId(Integer.parseInt(serverName));
        ServiceInfosModel.setDisplayServiceName(dbcm.getDisplayServiceName());
        ServiceInfosModel.setApplyServerSetting(dbcm.getApplyServerSetting());

        onSaveEvent_RPA(ServiceInfosModel);

        // Template IDs are sent as strings; an entry that is not an int is logged and skipped.
        final ArrayList<String> list = new ArrayList<String>();
        for(int i=0; i < TemplateScheduleIdSet.length(); i++){
            try {
                list.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ServiceInfosModel.setTemplateScheduleIdSet(list);

        final String newOrgFileName = tmpNewOrgFileName;
        // An existing service is sent as a PUT to ServiceInfos/{serviceSeqId}.
        if (!isCreateMode) {
            final String jsonData = gson.toJson(ServiceInfosModel);
            showProcess(_mContext.getString(R.string.title_footer_message_savedata));

            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jobj = new JSONObject();
                        jobj = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/"+serviceSeqId, new JSONObject(jsonData));
                        // Only a non-null response without an "Error" key counts as success. Then
                        // the cached file is removed and the screen closes with RESULT_SAVED;
                        // otherwise it stays open.
                        if (jobj != null && !jobj.has("Error")){
                            deleteFile((serverName + newOrgFileName + monitorType + ".txt"));
                            _mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_SAVED);
                                    finish();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after success and failure alike, so the menu works again if the screen
                    // stays open.
                    setMenuClickEnable(true);
                }
            }));
        } else {
            // Create mode sends nothing: the full template models go into the service model, which
            // returns to the caller as JSON with RESULT_OK and the list position.
            ArrayList<_ScheduleTemplateModel> _scheduleTemplateModels = new ArrayList<_ScheduleTemplateModel>();
            for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                try {
                    _scheduleTemplateModels.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ServiceInfosModel.setTemplateScheduleModelSet(_scheduleTemplateModels);
            if (dbcm.getDisplayServiceName().equals("")) {
                ServiceInfosModel.setDisplayServiceName(dbcm.getMailAddress()+"_Mail_Push");
            } else {
                ServiceInfosModel.setDisplayServiceName(dbcm.getDisplayServiceName());
            }
            Intent resultIntent = new Intent();
            resultIntent.putExtra("ServiceInfo", gson.toJson(ServiceInfosModel));
            resultIntent.putExtra("ServicePosition", ServicePosition);
            this.setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Closes the screen with RESULT_ERROR; the file name is built the same way as in onSaveEvent.
     */
    @Override
    protected void resumeActionAfterAlert() {
        String tmpNewOrgFileName = edt_email_address.getText().toString().replace(".", "");
        deleteFile((serverName + tmpNewOrgFileName + monitorType + ".txt"));
        // The cached file is dropped before the screen closes with RESULT_ERROR.
        this.setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Only asks for confirmation; the deletion happens in showSimpleDialogResult for request id
     * R.string.menu_title_delete. If showing the dialog throws, an error dialog with code 902
     * appears instead.
     */
    @Override
    public void onDeleteEvent() {
        try {
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    @Override
    protected void onCancelDialog(int dialogID) {
        super.onCancelDialog(dialogID);
    }

    /**
     * Reacts only to the delete confirmation. The saved file for the current address is removed
     * first, and any error while removing it is ignored.
     */
    @Override
    protected void showSimpleDialogResult(int requestId) {
        if (requestId == R.string.menu_title_delete) {
            try {
                deleteFile((serverName + edt_email_address.getText().toString().replace(".", "") + monitorType + ".txt"));
            } catch (Exception ex) {}
            // An existing service is deleted on the server, and the screen closes with RESULT_DELETE
            // only on success. An unsaved one closes with the same code and its list position
            // under DeleteServicePosition.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jobj = new JSONObject();
                            // The DELETE runs on a worker thread; a null response or one with an
                            // Error key leaves the screen open.
                            jobj = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/"+serviceSeqId, null);
                            if (jobj != null && !jobj.has("Error")){
                                setResult(RESULT_DELETE);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                }));
            } else {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("DeleteServicePosition", ServicePosition);
                this.setResult(RESULT_DELETE, resultIntent);
                finish();
            }
        }
    }
    /**
     * Fills the last-check labels, the display name and the RPA fields from a config object. Each
     * getString throws JSONException for a missing key, and the fields after that key keep their
     * old values.
     */
    @Override
    public void onCovertData(JSONObject config) throws JSONException {
        txt_last_checktime.setText(config.getString("LastCheckTime"));
        txt_last_excute_staus.setText(config.getString("LastExcuteStatus"));
        txt_last_staus.setText(config.getString("LastStatus"));
        txt_last_responsetime.setText(config.getString("LastResponseTime"));
        txt_last_message.setText(config.getString("LastMessage"));
        edt_display_name.setText(config.getString("DisplayServiceName"));
        onCovertData_RPA(config);
    }

    /**
     * Checks every required field without stopping at the first failure, so each invalid field
     * shows its error at once, and focuses the first one in the order server, address, password,
     * port, user name, domain. User name and domain are required only for Exchange (position 0).
     * For example, with a server filled in and the address "abc", the address fails on format and
     * gets the focus.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean result = true;
        View requestFocusView = null;

        // Check for a valid Mail Server Address.
        if (edt_server_name.getText().toString().equals("")) {
            edt_server_name.setError(_mContext.getString(R.string.title_userdefinepushmessagemgmt_mail_protocol) + _mContext.getString(R.string.validate_notnull_notempty));
            requestFocusView = edt_server_name;
            result = false;
        }else{
            edt_server_name.setError(null);
        }

        // Check for a valid Mail Address.
        if (edt_email_address.getText().toString().equals("")) {
            edt_email_address.setError(_mContext.getString(R.string.title_userdefinepushmessagemgmt_mail_address) + _mContext.getString(R.string.validate_notnull_notempty));
            // requestFocusView keeps the first failing field; later failures do not replace it.
            requestFocusView = requestFocusView == null ? edt_email_address : requestFocusView;
            result = false;
        }else if(!validateEmailAddress(edt_email_address.getText().toString())) {
            edt_email_address.setError(_mContext.getString(R.string.title_userdefinepushmessagemgmt_mail_address) + _mContext.getString(R.string.validate_wrong_format));
            requestFocusView = requestFocusView == null ? edt_email_address : requestFocusView;
            result = false;
        }else{
            edt_email_address.setError(null);
        }
        // Check for a valid Mail user password.
        if (edt_user_pwd.getText().toString().equals("")) {
            edt_user_pwd.setError(_mContext.getString(R.string.title_userdefinepushmessagemgmt_mail_userpwd) + _mContext.getString(R.string.validate_notnull_notempty));
            requestFocusView = requestFocusView == null ? edt_user_pwd : requestFocusView;
            result = false;
        }else{
            edt_user_pwd.setError(null);
        }
        // Check for a valid Mail Port
        if (edt_mail_port.getText().toString().equals("")) {
            edt_mail_port.setError(_mContext.getString(R.string.title_userdefinepushmessagemgmt_mail_port) + _mContext.getString(R.string.validate_notnull_notempty));
            requestFocusView = requestFocusView == null ? edt_mail_port : requestFocusView;
            result = false;
        }else{
            edt_mail_port.setError(null);
        }
        // POP3 and IMAP skip these two checks, matching the rows that are hidden for them.
        if (sp_mail_protocol.getSelectedItemPosition() == 0){
            // Check for a valid Mail user name.
            if (edt_user_name.getText().toString().equals("")) {
                edt_user_name.setError(_mContext.getString(R.string.title_userdefinepushmessagemgmt_mail_username) + _mContext.getString(R.string.validate_notnull_notempty));
                requestFocusView = requestFocusView == null ? edt_user_name : requestFocusView;
                result = false;
            }else{
                edt_user_name.setError(null);
            }

            // Check for a valid Mail domain.
            if (edt_user_domain.getText().toString().equals("")) {
                edt_user_domain.setError(_mContext.getString(R.string.title_userdefinepushmessagemgmt_mail_userdomain) + _mContext.getString(R.string.validate_notnull_notempty));
                requestFocusView = requestFocusView == null ? edt_user_domain : requestFocusView;
                result = false;
            }else{
                edt_user_domain.setError(null);
            }
        }

        if (requestFocusView != null) {
            requestFocusView.requestFocusFromTouch();
        }
        return result;
    }

    /**
     * Ignores anything but RESULT_OK with data. Request 13 replaces the schedule templates,
     * REQUEST_SELECT_SKILL_DETAIL sets the chosen skill and robot, and REQUEST_ADD_FILTER adds a
     * filter row; create mode then refills the whole form.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 13:
                    // The schedule page returns each chosen template as a JSON string, and both
                    // arrays are rebuilt in that order. For example, two entries with IDs 4 and 9
                    // give TemplateScheduleIdSet [4, 9].
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] ArrJsonString = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String tmpTemplateName = "";
                        for(int i=0; i< ArrJsonString.length; i++){
                            try {
                                JSONObject tmpobj = new JSONObject(ArrJsonString[i]);
                                TemplateScheduleModelSet.put(tmpobj);
                                TemplateScheduleIdSet.put(tmpobj.getInt("TemplateScheduleId"));
                                if (!tmpTemplateName.equals("")){
                                    tmpTemplateName += ",";
                                }
                                tmpTemplateName += tmpobj.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(tmpTemplateName);
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // Only a result that has robot_id is applied. The values also go into
                    // ServiceInfo, so the create-mode refill below keeps them.
                    if(data.hasExtra("robot_id")){
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId  = data.getStringExtra("robot_skill");
                        RobotId  = data.getStringExtra("robot_id");
                        RobotName  = data.getStringExtra("robot_name");
                        try {
                            ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked() ? "Y" : "N");
                            ServiceInfo.put("SkillId",SkillId);
                            ServiceInfo.put("SkillName",txt_skill.getText().toString());
                            ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString());
                            ServiceInfo.put("RobotId",RobotId);
                            ServiceInfo.put("RobotName",RobotName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            // Filter results (REQUEST_ADD_FILTER) are handled after the switch and need both MailFilter
            // and MailFilterResult.
            if(requestCode == REQUEST_ADD_FILTER){
                if(data.hasExtra("MailFilter") && data.hasExtra("MailFilterResult") ){
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("MailFilter", data.getIntExtra("MailFilter", 0));
                        obj.put("MailFilterResult", data.getStringExtra("MailFilterResult"));
                        // A new row gets a random ID from -999 to 0, drawn again while that ID is
                        // taken, so it never clashes with loaded rows, which are numbered from 1.
                        SecureRandom random = new SecureRandom();
                        random.setSeed(new Date().getTime());
                            int ID = -random.nextInt(1000);
                            while (FilterDataMap.containsKey(ID)) {
                                ID = -random.nextInt(1000);
                            }
                        // The label prefix follows MailFilter: 0 gives the importance label, 1 the
                        // from label and any other value the inbox label. For example, MailFilter
                        // 1 with a@x gives the from label, a colon and a@x.
                        addCondition(ID, (data.getIntExtra("MailFilter", 0) == 0 ? _mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_importance) + ":" :
                                (data.getIntExtra("MailFilter", 0) == 1 ? _mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_from) + ":" : _mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_inbox) + ":" ))+ data.getStringExtra("MailFilterResult"), obj);
                    } catch (Exception e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }
            // In create mode the whole form is rebuilt from ServiceInfo after any result. This is
            // why changePage copies the display name, the apply-server flag and the RPA values
            // into ServiceInfo before opening the next page, and why the display name, port,
            // password, SSL choice and apply-server flag are copied again just before the rebuild.
            // Other fields are refilled from the data the screen was opened with.
            if (isCreateMode) {
                try {
                    ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                    ServiceInfo.put("MailPort", edt_mail_port.getText().toString());
                    ServiceInfo.put("MailPassword", cf.EncryptAES(edt_user_pwd.getText().toString()));
                    ServiceInfo.put("MailUseSSL", (sp_mail_ssl.getSelectedItemPosition() == 0 ? "Y" : "N"));
                    ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N" );
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                // The refill does not rebuild filter rows again, since isLoadedConditions is
                // already set.
                onShowContent();
            }
        }
    }
    /**
     * matches() needs the whole text to fit Android's EMAIL_ADDRESS pattern, so a leading or
     * trailing space makes it fail. An empty string also fails, though RequirementValidation
     * checks for empty text first.
     */
    public boolean validateEmailAddress(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

/*
 * Builds and saves a mail-based monitor entry for one server. The user picks a protocol and SSL
 * option, fills in server address, mail address, credentials, domain and port, and can add filter
 * conditions, schedule templates and an RPA skill. onCreate reads the intent extras and then calls
 * onShowContent, which binds every view, restores part of a local draft and wires the listeners.
 * changePage validates the form and writes a draft before opening a sub-page, and those pages
 * answer through onActivityResult. onSaveEvent rebuilds the draft and then either posts the
 * service directly or, in create mode, posts a connection test and hands the built model back.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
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
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDefinePushMessageMailMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent{
    /**
     * Read from the "isCreateMode" extra, defaulting to false. onSaveEvent uses it to choose
     * between posting to "serviceinfos" and running the connection test that returns the model to
     * the caller.
     */
    private boolean isCreateMode;
    /**
     * Parsed from the "ServerInfo" extra. Its two schedule arrays are copied out in onCreate, and
     * its string form is forwarded to the skill picker and to every page opened by changePage.
     */
    private JSONObject ServerInfo;
    /**
     * JSON objects that each carry TemplateScheduleName and TemplateScheduleId. This array and
     * TemplateScheduleIdSet are replaced together by request 13 in onActivityResult, so they stay
     * index-aligned. Both remain unset when ServerInfo lacks the keys or fails to parse.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONArray TemplateScheduleIdSet;
    /**
     * The order of the adds in onCreate fixes the spinner positions the whole class tests:
     * position 0 is the protocol that needs a user name and domain. The stored provider code is
     * "0" plus position+1, so reordering the list would change the saved values.
     */
    private ArrayList<String> mailProvider;
    /**
     * SSL spinner items. Position 0 is written as "Y" and position 1 as "N" wherever MailUseSSL is
     * set, and position 0 also selects port 443 over 80 for protocol 0.
     */
    private ArrayList<String> mailSSL;
    /**
     * Filter conditions keyed by the negative random number drawn in onActivityResult. Each value
     * is a JSON object with MailFilter (0, 1 or 2) and MailFilterResult. addCondition adds an
     * entry and the row's delete icon removes it, so the map always matches the visible rows that
     * onSaveEvent serialises.
     */
    private HashMap<Integer, JSONObject> FilterDataMap;
    LinearLayout mailmgmt_conditions;
    EditText edt_display_name;
    TextView txt_schedule_template;
    Spinner sp_mail_protocol;
    Spinner sp_mail_ssl;
    EditText edt_server_name;
    EditText edt_email_address;
    EditText edt_user_name;
    EditText edt_user_pwd;
    EditText edt_user_domain;
    EditText edt_mail_port;
    LinearLayout mailmgmt_filter_conditions;
    /**
     * Suffix of the local draft key. It starts as the "Application_Pool" extra and may be null.
     * changePage replaces it with the server address stripped of dots, so later reads find the
     * draft that was just written.
     */
    private String orgFileName;
    /**
     * Holds the "ServerSeqId" extra and serves as the draft key prefix. onSaveEvent parses it as
     * an int, so it must be numeric by the time the user saves.
     */
    private String serverName;
    /**
     * Endpoint path, assigned inside each background thread just before its API call.
     */
    private String mUrl;
    /**
     * isModify and firstTime are only forwarded as extras by changePage; nothing in this class
     * changes them.
     */
    private boolean isModify=false;
    private boolean firstTime=true;
    /**
     * Used as the storage type for read and save, as the service type string, in the analytics
     * label and as the "MonitorType" extra.
     */
    private int monitorType = 40;

    @Override
    protected void onCreate() {
        // The layout must be set before onShowContent runs, since every findViewById there depends
        // on it.
        setContentView(R.layout.content_userdefinepushmessagemail_editpanel);
        FilterDataMap = new HashMap<>();
        mailProvider = new ArrayList<>();
        mailProvider.add(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_content_provider_exchange));
        mailProvider.add(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_content_provider_pop3));
        mailProvider.add(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_content_provider_imap));
        mailSSL = new ArrayList<>();
        mailSSL.add(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_content_ssl_use));
        mailSSL.add(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_content_ssl_unuse));
        // Missing extra means edit mode, which posts straight to the service list on save.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            // A malformed ServerInfo string throws JSONException. It is only logged, and
            // ServerInfo and both schedule arrays stay unset.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // isNull is true both for an absent key and for a JSON null, so each array is copied
            // only when it holds a value.
            if(!ServerInfo.isNull("TemplateScheduleModelSet")){
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if(!ServerInfo.isNull("TemplateScheduleIdSet")){
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // May be null or empty. onShowContent and onSaveEvent check both cases before reading a
        // draft with it.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        onShowDirection();
        // Must come after the extras are read, because onShowContent reads orgFileName,
        // ServerInfo's arrays and the intent to build the form.
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
    }

    View configurepanel_campid;
    View configurepanel_keywords;
    Switch switch_enablerpa;
    TextView txt_skill;
    EditText txt_keywords;
    /**
     * Kept as fields so the handlers below can detach and re-attach the same listener objects when
     * they change the switch state in code.
     */
    View.OnClickListener  onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener  onCheckedChangeRPAListener;
    /**
     * RobotId, RobotName and SkillId stay empty until the skill picker returns on
     * REQUEST_SELECT_SKILL_DETAIL. onSaveEvent_RPA copies whatever they hold at save time.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";
    /**
     * Labels and binds the RPA controls and decides whether the section is shown at all. It sets
     * the skill row to match the switch's current state and installs the change listener.
     * onShowContent calls it before restoring the draft, so a restored switch state goes through
     * the listener installed here.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        switch_enablerpa  = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords  = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill  = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
        // The whole RPA block is visible only when the stored "RPAEnable" setting contains "Y";
        // otherwise it is hidden, though the controls are still bound and read on save.
        if(cf.read(_mContext, "RPAEnable", 103).contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skill picker is always opened in create mode, and its result comes back on
                // request REQUEST_SELECT_SKILL_DETAIL.
                Intent itt = new Intent(_mContext, RPADetailContent_SelectList.class);
                itt.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                itt.putExtra("MonitorType",monitorType );
                itt.putExtra("ServerInfo",ServerInfo.toString() );
                itt.putExtra("robot_skill",SkillId );
                itt.putExtra("isCreateMode",true);
                startActivityForResult(itt, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        
        // At this point the switch still holds its layout state, because the draft is applied
        // later in onShowContent. The skill label, keyword panel and row click handler are all
        // shown or hidden together.
        if (switch_enablerpa.isChecked()) {
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
        }else 
        {
            txt_skill.setVisibility(View.GONE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }
        
        // The thread started here only posts back to _mHandler, so every view change and dialog in
        // this listener runs on the main thread.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(isChecked) {
                                    // Turning the switch on while the account's RPA flag is "N"
                                    // asks for confirmation first. Turning it on for an account
                                    // already flagged "Y" only reveals the skill controls.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is detached before reverting, so the
                                                // programmatic setChecked does not re-enter this
                                                // handler and show the dialog again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                // OK enables the account's RPA in create mode too.
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and unhooked while the
                                                    // account update is in flight, so further taps
                                                    // cannot start a second request.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // The cached login model is flagged "Y" and sent
                                                                // whole as JSON in a PUT to users/ plus the user's
                                                                // sequence id.
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                JSONObject obj = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(),
                                                                        new JSONObject(ICommonValues.gson.toJson(loginModel)));
                                                                // Success means a non-null response without an
                                                                // "Error" key. Only then is the login model saved
                                                                // locally and are the skill controls revealed.
                                                                if (obj != null && !obj.has("Error")) {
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
                                                                                // Detach, set, enable and re-attach: the switch is
                                                                                // set to the state the user chose without firing
                                                                                // onCheckedChanged a second time.
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    } catch (Exception ex) {
                                                                        CommonFunction.putWarnLog(ex);
                                                                    }
                                                                } else {

                                                                    // On failure the switch is flipped back and
                                                                    // re-enabled with the listener detached, then a
                                                                    // notice dialog reports the failure.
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
                                                                // Runs after either branch, on the background
                                                                // thread, once the success or failure UI work has
                                                                // been posted.
                                                                hideProcess();
                                                            } catch (JSONException e) {
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }
                                        });
                                    } else {
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }else{
                                    // Turning the switch off hides the skill label and keywords
                                    // and removes the row click, so the skill picker can no longer
                                    // be opened.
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
        // Clearing first and then setting leaves exactly this listener attached, even if a
        // listener was set before.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

    }

    /**
     * Copies the RPA switch as "Y" or "N", the ids returned by the skill picker and the skill name
     * and keywords as currently shown into the outgoing service model. A name or keywords restored
     * from a draft are therefore sent even when no picker result arrived.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel) {
        serviceInfosModel.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
        serviceInfosModel.setRobotId(RobotId);
        serviceInfosModel.setRobotName(RobotName);
        serviceInfosModel.setSkillId(SkillId);
        serviceInfosModel.setSkillName(txt_skill.getText().toString());
        serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    }
    @Override
    public void onShowContent() {
        findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);
        // The schedule row shows its text in txt_field, bound below as txt_schedule_template, so
        // the separate value view is hidden.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.sqlconnectmgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_sqlconnectmgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_userdefinepushmessagemailmgmt_monitorlist);
        ((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setText(R.string.title_userdefinepushmessagemailmgmt_monitorlist_desc);
        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.odbcconnectmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView)findViewById(R.id.mailmgmt_protocol_name).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_protocol);
        ((TextView)findViewById(R.id.mailmgmt_server_name).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_server);
        ((TextView)findViewById(R.id.mailmgmt_email_address).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_address);
        ((TextView)findViewById(R.id.mailmgmt_user_name).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_username);
        ((TextView)findViewById(R.id.mailmgmt_user_pwd).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_userpwd);
        ((TextView)findViewById(R.id.mailmgmt_user_domain).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_userdomain);
        ((TextView)findViewById(R.id.mailmgmt_port).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_port);
        ((TextView)findViewById(R.id.mailmgmt_ssl).findViewById(R.id.txt_field)).setText(R.string.title_userdefinepushmessagemgmt_mail_ssl);
        ((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView)findViewById(R.id.mailmgmt_filter_conditions).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_filter_conditions));
        ((TextView)findViewById(R.id.hint_mailmgmt_filter_conditions).findViewById(R.id.txt_hint)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.hint_mailmgmt_filter_conditions).findViewById(R.id.txt_hint)).setText(R.string.title_userdefinepushmessagemgmt_mail_desc);
        // Each labelled panel reuses one row layout, so the inner edt_value, sp_select or
        // txt_field is found inside its own panel id.
        edt_display_name = (EditText)findViewById(R.id.odbcconnectmgmt_display_name).findViewById(R.id.edt_value);
        // This is the same view that just received the schedule label, so the joined schedule
        // names written at the end of this method replace that label.
        txt_schedule_template = (TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        sp_mail_protocol = (Spinner) findViewById(R.id.mailmgmt_protocol_name).findViewById(R.id.sp_select);
        ArrayAdapter<String> adapter_sp_mail_protocol = new ArrayAdapter<String>(this,
                R.layout.spinnerlayout, mailProvider);
        sp_mail_protocol.setAdapter(adapter_sp_mail_protocol);
        sp_mail_ssl = (Spinner) findViewById(R.id.mailmgmt_ssl).findViewById(R.id.sp_select);
        ArrayAdapter<String> adapter_sp_mail_ssl = new ArrayAdapter<String>(this,
                R.layout.spinnerlayout, mailSSL);
        sp_mail_ssl.setAdapter(adapter_sp_mail_ssl);
        edt_server_name = (EditText)findViewById(R.id.mailmgmt_server_name).findViewById(R.id.edt_value);
        edt_email_address = (EditText)findViewById(R.id.mailmgmt_email_address).findViewById(R.id.edt_value);
        edt_user_name = (EditText)findViewById(R.id.mailmgmt_user_name).findViewById(R.id.edt_value);
        edt_user_pwd = (EditText)findViewById(R.id.mailmgmt_user_pwd).findViewById(R.id.edt_value);
        edt_user_domain = (EditText)findViewById(R.id.mailmgmt_user_domain).findViewById(R.id.edt_value);
        edt_mail_port = (EditText)findViewById(R.id.mailmgmt_port).findViewById(R.id.edt_value);
        mailmgmt_filter_conditions = (LinearLayout)findViewById(R.id.mailmgmt_filter_conditions);
        mailmgmt_conditions = (LinearLayout) findViewById(R.id.mailmgmt_conditions);

        edt_display_name.setHint(R.string.hint_displayname);
        edt_email_address.setHint(R.string.hint_title_userdefinepushmessagemgmt_mail_address);

        // Length caps: 50 characters for the display name, 100 for address, user, password and
        // domain, and 18 digits for the number-only port field.
        edt_server_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
        edt_display_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
        edt_email_address.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
        edt_user_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
        edt_user_pwd.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
        // The password starts masked. The im_showpassword click handler below switches the
        // transformation off and on, using the view tag to remember the state.
        edt_user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_user_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edt_user_domain.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
        edt_mail_port.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18)});
        edt_mail_port.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 443 is the port the listeners below pick for the initial selections, protocol position 0
        // with SSL position 0.
        edt_mail_port.setText("443");

        // A new model stands in when no draft exists, so the apply-setting switch further down
        // always reads from some model.
        _iismgmtCofigModel configModel = new _iismgmtCofigModel();
        serverName = getIntent().getExtras().getString("ServerSeqId");
        
        //region RPA
        onShowContent_RPA();
        //endregion
        
        if( orgFileName!=null && !orgFileName.equals("")) {
            // The draft is stored under the server id joined with orgFileName and type 40; an
            // empty string means there is nothing to restore.
            String readFile = read(serverName + orgFileName, monitorType);
            if (!readFile.equals("")) {
                // From the draft only the skill name, keywords and RPA switch are put back here.
                // The apply-setting switch reads the same configModel further down.
                configModel = gson.fromJson(readFile, _iismgmtCofigModel.class);
                //region RPA
                txt_skill.setText(clsCleanString.cleanString(configModel.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(configModel.getSkillkeywords()));
                // setChecked fires the listener installed by onShowContent_RPA, so restoring "Y"
                // while the account flag is "N" opens the confirmation dialog.
                switch_enablerpa.setChecked(configModel.getEnableRPA().equals("Y"));
                //endregion
            }
        }

        findViewById(R.id.im_showpassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag "0" means the password is masked. Each tap flips the tag, swaps the eye icon
                // and toggles the transformation.
                if(findViewById(R.id.im_showpassword).getTag().equals("0")){
                    findViewById(R.id.im_showpassword).setTag("1");
                    ((ImageView) findViewById(R.id.im_showpassword)).setImageResource(R.drawable.ic_visibility);
                    edt_user_pwd.setTransformationMethod(null);

                }else{
                    findViewById(R.id.im_showpassword).setTag("0");
                    ((ImageView) findViewById(R.id.im_showpassword)).setImageResource(R.drawable.ic_visibility_off);
                    edt_user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // Protocol 0 shows the user name and domain fields, hides the server browse button and
        // sets the port from the SSL choice. Any other protocol hides those fields, shows the
        // browse button and leaves the port alone until a server is picked on request 113.
        sp_mail_protocol.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(position == 0){
               findViewById(R.id.mailmgmt_user_name).setVisibility(View.VISIBLE);
               findViewById(R.id.mailmgmt_user_domain).setVisibility(View.VISIBLE);
                findViewById(R.id.mailmgmt_server_name).findViewById(R.id.btn_add).setVisibility(View.GONE);

                if(sp_mail_ssl.getSelectedItemPosition() == 0){
                    edt_mail_port.setText("443");
                }else if(sp_mail_ssl.getSelectedItemPosition() == 1){
                    edt_mail_port.setText("80");
                }
            }else{
                findViewById(R.id.mailmgmt_user_name).setVisibility(View.GONE);
                findViewById(R.id.mailmgmt_user_domain).setVisibility(View.GONE);
                findViewById(R.id.mailmgmt_server_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
            }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The SSL choice only changes the port for protocol 0. For example, protocol 0 with SSL
        // position 1 writes "80"; other protocols keep the port as it stands.
        sp_mail_ssl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    if(sp_mail_protocol.getSelectedItemPosition() == 0) {
                        edt_mail_port.setText("443");
                    }
                }else if(position == 1){
                    if(sp_mail_protocol.getSelectedItemPosition() == 0) {
                        edt_mail_port.setText("80");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opens the server picker with the protocol position and the typed address. The chosen
        // address comes back on request 113, where the port is also reset.
        if(findViewById(R.id.mailmgmt_server_name).findViewById(R.id.btn_add) != null){
            findViewById(R.id.mailmgmt_server_name).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_mContext, UserDefinePushMessageMailMgmt_SelectContent.class);
                    intent.putExtra("MailProvider", sp_mail_protocol.getSelectedItemPosition());
                    intent.putExtra("MailServerAddress", edt_server_name.getText().toString());
                    startActivityForResult(intent, 113);
                }
            });
        }

        // The filter page receives the full connection settings, so the form must pass validation
        // first. The chosen filter returns on REQUEST_ADD_FILTER and becomes a row through
        // addCondition.
        mailmgmt_filter_conditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(RequirementValidation()){
                    Intent intent = new Intent(_mContext, UserDefinePushMessageMailMgmt_Filter_CreateContent.class);
                    intent.putExtra("MailProvider", sp_mail_protocol.getSelectedItemPosition());
                    intent.putExtra("MailServerAddress", edt_server_name.getText().toString());
                    intent.putExtra("MailAddress", edt_email_address.getText().toString());
                    intent.putExtra("MailUserName", edt_user_name.getText().toString());
                    intent.putExtra("MailPassword", edt_user_pwd.getText().toString());
                    intent.putExtra("MailDomain", edt_user_domain.getText().toString());
                    intent.putExtra("MailUseSSL", sp_mail_ssl.getSelectedItemPosition() == 0?"Y":"N");
                    intent.putExtra("MailPort", edt_mail_port.getText().toString());
                    startActivityForResult(intent, REQUEST_ADD_FILTER);
                }
            }
        });

        // The schedule row goes through changePage, so the form is validated and the draft saved
        // before the picker opens.
        if(findViewById(R.id.lnl_schedule_template) != null){
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }


        //region 是否在此套用設定
        boolean useServiceDefault= configModel.getApplyServerSetting().equals("Y");
        ((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(useServiceDefault?View.GONE:View.VISIBLE);
        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(useServiceDefault);
        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                findViewById(R.id.lnl_settings_content).setVisibility(isChecked?View.GONE:View.VISIBLE);
            }
        });


        // Names from the schedule array are joined with commas; for example, schedules A and B
        // give "A,B".
        String scheduleName = "";
        for(int i = 0; i < TemplateScheduleModelSet.length(); i++){
            try {
                if(!scheduleName.equals("")){
                    scheduleName += ",";
                }
                scheduleName += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.txt_schedule_template.setText(scheduleName);
    }

    //當設定好條件，新增進LinearLayout
    public void addCondition(final int ID, String strinfo, JSONObject data) {
        final LinearLayout lnl_condition = (LinearLayout) getLayoutInflater().inflate(R.layout.listview_row_editbutton, null);
        ((TextView) lnl_condition.findViewById(R.id.txt_field)).setTextAppearance(_mContext, R.style.text_content_value_edit);

        ((TextView) lnl_condition.findViewById(R.id.txt_field)).setText(strinfo);
        ((ImageView) lnl_condition.findViewById(R.id.img_touch)).setImageResource(R.drawable.ic_btn_deletelist);
        ((ImageView) lnl_condition.findViewById(R.id.img_touch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterDataMap.remove(ID);
                mailmgmt_conditions.removeView(lnl_condition);
            }
        });

        mailmgmt_conditions.addView(lnl_condition);
        FilterDataMap.put(ID,data);
    }

    @Override
    protected void changePage(Class changeClass) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), changeClass);
            try{
                // The new draft key is the server address with every dot removed; for example,
                // "a.b.c" becomes "abc".
                String orgDisplayServiceName = edt_server_name.getText().toString().replace(".","");
                // Read under the old orgFileName before it is replaced at the end of this block.
                String readFile = read(serverName + orgFileName, monitorType);
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", orgDisplayServiceName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);

                // The schedule ids are sent as strings, so [5, 7] becomes ["5","7"]. Any exception
                // in this try block is only logged, and the page is still opened below.
                ArrayList<String> templateScheduleStringArray = new ArrayList<>();
                for(int i = 0; i < TemplateScheduleIdSet.length(); i++){
                    templateScheduleStringArray.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", templateScheduleStringArray);

                // With an existing draft, only the mail fields, push user name and apply-setting
                // flag are overwritten and the other stored values are kept. The new-draft branch
                // below also sets PushUser from the login model.
                if (!readFile.equals("")) {
                    _iismgmtCofigModel configModel = gson.fromJson(readFile, _iismgmtCofigModel.class);
                    configModel.setServerName(serverName);
                    configModel.setPushUserName(getLoginModel().getUserName());
                    // The provider code is "0" followed by position+1, so position 2 is stored as
                    // "03".
                    configModel.setMailProvider("0"+String.valueOf(sp_mail_protocol.getSelectedItemPosition() + 1));
                    configModel.setMailAddress(edt_email_address.getText().toString());
                    configModel.setMailServerAddress(edt_server_name.getText().toString());
                    // The user name and password are stored through cf.EncryptAES. onSaveEvent
                    // decrypts them again when it fills the outgoing service model.
                    configModel.setMailUserName(cf.EncryptAES (edt_user_name.getText().toString()));
                    configModel.setMailPassword(cf.EncryptAES (edt_user_pwd.getText().toString()));
                    configModel.setMailDomain(edt_user_domain.getText().toString());
                    configModel.setMailPort(edt_mail_port.getText().toString());
                    configModel.setMailUseSSL(sp_mail_ssl.getSelectedItemPosition() == 0?"Y":"N");
                    configModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                    // Updating the key here makes the next read, in onSaveEvent or a later
                    // changePage, find the draft written on the next line.
                    orgFileName = orgDisplayServiceName;
                    save(configModel, "", serverName + orgDisplayServiceName, monitorType);
                } else {
                    // A new draft is written only when the derived key is non-empty, which also
                    // needs an address that is more than dots.
                    if (!orgDisplayServiceName.equals("")) {
                        _iismgmtCofigModel configModel_Org = new _iismgmtCofigModel();
                        configModel_Org.setServerName(serverName);
                        configModel_Org.setPushUser(getLoginModel().getUserId());
                        configModel_Org.setPushUserName(getLoginModel().getUserName());
                        configModel_Org.setMailProvider("0"+String.valueOf(sp_mail_protocol.getSelectedItemPosition() + 1));
                        configModel_Org.setMailAddress(edt_email_address.getText().toString());
                        configModel_Org.setMailServerAddress(edt_server_name.getText().toString());
                        configModel_Org.setMailUserName(cf.EncryptAES (edt_user_name.getText().toString()));
                        configModel_Org.setMailPassword(cf.EncryptAES (edt_user_pwd.getText().toString()));
                        configModel_Org.setMailDomain(edt_user_domain.getText().toString());
                        configModel_Org.setMailPort(edt_mail_port.getText().toString());
                        configModel_Org.setMailUseSSL(sp_mail_ssl.getSelectedItemPosition() == 0?"Y":"N");
                        configModel_Org.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                        orgFileName = orgDisplayServiceName;
                        save(configModel_Org, "", serverName + orgDisplayServiceName, monitorType);
                    }
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // The class is matched by simple name. The schedule picker returns on 13, which
            // onActivityResult reads as TemplateScheduleStringArray; every other page uses REQUEST_ADD_FILTER.
            if (changeClass.getSimpleName().equals(ScheduleTemplate_SelectContent.class.getSimpleName())) {
                startActivityForResult(intent, 13);
            } else {
                startActivityForResult(intent, REQUEST_ADD_FILTER);
            }

        }
    }

    private String jsonData;
    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            // The analytics label pads the monitor type to two digits; with type 40 it is the
            // add-service label followed by "_40".
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));

            // The menu stays disabled until the background thread finishes, whether or not the
            // call succeeds.
            setMenuClickEnable(false);
            String orgDisplayServiceName = edt_server_name.getText().toString().replace(".","");
            _iismgmtCofigModel configModel = new _iismgmtCofigModel();

            //先從文件讀取資料 再透過gson.fromJson(str, _iismgmtCofigModel.class)把json string 設定到configModel
            if( orgFileName!=null && !orgFileName.equals("")) {
                String readFile = read(serverName + orgFileName, monitorType);
                if (!readFile.equals("")) {
                    configModel = gson.fromJson(readFile, _iismgmtCofigModel.class);
                }
            }
            configModel.setServerName(serverName);

            configModel.setDisplayServiceName(edt_display_name.getText().toString());
            // Taken from the "ServerName" extra, not from the form.
            configModel.setServerIP(getIntent().getStringExtra("ServerName"));
            configModel.setMailProvider("0"+String.valueOf(sp_mail_protocol.getSelectedItemPosition() + 1));
            configModel.setMailAddress(edt_email_address.getText().toString());
            configModel.setMailServerAddress(edt_server_name.getText().toString());
            configModel.setMailUserName(cf.EncryptAES (edt_user_name.getText().toString()));
            configModel.setMailPassword(cf.EncryptAES (edt_user_pwd.getText().toString()));
            configModel.setMailDomain(edt_user_domain.getText().toString());
            configModel.setMailPort(edt_mail_port.getText().toString());
            configModel.setMailUseSSL(sp_mail_ssl.getSelectedItemPosition() == 0?"Y":"N");


            JSONArray MailImportance = new JSONArray();
            String Importance = "";
            String From = "";
            String Inbox = "";
            // Filters are grouped by MailFilter: 0 into Importance, 1 into From and 2 into Inbox,
            // each joined with ";". Two type 1 entries "x" and "y" give From "x;y". Other types
            // are ignored, and HashMap order means the join order need not match the row order.
            for (Map.Entry<Integer, JSONObject> entry : FilterDataMap.entrySet()){
                JSONObject obj = entry.getValue();
                try {
                    if(obj.getInt("MailFilter") == 0){
                        if(Importance.isEmpty()){
                            Importance = obj.getString("MailFilterResult");
                        }else{
                            Importance = Importance + ";" + obj.getString("MailFilterResult");
                        }
                    }else if(obj.getInt("MailFilter") == 1){
                        if(From.isEmpty()){
                            From = obj.getString("MailFilterResult");
                        }else{
                            From = From + ";" + obj.getString("MailFilterResult");
                        }
                    }else if(obj.getInt("MailFilter") == 2){
                        if(Inbox.isEmpty()){
                            Inbox = obj.getString("MailFilterResult");
                        }else{
                            Inbox = Inbox + ";" + obj.getString("MailFilterResult");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            configModel.setMailImportance(Importance);
            configModel.setMailFrom(From);
            configModel.setMailInbox(Inbox);
            configModel.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
            // The draft is saved before any network call, so it still exists if the request fails,
            // and it is removed only on success.
            save(configModel, "", serverName + orgDisplayServiceName, monitorType);

            final _ServiceInfosModel serviceInfosModel = new _ServiceInfosModel();
            serviceInfosModel.setMailProvider(configModel.getMailProvider());
            serviceInfosModel.setMailAddress(configModel.getMailAddress());
            serviceInfosModel.setMailServerAddress(configModel.getMailServerAddress());
            // Decrypting what was just encrypted gives the service model the plain user name and
            // password.
            serviceInfosModel.setMailUserName(cf.DecryptAES (configModel.getMailUserName()));
            serviceInfosModel.setMailPassword(cf.DecryptAES (configModel.getMailPassword()));
            serviceInfosModel.setMailDomain(configModel.getMailDomain());
            serviceInfosModel.setMailPort(configModel.getMailPort());
            serviceInfosModel.setMailUseSSL(configModel.getMailUseSSL());
            serviceInfosModel.setMailImportance(configModel.getMailImportance());
            serviceInfosModel.setMailFrom(configModel.getMailFrom());
            serviceInfosModel.setMailInbox(configModel.getMailInbox());

            serviceInfosModel.setServerIP(configModel.getServerIP());
            serviceInfosModel.setServiceSeqId(configModel.getServiceSeqId());
            serviceInfosModel.setEnableMonitor(configModel.getMonitorEnable());
            serviceInfosModel.setServiceType(String.valueOf(monitorType));
            serviceInfosModel.setAutoStart(configModel.getAutoStart());
            // Integer.parseInt requires ServerSeqId to be numeric; otherwise a
            // NumberFormatException is thrown here on the UI thread.
            serviceInfosModel.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name falls back to the mail address plus "_Mail_Push"; for example,
            // "user@host" becomes "user@host_Mail_Push".
            if(configModel.getDisplayServiceName().equals("")){
                serviceInfosModel.setDisplayServiceName(configModel.getMailAddress() + "_Mail_Push");
            }else{
                serviceInfosModel.setDisplayServiceName(configModel.getDisplayServiceName());
            }

            serviceInfosModel.setServerIP(configModel.getServerIP());
            serviceInfosModel.setApplyServerSetting(configModel.getApplyServerSetting());
            //region RPA
            onSaveEvent_RPA(serviceInfosModel);
            //endregion
            ArrayList<String> templateScheduleStringArray = new ArrayList<>();
            for(int i = 0; i < TemplateScheduleIdSet.length(); i++){
                try {
                    templateScheduleStringArray.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            serviceInfosModel.setTemplateScheduleIdSet(templateScheduleStringArray);
            // Kept in a field so the background threads below can rebuild a JSONObject from the
            // finished model.
            jsonData = gson.toJson(serviceInfosModel);
            // When editing, the service is posted directly to serviceinfos and the screen closes
            // with RESULT_FIRST_USER. In create mode the settings are only tested, and the built model is
            // handed back to the caller.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            // On a response without "Error" the draft file is removed and the
                            // screen closes with RESULT_FIRST_USER. Otherwise the screen stays
                            // open and only the menu is re-enabled.
                            JSONObject obj = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
                            if (obj != null && !obj.has("Error")) {
                                _ServiceInfosModel serviceInfos = ICommonValues.gson.fromJson(obj.toString(),_ServiceInfosModel.class);
                                try{
                                    deleteFile(serverName + orgDisplayServiceName + monitorType+ ".txt");
                                }catch(Exception e){e.printStackTrace();}
                                setResult(RESULT_FIRST_USER);
                                finish();

                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The test payload is the service JSON with the mail fields put back
                            // from the form. User name, password and domain are encrypted here,
                            // whereas the service model carries the plain user name and password.
                            JSONObject jsonData_filter = new JSONObject(jsonData);
                            jsonData_filter.put("MailProvider", "0"+String.valueOf(sp_mail_protocol.getSelectedItemPosition() + 1));
                            jsonData_filter.put("MailServerAddress", edt_server_name.getText().toString());
                            jsonData_filter.put("MailAddress", edt_email_address.getText().toString());
                            jsonData_filter.put("MailUserName", cf.EncryptAES(edt_user_name.getText().toString()));
                            jsonData_filter.put("MailPassword", cf.EncryptAES(edt_user_pwd.getText().toString()));
                            jsonData_filter.put("MailDomain", cf.EncryptAES(edt_user_domain.getText().toString()));
                            jsonData_filter.put("MailUseSSL", sp_mail_ssl.getSelectedItemPosition() == 0?"Y":"N");
                            jsonData_filter.put("MailPort", edt_mail_port.getText().toString());

                            mUrl = "ServiceTestConnect";
                            JSONObject obj = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, jsonData_filter);

                            if (obj != null && !obj.has("Error")) {
                                try{
                                    deleteFile(serverName + orgDisplayServiceName + monitorType+ ".txt");
                                }catch(Exception e){e.printStackTrace();}
                                // Each array entry is a JSONObject. getString returns its JSON
                                // text, which gson turns into a schedule model attached to the
                                // returned service.
                                ArrayList<_ScheduleTemplateModel> templateScheduleModel = new ArrayList<>();
                                for(int l = 0; l < TemplateScheduleModelSet.length(); l++){
                                    try {
                                        templateScheduleModel.add(ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(l), _ScheduleTemplateModel.class));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                serviceInfosModel.setTemplateScheduleModelSet(templateScheduleModel);
                                Intent itt = new Intent();
                                // The caller receives the whole model as JSON under "ServiceInfo"
                                // with RESULT_OK. This screen posts nothing to the service list in
                                // create mode.
                                itt.putExtra("ServiceInfo", ICommonValues.gson.toJson(serviceInfosModel));
                                setResult(RESULT_OK, itt);
                                finish();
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
        // Cancelling leaves any saved draft in place and returns RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
    }

    @Override
    protected boolean RequirementValidation() {
        boolean pass = true;
        View focusView = null;

        // Check Mail Server Address.
        if (this.edt_server_name.getText().toString().equals("")) {
            this.edt_server_name.setError(this._mContext.getString(R.string.title_userdefinepushmessagemgmt_mail_server) + this._mContext.getString(R.string.validate_notnull_notempty));
            focusView = this.edt_server_name;
            pass = false;
        } else {
            this.edt_server_name.setError(null);
        }
        // Check Mail Address.
        if (edt_email_address.getText().toString().equals("")) {
            edt_email_address.setError(this._mContext.getString(R.string.title_userdefinepushmessagemgmt_mail_address) + this._mContext.getString(R.string.validate_notnull_notempty));
            // The ternary keeps the first failing field as the focus target, so later failures
            // never steal focus.
            focusView = (focusView == null) ? edt_email_address : focusView;
            pass = false;
        }else{
            if(validateEmailAddress(edt_email_address.getText().toString())){
                edt_email_address.setError(null);
            }else{
                edt_email_address.setError(this._mContext.getString(R.string.title_userdefinepushmessagemgmt_mail_address) + this._mContext.getString(R.string.validate_wrong_format));
                focusView = (focusView == null) ? edt_email_address : focusView;
                pass = false;
            }
        }
        // Check Mail User Password.
        if (edt_user_pwd.getText().toString().equals("")) {
            edt_user_pwd.setError(this._mContext.getString(R.string.title_userdefinepushmessagemgmt_mail_userpwd) + this._mContext.getString(R.string.validate_notnull_notempty));
            focusView = (focusView == null) ? edt_user_pwd : focusView;
            pass = false;
        }else{
            edt_user_pwd.setError(null);
        }
        // Check Mail Port.
        if (edt_mail_port.getText().toString().equals("")) {
            edt_mail_port.setError(this._mContext.getString(R.string.title_userdefinepushmessagemgmt_mail_port) + this._mContext.getString(R.string.validate_notnull_notempty));
            focusView = (focusView == null) ? edt_mail_port : focusView;
            pass = false;
        }else{
            edt_mail_port.setError(null);
        }
        // Only protocol 0 shows the user name and domain fields, so only that protocol requires
        // them.
        if(sp_mail_protocol.getSelectedItemPosition() == 0){
            // Check Mail User Name.
            if (edt_user_name.getText().toString().equals("")) {
                edt_user_name.setError(this._mContext.getString(R.string.title_userdefinepushmessagemgmt_mail_username) + this._mContext.getString(R.string.validate_notnull_notempty));
                focusView = (focusView == null) ? edt_user_name : focusView;
                pass = false;
            }else{
                edt_user_name.setError(null);
            }
            // Check Mail Domain Name.
            if (edt_user_domain.getText().toString().equals("")) {
                edt_user_domain.setError(this._mContext.getString(R.string.title_userdefinepushmessagemgmt_mail_userdomain) + this._mContext.getString(R.string.validate_notnull_notempty));
                focusView = (focusView == null) ? edt_user_domain : focusView;
                pass = false;
            }else{
                edt_user_domain.setError(null);
            }
        }

        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }
        return pass;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only RESULT_OK with a non-null Intent is handled; cancelled or empty results change
        // nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch(requestCode) {
                // Server picker result: the address is replaced and the port is set from the
                // protocol. Position 1 gives 995, position 2 gives 993, and position 0 gives 443
                // or 80 depending on the SSL spinner.
                case 113:
                    if(data.hasExtra("MailServerAddress")){
                        edt_server_name.setText(data.getStringExtra("MailServerAddress"));
                        if(sp_mail_protocol.getSelectedItemPosition() == 1) {
                            edt_mail_port.setText("995");
                        }else if(sp_mail_protocol.getSelectedItemPosition() == 2) {
                            edt_mail_port.setText("993");
                        }else if(sp_mail_protocol.getSelectedItemPosition() == 0 && sp_mail_ssl.getSelectedItemPosition() == 0) {
                            edt_mail_port.setText("443");
                        }else if(sp_mail_protocol.getSelectedItemPosition() == 0 && sp_mail_ssl.getSelectedItemPosition() == 1) {
                            edt_mail_port.setText("80");
                        }
                    }
                    break;
                // Schedule picker result: both arrays are rebuilt from scratch from JSON strings
                // carrying TemplateScheduleId and TemplateScheduleName. An entry that fails to
                // parse is skipped after logging, and the names are shown comma-joined.
                case 13:
                    if(data.hasExtra("TemplateScheduleStringArray")){
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] scheduleString = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String scheduleName = "";
                        for(int i = 0; i < scheduleString.length; i++){
                            try {
                                JSONObject jsonObject = new JSONObject(scheduleString[i]);
                                TemplateScheduleModelSet.put(jsonObject);
                                TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));
                                if(!scheduleName.equals("")){
                                    scheduleName += ",";
                                }
                                scheduleName += jsonObject.getString("TemplateScheduleName");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        this.txt_schedule_template.setText(scheduleName);
                    }
                    
                    break;
                case REQUEST_ADD_FILTER:
                    break;
    
                // Skill picker result, applied only when "robot_id" is present. It fills the
                // visible skill name and keywords and the ids that onSaveEvent_RPA sends.
                case REQUEST_SELECT_SKILL_DETAIL:
                    if(data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                    }
                    break;
            }
            // REQUEST_ADD_FILTER is handled here rather than in the switch. A filter row is added only
            // when both MailFilter and MailFilterResult were returned.
            if(requestCode == REQUEST_ADD_FILTER && data.hasExtra("MailFilter") && data.hasExtra("MailFilterResult")){
                try {
                    JSONObject jsonObjectFilter = new JSONObject();
                    // The filter type is stored as an int so onSaveEvent can route it to
                    // Importance, From or Inbox.
                    jsonObjectFilter.put("MailFilter", data.getIntExtra("MailFilter" , 0));
                    jsonObjectFilter.put("MailFilterResult", data.getStringExtra("MailFilterResult"));
                    // The random value only needs to give a row key. A key already in use is
                    // drawn again, because the range holds just 1000 values.
                    final SecureRandom rand = new SecureRandom();
                    rand.setSeed(new Date().getTime());
                    int ranNum = rand.nextInt(1000);
                    // The stored key is the negative draw, so keys run from -999 to 0. The loop
                    // tests that same negative value against the map before using it.
                    while (FilterDataMap.containsKey(-ranNum)) {
                        ranNum = rand.nextInt(1000);
                    }
                    // The row label is the type name plus ":" and the result: type 0 uses the
                    // importance label, 1 the from label and any other value the inbox label.
                    addCondition(-Integer.valueOf(ranNum), (data.getIntExtra("MailFilter",0) == 0?_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_importance) + ":":(data.getIntExtra("MailFilter" , 0) == 1?_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_from) + ":":_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_inbox) + ":")) + data.getStringExtra("MailFilterResult"), jsonObjectFilter);
                } catch (Exception e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }
    }

    public boolean validateEmailAddress(String emailStr) {
        // matches() needs the whole string to fit Android's EMAIL_ADDRESS pattern.
        // RequirementValidation calls it only after ruling out an empty address.
        return Patterns.EMAIL_ADDRESS.matcher(emailStr).matches();
    }

    @Override
    protected void resumeActionAfterAlert() {

    }
}

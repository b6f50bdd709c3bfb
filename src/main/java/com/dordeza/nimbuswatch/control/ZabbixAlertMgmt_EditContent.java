/*
 * Shows, creates or edits one Zabbix alert monitor entry for a server. It reads ServerInfo, an
 * optional ServiceInfo and mode flags from the Intent, then fills a form with the Zabbix server,
 * account, password, host list, schedule templates and RPA skill. In edit mode the form is loaded
 * from the ServiceInfos API on a worker thread and saved with a PUT. In create mode it is filled
 * from the passed ServiceInfo and returned to the caller as JSON with RESULT_OK. A local cache,
 * keyed by the server plus a dot-free account or server IP, is written by changePage before a
 * picker opens and read back by onSaveEvent. onCreate must run onShowContent, which binds every
 * view field and builds the RPA listeners that the load, save and result handlers use.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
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
 * The overrides onSaveEvent, onDeleteEvent, showSimpleDialogResult and resumeActionAfterAlert come
 * from _editEventMenu or IContentEditEvent. Request code 13 belongs to the schedule-template
 * picker, REQUEST_SELECT_SKILL_DETAIL belongs to the RPA skill picker, and onActivityResult acts
 * on these two codes only.
 */
public class ZabbixAlertMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
    /**
     * Never reassigned from true; it is only forwarded as the isModify extra by both changePage
     * methods.
     */
    private boolean isModify = true;
    /**
     * serverName holds the ServerSeqId extra read in onShowContent, prefixes every cache key, and
     * is parsed as an int on save. orgFileName is the suffix of the cache key currently in use: it
     * starts as the Application_Pool extra and is replaced on load and on every changePage.
     */
    private String serverName,orgFileName;
    /**
     * serviceSeqId addresses the entry in the ServiceInfos URLs. monitorType stays 28 and is used
     * in every cache read and write, in deleted file names, in the MonitorType extra and as
     * ServiceType "28".
     */
    private int serviceSeqId,monitorType=28;
    private boolean isViewMode;
    /**
     * Never set to true; it is only forwarded as the firstTime extra.
     */
    private boolean firstTime=false;
    /**
     * loadFinish turns true once either fill branch of onShowContent completes and gates saving in
     * onSaveEvent. blReadMode is set for the reader role, which sends onSaveEvent down its cancel
     * path.
     */
    private boolean loadFinish=false,blReadMode=false;
    EditText edt_display_name,edt_server_ip,edt_zabbix_account,edt_zabbix_password;
    TextView txt_last_checktime,txt_last_excute_staus,txt_last_staus,txt_last_responsetime,txt_last_message,txt_hostlist_display_name;
    private boolean isCreateMode;
    /**
     * Stays -1 unless a ServiceInfo extra was passed. In create mode it is handed back as
     * ServicePosition on save and as DeleteServicePosition on delete.
     */
    private int ServicePosition= -1;
    /**
     * Only the loaded model overwrites these, and the host list's add button is hidden, so the
     * form never changes them. A new entry with no values keeps "All" and an empty description.
     */
    private String zabbixHostsDesc="",zabbixHosts="All";
    /**
     * Wherever this class builds the two arrays itself, they stay parallel: the model object at
     * index i carries the TemplateScheduleId stored at index i. The starting copies are taken from
     * ServerInfo as given.
     */
    private JSONArray TemplateScheduleIdSet,TemplateScheduleModelSet;
    TextView txt_schedule_template,txt_monitor_sensor_item,txt_monitor_sensor_notifylimit;
    /**
     * The entry JSON passed by the caller. In create mode it is the working copy: changePage and
     * the skill result write into it, and onShowContent refills the form from it.
     */
    JSONObject ServiceInfo;
    Switch switch_enablerpa;
    /**
     * These have no view of their own. They come from the loaded model, onCovertData_RPA or the
     * skill picker, and are written to the save model, the cache and ServiceInfo.
     */
    String RobotId="",RobotName="",SkillId="";
    TextView txt_skill;
    EditText txt_keywords;
    View configurepanel_campid,configurepanel_keywords;
    /**
     * Both listeners are built in onShowContent_RPA. The change listener is detached around every
     * programmatic setChecked so that restoring a state does not prompt or call the API.
     */
    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * Parsed once in onCreate and forwarded unchanged as the ServerInfo extra. onSaveEvent takes
     * the saved ServerIP from its ServerName key.
     */
    private JSONObject ServerInfo;

    @Override
    protected void onCreate() {
        // The layout must be set first, because onShowContent looks up every view from it.
        setContentView(R.layout.content_zabbixalertmgmt_editpanel);
        isCreateMode=getIntent().getBooleanExtra("isCreateMode",false);
        try{
            // A JSONException anywhere in this block skips the remaining steps and is only logged,
            // so the template arrays and ServicePosition may keep their defaults.
            ServerInfo=new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if(getIntent().hasExtra("ServiceInfo")){
                ServiceInfo=new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition=getIntent().getIntExtra("ServicePosition",-1);
            }
            // isNull is true both for a missing key and for a JSON null, and in either case the
            // array field stays unset.
            if(!ServerInfo.isNull("TemplateScheduleModelSet")){
                TemplateScheduleModelSet= ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if(!ServerInfo.isNull("TemplateScheduleIdSet")){
                TemplateScheduleIdSet=ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
            // In create mode a non-empty TemplateScheduleModelSet inside ServiceInfo replaces the
            // ServerInfo arrays, and the id list is derived from it. For example, models with
            // TemplateScheduleId 3 and 7 give the id array [3,7]. An empty array keeps the
            // ServerInfo copies.
            if(isCreateMode){
                JSONArray templateIdsSet;
                if((templateIdsSet=ServiceInfo.getJSONArray("TemplateScheduleModelSet"))!=null){
                    if(templateIdsSet.length()!=0) {
                        TemplateScheduleModelSet=templateIdsSet;
                        TemplateScheduleIdSet=new JSONArray();
                        for (int index = 0; index < templateIdsSet.length(); index++) {
                            TemplateScheduleIdSet.put(templateIdsSet.getJSONObject(index).getInt("TemplateScheduleId"));
                        }
                    }
                }
            }
        }catch (JSONException ex){
            CommonFunction.putWarnLog(ex);
        }
        // View mode shows a read-only summary layout in onShowContent and hides the delete menu
        // item.
        isViewMode=getIntent().getBooleanExtra("isViewMode",false);
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // The title is replaced only when an existing entry is viewed and its JSON has
        // DisplayServiceName.
        if(!isCreateMode&&isViewMode){
            if(ServiceInfo!=null) {
                if(ServiceInfo.has("DisplayServiceName")){
                    try{
                        setTitle(ServiceInfo.getString("DisplayServiceName"));
                    }catch (JSONException ex){
                        CommonFunction.putWarnLog(ex);
                    }
                }
            }
        }
        // onShowDirection does nothing here. onShowContent does all binding and filling, and
        // onActivityResult calls it again in create mode.
        onShowDirection();
        onShowContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu  menu)
    {
        super.onCreateOptionsMenu(menu);
        // In view mode the delete item is hidden when the menu contains it. Returning true keeps
        // the menu shown.
        if(isViewMode){
            MenuItem dItem = menu.findItem(R.id.action_content_delete);
            if(null != dItem)
            {
                dItem.setVisible(false);
            }
        }
        return true;
    }
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onShowDirection() {
        // The layout is the same in every orientation.
    }

    /**
     * Labels the RPA rows, binds the switch, the skill text and the keyword field, and creates
     * both listeners without attaching them. onShowContent attaches them only after the saved
     * switch state is restored, so this must run before the fill.
     */
    public void onShowContent_RPA(){
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        configurepanel_campid=findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords=findViewById(R.id.configurepanel_keywords);
        switch_enablerpa=(Switch)configurepanel_campid.findViewById(R.id.swh_active);
        // Tapping the RPA panel opens the skill picker with REQUEST_SELECT_SKILL_DETAIL. This listener is
        // attached only while RPA is on.
        onCheckedRPAListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage(RPADetailContent_SelectList.class,REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        // The keywords field is the edt_value of the keyword panel, and the skill name is the
        // txt_value of the rpaenable panel.
        txt_keywords=(EditText)configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill=(TextView)configurepanel_campid.findViewById(R.id.txt_value);
        // The second other-settings section is visible only when the read "RPAEnable" value
        // contains "Y". Otherwise it is removed from the layout.
        if(cf.read(_mContext,"RPAEnable",103).contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        // Three cases. Turned on while the login model's RPAEnable is "N": a confirm dialog offers
        // to enable RPA for the user. Turned on while already enabled: the skill, keywords and
        // second label show and the panel tap opens the picker. Turned off: all three hide and the
        // tap is removed.
        onCheckedChangeRPAListener=new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The thread only posts the work back to _mHandler, so every step below runs on
                // the UI thread.
                Thread th=new Thread(new Runnable() {
                    public void run() {
                        _mHandler.post(new Runnable() {
                            public void run() {
                                if(isChecked){
                                    if(getLoginModel().getRPAEnable().equals("N")){
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback(){
                                            @Override
                                            public void onOkClick() {
                                                {
                                                    // The switch is disabled and its listener removed
                                                    // while the user PUT is in flight, so further taps
                                                    // cannot start a second request.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        public void run() {
                                                            try{
                                                                // The login model is set to "Y" before serializing,
                                                                // so the PUT body already carries the enabled flag.
                                                                // CAMPID is written back with its own value.
                                                                _loginModel loginModel=getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                // For UserSeqId 5 the path is "users/5". A call
                                                                // counts as successful only when a non-null result
                                                                // has no "Error" key.
                                                                JSONObject result=onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(gson.toJson(loginModel)));
                                                                if (result != null && !result.has("Error")) {
                                                                    try {
                                                                        loginModel.setRPAEnable("Y");
                                                                        // Saving the login model makes later getLoginModel
                                                                        // checks see "Y", such as the one made while
                                                                        // restoring a loaded entry.
                                                                        saveLoginModel(loginModel);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // The listener is removed before setChecked so that
                                                                                // the change does not re-enter this handler. The
                                                                                // switch is then re-enabled and the listener
                                                                                // reattached.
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
                                                                    // On failure the switch goes back off without
                                                                    // firing, is re-enabled, and a notice dialog reports
                                                                    // the error. The RPA rows stay hidden.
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
                                                                // Runs after either outcome has been posted to the
                                                                // UI thread.
                                                                hideProcess();
                                                            }catch (JSONException ex){
                                                                CommonFunction.putWarnLog(ex);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }

                                            @Override
                                            public void onCancelClick() {
                                                // Cancelling turns the switch back off without
                                                // firing the listener. The rows were never shown, so
                                                // nothing else changes.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }
                                        });
                                    }else {
                                        // With RPA already enabled for the user, no dialog or API
                                        // call is made and the rows show at once.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }else{
                                    // Turning off only hides the rows. SkillId, RobotId, RobotName
                                    // and the text fields keep their values, and onSaveEvent_RPA
                                    // still writes them with EnableRPA "N".
                                    txt_skill.setVisibility(View.GONE);
                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);
                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                }
                            }
                        });

                    }
                });
                Start(th);
            }
        };
    }

    /**
     * Copies the RPA state into the model sent to the API. EnableRPA becomes "Y" or "N" from the
     * switch, and the skill name and keywords are read from their views even when hidden.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel){
        serviceInfosModel.setEnableRPA(switch_enablerpa.isChecked()==true?"Y":"N");
        serviceInfosModel.setRobotId(RobotId);
        serviceInfosModel.setRobotName(RobotName);
        serviceInfosModel.setSkillId(SkillId);
        serviceInfosModel.setSkillName(txt_skill.getText().toString());
        serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * getString throws JSONException on a missing key, and the fields fill in order. A missing
     * "Skillkeywords" therefore leaves RobotId, RobotName and SkillId unchanged.
     */
    public void onCovertData_RPA(JSONObject jobj) throws JSONException {
        txt_skill.setText(jobj.getString("SkillName"));
        txt_keywords.setText(jobj.getString("Skillkeywords"));
        RobotId=jobj.getString("RobotId");
        RobotName=jobj.getString("RobotName");
        SkillId=jobj.getString("SkillId");
    }

    /**
     * Writes the same RPA fields onto the cache model that changePage saves before a picker opens,
     * so onSaveEvent can read them back.
     */
    protected void changePage_RPA(_iismgmtCofigModel iismgmtCofigModel){
        iismgmtCofigModel.setSkillId(SkillId);
        iismgmtCofigModel.setSkillName(txt_skill.getText().toString());
        iismgmtCofigModel.setSkillkeywords(txt_keywords.getText().toString());
        iismgmtCofigModel.setRobotId(RobotId);
        iismgmtCofigModel.setRobotName(RobotName);
        iismgmtCofigModel.setEnableRPA(switch_enablerpa.isChecked()==true?"Y":"N");
    }

    @Override
    public void onShowContent() {
        // View mode shows only the monitor summary block and hides both settings blocks. Edit and
        // create modes hide the last-check block, and only an existing entry shows its last-modify
        // rows.
        if(isViewMode){
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.monitor_performance_item).findViewById(R.id.txt_field)).setText(R.string.field_title_zabbix_server);
            ((TextView)findViewById(R.id.monitor_performance_notifylimit).findViewById(R.id.txt_field)).setText(R.string.field_title_zabbix_monitor_host_list);
        }else{
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if(isCreateMode){
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            }
            else{
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }
        // The value part of the schedule-template row is hidden. txt_schedule_template is bound to
        // the row's label field, so the chosen template names replace the label text.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_fixperformancemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView)findViewById(R.id.fixperformancemgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.menu_title_maincharts_monitor_zabbix_alert);
        ((TextView) findViewById(R.id.zabbixmgmt_host_list).findViewById(R.id.txt_field)).setText(R.string.field_title_zabbix_monitor_host_list);
        ((TextView) findViewById(R.id.zabbixmgmt_account).findViewById(R.id.txt_field)).setText(R.string.field_title_zabbix_account);
        ((TextView) findViewById(R.id.zabbixmgmt_password).findViewById(R.id.txt_field)).setText(R.string.field_title_zabbix_pwd);
        ((TextView) findViewById(R.id.zabbixmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.zabbixmgmt_server_ip).findViewById(R.id.txt_field)).setText(R.string.field_title_zabbix_server);
        ((TextView) findViewById(R.id.fixperformancemgmt_hintt).findViewById(R.id.txt_hint)).setText(R.string.hint_zabbix_alert);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView)findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // These value views show the last check of an existing entry. The fill branches and
        // onCovertData set them.
        txt_last_checktime=(TextView)findViewById(R.id.fixperformancemgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus=(TextView)findViewById(R.id.fixperformancemgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus=(TextView)findViewById(R.id.fixperformancemgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime=(TextView)findViewById(R.id.fixperformancemgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message=(TextView)findViewById(R.id.fixperformancemgmt_last_check_message).findViewById(R.id.txt_value);

        // The host list is display-only: its add button is hidden, and its text comes from
        // zabbixHostsDesc.
        txt_hostlist_display_name = (TextView) findViewById(R.id.zabbixmgmt_host_list).findViewById(R.id.txt_value);
        findViewById(R.id.zabbixmgmt_host_list).findViewById(R.id.btn_add).setVisibility(View.GONE);
        edt_display_name = (EditText) findViewById(R.id.zabbixmgmt_display_name).findViewById(R.id.edt_value);
        edt_server_ip=(EditText) findViewById(R.id.zabbixmgmt_server_ip).findViewById(R.id.edt_value);
        edt_zabbix_account=(EditText) findViewById(R.id.zabbixmgmt_account).findViewById(R.id.edt_value);
        edt_zabbix_password=(EditText) findViewById(R.id.zabbixmgmt_password).findViewById(R.id.edt_value);
        txt_monitor_sensor_item=(TextView)findViewById(R.id.monitor_performance_item).findViewById(R.id.txt_value);
        txt_monitor_sensor_notifylimit=(TextView)findViewById(R.id.monitor_performance_notifylimit).findViewById(R.id.txt_value);
        // Length caps are 50 characters for the display name, 28 for the Zabbix server, and 50
        // each for the password and the account. setFilters replaces any filters the layout
        // already set.
        edt_display_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
        txt_schedule_template=(TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        edt_server_ip.setFilters(new InputFilter[] {new InputFilter.LengthFilter(28)});
        edt_zabbix_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_zabbix_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // The password is masked and keyboard suggestions are turned off.
        edt_zabbix_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_zabbix_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edt_display_name.setHint(R.string.hint_displayname);
        // serverName takes the ServerSeqId extra, not a host name. serviceSeqId is the entry id
        // used in the ServiceInfos URLs.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId=getIntent().getExtras().getInt("ServiceSeqId");
        // Tapping the template row goes through changePage(Class), which caches the form and opens
        // the picker with request code 13.
        if(findViewById(R.id.lnl_schedule_template)!=null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }
        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // With "apply server monitor settings" on, the entry's own settings block is hidden.
            // The fill branches apply the same rule from ApplyServerSetting.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked?View.GONE:View.VISIBLE);
            }
        });
        // Must run before the fill below, which attaches the listeners it creates.
        onShowContent_RPA();

        // An existing entry is loaded from the API on a worker thread. A new one is filled at once
        // from ServiceInfo.
        if(!isCreateMode){
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                public void run() {
                    try {
                        String strMessage="";
                        // For serviceSeqId 42 in edit mode the path is
                        // "ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail". View mode
                        // drops the GetMode part.
                        strMessage = onCallAPIProcess(ICommonFunction.httpType.Get,"ServiceInfos/?ServiceSeqId="+serviceSeqId+(!isViewMode?"&GetMode=GetSettingDetail":""),null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // Read under the key from the Application_Pool extra. Below it serves only
                        // in the emptiness check.
                        final String tmpConfig = read(serverName+orgFileName, monitorType);
                        final String tmpMessage=strMessage;
                        _mHandler.post(new Runnable() {
                            public void run() {
                                _iismgmtCofigModel config = new _iismgmtCofigModel();
                                // The post returns early only when both the cache text and the
                                // response text are empty.
                                if (tmpConfig.equals("") && tmpMessage.equals(""))
                                    return;
                                JSONArray jArr = new JSONArray();
                                try {
                                    // Only the first element of "Result" is used. Any exception
                                    // leaves config as a default model, which is logged and then
                                    // used to fill the form.
                                    jArr=new JSONObject(tmpMessage).getJSONArray("Result");
                                    config=gson.fromJson(jArr.getJSONObject(0).toString(),_iismgmtCofigModel.class);
                                    // Cached under serverName plus the ServerIP with dots removed.
                                    // For example, "edge.node" on server "12" gives the key
                                    // "12edgenode".
                                    save(config, "", serverName+config.getServerIP().replace(".",""), monitorType);
                                }catch (Exception ex){
                                    CommonFunction.putWarnLog(ex);
                                }

                                // orgFileName takes the same suffix, so the reads in changePage
                                // and onSaveEvent find this cached entry.
                                orgFileName=config.getServerIP().replace(".","");
                                txt_last_checktime.setText(config.getLastCheckTime());
                                txt_last_excute_staus.setText(config.getLastExcuteStatus());
                                txt_last_staus.setText(config.getLastStatus());
                                // LastResponseTime is a number in the model, so it is turned into
                                // text here.
                                txt_last_responsetime.setText(String.valueOf(config.getLastResponseTime()));
                                txt_last_message.setText(config.getLastMessage());
                                setLastMessageClick(R.id.fixperformancemgmt_last_check_message,config.getDisplayServiceName(),config.getLastMessage());
                                edt_display_name.setText(config.getDisplayServiceName());
                                zabbixHosts=config.getZabbixHosts();
                                zabbixHostsDesc=config.getZabbixHostsDesc();
                                txt_hostlist_display_name.setText(zabbixHostsDesc);
                                edt_server_ip.setText(config.getZabbixServer());
                                edt_zabbix_account.setText(config.getZabbixAccount());
                                edt_zabbix_password.setText(config.getZabbixPWD());
                                ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(config.getModifyUser());
                                ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(config.getModifyDate());
                                // The view-mode summary rows repeat the Zabbix server and the host
                                // description.
                                txt_monitor_sensor_item.setText(edt_server_ip.getText().toString());
                                txt_monitor_sensor_notifylimit.setText(zabbixHostsDesc);
                                //RPA
                                txt_keywords.setText(config.getSkillkeywords());
                                txt_skill.setText(config.getSkillName());
                                RobotId=config.getRobotId();
                                RobotName=config.getRobotName();
                                SkillId=config.getSkillId();
                                // The listener is detached so that restoring the saved state does
                                // not open the enable dialog or call the users API.
                                switch_enablerpa.setOnCheckedChangeListener(null);
                                switch_enablerpa.setChecked(config.getEnableRPA().equals("Y"));
                                boolean tmpResult=config.getEnableRPA().equals("Y");
                                // An entry stored with "Y" for a user whose RPAEnable is "N" shows
                                // as off with its rows hidden. A save from this screen then sends
                                // EnableRPA "N".
                                if(tmpResult){
                                    if(getLoginModel().getRPAEnable().equals("N")){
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
                                // The listener is attached only now, so from here on only user
                                // taps reach it.
                                switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                // The apply switch and the template list are filled only outside
                                // view mode, where their views are shown.
                                if(!isViewMode){
                                    boolean applyServer=config.getApplyServerSetting().equals("Y");
                                    findViewById(R.id.lnl_settings_content).setVisibility(applyServer?View.GONE:View.VISIBLE);

                                    ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServer);

                                    // The arrays are replaced only when the model has templates.
                                    // An empty list keeps the selection set up in onCreate.
                                    ArrayList<_ScheduleTemplateModel> arrTemp=config.getTemplateScheduleModelSet();
                                    if(arrTemp.size()!=0) {
                                        TemplateScheduleModelSet=new JSONArray();
                                        TemplateScheduleIdSet=new JSONArray();
                                    }
                                    String tmpStr="";
                                    for (int index=0,jobjLength=arrTemp.size();index<jobjLength;index++){
                                        try {
                                            JSONObject jobj=new JSONObject(gson.toJson(arrTemp.get(index)));
                                            TemplateScheduleModelSet.put(jobj);
                                            TemplateScheduleIdSet.put(jobj.getInt("TemplateScheduleId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Names are joined with commas and no spaces. Templates
                                    // "Weekday" and "Night" give "Weekday,Night".
                                    for (int index=0,jobjLength=TemplateScheduleModelSet.length();index<jobjLength;index++){
                                        try {
                                            JSONObject jobj = TemplateScheduleModelSet.getJSONObject(index);
                                            try {
                                                if(!tmpStr.equals(""))
                                                    tmpStr+=",";
                                                tmpStr+=jobj.getString("TemplateScheduleName");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    txt_schedule_template.setText(tmpStr);
                                }

                                // The role is compared in lower case, so "Reader" also counts.
                                // Every child view is disabled, and blReadMode makes onSaveEvent
                                // close without saving.
                                if(config.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
                                    setChildEnable(_mRootView,false);
                                    blReadMode=true;
                                }
                                // The snapshot is taken after every field is filled and before
                                // loadFinish is set. onSaveEvent checks equalPageInfo only once
                                // loadFinish is true.
                                savePageInfo();
                                loadFinish=true;
                                hideProcess();
                            }
                        });
                    }catch (Exception ex){
                        // An exception anywhere in the worker, including the GET, is logged only.
                        CommonFunction.putWarnLog(ex);
                    }
                }
            }));
        }
        else{
            // The create branch runs on the UI thread from ServiceInfo. If parsing fails, the form
            // fills from a default model.
            _iismgmtCofigModel iismgmtCofigModel=new _iismgmtCofigModel();
            try{
                iismgmtCofigModel=gson.fromJson(ServiceInfo.toString(),_iismgmtCofigModel.class);
                // Same cache key rule as the edit branch: serverName plus the ServerIP without
                // dots.
                save(iismgmtCofigModel, "", serverName+iismgmtCofigModel.getServerIP().replace(".",""), monitorType);
            }catch (Exception ex){
                CommonFunction.putWarnLog(ex);
            }
            orgFileName=iismgmtCofigModel.getServerIP().replace(".","");
            txt_last_checktime.setText(iismgmtCofigModel.getLastCheckTime());
            txt_last_excute_staus.setText(iismgmtCofigModel.getLastExcuteStatus());
            txt_last_staus.setText(iismgmtCofigModel.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(iismgmtCofigModel.getLastResponseTime()));
            txt_last_message.setText(iismgmtCofigModel.getLastMessage());
            setLastMessageClick(R.id.fixperformancemgmt_last_check_message,iismgmtCofigModel.getDisplayServiceName(),iismgmtCofigModel.getLastMessage());
            edt_display_name.setText(iismgmtCofigModel.getDisplayServiceName());
            zabbixHosts=iismgmtCofigModel.getZabbixHosts();
            zabbixHostsDesc=iismgmtCofigModel.getZabbixHostsDesc();
            txt_hostlist_display_name.setText(zabbixHostsDesc);
            edt_server_ip.setText(iismgmtCofigModel.getZabbixServer());
            edt_zabbix_account.setText(iismgmtCofigModel.getZabbixAccount());
            edt_zabbix_password.setText(iismgmtCofigModel.getZabbixPWD());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(iismgmtCofigModel.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(iismgmtCofigModel.getModifyDate());
            txt_monitor_sensor_item.setText(edt_server_ip.getText().toString());
            txt_monitor_sensor_notifylimit.setText(zabbixHostsDesc);
            //RPA
            txt_keywords.setText(iismgmtCofigModel.getSkillkeywords());
            txt_skill.setText(iismgmtCofigModel.getSkillName());
            RobotId=iismgmtCofigModel.getRobotId();
            RobotName=iismgmtCofigModel.getRobotName();
            SkillId=iismgmtCofigModel.getSkillId();
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(iismgmtCofigModel.getEnableRPA().equals("Y"));
            // Same restore rule as the edit branch: "Y" is honored only when the user's login
            // model also has RPAEnable "Y".
            if(iismgmtCofigModel.getEnableRPA().equals("Y")){
                if(getLoginModel().getRPAEnable().equals("N")){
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

            if(!isViewMode){
                boolean applyServer=iismgmtCofigModel.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(applyServer?View.GONE:View.VISIBLE);
                ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServer);

                // Template names come from TemplateScheduleModelSet as set in onCreate or
                // onActivityResult. This branch does not rebuild it from the model.
                String tmpStr="";
                for (int index=0,jobjLength=TemplateScheduleModelSet.length();index<jobjLength;index++){
                    try {
                        JSONObject jobj = TemplateScheduleModelSet.getJSONObject(index);
                        try {
                            if(!tmpStr.equals(""))
                                tmpStr+=",";
                            tmpStr+=jobj.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(tmpStr);
            }
            if(iismgmtCofigModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
                setChildEnable(_mRootView,false);
                blReadMode=true;
            }
            // onActivityResult refills the form in create mode, so the snapshot is taken only on
            // the first fill. loadFinish then stays true for every later refill.
            if(!loadFinish)
                savePageInfo();
            loadFinish=true;
            hideProcess();
        }
    }


    @Override
    protected void changePage(Class targetActivity) {
        // When validation fails, no page opens and the field errors stay visible.
        if(RequirementValidation()) {
            Intent intent=new Intent(getApplicationContext(),targetActivity);
            try{
                // The cache key drops dots from the account, so "ops.admin" gives "opsadmin" and
                // the key "12opsadmin" on server "12".
                String newOrgFileName=edt_zabbix_account.getText().toString().replace(".","");
                String applicationName = edt_display_name.getText().toString();
                String tmpConfig = read(serverName+orgFileName, monitorType);
                // An existing cache entry is kept and the typed values are laid over it, so fields
                // not on the form, such as the ids loaded earlier, survive.
                if(!tmpConfig.equals("")){
                    _iismgmtCofigModel iismgmtCofigModel=gson.fromJson(tmpConfig,_iismgmtCofigModel.class);
                    iismgmtCofigModel.setServerName(serverName);
                    // ServerIP is taken from the ServerName extra.
                    iismgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    iismgmtCofigModel.setDisplayServiceName(applicationName);
                    iismgmtCofigModel.setZabbixAccount(edt_zabbix_account.getText().toString());
                    iismgmtCofigModel.setZabbixPWD(edt_zabbix_password.getText().toString());
                    iismgmtCofigModel.setZabbixServer(edt_server_ip.getText().toString());
                    iismgmtCofigModel.setZabbixHosts(zabbixHosts);
                    iismgmtCofigModel.setZabbixHostsDesc(zabbixHostsDesc);
                    changePage_RPA(iismgmtCofigModel);
                    // orgFileName moves to the new key before the save, so the next read and the
                    // Org_Application_Pool extra below both use it.
                    orgFileName=newOrgFileName;
                    save(iismgmtCofigModel, "", serverName+newOrgFileName, monitorType);
                }
                else if(!newOrgFileName.equals("")){
                    _iismgmtCofigModel iismgmtCofigModel=new _iismgmtCofigModel();
                    iismgmtCofigModel.setServerName(serverName);
                    iismgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    iismgmtCofigModel.setDisplayServiceName(applicationName);
                    iismgmtCofigModel.setZabbixAccount(edt_zabbix_account.getText().toString());
                    iismgmtCofigModel.setZabbixPWD(edt_zabbix_password.getText().toString());
                    iismgmtCofigModel.setZabbixServer(edt_server_ip.getText().toString());
                    iismgmtCofigModel.setZabbixHosts(zabbixHosts);
                    iismgmtCofigModel.setZabbixHostsDesc(zabbixHostsDesc);
                    changePage_RPA(iismgmtCofigModel);
                    orgFileName=newOrgFileName;
                    save(iismgmtCofigModel, "", serverName+newOrgFileName, monitorType);
                }
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", newOrgFileName);
                // When either branch above ran, Application_Pool and Org_Application_Pool carry
                // the same key.
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                // Template ids are sent as strings, so [3,7] becomes ["3","7"].
                ArrayList<String> TemplateIDs=new ArrayList<String>();
                for (int index = 0,jobjLength = TemplateScheduleIdSet.length(); index < jobjLength; index++) {
                    TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(index)));
                }
                intent.putExtra("TemplateIDs", TemplateIDs);
                // In create mode the display name, apply flag and RPA fields go into ServiceInfo,
                // because the refill after the picker returns reads them from there.
                if(isCreateMode){
                    try{
                        ServiceInfo.put("DisplayServiceName",edt_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting",((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                        ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() == true ? "Y" : "N");
                        ServiceInfo.put("SkillId", SkillId);
                        ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId", RobotId);
                        ServiceInfo.put("RobotName", RobotName);
                    }catch (JSONException ex){
                        CommonFunction.putWarnLog(ex);
                    }
                }
            }catch (Exception ex){
                CommonFunction.putWarnLog(ex);
            }
            // The activity starts even if building the extras threw, because that catch sits
            // inside this block. Code 13 leads onActivityResult to read
            // TemplateScheduleStringArray.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Same as changePage above, but with a caller-chosen request code, as used by the RPA picker
     * with REQUEST_SELECT_SKILL_DETAIL. In create mode it also stores the RPA fields in ServiceInfo, so they survive the
     * refill on return.
     */
    @Override
    protected void changePage(Class targetActivity,int requestCode){
        if(RequirementValidation()) {
            Intent intent=new Intent(getApplicationContext(),targetActivity);
            try{
                // Same key derivation, cache overlay and extras as the overload above. Only the
                // request code differs.
                String newOrgFileName=edt_zabbix_account.getText().toString().replace(".","");
                String applicationName = edt_display_name.getText().toString();
                String tmpConfig = read(serverName+orgFileName, monitorType);
                if(!tmpConfig.equals("")){
                    _iismgmtCofigModel iismgmtCofigModel=gson.fromJson(tmpConfig,_iismgmtCofigModel.class);
                    iismgmtCofigModel.setServerName(serverName);
                    iismgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    iismgmtCofigModel.setDisplayServiceName(applicationName);
                    iismgmtCofigModel.setZabbixAccount(edt_zabbix_account.getText().toString());
                    iismgmtCofigModel.setZabbixPWD(edt_zabbix_password.getText().toString());
                    iismgmtCofigModel.setZabbixServer(edt_server_ip.getText().toString());
                    iismgmtCofigModel.setZabbixHosts(zabbixHosts);
                    iismgmtCofigModel.setZabbixHostsDesc(zabbixHostsDesc);
                    changePage_RPA(iismgmtCofigModel);
                    orgFileName=newOrgFileName;
                    save(iismgmtCofigModel, "", serverName+newOrgFileName, monitorType);
                }
                else if(!newOrgFileName.equals("")){
                    _iismgmtCofigModel iismgmtCofigModel=new _iismgmtCofigModel();
                    iismgmtCofigModel.setServerName(serverName);
                    iismgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    iismgmtCofigModel.setDisplayServiceName(applicationName);
                    iismgmtCofigModel.setZabbixAccount(edt_zabbix_account.getText().toString());
                    iismgmtCofigModel.setZabbixPWD(edt_zabbix_password.getText().toString());
                    iismgmtCofigModel.setZabbixServer(edt_server_ip.getText().toString());
                    iismgmtCofigModel.setZabbixHosts(zabbixHosts);
                    iismgmtCofigModel.setZabbixHostsDesc(zabbixHostsDesc);
                    changePage_RPA(iismgmtCofigModel);
                    orgFileName=newOrgFileName;
                    save(iismgmtCofigModel, "", serverName+newOrgFileName, monitorType);
                }
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", newOrgFileName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                ArrayList<String> TemplateIDs=new ArrayList<String>();
                for (int index = 0,jobjLength = TemplateScheduleIdSet.length(); index < jobjLength; index++) {
                    TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(index)));
                }
                intent.putExtra("TemplateIDs", TemplateIDs);
                if(isCreateMode){
                    try{
                        ServiceInfo.put("DisplayServiceName",edt_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting",((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                        ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() == true ? "Y" : "N");
                        ServiceInfo.put("SkillId", SkillId);
                        ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId", RobotId);
                        ServiceInfo.put("RobotName", RobotName);
                    }catch (JSONException ex){
                        CommonFunction.putWarnLog(ex);
                    }
                }
            }catch (Exception ex){
                CommonFunction.putWarnLog(ex);
            }
            // Results return to onActivityResult under this code. For REQUEST_SELECT_SKILL_DETAIL
            // it copies the robot and skill extras.
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onSaveEvent() {
        // The form is saved only after loading finished, outside reader mode, and when the page
        // changed or the entry is new. Any other case discards the cached file and closes the
        // screen with RESULT_CANCELED. If validation fails, nothing happens and the screen stays open
        // with the field errors shown.
        if(loadFinish&&!blReadMode&&(!equalPageInfo()||isCreateMode)) {
            if (RequirementValidation()) {
                // The menu stays disabled until the PUT finishes. In create mode the screen closes
                // instead.
                setMenuClickEnable(false);
                final String newOrgFileName=edt_zabbix_account.getText().toString().replace(".","");
                _iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();
                // The previous cache entry is read first, so values not on the form, such as
                // ServiceSeqId, MonitorEnable and AutoStart, carry over. With no entry they are
                // the new model's defaults.
                if(orgFileName!=null&&!orgFileName.equals("")){
                    String tmpConfig=read(serverName+orgFileName,monitorType);
                    if(!tmpConfig.equals(""))
                        iismgmtCofigModel=gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                }
                iismgmtCofigModel.setZabbixAccount(edt_zabbix_account.getText().toString());
                iismgmtCofigModel.setZabbixPWD(edt_zabbix_password.getText().toString());
                iismgmtCofigModel.setZabbixServer(edt_server_ip.getText().toString());
                iismgmtCofigModel.setZabbixHosts(zabbixHosts);
                iismgmtCofigModel.setZabbixHostsDesc(zabbixHostsDesc);
                iismgmtCofigModel.setServerName(serverName);
                iismgmtCofigModel.setDisplayServiceName(edt_display_name.getText().toString());
                iismgmtCofigModel.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                // Saved under the account-based key. The success path of the PUT deletes the file
                // built from that same key.
                save(iismgmtCofigModel, "", serverName+newOrgFileName, monitorType);
                final _ServiceInfosModel model=new _ServiceInfosModel();
                model.setZabbixAccount(iismgmtCofigModel.getZabbixAccount());
                model.setZabbixPWD(iismgmtCofigModel.getZabbixPWD());
                model.setZabbixServer(iismgmtCofigModel.getZabbixServer());
                model.setZabbixHosts(iismgmtCofigModel.getZabbixHosts());
                model.setZabbixHostsDesc(iismgmtCofigModel.getZabbixHostsDesc());
                try{
                    // ServerIP comes from ServerInfo's ServerName. A JSONException leaves it unset
                    // and is only logged.
                    model.setServerIP(ServerInfo.getString("ServerName"));
                }catch (JSONException ex){
                    CommonFunction.putWarnLog(ex);
                }
                model.setServiceSeqId(iismgmtCofigModel.getServiceSeqId());
                model.setEnableMonitor(iismgmtCofigModel.getMonitorEnable());
                // ServiceType is sent as the text "28".
                model.setServiceType(monitorType+"");
                model.setAutoStart(iismgmtCofigModel.getAutoStart());
                // serverName must hold digits: "12" becomes 12, while any other text throws
                // NumberFormatException.
                model.setServerSeqId(Integer.parseInt(serverName));
                model.setDisplayServiceName(iismgmtCofigModel.getDisplayServiceName());
                model.setApplyServerSetting(iismgmtCofigModel.getApplyServerSetting());
                onSaveEvent_RPA(model);
                ArrayList<String> TemplateIDs=new ArrayList<String>();
                for (int index=0,jobjLength=TemplateScheduleIdSet.length();index<jobjLength;index++){
                    try {
                        TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(index)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                model.setTemplateScheduleIdSet(TemplateIDs);
                // Edit mode sends a PUT to ServiceInfos/{serviceSeqId}. On success the cache file
                // is deleted and the screen closes with RESULT_SAVED.
                if(!isCreateMode){
                    final String jsonData = gson.toJson(model);
                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                    Start(new Thread(new Runnable() {
                        public void run() {
                            try {
                                // For serviceSeqId 42 this is a PUT to "ServiceInfos/42" with the
                                // model as JSON.
                                JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/"+serviceSeqId, new JSONObject(jsonData));
                                if (result != null && !result.has("Error")) {
                                    // With server "12" and account "ops.admin" the deleted file is
                                    // "12opsadmin28.txt".
                                    deleteFile(serverName+newOrgFileName+monitorType+".txt");
                                    _mHandler.post(new Runnable() {
                                        public void run() {
                                            setResult(RESULT_SAVED);
                                            finish();
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // The menu is re-enabled whatever the outcome. On an error result the
                            // screen stays open for another try.
                            setMenuClickEnable(true);
                        }
                    }));
                }else{
                    // getString(index) returns each stored object as JSON text, which Gson turns
                    // back into a template model.
                    ArrayList<_ScheduleTemplateModel> tmpTempls=new ArrayList<_ScheduleTemplateModel>();
                    for(int index=0;index<TemplateScheduleModelSet.length();index++){
                        try {
                            tmpTempls.add(gson.fromJson(TemplateScheduleModelSet.getString(index), _ScheduleTemplateModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    model.setTemplateScheduleModelSet(tmpTempls);
                    // An empty display name is replaced with the Zabbix server plus "_Zabbix", as
                    // the Create screen does.
                    if(iismgmtCofigModel.getDisplayServiceName().equals("")){
                        // A server field of "zbx-main" gives the name "zbx-main_Zabbix".
                        model.setDisplayServiceName(iismgmtCofigModel.getZabbixServer()+"_Zabbix");
                    }
                    else
                        model.setDisplayServiceName(iismgmtCofigModel.getDisplayServiceName());
                    // Create mode makes no API call: the caller receives the model JSON and the
                    // list position with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("ServiceInfo",gson.toJson(model));
                    intent.putExtra("ServicePosition",ServicePosition);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }else {
            // Nothing is saved here. The cache file for the current account key is deleted, and
            // the screen closes with RESULT_CANCELED.
            String newOrgFileName=edt_zabbix_account.getText().toString().replace(".","");
            deleteFile(serverName+newOrgFileName+monitorType+".txt");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Discards the cache for the current account key and closes with RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert(){
        // The key is built as in onSaveEvent: dots are stripped from the typed account and
        // monitorType is added before ".txt".
        String newOrgFileName=edt_zabbix_account.getText().toString().replace(".","");
        deleteFile(serverName+newOrgFileName+monitorType+".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    @Override
    public void onDeleteEvent() {
        try {
            // The answer comes back through showSimpleDialogResult with menu_title_delete as its
            // message resource.
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        }catch (Exception ex){
            // If the dialog cannot be shown, an error dialog with code 902 appears and nothing is
            // deleted.
            showErrorDialog("Error",_mContext.getString(R.string.alert_setdataerror),902);
            return;
        }
    }

    @Override
    protected void onCancelDialog(int okStringResource)
    {
        // Adds nothing to the base behavior.
        super.onCancelDialog(okStringResource);
    }

    @Override
    protected void showSimpleDialogResult(int messageResource){
        // A confirmed delete of an existing entry calls the API and closes with RESULT_DELETE on
        // success. In create mode the entry's position is returned with RESULT_DELETE so the caller can
        // drop its unsaved item.
        if(messageResource== R.string.menu_title_delete) {
            // The cached file is removed once the user confirms.
            try {
                // Same key rule as the save path: the typed account without dots.
                String newOrgFileName=edt_zabbix_account.getText().toString().replace(".","");
                deleteFile(serverName+newOrgFileName+monitorType+".txt");
            }catch (Exception ex){
                // The cached file may not exist.
            }
            if(!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {
                    public void run() {
                        try {
                            // For serviceSeqId 42 this is a DELETE to "ServiceInfos/42". Only a
                            // non-null result without "Error" sets RESULT_DELETE and finishes; any
                            // other result leaves the screen open.
                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                            if (result != null && !result.has("Error")) {
                                setResult(RESULT_DELETE);
                                finish();
                            }
                        } catch (JSONException ex) {
                            CommonFunction.putWarnLog(ex);
                        }
                    }
                }));
            }else{
                Intent intent = new Intent();
                // The caller gets back the list position taken from the ServicePosition extra, or
                // -1 if none was passed.
                intent.putExtra("DeleteServicePosition",ServicePosition);
                setResult(RESULT_DELETE, intent);
                finish();
            }
        }
    }

    @Override
    public void onCovertData(JSONObject jobj) throws JSONException {
        txt_last_checktime.setText(jobj.getString("LastCheckTime"));
        txt_last_excute_staus.setText(jobj.getString("LastExcuteStatus"));
        txt_last_staus.setText(jobj.getString("LastStatus"));
        txt_last_responsetime.setText(jobj.getString("LastResponseTime"));
        txt_last_message.setText(jobj.getString("LastMessage"));
        edt_display_name.setText(jobj.getString("DisplayServiceName"));
        onCovertData_RPA(jobj);
    }

    @Override
    protected boolean RequirementValidation() {
        // The server, account and password are checked in that order, and every empty one gets an
        // error. For example, with the server filled but account and password empty, both get
        // errors, focus goes to the account, and the method returns false.
        boolean result=true;
        View viewItem=null;
        if(edt_server_ip.getText().toString().equals("")) {
            edt_server_ip.setError(_mContext.getString(R.string.field_title_zabbix_server) + _mContext.getString(R.string.validate_notnull_notempty));
            viewItem=edt_server_ip;
            result=false;
        }
        else
            edt_server_ip.setError(null);

        if(edt_zabbix_account.getText().toString().equals("")) {
            edt_zabbix_account.setError(_mContext.getString(R.string.field_title_zabbix_account) + _mContext.getString(R.string.validate_notnull_notempty));
            viewItem=viewItem==null?edt_zabbix_account:viewItem;
            result=false;
        }
        else
            edt_zabbix_account.setError(null);

        if(edt_zabbix_password.getText().toString().equals("")) {
            edt_zabbix_password.setError(_mContext.getString(R.string.field_title_zabbix_pwd) + _mContext.getString(R.string.validate_notnull_notempty));
            viewItem=viewItem==null?edt_zabbix_password:viewItem;
            result=false;
        }
        else
            edt_zabbix_password.setError(null);
        if(viewItem!=null)
            viewItem.requestFocusFromTouch();
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and results without data change nothing, and the create-mode refill is
        // skipped as well.
        if (resultCode != RESULT_OK||data == null) {
            return;
        }

        switch (requestCode) {
            case 13:
                // Without the extra the previous selection stays. With it, both arrays are rebuilt
                // from scratch.
                if(data.hasExtra("TemplateScheduleStringArray")) {
                    TemplateScheduleIdSet=new JSONArray();
                    TemplateScheduleModelSet=new JSONArray();
                    String[] bundles = data.getStringArrayExtra("TemplateScheduleStringArray");
                    String tmpStr="";
                    // An element that fails to parse is skipped and the others still count, but it
                    // may already have been added to the model array.
                    for (int index=0;index<bundles.length;index++) {
                        try {
                            JSONObject jobj = new JSONObject(bundles[index]);
                            TemplateScheduleModelSet.put(jobj);
                            TemplateScheduleIdSet.put(jobj.getInt("TemplateScheduleId"));
                            if(!tmpStr.equals(""))
                                tmpStr+=",";
                            tmpStr+=jobj.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    txt_schedule_template.setText(tmpStr);
                }
                break;
            case REQUEST_SELECT_SKILL_DETAIL:
                // The result counts only when robot_id is present. The five values then replace
                // the current skill selection.
                if(data.hasExtra("robot_id")){
                    txt_skill.setText(data.getStringExtra("robot_skill_name"));
                    txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                    SkillId=data.getStringExtra("robot_skill");
                    RobotId=data.getStringExtra("robot_id");
                    RobotName=data.getStringExtra("robot_name");
                    try{
                        // The choice is copied into ServiceInfo so that the create-mode refill
                        // below shows it.
                        ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() == true ? "Y" : "N");
                        ServiceInfo.put("SkillId", SkillId);
                        ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId", RobotId);
                        ServiceInfo.put("RobotName", RobotName);
                    }catch (JSONException ex){
                        ex.printStackTrace();
                    }
                }
                break;
        }
        // In create mode the form is refilled from ServiceInfo after every handled result. The
        // typed server, account and password are not in ServiceInfo, so they are put back after.
        if(isCreateMode){
            String typedServer=edt_server_ip.getText().toString();
            String typedAccount=edt_zabbix_account.getText().toString();
            String typedPwd=edt_zabbix_password.getText().toString();
            // onShowContent rebinds every view field and builds new RPA listeners. It does not
            // take a new snapshot, because loadFinish is already true.
            onShowContent();
            edt_server_ip.setText(typedServer);
            edt_zabbix_account.setText(typedAccount);
            edt_zabbix_password.setText(typedPwd);
        }
    }

}

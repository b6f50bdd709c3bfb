/*
 * Drives an Android screen for viewing, editing or creating one monitored service, with the mode
 * chosen by the isViewMode and isCreateMode extras. onCreate parses the ServerInfo and optional
 * ServiceInfo extras. onShowContent then labels and binds the views and fills them, either from a
 * background GET of ServiceInfos or, in create mode, straight from ServiceInfo. A draft config is
 * kept through read and save under serverName plus an IP without dots, so edits survive trips to
 * the schedule-template and robot-skill pickers. onSaveEvent either PUTs an existing service or
 * hands the built model back to the caller in create mode, and onActivityResult folds picker
 * results back in.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same screen serves three modes. View mode shows the last check results, edit mode loads an
 * existing service by ServiceSeqId, and create mode works only on the JSON handed in by the caller
 * and returns its result without any service call to the server.
 */
public class IPMIOSBootMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
    /**
     * edt_server_ip holds the IPMI management IP. Its text without dots also names the draft, so
     * every read, save and deleteFile below depends on what it shows at that moment.
     */
    EditText edt_server_ip, edt_display_name;
    /**
     * txt_schedule_template is bound to the label view of the schedule row, not its value view, so
     * the joined template names replace the row's label once they are set.
     */
    TextView txt_last_staus,txt_last_responsetime,txt_last_message,txt_last_checktime,txt_last_excute_staus,txt_schedule_template,txt_service_name,txt_skill;
    /**
     * Both come from intent extras and default to false, which gives plain edit mode; view mode
     * hides the settings panels and shows the monitor section instead.
     */
    private boolean isViewMode,isCreateMode;
    /**
     * serverName holds the ServerSeqId extra as text and goes through Integer.parseInt on save.
     * orgFileName is the suffix of the current draft key: it starts as the Application_Pool extra
     * and is replaced by an IP without dots whenever a draft is saved here.
     */
    private String serverName,orgFileName;
    /**
     * IP of the host server, taken from the loaded or passed model and written unchanged into
     * every model built later; it is separate from the management IP shown in edt_server_ip.
     */
    String server_ip;
    /**
     * Never changed in this class; it only travels to the next screen as the isModify extra.
     */
    private boolean isModify = true;
    /**
     * serviceSeqId keys the ServiceInfos API paths. monitorType is fixed at 27; it is appended to
     * draft file names, sent as the ServiceType text and passed on as the MonitorType extra.
     */
    private int serviceSeqId,monitorType = 27;
    private JSONObject ServerInfo;
    /**
     * Parallel arrays holding the template JSON objects and their TemplateScheduleId ints. Create
     * mode in onCreate, the load in onShowContent and result code 13 each rebuild both from one
     * source in the same loop, so index i of each names the same template.
     */
    private JSONArray TemplateScheduleModelSet,TemplateScheduleIdSet;
    /**
     * Like isModify, only passed along as the firstTime extra.
     */
    private boolean firstTime = false;
    /**
     * loadFinish turns true once the views are filled, and until then onSaveEvent discards the
     * draft and cancels. blReadMode is set for a reader role and also makes onSaveEvent cancel.
     */
    private boolean loadFinish = false,blReadMode = false;
    /**
     * List index of the service in the caller, read together with ServiceInfo. It is handed back
     * on create-mode save and delete so the caller can update or remove that row, and it stays -1
     * when no ServiceInfo extra came.
     */
    private int ServicePosition = -1;
    View configurepanel_campid;
    View configurepanel_keywords;
    /**
     * onCheckedRPAListener opens the skill picker and is set on the RPA panel only while the
     * switch is on. onCheckedChangeRPAListener reacts to the switch itself and is attached only
     * after the loaded state has been applied.
     */
    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    Switch switch_enablerpa;
    /**
     * Robot and skill ids start empty. They are filled from the loaded model, from
     * onCovertData_RPA or from the skill picker result, then copied into every saved model.
     */
    String RobotId = "",RobotName = "",SkillId = "";
    EditText txt_keywords;

    /**
     * Service JSON from the caller, set only when the ServiceInfo extra is present. In create mode
     * it is the single source for the form, so edits are written back into it before the screen
     * leaves for a picker.
     */
    JSONObject ServiceInfo;

    /**
     * Reads the mode flags and JSON extras, picks the schedule-template arrays and then builds the
     * views. All JSON parsing shares one catch, so a parse error leaves the remaining extras
     * unread and only logs a warning.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_ipmiosbootservice_editpanel);

        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try{
            // ServerInfo is parsed first and is later forwarded unchanged as the ServerInfo extra
            // to each picker.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if(getIntent().hasExtra("ServiceInfo")){

                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition",-1);
            }

            // The server's own template lists are the defaults; isNull is true for a missing key
            // too, so a null or absent list leaves the array field null.
            if(!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if(!ServerInfo.isNull("TemplateScheduleIdSet")) {
               TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
            // In create mode the service's own templates override the server defaults, but only
            // when that list is non-empty. The id array is rebuilt from the same objects, e.g.
            // templates with ids 4 and 9 give TemplateScheduleIdSet [4,9].
            if(isCreateMode){
                 JSONArray jsonArray = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                 if(jsonArray != null && jsonArray.length() != 0){
                          TemplateScheduleModelSet=jsonArray;
                          TemplateScheduleIdSet = new JSONArray();
                          for(int i=0;i<jsonArray.length();i++){
                              TemplateScheduleIdSet.put(jsonArray.getJSONObject(i).getInt("TemplateScheduleId"));
                          }
                  }
            }
        }catch (JSONException e){
            CommonFunction.putWarnLog(e);
        }

        // orgFileName starts from the Application_Pool extra, so the first draft read looks up
        // serverName plus that value.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // Only an existing service opened in view mode takes its display name as the screen title.
        if(!isCreateMode){
            if(isViewMode) {
                if(ServiceInfo != null) {
                    if (ServiceInfo.has("DisplayServiceName")) {
                        try {
                            setTitle(ServiceInfo.getString("DisplayServiceName"));
                        }catch (JSONException e){
                            CommonFunction.putWarnLog(e);
                        }
                    }
                }
            }
        }

        // onShowContent creates every view reference, so the view fields are null until it has
        // run.
        onShowDirection();
        onShowContent();
    }


    /**
     * In view mode the delete action is hidden, and the menu built by the parent is otherwise left
     * as it is.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        if (isViewMode){
            MenuItem delete = menu.findItem(R.id.action_content_delete);
            if (delete!=null){
                delete.setVisible(false);
            }
        }

        return true;
    }

    /**
     * On configuration change.
     *
     * @param newConfig the new config
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void onShowDirection(){
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }
    /**
     * Labels the RPA rows, binds the switch, skill and keywords views, and creates both RPA
     * listeners. It does not attach the switch listener: onShowContent does that after applying
     * the loaded state, so the initial setChecked cannot open the enable dialog.
     */
    public void onShowContent_RPA(){


        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));

        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch)configurepanel_campid.findViewById(R.id.swh_active);
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code REQUEST_SELECT_SKILL_DETAIL is handled in onActivityResult, where the picked robot and
                // skill are stored.
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        txt_keywords = (EditText)configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView)configurepanel_campid.findViewById(R.id.txt_value);

        // The whole RPA section shows only when the value read for RPAEnable contains Y; a stored
        // N hides it.
        if(cf.read(_mContext, "RPAEnable", 103).contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Each switch change is handed to a thread that only posts back to _mHandler, so the real
        // handling runs later on the UI thread, after the change event has returned.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Turning the switch on needs RPA on the user account. When the
                                // account has N, a dialog asks to enable it; when it already has
                                // Y, the skill row, keywords row and picker click appear at once.
                                if(isChecked) {
                                    if(getLoginModel().getRPAEnable().equals("N")){
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // Cancel puts the switch back. The listener is
                                                // detached around setChecked so the revert does not
                                                // fire this handler again and reopen the dialog.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                // In both modes OK starts the account update.
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                                                    // The switch is disabled and detached while the
                                                    // account update runs, so further taps cannot start
                                                    // a second update.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);


                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            try {
                                                                _loginModel _lmModel = getLoginModel();
                                                                // The current login model is sent with RPAEnable set
                                                                // to Y as a PUT to users plus the user sequence id;
                                                                // the CAMPID line writes back its own value.
                                                                _lmModel.setRPAEnable("Y");
                                                                _lmModel.setCAMPID(_lmModel.getCAMPID());
                                                                JSONObject object = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + _lmModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(_lmModel)));

                                                                // A non-null reply without an Error key counts as
                                                                // success. The updated login model is stored locally
                                                                // and the RPA rows are shown, with the switch left
                                                                // on and enabled again.
                                                                if (object != null && !object.has("Error")) {
                                                                    try {
                                                                        _loginModel loginData = _lmModel;
                                                                        loginData.setRPAEnable("Y");
                                                                        saveLoginModel(loginData);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                ((TextView) (configurepanel_campid.findViewById(R.id.txt_field2))).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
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
                                                                    // On failure the switch is turned back off with the
                                                                    // listener detached, enabled again, and a failure
                                                                    // notice is shown.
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
                                        {
                                            txt_skill.setVisibility(View.VISIBLE);
                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                            ((TextView)(configurepanel_campid.findViewById(R.id.txt_field2))).setVisibility(View.VISIBLE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                        }
                                    }
                                }else{
                                    // Turning the switch off hides the skill and keywords rows and
                                    // removes the panel click, so the picker can only be opened
                                    // while the switch is on.
                                    txt_skill.setVisibility(View.GONE);
                                    ((TextView)(configurepanel_campid.findViewById(R.id.txt_field2))).setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);
                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);

                                }
                            }
                        });
                    }
                }));              }
        };

    }

    /**
     * Copies the RPA state into the service model sent on save. The switch becomes Y or N, and the
     * skill name and keywords come from the visible fields rather than from stored ids.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel _siModel){
        _siModel.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
        _siModel.setRobotId(RobotId);
        _siModel.setRobotName(RobotName);
        _siModel.setSkillId(SkillId);
        _siModel.setSkillName(txt_skill.getText().toString());
        _siModel.setSkillkeywords(txt_keywords.getText().toString());
    }
    /**
     * Fills the RPA fields from a service JSON. getString throws JSONException when any of the
     * five keys is missing, and the exception propagates to the caller before the later fields are
     * set.
     */
    public void onCovertData_RPA(JSONObject object) throws JSONException{
        txt_skill.setText(object.getString("SkillName"));

        txt_keywords.setText(object.getString("Skillkeywords"));
        RobotId = object.getString("RobotId");
        RobotName = object.getString("RobotName");
        SkillId = object.getString("SkillId");
    }

    /**
     * Same copy as onSaveEvent_RPA but into the draft config model, which changePage saves before
     * opening another screen, so the RPA choices survive the round trip.
     */
    protected void changePage_RPA(_iismgmtCofigModel _iismgmtmodel){
        _iismgmtmodel.setSkillId(SkillId);
        _iismgmtmodel.setSkillName(txt_skill.getText().toString());

        _iismgmtmodel.setSkillkeywords(txt_keywords.getText().toString());
        _iismgmtmodel.setRobotId(RobotId);
        _iismgmtmodel.setRobotName(RobotName);
        _iismgmtmodel.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
    }

    /**
     * Sets section visibility for the mode, labels and binds all views, then fills them. Existing
     * services are loaded on a background thread and filled on the UI thread, while create mode
     * fills at once from ServiceInfo. In create mode onActivityResult runs this method again, and
     * each run repeats all of this setup.
     */
    @Override
    public void onShowContent() {
        if(isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.service_name).findViewById(R.id.txt_field)).setText(R.string.field_title_ipmi_managementip);
        }else{
            // Outside view mode the last-check section is hidden, and the last-modified section
            // appears only for an existing service; a new one has no modify info.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if(isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            }else{
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }

        // The value view of the schedule row is hidden; the template names are written into its
        // label view through txt_schedule_template instead.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.pingmgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_pingmgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.pingmgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.pingmgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.pingmgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.pingmgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.pingmgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_pingservicemgmt_monitorlist);

        ((TextView) findViewById(R.id.ipmimgmt_server_ip).findViewById(R.id.txt_field)).setText(R.string.field_title_ipmi_managementip);
        ((TextView) findViewById(R.id.ipmimgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_pingmgmt_display_name);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);


        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        ((TextView) findViewById(R.id.ipmimgmt_hintt).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_ipmi_osboot));

        txt_last_checktime = (TextView) findViewById(R.id.pingmgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus =(TextView) findViewById(R.id.pingmgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.pingmgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.pingmgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.pingmgmt_last_check_message).findViewById(R.id.txt_value);
        edt_server_ip = (EditText) findViewById(R.id.ipmimgmt_server_ip).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.ipmimgmt_display_name).findViewById(R.id.edt_value);
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        txt_service_name = (TextView) findViewById(R.id.service_name).findViewById(R.id.txt_value);

        // The management IP field is disabled, so it shows the filled value and cannot be typed
        // into here. Both text fields are capped at 50 characters.
        edt_server_ip.setEnabled(false);
        edt_server_ip.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_display_name.setHint(R.string.hint_displayname);

        // Both extras are read before the load below, which uses serviceSeqId in its query and
        // serverName in the draft key.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        // The message row gets a click only if the message view already has text at this point;
        // otherwise its touch icon is hidden. setLastMessageClick is called again once the data is
        // filled.
        if (findViewById(R.id.pingmgmt_last_check_message) != null) {
            if(!txt_last_message.getText().toString().equals("")) {
                findViewById(R.id.pingmgmt_last_check_message).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(_mContext, Common_BlankMessageViewContent.class);
                        intent.putExtra("Title", edt_display_name.getText().toString());
                        intent.putExtra("Message", txt_last_message.getText().toString());
                        startActivity(intent);
                    }
                });
            }else{
                findViewById(R.id.pingmgmt_last_check_message).findViewById(R.id.img_touch).setVisibility(View.GONE);
            }
        }

        // Tapping the schedule row goes through changePage, which saves a draft first and opens
        // the picker with request code 13.
        if (findViewById(R.id.lnl_schedule_template) !=null){
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Applying the host's monitor settings hides this service's own settings panel;
            // turning the switch off shows the panel again.
            @Override
            public void onCheckedChanged (CompoundButton buttonView,boolean isChecked){
                if (isChecked) {
                    findViewById(R.id.lnl_settings_content).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.lnl_settings_content).setVisibility(View.VISIBLE);
                }
            }
        });
        // The RPA views must be bound before either fill path below touches switch_enablerpa or
        // txt_skill.
        onShowContent_RPA();
        if(!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Outside view mode the query adds GetMode=GetSettingDetail. For example,
                        // edit mode asks ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail,
                        // and view mode asks ServiceInfos/?ServiceSeqId=42.
                        String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId="+serviceSeqId +(isViewMode ? "":"&GetMode=GetSettingDetail"), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // The draft under serverName plus the starting orgFileName is read only so
                        // the UI step can skip filling when both it and the reply are empty.
                        String tmpConfig = read(serverName + orgFileName, monitorType);
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel _iismgmtModel = new _iismgmtCofigModel();
                                if (tmpConfig.equals("") && strMessage.equals(""))
                                    return;

                                JSONArray Pages = new JSONArray();
                                try {
                                    // Only the first element of Result is used. The model is saved
                                    // as a draft keyed by serverName plus the host server IP
                                    // without dots, and a parse failure is only logged.
                                    Pages = (new JSONObject(strMessage)).getJSONArray("Result");
                                    _iismgmtModel = ICommonValues.gson.fromJson(Pages.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                    save(_iismgmtModel, "", serverName + _iismgmtModel.getServerIP().replace(".", ""), monitorType);
                                } catch (Exception e) {
                                    CommonFunction.putWarnLog(e);
                                }
                                server_ip = _iismgmtModel.getServerIP();
                                orgFileName = _iismgmtModel.getServerIP().replace(".", "");
                                txt_last_checktime.setText(_iismgmtModel.getLastCheckTime());
                                txt_last_excute_staus.setText(_iismgmtModel.getLastExcuteStatus());
                                txt_last_staus.setText(_iismgmtModel.getLastStatus());
                                txt_last_responsetime.setText(String.valueOf(_iismgmtModel.getLastResponseTime()));
                                txt_last_message.setText(_iismgmtModel.getLastMessage());


                                // Re-attaches the message click with the loaded name and message,
                                // because the earlier check in this method ran before the loaded
                                // text was set.
                                setLastMessageClick(R.id.pingmgmt_last_check_message, _iismgmtModel.getDisplayServiceName(), _iismgmtModel.getLastMessage());

                                edt_server_ip.setText(_iismgmtModel.getIPMIManagementIP());
                                edt_display_name.setText(_iismgmtModel.getDisplayServiceName());
                                ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(_iismgmtModel.getModifyUser());
                                ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(_iismgmtModel.getModifyDate());
                                // The service row in view mode shows the host server IP, while
                                // edt_server_ip shows the management IP.
                                String savedAddress = _iismgmtModel.getServerIP();
                                txt_service_name.setText(savedAddress);
                                txt_keywords.setText(_iismgmtModel.getSkillkeywords());
                                txt_skill.setText(_iismgmtModel.getSkillName());
                                RobotId = _iismgmtModel.getRobotId();
                                RobotName = _iismgmtModel.getRobotName();
                                SkillId = _iismgmtModel.getSkillId();

                                // The listener is detached while the switch is set from data, so
                                // loading cannot open the enable dialog or start the account
                                // update; it is re-attached after the panels are arranged.
                                switch_enablerpa.setOnCheckedChangeListener(null);
                                switch_enablerpa.setChecked(_iismgmtModel.getEnableRPA().equals("Y"));

                                // A service stored with RPA on is shown off, with its rows hidden,
                                // when the user account has RPAEnable N. Only when both are Y do
                                // the skill rows and picker click appear.
                                if(_iismgmtModel.getEnableRPA().equals("Y")){
                                    if(getLoginModel().getRPAEnable().equals("N")){
                                        switch_enablerpa.setChecked(false);
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        ((TextView)(configurepanel_campid.findViewById(R.id.txt_field2))).setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                    }else{
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        ((TextView)(configurepanel_campid.findViewById(R.id.txt_field2))).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }else{
                                    txt_skill.setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);
                                    ((TextView)(configurepanel_campid.findViewById(R.id.txt_field2))).setVisibility(View.GONE);
                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                }

                                switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                // The apply-setting switch and schedule names are only set outside
                                // view mode, where those panels are visible.
                                if(!isViewMode) {
                                    if(_iismgmtModel.getApplyServerSetting().equals("Y")){
                                        findViewById(R.id.lnl_settings_content).setVisibility(View.GONE);
                                    }else{
                                        findViewById(R.id.lnl_settings_content).setVisibility(View.VISIBLE);
                                    }
                                    ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(_iismgmtModel.getApplyServerSetting().equals("Y"));

                                    ArrayList<_ScheduleTemplateModel> scheduleModelSet = _iismgmtModel.getTemplateScheduleModelSet();
                                    String scheduleNames = "";
                                    // Loaded templates replace the arrays from onCreate only when
                                    // the service has at least one; with none, the defaults from
                                    // ServerInfo stay in place.
                                    if(scheduleModelSet.size() != 0) {
                                        TemplateScheduleModelSet = new JSONArray();
                                        TemplateScheduleIdSet = new JSONArray();
                                    }
                                    for (int i = 0;i<scheduleModelSet.size();i++){
                                        try {
                                            JSONObject temp = new JSONObject((ICommonValues.gson.toJson(scheduleModelSet.get(i))));
                                            TemplateScheduleModelSet.put(temp);
                                            TemplateScheduleIdSet.put(temp.getInt("TemplateScheduleId"));
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                        }
                                    }
                                    // Names are joined with commas in array order, e.g. Daily and
                                    // Weekly give Daily,Weekly.
                                    for (int i = 0;i<TemplateScheduleModelSet.length();i++){
                                        try {
                                            JSONObject objTmp = TemplateScheduleModelSet.getJSONObject(i);
                                            try {
                                                if (!scheduleNames.equals("")) {
                                                    scheduleNames += ",";
                                                }
                                                scheduleNames += objTmp.getString("TemplateScheduleName");
                                            }catch (JSONException e){
                                                e.printStackTrace();
                                            }
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                        }
                                    }
                                    txt_schedule_template.setText(scheduleNames);
                                }
                                // The role is lowercased with Locale.ENGLISH, so Reader or READER
                                // both match. A reader gets every child view disabled, and
                                // onSaveEvent then only cancels.
                                if(_iismgmtModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
                                    setChildEnable(_mRootView, false);
                                    blReadMode = true;
                                }
                                // savePageInfo records the filled form so that equalPageInfo in
                                // onSaveEvent can tell whether anything was changed.
                                savePageInfo();
                                loadFinish = true;
                                hideProcess();
                            }
                        });
                    } catch (Exception e) {
                        // Any exception on the load thread is logged and only the progress is
                        // hidden; loadFinish stays false.
                        CommonFunction.putWarnLog(e);
                        hideProcess();
                    }
                }
            }));
        } else{
            // Create mode: ServiceInfo from the caller is the only source. It is parsed with gson
            // into the config model and saved as the draft, as a loaded service would be.
            _iismgmtCofigModel _iismgmtModel = new _iismgmtCofigModel();
            try {
                _iismgmtModel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(_iismgmtModel, "", serverName + _iismgmtModel.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            server_ip = _iismgmtModel.getServerIP();
            orgFileName = _iismgmtModel.getServerIP().replace(".", "");
            txt_last_checktime.setText(_iismgmtModel.getLastCheckTime());
            txt_last_excute_staus.setText(_iismgmtModel.getLastExcuteStatus());
            txt_last_staus.setText(_iismgmtModel.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(_iismgmtModel.getLastResponseTime()));
            txt_last_message.setText(_iismgmtModel.getLastMessage());

            setLastMessageClick(R.id.pingmgmt_last_check_message, _iismgmtModel.getDisplayServiceName(), _iismgmtModel.getLastMessage());

            edt_server_ip.setText(_iismgmtModel.getIPMIManagementIP());
            edt_display_name.setText(_iismgmtModel.getDisplayServiceName());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(_iismgmtModel.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(_iismgmtModel.getModifyDate());
            String savedAddress = _iismgmtModel.getServerIP();
            txt_service_name.setText(savedAddress);
            txt_keywords.setText(_iismgmtModel.getSkillkeywords());
            txt_skill.setText(_iismgmtModel.getSkillName());
            RobotId = _iismgmtModel.getRobotId();
            RobotName = _iismgmtModel.getRobotName();
            SkillId = _iismgmtModel.getSkillId();

            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(_iismgmtModel.getEnableRPA().equals("Y"));

            if(_iismgmtModel.getEnableRPA().equals("Y")){
                if(getLoginModel().getRPAEnable().equals("N")){
                    switch_enablerpa.setChecked(false);
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    ((TextView)(configurepanel_campid.findViewById(R.id.txt_field2))).setVisibility(View.GONE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                }else{
                    txt_skill.setVisibility(View.VISIBLE);
                    configurepanel_keywords.setVisibility(View.VISIBLE);
                    ((TextView)(configurepanel_campid.findViewById(R.id.txt_field2))).setVisibility(View.VISIBLE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                }
            }else{
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                ((TextView)(configurepanel_campid.findViewById(R.id.txt_field2))).setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
            }

            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
            if(!isViewMode) {
                if(_iismgmtModel.getApplyServerSetting().equals("Y")){
                    findViewById(R.id.lnl_settings_content).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.lnl_settings_content).setVisibility(View.VISIBLE);
                }
                ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(_iismgmtModel.getApplyServerSetting().equals("Y"));

                String scheduleNames = "";

                // Names come from TemplateScheduleModelSet as chosen in onCreate or replaced by
                // result code 13, joined with commas.
                for (int i = 0;i<TemplateScheduleModelSet.length();i++){
                    try {
                        JSONObject objTmp = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!scheduleNames.equals("")) {
                                scheduleNames += ",";
                            }
                            scheduleNames += objTmp.getString("TemplateScheduleName");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(scheduleNames);
            }
            if(_iismgmtModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // The snapshot is taken only on the first run; later runs started by onActivityResult
            // keep it.
            if(!loadFinish) savePageInfo();
            loadFinish = true;
            hideProcess();
        }
    }

    protected void changePage(Class mClass) {
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, mClass);
            try{
                String newApp = edt_server_ip.getText().toString().replace(".",""); // management IP without dots, used in the file name
                String tmpConfig = read(serverName+orgFileName, monitorType);
                if (!tmpConfig.equals("")){
                    _iismgmtCofigModel _iismgmtModel= gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    _iismgmtModel.setIPMIManagementIP(edt_server_ip.getText().toString());
                    _iismgmtModel.setIPMIType("03");
                    _iismgmtModel.setServerIP(server_ip);
                    _iismgmtModel.setDisplayServiceName(edt_display_name.getText().toString());
                    _iismgmtModel.setServerName(serverName);
                    changePage_RPA(_iismgmtModel);
                    orgFileName = newApp;
                    save(_iismgmtModel, "", serverName + newApp, monitorType);
                }else{
                    // With no draft, a new model is built only when newApp is non-empty. After
                    // validation that always holds, since an empty IP fails Patterns.IP_ADDRESS.
                    if(!newApp.equals("")) {
                        _iismgmtCofigModel _iismgmtModel = new _iismgmtCofigModel();
                        _iismgmtModel.setIPMIManagementIP(edt_server_ip.getText().toString());
                        _iismgmtModel.setIPMIType("03");
                        _iismgmtModel.setServerIP(server_ip);
                        _iismgmtModel.setDisplayServiceName(edt_display_name.getText().toString());
                        _iismgmtModel.setServerName(serverName);
                        changePage_RPA(_iismgmtModel);
                        orgFileName = newApp;
                        save(_iismgmtModel, "", serverName + newApp, monitorType);
                    }
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", newApp);
                // orgFileName was just set to newApp, so both extras carry the same value here.
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify",isModify);
                intent.putExtra("firstTime",firstTime);
                intent.putExtra("isCreateMode",isCreateMode);


                // Template ids go as strings, e.g. ints 4 and 9 become the texts 4 and 9 in the
                // TemplateIDs list.
                ArrayList<String> templateIds = new ArrayList<String>();
                for(int i = 0;i<TemplateScheduleIdSet.length();i++){
                    templateIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs",templateIds);
                // In create mode the edited name and apply setting are written into ServiceInfo,
                // because onActivityResult runs onShowContent again and that refills the form from
                // ServiceInfo.
                if(isCreateMode){
                    try{

                        ServiceInfo.put("DisplayServiceName",edt_display_name.getText().toString());
                        ServiceInfo.put("ServerIP",edt_server_ip.getText().toString());
                        ServiceInfo.put("ApplyServerSetting",((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                    }catch (JSONException e){
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception e){
                CommonFunction.putWarnLog(e);
            }
            startActivityForResult(intent,13);
        }
    }


    /**
     * Same as changePage(Class) but with a caller-chosen request code, and in create mode it also
     * copies the RPA fields into ServiceInfo. Request code REQUEST_SELECT_SKILL_DETAIL is used for the robot skill picker.
     */
    protected void changePage(Class mClass,int nRequestCode) {
        // Opening the skill picker also requires a valid management IP, since the same validation
        // gates this method.
        if (RequirementValidation()) {
            Intent intent = new Intent(_mContext, mClass);
            try{
                String newApp = edt_server_ip.getText().toString().replace(".",""); // management IP without dots, used in the file name
                String tmpConfig = read(serverName+orgFileName, monitorType);
                if (!tmpConfig.equals("")){
                    _iismgmtCofigModel _iismgmtModel= gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    _iismgmtModel.setIPMIManagementIP(edt_server_ip.getText().toString());
                    _iismgmtModel.setIPMIType("03");
                    _iismgmtModel.setServerIP(server_ip);
                    _iismgmtModel.setDisplayServiceName(edt_display_name.getText().toString());
                    _iismgmtModel.setServerName(serverName);
                    changePage_RPA(_iismgmtModel);
                    orgFileName = newApp;
                    save(_iismgmtModel, "", serverName + newApp, monitorType);
                }else{
                    if(!newApp.equals("")) {
                        _iismgmtCofigModel _iismgmtModel = new _iismgmtCofigModel();
                        _iismgmtModel.setIPMIManagementIP(edt_server_ip.getText().toString());
                        _iismgmtModel.setIPMIType("03");
                        _iismgmtModel.setServerIP(server_ip);
                        _iismgmtModel.setDisplayServiceName(edt_display_name.getText().toString());
                        _iismgmtModel.setServerName(serverName);
                        changePage_RPA(_iismgmtModel);
                        orgFileName = newApp;
                        save(_iismgmtModel, "", serverName + newApp, monitorType);
                    }
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", newApp);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify",isModify);
                intent.putExtra("firstTime",firstTime);
                intent.putExtra("isCreateMode",isCreateMode);


                ArrayList<String> templateIds = new ArrayList<String>();
                for(int i = 0;i<TemplateScheduleIdSet.length();i++){
                    templateIds.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs",templateIds);
                // Besides the name and apply setting, the RPA switch and skill fields go into
                // ServiceInfo, so the create-mode refill after the skill picker keeps them.
                if(isCreateMode){
                    try{

                        ServiceInfo.put("DisplayServiceName",edt_display_name.getText().toString());
                        ServiceInfo.put("ServerIP",edt_server_ip.getText().toString());
                        ServiceInfo.put("ApplyServerSetting",((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                        ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked()?"Y":"N");
                        ServiceInfo.put("SkillId",SkillId);
                        ServiceInfo.put("SkillName",txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId",RobotId);
                        ServiceInfo.put("RobotName", RobotName);
                    }catch (JSONException e){
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception e){
                CommonFunction.putWarnLog(e);
            }
            // The caller's request code decides which onActivityResult branch handles the reply.
            startActivityForResult(intent,nRequestCode);
        }
    }

    /**
     * Saves the service. It cancels without saving when loading has not finished, the user is a
     * reader, or an existing service is unchanged. Otherwise it validates, builds the models and
     * either PUTs them or, in create mode, returns them to the caller.
     */
    @Override
    public void onSaveEvent() {
        {
            if(!loadFinish||blReadMode||(equalPageInfo()&&!isCreateMode)) {
                String newApp = edt_server_ip.getText().toString().replace(".", "");
                deleteFile(serverName + newApp + monitorType + ".txt");
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            if (RequirementValidation()) {
                // Menu clicks are blocked from here until the PUT thread finishes, so a second
                // save cannot start meanwhile.
                setMenuClickEnable(false);
                String newApp = edt_server_ip.getText().toString().replace(".", ""); // management IP without dots, used in the file name
                _iismgmtCofigModel _iismgmtmodel = new _iismgmtCofigModel();
                // The draft under orgFileName supplies fields the form does not show, such as
                // ServiceSeqId and MonitorEnable; with no draft the model starts new.
                if (orgFileName != null && !orgFileName.equals("")) {
                    String tmpConfig = read(serverName + orgFileName, monitorType);
                    if (!tmpConfig.equals("")) {
                        _iismgmtmodel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    }
                }
                _iismgmtmodel.setServerIP(server_ip);
                _iismgmtmodel.setIPMIManagementIP(edt_server_ip.getText().toString());
                _iismgmtmodel.setIPMIType("03");

                _iismgmtmodel.setDisplayServiceName(edt_display_name.getText().toString());
                _iismgmtmodel.setServerName(serverName);
                _iismgmtmodel.setAutoStart("Y");
                _iismgmtmodel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                save(_iismgmtmodel, "", serverName + newApp, monitorType);
                _ServiceInfosModel _siModel = new _ServiceInfosModel();
                _siModel.setServerIP(_iismgmtmodel.getServerIP());
                _siModel.setIPMIManagementIP(_iismgmtmodel.getIPMIManagementIP());
                _siModel.setIPMIType("03");
                _siModel.setDisplayServiceName(_iismgmtmodel.getDisplayServiceName());
                _siModel.setServiceSeqId(_iismgmtmodel.getServiceSeqId());
                _siModel.setEnableMonitor(_iismgmtmodel.getMonitorEnable());
                _siModel.setServiceType(String.valueOf(monitorType));
                _siModel.setAutoStart(_iismgmtmodel.getAutoStart());
                // serverName must hold decimal digits, since Integer.parseInt throws
                // NumberFormatException otherwise.
                _siModel.setServerSeqId(Integer.parseInt(serverName));
                _siModel.setApplyServerSetting(_iismgmtmodel.getApplyServerSetting());

                onSaveEvent_RPA(_siModel);

                ArrayList<String> templateScheduleIdList = new ArrayList<String>();

                // Ids are sent as text, e.g. ints 4 and 9 become 4 and 9 as strings; an element
                // that getInt cannot read is left out.
                for(int i = 0;i<TemplateScheduleIdSet.length();i++){
                    try {
                        templateScheduleIdList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                _siModel.setTemplateScheduleIdSet(templateScheduleIdList);
                if (!isCreateMode) {
                    // The JSON is built on the UI thread, so the background thread only sends a
                    // fixed string.
                    final String jsonData = gson.toJson(_siModel);
                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final JSONObject object = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));

                                // Success deletes the draft and closes with RESULT_SAVED on the UI
                                // thread. An Error key, a null reply or an exception shows the
                                // failure notice and keeps the screen open.
                                if (object != null && !object.has("Error")) {
                                    deleteFile(serverName + newApp + monitorType + ".txt");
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
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                            // Runs after either outcome on the save thread, re-enabling the menu
                            // so another save can be tried.
                            setMenuClickEnable(true);
                            hideProcess();
                        }
                    }));
                } else {
                    // Create mode also attaches full template models. getString on an object
                    // element returns its JSON text, which gson parses back.
                    ArrayList<_ScheduleTemplateModel> scheduleTemplateModelList = new ArrayList<>();

                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                        try {
                            scheduleTemplateModelList.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    _siModel.setTemplateScheduleModelSet(scheduleTemplateModelList);

                    // An empty display name becomes Ping in the returned model only; the draft
                    // saved above keeps the empty name.
                    if (_iismgmtmodel.getDisplayServiceName().equals("")) {
                        _siModel.setDisplayServiceName("Ping");
                    } else {
                        _siModel.setDisplayServiceName(_iismgmtmodel.getDisplayServiceName());
                    }

                    // Nothing is sent to the server here; the caller receives the service JSON and
                    // ServicePosition with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("ServiceInfo", gson.toJson(_siModel));
                    intent.putExtra("ServicePosition", ServicePosition);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Drops the draft and closes with RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        // The draft name uses the current management IP, the same way onSaveEvent builds it.
        String newApp = edt_server_ip.getText().toString().replace(".","");
        deleteFile(serverName +newApp +monitorType +".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Asks for delete confirmation, and showSimpleDialogResult runs the delete. Any exception
     * while showing the dialog goes to an error dialog with id 902.
     */
    @Override
    public void onDeleteEvent() {
        try {
            showSimpleDialog(R.string.menu_title_delete);
        } catch (Exception ex) {
            showErrorDialog("Error",ex.getMessage(),902);
        }
    }

    /**
     * An existing service is deleted on the server and the screen closes with RESULT_DELETE. A new
     * service returns its list position so the caller can remove it.
     */
    @Override
    public void showSimpleDialogResult(int requestId) {
        // The draft is removed first, before any server call, and a failure to remove it only
        // shows a toast.
        try{
            String newApp = edt_server_ip.getText().toString().replace(".","");
            deleteFile(serverName +newApp +monitorType +".txt");
        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        if(!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject object = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);

                        // Only a non-null reply without an Error key sets RESULT_DELETE and
                        // finishes; otherwise the screen stays open.
                        if (object != null && !object.has("Error")) {
                            setResult(RESULT_DELETE);
                            finish();
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        }else{
            // A create-mode delete touches no server. The list position goes back as
            // DeleteServicePosition with RESULT_DELETE so the caller can drop that row.
            Intent intent = new Intent();
            intent.putExtra("DeleteServicePosition",ServicePosition);
            setResult(RESULT_DELETE,intent);
            finish();
        }
    }

    public void onCovertData() {

    }

    /**
     * Fills the last-check and main fields from a service JSON in order, then the RPA fields. A
     * missing key throws JSONException at that point and leaves the later fields unchanged.
     */
    @Override
    public void onCovertData(JSONObject object) throws JSONException {
        txt_last_checktime.setText(object.getString("LastCheckTime"));
        txt_last_excute_staus.setText(object.getString("LastExcuteStatus"));
        txt_last_staus.setText(object.getString("LastStatus"));
        txt_last_responsetime.setText(object.getString("LastResponseTime"));
        txt_last_message.setText(object.getString("LastMessage"));
        edt_server_ip.setText(object.getString("IPMIManagementIP"));
        edt_display_name.setText(object.getString("DisplayServiceName"));

        onCovertData_RPA(object);

    }

    @Override
    protected boolean RequirementValidation() {
        boolean ret = true;
        View focusView = null;

        if (edt_server_ip.getText().toString().equals("")) {
            edt_server_ip.setError(_mContext.getString((R.string.field_title_ipmi_managementip)) + _mContext.getString(R.string.validate_notnull_notempty));
            ret = false;
            focusView = edt_server_ip;
        } else if (!Patterns.IP_ADDRESS.matcher(edt_server_ip.getText().toString()).matches()) {
            edt_server_ip.setError(_mContext.getString((R.string.field_title_ipmi_managementip)) + _mContext.getString(R.string.validate_wrong_format));
            ret = false;
            focusView = edt_server_ip;
        } else {
            edt_server_ip.setError(null);
        }

        // On failure focus moves to the field, which takes the user to the error.
        if (focusView != null) focusView.requestFocusFromTouch();

        return ret;
    }
    /**
     * Only RESULT_OK with data is handled. Code 13 replaces the schedule templates and code REQUEST_SELECT_SKILL_DETAIL
     * sets the robot skill.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if(resultCode == RESULT_OK&&data!=null) {

            switch (requestCode) {
                case 13:
                    // A reply with this extra replaces both arrays outright, even with an empty
                    // list, and an entry that is not valid JSON is skipped.
                    if(data.hasExtra("TemplateScheduleStringArray")){
                        TemplateScheduleModelSet = new JSONArray();
                        TemplateScheduleIdSet = new JSONArray();
                        String[] stringTemp = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String scheduleNames = "";
                        for (int i=0;i<stringTemp.length;i++){
                            try {
                                JSONObject tempJSON = new JSONObject(stringTemp[i]);
                                TemplateScheduleModelSet.put(tempJSON);
                                TemplateScheduleIdSet.put(tempJSON.getInt("TemplateScheduleId"));
                                if (!scheduleNames.equals("")) {
                                    scheduleNames += ",";
                                }
                                scheduleNames += tempJSON.getString("TemplateScheduleName");
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(scheduleNames);
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:{
                    // The picked skill is also written into ServiceInfo so the create-mode refill
                    // below shows it.
                    if(data.hasExtra("robot_id")){
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");

                        try {
                            ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                            ServiceInfo.put("SkillId", SkillId);
                            ServiceInfo.put("SkillName", txt_skill.getText().toString());
                            ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                            ServiceInfo.put("RobotId",RobotId);
                            ServiceInfo.put("RobotName", RobotName);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Create mode runs onShowContent again so the form is refilled from ServiceInfo with
            // the new templates and skill; edit mode keeps its views as set above.
            if(isCreateMode) {
                onShowContent();
            }
        }
    }

}

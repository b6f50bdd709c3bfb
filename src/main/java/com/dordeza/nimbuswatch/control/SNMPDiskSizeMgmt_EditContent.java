/*
 * Drives an Android edit screen for one disk-space threshold monitor, in view, edit or create mode
 * chosen by intent extras. onCreate parses the server JSON, the optional service JSON and the
 * schedule-template sets. onShowContent then binds the form and fills it, either from a GET of the
 * existing service or, in create mode, from the passed ServiceInfo. Before a picker opens, the
 * changePage overloads store the form as a local draft model, and onActivityResult applies the
 * picked templates or robot skill. onSaveEvent PUTs an existing service or returns a new one to
 * the caller as JSON, and showSimpleDialogResult deletes in the same two ways.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields below are written on the UI thread in onCreate and onShowContent, then read later by
 * the save, page-change and result handlers.
 */
public class SNMPDiskSizeMgmt_EditContent extends _editEventMenu implements IContentEditEvent  {
    /**
     * Both come from intent extras. View mode shows the read-only monitor summary and hides
     * delete. Create mode works on the passed ServiceInfo and sends no ServiceInfos request.
     */
    private boolean isViewMode,isCreateMode;
    /**
     * Disk part of the draft key read back through read(serverName + orgFileName, monitorType). It
     * starts as the Application_Pool extra, becomes the stripped ServerIP once data is shown, and
     * becomes the stripped disk text after each changePage.
     */
    private String orgFileName;
    /**
     * Holds the ServerSeqId extra, not a name. It prefixes every draft key and is parsed as an int
     * for the saved service.
     */
    private String serverName;
    /**
     * Id used in the ServiceInfos GET, PUT and DELETE paths. It is read with getInt, so it is 0
     * when the extra is missing.
     */
    private int serviceSeqId;
    /**
     * isModify is never changed here and is only forwarded to the next screen as an extra.
     */
    private boolean isModify = true;
    /**
     * Parsed from the ServerInfo extra. Its ServerName becomes the saved service's ServerIP, and
     * its text is forwarded to every picker.
     */
    private JSONObject ServerInfo;
    /**
     * Parallel arrays: the model set holds template objects and the id set holds each one's
     * TemplateScheduleId in the same order. After onCreate they are replaced together, from the
     * loaded model or from the template picker.
     */
    private JSONArray TemplateScheduleIdSet, TemplateScheduleModelSet;
    /**
     * Fixed monitor type, sent as MonitorType and ServiceType and used as the last part of every
     * draft key.
     */
    private int monitorType = 23;
    /**
     * firstTime is never changed here and is only forwarded to the next screen as an extra.
     */
    private boolean firstTime = false;
    /**
     * Becomes true only after the form has been filled. Until then onSaveEvent treats Back as
     * cancel. In create mode it also stops savePageInfo from retaking the snapshot on later
     * re-renders.
     */
    private boolean loadFinish = false;
    /**
     * Set when the loaded role is reader. The form is then disabled and onSaveEvent only closes.
     */
    private boolean blReadMode = false;
    /**
     * Spinner items whose positions are the DiskSizeType codes: 0 stores DiskSizeMB as text, 1
     * stores DiskSizePercen as an int.
     */
    private String[] smallest_unit = {"MB", "%"};
    /**
     * Position of this service in the caller's list. It stays -1 when no ServiceInfo extra came,
     * and is returned unchanged on create-mode save and delete.
     */
    private int ServicePosition = -1;

    /**
     * Rows of the RPA panel: configurepanel_campid is the enable row holding the switch and skill
     * text, configurepanel_keywords is the keywords row. Both are bound in onShowContent_RPA.
     */
    View configurepanel_campid, configurepanel_keywords;
    EditText txt_keywords;
    Switch switch_enablerpa;
    TextView txt_skill,txt_schedule_template;
    /**
     * Robot and skill chosen in the skill picker, kept as plain strings. They start empty and are
     * overwritten by loaded data and by onActivityResult.
     */
    String RobotId = "",RobotName = "",SkillId = "";
    /**
     * The change listener is attached only after the switch has been set from data, so setChecked
     * calls made while it is detached never open the RPA dialog.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;
    /**
     * The optional ServiceInfo extra. In create mode it is the working copy of the new service:
     * changePage and the skill result update it, and onShowContent reads it again.
     */
    JSONObject ServiceInfo;

    /**
     * Reads the extras before any widget is bound, because onShowContent needs ServerInfo, the
     * template sets and ServiceInfo in place. A JSONException during parsing is logged, and the
     * rest of setup still runs with whatever was parsed.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_snmp_disksizemgmt_editpanel);

        isCreateMode= getIntent().getBooleanExtra("isCreateMode", false);
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // ServicePosition is read only together with ServiceInfo.
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }

            // isNull is true for a missing key or a JSON null, so either case leaves that set
            // unassigned here.
            if(!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if(!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
            // In create mode the templates carried by ServiceInfo replace the server's, but only
            // when there is at least one. The id set is rebuilt from each template's
            // TemplateScheduleId, so templates with ids 4 and 9 give [4,9].
            if(isCreateMode){
                JSONArray CreateModeTemplateSchedule = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if(CreateModeTemplateSchedule!=null && CreateModeTemplateSchedule.length()!=0){
                    TemplateScheduleModelSet = CreateModeTemplateSchedule;
                    TemplateScheduleIdSet = new JSONArray();
                    for(int i=0; i<CreateModeTemplateSchedule.length(); i++){
                        TemplateScheduleIdSet.put(CreateModeTemplateSchedule.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        // orgFileName stays null when Application_Pool is missing; onShowContent replaces it once
        // data is shown.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // Only viewing an existing service titles the screen with its DisplayServiceName. Create
        // and edit keep the default title.
        if (!isCreateMode && isViewMode) {
            if(ServiceInfo!=null && ServiceInfo.has("DisplayServiceName")) {
                try {
                    this.setTitle(ServiceInfo.getString("DisplayServiceName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }

        // onShowContent binds every widget and starts the data load, so nothing that reads the
        // form may run before it.
        onShowDirection();
        onShowContent();
    }

    /**
     * The delete action is hidden in view mode. Other modes keep whatever the base menu provides.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if(isViewMode)
        {
            MenuItem item = menu.findItem(R.id.action_content_delete);
            if(item != null) {
                item.setVisible(false);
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
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
        } else {
        }
    }

    /**
     * Binds the RPA panel and builds its two listeners, without attaching the switch listener;
     * onShowContent attaches it after setting the switch from data. It must run before anything
     * reads txt_skill, txt_keywords or switch_enablerpa.
     */
    public void onShowContent_RPA(){
        ((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView)findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        switch_enablerpa = configurepanel_campid.findViewById(R.id.swh_active);
        // Opens the skill picker. It is set on the enable row only while RPA is on and the account
        // allows it.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // REQUEST_SELECT_SKILL_DETAIL is the one onActivityResult matches to read the robot and skill
                // choice.
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // txt_keywords is the keywords row's edit field and txt_skill is the enable row's value
        // text. Both are saved even while hidden.
        txt_keywords = configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = configurepanel_campid.findViewById(R.id.txt_value);

        // The second settings panel is shown only when the RPAEnable value read here contains "Y",
        // so "N" or an empty string hides the RPA controls.
        if(cf.read(_mContext,"RPAEnable",103).contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Checking the switch asks to enable RPA for the account when the login model says "N".
        // Otherwise it just reveals the skill and keyword rows and makes the enable row open the
        // skill picker. Unchecking hides them and removes that click action.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The started thread posts straight back to _mHandler, so the dialog and view
                // changes run on the handler's thread.
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(isChecked){
                                    if(getLoginModel().getRPAEnable().equals("N")){
                                        // Only an RPAEnable of exactly "N" triggers this
                                        // confirmation; any other value is treated as already
                                        // enabled. The switch already shows checked while the
                                        // dialog is open.
                                        showSimpleDialog(R.string.field_setting_enablerpa,R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // Cancel restores the switch with the listener
                                                // removed for the call, so the reversal does not
                                                // fire this listener again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                // onOkClick updates the account setting in both
                                                // modes.
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and detached during the
                                                    // request so it cannot be toggled twice. Both
                                                    // outcomes below re-enable it and re-attach the
                                                    // listener.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            JSONObject oResult = null;
                                                            try {
                                                                // The current login model gets RPAEnable "Y" and is
                                                                // PUT to users/{UserSeqId} as its Gson JSON. The
                                                                // CAMPID line writes back the value it just read.
                                                                _loginModel _user = getLoginModel();
                                                                _user.setRPAEnable("Y");
                                                                _user.setCAMPID(_user.getCAMPID());
                                                                oResult = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + _user.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(_user)));

                                                                // Success means a non-null result without an Error
                                                                // key. Only then is the updated login model stored
                                                                // locally and the skill rows shown; otherwise the
                                                                // switch is reverted and a failure notice appears.
                                                                if(oResult != null && !oResult.has("Error")){
                                                                    try {
                                                                        _loginModel loginModel = _user;
                                                                        loginModel.setRPAEnable("Y");
                                                                        saveLoginModel(loginModel);
                                                                        // The view changes are posted to _mHandler because
                                                                        // this block runs on the worker thread.
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                ((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    }catch (Exception ex){
                                                                        CommonFunction.putWarnLog(ex);
                                                                    }
                                                                }else{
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
                                                                // hideProcess runs on this worker thread once either
                                                                // branch has been posted.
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
                                        // An account that already has RPA enabled skips the dialog
                                        // and shows the skill rows at once.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        ((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }else{
                                    txt_skill.setVisibility(View.GONE);
                                    ((TextView)configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);
                                    // Removing the click listener stops the enable row from
                                    // opening the skill picker while RPA is off.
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
     * Copies the RPA state into the service sent to the server or returned to the caller. The
     * switch becomes "Y" or "N", the skill name and keywords come from their text widgets, and the
     * ids come from the fields set by the picker or by loaded data.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel diskSpaceService){
        diskSpaceService.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
        diskSpaceService.setRobotId(RobotId);
        diskSpaceService.setRobotName(RobotName);
        diskSpaceService.setSkillId(SkillId);
        diskSpaceService.setSkillName(txt_skill.getText().toString());
        diskSpaceService.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Fills the RPA widgets and ids from a service JSON. getString throws JSONException for any
     * missing key, and that exception reaches the caller.
     */
    public void onCovertData_RPA(JSONObject data) throws JSONException{
        txt_skill.setText(data.getString("SkillName"));
        txt_keywords.setText(data.getString("Skillkeywords"));
        RobotId = data.getString("RobotId");
        RobotName = data.getString("RobotName");
        SkillId = data.getString("SkillId");
    }

    /**
     * Same RPA copy as onSaveEvent_RPA but into the draft model, so a draft saved before a picker
     * opens keeps the current skill choice.
     */
    protected void changePage_RPA(_iismgmtCofigModel iismgmtCofigModel){
        iismgmtCofigModel.setSkillId(SkillId);
        iismgmtCofigModel.setSkillName(txt_skill.getText().toString());
        iismgmtCofigModel.setSkillkeywords(txt_keywords.getText().toString());
        iismgmtCofigModel.setRobotId(RobotId);
        iismgmtCofigModel.setRobotName(RobotName);
        iismgmtCofigModel.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
    }

    /**
     * Binds the whole form, sets field titles and limits, then fills it. An existing service is
     * fetched on a worker thread and shown via _mHandler; a new one is shown at once from
     * ServiceInfo. Both fill paths end with the same RPA, template, read-only and snapshot steps.
     * In create mode onActivityResult calls this method again to re-render.
     */
    @Override
    public void onShowContent() {
        // View mode swaps the editable panels for the monitor summary. The edit modes hide the
        // last-info block and show last-modify data only for an existing service.
        if(isViewMode)
        {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.monitor_disksize_name).findViewById(R.id.txt_field)).setText(R.string.field_title_disk_name);
            ((TextView) findViewById(R.id.monitor_disksize_notifylimit).findViewById(R.id.txt_field)).setText(R.string.field_title_limit_value);

        }else
        {
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if(isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            }else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }
        // The schedule row's value view is hidden. In the edit modes the joined template names are
        // written into its field view through txt_schedule_template, replacing the title set
        // below.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.disksizemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_disksizemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.disksizemgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.disksizemgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.disksizemgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.disksizemgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.disksizemgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_snmp_disksizemgmt_monitorlist);
        ((TextView) findViewById(R.id.disksizemgmt_disk_name).findViewById(R.id.txt_field)).setText(R.string.field_title_disk_name);
        ((TextView) findViewById(R.id.disksizemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.disksizemgmt_smallest).findViewById(R.id.txt_field)).setText(R.string.field_title_smallest);
        ((TextView) findViewById(R.id.disksizemgmt_hint).findViewById(R.id.txt_hint)).setText(R.string.hint_disksize_limit_value_lower);

        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // These widgets are looked up again on every call, so a create-mode re-render rebinds the
        // same views.
        txt_last_checktime = ((TextView) findViewById(R.id.disksizemgmt_last_check_time).findViewById(R.id.txt_value));
        txt_last_excute_staus = ((TextView) findViewById(R.id.disksizemgmt_last_check_excute_status).findViewById(R.id.txt_value));
        txt_last_staus = ((TextView) findViewById(R.id.disksizemgmt_last_check_status).findViewById(R.id.txt_value));
        txt_last_responsetime = ((TextView) findViewById(R.id.disksizemgmt_last_check_response_time).findViewById(R.id.txt_value));
        txt_last_message = ((TextView) findViewById(R.id.disksizemgmt_last_check_message).findViewById(R.id.txt_value));
        edt_disk_name = ((EditText) findViewById(R.id.disksizemgmt_disk_name).findViewById(R.id.edt_value));
        edt_display_name = ((EditText) findViewById(R.id.disksizemgmt_display_name).findViewById(R.id.edt_value));
        edt_smallest = ((EditText) findViewById(R.id.disksizemgmt_smallest).findViewById(R.id.edt_value));
        sp_smallest_unit = ((Spinner) findViewById(R.id.disksizemgmt_smallest).findViewById(R.id.sp_time));

        txt_monitor_disksize_name = ((TextView) findViewById(R.id.monitor_disksize_name).findViewById(R.id.txt_value));
        txt_monitor_disksize_notifylimit = ((TextView) findViewById(R.id.monitor_disksize_notifylimit).findViewById(R.id.txt_value));

        // Spinner positions 0 and 1 show "MB" and "%", matching DiskSizeType.
        sp_smallest_unit.setAdapter(new ArrayAdapter<>(_mContext, R.layout.spinnerlayout, smallest_unit));
        // Input caps are 50 characters for the display name, 100 for the disk text and 28 for the
        // threshold. The threshold keyboard is numeric, and the disk text cannot be edited or
        // focused because it is built from the stored key and entry.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        txt_schedule_template = ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field));
        edt_disk_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_smallest.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        edt_smallest.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_display_name.setHint(R.string.hint_displayname);
        edt_smallest.setHint(_mContext.getString(R.string.hint_please_input_integer));
        edt_disk_name.setEnabled(false);
        edt_disk_name.setFocusable(false);

        // serverName and serviceSeqId are read here rather than in onCreate, so they are set only
        // once onShowContent has run.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the one-argument changePage, which saves the draft first and always
                    // uses request code 13.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Applying the server's own monitor settings hides this service's settings block;
                // the load code applies the same rule when filling the switch.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked?View.GONE:View.VISIBLE);
            }
        });

        // The RPA panel must be bound before either fill path below writes to its widgets.
        onShowContent_RPA();

        // Only an existing service is fetched. GetMode=GetSettingDetail is added when editing and
        // left off in view mode.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // onCallAPIProcess runs on this worker thread. Its result is kept as text
                        // so the UI runnable can parse it again.
                        final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;

                        // The draft is read before the result is applied, keyed by the orgFileName
                        // in effect now, which is initially the Application_Pool extra.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel model = new _iismgmtCofigModel();

                                // Runs when either the draft or the response text is non-empty.
                                // JSONObject.toString never returns an empty string, so this holds
                                // for every load that gets this far.
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONArray info = new JSONArray();
                                    try {
                                        JSONObject oRet = new JSONObject(strMessage);
                                        info = oRet.getJSONArray("Result");

                                        // Only the first entry of Result is used. A parse failure
                                        // is logged, and the empty new model's getters then feed
                                        // the widgets.
                                        model = ICommonValues.gson.fromJson(info.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(model, "", serverName + model.getServerIP().replace(".", "").replace("/", ""), monitorType);
                                    } catch (Exception ex) {
                                        CommonFunction.putWarnLog(ex);
                                    }

                                    // orgFileName moves to that same stripped IP, so the first
                                    // changePage or save reads back the draft just written.
                                    orgFileName = model.getServerIP().replace(".", "").replace("/", "");

                                    txt_last_checktime.setText(model.getLastCheckTime());
                                    txt_last_excute_staus.setText(model.getLastExcuteStatus());
                                    txt_last_staus.setText(model.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
                                    txt_last_message.setText(model.getLastMessage());
                                    setLastMessageClick(R.id.disksizemgmt_last_check_message, model.getDisplayServiceName(), model.getLastMessage());

                                    edt_display_name.setText(model.getDisplayServiceName());
                                    // The disk text is built as "(key) entry", so key 3 and entry
                                    // /var show as "(3) /var". The save and page-change code
                                    // splits it back apart on the first space.
                                    edt_disk_name.setText("(" + model.getPhysicalStorageKey() + ") " + model.getPhysicalStorageEntry());
                                    // The stored DiskSizeType picks the spinner unit and decides
                                    // which threshold fills the text field. Any value other than 0
                                    // or 1 fills neither.
                                    sp_smallest_unit.setSelection(model.getDiskSizeType());

                                    if (model.getDiskSizeType() == 0) {
                                        edt_smallest.setText(model.getDiskSizeMB());
                                    } else if (model.getDiskSizeType() == 1) {
                                        edt_smallest.setText("" + model.getDiskSizePercen());
                                    }

                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());

                                    // The view-mode summary shows the threshold with its unit,
                                    // such as 500 MB or 20 %.
                                    txt_monitor_disksize_name.setText(model.getDiskName());
                                    switch (model.getDiskSizeType()) {
                                        case 0:
                                            txt_monitor_disksize_notifylimit.setText(model.getDiskSizeMB() + " MB");
                                            break;
                                        case 1:
                                            txt_monitor_disksize_notifylimit.setText(model.getDiskSizePercen() + " %");
                                            break;
                                        default:
                                            break;
                                    }

                                    txt_keywords.setText(model.getSkillkeywords());
                                    txt_skill.setText(model.getSkillName());
                                    RobotId = model.getRobotId();
                                    RobotName = model.getRobotName();
                                    SkillId = model.getSkillId();
                                    // The switch is set with its listener removed, so loading data
                                    // never opens the enable dialog. The listener is attached
                                    // again at the end of this block.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
                                    // A service saved with RPA on is shown with the switch off and
                                    // the skill rows hidden when the current account's RPAEnable
                                    // is "N". The stored skill values still stay in the widgets
                                    // and fields.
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

                                    // Apply-server-setting and the schedule templates are filled
                                    // only in the edit modes.
                                    if (!isViewMode) {
                                        boolean applyServerSetting = model.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(applyServerSetting ? View.GONE : View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServerSetting);

                                        // Templates from the loaded service replace the onCreate
                                        // sets only when there is at least one; otherwise the sets
                                        // from onCreate stay.
                                        ArrayList<_ScheduleTemplateModel> templateSet = model.getTemplateScheduleModelSet();
                                        if(templateSet.size() != 0){
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        JSONObject tmpJson;
                                        for (int i = 0; i < templateSet.size(); i++) {
                                            try {
                                                tmpJson = new JSONObject(ICommonValues.gson.toJson(templateSet.get(i)));
                                                TemplateScheduleModelSet.put(tmpJson);
                                                TemplateScheduleIdSet.put(tmpJson.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        JSONObject jsonObject;
                                        String strScheduleName = "";
                                        // Template names are joined with commas in array order, so
                                        // Daily and Weekend give "Daily,Weekend".
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                jsonObject = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if (!strScheduleName.equals("")) strScheduleName += ",";
                                                    strScheduleName += jsonObject.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(strScheduleName);
                                    }

                                    // The role is compared after English lowercasing, so Reader
                                    // and READER both disable every child of the root view and
                                    // make save just close.
                                    if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }

                                    // The page snapshot is taken only after every widget holds the
                                    // loaded values, so equalPageInfo in onSaveEvent detects user
                                    // edits rather than the load itself.
                                    savePageInfo();
                                    loadFinish = true;
                                    hideProcess();
                                }
                            }
                        });

                    } catch (Exception e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }));
        } else {
            // Create mode fills the form synchronously from the ServiceInfo extra.
            _iismgmtCofigModel model = new _iismgmtCofigModel();
            try{
                // A Gson failure is logged and the empty model is shown. The draft is saved under
                // serverName plus the stripped ServerIP, as in the load path.
                model = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(model ,"", serverName + model.getServerIP().replace(".","").replace("/",""),monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            orgFileName = model.getServerIP().replace(".","").replace("/","");
            txt_last_checktime.setText(model.getLastCheckTime());
            txt_last_excute_staus.setText(model.getLastExcuteStatus());
            txt_last_staus.setText(model.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(model.getLastResponseTime()));
            txt_last_message.setText(model.getLastMessage());
            setLastMessageClick(R.id.disksizemgmt_last_check_message, model.getDisplayServiceName(), model.getLastMessage());

            edt_display_name.setText(model.getDisplayServiceName());
            edt_disk_name.setText("(" + model.getPhysicalStorageKey() + ") " + model.getPhysicalStorageEntry());
            sp_smallest_unit.setSelection(model.getDiskSizeType());

            if (model.getDiskSizeType() == 0) {
                edt_smallest.setText("" + model.getDiskSizeMB());
            } else if (model.getDiskSizeType() == 1){
                edt_smallest.setText("" + model.getDiskSizePercen());
            }

            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(model.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(model.getModifyDate());

            txt_monitor_disksize_name.setText(model.getDiskName());
            switch (model.getDiskSizeType())
            {
                case 0:
                    txt_monitor_disksize_notifylimit.setText(model.getDiskSizeMB() + " MB");
                    break;
                case 1:
                    txt_monitor_disksize_notifylimit.setText(model.getDiskSizePercen() + " %");
                    break;
                default:
                    break;
            }

            // RPA restore follows the same rules as the load path: the switch is set with its
            // listener detached, and it is forced off with the rows hidden when the account has
            // RPA "N".
            txt_keywords.setText(model.getSkillkeywords());
            txt_skill.setText(model.getSkillName());
            RobotId = model.getRobotId();
            RobotName = model.getRobotName();
            SkillId = model.getSkillId();
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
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

            if (!isViewMode) {
                boolean applyServerSetting = model.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(applyServerSetting ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyServerSetting);

                JSONObject jsonObject;
                String strScheduleName = "";
                // Here the template names come straight from the sets prepared in onCreate or
                // returned by the picker, because no loaded model carries them.
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        jsonObject = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!strScheduleName.equals("")) strScheduleName += ",";
                            strScheduleName += jsonObject.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(strScheduleName);
            }

            if (model.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }

            // On a re-render after a picker returns, loadFinish is already true, so the first
            // snapshot is kept and changes made since opening still count as edits.
            if(!loadFinish)
                savePageInfo();

            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Validates the form, saves it as a draft model, and opens cls with request code 13. If
     * validation fails nothing opens and the field errors stay shown. An exception after
     * validation is logged, and the activity still starts with the extras set so far.
     */
    @Override
    protected void changePage(Class cls){
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), cls);
            try
            {
                // diskName is the disk text without dots or slashes, so "(3) /var" gives "(3)
                // var". It becomes the new draft key and the Application_Pool extra.
                String diskName = edt_disk_name.getText().toString().replace(".","").replace("/","");
                String displayName = edt_display_name.getText().toString();
                // The draft is read under the previous key before orgFileName moves to diskName,
                // so the new draft builds on what the last load or save stored.
                String configData = read(serverName+orgFileName, monitorType);

                orgFileName = diskName;
                if (!configData.equals("")) {
                    _iismgmtCofigModel model;

                    model  = gson.fromJson(configData, _iismgmtCofigModel.class);
                    model.setMonitorEnable("Y");
                    model.setServerName(serverName);
                    model.setServerIP(this.getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(displayName);
                    // The key is the first space-separated token without its parentheses, "3" from
                    // "(3) /var". The entry is the text with that token removed, " /var", which
                    // keeps its leading space.
                    model.setPhysicalStorageKey(edt_disk_name.getText().toString().split(" ")[0].replace("(","").replace(")",""));
                    model.setPhysicalStorageEntry(edt_disk_name.getText().toString().replace(edt_disk_name.getText().toString().split(" ")[0],""));
                    model.setDiskSizeType(sp_smallest_unit.getSelectedItemPosition());
                    // RPA state is copied first; the threshold is then stored in the field that
                    // matches the selected unit.
                    changePage_RPA(model);
                    if (model.getDiskSizeType() == 0)
                    {
                        model.setDiskSizeMB(edt_smallest.getText().toString());
                    }else if (model.getDiskSizeType() == 1){
                        // Percent text is parsed as a Double and cut to an int, so "42.9" would
                        // store 42. MB text is stored unchanged.
                        int percent = Double.valueOf(edt_smallest.getText().toString()).intValue();
                        model.setDiskSizePercen(percent);
                    }

                    //send to file
                    save(model ,"", serverName+diskName , monitorType);

                }else {
                    // With no previous draft, a fresh model is built from the form. Validation
                    // already rejects empty disk text, so this check skips only text made entirely
                    // of dots and slashes.
                    if (!diskName.equals("")){
                        _iismgmtCofigModel model = new _iismgmtCofigModel();
                        model.setMonitorEnable("Y");
                        model.setServerName(serverName);
                        model.setServerIP(this.getIntent().getStringExtra("ServerName"));
                        model.setDisplayServiceName(displayName);
                        model.setPhysicalStorageKey(edt_disk_name.getText().toString().split(" ")[0].replace("(","").replace(")",""));
                        model.setPhysicalStorageEntry(edt_disk_name.getText().toString().replace(edt_disk_name.getText().toString().split(" ")[0],""));
                        model.setDiskSizeType(sp_smallest_unit.getSelectedItemPosition());
                        changePage_RPA(model);
                        if (model.getDiskSizeType() == 0)
                        {
                            model.setDiskSizeMB(edt_smallest.getText().toString());
                        }else if (model.getDiskSizeType() == 1){
                            int percent = Double.valueOf(edt_smallest.getText().toString()).intValue();
                            model.setDiskSizePercen(percent);
                        }
                        //send to file
                        save(model ,"", serverName+diskName , monitorType);

                    }
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", diskName);
                // Application_Pool and Org_Application_Pool both carry diskName here, because
                // orgFileName was set to it above.
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                // Template ids are sent as decimal strings, so [4,9] becomes "4" and "9".
                ArrayList<String> IdList = new ArrayList<>();
                for(int i=0; i<TemplateScheduleIdSet.length(); i++){
                    IdList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }

                intent.putExtra("TemplateIDs", IdList);
                // In create mode the form is also written into ServiceInfo. onShowContent
                // re-renders from ServiceInfo after the picker returns, so the user's edits show
                // again instead of the original values.
                if(isCreateMode){
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", (((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()) ? "Y" : "N");
                        ServiceInfo.put("DiskSizeType", sp_smallest_unit.getSelectedItemPosition());
                        if (sp_smallest_unit.getSelectedItemPosition() == 0)
                            ServiceInfo.put("DiskSizeMB", edt_smallest.getText().toString());
                        else if (sp_smallest_unit.getSelectedItemPosition() == 1)
                            ServiceInfo.put("DiskSizePercen", Double.valueOf(edt_smallest.getText().toString()).intValue());
                        ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                        ServiceInfo.put("SkillId", SkillId);
                        ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId", RobotId);
                        ServiceInfo.put("RobotName", RobotName);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception e)
            {
                CommonFunction.putWarnLog(e);
            }

            // Request code 13 is the one onActivityResult reads template results from.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Same draft save and extras as the one-argument overload, but with the caller's request code.
     * The skill picker uses it with REQUEST_SELECT_SKILL_DETAIL, so picking a skill also requires
     * a valid disk text and threshold.
     */
    @Override
    protected void changePage(Class cls, int requestCode){
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), cls);
            try
            {
                String diskName = edt_disk_name.getText().toString().replace(".","").replace("/","");
                String displayName = edt_display_name.getText().toString();
                String configData = read(serverName+orgFileName, monitorType);

                // As in the other overload, the draft is read before orgFileName moves to the new
                // disk key.
                orgFileName = diskName;

                if (!configData.equals("")) {
                    _iismgmtCofigModel model;

                    model  = gson.fromJson(configData, _iismgmtCofigModel.class);
                    model.setMonitorEnable("Y");
                    model.setServerName(serverName);
                    model.setServerIP(this.getIntent().getStringExtra("ServerName"));
                    model.setDisplayServiceName(displayName);
                    model.setPhysicalStorageKey(edt_disk_name.getText().toString().split(" ")[0].replace("(","").replace(")",""));
                    model.setPhysicalStorageEntry(edt_disk_name.getText().toString().replace(edt_disk_name.getText().toString().split(" ")[0],""));
                    model.setDiskSizeType(sp_smallest_unit.getSelectedItemPosition());
                    changePage_RPA(model);
                    if (model.getDiskSizeType() == 0)
                    {
                        model.setDiskSizeMB(edt_smallest.getText().toString());
                    }else if (model.getDiskSizeType() == 1){
                        int percent = Double.valueOf(edt_smallest.getText().toString()).intValue();
                        model.setDiskSizePercen(percent);
                    }

                    //send to file
                    save(model ,"", serverName+diskName , monitorType);

                }else {
                    if (!diskName.equals("")){
                        _iismgmtCofigModel model = new _iismgmtCofigModel();
                        model.setMonitorEnable("Y");
                        model.setServerName(serverName);
                        model.setServerIP(this.getIntent().getStringExtra("ServerName"));
                        model.setDisplayServiceName(displayName);
                        model.setPhysicalStorageKey(edt_disk_name.getText().toString().split(" ")[0].replace("(","").replace(")",""));
                        model.setPhysicalStorageEntry(edt_disk_name.getText().toString().replace(edt_disk_name.getText().toString().split(" ")[0],""));
                        model.setDiskSizeType(sp_smallest_unit.getSelectedItemPosition());
                        changePage_RPA(model);
                        if (model.getDiskSizeType() == 0)
                        {
                            model.setDiskSizeMB(edt_smallest.getText().toString());
                        }else if (model.getDiskSizeType() == 1){
                            int percent = Double.valueOf(edt_smallest.getText().toString()).intValue();
                            model.setDiskSizePercen(percent);
                        }
                        //send to file
                        save(model ,"", serverName+diskName , monitorType);
                    }
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", diskName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                ArrayList<String> IdList = new ArrayList<>();
                for(int i=0; i<TemplateScheduleIdSet.length(); i++){
                    IdList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }

                intent.putExtra("TemplateIDs", IdList);
                if(isCreateMode){
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", (((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()) ? "Y" : "N");
                        ServiceInfo.put("DiskSizeType", sp_smallest_unit.getSelectedItemPosition());
                        if (sp_smallest_unit.getSelectedItemPosition() == 0)
                            ServiceInfo.put("DiskSizeMB", edt_smallest.getText().toString());
                        else if (sp_smallest_unit.getSelectedItemPosition() == 1)
                            ServiceInfo.put("DiskSizePercen", Double.valueOf(edt_smallest.getText().toString()).intValue());
                        ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                        ServiceInfo.put("SkillId", SkillId);
                        ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId", RobotId);
                        ServiceInfo.put("RobotName", RobotName);

                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception e)
            {
                CommonFunction.putWarnLog(e);
            }
            // The caller's request code decides which onActivityResult case handles the result.
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Back closes without saving when the load never finished, the user is a reader, or an
     * existing service is unchanged. Otherwise the validated form is saved as a draft, then either
     * PUT to the server or, in create mode, handed back to the caller.
     */
    @Override
    public void onSaveEvent() {
        if(!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode))
        {
            String diskName = edt_disk_name.getText().toString().replace(".","").replace("/","");
            // The file named from server, disk text and monitor type is removed before closing
            // with RESULT_CANCELED.
            deleteFile(serverName+diskName+monitorType+".txt");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (RequirementValidation()) {

            // The menu is disabled so a second save cannot start. The worker thread re-enables it
            // after the PUT returns, whether it failed or not.
            setMenuClickEnable(false);

            String diskName = edt_disk_name.getText().toString().replace(".","").replace("/","");
            // The draft under orgFileName supplies fields this form does not edit, such as
            // ServiceSeqId and AutoStart. With no draft an empty model is used.
            _iismgmtCofigModel model = new _iismgmtCofigModel();
            if (orgFileName != null && !orgFileName.equals(""))
            {
                String configData = read(serverName+orgFileName, monitorType);
                if (!configData.equals(""))
                    model  = gson.fromJson(configData, _iismgmtCofigModel.class);
            }
            model.setMonitorEnable("Y");
            // The apply-server-setting switch becomes "Y" or "N". This model gets no ServerIP or
            // RPA fields; those go straight onto the service body below.
            model.setApplyServerSetting((((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked())?"Y":"N");
            model.setServerName(serverName);
            model.setDisplayServiceName(edt_display_name.getText().toString());
            model.setPhysicalStorageKey(edt_disk_name.getText().toString().split(" ")[0].replace("(","").replace(")",""));
            model.setPhysicalStorageEntry(edt_disk_name.getText().toString().replace(edt_disk_name.getText().toString().split(" ")[0],""));
            model.setDiskSizeType(sp_smallest_unit.getSelectedItemPosition());
            if (model.getDiskSizeType() == 0)
            {
                model.setDiskSizeMB(edt_smallest.getText().toString());
            }else if (model.getDiskSizeType() == 1){
                int percent = Double.valueOf(edt_smallest.getText().toString()).intValue();
                model.setDiskSizePercen(percent);
            }
            //send to file
            save(model, "", serverName+diskName, monitorType);


            // The service body copies only the threshold for the selected unit, so the other
            // unit's value keeps the model default.
            _ServiceInfosModel diskSpaceService = new _ServiceInfosModel();
            diskSpaceService.setPhysicalStorageEntry(model.getPhysicalStorageEntry());
            diskSpaceService.setPhysicalStorageKey(model.getPhysicalStorageKey());
            diskSpaceService.setDiskSizeType(model.getDiskSizeType());
            if (model.getDiskSizeType() == 0)
            {
                diskSpaceService.setDiskSizeMB(model.getDiskSizeMB());
            }else if (model.getDiskSizeType() == 1){
                diskSpaceService.setDiskSizePercen(model.getDiskSizePercen());
            }

            // ServerIP comes from ServerInfo's ServerName. A missing key is logged and leaves it
            // unset.
            try {
                diskSpaceService.setServerIP(ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
            diskSpaceService.setServiceSeqId(model.getServiceSeqId());
            diskSpaceService.setEnableMonitor(model.getMonitorEnable());
            diskSpaceService.setServiceType("" + monitorType);
            diskSpaceService.setAutoStart(model.getAutoStart());
            // serverName holds the ServerSeqId text and must be numeric here: Integer.parseInt
            // throws otherwise, and nothing around this line catches it.
            diskSpaceService.setServerSeqId(Integer.parseInt(serverName));
            diskSpaceService.setDisplayServiceName(model.getDisplayServiceName());
            diskSpaceService.setApplyServerSetting(model.getApplyServerSetting());
            onSaveEvent_RPA(diskSpaceService);

            // Template ids are sent as strings in the same order as the id set.
            ArrayList<String> TemplateScheduleIdSet_String = new ArrayList<>();
            for(int i=0; i< TemplateScheduleIdSet.length(); i++){
                try {
                    TemplateScheduleIdSet_String.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            diskSpaceService.setTemplateScheduleIdSet(TemplateScheduleIdSet_String);

            if (!isCreateMode) {
                // The body is serialised on the UI thread before the worker starts, so later form
                // changes do not reach the request.
                final String jsonData = gson.toJson(diskSpaceService);
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            JSONObject oResult = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
                            // On success the draft is deleted and RESULT_SAVED is returned. Otherwise
                            // the screen stays open with the menu enabled again.
                            if (oResult != null && !oResult.has("Error")) {
                                deleteFile(serverName + diskName + monitorType + ".txt");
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
                                        hideProcess();
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setMenuClickEnable(true);
                    }

                }));
            }else{
                // Create mode also returns the full template objects, each parsed by Gson from its
                // JSON string.
                ArrayList<_ScheduleTemplateModel> TemplateScheduleModelSet_CreateModel = new ArrayList<>();
                for(int i=0; i< TemplateScheduleModelSet.length(); i++){
                    try {
                        TemplateScheduleModelSet_CreateModel.add(gson.fromJson(TemplateScheduleModelSet.getString(i),_ScheduleTemplateModel.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                diskSpaceService.setTemplateScheduleModelSet(TemplateScheduleModelSet_CreateModel);
                // An empty display name falls back to the trimmed entry, so " /var" becomes
                // "/var".
                if(model.getDisplayServiceName().equals(""))
                    diskSpaceService.setDisplayServiceName(model.getPhysicalStorageEntry().trim());
                else
                    diskSpaceService.setDisplayServiceName(model.getDisplayServiceName());
                // The caller gets the service as JSON together with ServicePosition, which is -1
                // when no position came in.
                Intent intent = new Intent();
                intent.putExtra("ServiceInfo", gson.toJson(diskSpaceService));
                intent.putExtra("ServicePosition", ServicePosition);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Leaving after the alert discards the draft and returns RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert(){
        // diskName is derived the same way as in onSaveEvent, so the deleted file name is built
        // from the same parts as the draft key used there.
        String diskName = edt_disk_name.getText().toString().replace(".","").replace("/","");
        deleteFile(serverName+diskName+monitorType+".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Only asks for confirmation. The delete itself runs in showSimpleDialogResult when the dialog
     * reports the same menu_title_delete id.
     */
    @Override
    public void onDeleteEvent() {
        try
        {
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        }
        catch (Exception e) {
            // If the dialog cannot be shown, an error dialog appears instead and nothing is
            // deleted.
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    @Override
    protected  void onCancelDialog(int Resid){
        super.onCancelDialog(Resid);
    }

    /**
     * The server delete runs only for existing services. In create mode DeleteServicePosition
     * tells the caller which entry to drop. Both paths return RESULT_DELETE.
     */
    @Override
    protected void showSimpleDialogResult(int Resid)
    {
        if (Resid == R.string.menu_title_delete)
        {
            // The draft is removed once the delete is confirmed.
            try
            {
                //刪除暫存檔
                deleteFile(serverName+edt_disk_name.getText().toString().replace(".","").replace("/","")+monitorType+".txt");
            }catch (Exception e)
            {

            }
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The worker calls DELETE ServiceInfos/{serviceSeqId}. A non-null
                            // result without Error closes the screen; anything else hides the
                            // progress and shows the failure notice, leaving the screen open.
                            JSONObject oResult = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);

                            if (oResult != null && !oResult.has("Error")) {
                                setResult(RESULT_DELETE);
                                finish();
                            } else {
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }

                    }

                }));
            }else{
                Intent intent = new Intent();
                intent.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, intent);
                finish();
            }
        }
    }

    /**
     * Widgets bound in onShowContent. They are null until it has run, and the save, validation and
     * convert code all read them.
     */
    TextView txt_last_checktime,txt_last_excute_staus,txt_last_staus,txt_last_responsetime,txt_last_message,
            txt_monitor_disksize_name,txt_monitor_disksize_notifylimit;
    EditText edt_disk_name,edt_display_name,edt_smallest;
    Spinner sp_smallest_unit;

    /**
     * Copies the last-check fields, display name and RPA data from a service JSON into the form.
     * Every key is read with getString, so a missing one throws and leaves the copy partly done.
     */
    @Override
    public void onCovertData(JSONObject ServiceInfo) throws JSONException {
        txt_last_checktime.setText(ServiceInfo.getString("LastCheckTime"));
        txt_last_excute_staus.setText(ServiceInfo.getString("LastExcuteStatus"));
        txt_last_staus.setText(ServiceInfo.getString("LastStatus"));
        txt_last_responsetime.setText(ServiceInfo.getString("LastResponseTime"));
        txt_last_message.setText(ServiceInfo.getString("LastMessage"));
        edt_display_name.setText(ServiceInfo.getString("DisplayServiceName"));
        onCovertData_RPA(ServiceInfo);
    }

    /**
     * Checks that the disk text is not empty and that the threshold parses as a number, within 0
     * to 100 when the unit is %. Each failing field gets an error, a passing one has its error
     * cleared, and focus moves to the first failure. For example, "150" passes with MB but fails
     * with %, and "" fails with both.
     */
    @Override
    protected boolean RequirementValidation()
    {
        boolean blValidation = true;
        View focusView = null;

        if(edt_disk_name.getText().toString().equals("")){
            edt_disk_name.setError(_mContext.getString((R.string.field_title_disk_name)) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_disk_name;
            blValidation = false;
        }else{
            edt_disk_name.setError(null);
        }

        if(edt_smallest.getText().toString().equals("")){
            edt_smallest.setError(_mContext.getString((R.string.field_title_smallest)) + _mContext.getString(R.string.validate_notnull_notempty));
            if(focusView == null)
                focusView = edt_smallest;
            blValidation = false;
        }else{
            edt_smallest.setError(null);
            try{
                Double p = Double.parseDouble(edt_smallest.getText().toString());
                // The range check applies only to percent; MB accepts any value that parses.
                if(sp_smallest_unit.getSelectedItemPosition() == 1 && (p<0 || p>100)){
                    edt_smallest.setError(_mContext.getString((R.string.field_title_smallest)) + _mContext.getString(R.string.validate_positive_percen));
                    if(focusView == null)
                        focusView = edt_smallest;
                    blValidation = false;
                }
            }catch (NumberFormatException e){
                // Text that Double.parseDouble rejects gets a wrong-format error instead of the
                // range error.
                edt_smallest.setError(_mContext.getString((R.string.field_title_smallest)) + _mContext.getString(R.string.validate_wrong_format));
                if(focusView == null)
                    focusView = edt_smallest;
                blValidation = false;
            }
        }

        // requestFocusFromTouch moves focus even in touch mode, so the first failing field is
        // brought into focus.
        if (focusView != null)
        {
            focusView.requestFocusFromTouch();
        }

        return blValidation;
    }

    /**
     * Only RESULT_OK with data is handled; a cancelled picker leaves every field and set
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK && data!=null) {
            switch (requestCode) {
                case 13:
                    // The returned JSON strings replace both template sets and the shown names. A
                    // string that fails to parse adds nothing to the sets or the names.
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleModelSet = new JSONArray();
                        TemplateScheduleIdSet = new JSONArray();
                        String[] newTemplateScheduleStringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String strScheduleName = "";
                        for (int i = 0; i < newTemplateScheduleStringArray.length; i++) {
                            JSONObject tmpJson;
                            try {
                                tmpJson = new JSONObject(newTemplateScheduleStringArray[i]);
                                TemplateScheduleModelSet.put(tmpJson);
                                TemplateScheduleIdSet.put(tmpJson.getInt("TemplateScheduleId"));
                                if (!strScheduleName.equals("")) strScheduleName += ",";
                                strScheduleName += tmpJson.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(strScheduleName);
                    }
                    break;

                case REQUEST_SELECT_SKILL_DETAIL:
                    // A skill result counts only when robot_id is present. The picked values go
                    // into the widgets and fields and are mirrored into ServiceInfo, so a
                    // create-mode re-render keeps them.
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
                            ServiceInfo.put("RobotId", RobotId);
                            ServiceInfo.put("RobotName", RobotName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            // Create mode re-renders from ServiceInfo after either result, taking the template
            // names from the updated sets; edit mode keeps the current widgets.
            if(isCreateMode)
                onShowContent();
        }
    }
}

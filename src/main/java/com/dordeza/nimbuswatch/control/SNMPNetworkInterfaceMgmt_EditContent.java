/*
 * Edits one SNMP network-interface monitor entry, either an existing service loaded from the
 * ServiceInfos API or a new one passed in through the ServiceInfo extra. onCreate parses the
 * extras. onShowContent then labels the layout, builds the RPA controls through onShowContent_RPA
 * and fills the fields. Field values pass through a cached config, read and saved under serverName
 * plus a name suffix and monitorType, which both changePage overloads refresh before opening a
 * picker. onActivityResult merges the picked schedule templates or RPA skill back into fields and
 * ServiceInfo. onSaveEvent validates, then either PUTs the service or returns it to the caller in
 * create mode.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of a single edit session in its fields, so onShowContent, the changePage
 * overloads, onActivityResult and onSaveEvent all work on the same views, arrays and cache key.
 */
public class SNMPNetworkInterfaceMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

    /**
     * Passed as the ServiceType string, as the MonitorType extra, and as the type argument of
     * every read, save and deleteFile call, so it is part of every cache entry's identity.
     */
    private int monitorType = 25;
    /**
     * Set only when the loaded role type is "reader"; onSaveEvent then closes with RESULT_CANCELED
     * instead of saving.
     */
    private boolean blReadMode = false;
    /**
     * Parsed from the required ServerInfo extra; it is forwarded unchanged to every page opened
     * from here, and onSaveEvent takes the service's ServerIP from its ServerName key.
     */
    private JSONObject ServerInfo;
    /**
     * Kept in step with TemplateScheduleIdSet: this array holds the template objects, the other
     * holds each object's TemplateScheduleId at the same index, and every rebuild resets both
     * together.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONArray TemplateScheduleIdSet;
    /**
     * Holds the ServerSeqId extra, not a name; it prefixes every cache key and file name, and
     * onSaveEvent parses it as an int, so it must be a decimal number there.
     */
    private String serverName;
    private int serviceSeqId;
    /**
     * Suffix of the cache key that changePage and onSaveEvent read from; starts as the
     * Application_Pool extra, becomes the server IP without dots after a fill, and becomes the
     * interface name after a changePage snapshot.
     */
    private String orgFileName;
    private boolean isViewMode;

    /**
     * True for a service that does not yet exist on the server; content then comes from
     * ServiceInfo, and saving returns the entry to the caller instead of calling the API.
     */
    private boolean isCreateMode;
    /**
     * Source of a new service's values; in create mode changePage and onActivityResult write the
     * user's edits back into it, because onShowContent rebuilds the page from it after each
     * returned result.
     */
    JSONObject ServiceInfo;
    /**
     * isModify and firstTime keep their initial values in this class and are only forwarded as
     * extras by both changePage overloads.
     */
    private boolean isModify = true;
    private boolean firstTime = false;

    /**
     * Read-only last-check fields, filled from the loaded config or from JSON in onCovertData.
     */
    TextView txt_last_checktime;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;

    /**
     * txt_skill shows the chosen skill name and txt_keywords holds its keywords; both are read
     * back when the service or cache is saved, so their text is the stored value.
     */
    TextView txt_skill;
    EditText txt_keywords;
    /**
     * configurepanel_campid holds the RPA enable row itself (it is assigned
     * configurepanel_rpaenable), and its second label and the keywords row are shown or hidden
     * together with txt_skill.
     */
    View configurepanel_campid;
    View configurepanel_keywords;

    Switch switch_enablerpa;
    
    /**
     * The interface text view only displays network_interface_name; the user cannot edit the
     * interface here, only the display name and the limit value.
     */
    TextView txt_networkinterface_display_name;
    EditText edt_display_name;
    EditText edt_limit_value;
    /**
     * Stays false until a fill finishes; onSaveEvent treats false as nothing to save and closes,
     * so a failed API load can only be left with Back.
     */
    private boolean loadFinish = false;
    /**
     * Index of the entry in the caller's list, -1 when no ServiceInfo extra came in; it is echoed
     * back in create-mode save and delete results.
     */
    private int ServicePosition = -1;
    /**
     * Built as "(" + key + ") " + entry, for example key 3 and entry eth0 give "(3) eth0"; the
     * save paths split it on the first space to get the key and entry back.
     */
    private String network_interface_name = "";
    TextView txt_monitor_performance_item;
    TextView txt_monitor_interface_notifylimit;
    TextView txt_schedule_template;
    /**
     * RPA selection ids; RobotId, RobotName and SkillId have no view, so these fields are their
     * only holder until they are copied into a model or ServiceInfo.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    /**
     * isCreateMode is read first because the JSON parsing below needs it to decide whose schedule
     * templates apply. The view setup runs only after all extras are parsed.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_snmp_networkinterfacemgmt_editpanel);

        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // Any JSONException from here to the catch is logged, and the page goes on with
            // whatever fields were already assigned.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // ServicePosition is only taken together with a ServiceInfo extra; without one it
            // stays -1.
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }

            // isNull guards each array, so a missing or JSON-null key leaves the field unassigned
            // instead of throwing.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");

            // In create mode the templates carried by ServiceInfo replace the server's. The id
            // array is rebuilt from each object's TemplateScheduleId, so templates with ids 3 and
            // 7 give [3,7]. An empty list keeps the server's arrays.
            if (isCreateMode) {
                JSONArray jsonArray = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (jsonArray != null && jsonArray.length() != 0) {
                    TemplateScheduleModelSet = jsonArray;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        TemplateScheduleIdSet.put(j.getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        // The Application_Pool extra becomes the first cache key suffix used by onShowContent's
        // read.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // The title is replaced with the display name only for an existing service opened in view
        // mode.
        if (!isCreateMode && isViewMode)
            if (ServiceInfo != null) {
                if (ServiceInfo.has("DisplayServiceName"))
                {
                    try {
                        setTitle(ServiceInfo.getString("DisplayServiceName"));
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            }
        onShowDirection();
        onShowContent();
    }

    /**
     * Delete is hidden in view mode. The null check covers a menu built by the superclass that has
     * no delete item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (isViewMode) {
            MenuItem menuItem = menu.findItem(R.id.action_content_delete);
            if (menuItem != null)
                menuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration option) {
        super.onConfigurationChanged(option);
        if (option.orientation ==  Configuration.ORIENTATION_LANDSCAPE) {

        } else if (option.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /////////////////RPA設定///////////
      public void onShowContent_RPA(){
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));               // title
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));                       // title
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));                         // title



        // The views are cached in fields here because the switch listener, the fill code and the
        // save paths all show, hide or read them later.
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = ( Switch  )  configurepanel_campid.findViewById(R.id.swh_active);


        // A tap on the RPA row goes through changePage(Class, int). The edits are validated and
        // snapshotted first, and the result comes back under REQUEST_SELECT_SKILL_DETAIL.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };


        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);                                 // use to store skill keywords
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);                                      // use to show skill name

        // The stored value is only tested with contains("Y"), so any stored text holding a Y makes
        // the RPA section visible.
        String tmpRPAEnable = cf.read(_mContext, "RPAEnable", 0x67);// 0x67 : 手機設定中RPA Enable

        // When the section is hidden, the switch and skill fields still exist and are still saved
        // with their loaded values.
        if (tmpRPAEnable.contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE); 
        }
        else { 
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE); 
        }

        // The listener is only created here; the fill code in onShowContent attaches it to
        // switch_enablerpa after setting the loaded state, so the load itself does not trigger it.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView,final boolean isChecked) {
                // The started thread does nothing but post the block to _mHandler, so every view
                // change in this listener happens in the posted runnable.
                Start(new Thread(new Runnable() {
                @Override
                public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                // Turning the switch on needs the account's RPAEnable. When the
                                // login model says "N", the user must confirm and the account is
                                // updated before the skill fields appear; otherwise they appear at
                                // once.
                                if (isChecked)
                                {
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        // The two-button dialog decides the outcome: cancel puts
                                        // the switch back, and OK calls the users API.
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {

                                                // 按取消改回原先的值
                                                buttonView.setOnCheckedChangeListener(null);
                                                // The listener is detached around setChecked so that
                                                // reverting the switch does not re-enter this
                                                // handler and open the dialog again.
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                // OK calls the API in both modes.
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and its listener removed
                                                    // while the request runs, so further taps cannot
                                                    // start a second request; both are restored in each
                                                    // outcome below.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // The current login model is sent whole, converted
                                                                // by gson into a JSONObject, with RPAEnable set to
                                                                // "Y" as a PUT to users/{UserSeqId}.
                                                                _loginModel retLoginModel = getLoginModel();
                                                                retLoginModel.setRPAEnable("Y");
                                                                retLoginModel.setCAMPID(retLoginModel.getCAMPID());
                                                                JSONObject retJObj = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + retLoginModel.getUserSeqId(), new JSONObject(gson.toJson(retLoginModel)));
                                                                // Success is a non-null reply without an "Error"
                                                                // key; any other reply, including null, takes the
                                                                // revert branch.
                                                                if (retJObj != null && !retJObj.has("Error")) {

                                                                    try {
                                                                        retLoginModel.setRPAEnable("Y"); 
                                                                        // The model is persisted so later
                                                                        // getLoginModel().getRPAEnable() checks return "Y",
                                                                        // and turning the switch on again skips the dialog.
                                                                        saveLoginModel(retLoginModel);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {

                                                                                // Shows the skill name, the second label and the
                                                                                // keywords row, and lets a tap on the RPA row open
                                                                                // the skill list.
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                // Re-applies the checked state with the listener
                                                                                // detached, then re-enables the switch for further
                                                                                // changes.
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
                                                                    // On failure the switch goes back to its previous
                                                                    // state, with the listener detached, and a notice
                                                                    // tells the user the setting failed.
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
                                                                // Runs from the worker thread after either outcome
                                                                // of the request.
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
                                        // The account already allows RPA, so no API call is needed
                                        // and the skill fields are shown directly.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Turning RPA off hides the skill fields and removes the row's
                                    // click listener, so the skill list cannot be opened while the
                                    // switch is off.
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
     * Null until onShowContent_RPA runs; the fill code and the switch listener attach it to the
     * RPA row only while RPA is on.
     */
    View.OnClickListener onCheckedRPAListener;  //選擇RPA  

   CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener; 


    /**
     * Copies the RPA state into the service model sent to the API or returned to the caller: the
     * switch becomes "Y" or "N", and skill name and keywords come from the views' text.
     */
    public void onSaveEvent_RPA (_ServiceInfosModel retInfosModel ){
        retInfosModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        retInfosModel.setRobotId(RobotId);
        retInfosModel.setRobotName(RobotName);
        retInfosModel.setSkillId(SkillId);
        retInfosModel.setSkillName(txt_skill.getText().toString());
        retInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    
    }


    /**
     * getString throws JSONException for any missing key, so a JSON without all five RPA keys
     * leaves the later fields unchanged.
     */
    public void onCovertData_RPA(JSONObject jObj) throws JSONException {
        txt_skill.setText(jObj.getString("SkillName"));
        txt_keywords.setText(jObj.getString("Skillkeywords"));
        RobotId = jObj.getString("RobotId");
        RobotName = jObj.getString("RobotName");
        SkillId = jObj.getString("SkillId");
    }
    ///////////////////////////////////// 


    protected void changePage_RPA (_iismgmtCofigModel retCofigModel){
        // Writes the current RPA state into the config model before changePage saves it to the
        // cache, so the selection survives leaving and re-entering the page.
        retCofigModel.setSkillId(SkillId);
        retCofigModel.setSkillName(txt_skill.getText().toString());
        retCofigModel.setSkillkeywords(txt_keywords.getText().toString());
        retCofigModel.setRobotId(RobotId);
        retCofigModel.setRobotName(RobotName);
        retCofigModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }

    /**
     * Labels every row, caches the value views, wires the listeners and builds the RPA controls,
     * then fills the fields. An existing service is loaded through the API on a worker thread; a
     * new one is filled at once from ServiceInfo. The create-mode branch runs again after each
     * activity result.
     */
    @Override
    public void onShowContent() {
        // View mode hides both settings sections and shows the monitor list with the interface and
        // limit labels.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.monitor_interface_item).findViewById(R.id.txt_field)).setText(R.string.field_title_networkinterface_name);
            ((TextView) findViewById(R.id.monitor_interface_notifylimit).findViewById(R.id.txt_field)).setText(R.string.field_title_interface_limit_value);

            // The tap opens the monitor detail list with request code 101; onActivityResult has no
            // case for 101, so its result only triggers the create-mode rebuild.
            if(findViewById(R.id.networkinterfacemgmt_interface_name) != null) {
                findViewById(R.id.networkinterfacemgmt_interface_name).setOnClickListener(new View.OnClickListener() { //點選子層
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                        // The title is the label of the row that was tapped. It is found by going
                        // up two parents from the clicked view, so it depends on how deeply the
                        // layout nests the clickable view.
                        intent.putExtra("title", ((TextView) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                        intent.putExtra("MonitorType", monitorType);
                        intent.putExtra("ServerInfo", ServerInfo.toString());
                        intent.putExtra("isCreateMode", isCreateMode);
                        startActivityForResult(intent, 101);
                    }
                });
            }
        }
        else {
            // Edit mode hides the last-check block and shows last-modify only for an existing
            // service. The add button on the interface row is hidden because the interface is
            // fixed here.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode)
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            else
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            findViewById(R.id.networkinterfacemgmt_interface_name).findViewById(R.id.btn_add).setVisibility(View.GONE);
        }

        // The schedule row's value view is hidden, so the selected template names are later
        // written into txt_field, replacing the row's label text.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        // hint content
        ((TextView) findViewById(R.id.hint_fixperformancemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));

        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_snmp_networkinterfacemgmt_monitorlist);
        ((TextView) findViewById(R.id.networkinterfacemgmt_interface_name).findViewById(R.id.txt_field)).setText(R.string.field_title_networkinterface_name);
        ((TextView) findViewById(R.id.networkinterfacemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.txt_field)).setText(R.string.field_title_interface_limit_value);
        ((TextView) findViewById(R.id.fixperformancemgmt_hintt).findViewById(R.id.txt_hint)).setText(R.string.hint_item_limit_value_higher);

        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);

        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // From here on the fill code and onCovertData write into these cached views instead of
        // looking them up again.
        txt_last_checktime = (TextView) findViewById(R.id.fixperformancemgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.fixperformancemgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.fixperformancemgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.fixperformancemgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.fixperformancemgmt_last_check_message).findViewById(R.id.txt_value);

        txt_networkinterface_display_name = (TextView) findViewById(R.id.networkinterfacemgmt_interface_name).findViewById(R.id.txt_value);
        edt_display_name = (EditText) findViewById(R.id.networkinterfacemgmt_display_name).findViewById(R.id.edt_value);
        edt_limit_value = (EditText) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.edt_value);

        txt_monitor_performance_item = (TextView) findViewById(R.id.monitor_interface_item).findViewById(R.id.txt_value);
        txt_monitor_interface_notifylimit = (TextView) findViewById(R.id.monitor_interface_notifylimit).findViewById(R.id.txt_value);
        // The display name is limited to 50 characters.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        // txt_schedule_template points at the row's label view, so the comma-joined template names
        // overwrite the label set a few lines above.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        // The limit is limited to 28 characters and uses a decimal number keyboard without the
        // signed flag, so the keyboard offers no minus sign.
        edt_limit_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        edt_limit_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edt_display_name.setHint(R.string.hint_displayname);
        edt_limit_value.setHint(_mContext.getString(R.string.hint_positive_double));

        // serverName takes the ServerSeqId extra, and getInt gives 0 for ServiceSeqId when that
        // extra is missing.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        // The schedule row opens the template picker through changePage(Class), which validates,
        // snapshots to the cache and uses request code 13.
        if (findViewById(R.id.lnl_schedule_template) != null)
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() { //點選scheduleTemplate
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).
                setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { //主機監控下方的switch
                    // When the host's monitor settings apply, the service's own settings panel is
                    // hidden; the same switch state is saved as ApplyServerSetting.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
                    }
                });
        // Must run before the fill below, which sets switch_enablerpa and attaches the listeners
        // that this call creates.
        onShowContent_RPA(); // for RPA 

        // Existing service: the progress indicator is shown here and hidden only at the end of a
        // successful fill, on the main-thread side.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                public void run() {
                    // Edit mode adds GetMode=GetSettingDetail to the query; view mode requests the
                    // service by ServiceSeqId alone.
                    try {
                        //依據serviceSeqId取服務資訊(serviceSeqId系統可產生隱藏)
                        final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // The cached config for the starting key is read only for the emptiness
                        // test below.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel retCofigModel;
                                retCofigModel = new _iismgmtCofigModel();
                                // strMessage comes from JSONObject.toString, so it is at least
                                // "{}" and this block runs whenever the load got this far.
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    try {
                                        // Only the first element of Result is used. If parsing
                                        // fails, the warning is logged and the page fills from a
                                        // blank model.
                                        JSONArray tmpJArray = new JSONObject(strMessage).getJSONArray("Result");
                                        retCofigModel = gson.fromJson(tmpJArray.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(retCofigModel, "", serverName + retCofigModel.getServerIP().replace(".", ""), monitorType);
                                    } catch (Exception ex) {
                                        CommonFunction.putWarnLog(ex);
                                    }

                                    // From now on changePage and onSaveEvent read the cache entry
                                    // that was just written.
                                    orgFileName = retCofigModel.getServerIP().replace(".", "");

                                    txt_last_checktime.setText(retCofigModel.getLastCheckTime()); // 上次檢查時間
                                    txt_last_excute_staus.setText(retCofigModel.getLastExcuteStatus()); // 檢查狀態
                                    txt_last_staus.setText(retCofigModel.getLastStatus()); // 狀態
                                    txt_last_responsetime.setText(String.valueOf(retCofigModel.getLastResponseTime())); // 檢查回應時間
                                    txt_last_message.setText(retCofigModel.getLastMessage()); // 訊息
                                    setLastMessageClick(R.id.fixperformancemgmt_last_check_message, retCofigModel.getDisplayServiceName(), retCofigModel.getLastMessage());

                                    edt_display_name.setText(retCofigModel.getDisplayServiceName());

                                    // For key 3 and entry eth0 this gives "(3) eth0", the same
                                    // form that the save paths split apart again.
                                    network_interface_name = "(" + retCofigModel.getNetInterfaceKey() + ") " + retCofigModel.getNetInterfaceEntry();
                                    txt_networkinterface_display_name.setText(network_interface_name);

                                    // A Gbps value that is non-empty and not "0" wins, and both
                                    // labels switch to the Gbps text; otherwise the Mbps value is
                                    // shown. The label text chosen here is what the save paths
                                    // later compare to decide which unit to write.
                                    if (!retCofigModel.getNetInterfaceTrafficGbps().isEmpty()   && !retCofigModel.getNetInterfaceTrafficGbps().equals("0")) {

                                        edt_limit_value.setText(retCofigModel.getNetInterfaceTrafficGbps());
                                        ((TextView) findViewById(R.id.monitor_interface_notifylimit).findViewById(R.id.txt_field)).setText(R.string.field_title_interface_limit_value_gbps);
                                        ((TextView) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.txt_field)).setText(R.string.field_title_interface_limit_value_gbps);

                                    } else {
                                        edt_limit_value.setText(retCofigModel.getNetInterfaceTrafficMbps());
                                        ((TextView) findViewById(R.id.monitor_interface_notifylimit).findViewById(R.id.txt_field)).setText(R.string.field_title_interface_limit_value);
                                        ((TextView) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.txt_field)).setText(R.string.field_title_interface_limit_value);
                                    }

                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(retCofigModel.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(retCofigModel.getModifyDate());

                                    DecimalFormat df = new DecimalFormat("0.##");

                                    txt_monitor_performance_item.setText(network_interface_name);

                                    if (!retCofigModel.getNetInterfaceTrafficGbps().isEmpty()  && !retCofigModel.getNetInterfaceTrafficGbps().equals("0"))  {
                                       txt_monitor_interface_notifylimit.setText(String.format("%s", retCofigModel.getNetInterfaceTrafficGbps())); 
                                    } else {
                                        txt_monitor_interface_notifylimit.setText(String.format("%s", retCofigModel.getNetInterfaceTrafficMbps()));
                                    }

                                    // Skill name and keywords go to their views; the three ids
                                    // have no view and are kept in fields.
                                    txt_keywords.setText(retCofigModel.getSkillkeywords());
                                    txt_skill.setText(retCofigModel.getSkillName());
                                    RobotId = retCofigModel.getRobotId();
                                    RobotName = retCofigModel.getRobotName();
                                    SkillId = retCofigModel.getSkillId();

                                    // The listener is detached so that setting the loaded state
                                    // does not run the enable dialog or the users API.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(retCofigModel.getEnableRPA().equals("Y"));

                                    // A service saved with RPA on is shown with the switch off and
                                    // the skill fields hidden when the account's RPAEnable is "N".
                                    // A save from this state writes EnableRPA "N".
                                    if (retCofigModel.getEnableRPA().equals("Y")) {
                                        if(getLoginModel().getRPAEnable().equals("N")) {
                                            switch_enablerpa.setChecked(false); 
                                            txt_skill.setVisibility(View.GONE);
                                            configurepanel_keywords.setVisibility(View.GONE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null); }
                                        else {
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);  }
                                           
                                    } else {
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null); 
                                    }
                                    // Reattached only after the loaded state is in place, so only
                                    // the user's own toggles reach the handler.
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                    // The host-setting switch and the schedule templates exist
                                    // only in the edit layout, so view mode skips them.
                                    if (!isViewMode) {
                                        boolean isChecked = retCofigModel.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isChecked);

                                        // The server's template list replaces both arrays only
                                        // when it is non-empty; an empty list keeps the arrays
                                        // taken from ServerInfo in onCreate.
                                        ArrayList<_ScheduleTemplateModel> retScheduleTemplateModelSet = retCofigModel.getTemplateScheduleModelSet();
                                        if(retScheduleTemplateModelSet.size() != 0 )
                                        {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        String displayName = "";
                                        for (int i = 0; i < retScheduleTemplateModelSet.size(); i++)
                                        {
                                            JSONObject j;
                                            try {
                                                j = new JSONObject(gson.toJson(retScheduleTemplateModelSet.get(i)));

                                                TemplateScheduleModelSet.put(j);
                                                TemplateScheduleIdSet.put(j.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Names are joined with commas, for example templates
                                        // Daily and Weekend give "Daily,Weekend"; an object
                                        // without TemplateScheduleName is skipped.
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            JSONObject j;
                                            try {
                                                j = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if (!displayName.equals(""))
                                                        displayName += ",";
                                                    displayName += j.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(displayName);
                                    }
                                    // The role check ignores case, so Reader and READER also
                                    // disable every child view and switch the page into read mode.
                                    if (retCofigModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable((_mRootView), false);
                                        blReadMode = true;
                                    }

                                    // The snapshot taken here is what equalPageInfo compares
                                    // against in onSaveEvent to detect an unchanged existing
                                    // service.
                                    savePageInfo();
                                    loadFinish = true;
                                    hideProcess();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        CommonFunction.putWarnLog(ex);
                    }
                }
            }));
        } else {
            _iismgmtCofigModel retCofigModel;
            retCofigModel = new _iismgmtCofigModel();

            try {
                // If ServiceInfo cannot be parsed, the warning is logged and a blank model is
                // used.
                retCofigModel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(retCofigModel, "", serverName + retCofigModel.getServerIP().replace(".", ""), monitorType);

            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }

            // The new cache entry becomes the read source for changePage and onSaveEvent.
            orgFileName = retCofigModel.getServerIP().replace(".", "");

            txt_last_checktime.setText(retCofigModel.getLastCheckTime());
            txt_last_excute_staus.setText(retCofigModel.getLastExcuteStatus());
            txt_last_staus.setText(retCofigModel.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(retCofigModel.getLastResponseTime()));
            txt_last_message.setText(retCofigModel.getLastMessage());
            setLastMessageClick(R.id.fixperformancemgmt_last_check_message, retCofigModel.getDisplayServiceName(), retCofigModel.getLastMessage());

            edt_display_name.setText(retCofigModel.getDisplayServiceName());
            network_interface_name = "(" + retCofigModel.getNetInterfaceKey() + ") " + retCofigModel.getNetInterfaceEntry();
            txt_networkinterface_display_name.setText(network_interface_name);

            // Same unit rule as the loaded path: Gbps when it is non-empty and not "0", else Mbps.
            // Only the edit row's label is switched.
            if (!retCofigModel.getNetInterfaceTrafficGbps().isEmpty()  && !retCofigModel.getNetInterfaceTrafficGbps().equals("0")) {

                edt_limit_value.setText(retCofigModel.getNetInterfaceTrafficGbps());
                ((TextView) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.txt_field)).setText(R.string.field_title_interface_limit_value_gbps);
            } else {
                edt_limit_value.setText(retCofigModel.getNetInterfaceTrafficMbps());
                ((TextView) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.txt_field)).setText(R.string.field_title_interface_limit_value);
            }
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(retCofigModel.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(retCofigModel.getModifyDate());

            DecimalFormat df = new DecimalFormat("0.##");

            txt_monitor_performance_item.setText(network_interface_name);

            if (!retCofigModel.getNetInterfaceTrafficGbps().isEmpty()   && !retCofigModel.getNetInterfaceTrafficGbps().equals("0"))  {
               txt_monitor_interface_notifylimit.setText(String.format("%s", retCofigModel.getNetInterfaceTrafficGbps())); 
            } else {
                txt_monitor_interface_notifylimit.setText(String.format("%s", retCofigModel.getNetInterfaceTrafficMbps()));
            }

            txt_keywords.setText(retCofigModel.getSkillkeywords());
            txt_skill.setText(retCofigModel.getSkillName());
            RobotId = retCofigModel.getRobotId();
            RobotName = retCofigModel.getRobotName();
            SkillId = retCofigModel.getSkillId();

            // The listener is detached and reattached around the loaded state for the same reason
            // as in the loaded path.
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(retCofigModel.getEnableRPA().equals("Y"));

            if (retCofigModel.getEnableRPA().equals("Y")) {
                if(getLoginModel().getRPAEnable().equals("N"))  {   
                    switch_enablerpa.setChecked(false); 
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null); }
                else{
                txt_skill.setVisibility(View.VISIBLE);
                configurepanel_keywords.setVisibility(View.VISIBLE);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener); }
                   
            } else {
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null); 
            }
            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);


            // Template names here come from the arrays set in onCreate or by a template result, so
            // a returned selection survives the rebuild.
            if (!isViewMode) {
                boolean isChecked = retCofigModel.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isChecked);

                String displayName = "";
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    JSONObject j;
                    try {
                        j = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if (!displayName.equals(""))
                                displayName += ",";
                            displayName += j.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(displayName);
            }
            // Reader role disables the whole page and marks it read-only, as in the loaded path.
            if (retCofigModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable((_mRootView), false);
                blReadMode = true;
            }

            // The snapshot is taken only on the first fill, so rebuilds after activity results do
            // not overwrite the original page state.
            if (!loadFinish) {
                savePageInfo();
            }
            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Saves the current edits to the cache under the current interface name, then opens the given
     * page with the server, service and template ids. The result comes back under request code 13.
     */
    @Override
    protected void changePage(Class cls) {
        // An invalid limit value keeps the user on this page with the field error shown, and
        // nothing is saved.
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), cls);
            try {
                // The cache key suffix is the interface text with its dots removed, for example
                // "(3) eth0.100" gives "(3) eth0100".
                String interfaceName = network_interface_name.replace(".", "");
                String tmpNotifyItem = edt_display_name.getText().toString();
                // The cached config under the current key is the base; if there is none but an
                // interface name exists, a fresh model is built from the views instead.
                final String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel retCofigModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    retCofigModel.setServerName(serverName);
                    // ServerIP takes the ServerName extra of this page's intent.
                    retCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    retCofigModel.setDisplayServiceName(tmpNotifyItem); // 顯示名稱

                    // Only the first space-separated token holds the key, so for "(3) eth0" the
                    // key is 3. The entry keeps its leading space, " eth0".
                    String[] array = network_interface_name.split(" ");

                    retCofigModel.setNetInterfaceKey(array[0].replace("(", "").replace(")", ""));
                    retCofigModel.setNetInterfaceEntry(network_interface_name.replace(array[0],"")); 

                    // In the cached branch the unit follows the cached model's Gbps value; the
                    // fresh branch below follows the row label instead.
                    if (!retCofigModel.getNetInterfaceTrafficGbps().isEmpty() && !retCofigModel.getNetInterfaceTrafficGbps().equals("0")) {
                        retCofigModel.setNetInterfaceTrafficGbps(edt_limit_value.getText().toString());
                    }
                    else {
                     retCofigModel.setNetInterfaceTrafficMbps(edt_limit_value.getText().toString());   
                    }
                    changePage_RPA(retCofigModel); // for RPA
                
                    orgFileName = interfaceName;
                    // The model is saved under the interface-name key, which may differ from the
                    // IP-based key it was read from, and orgFileName now points at it.
                    save(retCofigModel, "", serverName + interfaceName, monitorType);
                } else if (!interfaceName.equals("")) {
                    _iismgmtCofigModel retCofigModel;
                    retCofigModel = new _iismgmtCofigModel();
                    retCofigModel.setServerName(serverName);
                    retCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    retCofigModel.setDisplayServiceName(tmpNotifyItem); // 顯示名稱

                    String[] array = network_interface_name.split(" ");

                    retCofigModel.setNetInterfaceKey(array[0].replace("(", "").replace(")", ""));
                    retCofigModel.setNetInterfaceEntry(network_interface_name.replace(array[0],""));

                    // The Gbps label text set during the fill tells this branch to write the value
                    // as Gbps.
                    if (((TextView) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.txt_field)).getText().equals(_mContext.getString(R.string.field_title_interface_limit_value_gbps))) {
                        retCofigModel.setNetInterfaceTrafficGbps(edt_limit_value.getText().toString());
                    } else {
                        retCofigModel.setNetInterfaceTrafficMbps(edt_limit_value.getText().toString());
                    }

                    changePage_RPA(retCofigModel); //for RPA

                    orgFileName = interfaceName;
                    save(retCofigModel, "", serverName + interfaceName, monitorType);
                }

                // Application_Pool and Org_Application_Pool both carry the key the next page
                // should read from this cache.
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", interfaceName);
                // In both save branches orgFileName has just been set to interfaceName, so this
                // extra matches Application_Pool. The two differ only when nothing was saved
                // above.
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                // Template ids are sent as strings in an ArrayList, in the same order as
                // TemplateScheduleIdSet.
                ArrayList<String> ScheduleTemplateIDs = null;
                ScheduleTemplateIDs = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    ScheduleTemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", ScheduleTemplateIDs);
                // In create mode ServiceInfo is the source for the rebuild after return, so the
                // display name, host-setting choice, limit and RPA fields are written into it.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        ServiceInfo.put(((TextView) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.txt_field)).getText().equals(_mContext.getString(R.string.field_title_interface_limit_value_gbps)) ? "NetInterfaceTrafficGbps" : "NetInterfaceTrafficMbps", edt_limit_value.getText().toString());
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
            } catch (Exception ex) {
                // Any exception is logged, and the page is still opened with whichever extras were
                // already set.
                CommonFunction.putWarnLog(ex);
            }
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Same snapshot and extras as changePage(Class), but starts the page with the caller's request
     * code.
     */
    @Override
    protected void changePage(Class cls, int requestcode) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), cls);
            try {
                // Same key derivation as the other overload: dots are removed from the interface
                // text.
                String interfaceName = network_interface_name.replace(".", "");
                String tmpNotifyItem = edt_display_name.getText().toString();
                final String tmpConfig = read(serverName + orgFileName, monitorType);
                // Same snapshot as changePage(Class). The difference is the caller's request code,
                // which is REQUEST_SELECT_SKILL_DETAIL when coming from the RPA row.
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel retCofigModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    retCofigModel.setServerName(serverName);
                    retCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    retCofigModel.setDisplayServiceName(tmpNotifyItem);         // 顯示名稱
                    String[] array = network_interface_name.split(" ");
                    retCofigModel.setNetInterfaceKey(array[0].replace("(", "").replace(")", ""));
                    retCofigModel.setNetInterfaceEntry(network_interface_name.replace(array[0],""));
                    if (!retCofigModel.getNetInterfaceTrafficGbps().isEmpty()   && !retCofigModel.getNetInterfaceTrafficGbps().equals("0")) {
                        retCofigModel.setNetInterfaceTrafficGbps(edt_limit_value.getText().toString());
                    }
                    else { retCofigModel.setNetInterfaceTrafficMbps(edt_limit_value.getText().toString());  }

                    changePage_RPA(retCofigModel);
                    orgFileName = interfaceName;
                    save(retCofigModel, "", serverName + interfaceName, monitorType);
                } else if (!interfaceName.equals("")) {
                    _iismgmtCofigModel retCofigModel;
                    retCofigModel = new _iismgmtCofigModel();
                    retCofigModel.setServerName(serverName);
                    retCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    retCofigModel.setDisplayServiceName(tmpNotifyItem); // 顯示名稱
                    String[] array = network_interface_name.split(" ");
                    retCofigModel.setNetInterfaceKey(array[0].replace("(", "").replace(")", ""));
                    retCofigModel.setNetInterfaceEntry(network_interface_name.replace(array[0],""));
                    if (((TextView) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.txt_field)).getText().equals(_mContext.getString(R.string.field_title_interface_limit_value_gbps))) {
                        retCofigModel.setNetInterfaceTrafficGbps(edt_limit_value.getText().toString());
                    } else {
                        retCofigModel.setNetInterfaceTrafficMbps(edt_limit_value.getText().toString());
                    }

                    changePage_RPA(retCofigModel); // for RPA

                    orgFileName = interfaceName;
                    save(retCofigModel, "", serverName + interfaceName, monitorType);
                }
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", interfaceName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                
                ArrayList<String> ScheduleTemplateIDs = null;
                ScheduleTemplateIDs = new ArrayList<String>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    ScheduleTemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", ScheduleTemplateIDs);
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        ServiceInfo.put(((TextView) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.txt_field)).getText().equals(_mContext.getString(R.string.field_title_interface_limit_value_gbps)) ? "NetInterfaceTrafficGbps" : "NetInterfaceTrafficMbps", edt_limit_value.getText().toString());
                        
                        ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N"); // for RPA
                        ServiceInfo.put("SkillId", SkillId); 
                        ServiceInfo.put("SkillName", txt_skill.getText().toString());
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("RobotId", RobotId);
                        ServiceInfo.put("RobotName", RobotName); 

                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }
            startActivityForResult(intent, requestcode);
        }
    }

    @Override
    public void onSaveEvent() {
        // Close without saving when loading has not finished, when the page is read-only, or when
        // an existing service is unchanged. The cached file for the current interface name is
        // deleted and the result is RESULT_CANCELED.
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)) {
            // The file name is serverName, the interface name without dots, monitorType and ".txt"
            // joined, the same name the API save deletes.
            String interfaceName = network_interface_name.replace(".", "");
            deleteFile(serverName + interfaceName.replace(".", "") + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Failing validation leaves the page open with the field error and the menu still enabled.
        if (RequirementValidation()) {
            // The menu is disabled so another save cannot start; for an existing service it is
            // re-enabled once the PUT finishes.
            setMenuClickEnable(false);
            final String interfaceName = network_interface_name.replace(".", "");
            _iismgmtCofigModel retCofigModel = new _iismgmtCofigModel();
            // Starts from the cached config when orgFileName names a non-empty entry, so fields
            // the page does not edit, such as ServiceSeqId and AutoStart, are kept; otherwise a
            // blank model is used.
            if (orgFileName != null && !orgFileName.equals("")) {
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    retCofigModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                }
            }
            // The key and entry are parsed back from the display form: "(3) eth0" gives key 3 and
            // entry " eth0".
            String[] array = network_interface_name.split(" ");

            retCofigModel.setNetInterfaceKey(array[0].replace("(", "").replace(")", ""));
            retCofigModel.setNetInterfaceEntry(network_interface_name.replace(array[0],""));
            // The unit is decided by the row label, the same flag RequirementValidation uses for
            // its message.
            if (((TextView) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.txt_field)).getText().equals(_mContext.getString(R.string.field_title_interface_limit_value_gbps))) {
                retCofigModel.setNetInterfaceTrafficGbps(edt_limit_value.getText().toString());
            } else {
                retCofigModel.setNetInterfaceTrafficMbps(edt_limit_value.getText().toString());
            }
            retCofigModel.setServerName(serverName);
            retCofigModel.setDisplayServiceName(edt_display_name.getText().toString()); // 顯示名稱
            retCofigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            // The merged config is cached under the current interface key before the API model is
            // built from it.
            save(retCofigModel, "", serverName + interfaceName, monitorType);

            // The service model is built from the merged config plus the RPA and template fields;
            // it is the PUT body or the create-mode result.
            final _ServiceInfosModel retInfosModel = new _ServiceInfosModel();

            retInfosModel.setNetInterfaceKey(retCofigModel.getNetInterfaceKey());
            retInfosModel.setNetInterfaceEntry(retCofigModel.getNetInterfaceEntry());

            if (((TextView) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.txt_field)).getText().equals(_mContext.getString(R.string.field_title_interface_limit_value_gbps))) {
                retInfosModel.setNetInterfaceTrafficGbps(retCofigModel.getNetInterfaceTrafficGbps());
            } else {
                retInfosModel.setNetInterfaceTrafficMbps(retCofigModel.getNetInterfaceTrafficMbps());
            }
            
            try {
                // ServerIP comes from ServerInfo's ServerName; a missing key is logged and leaves
                // ServerIP unset.
                retInfosModel.setServerIP(ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
            retInfosModel.setServiceSeqId(retCofigModel.getServiceSeqId());     // 序號
            retInfosModel.setEnableMonitor(retCofigModel.getMonitorEnable());   // 開放監控&啟用狀態
            retInfosModel.setServiceType(monitorType + "");                     // 監控類別
            retInfosModel.setAutoStart(retCofigModel.getAutoStart());           // 自動復原
            // serverName must parse as an int here; it holds the ServerSeqId extra.
            retInfosModel.setServerSeqId(Integer.parseInt(serverName));
            retInfosModel.setDisplayServiceName(retCofigModel.getDisplayServiceName());                             // 顯示名稱
            retInfosModel.setApplyServerSetting(retCofigModel.getApplyServerSetting());
            onSaveEvent_RPA(retInfosModel); // for RPA

            final ArrayList<String> retTemplateScheduleIdSet = new ArrayList<String>();
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    retTemplateScheduleIdSet.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            retInfosModel.setTemplateScheduleIdSet(retTemplateScheduleIdSet);
            // Existing service: PUT ServiceInfos/{serviceSeqId} on a worker thread with the model
            // serialized before the thread starts.
            if (!isCreateMode) {
                final String jsonData = gson.toJson(retInfosModel);
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject retJObj = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
                            // Only a reply without an "Error" key deletes the cached file and
                            // closes with RESULT_SAVED. Otherwise the page stays open, and the menu is
                            // re-enabled below so the user can retry.
                            if (retJObj != null && !retJObj.has("Error")) {
                                deleteFile(serverName + interfaceName + monitorType + ".txt");

                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(RESULT_SAVED);
                                        finish();
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Runs from the worker thread after either outcome, so a failed save
                        // leaves the page usable for another attempt.
                        hideProcess();
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                // Each stored template object is turned back into a model through its JSON text,
                // so the caller receives full template objects as well as their ids.
                ArrayList<_ScheduleTemplateModel> retScheduleTemplateModelSet = new ArrayList<_ScheduleTemplateModel>();
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        retScheduleTemplateModelSet.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                retInfosModel.setTemplateScheduleModelSet(retScheduleTemplateModelSet);
                // An empty display name falls back to the trimmed entry, so " eth0" becomes
                // "eth0".
                if (retCofigModel.getDisplayServiceName().equals(""))
                    retInfosModel.setDisplayServiceName(retCofigModel.getNetInterfaceEntry().trim());
                else
                    retInfosModel.setDisplayServiceName(retCofigModel.getDisplayServiceName());
                Intent intent = new Intent();
                intent.putExtra("ServiceInfo", gson.toJson(retInfosModel));
                // The position is returned as received, -1 when none came in, together with the
                // serialized service.
                intent.putExtra("ServicePosition", ServicePosition);
                setResult(RESULT_OK, intent);  //回傳需要新增的服務
                finish();
            }
        }
    }

    /**
     * Leaving after the alert drops the cached file for the current interface name and returns
     * RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        String interfaceName = network_interface_name.replace(".", "");
        deleteFile(serverName + interfaceName.replace(".", "") + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Only opens the confirm dialog; the actual delete runs in showSimpleDialogResult when that
     * dialog reports menu_title_delete.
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
    protected void onCancelDialog(int requestCode) {
        super.onCancelDialog(requestCode);
    }

    @Override
    protected void showSimpleDialogResult(int types) {
        // Confirmed delete. An existing service is removed with DELETE ServiceInfos/{serviceSeqId}
        // and RESULT_DELETE. A new one is only reported back through DeleteServicePosition, so the
        // caller can drop the unsaved entry.
        if (types == R.string.menu_title_delete) {
            try {
                // The cached file is removed before any request, even if the DELETE that follows
                // fails.
                deleteFile(serverName + network_interface_name.replace(".", "") + monitorType + ".txt");
            } catch (Exception e) {
            }
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {
                    public void run() {
                        try {
                            // Success means a non-null reply without an "Error" key; then the page
                            // closes with RESULT_DELETE. Otherwise only the progress is hidden.
                            JSONObject retJObj = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                            if (retJObj != null && !retJObj.has("Error")) {
                                setResult(RESULT_DELETE);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        hideProcess();
                    }
                }));
            } else {
                // No API call is made for a new service; the caller gets the position and
                // RESULT_DELETE.
                Intent intent = new Intent();
                intent.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, intent);
                finish();
            }
        }
    }

    /**
     * Fills the last-check fields and the display name from JSON. A missing key throws at that
     * point, leaving later fields and the RPA part untouched.
     */
    @Override
    public void onCovertData(JSONObject jObj) throws JSONException {
        txt_last_checktime.setText(jObj.getString("LastCheckTime")); 
        txt_last_excute_staus.setText(jObj.getString("LastExcuteStatus")); 
        txt_last_staus.setText(jObj.getString("LastStatus")); 
        txt_last_responsetime.setText(jObj.getString("LastResponseTime")); 
        txt_last_message.setText(jObj.getString("LastMessage")); 
        edt_display_name.setText(jObj.getString("DisplayServiceName"));  

        onCovertData_RPA(jObj); // for RPA
    }

    /**
     * Returns true only for a non-empty limit that parses as a double and, for interfaces whose
     * text contains "%", is greater than 0 and at most 100. On failure the error is put on the
     * limit field and the field takes focus.
     */
    @Override
    protected boolean RequirementValidation() {

        EditText editText = null;
        boolean focusableView = false;

        // Empty input fails with the row label followed by the not-empty message, for example the
        // Gbps label when that unit is active.
        if (edt_limit_value.getText().toString().equals("")) {
            edt_limit_value.setError(((TextView) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.txt_field)).getText() + _mContext.getString(R.string.validate_notnull_notempty));
            editText = edt_limit_value;
            focusableView = false;
        } else {
            edt_limit_value.setError(null);
            try {
                // Text that does not parse as a double, such as "abc", fails with the wrong-format
                // message in the catch below.
                Double limitvalue = Double.parseDouble(edt_limit_value.getText().toString());
                // The percent range applies only when the interface text contains "%": "150" fails
                // the range check, "0" fails the non-zero check, "12.5" passes.
                if (network_interface_name.contains("%")) {
                    if (limitvalue > 100 || limitvalue < 0) {
                        edt_limit_value.setError(((TextView) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.txt_field)).getText() + _mContext.getString(R.string.validate_positive_percen));
                        editText = edt_limit_value;
                        focusableView = false;
                    } else {
                        if (limitvalue == 0) {
                            edt_limit_value.setError(((TextView) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.txt_field)).getText() + _mContext.getString(R.string.validate_notzero));
                            editText = edt_limit_value;
                            focusableView = false;
                        } else {
                            focusableView = true;
                        }
                    }
                } else {
                    // Without "%" any parsed number passes, including 0.
                    focusableView = true;
                }

            } catch (NumberFormatException exception) {
                edt_limit_value.setError(((TextView) findViewById(R.id.networkinterfacemgmt_limit_value).findViewById(R.id.txt_field)).getText() + _mContext.getString(R.string.validate_wrong_format));
                editText = edt_limit_value;
                focusableView = false;
            }
        }

        // Focus moves only on failure; when the check passes, editText stays null.
        if (editText != null) {
            editText.requestFocusFromTouch();
        }
        return focusableView;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        // Only RESULT_OK with data is handled. 13 comes from the schedule template picker opened
        // by changePage(Class). REQUEST_SELECT_SKILL_DETAIL comes from the RPA list opened by the RPA row.
        if (resultCode == RESULT_OK && intent != null) {
            switch (requestCode) {
                case 13:
                    // A template result replaces both arrays from scratch. Each string is one JSON
                    // template object, and an unparsable one is skipped.
                    if (intent.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();

                        // The names are joined in the picker's order, for example "Daily,Weekend".
                        String[] intentTemplateScheduleStringArray = intent.getStringArrayExtra("TemplateScheduleStringArray");
                        String displayName = "";
                        for (int i = 0; i < intentTemplateScheduleStringArray.length; i++) {
                            JSONObject j;
                            try {
                                j = new JSONObject(intentTemplateScheduleStringArray[i]);
                                TemplateScheduleModelSet.put(j);
                                TemplateScheduleIdSet.put(j.getInt("TemplateScheduleId"));
                                try {
                                    if (!displayName.equals(""))
                                        displayName += ",";
                                    displayName += j.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        txt_schedule_template.setText(displayName);
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // A skill result is applied only when it carries robot_id. The views and id
                    // fields then take the picked skill.
                    if (intent.hasExtra("robot_id")) {
                        txt_skill.setText(intent.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(intent.getStringExtra("robot_skill_keywords"));
                        SkillId = intent.getStringExtra("robot_skill");
                        RobotId = intent.getStringExtra("robot_id");
                        RobotName = intent.getStringExtra("robot_name");
                        
                        // The selection is also written into ServiceInfo, which the create-mode
                        // rebuild below reads, so the pick is not lost when the page is refilled.
                        try {
                            ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N"); // for RPA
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
            // in create mode the page is rebuilt from ServiceInfo after any result
            if (isCreateMode)
                onShowContent();
        }
    }
}

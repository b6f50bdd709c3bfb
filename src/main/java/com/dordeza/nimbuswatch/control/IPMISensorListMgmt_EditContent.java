/*
 * Edits one IPMI sensor monitoring entry for a server, either an entry that already exists or a
 * new one the caller will keep in its own list. onCreate parses the caller's JSON extras, and
 * onShowContent labels the rows and wires them up. An existing entry is then fetched from the
 * ServiceInfos API on a background thread and shown on the UI thread; a new entry is shown
 * straight from the ServiceInfo extra and is shown again after every accepted result. Before
 * another page opens, the screen state is written to a local draft through save and read, under a
 * key made from serverName and orgFileName. Saving either sends a PUT or returns the model to the
 * caller. The fields sensor_item_name, ipmiResult, orgFileName and the two template arrays are
 * shared by every method.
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
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IPMISensorListMgmt_EditContent extends _editEventMenu implements
        IContentEditEvent {
    /**
     * Service entry passed in as JSON by the caller; it is null when the ServiceInfo extra is
     * absent. In create mode onShowContent renders from it, and changePage and onActivityResult
     * write the user's choices back into it so a re-render does not lose them.
     */
    JSONObject ServiceInfo;
    /**
     * True when a new entry is being added. Saving and deleting then hand results back to the
     * caller instead of calling the ServiceInfos API.
     */
    private boolean isCreateMode;
    /**
     * Passed unchanged as the isModify extra to pages opened by changePage.
     */
    private boolean isModify = true;
    /**
     * View mode shows the monitor summary instead of the edit panels and hides the delete action.
     */
    private boolean isViewMode;
    /**
     * Constant used in every read and save call and in the draft file names, and sent as the
     * ServiceType of the saved entry.
     */
    private int monitorType = 26;
    /**
     * Key suffix of the current local draft. It starts as the Application_Pool extra, becomes the
     * model's ServerIP without dots after content is rendered, and becomes the item code once
     * changePage writes a draft. onSaveEvent reads the draft under this key.
     */
    private String orgFileName;
    /**
     * Passed unchanged as the firstTime extra to pages opened by changePage.
     */
    private boolean firstTime = false;
    /**
     * Set once values have been rendered. While it is false, onSaveEvent closes without saving,
     * and the create-mode render treats the run as its first.
     */
    private boolean loadFinish = false;
    /**
     * Set for the reader role; it makes onSaveEvent close without saving.
     */
    private boolean blReadMode = false;
    private JSONObject ServerInfo;
    /**
     * Position of the entry in the caller's list, echoed back on create-mode save and delete; it
     * stays -1 when no ServiceInfo extra was given.
     */
    private int ServicePosition = -1;
    /**
     * Id of the entry on the server, used in the GET, PUT and DELETE paths.
     */
    private int serviceSeqId;
    /**
     * Holds the ServerSeqId extra and prefixes every draft key. onSaveEvent parses it as an int,
     * so it must be numeric by then.
     */
    private String serverName;
    /**
     * Schedule templates as JSON objects, with TemplateScheduleIdSet holding their
     * TemplateScheduleId values in the same order; load, create setup and the schedule result
     * rebuild both together.
     */
    private JSONArray TemplateScheduleModelSet;
    private JSONArray TemplateScheduleIdSet;
    /**
     * Chosen sensor item code, such as "01" or "02". An empty string means no item is chosen,
     * which RequirementValidation rejects.
     */
    private String sensor_item_name = "";
    /**
     * Maps sensor item codes to their display titles; onCreate fills it before onShowContent looks
     * codes up in it.
     */
    HashMap<String, String> sensorItemDisplayMap = new HashMap<>();

    /* UI */
    TextView txt_schedule_template;
    TextView txt_last_checktime;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;
    TextView txt_sensoritem_display_name;
    TextView txt_monitor_sensor_item;
    TextView txt_monitor_sensor_notifylimit;
    EditText edt_display_name;
    EditText edt_server_ip;
    /**
     * Set when the sensor picker returns an IPMI result that differs from the current one. It
     * pushes onSaveEvent past its unchanged-page shortcut and stops the create-mode re-render from
     * putting the old result back.
     */
    private Boolean isIPMIResultBeenModify = false;
    /**
     * IPMI result text, either loaded with the entry or returned by the sensor picker. Saving
     * needs it to be non-empty.
     */
    String ipmiResult = "";

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_ipmisensormgmt_editpanel);
        // Keys are the item codes that the sensor picker returns; the create-mode display name
        // fallback also uses "01" to pick the _HDD suffix.
        sensorItemDisplayMap.put("01",_mContext.getString(R.string.field_title_ipmi_item_hdd));
        sensorItemDisplayMap.put("02",_mContext.getString(R.string.field_title_ipmi_item_power_supply));
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // Malformed ServerInfo text throws JSONException, which skips the rest of this block,
            // so the template arrays stay null.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                // The list position is read only when a ServiceInfo extra exists; otherwise it
                // keeps its -1 default.
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }

            // isNull is true for a missing key or a JSON null, so in either case the array keeps
            // its previous value.
            if(!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if(!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }

            // A new entry takes its schedule templates from ServiceInfo, which overrides those
            // from ServerInfo, and builds the id list from them. For example, templates with
            // TemplateScheduleId 3 and 8 give ids [3, 8]. An empty array keeps the server's
            // arrays, and a missing key throws and is logged.
            if (isCreateMode) {
                JSONArray array = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if(array != null && array.length() != 0) {
                    TemplateScheduleModelSet = array;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < array.length(); i++) {
                        TemplateScheduleIdSet.put(array.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // Read after the JSON block, so view mode is known even when parsing failed.
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        // First draft key suffix; onShowContent reads the draft with it before a load replaces it.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // Only an existing entry opened for viewing is titled with its display name.
        if (!isCreateMode && isViewMode) {
            if (ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
                try {
                    setTitle(ServiceInfo.getString("DisplayServiceName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }
        // onShowContent needs the item map, ServerInfo and the template arrays prepared above, so
        // it runs last.
        onShowDirection();
        onShowContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // In view mode the delete action is hidden, but the rest of the menu stays available.
        if (isViewMode) {
            MenuItem menuDelete = menu.findItem(R.id.action_content_delete);
            if (menuDelete != null) {
                menuDelete.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void onShowDirection() {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

        }
        else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

        }
    }

    /* RPA */
    //region RPA
    View configurepanel_campid, configurepanel_keywords;
    Switch switch_enablerpa;
    TextView txt_skill;
    EditText txt_keywords;
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    /**
     * Labels the RPA rows, caches their views and builds the two listeners that onShowContent
     * attaches later. It must run before any code that sets those listeners on views, otherwise
     * null listeners would be attached.
     */
    public void onShowContent_RPA()
    {
        ((TextView) findViewById(R.id.configurepanel_rpaenable)
                .findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable)
                .findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));

        ((TextView) findViewById(R.id.configurepanel_keywords)
                .findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        // configurepanel_campid holds the enable row, which carries the switch, the skill name and
        // the second caption.
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        switch_enablerpa = ((Switch) configurepanel_campid.findViewById(R.id.swh_active));

        // Opens the skill picker through the overload that validates and writes a draft first, so
        // an invalid IP or a missing item blocks the picker.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        txt_keywords = ((EditText) configurepanel_keywords.findViewById(R.id.edt_value));
        txt_skill = ((TextView) configurepanel_campid.findViewById(R.id.txt_value));

        // The whole RPA section is shown only when the stored RPAEnable value contains Y.
        if(cf.read(_mContext, "RPAEnable", 103).contains("Y"))
        {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }


        // Handles the user toggling RPA. Turning it on while the account's RPAEnable is N first
        // asks whether to enable RPA for the account. In every other case it only shows or hides
        // the skill rows and sets or clears the picker click.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The thread only posts back to _mHandler, so the branch below runs on the
                // handler's thread, where views may be changed.
                Start(new Thread(new Runnable() {
                    public void run() {
                        _mHandler.post(new Runnable() {
                            public void run() {
                                // RPA
                                if(isChecked)
                                {
                                    if(getLoginModel().getRPAEnable().equals("N"))
                                    {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc,new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // Cancel puts the switch back while its listener is
                                                // detached, so the revert does not reopen this
                                                // dialog; the listener is attached again afterwards.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                // In both modes, OK sends the account update.
                                                {
                                                    // The switch is locked and unhooked while the
                                                    // account update runs, so another toggle cannot
                                                    // start a second request.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);

                                                    Start(new Thread(new Runnable() {
                                                        public void run() {

                                                            try {
                                                                // The account model is marked RPA-enabled and sent
                                                                // as JSON in a PUT to users/<UserSeqId>; for user id
                                                                // 42 the path is users/42.
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                loginModel.setCAMPID(loginModel.getCAMPID());

                                                                JSONObject output = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(gson.toJson(loginModel)));

                                                                // A null reply or a reply with an Error key counts
                                                                // as a failure and reverts the switch.
                                                                if (output != null && !output.has("Error")) {
                                                                    try {
                                                                        loginModel.setRPAEnable("Y");

                                                                        // The local account copy is stored only after the
                                                                        // server has accepted the change.
                                                                        saveLoginModel(loginModel);

                                                                        _mHandler.post(new Runnable() {
                                                                            public void run() {
                                                                                // UI
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                // On success the same rows are shown as when the
                                                                                // account already had RPA enabled.
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                // The row opens the skill picker (request REQUEST_SELECT_SKILL_DETAIL) only
                                                                                // while RPA is on. The listener is cleared again
                                                                                // when RPA is off.
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                // The checked state is set again with the listener
                                                                                // detached, then the switch is unlocked and its
                                                                                // listener restored.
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
                                                                    _mHandler.post(new Runnable() {
                                                                        public void run() {
                                                                            // On failure the switch goes back to off without
                                                                            // firing this listener, is unlocked, and a failure
                                                                            // notice appears.
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }

                                                                    });
                                                                }

                                                                // Runs after either outcome has been posted to the
                                                                // handler.
                                                                hideProcess();

                                                            } catch (JSONException ex) {
                                                                CommonFunction.putWarnLog(ex);
                                                            }

                                                        }
                                                    }));
                                                }
                                            }
                                        });
                                    }
                                    else
                                    {

                                        // UI
                                        txt_skill.setVisibility(View.VISIBLE);
                                        // The account already allows RPA, so only the rows change
                                        // and no request is made.
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }
                                else
                                {
                                    // UI
                                    txt_skill.setVisibility(View.GONE);
                                    // When the switch is turned off, the skill name, keywords and
                                    // caption are hidden, and the row stops opening the picker.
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
    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * Copies the RPA state into the model sent on save: the switch as Y or N, the robot and skill
     * ids kept in fields, and the skill name and keywords as shown on screen.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel _model)
    {
        _model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        _model.setRobotId(RobotId);
        _model.setRobotName(RobotName);
        _model.setSkillId(SkillId);
        _model.setSkillName(txt_skill.getText().toString());
        _model.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Fills the RPA fields from a service JSON object. Every key must be present, because
     * getString throws JSONException for a missing key and the fields after it stay unset.
     */
    public void onCovertData_RPA(JSONObject jsonObject) throws JSONException
    {
        txt_skill.setText(jsonObject.getString("SkillName"));
        txt_keywords.setText(jsonObject.getString("Skillkeywords"));
        RobotId = jsonObject.getString("RobotId");
        RobotName = jsonObject.getString("RobotName");
        SkillId = jsonObject.getString("SkillId");
    }

    /**
     * Makes the same RPA copy as onSaveEvent_RPA, but into the draft model that changePage saves
     * before it opens another page.
     */
    protected void changePage_RPA(_iismgmtCofigModel configModel)
    {
        configModel.setSkillId(SkillId);
        configModel.setSkillName(txt_skill.getText().toString());
        configModel.setSkillkeywords(txt_keywords.getText().toString());

        configModel.setRobotId(RobotId);
        configModel.setRobotName(RobotName);
        configModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }
    //endregion RPA

    //region Content
    @Override
    public void onShowContent() {
        // View mode swaps the edit panels for the monitor summary, whose rows show the management
        // IP and the sensor item title.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.monitor_content_title).findViewById(
                    R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.monitor_performance_item).findViewById(
                    R.id.txt_field)).setText(R.string.field_title_ipmi_managementip);
            ((TextView) findViewById(R.id.monitor_performance_notifylimit)
                    .findViewById(R.id.txt_field)).setText(R.string.field_title_fixperformance_name);
        } else {
            // While editing, the last-check block is hidden, and the last-modified block is shown
            // only for an existing entry.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            } else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        // setting
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_info)
                .findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_fixperformancemgmt_last_check_info)
                .findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));

        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_time)
                .findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);

        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_excute_status)
                .findViewById(R.id.txt_field)).setText(R.string.field_excute_status);

        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_status)
                .findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);

        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_response_time)
                .findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);

        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_message)
                .findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);

        // setting info
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title))
                .setText(R.string.menu_title_maincharts_monitor_ipmi_sensor);

        ((TextView) findViewById(R.id.ipmimgmt_item_name).findViewById(R.id.txt_field))
                .setText(R.string.field_title_ipmi_itmes);

        ((TextView) findViewById(R.id.ipmimgmt_display_name).findViewById(R.id.txt_field))
                .setText(R.string.field_title_display_name);

        ((TextView) findViewById(R.id.ipmimgmt_server_ip).findViewById(R.id.txt_field))
                .setText(R.string.field_title_ipmi_managementip);

        ((TextView) findViewById(R.id.fixperformancemgmt_hintt).findViewById(R.id.txt_hint))
                .setText(R.string.hint_ipmi_different);

        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field))
                .setText(R.string.field_title_scheduletemplate);

        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title))
                .setText(_mContext.getString(R.string.field_title_configure_notice_info));

        ((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title))
                .setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field))
                .setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field))
                .setText(R.string.field_modify_date);

        // value
        txt_last_checktime = ((TextView) findViewById(R.id.fixperformancemgmt_last_check_time)
                .findViewById(R.id.txt_value));
        txt_last_excute_staus = ((TextView) findViewById(R.id.fixperformancemgmt_last_check_excute_status)
                .findViewById(R.id.txt_value));
        txt_last_staus = ((TextView) findViewById(R.id.fixperformancemgmt_last_check_status)
                .findViewById(R.id.txt_value));
        txt_last_responsetime = ((TextView) findViewById(R.id.fixperformancemgmt_last_check_response_time)
                .findViewById(R.id.txt_value));
        txt_last_message = ((TextView) findViewById(R.id.fixperformancemgmt_last_check_message)
                .findViewById(R.id.txt_value));

        // IPMI
        txt_sensoritem_display_name = ((TextView) findViewById(R.id.ipmimgmt_item_name)
                .findViewById(R.id.txt_value));
        // The display name and management IP inputs sit in the setting-info block; the item title
        // is a plain text view.
        edt_display_name = ((EditText) findViewById(R.id.ipmimgmt_display_name).findViewById(R.id.edt_value));
        edt_server_ip = ((EditText) findViewById(R.id.ipmimgmt_server_ip).findViewById(R.id.edt_value));

        // Monitor Setting
        txt_monitor_sensor_item = ((TextView) findViewById(R.id.monitor_performance_item).findViewById(R.id.txt_value));
        txt_monitor_sensor_notifylimit = ((TextView) findViewById(R.id.monitor_performance_notifylimit)
                .findViewById(R.id.txt_value));

        // The display name input is capped at 50 characters, and the IP input below has the same
        // cap.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        // Schedule names are written into the field view of the schedule row, because that row's
        // value view is hidden above.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        edt_server_ip.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        edt_display_name.setHint(R.string.hint_displayname);
        // The management IP cannot be typed here; it is filled only from the loaded or passed
        // entry.
        edt_server_ip.setEnabled(false);

        // serverName comes from the ServerSeqId extra. serviceSeqId is 0 when ServiceSeqId is
        // absent, which is what Bundle.getInt returns by default.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        if (findViewById(R.id.lnl_schedule_template) != null) {
            // Tapping the schedule row goes through changePage(Class), so it validates, writes the
            // draft and opens the template picker with request code 13.
            findViewById(R.id.lnl_schedule_template).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changePage(ScheduleTemplate_SelectContent.class);
                        }
                    });
        }

        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // When the server's monitor settings apply, this entry's own settings block is
                // hidden; turning the switch off shows the block again.
                findViewById(R.id.lnl_settings_content).setVisibility((isChecked?View.GONE:View.VISIBLE));
            }
        });

        if (findViewById(R.id.ipmimgmt_item_name) != null) {
            findViewById(R.id.ipmimgmt_item_name).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks the management IP the same way RequirementValidation does,
                            // but skips the item and result checks, because the picker is where
                            // those get chosen.
                            boolean cancel = false;
                            View focusView = null;
                            if (edt_server_ip.getText().toString().equals("")) {
                                edt_server_ip.setError(_mContext.getString(R.string.field_title_ipmi_managementip)
                                        + _mContext.getString(R.string.validate_notnull_notempty));
                                focusView = edt_server_ip;
                                cancel = true;
                            }else if (!Patterns.IP_ADDRESS.matcher(edt_server_ip.getText().toString()).matches()){
                                edt_server_ip.setError(_mContext.getString(R.string.field_title_ipmi_managementip)
                                        + _mContext.getString(R.string.validate_wrong_format));
                                focusView = edt_server_ip;
                                cancel = true;
                            } else {
                                edt_server_ip.setError(null);
                            }

                            if (focusView != null) {
                                focusView.requestFocusFromTouch();
                            }

                            if (!cancel) {
                                // The picker receives the current item, the management IP,
                                // ServerInfo, monitorType and the current IPMI result.
                                Intent intent = new Intent(_mContext, IPMISensorListMgmt_SelectItemContent.class);
                                intent.putExtra("SensorItemName", sensor_item_name);
                                intent.putExtra("SensorManagementIP", edt_server_ip.getText().toString());
                                intent.putExtra("ServerInfo", ServerInfo.toString());
                                intent.putExtra("MonitorType", monitorType);
                                intent.putExtra("IPMIResult", ipmiResult);
                                intent.putExtra("IsEdit", true);
                                // Request REQUEST_SELECT_SENSORITEM returns SensorItemName and IPMIResult. The current
                                // result goes out so the picker can show it.
                                startActivityForResult(intent, REQUEST_SELECT_SENSORITEM);
                            }

                        }
                    });
        }

        // Must run before the value filling below, which attaches the listeners that this call
        // builds.
        onShowContent_RPA();

        // For an existing entry the fetch runs off the UI thread, and the views are filled in a
        // Runnable posted to _mHandler.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                public void run() {
                    try {
                        // Editing asks for GetMode=GetSettingDetail, while view mode leaves the
                        // parameter out. For ServiceSeqId 5 the paths are
                        // ServiceInfos/?ServiceSeqId=5&GetMode=GetSettingDetail and
                        // ServiceInfos/?ServiceSeqId=5.
                        String GetMode = "GetSettingDetail";
                        if (isViewMode) {
                            GetMode = "";
                        }
                        final String strMessage = onCallAPIProcess(
                                ICommonFunction.httpType.Get,
                                "ServiceInfos/?ServiceSeqId="
                                        + serviceSeqId
                                        + (!isViewMode ? "&GetMode=" + GetMode : ""),
                                null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // Reads the local draft under the key built from the Application_Pool
                        // extra.
                        final String tmpConfig = read(serverName
                                + orgFileName, monitorType);
                        _mHandler.post(new Runnable() {
                            public void run() {
                                _iismgmtCofigModel module = new _iismgmtCofigModel();
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONArray ResultConfigArray = new JSONArray();
                                    try {
                                        // The first element of the Result array becomes the model.
                                        // If parsing fails, the model stays the empty one created
                                        // above.
                                        JSONObject responseJson = new JSONObject(strMessage);
                                        ResultConfigArray = responseJson.getJSONArray("Result");
                                        module = gson.fromJson(
                                                ResultConfigArray.getJSONObject(0).toString(),
                                                _iismgmtCofigModel.class);
                                        // Stores the fetched model as a draft keyed by serverName
                                        // plus the ServerIP with its dots removed, and the next
                                        // step makes that the current key.
                                        save(module, "", serverName + module.getServerIP().replace(".",""), monitorType);
                                    } catch (Exception ex) {
                                        CommonFunction.putWarnLog(ex);
                                    }
                                    // setting
                                    orgFileName = module.getServerIP().replace(".","");
                                    txt_last_checktime.setText(module
                                            .getLastCheckTime());
                                    txt_last_excute_staus.setText(module
                                            .getLastExcuteStatus());
                                    txt_last_staus.setText(module.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(module
                                            .getLastResponseTime()));
                                    txt_last_message.setText(module.getLastMessage());
                                    // Uses the display name and the last message for the
                                    // last-message row's click.
                                    setLastMessageClick(
                                            R.id.fixperformancemgmt_last_check_message,
                                            module.getDisplayServiceName(),
                                            module.getLastMessage());

                                    edt_display_name.setText(module
                                            .getDisplayServiceName());

                                    // The item code is lowercased before the map lookup and kept
                                    // as the current choice.
                                    sensor_item_name = module.getIPMIType().toLowerCase(Locale.ENGLISH);
                                    txt_sensoritem_display_name.setText(sensorItemDisplayMap.get(sensor_item_name));
                                    edt_server_ip.setText(module
                                            .getIPMIManagementIP());
                                    // The loaded result becomes the baseline that a picker result
                                    // is compared against.
                                    ipmiResult = module.getIPMIResult();
                                    ((TextView) findViewById(R.id.last_modify_user)
                                            .findViewById(R.id.txt_value))
                                            .setText(module.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date)
                                            .findViewById(R.id.txt_value))
                                            .setText(module.getModifyDate());

                                    // The monitor summary shows the management IP followed by the
                                    // sensor item title.
                                    txt_monitor_sensor_item
                                            .setText(edt_server_ip.getText()
                                                    .toString());
                                    txt_monitor_sensor_notifylimit
                                            .setText(String
                                                    .format("%s",
                                                            sensorItemDisplayMap.get(module.getIPMIType())));

                                    // The robot and skill ids go into fields, and onSaveEvent_RPA
                                    // later copies them into the saved model.
                                    txt_keywords.setText(module.getSkillkeywords());
                                    txt_skill.setText(module.getSkillName());
                                    RobotId = module.getRobotId();
                                    RobotName = module.getRobotName();
                                    SkillId = module.getSkillId();

                                    // The listener is detached while the switch is set from data,
                                    // so this change made in code does not start the
                                    // account-enable dialog.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(module.getEnableRPA().equals("Y"));

                                    if(module.getEnableRPA().equals("Y"))
                                    {
                                        // An entry saved with RPA on is shown as off while the
                                        // account's RPAEnable is N, and its skill rows are hidden.
                                        if(getLoginModel().getRPAEnable().equals("N"))
                                        {
                                            switch_enablerpa.setChecked(false);

                                            // UI
                                            txt_skill.setVisibility(View.GONE);
                                            configurepanel_keywords.setVisibility(View.GONE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                        }
                                        else
                                        {
                                            // UI
                                            txt_skill.setVisibility(View.VISIBLE);
                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                        }
                                    }
                                    else
                                    {
                                        // UI
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);

                                    }

                                    // The listener is attached again only after the switch and its
                                    // rows agree with the data.
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                    if (!isViewMode) {
                                        // Y means the server's settings apply. The settings block
                                        // is then hidden and the switch checked, and the switch's
                                        // listener keeps that visibility in step on later toggles.
                                        boolean ApplyServerSetting = module.getApplyServerSetting().equals("Y") ? true : false;

                                        findViewById(R.id.lnl_settings_content).setVisibility(ApplyServerSetting ? View.GONE : View.VISIBLE);

                                        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(ApplyServerSetting);

                                        // Templates returned by the server replace both arrays; an
                                        // empty list keeps the arrays taken from ServerInfo.
                                        ArrayList<_ScheduleTemplateModel> templateScheduleModelSet = module.getTemplateScheduleModelSet();
                                        if(templateScheduleModelSet.size() != 0)
                                        {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }

                                        String strSchedule = "";

                                        for (int i = 0; i < (templateScheduleModelSet.size()); i++)
                                        {
                                            try
                                            {
                                                JSONObject jsonObject = new JSONObject(gson.toJson(templateScheduleModelSet.get(i)));
                                                TemplateScheduleModelSet.put(jsonObject);
                                                TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));

                                            }catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }


                                        // Joins the template names with commas: Daily followed by
                                        // Weekend gives Daily,Weekend.
                                        for (int i = 0 ,l = TemplateScheduleModelSet.length(); i < l ; i++)
                                        {
                                            try {
                                                JSONObject jsonObject = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if(!strSchedule.equals(""))
                                                    {
                                                        strSchedule += ",";
                                                    }
                                                    strSchedule += jsonObject.getString("TemplateScheduleName");
                                                }catch (JSONException e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(strSchedule);
                                    }

                                    // A reader role disables every child view and sets blReadMode,
                                    // so saving only closes the page.
                                    if (module.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }
                                    // savePageInfo runs once all values are in place, and only
                                    // then does loadFinish allow onSaveEvent to save.
                                    savePageInfo();
                                    loadFinish = true;
                                    hideProcess();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // An exception thrown before the Runnable is posted is logged and the
                        // progress indicator hidden; loadFinish stays false.
                        CommonFunction.putWarnLog(ex);
                        hideProcess();
                    }
                }
            }));
        } else {
            // For a new entry the model is parsed from ServiceInfo and stored as a draft under
            // serverName plus the ServerIP without dots, as in the load path.
            _iismgmtCofigModel module = new _iismgmtCofigModel();
            try {
                module = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(module, "", serverName + module.getServerIP().replace(".",""), monitorType);
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }
            // setting
            orgFileName = module.getServerIP().replace(".","");
            txt_last_checktime.setText(module.getLastCheckTime());
            txt_last_excute_staus.setText(module.getLastExcuteStatus());
            txt_last_staus.setText(module.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(module.getLastResponseTime()));
            txt_last_message.setText(module.getLastMessage());
            setLastMessageClick(R.id.fixperformancemgmt_last_check_message,
                    module.getDisplayServiceName(),
                    module.getLastMessage());
            // setting info
            if (!loadFinish) {
                edt_display_name.setText(module.getDisplayServiceName());
                sensor_item_name = module.getIPMIType();
            }
            // The item title is refreshed on every render, so a code returned by the picker shows
            // at once.
            txt_sensoritem_display_name.setText(sensorItemDisplayMap.get(sensor_item_name));

            edt_server_ip.setText(module.getIPMIManagementIP());
            // A result returned by the picker is kept; otherwise the result from ServiceInfo is
            // used.
            if (!isIPMIResultBeenModify) {
                ipmiResult = module.getIPMIResult();
            }
            // last Info
            ((TextView) findViewById(R.id.last_modify_user)
                    .findViewById(R.id.txt_value))
                    .setText(module.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date)
                    .findViewById(R.id.txt_value))
                    .setText(module.getModifyDate());

            // monitor
            txt_monitor_sensor_item
                    .setText(edt_server_ip.getText().toString());
            txt_monitor_sensor_notifylimit
                    .setText(String
                            .format("%s", sensorItemDisplayMap.get(module.getIPMIType())));

            //rpa
            txt_keywords.setText(module.getSkillkeywords());
            txt_skill.setText(module.getSkillName());
            RobotId = module.getRobotId();
            RobotName = module.getRobotName();
            SkillId = module.getSkillId();

            // The same guarded switch update as in the load path: the listener is detached, the
            // state is set, and a disabled account forces the switch off.
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(module.getEnableRPA().equals("Y"));

            if(module.getEnableRPA().equals("Y"))
            {
                if (getLoginModel().getRPAEnable().equals("N")) {
                    switch_enablerpa.setChecked(false);

                    // UI
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                } else {
                    // UI
                    txt_skill.setVisibility(View.VISIBLE);
                    configurepanel_keywords.setVisibility(View.VISIBLE);
                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                }
            }
            else
            {
                // UI
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
            }

            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

            if (!isViewMode) {

                boolean ApplyServerSetting = module.getApplyServerSetting().equals("Y") ? true : false;

                findViewById(R.id.lnl_settings_content).setVisibility(ApplyServerSetting ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(ApplyServerSetting);

                // Joins the current template names with commas; in create mode the arrays come
                // from onCreate or from the last schedule result.
                String strSchedule = "";
                for (int i = 0 ,l = TemplateScheduleModelSet.length(); i < l ; i++)
                {
                    try {
                        JSONObject jsonObject = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if(!strSchedule.equals(""))
                            {
                                strSchedule += ",";
                            }
                            strSchedule += jsonObject.getString("TemplateScheduleName");
                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(strSchedule);
            }
            // A reader role locks the screen in the same way as in the load path.
            if (module.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // The page snapshot is taken only on the first render, so re-renders after a result do
            // not reset it.
            if (!loadFinish) {
                savePageInfo();
            }
            loadFinish = true;
            hideProcess();
        }
    }
    //endregion Content

    //region changePage
    @Override
    protected void changePage(Class _class) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), _class);
            try {
                // The item code with dots removed becomes the new draft key suffix; for serverName
                // 7 and item 01 the key is 701.
                String application_pool = sensor_item_name.replace(".", "");
                String tmpdisplayname = edt_display_name.getText().toString();
                String tmpConfig = read(serverName + orgFileName, monitorType);
                // A draft found under the old key is updated and saved again under the new key.
                // Without one, a fresh draft is made only when an item code has been chosen.
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel module = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    module.setServerName(serverName);
                    // The draft's ServerIP comes from the ServerName extra.
                    module.setServerIP(getIntent().getStringExtra("ServerName"));
                    module.setDisplayServiceName(tmpdisplayname);
                    module.setIPMIType(sensor_item_name);
                    module.setIPMIManagementIP(edt_server_ip.getText().toString());
                    module.setIPMIResult(ipmiResult);
                    changePage_RPA(module);
                    // The new key becomes current, so the next read finds this draft.
                    orgFileName = application_pool;
                    save(module, "", serverName + application_pool, monitorType);

                } else {
                    if (!application_pool.equals("")) {
                        _iismgmtCofigModel module = new _iismgmtCofigModel();
                        module.setServerName(serverName);
                        module.setServerIP(getIntent().getStringExtra("ServerName"));
                        module.setDisplayServiceName(tmpdisplayname);
                        module.setIPMIType(sensor_item_name);
                        module.setIPMIManagementIP(edt_server_ip.getText().toString());
                        module.setIPMIResult(ipmiResult);
                        changePage_RPA(module);
                        orgFileName = application_pool;
                        save(module, "", serverName + application_pool, monitorType);
                    }
                }
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", application_pool);
                // Org_Application_Pool matches Application_Pool whenever a draft was written just
                // above, because orgFileName was set to it there.
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                // Template ids are sent as strings, so ids 3 and 8 go out as ["3", "8"].
                ArrayList<String > ids = new ArrayList<>();
                for (int i = 0,l = TemplateScheduleIdSet.length(); i < l ; i++)
                {
                    ids.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs" , ids);

                // In create mode, the display name, apply-server-setting and RPA choices are copied
                // into ServiceInfo. onActivityResult then re-renders from ServiceInfo, and this
                // keeps them.
                if(isCreateMode)
                {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()? "Y" : "N");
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
                CommonFunction.putWarnLog(ex);
            }
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Works like changePage(Class) but uses the caller's request code; the RPA row uses it with
     * REQUEST_SELECT_SKILL_DETAIL.
     */
    @Override
    protected void changePage(Class _class, int requestCode) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), _class);
            try {
                // Builds the draft key and the extras exactly as the other overload does.
                String application_pool = sensor_item_name.replace(".","");
                String tmpdisplayname = edt_display_name.getText().toString();
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel module = gson.fromJson(tmpConfig,
                            _iismgmtCofigModel.class);
                    module.setServerName(serverName);
                    module.setServerIP(getIntent().getStringExtra("ServerName"));
                    module.setDisplayServiceName(tmpdisplayname);
                    module.setIPMIType(sensor_item_name);
                    module.setIPMIManagementIP(edt_server_ip.getText().toString());
                    module.setIPMIResult(ipmiResult);
                    changePage_RPA(module);
                    orgFileName = application_pool;
                    save(module,"", serverName + application_pool, monitorType);
                } else {
                    if (!application_pool.equals("")) {
                        _iismgmtCofigModel module = new _iismgmtCofigModel();
                        module.setServerName(serverName);
                        module.setServerIP(getIntent().getStringExtra("ServerName"));
                        module.setDisplayServiceName(tmpdisplayname);
                        module.setIPMIType(sensor_item_name);
                        module.setIPMIManagementIP(edt_server_ip.getText().toString());
                        module.setIPMIResult(ipmiResult);
                        changePage_RPA(module);
                        orgFileName = application_pool;
                        save(module,"", serverName + application_pool, monitorType);
                    }
                }
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", application_pool);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                ArrayList<String > ids = new ArrayList<>();
                for (int i = 0,l = TemplateScheduleIdSet.length(); i < l ; i++)
                {
                    ids.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs" , ids);
                // This overload also copies the RPA choice into ServiceInfo, because it serves the
                // skill picker (request REQUEST_SELECT_SKILL_DETAIL).
                if(isCreateMode)
                {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()? "Y" : "N");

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
                CommonFunction.putWarnLog(ex);
            }

            startActivityForResult(intent, requestCode);
        }
    }
    //endregion changePage

    //region on[Save,Delete]Event
    @Override
    public void onSaveEvent() {
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode) && !isIPMIResultBeenModify) {
            String application_pool = sensor_item_name.replace(".", "");

            // Deletes the draft for the current item on this exit; for serverName 7, item 01 and
            // monitorType 26 the file is 70126.txt.
            deleteFile(serverName + application_pool + monitorType + ".txt");

            setResult(RESULT_CANCELED);
            finish();
        } else {
            if (RequirementValidation()) {
                // Menu clicks stay blocked until the save finishes, so a second tap cannot send
                // another request.
                setMenuClickEnable(false);

                String application_pool = sensor_item_name.replace(".", "");
                String tmpConfig = "";

                _iismgmtCofigModel module = new _iismgmtCofigModel();

                // The draft under the current key supplies values this screen does not show, such
                // as ServiceSeqId, MonitorEnable and AutoStart. Without a draft the model starts
                // empty.
                if (orgFileName != null && !orgFileName.equals("")) {
                    tmpConfig = read(serverName + orgFileName, monitorType);
                    if (!tmpConfig.equals("")) {
                        module = gson.fromJson(tmpConfig,
                                _iismgmtCofigModel.class);
                    }
                }
                //save local

                // setting info
                module.setIPMIType(sensor_item_name);
                module.setIPMIManagementIP(edt_server_ip.getText().toString());
                module.setIPMIResult(ipmiResult);
                module.setServerName(serverName);

                module.setDisplayServiceName(edt_display_name.getText().toString());
                module.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()? "Y" : "N");

                // The merged model is saved under the item key before the service model is built
                // from it.
                save(module,"", serverName + application_pool, monitorType);
                _ServiceInfosModel serviceInfosModel = new _ServiceInfosModel();
                serviceInfosModel.setIPMIType(module.getIPMIType());
                serviceInfosModel.setIPMIManagementIP(module.getIPMIManagementIP());
                serviceInfosModel.setIPMIResult(module.getIPMIResult());
                try {
                    // The ServerIP sent to the API is ServerInfo's ServerName; a missing key is
                    // logged and the field left unset.
                    serviceInfosModel.setServerIP(ServerInfo.getString("ServerName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                serviceInfosModel.setServiceSeqId(module.getServiceSeqId());
                serviceInfosModel.setEnableMonitor(module.getMonitorEnable());
                serviceInfosModel.setServiceType(monitorType + "");
                serviceInfosModel.setAutoStart(module.getAutoStart());
                // parseInt throws NumberFormatException unless serverName holds an integer.
                serviceInfosModel.setServerSeqId(Integer.parseInt(serverName));
                serviceInfosModel.setDisplayServiceName(module.getDisplayServiceName());
                serviceInfosModel.setApplyServerSetting(module.getApplyServerSetting());

                onSaveEvent_RPA(serviceInfosModel);

                // Template ids are sent as strings; an id that cannot be read is left out.
                ArrayList<String > ids = new ArrayList<>();
                for (int i = 0,l = TemplateScheduleIdSet.length(); i < l ; i++)
                {
                    try {
                        ids.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                serviceInfosModel.setTemplateScheduleIdSet(ids);

                // For an existing entry, the model JSON is sent in a PUT to
                // ServiceInfos/<serviceSeqId> on a background thread.
                if (!isCreateMode) {

                    final String jsonData = gson.toJson(serviceInfosModel);

                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                    Start(new Thread(new Runnable() {
                        public void run() {
                            boolean isSaved = false;
                            try {
                                JSONObject output = onCallAPIProcess(
                                        ICommonFunction.httpType.Put,
                                        "ServiceInfos/" + serviceSeqId,
                                        new JSONObject(jsonData));

                                // Only a reply without an "Error" key deletes the draft and closes
                                // with RESULT_SAVED. Any other reply leaves the page open. The menu is
                                // re-enabled either way.
                                if (output != null && !output.has("Error")) {
                                    isSaved = true;
                                    // Removes the same draft file that the cancel path removes,
                                    // but only after a successful save.
                                    deleteFile(serverName + application_pool
                                            + monitorType + ".txt");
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
                            // On every path the progress indicator is hidden and the menu enabled
                            // again, and a failure notice is posted whenever the save did not
                            // succeed.
                            hideProcess();
                            setMenuClickEnable(true);
                            if (!isSaved) {
                                _mHandler.post(new Runnable() {
                                    public void run() {
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                        }
                    }));
                } else {

                    // For a new entry no request is made; the full template objects are attached
                    // to the returned model.
                    ArrayList<_ScheduleTemplateModel> array = new ArrayList<>();
                    for (int i = 0,l = TemplateScheduleModelSet.length(); i < l ; i++)
                    {
                        try {
                            // Each template is deserialized from its JSON text, and an element
                            // that cannot be read is left out.
                            _ScheduleTemplateModel scheduleTemplate = gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class);
                            array.add(scheduleTemplate);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    serviceInfosModel.setTemplateScheduleModelSet(array);
                    String  application_pool_dispaly = "";
                    // An empty display name is replaced by the management IP plus _HDD for item
                    // 01, or plus _PowerSupply for any other code.
                    if (module.getDisplayServiceName().equals("")) {
                        application_pool_dispaly = module.getIPMIManagementIP()
                                + ((module.getIPMIType().equals("01") ? "_HDD"
                                : "_PowerSupply"));
                    }
                    else
                    {
                        application_pool_dispaly = module.getDisplayServiceName();
                    }
                    serviceInfosModel.setDisplayServiceName(application_pool_dispaly);

                    Intent intent = new Intent();

                    // The caller receives the model as JSON together with its list position, under
                    // RESULT_OK.
                    intent.putExtra("ServiceInfo", gson.toJson(serviceInfosModel));
                    intent.putExtra("ServicePosition", ServicePosition);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void resumeActionAfterAlert() {
        // The draft is removed before closing with RESULT_ERROR.
        String application_pool = sensor_item_name.replace(".","");
        deleteFile(serverName + application_pool + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    @Override
    public void onDeleteEvent() {
        try {
            this.showSimpleDialog(R.string.menu_title_delete,
                    R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            this.showErrorDialog("Error",
                    _mContext.getString(R.string.alert_setdataerror),
                    902);
            return;
        }
    }

    @Override
    protected void onCancelDialog(int titleId) {
        super.onCancelDialog(titleId);
    }

    @Override
    protected void showSimpleDialogResult(int titleId) {
        // titleId is the title string id that onDeleteEvent passed to showSimpleDialog.
        if (titleId == R.string.menu_title_delete) {
            // The draft is deleted once the user confirms.
            try {
                // Any exception while deleting the draft is ignored, so the delete itself still
                // goes ahead.
                String application_pool = sensor_item_name.replace(".","");
                deleteFile(serverName + application_pool + monitorType + ".txt");
            } catch (Exception e) {
            }
            // delete
            if (!isCreateMode) {
                // For an existing entry, a DELETE to ServiceInfos/<serviceSeqId> runs on a
                // background thread, and the progress indicator is hidden after the reply is
                // handled.
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject output = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                            // RESULT_DELETE and finish happen only when the DELETE reply has no "Error"
                            // key.
                            if (output != null && !output.has("Error")) {
                                setResult(RESULT_DELETE);
                                finish();
                            } else {
                                // A failed reply shows an error notice on the UI thread and leaves
                                // the page open.
                                _mHandler.post(new Runnable() {
                                    public void run() {
                                        showNoticeDialog(_mContext.getString(R.string.alert_title_error), _mContext.getString(R.string.alert_setdataerror));
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        hideProcess();
                    }
                }));
            } else {
                // A new entry has nothing on the server, so the caller is only told which list
                // position to drop, through DeleteServicePosition.
                Intent intent = new Intent();
                intent.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, intent);
                finish();
            }
        }
    }

    //endregion on[Save,Delete]Event

    @Override
    public void onCovertData(JSONObject jsonObject) throws JSONException {
        txt_last_checktime.setText(jsonObject.getString("LastCheckTime"));
        txt_last_excute_staus.setText(jsonObject.getString("LastExcuteStatus"));
        txt_last_staus.setText(jsonObject.getString("LastStatus"));
        txt_last_responsetime.setText(jsonObject.getString("LastResponseTime"));
        txt_last_message.setText(jsonObject.getString("LastMessage"));
        edt_display_name.setText(jsonObject.getString("DisplayServiceName"));

        onCovertData_RPA(jsonObject);
    }

    @Override
    protected boolean RequirementValidation() {
        boolean cancel = false;
        View focusView = null;
        // setting
        if (edt_server_ip.getText().toString().equals("")) {
            edt_server_ip.setError(_mContext.getString(R.string.field_title_ipmi_managementip)
                    + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_server_ip;
            cancel = true;
        }else if (Patterns.IP_ADDRESS.matcher(edt_server_ip.getText()
                .toString()).matches()) {
            edt_server_ip.setError(null);
        } else {
            edt_server_ip.setError(_mContext.getString(R.string.field_title_ipmi_managementip)
                    + _mContext.getString(R.string.validate_wrong_format));
            focusView = edt_server_ip;
            cancel = true;
        }

        // A missing item is reported in a dialog rather than on a field, because the item row is
        // not an input.
        if (sensor_item_name.equals("")&&!cancel) {
            showNoticeDialog(_mContext.getString(R.string.alert_title_error), _mContext.getString(R.string.field_title_ipmi_itmes)
                    + _mContext.getString(R.string.validate_notnull_notempty));
            cancel = true;
        }

        // Saving needs an IPMI result, which only the sensor item selection screen supplies
        // (request REQUEST_SELECT_SENSORITEM).
        if (ipmiResult.equals("")&&!cancel) {
            showNoticeDialog(_mContext.getString(R.string.alert_getnodataerror),
                    _mContext.getString(R.string.hint_ipmi_noresult_data));
            cancel = true;
        }

        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }
        return !cancel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results change nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // Request code 13 is the one changePage(Class) uses; its result carries the
                // selected schedule templates as JSON strings.
                case 13:
                    if (data.hasExtra("TemplateScheduleStringArray")) {

                        // Both arrays are cleared before parsing, so the returned list replaces
                        // the old one completely.
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] strings =  data.getStringArrayExtra("TemplateScheduleStringArray");

                        String ScheduleNames = "";

                        for (int i = 0; i < strings.length; i++)
                        {
                            try {
                                JSONObject _item = new JSONObject(strings[i]);

                                TemplateScheduleModelSet.put(_item);
                                TemplateScheduleIdSet.put(_item.getInt("TemplateScheduleId"));

                                if(!ScheduleNames.equals(""))
                                {
                                    ScheduleNames += ",";
                                }

                                // Names are joined with commas, so Daily followed by Weekend gives
                                // Daily,Weekend.
                                ScheduleNames += _item.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        txt_schedule_template.setText(ScheduleNames);

                    }

                    break;

                // The sensor picker may return a new item code and a new IPMI result, and each one
                // is applied only when present.
                case REQUEST_SELECT_SENSORITEM:
                    if (data.hasExtra("SensorItemName")) {
                        sensor_item_name = data.getStringExtra("SensorItemName");
                        txt_sensoritem_display_name.setText(sensorItemDisplayMap.get(sensor_item_name));
                    }
                    if (data.hasExtra("IPMIResult")) {
                        String _ipmiResult = data.getStringExtra("IPMIResult");
                        // A differing result marks the page as modified, so onSaveEvent will save
                        // even when nothing else changed.
                        if (!ipmiResult.equals(_ipmiResult)) {
                            isIPMIResultBeenModify = true;
                        }
                        ipmiResult = _ipmiResult;
                    }

                    break;
                // Request REQUEST_SELECT_SKILL_DETAIL returns the chosen robot skill. The values are also written into
                // ServiceInfo so the create-mode re-render keeps them.
                case REQUEST_SELECT_SKILL_DETAIL:
                    // RPA skill selection
                    if (data.hasExtra("robot_id")) {
                        // The skill name and keywords go to the screen, while the ids and the
                        // robot name go to fields that saving reads.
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

                default:
                    break;
            }
            // A new entry is rendered again from ServiceInfo after every accepted result, which is
            // why choices are copied into ServiceInfo before another page opens.
            if(isCreateMode) {
                onShowContent();
            }
        }
    }
}

/*
 * Edits one monitored MySQL indicator item of a server: which indicator it watches, its limit
 * value, its display name, its schedule templates, whether it follows the server-wide monitor
 * settings, and optional RPA robot and skill settings. onCreate reads the intent extras and
 * settles one of three modes: create, where the data comes from the ServiceInfo extra; view, a
 * read-only summary; or edit. onShowContent then binds the views. Outside create mode it loads the
 * item from ServiceInfos on a worker thread and fills the views on the main thread through
 * _mHandler. Fills and page changes write a local draft through save, named from serverName plus
 * the suffix held in orgFileName, and later steps read it back with read. onSaveEvent either sends
 * the edits with a PUT or, in create mode, returns them to the caller as JSON; schedule template
 * and skill pickers report back through onActivityResult, which redraws the whole page in create
 * mode.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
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
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentEditEvent;
import com.dordeza.nimbuswatch.menu._editEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySQLIndicatorMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

    /**
     * Server record parsed from the ServerInfo extra. It supplies the default schedule template
     * sets and the ServerName sent as the item's ServerIP, and it is passed on as a string extra
     * to every page opened from here.
     */
    private JSONObject ServerInfo;
    /**
     * Item record from the ServiceInfo extra, and null when that extra is absent. In create mode
     * it is the only data source, so edits are copied back into it before each page change or
     * skill pick, and a redraw then shows them.
     */
    JSONObject ServiceInfo;
    /**
     * Suffix that follows serverName in the draft name last written or read. It starts from the
     * Application_Pool extra and is replaced whenever a fill or a page change saves a draft under
     * a new suffix.
     */
    private String orgFileName;
    /**
     * Holds the ServerSeqId extra. It prefixes every draft name and is parsed with
     * Integer.parseInt on save, so it must be numeric text.
     */
    private String serverName;
    /**
     * Item id from the ServiceSeqId extra, used in the ServiceInfos URLs for loading, updating and
     * deleting.
     */
    private int serviceSeqId;
    /**
     * isModify and firstTime never change in this class; changePage only forwards them as extras.
     */
    private boolean isModify = true;
    /**
     * Passed to every read and save of the draft, appended to draft names before deletion,
     * forwarded as the MonitorType extra, and sent as the ServiceType string.
     */
    private int monitorType = 32;
    private boolean firstTime = false;
    /**
     * Position of the item in the caller's list. It stays -1 unless a ServiceInfo extra came with
     * it, and it is returned with the create-mode save and delete results.
     */
    private int ServicePosition = -1;
    /**
     * With isViewMode, one of three modes: create builds the page from ServiceInfo with no server
     * call, view shows a summary without the settings sections, and when both are false the item
     * is loaded for editing.
     */
    private boolean isCreateMode;
    private boolean isViewMode;
    /**
     * Becomes true only once the page has been fully filled. Until then onSaveEvent closes without
     * saving, which also covers a load that failed.
     */
    private boolean loadFinish = false;
    /**
     * Set when the loaded role type is reader. All child views are then disabled and onSaveEvent
     * closes without saving.
     */
    private boolean blReadMode = false;
    /**
     * Two parallel arrays: template model objects, and their TemplateScheduleId values in the same
     * order. They come from ServerInfo, are replaced by create-mode defaults, by non-empty loaded
     * data or by a template pick, and are read by changePage and onSaveEvent.
     */
    private JSONArray TemplateScheduleModelSet, TemplateScheduleIdSet;

    // For MySQL Indicator Item Edit Page
    TextView txt_last_checktime, txt_last_excute_staus, txt_last_staus, txt_last_responsetime, txt_last_message, txt_fixperformance_display_name;
    /**
     * txt_schedule_template is bound to the template row's field view, not its value view, so it
     * shows the comma-joined template names.
     */
    TextView txt_schedule_template, txt_monitor_performance_item, txt_monitor_performance_notifylimit;
    EditText edt_display_name, txt_keywords;
    TextView txt_skill;
    EditText edt_limit_value;
    /**
     * Lowercase indicator key such as "lockconnection". It selects the entries of both maps, is
     * sent as MySQLIndicator, and with dots removed names the draft.
     */
    private String indicator_name = "";
    /**
     * Both maps are keyed by the lowercase indicator key. An unknown key yields null from get,
     * which shows as text "null" and makes RequirementValidation's contains call fail.
     */
    HashMap<String, String> indicatorDisplayMap = new HashMap<String, String>();
    HashMap<String, String> indicatorUnitMap = new HashMap<String, String>();
    // For RPA Item
    Switch switch_enablerpa;
    View configurepanel_campid, configurepanel_keywords;
    /**
     * RPA values that have no view of their own; the skill name and keywords live in txt_skill and
     * txt_keywords. They stay empty until they are loaded or picked.
     */
    String RobotId = "", RobotName = "", SkillId = "";
    /**
     * Both listeners are kept in fields so they can be detached and reattached around programmatic
     * setChecked calls, and set or cleared as the RPA row's click handler.
     */
    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    @Override
    protected void onCreate() {
        // The layout must be set before any findViewById call that onShowContent makes.
        setContentView(R.layout.content_fixperformancemgmt_editpanel);
        // Init
        indicatorDisplayMap.put("maxconnectionhistory", _mContext.getString(R.string.menu_mysqlindicator_display_maxconnectionhistory) + "(%)");
        indicatorDisplayMap.put("refusedconnectionhistory", _mContext.getString(R.string.menu_mysqlindicator_display_refusedconnectionhistory) + "(%)");
        indicatorDisplayMap.put("currentconnection", _mContext.getString(R.string.menu_mysqlindicator_display_currentconnection) + "(%)");
        indicatorDisplayMap.put("innodbcachehitratio", _mContext.getString(R.string.menu_mysqlindicator_display_innodbcachehitratio) + "(%)");
        indicatorDisplayMap.put("threadcachehitratio", _mContext.getString(R.string.menu_mysqlindicator_display_threadcachehitratio) + "(%)");
        indicatorDisplayMap.put("lockconnection", _mContext.getString(R.string.menu_mysqlindicator_display_lockconnection) + "(%)");
        indicatorDisplayMap.put("redologsbufferpool", _mContext.getString(R.string.menu_mysqlindicator_display_redologsbufferpool) + "(%)");
        indicatorDisplayMap.put("fulltablescan", _mContext.getString(R.string.menu_mysqlindicator_display_fulltablescan) + "(%)");
        indicatorDisplayMap.put("disktotalratio", _mContext.getString(R.string.menu_mysqlindicator_display_disktotalratio) + "(%)");
        // Every label ends in "(%)" and every unit is "%". For example, key "lockconnection" with
        // limit "80" is shown as "80 %".
        indicatorUnitMap.put("maxconnectionhistory", "%");
        indicatorUnitMap.put("refusedconnectionhistory", "%");
        indicatorUnitMap.put("currentconnection", "%");
        indicatorUnitMap.put("innodbcachehitratio", "%");
        indicatorUnitMap.put("threadcachehitratio", "%");
        indicatorUnitMap.put("lockconnection", "%");
        indicatorUnitMap.put("redologsbufferpool", "%");
        indicatorUnitMap.put("fulltablescan", "%");
        indicatorUnitMap.put("disktotalratio", "%");

        // Read before the try, so the mode is known even when the JSON extras fail to parse.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // When the ServerInfo extra cannot be parsed, the JSONException is only logged, and
            // the fields below that were not reached keep their defaults.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                // The position is read only together with ServiceInfo, so without that extra it
                // stays -1.
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // isNull is true for a missing key as well as a JSON null, so in either case the
            // template set stays as it was.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
            if (isCreateMode) {
                // Create mode expects ServiceInfo to carry TemplateScheduleModelSet. A non-empty
                // one replaces the server's sets, and the id set is rebuilt from each entry, so
                // entries with TemplateScheduleId 4 and 9 give [4, 9].
                JSONArray defaultTemplate = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (defaultTemplate != null && defaultTemplate.length() != 0) {
                    TemplateScheduleModelSet = defaultTemplate;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < defaultTemplate.length(); i++) {
                        JSONObject tmpModel = defaultTemplate.getJSONObject(i);
                        TemplateScheduleIdSet.put(tmpModel.getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            // A parse failure is only logged; values assigned before the failing step are kept.
            CommonFunction.putWarnLog(e);
        }
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        // Initial draft suffix. The first fill replaces it with the server IP with its dots
        // removed.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // The window title becomes the item's display name only when an existing item is viewed.
        if (!isCreateMode && isViewMode && ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
            try {
                setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }
        // onShowContent binds the views and loads the data, so it must run after setContentView.
        onShowDirection();
        onShowContent();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base menu is built first. The delete action is then hidden in view mode, and
        // returning true keeps the menu shown.
        super.onCreateOptionsMenu(menu);
        if (isViewMode) {
            MenuItem tmp = menu.findItem(R.id.action_content_delete);
            if (tmp != null) {
                tmp.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    @Override
    public void onShowDirection() {
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    /**
     * Binds the RPA views and builds their two listeners. The fill code in onShowContent attaches
     * the check listener only after it has set the switch from data, so that fill does not trigger
     * it.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        // configurepanel_campid is the RPA enable row; it holds the switch, the skill value and
        // the txt_field2 caption.
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        // Opens the skill picker. It is attached as the row's click handler only while RPA is
        // switched on.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code REQUEST_SELECT_SKILL_DETAIL is the one onActivityResult reads the robot and skill extras
                // for.
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
        // The second settings section is shown only when the value read for "RPAEnable" contains
        // "Y".
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        // Handles a user toggle of the RPA switch. Turning it on when the account's RPA is "N"
        // first asks for confirmation and updates the account on the server. Turning it on
        // otherwise shows the skill rows and makes the row open the picker. Turning it off hides
        // those rows and removes the click handler.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The work is posted back to the main thread through _mHandler, because it changes
                // views and shows dialogs.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isChecked) {
                                    // The account's own RPA flag must be "Y" before an item can
                                    // use RPA, so here the account is switched on first.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // Detaching the listener before setChecked keeps the
                                                // revert from calling this listener again; it is
                                                // then reattached for later user toggles.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and detached while the
                                                    // account update runs, so further taps cannot start
                                                    // a second request.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel updateUser = getLoginModel();
                                                                updateUser.setRPAEnable("Y");
                                                                updateUser.setCAMPID(updateUser.getCAMPID());
                                                                // The whole login model, with RPAEnable now "Y", is
                                                                // serialized through gson and sent as a PUT to
                                                                // users/{UserSeqId}.
                                                                final JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + updateUser.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(updateUser)));

                                                                // Success means a non-null reply without an "Error"
                                                                // key. The login model is then stored, and the skill
                                                                // rows, the click handler and the enabled switch are
                                                                // restored on the main thread.
                                                                if (result != null && !result.has("Error")) {
                                                                    try {
                                                                        updateUser.setRPAEnable("Y");
                                                                        saveLoginModel(updateUser);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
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
                                                                    } catch (Exception e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                } else {
                                                                    // On failure the switch goes back to its previous
                                                                    // state without firing the listener, is enabled
                                                                    // again, and a failure notice is shown.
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
                                    } else {
                                        // The account already allows RPA, so the rows and the
                                        // picker handler are shown at once with no server call.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Switching off hides the skill value, its caption and the
                                    // keywords row, and clears the row's click handler, so the
                                    // picker can no longer open.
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
     * Copies the RPA state into the model sent on save. The switch gives "Y" or "N", and the skill
     * name and keywords are read from their views.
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
     * getString throws on a missing key, so a missing SkillName leaves every later field unchanged
     * and the exception goes to the caller.
     */
    public void onCovertData_RPA(JSONObject data) throws JSONException {
        txt_skill.setText(data.getString("SkillName"));
        txt_keywords.setText(data.getString("Skillkeywords"));
        RobotId = data.getString("RobotId");
        RobotName = data.getString("RobotName");
        SkillId = data.getString("SkillId");
    }

    /**
     * Writes the same RPA values into the draft model before a page change, so a draft read back
     * later still holds them.
     */
    protected void changePage_RPA(_iismgmtCofigModel model) {
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }

    /**
     * Shows or hides sections for the mode, labels and binds the views, wires the row listeners,
     * then fills the page. In create mode the fill runs at once from ServiceInfo; otherwise it
     * runs after a server load. In create mode it runs again after each picker result.
     */
    @Override
    public void onShowContent() {
        // View mode shows only the monitor summary and the last-check info; the editable settings
        // sections are hidden.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.monitor_performance_item).findViewById(R.id.txt_field)).setText(R.string.field_title_fixperformance_name);
            ((TextView) findViewById(R.id.monitor_performance_notifylimit).findViewById(R.id.txt_field)).setText(R.string.field_title_limit_value);
            if (findViewById(R.id.fixperformancemgmt_performance_name) != null) {
                // The indicator row opens the item selector with request code 100 and passes the
                // current indicator key.
                findViewById(R.id.fixperformancemgmt_performance_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(_mContext, FixPerformanceMgmt_SelectItemContent.class);
                        intent.putExtra("IndicatorName", indicator_name);
                        startActivityForResult(intent, 100);
                    }
                });
            }
        } else {
            // Editing and creating hide the last-check block; the last-modify block shows only for
            // an existing item.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            } else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
            // The indicator cannot be changed while editing, so its add button is hidden.
            findViewById(R.id.fixperformancemgmt_performance_name).findViewById(R.id.btn_add).setVisibility(View.GONE);
        }
        // The template row's value view is hidden, because the names are written into its field
        // view through txt_schedule_template.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_fixperformancemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.fixperformancemgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_mysqlstatusmgmt_monitorlist);
        ((TextView) findViewById(R.id.fixperformancemgmt_performance_name).findViewById(R.id.txt_field)).setText(R.string.field_title_fixperformance_name);
        ((TextView) findViewById(R.id.fixperformancemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.fixperformancemgmt_limit_value).findViewById(R.id.txt_field)).setText(R.string.field_title_limit_value);
        ((TextView) findViewById(R.id.fixperformancemgmt_hintt).findViewById(R.id.txt_hint)).setText(R.string.hint_item_limit_value_higher_indicator);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);

        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        // Value views of the labeled rows are bound once here. The fill code below and
        // onCovertData write into them.
        txt_last_checktime = (TextView) findViewById(R.id.fixperformancemgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.fixperformancemgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.fixperformancemgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.fixperformancemgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.fixperformancemgmt_last_check_message).findViewById(R.id.txt_value);
        txt_fixperformance_display_name = (TextView) findViewById(R.id.fixperformancemgmt_performance_name).findViewById(R.id.txt_value);
        edt_display_name = (EditText) findViewById(R.id.fixperformancemgmt_display_name).findViewById(R.id.edt_value);
        edt_limit_value = (EditText) findViewById(R.id.fixperformancemgmt_limit_value).findViewById(R.id.edt_value);
        txt_monitor_performance_item = (TextView) findViewById(R.id.monitor_performance_item).findViewById(R.id.txt_value);
        txt_monitor_performance_notifylimit = (TextView) findViewById(R.id.monitor_performance_notifylimit).findViewById(R.id.txt_value);

        // Display names are capped at 50 characters and limit values at 28.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        edt_limit_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        // Only digits and a decimal point are offered, so "12.5" can be typed despite the integer
        // hint; RequirementValidation checks the range.
        edt_limit_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        edt_display_name.setHint(R.string.hint_displayname);
        edt_limit_value.setHint(_mContext.getString(R.string.hint_please_input_integer));

        // Bundle.getInt returns 0 when ServiceSeqId is absent, as it can be in create mode.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        if (findViewById(R.id.lnl_schedule_template) != null) {
            // The one-argument changePage opens the template selector with request code 13, which
            // onActivityResult handles.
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
                // setChecked from the fill code below also runs this listener, so the section's
                // visibility follows both user taps and loaded data.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Must run before the fill below, which uses the RPA views and attaches
        // onCheckedChangeRPAListener.
        onShowContent_RPA();

        // Existing items are fetched on a worker thread behind a progress footer; only the view
        // updates are posted to the main thread.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Edit mode adds GetMode=GetSettingDetail. For example, item 12 is
                        // requested as ServiceInfos/?ServiceSeqId=12&GetMode=GetSettingDetail, and
                        // in view mode as ServiceInfos/?ServiceSeqId=12.
                        String fileName = "&GetMode=GetSettingDetail";
                        if (isViewMode)
                            fileName = "";
                        final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + fileName, null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // The draft under the current suffix is read on the worker thread before
                        // posting. Its only role below is to let the fill proceed when the reply
                        // text is empty.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If parsing fails, the catch below leaves this empty model in
                                // place and the views are filled from its defaults.
                                _iismgmtCofigModel saveData = new _iismgmtCofigModel();
                                // Only the server reply is parsed; the draft text only decides
                                // whether the fill happens.
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    JSONArray results = new JSONArray();
                                    JSONObject result = null;
                                    try {
                                        result = new JSONObject(strMessage);
                                        results = result.getJSONArray("Result");
                                        // Only the first entry of Result is used.
                                        saveData = ICommonValues.gson.fromJson(results.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(saveData, "", serverName + saveData.getServerIP().replace(".", ""), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }

                                    // orgFileName matches the suffix just saved, so later reads in
                                    // changePage and onSaveEvent find this draft.
                                    orgFileName = saveData.getServerIP().replace(".", "");
                                    txt_last_checktime.setText(saveData.getLastCheckTime());
                                    txt_last_excute_staus.setText(saveData.getLastExcuteStatus());
                                    txt_last_staus.setText(saveData.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(saveData.getLastResponseTime()));
                                    txt_last_message.setText(saveData.getLastMessage());
                                    setLastMessageClick(R.id.fixperformancemgmt_last_check_message, saveData.getDisplayServiceName(), saveData.getLastMessage());
                                    edt_display_name.setText(saveData.getDisplayServiceName());
                                    // Lowercased with Locale.ENGLISH so that keys match the maps
                                    // on any device locale; "LockConnection" becomes
                                    // "lockconnection".
                                    indicator_name = saveData.getMySQLIndicator().toLowerCase(Locale.ENGLISH);

                                    // Indicator
                                    edt_limit_value.setText(saveData.getMySQLLimitValue());
                                    // The maps are filled again here with the same entries as in
                                    // onCreate; put replaces the values, so nothing is duplicated.
                                    edt_limit_value.setHint(_mContext.getString(R.string.hint_please_input_integer));
                                    indicatorDisplayMap.put("maxconnectionhistory", _mContext.getString(R.string.menu_mysqlindicator_display_maxconnectionhistory) + "(%)");
                                    indicatorDisplayMap.put("refusedconnectionhistory", _mContext.getString(R.string.menu_mysqlindicator_display_refusedconnectionhistory) + "(%)");
                                    indicatorDisplayMap.put("currentconnection", _mContext.getString(R.string.menu_mysqlindicator_display_currentconnection) + "(%)");
                                    indicatorDisplayMap.put("innodbcachehitratio", _mContext.getString(R.string.menu_mysqlindicator_display_innodbcachehitratio) + "(%)");
                                    indicatorDisplayMap.put("threadcachehitratio", _mContext.getString(R.string.menu_mysqlindicator_display_threadcachehitratio) + "(%)");
                                    indicatorDisplayMap.put("lockconnection", _mContext.getString(R.string.menu_mysqlindicator_display_lockconnection) + "(%)");
                                    indicatorDisplayMap.put("redologsbufferpool", _mContext.getString(R.string.menu_mysqlindicator_display_redologsbufferpool) + "(%)");
                                    indicatorDisplayMap.put("fulltablescan", _mContext.getString(R.string.menu_mysqlindicator_display_fulltablescan) + "(%)");
                                    indicatorDisplayMap.put("disktotalratio", _mContext.getString(R.string.menu_mysqlindicator_display_disktotalratio) + "(%)");
                                    indicatorUnitMap.put("maxconnectionhistory", "%");
                                    indicatorUnitMap.put("refusedconnectionhistory", "%");
                                    indicatorUnitMap.put("currentconnection", "%");
                                    indicatorUnitMap.put("innodbcachehitratio", "%");
                                    indicatorUnitMap.put("threadcachehitratio", "%");
                                    indicatorUnitMap.put("lockconnection", "%");
                                    indicatorUnitMap.put("redologsbufferpool", "%");
                                    indicatorUnitMap.put("fulltablescan", "%");
                                    indicatorUnitMap.put("disktotalratio", "%");
                                    // The limit is joined to its unit with a space, e.g. "80" and
                                    // "%" give "80 %".
                                    txt_monitor_performance_notifylimit.setText(String.format("%s %s", saveData.getMySQLLimitValue(), indicatorUnitMap.get(indicator_name)));
                                    txt_fixperformance_display_name.setText(indicatorDisplayMap.get(indicator_name));


                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(saveData.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(saveData.getModifyDate());
                                    DecimalFormat df = new DecimalFormat("0.##");
                                    txt_monitor_performance_item.setText(indicatorDisplayMap.get(indicator_name));
                                    txt_keywords.setText(saveData.getSkillkeywords());
                                    txt_skill.setText(saveData.getSkillName());
                                    RobotId = saveData.getRobotId();
                                    RobotName = saveData.getRobotName();
                                    SkillId = saveData.getSkillId();

                                    // Enable RPA
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    // The check listener has been detached, so setting the switch
                                    // from data starts neither the account dialog nor an API call.
                                    switch_enablerpa.setChecked(saveData.getEnableRPA().equals("Y"));
                                    if (saveData.getEnableRPA().equals("Y")) {
                                        // An item saved with RPA on, while the account's RPA is
                                        // "N", is shown switched off, with its skill rows hidden
                                        // and no picker.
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
                                    } else {
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                    }
                                    // Reattached only after the switch reflects the loaded data,
                                    // so only later user toggles reach it.
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                    if (!isViewMode) {
                                        // "Y" means the item follows the server's monitor
                                        // settings, so its own settings section is hidden.
                                        Boolean blAppAll = saveData.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(blAppAll ? View.GONE : View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(blAppAll);

                                        ArrayList<_ScheduleTemplateModel> savemodel = saveData.getTemplateScheduleModelSet();
                                        // A non-empty loaded list replaces both sets; an empty one
                                        // keeps the sets taken from ServerInfo.
                                        if (savemodel.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }
                                        String DataShow = "";
                                        // Each model goes through gson to JSON, so the id set is
                                        // filled from the same TemplateScheduleId field the
                                        // selector returns.
                                        for (int j = 0; j < savemodel.size(); j++) {
                                            try {
                                                String strSchedule = ICommonValues.gson.toJson(savemodel.get(j));
                                                JSONObject ScheduleTemplate = new JSONObject(strSchedule);
                                                TemplateScheduleModelSet.put(ScheduleTemplate);
                                                TemplateScheduleIdSet.put(ScheduleTemplate.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Names are joined with commas and no spaces; "Weekday"
                                        // and "Night" show as "Weekday,Night".
                                        for (int j = 0; j < TemplateScheduleModelSet.length(); j++) {
                                            try {
                                                JSONObject templateObject = TemplateScheduleModelSet.getJSONObject(j);
                                                try {
                                                    if (!DataShow.equals(""))
                                                        DataShow += ",";
                                                    DataShow += templateObject.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(DataShow);
                                    }
                                    // A reader role disables every child view of the root, and
                                    // blReadMode makes Save close without saving.
                                    if (saveData.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }
                                    // savePageInfo runs after every view is filled; onSaveEvent
                                    // treats a true equalPageInfo() as nothing to save for an
                                    // existing item.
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
            // Create mode fills the page from ServiceInfo without a server call. If parsing fails,
            // the empty model's defaults are shown.
            _iismgmtCofigModel saveData = new _iismgmtCofigModel();
            try {
                saveData = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(saveData, "", serverName + saveData.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // The draft suffix becomes the server IP without dots, as in the load path.
            orgFileName = saveData.getServerIP().replace(".", "");
            txt_last_checktime.setText(saveData.getLastCheckTime());
            txt_last_excute_staus.setText(saveData.getLastExcuteStatus());
            txt_last_staus.setText(saveData.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(saveData.getLastResponseTime()));
            txt_last_message.setText(saveData.getLastMessage());
            setLastMessageClick(R.id.fixperformancemgmt_last_check_message, saveData.getDisplayServiceName(), saveData.getLastMessage());
            edt_display_name.setText(saveData.getDisplayServiceName());
            // Not lowercased here, unlike the load path, so ServiceInfo must already hold the key
            // in lowercase for the map lookups to work.
            indicator_name = saveData.getMySQLIndicator();

            // Indicator
            indicatorDisplayMap.put("maxconnectionhistory", _mContext.getString(R.string.menu_mysqlindicator_display_maxconnectionhistory) + "(%)");
            indicatorDisplayMap.put("refusedconnectionhistory", _mContext.getString(R.string.menu_mysqlindicator_display_refusedconnectionhistory) + "(%)");
            indicatorDisplayMap.put("currentconnection", _mContext.getString(R.string.menu_mysqlindicator_display_currentconnection) + "(%)");
            indicatorDisplayMap.put("innodbcachehitratio", _mContext.getString(R.string.menu_mysqlindicator_display_innodbcachehitratio) + "(%)");
            indicatorDisplayMap.put("threadcachehitratio", _mContext.getString(R.string.menu_mysqlindicator_display_threadcachehitratio) + "(%)");
            indicatorDisplayMap.put("lockconnection", _mContext.getString(R.string.menu_mysqlindicator_display_lockconnection) + "(%)");
            indicatorDisplayMap.put("redologsbufferpool", _mContext.getString(R.string.menu_mysqlindicator_display_redologsbufferpool) + "(%)");
            indicatorDisplayMap.put("fulltablescan", _mContext.getString(R.string.menu_mysqlindicator_display_fulltablescan) + "(%)");
            indicatorDisplayMap.put("disktotalratio", _mContext.getString(R.string.menu_mysqlindicator_display_disktotalratio) + "(%)");
            indicatorUnitMap.put("maxconnectionhistory", "%");
            indicatorUnitMap.put("refusedconnectionhistory", "%");
            indicatorUnitMap.put("currentconnection", "%");
            indicatorUnitMap.put("innodbcachehitratio", "%");
            indicatorUnitMap.put("threadcachehitratio", "%");
            indicatorUnitMap.put("lockconnection", "%");
            indicatorUnitMap.put("redologsbufferpool", "%");
            indicatorUnitMap.put("fulltablescan", "%");
            indicatorUnitMap.put("disktotalratio", "%");
            // Same label and unit lookups as the load path, with the same "null" text for an
            // unknown key.
            txt_monitor_performance_notifylimit.setText(String.format("%s %s", saveData.getMySQLLimitValue(), indicatorUnitMap.get(indicator_name)));
            txt_fixperformance_display_name.setText(indicatorDisplayMap.get(indicator_name));

            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(saveData.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(saveData.getModifyDate());
            DecimalFormat df = new DecimalFormat("0.##");
            txt_monitor_performance_item.setText(indicatorDisplayMap.get(indicator_name));
            txt_keywords.setText(saveData.getSkillkeywords());
            txt_skill.setText(saveData.getSkillName());
            RobotId = saveData.getRobotId();
            RobotName = saveData.getRobotName();
            SkillId = saveData.getSkillId();

            // Enable RPA
            switch_enablerpa.setOnCheckedChangeListener(null);
            // Same switch rules as the load path: item "Y" together with account "N" shows the
            // switch off and hides the skill rows.
            switch_enablerpa.setChecked(saveData.getEnableRPA().equals("Y"));
            if (saveData.getEnableRPA().equals("Y")) {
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
            } else {
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
            }
            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

            if (!isViewMode) {
                // Unlike the load path, the template names come only from the current sets: those
                // from onCreate, or from the latest template pick.
                Boolean blAppAll = saveData.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(blAppAll ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(blAppAll);
                String DataShow = "";
                for (int j = 0; j < TemplateScheduleModelSet.length(); j++) {
                    try {
                        JSONObject result = TemplateScheduleModelSet.getJSONObject(j);
                        try {
                            if (!DataShow.equals(""))
                                DataShow += ",";
                            DataShow += result.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(DataShow);
            }

            // A reader role disables the page just as in the load path.
            if (saveData.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // Only the first draw takes the snapshot. Redraws after a picker result keep it, and
            // create mode always saves regardless.
            if (!loadFinish)
                savePageInfo();
            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Does nothing if validation fails. Otherwise it saves a draft of the current edits, builds
     * the extras, and opens the page with request code 13. Unless the indicator is empty and no
     * draft exists, the draft is saved under serverName plus the indicator key without dots, and
     * that becomes the new suffix.
     */
    @Override
    protected void changePage(Class toClass) {
        if (RequirementValidation()) {
            final Intent intent = new Intent(getApplicationContext(), toClass);
            try {
                // The draft suffix is the indicator key without dots, e.g. "lockconnection" stays
                // as it is.
                String application_pool_name = indicator_name.replace(".", "");
                String display_service_name = edt_display_name.getText().toString();
                String tmpConfig = read(serverName + orgFileName, monitorType);
                // Three cases: an existing draft is updated; with no draft and no indicator
                // nothing is saved; otherwise a new model is saved.
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel saveData = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    saveData.setServerName(serverName);
                    // ServerIP is taken from this screen's ServerName extra, not from ServerInfo
                    // as in onSaveEvent.
                    saveData.setServerIP(getIntent().getStringExtra("ServerName"));
                    saveData.setDisplayServiceName(display_service_name);
                    // Indicator
                    saveData.setMySQLIndicator(indicator_name);
                    saveData.setMySQLLimitValue(edt_limit_value.getText().toString());
                    changePage_RPA(saveData);
                    // orgFileName changes before the extras are put, so Org_Application_Pool
                    // equals Application_Pool whenever a draft was written.
                    orgFileName = application_pool_name;
                    save(saveData, "", serverName + application_pool_name, monitorType);
                } else if (application_pool_name.equals("")) {
                } else {
                    _iismgmtCofigModel saveData = new _iismgmtCofigModel();
                    saveData.setServerName(serverName);
                    saveData.setServerIP(getIntent().getStringExtra("ServerName"));
                    saveData.setDisplayServiceName(display_service_name);
                    // Indicator
                    saveData.setMySQLIndicator(indicator_name);
                    saveData.setMySQLLimitValue(edt_limit_value.getText().toString());
                    changePage_RPA(saveData);
                    orgFileName = application_pool_name;
                    save(saveData, "", serverName + application_pool_name, monitorType);
                }
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", application_pool_name);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                ArrayList<String> CheckScheduleSet = new ArrayList<String>();
                // Ids are sent as strings; [4, 9] becomes ["4", "9"].
                for (int j = 0; j < TemplateScheduleIdSet.length(); j++) {
                    CheckScheduleSet.add(String.valueOf(TemplateScheduleIdSet.getInt(j)));
                }
                intent.putExtra("TemplateIDs", CheckScheduleSet);

                // Copied into ServiceInfo so that the create-mode redraw after returning shows the
                // edited display name, apply setting and RPA fields.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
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
            } catch (Exception e) {
                // Any failure above is only logged. The page still opens with whatever extras were
                // put before the failure.
                CommonFunction.putWarnLog(e);
            }
            // Request code 13 makes onActivityResult treat the reply as a template pick.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Same steps as the one-argument overload, but with a caller-chosen request code; the RPA row
     * uses it with REQUEST_SELECT_SKILL_DETAIL.
     */
    @Override
    protected void changePage(Class toClass, final int requestcode) {
        if (RequirementValidation()) {
            final Intent intent = new Intent(getApplicationContext(), toClass);
            try {
                String application_pool_name = indicator_name.replace(".", "");
                String display_service_name = edt_display_name.getText().toString();
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel saveData = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    saveData.setServerName(serverName);
                    saveData.setServerIP(getIntent().getStringExtra("ServerName"));
                    saveData.setDisplayServiceName(display_service_name);
                    // Indicator
                    saveData.setMySQLIndicator(indicator_name);
                    saveData.setMySQLLimitValue(edt_limit_value.getText().toString());
                    changePage_RPA(saveData);
                    orgFileName = application_pool_name;
                    save(saveData, "", serverName + application_pool_name, monitorType);
                } else if (application_pool_name.equals("")) {
                } else {
                    _iismgmtCofigModel saveData = new _iismgmtCofigModel();
                    saveData.setServerName(serverName);
                    saveData.setServerIP(getIntent().getStringExtra("ServerName"));
                    saveData.setDisplayServiceName(display_service_name);
                    // Indicator
                    saveData.setMySQLIndicator(indicator_name);
                    saveData.setMySQLLimitValue(edt_limit_value.getText().toString());
                    changePage_RPA(saveData);
                    orgFileName = application_pool_name;
                    save(saveData, "", serverName + application_pool_name, monitorType);
                }
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", application_pool_name);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                ArrayList<String> CheckScheduleSet = new ArrayList<String>();
                for (int j = 0; j < TemplateScheduleIdSet.length(); j++) {
                    CheckScheduleSet.add(String.valueOf(TemplateScheduleIdSet.getInt(j)));
                }
                intent.putExtra("TemplateIDs", CheckScheduleSet);

                // The same edits are copied into ServiceInfo for the create-mode redraw.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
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
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // A JSONException in the id loop still reaches this line, with TemplateIDs missing
            // from the extras.
            startActivityForResult(intent, requestcode);
        }
    }

    /**
     * Closes without saving when there is nothing to save; otherwise it validates and builds
     * _ServiceInfosModel from the draft and the views. In edit mode the model is sent with a PUT.
     * In create mode it is returned to the caller with RESULT_OK.
     */
    @Override
    public void onSaveEvent() {
        // Nothing is sent before the load finished, for a reader, or when an existing item is
        // unchanged. The draft is deleted and the result is RESULT_CANCELED.
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)) {
            String application_pool_name = indicator_name.replace(".", "");
            deleteFile(serverName + application_pool_name + monitorType + ".txt");
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // Invalid input leaves the page open with the error already shown on the limit field.
        if (!RequirementValidation()) return;
        // The menu stays disabled until the PUT thread finishes, so Save cannot start a second
        // request.
        setMenuClickEnable(false);
        final String application_pool_name = indicator_name.replace(".", "");
        _iismgmtCofigModel saveData = new _iismgmtCofigModel();
        // The draft is the base, so values this page does not edit, such as ServiceSeqId,
        // MonitorEnable and AutoStart, are carried over from the load.
        if (orgFileName != null && !orgFileName.equals("")) {
            String tmpConfig = read(serverName + orgFileName, monitorType);
            if (!tmpConfig.equals(""))
                saveData = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
        }
        // Indicator
        saveData.setMySQLIndicator(indicator_name);
        // Edited values overwrite the draft's, and the draft is then saved again under the
        // indicator-based name.
        saveData.setMySQLLimitValue(edt_limit_value.getText().toString());

        saveData.setServerName(serverName);
        saveData.setDisplayServiceName(edt_display_name.getText().toString());
        saveData.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
        save(saveData, "", serverName + application_pool_name, monitorType);

        final _ServiceInfosModel sendData = new _ServiceInfosModel();
        // Indicator
        sendData.setMySQLIndicator(saveData.getMySQLIndicator());
        sendData.setMySQLLimitValue(saveData.getMySQLLimitValue());
        try {
            // ServerIP comes from ServerInfo's ServerName; if that key is missing, it is only
            // logged and left unset.
            sendData.setServerIP(ServerInfo.getString("ServerName"));
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // Without a draft these are the defaults of a new _iismgmtCofigModel.
        sendData.setServiceSeqId(saveData.getServiceSeqId());
        sendData.setEnableMonitor(saveData.getMonitorEnable());
        sendData.setServiceType("" + monitorType);
        sendData.setAutoStart(saveData.getAutoStart());
        // Throws NumberFormatException when the ServerSeqId extra is not numeric; nothing here
        // catches it.
        sendData.setServerSeqId(Integer.parseInt(serverName));
        sendData.setDisplayServiceName(saveData.getDisplayServiceName());
        sendData.setApplyServerSetting(saveData.getApplyServerSetting());
        onSaveEvent_RPA(sendData);
        ArrayList<String> CheckScheduleSet = new ArrayList<String>();
        // Ids are sent as strings; an entry that cannot be read as an int is skipped.
        for (int j = 0; j < TemplateScheduleIdSet.length(); j++) {
            try {
                CheckScheduleSet.add(String.valueOf(TemplateScheduleIdSet.getInt(j)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sendData.setTemplateScheduleIdSet(CheckScheduleSet);
        // Edit mode sends the whole model to ServiceInfos/{serviceSeqId} on a worker thread.
        if (!isCreateMode) {
            final String jsonData = gson.toJson(sendData);
            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
                        // Success means a non-null reply without an "Error" key. On success the
                        // draft is removed and RESULT_SAVED is returned. Otherwise the screen
                        // stays open with its draft, and the menu is enabled again.
                        if (result != null && !result.has("Error")) {
                            // The draft file, named from serverName, the indicator key,
                            // monitorType and ".txt", is deleted only after the server accepts the
                            // change.
                            deleteFile(serverName + application_pool_name + monitorType + ".txt");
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
                    // Runs after success, after failure and after an exception, so the menu is
                    // always enabled again on the worker thread.
                    setMenuClickEnable(true);
                }
            }));
        } else {
            // In create mode the full template models go back to the caller along with the ids,
            // rebuilt through gson from the JSON entries.
            ArrayList<_ScheduleTemplateModel> strScheduleTemplateModel = new ArrayList<>();
            for (int j = 0; j < TemplateScheduleModelSet.length(); j++) {
                try {
                    _ScheduleTemplateModel result = gson.fromJson(TemplateScheduleModelSet.getString(j), _ScheduleTemplateModel.class);
                    strScheduleTemplateModel.add(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sendData.setTemplateScheduleModelSet(strScheduleTemplateModel);
            // An empty display name falls back to the indicator key, e.g. "" becomes
            // "lockconnection".
            if (saveData.getDisplayServiceName().equals(""))
                sendData.setDisplayServiceName(saveData.getMySQLIndicator());
            else
                sendData.setDisplayServiceName(saveData.getDisplayServiceName());

            // The caller receives the item as JSON together with its list position, under the
            // ServiceInfo and ServicePosition keys.
            Intent result = new Intent();
            result.putExtra("ServiceInfo", gson.toJson(sendData));
            result.putExtra("ServicePosition", ServicePosition);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    /**
     * Drops the draft for the current indicator and closes with RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        String application_pool_name = indicator_name.replace(".", "");
        deleteFile(serverName + application_pool_name + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Asks for confirmation. showSimpleDialogResult acts on the alert id
     * R.string.menu_title_delete, the same resource passed here as the title.
     */
    @Override
    public void onDeleteEvent() {
        try {
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            // If the dialog cannot be shown, an error dialog with id 902 appears and nothing is
            // deleted.
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    @Override
    protected void onCancelDialog(int alertId) {
        super.onCancelDialog(alertId);
    }

    @Override
    protected void showSimpleDialogResult(int alertId) {
        // Only the delete confirmation is handled. An existing item is deleted on the server and,
        // on success, closes with RESULT_DELETE. A new item only returns its position under
        // "DeleteServicePosition", also with RESULT_DELETE.
        if (alertId == R.string.menu_title_delete) {
            try {
                // The draft is dropped before anything else; a failure to delete it is ignored.
                String application_pool_name = indicator_name.replace(".", "");
                deleteFile(serverName + application_pool_name + monitorType + ".txt");
            } catch (Exception e) {
            }
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject result;
                        try {
                            result = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                            // Success again means a non-null reply without "Error"; on failure the
                            // page stays open behind a notice.
                            if (result != null && !result.has("Error")) {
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
            } else {
                // A new item does not exist on the server yet, so the caller only removes it from
                // its list by position.
                Intent result = new Intent();
                result.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, result);
                finish();
            }
        }
    }

    /**
     * Fills the last-check views, the display name and the RPA fields from JSON. getString throws
     * on the first missing key, and every later field keeps its old value.
     */
    @Override
    public void onCovertData(JSONObject data) throws JSONException {
        txt_last_checktime.setText(data.getString("LastCheckTime"));
        txt_last_excute_staus.setText(data.getString("LastExcuteStatus"));
        txt_last_staus.setText(data.getString("LastStatus"));
        txt_last_responsetime.setText(data.getString("LastResponseTime"));
        txt_last_message.setText(data.getString("LastMessage"));
        edt_display_name.setText(data.getString("DisplayServiceName"));
        onCovertData_RPA(data);
    }

    /**
     * Checks only the limit value: it must be non-empty, must parse as a double, must not be 0,
     * and must lie within 0 to 100 because every label contains "%". It returns false and focuses
     * the field on any failure. The last error set is the one shown.
     */
    @Override
    protected boolean RequirementValidation() {
        View focusView = null;
        Boolean pass = true;

        // An empty limit fails at once, and no parse is attempted.
        if (edt_limit_value.getText().toString().equals("")) {
            edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_limit_value;
            pass = false;
        } else {
            edt_limit_value.setError(null);

            try {
                // Decimals pass, e.g. "12.5"; text such as "abc" throws and gets the wrong-format
                // error.
                Double tmp = Double.parseDouble(edt_limit_value.getText().toString());
                // "150" fails here. "-5" fails here too, but its message is then replaced by the
                // less-than-zero one below, while pass stays false.
                if (indicatorDisplayMap.get(indicator_name).contains("%") && (tmp > 100 || tmp < 0)) {
                    edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_positive_percen));
                    focusView = edt_limit_value;
                    pass = false;
                }
                // "0" passes the range check but fails here; focusView is still null then, so this
                // sets both focus and pass.
                if (tmp == 0.0d) {
                    edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_notzero));

                    if (focusView == null) {
                        focusView = edt_limit_value;
                        pass = false;
                    }
                } else if (tmp < 0) {
                    edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_less_than_zero));

                    if (focusView == null) {
                        focusView = edt_limit_value;
                        pass = false;
                    }
                }
            } catch (NumberFormatException e) {
                edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_wrong_format));

                if (focusView == null) {
                    focusView = edt_limit_value;
                    pass = false;
                }
            }
        }
        // requestFocusFromTouch moves focus to the limit field even in touch mode, so its error is
        // shown.
        if (focusView != null)
            focusView.requestFocusFromTouch();

        return pass;
    }

    /**
     * Only RESULT_OK replies with data count. Request 13 carries the picked templates;
     * REQUEST_SELECT_SKILL_DETAIL carries robot and skill extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 13:
                    // The pick replaces both sets. JSON entries with ids 2 and 5 and names "A" and
                    // "B" give ids [2, 5] and the text "A,B"; entries that fail to parse are
                    // skipped.
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] strServiceInfo = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String DataShow = "";
                        for (int i = 0; i < strServiceInfo.length; i++) {
                            try {
                                JSONObject result = new JSONObject(strServiceInfo[i]);
                                TemplateScheduleModelSet.put(result);
                                TemplateScheduleIdSet.put(result.getInt("TemplateScheduleId"));
                                try {
                                    if (!DataShow.equals(""))
                                        DataShow += ",";
                                    DataShow += result.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(DataShow);
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // The robot_id extra signals a skill pick; the name, keywords and ids are all
                    // taken from the extras.
                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");

                        try {
                            // Copied into ServiceInfo because the create-mode redraw below fills
                            // the RPA views from it.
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
            // In create mode the whole page is redrawn from ServiceInfo, and the RPA views and
            // listeners are bound again. In edit mode the views updated above are kept as they
            // are.
            if (isCreateMode) {
                onShowContent();
            }
        }
    }

}

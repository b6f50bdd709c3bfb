/*
 * Edits the settings of one Oracle tablespace monitor for a server. The settings are a SID, a
 * tablespace name, a metric code, a threshold, schedule templates and optional RPA skill fields.
 * onCreate reads the ServerInfo JSON and the draft key from the intent, then onShowContent wires
 * the views and restores the RPA fields from a draft kept by read/save under serverName plus that
 * key for monitorType 43. Picker screens return through onActivityResult, which updates the views
 * and the shared state: metrics_name, both template sets, SkillId, RobotId and RobotName.
 * changePage validates and saves a draft before opening the schedule template screen. onSaveEvent
 * builds a _ServiceInfosModel and either posts it to "serviceinfos", or, in create mode, posts it
 * with connection data to "ServiceTestConnect" and hands it back to the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a menu-driven screen: the base class calls onCreate, onShowContent, onSaveEvent and
 * onCancelEvent, and this class keeps the form state between those calls and the picker results.
 */
public class OracleTablespaceMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {

    /**
     * serverName holds the "ServerSeqId" extra and must be a decimal integer string, since
     * onSaveEvent parses it. jsonData and mUrl carry the request body and endpoint into the
     * background thread.
     */
    private String serverName, jsonData, mUrl;
    /**
     * Monitor type 43 is the namespace for read/save and for the draft file names, and it is sent
     * as ServiceType. The analytics label formats it with "%02d", giving a suffix such as "_43".
     */
    private int monitorType = 43;
    /**
     * Neither flag changes in this class; changePage only forwards both to the schedule template
     * screen.
     */
    private boolean isModify = false, firstTime = true;
    EditText edt_metrics, edt_threshold, edt_display_name, edt_database_name, edt_datafiles_name;
    /**
     * Key suffix of the current draft. It starts as the "Application_Pool" extra and may be null
     * or "". changePage replaces it with the dot-stripped SID after each save, so later reads and
     * the cleanup after a successful save find the newest draft.
     */
    private String orgFileName;
    TextView txt_schedule_template, txt_service_name;
    /**
     * Maps metric codes "01", "02" and "03" to their display labels. The map fills edt_metrics
     * after a pick and gives the default display name when none is typed.
     */
    HashMap<String, String> metricsDisplayMap = new HashMap<>();
    /**
     * Code of the chosen metric. It defaults to "01", but edt_metrics starts empty, so validation
     * still fails until the metric picker returns a code.
     */
    private String metrics_name = "01";
        /**
         * Parsed from the "ServerInfo" extra. It is forwarded as a string to every picker and
         * supplies the connection fields in create mode.
         */
        private JSONObject ServerInfo;
    /**
     * Kept in step: one array holds template ids and the other the full template objects. Both are
     * rebuilt together when the schedule template screen returns.
     */
    private JSONArray TemplateScheduleIdSet, TemplateScheduleModelSet;
    /*RPA*/
    View configurepanel_campid, configurepanel_keywords;
    Switch switch_enablerpa;
    EditText txt_keywords;
    TextView txt_skill;
    /**
     * Chooses the save path in onSaveEvent. It is false unless the intent says otherwise.
     */
    private boolean isCreateMode;
    /**
     * These stay empty strings until the skill picker returns a "robot_id", and onSaveEvent_RPA
     * copies them as they are.
     */
    String RobotId = "", RobotName = "", SkillId = "";
    /**
     * Kept as a field so the switch can be unhooked and re-hooked while it is changed from code,
     * without running the enable flow again.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;
    /*RPA*/
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_oracledatafilemgmt_editpanel);
        // The same extra name is sent back as true to every picker this screen opens.
        isCreateMode = this.getIntent().getBooleanExtra("isCreateMode", false);
        
        /*建立metricsMap*/
        metricsDisplayMap.put("01", _mContext.getString(R.string.field__oracletablespacemgmt_metrics_free_megabytes));
        metricsDisplayMap.put("02", _mContext.getString(R.string.field__oracletablespacemgmt_metrics_free_percentage));
        // The codes here must match the codes the metric picker returns; an unknown code yields
        // null from the map.
        metricsDisplayMap.put("03", _mContext.getString(R.string.field__oracletablespacemgmt_metrics_status));
        
        /*取得session*/
        try {
            // A parse failure is only logged and leaves both template arrays null. A key that is
            // missing or holds JSON null also leaves its array null, because isNull is true in
            // both cases.
            ServerInfo = new JSONObject(this.getIntent().getStringExtra("ServerInfo"));
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // May be null when the extra is absent; every later use checks for null and "" first.
        orgFileName = this.getIntent().getExtras().getString("Application_Pool");
        // onShowContent must run after ServerInfo, the template arrays and orgFileName are set,
        // because it reads all three.
        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the base handling runs; neither orientation branch changes any view.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }
    /*RPA*/
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        // Sets up the RPA row, the keywords row and the enable switch, then binds the skill picker
        // click only while the switch is on.
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa =
                (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);
        //判断是否显示RPA菜单
        String isEnable = cf.read(_mContext, "RPAEnable", 103);
        // The stored flag is matched with contains, so any stored value that holds a "Y" shows the
        // RPA section. This only controls visibility and does not set the switch.
        if (isEnable.contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        //设定onClick事件
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current SkillId is passed as "robot_skill", so the picker receives the
                // previous choice, which is "" before any pick.
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                // Request REQUEST_SELECT_SKILL_DETAIL is answered in onActivityResult, which fills in the skill, keywords,
                // skill id and robot fields.
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        //初始化，判斷skill界面是否開啟
        if (switch_enablerpa.isChecked()) {
            // Sets the panel to match the switch's state from the layout. Restoring a draft in
            // onShowContent calls setChecked after the listener below is bound, so a restored "Y"
            // that changes the state runs the same path as a user tap.
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
        } else {
            txt_skill.setVisibility(View.GONE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }
        //切换RPA事件
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                                         final boolean isChecked) {
                // The worker thread only posts a Runnable back to _mHandler, so all view changes
                // below run on the main thread.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Turning RPA off hides the skill label, the skill caption and the
                                // keywords row, and removes the click so the skill picker cannot
                                // open.
                                if (!isChecked) {
                                    txt_skill.setVisibility(View.GONE);
                                    configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);
                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                } else {
                                    //开启RPA时，若账号尚未启用RPA则跳出确认画面，确认后调用后台接口，成功则允许开启，失败则提示错误
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        // The account has not enabled RPA yet, so the user must
                                        // confirm before the server is asked to enable it.
                                        showSimpleDialog(R.string.field_setting_enablerpa,
                                                R.string.field_setting_enablerpa_desc,
                                                new _dialogCommonFunction.dialogSimpleCallback() {
                                                    @Override
                                                    public void onOkClick() {
                                                        {
                                                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                            // The switch is disabled and unhooked for the whole
                                                            // request, so further taps and the later setChecked
                                                            // calls cannot start a second request.
                                                            buttonView.setEnabled(false);
                                                            buttonView.setOnCheckedChangeListener(null);
                                                            Start(new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        _loginModel loginModel = getLoginModel();
                                                                        // The flag is set before the PUT so the serialized
                                                                        // login model asks the server to enable RPA.
                                                                        loginModel.setRPAEnable("Y");
                                                                        loginModel.setCAMPID(loginModel.getCAMPID());
                                                                        // The whole login model is sent as JSON to "users/"
                                                                        // plus the user's sequence id, for example
                                                                        // "users/12" for id 12.
                                                                        JSONObject jsonObj =
                                                                                onCallAPIProcess(ICommonFunction.httpType.Put,
                                                                                        "users/" + loginModel.getUserSeqId(),
                                                                                        new JSONObject(ICommonValues.gson.toJson(loginModel)));
                                                                        // A non-null reply without an "Error" key counts as
                                                                        // success. Only then is the updated login model
                                                                        // saved locally.
                                                                        if (jsonObj != null && !jsonObj.has("Error")) {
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
                                                                                        //若閱讀完成，即打開RPA監控事件
                                                                                        buttonView.setOnCheckedChangeListener(null);
                                                                                        // The switch is already on from the user's tap.
                                                                                        // Setting it again with no listener attached keeps
                                                                                        // it on without re-entering this flow.
                                                                                        buttonView.setChecked(isChecked);
                                                                                        buttonView.setEnabled(true);
                                                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                    }
                                                                                });
                                                                            } catch (Exception e) {
                                                                                CommonFunction.putWarnLog(e);
                                                                            }
                                                                        } else {
                                                                                    /*提示Fail数据*/
                                                                            _mHandler.post(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    buttonView.setOnCheckedChangeListener(null);
                                                                                    // On failure the switch goes back to its earlier
                                                                                    // state without firing the listener, and the user
                                                                                    // sees a failure notice.
                                                                                    buttonView.setChecked(!isChecked);
                                                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                    buttonView.setEnabled(true);
                                                                                    showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                                }
                                                                            });
                                                                        }
                                                                        // Runs after either branch has queued its UI update.
                                                                        // A JSONException while building the body skips it.
                                                                        hideProcess();
                                                                    } catch (JSONException e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                }
                                                            }));
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelClick() {
                                                        buttonView.setOnCheckedChangeListener(null);
                                                        // Cancel turns the switch back off without the
                                                        // listener firing, so no request is made.
                                                        buttonView.setChecked(!isChecked);
                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                    }
                                                });
                                    } else {
                                        // RPA is already on for the account, so the skill and
                                        // keyword rows are shown and the picker click is bound at
                                        // once.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }
                            }
                        });
                    }
                }));
            }
        };
        //绑定事件
        switch_enablerpa.setOnCheckedChangeListener(null);
        // Clearing first drops any listener attached before, so only this one reacts to later
        // changes.
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * RobotId, RobotName and SkillId stay "" until a skill is chosen through REQUEST_SELECT_SKILL_DETAIL.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel) {
        // The switch state becomes "Y" or "N". The skill name and keywords come from the text
        // views, not from the ids.
        serviceInfosModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        serviceInfosModel.setRobotId(RobotId);
        serviceInfosModel.setRobotName(RobotName);
        serviceInfosModel.setSkillId(SkillId);
        serviceInfosModel.setSkillName(txt_skill.getText().toString());
        serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Relabels the layout for tablespace monitoring, sets field limits, restores the RPA fields
     * from a stored draft, wires the tablespace, metric and schedule pickers and the apply-server
     * switch, and lists the chosen templates.
     */
    @Override
    public void onShowContent() {
        // The template names are shown in the row's txt_field instead of this hidden value view.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        /*取消Check Result 資訊*/
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        // Hides the last-check hint and result block, which this screen does not fill.
        findViewById(R.id.hint_sqlconnectmgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);
        /*輸入欄位名稱*/
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_oracletablespacemgmt_monitorlist);
        ((TextView) findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.txt_field)).setText("SID");
        ((TextView) findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.txt_field)).setText(R.string.title_oracletablespacemgmt_tablespace_name);
        ((TextView) findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.txt_field)).setText(R.string.title_oracledatafilemgmt_metrics);
        ((TextView) findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.txt_field)).setText(R.string.title_oracledatafilemgmt_threshold);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.sqlexecutemgmt_hint).findViewById(R.id.txt_hint)).setText(R.string.hint_oracle_tablespace);
        /* Configure Setting */
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).
                setText(_mContext.getString(R.string.field_title_configure_notice_info));
        /* findViewById */
        findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        // Both picker buttons are made visible; the tablespace and metric fields are filled
        // through them.
        findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        edt_display_name = (EditText) findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.edt_value);
        // This is the same view that receives the schedule template label above. At the end of
        // this method that label is overwritten with the template names joined by commas, or with
        // "" when there are none.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        edt_database_name = (EditText) findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.edt_value);
        edt_datafiles_name = (EditText) findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.edt_value);
        edt_metrics = (EditText) findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.edt_value);
        edt_threshold = (EditText) findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.edt_value);
        edt_display_name.setHint(R.string.hint_displayname);
        // The input limits are 50 characters for the display name, 200 for the tablespace, 100
        // each for metric and SID, and 28 for the threshold.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_datafiles_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        edt_metrics.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_database_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_threshold.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        // Number input limits the threshold to a plain number, and validation reads it with
        // Double.valueOf.
        edt_threshold.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The metric field cannot be typed into; it is filled only from metricsDisplayMap when the
        // metric picker returns.
        edt_metrics.setEnabled(false);
       
        
        // When no draft is found, this fresh model's default ApplyServerSetting decides the
        // starting state of the apply-server switch.
        _iismgmtCofigModel cofigModel = new _iismgmtCofigModel();
        /*取得session*/
        serverName = this.getIntent().getExtras().getString("ServerSeqId");
        /*取得RPA session*/
        /*RPA*/
        onShowContent_RPA();
        /*RPA*/
        if (orgFileName != null && !orgFileName.equals("")) {
            // The draft is looked up by server id plus key under monitor type 43, and "" means
            // nothing is stored. Only the RPA fields are copied back into the views; the SID,
            // tablespace and threshold fields are not filled from the draft.
            String hostInfo = read(serverName + orgFileName, monitorType);
            if (!hostInfo.equals("")) {
                cofigModel = gson.fromJson(hostInfo, _iismgmtCofigModel.class);
		/*RPA*/
                txt_skill.setText(clsCleanString.cleanString(cofigModel.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(cofigModel.getSkillkeywords()));
                // This fires the RPA listener, which is already bound, whenever the stored value
                // changes the switch.
                switch_enablerpa.setChecked(cofigModel.getEnableRPA().equals("Y"));
		/*RPA*/
            }
        }
        /*按鈕事件*/
        if (findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.btn_add) != null)
            findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean cancel = false;
                    View focusView = null;
                    // The SID is required before the tablespace picker opens, because it is sent
                    // as "DBName".
                    if (edt_database_name.getText().toString().equals("")) {
                        edt_database_name.setError("SID" + _mContext.getString(R.string.validate_notnull_notempty));
                        focusView = edt_database_name;
                        cancel = true;
                    } else
                        edt_database_name.setError(null);
                    if (focusView != null) {
                        focusView.requestFocusFromTouch();
                    }
                    if (cancel == false) {
                        Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                        // The title is the txt_field of the row two levels above the button, so
                        // the picker is titled with the tablespace label set above.
                        intent.putExtra("title", ((TextView) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                        intent.putExtra("MonitorType", monitorType);
                        intent.putExtra("ServerInfo", ServerInfo.toString());
                        intent.putExtra("isCreateMode", true);
                        intent.putExtra("DBName", edt_database_name.getText().toString());
                        // Request 104 comes back with "RequestValue", which is written into the
                        // tablespace field.
                        startActivityForResult(intent, 104);
                    }
                }
            });
        if (findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.btn_add) != null)
            findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_mContext, OracleTablespaceMgmt_SelectItemContent.class);
                    // The current code is passed in, and the chosen code returns under request
                    // 100.
                    intent.putExtra("MetricsName", metrics_name);
                    startActivityForResult(intent, 100);
                }
            });
        if (findViewById(R.id.lnl_schedule_template) != null)
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overridden changePage validates and saves a draft before leaving, so the
                    // schedule screen cannot open on an invalid form.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });

        /*全部設定為相同*/
        boolean isApply = cofigModel.getApplyServerSetting().equals("Y");
        //Title
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field))
                .setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        //開關
        findViewById(R.id.lnl_settings_content).setVisibility(isApply ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApply);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
                    }
                });
        /*全部設定為相同*/
        /*Template Id*/

        String ScheduleTemplate = "";
        // Joins the names with commas, for example templates "A" and "B" give "A,B".
        for (int z = 0; z < TemplateScheduleModelSet.length(); z++) {
            try {
                if (!ScheduleTemplate.equals(""))
                    ScheduleTemplate += ",";
                ScheduleTemplate += TemplateScheduleModelSet.getJSONObject(z).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(ScheduleTemplate);
    }

    /**
     * Validates the form, saves the current fields as a draft under the dot-stripped SID, and
     * opens the target with request 13. The target receives the new key, the old key, ServerInfo
     * and the template ids.
     */
    @Override
    protected void changePage(Class cls) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), cls);
            try {
                // Dots are removed to build the draft key, for example SID "a.b" gives key "ab".
                String dbName = edt_database_name.getText().toString().replace(".", "");
                // The draft is read under the old key before orgFileName is replaced.
                String hostInfo = read(serverName + orgFileName, monitorType);
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", dbName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                /*RPA*/
                intent.putExtra("isCreateMode", true);
                /*RPA*/
                //TemplateScheduleIdSet
                ArrayList<String> TemplateIDs = new ArrayList<String>();
                // A non-integer id makes getInt throw. The catch below then logs it and skips the
                // draft save, and the screen still opens with only the extras added so far.
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", TemplateIDs);

                // An existing draft is updated in place, so fields this screen does not edit are
                // kept. Only the new-draft branch sets PushUser.
                if (!hostInfo.equals("")) {
                    _iismgmtCofigModel cofigModel = gson.fromJson(hostInfo, _iismgmtCofigModel.class);
                    cofigModel.setServerName(serverName);
                    cofigModel.setPushUserName(getLoginModel().getUserName());
                    cofigModel.setDBName(edt_database_name.getText().toString());
                    cofigModel.setOracleDatafileName(edt_datafiles_name.getText().toString());
                    cofigModel.setOracleMetrics(metrics_name);
                    cofigModel.setOracleThreshold(edt_threshold.getText().toString());
                    cofigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    // The key moves to the SID, so later reads and the cleanup after a successful
                    // save use this draft.
                    orgFileName = dbName;
                    save(cofigModel, "", serverName + dbName, monitorType);
                } else if (!dbName.equals("")) {
                    _iismgmtCofigModel cofigModel = new _iismgmtCofigModel();
                    cofigModel.setServerName(serverName);
                    cofigModel.setPushUser(getLoginModel().getUserId());
                    cofigModel.setPushUserName(getLoginModel().getUserName());
                    cofigModel.setDBName(edt_database_name.getText().toString());
                    cofigModel.setOracleDatafileName(edt_datafiles_name.getText().toString());
                    cofigModel.setOracleMetrics(metrics_name);
                    cofigModel.setOracleThreshold(edt_threshold.getText().toString());
                    cofigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                    orgFileName = dbName;
                    save(cofigModel, "", serverName + dbName, monitorType);
                }
            } catch (Exception ex) {
                CommonFunction.putWarnLog(ex);
            }
            // Request 13 is handled in onActivityResult, which replaces both template sets and the
            // names shown.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Validates, saves the form as a draft, builds the service model with the RPA fields and
     * template ids, then sends it on a worker thread. The endpoint and the result code depend on
     * isCreateMode.
     */
    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            /* GA click event */
            String Action = _mContext.getString(R.string.category_button);
            String Label = String.format("%s_%02d",
                    _mContext.getString(R.string.label_host_service_add),
                    monitorType);
            sendGAEvent(Action,
                    Label,
                    _mContext.getString(R.string.action_host_service_add));
            /* GA click event */
            setMenuClickEnable(false);
            String dbName = edt_database_name.getText().toString().replace(".", "");
            _iismgmtCofigModel cofigModel = new _iismgmtCofigModel();
            // Starting from the stored draft carries over values this screen does not edit, such
            // as the service id, monitor enable and auto start.
            if (orgFileName != null && !orgFileName.equals("")) {
                String hostInfo = read(serverName + orgFileName, monitorType);
                if (!hostInfo.equals("")) {
                    cofigModel = gson.fromJson(hostInfo, _iismgmtCofigModel.class);
                }
            }
            cofigModel.setServerName(serverName);
            cofigModel.setDisplayServiceName(edt_display_name.getText().toString());
            // The server IP comes from the "ServerName" extra, while serverName itself holds the
            // server sequence id.
            cofigModel.setServerIP(this.getIntent().getStringExtra("ServerName"));
            cofigModel.setDBName(edt_database_name.getText().toString());
            cofigModel.setOracleDatafileName(edt_datafiles_name.getText().toString());
            cofigModel.setOracleMetrics(metrics_name);
            cofigModel.setOracleThreshold(edt_threshold.getText().toString());
            cofigModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
            // The draft is written under the new key before the request, and is deleted only when
            // the request succeeds.
            save(cofigModel, "", serverName + dbName, monitorType);
            _ServiceInfosModel serviceInfosModel = new _ServiceInfosModel();
            serviceInfosModel.setDBName(cofigModel.getDBName());
            serviceInfosModel.setOracleDatafileName(cofigModel.getOracleDatafileName());
            serviceInfosModel.setOracleMetrics(cofigModel.getOracleMetrics());
            serviceInfosModel.setOracleThreshold(cofigModel.getOracleThreshold());
            serviceInfosModel.setServerIP(cofigModel.getServerIP());
            serviceInfosModel.setServiceSeqId(cofigModel.getServiceSeqId());
            serviceInfosModel.setEnableMonitor(cofigModel.getMonitorEnable());
            serviceInfosModel.setServiceType(String.valueOf(monitorType));
            serviceInfosModel.setAutoStart(cofigModel.getAutoStart());
            // Throws NumberFormatException unless serverName is a decimal integer string.
            serviceInfosModel.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name falls back to the metric label, for example code "02" gives
            // the free-percentage label.
            if (cofigModel.getDisplayServiceName().equals(""))
                serviceInfosModel.setDisplayServiceName(metricsDisplayMap.get(cofigModel.getOracleMetrics()));
            else
                serviceInfosModel.setDisplayServiceName(cofigModel.getDisplayServiceName());
            serviceInfosModel.setServerIP(cofigModel.getServerIP());
            serviceInfosModel.setApplyServerSetting(cofigModel.getApplyServerSetting());
            /*RPA*/
            onSaveEvent_RPA(serviceInfosModel);
            /*RPA*/
            //setTemplateScheduleIdSet
            ArrayList<String> TemplateIDs = new ArrayList<String>();
            // An id that cannot be read as an int is logged and left out of the list.
            for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                try {
                    TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            serviceInfosModel.setTemplateScheduleIdSet(TemplateIDs);
            // The model is serialized on the main thread, and the worker parses it back into a
            // JSONObject.
            jsonData = gson.toJson(serviceInfosModel);
            // Outside create mode the service is posted to "serviceinfos", and RESULT_FIRST_USER
            // tells the caller the save happened.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            final JSONObject myObj = new JSONObject(jsonData);
                            JSONObject jsonObj = null;
                            if ((jsonObj = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, myObj)) != null) {
                                if (!jsonObj.has("Error")) {
                                    _ServiceInfosModel infosModel = ICommonValues.gson.fromJson(jsonObj.toString(), _ServiceInfosModel.class);
                                    try {
                                        // Removes draft files named from server id, key and type,
                                        // for example server "7", SID "ORCL" and type 43 give
                                        // "7ORCL43.txt".
                                        deleteFile(serverName + dbName + monitorType + ".txt");
                                        // The draft under the old key is removed too, when one was
                                        // set.
                                        if (orgFileName != null && !orgFileName.equals("")) deleteFile(serverName + orgFileName + monitorType + ".txt");
                                    } catch (Exception error) {
                                        error.printStackTrace();
                                    }
                                    setResult(RESULT_FIRST_USER);
                                    OracleTablespaceMgmt_CreateContent.this.finish();
                                }
                            }
                        } catch (JSONException e) {
                            /* 寫入訊息至LOG */
                            CommonFunction.putWarnLog(e);
                        }
                        // Runs whether or not the request succeeded. On a null or "Error" reply
                        // this method shows nothing itself and the screen stays open.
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
                            // In create mode the body also carries the server's connection values.
                            // If any of the four keys is missing from ServerInfo, getString
                            // throws, and the error is logged with nothing sent.
                            final JSONObject myContent = new JSONObject(jsonData);
                            myContent.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));
                            myContent.put("DBUserId", ServerInfo.getString("DBUserId"));
                            myContent.put("DBPWD", ServerInfo.getString("DBPWD"));
                            myContent.put("Port", ServerInfo.getString("Port"));
                            mUrl = "ServiceTestConnect";
                            final JSONObject myObj = myContent;
                            JSONObject jsonObj = null;
                            if ((jsonObj = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, myObj)) != null) {
                                if (!jsonObj.has("Error")) {
                                    try {
                                        deleteFile(serverName + dbName + monitorType + ".txt");
                                        if (orgFileName != null && !orgFileName.equals("")) deleteFile(serverName + orgFileName + monitorType + ".txt");
                                    } catch (Exception error) {
                                        error.printStackTrace();
                                    }
                                    // Each stored template object is turned back into a model so
                                    // the caller receives full templates, not only ids.
                                    ArrayList<_ScheduleTemplateModel> scheduleTemplateModels = new ArrayList<>();
                                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                        try {
                                            scheduleTemplateModels.add(ICommonValues.gson.fromJson(
                                                    TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    serviceInfosModel.setTemplateScheduleModelSet(scheduleTemplateModels);

                                    Intent intent = new Intent();
                                    // The caller receives the service as JSON under "ServiceInfo"
                                    // with RESULT_OK.
                                    intent.putExtra("ServiceInfo", ICommonValues.gson.toJson(serviceInfosModel));
                                    setResult(RESULT_OK, intent);
                                    OracleTablespaceMgmt_CreateContent.this.finish();
                                }
                            }
                        } catch (JSONException e) {
                            /* 寫入訊息至LOG */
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
        // Returns RESULT_CANCELED without saving or deleting any draft.
        setResult(RESULT_CANCELED);
        this.finish();
    }

    @Override
    public void onShowDirection() {

        // Both orientation branches are empty, so this changes no view.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Checks the required fields in order: SID, tablespace, metric, then threshold. Each failing
     * field gets an error, and focus goes to the first one. The method returns true only when
     * every check passes.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean cancel = false;
        View focusView = null;
        if (edt_database_name.getText().toString().equals("")) {
            edt_database_name.setError("SID" + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_database_name;
            cancel = true;
        } else
            edt_database_name.setError(null);

        if (edt_datafiles_name.getText().toString().equals("")) {
            // The error text uses the datafile name label, although this row is labelled as the
            // tablespace name.
            edt_datafiles_name.setError(_mContext.getString(R.string.title_oracledatafilemgmt_datafiles_name) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null)
                focusView = edt_datafiles_name;
            cancel = true;
        } else
            edt_datafiles_name.setError(null);
        if (edt_metrics.getText().toString().equals("")) {
            edt_metrics.setError(_mContext.getString(R.string.title_oracledatafilemgmt_metrics) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null)
                focusView = edt_metrics;
            cancel = true;
        } else
            edt_metrics.setError(null);

        // The threshold is checked only while its row is visible; metric "03" hides the row.
        if (findViewById(R.id.sqlconnectmgmt_database_table_name).getVisibility() == View.VISIBLE) {
            if (edt_threshold.getText().toString().equals("")) {
                edt_threshold.setError(_mContext.getString(R.string.title_oracledatafilemgmt_threshold) + _mContext.getString(R.string.validate_notnull_notempty));
                if (focusView == null)
                    focusView = edt_threshold;
                cancel = true;
            } else if (edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracletablespacemgmt_metrics_free_percentage)) && (Double.valueOf(edt_threshold.getText().toString()) > 100 || Double.valueOf(edt_threshold.getText().toString()) < 0)) {
                edt_threshold.setError(_mContext.getString(R.string.title_oracledatafilemgmt_threshold) + _mContext.getString(R.string.validate_positive_percen));
                if (focusView == null)
                    focusView = edt_threshold;
                cancel = true;
            } else
                edt_threshold.setError(null);
        }

        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }
        // The method returns true when nothing failed.
        return !cancel;
    }

    /**
     * Handles only RESULT_OK results that carry data; any other result leaves the form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    // Request 13 comes from changePage. If the array extra is present, both
                    // template sets are replaced entirely, so deselected templates are dropped;
                    // without it the sets stay as they were.
                    case 13:
                        if (data.hasExtra("TemplateScheduleStringArray")) {
                            //Type Json
                            TemplateScheduleIdSet = new JSONArray();
                            TemplateScheduleModelSet = new JSONArray();
                            String[] TemplateScheduleStringArray = data
                                    .getStringArrayExtra("TemplateScheduleStringArray");
                            String ScheduleTemplate = "";
                            for (int i = 0; i < TemplateScheduleStringArray.length; i++) {
                                try {
                                    JSONObject object = new JSONObject(
                                            TemplateScheduleStringArray[i]);
                                    TemplateScheduleModelSet.put(object);
                                    // Each element must be a JSON object with an int
                                    // "TemplateScheduleId" and a string "TemplateScheduleName".
                                    TemplateScheduleIdSet.put(object.getInt("TemplateScheduleId"));
                                    if (!ScheduleTemplate.equals(""))
                                        ScheduleTemplate += ",";
                                    ScheduleTemplate += object
                                            .getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }//for end

                            txt_schedule_template
                                    .setText(ScheduleTemplate);
                        }
                        break;
                    /*RPA DoTask*/
                    case REQUEST_SELECT_SKILL_DETAIL:
                        // All five RPA values change together, and only when "robot_id" is
                        // present.
                        if (data.hasExtra("robot_id")) {
                            txt_skill.setText(data.getStringExtra("robot_skill_name"));
                            txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                            SkillId = data.getStringExtra("robot_skill");
                            RobotId = data.getStringExtra("robot_id");
                            RobotName = data.getStringExtra("robot_name");
                        }
                        break;
                    /*RPA DoTask*/
                    /* 取得選取的表空間名稱 */
                    case 104:
                        // Request 104 returns the chosen tablespace name as "RequestValue".
                        if (data.hasExtra("RequestValue")) {
                            edt_datafiles_name.setText(data.getStringExtra("RequestValue"));
                        }
                        break;
                    case 100:
                        if (data.hasExtra("MetricsName")) {
                            // Request 100 returns the metric code. The label from
                            // metricsDisplayMap then satisfies the metric check in validation.
                            metrics_name = data.getStringExtra("MetricsName");
                            edt_metrics.setText(metricsDisplayMap.get(metrics_name));
                            // Code "03" hides the threshold row so validation skips it, while its
                            // text is still saved. Any other code shows the row again.
                            if (metrics_name.equals("03"))
                                findViewById(R.id.sqlconnectmgmt_database_table_name).setVisibility(View.GONE);
                            else
                                findViewById(R.id.sqlconnectmgmt_database_table_name).setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }//if data !null end
        }//if RESULT_OK end
    }

    /**
     * Nothing needs to happen after an alert on this screen.
     */
    @Override
    protected void resumeActionAfterAlert() {
    }


}

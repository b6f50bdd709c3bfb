/*
 * Creates, views or edits one database-lock monitor service on a server, then saves it with a PUT,
 * deletes it with a DELETE, or hands it back to the caller in an intent. onCreate parses the
 * server and service JSON from the intent, and onShowContent labels and binds the views.
 * onShowContent then fills them, either from a background GET posted back to the UI thread or
 * directly from the passed ServiceInfo in create mode. Edits go through a local copy keyed by
 * serverName plus a dotless name and monitorType. Both changePage overloads write that copy before
 * opening a picker, and onSaveEvent rebuilds its model from it. TemplateScheduleModelSet and
 * TemplateScheduleIdSet hold the chosen schedule templates and are refilled together wherever they
 * are rebuilt here.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentEditEvent;
import com.dordeza.nimbuswatch.menu._editEventMenu;
import com.dordeza.nimbuswatch.model._DBLockInfoParaModel;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one lock-monitor service. Helpers used unqualified here, such as read, save,
 * deleteFile helpers, Start, showProcess, hideProcess, onCallAPIProcess, getLoginModel and
 * savePageInfo, are not declared in this class and come from the superclass chain. The overridden
 * callbacks below are the entry points those helpers drive.
 */
public class OracleLockMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
    /**
     * edt_database_name is made read-only in onShowContent, so its text only comes from loaded or
     * passed data. The other three fields are the user's edits.
     */
    EditText edt_display_name, edt_database_name, edt_locktime, edt_lockcount;
    ListView lv_locklist;
    TextView txt_schedule_template;
    TextView txt_last_checktime, txt_last_excute_staus, txt_last_staus, txt_last_responsetime;
    TextView txt_monitor_db_name, txt_monitor_locktime_notifylimit, txt_monitor_locktime_locklimit;
    /**
     * Service type code. It is the last part of every local-copy key passed to read, save and
     * deleteFile, and it is sent as ServiceType and as the MonitorType extra.
     */
    private int monitorType = 45;

    /**
     * Holds the ServerSeqId extra, not a display name. It prefixes every local-copy key, and
     * onSaveEvent parses it with Integer.parseInt.
     */
    private String serverName = "";
    /**
     * Neither flag changes anywhere in this class; both are only forwarded as extras by the
     * changePage overloads.
     */
    private boolean isModify = true;
    private boolean firstTime = false;

    /**
     * loadFinish turns true only after the fields have been filled; until then onSaveEvent cancels
     * instead of saving. blReadMode is set when the loaded role is reader and also makes
     * onSaveEvent cancel.
     */
    private boolean loadFinish = false, blReadMode = false;

    /**
     * Key suffix of the local copy this screen reads. It starts as the Application_Pool extra,
     * becomes the dotless ServerIP after a fill, and becomes the dotless DB name whenever
     * changePage writes a copy, so each read uses the key of the latest write.
     */
    private String orgFileName = "";
    /**
     * Used in the GET query and in the ServiceInfos/<id> path of the PUT and DELETE calls; 0 when
     * the extra is missing.
     */
    private int serviceSeqId = -1;
    /**
     * Index of this service in the caller's list, returned on create-mode save and delete; stays
     * -1 when no ServiceInfo extra was passed.
     */
    private int ServicePosition = -1;

    /**
     * isViewMode shows the read-only monitor panel and hides the delete menu item. isCreateMode
     * fills from ServiceInfo instead of the server and returns results in intents without calling
     * the API.
     */
    private boolean isViewMode;
    private boolean isCreateMode;

    /**
     * Service JSON passed by the caller, or null when the extra is absent. In create mode it is
     * both the source that onShowContent fills from and the place where changePage and
     * onActivityResult write edits, so a rebuild shows them.
     */
    JSONObject ServiceInfo;
    private JSONObject ServerInfo;
    /**
     * Chosen schedule templates as full JSON objects and as their TemplateScheduleId integers.
     * Where this class rebuilds them, both are filled in the same loop so entry i of one matches
     * entry i of the other. Each stays null unless ServerInfo, ServiceInfo, the load or a picker
     * result supplies it.
     */
    private JSONArray TemplateScheduleModelSet = null;
    private JSONArray TemplateScheduleIdSet = null;

    /**
     * configurepanel_campid is the RPA enable row holding the switch, the skill title and the
     * skill name; configurepanel_keywords is the keyword row.
     */
    View configurepanel_keywords, configurepanel_campid;
    EditText txt_keywords;
    TextView txt_skill;
    Switch switch_enablerpa;
    /**
     * onCheckedRPAListener opens the skill picker and is attached to the enable row only while RPA
     * shows as on. onCheckedChangeRPAListener handles the switch itself. Both are built in
     * onShowContent_RPA.
     */
    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * Robot and skill picked in the skill picker or loaded with the service. They are empty until
     * then and are copied into every model that is saved, stored or returned.
     */
    String RobotId = "", RobotName = "", SkillId = "";

    /**
     * Reads every intent extra into fields before any view work, because onShowContent relies on
     * ServerInfo, ServiceInfo and the template arrays. A JSONException stops the rest of the
     * parsing in this try block and is only logged.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_oraclelockmgmt_editpanel);

        // Defaults to false, so a caller that omits the extra gets edit or view mode.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // ServicePosition is read only together with ServiceInfo, so it keeps -1 whenever no
            // service object was passed.
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }
            // isNull is true both for a missing key and for a JSON null, so either case leaves the
            // array null here.
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }

            // In create mode a non-empty TemplateScheduleModelSet inside the service replaces the
            // server's set, and the id array is derived from it: models with ids 3 and 7 give
            // [3,7]. getJSONArray throws when the key is missing, which jumps to the catch.
            if (isCreateMode) {
                JSONArray tmpScheduleTemplateModelSet = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (tmpScheduleTemplateModelSet != null && tmpScheduleTemplateModelSet.length() != 0) {
                    TemplateScheduleModelSet = tmpScheduleTemplateModelSet;
                    //建立ScheduleTemplateIdSet
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < tmpScheduleTemplateModelSet.length(); i++) {
                        TemplateScheduleIdSet.put(tmpScheduleTemplateModelSet.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // View mode is read after the JSON parsing and before the title, which depends on it.
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        // getExtras() is dereferenced directly, so the intent must carry extras. Application_Pool
        // seeds orgFileName, the key of the local copy.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        //檢視模式時以顯示名稱為標題
        if (!isCreateMode && isViewMode) {
            // The title changes only for an existing service in view mode that has
            // DisplayServiceName; otherwise the default activity title stays.
            if (ServiceInfo != null && ServiceInfo.has("DisplayServiceName")) {
                try {
                    setTitle(ServiceInfo.getString("DisplayServiceName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }

        // onShowDirection runs before onShowContent.
        onShowDirection();
        onShowContent();
    }

    /**
     * The superclass inflates the menu first. In view mode the delete item is hidden; the null
     * check covers a menu without that item. Returning true keeps the menu shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (isViewMode) {
            MenuItem item = menu.findItem(R.id.action_content_delete);
            if (item != null)
                item.setVisible(false);
        }
        return true;
    }

    //設定螢幕旋轉時的動作
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            case Configuration.ORIENTATION_SQUARE:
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
            case Configuration.ORIENTATION_SQUARE:
                break;
        }
    }

    /**
     * 處理RPA內容
     */
    public void onShowContent_RPA() {
        // Labels the RPA rows, caches their views and builds both listeners without attaching
        // them. The fill code in onShowContent attaches them after it has set the switch state, so
        // building them here first is required.
        TextView title;
        // The enable row uses a layout with two titles: txt_field shows the RPA setting title and
        // txt_field2 the skill title.
        title = (TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field);
        title.setText(_mContext.getString(R.string.field_setting_rpaevent));
        title = (TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2);
        title.setText(_mContext.getString(R.string.field_setting_skill));
        title = (TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field);
        title.setText(_mContext.getString(R.string.field_setting_keywords));

        // Named campid in code, this view is the RPA enable row; the switch and the skill name
        // view are looked up inside it.
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);

        // The click goes through changePage(Class,int), which validates the required fields and
        // writes the local copy before the picker opens; if validation fails, nothing opens.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code REQUEST_SELECT_SKILL_DETAIL returns the chosen robot and skill to onActivityResult.
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        // The whole RPA section is shown only when the value read through cf for RPAEnable
        // contains Y, and it is hidden otherwise.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            //關閉RPA功能
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        // Switch handler. Turning it on while the logged-in user's RPAEnable is N asks for
        // confirmation and then enables RPA for the user by a PUT. Turning it on otherwise shows
        // the skill and keyword rows and lets the enable row open the picker. Turning it off hides
        // them and detaches that click.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // The new thread only posts back to the UI handler, so the body below runs on the
                // UI thread after the current switch event has finished.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Cases: on with the user at N shows the dialog; on with the user
                                // not at N shows the rows; off hides them.
                                if (isChecked) {
                                    // equals is called on the stored value, so the login model
                                    // must carry a non-null RPAEnable.
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The revert runs with the listener detached, so
                                                // flipping the switch back does not re-enter this
                                                // handler and raise the dialog again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                {
                                                    // The progress overlay shows, and the switch is
                                                    // disabled and detached, so no second tap can start
                                                    // another request while the PUT runs.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                            /* 要送出設定改變的資料*/
                                                                _loginModel RPSModel = getLoginModel();
                                                                // The whole login model is serialised by gson and
                                                                // PUT to users/<UserSeqId> with RPAEnable set to Y.
                                                                // setCAMPID writes back the value it already has.
                                                                RPSModel.setRPAEnable("Y");
                                                                RPSModel.setCAMPID(RPSModel.getCAMPID());
                                                                // Runs on the worker thread started just above, not
                                                                // on the UI thread.
                                                                JSONObject results = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + RPSModel.getUserSeqId(), new JSONObject(gson.toJson(RPSModel)));
                                                                // A non-null result without an Error key counts as
                                                                // success. The updated login model is stored
                                                                // locally, and the rows are shown on the UI thread.
                                                                if (results != null && !results.has("Error")) {
                                                                    try {
                                                                        RPSModel.setRPAEnable("Y");
                                                                        saveLoginModel(RPSModel);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                // Sets the switch back to on, the state the user
                                                                                // chose; the listener was detached in onOkClick, so
                                                                                // this does not fire the handler.
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    } catch (Exception ex) {
                                                                        CommonFunction.putWarnLog(ex);
                                                                    }
                                                                } else {
                                                                    // On failure the switch reverts to off and is
                                                                    // enabled again, and a notice tells the user the
                                                                    // setting failed.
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
                                                                // Called from the worker thread after either branch
                                                                // has been posted.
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
                                        // The user already has RPA enabled, so no request is made
                                        // and the rows show immediately.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Switching off only hides the rows. RobotId, SkillId and the
                                    // skill and keyword text keep their values and are still
                                    // copied into saved models, with EnableRPA set to N.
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

    //儲存之前的動作
    public void onSaveEvent_RPA(final _ServiceInfosModel mRPAModel) {
        // Fills the body that onSaveEvent sends or returns. The switch gives Y or N, the ids come
        // from fields, and the skill name and keywords come from the views, so hidden rows still
        // contribute.
        mRPAModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        mRPAModel.setRobotId(RobotId);
        mRPAModel.setRobotName(RobotName);

        mRPAModel.setSkillId(SkillId);
        mRPAModel.setSkillName(txt_skill.getText().toString());

        mRPAModel.setSkillkeywords(txt_keywords.getText().toString());

    }

    //讀檔或遠端資料
    public void onCovertData_RPA(JSONObject mInJson) throws JSONException {
        // getString throws JSONException for any missing key, so all five keys must be present.
        // Values set before a missing key stay set.
        txt_skill.setText(mInJson.getString("SkillName"));
        txt_keywords.setText(mInJson.getString("Skillkeywords"));
        RobotId = mInJson.getString("RobotId");
        RobotName = mInJson.getString("RobotName");
        SkillId = mInJson.getString("SkillId");

    }

    //離開之前動作
    protected void changePage_RPA(_iismgmtCofigModel mChangePageModel) {

        // Same RPA values as onSaveEvent_RPA, written into the local-copy model before leaving for
        // a picker so they are in the copy that onSaveEvent reads back.
        mChangePageModel.setSkillId(SkillId);
        mChangePageModel.setSkillName(txt_skill.getText().toString());
        mChangePageModel.setSkillkeywords(txt_keywords.getText().toString());
        mChangePageModel.setRobotId(RobotId);
        mChangePageModel.setRobotName(RobotName);

        mChangePageModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");

    }

    /**
     * Runs from onCreate and again after each successful activity result in create mode. It sets
     * fixed labels, binds views, limits input and attaches listeners, then fills data: by a
     * background GET outside create mode, or directly from ServiceInfo in create mode.
     */
    @Override
    public void onShowContent() {
        // View mode hides both editable setting panels and shows only the read-only monitor panel.
        // The other modes hide the last-check panel and show the last-modify panel only for an
        // existing service.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            // Titles of the monitor panel rows; each row layout wraps a txt_field title and a
            // txt_value holder.
            TextView monitor_content_title = (TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title);
            monitor_content_title.setText(R.string.title_monitorlist);
            TextView mTitle = (TextView) findViewById(R.id.txt_monitor_db_name).findViewById(R.id.txt_field);
            // The SID label is a literal, not a string resource, here and in the settings panel.
            mTitle.setText("SID");
            mTitle = (TextView) findViewById(R.id.txt_monitor_locktime_notifylimit).findViewById(R.id.txt_field);
            mTitle.setText(_mContext.getString(R.string.field_title_locktime) + "(" + _mContext.getString(R.string.field_monitor_sec) + ")");
            mTitle = (TextView) findViewById(R.id.txt_monitor_locktime_locklimit).findViewById(R.id.txt_field);
            mTitle.setText(_mContext.getString(R.string.field_title_lockcount));
        } else {
            // In create mode no modify user or date exists yet, so that panel is hidden as well.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode)
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            else
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
        }

        // The schedule row's txt_value is hidden; template names are shown in its txt_field
        // instead, through txt_schedule_template.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        // Shared row layouts are reused, so each title is set by finding txt_field or txt_title
        // inside the row's container id.
        TextView mTitle = (TextView) findViewById(R.id.sqllockmgmt_last_check_info).findViewById(R.id.txt_title);
        mTitle.setText(R.string.field_title_last_check_info);

        mTitle = (TextView) findViewById(R.id.hint_sqllockmgmt_last_check_info).findViewById(R.id.txt_hint);
        mTitle.setText(_mContext.getString(R.string.hint_last_check_info));

        mTitle = (TextView) findViewById(R.id.sqllockmgmt_last_check_time).findViewById(R.id.txt_field);
        mTitle.setText(R.string.field_title_last_check_time);

        mTitle = (TextView) findViewById(R.id.sqllockmgmt_last_check_excute_status).findViewById(R.id.txt_field);
        mTitle.setText(R.string.field_excute_status);

        mTitle = (TextView) findViewById(R.id.sqllockmgmt_last_check_status).findViewById(R.id.txt_field);
        mTitle.setText(R.string.field_title_last_check_status);

        mTitle = (TextView) findViewById(R.id.sqllockmgmt_last_check_response_time).findViewById(R.id.txt_field);
        mTitle.setText(R.string.field_title_last_check_response_time);

        mTitle = (TextView) findViewById(R.id.sqllockmgmt_locklist).findViewById(R.id.txt_title);
        mTitle.setText(R.string.field_title_locklist_oracle);

        mTitle = (TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title);
        mTitle.setText(R.string.title_oraclelockmgmt_monitorlist);

        mTitle = (TextView) findViewById(R.id.sqllockmgmt_database_name).findViewById(R.id.txt_field);
        mTitle.setText("SID");

        mTitle = (TextView) findViewById(R.id.sqllockmgmt_display_name).findViewById(R.id.txt_field);
        mTitle.setText(R.string.field_title_display_name);

        mTitle = (TextView) findViewById(R.id.sqllockmgmt_locktime).findViewById(R.id.txt_field);
        mTitle.setText(_mContext.getString(R.string.field_title_locktime) + "(" + _mContext.getString(R.string.field_monitor_sec) + ")");

        mTitle = (TextView) findViewById(R.id.sqllockmgmt_locknumber).findViewById(R.id.txt_field);
        mTitle.setText(_mContext.getString(R.string.field_title_lockcount));

        mTitle = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        mTitle.setText(R.string.field_title_scheduletemplate);

        mTitle = (TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title);
        mTitle.setText(_mContext.getString(R.string.field_title_configure_notice_info));

        mTitle = (TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field);
        mTitle.setText(_mContext.getString(R.string.field_server_apply_monitor_settings));

        mTitle = (TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title);
        mTitle.setText(R.string.field_title_lastinfo);

        mTitle = (TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field);
        mTitle.setText(R.string.field_modify_user);

        mTitle = (TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field);
        mTitle.setText(R.string.field_modify_date);

        mTitle = (TextView) findViewById(R.id.sqlexecutemgmt_hint).findViewById(R.id.txt_hint);
        mTitle.setText(R.string.hint_oracle_lock);

        // Last-check value views, filled by the load, the create-mode fill or onCovertData.
        txt_last_checktime = (TextView) findViewById(R.id.sqllockmgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.sqllockmgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.sqllockmgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.sqllockmgmt_last_check_response_time).findViewById(R.id.txt_value);

        lv_locklist = (ListView) findViewById(R.id.lv_locklist);

        // Each edit field is the edt_value inside its row container.
        edt_database_name = (EditText) findViewById(R.id.sqllockmgmt_database_name).findViewById(R.id.edt_value);
        edt_display_name = (EditText) findViewById(R.id.sqllockmgmt_display_name).findViewById(R.id.edt_value);
        edt_locktime = (EditText) findViewById(R.id.sqllockmgmt_locktime).findViewById(R.id.edt_value);
        edt_lockcount = (EditText) findViewById(R.id.sqllockmgmt_locknumber).findViewById(R.id.edt_value);

        txt_monitor_db_name = (TextView) findViewById(R.id.txt_monitor_db_name).findViewById(R.id.txt_value);
        txt_monitor_locktime_notifylimit = (TextView) findViewById(R.id.txt_monitor_locktime_notifylimit).findViewById(R.id.txt_value);
        txt_monitor_locktime_locklimit = (TextView) findViewById(R.id.txt_monitor_locktime_locklimit).findViewById(R.id.txt_value);

        // Display names are limited to 50 characters and DB names to 100.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // This is the same txt_field that was titled above, so later setText calls replace that
        // title with the joined template names.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        edt_database_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // Lock time and lock count take up to 28 characters with a number keyboard; both stay
        // strings all the way into the models.
        edt_locktime.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        edt_locktime.setInputType(InputType.TYPE_CLASS_NUMBER);

        edt_lockcount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        edt_lockcount.setInputType(InputType.TYPE_CLASS_NUMBER);

        edt_display_name.setHint(R.string.hint_displayname);
        edt_locktime.setHint(R.string.hint_please_input_integer);
        edt_lockcount.setHint(R.string.hint_please_input_integer);
        // The DB name cannot be typed. RequirementValidation still requires it to be non-empty, so
        // a service with no DB name cannot pass validation on this screen.
        edt_database_name.setEnabled(false);
        edt_database_name.setFocusable(false);

        // ServerSeqId is read as a string. ServiceSeqId is read as an int, and Bundle.getInt gives
        // 0 when it is missing.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        // The null check covers layouts without the schedule row. Tapping goes through
        // changePage(Class), which validates, stores the local copy and opens the template picker
        // with request code 13.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // The apply-server switch hides lnl_settings_content when on and shows it when off. Both
        // fill paths set the same visibility from ApplyServerSetting.
        Switch swh_applyhost_option = (Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active);
        swh_applyhost_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Opens the lock detail screen for a tapped row, passing the row's lock entry as JSON and
        // OracleLock set to true.
        lv_locklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions inside the adapter's count are used, and a row whose model is
                // null is ignored.
                if (parent.getCount() - 1 >= position) {
                    _fieldValueModel mModel = (_fieldValueModel) parent.getItemAtPosition(position);
                    if (mModel != null) {
                        final Intent result = new Intent(_mContext, SQLLockMgmt_LockDetail_ViewContent.class);
                        result.putExtra("DBLockInfoPara", mModel.getDatas());
                        result.putExtra("OracleLock", true);
                        startActivity(result);
                    }
                }
            }
        });

        // RPA views and listeners must exist before the fill code below, which reads
        // switch_enablerpa and attaches both listeners.
        onShowContent_RPA();

        // Existing service: the load runs on a worker thread. The progress overlay stays until the
        // posted fill hides it or the catch below does.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    // Kept outside the try so the final copies below can capture them for the
                    // posted fill.
                    String strMessage = "";
                    String tmpConfig = "";
                    try {
                        // GetMode=GetSettingDetail is added only outside view mode. A failed load
                        // has already hidden the progress and shown its error; nothing is posted,
                        // so the screen stays unloaded and Back closes it without a result.
                        JSONObject loaded = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode ? "&GetMode=GetSettingDetail" : ""), null);
                        // An Error key ends the load here without posting, so loadFinish stays
                        // false.
                        if (loaded.has("Error"))
                            return;
                        strMessage = loaded.toString();
                        // tmpConfig is the local copy under the incoming key. It only takes part
                        // in the check inside the posted fill; the values themselves come from the
                        // response.
                        tmpConfig = read(serverName + orgFileName, monitorType);
                        final String finalConfigString = tmpConfig;
                        final String finalStrMessage = strMessage;

                        // Views can only be touched on the UI thread, so the whole fill is posted
                        // to _mHandler.
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Starts as an empty model and is replaced by the response model
                                // if parsing succeeds.
                                _iismgmtCofigModel mRes = new _iismgmtCofigModel();

                                //以DB為主,localfile隨DB更新
                                if (!finalConfigString.equals("") || !finalStrMessage.equals("")) {
                                    // strMessage is the text of a JSONObject and is at least "{}",
                                    // so the check above lets the fill run whenever the load got
                                    // this far.
                                    JSONArray _jsonArray_lockinfo = new JSONArray();
                                    try {
                                        // The first element of Result becomes the model.
                                        JSONArray jsonArray = new JSONObject(finalStrMessage).getJSONArray("Result");
                                        mRes = gson.fromJson(jsonArray.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(mRes, "", serverName + mRes.getServerIP().replace(".", ""), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }

                                    // orgFileName switches to the same dotless IP, so later reads
                                    // find the copy just saved.
                                    orgFileName = mRes.getServerIP().replace(".", "");
                                    txt_last_checktime.setText(mRes.getLastCheckTime());
                                    txt_last_excute_staus.setText(mRes.getLastExcuteStatus());
                                    txt_last_staus.setText(mRes.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(mRes.getLastResponseTime()));
                                    edt_display_name.setText(mRes.getDisplayServiceName());
                                    edt_database_name.setText(mRes.getDBName());
                                    // The wait time and lock count are strings in the model and go
                                    // to the fields unchanged.
                                    edt_locktime.setText(mRes.getDBWaitTimeSec());
                                    edt_lockcount.setText(mRes.getDBLockCount());
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(mRes.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(mRes.getModifyDate());

                                    //in view mode "monitor_content"
                                    txt_monitor_db_name.setText(mRes.getDBName());
                                    // The monitor panel shows the same limits as read-only text.
                                    txt_monitor_locktime_notifylimit.setText(mRes.getDBWaitTimeSec());
                                    txt_monitor_locktime_locklimit.setText(mRes.getDBLockCount());

                                    // One list row per lock entry. The title is the
                                    // field_title_lockitem_oracle format filled with the SPID, the
                                    // value is the elapsed-time format, and the row data is the
                                    // entry as gson JSON for the detail screen.
                                    ArrayList<_fieldValueModel> items = new ArrayList<>();
                                    // Starts empty, so a response without metadata yields an empty
                                    // list.
                                    _DBLockInfoParaModel[] DBLockInfoSet = new _DBLockInfoParaModel[0];
                                    if (mRes.getMobileAppMetadata() != null && mRes.getMobileAppMetadata() != null) {
                                        DBLockInfoSet = mRes.getMobileAppMetadata().getDBLockInfoSet();
                                    }

                                    for (int i = 0; i < DBLockInfoSet.length; i++) {
                                        _DBLockInfoParaModel mLockInfo = DBLockInfoSet[i];
                                        _fieldValueModel mFieldInfo = new _fieldValueModel();
                                        mFieldInfo.setField(String.format(_mContext.getString(R.string.field_title_lockitem_oracle), mLockInfo.getSPID()));
                                        mFieldInfo.setValue(String.format(_mContext.getString(R.string.field_title_locktimeitem), mLockInfo.getTotalElapsedTime()));
                                        mFieldInfo.setDatas(gson.toJson(mLockInfo));
                                        items.add(mFieldInfo);
                                    }

                                    // The lock list section is made visible only when there is at
                                    // least one row; otherwise it keeps the visibility from the
                                    // layout.
                                    if (items.size() > 0)
                                        findViewById(R.id.sqlconnectmgmt_locklist_content).setVisibility(View.VISIBLE);

                                    final _fieldValueAdapter adapter = new _fieldValueAdapter(_mContext,
                                            R.layout.listview_row_messagenext, items);
                                    lv_locklist.setAdapter(adapter);
                                    setListViewHeightBasedOnChildren(lv_locklist);

                                    //RPA內容同步
                                    txt_keywords.setText(mRes.getSkillkeywords());
                                    // RPA fields are refilled from the response, overwriting
                                    // anything set before the load.
                                    txt_skill.setText(mRes.getSkillName());
                                    RobotId = mRes.getRobotId();
                                    RobotName = mRes.getRobotName();
                                    SkillId = mRes.getSkillId();

                                    // The switch listener is detached while the stored state is
                                    // applied, so setting it cannot start the confirm dialog or
                                    // the user PUT. It is reattached at the end of this block.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(mRes.getEnableRPA().equals("Y"));
                                    // A service stored with EnableRPA Y still shows as off, with
                                    // its rows hidden, when the logged-in user's RPAEnable is N.
                                    // It shows as on with the rows and picker only when the user
                                    // is not at N.
                                    if (mRes.getEnableRPA().equals("Y")) {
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
                                    // Reattached only after the state is final, so later user
                                    // toggles reach the handler.
                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                    //not view mode "other_setting_content"
                                    if (!isViewMode) {
                                        // Only the edit screen fills the apply-server switch and
                                        // the schedule templates. ApplyServerSetting Y turns the
                                        // switch on and hides the per-service settings.
                                        boolean applyhost_monitorseting = mRes.getApplyServerSetting().equals("Y") ? true : false;
                                        findViewById(R.id.lnl_settings_content).setVisibility(applyhost_monitorseting ? View.GONE : View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyhost_monitorseting);

                                        //ScheduleTemplateModelSet
                                        ArrayList<_ScheduleTemplateModel> tmpScheduleTemplateModelSet = mRes.getTemplateScheduleModelSet();

                                        //確認是否有傳入ScheduleTemplateModelSet
                                        if (tmpScheduleTemplateModelSet.size() != 0) {
                                            // A non-empty template list from the response replaces
                                            // both arrays. An empty one keeps whatever onCreate
                                            // took from ServerInfo, and the loop below then adds
                                            // nothing.
                                            TemplateScheduleModelSet = new JSONArray();
                                            //建立ScheduleTemplateIdSet
                                            TemplateScheduleIdSet = new JSONArray();
                                        }

                                        String ScheduleTemplateName = "";
                                        // Each model is converted to JSON with gson, and its id
                                        // goes into the id array at the same index.
                                        for (int i = 0; i < tmpScheduleTemplateModelSet.size(); i++) {
                                            try {
                                                JSONObject ScheduleTemplateModel = new JSONObject(gson.toJson(tmpScheduleTemplateModelSet.get(i)));
                                                TemplateScheduleModelSet.put(ScheduleTemplateModel);
                                                TemplateScheduleIdSet.put(ScheduleTemplateModel.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Names are joined with commas in array order; templates
                                        // named Daily and Weekly give "Daily,Weekly".
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            try {
                                                JSONObject mScheduleTemplateModel = TemplateScheduleModelSet.getJSONObject(i);
                                                //Show ScheduleTemplateName
                                                try {
                                                    if (!ScheduleTemplateName.equals(""))
                                                        ScheduleTemplateName += ",";
                                                    ScheduleTemplateName += mScheduleTemplateModel.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        txt_schedule_template.setText(ScheduleTemplateName);
                                    }

                                    //如果是只讀,則不能動作
                                    if (mRes.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        // A role of reader, in any letter case, disables every
                                        // child of the root view and sets blReadMode, so
                                        // onSaveEvent cancels. Locale.ENGLISH keeps the
                                        // lowercasing independent of the device locale.
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }
                                    // savePageInfo is called after all fields are filled and
                                    // before loadFinish is set. onSaveEvent later consults
                                    // equalPageInfo to decide whether to skip saving an existing
                                    // service.
                                    savePageInfo();
                                    loadFinish = true;
                                    hideProcess();
                                }
                            }

                        });
                    } catch (Exception e) {
                        // A failure in the request or before posting is logged and the overlay is
                        // hidden. The fields stay unfilled and loadFinish stays false, so
                        // onSaveEvent cancels.
                        CommonFunction.putWarnLog(e);
                        hideProcess();
                    }

                }

            }));
        } else {
            // Create mode fills synchronously from the ServiceInfo extra, without a request, and
            // stores it as the local copy, just as the load path does.
            _iismgmtCofigModel mRes = new _iismgmtCofigModel();
            try {
                // ServiceInfo already holds any edits written by changePage or onActivityResult,
                // so a rebuild shows them.
                mRes = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save(mRes, "", serverName + mRes.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // orgFileName becomes the dotless ServerIP, matching the key of the copy saved above.
            orgFileName = mRes.getServerIP().replace(".", "");
            txt_last_checktime.setText(mRes.getLastCheckTime());
            txt_last_excute_staus.setText(mRes.getLastExcuteStatus());
            txt_last_staus.setText(mRes.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(mRes.getLastResponseTime()));
            edt_display_name.setText(mRes.getDisplayServiceName());
            edt_database_name.setText(mRes.getDBName());
            edt_locktime.setText(mRes.getDBWaitTimeSec());
            edt_lockcount.setText(mRes.getDBLockCount());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(mRes.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(mRes.getModifyDate());

            //in view mode "monitor_content"
            txt_monitor_db_name.setText(mRes.getDBName());
            txt_monitor_locktime_notifylimit.setText(mRes.getDBWaitTimeSec());
            txt_monitor_locktime_locklimit.setText(mRes.getDBLockCount());

            ArrayList<_fieldValueModel> items = new ArrayList<>();
            _DBLockInfoParaModel[] DBLockInfoSet = new _DBLockInfoParaModel[0];
            if (mRes.getMobileAppMetadata() != null && mRes.getMobileAppMetadata() != null) {
                DBLockInfoSet = mRes.getMobileAppMetadata().getDBLockInfoSet();
            }

            for (int i = 0; i < DBLockInfoSet.length; i++) {
                _DBLockInfoParaModel mLockInfo = DBLockInfoSet[i];
                _fieldValueModel mFieldInfo = new _fieldValueModel();
                // Rows here join the values directly: SPID 51 blocked by 77 gives the title
                // "51lock by77", and the value is the elapsed time followed by the seconds label
                // in brackets.
                mFieldInfo.setField(mLockInfo.getSPID() + "lock by" + mLockInfo.getBlkBy());
                mFieldInfo.setValue(mLockInfo.getTotalElapsedTime() + " (" + _mContext.getString(R.string.field_monitor_sec) + ")");
                mFieldInfo.setDatas(gson.toJson(mLockInfo));
                items.add(mFieldInfo);
            }

            // As in the load path, the list section is shown only when at least one row exists.
            if (items.size() > 0)
                findViewById(R.id.sqlconnectmgmt_locklist_content).setVisibility(View.VISIBLE);

            final _fieldValueAdapter adapter = new _fieldValueAdapter(_mContext,
                    R.layout.listview_row_messagenext, items);
            lv_locklist.setAdapter(adapter);

            //RPA內容同步
            txt_keywords.setText(mRes.getSkillkeywords());
            // RPA views and fields are refilled from ServiceInfo, which holds the last picker
            // choice in create mode.
            txt_skill.setText(mRes.getSkillName());
            RobotId = mRes.getRobotId();
            RobotName = mRes.getRobotName();
            SkillId = mRes.getSkillId();

            // Same detach, apply and reattach order as the load path, so rebuilding does not start
            // the RPA dialog.
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(mRes.getEnableRPA().equals("Y"));
            // Same rule as the load path: a stored Y is shown as off when the logged-in user's
            // RPAEnable is N.
            if (mRes.getEnableRPA().equals("Y")) {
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

            //not view mode "other_setting_content"
            if (!isViewMode) {
                // Apply-server state comes from ServiceInfo, where changePage wrote the switch
                // value before leaving.
                boolean applyhost_monitorseting = mRes.getApplyServerSetting().equals("Y") ? true : false;
                findViewById(R.id.lnl_settings_content).setVisibility(applyhost_monitorseting ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(applyhost_monitorseting);

                // Template names come from the arrays set in onCreate or onActivityResult; there
                // is no response here to rebuild them from.
                String ScheduleTemplateName = "";
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        JSONObject mScheduleTemplateModel = TemplateScheduleModelSet.getJSONObject(i);
                        //Show ScheduleTemplateName
                        try {
                            if (!ScheduleTemplateName.equals(""))
                                ScheduleTemplateName += ",";
                            ScheduleTemplateName += mScheduleTemplateModel.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                txt_schedule_template.setText(ScheduleTemplateName);
            }

            //如果是只讀,則不能動作
            if (mRes.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                // Same reader rule as the load path: every control is disabled and saving turns
                // into a cancel.
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // savePageInfo runs only before the first fill completes; rebuilds after picker
            // results skip it.
            if (!loadFinish)
                savePageInfo();
            loadFinish = true;
            hideProcess();
        }
    }

    /**
     * Leaves for the template picker. It validates the fields, writes the current edits into the
     * local copy, forwards the keys, the flags and the template ids, and starts the activity with
     * request code 13, which onActivityResult handles as the template result. If validation fails,
     * nothing happens.
     */
    @Override
    protected void changePage(Class ActivityName) {
        // The fields must be valid before anything is written or opened.
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(),
                    ActivityName);
            try {
                // dbName is the DB name with dots removed; "ORCL.PROD" becomes "ORCLPROD". It
                // is the key suffix for the local copy and for the file names passed to
                // deleteFile.
                String dbName = edt_database_name.getText().toString().replace(".", "");
                // The display name is taken as typed, including when empty.
                String showname = edt_display_name.getText().toString();
                // The copy is read under the previous key and rewritten under the new DB name.
                // With serverName 12, orgFileName 10005 and DB name SALES.DB, it reads 1210005 and
                // saves 12SALESDB.
                String configString_local = read(serverName + orgFileName, monitorType);
                // An empty string from read means there is no local copy under the previous key.
                if (!configString_local.equals("")) {
                    _iismgmtCofigModel mChangePageModel = gson.fromJson(configString_local, _iismgmtCofigModel.class);
                    mChangePageModel.setServerName(serverName);
                    // ServerIP is taken from the ServerName extra, not from ServerInfo.
                    mChangePageModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    mChangePageModel.setDisplayServiceName(showname);
                    mChangePageModel.setDBName(edt_database_name.getText().toString());
                    mChangePageModel.setDBWaitTimeSec(edt_locktime.getText().toString());
                    mChangePageModel.setDBLockCount(edt_lockcount.getText().toString());
                    changePage_RPA(mChangePageModel);
                    // orgFileName follows the new key, so the next read finds this copy.
                    orgFileName = dbName;
                    save(mChangePageModel, "", serverName + dbName, monitorType);
                } else {
                    // Validation already requires the DB name field, so dbName is empty only for a
                    // name made entirely of dots; then no copy is written.
                    if (!dbName.equals("")) {
                        _iismgmtCofigModel newModel = new _iismgmtCofigModel();
                        newModel.setServerName(serverName);
                        newModel.setServerIP(getIntent().getStringExtra("ServerName"));
                        newModel.setDisplayServiceName(showname);
                        newModel.setDBName(edt_database_name.getText().toString());
                        newModel.setDBWaitTimeSec(edt_locktime.getText().toString());
                        newModel.setDBLockCount(edt_lockcount.getText().toString());
                        changePage_RPA(newModel);
                        orgFileName = dbName;
                        save(newModel, "", serverName + dbName, monitorType);
                    }
                }
                // The picker gets the same keys, so it can find the local copy.
                intent.putExtra("ServerSeqId", serverName);
                // Application_Pool and Org_Application_Pool carry the same value whenever a copy
                // was written above, because orgFileName was just set to dbName.
                intent.putExtra("Application_Pool", dbName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                //建立ScheduleTemplateIdSet
                ArrayList<String> ScheduleTemplateIdSet = new ArrayList<>();
                // Ids are sent as strings: [3,7] becomes "3" and "7". TemplateScheduleIdSet is
                // read here, so it must already be set.
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    ScheduleTemplateIdSet.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                // TemplateIDs lets the picker know the current selection.
                intent.putExtra("TemplateIDs", ScheduleTemplateIdSet);

                // Create mode has no server copy, so the edits are written into ServiceInfo, which
                // the rebuild after the result reads.
                if (isCreateMode) {
                    //儲存ServiceInfo
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("DBWaitTimeSec", edt_locktime.getText().toString());
                        ServiceInfo.put("DBLockCount", edt_lockcount.getText().toString());
                        // The switch states are stored as Y or N, the same encoding the fill code
                        // compares against.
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
                // An exception is logged, and the activity still starts with the extras set up to
                // that point.
                CommonFunction.putWarnLog(e);
            }
            // Request code 13 routes the reply to the template case of onActivityResult.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Same steps as changePage(Class), except that the caller chooses the request code; the
     * skill-picker listener uses it with REQUEST_SELECT_SKILL_DETAIL.
     */
    @Override
    protected void changePage(Class ActivityName, int requestCode) {
        // A failed validation stops the picker from opening, and the field errors show instead.
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(),
                    ActivityName);
            try {
                String dbName = edt_database_name.getText().toString().replace(".", "");
                String showname = edt_display_name.getText().toString();
                // Reads the copy under the previous key, just as the other overload does.
                String configString_local = read(serverName + orgFileName, monitorType);
                if (!configString_local.equals("")) {
                    _iismgmtCofigModel mChangePageModel = gson.fromJson(configString_local, _iismgmtCofigModel.class);
                    mChangePageModel.setServerName(serverName);
                    mChangePageModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    mChangePageModel.setDisplayServiceName(showname);
                    mChangePageModel.setDBName(edt_database_name.getText().toString());
                    mChangePageModel.setDBWaitTimeSec(edt_locktime.getText().toString());
                    mChangePageModel.setDBLockCount(edt_lockcount.getText().toString());
                    changePage_RPA(mChangePageModel);
                    orgFileName = dbName;
                    save(mChangePageModel, "", serverName + dbName, monitorType);
                } else {
                    if (!dbName.equals("")) {
                        _iismgmtCofigModel newModel = new _iismgmtCofigModel();
                        newModel.setServerName(serverName);
                        newModel.setServerIP(getIntent().getStringExtra("ServerName"));
                        newModel.setDisplayServiceName(showname);
                        newModel.setDBName(edt_database_name.getText().toString());
                        newModel.setDBWaitTimeSec(edt_locktime.getText().toString());
                        newModel.setDBLockCount(edt_lockcount.getText().toString());
                        changePage_RPA(newModel);
                        orgFileName = dbName;
                        save(newModel, "", serverName + dbName, monitorType);
                    }
                }
                // Same extras as the other overload, so either picker sees the same keys.
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", dbName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);

                //建立ScheduleTemplateIdSet
                ArrayList<String> ScheduleTemplateIdSet = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    ScheduleTemplateIdSet.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }

                intent.putExtra("TemplateIDs", ScheduleTemplateIdSet);

                // The create-mode rebuild reads ServiceInfo, so the display name, lock limits,
                // apply-server switch and RPA choice are stored in it here.
                if (isCreateMode) {
                    //儲存ServiceInfo
                    try {
                        // The write-back happens before startActivityForResult, so ServiceInfo is
                        // current when onActivityResult triggers the rebuild.
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("DBWaitTimeSec", edt_locktime.getText().toString());
                        ServiceInfo.put("DBLockCount", edt_lockcount.getText().toString());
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
                // A failure is logged, and the picker still opens.
                CommonFunction.putWarnLog(e);
            }
            // REQUEST_SELECT_SKILL_DETAIL is the robot and skill picker.
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Saves, returns or cancels. It cancels when the fill never finished, the page is read-only,
     * or an existing service is unchanged. Otherwise, after validation, it merges the local copy
     * with the fields, then PUTs the result for an existing service or returns it in an intent in
     * create mode.
     */
    @Override
    public void onSaveEvent() {
        // Create mode ignores equalPageInfo, so a loaded, writable create page always produces a
        // result, even without edits.
        if (!loadFinish || blReadMode || (equalPageInfo() && !isCreateMode)) {
            //沒做任何修改或發生錯誤,不需產生JSON或save to local
            String dbName = edt_database_name.getText().toString().replace(".", "");
            // The file name is serverName + dbName, the same pair given to save, followed by
            // monitorType and ".txt".
            deleteFile(serverName + dbName + monitorType + ".txt");
            // Both the current-name copy and the orgFileName copy are removed, which covers a copy
            // moved to a new key by changePage.
            deleteFile(serverName + orgFileName + monitorType + ".txt");
            // RESULT_CANCELED tells the caller that nothing changed.
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // If validation fails, the errors show and the screen stays open.
            if (RequirementValidation()) {

                // The menu is disabled so a second save cannot start. The PUT thread enables it
                // again; create mode finishes instead.
                setMenuClickEnable(false);

                // Dotless key used for the save below and for the deletions after a successful
                // PUT.
                String dbName = edt_database_name.getText().toString().replace(".", "");
                _iismgmtCofigModel mSaveModel = new _iismgmtCofigModel();
                // The local copy supplies fields not on this screen, such as ServiceSeqId, the
                // monitor flag and auto start. With no copy, they keep the defaults of a new
                // model.
                if (orgFileName != null && !orgFileName.equals(""))
                    //由local file重新產生Json
                {
                    // Read under orgFileName, the key of the latest copy written by a fill or by
                    // changePage.
                    String configString_local = read(serverName + orgFileName, monitorType);
                    if (!configString_local.equals(""))
                        mSaveModel = gson.fromJson(configString_local, _iismgmtCofigModel.class);
                }
                // Only the on-screen values override the copy; everything else stays as loaded.
                mSaveModel.setServerName(serverName);
                mSaveModel.setDisplayServiceName(edt_display_name.getText().toString());
                mSaveModel.setDBName(edt_database_name.getText().toString());
                mSaveModel.setDBWaitTimeSec(edt_locktime.getText().toString());
                mSaveModel.setDBLockCount(edt_lockcount.getText().toString());
                // The apply-server switch is stored as Y or N.
                mSaveModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                // The merged model is written back as the local copy before anything is sent.
                save(mSaveModel, "", serverName + dbName, monitorType);
                // mRPAModel is the body sent to ServiceInfos or returned to the caller. It carries
                // every setting, with the RPA fields added by onSaveEvent_RPA.
                final _ServiceInfosModel mRPAModel = new _ServiceInfosModel();
                try {
                    // ServerIP comes from ServerInfo's ServerName key; if that key is missing, the
                    // value is only logged and left unset.
                    mRPAModel.setServerIP(ServerInfo.getString("ServerName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                // ServiceSeqId, the monitor flag and auto start come from the local copy, since
                // this screen has no controls for them.
                mRPAModel.setServiceSeqId(mSaveModel.getServiceSeqId());
                mRPAModel.setEnableMonitor(mSaveModel.getMonitorEnable());
                // monitorType is sent as text.
                mRPAModel.setServiceType(monitorType + "");
                mRPAModel.setAutoStart(mSaveModel.getAutoStart());
                // serverName must be a decimal integer string here; Integer.parseInt throws
                // NumberFormatException otherwise.
                mRPAModel.setServerSeqId(Integer.parseInt(serverName));
                mRPAModel.setDisplayServiceName(mSaveModel.getDisplayServiceName());
                mRPAModel.setDBName(mSaveModel.getDBName());
                mRPAModel.setDBWaitTimeSec(mSaveModel.getDBWaitTimeSec());
                mRPAModel.setDBLockCount(mSaveModel.getDBLockCount());
                mRPAModel.setApplyServerSetting(mSaveModel.getApplyServerSetting());
                // Adds the RPA switch, robot and skill values.
                onSaveEvent_RPA(mRPAModel);
                //儲存ScheduleTemplateIdSet
                ArrayList<String> ScheduleTemplateIdSet = new ArrayList<>();
                // Template ids are sent as strings, in the same order as the array.
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    try {
                        ScheduleTemplateIdSet.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Both branches send the template ids; create mode also attaches the full template
                // models below.
                mRPAModel.setTemplateScheduleIdSet(ScheduleTemplateIdSet);


                if (!isCreateMode) {

                    // The body is serialised on the UI thread before the worker starts, so the
                    // worker only uses the string.
                    final String jsonData = gson.toJson(mRPAModel);
                    // The overlay stays until a success finishes the screen or a failure hides it.
                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Only a non-null result without an "Error" key deletes the local
                                // copy and finishes with RESULT_SAVED. Otherwise the page stays
                                // open.
                                JSONObject results = onCallAPIProcess(ICommonFunction.httpType.Put, "ServiceInfos/" + serviceSeqId, new JSONObject(jsonData));
                                // Only a non-null result without an Error key removes the copies
                                // and finishes.
                                if (results != null && !results.has("Error")) {
                                    deleteFile(serverName + dbName + monitorType + ".txt");
                                    deleteFile(serverName + orgFileName + monitorType + ".txt");
                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Result codes from this screen: RESULT_SAVED after an update, RESULT_DELETE
                                            // after a delete, RESULT_ERROR from resumeActionAfterAlert, and
                                            // RESULT_OK with ServiceInfo in create mode.
                                            setResult(RESULT_SAVED);
                                            finish();
                                        }
                                    });
                                } else {
                                    // On failure the overlay is hidden and a notice shown; the
                                    // screen and its local copy stay.
                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProcess();
                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // An exception is printed and the overlay hidden, leaving the page
                                // open.
                                e.printStackTrace();
                                hideProcess();
                            }
                            // Runs after either branch and after a caught exception, so the menu
                            // is usable again unless the screen finished.
                            setMenuClickEnable(true);
                        }
                    }));
                } else {
                    //非異步處理
                    ArrayList<_ScheduleTemplateModel> mScheduleTemplateModelSet = new ArrayList<>();
                    // Create mode returns full template models: each JSON element is parsed back
                    // into a _ScheduleTemplateModel. An element that fails is skipped.
                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                        try {
                            mScheduleTemplateModelSet.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only create mode sends the full template models, since the caller has no
                    // server copy.
                    mRPAModel.setTemplateScheduleModelSet(mScheduleTemplateModelSet);

                    // An empty display name is replaced by the DB name with a fixed suffix
                    // appended, so the returned service always has a name.
                    if (mSaveModel.getDisplayServiceName().equals(""))
                        mRPAModel.setDisplayServiceName(mSaveModel.getDBName() + "_OracleLock");
                    else
                        mRPAModel.setDisplayServiceName(mSaveModel.getDisplayServiceName());

                    // Nothing is sent to the server here; the model travels back as gson JSON with
                    // its list position.
                    Intent intent = new Intent();
                    intent.putExtra("ServiceInfo", gson.toJson(mRPAModel));
                    intent.putExtra("ServicePosition", ServicePosition);
                    // RESULT_OK with ServiceInfo and ServicePosition is the create-mode result.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Deletes only the copy under the current DB name, not the one under orgFileName, then
     * finishes with RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        // Same dotless key rule as save: SALES.DB becomes SALESDB.
        String dbName = edt_database_name.getText().toString().replace(".", "");
        deleteFile(serverName + dbName + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Asks for confirmation; the answer comes to showSimpleDialogResult with the menu_title_delete
     * id.
     */
    @Override
    public void onDeleteEvent() {
        try {
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            // If the dialog cannot be shown, an error dialog with code 902 appears, and nothing is
            // deleted.
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    @Override
    protected void onCancelDialog(int titleId) {
        super.onCancelDialog(titleId);
    }

    /**
     * Only the delete confirmation is handled; other dialog ids do nothing here.
     */
    @Override
    protected void showSimpleDialogResult(int id) {

        if (id == R.string.menu_title_delete) {
            String dbName = "";
            try {
                // Any exception while deleting the local copy is swallowed, so the delete still
                // goes ahead.
                dbName = edt_database_name.getText().toString().replace(".", "");
                // The local copy is deleted once the delete is confirmed.
                deleteFile(serverName + dbName + monitorType + ".txt");
            } catch (Exception e) {
            }
            // Edit mode deletes on the server from a worker thread, behind a progress overlay.
            if (!isCreateMode) {//api刪除
                // The overlay stays until the result finishes the screen or a failure hides it.
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Edit mode deletes on the server. RESULT_DELETE is set only when the
                            // response is non-null and has no "Error" key.
                            JSONObject results = onCallAPIProcess(ICommonFunction.httpType.Delete, "ServiceInfos/" + serviceSeqId, null);
                            if (results != null && !results.has("Error")) {
                                setResult(RESULT_DELETE);
                                finish();
                            } else {
                                // On failure the overlay is hidden, a notice is shown and the
                                // screen stays open.
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProcess();
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // Only JSONException is caught here; it is logged and the overlay
                            // hidden.
                            CommonFunction.putWarnLog(e);
                            hideProcess();
                        }
                    }
                }));
            } else {//list只是一個不同頁存取的容器,移除即可,不需做非同步存取
                // Create mode sends no request: the position goes back under DeleteServicePosition
                // with RESULT_DELETE.
                Intent intent = new Intent();
                intent.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, intent);
                finish();
            }
        }
    }

    /**
     * Fills the last-check fields, the display name and the RPA fields from a JSON object. Every
     * key is read with getString, so a missing key throws and stops the fill at that point.
     */
    @Override
    public void onCovertData(JSONObject mOutJson) throws JSONException {
        txt_last_checktime.setText(mOutJson.getString("LastCheckTime"));
        txt_last_excute_staus.setText(mOutJson.getString("LastExcuteStatus"));
        txt_last_staus.setText(mOutJson.getString("LastStatus"));
        // LastResponseTime is read as a string here, while both fill paths apply String.valueOf to
        // the model's value.
        txt_last_responsetime.setText(mOutJson.getString("LastResponseTime"));
        edt_display_name.setText(mOutJson.getString("DisplayServiceName"));

        // The RPA part runs last, so it is reached only if every key above exists.
        onCovertData_RPA(mOutJson);
    }

    /**
     * Requires the DB name, lock time and lock count to be non-empty; content is not checked
     * beyond that. Each empty field gets an error, and the first empty one in that order gets
     * focus. Returns true only when all three are filled.
     */
    @Override
    protected boolean RequirementValidation() {
        // Each check below updates hasError and focusView.
        boolean hasError = false;
        View focusView = null;

        if (edt_database_name.getText().toString().equals("")) {
            edt_database_name.setError(_mContext.getString(R.string.field_title_database_name) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_database_name;
            hasError = true;
        } else {
            // Clearing the error removes a message left from an earlier failed check once the
            // field is filled.
            edt_database_name.setError(null);
        }

        if (edt_locktime.getText().toString().equals("")) {
            edt_locktime.setError(_mContext.getString(R.string.field_title_locktime) + _mContext.getString(R.string.validate_notnull_notempty));
            // Focus stays on the earliest empty field; later empty fields show errors without
            // taking it.
            if (focusView == null)
                focusView = edt_locktime;
            hasError = true;
        } else {
            edt_locktime.setError(null);
        }

        if (edt_lockcount.getText().toString().equals("")) {
            edt_lockcount.setError(_mContext.getString(R.string.field_title_lockcount) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null)
                focusView = edt_lockcount;
            hasError = true;
        } else {
            edt_lockcount.setError(null);
        }

        // requestFocusFromTouch moves focus even while the device is in touch mode.
        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }

        // True means all three fields are non-empty.
        return !hasError;
    }

    /**
     * Handles only RESULT_OK with data; anything else returns before the create-mode rebuild. Code
     * 13 is the template picker and REQUEST_SELECT_SKILL_DETAIL the skill picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker changes nothing, not even the create-mode rebuild.
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case 13:
                // Each string is a template JSON. Both arrays are replaced and the names joined,
                // so two templates give "Daily,Weekly". A returned empty array clears the
                // selection.
                if (data.hasExtra("TemplateScheduleStringArray")) {
                    TemplateScheduleIdSet = new JSONArray();
                    TemplateScheduleModelSet = new JSONArray();
                    // The picker returns whole template objects as JSON strings.
                    String[] templateScheduleName = data.getStringArrayExtra("TemplateScheduleStringArray");
                    String ScheduleTemplateName = "";
                    // Entries are handled in order, so the id array and the model array stay at
                    // matching indexes.
                    for (int i = 0; i < templateScheduleName.length; i++) {
                        try {
                            JSONObject model = new JSONObject(templateScheduleName[i]);
                            TemplateScheduleModelSet.put(model);
                            TemplateScheduleIdSet.put(model.getInt("TemplateScheduleId"));
                            if (!ScheduleTemplateName.equals(""))
                                ScheduleTemplateName += ",";
                            ScheduleTemplateName += model.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    txt_schedule_template.setText(ScheduleTemplateName);
                }//TemplateScheduleModels
                break;
            case REQUEST_SELECT_SKILL_DETAIL:
                // Only a reply carrying robot_id updates the skill; the other extras are read from
                // the same reply.
                if (data.hasExtra("robot_id")) {
                    txt_skill.setText(data.getStringExtra("robot_skill_name"));
                    txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                    SkillId = data.getStringExtra("robot_skill");
                    RobotId = data.getStringExtra("robot_id");
                    RobotName = data.getStringExtra("robot_name");
                    //儲存ServiceInfo
                    try {
                        // Written into ServiceInfo so the create-mode rebuild below shows the new
                        // choice instead of the values stored earlier.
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

        // Create mode rebuilds the whole content from ServiceInfo, which holds the edits written
        // before leaving. Edit mode keeps its views, already updated above.
        if (isCreateMode) {
            onShowContent();
        }
    }
}

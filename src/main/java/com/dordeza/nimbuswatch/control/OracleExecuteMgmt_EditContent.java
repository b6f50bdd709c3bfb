/*
 * Edits one Oracle command check on a server: the SID, a command, a comparison operator and a
 * numeric threshold, plus schedule templates, an apply-host-settings switch and robot/skill fields
 * behind an RPA switch. onCreate parses the server and service JSON passed in the intent, then
 * onShowContent labels the views and fills them, either from a GET of ServiceInfos (edit and view
 * modes) or from the passed ServiceInfo (create mode). Before each move to another page,
 * changePage validates and writes the screen values to a local draft keyed by server and SID, and
 * onActivityResult takes back the edited command, the chosen schedules or the chosen skill.
 * onSaveEvent then PUTs the service, or in create mode hands it back to the caller as JSON, while
 * onDeleteEvent and showSimpleDialogResult handle deletion.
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

public class OracleExecuteMgmt_EditContent extends _editEventMenu implements IContentEditEvent {
    /**
     * Never changed in this class; it is only forwarded as the isModify extra by both changePage
     * overloads.
     */
    private boolean isModify = true;
    /**
     * Taken from the isViewMode extra; when true the read-only monitor summary replaces the edit
     * panels, the delete menu item is hidden and the title becomes the service name.
     */
    private boolean isViewMode = false;
    /**
     * Set from the isCreateMode extra; in this mode the page is built from ServiceInfo rather than
     * the server, and saving returns the service to the caller instead of calling the API.
     */
    private boolean isCreateMode = false;
    /**
     * Sent as ServiceType on save and appended to the draft file name removed on close; every read
     * and save of the draft also passes it.
     */
    private int monitorType = 46;
    /**
     * These view fields are looked up in onShowContent; since that method runs again after each
     * result in create mode, they are reassigned each time from the same layout.
     */
    TextView txt_last_checktime;
    TextView txt_last_excute_staus;
    TextView txt_last_staus;
    TextView txt_last_responsetime;
    TextView txt_last_message;
    TextView txt_schedule_template;
    EditText edt_display_name;
    EditText edt_database_name;
    /**
     * A TextView, not an input: the command is edited only on OracleExecuteMgmt_CommandContent and
     * comes back through onActivityResult under REQUEST_INPUT_DBEXECUTECMD.
     */
    TextView txt_database_executeline;
    Spinner sp_database_operator;
    EditText edt_database_validatecount;
    /**
     * Read-only copies for the view-mode monitor panel, filled with the same SID, operator,
     * threshold and command values as the edit fields.
     */
    TextView txt_monitor_db_name;
    TextView txt_monitor_db_operator;
    TextView txt_monitor_db_validatecount;
    TextView txt_monitor_db_command;
    /**
     * An EditText despite its prefix; its text is saved as the skill keywords in both the draft
     * and the service model.
     */
    EditText txt_keywords;
    TextView txt_skill;
    /**
     * configurepanel_campid holds the RPA row (configurepanel_rpaenable): its swh_active is the
     * RPA switch, its txt_value shows the skill name and its txt_field2 labels it.
     */
    View configurepanel_campid, configurepanel_keywords;
    Switch switch_enablerpa;
    /**
     * Attached as the RPA row's click only while RPA is shown as on; every path that hides the
     * skill fields also removes it.
     */
    View.OnClickListener onCheckedRPAListener;
    /**
     * Kept in a field so code that sets the switch programmatically can detach it first and attach
     * it again afterwards, without triggering the confirmation and API path.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * Parallel arrays: every loop in this class that rebuilds them from schedule objects puts
     * entry i's TemplateScheduleId at index i of the id set. The ids feed the TemplateIDs extra
     * and the saved service; the models feed the shown names and the create-mode result.
     */
    private JSONArray TemplateScheduleModelSet, TemplateScheduleIdSet;
    /**
     * serverName holds the ServerSeqId extra and prefixes every draft key. orgFileName is the key
     * suffix of the latest draft: first the Application_Pool extra, then the dotless server IP
     * after loading, then the dotless SID after each changePage.
     */
    private String serverName, orgFileName;
    /**
     * The service id used in the GET, PUT and DELETE URLs; Bundle.getInt yields 0 when the
     * ServiceSeqId extra is absent.
     */
    private int serviceSeqId;
    /**
     * Never changed here; forwarded to the next page as the firstTime extra.
     */
    private boolean firstTime = false;
    /**
     * Becomes true only after the views are filled and the snapshot is taken; until then
     * onSaveEvent closes the screen without saving.
     */
    private boolean loadFinish = false;
    /**
     * Set when the loaded role is reader, after every child view is disabled; onSaveEvent then
     * only deletes the draft and closes.
     */
    private boolean blReadMode = false;
    /**
     * Parsed from the ServerInfo extra; it supplies the default schedule templates, the ServerName
     * sent as ServerIP on save, and is forwarded to every next page.
     */
    private JSONObject ServerInfo;

    /**
     * The service's position in the caller's list, -1 when no ServiceInfo extra came in; it is
     * returned unchanged with the create-mode save and delete results.
     */
    private int ServicePosition = -1;

    /**
     * The spinner shows these in this order, and the selected string is saved as DBOperator; a
     * loaded DBOperator is mapped back by indexOf, e.g. "<=" selects index 3.
     */
    private ArrayList<String> operators = new ArrayList<String>() {{

        add(">");
        add(">=");
        add("=");
        add("<=");
        add("<");
    }};

    /**
     * Start empty. They are filled from the loaded item or from the robot selection result
     * (REQUEST_SELECT_SKILL_DETAIL) and are sent on save.
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";
    /**
     * The service JSON from the caller. In create mode the page is built from it and collects
     * edits, so that a rebuild keeps them; otherwise it only gives the view-mode title and
     * receives skill selections.
     */
    JSONObject ServiceInfo;

    @Override
    protected void onCreate() {
        // The layout must be set first, because onShowContent, called at the end, looks up all of
        // its views.
        setContentView(R.layout.content_oracleexecutemgmt_editpanel);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // All parsing shares the catch below, so a JSONException at any step skips the later
            // steps, leaving ServiceInfo null or ServicePosition at -1 if they were not reached.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (getIntent().hasExtra("ServiceInfo")) {
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition", -1);
            }

            // JSONObject.isNull is true for a missing key as well as for JSON null, so absent
            // server-level templates leave both arrays null.
            if (!ServerInfo.isNull("TemplateScheduleModelSet"))
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if (!ServerInfo.isNull("TemplateScheduleIdSet"))
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");

            // Templates carried in ServiceInfo replace the server defaults, with ids rebuilt in
            // the same order, e.g. [{TemplateScheduleId:3},{TemplateScheduleId:7}] gives [3,7]. An
            // empty array keeps the server-level sets, and a missing key throws JSONException,
            // which is logged.
            if (isCreateMode) {
                JSONArray TemplateScheduleArray = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if (TemplateScheduleArray != null && TemplateScheduleArray.length() != 0) {
                    TemplateScheduleModelSet = TemplateScheduleArray;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int i = 0; i < TemplateScheduleArray.length(); i++) {
                        TemplateScheduleIdSet.put(TemplateScheduleArray.getJSONObject(i).getInt("TemplateScheduleId"));
                    }
                }
            }

        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // Read after the try, so the flag is set even when parsing the JSON extras failed.
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);

        // 如果為檢視模式 需要把Title 換成 服務名稱
        if (!isCreateMode && isViewMode && ServiceInfo != null) {
            // Without a DisplayServiceName key the activity keeps its default title.
            if (ServiceInfo.has("DisplayServiceName")) {
                try {
                    setTitle(ServiceInfo.getString("DisplayServiceName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }
        // onShowContent comes last because it branches on isViewMode and isCreateMode and reads
        // TemplateScheduleModelSet, all of which are set above.
        onShowDirection();
        onShowContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // super builds the menu; in view mode the delete item is hidden when present, and
        // returning true keeps the menu shown.
        super.onCreateOptionsMenu(menu);
        if (isViewMode) {
            MenuItem menuItem = menu.findItem(R.id.action_content_delete);
            if (menuItem != null)
                menuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
        }
    }

    @Override
    public void onShowDirection() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Labels the RPA and keywords rows, caches their views and creates both RPA listeners.
     * Attaching the switch listener is left to onShowContent, which does it only after applying
     * the loaded switch state, so creating the listeners here fires nothing.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        // The same row is used as container for the switch and the skill name and as the click
        // target for robot selection.
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);

        // Opens robot and skill selection with request code REQUEST_SELECT_SKILL_DETAIL. changePage validates the page and
        // saves the draft before leaving. The selection comes back in onActivityResult.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(RPADetailContent_SelectList.class, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        // When cf.read returns a value containing Y for RPAEnable, the RPA panel is shown;
        // otherwise the whole panel stays hidden whatever the service's own EnableRPA is.
        if (cf.read(_mContext, "RPAEnable", 103).contains("Y")) {

            // 代表遠端開關已開啟
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Turning RPA on while the login's RPAEnable is "N" first asks for confirmation. OK
        // updates the user through users/{id} with RPAEnable "Y". With RPAEnable
        // already "Y", turning it on only reveals the skill fields. Turning it off hides them and
        // removes the row click.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The thread handed to Start only posts back to _mHandler, so the branching below
                // runs as a separate message after this check-change callback has returned.
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {

                            @Override
                            public void run() {

                                if (isChecked) {
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {

                                            @Override
                                            public void onOkClick() {
                                                {
                                                    // The switch is disabled and detached so it can't be
                                                    // toggled again while the PUT runs, and so the
                                                    // setChecked calls made afterwards don't re-enter
                                                    // this listener.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // The whole login model is sent, serialized by gson,
                                                                // with RPAEnable already set to Y; CAMPID is set to
                                                                // its own current value.
                                                                _loginModel putCofing = getLoginModel();
                                                                putCofing.setRPAEnable("Y");
                                                                putCofing.setCAMPID(putCofing.getCAMPID());
                                                                JSONObject jsonResult = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + putCofing.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(putCofing)));//保存修改 接口
                                                                // A null reply or a reply with an Error key counts
                                                                // as failure and takes the revert path.
                                                                if (jsonResult != null && !jsonResult.has("Error")) {
                                                                    try {
                                                                        putCofing.setRPAEnable("Y");
                                                                        // The local login model is stored only after the
                                                                        // server accepted the change, so later getLoginModel
                                                                        // calls see Y and skip this dialog.
                                                                        saveLoginModel(putCofing);
                                                                        _mHandler.post(new Runnable() {

                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                // From here the row click opens robot selection,
                                                                                // matching the skill fields that have just been
                                                                                // revealed.
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                // The switch is set while detached and the listener
                                                                                // is attached again afterwards, so it stays on
                                                                                // without starting another round.
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    } catch (Exception e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                } else {
                                                                    // On failure the switch returns to off without
                                                                    // firing the listener, is enabled again, and a
                                                                    // failure notice is shown.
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
                                                                // Runs on the worker thread after either outcome has
                                                                // been posted to the handler.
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
                                                // Cancel puts the switch back to its previous state
                                                // while detached, so the revert does not open this
                                                // dialog again; no server call is made.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                        });
                                    } else {
                                        // With the login's RPAEnable already Y no server call is
                                        // needed; only the skill fields and the row click are
                                        // shown.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Turning RPA off changes only the views: RobotId, RobotName
                                    // and SkillId keep their values and are saved along with
                                    // EnableRPA N.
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
     * Copies the RPA state into the service model built by onSaveEvent. The skill name comes from
     * the shown text while the ids come from the fields, which the load and the selection result
     * always set together.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel pageModel) {
        pageModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        pageModel.setRobotId(RobotId);
        pageModel.setRobotName(RobotName);
        pageModel.setSkillId(SkillId);
        pageModel.setSkillName(txt_skill.getText().toString());
        pageModel.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Each getString throws JSONException for a missing key, and the exception reaches the caller,
     * onCovertData.
     */
    public void onCovertData_RPA(JSONObject jsonObj) throws JSONException {
        txt_skill.setText(jsonObj.getString("SkillName"));
        txt_keywords.setText(jsonObj.getString("Skillkeywords"));

        RobotId = jsonObj.getString("RobotId");
        RobotName = jsonObj.getString("RobotName");
        SkillId = jsonObj.getString("SkillId");
    }

    /**
     * Puts the same RPA values into the draft model that changePage saves, so a draft read back
     * later keeps the robot and skill choice.
     */
    protected void changePage_RPA(_iismgmtCofigModel item) {
        item.setSkillId(SkillId);
        item.setSkillName(txt_skill.getText().toString());
        item.setSkillkeywords(txt_keywords.getText().toString());

        item.setRobotId(RobotId);
        item.setRobotName(RobotName);
        item.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
    }

    @Override
    public void onShowContent() {

        // View mode hides both edit panels and shows the read-only monitor panel, with rows
        // labelled SID, operator, threshold and command.
        if (isViewMode) {
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView) findViewById(R.id.txt_monitor_db_name).findViewById(R.id.txt_field)).setText("SID");
            ((TextView) findViewById(R.id.txt_monitor_db_operator).findViewById(R.id.txt_field)).setText(R.string.field_title_operator);
            ((TextView) findViewById(R.id.txt_monitor_db_validatecount).findViewById(R.id.txt_field)).setText(R.string.field_title_database_validatecount);
            ((TextView) findViewById(R.id.txt_monitor_db_command).findViewById(R.id.txt_field)).setText(R.string.field_title_oracledatabase_executeline);
        } else {
            // Editing hides the last-check panel; the last-modified block is shown only for an
            // existing service, never in create mode.
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if (isCreateMode) {
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            } else {
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }
        // The template row's value view is hidden, and the joined schedule names are written into
        // its field view instead.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        // 最近監控資訊
        ((TextView) findViewById(R.id.sqlexecutemgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_sqlexecutemgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        // 最近檢查時間
        ((TextView) findViewById(R.id.sqlexecutemgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        // 執行狀況
        ((TextView) findViewById(R.id.sqlexecutemgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        // 檢查狀態
        ((TextView) findViewById(R.id.sqlexecutemgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        // 最後回應時間
        ((TextView) findViewById(R.id.sqlexecutemgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        // 最後訊息
        ((TextView) findViewById(R.id.sqlexecutemgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);
        // 監控項目設定
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_oracleexecutemgmt_monitorlist);
        ((TextView) findViewById(R.id.monitor_condition_title).findViewById(R.id.txt_title)).setText(R.string.field_success_condition);
        // 服務名稱
        ((TextView) findViewById(R.id.sqlexecutemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        // 資料庫名稱
        ((TextView) findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.txt_field)).setText("SID");
        // 執行指令
        ((TextView) findViewById(R.id.sqlexecutemgmt_database_executeline).findViewById(R.id.txt_field)).setText(R.string.field_title_oracledatabase_executeline);
        // 門檻
        ((TextView) findViewById(R.id.sqlexecutemgmt_database_operator).findViewById(R.id.txt_field)).setText(R.string.field_title_operator);
        // 數據
        ((TextView) findViewById(R.id.sqlexecutemgmt_database_validatecount).findViewById(R.id.txt_field)).setText(R.string.field_title_database_validatecount);
        // Hint
        ((TextView) findViewById(R.id.sqlexecutemgmt_hint).findViewById(R.id.txt_hint)).setText(R.string.hint_oracle_excute);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);

        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);
        // The operator row offers the five fixed choices through its spinner, so the row's text
        // field is hidden.
        findViewById(R.id.sqlexecutemgmt_database_operator).findViewById(R.id.sp_value).setVisibility(View.VISIBLE);
        findViewById(R.id.sqlexecutemgmt_database_operator).findViewById(R.id.edt_value).setVisibility(View.GONE);
        // value
        txt_last_checktime = (TextView) findViewById(R.id.sqlexecutemgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.sqlexecutemgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.sqlexecutemgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.sqlexecutemgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.sqlexecutemgmt_last_check_message).findViewById(R.id.txt_value);
        edt_display_name = (EditText) findViewById(R.id.sqlexecutemgmt_display_name).findViewById(R.id.edt_value);
        // This is the row's txt_field, the view given the field_title_scheduletemplate label
        // above, so the joined schedule names later replace that label.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        edt_database_name = (EditText) findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.edt_value);
        txt_database_executeline = (TextView) findViewById(R.id.sqlexecutemgmt_database_executeline).findViewById(R.id.txt_value);
        sp_database_operator = (Spinner) findViewById(R.id.sqlexecutemgmt_database_operator).findViewById(R.id.sp_value);
        edt_database_validatecount = (EditText) findViewById(R.id.sqlexecutemgmt_database_validatecount).findViewById(R.id.edt_value);

        txt_monitor_db_name = (TextView) findViewById(R.id.txt_monitor_db_name).findViewById(R.id.txt_value);
        txt_monitor_db_operator = (TextView) findViewById(R.id.txt_monitor_db_operator).findViewById(R.id.txt_value);
        txt_monitor_db_validatecount = (TextView) findViewById(R.id.txt_monitor_db_validatecount).findViewById(R.id.txt_value);
        txt_monitor_db_command = (TextView) findViewById(R.id.txt_monitor_db_command).findViewById(R.id.txt_value);

        // 設定最大字元
        edt_display_name.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(50)
        });

        // 設定最大字元
        edt_database_name.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });

        // 設定最大字元
        edt_database_validatecount.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });

        edt_display_name.setHint(_mContext.getString(R.string.hint_displayname));
        edt_database_validatecount.setHint(_mContext.getString(R.string.hint_title_database_validatecount));
        // Number input type limits the keyboard to digits, while RequirementValidation still
        // checks that the text parses as a double.
        edt_database_validatecount.setInputType(InputType.TYPE_CLASS_NUMBER);

        // 門檻
        ArrayAdapter<String> operatorArray = new ArrayAdapter<>(_mContext, R.layout.spinnerlayout, operators);
        sp_database_operator.setAdapter(operatorArray);

        // The SID cannot be typed here; it only shows the loaded or passed DBName, yet its dotless
        // form keys the draft and the draft file name.
        edt_database_name.setEnabled(false);
        edt_database_name.setFocusable(false);

        // Opens the command editor with request code REQUEST_INPUT_DBEXECUTECMD. The edited command comes back in
        // onActivityResult.
        if (findViewById(R.id.sqlexecutemgmt_database_executeline) != null) {
            findViewById(R.id.sqlexecutemgmt_database_executeline).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 進入顯示資訊
                    Intent intent = new Intent(_mContext, OracleExecuteMgmt_CommandContent.class);
                    // The editor receives the current command so it opens with the existing text.
                    intent.putExtra("DBExecuteCmd", txt_database_executeline.getText().toString());
                    startActivityForResult(intent, REQUEST_INPUT_DBEXECUTECMD);
                }
            });
        }

        // 取得外部帶入的資訊
        serverName = getIntent().getExtras().getString("ServerSeqId");
        // The Application_Pool extra is the key suffix used for the first draft read; loading
        // replaces it with the dotless server IP.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");

        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The one-argument changePage validates, saves the draft and starts the
                    // selector with request code 13; the chosen templates arrive in
                    // onActivityResult case 13.
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means the host's settings apply, so this service's own settings panel is
                // hidden; the loaded ApplyServerSetting sets the same state later.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Runs on every onShowContent call, so a create-mode rebuild recreates both RPA listeners
        // before the switch state is applied below.
        onShowContent_RPA();

        // Edit and view modes fetch the service from the server on a worker thread; create mode
        // fills from ServiceInfo in the else branch.
        if (!isCreateMode) {
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {

                public void run() {
                    // For service 42 the request is
                    // ServiceInfos/?ServiceSeqId=42&GetMode=GetSettingDetail when editing, and
                    // ServiceInfos/?ServiceSeqId=42 in view mode.
                    try {
                        // 取得服務資訊
                        final String strMessage = onCallAPIProcess(ICommonFunction.httpType.Get, "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (isViewMode == false ? "&GetMode=GetSettingDetail" : ""), null).toString();
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (new JSONObject(strMessage).has("Error")) return;
                        // The draft stored under the starting key is read on the worker thread; it
                        // is used only in the fill condition below.
                        final String tmpConfig = read(serverName + orgFileName, monitorType);
                        _mHandler.post(new Runnable() {
                            public void run() {
                                JSONArray jsonArray;
                                _iismgmtCofigModel item = new _iismgmtCofigModel();

                                // Once the Error check has passed, strMessage is the reply's text;
                                // the first element of Result becomes the item, and a parse
                                // failure is logged while the fill continues with a new empty
                                // _iismgmtCofigModel.
                                if (!tmpConfig.equals("") || !strMessage.equals("")) {
                                    jsonArray = new JSONArray();
                                    try {
                                        JSONObject jsonObject = new JSONObject(strMessage);
                                        jsonArray = jsonObject.getJSONArray("Result");
                                        item = gson.fromJson(jsonArray.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(item, "", serverName + item.getServerIP().replace(".", ""), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    orgFileName = item.getServerIP().replace(".", "");

                                    txt_last_checktime.setText(item.getLastCheckTime());
                                    txt_last_excute_staus.setText(item.getLastExcuteStatus());
                                    txt_last_staus.setText(item.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(item.getLastResponseTime()));
                                    txt_last_message.setText(item.getLastMessage());

                                    setLastMessageClick(R.id.sqlexecutemgmt_last_check_message, item.getDisplayServiceName(), item.getLastMessage());

                                    edt_display_name.setText(item.getDisplayServiceName());
                                    edt_database_name.setText(item.getDBName());
                                    txt_database_executeline.setText(item.getDBExecuteCmd());
                                    // The stored operator string picks the spinner entry by its
                                    // position in operators, e.g. ">=" gives index 1.
                                    sp_database_operator.setSelection(operators.indexOf(item.getDBOperator()));
                                    edt_database_validatecount.setText(item.getDBValidateCount());
                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(item.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(item.getModifyDate());

                                    txt_monitor_db_name.setText(item.getDBName());
                                    txt_monitor_db_operator.setText(item.getDBOperator());
                                    txt_monitor_db_validatecount.setText(item.getDBValidateCount());
                                    txt_monitor_db_command.setText(item.getDBExecuteCmd());

                                    txt_keywords.setText(item.getSkillkeywords());
                                    txt_skill.setText(item.getSkillName());
                                    RobotId = item.getRobotId();
                                    RobotName = item.getRobotName();
                                    SkillId = item.getSkillId();



                                    // Detaching the listener while the loaded state is applied
                                    // keeps the fill from opening the confirmation dialog or
                                    // calling the API; it is attached again after the visibility
                                    // branch.
                                    switch_enablerpa.setOnCheckedChangeListener(null);
                                    switch_enablerpa.setChecked(item.getEnableRPA().equals("Y"));

                                    // 先判斷該主機是否開啟RPA功能,如果開啟再判斷是否可以開啟遠端功能
                                    boolean isEnableRPA = item.getEnableRPA().equals("Y") ? true : false;
                                    // A service saved with RPA on is shown as off when the login's
                                    // RPAEnable is N, so turning it on must go through the
                                    // confirmation path first.
                                    if (isEnableRPA) {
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

                                    // Apply-host state and schedules are set only when editing,
                                    // since view mode hides the settings panels.
                                    if (!isViewMode) {
                                        // 判斷是否引用主機設定
                                        boolean isApply = item.getApplyServerSetting().equals("Y") ? true : false;
                                        findViewById(R.id.lnl_settings_content).setVisibility(isApply ? View.GONE : View.VISIBLE);
                                        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApply);

                                        ArrayList<_ScheduleTemplateModel> TemplateScheduleModels = item.getTemplateScheduleModelSet();

                                        // Only a non-empty list from the server replaces both
                                        // sets; with none, the server-level defaults from onCreate
                                        // stay and are shown and saved.
                                        if (TemplateScheduleModels.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }

                                        // Names are joined with commas in array order, e.g. Daily
                                        // and Weekend give Daily,Weekend, and no templates give an
                                        // empty label.
                                        String ScheduleName = "";
                                        for (int index = 0; index < TemplateScheduleModels.size(); index++) {

                                            try {
                                                JSONObject objOrg = new JSONObject(gson.toJson(TemplateScheduleModels.get(index)));
                                                TemplateScheduleModelSet.put(objOrg);
                                                TemplateScheduleIdSet.put(objOrg.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {

                                            try {
                                                JSONObject temp = TemplateScheduleModelSet.getJSONObject(i);

                                                try {
                                                    if (!ScheduleName.equals(""))
                                                        ScheduleName += ",";
                                                    ScheduleName += temp.getString("TemplateScheduleName");

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(ScheduleName);
                                    }
                                    // The role check is case-insensitive with a fixed English
                                    // locale; a reader sees every control disabled, and saving
                                    // then only closes.
                                    if (item.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }
                                    // The snapshot is taken after every view is filled, so
                                    // equalPageInfo compares later edits with the loaded values;
                                    // loadFinish then allows a real save.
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

            // 創立模式
            _iismgmtCofigModel item = new _iismgmtCofigModel();
            // The item comes from ServiceInfo, which onActivityResult keeps updated, so this
            // branch also serves each rebuild after a returned result.
            try {
                item = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                // Same key rule as in edit mode: serverName followed by the server IP with its
                // dots removed.
                save(item, "", serverName + item.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            orgFileName = item.getServerIP().replace(".", "");

            txt_last_checktime.setText(item.getLastCheckTime());
            txt_last_excute_staus.setText(item.getLastExcuteStatus());
            txt_last_staus.setText(item.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(item.getLastResponseTime()));
            txt_last_message.setText(item.getLastMessage());

            setLastMessageClick(R.id.sqlexecutemgmt_last_check_message, item.getDisplayServiceName(), item.getLastMessage());

            edt_display_name.setText(item.getDisplayServiceName());
            edt_database_name.setText(item.getDBName());
            txt_database_executeline.setText(item.getDBExecuteCmd());
            sp_database_operator.setSelection(operators.indexOf(item.getDBOperator()));
            edt_database_validatecount.setText(item.getDBValidateCount());
            ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(item.getModifyUser());
            ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(item.getModifyDate());

            txt_monitor_db_name.setText(item.getDBName());
            txt_monitor_db_operator.setText(item.getDBOperator());
            txt_monitor_db_validatecount.setText(item.getDBValidateCount());
            txt_monitor_db_command.setText(item.getDBExecuteCmd());

            txt_keywords.setText(item.getSkillkeywords());
            txt_skill.setText(item.getSkillName());
            RobotId = item.getRobotId();
            RobotName = item.getRobotName();
            SkillId = item.getSkillId();
            switch_enablerpa.setOnCheckedChangeListener(null);
            switch_enablerpa.setChecked(item.getEnableRPA().equals("Y"));

            // 先判斷該主機是否開啟RPA功能,如果開啟再判斷是否可以開啟遠端功能
            if (item.getEnableRPA().equals("Y")) {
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
                // 判斷是否引用主機設定
                boolean isApply = item.getApplyServerSetting().equals("Y") ? true : false;
                findViewById(R.id.lnl_settings_content).setVisibility(isApply ? View.GONE : View.VISIBLE);
                ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApply);
                String ScheduleName = "";
                // Names come from TemplateScheduleModelSet as set in onCreate or replaced by
                // onActivityResult case 13.
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {

                    try {
                        JSONObject temp = TemplateScheduleModelSet.getJSONObject(i);

                        try {
                            if (!ScheduleName.equals(""))
                                ScheduleName += ",";
                            ScheduleName += temp.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(ScheduleName);
            }
            if (item.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")) {
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // The snapshot is taken only on the first build, so later rebuilds in create mode keep
            // comparing against the state the page opened with.
            if (!loadFinish)
                savePageInfo();
            loadFinish = true;
            hideProcess();
        }
    }

    @Override
    protected void changePage(Class nextPage) {
        // When validation fails nothing else happens; RequirementValidation has already marked the
        // fields or shown the notice.
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), nextPage);

            try {

                // The dotless SID becomes the new draft key suffix, e.g. SID ORCL.PROD gives
                // ORCLPROD.
                String fileName = edt_database_name.getText().toString().replace(".", "");
                String fileDisplayName = edt_display_name.getText().toString();

                // The previous draft is read under the old suffix and, when found, overlaid with
                // the screen values; the result is saved under the SID-based key and orgFileName
                // moves to it.
                String tmpNimbusWatchService = read(serverName + orgFileName, monitorType);

                if (!tmpNimbusWatchService.equals("")) {
                    _iismgmtCofigModel saveItemCofig = gson.fromJson(tmpNimbusWatchService.toString(), _iismgmtCofigModel.class);

                    saveItemCofig.setServerName(serverName);
                    saveItemCofig.setServerIP(getIntent().getStringExtra("ServerName"));
                    saveItemCofig.setDisplayServiceName(fileDisplayName);
                    saveItemCofig.setDBName(edt_database_name.getText().toString());
                    saveItemCofig.setDBExecuteCmd(txt_database_executeline.getText().toString());
                    saveItemCofig.setDBOperator(sp_database_operator.getSelectedItem().toString());
                    saveItemCofig.setDBValidateCount(edt_database_validatecount.getText().toString());
                    changePage_RPA(saveItemCofig);
                    orgFileName = fileName;
                    save(saveItemCofig, "", serverName + fileName, monitorType);
                } else {
                    // Without an earlier draft a new one is written only for a non-empty dotless
                    // SID, so a SID made only of dots writes nothing.
                    if (!fileName.equals("")) {
                        _iismgmtCofigModel saveItemCofig = new _iismgmtCofigModel();
                        saveItemCofig.setServerName(serverName);
                        saveItemCofig.setServerIP(getIntent().getStringExtra("ServerName"));
                        saveItemCofig.setDisplayServiceName(fileDisplayName);
                        saveItemCofig.setDBName(edt_database_name.getText().toString());
                        saveItemCofig.setDBExecuteCmd(txt_database_executeline.getText().toString());
                        saveItemCofig.setDBOperator(sp_database_operator.getSelectedItem().toString());
                        saveItemCofig.setDBValidateCount(edt_database_validatecount.getText().toString());
                        changePage_RPA(saveItemCofig);
                        orgFileName = fileName;
                        save(saveItemCofig, "", serverName + fileName, monitorType);
                    }
                }

                // The next page gets the server id, the new and old draft suffixes, the server
                // JSON and the mode flags.
                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", fileName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                // Ids travel as strings, e.g. [3,7] becomes ["3","7"].
                ArrayList<String> IDArray = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++)
                    IDArray.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                intent.putExtra("TemplateIDs", IDArray);

                // These are the fields the create-mode rebuild reads back from ServiceInfo;
                // onActivityResult adds the command, operator and count itself.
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

            // Request code 13 routes the result to the schedule case in onActivityResult; the page
            // is started even if the steps above threw, with the extras added before the
            // exception.
            startActivityForResult(intent, 13);
        }
    }

    @Override
    protected void changePage(Class nextPage, int requestCode) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), nextPage);

            try {

                String fileName = edt_database_name.getText().toString().replace(".", "");
                String fileDisplayName = edt_display_name.getText().toString();

                String tmpNimbusWatchService = read(serverName + orgFileName, monitorType);

                if (!tmpNimbusWatchService.equals("")) {
                    _iismgmtCofigModel saveItemCofig = gson.fromJson(tmpNimbusWatchService.toString(), _iismgmtCofigModel.class);

                    saveItemCofig.setServerName(serverName);
                    saveItemCofig.setServerIP(getIntent().getStringExtra("ServerName"));
                    saveItemCofig.setDisplayServiceName(fileDisplayName);
                    saveItemCofig.setDBName(edt_database_name.getText().toString());
                    saveItemCofig.setDBExecuteCmd(txt_database_executeline.getText().toString());
                    saveItemCofig.setDBOperator(sp_database_operator.getSelectedItem().toString());
                    saveItemCofig.setDBValidateCount(edt_database_validatecount.getText().toString());
                    changePage_RPA(saveItemCofig);
                    orgFileName = fileName;
                    save(saveItemCofig, "", serverName + fileName, monitorType);
                } else {
                    if (!fileName.equals("")) {
                        _iismgmtCofigModel saveItemCofig = new _iismgmtCofigModel();
                        saveItemCofig.setServerName(serverName);
                        saveItemCofig.setServerIP(getIntent().getStringExtra("ServerName"));
                        saveItemCofig.setDisplayServiceName(fileDisplayName);
                        saveItemCofig.setDBName(edt_database_name.getText().toString());
                        saveItemCofig.setDBExecuteCmd(txt_database_executeline.getText().toString());
                        saveItemCofig.setDBOperator(sp_database_operator.getSelectedItem().toString());
                        saveItemCofig.setDBValidateCount(edt_database_validatecount.getText().toString());
                        changePage_RPA(saveItemCofig);
                        orgFileName = fileName;
                        save(saveItemCofig, "", serverName + fileName, monitorType);
                    }
                }

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", fileName);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", isCreateMode);
                ArrayList<String> IDArray = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++)
                    IDArray.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                intent.putExtra("TemplateIDs", IDArray);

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

            // The request code passed in decides which onActivityResult case handles the reply.
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Command text at the time of the snapshot; it stays null until savePageInfo runs.
     */
    String database_executeline;

    @Override
    public void savePageInfo() {
        // Adds the command text to the base snapshot.
        super.savePageInfo();
        database_executeline = txt_database_executeline.getText().toString();
    }

    @Override
    public boolean equalPageInfo() {
        // The command is compared along with the base state, so a change made only on the command
        // editor marks the page as edited; onSaveEvent tests loadFinish first, so this never runs
        // before the snapshot exists.
        return super.equalPageInfo()
                && database_executeline.equals(txt_database_executeline.getText().toString());
    }

    @Override
    public void onSaveEvent() {
        // Closes without saving when loading never finished, when the user only reads, or when an
        // existing service is unchanged; create mode always goes on to validation.
        if (loadFinish == false || blReadMode || (equalPageInfo() && !isCreateMode)) {
            // Delete Local store
            String fileName = edt_database_name.getText().toString().replace(".", "");
            deleteFile(serverName + fileName + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
        } else {
            if (RequirementValidation()) {
                // Lock Menu
                setMenuClickEnable(false);
                final String fileName = edt_database_name.getText().toString().replace(".", "");

                // Starting from the draft under orgFileName keeps values this screen doesn't show:
                // WindowsSchedule, ServiceSeqId, MonitorEnable and AutoStart below come only from
                // it, otherwise from a new _iismgmtCofigModel.
                _iismgmtCofigModel saveItemCofig = new _iismgmtCofigModel();
                if (orgFileName != null && !orgFileName.equals("")) {
                    String tmpNimbusWatchService = read(serverName + orgFileName, monitorType);
                    if (!tmpNimbusWatchService.equals("")) {
                        saveItemCofig = gson.fromJson(tmpNimbusWatchService.toString(), _iismgmtCofigModel.class);
                    }
                }
                saveItemCofig.setServerName(serverName);
                saveItemCofig.setDisplayServiceName(edt_display_name.getText().toString());
                saveItemCofig.setDBName(edt_database_name.getText().toString());
                saveItemCofig.setDBExecuteCmd(txt_database_executeline.getText().toString());
                // The validate type is always sent as 01 from this screen.
                saveItemCofig.setDBValidateType("01");
                saveItemCofig.setDBOperator(sp_database_operator.getSelectedItem().toString());
                saveItemCofig.setDBValidateCount(edt_database_validatecount.getText().toString());
                // 是否套用主機設定
                saveItemCofig.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                // The draft is saved under the SID key before any request, so it still holds the
                // edits if the PUT fails.
                save(saveItemCofig, "", serverName + fileName, monitorType);

                final _ServiceInfosModel serviceInfo = new _ServiceInfosModel();
                try {
                    // ServerIP is taken from ServerInfo's ServerName; a JSONException is logged
                    // and the field left unset.
                    serviceInfo.setServerIP(ServerInfo.getString("ServerName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                serviceInfo.setWindowsSchedule(saveItemCofig.getWindowsSchedule());
                serviceInfo.setServiceSeqId(saveItemCofig.getServiceSeqId());
                serviceInfo.setEnableMonitor(saveItemCofig.getMonitorEnable());
                serviceInfo.setServiceType(monitorType + "");
                serviceInfo.setAutoStart(saveItemCofig.getAutoStart());
                // Integer.parseInt requires ServerSeqId to be a decimal integer string; any other
                // text throws here.
                serviceInfo.setServerSeqId(Integer.parseInt(serverName));
                serviceInfo.setDisplayServiceName(saveItemCofig.getDisplayServiceName());
                serviceInfo.setDBName(saveItemCofig.getDBName());
                serviceInfo.setDBExecuteCmd(saveItemCofig.getDBExecuteCmd());
                serviceInfo.setDBOperator(saveItemCofig.getDBOperator());
                serviceInfo.setDBValidateType(saveItemCofig.getDBValidateType());
                serviceInfo.setDBValidateCount(saveItemCofig.getDBValidateCount());
                serviceInfo.setApplyServerSetting(saveItemCofig.getApplyServerSetting());
                onSaveEvent_RPA(serviceInfo);
                // Template ids are sent as strings in the order of TemplateScheduleIdSet.
                ArrayList<String> IDArray = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    try {
                        IDArray.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                serviceInfo.setTemplateScheduleIdSet(IDArray);
                // An existing service is updated with a PUT to ServiceInfos/{id} carrying the gson
                // form of the model.
                if (!isCreateMode) {
                    final String jsonData = gson.toJson(serviceInfo);
                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                    Start(new Thread(new Runnable() {

                        public void run() {
                            try {
                                JSONObject object = onCallAPIProcess(ICommonFunction.httpType.Put,
                                        "ServiceInfos/" + serviceSeqId,
                                        new JSONObject(jsonData));

                                // Success deletes the draft and closes with RESULT_SAVED; failure
                                // hides the progress, shows a notice and keeps the screen open.
                                if (object != null && !object.has("Error")) {
                                    deleteFile(serverName + fileName + monitorType + ".txt");
                                    _mHandler.post(new Runnable() {
                                        public void run() {
                                            setResult(RESULT_SAVED);
                                            finish();
                                        }
                                    });
                                } else {
                                    _mHandler.post(new Runnable() {
                                        public void run() {
                                            hideProcess();
                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                        }
                                    });
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Runs on the worker thread after either outcome.
                            setMenuClickEnable(true);
                        }
                    }));
                } else {
                    // Create mode sends no request: each template object is turned back into a
                    // model through its JSON text, and the service goes back to the caller.
                    ArrayList<_ScheduleTemplateModel> TemplateScheduleModelArray = new ArrayList<>();
                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                        try {
                            TemplateScheduleModelArray.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    serviceInfo.setTemplateScheduleModelSet(TemplateScheduleModelArray);
                    // An empty display name defaults to the SID plus _SQLExecute, e.g. ORCL gives
                    // ORCL_SQLExecute.
                    if (saveItemCofig.getDisplayServiceName().equals(""))
                        serviceInfo.setDisplayServiceName(saveItemCofig.getDBName() + "_SQLExecute");
                    else
                        serviceInfo.setDisplayServiceName(saveItemCofig.getDisplayServiceName());

                    Intent intent = new Intent();
                    intent.putExtra("ServiceInfo", gson.toJson(serviceInfo));
                    // ServicePosition is passed back unchanged with the JSON-serialized service.
                    intent.putExtra("ServicePosition", ServicePosition);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Drops the local draft and closes with RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        // Uses the dotless SID shown now, e.g. server 12 with SID ORCL.DB removes 12ORCLDB46.txt.
        String fileName = edt_database_name.getText().toString().replace(".", "");
        deleteFile(serverName + fileName + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    @Override
    public void onDeleteEvent() {
        // Only asks for confirmation; a confirmed answer reaches showSimpleDialogResult with the
        // menu_title_delete title.
        try {
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception ex) {
            showErrorDialog("Error", _mContext.getString(R.string.alert_setdataerror), 902);
            return;
        }
    }

    @Override
    protected void onCancelDialog(int titleId) {
        super.onCancelDialog(titleId);
    }

    @Override
    protected void showSimpleDialogResult(int titleId) {
        // A confirmed delete calls DELETE ServiceInfos/{id} for an existing service. Create mode
        // returns DeleteServicePosition instead. Both use RESULT_DELETE.
        if (titleId == R.string.menu_title_delete) {
            try {

                // The draft is removed first, and any exception here is ignored so the deletion
                // still goes ahead.
                String fileName = edt_database_name.getText().toString().replace(".", "");
                deleteFile(serverName + fileName + monitorType + ".txt");
            } catch (Exception ex) {
            }
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {

                    public void run() {
                        try {
                            JSONObject object = onCallAPIProcess(ICommonFunction.httpType.Delete,
                                    "ServiceInfos/" + serviceSeqId,
                                    null);
                            // On success setResult and finish are called on the worker thread;
                            // failure posts the progress hide and a notice to the handler and
                            // keeps the screen.
                            if (object != null && !object.has("Error")) {
                                setResult(RESULT_DELETE);
                                finish();
                            } else {
                                _mHandler.post(new Runnable() {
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
                Intent intent = new Intent();
                intent.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, intent);
                finish();
            }
        }
    }

    /* Json轉成 要顯示的畫面數據 */
    @Override
    public void onCovertData(JSONObject jsonObj) throws JSONException {
        // Each key must exist or getString throws JSONException to the caller; LastResponseTime is
        // shown as its string form, and the SID, command, operator and count are not touched.
        txt_last_checktime.setText(jsonObj.getString("LastCheckTime"));
        txt_last_excute_staus.setText(jsonObj.getString("LastExcuteStatus"));
        txt_last_staus.setText(jsonObj.getString("LastStatus"));
        txt_last_responsetime.setText(jsonObj.getString("LastResponseTime"));
        txt_last_message.setText(jsonObj.getString("LastMessage"));
        edt_display_name.setText(jsonObj.getString("DisplayServiceName"));
        onCovertData_RPA(jsonObj);
    }

    @Override
    protected boolean RequirementValidation() {

        // All checks run every time so every problem is marked at once; focus goes to the first
        // marked input in the order SID then count, while an empty command gets a notice dialog
        // instead.
        boolean RequirementFlag = true;
        View focusView = null;
        if (edt_database_name.getText().toString().equals("")) {
            edt_database_name.setError("SID" + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null)
                focusView = edt_database_name;
            RequirementFlag = false;
        } else
            edt_database_name.setError(null);
        if (txt_database_executeline.getText().toString().equals("")) {
            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_title_oracledatabase_executeline) + _mContext.getString(R.string.validate_notnull_notempty));
            RequirementFlag = false;
        }

        if (edt_database_validatecount.getText().toString().equals("")) {
            edt_database_validatecount.setError(_mContext.getString(R.string.field_title_database_validatecount) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null)
                focusView = edt_database_validatecount;
            RequirementFlag = false;
        } else {
            edt_database_validatecount.setError(null);
            try {
                // Any text Double.parseDouble accepts passes, e.g. 10, 0 or 12.5; text it rejects
                // gets the positive-integer message.
                Double.parseDouble(edt_database_validatecount.getText().toString());

            } catch (NumberFormatException e) {
                edt_database_validatecount.setError(_mContext.getString(R.string.field_title_database_validatecount) + _mContext.getString(R.string.validate_positive_integer));
                if (focusView == null)
                    focusView = edt_database_validatecount;
                RequirementFlag = false;
            }
        }

        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }

        return RequirementFlag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK with data is handled; any other result leaves the page as it is.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case REQUEST_INPUT_DBEXECUTECMD:
                        // Without a DBExecuteCmd extra the current command stays.
                        if (data.hasExtra("DBExecuteCmd"))
                            txt_database_executeline.setText(data.getStringExtra("DBExecuteCmd"));
                        break;
                    case 13:
                        // The returned JSON strings replace both template arrays together, and the
                        // shown names are rebuilt with commas in the same pass.
                        if (data.hasExtra("TemplateScheduleStringArray")) {
                            TemplateScheduleIdSet = new JSONArray();
                            TemplateScheduleModelSet = new JSONArray();
                            String[] stringArray = data.getStringArrayExtra("TemplateScheduleStringArray");
                            String ScheduleName = "";
                            for (int i = 0; i < stringArray.length; i++) {
                                try {
                                    JSONObject temp = new JSONObject(stringArray[i]);
                                    TemplateScheduleModelSet.put(temp);
                                    TemplateScheduleIdSet.put(temp.getInt("TemplateScheduleId"));

                                    if (!ScheduleName.equals(""))
                                        ScheduleName += ",";
                                    ScheduleName += temp.getString("TemplateScheduleName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            txt_schedule_template.setText(ScheduleName);
                        }

                        break;
                    case REQUEST_SELECT_SKILL_DETAIL:
                        // robot_id marks a real selection; the skill name, keywords and ids are
                        // taken together, then also written into ServiceInfo so a create-mode
                        // rebuild shows them.
                        if (data.hasExtra("robot_id")) {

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

                // In create mode the whole page is rebuilt from ServiceInfo and the current
                // TemplateScheduleModelSet. That is why changePage, the RPA result and this block
                // write their edits into ServiceInfo before this point. Edit mode keeps the views
                // as they are.
                if (isCreateMode) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
                        ServiceInfo.put("EnableRPA", switch_enablerpa.isChecked() ? "Y" : "N");
                        ServiceInfo.put("Skillkeywords", txt_keywords.getText().toString());
                        ServiceInfo.put("DBExecuteCmd", txt_database_executeline.getText().toString());
                        ServiceInfo.put("DBOperator", sp_database_operator.getSelectedItem().toString());
                        ServiceInfo.put("DBValidateCount", edt_database_validatecount.getText().toString());
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                    // Re-runs the create branch, which reads every value back from ServiceInfo and
                    // redraws the schedule names from TemplateScheduleModelSet.
                    onShowContent();
                }
            }
        }
    }
}

/*
 * Runs the Android edit screen for one Oracle datafile monitoring service of monitor type 42, in
 * create, edit or view mode. onCreate parses the intent JSON and the schedule template sets.
 * onShowContent then binds the views, wires the listeners and fills the form, either from a
 * background GET in edit and view mode or at once from the passed-in ServiceInfo in create mode.
 * Form values are mirrored into a local draft through save/read, keyed by serverName plus
 * orgFileName; both changePage overloads rewrite that draft before opening another screen, and
 * onActivityResult merges the returned choices back. onSaveEvent either PUTs the change or hands
 * the built model back to the caller. loadFinish, blReadMode and equalPageInfo decide whether it
 * saves or discards.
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
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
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

public class OracleDatafileMgmt_EditContent extends _editEventMenu implements IContentEditEvent {

    /**
     * Never changed in this class; both changePage overloads send it as the isModify extra.
     */
    private boolean isModify = true;
    /**
     * Set from the intent in onCreate. It picks where the data comes from (the ServiceInfo extra
     * instead of the API), whether saving returns the model to the caller instead of PUTting it,
     * and whether deleting returns a list position instead of calling the server.
     */
    private boolean isCreateMode; //新增mode 為true
    private boolean isViewMode; //查看mode 為true
    private JSONObject ServerInfo;
    /**
     * Sent to the server as ServiceType. It is also part of every draft key passed to read/save
     * and of the draft file name deleted on save, cancel or delete.
     */
    private int monitorType = 42;
    /**
     * Never changed here; it is only forwarded as the firstTime extra by both changePage
     * overloads.
     */
    private boolean firstTime = false;
    /**
     * Becomes true only after the form has been filled. While it is false, onSaveEvent takes its
     * discard branch. In create mode it also stops onShowContent from taking a new page snapshot
     * when the screen is re-rendered.
     */
    private boolean loadFinish = false;
    /**
     * Set when the loaded model's RoleType is "reader" in any letter case. The whole view tree is
     * then disabled, and onSaveEvent discards instead of saving.
     */
    private boolean blReadMode = false;

    /**
     * Stays -1 unless a ServiceInfo extra came in. In create mode it is echoed back as
     * ServicePosition on save or as DeleteServicePosition on delete, so the caller can find the
     * entry in its list.
     */
    private int ServicePosition = -1; // 在list中的位置

    /**
     * Holds JSON objects with at least TemplateScheduleId and TemplateScheduleName, in step with
     * TemplateScheduleIdSet. It comes from ServerInfo, from the create-mode ServiceInfo, from the
     * loaded model, or from a request-13 result.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Holds the template ids only. They are sent as string extras ("TemplateIDs") to child screens
     * and as the id list in the saved model.
     */
    private JSONArray TemplateScheduleIdSet;

    /**
     * Maps the metric codes "04", "05" and "06" to their localized labels for display. The reverse
     * step, from label to code, is done by string comparison in changePage and onSaveEvent.
     */
    HashMap<String, String> metricsDisplayMap = new HashMap<>();

    /**
     * In create mode it is also written back with the current form values before changePage
     * leaves. This matters because onActivityResult re-runs onShowContent, which refills the form
     * from this object.
     */
    JSONObject ServiceInfo;  //創建模式時使用
    EditText edt_metrics;
    TextView txt_monitor_db_oracle_metrics;
    /**
     * Starts at "04". It is replaced by the loaded model's code or by a request-100 result, and it
     * is passed to the metric picker as MetricsName.
     */
    private String metrics_name = "04";
    TextView txt_last_message,txt_last_responsetime,txt_last_staus,txt_last_excute_staus,txt_last_checktime;
    EditText edt_display_name,edt_database_name,edt_threshold,edt_datafiles_name;

    TextView txt_monitor_db_name,txt_monitor_db_table_name,txt_monitor_db_oracle_datafiles;
    TextView txt_schedule_template;

    /**
     * Holds the ServerSeqId extra. It is the prefix of every draft key and file name, and
     * onSaveEvent parses it with Integer.parseInt, so it must be a numeric string there.
     */
    private String serverName;
    /**
     * The second half of the draft key. It starts as the Application_Pool extra. After loading it
     * becomes the server IP with the dots removed, and changePage moves it to the SID with dots
     * removed, so the next read finds the newest draft.
     */
    private String orgFileName;
    /**
     * Read with getInt, so it is 0 when the extra is absent. It forms the ServiceInfos URLs for
     * the GET, the PUT and the DELETE.
     */
    private int serviceSeqId;

    /* RPA start 增加欄位  */
    Switch   switch_enablerpa;
    /**
     * configurepanel_campid is the RPA enable row, which holds the switch, the skill name
     * (txt_value) and a second label (txt_field2). configurepanel_keywords holds the keyword
     * editor. Both are shown or hidden together with the skill text.
     */
    View     configurepanel_campid,configurepanel_keywords;
    /**
     * Filled from the loaded model, from ServiceInfo, or from the skill selection result. They
     * start empty and are copied into the save model and the draft model unchanged.
     */
    String   RobotId = "",RobotName = "",SkillId = "";
    EditText txt_keywords; // 關鍵字
    TextView txt_skill; // skill name

    /* RPA end */

    @Override
    protected void onCreate() {
        // The layout must be set before any findViewById below, including those in onShowContent,
        // which onCreate calls at its end.
        setContentView(R.layout.content_oracledatafilemgmt_editpanel);

        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        // Only these three codes have labels. Any other code maps to null, which leaves the metric
        // fields empty when displayed.
        metricsDisplayMap.put("04", _mContext.getString(R.string.field__oracledatafilemgmt_metrics_average_read_time_ms));
        metricsDisplayMap.put("05", _mContext.getString(R.string.field__oracledatafilemgmt_metrics_average_write_time_ms));
        metricsDisplayMap.put("06", _mContext.getString(R.string.field__oracledatafilemgmt_metrics_status));
        // A JSONException anywhere in this block is logged, and the rest of the block is skipped.
        // onCreate then carries on with whatever fields were already set.
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if(getIntent().hasExtra("ServiceInfo")){
                ServiceInfo = new JSONObject(getIntent().getStringExtra("ServiceInfo"));
                ServicePosition = getIntent().getIntExtra("ServicePosition",-1);
            }

            // isNull is true both for a missing key and for a JSON null, so in either case the
            // arrays keep their previous value, which is null at first.
            if(!ServerInfo.isNull("TemplateScheduleModelSet")){
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }

            if(!ServerInfo.isNull("TemplateScheduleIdSet")){
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }

            //ServiceInfo是搜集來的資料
            if(isCreateMode){
                JSONArray _templateIdSet = ServiceInfo.getJSONArray("TemplateScheduleModelSet");
                if(_templateIdSet != null && _templateIdSet.length() != 0){
                    TemplateScheduleModelSet = _templateIdSet;
                    TemplateScheduleIdSet = new JSONArray();
                    for (int j = 0; j < _templateIdSet.length(); j++) {
                        TemplateScheduleIdSet.put(_templateIdSet.getJSONObject(j).getInt("TemplateScheduleId"));
                    }
                }
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // View mode is read after the JSON step, so a parse failure above does not change which
        // sections are shown.
        isViewMode = getIntent().getBooleanExtra("isViewMode", false);
        // The first draft-key suffix. It is replaced once data is loaded or a draft is written.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        // Only an existing service opened for viewing gets its display name as the title. Create
        // and edit mode keep the default title.
        if(!isCreateMode && isViewMode && ServiceInfo!=null && ServiceInfo.has("DisplayServiceName")) {
            try {
                setTitle(ServiceInfo.getString("DisplayServiceName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
        }
        // Orientation handling runs first. onShowContent then builds and fills the whole form and
        // starts the data load.
        onShowDirection();
        onShowContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The parent builds the menu first, so the delete item can then be found and hidden for
        // view mode, where nothing may be changed.
        super.onCreateOptionsMenu(menu);
        if(isViewMode){
            MenuItem mi = menu.findItem( R.id.action_content_delete );
            if ( mi != null )
                mi.setVisible( false );
        }

        // Returning true makes the menu display.
        return true;
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        // Both orientation branches below are empty, so only the parent's handling has any effect.
        super.onConfigurationChanged(newConfig);
        switch( newConfig.orientation )
        {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    @Override
    public void onShowDirection() {
        // Like onConfigurationChanged, both branches are empty; the method changes nothing on
        // screen.
        switch( getResources().getConfiguration().orientation )
        {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    /* RPA config */
    public void onShowContent_RPA()
    {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        // These rows are cached in fields because the RPA listeners and the data fill in
        // onShowContent change their visibility and click handlers later. The listeners are only
        // created here; onShowContent attaches the switch listener after it sets the stored state,
        // so that setting does not trigger it.
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        // This switch is the RPA on/off value that is saved as "Y" or "N" in onSaveEvent_RPA,
        // changePage_RPA and the create-mode ServiceInfo.
        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);

        // Opens the skill selection with request code REQUEST_SELECT_SKILL_DETAIL. It is attached to the row only while
        // the switch is on and the account has RPA enabled.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the two-argument changePage, so it validates the form and
                // writes the draft first; if validation fails, the skill screen does not open.
                changePage(RPADetailContent_SelectList.class,REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // The keyword editor and the skill name text are both read back as plain strings when
        // saving.
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);// 關鍵字
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);// skill

        // config
        if(cf.read(_mContext,"RPAEnable",103).contains("Y")  ) {
            // The stored RPAEnable setting decides whether the whole RPA section appears. A value
            // containing "Y" shows it; anything else, including an empty value, hides it.
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Turning the switch on while the account's RPAEnable is "N" asks for confirmation and, on
        // OK, enables RPA on the user record before showing the skill and keyword fields. Turning
        // it on when RPA is already enabled just shows them. Turning it off hides them and
        // detaches the row click, but keeps the keywords.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                                         final boolean isChecked) {

                // The worker thread only posts back to _mHandler, so all the branch logic below
                // runs as a UI-thread message.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(isChecked) {
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is detached while the switch is
                                                // flipped back, so reverting does not call this same
                                                // handler again and reopen the dialog.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                {
                                                    // The switch is disabled and its listener detached
                                                    // for the whole request, so further taps cannot
                                                    // start a second update while the PUT is running.
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // The login model is changed locally before the
                                                                // request so that its serialized form carries
                                                                // RPAEnable "Y".
                                                                _loginModel _loginModel = getLoginModel();
                                                                _loginModel.setRPAEnable("Y");
                                                                _loginModel.setCAMPID(_loginModel.getCAMPID());

                                                                // PUTs the full login model, serialized with gson,
                                                                // to users/{UserSeqId}.
                                                                JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put,
                                                                        "users/" + _loginModel.getUserSeqId(),
                                                                        new JSONObject(ICommonValues.gson.toJson(_loginModel)));
                                                                // Success means a non-null response without an
                                                                // "Error" key. Anything else reverts the switch and
                                                                // shows the failure notice.
                                                                if (result != null && !result.has("Error")) {
                                                                    try {
                                                                        _loginModel.setRPAEnable("Y"); // Y or N
                                                                        // The updated login model is persisted, so later
                                                                        // getLoginModel().getRPAEnable() checks in this
                                                                        // screen see "Y".
                                                                        saveLoginModel(_loginModel);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);

                                                                                // Row clicks open the skill selection only once RPA
                                                                                // is really enabled for the account.
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                // Puts the switch into the requested state without
                                                                                // firing the listener, then enables it again and
                                                                                // reattaches the listener.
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
                                                                    // On failure the switch returns to off with the
                                                                    // listener detached, is enabled again, and the user
                                                                    // sees the failure notice.
                                                                    _mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name),_mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });

                                                                }
                                                                // The progress indicator is hidden after both
                                                                // outcomes, from the worker thread. It is skipped
                                                                // only when the request body throws JSONException.
                                                                hideProcess();
                                                            } catch (JSONException e) {
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }

                                        });
                                    }else
                                    {
                                        // The account already allows RPA, so the skill and keyword
                                        // fields appear at once and the row opens the skill
                                        // selection.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);

                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }else{
                                    // Switching off only hides the fields and removes the row
                                    // click. The skill, robot and keywords are kept and are still
                                    // saved with EnableRPA "N".
                                    txt_skill.setVisibility(View.GONE);
                                    ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);
                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);

                                    // 關閉時不清除關鍵字
                                }

                            }

                        });
                    }
                }));
            }
        };

    }
    /**
     * Copies the RPA state into the model sent to the server or back to the caller. The switch
     * state becomes "Y" or "N", and the skill name and keywords come from the on-screen text.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel model){
        model.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");

        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());

    }
    /**
     * getString throws JSONException for a missing key, and that skips the remaining assignments.
     * For example, without "RobotId" the skill and keywords are set but the robot and skill ids
     * keep their old values.
     */
    public void onCovertData_RPA(JSONObject ServiceInfo) throws JSONException {
        txt_skill.setText(ServiceInfo.getString("SkillName"));
        txt_keywords.setText(ServiceInfo.getString("Skillkeywords"));
        RobotId =   ServiceInfo.getString("RobotId");
        RobotName =   ServiceInfo.getString("RobotName");
        SkillId =   ServiceInfo.getString("SkillId");
    }
    /**
     * Mirrors onSaveEvent_RPA for the local draft model, so the RPA choices survive a trip through
     * another screen.
     */
    protected void  changePage_RPA(_iismgmtCofigModel model){
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
    }

    @Override
    public void onShowContent() {
        // View mode shows only the read-only monitor summary. Edit and create hide the last-check
        // block; the last-modified block is shown only for an existing service.
        if(isViewMode){
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.other_setting_content).setVisibility(View.GONE);
            findViewById(R.id.monitor_content).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.monitor_content_title).findViewById(R.id.txt_title)).setText(R.string.title_monitorlist);
            ((TextView)findViewById(R.id.monitor_db_name).findViewById(R.id.txt_field)).setText("SID");
            ((TextView)findViewById(R.id.monitor_db_oracle_datafiles).findViewById(R.id.txt_field)).setText(R.string.title_oracledatafilemgmt_datafiles_name);
            ((TextView)findViewById(R.id.monitor_db_oracle_metrics).findViewById(R.id.txt_field)).setText(R.string.title_oracledatafilemgmt_metrics);
            ((TextView)findViewById(R.id.monitor_db_table_name).findViewById(R.id.txt_field)).setText(R.string.title_oracledatafilemgmt_threshold);
        }else{
            findViewById(R.id.last_info_content).setVisibility(View.GONE);
            if(isCreateMode){
                findViewById(R.id.last_modify).setVisibility(View.GONE);
            }else{
                findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
            }
        }
        // The template row's value text is hidden. The joined template names are written into its
        // txt_field label instead, since txt_schedule_template points at that view.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_info).findViewById(R.id.txt_title)).setText(R.string.field_title_last_check_info);
        ((TextView) findViewById(R.id.hint_sqlconnectmgmt_last_check_info).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_last_check_info));
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_time);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_excute_status).findViewById(R.id.txt_field)).setText(R.string.field_excute_status);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_status).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_status);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_response_time).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_response_time);
        ((TextView) findViewById(R.id.sqlconnectmgmt_last_check_message).findViewById(R.id.txt_field)).setText(R.string.field_title_last_check_message);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_oracledatafilemgmt_monitorlist);
        ((TextView) findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);

        ((TextView) findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.txt_field)).setText("SID");
        ((TextView) findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.txt_field)).setText(R.string.title_oracledatafilemgmt_datafiles_name);
        ((TextView) findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.txt_field)).setText(R.string.title_oracledatafilemgmt_metrics);
        ((TextView) findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.txt_field)).setText(R.string.title_oracledatafilemgmt_threshold);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);
        ((TextView) findViewById(R.id.sqlexecutemgmt_hint).findViewById(R.id.txt_hint)).setText(R.string.hint_oracle_datafile);

        txt_last_checktime = (TextView) findViewById(R.id.sqlconnectmgmt_last_check_time).findViewById(R.id.txt_value);
        txt_last_excute_staus = (TextView) findViewById(R.id.sqlconnectmgmt_last_check_excute_status).findViewById(R.id.txt_value);
        txt_last_staus = (TextView) findViewById(R.id.sqlconnectmgmt_last_check_status).findViewById(R.id.txt_value);
        txt_last_responsetime = (TextView) findViewById(R.id.sqlconnectmgmt_last_check_response_time).findViewById(R.id.txt_value);
        txt_last_message = (TextView) findViewById(R.id.sqlconnectmgmt_last_check_message).findViewById(R.id.txt_value);

        edt_display_name = (EditText) findViewById(R.id.sqlconnectmgmt_display_name).findViewById(R.id.edt_value);
        // This points to the label view, not the value view, so the chosen template names replace
        // the row's title text.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
        edt_database_name = (EditText) findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.edt_value);
        edt_datafiles_name = (EditText) findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.edt_value);
        edt_metrics = (EditText) findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.edt_value);
        edt_threshold = (EditText) findViewById(R.id.sqlconnectmgmt_database_table_name).findViewById(R.id.edt_value);

        txt_monitor_db_name = (TextView) findViewById(R.id.monitor_db_name).findViewById(R.id.txt_value);
        txt_monitor_db_oracle_metrics = (TextView) findViewById(R.id.monitor_db_oracle_metrics).findViewById(R.id.txt_value);
        txt_monitor_db_oracle_datafiles = (TextView) findViewById(R.id.monitor_db_oracle_datafiles).findViewById(R.id.txt_value);
        txt_monitor_db_table_name = (TextView) findViewById(R.id.monitor_db_table_name).findViewById(R.id.txt_value);

        // Length limits: display name 50, SID 100, threshold 28, datafile names 200, metric label
        // 100 characters.
        edt_display_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
        edt_database_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
        edt_threshold .setFilters(new InputFilter[] { new InputFilter.LengthFilter(28) });
        edt_datafiles_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
        edt_metrics.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });

        // The threshold takes digits only through the number keyboard, but it is stored as the raw
        // text.
        edt_threshold.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_display_name.setHint(R.string.hint_displayname);
        // SID, datafile names and metric cannot be typed. They are filled from the loaded data or
        // from the picker results (request codes 104 and 100).
        edt_database_name.setEnabled(false);
        edt_datafiles_name.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edt_datafiles_name.setSingleLine(false);
        edt_datafiles_name.setEnabled(false);
        edt_metrics.setEnabled(false);


        // serverName takes the ServerSeqId extra, not a host name. The server IP comes from the
        // ServerName extra or ServerInfo instead.
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serverName = getIntent().getExtras().getString("ServerSeqId");
        serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId");
        // The template row goes through changePage(Class), which validates, writes the draft and
        // starts the template screen with request code 13.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // Both add buttons are hidden here. The click handlers below are still attached to them.
        findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.btn_add).setVisibility(View.GONE);
        findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.btn_add).setVisibility(View.GONE);

        if (findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.btn_add) != null) {
            findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the datafile picker titled with this row's label (two parents up from
                    // the button). It passes create mode and the current SID, and its answer comes
                    // back as RequestValue under request code 104.
                    Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                    intent.putExtra("title", ((TextView) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServerInfo", ServerInfo.toString());
                    intent.putExtra("isCreateMode", true);
                    intent.putExtra("DBName", edt_database_name.getText().toString());
                    startActivityForResult(intent, 104);
                }
            });
        }

       if (findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.btn_add) != null) {
           findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Opens the metric picker with the current code. Its answer comes back as
                   // MetricsName under request code 100.
                   Intent intent = new Intent(_mContext, OracleDatafileMgmt_SelectItemContent.class);
                   intent.putExtra("MetricsName",metrics_name);
                   startActivityForResult(intent, 100);
               }
           });
       }



        (((Switch)(findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)))).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the "apply host monitor settings" switch is on, this service's own settings
                // section is hidden; when it is off, the section is shown.
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        /* RPA 選單  */
        onShowContent_RPA();

        // Edit and view mode load the service from the server in the background. Create mode fills
        // the form synchronously from ServiceInfo in the else branch.
        if(!isCreateMode) { //如果不是新增模式
            // The progress indicator is hidden only after the form is filled. If the load fails,
            // the progress is hidden and the error is shown before the early return below, as the
            // comment there says.
            showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Example: serviceSeqId 15 in edit mode requests
                        // "ServiceInfos/?ServiceSeqId=15&GetMode=GetSettingDetail". In view mode
                        // the GetMode parameter is left off.
                        JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Get,
                                "ServiceInfos/?ServiceSeqId=" + serviceSeqId + (!isViewMode?"&GetMode=GetSettingDetail":"") ,
                                null);
                        // A failed load has already hidden the progress and shown the error. The screen
                        // stays unfilled, and Back closes it, as loadFinish stays false.
                        if (result.has("Error")) return;

                        // Both values are copied into finals so the UI-thread runnable can use
                        // them. tmpConfig is only used in the emptiness test below.
                        final String strMessage = result.toString();
                        final String tmpConfig = read(serverName + orgFileName, monitorType);

                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _iismgmtCofigModel _iismgmtCofigModel = new _iismgmtCofigModel();
                                // result.toString() is at least "{}", so this branch runs whenever
                                // the response had no "Error" key.
                                if ((!tmpConfig.equals("") || !strMessage.equals(""))) {
                                    JSONArray arry = new JSONArray();

                                    try {
                                        JSONObject message = new JSONObject( strMessage );
                                        // Only the first element of the Result array is used. If
                                        // parsing fails, the exception is logged and the defaults
                                        // of a new model are displayed.
                                        arry= message.getJSONArray("Result");

                                        _iismgmtCofigModel = gson.fromJson(arry.getJSONObject(0).toString(), _iismgmtCofigModel.class);
                                        save(_iismgmtCofigModel, "", serverName + _iismgmtCofigModel.getServerIP().replace(".", ""), monitorType);
                                    } catch (Exception e) {
                                        CommonFunction.putWarnLog(e);
                                    }
                                    orgFileName = _iismgmtCofigModel.getServerIP().replace(".", "");
                                    txt_last_checktime.setText(_iismgmtCofigModel.getLastCheckTime());
                                    txt_last_excute_staus.setText(_iismgmtCofigModel.getLastExcuteStatus());
                                    txt_last_staus.setText(_iismgmtCofigModel.getLastStatus());
                                    txt_last_responsetime.setText(String.valueOf(_iismgmtCofigModel.getLastResponseTime()));
                                    txt_last_message.setText(_iismgmtCofigModel.getLastMessage());
                                    setLastMessageClick(R.id.sqlconnectmgmt_last_check_message, _iismgmtCofigModel.getDisplayServiceName(), _iismgmtCofigModel.getLastMessage());
                                    edt_display_name.setText(_iismgmtCofigModel.getDisplayServiceName());
                                    edt_database_name.setText(_iismgmtCofigModel.getDBName());
                                    edt_datafiles_name.setText(_iismgmtCofigModel.getOracleDatafileName());

                                    // The code is kept for the picker. The field shows its label,
                                    // or nothing for a code outside 04–06.
                                    metrics_name = _iismgmtCofigModel.getOracleMetrics();
                                    edt_metrics.setText(metricsDisplayMap.get(_iismgmtCofigModel.getOracleMetrics()));
                                    edt_threshold.setText(_iismgmtCofigModel.getOracleThreshold());

                                    ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(_iismgmtCofigModel.getModifyUser());
                                    ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(_iismgmtCofigModel.getModifyDate());

                                    txt_monitor_db_name.setText(_iismgmtCofigModel.getDBName());
                                    txt_monitor_db_oracle_datafiles.setText(_iismgmtCofigModel.getOracleDatafileName());
                                    txt_monitor_db_oracle_metrics.setText(metricsDisplayMap.get(_iismgmtCofigModel.getOracleMetrics()));
                                    txt_monitor_db_table_name.setText(_iismgmtCofigModel.getOracleThreshold());

                                    //當狀態選擇顯示狀態的話,不需要輸入數值
                                    if(_iismgmtCofigModel.getOracleMetrics().equals("06")){
                                        // Metric 06 reports a status with no number, so the
                                        // threshold row is hidden here and in the summary.
                                        // RequirementValidation skips the threshold check while
                                        // the row is hidden.
                                        findViewById(R.id.sqlconnectmgmt_database_table_name).setVisibility(View.GONE);
                                        findViewById(R.id.monitor_db_table_name).setVisibility(View.GONE);
                                    }
                                    // The stored RPA details are loaded even when the switch stays
                                    // off, so they are saved again unchanged.
                                    txt_keywords.setText(_iismgmtCofigModel.getSkillkeywords());
                                    txt_skill.setText(_iismgmtCofigModel.getSkillName());
                                    RobotId = _iismgmtCofigModel.getRobotId();
                                    RobotName = _iismgmtCofigModel.getRobotName();
                                    SkillId =_iismgmtCofigModel.getSkillId();

                                    // Without detaching the listener, setChecked would run
                                    // onCheckedChangeRPAListener and could open the enable-RPA
                                    // dialog during loading.
                                    switch_enablerpa.setOnCheckedChangeListener(null); // 暫時拿掉listener
                                    switch_enablerpa.setChecked(_iismgmtCofigModel.getEnableRPA().equals("Y"));


                                    // A service stored with RPA "Y" under an account whose
                                    // RPAEnable is "N" is shown switched off with the fields
                                    // hidden. Saving it then sends EnableRPA "N".
                                    if ( _iismgmtCofigModel.getEnableRPA().equals("Y") ){

                                        if ( getLoginModel().getRPAEnable().equals("N")) {
                                            switch_enablerpa.setChecked(false);
                                            txt_skill.setVisibility(View.GONE);
                                            configurepanel_keywords.setVisibility(View.GONE);
                                            ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);

                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                        }else{

                                            txt_skill.setVisibility(View.VISIBLE);
                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                            ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                        }
                                    }else{
                                        txt_skill.setVisibility(View.GONE);
                                        configurepanel_keywords.setVisibility(View.GONE);
                                        ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                    }

                                    switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener); // 恢復


                                    // The apply-host switch and the template list are edit-only,
                                    // since their rows are hidden in view mode.
                                    if(!isViewMode) {
                                        boolean applyServerSetting = _iismgmtCofigModel.getApplyServerSetting().equals("Y");
                                        findViewById(R.id.lnl_settings_content).setVisibility(applyServerSetting ? View.GONE : View.VISIBLE);
                                        (((Switch) (findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)))).setChecked(applyServerSetting);

                                        ArrayList<_ScheduleTemplateModel> templateScheduleModels = _iismgmtCofigModel.getTemplateScheduleModelSet();
                                        // The loaded template list replaces the sets only when it
                                        // is non-empty. An empty list keeps the sets taken from
                                        // ServerInfo in onCreate.
                                        if (templateScheduleModels.size() != 0) {
                                            TemplateScheduleModelSet = new JSONArray();
                                            TemplateScheduleIdSet = new JSONArray();
                                        }

                                        String templateName = "";
                                        // Each model is converted through gson to JSON, so
                                        // TemplateScheduleId and TemplateScheduleName are read by
                                        // their serialized names.
                                        for (int i = 0; i < templateScheduleModels.size(); i++) {
                                            try {
                                                JSONObject templateScheduleObject = new JSONObject(ICommonValues.gson.toJson(templateScheduleModels.get(i)));
                                                TemplateScheduleModelSet.put(templateScheduleObject);
                                                TemplateScheduleIdSet.put(templateScheduleObject.getInt("TemplateScheduleId"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        //取出先前在editcontent存好的template set
                                        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                                            // Names are joined with commas and no spaces. Example:
                                            // templates "Daily" and "Weekend" give
                                            // "Daily,Weekend".
                                            try {
                                                JSONObject jsonObject = TemplateScheduleModelSet.getJSONObject(i);
                                                try {
                                                    if (!templateName.equals("")) {
                                                        templateName += ",";
                                                    }
                                                    templateName += jsonObject.getString("TemplateScheduleName");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        txt_schedule_template.setText(templateName);
                                    }
                                    // The reader check ignores letter case, so "Reader" and
                                    // "READER" both disable every child view and block saving.
                                    if (_iismgmtCofigModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
                                        setChildEnable(_mRootView, false);
                                        blReadMode = true;
                                    }
                                    // This snapshot is the baseline that equalPageInfo compares
                                    // against in onSaveEvent. A later edit makes the pages differ,
                                    // and that enables the save.
                                    savePageInfo();
                                    // Until this flag is set, onSaveEvent takes its discard
                                    // branch. It deletes the draft and finishes with RESULT_CANCELED
                                    // instead of saving.
                                    loadFinish = true;
                                    hideProcess();
                                }
                            }
                        });
                    } catch (Exception e1) {
                        // An exception during the request or before the post is only logged. The
                        // form stays unfilled and loadFinish stays false.
                        CommonFunction.putWarnLog(e1);
                    }
                }
            }));
        } else {
            // Create mode fills the form on the UI thread from the collected ServiceInfo. It also
            // writes a draft under serverName plus the IP with the dots removed.
            _iismgmtCofigModel _iismgmtCofigModel = new _iismgmtCofigModel();
            try {
                _iismgmtCofigModel = gson.fromJson(ServiceInfo.toString(), _iismgmtCofigModel.class);
                save( _iismgmtCofigModel,"",serverName + _iismgmtCofigModel.getServerIP().replace(".", ""), monitorType);
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            orgFileName = _iismgmtCofigModel.getServerIP().replace(".", "");
            // The same fill sequence as the loaded branch, but from the passed-in data. In create
            // mode the last-check block is hidden, so these values are not visible there.
            txt_last_checktime.setText(_iismgmtCofigModel.getLastCheckTime());
            txt_last_excute_staus.setText(_iismgmtCofigModel.getLastExcuteStatus());
            txt_last_staus.setText(_iismgmtCofigModel.getLastStatus());
            txt_last_responsetime.setText(String.valueOf(_iismgmtCofigModel.getLastResponseTime()));
            txt_last_message.setText(_iismgmtCofigModel.getLastMessage());
            setLastMessageClick(R.id.sqlconnectmgmt_last_check_message,_iismgmtCofigModel.getDisplayServiceName() , _iismgmtCofigModel.getLastMessage());
            edt_display_name.setText(_iismgmtCofigModel.getDisplayServiceName());
            edt_database_name.setText(_iismgmtCofigModel.getDBName());
            edt_datafiles_name.setText(_iismgmtCofigModel.getOracleDatafileName());

            metrics_name = _iismgmtCofigModel.getOracleMetrics();
            edt_metrics.setText(metricsDisplayMap.get(_iismgmtCofigModel.getOracleMetrics()));
            edt_threshold.setText(_iismgmtCofigModel.getOracleThreshold());

            ((TextView)findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(_iismgmtCofigModel.getModifyUser());
            ((TextView)findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(_iismgmtCofigModel.getModifyDate());

            txt_monitor_db_name.setText(_iismgmtCofigModel.getDBName());
            txt_monitor_db_oracle_datafiles.setText(_iismgmtCofigModel.getOracleDatafileName());
            txt_monitor_db_oracle_metrics.setText(metricsDisplayMap.get(_iismgmtCofigModel.getOracleMetrics()));
            txt_monitor_db_table_name.setText(_iismgmtCofigModel.getOracleThreshold());

            //當狀態選擇顯示狀態的話,不需要輸入數值
            if(_iismgmtCofigModel.getOracleMetrics().equals("06")){
                findViewById(R.id.sqlconnectmgmt_database_table_name).setVisibility(View.GONE);
                findViewById(R.id.monitor_db_table_name).setVisibility(View.GONE);
            }

            txt_keywords.setText(_iismgmtCofigModel.getSkillkeywords());
            txt_skill.setText(_iismgmtCofigModel.getSkillName());
            RobotId = _iismgmtCofigModel.getRobotId();
            RobotName = _iismgmtCofigModel.getRobotName();
            SkillId =_iismgmtCofigModel.getSkillId();

            // The listener is detached for the same reason as in the loaded branch: restoring the
            // stored state must not open the enable dialog.
            switch_enablerpa.setOnCheckedChangeListener(null); // 暫時拿掉listener
            switch_enablerpa.setChecked(_iismgmtCofigModel.getEnableRPA().equals("Y"));



            if ( _iismgmtCofigModel.getEnableRPA().equals("Y") ){

                if ( getLoginModel().getRPAEnable().equals("N")) {
                    switch_enablerpa.setChecked(false);
                    txt_skill.setVisibility(View.GONE);
                    configurepanel_keywords.setVisibility(View.GONE);
                    ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);

                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                }else{

                    txt_skill.setVisibility(View.VISIBLE);
                    configurepanel_keywords.setVisibility(View.VISIBLE);
                    ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                }
            }else{
                txt_skill.setVisibility(View.GONE);
                configurepanel_keywords.setVisibility(View.GONE);
                ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
            }

            switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener); // 恢復


            if(!isViewMode) {
                boolean applyServerSetting = _iismgmtCofigModel.getApplyServerSetting().equals("Y");
                findViewById(R.id.lnl_settings_content).setVisibility(applyServerSetting ? View.GONE : View.VISIBLE);
                (((Switch)(findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)))).setChecked(applyServerSetting);

                String templateName = "";
                // Template names come from the sets prepared in onCreate, or from request-13
                // results, since onActivityResult re-runs this method in create mode.
                for(int i = 0 ; i <TemplateScheduleModelSet.length() ; i++ ){
                    try {
                        JSONObject jsonObject = TemplateScheduleModelSet.getJSONObject(i);
                        try {
                            if(!templateName.equals("")){
                                templateName += ",";
                            }
                            templateName += jsonObject.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                txt_schedule_template.setText(templateName);
            }
            if (_iismgmtCofigModel.getRoleType().toLowerCase(Locale.ENGLISH).equals("reader")){
                setChildEnable(_mRootView, false);
                blReadMode = true;
            }
            // onActivityResult re-runs onShowContent in create mode. This check keeps the snapshot
            // from the first fill instead of taking a new one on each re-render.
            if (!loadFinish)
                savePageInfo();
            loadFinish = true;
            hideProcess();
        }
    }

    @Override
    protected void changePage(Class Page) {
        // Nothing happens when validation fails. The marked fields show their errors, and the
        // first one gets focus.
        if(RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), Page);
            try {
                // The SID without dots becomes the new draft-key suffix. Example: serverName "12"
                // and SID "ORCL.A" give the key "12ORCLA".
                String dbName = edt_database_name.getText().toString().replace(".", "");
                String displayServiceName = edt_display_name.getText().toString();

                // An existing draft under the current key is updated. Without one, a new draft is
                // created only when the SID is non-empty.
                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel _iismgmtCofigModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    _iismgmtCofigModel.setServerName(serverName);
                    _iismgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    _iismgmtCofigModel.setDisplayServiceName(displayServiceName);
                    _iismgmtCofigModel.setDBName(edt_database_name.getText().toString());
                    _iismgmtCofigModel.setOracleDatafileName(edt_datafiles_name.getText().toString());
                    // The shown label is mapped back to a metric code by comparing it with the
                    // read-time and write-time labels. Any other text, including the status label,
                    // takes the third branch.
                    _iismgmtCofigModel.setOracleMetrics(edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracledatafilemgmt_metrics_average_read_time_ms))?"04":(edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracledatafilemgmt_metrics_average_write_time_ms))?"05 ":"06"));
                    _iismgmtCofigModel.setOracleThreshold(edt_threshold.getText().toString());
                    changePage_RPA(_iismgmtCofigModel);

                    // orgFileName follows the new key, so the next read or save in this screen
                    // uses the draft written just now.
                    orgFileName = dbName;
                    save(_iismgmtCofigModel,"",serverName + dbName, monitorType);
                } else if ( !dbName.equals("")) {
                    _iismgmtCofigModel _iismgmtCofigModel = new _iismgmtCofigModel();
                    _iismgmtCofigModel.setServerName(serverName);
                    _iismgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    _iismgmtCofigModel.setDisplayServiceName(displayServiceName);
                    _iismgmtCofigModel.setDBName(edt_database_name.getText().toString());
                    _iismgmtCofigModel.setOracleDatafileName(edt_datafiles_name.getText().toString());
                    _iismgmtCofigModel.setOracleMetrics(edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracledatafilemgmt_metrics_average_read_time_ms))?"04":(edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracledatafilemgmt_metrics_average_write_time_ms))?"05 ":"06"));
                    _iismgmtCofigModel.setOracleThreshold(edt_threshold.getText().toString());
                    changePage_RPA(_iismgmtCofigModel);
                    orgFileName = dbName;
                    save(_iismgmtCofigModel, "",serverName + dbName, monitorType);
                }

                // Application_Pool carries the new draft suffix and Org_Application_Pool the
                // current one. At this point both equal dbName whenever a draft was written.
                intent.putExtra("ServerSeqId",serverName);
                intent.putExtra("Application_Pool",dbName);
                intent.putExtra("Org_Application_Pool",orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify",isModify);
                intent.putExtra("firstTime",firstTime);

                intent.putExtra("isCreateMode",isCreateMode);

                // Template ids are sent as decimal strings, for example [3,7] becomes ["3","7"].
                ArrayList<String> templateInfos = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    templateInfos.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", templateInfos);

                // In create mode the form values are copied into ServiceInfo, because
                // onActivityResult will call onShowContent, which refills the form from
                // ServiceInfo.
                if (isCreateMode ) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("OracleThreshold", edt_threshold.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch)(findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).isChecked()?"Y":"N");
                        ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked()?"Y":"N" );
                        ServiceInfo.put("SkillId",SkillId );
                        ServiceInfo.put("SkillName",txt_skill.getText().toString() );
                        ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString() );
                        ServiceInfo.put("RobotId",RobotId);
                        ServiceInfo.put("RobotName",RobotName);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception e) {
                // Any failure while building the draft or the extras is only logged; the screen is
                // still started with whatever extras were set.
                CommonFunction.putWarnLog(e);
            }

            // Request code 13 is what onActivityResult reads as a template selection returning
            // TemplateScheduleStringArray.
            startActivityForResult(intent, 13);
        }
    }
    /* RPA 顯示畫面用 */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * The row click handler that opens the skill selection. It is attached only while the switch
     * is on and the account has RPA enabled, and cleared otherwise.
     */
    View.OnClickListener onCheckedRPAListener;
    @Override
    protected void changePage( final Class Page,final int requestCode) {
        if(RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), Page);
            try {
                String dbName = edt_database_name.getText().toString().replace(".", "");
                String displayServiceName = edt_display_name.getText().toString();

                String tmpConfig = read(serverName + orgFileName, monitorType);
                if (!tmpConfig.equals("")) {
                    _iismgmtCofigModel _iismgmtCofigModel = gson.fromJson(tmpConfig, _iismgmtCofigModel.class);
                    _iismgmtCofigModel.setServerName(serverName);
                    _iismgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    _iismgmtCofigModel.setDisplayServiceName(displayServiceName);
                    _iismgmtCofigModel.setDBName(edt_database_name.getText().toString());
                    _iismgmtCofigModel.setOracleDatafileName(edt_datafiles_name.getText().toString());
                    _iismgmtCofigModel.setOracleMetrics(edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracledatafilemgmt_metrics_average_read_time_ms))?"04":(edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracledatafilemgmt_metrics_average_write_time_ms))?"05 ":"06"));
                    _iismgmtCofigModel.setOracleThreshold(edt_threshold.getText().toString());
                    changePage_RPA(_iismgmtCofigModel);

                    orgFileName = dbName;
                    save(_iismgmtCofigModel,"",serverName + dbName, monitorType);
                } else if (!dbName.equals("")) {
                    _iismgmtCofigModel _iismgmtCofigModel = new _iismgmtCofigModel();
                    _iismgmtCofigModel.setServerName(serverName);
                    _iismgmtCofigModel.setServerIP(getIntent().getStringExtra("ServerName"));
                    _iismgmtCofigModel.setDisplayServiceName(displayServiceName);
                    _iismgmtCofigModel.setDBName(edt_database_name.getText().toString());
                    _iismgmtCofigModel.setOracleDatafileName(edt_datafiles_name.getText().toString());
                    _iismgmtCofigModel.setOracleMetrics(edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracledatafilemgmt_metrics_average_read_time_ms))?"04":(edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracledatafilemgmt_metrics_average_write_time_ms))?"05 ":"06"));
                    _iismgmtCofigModel.setOracleThreshold(edt_threshold.getText().toString());
                    changePage_RPA(_iismgmtCofigModel);
                    orgFileName = dbName;
                    save(_iismgmtCofigModel, "",serverName + dbName, monitorType);
                }

                intent.putExtra("ServerSeqId",serverName);
                intent.putExtra("Application_Pool",dbName);
                intent.putExtra("Org_Application_Pool",orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServiceSeqId", serviceSeqId);
                intent.putExtra("isModify",isModify);
                intent.putExtra("firstTime",firstTime);

                intent.putExtra("isCreateMode",isCreateMode);

                ArrayList<String> templateInfos = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    templateInfos.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", templateInfos);


                if (isCreateMode ) {
                    try {
                        ServiceInfo.put("DisplayServiceName", edt_display_name.getText().toString());
                        ServiceInfo.put("OracleThreshold", edt_threshold.getText().toString());
                        ServiceInfo.put("ApplyServerSetting", ((Switch)(findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).isChecked()?"Y":"N");
                        ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked()?"Y":"N" );
                        ServiceInfo.put("SkillId",SkillId );
                        ServiceInfo.put("SkillName",txt_skill.getText().toString() );
                        ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString() );
                        ServiceInfo.put("RobotId",RobotId);
                        ServiceInfo.put("RobotName",RobotName);
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            startActivityForResult(intent, requestCode);

        }
    }
    @Override
    public void onSaveEvent() {
        // It saves only after the form is filled, not in reader mode, and only when something
        // changed or in create mode. Example: an existing service opened and left unchanged goes
        // to the else branch, which deletes the draft and returns RESULT_CANCELED.
        if(loadFinish && !blReadMode && (!equalPageInfo() || isCreateMode)) {
            if (RequirementValidation()) {
                // The menu is disabled so a second save cannot start while this one runs. The PUT
                // path enables it again when it finishes.
                setMenuClickEnable(false);
                String dbName = edt_database_name.getText().toString().replace(".", "");
                _iismgmtCofigModel _iismgmtCofigModel = new _iismgmtCofigModel();
                // Starting from the stored draft keeps fields the form does not show, such as
                // ServiceSeqId, MonitorEnable and AutoStart, which are copied into the request
                // below.
                if (orgFileName != null && !orgFileName.equals("")) {
                    String tmpConfig = read(serverName + orgFileName, monitorType);
                    if ( !tmpConfig.equals("")) {
                        _iismgmtCofigModel = gson.fromJson(tmpConfig,_iismgmtCofigModel.class);
                    }
                }
                _iismgmtCofigModel.setServerName(serverName);
                _iismgmtCofigModel.setDisplayServiceName(edt_display_name.getText().toString());
                _iismgmtCofigModel.setDBName(edt_database_name.getText().toString());
                _iismgmtCofigModel.setOracleDatafileName(edt_datafiles_name.getText().toString());
                // Here the label maps to "04", "05" or "06". Status and any unmatched text both
                // give "06".
                _iismgmtCofigModel.setOracleMetrics(edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracledatafilemgmt_metrics_average_read_time_ms))?"04":(edt_metrics.getText().toString().equals(_mContext.getString(R.string.field__oracledatafilemgmt_metrics_average_write_time_ms))?"05":"06"));
                _iismgmtCofigModel.setOracleThreshold(edt_threshold.getText().toString());
                _iismgmtCofigModel.setApplyServerSetting(((Switch)(findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).isChecked()?"Y":"N");

                // The draft is rewritten under the current SID before the request is built. It is
                // deleted again only after a successful PUT or a discard.
                save(_iismgmtCofigModel,"",serverName + dbName,monitorType);

                final _ServiceInfosModel _ServiceInfosModel = new _ServiceInfosModel();
                try {
                    // The IP comes from ServerInfo's ServerName key. A missing key is logged and
                    // leaves the IP unset.
                    _ServiceInfosModel.setServerIP(ServerInfo.getString("ServerName"));
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                _ServiceInfosModel.setDBName(_iismgmtCofigModel.getDBName());
                _ServiceInfosModel.setOracleDatafileName(_iismgmtCofigModel.getOracleDatafileName());
                _ServiceInfosModel.setOracleMetrics(_iismgmtCofigModel.getOracleMetrics());
                _ServiceInfosModel.setOracleThreshold(_iismgmtCofigModel.getOracleThreshold());
                _ServiceInfosModel.setServiceSeqId(_iismgmtCofigModel.getServiceSeqId());
                _ServiceInfosModel.setEnableMonitor(_iismgmtCofigModel.getMonitorEnable());
                _ServiceInfosModel.setServiceType(String.valueOf(monitorType));
                _ServiceInfosModel.setAutoStart(_iismgmtCofigModel.getAutoStart());
                // parseInt requires serverName to be a plain integer string such as "12". Anything
                // else throws here, and the save does not go on.
                _ServiceInfosModel.setServerSeqId(Integer.parseInt(serverName));
                _ServiceInfosModel.setDisplayServiceName(_iismgmtCofigModel.getDisplayServiceName());
                _ServiceInfosModel.setApplyServerSetting(_iismgmtCofigModel.getApplyServerSetting());


                /* RPA */
                onSaveEvent_RPA(_ServiceInfosModel);

                // Each id becomes a string. An entry that is not an integer is skipped with a
                // stack trace.
                ArrayList<String> templateInfos = new ArrayList<>();
                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    try {
                        templateInfos.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                _ServiceInfosModel.setTemplateScheduleIdSet(templateInfos);


                // For an existing service the change goes to the server. Only a response without
                // an "Error" key deletes the draft and closes with RESULT_SAVED. On any other outcome
                // the screen stays open and the menu is re-enabled.
                if (!isCreateMode) {
                    // The model is serialized on the UI thread before the worker starts, so later
                    // edits to the form cannot change what is sent.
                    final String jsonData = gson.toJson(_ServiceInfosModel);
                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                    Start(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Put,
                                        "ServiceInfos/" + serviceSeqId,
                                        new JSONObject(jsonData));
                                if (result != null && !result.has("Error")) {
                                    // The draft file name is serverName + SID without dots +
                                    // monitorType + ".txt". Example: "12", "ORCLA" and 42 give
                                    // "12ORCLA42.txt".
                                    deleteFile(serverName + dbName + monitorType + ".txt");
                                    _mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setResult(RESULT_SAVED);
                                            finish();
                                        }
                                    });
                                } else {
                                    showFailNotice();
                                }
                            } catch (Exception e) {
                               e.printStackTrace();
                               showFailNotice();
                            }
                            // This runs after success, failure and exceptions alike, from the
                            // worker thread, so the menu is usable again if the screen stays open.
                            setMenuClickEnable(true);
                        }
                    }));
                } else {
                    // In create mode the full template models go back to the caller, rebuilt from
                    // the stored JSON strings. A bad entry is skipped.
                    ArrayList<_ScheduleTemplateModel> templateModels = new ArrayList<>();
                    for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                        try {
                            templateModels.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    _ServiceInfosModel.setTemplateScheduleModelSet(templateModels);
                    // An empty display name falls back to the metric label. Example: code "05"
                    // gives the write-time label as the service name.
                    if(_iismgmtCofigModel.getDisplayServiceName().equals("")){
                        _ServiceInfosModel.setDisplayServiceName(metricsDisplayMap.get(_iismgmtCofigModel.getOracleMetrics()));
                    }else {
                        _ServiceInfosModel.setDisplayServiceName(_iismgmtCofigModel.getDisplayServiceName());
                    }
                    Intent returnData = new Intent();
                    // The caller receives the model as JSON together with ServicePosition, which
                    // is -1 when no position was passed in.
                    returnData.putExtra("ServiceInfo", gson.toJson(_ServiceInfosModel));
                    returnData.putExtra("ServicePosition", ServicePosition);
                    setResult(RESULT_OK, returnData);
                    finish();
                }
            }
        }else{
            // The discard path removes the draft for the current SID and reports RESULT_CANCELED
            // without contacting the server.
            String dbName = edt_database_name.getText().toString().replace(".", "");
            deleteFile(serverName + dbName + monitorType + ".txt");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Leaving after the alert removes the draft and reports RESULT_ERROR.
     */
    @Override
    protected void resumeActionAfterAlert() {
        // Uses the same draft file name as the save and discard paths, built from the current SID.
        String dbName = edt_database_name.getText().toString().replace(".", "");
        deleteFile(serverName + dbName + monitorType + ".txt");
        setResult(RESULT_ERROR);
        finish();
    }

    /**
     * Posts to _mHandler so that the worker threads can call it. It hides the progress indicator
     * before showing the failure dialog.
     */
    private void showFailNotice() {
        _mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideProcess();
                showNoticeDialog(_mContext.getString(R.string.app_name),_mContext.getString(R.string.field_setting_fail));
            }
        });
    }
    @Override
    public void onDeleteEvent() {
        try {
            // The dialog returns at once, and the server delete happens in showSimpleDialogResult.
            // The draft file is removed there too, once the user confirms.
            showSimpleDialog(R.string.menu_title_delete, R.string.alert_confirmcancel_message);
        } catch (Exception e) {
            // A failure to open the confirmation shows an error dialog with request id 902, and
            // nothing is deleted.
            showErrorDialog("Error",_mContext.getString(R.string.alert_setdataerror),902);
            return;
        }
    }
    @Override
    protected void onCancelDialog(int requestId) {
        // Cancelling any dialog only runs the parent's handling; no draft or server data is
        // touched.
        super.onCancelDialog(requestId);
    }

    @Override
    protected void showSimpleDialogResult(int requestId) {
        // Only the delete confirmation is handled here; other request ids do nothing.
        if(requestId == R.string.menu_title_delete) {
            try {
                String dbName = edt_database_name.getText().toString().replace(".", "");
                // Removing the draft may fail; the exception is ignored so the deletion still goes
                // ahead.
                deleteFile(serverName + dbName + monitorType + ".txt");
            } catch (Exception ex) {
            }
            // An existing service is deleted on the server, and the screen closes with RESULT_DELETE
            // only after a response without "Error". A new service is dropped by returning its
            // list position instead.
            if(!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // DELETE ServiceInfos/{serviceSeqId}. setResult and finish are called
                            // from the worker thread on success.
                            JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Delete,
                                    "ServiceInfos/" + serviceSeqId,
                                    null);
                            if (result != null && !result.has("Error")) {
                                setResult(RESULT_DELETE);
                                finish();
                            } else {
                                showFailNotice();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                            showFailNotice();
                        }
                    }
                }));
            }else{
                // A new service has no server record, so the caller gets its list position under
                // DeleteServicePosition and removes it from its list.
                Intent returnData = new Intent();
                returnData.putExtra("DeleteServicePosition", ServicePosition);
                setResult(RESULT_DELETE, returnData);
                finish();
            }
        }
    }
    @Override
    public void onCovertData(JSONObject ServiceInfo) throws JSONException {
        // Each getString throws JSONException for a missing key. Fields after that key, including
        // the RPA values, then keep their old contents.
        txt_last_checktime.setText(ServiceInfo.getString("LastCheckTime"));
        txt_last_excute_staus.setText(ServiceInfo.getString("LastExcuteStatus"));
        txt_last_staus.setText(ServiceInfo.getString("LastStatus"));
        txt_last_responsetime.setText(ServiceInfo.getString("LastResponseTime"));
        txt_last_message.setText(ServiceInfo.getString("LastMessage"));

        edt_display_name.setText(ServiceInfo.getString("DisplayServiceName"));

        onCovertData_RPA(ServiceInfo);
    }

    @Override
    protected boolean RequirementValidation() {
        // Every rule is checked, so all empty fields get an error, and focus goes to the first one
        // in the order SID, datafiles, metric, threshold. Example: datafiles and metric empty
        // gives two errors, with focus on datafiles.
        boolean bResult = true;
        View focusView = null;
        // A field that passes has its earlier error cleared, so stale markers disappear once it is
        // filled.
        if(edt_database_name.getText().toString().equals("")){
            edt_database_name.setError("SID" + _mContext.getString(R.string.validate_notnull_notempty));
            bResult = false;
            focusView = edt_database_name;
        }else{
            edt_database_name.setError(null);
        }
        if(edt_datafiles_name.getText().toString().equals("")){
            edt_datafiles_name.setError(_mContext.getString(R.string.title_oracledatafilemgmt_datafiles_name) + _mContext.getString(R.string.validate_notnull_notempty));
            bResult = false;
            if (focusView == null)
                focusView = edt_datafiles_name;
        }else{
            edt_datafiles_name.setError(null);
        }
        if(edt_metrics.getText().toString().equals("")){
            edt_metrics.setError(_mContext.getString(R.string.title_oracledatafilemgmt_metrics) + _mContext.getString(R.string.validate_notnull_notempty));
            bResult = false;
            if (focusView == null)
                focusView = edt_metrics;
        }else{
            edt_metrics.setError(null);
        }
        // The threshold is required only while its row is visible, which is not the case for the
        // status metric "06".
        if (findViewById(R.id.sqlconnectmgmt_database_table_name).getVisibility() == View.VISIBLE) {
            if (edt_threshold.getText().toString().equals("")) {
                edt_threshold.setError(_mContext.getString(R.string.title_oracledatafilemgmt_threshold) + _mContext.getString(R.string.validate_notnull_notempty));
                bResult = false;
                if (focusView == null)
                    focusView = edt_threshold;
            } else {
                edt_threshold.setError(null);
            }
        }

        // requestFocusFromTouch moves focus even in touch mode, so the first invalid field is
        // brought into view.
        if (focusView != null)
            focusView.requestFocusFromTouch();
        return  bResult;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored, and the create-mode re-render
        // below is skipped with them.
        if(resultCode == RESULT_OK && data != null) {
        if(requestCode == REQUEST_SELECT_SKILL_DETAIL) {
                // robot_id marks a real selection. The skill name, keywords and ids replace the
                // current ones and are copied into ServiceInfo with the switch state.
                if (data.hasExtra("robot_id")) {
                    txt_skill.setText(data.getStringExtra("robot_skill_name"));
                    txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                    SkillId = data.getStringExtra("robot_skill");
                    RobotId = data.getStringExtra("robot_id");
                    RobotName = data.getStringExtra("robot_name");

                    try {
                        ServiceInfo.put("EnableRPA",switch_enablerpa.isChecked()?"Y":"N" );
                        ServiceInfo.put("SkillId",SkillId );
                        ServiceInfo.put("SkillName",txt_skill.getText().toString() );
                        ServiceInfo.put("Skillkeywords",txt_keywords.getText().toString() );
                        ServiceInfo.put("RobotId",RobotId);
                        ServiceInfo.put("RobotName",RobotName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else if (requestCode == 13) {
                // A template selection replaces both sets completely and rebuilds the joined
                // names. Entries that fail to parse are skipped.
                if (data.hasExtra("TemplateScheduleStringArray")) {
                    TemplateScheduleIdSet = new JSONArray();
                    TemplateScheduleModelSet = new JSONArray();
                    String[] templateData = data.getStringArrayExtra("TemplateScheduleStringArray");
                    String templateName = "";
                    for (int i = 0; i < templateData.length; i++) {
                        try {
                            JSONObject jsonObject = new JSONObject(templateData[i]);
                            TemplateScheduleModelSet.put(jsonObject);
                            TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));
                            if (!templateName.equals("")) {
                                templateName += ",";
                            }
                            templateName += jsonObject.getString("TemplateScheduleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    txt_schedule_template.setText(templateName);
                }
            }else if(requestCode == 100){
                if(data.hasExtra("MetricsName")){
                    // The field shows the label of the returned code; a code outside 04–06 leaves
                    // it empty.
                    metrics_name = data.getStringExtra("MetricsName");
                    edt_metrics.setText(metricsDisplayMap.get(metrics_name));
                }
            }else if(requestCode == 104){
                if(data.hasExtra("RequestValue")){
                    // The returned datafile names replace the field text as they are.
                    String datafilesName = data.getStringExtra("RequestValue");
                    edt_datafiles_name.setText(datafilesName);
                }
            }
            // In create mode the form is re-rendered from ServiceInfo, which changePage updated
            // with the form values before leaving.
            if (isCreateMode )
                onShowContent();
        }
    }
}

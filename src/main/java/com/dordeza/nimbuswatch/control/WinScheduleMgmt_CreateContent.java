/*
 * Activity screen for creating or editing one schedule monitoring entry for a server: schedule
 * name and path from a picker, display name, execute time, schedule templates, the server-settings
 * switch and the RPA skill fields. onCreate reads the intent extras and ServerInfo JSON, then
 * onShowContent wires the views and restores a local draft keyed by server id plus the original
 * entry name. changePage and onSaveEvent write the form back into that draft under a key built
 * from the current name. onSaveEvent also builds a _ServiceInfosModel payload. In edit mode it
 * posts that payload to the API. In create mode it posts it to a connection test and returns the
 * payload to the caller in the result intent.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The menu base class supplies the read/save draft helpers, onCallAPIProcess, Start, _mHandler and
 * the dialog helpers used here; IContentCreateEvent routes menu save and cancel to onSaveEvent and
 * onCancelEvent.
 */
public class WinScheduleMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
    /**
     * Selected template ids, kept parallel to TemplateScheduleModelSet; sent as strings in the
     * save payload and to the template picker page.
     */
    private JSONArray TemplateScheduleIdSet;
    /**
     * Selected template objects; each one must carry TemplateScheduleName for the label and
     * TemplateScheduleId for the id array.
     */
    private JSONArray TemplateScheduleModelSet;

    /**
     * Server description passed in as JSON; it is forwarded to every picker, and in create mode it
     * supplies the domain credentials for the connection test.
     */
    private JSONObject ServerInfo;
    /**
     * Chooses the save path: false posts to serviceinfos and returns RESULT_FIRST_USER, true posts
     * to ServiceTestConnect and returns RESULT_OK with the payload.
     */
    private boolean    isCreateMode;
    /**
     * Service type code written into the payload; monitorType is the numeric form used in draft
     * keys, picker extras and the analytics label.
     */
    private String     serviceType = "06";
    private int        monitorType = 6;
    /**
     * Payload JSON built on the UI thread in onSaveEvent and read later by the background save
     * thread, which is why it is a field rather than a local.
     */
    private String     jsonData;
    private String     mUrl;
    EditText           edt_schedule_name;
    EditText           edt_schedule_path;
    EditText           edt_service_display_name;
    EditText           edt_schedule_execute_time;
    Switch             switch_enablerpa;
    EditText           txt_keywords;
    TextView           txt_skill;
    TextView           txt_service_name;
    TextView           txt_schedule_template;
    View               configurepanel_campid, configurepanel_keywords;
    /**
     * Neither flag is reassigned in this class; changePage forwards both unchanged to the template
     * page.
     */
    private boolean    isModify     = false;
    private boolean    firstTime    = true;
    /**
     * Entries already in use on this server, handed to the schedule picker so it can take them
     * into account.
     */
    private ArrayList<String> UsedItems = new ArrayList<String>();

    @Override
    protected void onCreate() {
        // The layout must be set before onShowContent runs, because every findViewById call below
        // depends on it.
        setContentView(R.layout.content_winschedulemgmt_editpanel);
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

        // The cast is unchecked because the extra comes back as a plain Serializable; it replaces
        // the empty list the field started with.
        @SuppressWarnings("unchecked")
        ArrayList<String> tempUsedItems = (ArrayList<String>) getIntent().getExtras().get("UsedItems");
        UsedItems = tempUsedItems;
        try {
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            // Each template array is assigned only when ServerInfo holds a non-null entry for that
            // key, so a caller with no templates can leave both keys out.
            if( ServerInfo.isNull("TemplateScheduleModelSet") == false ) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }
            if( ServerInfo.isNull("TemplateScheduleIdSet") == false ) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // The original entry name; serverName plus this string forms the key of the draft read by
        // onShowContent, changePage and onSaveEvent.
        orgFileName = getIntent().getExtras().getString("Application_Pool");

        // onShowContent must follow the intent parsing above, since it reads ServerInfo, the
        // template arrays and orgFileName.
        onShowDirection();
        onShowContent();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Every orientation case is empty, so a rotation only gets the superclass handling and the
        // form keeps its current state.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            default:
                break;
        }
    }

    /**
     * Robot and skill identifiers filled only by the skill picker result; onSaveEvent_RPA copies
     * them into the payload as they stand.
     */
    String RobotId             = "";
    String RobotName           = "";
    String SkillId = "";

    /**
     * Wires the RPA section. It labels the fields, shows the whole block only when the stored
     * RPAEnable setting contains "Y", and sets the skill row and keywords visible or gone from the
     * switch. It also installs the listener that may turn RPA on for the user before revealing the
     * skill fields.
     */
    public void onShowContent_RPA() {
        TextView txt_field = (TextView) findViewById(R.id.configurepanel_rpaenable)
                .findViewById(R.id.txt_field);
        txt_field.setText(_mContext.getString(R.string.field_setting_rpaevent));
        txt_field = (TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2);
        txt_field.setText(_mContext.getString(R.string.field_setting_skill));

        txt_field = (TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field);
        txt_field.setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

        switch_enablerpa = (Switch) configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText) configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);

        // The string returned by the stored-setting read is tested with contains, so any value
        // holding "Y" shows the RPA block.
        String enableRPA = cf.read(_mContext, "RPAEnable", 103);
        if (enableRPA.contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }
        // Tapping the RPA row opens the skill picker, passing the current SkillId so the picker
        // can mark it; the answer comes back under REQUEST_SELECT_SKILL_DETAIL.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent _intent2 = new Intent(_mContext, RPADetailContent_SelectList.class);
                _intent2.putExtra(
                        "title",
                        _mContext.getString(R.string.field_setting_skill));
                _intent2.putExtra("MonitorType", monitorType);
                _intent2.putExtra("ServerInfo", ServerInfo.toString());
                _intent2.putExtra("robot_skill", SkillId);
                _intent2.putExtra("isCreateMode", true);
                startActivityForResult(_intent2,
                        REQUEST_SELECT_SKILL_DETAIL);
            }
        };
        // Initial state: the skill row and keywords are visible and the row is clickable only
        // while the switch is on; this same block of four view changes is repeated in each branch
        // of the listener below.
        if (switch_enablerpa.isChecked()) {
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
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // If RPA is off for the user, ask to turn it on before showing the skill fields
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The thread only posts back to _mHandler, so the whole decision below
                        // runs on the UI thread where the views can be changed.
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (isChecked) {
                                    _loginModel _mLoginModel = getLoginModel();

                                    // RPA is already enabled for the user when the login model
                                    // holds anything other than "N"; then the fields are shown at
                                    // once without a dialog.
                                    if (_mLoginModel.getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa,
                                                R.string.field_setting_enablerpa_desc,
                                                new _dialogCommonFunction.dialogSimpleCallback() {

                                                    @Override
                                                    public void onCancelClick() {
                                                        // Cancel puts the switch back. The listener is
                                                        // detached first so that setChecked does not fire
                                                        // this same handler again and reopen the dialog.
                                                        buttonView.setOnCheckedChangeListener(null);
                                                        buttonView.setChecked(!isChecked);
                                                        buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                    }

                                                    @Override
                                                    public void onOkClick() {
                                                        // In edit mode the user record is updated on the
                                                        // server before the fields appear. In create mode
                                                        // the fields are shown at once with no API call.
                                                        if (isCreateMode == false) {
                                                            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                            buttonView.setEnabled(false);
                                                            // The switch is disabled and its listener removed
                                                            // while the request runs, so a second toggle cannot
                                                            // start another update.
                                                            buttonView.setOnCheckedChangeListener(null);
                                                            Start(new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        _loginModel _mLoginModel = getLoginModel();
                                                                        _mLoginModel.setRPAEnable("Y");
                                                                        _mLoginModel.setCAMPID(_mLoginModel.getCAMPID());
                                                                        // PUT users/<UserSeqId> with the whole login model
                                                                        // serialized by gson, RPAEnable now "Y".
                                                                        JSONObject _result = onCallAPIProcess(ICommonFunction.httpType.Put,
                                                                                "users/" + _mLoginModel.getUserSeqId(),
                                                                                new JSONObject(gson.toJson(_mLoginModel)));
                                                                        // Success means a non-null response without an Error
                                                                        // key; only then is the login model stored locally
                                                                        // and the skill fields revealed.
                                                                        if (_result != null && _result.has("Error") == false) {
                                                                            try {
                                                                                _mLoginModel.setRPAEnable("Y");
                                                                                saveLoginModel(_mLoginModel);
                                                                                _mHandler.post(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        txt_skill.setVisibility(View.VISIBLE);
                                                                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                        // The switch is set back to the requested state and
                                                                                        // re-enabled with the listener reattached, so later
                                                                                        // toggles go through this handler again.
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
                                                                            _mHandler.post(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    // On failure the switch is flipped back without
                                                                                    // firing the listener, re-enabled, and a failure
                                                                                    // notice is shown.
                                                                                    buttonView.setOnCheckedChangeListener(null);
                                                                                    buttonView.setChecked(!isChecked);
                                                                                    buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                                    buttonView.setEnabled(true);
                                                                                    showNoticeDialog(_mContext.getString(R.string.app_name),
                                                                                            _mContext.getString(R.string.field_setting_fail));
                                                                                }
                                                                            });

                                                                        }
                                                                        // The progress indicator is hidden after either
                                                                        // outcome of the API call, success or Error
                                                                        // response.
                                                                        hideProcess();
                                                                    } catch (JSONException e1) {
                                                                        CommonFunction.putWarnLog(e1);
                                                                    }
                                                                }
                                                            }));

                                                        } else {
                                                            txt_skill.setVisibility(View.VISIBLE);
                                                            configurepanel_keywords.setVisibility(View.VISIBLE);
                                                            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                        }
                                                    }
                                                });

                                    } else {
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Switching off only hides the skill fields and clears the
                                    // row's click listener; it does not change the user's stored
                                    // RPA setting.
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
        // Any earlier listener is cleared before the new one is attached, so the initial switch
        // state set above never passes through the enable dialog.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }

    /**
     * Kept as fields because the listeners reattach themselves and are reused by the draft restore
     * in onShowContent.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener = null;
    View.OnClickListener onCheckedRPAListener                         = null;
    /**
     * RobotId, RobotName and SkillId stay "" until a skill is picked through REQUEST_SELECT_SKILL_DETAIL.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel model) {
        model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setSkillId(SkillId);
        // Skill name and keywords come from the visible text, so values restored from a draft are
        // saved even when no skill was picked in this session.
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
    }

    /**
     * Builds the form. It hides the check-result parts, sets labels, limits and input modes,
     * restores a saved draft if orgFileName names one, and attaches the picker, template and
     * server-settings handlers. It ends by showing the comma-joined template names.
     */
    @Override
    public void onShowContent() {
        // The template row shows only its label; the value view is hidden, so the joined names
        // appear in the label view instead.
        View view = findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value);
        view.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.winschedulemgmt_last_check_info)
                .findViewById(R.id.txt_title)).setVisibility(View.GONE);

        findViewById(R.id.hint_winschedulemgmt_last_check_info).setVisibility(View.GONE);

        // The check-result area and last-check info belong to a view of an existing entry and stay
        // hidden on this edit panel.
        LinearLayout tmpLayout = (LinearLayout) findViewById(R.id.lnl_checkresult);
        tmpLayout.setVisibility(View.GONE);


        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title))
                .setText(R.string.title_winschedulemgmt_monitorlist);

        TextView textView = (TextView) findViewById(R.id.winschedulemgmt_schedule_name)
                .findViewById(R.id.txt_field);
        textView.setText(R.string.field_title_winschedulemgmt_schedule_name);

        textView = (TextView) findViewById(R.id.winschedulemgmt_schedule_path)
                .findViewById(R.id.txt_field);
        textView.setText(R.string.field_title_winschedulemgmt_schedule_path);

        textView = (TextView) findViewById(R.id.winschedulemgmt_display_name)
                .findViewById(R.id.txt_field);
        textView.setText(R.string.field_title_winschedulemgmt_display_name);

        textView = (TextView) findViewById(R.id.winschedulemgmt_schedule_execute_time)
                .findViewById(R.id.txt_field);
        textView.setText(_mContext.getString(R.string.title_windows_schedule_execute_time)
                + "(" + _mContext.getString(R.string.field_spinner_iismgmt_mins) + ")");

        textView = (TextView) findViewById(R.id.winschedulemgmt_schedule_hint)
                .findViewById(R.id.txt_hint);
        textView.setText(R.string.hint_windows_schedule_execute_time);

        textView = (TextView) findViewById(R.id.lnl_schedule_template)
                .findViewById(R.id.txt_field);
        textView.setText(R.string.field_title_scheduletemplate);

        textView = (TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title);
        textView.setText(_mContext.getString(R.string.field_title_configure_notice_info));

        // The action row is hidden on this screen; the only add control shown is the btn_add of
        // the schedule name row.
        findViewById(R.id.winschedulemgmt_action).setVisibility(View.GONE);

        findViewById(R.id.winschedulemgmt_schedule_name).findViewById(R.id.btn_add)
                .setVisibility(View.VISIBLE);
        edt_schedule_name = (EditText) findViewById(R.id.
                winschedulemgmt_schedule_name).findViewById(R.id.edt_value);
        edt_schedule_path = (EditText) findViewById(R.id.
                winschedulemgmt_schedule_path).findViewById(R.id.edt_value);
        edt_service_display_name = (EditText) findViewById(R.id.
                winschedulemgmt_display_name).findViewById(R.id.edt_value);
        edt_schedule_execute_time = (EditText) findViewById(R.id.
                winschedulemgmt_schedule_execute_time).findViewById(R.id.edt_value);

        // This is the same label view set at the top of this method, so the joined template names
        // written later replace that label text.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template)
                .findViewById(R.id.txt_field);

        // Display name is capped at 50 characters and the execute time field at 100; the length
        // filters replace any filters the views already had.
        edt_service_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                50)});
        edt_schedule_execute_time.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                100)});
        edt_service_display_name.setHint(R.string.hint_displayname);
        // The numeric input type limits the keyboard; RequirementValidation still parses the text
        // as a number before saving.
        edt_schedule_execute_time.setInputType(
                        InputType.TYPE_CLASS_NUMBER);
        edt_schedule_path.setHint(R.string.hint_schedule_path);
        // The path cannot be typed. It is filled only from the schedule picker result
        // (REQUEST_SELECT_SCHEDULE_DETAIL).
        edt_schedule_path.setEnabled(false);
        edt_schedule_path.setFocusable(false);
        edt_schedule_path.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edt_schedule_path.setSingleLine(false);
        edt_schedule_execute_time.setHint(R.string.hint_server_group_name);
        // Starts as an empty model and is replaced only when a draft is found; the
        // apply-server-setting switch below is read from whichever model results.
        _iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();

        // serverName is set here, not in onCreate, and it must be set before the draft read below,
        // which keys the draft as serverName + orgFileName.
        serverName   = getIntent().getExtras().getString("ServerSeqId");
        edt_schedule_name.setInputType(
                InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edt_schedule_name.setSingleLine(false);
        // The name can only be set by the schedule picker; multi-line lets a multi-selection show
        // one schedule per line.
        edt_schedule_name.setEnabled(false);
        edt_schedule_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any name change clears the path, so a new name must be set before its path;
                // onActivityResult keeps that order.
                edt_schedule_path.setText("");
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The RPA section must be wired before the draft restore, which reuses txt_skill,
        // txt_keywords and the switch listener created there.
        onShowContent_RPA();

        if (orgFileName != null && orgFileName.equals("") == false) {
            // An empty string from read means no draft exists for this key and the form keeps its
            // defaults.
            String result = read(serverName + orgFileName, monitorType);
            if (result.equals("") == false) {
                iismgmtCofigModel = gson.fromJson(
                        result, _iismgmtCofigModel.class);
                // Skill name and keywords pass through cleanString before display.
                txt_skill.setText(clsCleanString.cleanString(iismgmtCofigModel.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(iismgmtCofigModel.getSkillkeywords()));
                // onShowContent_RPA has already attached onCheckedChangeRPAListener. It is
                // detached while the switch is restored from the draft, so no enable dialog
                // opens; the skill fields follow the switch.
                switch_enablerpa.setOnCheckedChangeListener(null);
                switch_enablerpa.setChecked(iismgmtCofigModel.getEnableRPA().equals("Y"));
                switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                int rpaVisibility = switch_enablerpa.isChecked() ? View.VISIBLE : View.GONE;
                txt_skill.setVisibility(rpaVisibility);
                configurepanel_keywords.setVisibility(rpaVisibility);
                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(rpaVisibility);
                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(switch_enablerpa.isChecked() ? onCheckedRPAListener : null);
            }
        }

        // The click handler is attached only if the name row's layout includes btn_add.
        if (findViewById(R.id.winschedulemgmt_schedule_name)
                .findViewById(R.id.btn_add) != null) {

            findViewById(R.id.winschedulemgmt_schedule_name).findViewById(R.id.btn_add)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            Intent _intent = new Intent(
                                    _mContext,
                                    MonitorDetailContent_MultiSelectList.class);
                            // The picker title is the label text of the row, reached two parents
                            // up from the tapped button.
                            _intent.putExtra(
                                    "title",
                                    ((TextView) ((ViewGroup) view.getParent().getParent())
                                            .findViewById(R.id.txt_field)).getText());
                            _intent.putExtra("MonitorType", monitorType);
                            _intent.putExtra("ServerInfo", ServerInfo.toString());
                            _intent.putExtra("isCreateMode", isCreateMode);
                            _intent.putExtra("SelectedItems",
                                    edt_schedule_name.getText().toString());
                            // The current names go out as SelectedItems so the picker can
                            // preselect them; the answer returns under
                            // REQUEST_SELECT_SCHEDULE_DETAIL.
                            _intent.putExtra("UsedItems", UsedItems);
                            startActivityForResult(_intent, REQUEST_SELECT_SCHEDULE_DETAIL);
                        }
                    });
        }

        if( findViewById(R.id.lnl_schedule_template) != null ) {
            // Opening the template page goes through changePage, which validates and saves the
            // draft first, so nothing typed so far is lost.
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // "Y" turns the apply-server-setting switch on; when no draft was read the value comes
        // from the freshly constructed model.
        boolean isChecked = iismgmtCofigModel.getApplyServerSetting().equals("Y");
        TextView txt_field = (TextView) findViewById(
                R.id.swh_applyhost_monitorseting)
                .findViewById(R.id.txt_field);
        txt_field.setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        TextView txt_hint = (TextView) findViewById(
                R.id.hint_retry_message)
                .findViewById(R.id.txt_hint);
        txt_hint.setText(_mContext.getString(R.string.field_notretry));
        txt_hint = (TextView) findViewById(R.id.hint_other_message)
                .findViewById(R.id.txt_hint);
        txt_hint.setText(_mContext.getString(R.string.hint_monitortime));

        // Checked hides lnl_settings_content and unchecked shows it; the listener below keeps that
        // rule for later toggles.
        findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting)
                .findViewById(R.id.swh_active)).setChecked(isChecked);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting)
                .findViewById(R.id.swh_active))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
                    }
                });

        String strSchedulrTemplateName = "";


        // A comma goes before every name except the first; names "Daily" and "Weekly" give
        // "Daily,Weekly", and no templates give "".
        for( int i = 0; i < TemplateScheduleModelSet.length(); i++ ) {
            try {
                if( !strSchedulrTemplateName.equals("") )
                    strSchedulrTemplateName += ",";

                strSchedulrTemplateName += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        txt_schedule_template.setText(strSchedulrTemplateName);
    }

    /**
     * Server sequence id from the intent; it prefixes every draft key and is parsed as an integer
     * into the payload.
     */
    private String serverName;
    /**
     * Draft key suffix; changePage moves it to the current name after saving, so later reads find
     * the renamed draft.
     */
    private String orgFileName;

    /**
     * Used only for the template page: when validation passes it saves the form to the draft and
     * starts the page with request code 13. The intent carries the server, the new and original
     * names and the current template ids. The try covers only the draft and extras, so a failure
     * there is logged and the page still opens.
     */
    @Override
    protected void changePage(Class ChangePageClass) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), ChangePageClass);
            try {
                // The draft name is the schedule name with every "/" and "." removed; "a/b.c"
                // becomes "abc".
                String Application_Pool = edt_schedule_name.getText()
                        .toString()
                        .replace("/", "")
                        .replace(".", "");
                // The previous draft is read under the original name, so its fields survive even
                // when the schedule name has changed.
                String result = read(serverName + orgFileName, monitorType);

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", Application_Pool);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                // The template page always receives isCreateMode true, whatever mode this screen
                // is in.
                intent.putExtra("isCreateMode", true);
                ArrayList<String> StringTemplateIDArray = new ArrayList<>();
                // getInt throws JSONException for a non-integer id; the catch below then logs it
                // and the extras after this point are left out.
                for( int i = 0; i < TemplateScheduleIdSet.length(); i++ ) {
                    StringTemplateIDArray.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }
                intent.putExtra("TemplateIDs", StringTemplateIDArray);

                // An existing draft is updated in place; without one, a new draft is created only
                // when the cleaned name is not empty.
                if (result.equals("") == false) {
                    _iismgmtCofigModel iis_Model = gson.fromJson(
                            result, _iismgmtCofigModel.class);
                    iis_Model.setWindowsSchedule(edt_schedule_name.getText().toString());
                    iis_Model.setWindowsSchedulePath(edt_schedule_path.getText().toString());
                    iis_Model.setWindowsScheduleExecuteTime(edt_schedule_execute_time.getText().toString());
                    iis_Model.setServerName(serverName);
                    iis_Model.setApplyServerSetting(((Switch) findViewById(
                            R.id.swh_applyhost_monitorseting)
                            .findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                    // orgFileName moves to the new name so onSaveEvent and later calls read the
                    // draft that was just written.
                    orgFileName = Application_Pool;
                    save(iis_Model, "", serverName + Application_Pool, monitorType);

                } else if (Application_Pool.equals("") == false) {
                    // A new model holds only the fields set here; other fields keep the model's
                    // own defaults.
                    _iismgmtCofigModel iis_Model = new _iismgmtCofigModel();
                    iis_Model.setWindowsSchedule(edt_schedule_name.getText().toString());
                    iis_Model.setWindowsSchedulePath(edt_schedule_path.getText().toString());
                    iis_Model.setWindowsScheduleExecuteTime(edt_schedule_execute_time.getText().toString());
                    iis_Model.setServerName(serverName);

                    iis_Model.setApplyServerSetting(((Switch) findViewById(
                            R.id.swh_applyhost_monitorseting)
                            .findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

                    orgFileName = Application_Pool;

                    save(iis_Model, "", serverName + Application_Pool, monitorType);

                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }
            // Request code 13 is the one onActivityResult handles for the returned template list.
            startActivityForResult(intent,
                    13);
        }
    }

    /**
     * Saves the entry when validation passes. It logs an analytics event, writes the draft under
     * the current name and builds the payload from the draft and the form. The API call runs on a
     * background thread, and menu clicks stay disabled until that thread ends.
     */
    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            // The label joins the add-service string and the monitor type as two digits;
            // monitorType 6 gives "<label>_06".
            sendGAEvent(
                    _mContext.getString(R.string.category_button),
                    String.format("%s_%02d",
                            _mContext.getString(R.string.label_host_service_add),
                            monitorType),
                            _mContext.getString(R.string.action_host_service_add));
            // Disabled so a second tap cannot start a second save; the background thread
            // re-enables it when it ends.
            setMenuClickEnable(false);
            // Same "/" and "." stripping as changePage, so both compute the same draft key for one
            // name.
            final String Application_Pool = edt_schedule_name.getText()
                    .toString().replace("/", "").replace(".", "");

            _iismgmtCofigModel iisMgmtModel = new _iismgmtCofigModel();
            // Starting from the saved draft keeps fields the form does not show, such as
            // ServiceSeqId, MonitorEnable and AutoStart.
            if (orgFileName != null && orgFileName.equals("") == false) {
                String result = read(serverName + orgFileName, monitorType);
                if (result.equals("") == false) {
                    iisMgmtModel = gson.fromJson(result,
                            _iismgmtCofigModel.class);
                }
            }

            iisMgmtModel.setWindowsSchedule(edt_schedule_name.getText().toString());
            iisMgmtModel.setWindowsSchedulePath(edt_schedule_path.getText().toString());
            iisMgmtModel.setWindowsScheduleExecuteTime(edt_schedule_execute_time.getText().toString());
            iisMgmtModel.setServerName(serverName);
            iisMgmtModel.setDisplayServiceName(edt_service_display_name.getText().toString());
            // The server IP comes from the intent's ServerName extra, not from ServerInfo.
            iisMgmtModel.setServerIP(getIntent().getStringExtra("ServerName"));
            iisMgmtModel.setApplyServerSetting(((Switch) findViewById(
                    R.id.swh_applyhost_monitorseting)
                    .findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");


            // The draft is saved before the request so a failed call leaves the form content on
            // disk.
            save(iisMgmtModel, "", serverName + Application_Pool, monitorType);

            final _ServiceInfosModel serviceInfosModel = new _ServiceInfosModel();
            serviceInfosModel.setServerIP(iisMgmtModel.getServerIP());
            serviceInfosModel.setServiceSeqId(iisMgmtModel.getServiceSeqId());
            serviceInfosModel.setEnableMonitor(iisMgmtModel.getMonitorEnable());
            serviceInfosModel.setServiceType(serviceType);
            serviceInfosModel.setAutoStart(iisMgmtModel.getAutoStart());
            // ServerSeqId must be a decimal integer string; otherwise parseInt throws
            // NumberFormatException.
            serviceInfosModel.setServerSeqId(Integer.parseInt(serverName));

            // An empty display name falls back to the schedule name when only one schedule was
            // picked; "TaskA" gives "TaskA", "TaskA\nTaskB" splits into two parts and gives "".
            if( iisMgmtModel.getDisplayServiceName().equals("") ) {
                if( iisMgmtModel.getWindowsSchedule().split("\n").length > 1 ) {
                    serviceInfosModel.setDisplayServiceName("");
                } else {
                    serviceInfosModel.setDisplayServiceName(iisMgmtModel.getWindowsSchedule());
                }
            } else {
                serviceInfosModel.setDisplayServiceName(iisMgmtModel.getDisplayServiceName());
            }

            serviceInfosModel.setServerIP(iisMgmtModel.getServerIP());
            serviceInfosModel.setWindowsSchedule(iisMgmtModel.getWindowsSchedule());
            serviceInfosModel.setWindowsSchedulePath(iisMgmtModel.getWindowsSchedulePath());
            serviceInfosModel.setWindowsScheduleExecuteTime(iisMgmtModel.getWindowsScheduleExecuteTime());
            serviceInfosModel.setApplyServerSetting(iisMgmtModel.getApplyServerSetting());
            // Copies the switch, robot and skill ids, skill name and keywords into the payload.
            onSaveEvent_RPA(serviceInfosModel);
            ArrayList<String> templateScheduleIdSet = new ArrayList<>();
            // Ids go in as strings; an element that is not an integer is logged and skipped.
            for( int i = 0; i < TemplateScheduleIdSet.length(); i++ ) {
                try {
                    templateScheduleIdSet.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            serviceInfosModel.setTemplateScheduleIdSet(templateScheduleIdSet);
            // Serialized here, on the UI thread, so the background thread works from a fixed
            // snapshot of the payload.
            jsonData = gson.toJson(serviceInfosModel);



            // Edit mode saves directly through the API; create mode only tests the connection and
            // returns the payload for the caller to keep.
            if (isCreateMode == false) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            // Success is a non-null response without an Error key; on any other
                            // answer the screen stays open with the form intact.
                            JSONObject _result = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl,
                                    new JSONObject(jsonData));
                            if (_result != null && _result.has("Error") == false) {
                                _ServiceInfosModel serviceInfosModel = ICommonValues.gson
                                        .fromJson(_result.toString(),
                                                _ServiceInfosModel.class);

                                try {
                                    // The file name joins server id, cleaned name, monitor type
                                    // and ".txt"; "12", "abc" and 6 give "12abc6.txt". A failed
                                    // delete is only logged.
                                    deleteFile(serverName + Application_Pool + monitorType
                                            + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // RESULT_FIRST_USER (1) differs from the RESULT_OK (-1)
                                // returned by the create-mode path.
                                setResult(RESULT_FIRST_USER);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        // Runs after either outcome, also after finish, so the menu is usable
                        // again when the save fails.
                        setMenuClickEnable(true);
                    }
                }));
            } else {

                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // ServiceTestConnect needs the domain credentials from ServerInfo; a
                            // missing key throws JSONException, which is logged and no request is
                            // sent.
                            JSONObject _params = new JSONObject(jsonData);
                            _params.put("DomainUserId", ServerInfo.getString("DomainUserId"));
                            _params.put("DomainPWD", ServerInfo.getString("DomainPWD"));
                            _params.put("Domain", ServerInfo.getString("Domain"));

                            mUrl = "ServiceTestConnect";
                            JSONObject _result = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl,
                                    _params);
                            if (_result != null && _result.has("Error") == false) {
                                try {
                                    deleteFile(serverName + Application_Pool + monitorType
                                            + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ArrayList<_ScheduleTemplateModel> _ScheduleTemplateModelArrayList = new ArrayList<>();
                                // Each template string is parsed with gson; an element that cannot
                                // be read is logged and left out.
                                for( int i = 0; i < TemplateScheduleModelSet.length(); i++ ) {
                                    try {
                                        String strmodel = TemplateScheduleModelSet.getString(i);
                                        _ScheduleTemplateModel model = gson.fromJson(strmodel, _ScheduleTemplateModel.class);
                                        _ScheduleTemplateModelArrayList.add(model);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                serviceInfosModel.setTemplateScheduleModelSet(_ScheduleTemplateModelArrayList);
                                Intent mIntent = new Intent();
                                mIntent.putExtra("ServiceInfo",
                                        gson.toJson(serviceInfosModel));
                                // The caller gets the full payload, template objects included, as
                                // ServiceInfo JSON and is expected to store it itself.
                                setResult(RESULT_OK, mIntent);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        setMenuClickEnable(true);
                    }
                }));
            }
        }
    }

    @Override
    protected void resumeActionAfterAlert() {

    }

    /**
     * Leaves without saving and without touching the draft.
     */
    @Override
    public void onCancelEvent() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Both orientation cases are empty, so this call changes nothing in the layout.
     */
    @Override
    public void onShowDirection() {
        switch (this.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    /**
     * Checks the form and returns false when a field is invalid, setting an error on each bad
     * field. It focuses the first invalid one, the name before the execute time.
     */
    @Override
    protected boolean RequirementValidation() {
        EditText focusView = null;
        boolean valid = true;

        // The schedule name is required; it can only come from the picker, so empty means nothing
        // was picked.
        if (edt_schedule_name.getText().toString().equals("") == true) {
            edt_schedule_name.setError(
                    _mContext.getString(R.string.field_title_winschedulemgmt_schedule_name)
                            + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_schedule_name;
            valid = false;
        } else {
            edt_schedule_name.setError(null);
        }

        // An empty execute time is allowed. A filled one must parse as a double, so "15" and "1.5"
        // pass and "1e" fails.
        if (edt_schedule_execute_time.getText().toString().equals("") == false) {
            edt_schedule_execute_time.setError(null);
            try {
                double number = Double.parseDouble(edt_schedule_execute_time.getText().toString());    // 數字檢測
            } catch (NumberFormatException e) {
                valid = false;
                edt_schedule_execute_time.setError(
                        _mContext.getString(R.string.field_title_database_validatecount)
                                + _mContext.getString(R.string.validate_positive_integer));
                if (focusView == null) {
                    focusView = edt_schedule_execute_time;
                }
            }
        } else {
            edt_schedule_execute_time.setError(null);
        }
        // requestFocusFromTouch moves focus even in touch mode, so the error popup of the first
        // bad field is shown.
        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }
        return valid;
    }

    /**
     * Handles the three pickers: schedule names and paths, the RPA skill, and the template page,
     * which uses request code 13. Results other than RESULT_OK, or with no data, are ignored and
     * the form keeps its values.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_SELECT_SCHEDULE_DETAIL:
                    if (data.hasExtra("RequestValue")) {
                        // Name first, then path, because setting the name triggers the watcher
                        // that clears the path.
                        edt_schedule_name.setText(data.getStringExtra("RequestValue"));
                        edt_schedule_path.setText(data.getStringExtra("RequestOtherDatas"));
                    } else if (data.hasExtra("SelectedItems")) {
                        edt_schedule_name.setText(data.getStringExtra("SelectedItems"));
                        edt_schedule_path.setText(data.getStringExtra("SelectedOtherDatas"));
                    }
                    break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // The skill fields change only when a robot id is returned; the robot and
                    // skill ids are kept for onSaveEvent_RPA.
                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                    }
                    break;
                // The template page returns its full selection, so both arrays are rebuilt from
                // scratch rather than merged.
                case 13:
                    if (data.hasExtra("TemplateScheduleStringArray")) {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String strSchedulrTemplateName = "";
                        String[] StringArray = data.getStringArrayExtra("TemplateScheduleStringArray");

                        for( int i = 0; i < StringArray.length; i++ ) {
                            try {
                                // Each returned string is a JSON template object with
                                // TemplateScheduleId and TemplateScheduleName; an element that
                                // fails to parse is logged and skipped.
                                JSONObject jsonObject = new JSONObject(StringArray[i]);
                                TemplateScheduleModelSet.put(jsonObject);
                                TemplateScheduleIdSet.put(jsonObject.getInt("TemplateScheduleId"));

                                if( !strSchedulrTemplateName.equals("") )
                                    strSchedulrTemplateName += ",";

                                strSchedulrTemplateName += jsonObject.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The names are joined with commas the same way onShowContent joins them,
                        // so the label looks the same after a round trip.
                        txt_schedule_template.setText(strSchedulrTemplateName);
                    }
                    break;
            }
        }
    }
}

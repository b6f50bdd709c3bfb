/*
 * Runs the screen that sets up a user-defined push message monitor for one server and gives out
 * sample client code that posts messages to it. onCreate parses the ServerInfo extra into the
 * template schedule arrays. onShowContent then binds the views, locks the generated fields, loads
 * any config stored under serverName plus orgFileName, and wires up share, copy and the RPA
 * switch. Share and copy fill the template returned by generateCodeSnippets with values taken from
 * the locked fields. onSaveEvent validates, stores the config locally and builds a
 * _ServiceInfosModel carrying the same UUID key, then either posts it or, in create mode, returns
 * it to the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen runs in this order: onCreate, then onShowDirection, then onShowContent. onShowContent
 * calls onShowContent_RPA partway through, so the RPA views are bound before stored config is
 * applied to them. Save, cancel and page changes arrive through the hooks overridden from
 * _createEventMenu and IContentCreateEvent: onSaveEvent, onCancelEvent and changePage.
 */
public class UserDefinePushMessageMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent{

    /**
     * Code fills every field here except edt_service_display_name and makes them read-only in
     * onShowContent. Only the display name is typed by the user, and it is the only field
     * RequirementValidation checks.
     */
    EditText edt_service_display_name, edt_udpmkey, edt_apiurl, edt_xapikey, edt_identitykey, edt_identity;
    /**
     * generateCodeSnippets switches on the text of txt_program_language_display_name, so that text
     * must match a case label exactly. txt_schedule_template is bound to a label view, and its
     * text is later replaced by the joined template names.
     */
    TextView txt_program_language_display_name, txt_schedule_template, txt_service_name, txt_skill;
    Button btn_share, btn_copy;
    /**
     * serviceType and monitorType hold the same value in two forms. The string goes into the
     * service model sent on save. The int keys local storage reads and writes and is passed to
     * other screens. serverName and orgFileName together form the local storage key, and jsonData
     * and mUrl hold the body and path of the server save.
     */
    private String serviceType = "16", serverName, orgFileName, jsonData, mUrl;
    private int monitorType = 16;
    private JSONObject ServerInfo;
    /**
     * isModify and firstTime are only read when changePage passes them on as extras. isCreateMode
     * comes from the intent and decides in onSaveEvent whether the model is posted to the server
     * or handed back to the caller.
     */
    private boolean isModify = false, isCreateMode, firstTime = true;
    /**
     * Both arrays come from the ServerInfo extra and stay null when it lacks the key. The loops in
     * onShowContent, changePage and onSaveEvent call length() on them directly, so both keys must
     * be present for those paths to run.
     */
    private JSONArray TemplateScheduleModelSet, TemplateScheduleIdSet;
    /**
     * UUIDString is generated once per activity instance and is the only source of the UDPMKey. It
     * is shown in edt_udpmkey, substituted into every snippet and set on the saved service model,
     * so the key a user copies matches the one stored with the service. The other two strings fill
     * the X-API key and identity fields as they stand.
     */
    private String UUIDString = UUID.randomUUID().toString(), NodeXApiKey = "YOUR_NODE_X_API_KEY", NodeIdentity = "UserDefinePushAPI";
    Switch switch_enablerpa;
    EditText txt_keywords;

    /**
     * Kept in a field so that the switch can detach and reattach this same listener around
     * programmatic setChecked calls without running it again.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    /**
     * Attached to the RPA panel only while the switch is on, and replaced by null when it is off,
     * so the skill picker opens only for an enabled feature.
     */
    View.OnClickListener onCheckedRPAListener;
    /**
     * Only the skill picker result in onActivityResult fills these, and onSaveEvent_RPA copies
     * them into the service model. They remain empty strings until a skill is picked on this
     * screen, even when stored config shows a skill name.
     */
    String RobotId = "", RobotName = "", SkillId = "";
    /**
     * configurepanel_campid refers to the R.id.configurepanel_rpaenable panel, which holds the RPA
     * switch, the skill value and its label. configurepanel_keywords holds the keywords edit box.
     */
    View configurepanel_campid, configurepanel_keywords;
    /**
     * Reads the intent, then builds the screen. The order matters: ServerInfo, the template arrays
     * and orgFileName must be set before onShowContent, which reads all of them.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_userdefinepushmessagemgmt_editpanel);
        // Defaults to false, so a caller that omits the extra gets the save path that posts to the
        // server.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // The ServerInfo extra must be JSON object text. A parse failure is only logged, which
            // leaves ServerInfo and both template arrays null for the rest of the screen.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
            if (!ServerInfo.isNull("TemplateScheduleModelSet")) {
                TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
            }

            if (!ServerInfo.isNull("TemplateScheduleIdSet")) {
                TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
            }
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }

        // Application_Pool may be missing or empty. In that case onShowContent and onSaveEvent
        // skip reading stored config and start from a fresh _iismgmtCofigModel.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the superclass reacts to rotation, because neither orientation branch adds
        // behavior.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Sets up the RPA section in this order: labels, view bindings, visibility from the stored
     * account flag and the switch, and finally the switch listener. It must run before stored
     * config sets the switch, because that setChecked call then reaches the listener attached at
     * the end.
     */
    public void onShowContent_RPA() {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        // The switch, the keywords box and the skill text are found by generic child ids inside
        // their panel, so the panel looked up first decides which instance each field gets.
        switch_enablerpa = (Switch) (configurepanel_campid).findViewById(R.id.swh_active);
        txt_keywords = (EditText) (configurepanel_keywords).findViewById(R.id.edt_value);
        txt_skill = (TextView) configurepanel_campid.findViewById(R.id.txt_value);



        // The group holding the RPA controls is shown only when the value cf reads under the key
        // RPAEnable contains Y. Otherwise the whole group is GONE, the switch cannot be reached,
        // and onSaveEvent_RPA still records its current state.
        if(cf.read(_mContext,"RPAEnable",103).contains("Y")){
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Opens the skill picker and passes ServerInfo, monitorType and the current SkillId as
        // robot_skill. The chosen skill comes back under REQUEST_SELECT_SKILL_DETAIL and is read
        // in onActivityResult.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);
                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // Initial visibility follows the switch, which still has its layout state here because
        // stored config is applied later. When the switch is off, this hides the skill value, its
        // label and the keywords panel, and removes the panel click so the picker cannot open.
        if (!switch_enablerpa.isChecked()) {
            txt_skill.setVisibility(View.GONE);
            ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        } else {
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

        }

        // Handles toggles of the RPA switch. A new thread is started only to post the work back to
        // _mHandler, so the view changes run on the thread that handler serves and not on the
        // worker.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Start receives the thread, and the Runnable inside does nothing but post to
                // _mHandler, so any delay comes from the handler's queue and not from work on the
                // thread.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // When the switch is turned on and the login model's RPAEnable is
                                // exactly N, the user is first asked to enable RPA on the account.
                                // Any other value, including Y, goes straight to showing the skill
                                // controls.
                                if (isChecked) {
                                    if (getLoginModel().getRPAEnable().equals("N")) {
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onOkClick() {
                                                {
                                                    {
                                                        // A progress view appears, and the switch is
                                                        // disabled with its listener removed while the
                                                        // request runs. This stops the user from toggling
                                                        // again, and it stops the later programmatic
                                                        // setChecked calls from re-entering this listener.
                                                        showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                        buttonView.setEnabled(false);
                                                        buttonView.setOnCheckedChangeListener(null);
                                                        Start(new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Sets the login model's RPAEnable to Y and sends
                                                                // the whole model, serialized by Gson, as a PUT to
                                                                // users/ plus the user sequence id. CAMPID is set to
                                                                // its own current value, so it goes out unchanged.
                                                                _loginModel model = getLoginModel();
                                                                model.setRPAEnable("Y");
                                                                model.setCAMPID(model.getCAMPID());
                                                                JSONObject Obj = null;
                                                                try {
                                                                    Obj = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + model.getUserSeqId(), new JSONObject(gson.toJson(model)));

                                                                    // The request counts as a success only when the
                                                                    // response is non-null and has no Error key. Only
                                                                    // then is the updated login model saved locally and
                                                                    // the skill controls shown.
                                                                    if (null != Obj && !Obj.has("Error")) {
                                                                        try {
                                                                            model.setRPAEnable("Y");
                                                                            // saveLoginModel runs on the worker before the UI
                                                                            // update is posted, so later reads through
                                                                            // getLoginModel can see Y.
                                                                            saveLoginModel(model);
                                                                            _mHandler.post(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    txt_skill.setVisibility(View.VISIBLE);
                                                                                    configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                    ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
                                                                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                    // The steps run in this order: listener off, set the
                                                                                    // checked state, enable, listener back on. This
                                                                                    // keeps setChecked from firing the listener and
                                                                                    // starting another enable request.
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
                                                                        // On failure, the switch goes back to off without
                                                                        // firing the listener and is enabled again. A notice
                                                                        // dialog then reports the failure, and
                                                                        // saveLoginModel is not called.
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
                                                                    // Runs after both the success and the failure
                                                                    // branch, so the progress view is hidden whether or
                                                                    // not the server accepted the change.
                                                                    hideProcess();
                                                                } catch (JSONException e) {
                                                                    CommonFunction.putWarnLog(e);
                                                                }
                                                            }
                                                        }));
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancelClick() {
                                                // Declining the prompt turns the switch back off.
                                                // The switch was never disabled on this path, so
                                                // only the listener has to be detached and
                                                // reattached around setChecked.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }
                                        });
                                    } else {
                                        // The account already allows RPA, so the skill value, its
                                        // label and the keywords appear at once and the panel
                                        // opens the picker.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                } else {
                                    // Turning the switch off hides the same views and removes the
                                    // panel click. The skill name and keywords stay in their views
                                    // and are still saved, alongside EnableRPA N.
                                    txt_skill.setVisibility(View.GONE);
                                    ((TextView) configurepanel_campid.findViewById(R.id.txt_field2)).setVisibility(View.GONE);
                                    configurepanel_keywords.setVisibility(View.GONE);
                                    findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
                                }

                            }
                        });
                    }
                }));
            }
        };


        // Clearing first ensures no earlier listener remains attached. From here on, every
        // setChecked that changes the state runs this listener, including the one in onShowContent
        // that loads stored config.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

    }

    /**
     * Copies the RPA state into the outgoing model: Y or N from the switch, the ids and robot name
     * from the last picker result, the skill name as currently shown, and the keywords as typed or
     * loaded. onSaveEvent calls it after setting the other service fields, so these values are the
     * last ones written for the RPA keys.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel model) {
        model.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
        model.setRobotId(RobotId);
        model.setRobotName(RobotName);
        model.setSkillId(SkillId);
        model.setSkillName(txt_skill.getText().toString());
        model.setSkillkeywords(txt_keywords.getText().toString());
    }
    @Override
    public void onShowContent() {
        // When cf.isInternal is set, the X-API key row is hidden. Otherwise the row is shown with
        // its label. The field itself is filled and locked further down in both cases.
        if (cf.isInternal) {
            findViewById(R.id.userdefinepushmessagemgmt_nodexapikey).setVisibility(View.GONE);
        } else {
            findViewById(R.id.userdefinepushmessagemgmt_nodexapikey).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.userdefinepushmessagemgmt_nodexapikey).findViewById(R.id.txt_field)).setText(R.string.field_title_nodexapikey);
        }

        // Hides the value part of the schedule template row, the last-check title and hint, and
        // the check result block. This screen fills none of them.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_userdefinepushmessagemgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_userdefinepushmessagemgmt_monitorlist);
        ((TextView) findViewById(R.id.setting_header).findViewById(R.id.txt_title)).setText(R.string.field_title_httpheader_values);
        ((TextView) findViewById(R.id.program_header).findViewById(R.id.txt_title)).setText(R.string.field_title_generate_code_snippets);

        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_udpmkey).findViewById(R.id.txt_field)).setText(R.string.field_title_udpmkey);
        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_apiurl).findViewById(R.id.txt_field)).setText(R.string.field_title_nodeapiurl);
        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_nodeidentitykey).findViewById(R.id.txt_field)).setText(R.string.field_title_nodeidentitykey);
        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_nodeidentity).findViewById(R.id.txt_field)).setText(R.string.field_title_nodeidentity);
        ((TextView) findViewById(R.id.userdefinepushmessagemgmt_program).findViewById(R.id.txt_field)).setText(R.string.field_title_language);

        ((TextView) findViewById(R.id.hint_header_values).findViewById(R.id.txt_hint)).setText(R.string.hint_httpheader_values);
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));

        // Each row is a reusable panel, so value views are found by generic ids such as txt_value
        // and edt_value inside the row's own id. These bindings must come before any code below
        // that reads the fields.
        txt_program_language_display_name = (TextView) findViewById(R.id.userdefinepushmessagemgmt_program).findViewById(R.id.txt_value);
        btn_share = (Button) findViewById(R.id.userdefinepushmessagemgmt_button).findViewById(R.id.program_share);
        btn_copy = (Button) findViewById(R.id.userdefinepushmessagemgmt_button).findViewById(R.id.program_copy);
        edt_service_display_name = (EditText) findViewById(R.id.userdefinepushmessagemgmt_display_name).findViewById(R.id.edt_value);
        edt_udpmkey = (EditText) findViewById(R.id.userdefinepushmessagemgmt_udpmkey).findViewById(R.id.edt_value);
        edt_apiurl = (EditText) findViewById(R.id.userdefinepushmessagemgmt_apiurl).findViewById(R.id.edt_value);
        edt_xapikey = (EditText) findViewById(R.id.userdefinepushmessagemgmt_nodexapikey).findViewById(R.id.edt_value);
        edt_identitykey = (EditText) findViewById(R.id.userdefinepushmessagemgmt_nodeidentitykey).findViewById(R.id.edt_value);
        edt_identity = (EditText) findViewById(R.id.userdefinepushmessagemgmt_nodeidentity).findViewById(R.id.edt_value);
        // This binds the row's label view, not its value view, which was hidden above. Its text is
        // replaced at the end of onShowContent by the comma-joined template names.
        txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        // Display names are capped at 50 characters. RequirementValidation only rejects an empty
        // name, so the cap is the only upper bound.
        edt_service_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // Http is the default snippet language and must equal its case label in
        // generateCodeSnippets. A result from the language picker replaces it.
        txt_program_language_display_name.setText("Http");

        

        // A fresh model gives the apply-host-setting check further down an object to read even
        // when no stored config is found.
        _iismgmtCofigModel imm = new _iismgmtCofigModel();

        // ServerSeqId serves as half of the local storage key here. onSaveEvent also parses it
        // with Integer.parseInt, so it must be a decimal integer string.
        serverName = getIntent().getExtras().getString("ServerSeqId");

        // The key field shows the UUID, stays selectable for copying, and accepts no keyboard
        // input because its key listener is null. The four fields below follow the same pattern.
        edt_udpmkey.setText(UUIDString);
        edt_udpmkey.setTextIsSelectable(true);
        edt_udpmkey.setKeyListener(null);

        // The base URL from cf plus UserDefinePushs is passed through clsCleanString before it is
        // shown. Share and copy split this text on a fixed path segment and take element 1, so the
        // URL must contain that segment.
        edt_apiurl.setText(clsCleanString.cleanString(cf.getApiUrl() + "UserDefinePushs"));
        edt_apiurl.setTextIsSelectable(true);
        edt_apiurl.setKeyListener(null);

        edt_xapikey.setText(NodeXApiKey);
        edt_xapikey.setTextIsSelectable(true);
        edt_xapikey.setKeyListener(null);

        // The identity key is taken from CommonFunction.NodeIdentityKey. It becomes the
        // X-API-Authorize value in every snippet, and edt_identity becomes X-Client-Identifier.
        edt_identitykey.setText(clsCleanString.cleanString(CommonFunction.NodeIdentityKey));
        edt_identitykey.setTextIsSelectable(true);
        edt_identitykey.setKeyListener(null);

        edt_identity.setText(NodeIdentity);
        edt_identity.setTextIsSelectable(true);
        edt_identity.setKeyListener(null);

        // Tapping the schedule template row goes through changePage, which validates and stores
        // the apply-host setting before it leaves. After stored config is loaded, this listener is
        // set again with the same target.
        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // The watchers are attached only after the setText calls above, so the initial values go
        // in. After this point any change to these fields, such as a paste, is undone.
        addTextChangedListener(edt_udpmkey);
        addTextChangedListener(edt_apiurl);
        addTextChangedListener(edt_xapikey);
        addTextChangedListener(edt_identitykey);
        addTextChangedListener(edt_identity);

        // Opens the language picker. The label that comes back decides which template
        // generateCodeSnippets returns for the next share or copy.
        if (findViewById(R.id.userdefinepushmessagemgmt_program) != null) {
            findViewById(R.id.userdefinepushmessagemgmt_program).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_mContext, UserDefinePushMessageMgmt_SelectContent.class);
                    // The current language is passed so the picker can show it. The result comes
                    // back under REQUEST_SELECT_PROGRAM.
                    intent.putExtra("Program", txt_program_language_display_name.getText());
                    startActivityForResult(intent, REQUEST_SELECT_PROGRAM);
                }
            });
        }

        // Builds the snippet for the current language, fills in its placeholders from the locked
        // fields, and hands the text to the system share chooser as plain text with an empty
        // subject.
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sampleCode = "";
                sampleCode = generateCodeSnippets();
                // Example, with S as the fixed path segment: for an https URL whose host part is
                // h:8443, followed by S/api/p, myUrlParameter is S/api/p, myHostParameter is
                // h:8443, myHostWithoutPort is h and myHostPort is 8443. Both scheme prefixes are
                // stripped before the host parts are taken.
                final String myUrlParameter = "/NIMBUSWatch" + edt_apiurl.getText().toString().split("/NIMBUSWatch")[1];
                final String myHostParameter = edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].replace("http://", "").replace("https://", "");
                final String myHostWithoutPort = edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].replace("http://", "").replace("https://", "").split(":")[0];
                // The port is element 1 only when the host part splits on colons into exactly two
                // pieces. Otherwise the check for https on the unstripped prefix gives 443, and an
                // http URL without a port gives an empty string.
                final String myHostPort = edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].replace("http://", "").replace("https://", "").split(":").length == 2 ?
                        edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].replace("http://", "").replace("https://", "").split(":")[1] : (edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].contains("https://") ? "443" : "");
                final String myAuthorizeParameter = edt_identitykey.getText().toString();
                final String myIdentifierParameter = edt_identity.getText().toString();
                final String myUDPMKeyParameter = edt_udpmkey.getText().toString();
                // String.replace swaps every occurrence, and no placeholder name contains another,
                // so the order of the chain does not change the result. The body values come from
                // the key, identity-key and identity fields as they are at the moment of the
                // click.
                sampleCode = sampleCode.replace("myUrlParameter", myUrlParameter).replace("myHostParameter", myHostParameter).replace("myAuthorizeParameter", myAuthorizeParameter).replace("myIdentifierParameter", myIdentifierParameter).replace("myUDPMKeyParameter", myUDPMKeyParameter).replace("myHostWithoutPort", myHostWithoutPort).replace("myHostPort", myHostPort);
                // A language label that matches no case gives an empty snippet, and then nothing
                // is shared.
                if (!sampleCode.equals("")) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sampleCode);
                    startActivity(Intent.createChooser(sendIntent, _mContext.getString(R.string.action_shareto)));
                }
            }
        });

        // Copy derives the same values as share, but the text goes to the clipboard and a short
        // toast confirms it. Unlike share, copy does not check for an empty snippet.
        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sampleCode = "";
                sampleCode = generateCodeSnippets();
                final String myUrlParameter = "/NIMBUSWatch" + edt_apiurl.getText().toString().split("/NIMBUSWatch")[1];
                final String myHostParameter = edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].replace("http://", "").replace("https://", "");
                final String myHostWithoutPort = edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].replace("http://", "").replace("https://", "").split(":")[0];
                final String myHostPort = edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].replace("http://", "").replace("https://", "").split(":").length == 2 ?
                        edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].replace("http://", "").replace("https://", "").split(":")[1] : (edt_apiurl.getText().toString().split("/NIMBUSWatch")[0].contains("https://") ? "443" : "");
                final String myAuthorizeParameter = edt_identitykey.getText().toString();
                final String myIdentifierParameter = edt_identity.getText().toString();
                final String myUDPMKeyParameter = edt_udpmkey.getText().toString();
                sampleCode = sampleCode.replace("myUrlParameter", myUrlParameter).replace("myHostParameter", myHostParameter).replace("myAuthorizeParameter", myAuthorizeParameter).replace("myIdentifierParameter", myIdentifierParameter).replace("myUDPMKeyParameter", myUDPMKeyParameter).replace("myHostWithoutPort", myHostWithoutPort).replace("myHostPort", myHostPort);
                // Below HONEYCOMB only android.text.ClipboardManager exists, and it takes plain
                // text. Later versions use android.content.ClipboardManager with a ClipData
                // labeled message.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(sampleCode + "");
                    Toast.makeText(view.getContext(), getResources().getString(R.string.menu_title_copy_finish) + "", Toast.LENGTH_SHORT).show();
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("message", sampleCode + "");
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(view.getContext(), getResources().getString(R.string.menu_title_copy_finish) + "", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Must run before the stored config below, which writes to txt_skill, txt_keywords and
        // switch_enablerpa. This call binds those fields, and the later setChecked reaches the
        // listener it attaches.
        onShowContent_RPA();

        // Stored config is read only when orgFileName is non-empty, under the key serverName plus
        // orgFileName together with monitorType. An empty string from read means nothing is
        // stored, and the fresh model stays in place.
        if (orgFileName != null && !orgFileName.equals("")) {
            String imm_string = read(serverName + orgFileName, monitorType);
            if (!imm_string.equals("")) {
                // Only the RPA skill name, keywords and enable flag are applied to the views here.
                // The apply-host flag is read from the same model a few steps below.
                imm = gson.fromJson(imm_string, _iismgmtCofigModel.class);
                txt_skill.setText(clsCleanString.cleanString(imm.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(imm.getSkillkeywords()));
                // Turning the switch on here runs the RPA listener. The skill controls then
                // appear, or the account prompt opens when the login model's RPAEnable is N.
                // Setting it to false while it is already off fires nothing.
                switch_enablerpa.setChecked(imm.getEnableRPA().equals("Y"));
            }
        }

        if (findViewById(R.id.lnl_schedule_template) != null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }
        // The apply-host-setting flag comes from stored config or from the fresh model. When it is
        // Y, the switch starts on and the per-service settings panel is hidden.
        boolean isApply = imm.getApplyServerSetting().equals("Y");
        ((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        ((TextView) findViewById(R.id.hint_other_message).findViewById(R.id.txt_hint)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.hint_retry_message).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_monitor_user_defined_api));
        findViewById(R.id.lnl_settings_content).setVisibility(isApply ? View.GONE : View.VISIBLE);
        ((Switch) (findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).setChecked(isApply);
        ((Switch) (findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        // Joins the template names with commas, so two templates named A and B give A,B. An
        // element that throws is logged with its stack trace, and the loop continues with the next
        // index.
        String strTemp = "";


        for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
            try {
                if (!strTemp.equals("")) strTemp += ",";
                strTemp += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        txt_schedule_template.setText(strTemp);
    }

    // Reverts any edit so that the field keeps its original, read-only value
    private void addTextChangedListener(final EditText editText) {
        // beforeTextChanged takes a snapshot of the text, and afterTextChanged puts the snapshot
        // back. The watcher removes itself while it clears and appends, because those edits would
        // otherwise call it again without end.
        editText.addTextChangedListener(new TextWatcher() {
            String oString;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                oString = editText.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A field that was empty before a change keeps the new text, so this lock holds
                // only for fields that already have a value.
                if (!oString.equals("")) {
                    editText.removeTextChangedListener(this);
                    s.clear();
                    s.append(oString);
                    editText.addTextChangedListener(this);
                }
            }
        });
    }

    /**
     * Returns the request template for the label in txt_program_language_display_name, or an empty
     * string when no case matches. The templates contain the literal tokens myUrlParameter,
     * myHostParameter, myAuthorizeParameter, myIdentifierParameter and myUDPMKeyParameter, and the
     * share and copy handlers replace them. The message title and content are fixed sample text.
     */
    private String generateCodeSnippets() {
        String sampleCode = "";

        switch (txt_program_language_display_name.getText().toString()) {
            // In the raw HTTP form, the request line takes only the path part and the Host header
            // takes the host with any port. Both come from splitting the API URL.
            case "Http": {
                sampleCode = 
                        "POST myUrlParameter HTTP/1.1\n" +
                        "Host: myHostParameter\n" +
                        "X-API-Authorize: myAuthorizeParameter\n" +
                        "X-Client-Identifier: myIdentifierParameter\n" +
                        "Content-Type: application/json\n" +
                        "Cache-Control: no-cache\n" +
                        "\n" +
                        "{\n" +
                        "    \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "    \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "    \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}";
                break;
            }
            case "C#(RestSharp)": {
                sampleCode =
                        "var client = new RestClient(\"http://myHostParametermyUrlParameter\");\n" +
                        "var request = new RestRequest(Method.POST);\n" +
                        "request.AddHeader(\"cache-control\", \"no-cache\");\n" +
                        "request.AddHeader(\"content-type\", \"application/json\");\n" +
                        "request.AddHeader(\"x-client-identifier\", \"myIdentifierParameter\");\n" +
                        "request.AddHeader(\"x-api-authorize\", \"myAuthorizeParameter\");\n" +
                        "request.AddParameter(\"application/json\", \"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\", ParameterType.RequestBody);\n" +
                        "IRestResponse response = client.Execute(request);\n";
                break;
            }
            case "Java(Unirest)": {
                sampleCode =
                        "HttpResponse<String> response = Unirest.post(\"http://myHostParametermyUrlParameter\")\n" +
                        ".header(\"x-api-authorize\", \"myAuthorizeParameter\")\n" +
                        ".header(\"x-client-identifier\", \"myIdentifierParameter\")\n" +
                        ".header(\"content-type\", \"application/json\")\n" +
                        ".header(\"cache-control\", \"no-cache\")\n" +
                        ".body(\"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\")\n" +
                        ".asString();";
                break;
            }
            case "JavaScript(Jquery AJAX)": {
                sampleCode =
                        "var settings = {\n" +
                        "\"async\": true,\n" +
                        "\"crossDomain\": true,\n" +
                        "\"url\": \"http://myHostParametermyUrlParameter\",\n" +
                        "\"method\": \"POST\",\n" +
                        "\"headers\": {\n" +
                        "\"x-api-authorize\": \"myAuthorizeParameter\",\n" +
                        "\"x-client-identifier\": \"myIdentifierParameter\",\n" +
                        "\"content-type\": \"application/json\",\n" +
                        "\"cache-control\": \"no-cache\",\n" +
                        "},\n" +
                        "\"processData\": false,\n" +
                        "\"data\": \"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\"\n" +
                        "}\n" +
                        "\n" +
                        "$.ajax(settings).done(function (response) {\n" +
                        "    console.log(response);\n" +
                        "    });";
                break;
            }
            case "JavaScript(XHR)": {
                sampleCode =
                        "var data = JSON.stringify({\n" +
                        "\"UDPMKey\": \"myUDPMKeyParameter\",\n" +
                        "\"MessageTitle\": \"Sample Code Title\",\n" +
                        "\"MessageContent\": \"Sample Code Content\"\n" +
                        "});\n" +
                        "\n" +
                        "var xhr = new XMLHttpRequest();\n" +
                        "xhr.withCredentials = true;\n" +
                        "\n" +
                        "xhr.addEventListener(\"readystatechange\", function () {\n" +
                        "    if (this.readyState === 4) {\n" +
                        "        console.log(this.responseText);\n" +
                        "    }\n" +
                        "    });\n" +
                        "\n" +
                        "xhr.open(\"POST\", \"http://myHostParametermyUrlParameter\");\n" +
                        "xhr.setRequestHeader(\"x-api-authorize\", \"myAuthorizeParameter\");\n" +
                        "xhr.setRequestHeader(\"x-client-identifier\", \"myIdentifierParameter\");\n" +
                        "xhr.setRequestHeader(\"content-type\", \"application/json\");\n" +
                        "xhr.setRequestHeader(\"cache-control\", \"no-cache\");\n" +
                        "\n" +
                        "xhr.send(data);";
                break;
            }
            case "PHP(HttpRequest)": {
                sampleCode =
                        "<?php\n" +
                        "\n" +
                        "$request = new HttpRequest();\n" +
                        "$request->setUrl('http://myHostParametermyUrlParameter');\n" +
                        "$request->setMethod(HTTP_METH_POST);\n" +
                        "\n" +
                        "$request->setHeaders(array(\n" +
                        "'cache-control' => 'no-cache',\n" +
                        "'content-type' => 'application/json',\n" +
                        "'x-client-identifier' => 'myIdentifierParameter',\n" +
                        "'x-api-authorize' => 'myAuthorizeParameter'\n" +
                        "));\n" +
                        "\n" +
                        "$request->setBody('{\n" +
                        "\"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "\"MessageTitle\" : \"Sample Code Title\",\n" +
                        "\"MessageContent\" : \"Sample Code Content\"\n" +
                        "}');\n" +
                        "\n" +
                        "try {\n" +
                        "    $response = $request->send();\n" +
                        "\n" +
                        "    echo $response->getBody();\n" +
                        "} catch (HttpException $ex) {\n" +
                        "    echo $ex;\n" +
                        "}";
                break;
            }
            case "Python(Requests)": {
                sampleCode =
                        "import requests\n" +
                        "\n" +
                        "url = \"http://myHostParametermyUrlParameter\"\n" +
                        "\n" +
                        "payload = \"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\"\n" +
                        "headers = {\n" +
                        "    'x-api-authorize': \"myAuthorizeParameter\",\n" +
                        "    'x-client-identifier': \"myIdentifierParameter\",\n" +
                        "    'content-type': \"application/json\",\n" +
                        "    'cache-control': \"no-cache\",\n" +
                        "}\n" +
                        "\n" +
                        "response = requests.request(\"POST\", url, data=payload, headers=headers)\n" +
                        "\n" +
                        "print(response.text)";
                break;
            }
            case "Objective-C(NSURL)": {
                sampleCode =
                        "#import <Foundation/Foundation.h>\n" +
                        "\n" +
                        "NSDictionary *headers = @{ @\"x-api-authorize\": @\"myAuthorizeParameter\",\n" +
                        "@\"x-client-identifier\": @\"myIdentifierParameter\",\n" +
                        "@\"content-type\": @\"application/json\",\n" +
                        "@\"cache-control\": @\"no-cache\" };\n" +
                        "NSDictionary *parameters = @{ @\"UDPMKey\": @\"myUDPMKeyParameter\",\n" +
                        "@\"MessageTitle\": @\"Sample Code Title\",\n" +
                        "@\"MessageContent\": @\"Sample Code Content\" };\n" +
                        "\n" +
                        "NSData *postData = [NSJSONSerialization dataWithJSONObject:parameters options:0 error:nil];\n" +
                        "\n" +
                        "NSMutableURLRequest *request = [NSMutableURLRequest requestWithURL:[NSURL URLWithString:@\"http://myHostParametermyUrlParameter\"]\n" +
                        "cachePolicy:NSURLRequestUseProtocolCachePolicy\n" +
                        "timeoutInterval:10.0];\n" +
                        "[request setHTTPMethod:@\"POST\"];\n" +
                        "[request setAllHTTPHeaderFields:headers];\n" +
                        "[request setHTTPBody:postData];\n" +
                        "\n" +
                        "NSURLSession *session = [NSURLSession sharedSession];\n" +
                        "NSURLSessionDataTask *dataTask = [session dataTaskWithRequest:request\n" +
                        "completionHandler:^(NSData *data, NSURLResponse *response, NSError *error) {\n" +
                        "if (error) {\n" +
                        "NSLog(@\"%@\", error);\n" +
                        "} else {\n" +
                        "NSHTTPURLResponse *httpResponse = (NSHTTPURLResponse *) response;\n" +
                        "NSLog(@\"%@\", httpResponse);\n" +
                        "}\n" +
                        "}];\n" +
                        "[dataTask resume];";
                break;
            }
            case "Swift(NSURL)": {
                sampleCode =
                        "import Foundation\n" +
                        "\n" +
                        "let headers = [\n" +
                        "    \"x-api-authorize\": \"myAuthorizeParameter\",\n" +
                        "    \"x-client-identifier\": \"myIdentifierParameter\",\n" +
                        "    \"content-type\": \"application/json\",\n" +
                        "    \"cache-control\": \"no-cache\",\n" +
                        "]\n" +
                        "let parameters = [\n" +
                        "    \"UDPMKey\": \"myUDPMKeyParameter\",\n" +
                        "    \"MessageTitle\": \"Sample Code Title\",\n" +
                        "    \"MessageContent\": \"Sample Code Content\"\n" +
                        "    ] as [String : Any]\n" +
                        "\n" +
                        "let postData = JSONSerialization.data(withJSONObject: parameters, options: [])\n" +
                        "\n" +
                        "let request = NSMutableURLRequest(url: NSURL(string: \"http://myHostParametermyUrlParameter\")! as URL,\n" +
                        "cachePolicy: .useProtocolCachePolicy,\n" +
                        "timeoutInterval: 10.0)\n" +
                        "request.httpMethod = \"POST\"\n" +
                        "request.allHTTPHeaderFields = headers\n" +
                        "request.httpBody = postData as Data\n" +
                        "\n" +
                        "let session = URLSession.shared\n" +
                        "let dataTask = session.dataTask(with: request as URLRequest, completionHandler: { (data, response, error) -> Void in\n" +
                        "    if (error != nil) {\n" +
                        "        print(error)\n" +
                        "    } else {\n" +
                        "        let httpResponse = response as? HTTPURLResponse\n" +
                        "        print(httpResponse)\n" +
                        "    }\n" +
                        "})\n" +
                        "\n" +
                        "dataTask.resume()";
                break;
            }
            case "C(LibCurl)": {
                sampleCode =
                        "CURL *hnd = curl_easy_init();\n" +
                        "\n" +
                        "curl_easy_setopt(hnd, CURLOPT_CUSTOMREQUEST, \"POST\");\n" +
                        "curl_easy_setopt(hnd, CURLOPT_URL, \"http://myHostParametermyUrlParameter\");\n" +
                        "\n" +
                        "struct curl_slist *headers = NULL;\n" +
                        "headers = curl_slist_append(headers, \"cache-control: no-cache\");\n" +
                        "headers = curl_slist_append(headers, \"content-type: application/json\");\n" +
                        "headers = curl_slist_append(headers, \"x-client-identifier: myIdentifierParameter\");\n" +
                        "headers = curl_slist_append(headers, \"x-api-authorize: myAuthorizeParameter\");\n" +
                        "curl_easy_setopt(hnd, CURLOPT_HTTPHEADER, headers);\n" +
                        "\n" +
                        "curl_easy_setopt(hnd, CURLOPT_POSTFIELDS, \"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\");\n" +
                        "\n" +
                        "CURLcode ret = curl_easy_perform(hnd);";
                break;
            }
            case "cURL": {
                sampleCode =
                        "curl -X POST \\\n" +
                        "http://myHostParametermyUrlParameter \\\n" +
                        "-H 'cache-control: no-cache' \\\n" +
                        "-H 'content-type: application/json' \\\n" +
                        "-H 'x-api-authorize: myAuthorizeParameter' \\\n" +
                        "-H 'x-client-identifier: myIdentifierParameter' \\\n" +
                        "-d '{\n" +
                        "\"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "\"MessageTitle\" : \"Sample Code Title\",\n" +
                        "\"MessageContent\" : \"Sample Code Content\"\n" +
                        "}'";
                break;
            }
            case "Go": {
                sampleCode =
                        "package main\n" +
                        "\n" +
                        "import (\n" +
                        "\"fmt\"\n" +
                        "\"strings\"\n" +
                        "\"net/http\"\n" +
                        "\"io/ioutil\"\n" +
                        ")\n" +
                        "\n" +
                        "func main() {\n" +
                        "\n" +
                        "    url := \"http://myHostParametermyUrlParameter\"\n" +
                        "\n" +
                        "    payload := strings.NewReader(\"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\")\n" +
                        "\n" +
                        "    req, _ := http.NewRequest(\"POST\", url, payload)\n" +
                        "\n" +
                        "    req.Header.Add(\"x-api-authorize\", \"myAuthorizeParameter\")\n" +
                        "    req.Header.Add(\"x-client-identifier\", \"myIdentifierParameter\")\n" +
                        "    req.Header.Add(\"content-type\", \"application/json\")\n" +
                        "    req.Header.Add(\"cache-control\", \"no-cache\")\n" +
                        "\n" +
                        "    res, _ := http.DefaultClient.Do(req)\n" +
                        "\n" +
                        "    defer res.Body.Close()\n" +
                        "    body, _ := ioutil.ReadAll(res.Body)\n" +
                        "\n" +
                        "    fmt.Println(res)\n" +
                        "    fmt.Println(string(body))\n" +
                        "\n" +
                        "}";
                break;
            }
            case "Java(OK HTTP)": {
                sampleCode =
                        "OkHttpClient client = new OkHttpClient();\n" +
                        "\n" +
                        "MediaType mediaType = MediaType.parse(\"application/json\");\n" +
                        "RequestBody body = RequestBody.create(mediaType, \"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\");\n" +
                        "Request request = new Request.Builder()\n" +
                        "    .url(\"http://myHostParametermyUrlParameter\")\n" +
                        "    .post(body)\n" +
                        "    .addHeader(\"x-api-authorize\", \"myAuthorizeParameter\")\n" +
                        "    .addHeader(\"x-client-identifier\", \"myIdentifierParameter\")\n" +
                        "    .addHeader(\"content-type\", \"application/json\")\n" +
                        "    .addHeader(\"cache-control\", \"no-cache\")\n" +
                        "    .build();\n" +
                        "\n" +
                        "Response response = client.newCall(request).execute();";
                break;
            }
            // NodeJS(Native) passes hostname, port and path as separate options, so it is the
            // template that uses myHostWithoutPort and myHostPort. With an http URL that has no
            // port, the port option becomes an empty string.
            case "NodeJS(Native)": {
                sampleCode =
                        "var http = require(\"http\");\n" +
                        "\n" +
                        "var options = {\n" +
                        "    \"method\": \"POST\",\n" +
                        "    \"hostname\": \"myHostWithoutPort\",\n" +
                        "    \"port\": \"myHostPort\",\n" +
                        "    \"path\": \"myUrlParameter\",\n" +
                        "    \"headers\": {\n" +
                        "        \"x-api-authorize\": \"myAuthorizeParameter\",\n" +
                        "        \"x-client-identifier\": \"myIdentifierParameter\",\n" +
                        "        \"content-type\": \"application/json\",\n" +
                        "        \"cache-control\": \"no-cache\",\n" +
                        "    }\n" +
                        "};\n" +
                        "\n" +
                        "var req = http.request(options, function (res) {\n" +
                        "    var chunks = [];\n" +
                        "\n" +
                        "    res.on(\"data\", function (chunk) {\n" +
                        "        chunks.push(chunk);\n" +
                        "        });\n" +
                        "\n" +
                        "    res.on(\"end\", function () {\n" +
                        "        var body = Buffer.concat(chunks);\n" +
                        "        console.log(body.toString());\n" +
                        "        });\n" +
                        "    });\n" +
                        "\n" +
                        "req.write(JSON.stringify({ UDPMKey: 'myUDPMKeyParameter',\n" +
                        "    MessageTitle: 'Sample Code Title',\n" +
                        "    MessageContent: 'Sample Code Content' }));\n" +
                        "req.end();";
                break;
            }
            case "NodeJS(Request)": {
                sampleCode =
                        "var request = require(\"request\");\n" +
                        "\n" +
                        "var options = { method: 'POST',\n" +
                        "    url: 'http://myHostParametermyUrlParameter',\n" +
                        "    headers:\n" +
                        "    {   'cache-control': 'no-cache',\n" +
                        "        'content-type': 'application/json',\n" +
                        "        'x-client-identifier': 'myIdentifierParameter',\n" +
                        "        'x-api-authorize': 'myAuthorizeParameter' },\n" +
                        "    body:\n" +
                        "    { UDPMKey: 'myUDPMKeyParameter',\n" +
                        "        MessageTitle: 'Sample Code Title',\n" +
                        "        MessageContent: 'Sample Code Content' },\n" +
                        "    json: true };\n" +
                        "\n" +
                        "request(options, function (error, response, body) {\n" +
                        "    if (error) throw new Error(error);\n" +
                        "\n" +
                        "    console.log(body);\n" +
                        "    });";
                break;
            }
            case "NodeJS(Unirest)": {
                sampleCode =
                        "var unirest = require(\"unirest\");\n" +
                        "\n" +
                        "var req = unirest(\"POST\", \"http://myHostParametermyUrlParameter\");\n" +
                        "\n" +
                        "req.headers({\n" +
                        "    \"cache-control\": \"no-cache\",\n" +
                        "    \"content-type\": \"application/json\",\n" +
                        "    \"x-client-identifier\": \"myIdentifierParameter\",\n" +
                        "    \"x-api-authorize\": \"myAuthorizeParameter\"\n" +
                        "});\n" +
                        "\n" +
                        "req.type(\"json\");\n" +
                        "req.send({\n" +
                        "    \"UDPMKey\": \"myUDPMKeyParameter\",\n" +
                        "    \"MessageTitle\": \"Sample Code Title\",\n" +
                        "    \"MessageContent\": \"Sample Code Content\"\n" +
                        "});\n" +
                        "\n" +
                        "req.end(function (res) {\n" +
                        "    if (res.error) throw new Error(res.error);\n" +
                        "\n" +
                        "    console.log(res.body);\n" +
                        "    });";
                break;
            }
            case "Ocaml(Cohttp)": {
                sampleCode =
                        "open Cohttp_lwt_unix\n" +
                        "open Cohttp\n" +
                        "open Lwt\n" +
                        "\n" +
                        "let uri = Uri.of_string \"http://myHostParametermyUrlParameter\" in\n" +
                        "let headers = Header.init ()\n" +
                        "    |> fun h -> Header.add h \"x-api-authorize\" \"myAuthorizeParameter\"\n" +
                        "|> fun h -> Header.add h \"x-client-identifier\" \"myIdentifierParameter\"\n" +
                        "|> fun h -> Header.add h \"content-type\" \"application/json\"\n" +
                        "|> fun h -> Header.add h \"cache-control\" \"no-cache\"\n" +
                        "in\n" +
                        "let body = Cohttp_lwt_body.of_string \"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\" in\n" +
                        "\n" +
                        "Client.call ~headers ~body `POST uri\n" +
                        ">>= fun (res, body_stream) ->\n" +
                        "(* Do stuff with the result *)";
                break;
            }
            case "PHP(pecl_http)": {
                sampleCode =
                        "<?php\n" +
                        "\n" +
                        "$client = new http\\Client;\n" +
                        "$request = new http\\Client\\Request;\n" +
                        "\n" +
                        "$body = new http\\Message\\Body;\n" +
                        "$body->append('{\n" +
                        "\"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "\"MessageTitle\" : \"Sample Code Title\",\n" +
                        "\"MessageContent\" : \"Sample Code Content\"\n" +
                        "}');\n" +
                        "\n" +
                        "$request->setRequestUrl('http://myHostParametermyUrlParameter');\n" +
                        "$request->setRequestMethod('POST');\n" +
                        "$request->setBody($body);\n" +
                        "\n" +
                        "$request->setHeaders(array(\n" +
                        "'cache-control' => 'no-cache',\n" +
                        "'content-type' => 'application/json',\n" +
                        "'x-client-identifier' => 'myIdentifierParameter',\n" +
                        "'x-api-authorize' => 'myAuthorizeParameter'\n" +
                        "));\n" +
                        "\n" +
                        "$client->enqueue($request)->send();\n" +
                        "$response = $client->getResponse();\n" +
                        "\n" +
                        "echo $response->getBody();";
                break;
            }
            // PHP(cURL) also uses myHostPort, set as CURLOPT_PORT next to the full URL, which
            // already contains the same port when one is present.
            case "PHP(cURL)": {
                sampleCode =
                        "<?php\n" +
                        "\n" +
                        "$curl = curl_init();\n" +
                        "\n" +
                        "curl_setopt_array($curl, array(\n" +
                        "    CURLOPT_PORT => \"myHostPort\",\n" +
                        "    CURLOPT_URL => \"http://myHostParametermyUrlParameter\",\n" +
                        "    CURLOPT_RETURNTRANSFER => true,\n" +
                        "    CURLOPT_ENCODING => \"\",\n" +
                        "    CURLOPT_MAXREDIRS => 10,\n" +
                        "    CURLOPT_TIMEOUT => 30,\n" +
                        "    CURLOPT_HTTP_VERSION => CURL_HTTP_VERSION_1_1,\n" +
                        "    CURLOPT_CUSTOMREQUEST => \"POST\",\n" +
                        "    CURLOPT_POSTFIELDS => \"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\",\n" +
                        "    CURLOPT_HTTPHEADER => array(\n" +
                        "        \"cache-control: no-cache\",\n" +
                        "        \"content-type: application/json\",\n" +
                        "        \"x-api-authorize: myAuthorizeParameter\",\n" +
                        "        \"x-client-identifier: myIdentifierParameter\"\n" +
                        "    ),\n" +
                        "    ));\n" +
                        "\n" +
                        "$response = curl_exec($curl);\n" +
                        "$err = curl_error($curl);\n" +
                        "\n" +
                        "curl_close($curl);\n" +
                        "\n" +
                        "if ($err) {\n" +
                        "    echo \"cURL Error #:\" . $err;\n" +
                        "} else {\n" +
                        "    echo $response;\n" +
                        "}";
                break;
            }
            // The picker must return this label exactly as written here for the case to match.
            // Host and path are passed separately, as in the raw HTTP form.
            case "Phython(http.client)": {
                sampleCode =
                        "import http.client\n" +
                        "\n" +
                        "conn = http.client.HTTPConnection(\"myHostParameter\")\n" +
                        "\n" +
                        "payload = \"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\"\n" +
                        "\n" +
                        "headers = {\n" +
                        "    'x-api-authorize': \"myAuthorizeParameter\",\n" +
                        "    'x-client-identifier': \"myIdentifierParameter\",\n" +
                        "    'content-type': \"application/json\",\n" +
                        "    'cache-control': \"no-cache\",\n" +
                        "}\n" +
                        "\n" +
                        "conn.request(\"POST\", \"myUrlParameter\", payload, headers)\n" +
                        "\n" +
                        "res = conn.getresponse()\n" +
                        "data = res.read()\n" +
                        "\n" +
                        "print(data.decode(\"utf-8\"))";
                break;
            }
            case "Ruby(NET::Http)": {
                sampleCode =
                        "require 'uri'\n" +
                        "require 'net/http'\r\n" +
                        "\n" +
                        "url = URI(\"http://myHostParametermyUrlParameter\")\n" +
                        "\n" +
                        "http = Net::HTTP.new(url.host, url.port)\n" +
                        "\n" +
                        "request = Net::HTTP::Post.new(url)\n" +
                        "request[\"x-api-authorize\"] = 'myAuthorizeParameter'\n" +
                        "request[\"x-client-identifier\"] = 'myIdentifierParameter'\n" +
                        "request[\"content-type\"] = 'application/json'\n" +
                        "request[\"cache-control\"] = 'no-cache'\n" +
                        "request.body = \"{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}\"\n" +
                        "\n" +
                        "response = http.request(request)\n" +
                        "puts response.read_body";
                break;
            }
            case "Shell(wget)": {
                sampleCode =
                        "wget --quiet \\\n" +
                        "--method POST \\\n" +
                        "--header 'x-api-authorize: myAuthorizeParameter' \\\n" +
                        "--header 'x-client-identifier: myIdentifierParameter' \\\n" +
                        "--header 'content-type: application/json' \\\n" +
                        "--header 'cache-control: no-cache' \\\n" +
                        "--body-data '{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}' \\\n" +
                        "--output-document \\\n" +
                        "    - http://myHostParametermyUrlParameter";
                break;
            }
            case "Shell(Httpie)": {
                sampleCode =
                        "echo '{\n" +
                        "\"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "\"MessageTitle\" : \"Sample Code Title\",\n" +
                        "\"MessageContent\" : \"Sample Code Content\"\n" +
                        "}' |  \\\n" +
                        "http POST http://myHostParametermyUrlParameter \\\n" +
                        "cache-control:no-cache \\\n" +
                        "content-type:application/json \\\n" +
                        "x-api-authorize:myAuthorizeParameter \\\n" +
                        "x-client-identifier:myIdentifierParameter";
                break;
            }
            case "Shell(cURL)": {
                sampleCode =
                        "curl --request POST \\\n" +
                        "--url http://myHostParametermyUrlParameter \\\n" +
                        "--header 'cache-control: no-cache' \\\n" +
                        "--header 'content-type: application/json' \\\n" +
                        "--header 'x-api-authorize: myAuthorizeParameter' \\\n" +
                        "--header 'x-client-identifier: myIdentifierParameter' \\\n" +
                        "--data '{\n" +
                        "  \"UDPMKey\" : \"myUDPMKeyParameter\",\n" +
                        "  \"MessageTitle\" : \"Sample Code Title\",\n" +
                        "  \"MessageContent\" : \"Sample Code Content\"\n" +
                        "}'";
                break;
            }
        }

        // The returned text still contains the placeholder tokens, so callers must replace them
        // before the text is shown or sent.
        return sampleCode;
    }

    /**
     * Leaves for another screen only when RequirementValidation passes, so a missing display name
     * blocks even the schedule template picker. The intent carries the storage key parts,
     * ServerInfo, the flags and the template ids. Before the screen starts, the apply-host switch
     * is written into stored config so its state survives the trip. The activity is started with
     * request code 13.
     */
    @Override
    protected void changePage(Class cls) {
        if (RequirementValidation()) {
            Intent intent = new Intent(getApplicationContext(), cls);
            try {
                // Read before the extras are built. Its value decides below whether an existing
                // stored config is updated or a new one is created.
                String imm_string = read(serverName + orgFileName, monitorType);
                intent.putExtra("ServerSeqId",
                        serverName);
                // Both Application_Pool and Org_Application_Pool carry orgFileName.
                intent.putExtra("Application_Pool", orgFileName);
                intent.putExtra("Org_Application_Pool",
                        orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);

                // Template ids are sent as decimal strings, so ids 3 and 7 become the list 3, 7. A
                // non-integer entry throws into the catch below, which skips the saving but still
                // lets the activity start without the TemplateIDs extra.
                ArrayList<String> TemplateIDs = new ArrayList<String>();

                for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
                    TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                }

                intent.putExtra("TemplateIDs", TemplateIDs);

                // For an existing config, only the server name and apply flag are overwritten, so
                // other stored fields such as the RPA values are kept. Without stored config, a
                // fresh model is saved only when orgFileName is non-empty.
                if (!imm_string.equals("")) {
                    _iismgmtCofigModel iism = gson.fromJson(imm_string, _iismgmtCofigModel.class);
                    iism.setServerName(serverName);
                    iism.setApplyServerSetting(((Switch) (findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).isChecked() ? "Y" : "N");
                    save(iism, "", serverName + orgFileName, monitorType);
                } else if (!orgFileName.equals("")) {
                    _iismgmtCofigModel iism = new _iismgmtCofigModel();
                    iism.setServerName(serverName);
                    iism.setApplyServerSetting(((Switch) (findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).isChecked() ? "Y" : "N");
                    save(iism, "", serverName + orgFileName, monitorType);
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            startActivityForResult(intent, 13);
        }
    }

    /**
     * Saves the service. Validation must pass first. The event label for sendGAEvent joins the
     * label string and monitorType as two digits, so type 16 gives label_16 and type 5 gives
     * label_05. Menu clicks are disabled at once to block a second save while this runs.
     */
    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
            setMenuClickEnable(false);

            _iismgmtCofigModel imm = new _iismgmtCofigModel();

            // Starts from stored config when one exists, so earlier values such as the service
            // sequence id, monitor flag and auto start carry into the service model built below.
            if (orgFileName != null && !orgFileName.equals("")) {
                String imm_string = read(serverName + orgFileName, monitorType);
                if (!imm_string.equals("")) {
                    imm = gson.fromJson(imm_string, _iismgmtCofigModel.class);
                }
            }

            imm.setServerName(serverName);
            // The typed display name replaces any stored one. Validation has already ensured it is
            // not empty.
            imm.setDisplayServiceName(edt_service_display_name.getText().toString());
            // The server IP comes from the ServerName extra, not from serverName, which holds the
            // ServerSeqId extra.
            imm.setServerIP(getIntent().getStringExtra("ServerName"));
            imm.setApplyServerSetting(((Switch) (findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active))).isChecked() ? "Y" : "N");
            // The config is saved locally before any request, so the local copy reflects this
            // screen even if the server call fails or never happens.
            save(imm, "", serverName + orgFileName, monitorType);

            _ServiceInfosModel siModel = new _ServiceInfosModel();
            siModel.setServerIP(imm.getServerIP());
            siModel.setServiceSeqId(imm.getServiceSeqId());
            siModel.setEnableMonitor(imm.getMonitorEnable());
            siModel.setServiceType(serviceType);
            siModel.setAutoStart(imm.getAutoStart());
            // parseInt throws on a non-numeric ServerSeqId, which is why that extra must be a
            // decimal integer string.
            siModel.setServerSeqId(Integer.parseInt(serverName));
            // Example of the fallback name: with server IP S and no display name, the service is
            // named S_UserDefinePushMessage.
            if (imm.getDisplayServiceName().equals("")) {
                siModel.setDisplayServiceName(imm.getServerIP() + "_UserDefinePushMessage");
            } else {
                siModel.setDisplayServiceName(imm.getDisplayServiceName());
            }

            siModel.setServerIP(imm.getServerIP());
            siModel.setApplyServerSetting(imm.getApplyServerSetting());
            // This is the same UUID shown in the key field and put into the snippets, so the key
            // in any copied snippet is the one saved with this service.
            siModel.setUDPMKey(UUIDString);
            onSaveEvent_RPA(siModel);

            // Ids are copied as decimal strings. An entry that is not an integer is logged and
            // left out, and the rest are kept.
            ArrayList<String> templateidset = new ArrayList<String>();

            for (int i = 0; i < TemplateScheduleIdSet.length(); i++)
                try {
                    templateidset.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            siModel.setTemplateScheduleIdSet(templateidset);

            // The body is serialized once here, and the worker below turns it back into a
            // JSONObject for the request.
            jsonData = gson.toJson(siModel);

            // Outside create mode, the model is posted to serviceinfos on a worker thread while a
            // progress view is shown. In create mode nothing is sent, and the model goes back to
            // the caller.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject Obj = null;
                        try {
                            mUrl = "serviceinfos";
                            Obj = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
                            // On success, the local file named from serverName, orgFileName,
                            // monitorType and .txt is deleted and the screen closes. Any other
                            // response leaves the screen open.
                            if (null != Obj && !Obj.has("Error")) {
                                _ServiceInfosModel serviceInfoModel = gson.fromJson(Obj.toString(), _ServiceInfosModel.class);
                                try {
                                    deleteFile(serverName + orgFileName + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // RESULT_FIRST_USER is 1. This lets the caller tell a
                                // server-side save apart from the RESULT_OK returned in create
                                // mode.
                                setResult(RESULT_FIRST_USER);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        // Runs after both success and failure, so the menu works again when the
                        // screen stays open.
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                // Create mode deletes the same local file, then attaches the full template models
                // so the caller receives them along with the ids.
                try {
                    deleteFile(serverName + orgFileName + monitorType + ".txt");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayList<_ScheduleTemplateModel> stmlist = new ArrayList<_ScheduleTemplateModel>();
                for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
                    try {
                        // The string form of each element is parsed by Gson into a
                        // _ScheduleTemplateModel. An element that fails is logged and left out.
                        stmlist.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                siModel.setTemplateScheduleModelSet(stmlist);

                // The whole model goes back as JSON under the ServiceInfo extra, together with
                // RESULT_OK.
                Intent i = new Intent();
                i.putExtra("ServiceInfo", gson.toJson(siModel));
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    /**
     * Closes with RESULT_CANCELED. Config already written to local storage by changePage is left
     * as it is.
     */
    @Override
    public void onCancelEvent() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Only the display name is checked. An empty name gets an error made of the field title plus
     * the not-empty message, and a non-empty name clears any earlier error. The first failing
     * field receives focus through requestFocusFromTouch, and the result tells changePage and
     * onSaveEvent whether to go on.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean valid = true;
        EditText focus_edittext = null;

        if (edt_service_display_name.getText().toString().equals("")) {
            edt_service_display_name.setError(_mContext.getString(R.string.field_title_display_name) + _mContext.getString(R.string.validate_notnull_notempty));
            focus_edittext = edt_service_display_name;
            valid = false;
        } else {
            edt_service_display_name.setError(null);
        }

        if (focus_edittext != null) {
            focus_edittext.requestFocusFromTouch();
        }

        return valid;
    }

    /**
     * Only RESULT_OK with non-null data is handled. A skill result counts only when it carries
     * robot_id. It then replaces the shown skill name and keywords and the three ids used on save.
     * A program result replaces the language label, which decides the next snippet.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if(requestCode == REQUEST_SELECT_SKILL_DETAIL){
                    if (data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));

                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                    }
                }else if (requestCode == REQUEST_SELECT_PROGRAM) {
                    if (data.hasExtra("Program")) {
                        txt_program_language_display_name.setText(data.getStringExtra("Program"));
                    }
                }
            }
        }
    }

    @Override
    protected void resumeActionAfterAlert() {

    }
}

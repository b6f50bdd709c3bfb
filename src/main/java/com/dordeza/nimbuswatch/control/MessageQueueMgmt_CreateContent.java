/*
 * Builds a form for one message-queue monitor, fills it through picker screens, and saves it both
 * as a local draft and to the backend. onCreate reads the ServerInfo and draft-name extras before
 * onShowContent binds and wires every view, so all later methods depend on the fields these two
 * set. The type, item, node, vHost and queue pickers return through request code 104, where
 * onActivityResult fills the disabled fields and shows or hides the dependent rows. changePage and
 * onSaveEvent validate first and then save the draft; onSaveEvent posts a service model to
 * "serviceinfos", or in create mode to "ServiceTestConnect".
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
 * Implements the create-screen hooks of _createEventMenu and IContentCreateEvent. onCreate here
 * calls onShowDirection and onShowContent, and the schedule row calls changePage. Nothing in this
 * class calls onSaveEvent or onCancelEvent.
 */
public class MessageQueueMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {

    /**
     * Server description parsed from the "ServerInfo" extra. Its text goes to every picker and to
     * the schedule page, and its ServerMetaData value is copied into the create-mode test request.
     * It stays null when the extra is not valid JSON, because the parse error is only logged.
     */
    private JSONObject ServerInfo;
    /**
     * Full schedule template objects, first taken from ServerInfo and replaced wholesale by a
     * request-13 result. Their TemplateScheduleName values are joined for display, and in create
     * mode each element becomes a _ScheduleTemplateModel in the returned ServiceInfo.
     */
    private JSONArray TemplateScheduleModelSet;
    /**
     * Integer ids of the selected schedule templates, rebuilt together with
     * TemplateScheduleModelSet. changePage and onSaveEvent turn each id into a string, so [3, 7]
     * becomes the list "3", "7", sent as TemplateIDs or as the service model's id set.
     */
    private JSONArray TemplateScheduleIdSet;

    /**
     * Fixed type code for this screen. It is part of every local read and save and is passed to
     * the pickers and the schedule page. It also becomes the service type string "49" and fills
     * the %02d slot of the button event label, giving the suffix "_49".
     */
    private int monitorType = 49;
    /**
     * Form fields bound in onShowContent. Type, item, node, vHost and queue are disabled there and
     * change only through picker results; display name, port and threshold are typed by the user.
     */
    EditText edt_display_name;
    EditText edt_messagequeue_type;
    EditText edt_port;
    EditText edt_item;
    EditText edt_node;
    EditText edt_vHost;
    EditText edt_queue;
    EditText edt_threshold;
    /**
     * Bound to the schedule row's txt_field, the same view that gets the row title. The joined
     * schedule names written at the end of onShowContent, and again after a request-13 result,
     * replace that title text.
     */
    TextView txt_schedule_template;

    /**
     * Key suffix of the draft this form edits, taken from the "Application_Pool" extra. changePage
     * replaces it with the current type text after saving, so onSaveEvent then reloads the draft
     * just written rather than the one the screen opened with.
     */
    private String orgFileName;

    /**
     * Service model serialized on the UI thread in onSaveEvent and parsed again inside the
     * background request.
     */
    private String jsonData;
    /**
     * Endpoint path of the latest request, set inside the worker thread just before the call.
     */
    private String mUrl;

    /**
     * Holds the "ServerSeqId" extra, not a name. It prefixes every draft key and is parsed with
     * Integer.parseInt in onSaveEvent, so a non-numeric value throws NumberFormatException there.
     */
    private String serverName;
    /**
     * isModify and firstTime keep their initial values in this class and are only forwarded to the
     * schedule page by changePage.
     */
    private boolean isModify = false;
    /**
     * Comes from the "isCreateMode" extra. False posts the service to "serviceinfos"; true sends
     * it to "ServiceTestConnect" and hands the model back to the caller.
     */
    private boolean isCreateMode;
    private boolean firstTime = true;

    /**
     * Order matters here. The layout must be set before any findViewById, and ServerInfo, the
     * schedule arrays and orgFileName must be assigned before onShowContent, which reads all of
     * them.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_messagequeuemgmt_editpanel);
        // A missing flag reads as false, which selects the direct-save path in onSaveEvent.
        isCreateMode = getIntent().getBooleanExtra( "isCreateMode", false );
        try{
            // A malformed ServerInfo extra raises a JSONException that is only logged, leaving
            // ServerInfo and both arrays null for the rest of the screen.
            ServerInfo = new JSONObject( getIntent().getStringExtra( "ServerInfo" ) );
            // isNull is true both for an absent key and for a JSON null. Either case leaves the
            // matching array null instead of throwing.
            if( !ServerInfo.isNull( "TemplateScheduleModelSet" ) )
                TemplateScheduleModelSet = ServerInfo.getJSONArray( "TemplateScheduleModelSet" );
            if( !ServerInfo.isNull( "TemplateScheduleIdSet" ) )
                TemplateScheduleIdSet = ServerInfo.getJSONArray( "TemplateScheduleIdSet" );
        }catch(JSONException e){
            CommonFunction.putWarnLog(e);
        }

        // getExtras() returns null when the intent carries no extras, so the launcher must supply
        // some. A missing "Application_Pool" only leaves orgFileName null, which onShowContent
        // treats like an empty name.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        onShowDirection();
        onShowContent();
    }

    /**
     * Only the superclass handling has any effect, because both orientation cases are empty.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            {
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT:
            {
                break;
            }
        }
    }


    /**
     * Views of the RPA section, bound in onShowContent_RPA. configurepanel_campid is the switch
     * row, which also holds the skill label and value.
     */
    View configurepanel_campid;
    Switch switch_enablerpa;
    TextView txt_skill;

    View configurepanel_keywords;
    EditText txt_keywords;
    /**
     * Robot and skill ids start empty and are set only from a REQUEST_SELECT_SKILL_DETAIL result.
     * onSaveEvent_RPA copies them into the service model, and SkillId is also passed to the skill
     * picker as "robot_skill".
     */
    String RobotId = "";
    String RobotName = "";
    String SkillId = "";

    /**
     * Called from onShowContent before the saved draft is read, so its views exist when the draft
     * restores skill text and the switch state. It labels the rows, decides whether the whole RPA
     * block is shown, sets the initial skill visibility, and attaches the change listener last.
     */
    public void onShowContent_RPA()
    {
        // The RPA rows reuse a shared row layout, so each label is found by looking up txt_field
        // or txt_field2 inside its row.
        TextView txt_title = (TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field);
        txt_title.setText(_mContext.getString(R.string.field_setting_rpaevent));

        TextView txt_title2 = (TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2);
        txt_title2.setText(_mContext.getString(R.string.field_setting_skill));

        TextView txt_keywords_title = (TextView)findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field);
        txt_keywords_title.setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById( R.id.configurepanel_keywords );
        switch_enablerpa = (Switch)configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords = (EditText)configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill = (TextView)configurepanel_campid.findViewById(R.id.txt_value);

        // The block is shown when the value stored under "RPAEnable" contains "Y" anywhere; any
        // other value, including an empty one, hides it. This check reads stored data through cf,
        // while the switch listener checks the login model.
        String RPAEnable = cf.read(_mContext, "RPAEnable", 103);
        if(RPAEnable.contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        } else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Opens the skill picker with request code REQUEST_SELECT_SKILL_DETAIL; only a result carrying robot_id updates
        // the skill fields.
        onCheckedRPAListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mContext, RPADetailContent_SelectList.class);

                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill) );
                // The skill picker gets the same monitor type and server text as the other pickers
                // and is always opened with isCreateMode true.
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString() );
                intent.putExtra("robot_skill",SkillId);
                intent.putExtra("isCreateMode", true);

                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // Runs before the listener is attached and before the draft is loaded, so it reflects the
        // switch's layout default. A later setChecked from the draft goes through the listener
        // instead.
        if( switch_enablerpa.isChecked() )
        {
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
        }else
        {
            txt_skill.setVisibility(View.GONE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }

        // Each change goes through a new thread handed to Start, whose runnable only posts the
        // real work onto _mHandler. Every view change below therefore happens on the handler's
        // thread.
        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(isChecked) {
                                    // When the login model says "N", the switch is not accepted
                                    // yet: the dialog decides, and only a successful PUT keeps it
                                    // on. Any other value, "Y" included, reveals the skill fields
                                    // at once.
                                    if(getLoginModel().getRPAEnable().equals("N")){
                                        // OK starts the server update below and Cancel reverts the
                                        // switch; either way the switch ends in a definite state.
                                        showSimpleDialog(R.string.field_setting_enablerpa,R.string.field_setting_enablerpa_desc,new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onOkClick() {
                                                // OK enables the account's RPA in create mode too.
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                                                    // The switch is disabled and detached while the PUT
                                                    // runs, so further taps cannot start a second
                                                    // request or a second dialog.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);

                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel mLoginModel = getLoginModel();

                                                                // The flag is set on the model before the PUT, so
                                                                // the request body already carries "Y".
                                                                mLoginModel.setRPAEnable("Y");
                                                                mLoginModel.setCAMPID(mLoginModel.getCAMPID());

                                                                // Sends the whole login model to "users/" plus the
                                                                // user's sequence id. A non-null reply without an
                                                                // "Error" key counts as success; anything else is a
                                                                // failure.
                                                                JSONObject jResult = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + mLoginModel.getUserSeqId(), new JSONObject(gson.toJson(mLoginModel)));
                                                                if (jResult != null && !jResult.has("Error")) {//success
                                                                    try {
                                                                        // saveLoginModel runs only after the server has
                                                                        // accepted the change.
                                                                        mLoginModel.setRPAEnable("Y");
                                                                        saveLoginModel(mLoginModel);

                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {

                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                // Detaching before setChecked stops the programmatic
                                                                                // change from firing this same listener again. The
                                                                                // same listener object is then re-attached, which is
                                                                                // why it is kept in a field.
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    } catch (Exception e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }

                                                                } else {//fail: revert switch value
                                                                    // isChecked is true on this path, so the switch is
                                                                    // reset to off with the listener detached, and the
                                                                    // revert does not reopen the dialog. The switch is
                                                                    // then re-enabled and a failure notice is shown.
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
                                                                // Called from the worker thread once either outcome
                                                                // has been posted to the handler.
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
                                                // Cancelling the dialog puts the switch back to off
                                                // without calling the server, again with the
                                                // listener detached to avoid re-entry.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }
                                        });
                                    }
                                    else{
                                        // Accounts already enabled skip both the dialog and the
                                        // server call.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }else{
                                    // Turning the switch off needs no server call: the skill
                                    // label, value and keywords are hidden, and the row stops
                                    // opening the skill picker.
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

        // The listener is attached only here, at the end, so the visibility settings above ran
        // without it.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }
    /**
     * Kept as fields so the asynchronous paths can detach and re-attach the exact same instances.
     * onCheckedRPAListener is attached to the row only while the switch is on.
     */
    View.OnClickListener onCheckedRPAListener;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

    /**
     * Copies the RPA state into the service model. The switch becomes "Y" or "N", and the ids come
     * from the last skill-picker result. The skill name and keywords come from the visible text,
     * so a name restored from the draft is sent even when no skill was picked this session and the
     * ids are still empty.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel)
    {
        serviceInfosModel.setEnableRPA( switch_enablerpa.isChecked()?"Y":"N" );
        serviceInfosModel.setRobotId(RobotId);
        serviceInfosModel.setRobotName(RobotName);
        serviceInfosModel.setSkillId(SkillId);
        serviceInfosModel.setSkillName(txt_skill.getText().toString());
        serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());

    }

    /**
     * Sets up the whole form once, from onCreate. It hides the parts of the shared layout this
     * monitor does not use, labels and binds the fields, restores RPA data from the draft, wires
     * every picker button, and finally shows the selected schedule names. Fields other than the
     * RPA ones are not refilled from the draft here.
     */
    @Override
    public void onShowContent() {
        // The shared edit layout also holds a last-check block and a check-result area, which this
        // form keeps hidden. The setting_info block is reused as a hint about queues.
        findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.sqlconnectmgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
        findViewById(R.id.hint_sqlconnectmgmt_last_check_info).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_messagequeue_queue_hint);
        ((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setText(R.string.title_messagequeue_queue_hint_desc);
        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.messagequeuemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
        ((TextView)findViewById(R.id.messagequeue_mqtype).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_mqtype);
        ((TextView)findViewById(R.id.messagequeue_mqport).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_port);
        ((TextView)findViewById(R.id.messagequeue_mqitem).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_item);
        ((TextView)findViewById(R.id.messagequeue_mqnode).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_node);
        ((TextView)findViewById(R.id.messagequeue_mqvhost).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_vhost);
        ((TextView)findViewById(R.id.messagequeue_mqqueue).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_queue);
        ((TextView)findViewById(R.id.messagequeue_threshold).findViewById(R.id.txt_field)).setText(R.string.title_messagequeue_threshold);
        ((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        ((TextView)findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        // Every picker row shows its add button, but only the type and port rows start visible.
        // The item, node, vHost, queue and threshold rows appear later, as onActivityResult learns
        // the chosen type and item.
        findViewById(R.id.messagequeue_mqtype).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        findViewById(R.id.messagequeue_mqitem).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        findViewById(R.id.messagequeue_mqnode).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        findViewById(R.id.messagequeue_mqvhost).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        findViewById(R.id.messagequeue_mqqueue).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        findViewById(R.id.messagequeue_mqitem).setVisibility(View.GONE);
        findViewById(R.id.messagequeue_mqnode).setVisibility(View.GONE);
        findViewById(R.id.messagequeue_mqvhost).setVisibility(View.GONE);
        findViewById(R.id.messagequeue_mqqueue).setVisibility(View.GONE);
        findViewById(R.id.messagequeue_threshold).setVisibility(View.GONE);

        // Each row is an included layout with the same child ids, so a field is reached through
        // its row id first.
        edt_display_name = ((EditText)findViewById(R.id.messagequeuemgmt_display_name).findViewById(R.id.edt_value));
        txt_schedule_template = ((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field));
        edt_messagequeue_type = ((EditText)findViewById(R.id.messagequeue_mqtype).findViewById(R.id.edt_value));
        edt_port = ((EditText)findViewById(R.id.messagequeue_mqport).findViewById(R.id.edt_value));
        edt_item = ((EditText)findViewById(R.id.messagequeue_mqitem).findViewById(R.id.edt_value));
        edt_node = ((EditText)findViewById(R.id.messagequeue_mqnode).findViewById(R.id.edt_value));
        edt_vHost = ((EditText)findViewById(R.id.messagequeue_mqvhost).findViewById(R.id.edt_value));
        edt_queue = ((EditText)findViewById(R.id.messagequeue_mqqueue).findViewById(R.id.edt_value));
        edt_threshold = ((EditText)findViewById(R.id.messagequeue_threshold).findViewById(R.id.edt_value));

        edt_display_name.setHint(R.string.hint_displayname);
        // Length limits per field: 50 for display name and item, 100 for type and threshold, and
        // 300 for node, vHost and queue. The port gets 5 characters, which fits every default port
        // the type picker fills in, such as 15672.
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_messagequeue_type.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_item.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_port.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        edt_node.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        edt_vHost.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        edt_queue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        edt_threshold.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // Port and threshold use the numeric input type.
        edt_port.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_port.setHint(R.string.title_messagequeue_port_hint);
        edt_threshold.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Picker-backed fields are disabled so their text can come only from onActivityResult.
        // That keeps it equal to one of the labels the code maps back to item codes.
        edt_messagequeue_type.setEnabled(false);
        edt_item.setEnabled(false);
        edt_node.setEnabled(false);
        edt_vHost.setEnabled(false);
        edt_queue.setEnabled(false);

        // Stays a fresh model when no draft is found, and its ApplyServerSetting value still
        // drives the apply-host switch further down.
        _iismgmtCofigModel iismgmtCofigModel = new _iismgmtCofigModel();
        serverName = getIntent().getExtras().getString("ServerSeqId");
        onShowContent_RPA();
        // A draft is read only when orgFileName is non-empty, and an empty result from read is
        // treated as no draft.
        if (orgFileName != null && !orgFileName.equals("")) {

            String savedConfig = read(serverName + orgFileName, monitorType);
            if (!savedConfig.equals("")) {
                iismgmtCofigModel = gson.fromJson(savedConfig, _iismgmtCofigModel.class);

                // Only the skill name, keywords and RPA flag are restored from the draft.
                // setChecked runs after the listener is attached, so when it changes the switch to
                // on it can open the enable-RPA dialog if the login model still says "N".
                txt_skill.setText(clsCleanString.cleanString(iismgmtCofigModel.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(iismgmtCofigModel.getSkillkeywords()));

                switch_enablerpa.setChecked(iismgmtCofigModel.getEnableRPA().equals("Y"));
            }
        }

        // Each button listener is attached only if the included row contains a btn_add view.
        if(findViewById(R.id.messagequeue_mqtype).findViewById(R.id.btn_add)!=null)
            findViewById(R.id.messagequeue_mqtype).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_mContext, MessageQueueMgmt_SelectItemContent.class);
                    // Turns the shown type back into its code: "MSMQ" gives "01", "RabbitMQ" "02",
                    // "EMQ" "03", and anything else, including an empty field on first use, gives
                    // "". The same mapping is repeated in every picker intent.
                    intent.putExtra("MessageQueueType", edt_messagequeue_type.getText().toString().equals("MSMQ")?"01":
                        edt_messagequeue_type.getText().toString().equals("RabbitMQ")?"02":
                                edt_messagequeue_type.getText().toString().equals("EMQ")?"03":"");
                    // IsType is true here and false for the item button. Both open
                    // MessageQueueMgmt_SelectItemContent with request code 104, and
                    // onActivityResult tells the results apart by which extra comes back.
                    intent.putExtra("IsType", true);
                    startActivityForResult(intent, 104);
                }
            });

        if(findViewById(R.id.messagequeue_mqitem).findViewById(R.id.btn_add)!=null)
            findViewById(R.id.messagequeue_mqitem).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_mContext, MessageQueueMgmt_SelectItemContent.class);
                    intent.putExtra("MessageQueueType", edt_messagequeue_type.getText().toString().equals("MSMQ")?"01":
                        edt_messagequeue_type.getText().toString().equals("RabbitMQ")?"02":
                                edt_messagequeue_type.getText().toString().equals("EMQ")?"03":"");
                    // Maps the shown item label back to its code by comparing it with each
                    // localized option string in turn; for example, the msmq_option_isconnect text
                    // gives "isconnected". A label that matches none, such as an empty field,
                    // gives "". The same chain recurs wherever the item is sent or saved.
                    intent.putExtra("MessageQueueItem", edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_isconnect))?"isconnected":
                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_total_size))?"totalmessagesize":
                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_total_size))?"totaljournalsize":
                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_size))?"queuemessagesize":
                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_queue_size))?"queuejournalsize":
                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_count))?"messagecount":
                                    edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_count))?"numberofnodes":
                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_state))?"nodestate":
                                            edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_memory_limit))?"memorylimit":
                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_diske_free))?"diskfreelimit":
                                                    edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_state))?"queuestate":
                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_count))?"queuemessage":
                                                            edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_consumer_count))?"queueconsumer":
                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_count))?"numberofnodese":
                                                                    edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_state))?"nodestatee":"");
                    intent.putExtra("IsType", false);
                    startActivityForResult(intent, 104);
                }
            });

        if(findViewById(R.id.messagequeue_mqnode).findViewById(R.id.btn_add)!=null)
            findViewById(R.id.messagequeue_mqnode).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The title is read from the txt_field found two parents above the clicked
                    // button, so the button must stay nested exactly that deep in the row layout.
                    Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                    intent.putExtra("title", ((TextView)((ViewGroup)v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                    intent.putExtra("MonitorType", monitorType);
                    intent.putExtra("ServerInfo", ServerInfo.toString() );
                    intent.putExtra("MessageQueuePort", edt_port.getText().toString());
                    intent.putExtra("MessageQueueType", edt_messagequeue_type.getText().toString().equals("MSMQ")?"01":
                        edt_messagequeue_type.getText().toString().equals("RabbitMQ")?"02":
                                edt_messagequeue_type.getText().toString().equals("EMQ")?"03":"");
                    intent.putExtra("MessageQueueItem", edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_isconnect))?"isconnected":
                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_total_size))?"totalmessagesize":
                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_total_size))?"totaljournalsize":
                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_size))?"queuemessagesize":
                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_queue_size))?"queuejournalsize":
                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_count))?"messagecount":
                                    edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_count))?"numberofnodes":
                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_state))?"nodestate":
                                            edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_memory_limit))?"memorylimit":
                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_diske_free))?"diskfreelimit":
                                                    edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_state))?"queuestate":
                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_count))?"queuemessage":
                                                            edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_consumer_count))?"queueconsumer":
                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_count))?"numberofnodese":
                                                                    edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_state))?"nodestatee":"");
                    // isCreateMode is true for these picker intents whatever this screen's own
                    // mode is.
                    intent.putExtra("isCreateMode", true);
                    // onActivityResult reads selectSequence from the result to pick the target
                    // field: 1 is node, 2 is vHost and 3 is queue.
                    intent.putExtra("selectSequence", 1);
                    startActivityForResult(intent, 104);
                }
            });

        // This check runs once while the form is set up, not on click. The node row was hidden
        // earlier in this method, so the check is skipped, focusView stays null, iRequire_Nodes
        // stays true, and the listener gets attached.
        if(findViewById(R.id.messagequeue_mqvhost).findViewById(R.id.btn_add)!=null) {
            boolean iRequire_Nodes = true;
            View focusView = null;
            if(findViewById(R.id.messagequeue_mqnode).getVisibility()==View.VISIBLE) {
                if (edt_node.getText().toString().equals("")) {
                    edt_node.setError(_mContext.getString(R.string.title_messagequeue_node) + _mContext.getString(R.string.validate_notnull_notempty));
                    focusView = edt_node;
                    iRequire_Nodes = false;
                } else {
                    edt_node.setError(null);
                }
            }
            if(focusView!=null)
            {
                focusView.requestFocusFromTouch();
            }else{
                if(iRequire_Nodes) {
                    findViewById(R.id.messagequeue_mqvhost).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {

                                                                                                               @Override
                                                                                                               public void onClick(View v) {
                                                                                                                   // The real check happens on click. If the node row
                                                                                                                   // is visible and empty, the node field gets an error
                                                                                                                   // and focus and no picker opens; with the row
                                                                                                                   // hidden, the picker opens straight away.
                                                                                                                   boolean iRequire_Nodes = true;
                                                                                                                   View focusView = null;
                                                                                                                   if (findViewById(R.id.messagequeue_mqnode).getVisibility() == View.VISIBLE) {
                                                                                                                       if (edt_node.getText().toString().equals("")) {
                                                                                                                           edt_node.setError(_mContext.getString(R.string.title_messagequeue_node) + _mContext.getString(R.string.validate_notnull_notempty));
                                                                                                                           focusView = edt_node;
                                                                                                                           iRequire_Nodes = false;
                                                                                                                       } else {
                                                                                                                           edt_node.setError(null);
                                                                                                                       }
                                                                                                                   }
                                                                                                                   if (focusView != null) {
                                                                                                                       focusView.requestFocusFromTouch();
                                                                                                                   } else if (iRequire_Nodes) {
                                                                                                                       Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                                                                                                                       intent.putExtra("title", ((TextView) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                                                                                                                       intent.putExtra("MonitorType", monitorType);
                                                                                                                       intent.putExtra("ServerInfo", ServerInfo.toString());
                                                                                                                       intent.putExtra("MessageQueuePort", edt_port.getText().toString());
                                                                                                                       intent.putExtra("MessageQueueType", edt_messagequeue_type.getText().toString().equals("MSMQ") ? "01" :
                                                                                                                           edt_messagequeue_type.getText().toString().equals("RabbitMQ") ? "02" :
                                                                                                                                   edt_messagequeue_type.getText().toString().equals("EMQ") ? "03" : "");
                                                                                                                       intent.putExtra("MessageQueueItem", edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_isconnect)) ? "isconnected" :
                                                                                                                           edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_total_size)) ? "totalmessagesize" :
                                                                                                                                   edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_total_size)) ? "totaljournalsize" :
                                                                                                                                           edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_size)) ? "queuemessagesize" :
                                                                                                                                                   edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_queue_size)) ? "queuejournalsize" :
                                                                                                                                                           edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_count)) ? "messagecount" :
                                                                                                                                                                   edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_count)) ? "numberofnodes" :
                                                                                                                                                                           edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_state)) ? "nodestate" :
                                                                                                                                                                                   edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_memory_limit)) ? "memorylimit" :
                                                                                                                                                                                           edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_diske_free)) ? "diskfreelimit" :
                                                                                                                                                                                                   edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_state)) ? "queuestate" :
                                                                                                                                                                                                           edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_count)) ? "queuemessage" :
                                                                                                                                                                                                                   edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_consumer_count)) ? "queueconsumer" :
                                                                                                                                                                                                                           edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_count)) ? "numberofnodese" :
                                                                                                                                                                                                                                   edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_state)) ? "nodestatee" : "");
                                                                                                                       intent.putExtra("isCreateMode", true);
                                                                                                                       // selectSequence 2 routes the result into edt_vHost.
                                                                                                                       intent.putExtra("selectSequence", 2);
                                                                                                                       startActivityForResult(intent, 104);
                                                                                                                   }
                                                                                                               }
                                                                                                           }

                    );
                }
            }
        }

        if(findViewById(R.id.messagequeue_mqqueue).findViewById(R.id.btn_add)!=null)
            findViewById(R.id.messagequeue_mqqueue).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Node and vHost must both be filled when their rows are visible. Every
                    // failing field gets an error, but focus goes to the first one: with both
                    // empty, both show errors and edt_node takes focus.
                    View focusView = null;
                    boolean iRequire_Nodes = true;
                    if(findViewById(R.id.messagequeue_mqnode).getVisibility()==View.VISIBLE) {
                        if (edt_node.getText().toString().equals("")) {
                            edt_node.setError(_mContext.getString(R.string.title_messagequeue_node) + _mContext.getString(R.string.validate_notnull_notempty));
                            focusView = edt_node;
                            iRequire_Nodes = false;
                        } else {
                            edt_node.setError(null);
                        }
                    }
                    boolean iRequire_vHost = true;
                    if(findViewById(R.id.messagequeue_mqvhost).getVisibility()==View.VISIBLE) {
                        if (edt_vHost.getText().toString().equals("")) {
                            edt_vHost.setError(_mContext.getString(R.string.title_messagequeue_vhost) + _mContext.getString(R.string.validate_notnull_notempty));
                            focusView = focusView!=null?focusView:edt_vHost;
                            iRequire_vHost = false;
                        } else {
                            edt_vHost.setError(null);
                        }
                    }

                    if(focusView!=null)
                    {
                        focusView.requestFocusFromTouch();
                    }else{
                        if(iRequire_Nodes&&iRequire_vHost) {
                            Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                            intent.putExtra("title", ((TextView) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.txt_field)).getText());
                            intent.putExtra("MonitorType", monitorType);
                            intent.putExtra("ServerInfo", ServerInfo.toString());
                            intent.putExtra("MessageQueuePort", edt_port.getText().toString());
                            intent.putExtra("MessageQueueType", edt_messagequeue_type.getText().toString().equals("MSMQ") ? "01" :
                                edt_messagequeue_type.getText().toString().equals("RabbitMQ") ? "02" :
                                        edt_messagequeue_type.getText().toString().equals("EMQ") ? "03" : "");
                            intent.putExtra("MessageQueueItem", edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_isconnect)) ? "isconnected" :
                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_total_size)) ? "totalmessagesize" :
                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_total_size)) ? "totaljournalsize" :
                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_size)) ? "queuemessagesize" :
                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_queue_size)) ? "queuejournalsize" :
                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_count)) ? "messagecount" :
                                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_count)) ? "numberofnodes" :
                                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_state)) ? "nodestate" :
                                                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_memory_limit)) ? "memorylimit" :
                                                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_diske_free)) ? "diskfreelimit" :
                                                                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_state)) ? "queuestate" :
                                                                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_count)) ? "queuemessage" :
                                                                                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_consumer_count)) ? "queueconsumer" :
                                                                                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_count)) ? "numberofnodese" :
                                                                                                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_state)) ? "nodestatee" : "");
                            // A vHost shown as the localized all-option text is sent as "All",
                            // mirroring how onActivityResult turns "All" into that text.
                            intent.putExtra("MessageQueuevHost", edt_vHost.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all))?"All":edt_vHost.getText().toString());
                            intent.putExtra("isCreateMode", true);
                            // selectSequence 3 routes the picked queue into edt_queue.
                            intent.putExtra("selectSequence", 3);
                            startActivityForResult(intent, 104);
                        }
                    }
                }
            });

        // Opening the schedule page goes through changePage, so the form must pass
        // RequirementValidation and is saved as a draft before the page opens.
        if(findViewById(R.id.lnl_schedule_template)!=null) {
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }

        // When the apply-host switch is on, the settings block is hidden. Its state is written
        // into the draft and the service model as "Y" or "N".
        Switch swh_applyhost_monitorseting = (Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active);
        boolean iApplyServerSetting = iismgmtCofigModel.getApplyServerSetting().equals("Y");
        ((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        findViewById(R.id.lnl_settings_content).setVisibility(iApplyServerSetting?View.GONE:View.VISIBLE);

        swh_applyhost_monitorseting.setChecked(iApplyServerSetting);
        swh_applyhost_monitorseting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.lnl_settings_content).setVisibility(!isChecked?View.VISIBLE:View.GONE);
            }
        });

        // Joins the names with commas and no spaces, so two templates named A and B display as
        // "A,B". An entry that cannot be read is logged and its name is not added.
        String scheduleNames="";
        for(int i=0 ; i<TemplateScheduleModelSet.length() ;i++){
            try {
                if(!scheduleNames.equals(""))
                    scheduleNames+=",";
                scheduleNames+=TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txt_schedule_template.setText(scheduleNames);
    }

    /**
     * Does nothing unless the form validates. Otherwise it saves the current form as a draft and
     * opens cls with request code 13, passing the server, draft and schedule extras; the page's
     * reply is handled in onActivityResult.
     */
    @Override
    protected void changePage(Class cls) {

        if (RequirementValidation())
        {
            Intent intent = new Intent(getApplicationContext(), cls);
            try {
                // The draft key uses the type text with dots removed, so "MSMQ" stays "MSMQ" and
                // each server keeps one draft per type label. The existing draft is still read
                // under the old name, orgFileName.
                String Application_Pool = edt_messagequeue_type.getText().toString();
                Application_Pool = Application_Pool.replace(".", "" );
                String savedConfig = read(serverName + orgFileName, monitorType);

                intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", Application_Pool);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());

                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("isModify", isModify);
                intent.putExtra("firstTime", firstTime);
                intent.putExtra("isCreateMode", true);

                // getInt can throw here. The catch below logs the error and the page still opens,
                // carrying whatever extras were added before the failure.
                ArrayList<String> TemplateScheduleIdSet_strings = new ArrayList<String>();
                for(int i=0 ; i<TemplateScheduleIdSet.length() ;i++){
                    TemplateScheduleIdSet_strings.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));}
                intent.putExtra("TemplateIDs", TemplateScheduleIdSet_strings);

                // With an existing draft, its stored fields are kept and the form values are
                // written over them. Otherwise, when the type text is non-empty, a new model is
                // built.
                if( !savedConfig.equals("") )
                {
                    _iismgmtCofigModel iiscofig = gson.fromJson(savedConfig, _iismgmtCofigModel.class);
                    iiscofig.setServerName(serverName);
                    iiscofig.setPushUserName(getLoginModel().getUserName());
                    // Unlike the picker intents, which send "" for an unknown type, the saved type
                    // code falls back to "03".
                    iiscofig.setMessageQueueType(edt_messagequeue_type.getText().toString().equals("MSMQ")?"01":
                        edt_messagequeue_type.getText().toString().equals("RabbitMQ")?"02":"03");
                    iiscofig.setMessageQueueThreshold(edt_threshold.getText().toString());
                    iiscofig.setMessageQueueItem(edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_isconnect))?"isconnected":
                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_total_size))?"totalmessagesize":
                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_total_size))?"totaljournalsize":
                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_size))?"queuemessagesize":
                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_queue_size))?"queuejournalsize":
                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_count))?"messagecount":
                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_count))?"numberofnodes":
                                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_state))?"nodestate":
                                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_memory_limit))?"memorylimit":
                                                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_diske_free))?"diskfreelimit":
                                                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_state))?"queuestate":
                                                                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_count))?"queuemessage":
                                                                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_consumer_count))?"queueconsumer":
                                                                                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_count))?"numberofnodese":
                                                                                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_state))?"nodestatee":"");
                    iiscofig.setMessageQueuePort(edt_port.getText().toString());
                    // Node, vHost and queue shown as the all-option text are stored as "All"; any
                    // other text is stored as shown.
                    iiscofig.setMessageQueueNode(edt_node.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all))?"All":edt_node.getText().toString());
                    iiscofig.setMessageQueuevHost(edt_vHost.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all))?"All":edt_vHost.getText().toString());
                    iiscofig.setMessageQueueName(edt_queue.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all))?"All":edt_queue.getText().toString());
                    Switch swh_applyhost_monitorseting = (Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active);
                    iiscofig.setApplyServerSetting( swh_applyhost_monitorseting.isChecked()?"Y":"N" );
                    // orgFileName now points to the draft just written, so later reads in this
                    // screen find it under the current type.
                    orgFileName = Application_Pool;
                    save(iiscofig, "", serverName + Application_Pool, monitorType);
                } else if (!Application_Pool.equals(""))
                {
                    _iismgmtCofigModel iiscofig = new _iismgmtCofigModel();
                    iiscofig.setServerName(serverName);
                    // Only a new draft gets the user id; an existing one keeps its stored push
                    // user and only takes the current user name.
                    iiscofig.setPushUser(getLoginModel().getUserId());
                    iiscofig.setPushUserName(getLoginModel().getUserName());
                    iiscofig.setMessageQueueType(edt_messagequeue_type.getText().toString().equals("MSMQ")?"01":
                        edt_messagequeue_type.getText().toString().equals("RabbitMQ")?"02":"03");
                    iiscofig.setMessageQueueThreshold(edt_threshold.getText().toString());
                    iiscofig.setMessageQueueNode(edt_node.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all))?"All":edt_node.getText().toString());
                    iiscofig.setMessageQueueItem(edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_isconnect))?"isconnected":
                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_total_size))?"totalmessagesize":
                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_total_size))?"totaljournalsize":
                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_size))?"queuemessagesize":
                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_queue_size))?"queuejournalsize":
                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_count))?"messagecount":
                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_count))?"numberofnodes":
                                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_state))?"nodestate":
                                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_memory_limit))?"memorylimit":
                                                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_diske_free))?"diskfreelimit":
                                                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_state))?"queuestate":
                                                                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_count))?"queuemessage":
                                                                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_consumer_count))?"queueconsumer":
                                                                                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_count))?"numberofnodese":
                                                                                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_state))?"nodestatee":"");
                    iiscofig.setMessageQueuePort(edt_port.getText().toString());
                    iiscofig.setMessageQueuevHost(edt_vHost.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all))?"All":edt_vHost.getText().toString());
                    iiscofig.setMessageQueueName(edt_queue.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all))?"All":edt_queue.getText().toString());
                    Switch swh_applyhost_monitorseting = (Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active);
                    iiscofig.setApplyServerSetting( swh_applyhost_monitorseting.isChecked()?"Y":"N" );
                    orgFileName = Application_Pool;
                    save(iiscofig, "", serverName + Application_Pool, monitorType);
                }
            } catch (Exception e) {
                CommonFunction.putWarnLog(e);
            }

            // Request code 13 brings back the chosen schedules as TemplateScheduleStringArray.
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Validates, records the button event and disables the menu. It then merges the form into the
     * saved draft, saves it, and converts it into a _ServiceInfosModel with RPA and schedule data.
     * The model is sent on a background thread, and the menu is re-enabled when the request
     * returns.
     */
    @Override
    public void onSaveEvent() {
        if (RequirementValidation())
        {
            // The event label is the host-service-add label, an underscore, and monitorType padded
            // to two digits, so here it ends in "_49".
            sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
            setMenuClickEnable(false);

            // Declared final so the worker thread can rebuild the draft file name from it after a
            // successful request.
            final String Application_Pool = edt_messagequeue_type.getText().toString().replace(".", "" );

            _iismgmtCofigModel iiscofig = new _iismgmtCofigModel();
            // Starting from the stored draft keeps values this form never sets, such as the
            // service sequence id, monitor enable and auto start, which are copied into the
            // service model below. Without a draft, they come from a fresh model.
            if (orgFileName != null && !orgFileName.equals("")) {
                String savedConfig = read(serverName + orgFileName, monitorType);
                if (!savedConfig.equals("")) {
                    iiscofig = gson.fromJson(savedConfig, _iismgmtCofigModel.class);
                }
            }

            iiscofig.setServerName(serverName);
            iiscofig.setDisplayServiceName(edt_display_name.getText().toString());
            // The server IP comes from the "ServerName" extra, while serverName itself holds the
            // sequence id.
            iiscofig.setServerIP(getIntent().getStringExtra("ServerName"));
            iiscofig.setMessageQueueType(edt_messagequeue_type.getText().toString().equals("MSMQ")?"01":
                edt_messagequeue_type.getText().toString().equals("RabbitMQ")?"02":"03");
            iiscofig.setMessageQueueThreshold(edt_threshold.getText().toString());
            iiscofig.setMessageQueueNode(edt_node.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all))?"All":edt_node.getText().toString());
            iiscofig.setMessageQueueItem(edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_isconnect))?"isconnected":
                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_total_size))?"totalmessagesize":
                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_total_size))?"totaljournalsize":
                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_size))?"queuemessagesize":
                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_journal_queue_size))?"queuejournalsize":
                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_messages_queue_count))?"messagecount":
                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_count))?"numberofnodes":
                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_node_state))?"nodestate":
                                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_memory_limit))?"memorylimit":
                                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_diske_free))?"diskfreelimit":
                                                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_state))?"queuestate":
                                                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_queue_count))?"queuemessage":
                                                                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_rabbitmq_consumer_count))?"queueconsumer":
                                                                                                                edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_count))?"numberofnodese":
                                                                                                                        edt_item.getText().toString().equals(_mContext.getString(R.string.msmq_option_emq_node_state))?"nodestatee":"");
            iiscofig.setMessageQueuePort(edt_port.getText().toString());
            iiscofig.setMessageQueuevHost(edt_vHost.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all))?"All":edt_vHost.getText().toString());
            iiscofig.setMessageQueueName(edt_queue.getText().toString().equals(_mContext.getString(R.string.msmq_option_node_all))?"All":edt_queue.getText().toString());
            Switch swh_applyhost_monitorseting = (Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active);
            iiscofig.setApplyServerSetting( swh_applyhost_monitorseting.isChecked()?"Y":"N" );
            // Saved under the current type name, as in changePage, before any network call, so the
            // draft survives a failed request.
            save(iiscofig, "", serverName + Application_Pool, monitorType);

            final _ServiceInfosModel serviceInfosModel = new _ServiceInfosModel();
            serviceInfosModel.setMessageQueueType(iiscofig.getMessageQueueType());
            serviceInfosModel.setMessageQueueThreshold(iiscofig.getMessageQueueThreshold());
            serviceInfosModel.setMessageQueuePort(iiscofig.getMessageQueuePort());
            serviceInfosModel.setMessageQueueItem(iiscofig.getMessageQueueItem());
            serviceInfosModel.setMessageQueueNode(iiscofig.getMessageQueueNode());
            serviceInfosModel.setMessageQueuevHost(iiscofig.getMessageQueuevHost());
            serviceInfosModel.setMessageQueueName(iiscofig.getMessageQueueName());
            serviceInfosModel.setServerIP(iiscofig.getServerIP());
            serviceInfosModel.setServiceSeqId(iiscofig.getServiceSeqId());
            serviceInfosModel.setEnableMonitor(iiscofig.getMonitorEnable());
            serviceInfosModel.setServiceType(String.valueOf(monitorType));
            serviceInfosModel.setAutoStart(iiscofig.getAutoStart());
            // Integer.parseInt(serverName) needs the ServerSeqId extra to be numeric; otherwise a
            // NumberFormatException leaves this method before any request is sent.
            serviceInfosModel.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name is replaced by the server IP plus a type suffix: ServerIP
            // "host1" with type "02" becomes "host1_RabbitMQ". Any code other than "01" or "02"
            // gets "_EMQ".
            if( iiscofig.getDisplayServiceName().equals("") )
                serviceInfosModel.setDisplayServiceName( iiscofig.getServerIP()
                        + (iiscofig.getMessageQueueType().equals("01")?"_MSMQ":iiscofig.getMessageQueueType().equals("02")?"_RabbitMQ":"_EMQ"));
            else
                serviceInfosModel.setDisplayServiceName( iiscofig.getDisplayServiceName() );
            serviceInfosModel.setServerIP(iiscofig.getServerIP());
            serviceInfosModel.setApplyServerSetting( iiscofig.getApplyServerSetting() );

            onSaveEvent_RPA(serviceInfosModel);

            // Each schedule id becomes its decimal string; an id that is not an integer is logged
            // and left out.
            ArrayList<String> TemplateScheduleIdSet_strings = new ArrayList<String>();
            for(int i=0 ; i<TemplateScheduleIdSet.length() ;i++){
                try {
                    TemplateScheduleIdSet_strings.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }}
            serviceInfosModel.setTemplateScheduleIdSet(TemplateScheduleIdSet_strings);

            // Serialized on this thread; both request paths rebuild a JSONObject from this string.
            jsonData = gson.toJson(serviceInfosModel);

            // Outside create mode the service is stored directly with a POST to "serviceinfos". On
            // success the local draft file is deleted and the screen closes with
            // RESULT_FIRST_USER.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            JSONObject jResult = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
                            if (jResult != null && !jResult.has("Error")) {
                                _ServiceInfosModel serviceInfosModel = gson.fromJson(jResult.toString(), _ServiceInfosModel.class);


                                try {
                                    // The file name is serverName, the type name, monitorType and
                                    // ".txt" in that order. A failed delete is only logged, and
                                    // the screen still closes.
                                    deleteFile(serverName + Application_Pool + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                setResult(RESULT_FIRST_USER);
                                finish();
                            } else {
                                // On a null reply or one holding "Error", the spinner is hidden
                                // from this thread and the failure notice is posted to the
                                // handler. The screen stays open for another try.
                                hideProcess();
                                _mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }

                        // Runs after either outcome, and after a JSONException, so the menu is not
                        // left disabled.
                        setMenuClickEnable(true);

                    }
                }));

            } else {
                // In create mode the service is not stored here. The model plus the server's
                // ServerMetaData goes to "ServiceTestConnect", and on success the caller receives
                // the model as the "ServiceInfo" extra with RESULT_OK.
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject sendDataJson = new JSONObject(jsonData);
                            // getString throws when ServerInfo has no ServerMetaData. That
                            // JSONException is caught below, and no request is sent.
                            sendDataJson.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));

                            mUrl = "ServiceTestConnect";

                            JSONObject jResult = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, sendDataJson);

                            if (jResult != null && !jResult.has("Error")) {

                                try {
                                    deleteFile(serverName + Application_Pool + monitorType + ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The returned model carries full schedule objects rather than
                                // only ids. Each element's JSON text is parsed into a
                                // _ScheduleTemplateModel, and unreadable ones are logged and left
                                // out.
                                ArrayList<_ScheduleTemplateModel> TemplateRunning = new ArrayList<_ScheduleTemplateModel>();
                                for(int i=0 ; i<TemplateScheduleModelSet.length() ;i++){
                                    try {
                                        TemplateRunning.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class) );
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }}
                                serviceInfosModel.setTemplateScheduleModelSet(TemplateRunning);

                                Intent returnIntent = new Intent();
                                // setResult and finish are called from the worker thread once the
                                // reply has been checked.
                                returnIntent.putExtra("ServiceInfo", gson.toJson(serviceInfosModel));
                                setResult(RESULT_OK, returnIntent);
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

    /**
     * Closes without saving; any draft already written by changePage stays stored.
     */
    @Override
    public void onCancelEvent() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Both orientation branches are empty, so the call from onCreate has no visible effect.
     */
    @Override
    public void onShowDirection() {
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            {
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT:
            {
                break;
            }
        }
    }

    /**
     * Always checks type, port and item; node, vHost, queue and threshold are checked only while
     * their rows are visible, so hidden rows never block saving. Every failing field gets an
     * error, focus goes to the first failure in form order, and the result is true only when
     * nothing failed. Example: with type and item filled, an empty port and an empty visible queue
     * give two errors, focus on the port, and false.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean iResult = false;
        View focusView = null;

        focusView = null;
        iResult = true;
        if (edt_messagequeue_type.getText().toString().equals("")) {
            edt_messagequeue_type.setError(_mContext.getString(R.string.title_messagequeue_mqtype) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_messagequeue_type;
            iResult = false;
        } else {
            edt_messagequeue_type.setError(null);
        }
        if (edt_port.getText().toString().equals("")) {
            edt_port.setError(_mContext.getString(R.string.title_messagequeue_port) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = focusView!=null?focusView:edt_port;
            iResult = false;
        } else {
            edt_port.setError(null);
        }
        if (edt_item.getText().toString().equals("")) {
            edt_item.setError(_mContext.getString(R.string.title_messagequeue_item) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = focusView!=null?focusView:edt_item;
            iResult = false;
        } else {
            edt_item.setError(null);
        }

        // Row visibility switches each of these rules on or off, so onActivityResult must show
        // exactly the rows the chosen item needs.
        if(findViewById(R.id.messagequeue_mqnode).getVisibility()==View.VISIBLE) {
            if (edt_node.getText().toString().equals("")) {
                edt_node.setError(_mContext.getString(R.string.title_messagequeue_node) + _mContext.getString(R.string.validate_notnull_notempty));
                focusView = focusView != null ? focusView : edt_node;
                iResult = false;
            } else {
                edt_node.setError(null);
            }
        }
        if(findViewById(R.id.messagequeue_mqvhost).getVisibility()==View.VISIBLE) {
            if (edt_vHost.getText().toString().equals("")) {
                edt_vHost.setError(_mContext.getString(R.string.title_messagequeue_vhost) + _mContext.getString(R.string.validate_notnull_notempty));
                focusView = focusView!=null?focusView:edt_vHost;
                iResult = false;
            } else {
                edt_vHost.setError(null);
            }
        }
        if(findViewById(R.id.messagequeue_mqqueue).getVisibility()==View.VISIBLE) {
            if (edt_queue.getText().toString().equals("")) {
                edt_queue.setError(_mContext.getString(R.string.title_messagequeue_queue) + _mContext.getString(R.string.validate_notnull_notempty));
                focusView = focusView!=null?focusView:edt_queue;
                iResult = false;
            } else {
                edt_queue.setError(null);
            }
        }
        if(findViewById(R.id.messagequeue_threshold).getVisibility()==View.VISIBLE) {
            if (edt_threshold.getText().toString().equals("")) {
                edt_threshold.setError(_mContext.getString(R.string.title_messagequeue_threshold) + _mContext.getString(R.string.validate_notnull_notempty));
                focusView = focusView!=null?focusView:edt_threshold;
                iResult = false;
            } else {
                edt_threshold.setError(null);
            }
        }

        if(focusView!=null)
            focusView.requestFocusFromTouch();

        return iResult;
    }

    /**
     * Results other than RESULT_OK, or without data, are ignored, so backing out of a picker
     * leaves the form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode == RESULT_OK && data!=null)
        {
            switch(requestCode)
            {
                // A schedule result rebuilds both arrays and the displayed names from the returned
                // JSON strings, in their order. A string that cannot be parsed is logged.
                case 13:
                    if( data.hasExtra( "TemplateScheduleStringArray" ) )
                    {
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] stringArray = data.getStringArrayExtra( "TemplateScheduleStringArray" );
                        String scheduleNames="";
                        for ( int i=0 ; i< stringArray.length ;i++ ) {
                            try {
                                JSONObject jSchedule = new JSONObject(stringArray[i]);
                                TemplateScheduleModelSet.put( jSchedule );
                                TemplateScheduleIdSet.put( jSchedule.getInt("TemplateScheduleId") );
                                if(!scheduleNames.equals(""))
                                    scheduleNames+=",";
                                scheduleNames+=jSchedule.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText( scheduleNames );
                    }

                    break;
                // The shown name and keywords and the three ids are replaced together from the
                // result's extras; an absent extra among them becomes null.
                case REQUEST_SELECT_SKILL_DETAIL: {
                    if(data.hasExtra("robot_id")) {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId = data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                    }
                }
                break;
                case 104:
                    // type, item and node/vhost/queue pickers share one request code; the returned extra tells them apart
                    if(data.hasExtra("MessageQueueType"))
                    {
                        // The type code is turned back into its label, and any code other than
                        // "01" or "02" is shown as "EMQ". A default port is then filled in: 1801
                        // for "01", 15672 for "02", 18083 for "03". An unknown code leaves the
                        // port as it was.
                        String prevString = edt_messagequeue_type.getText().toString();
                        edt_messagequeue_type.setText(data.getStringExtra("MessageQueueType").equals("01")?"MSMQ":
                            data.getStringExtra("MessageQueueType").equals("02")?"RabbitMQ":"EMQ");
                        if(data.getStringExtra("MessageQueueType").equals("01"))
                            edt_port.setText("1801");
                        else if(data.getStringExtra("MessageQueueType").equals("02"))
                            edt_port.setText("15672");
                        else if(data.getStringExtra("MessageQueueType").equals("03"))
                            edt_port.setText("18083");
                        // Picking a different type clears the item and every field that depends on
                        // it and hides those rows, since the old item belongs to the previous
                        // type. Picking the same type again keeps them. The item row is shown in
                        // both cases.
                        if(!prevString.equals(edt_messagequeue_type.getText().toString()))
                        {
                            edt_item.setText("");
                            edt_node.setText("");
                            edt_vHost.setText("");
                            edt_queue.setText("");
                            edt_threshold.setText("");
                            findViewById(R.id.messagequeue_mqqueue).setVisibility(View.GONE);
                            findViewById(R.id.messagequeue_mqvhost).setVisibility(View.GONE);
                            findViewById(R.id.messagequeue_mqnode).setVisibility(View.GONE);
                            findViewById(R.id.messagequeue_threshold).setVisibility(View.GONE);
                        }
                        findViewById(R.id.messagequeue_mqitem).setVisibility(View.VISIBLE);
                    }
                    else if(data.hasExtra("MessageQueueItem"))
                    {
                        // The item code becomes its localized label; an unknown code gives an
                        // empty label, which validation then rejects.
                        String prevString = edt_item.getText().toString();
                        edt_item.setText(data.getStringExtra("MessageQueueItem").equals("isconnected")?_mContext.getString(R.string.msmq_option_isconnect):
                            data.getStringExtra("MessageQueueItem").equals("totalmessagesize")?_mContext.getString(R.string.msmq_option_messages_total_size):
                                    data.getStringExtra("MessageQueueItem").equals("totaljournalsize")?_mContext.getString(R.string.msmq_option_journal_total_size):
                                            data.getStringExtra("MessageQueueItem").equals("queuemessagesize")?_mContext.getString(R.string.msmq_option_messages_queue_size):
                                                    data.getStringExtra("MessageQueueItem").equals("queuejournalsize")?_mContext.getString(R.string.msmq_option_journal_queue_size):
                                                            data.getStringExtra("MessageQueueItem").equals("messagecount")?_mContext.getString(R.string.msmq_option_messages_queue_count):
                                                                    data.getStringExtra("MessageQueueItem").equals("numberofnodes")?_mContext.getString(R.string.msmq_option_rabbitmq_node_count):
                                                                            data.getStringExtra("MessageQueueItem").equals("nodestate")?_mContext.getString(R.string.msmq_option_rabbitmq_node_state):
                                                                                    data.getStringExtra("MessageQueueItem").equals("memorylimit")?_mContext.getString(R.string.msmq_option_rabbitmq_memory_limit):
                                                                                            data.getStringExtra("MessageQueueItem").equals("diskfreelimit")?_mContext.getString(R.string.msmq_option_rabbitmq_diske_free):
                                                                                                    data.getStringExtra("MessageQueueItem").equals("queuestate")?_mContext.getString(R.string.msmq_option_rabbitmq_queue_state):
                                                                                                            data.getStringExtra("MessageQueueItem").equals("queuemessage")?_mContext.getString(R.string.msmq_option_rabbitmq_queue_count):
                                                                                                                    data.getStringExtra("MessageQueueItem").equals("numberofnodese")?_mContext.getString(R.string.msmq_option_emq_node_count):
                                                                                                                            data.getStringExtra("MessageQueueItem").equals("nodestatee")?_mContext.getString(R.string.msmq_option_emq_node_state):
                                                                                                                                    data.getStringExtra("MessageQueueItem").equals("queueconsumer")?_mContext.getString(R.string.msmq_option_rabbitmq_consumer_count):"");
                        // A different item clears node, vHost, queue and threshold, since their
                        // meaning depends on the item.
                        if(!prevString.equals(edt_item.getText().toString()))
                        {
                            edt_node.setText("");
                            edt_vHost.setText("");
                            edt_queue.setText("");
                            edt_threshold.setText("");
                        }
                        // Visibility is set in three passes that overwrite each other, so the last
                        // pass to touch a row wins. Traced right after an item pick: "isconnected"
                        // shows no extra rows. "totalmessagesize", "totaljournalsize",
                        // "numberofnodes" and "numberofnodese" show only the threshold.
                        // "queuemessagesize", "queuejournalsize" and "messagecount" show queue and
                        // threshold.
                        if( data.getStringExtra("MessageQueueItem").equals("queuemessagesize")||
                                data.getStringExtra("MessageQueueItem").equals("queuejournalsize")||
                                data.getStringExtra("MessageQueueItem").equals("messagecount")) {
                            findViewById(R.id.messagequeue_mqqueue).setVisibility(View.VISIBLE);
                            findViewById(R.id.messagequeue_mqvhost).setVisibility(View.GONE);
                            findViewById(R.id.messagequeue_mqnode).setVisibility(View.GONE);
                        }
                        else
                        {
                            findViewById(R.id.messagequeue_mqqueue).setVisibility(View.GONE);
                            findViewById(R.id.messagequeue_mqvhost).setVisibility(View.GONE);
                            findViewById(R.id.messagequeue_mqnode).setVisibility(View.GONE);
                        }
                        // Continuing the trace: "nodestate" and "nodestatee" show only the node
                        // row, while "memorylimit" and "diskfreelimit" show node and threshold.
                        if( data.getStringExtra("MessageQueueItem").equals("numberofnodes")||
                                data.getStringExtra("MessageQueueItem").equals("numberofnodese")) {
                            findViewById(R.id.messagequeue_mqqueue).setVisibility(View.GONE);
                            findViewById(R.id.messagequeue_mqvhost).setVisibility(View.GONE);
                            findViewById(R.id.messagequeue_mqnode).setVisibility(View.GONE);
                        }
                        else if(data.getStringExtra("MessageQueueItem").equals("nodestate")||
                            data.getStringExtra("MessageQueueItem").equals("memorylimit")||
                            data.getStringExtra("MessageQueueItem").equals("diskfreelimit")||
                            data.getStringExtra("MessageQueueItem").equals("nodestatee")) {
                            findViewById(R.id.messagequeue_mqqueue).setVisibility(View.GONE);
                            findViewById(R.id.messagequeue_mqvhost).setVisibility(View.GONE);
                            findViewById(R.id.messagequeue_mqnode).setVisibility(View.VISIBLE);
                        }
                        else if(data.getStringExtra("MessageQueueItem").equals("queuestate")||
                            data.getStringExtra("MessageQueueItem").equals("queuemessage")||
                            data.getStringExtra("MessageQueueItem").equals("queueconsumer")) {
                            findViewById(R.id.messagequeue_mqqueue).setVisibility(View.VISIBLE);
                            findViewById(R.id.messagequeue_mqvhost).setVisibility(View.VISIBLE);
                            findViewById(R.id.messagequeue_mqnode).setVisibility(View.VISIBLE);
                        }
                        // Last pass: the threshold row is shown for every item listed here and
                        // hidden for the rest. Right after the pick, "isconnected", "nodestate"
                        // and "nodestatee" therefore have no threshold row, though a later node
                        // pick of "All" can still show it.
                        if(data.getStringExtra("MessageQueueItem").equals("numberofnodes")||
                                data.getStringExtra("MessageQueueItem").equals("totalmessagesize")||
                                data.getStringExtra("MessageQueueItem").equals("totaljournalsize")||
                                data.getStringExtra("MessageQueueItem").equals("messagecount")||
                                data.getStringExtra("MessageQueueItem").equals("queuemessagesize")||
                                data.getStringExtra("MessageQueueItem").equals("queuejournalsize")||
                                data.getStringExtra("MessageQueueItem").equals("memorylimit")||
                                data.getStringExtra("MessageQueueItem").equals("diskfreelimit")||
                                data.getStringExtra("MessageQueueItem").equals("queuestate")||
                                data.getStringExtra("MessageQueueItem").equals("queuemessage")||
                                data.getStringExtra("MessageQueueItem").equals("queueconsumer")||
                                data.getStringExtra("MessageQueueItem").equals("numberofnodese")) {
                            findViewById(R.id.messagequeue_threshold).setVisibility(View.VISIBLE);
                            // Queue-scoped items then trade the node row for vHost. "queuemessage"
                            // and "queueconsumer" end with vHost, queue and threshold;
                            // "queuestate" ends with vHost and queue only, because its threshold
                            // is hidden again here.
                            if(data.getStringExtra("MessageQueueItem").equals("queuestate")||
                                data.getStringExtra("MessageQueueItem").equals("queuemessage")||
                                data.getStringExtra("MessageQueueItem").equals("queueconsumer")) {
                                if(data.getStringExtra("MessageQueueItem").equals("queuestate"))
                                {
                                    findViewById(R.id.messagequeue_threshold).setVisibility(View.GONE);
                                }
                                findViewById(R.id.messagequeue_mqvhost).setVisibility(View.VISIBLE);
                                findViewById(R.id.messagequeue_mqnode).setVisibility(View.GONE);
                            }
                            if(data.getStringExtra("MessageQueueItem").equals("queuemessagesize")||
                                data.getStringExtra("MessageQueueItem").equals("queuejournalsize")||
                                data.getStringExtra("MessageQueueItem").equals("queuestate")||
                                data.getStringExtra("MessageQueueItem").equals("queuemessage")||
                                data.getStringExtra("MessageQueueItem").equals("queueconsumer"))
                            findViewById(R.id.messagequeue_mqqueue).setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            findViewById(R.id.messagequeue_threshold).setVisibility(View.GONE);
                        }
                    }
                    else if(data.hasExtra("RequestValue"))
                    {
                        // Picker values come back under RequestValue, with the sequence that was
                        // set when the picker opened. "All" is shown as the localized all-option
                        // text, which the save code maps back to "All".
                        if(data.getIntExtra("selectSequence", 0)==1)
                        {
                            edt_node.setText(data.getStringExtra("RequestValue").equals("All")?_mContext.getString(R.string.msmq_option_node_all):data.getStringExtra("RequestValue"));
                            // Choosing all nodes shows the threshold and choosing one node hides
                            // it, overriding the item pass. For "memorylimit", a single node
                            // leaves only the node row.
                            if(data.getStringExtra("RequestValue").equals("All")) {
                                findViewById(R.id.messagequeue_threshold).setVisibility(View.VISIBLE);
                            }
                            else {
                                findViewById(R.id.messagequeue_threshold).setVisibility(View.GONE);
                            }
                        }
                        if(data.getIntExtra("selectSequence", 0)==2)
                        {
                            edt_vHost.setText(data.getStringExtra("RequestValue").equals("All")?_mContext.getString(R.string.msmq_option_node_all):data.getStringExtra("RequestValue"));
                        }
                        if(data.getIntExtra("selectSequence", 0)==3)
                        {
                            edt_queue.setText(data.getStringExtra("RequestValue").equals("All")?_mContext.getString(R.string.msmq_option_node_all):data.getStringExtra("RequestValue"));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Required override with an empty body; nothing happens here after an alert.
     */
    @Override
    protected void resumeActionAfterAlert() {

    }

}

/*
 * Screen for creating or editing a MySQL indicator monitor on one server: the user picks an
 * indicator, a limit value, schedule templates and optional RPA skill settings. onCreate reads the
 * server JSON and the draft key from the intent, and onShowContent then fills the form from a
 * local draft stored under serverName plus orgFileName. Sub-screens report back through
 * onActivityResult: request 100 is the indicator picker, 13 is the schedule templates and
 * REQUEST_SELECT_SKILL_DETAIL is the skill picker. changePage saves the draft before it leaves.
 * onSaveEvent validates the form, builds a _ServiceInfosModel and either posts it or, in create
 * mode, tests the connection and hands it back to the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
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

public class MySQLIndicatorMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent{
	/**
	 * Service type code sent to the server in _ServiceInfosModel; monitorType carries the same
	 * number as an int for storage keys and intent extras.
	 */
	private String serviceType ="32";
	private boolean isCreateMode;
	private int monitorType =32;
	private boolean isModify = false;
	private boolean firstTime = true;
	/**
	 * Key of the selected indicator, also used as the draft name suffix and as the lookup key into
	 * indicatorDisplayMap; it starts on the first indicator and request 100 replaces it.
	 */
	private String indicator_name ="maxconnectionhistory";
	/**
	 * Server description parsed from the "ServerInfo" extra. It is passed on to sub-screens, and
	 * in create mode its connection fields are copied into the test request.
	 */
	private JSONObject ServerInfo;
	private String serverName;
	/**
	 * Suffix of the draft key read from the "Application_Pool" extra; changePage replaces it with
	 * the current indicator name once a draft is saved under that name.
	 */
	private String orgFileName;
	/**
	 * Full schedule template objects, used for the joined names label and returned to the caller
	 * in create mode; result 13 rebuilds it.
	 */
	private JSONArray TemplateScheduleModelSet;
	/**
	 * Template ids kept alongside TemplateScheduleModelSet in the same order; they are sent as
	 * strings in TemplateIDs.
	 */
	private JSONArray TemplateScheduleIdSet;
	/**
	 * Request body built in onSaveEvent and read back by its background thread.
	 */
	private String jsonData;
	private String mUrl;
	EditText edt_limit_value;
	EditText edt_display_name;
    TextView txt_service_name;
    TextView txt_schedule_template;
    TextView txt_fixperformance_display_name;
    Switch          switch_enablerpa;
    EditText        txt_keywords;
    View configurepanel_keywords,configurepanel_campid;
    TextView        txt_skill;

    /**
     * Maps each indicator key to its localized label with a "(%)" suffix. RequirementValidation
     * reads this suffix to apply the 0–100 range.
     */
    HashMap<String, String> indicatorDisplayMap = new HashMap<String,String>();
    /**
     * True while the limit field is empty or holds a preset value. The text watcher sets it false
     * once the user types, so that picking another indicator won't overwrite a typed limit.
     */
    boolean default_limitvalue =true;
    /**
     * RobotId, RobotName and SkillId come only from the skill picker result and are copied into
     * the service model by onSaveEvent_RPA.
     */
    String RobotId="";
    String RobotName="";
    String SkillId ="";
	@Override
	protected void onCreate() {
		// The labels must be in indicatorDisplayMap and the extras must be parsed before
		// onShowContent runs, because it reads both when it fills the form.
		setContentView(R.layout.content_fixperformancemgmt_editpanel);
		indicatorDisplayMap.put("maxconnectionhistory", this._mContext.getString(R.string.menu_mysqlindicator_display_maxconnectionhistory)+"(%)");
		indicatorDisplayMap.put("refusedconnectionhistory", this._mContext.getString(R.string.menu_mysqlindicator_display_refusedconnectionhistory)+"(%)");
		indicatorDisplayMap.put("currentconnection", this._mContext.getString(R.string.menu_mysqlindicator_display_currentconnection)+"(%)");
		indicatorDisplayMap.put("innodbcachehitratio", this._mContext.getString(R.string.menu_mysqlindicator_display_innodbcachehitratio)+"(%)");
		indicatorDisplayMap.put("threadcachehitratio", this._mContext.getString(R.string.menu_mysqlindicator_display_threadcachehitratio)+"(%)");
		indicatorDisplayMap.put("lockconnection", this._mContext.getString(R.string.menu_mysqlindicator_display_lockconnection)+"(%)");
		indicatorDisplayMap.put("redologsbufferpool", this._mContext.getString(R.string.menu_mysqlindicator_display_redologsbufferpool)+"(%)");
		indicatorDisplayMap.put("fulltablescan", this._mContext.getString(R.string.menu_mysqlindicator_display_fulltablescan)+"(%)");
		indicatorDisplayMap.put("disktotalratio", this._mContext.getString(R.string.menu_mysqlindicator_display_disktotalratio)+"(%)");
		// Defaults to edit mode when the extra is missing; in edit mode onSaveEvent posts straight
		// to the server instead of returning the model.
		isCreateMode = getIntent().getBooleanExtra("isCreateMode",false);
        try {
			// A missing or malformed "ServerInfo" is only logged, which leaves ServerInfo and both
			// template arrays null for the rest of the screen.
			ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
			// The template arrays are set only when the keys are present and not JSON null.
			if(!ServerInfo.isNull("TemplateScheduleModelSet")){
				TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
			}
			if(!ServerInfo.isNull("TemplateScheduleIdSet")){
				TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
			}

        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }   
        orgFileName = getIntent().getExtras().getString("Application_Pool");
		// onShowDirection changes nothing in either orientation; onShowContent then builds the
		// form.
		onShowDirection();
		onShowContent();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Neither orientation changes anything here; ORIENTATION_PORTRAIT falls through to default.
		switch (newConfig.orientation) {

		case Configuration.ORIENTATION_LANDSCAPE:
			break;

		case Configuration.ORIENTATION_PORTRAIT:

		default:
			break;
		}
	}
	View.OnClickListener 	onCheckedRPAListener;
	CompoundButton.OnCheckedChangeListener 	onCheckedChangeRPAListener;
    /**
     * Binds the RPA switch, the skill label and the keywords field, and shows or hides them to
     * match the current switch state. It can run more than once: onShowContent calls it again
     * after restoring a draft so that visibility follows the restored switch.
     */
    public void onShowContent_RPA(){
        ((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView)findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
        configurepanel_campid  =findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords=findViewById(R.id.configurepanel_keywords);

        switch_enablerpa    =((Switch)configurepanel_campid 	.findViewById(R.id.swh_active));
        txt_keywords        =((EditText)configurepanel_keywords	.findViewById(R.id.edt_value));
        txt_skill           =((TextView)configurepanel_campid 	.findViewById(R.id.txt_value));
        // When the stored RPAEnable value contains "Y", the second settings section (the RPA
        // block) is shown; otherwise it is hidden.
        String rpaEnable=cf.read(_mContext, "RPAEnable",103);
        if(rpaEnable.contains("Y")) {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);

        }
        // Opens the skill picker as request REQUEST_SELECT_SKILL_DETAIL. Its answer fills SkillId, RobotId and RobotName
        // in onActivityResult.
        onCheckedRPAListener	= new View.OnClickListener() {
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
        // The skill row is clickable only while RPA is on. Removing the click listener while it is
        // off keeps the picker from opening.
        if(switch_enablerpa.isChecked()){
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
        }else{
            txt_skill.setVisibility(View.GONE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);

        }
        // Handles user toggles of the RPA switch. The work is posted to _mHandler so that all view
        // changes happen on the UI thread.
        onCheckedChangeRPAListener 	= new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(isChecked) {
                                    // When RPA is not yet enabled for the account, the user must
                                    // confirm; enabling it means updating the account on the
                                    // server before any skill fields are shown.
                                    if(getLoginModel().getRPAEnable().equals("N")){
                                        showSimpleDialog(R.string.field_setting_enablerpa, R.string.field_setting_enablerpa_desc, new _dialogCommonFunction.dialogSimpleCallback() {

                                            @Override
                                            public void onOkClick() {
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    //Disable do a second callback(OnCheckedChanged), while action(Setting RPA) is running.
                                                    buttonView.setEnabled(false);
                                                    //Because changing RPA status, will trigger second change event at the same time, so we need to disable.
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        public void run() {

                                                            try {
                                                                _loginModel loginModel = getLoginModel();
                                                                loginModel.setRPAEnable("Y");
                                                                // The CAMPID is set back to its own value, so the
                                                                // PUT body is the stored login model with only
                                                                // RPAEnable changed to "Y".
                                                                loginModel.setCAMPID(loginModel.getCAMPID());
                                                                // Sends the whole login model as JSON with PUT to
                                                                // users/{userSeqId}. A null response or one with an
                                                                // "Error" key counts as failure.
                                                                JSONObject output = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + loginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(loginModel)));
                                                                if (output != null && !output.has("Error")) {
                                                                    try {
                                                                        loginModel.setRPAEnable("Y");
                                                                        // The updated login model is saved locally only
                                                                        // after the server accepts it, so the stored flag
                                                                        // follows the server.
                                                                        saveLoginModel(loginModel);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // The listener is detached around setChecked so that
                                                                                // restoring the state does not run this handler
                                                                                // again; the switch is then enabled and the listener
                                                                                // attached again.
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
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            // On failure the switch returns to its previous
                                                                            // state (the inverse of isChecked) without firing
                                                                            // the listener, and a failure notice is shown.
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                }
                                                                // Runs on the background thread after both the
                                                                // success and the failure branch, but not when the
                                                                // JSON building throws.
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
                                                // Cancelling the dialog undoes the toggle silently:
                                                // the listener is detached so that reverting the
                                                // switch does not ask again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }
                                        });
                                    }else{
                                        // The account already has RPA enabled, so the skill fields
                                        // are shown at once with no server call.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }else{
                                    // Turning RPA off only hides the fields and disables the
                                    // picker; the stored account flag and the chosen skill values
                                    // stay as they are.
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
        // Any earlier listener is cleared before this one is attached, since this method can run
        // twice on the same switch.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }
    /**
     * Copies the RPA switch state and skill selection into the outgoing model. The skill name and
     * keywords are taken from the visible fields, so text restored from a draft is sent even if
     * the picker was never opened.
     */
    public void onSaveEvent_RPA(final _ServiceInfosModel serviceInfoModel){

        serviceInfoModel.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
        serviceInfoModel.setRobotId(RobotId);
        serviceInfoModel.setRobotName(RobotName);
        serviceInfoModel.setSkillId(SkillId);
        serviceInfoModel.setSkillName(txt_skill.getText().toString());
        serviceInfoModel.setSkillkeywords(txt_keywords.getText().toString());
    }
	@SuppressWarnings("unused")
	@Override
	public void onShowContent() {

        // Hides parts of the shared edit-panel layout that this monitor does not use: the template
        // value text, the last-check info and the check result block.
        View sub_tmp2 = findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value);
        sub_tmp2.setVisibility(View.GONE);
        sub_tmp2 = findViewById(R.id.fixperformancemgmt_last_check_info).findViewById(R.id.txt_title);
        sub_tmp2.setVisibility(View.GONE);
        sub_tmp2 = findViewById(R.id.hint_fixperformancemgmt_last_check_info);
        sub_tmp2.setVisibility(View.GONE);
        findViewById(R.id.lnl_checkresult).setVisibility(View.GONE);
		((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_mysqlstatusmgmt_monitorlist);
		((TextView)findViewById(R.id.fixperformancemgmt_performance_name).findViewById(R.id.txt_field)).setText(R.string.field_title_fixperformance_name);
		((TextView)findViewById(R.id.fixperformancemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
		((TextView)findViewById(R.id.fixperformancemgmt_limit_value).findViewById(R.id.txt_field)).setText(R.string.field_title_limit_value);
		((TextView)findViewById(R.id.fixperformancemgmt_hintt).findViewById(R.id.txt_hint)).setText(R.string.hint_item_limit_value_higher_indicator);
        ((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
		((TextView)findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
		txt_fixperformance_display_name= (TextView) findViewById(R.id.fixperformancemgmt_performance_name).findViewById(R.id.txt_value);
		edt_display_name= ((EditText)findViewById(R.id.fixperformancemgmt_display_name).findViewById(R.id.edt_value));
		edt_limit_value= (EditText) findViewById(R.id.fixperformancemgmt_limit_value).findViewById(R.id.edt_value);

		edt_display_name.setHint(R.string.hint_displayname);
		edt_limit_value.setHint(_mContext.getString(R.string.hint_please_input_integer));
		// The keyboard allows a decimal point, but RequirementValidation parses the text with
		// Integer.parseInt, so "85.5" is rejected as a wrong format and only whole numbers pass.
		edt_limit_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edt_display_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
		txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
		edt_limit_value.setFilters(new InputFilter[] {new InputFilter.LengthFilter(28)});
		// The preset "85" is set before the text watcher is added, so the flag stays true until
		// the user edits the field.
		if(default_limitvalue){
			edt_limit_value.setText("85");
			default_limitvalue=true;
		}
		edt_limit_value.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the field makes it take presets again; any other text, including a
				// preset set later by code, sets the flag false. That is why onActivityResult sets
				// it back to true after each setText.
				if(edt_limit_value.getText().toString().isEmpty()) {
					default_limitvalue=true;
				}else{
					default_limitvalue=false;
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});
		// Stays an empty model when no draft exists; the apply-server switch below then takes its
		// value from the model's defaults.
		_iismgmtCofigModel model =new _iismgmtCofigModel();
		// The server sequence id is used as the draft key prefix and is later parsed as an int in
		// onSaveEvent, so it must be numeric.
		serverName = getIntent().getExtras().getString("ServerSeqId");
        onShowContent_RPA();
		// A draft is looked up only when the intent named one; a blank result from read means no
		// draft was stored.
		if(orgFileName != null  && !orgFileName.equals("")){
			String con = read(serverName + orgFileName,monitorType);
			if(!con.equals("")){
				model = gson.fromJson(con, _iismgmtCofigModel.class);
                txt_skill.setText(clsCleanString.cleanString(model.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(model.getSkillkeywords()));
                // Detached first so that restoring the stored RPA state does not start the
                // confirm-and-enable flow meant for user toggles.
                switch_enablerpa.setOnCheckedChangeListener(null);
                switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
                // Runs again so the skill and keyword fields become visible or hidden to match the
                // switch value just restored.
                onShowContent_RPA();
			}
		}

        if(findViewById(R.id.lnl_schedule_template)!=null) {
            // changePage saves the draft first and then opens the template picker as request 13.
            findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }
        if(findViewById(R.id.fixperformancemgmt_performance_name)!=null){
            findViewById(R.id.fixperformancemgmt_performance_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The indicator picker gets the current key so it can show which one is
                    // selected; its choice comes back as request 100.
                    Intent intent = new Intent(_mContext, MySQLIndicatorMgmt_SelectItemContent.class);
                    intent.putExtra("IndicatorName", indicator_name);
                    startActivityForResult(intent, 100);
                }


            });
        }
		// With the apply-server setting on, the per-monitor settings block is hidden, and the
		// switch listener keeps that block in step with later toggles.
		boolean isApplyserver=	model.getApplyServerSetting().equals("Y");
		((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
		findViewById(R.id.lnl_settings_content).setVisibility(isApplyserver?View.GONE:View.VISIBLE);
		((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApplyserver);
		((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.lnl_settings_content).setVisibility(isChecked?View.GONE:View.VISIBLE);
			}
		});

        txt_fixperformance_display_name.setText(indicatorDisplayMap.get(indicator_name));
        // Joins the template names with commas; for example, two templates named A and B give
        // "A,B". An entry that fails to parse is skipped.
        String templateName = "";
		// TemplateScheduleModelSet must be non-null here, which means "ServerInfo" had to contain
		// the key.
		for(int i = 0 ; i < TemplateScheduleModelSet.length(); i++){
			try {
				if(!templateName.equals("")){
					templateName+=",";
				}
				templateName+=TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		txt_schedule_template.setText(templateName);
	}
	@Override
	protected void changePage(Class c){
		if(RequirementValidation()){
			Intent intent = new Intent(getApplicationContext(), c);
			try {
				String appname = indicator_name;
                // Dots are removed because the name becomes part of a storage key; the shipped
                // indicator keys have none, so for example "fulltablescan" stays the same.
                appname = appname.replace(".","");
				// The draft is read under the old orgFileName before it is moved to appname
				// further down, so a draft stored under the previous indicator is carried over to
				// the new key.
				String con = read(serverName +orgFileName,monitorType);
				intent.putExtra("ServerSeqId", serverName);
				intent.putExtra("Application_Pool", appname);
				intent.putExtra("Org_Application_Pool", orgFileName);
				intent.putExtra("ServerInfo", ServerInfo.toString());
				intent.putExtra("MonitorType", monitorType);
				intent.putExtra("isModify", isModify);
				intent.putExtra("firstTime", firstTime);
				intent.putExtra("isCreateMode", true);
				ArrayList<String> TemplateIDs = new ArrayList<String>();
				// Ids are sent as strings; for example the JSON array [3,7] becomes ["3","7"].
				for(int i = 0 ; i < TemplateScheduleIdSet.length();i++){
					TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				}
				intent.putExtra("TemplateIDs", TemplateIDs);
				// An existing draft keeps its other fields and only the indicator, limit and
				// apply-server values are updated. A new draft also records the current user as
				// the push user.
				if(!con.equals("")){
					_iismgmtCofigModel model =new _iismgmtCofigModel();
					model = gson.fromJson(con,_iismgmtCofigModel.class);
					model.setServerName(serverName);
                    model.setMySQLIndicator(indicator_name);
					model.setMySQLLimitValue(edt_limit_value.getText().toString());
					model.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
					// From here on the draft key suffix is the current indicator, which
					// onSaveEvent and later changePage calls read.
					orgFileName =appname;
					save(model, "" ,serverName +appname,monitorType);
				}else{
					if(!appname.equals("")){
						_iismgmtCofigModel model =new _iismgmtCofigModel();
						model.setServerName(serverName);
						model.setPushUser(getLoginModel().getUserId());
						model.setPushUserName(getLoginModel().getUserName());
						model.setMySQLIndicator(indicator_name);
						model.setMySQLLimitValue(edt_limit_value.getText().toString());
						model.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
						orgFileName =appname;
						save(model, "" ,serverName +appname,monitorType);
					}
				}
			} catch (Exception e) {
				CommonFunction.putWarnLog(e);
			}
			startActivityForResult(intent, 13);
		}
		
	}
    @Override
	public void onSaveEvent() {
		if(RequirementValidation()){
        	// The label is the host-service-add label plus monitorType padded to two digits;
        	// monitorType 32 gives "<label>_32".
        	sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
		setMenuClickEnable(false);
		final String appname = indicator_name.replace(".","");
		_iismgmtCofigModel model =new _iismgmtCofigModel();
		// Starts from the stored draft when one exists, so fields this screen does not edit
		// (service id, monitor enable, auto start) are kept.
		if(orgFileName != null  && !orgFileName.equals("")){
			String con = read(serverName + orgFileName,monitorType);
			if(!con.equals("")){
				model = gson.fromJson(con,_iismgmtCofigModel.class);
			}
		}

		model.setServerName(serverName);
		model.setDisplayServiceName(edt_display_name.getText().toString());
		model.setServerIP(getIntent().getStringExtra("ServerName"));
        model.setMySQLIndicator(indicator_name);
		model.setMySQLLimitValue(edt_limit_value.getText().toString());
		model.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
		// The draft is saved under serverName plus the indicator name before the request, so the
		// form survives a failed save.
		final String add_name = serverName + appname;
		save(model, "" ,add_name,monitorType);
		
		final _ServiceInfosModel serviceInfos = new _ServiceInfosModel();
        serviceInfos.setMySQLIndicator(model.getMySQLIndicator());
        serviceInfos.setMySQLLimitValue(model.getMySQLLimitValue());
		serviceInfos.setServerIP(model.getServerIP());
		serviceInfos.setServiceSeqId(model.getServiceSeqId());
		serviceInfos.setEnableMonitor(model.getMonitorEnable());
		serviceInfos.setServiceType(serviceType);
		serviceInfos.setAutoStart(model.getAutoStart());
		// Throws NumberFormatException when the ServerSeqId extra is not an integer string.
		serviceInfos.setServerSeqId(Integer.parseInt(serverName));
		// A blank display name falls back to the indicator key; for example an empty field with
		// "lockconnection" selected sends "lockconnection".
		if(model.getDisplayServiceName().equals("")){
			serviceInfos.setDisplayServiceName(model.getMySQLIndicator());
		}else{
            serviceInfos.setDisplayServiceName(model.getDisplayServiceName());
        }
		serviceInfos.setServerIP(model.getServerIP());
		serviceInfos.setApplyServerSetting(model.getApplyServerSetting());
        // RPA fields are added last, after every base field of serviceInfos is set.
        onSaveEvent_RPA(serviceInfos);
		ArrayList<String> TemplateIDs = new ArrayList<String>();
		for(int i = 0 ; i < TemplateScheduleIdSet.length();i++){
			try {
				TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		serviceInfos.setTemplateScheduleIdSet(TemplateIDs);
		// Serialized on the UI thread so the background thread works only on this snapshot string.
		jsonData =gson.toJson(serviceInfos);
		if(!isCreateMode){
			showProcess(_mContext.getString(R.string.title_footer_message_savedata));
			Start(new Thread(new Runnable() {
				public void run() {
					try {
						mUrl ="serviceinfos";
						// Edit mode posts the service to "serviceinfos". A null response or one
						// with an "Error" key shows a failure notice and keeps the screen open.
						JSONObject outObj = onCallAPIProcess(ICommonFunction.httpType.Post,mUrl,new JSONObject(jsonData));
						if(outObj!=null &&!outObj.has("Error")){
                        	_ServiceInfosModel messageModel=ICommonValues.gson.fromJson(outObj.toString(), _ServiceInfosModel.class);
                            try {
                                // Removes the local draft once the server accepts the service. For
                                // server "7", indicator "fulltablescan" and monitorType 32 the
                                // name is "7fulltablescan32.txt".
                                deleteFile(serverName +appname+monitorType+".txt");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
								// RESULT_FIRST_USER tells the caller that the service was saved on
								// the server, unlike the RESULT_OK handoff in create mode.
								setResult(RESULT_FIRST_USER);
								finish();
						}else{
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

                    // Runs after success, failure or a JSON error, so the progress indicator
                    // always goes away and the menu always works again.
                    hideProcess();
                    setMenuClickEnable(true);
					}
    		}));
		}else{
			showProcess(_mContext.getString(R.string.title_footer_message_savedata));              
			Start(new Thread(new Runnable() {
				public void run() {
					try {
						// Create mode adds the server's metadata, DB user, password and port from
						// ServerInfo so the service can test the connection before the caller
						// stores it.
						JSONObject jsonObj = new JSONObject(jsonData);
						jsonObj.put("ServerMetaData", ServerInfo.getString("ServerMetaData"));
						jsonObj.put("DBUserId", ServerInfo.getString("DBUserId"));
						jsonObj.put("DBPWD", ServerInfo.getString("DBPWD"));
						jsonObj.put("Port", ServerInfo.getString("Port"));
						mUrl ="ServiceTestConnect";
						// Only a successful test deletes the draft and returns the service;
						// ServerInfo must contain all four keys, or getString throws and only a
						// log entry is written.
						JSONObject outObj = onCallAPIProcess(ICommonFunction.httpType.Post,mUrl,jsonObj);
						if(outObj!=null &&!outObj.has("Error")){
							try {
								deleteFile(serverName +appname+monitorType+".txt");
							} catch (Exception e) {
								e.printStackTrace();
							}
							ArrayList<_ScheduleTemplateModel>TempScheduleTemplateModelSet=new ArrayList<_ScheduleTemplateModel>();
							// Each stored template object is turned back into a
							// _ScheduleTemplateModel so the caller gets full templates, not just
							// ids.
							for(int i = 0 ; i < TemplateScheduleModelSet.length();i++){
								try {
									TempScheduleTemplateModelSet.add(ICommonValues.gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							serviceInfos.setTemplateScheduleModelSet(TempScheduleTemplateModelSet);
							Intent intent = new Intent();     
							intent.putExtra("ServiceInfo", ICommonValues.gson.toJson(serviceInfos));
							// The caller reads the "ServiceInfo" extra as the JSON of the new
							// service.
							setResult(RESULT_OK, intent);
							finish();

						}
					}catch(JSONException e){
						CommonFunction.putWarnLog(e);
					}
                    setMenuClickEnable(true);
				}
    		}));
		}
		}
	}

	@Override
	public void onCancelEvent() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onShowDirection() {
		// Neither orientation has layout changes here; portrait falls through to the default
		// branch.
		switch (getResources().getConfiguration().orientation) {

		case Configuration.ORIENTATION_LANDSCAPE: //  (横)
			break;

		case Configuration.ORIENTATION_PORTRAIT: // (直)

		default:
			break;
		}

		
	}
	@Override
	protected boolean RequirementValidation(){
		boolean RequirementValidation=true;
		View lastVisibleView = null;
		if(edt_limit_value.getText().toString().equals("")){
			edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_notnull_notempty));
			lastVisibleView = edt_limit_value;
			RequirementValidation=false;
		}else{
			edt_limit_value.setError(null);
			try{
				String sdmeasureinput="0";
				sdmeasureinput = edt_limit_value.getText().toString();
				// The text is parsed as an int and widened to a double, so "85" gives 85.0, while
				// "85.5" or text beyond int range throws and is reported as a wrong format.
				Double sdmeasuredouble = Double.parseDouble(String.valueOf(Integer.parseInt(sdmeasureinput)));
				String IndicatorDisplay = indicatorDisplayMap.get(indicator_name);
				// Every label in indicatorDisplayMap ends with "(%)", so each listed indicator is
				// held to 0–100; for example "150" fails here with the percent message.
				if(IndicatorDisplay.contains("%") ){
					if(sdmeasuredouble > 100 || sdmeasuredouble < 0){
						edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_positive_percen));
						lastVisibleView=edt_limit_value;
						RequirementValidation=false;
					}
				}
				// Runs after the percent check and can replace its message; "0" passes the range
				// check but fails here as zero.
				if(sdmeasuredouble==0){
					edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_notzero));
					lastVisibleView=edt_limit_value;
					RequirementValidation=false;
				}else if(sdmeasuredouble < 0){
					edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_less_than_zero));
					lastVisibleView=edt_limit_value;
					RequirementValidation=false;
				}
			}catch(NumberFormatException e){
				edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_wrong_format));
				lastVisibleView=edt_limit_value;
				RequirementValidation=false;
			}			
		}
		// Focus goes to the field that failed so its error popup is visible.
		if (null != lastVisibleView) {
			lastVisibleView.requestFocusFromTouch();
		}
		return RequirementValidation;
	}
	@Override
	protected void resumeActionAfterAlert() {


	}
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without data are ignored, so each selection stays as it
		// was.
		if(resultCode==RESULT_OK && data != null ){
			switch(requestCode){
					case 13:
                    // Replaces both template arrays with the returned selection, kept in the same
                    // order. An entry that fails to parse is skipped in both arrays and in the
                    // joined label.
                    if(data.hasExtra("TemplateScheduleStringArray")){
                        TemplateScheduleIdSet = new JSONArray();
                        TemplateScheduleModelSet = new JSONArray();
                        String[] TemplateScheduleStrings = data.getStringArrayExtra("TemplateScheduleStringArray");
                        String templateName = "";
                        for(int i = 0 ; i < TemplateScheduleStrings.length ;i++){
                            try {
                                JSONObject ScheduleObject = new JSONObject(TemplateScheduleStrings[i]);
                                TemplateScheduleModelSet.put(ScheduleObject);
                                TemplateScheduleIdSet.put(ScheduleObject.getInt("TemplateScheduleId"));
                                if(!templateName.equals("")){
                                    templateName+=",";
                                }
                                templateName+=ScheduleObject.getString("TemplateScheduleName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        txt_schedule_template.setText(templateName);
                    }
				break;
                case REQUEST_SELECT_SKILL_DETAIL:
                    // Skill values are taken only when a robot id is present; the RPA fields of
                    // the saved model come from these values.
                    if(data.hasExtra("robot_id")){
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId =data.getStringExtra("robot_skill");
                        RobotId =data.getStringExtra("robot_id");
                        RobotName =data.getStringExtra("robot_name");
                    }
                    break;
                case 100:
                    // A newly picked indicator gets its preset limit only while the field still
                    // holds a preset or is empty, so a value the user typed is kept.
                    if(data.hasExtra("IndicatorName")){
                        indicator_name=data.getStringExtra("IndicatorName");
                        if(default_limitvalue){
                            int position=-1;
                            // Maps the key to a preset slot. Keys outside these eight, such as
                            // "disktotalratio", leave position at -1 and fall to the default
                            // preset.
                            switch (indicator_name) {
                                case "maxconnectionhistory":position= 0;break;
                                case "refusedconnectionhistory":position= 1;break;
                                case "currentconnection":position= 2;break;
                                case "innodbcachehitratio":position= 3;break;
                                case "threadcachehitratio":position= 4;break;
                                case "lockconnection":position= 5;break;
                                case "redologsbufferpool":position= 6;break;
                                case "fulltablescan":position= 7;break;
                            }
                            // Presets: 85 for maximum, current connections and InnoDB hit ratio;
                            // 30 for refused; 90 for thread cache; 60 for locks; 50 for redo logs;
                            // 40 for full table scans; 75 otherwise.
                            switch(position) {
                                case 0:
                                    edt_limit_value.setText("85");
                                    // setText has just fired the text watcher, which set the flag
                                    // false because the field was not empty; setting it back to
                                    // true lets the next pick replace this preset.
                                    default_limitvalue = true;
                                    break;
                                case 1:
                                    edt_limit_value.setText("30");
                                    default_limitvalue = true;
                                    break;
                                case 2:
                                    edt_limit_value.setText("85");
                                    default_limitvalue = true;
                                    break;
                                case 3:
                                    edt_limit_value.setText("85");
                                    default_limitvalue = true;
                                    break;
                                case 4:
                                    edt_limit_value.setText("90");
                                    default_limitvalue = true;
                                    break;
                                case 5:
                                    edt_limit_value.setText("60");
                                    default_limitvalue = true;
                                    break;
                                case 6:
                                    edt_limit_value.setText("50");
                                    default_limitvalue = true;
                                    break;
                                case 7:
                                    edt_limit_value.setText("40");
                                    default_limitvalue = true;
                                    break;
                                default:
                                    edt_limit_value.setText("75");
                                    default_limitvalue = true;
                                    break;
                            }

                        }
                        // The label is refreshed whether or not the limit changed; a key missing
                        // from indicatorDisplayMap would set it to null.
                        txt_fixperformance_display_name.setText(indicatorDisplayMap.get(indicator_name));
                    }
                    break;
			}
		}
	}
}

/*
 * Builds the form for creating one container-monitoring entry and hands the result back. The form
 * has a performance item and an operator picked from spinners, a port, a threshold, a list of
 * server addresses, a container picked on another screen, schedule templates and optional RPA
 * skill settings. onCreate reads the ServerInfo JSON and the draft name from the intent, then
 * onShowContent wires the views and refills them from a draft stored under serverName plus
 * orgFileName. ConditionDataMapString backs the server rows in webpostmgmt_conditions and supplies
 * the server list in every save path. changePage writes the form to the draft before opening
 * another screen, and onActivityResult copies returned values into fields. onSaveEvent validates
 * the form and builds a _ServiceInfosModel; outside create mode it posts that model, and in create
 * mode it returns it as JSON to the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cAdvisorMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent {
    /**
     * Read from the intent in onCreate. When true, onSaveEvent returns the model to the caller
     * through setResult instead of posting it to the API.
     */
    private boolean isCreateMode;
    /**
     * webpostmgmt_conditions is the container that holds one row per server address.
     * webpostmgmt_success_conditions is the row the user taps to add the typed address.
     */
    LinearLayout webpostmgmt_success_conditions, webpostmgmt_conditions;
    /**
     * Spinner positions are turned into stored keys by index, so these spinners must keep the same
     * order as performance_items and operators.
     */
    Spinner sp_performance_items, sp_limit_operator;
    /**
     * edt_serverip is cast from the txt_value view of the success-conditions row, and
     * onShowContent makes that view visible first.
     */
    EditText edt_port, edt_threshold, edt_serverip, edt_display_name;
    TextView edt_container, txt_schedule_template,txt_service_name,txt_skill;
    /**
     * Sent as the MonitorType extra, appended to draft file names when they are deleted, used as
     * ServiceType and formatted into the analytics label.
     */
    private int monitorType = 38;
    /**
     * isModify and firstTime are only passed as extras by changePage, and nothing in this class
     * changes them.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    /**
     * Six localized labels. Index 0 to 5 matches the stored keys total_cpu_usage, usage_per_core,
     * memory, disk_io, network and filesystem in every mapping below.
     */
    private ArrayList<String> performance_items;
    /**
     * Index 0 is ">", 1 is "=" and 2 is "<". Save and restore both map operators by these
     * positions, so reordering this list changes which operator gets stored.
     */
    private ArrayList<String> operators = new ArrayList<String>() {{
        add(">");
        add("=");
        add("<");
    }};
    /**
     * Maps a negative row ID (0 down to -999) to a server address string. The click handler and
     * the draft restore skip addresses already present. Because it is a HashMap, the server list
     * built from it follows hash order, not the order rows were added.
     */
    private HashMap<Integer, String> ConditionDataMapString;
    /**
     * ServerInfo is parsed from the intent. The two template arrays are taken from it only when
     * those keys are present and not null, and a result with request code 13 replaces both arrays.
     */
    private JSONObject ServerInfo;
    private JSONArray TemplateScheduleIdSet,TemplateScheduleModelSet;
    /**
     * orgFileName names the draft to read. changePage moves it to the current item name after
     * saving. serverName holds the ServerSeqId extra and is later parsed as an int.
     */
    private String mUrl, jsonData, orgFileName,serverName;
   
    /*********************************************************
     * RPA
     ********************************************************/
    EditText txt_keywords;    
    /**
     * The RPA state is filled from the draft or from the skill list result, and onSaveEvent_RPA
     * copies it into the saved model.
     */
    Switch switch_enablerpa;  
    View configurepanel_campid,configurepanel_keywords;
    /**
     * The listener is kept in a field so the handlers can detach it while they set the switch
     * themselves, then attach it again.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;
    /**
     * SkillId, RobotId and RobotName start empty, so a model saved without picking a skill carries
     * empty strings.
     */
    String RobotId="",RobotName="",SkillId="";
    @Override
    protected void onCreate() {
        // The layout must be set before onShowContent and onShowContent_RPA look up their child
        // views.
        setContentView(R.layout.content_cadvisormgmt_editpanel);
        // The order of these labels is the index order used by the spinner mappings in
        // onShowContent, changePage and onSaveEvent.
        performance_items = new ArrayList<String>();
        performance_items.add(_mContext.getString(R.string.field__spinner_cadvisormgmt_performance_total_usage));
        performance_items.add(_mContext.getString(R.string.field__spinner_cadvisormgmt_performance_usage));
        performance_items.add(_mContext.getString(R.string.field__spinner_cadvisormgmt_performance_memory));
        performance_items.add(_mContext.getString(R.string.field__spinner_cadvisormgmt_performance_disk));
        performance_items.add(_mContext.getString(R.string.field__spinner_cadvisormgmt_performance_network));
        performance_items.add(_mContext.getString(R.string.field__spinner_cadvisormgmt_performance_filesystem));
        ConditionDataMapString = new HashMap<Integer, String>();        
        // A missing extra counts as false, which selects the API-posting path in onSaveEvent.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        try {
            // If the ServerInfo extra does not parse, the error is only logged, and ServerInfo and
            // both template arrays keep whatever they held before.
            ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));        
            if(!ServerInfo.isNull("TemplateScheduleModelSet"))
            	TemplateScheduleModelSet=ServerInfo.getJSONArray("TemplateScheduleModelSet");
            if(!ServerInfo.isNull("TemplateScheduleIdSet"))
            	TemplateScheduleIdSet=ServerInfo.getJSONArray("TemplateScheduleIdSet");
        } catch (JSONException e) {
            CommonFunction.putWarnLog(e);
        }
        // The Application_Pool extra names the draft. When it is null or empty, onShowContent
        // reads no draft and the form starts blank.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        onShowDirection();
        // onShowContent runs last because it needs performance_items, ServerInfo and orgFileName
        // already set.
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {


        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }
    /**
     * Labels the RPA rows, picks their views and sets the first visibility. It also installs the
     * switch listener that shows or hides the skill and keyword rows.
     */
    public void onShowContent_RPA(){    	
    	((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));  
    	((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));  
    	((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));  
    	
    	configurepanel_campid=findViewById(R.id.configurepanel_rpaenable);
    	configurepanel_keywords=findViewById(R.id.configurepanel_keywords);	
    	switch_enablerpa=(Switch)configurepanel_campid.findViewById(R.id.swh_active);
    	txt_keywords=(EditText)configurepanel_keywords.findViewById(R.id.edt_value);
    	txt_skill=(TextView)configurepanel_campid.findViewById(R.id.txt_value);
    	
    	// The other_setting_content2 section is shown only when the string returned for RPAEnable
    	// contains "Y".
    	if(cf.read(_mContext,"RPAEnable",103).contains("Y")){
    		findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
    	}else{
    		findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
    	} 
    	// Opens the skill list with REQUEST_SELECT_SKILL_DETAIL. onActivityResult then fills SkillId, RobotId and
    	// RobotName.
    	onCheckedRPAListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_mContext,RPADetailContent_SelectList.class);
				intent.putExtra("title",_mContext.getString(R.string.field_setting_skill));
				intent.putExtra("MonitorType",monitorType);
				intent.putExtra("ServerInfo",ServerInfo.toString());
				intent.putExtra("robot_skill",SkillId);
				intent.putExtra("isCreateMode",true);
				startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
			}
    	};
    	
    	// At this point the switch holds its layout state. The draft's RPA value is applied later
    	// in onShowContent, through the listener attached at the end of this method.
    	if (switch_enablerpa.isChecked()) {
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
    	// Each toggle shows or hides the skill row, the keyword row and the txt_field2 label
    	// together, and adds or removes the click listener that opens the skill list.
    	onCheckedChangeRPAListener=new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {            	
                // The worker thread only posts to _mHandler, so every view change below runs
                // through that handler.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                    	_mHandler.post(new Runnable() { 
                    		@Override
                    		public void run() {
		                    	if(isChecked){
		                    		// The switch was turned on but the account's RPA flag is "N",
		                    		// so the user is asked to enable it before the skill rows
		                    		// appear.
		                    		if(getLoginModel().getRPAEnable().equals("N")){
		                    			showSimpleDialog(R.string.field_setting_enablerpa,R.string.field_setting_enablerpa_desc,new _dialogCommonFunction.dialogSimpleCallback() {
                                            @Override
                                            public void onOkClick() {
                                                // OK enables the account's RPA in create mode too.
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                                                    // The switch is disabled and its listener detached
                                                    // while the request runs, so a second tap or a
                                                    // programmatic setChecked cannot start another
                                                    // round.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);
                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel mLoginModel = getLoginModel();
                                                                mLoginModel.setRPAEnable("Y");
                                                                mLoginModel.setCAMPID(mLoginModel.getCAMPID());
                                                                // Sends the whole login model, serialized with gson
                                                                // and with RPAEnable now "Y", as a PUT to users/
                                                                // followed by the user's sequence id.
                                                                JSONObject resultJSON = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + mLoginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(mLoginModel)));
                                                                // A call counts as successful only when a result
                                                                // came back without an "Error" key.
                                                                if (resultJSON != null && !resultJSON.has("Error")) {
                                                                    try {
                                                                        mLoginModel.setRPAEnable("Y");

                                                                        // The updated login model is stored locally before
                                                                        // the skill and keyword rows are shown.
                                                                        saveLoginModel(mLoginModel);
                                                                        _mHandler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                                                                // The listener is detached while the switch is set
                                                                                // back to checked, so this programmatic change does
                                                                                // not run the handler again.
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
                                                                            // On failure the switch goes back to its previous
                                                                            // state with the listener detached, is enabled
                                                                            // again, and a notice reports the failure.
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));

                                                                        }
                                                                    });
                                                                }
                                                                // hideProcess runs after either outcome, but not
                                                                // when building the request JSON throws, because the
                                                                // catch below only logs the error.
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
                                                // Cancelling the dialog puts the switch back without
                                                // triggering this listener. No request is sent and
                                                // the rows stay hidden.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                            }
                                        });
		                    		}else{
		                    			// The account already has RPA enabled, so the rows are
		                    			// shown at once with no server call.
		                    			txt_skill.setVisibility(View.VISIBLE);  
		                    			configurepanel_keywords.setVisibility(View.VISIBLE); 
		                    			configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE); 
		                    			findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
		                    		}
		                    	}else{
		                    		// Turning the switch off hides the rows and removes the click
		                    		// that opens the skill list. The skill fields keep their
		                    		// values, and onSaveEvent_RPA still copies them.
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
        // Any earlier listener is cleared before the stored one is attached, so only this listener
        // reacts to the switch.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }
    /**
     * Writes the switch state as "Y" or "N" along with the stored ids. The skill name is read from
     * the txt_skill text rather than from a field.
     */
    public void onSaveEvent_RPA(_ServiceInfosModel mModel) {
    	mModel.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
    	mModel.setRobotId(RobotId);
    	mModel.setRobotName(RobotName);
    	mModel.setSkillId(SkillId);    	
    	mModel.setSkillName(txt_skill.getText().toString());
    	mModel.setSkillkeywords(txt_keywords.getText().toString());
    }    	
    @Override
    public void onShowContent() {
    	
    	// The schedule row's value text is hidden. The joined template names are shown in its
    	// txt_field instead (see txt_schedule_template below).
    	findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
    	//隱藏 早期畫面
    	findViewById(R.id.websitemgmt_last_check_info).setVisibility(View.GONE);
    	findViewById(R.id.hint_websitemgmt_last_check_info).setVisibility(View.GONE);
    	findViewById(R.id.websitemgmt_last_checkresult).setVisibility(View.GONE);
    	
    	//顯示 新畫面
    	findViewById(R.id.cadvisormgmt_limit_operator).findViewById(R.id.sp_value).setVisibility(View.VISIBLE);
    	findViewById(R.id.cadvisormgmt_limit_operator).findViewById(R.id.edt_value).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_cadvisormgmt_monitorlist);
        ((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_desc)).setText(R.string.hint_title_cadvisormgmt);
        findViewById(R.id.setting_info).findViewById(R.id.txt_desc).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.cadvisormgmt_item).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.title_cadvisormgmt_performance_item));
        ((TextView) findViewById(R.id.cadvisormgmt_port).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.menu_title_maincharts_monitor_ip));
        ((TextView) findViewById(R.id.cadvisormgmt_container).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_cadvisormgmt_container));
        ((TextView) findViewById(R.id.cadvisormgmt_displayname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_monitor_name));
        ((TextView) findViewById(R.id.cadvisormgmt_limit).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_cadvisormgmt_limit));
        ((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
        // This txt_value of the success-conditions row is the view later cast to edt_serverip, so
        // it must be visible for typing an address.
        findViewById(R.id.webpostmgmt_success_conditions).findViewById(R.id.txt_value).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.webpostmgmt_success_conditions).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.title_cadvisormgmt_serverip_section2));
        ((TextView) findViewById(R.id.hint_webpostmgmt_success_conditions).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.field_hint_title_cadvisormgmt_threshold));
        ((TextView) findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));
        ((TextView) findViewById(R.id.cadvisormgmt_limit_operator).findViewById(R.id.txt_field)).setText(R.string.field_title_operator);
        sp_performance_items = (Spinner) findViewById(R.id.cadvisormgmt_item).findViewById(R.id.sp_select);
        edt_port = (EditText) findViewById(R.id.cadvisormgmt_port).findViewById(R.id.edt_value);
        edt_threshold = (EditText) findViewById(R.id.cadvisormgmt_limit).findViewById(R.id.edt_value);
        sp_limit_operator = (Spinner) findViewById(R.id.cadvisormgmt_limit_operator).findViewById(R.id.sp_value);
        edt_container = (TextView) findViewById(R.id.cadvisormgmt_container).findViewById(R.id.txt_value);
        edt_display_name = (EditText) findViewById(R.id.cadvisormgmt_displayname).findViewById(R.id.edt_value);
        edt_serverip = (EditText) findViewById(R.id.webpostmgmt_success_conditions).findViewById(R.id.txt_value);
        // txt_schedule_template is the row's txt_field, so the label set above is replaced by the
        // joined template names further down.
        txt_schedule_template = (TextView)  findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

        webpostmgmt_success_conditions = (LinearLayout) findViewById(R.id.webpostmgmt_success_conditions);
        webpostmgmt_conditions = (LinearLayout) findViewById(R.id.webpostmgmt_conditions);
        edt_display_name.setHint(R.string.hint_displayname);

        // Both spinners list items in their list order, which is what the index-based key mappings
        // rely on.
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout, performance_items);
        sp_performance_items.setAdapter(adapter);
        sp_limit_operator.setAdapter(new ArrayAdapter<String>(_mContext, R.layout.spinnerlayout, operators));
 
        // The port is limited to five characters and numeric input, so for example 65535 fits and
        // 655350 cannot be typed.
        edt_port.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        edt_port.setHint(_mContext.getString(R.string.hint_field_port_placeholder));
        edt_port.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The threshold also takes at most five digits with the number keyboard.
        // RequirementValidation still parses it as a double and checks its range.
        edt_threshold.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        edt_threshold.setHint(_mContext.getString(R.string.hint_please_input_integer));
        edt_threshold.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        edt_serverip.setHint(_mContext.getString(R.string.title_cadvisormgmt_serverip));
        // formModel is replaced by the draft when one is read. Otherwise the apply-host switch
        // further down reads its value from this fresh model.
        _iismgmtCofigModel formModel = new _iismgmtCofigModel();
        serverName = getIntent().getExtras().getString("ServerSeqId");
        
        // The host row gets a negative ID from 0 down to -999. The ServerName extra is the first
        // row added, before any draft rows.
        SecureRandom rnd= new SecureRandom();rnd.setSeed(new Date().getTime());       
      Integer ServerRandomId=-rnd.nextInt(1000);

        addCondition(ServerRandomId,getIntent().getExtras().getString("ServerName"),null,false);


        // RPA views are set up before the draft is restored, so txt_skill, txt_keywords and
        // switch_enablerpa exist when the draft fills them.
        onShowContent_RPA();
        if (orgFileName != null && !orgFileName.equals("")) {
            // The draft is read by serverName plus orgFileName with monitorType. An empty string
            // means no draft exists, and the fields stay blank.
            String readString = read(serverName + orgFileName,monitorType);
            if (!readString.equals("")) {
                formModel = gson.fromJson(readString, _iismgmtCofigModel.class);
                edt_port.setText(clsCleanString.cleanString(formModel.getcAdvisorPort()));
                edt_threshold.setText(clsCleanString.cleanString(formModel.getcAdvisorCounterValue()));
                edt_display_name.setText(clsCleanString.cleanString(formModel.getDisplayServiceName()));
 
                // Maps the stored key back to a spinner index. For example "disk_io" selects 3,
                // and any unknown key falls through to 5, filesystem.
                sp_performance_items.setSelection(formModel.getcAdvisorPerformanceName().equals("total_cpu_usage") ? 0 : formModel.getcAdvisorPerformanceName().equals("usage_per_core") ? 1 : formModel.getcAdvisorPerformanceName().equals("memory") ? 2 : formModel.getcAdvisorPerformanceName().equals("disk_io") ? 3 : formModel.getcAdvisorPerformanceName().equals("network") ? 4 : 5);
                // ">" selects 0 and "=" selects 1. Any other stored operator selects 2, the "<"
                // entry.
                sp_limit_operator.setSelection(formModel.getcAdvisorCounterOperator().equals(">") ? 0 : formModel.getcAdvisorCounterOperator().equals("=") ? 1 : 2);
                edt_container.setText(clsCleanString.cleanString(formModel.getcAdvisorContainer()));
                // The draft's servers come back as rows; the host row added above is not repeated.
                for (String server : formModel.getcAdvisorServer())
                    if (!ConditionDataMapString.containsValue(server)) addCondition(nextConditionId(), server, null, false);
                //RPA                
                txt_skill.setText(clsCleanString.cleanString(formModel.getSkillName()));
        		txt_keywords.setText(clsCleanString.cleanString(formModel.getSkillkeywords()));
        		// The ids are copied as stored, without cleanString, and are later written back
        		// unchanged by onSaveEvent_RPA.
        		SkillId = formModel.getSkillId();
        		RobotId = formModel.getRobotId();
        		RobotName = formModel.getRobotName();
        	
        		// The RPA listener is already attached, so restoring a checked value runs it. If
        		// the account's RPA flag is "N", the enable dialog appears.
        		switch_enablerpa.setChecked(formModel.getEnableRPA().equals("Y"));  
    		}
    	}

        // add the typed server address as a new condition row
        webpostmgmt_success_conditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                     // The typed address is added only when it is non-empty and not already in the
                     // map. Afterwards the input is cleared.
                     if (!edt_serverip.getText().toString().isEmpty() && !ConditionDataMapString.containsValue(edt_serverip.getText().toString())) {
                     SecureRandom rnd= new SecureRandom();rnd.setSeed(new Date().getTime());       
                     // nextConditionId returns an unused negative ID, and it is negated twice. For
                     // example -42 becomes 42 here and -42 again as the key, so the key stays
                     // unique.
                     Integer ServerRandomId=-nextConditionId();
                     addCondition(-ServerRandomId,edt_serverip.getText().toString(),null,false);
                     edt_serverip.setText("");
                     }
                 } catch (Exception e) {
                     e.getMessage();
                 }
            }
        });

        if (findViewById(R.id.lnl_schedule_template) != null) {
        	// changePage saves the form as a draft before opening the template picker, and its
        	// result comes back with request code 13.
        	findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {  
                	changePage(ScheduleTemplate_SelectContent.class);
                }
            });
        }   
        // When the draft says "Y", the detailed settings block starts hidden. Toggling the switch
        // below hides the block when checked and shows it when unchecked.
        boolean checked=formModel.getApplyServerSetting().equals("Y");
        
        ((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));  
        
        findViewById(R.id.lnl_settings_content).setVisibility(checked?View.GONE:View.VISIBLE);            
        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(checked);        
        ((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.lnl_settings_content).setVisibility(isChecked?View.GONE:View.VISIBLE);  
			}
		});
        // schedule template names
        String mOffsetString = "";
        // Joins template names with commas, for example "Daily" and "Night" give "Daily,Night". An
        // entry that fails to parse is skipped.
        for(int i=0;i<TemplateScheduleModelSet.length();i++){
			try {
				if (!mOffsetString.equals("")) {
                    mOffsetString += ",";
                }
				mOffsetString += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        txt_schedule_template.setText(mOffsetString);
        
        if (findViewById(R.id.cadvisormgmt_container) != null) {
        	findViewById(R.id.cadvisormgmt_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The container picker needs a port and at least one server row. When both are
                    // missing, only the port error is shown.
                    if (edt_port.getText().toString().isEmpty() || ConditionDataMapString.size() <= 0) {
                        EditText focusView = null;
                        if (edt_port.getText().toString().isEmpty()) {
                            if (edt_port.getText().toString().equals("")) {
                                edt_port.setError(_mContext.getString(R.string.title_controlcontent_ipmonitormgmt) + _mContext.getString(R.string.validate_notnull_notempty));
                                focusView = edt_port;

                            } else {
                                edt_port.setError(null);
                            }
                        } else {
                            // The server error is reached only when the port is filled and the map
                            // is empty. The focus then moves to the address input.
                            if (ConditionDataMapString.size() <= 0) {
                                if (ConditionDataMapString.size() <= 0) {
                                    edt_serverip.setError(_mContext.getString(R.string.title_cadvisormgmt_serverip_section2) + _mContext.getString(R.string.validate_notnull_notempty));
                                    focusView = edt_serverip;
                                } else {
                                    edt_serverip.setError(null);
                                }
                            }
                        }
                        if (focusView != null) {
                            focusView.requestFocusFromTouch();
                        }
                    } else {
                        // Passes the port and the server addresses to the picker with request code
                        // 104. Its RequestValue result fills the container field.
                        Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                        intent.putExtra("title", ((TextView) findViewById(R.id.cadvisormgmt_container).findViewById(R.id.txt_field)).getText());
                        intent.putExtra("MonitorType", monitorType);
                        intent.putExtra("ServerInfo", ServerInfo.toString());
                        intent.putExtra("cAdvisorPort", edt_port.getText().toString());
                        ArrayList<String> keys = new ArrayList<String>();
                        for (Map.Entry<Integer, String> entry : ConditionDataMapString.entrySet()) {
                            int key = entry.getKey();
                            String value = entry.getValue();
                            keys.add(value);
                        }
                        intent.putExtra("cAdvisorServer", keys);
                        intent.putExtra("isCreateMode", true);
                        startActivityForResult(intent, 104);
                    }
                }
            });
        }
    }

    @Override
    protected void changePage(Class mClass) {
        Intent intent = new Intent(_mContext, mClass);
        String mApplication_Pool = "";

        try {
            // The draft name comes from the selected spinner label. Key words in it are replaced
            // by localized labels, and ".", ":" and "/" are removed, so a label "CPU: 1/2" becomes
            // "CPU 12". onSaveEvent and onCancelEvent repeat this same chain, so all three must
            // stay identical to reach the same draft.
            mApplication_Pool = sp_performance_items.getSelectedItem().toString().replace("total_cpu_usage", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_total_usage))
                    .replace("usage_per_core", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_usage))
                    .replace("memory", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_memory))
                    .replace("disk_io", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_disk))
                    .replace("network", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_network))
                    .replace("filesystem", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_filesystem))
                    .replace(".", "")
                    .replace(":", "")
                    .replace("/", "");
            // The previous draft is read under orgFileName, which can differ from the name the
            // form is saved under below.
            String readString = read(serverName + orgFileName,monitorType);
            intent.putExtra("ServerSeqId",serverName);
            intent.putExtra("Application_Pool",mApplication_Pool);
            intent.putExtra("Org_Application_Pool", orgFileName);
            intent.putExtra("ServerInfo", ServerInfo.toString());
            intent.putExtra("MonitorType", monitorType);
			intent.putExtra("isModify", isModify);
			intent.putExtra("firstTime", firstTime);
            intent.putExtra("isCreateMode",true);
            ArrayList<String> mTemplateIdSet=new ArrayList<String>();

            // The picker receives the selected template ids as strings in the TemplateIDs extra.
            for(int i=0;i< TemplateScheduleIdSet.length();i++){
                mTemplateIdSet.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
            }
            intent.putExtra("TemplateIDs",mTemplateIdSet);
            // An existing draft is updated in place, so fields not on this form, such as the
            // service id and flags, are kept.
            if (!readString.equals("")) {
                _iismgmtCofigModel formModel =  gson.fromJson(readString, _iismgmtCofigModel.class);
                formModel.setcAdvisorPort(edt_port.getText().toString());
                formModel.setcAdvisorCounterValue(edt_threshold.getText().toString());
                ArrayList<String> keys = new ArrayList<String>();

                String mMsg = "";
                for (Map.Entry<Integer, String> entry : ConditionDataMapString.entrySet()) {
                    int key = entry.getKey();
                    String value = entry.getValue();
                    keys.add(value);
                }
                for (int i = 0; i < keys.size(); i++) {
                    if (i < keys.size() - 1) {
                        mMsg += keys.get(i) + ",";
                    } else {
                        mMsg += keys.get(i);
                    }
                }
                formModel.setcAdvisorServer(keys);
                formModel.setcAdvisorContainer(edt_container.getText().toString());
                formModel.setcAdvisorCounterValue(edt_threshold.getText().toString());
                formModel.setDisplayServiceName(edt_display_name.getText().toString());
                formModel.setcAdvisorPerformanceName(sp_performance_items.getSelectedItemPosition() == 0 ? "total_cpu_usage" : sp_performance_items.getSelectedItemPosition() == 1 ? "usage_per_core" : sp_performance_items.getSelectedItemPosition() == 2 ? "memory" : sp_performance_items.getSelectedItemPosition() == 3 ? "disk_io" : sp_performance_items.getSelectedItemPosition() == 4 ? "network" : "filesystem");
                formModel.setcAdvisorCounterOperator(sp_limit_operator.getSelectedItemPosition() == 0 ? ">" : sp_limit_operator.getSelectedItemPosition() == 1 ? "=" : "<");
                formModel.setServerName(serverName);
                formModel.setApplyServerSetting((((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N"));
                // orgFileName now points at the name just saved, so later reads and cancel delete
                // the current draft.
                orgFileName=mApplication_Pool;
                save(formModel, "",serverName + mApplication_Pool,monitorType);

            } else{
                // Without a draft, a new model is built only when the item name is non-empty. Only
                // this path records the pushing user's id and name.
                if (!mApplication_Pool.equals("")) {
                    _iismgmtCofigModel formModel = new _iismgmtCofigModel();
                    formModel.setcAdvisorPort(edt_port.getText().toString());
                    formModel.setcAdvisorCounterValue(edt_threshold.getText().toString());
                    ArrayList<String> keys = new ArrayList<String>();
                    String mMsg = "";
                    for (Map.Entry<Integer, String> entry : ConditionDataMapString.entrySet()) {
                        int key = entry.getKey();
                        String value = entry.getValue();
                        keys.add(value);
                    }
                    for (int i = 0; i < keys.size(); i++) {
                        if (i < keys.size() - 1) {
                            mMsg += keys.get(i) + ",";
                        } else {
                            mMsg += keys.get(i);
                        }

                    }
                    formModel.setcAdvisorServer(keys);
                    formModel.setcAdvisorContainer(edt_container.getText().toString());
                    formModel.setcAdvisorCounterValue(edt_threshold.getText().toString());
                    formModel.setDisplayServiceName(edt_display_name.getText().toString());
                    formModel.setcAdvisorPerformanceName(sp_performance_items.getSelectedItemPosition() == 0 ? "total_cpu_usage" : sp_performance_items.getSelectedItemPosition() == 1 ? "usage_per_core" : sp_performance_items.getSelectedItemPosition() == 2 ? "memory" : sp_performance_items.getSelectedItemPosition() == 3 ? "disk_io" : sp_performance_items.getSelectedItemPosition() == 4 ? "network" : "filesystem");
                    formModel.setcAdvisorCounterOperator(sp_limit_operator.getSelectedItemPosition() == 0 ? ">" : sp_limit_operator.getSelectedItemPosition() == 1 ? "=" : "<");
                    formModel.setServerName(serverName);
                    formModel.setPushUser(getLoginModel().getUserId());
                    formModel.setPushUserName(getLoginModel().getUserName());
                    formModel.setApplyServerSetting((((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N"));
                    orgFileName=mApplication_Pool;

                    save(formModel, "",serverName + mApplication_Pool,monitorType);
                }
            }

        } catch (Exception e) {
            // Any error while building or saving the draft is logged, and the target screen is
            // still opened below.
            CommonFunction.putWarnLog(e);
        }
        // The template picker uses request code 13 and the header screen uses REQUEST_ADD_HEADERS.
        // Every other class uses REQUEST_ADD_CONDITIONS.
        if(mClass.getSimpleName().equals(ScheduleTemplate_SelectContent.class.getSimpleName())){
        	startActivityForResult(intent, 13);
        }else if(mClass.getSimpleName().equals(WebPostMgmt_Header_CreateContent.class.getSimpleName())){
        	startActivityForResult(intent,REQUEST_ADD_HEADERS);
        } else {
            startActivityForResult(intent, REQUEST_ADD_CONDITIONS);
        }
    }

    /**
     * Draws -nextInt(1000), a value from 0 down to -999, and retries until the value is not
     * already a key in ConditionDataMapString.
     */
    private int nextConditionId() {
        SecureRandom rnd = new SecureRandom();
        int id = -rnd.nextInt(1000);
        while (ConditionDataMapString.containsKey(id)) {
            id = -rnd.nextInt(1000);
        }
        return id;
    }

    /**
     * A row is only created when isHeader is false and jsonObject is null; header results
     * (REQUEST_ADD_HEADERS) and success-condition results (REQUEST_ADD_CONDITIONS) leave both the view and the map unchanged.
     */
    public void addCondition(final int ID,final String showString, JSONObject jsonObject,Boolean isHeader) {
        // The row is added to the layout and then recorded in the map. Its delete icon removes the
        // map entry by the ID captured here and removes the row view.
        if (!isHeader && jsonObject == null) {
            final LinearLayout lnl_condition = (LinearLayout) getLayoutInflater().inflate( R.layout.listview_row_editbutton,null);
            ((TextView) lnl_condition.findViewById(R.id.txt_field)).setTextAppearance(_mContext, R.style.text_content_value_edit);
            ((TextView) lnl_condition.findViewById(R.id.txt_field)).setText(showString);
            ImageView img_touch = (ImageView) lnl_condition.findViewById(R.id.img_touch);
            img_touch.setImageResource(R.drawable.ic_btn_deletelist);
            img_touch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	ConditionDataMapString.remove(ID);
                    webpostmgmt_conditions.removeView(lnl_condition);
                }
            });
            webpostmgmt_conditions.addView(lnl_condition);
            ConditionDataMapString.put(ID,showString);
        }
    }
    @Override
    protected boolean RequirementValidation() {
        boolean cancel = false;
        EditText focusView = null;
        if (edt_port.getText().toString().equals("")) {
            edt_port.setError(_mContext.getString(R.string.title_controlcontent_ipmonitormgmt) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_port;
            cancel = true;
        } else {
            edt_port.setError(null);
        }
        if (edt_threshold.getText().toString().equals("")) {
            edt_threshold.setError(_mContext.getString(R.string.field_cadvisormgmt_limit) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null) {
                focusView = edt_threshold;
            }
            cancel = true;
        } else {
            edt_threshold.setError(null);
            Double mValue = null;
            try {
                mValue = Double.parseDouble(String.valueOf(edt_threshold.getText().toString()));
                // The 0 to 100 range applies only to the first performance item. The other items
                // accept any parsed value.
                if (sp_performance_items.getSelectedItemPosition() == 0 && (mValue < 0 || mValue > 100)) {
                    edt_threshold.setError(_mContext.getString(R.string.field_cadvisormgmt_limit) + _mContext.getString(R.string.validate_positive_percen));
                    if (focusView == null) {
                        focusView = edt_threshold;
                    }
                    cancel = true;
                }
            } catch (NumberFormatException e) {
                edt_threshold.setError(_mContext.getString(R.string.field_cadvisormgmt_limit) + _mContext.getString(R.string.validate_wrong_format));
                if (focusView == null) {
                    focusView = edt_threshold;
                }
                cancel = true;
            }
        }
        if (focusView != null) {
            focusView.requestFocusFromTouch();
        }

        return !cancel;
    }

    @Override
    public void onSaveEvent() {
        if (RequirementValidation()) {
			// The label joins the host-service label with monitorType padded to two digits, for
			// example 5 gives "_05".
			sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add),monitorType), _mContext.getString(R.string.action_host_service_add));
            // The menu stays disabled until the posting thread finishes. In create mode the
            // activity finishes instead.
            setMenuClickEnable(false);
            final String mApplication_Pool = sp_performance_items.getSelectedItem().toString().replace("total_cpu_usage", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_total_usage))
                    .replace("usage_per_core", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_usage))
                    .replace("memory", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_memory))
                    .replace("disk_io", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_disk))
                    .replace("network", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_network))
                    .replace("filesystem", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_filesystem))
                    .replace(".", "")
                    .replace(":", "")
                    .replace("/", "");
            String readString = "";
            _iismgmtCofigModel formModel = new _iismgmtCofigModel();
            // Starting from the existing draft keeps ServiceSeqId, MonitorEnable and AutoStart,
            // which are copied into the service model below.
            if (orgFileName != null && !orgFileName.equals("")) {
                readString = read(serverName + orgFileName,monitorType);
                if (!readString.equals("")) {
                    formModel =  gson.fromJson(readString, _iismgmtCofigModel.class);
                }
            }

            formModel.setcAdvisorPort(edt_port.getText().toString());
            formModel.setcAdvisorCounterValue(edt_threshold.getText().toString());

            ArrayList<String> keys = new ArrayList<String>();
            
            for (Map.Entry<Integer, String> entry : ConditionDataMapString.entrySet()) {
                int key = entry.getKey();
                String value = entry.getValue();
                keys.add(value);
            }
            String mMsg = "";
            for (int i = 0; i < keys.size(); i++) {
                if (i < keys.size() - 1) {
                    mMsg += keys.get(i) + ",";
                } else {
                    mMsg += keys.get(i);
                }
            }


            formModel.setcAdvisorServer(keys);
            formModel.setcAdvisorContainer(edt_container.getText().toString());
            formModel.setDisplayServiceName(edt_display_name.getText().toString());
            formModel.setcAdvisorCounterValue(edt_threshold.getText().toString());
            formModel.setcAdvisorPerformanceName(sp_performance_items.getSelectedItemPosition() == 0 ?  "total_cpu_usage" : sp_performance_items.getSelectedItemPosition() == 1 ? "usage_per_core" : sp_performance_items.getSelectedItemPosition() == 2 ? "memory" : sp_performance_items.getSelectedItemPosition() == 3 ? "disk_io" : sp_performance_items.getSelectedItemPosition() == 4 ? "network" : "filesystem");
            formModel.setcAdvisorCounterOperator(sp_limit_operator.getSelectedItemPosition() == 0 ? ">" : sp_limit_operator.getSelectedItemPosition() == 1 ? "=" : "<");

            formModel.setServerName(serverName);
            // ServerIP comes from the ServerName extra here. The service model takes its ServerIP
            // from the ServerInfo JSON instead.
            formModel.setServerIP(getIntent().getStringExtra("ServerName"));
            formModel.setApplyServerSetting((((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N"));
            
            // The draft is saved under the current item name before sending, so the delete calls
            // below target that same name.
            save(formModel, "", serverName + mApplication_Pool,monitorType);

            _ServiceInfosModel mModel = new _ServiceInfosModel();
            try {
                mModel.setServerIP(ServerInfo.getString("ServerName"));
            } catch (JSONException e) {
                CommonFunction.putWarnLog(e);
            }
            mModel.setServiceSeqId(formModel.getServiceSeqId());
            mModel.setEnableMonitor(formModel.getMonitorEnable());
            mModel.setServiceType(String.valueOf(monitorType));
            mModel.setAutoStart(formModel.getAutoStart());
            // serverName must be numeric. A non-numeric ServerSeqId throws NumberFormatException
            // here, and nothing in this method catches it.
            mModel.setServerSeqId(Integer.parseInt(serverName));
            // An empty display name falls back to the item key. For example position 3 gives
            // "disk_io".
            if (formModel.getDisplayServiceName().equals("")) {
                mModel.setDisplayServiceName((sp_performance_items.getSelectedItemPosition() == 0 ? "total_cpu_usage" : sp_performance_items.getSelectedItemPosition() == 1 ? "usage_per_core" : sp_performance_items.getSelectedItemPosition() == 2 ? "memory" : sp_performance_items.getSelectedItemPosition() == 3 ? "disk_io" : sp_performance_items.getSelectedItemPosition() == 4 ? "network" : "filesystem"));
            } else {
                mModel.setDisplayServiceName(formModel.getDisplayServiceName());
            }
            mModel.setcAdvisorCounterValue(formModel.getcAdvisorCounterValue());
            mModel.setcAdvisorContainer(formModel.getcAdvisorContainer());
            mModel.setcAdvisorPort(formModel.getcAdvisorPort());
            mModel.setcAdvisorServer(formModel.getcAdvisorServer());
            mModel.setcAdvisorPerformanceName(formModel.getcAdvisorPerformanceName());
            mModel.setcAdvisorCounterOperator(formModel.getcAdvisorCounterOperator());
            mModel.setApplyServerSetting(formModel.getApplyServerSetting());
            onSaveEvent_RPA(mModel);
            
            // Template ids go into the model as strings. An entry that fails to read is skipped.
            ArrayList<String> mTemplateIdSet=new ArrayList<String>();
            for(int i=0;i<TemplateScheduleIdSet.length();i++){
				try {
					mTemplateIdSet.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }            
            mModel.setTemplateScheduleIdSet(mTemplateIdSet);

            // jsonData is kept in a field because the posting thread reads it.
            jsonData = gson.toJson(mModel);

            // Outside create mode the model is posted to "serviceinfos". Success deletes the draft
            // and finishes with RESULT_FIRST_USER.
            if (!isCreateMode) {
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mUrl = "serviceinfos";
                            // A non-null result without an "Error" key deletes the draft file and
                            // finishes the activity. Otherwise the activity stays open, the menu
                            // is enabled again and no message is shown.
                            JSONObject resultJSON = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));
                            if (resultJSON != null && !resultJSON.has("Error")) {                                
                                try {
                                    deleteFile(serverName + mApplication_Pool + monitorType+ ".txt");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                setResult(RESULT_FIRST_USER);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        setMenuClickEnable(true);
                    }
                }));
            } else {
                // In create mode nothing is posted. The draft is deleted, the template models are
                // parsed from their JSON strings and attached, and the whole model is returned as
                // ServiceInfo with RESULT_OK.
                try {
                    deleteFile(serverName + mApplication_Pool + monitorType+ ".txt");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ArrayList<_ScheduleTemplateModel> mModelSet=new ArrayList<_ScheduleTemplateModel>();
            	for(int i=0;i<TemplateScheduleModelSet.length();i++){
    				try {
    					mModelSet.add(gson.fromJson(TemplateScheduleModelSet.getString(i),_ScheduleTemplateModel.class));
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
                }
                mModel.setTemplateScheduleModelSet(mModelSet);                          
                Intent intent = new Intent();
                intent.putExtra("ServiceInfo", gson.toJson(mModel));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Deletes the draft for the item currently selected, ignores any error and finishes with
     * RESULT_CANCELED.
     */
    @Override
    public void onCancelEvent() {
        try {
            // The draft name is derived with the same replace chain as changePage and onSaveEvent.
            // The orgFileName draft is deleted too, in case the item changed after the draft was
            // loaded.
            deleteFile(serverName + sp_performance_items.getSelectedItem().toString().replace("total_cpu_usage", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_total_usage))
                    .replace("usage_per_core", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_usage))
                    .replace("memory", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_memory))
                    .replace("disk_io", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_disk))
                    .replace("network", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_network))
                    .replace("filesystem", _mContext.getString(R.string.field__spinner_cadvisormgmt_performance_filesystem))
                    .replace(".", "")
                    .replace(":", "")
                    .replace("/", "") + monitorType+ ".txt");
            deleteFile(serverName + orgFileName + monitorType + ".txt");
        } catch (Exception e) {
        }

        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onShowDirection() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK and data are handled, so a cancelled child screen leaves
        // every field unchanged.
        if ((resultCode == RESULT_OK) && (data != null)) {
            switch(requestCode) {
	            case 13:
	            	if(data.hasExtra("TemplateScheduleStringArray")){ 
	            		// Both template arrays are replaced as a whole. The model is added before
	            		// its id is read, so an entry without TemplateScheduleId stays in the
	            		// model set but not in the id set.
	            		TemplateScheduleIdSet=new JSONArray();
	            		TemplateScheduleModelSet=new JSONArray();
	            		JSONObject mModel;
	            		
	            		String mOffsetString = "";
						String[] models=data.getStringArrayExtra("TemplateScheduleStringArray");
						for(int i=0;i<models.length;i++){
						try {
								mModel=new JSONObject(models[i]);
								TemplateScheduleModelSet.put(mModel);
								TemplateScheduleIdSet.put(mModel.getInt("TemplateScheduleId"));
								if (!mOffsetString.equals("")) {
									mOffsetString += ",";
								}
								mOffsetString += mModel.getString("TemplateScheduleName");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						 txt_schedule_template.setText(mOffsetString);	       
	            	}  
	            	break;
	            case REQUEST_ADD_HEADERS:
	                if (data.hasExtra("showHeaderString") && data.hasExtra("HttpHeaders")) {
	                    try {
	                        SecureRandom rnd= new SecureRandom();rnd.setSeed(new Date().getTime());        
	                        addCondition(-rnd.nextInt(1000), data.getStringExtra("showHeaderString"), new JSONObject(data.getStringExtra("HttpHeaders")),true);
	                    } catch (Exception e) {
	                        CommonFunction.putWarnLog(e);
	                    }
	                }
	                break;
              case 104:            	  
	            	  // The container picker's RequestValue replaces the container text, and the
	            	  // container is saved with the form.
	            	  if (data.hasExtra("RequestValue")) {
                          edt_container.setText(data.getStringExtra("RequestValue"));
	            	  }
	            	  break;    
            	  case REQUEST_SELECT_SKILL_DETAIL: 
            		  // The skill result is taken only when robot_id is present. The name and
            		  // keywords go into the views, and the ids go into the fields used by
            		  // onSaveEvent_RPA.
            		  if (data.hasExtra("robot_id")) {
            			  txt_skill.setText(data.getStringExtra("robot_skill_name"));
                    	  txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                    	  SkillId=data.getStringExtra("robot_skill");
                    	  RobotId=data.getStringExtra("robot_id");
                    	  RobotName=data.getStringExtra("robot_name");
            		  }
            		  break;
                case REQUEST_INPUT_HTTP_MESSAGE_BODY:
                    // An HttpPostData result also fills the container field.
                    if (data.hasExtra("HttpPostData")) {
                        edt_container.setText(data.getStringExtra("HttpPostData"));
                    }
                    break;
                case REQUEST_ADD_CONDITIONS:
                    if (data.hasExtra("showString")&&data.hasExtra("WebSuccessCondition")) {
                        try {
                            SecureRandom rnd= new SecureRandom();rnd.setSeed(new Date().getTime());      
                            Integer mRandom= rnd.nextInt(1000);
                            addCondition(-mRandom, data.getStringExtra("showString"), new JSONObject(data.getStringExtra("WebSuccessCondition")),false);
                        } catch (Exception e) {
                            CommonFunction.putWarnLog(e);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void resumeActionAfterAlert() {

    }
}

/*
 * Edits one ODBC-based user-defined push-message monitor for a server. The form covers display
 * name, DSN, user id, password, SQL text, schedule templates, an apply-server-settings switch and
 * optional RPA skill settings. onCreate reads the ServerInfo JSON and the Application_Pool extra,
 * then onShowContent binds views and restores a local draft stored under serverName + orgFileName
 * and monitorType. Child screens hand back values through onActivityResult under request codes
 * 104, 13, REQUEST_INPUT_ODBCSYNTAX and REQUEST_SELECT_SKILL_DETAIL. onSaveEvent builds a
 * _ServiceInfosModel and either posts it to "serviceinfos" or, in create mode, posts it with
 * encrypted credentials to "ServiceTestConnect" and returns it to the caller.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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

public class UserDefinePushMessageODBCMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent{
    /**
     * Monitor type code used as the store key for read, save and the draft file name, and passed
     * to child screens. The analytics label formats it as two digits, so 35 gives "<label>_35".
     */
    private int monitorType = 35;
    /**
     * Read from the intent in onCreate; decides which endpoint onSaveEvent calls and is forwarded
     * to the DSN picker.
     */
    private boolean isCreateMode;
    /**
     * Neither flag is changed in this class; both are only forwarded as extras when changePage
     * opens the schedule template screen.
     */
    private boolean isModify = false;
    private boolean firstTime = true;
    /**
     * Serialized _ServiceInfosModel built in onSaveEvent and read by its worker threads. Locals
     * named jsonData shadow it there, which is why the post body uses the qualified
     * UserDefinePushMessageODBCMgmt_CreateContent.this.jsonData.
     */
    private String jsonData;
    private String mUrl;
    /**
     * Parallel arrays of template ids (ints) and template objects carrying TemplateScheduleName,
     * taken from ServerInfo and replaced together by the request-13 result.
     */
    private JSONArray TemplateScheduleIdSet;
    private JSONArray TemplateScheduleModelSet;
    /**
     * Set from the "ServerSeqId" extra in onShowContent; it prefixes every draft key and must
     * parse as an integer in onSaveEvent.
     */
    private String serverName;
    /**
     * Suffix of the current draft key; starts as the "Application_Pool" extra and is moved to the
     * dot-stripped DSN each time changePage saves a draft.
     */
    private String orgFileName;
    private JSONObject ServerInfo;
    
    /**
     * Bound in onShowContent. edt_odbc_syntax is a TextView whose text is set only from the SQL
     * command screen's result.
     */
    EditText edt_display_name;
    TextView txt_schedule_template;
    EditText edt_odbc_dsn_name;
    EditText edt_odbc_userid;
    EditText edt_odbc_pwd;
    TextView edt_odbc_syntax;
	
	@Override
    protected void onCreate() {
        // The layout must be set before onShowContent and onShowContent_RPA look up views.
        setContentView(R.layout.content_userdefinepushmessageodbc_editpanel);
        
        // Defaults to false when the caller passes no flag, which selects the direct
        // "serviceinfos" save path.
        isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
        
        // Parse failures are only logged, so ServerInfo or the template arrays can stay unset.
        try {
	        ServerInfo = new JSONObject(getIntent().getStringExtra("ServerInfo"));
	
	        // isNull is true for a missing key as well as a JSON null, so either case leaves the
	        // array field unassigned.
	        if (!ServerInfo.isNull("TemplateScheduleModelSet"))
	        	TemplateScheduleModelSet = ServerInfo.getJSONArray("TemplateScheduleModelSet");
	        if (!ServerInfo.isNull("TemplateScheduleIdSet"))
	        	TemplateScheduleIdSet = ServerInfo.getJSONArray("TemplateScheduleIdSet");
        }
		catch (JSONException e1) 
        {
        	CommonFunction.putWarnLog(e1);
        }
        
        // A null or empty value means there is no earlier draft to restore.
        orgFileName = getIntent().getExtras().getString("Application_Pool");
        
        // Both orientation branches in onShowDirection are empty, so this call changes no state.
        this.onShowDirection();
        
        // Runs last because it depends on ServerInfo, the template arrays and orgFileName set
        // above.
        this.onShowContent();
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
    	// Only the superclass handling has an effect; the landscape and portrait branches below
    	// are empty.
    	super.onConfigurationChanged(newConfig);
        
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            
        }
    }

    /**
     * RPA panel views and listeners, bound in onShowContent_RPA. configurepanel_campid is the
     * rpaenable panel, as assigned below.
     */
    View configurepanel_campid ;
    View configurepanel_keywords ;
    Switch switch_enablerpa ;
    TextView txt_skill ;
    EditText txt_keywords ;
    CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
    View.OnClickListener onCheckedRPAListener;

    /**
     * Labels and binds the RPA panel, shows it only when the stored RPAEnable flag contains "Y",
     * and shows or hides the skill views to match the switch. It then installs the listener that
     * keeps that visibility in step with later toggles.
     */
    public void onShowContent_RPA()
    {
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
        ((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
        ((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));

        configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
        configurepanel_keywords = findViewById(R.id.configurepanel_keywords);
        switch_enablerpa   = (Switch)    configurepanel_campid.findViewById(R.id.swh_active);
        txt_keywords  = (EditText)  configurepanel_keywords.findViewById(R.id.edt_value);
        txt_skill    = (TextView)  configurepanel_campid.findViewById(R.id.txt_value);

        // Uses contains rather than equals, so any stored value with a "Y" in it counts as
        // enabled.
        if (cf.read(_mContext,"RPAEnable", 103).contains("Y"))
        {
            findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
        }
        else    {
            findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
        }

        // Opens the skill picker with the current SkillId. The chosen robot and skill come back
        // under REQUEST_SELECT_SKILL_DETAIL.
        onCheckedRPAListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mContext,RPADetailContent_SelectList.class);
                intent.putExtra("title", _mContext.getString(R.string.field_setting_skill));
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("robot_skill", SkillId);
                intent.putExtra("isCreateMode", true);

                startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
            }
        };

        // This runs before onShowContent restores the draft, so it sees the layout's initial
        // switch state. The later setChecked reaches the listener attached at the end of this
        // method.
        if ( switch_enablerpa.isChecked() )
        {
            txt_skill.setVisibility(View.VISIBLE);
            configurepanel_keywords.setVisibility(View.VISIBLE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
        }
        else
        {
            txt_skill.setVisibility(View.GONE);
            configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.GONE);
            configurepanel_keywords.setVisibility(View.GONE);
            findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
        }


        onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The worker thread only posts the block to _mHandler, so the visibility changes
                // run on the handler's thread after this callback returns.
                Start(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _mHandler.post(new Runnable() { // This thread runs in the UI
                            @Override
                            public void run() {

                                if ( isChecked == true )
                                {
                                    // Only an account flag of exactly "N" needs confirmation and a
                                    // server update; any other value goes straight to showing the
                                    // skill views.
                                    if ( getLoginModel().getRPAEnable().equals("N"))
                                    {
                                        showSimpleDialog(R.string.field_setting_enablerpa,  R.string.field_setting_enablerpa_desc,new _dialogCommonFunction.dialogSimpleCallback()
                                        {
                                            @Override
                                            public void onCancelClick() {
                                                // The listener is detached while the switch is
                                                // reverted, so setChecked does not re-enter this
                                                // handler and raise the dialog again.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                            }

                                            @Override
                                            public void onOkClick() {
                                                {
                                                    showProcess(_mContext.getString(R.string.title_footer_message_savedata));

                                                    // The switch stays disabled and listener-free until
                                                    // the PUT below finishes, so further toggles cannot
                                                    // start a second request.
                                                    buttonView.setEnabled(false);
                                                    buttonView.setOnCheckedChangeListener(null);

                                                    Start(new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                _loginModel model = getLoginModel();
                                                                model.setRPAEnable("Y");
                                                                model.setCAMPID(model.getCAMPID());

                                                                // Sends the whole login model, now with RPAEnable
                                                                // "Y", as a PUT to users/<UserSeqId>.
                                                                JSONObject jsonData = onCallAPIProcess(ICommonFunction.httpType.Put, "users/" + model.getUserSeqId(), new JSONObject(gson.toJson(model)));

                                                                // A null response or an "Error" key counts as
                                                                // failure. The switch is flipped back silently,
                                                                // re-enabled and a failure notice shown.
                                                                if (jsonData == null || jsonData.has("Error")) {
                                                                    _mHandler.post(new Runnable() { // This thread runs in the UI
                                                                        @Override
                                                                        public void run() {
                                                                            buttonView.setOnCheckedChangeListener(null);
                                                                            buttonView.setChecked(!isChecked);
                                                                            buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);

                                                                            buttonView.setEnabled(true);
                                                                            showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
                                                                        }
                                                                    });
                                                                } else {
                                                                    try {
                                                                        // The login model is saved locally only after the
                                                                        // server accepted the change, so local and server
                                                                        // flags stay in step.
                                                                        model.setRPAEnable("Y");
                                                                        saveLoginModel(model);
                                                                        _mHandler.post(new Runnable() { // This thread runs in the UI
                                                                            @Override
                                                                            public void run() {
                                                                                txt_skill.setVisibility(View.VISIBLE);
                                                                                configurepanel_keywords.setVisibility(View.VISIBLE);
                                                                                configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                                                                                findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

                                                                                // The listener is reattached last, so the setChecked
                                                                                // call just before it fires no callback.
                                                                                buttonView.setOnCheckedChangeListener(null);
                                                                                buttonView.setChecked(isChecked);
                                                                                buttonView.setEnabled(true);
                                                                                buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
                                                                            }
                                                                        });
                                                                    } catch (Exception e) {
                                                                        CommonFunction.putWarnLog(e);
                                                                    }
                                                                }

                                                                // Called from the worker thread after either outcome
                                                                // of the request.
                                                                hideProcess();
                                                            } catch (JSONException e) {
                                                                CommonFunction.putWarnLog(e);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }
                                        });
                                    }
                                    else{
                                        // The account already has RPA enabled, so the skill views
                                        // are shown with no server call.
                                        txt_skill.setVisibility(View.VISIBLE);
                                        configurepanel_keywords.setVisibility(View.VISIBLE);
                                        configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);

                                        findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
                                    }
                                }
                                else
                                {
                                    // Unchecking hides the skill views and removes the click
                                    // handler, so the skill picker can no longer be opened.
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
        // Clearing first ensures only this listener is attached, even if the method runs more than
        // once.
        switch_enablerpa.setOnCheckedChangeListener(null);
        switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
    }
    /**
     * Robot and skill identifiers are filled only from the skill picker result and stay empty
     * strings until then.
     */
    String RobotId = "";
    String RobotName = "" ;
    String SkillId = "" ;
    /**
     * Copies the switch state as "Y" or "N", the picked robot and skill ids, and the skill name
     * and keywords as shown in the views onto the outgoing model.
     */
    public  void onSaveEvent_RPA(_ServiceInfosModel serviceInfos)
    {
        serviceInfos.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
        serviceInfos.setRobotId(RobotId);
        serviceInfos.setRobotName(RobotName);
        serviceInfos.setSkillId(SkillId);
        serviceInfos.setSkillName(txt_skill.getText().toString());
        serviceInfos.setSkillkeywords(txt_keywords.getText().toString());
    }


	@Override
	public void onShowContent() {
		findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);
		// The schedule row's value view is hidden; its label view is used to show the selected
		// names instead (see txt_schedule_template below).
		findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);
		
		((TextView) findViewById(R.id.sqlconnectmgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
		findViewById(R.id.hint_sqlconnectmgmt_last_check_info).setVisibility(View.GONE);
		
		((LinearLayout) findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_userdefinepushmessageodbcmgmt_monitorlist);
		
		((TextView) findViewById(R.id.odbcconnectmgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
		((TextView) findViewById(R.id.odbcconnectmgmt_dsn_name).findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_dsn_name);
		((TextView) findViewById(R.id.odbcconnectmgmt_userid).findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_userid);
		((TextView) findViewById(R.id.odbcconnectmgmt_pwd).findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_pwd);
		((TextView) findViewById(R.id.odbcconnectmgmt_syntax).findViewById(R.id.txt_field)).setText(R.string.field_title_odbc_syntax);
		((TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
		
		((TextView) findViewById(R.id.sqlexecutemgmt_hint).findViewById(R.id.txt_hint)).setText(R.string.hint_sqlexcute_userdefinepushmessage_database);
		
		// Shows the add button on the DSN row; it opens the DSN picker wired further down.
		findViewById(R.id.odbcconnectmgmt_dsn_name).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
		
		edt_display_name = (EditText) findViewById(R.id.odbcconnectmgmt_display_name).findViewById(R.id.edt_value);
		// Bound to the row's txt_field, so the joined schedule names set later replace the label
		// text assigned above.
		txt_schedule_template = (TextView) findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);
		edt_odbc_dsn_name = (EditText) findViewById(R.id.odbcconnectmgmt_dsn_name).findViewById(R.id.edt_value);
		edt_odbc_userid = (EditText) findViewById(R.id.odbcconnectmgmt_userid).findViewById(R.id.edt_value);
		edt_odbc_pwd = (EditText) findViewById(R.id.odbcconnectmgmt_pwd).findViewById(R.id.edt_value);
		edt_odbc_syntax = (TextView) findViewById(R.id.odbcconnectmgmt_syntax).findViewById(R.id.txt_value);
		
		edt_display_name.setHint(R.string.hint_displayname);
		
    	// Caps input at 50 characters for the display name and 100 for DSN, user id and password.
    	edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    	edt_odbc_dsn_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
    	edt_odbc_userid.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
    	edt_odbc_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

    	edt_odbc_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    	// Keeps the password masked and switches off keyboard suggestions for it.
    	edt_odbc_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		// Defaults apply when no draft exists; getApplyServerSetting below reads from this model
		// either way.
		_iismgmtCofigModel configModel = new _iismgmtCofigModel();

        serverName= getIntent().getExtras().getString("ServerSeqId");

        // Must run before the draft restore, which writes into txt_skill, txt_keywords and
        // switch_enablerpa.
        onShowContent_RPA();

		if (orgFileName != null && !orgFileName.equals("")) 
        {
        	// The draft key joins the two strings, so server "12" and pool "Sales" read key
        	// "12Sales" under type 35. Only the RPA fields here and the apply-server flag below
        	// are taken from it.
        	String strODBCConfig = read(serverName + orgFileName, monitorType);
        	
        	// An empty string means no draft is stored under this key.
        	if (!strODBCConfig.equals("")) 
            {
        		configModel = gson.fromJson(strODBCConfig, _iismgmtCofigModel.class);
        		txt_skill.setText(clsCleanString.cleanString(configModel.getSkillName()));
                txt_keywords.setText(clsCleanString.cleanString(configModel.getSkillkeywords()));
                // If this changes the switch state, the RPA listener fires and adjusts the skill
                // views.
                switch_enablerpa.setChecked(configModel.getEnableRPA().equals("Y"));
        	}
        }
		
		findViewById(R.id.im_showpassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The image view's tag records the mode: "0" means masked, "1" means plain text.
            	// Each click flips the tag, icon and transformation together.
            	if(findViewById(R.id.im_showpassword).getTag().equals("0")){
            		findViewById(R.id.im_showpassword).setTag("1");
            		((ImageView) findViewById(R.id.im_showpassword)).setImageResource(R.drawable.ic_visibility);
            		edt_odbc_pwd.setTransformationMethod(null);
            	}else{
            		findViewById(R.id.im_showpassword).setTag("0");
            		((ImageView) findViewById(R.id.im_showpassword)).setImageResource(R.drawable.ic_visibility_off);
            		edt_odbc_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            	}
            }
        });
		
		if (findViewById(R.id.odbcconnectmgmt_dsn_name).findViewById(R.id.btn_add) != null)
		    findViewById(R.id.odbcconnectmgmt_dsn_name).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() 
			{
            @Override
            public void onClick(View v) 
            {
                Intent intent = new Intent(_mContext, MonitorDetailContent_SelectList.class);
                // The dialog title is the text of the DSN row's label, found by walking two levels
                // up from the clicked button.
                CharSequence title = ((TextView)((ViewGroup)v.getParent().getParent()).findViewById(R.id.txt_field)).getText();
                intent.putExtra("title", title);
                intent.putExtra("MonitorType", monitorType);
                intent.putExtra("ServerInfo", ServerInfo.toString());
                intent.putExtra("isCreateMode", isCreateMode);
                
                // The DSN picked there arrives under request 104 and fills edt_odbc_dsn_name.
                startActivityForResult(intent, 104);
            }
	        });
				
		if (findViewById(R.id.lnl_schedule_template) != null)
		    findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) 
	            {
	                // The overridden changePage validates, saves a draft and then opens the
	                // template screen.
	                changePage(ScheduleTemplate_SelectContent.class);
	            }
	        });
		
		boolean bApplyToAllMonitorObject = false;
		bApplyToAllMonitorObject = configModel.getApplyServerSetting().equals("Y");
		
		((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
        // When the host's monitor settings apply, the per-monitor settings block is hidden; the
        // switch listener below keeps this in sync.
        findViewById(R.id.lnl_settings_content).setVisibility(bApplyToAllMonitorObject?View.GONE:View.VISIBLE);
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(bApplyToAllMonitorObject);
        
        ((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	findViewById(R.id.lnl_settings_content).setVisibility(isChecked?View.GONE:View.VISIBLE);
            }
            
        });
        
        // Joins template names with commas, e.g. two templates give "Daily,Weekend". An entry that
        // fails to read is skipped.
        String ScheduleNames = "";
        for (int i=0; i<TemplateScheduleModelSet.length(); i++)
        {
        	try {
        		if (!ScheduleNames.equals(""))
        			ScheduleNames += ',';
				ScheduleNames += TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        txt_schedule_template.setText(ScheduleNames);
        
        if (findViewById(R.id.odbcconnectmgmt_syntax) != null)
	    	findViewById(R.id.odbcconnectmgmt_syntax).setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	// The current SQL text is handed to the command editor; the edited text
	                	// returns under REQUEST_INPUT_ODBCSYNTAX.
	                	Intent intent = new Intent(_mContext, SQLExecuteMgmt_CommandContent.class);
	                	intent.putExtra("DBExecuteCmd", edt_odbc_syntax.getText().toString());
	                	intent.putExtra("FromUserDefinePushMessageDatabase", true);
	                	
	                	startActivityForResult(intent, REQUEST_INPUT_ODBCSYNTAX);
	                }
	           }); 
	}
	
	@Override
	protected void changePage (Class c)
	{
		if (RequirementValidation())
		{
			Intent intent = new Intent(getApplicationContext(), c);
			
			try
            {
				// Dots are removed to form the new draft key, e.g. DSN "db.prod" gives "dbprod".
				String Application_Pool = edt_odbc_dsn_name.getText().toString().replace(".", "");				
				// Reads under the old key, so an existing draft is merged with the form and then
				// saved under the new key.
				String strODBCConfig = read(serverName + orgFileName, monitorType);
				
				intent.putExtra("ServerSeqId", serverName);
                intent.putExtra("Application_Pool", Application_Pool);
                intent.putExtra("Org_Application_Pool", orgFileName);
                intent.putExtra("ServerInfo", ServerInfo.toString());
    			intent.putExtra("MonitorType", monitorType);
    			intent.putExtra("isModify", isModify);
    			intent.putExtra("firstTime", firstTime);
    			// The child screen is always told it is in create mode, whatever this screen's
    			// flag is.
    			intent.putExtra("isCreateMode", true);
    			
    			ArrayList<String> TemplateIDs = new ArrayList<String>();
    			// A getInt failure throws into the outer catch, which skips the draft save while
    			// the intent is still started below.
    			for (int i=0; i<TemplateScheduleIdSet.length(); i++)
    			{
    				TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
    			}
    			intent.putExtra("TemplateIDs", TemplateIDs);
    			
                if (!strODBCConfig.equals(""))
                {
                	_iismgmtCofigModel configModel = gson.fromJson(strODBCConfig, _iismgmtCofigModel.class);
                	
                	configModel.setServerName(serverName);
                	
                	configModel.setPushUserName(getLoginModel().getUserName());
                	configModel.setODBCDSNName(edt_odbc_dsn_name.getText().toString());
                	configModel.setODBCUserId(edt_odbc_userid.getText().toString());
                	configModel.setODBCPwd(edt_odbc_pwd.getText().toString());
                	configModel.setODBCSQLSyntax(edt_odbc_syntax.getText().toString());
                	configModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                	
                	// Moves the current key so the next read finds the draft just saved.
                	orgFileName = Application_Pool;

                	save(configModel, "", serverName + Application_Pool, monitorType);
                }
                else if (!Application_Pool.equals(""))
                {
                	_iismgmtCofigModel configModel = new _iismgmtCofigModel();
                	
                	configModel.setServerName(serverName);
                	
                	configModel.setPushUser(getLoginModel().getUserId());
                	configModel.setPushUserName(getLoginModel().getUserName());
                	configModel.setODBCDSNName(edt_odbc_dsn_name.getText().toString());
                	configModel.setODBCUserId(edt_odbc_userid.getText().toString());
                	configModel.setODBCPwd(edt_odbc_pwd.getText().toString());
                	configModel.setODBCSQLSyntax(edt_odbc_syntax.getText().toString());
                	configModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");
                	
                	orgFileName = Application_Pool;
                	
                	save(configModel, "", serverName + Application_Pool, monitorType);
                }
            }
            catch (Exception e) 
            {
            	CommonFunction.putWarnLog(e);
            }
    		
			// The template selection returns under request 13 and rebuilds both template arrays.
			startActivityForResult(intent, 13);
		}
	}

	@Override
	public void onSaveEvent() 
	{
		if (RequirementValidation())
		{
			sendGAEvent(_mContext.getString(R.string.category_button), 
					String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), 
					_mContext.getString(R.string.action_host_service_add));
			
    		// Menu clicks stay disabled until a worker thread below finishes, which blocks a
    		// second save.
    		setMenuClickEnable(false);
    		
    		String Application_Pool = edt_odbc_dsn_name.getText().toString().replace(".", "");
    		
    		_iismgmtCofigModel configModel = new _iismgmtCofigModel();
			
            // Starts from the stored draft when there is one, so fields not edited here
            // (ServiceSeqId, MonitorEnable, AutoStart) keep their draft values.
            if (orgFileName != null && !orgFileName.equals("")) 
            {
            	String strODBCConfig = read(serverName + orgFileName, monitorType);
            	
            	if (!strODBCConfig.equals("")) {
            		configModel = gson.fromJson(strODBCConfig, _iismgmtCofigModel.class);
            	}
            }
            configModel.setServerName(serverName);
            
            configModel.setDisplayServiceName(edt_display_name.getText().toString());
            // ServerIP comes from the "ServerName" intent extra, not from serverName, which holds
            // ServerSeqId.
            configModel.setServerIP(getIntent().getStringExtra("ServerName"));
            configModel.setODBCDSNName(edt_odbc_dsn_name.getText().toString());
            configModel.setODBCUserId(edt_odbc_userid.getText().toString());
            configModel.setODBCPwd(edt_odbc_pwd.getText().toString());
            configModel.setODBCSQLSyntax(edt_odbc_syntax.getText().toString());
            configModel.setApplyServerSetting(((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");

            // The draft is saved before any network call, so the input survives a failed request.
            save(configModel, "", serverName + Application_Pool, monitorType);
            
            final _ServiceInfosModel serviceInfos = new _ServiceInfosModel();
			serviceInfos.setODBCDSNName(configModel.getODBCDSNName());
			serviceInfos.setODBCUserId(configModel.getODBCUserId());
			serviceInfos.setODBCPwd(configModel.getODBCPwd());
			serviceInfos.setODBCSQLSyntax(configModel.getODBCSQLSyntax());
			serviceInfos.setServerIP(configModel.getServerIP());
        	serviceInfos.setServiceSeqId(configModel.getServiceSeqId());
        	serviceInfos.setEnableMonitor(configModel.getMonitorEnable());
        	serviceInfos.setServiceType(String.valueOf(monitorType));
        	serviceInfos.setAutoStart(configModel.getAutoStart());
        	// serverName must be a decimal integer string, or parseInt throws
        	// NumberFormatException.
        	serviceInfos.setServerSeqId(Integer.parseInt(serverName));
        
        	// An empty display name falls back to the DSN plus a suffix, e.g. "Sales" gives
        	// "Sales_ODBC_Push".
        	if (configModel.getDisplayServiceName().equals(""))
        		serviceInfos.setDisplayServiceName(configModel.getODBCDSNName() + "_ODBC_Push");
	    	else
	    		serviceInfos.setDisplayServiceName(configModel.getDisplayServiceName());
        	
        	serviceInfos.setServerIP(configModel.getServerIP());
        	serviceInfos.setApplyServerSetting(configModel.getApplyServerSetting());
			onSaveEvent_RPA(serviceInfos);
			
	    	// Template ids are sent as strings; an id that cannot be read as an int is skipped.
	    	ArrayList<String> TemplateIDs = new ArrayList<String>();
			for (int i=0; i<TemplateScheduleIdSet.length(); i++)
			{
				try {
					TemplateIDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			serviceInfos.setTemplateScheduleIdSet(TemplateIDs);
	    	
	    	// Snapshot taken on the UI thread; the worker threads parse this string instead of
	    	// reading the views.
	    	jsonData = gson.toJson(serviceInfos);
	    	
	    	// Outside create mode the service is posted straight to "serviceinfos".
	    	if (!isCreateMode)
	    	{
	    		showProcess(_mContext.getString(R.string.title_footer_message_savedata));
	        	Start(new Thread(new Runnable() {
	                @Override
	                public void run() {
	                    try {
	                		mUrl = "serviceinfos";
	                		JSONObject jsonData = onCallAPIProcess(
	                				ICommonFunction.httpType.Post, 
	                				mUrl, 
	                				new JSONObject(UserDefinePushMessageODBCMgmt_CreateContent.this.jsonData));
	            
	                		// The failure branch is empty, so the screen stays open and only the
	                		// menu is re-enabled below.
	                		if (jsonData == null || jsonData.has("Error")) {
			                    
	                		} else {
	                			
	                			final _ServiceInfosModel serviceInfosModel = gson.fromJson(jsonData.toString(),_ServiceInfosModel.class);    
	                			
	                			try
	    						{
									// Removes the local file named from server, key and type, e.g.
									// "12dbprod35.txt".
									deleteFile(serverName + Application_Pool + monitorType+ ".txt");
									
								} catch (Exception e) {
									e.printStackTrace();
								}
	    						
	                			// RESULT_FIRST_USER, not RESULT_OK, is what the caller receives
	                			// after a direct save.
	                			setResult(RESULT_FIRST_USER);
	    				        finish();
	                        }
	            
	                    } catch (JSONException e) {
	                    	CommonFunction.putWarnLog(e);
	                    }

	                    // Runs on the worker thread after success, failure or a caught
	                    // JSONException.
	                    setMenuClickEnable(true);
	                }
	        	}));
	    	}
	    	else
	    	{
	    		showProcess(_mContext.getString(R.string.title_footer_message_savedata));
	    		Start(new Thread(new Runnable() {
	                @Override
	                public void run() {
	                    try {
	                    	// Copies the snapshot and overrides the ODBC fields: the DSN as typed,
	                    	// the user id and password passed through cf.EncryptAES, and the
	                    	// domain credentials from ServerInfo.
	                    	JSONObject dataInJson = new JSONObject(jsonData);
	                    	
	                    	dataInJson.put("ODBCDSNName", edt_odbc_dsn_name.getText().toString());
	                    	dataInJson.put("ODBCUserId", cf.EncryptAES(edt_odbc_userid.getText().toString()));
	                    	dataInJson.put("ODBCPwd", cf.EncryptAES(edt_odbc_pwd.getText().toString()));
	                    	// getString throws JSONException if ServerInfo lacks one of these
	                    	// keys, which skips the request and only logs.
	                    	dataInJson.put("DomainUserId", ServerInfo.getString("DomainUserId"));
	                    	dataInJson.put("DomainPWD", ServerInfo.getString("DomainPWD"));
	                    	dataInJson.put("Domain", ServerInfo.getString("Domain"));
	                    	
	                		// Create mode sends the data to "ServiceTestConnect"; nothing is
	                		// created here, and the caller gets the model back instead.
	                		mUrl = "ServiceTestConnect";
	                		JSONObject jsonData = onCallAPIProcess(
	                				ICommonFunction.httpType.Post, 
	                				mUrl, 
	                				dataInJson);
	            
	                		if (jsonData == null || jsonData.has("Error")) {
			                    
	                		} else {
	                			
	                			try
	    						{
									deleteFile(serverName + Application_Pool + monitorType+ ".txt");
									
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// Turns each stored template object back into a
								// _ScheduleTemplateModel; getString yields the element's JSON text
								// for gson.
								ArrayList<_ScheduleTemplateModel> TemplateScheduleModelSetList = new ArrayList<_ScheduleTemplateModel>();
								for (int i=0; i<TemplateScheduleModelSet.length(); i++)
								{
									try {
										TemplateScheduleModelSetList.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// serviceInfos was built before encryption, so the returned model
								// holds the plain field values, not the encrypted ones sent in the
								// request.
								serviceInfos.setTemplateScheduleModelSet(TemplateScheduleModelSetList);
		    	    			
						        Intent intent = new Intent();
		    	        	    // The caller receives the full model as JSON under "ServiceInfo"
		    	        	    // with RESULT_OK.
		    	        	    intent.putExtra("ServiceInfo", gson.toJson(serviceInfos));
		    	        	    setResult(Activity.RESULT_OK, intent);
						        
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
	public void onCancelEvent() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
    
    @Override
    public void onShowDirection() {
        // Both orientation branches are empty, so this method changes nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            
        }
    }

    @Override
    protected void resumeActionAfterAlert() {
        
    }
    
    @Override
    protected boolean RequirementValidation() {
        boolean cancel = false;
        View focusView = null;
        
        if (edt_odbc_dsn_name.getText().toString().equals("")) 
        {
        	cancel = true;
        	edt_odbc_dsn_name.setError(_mContext.getString(R.string.field_title_odbc_dsn_name) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_odbc_dsn_name;
        }
        else
        	edt_odbc_dsn_name.setError(null);
		
		if (focusView != null)
            focusView.requestFocusFromTouch();
		
		// cancel is set only by an empty DSN, so the result is true exactly when a DSN was
		// entered.
		return !cancel;
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        // Check which request we're responding to
        if (resultCode == Activity.RESULT_OK) {
        	// Results other than RESULT_OK, or with no data, are ignored, so every field keeps its
        	// value.
        	if(data != null)
        	{
        		// Request 104 is the DSN picker; its "RequestValue" replaces the DSN text.
        		if (requestCode == 104) 
            	{
               		if (data.hasExtra("RequestValue")) {
            			edt_odbc_dsn_name.setText(data.getStringExtra("RequestValue"));
                    }
            	}
            	// Request 13 is the template selection. Both arrays are rebuilt from scratch in
            	// the returned order, and the names are joined with commas as in onShowContent.
            	if (requestCode == 13) 
            	{
               		if (data.hasExtra("TemplateScheduleStringArray")) {
            			TemplateScheduleIdSet = new JSONArray();
            			TemplateScheduleModelSet = new JSONArray();
            			
            			String[] TemplateArray = data.getStringArrayExtra("TemplateScheduleStringArray");
            			String ScheduleNames = "";
            			for (int i=0; i<TemplateArray.length; i++)
            			{
            				try {
            					JSONObject templateData = new JSONObject(TemplateArray[i]);
            					
								TemplateScheduleModelSet.put(templateData);
								
								TemplateScheduleIdSet.put(templateData.getInt("TemplateScheduleId"));
								
								if (!ScheduleNames.equals(""))
    	        					ScheduleNames += ',';
									
    							ScheduleNames += templateData.getString("TemplateScheduleName");
							} catch (JSONException e) {
								e.printStackTrace();
							}
            			}
            			
            			txt_schedule_template.setText(ScheduleNames);
                    }
            	}
            	// The edited SQL text from the command screen replaces edt_odbc_syntax.
            	if (requestCode == REQUEST_INPUT_ODBCSYNTAX) 
            	{
               		if (data.hasExtra("DBExecuteCmd")) {
            			edt_odbc_syntax.setText(data.getStringExtra("DBExecuteCmd"));
                    }
            	}

                if ( requestCode == REQUEST_SELECT_SKILL_DETAIL )
                {
                    // The robot_id extra gates all five assignments, so a result without it leaves
                    // the previous skill choice in place.
                    if (data.hasExtra("robot_id"))
                    {
                        txt_skill.setText(data.getStringExtra("robot_skill_name"));
                        txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
                        SkillId = data.getStringExtra("robot_skill");
                        RobotId =  data.getStringExtra("robot_id");
                        RobotName = data.getStringExtra("robot_name");
                    }

                }
        	}
        }
	}
}

/*
 * Edits one SNMP fixed-performance monitor (a CPU or memory percentage limit) for a server. It
 * then either posts the monitor to the server API or, in create mode, runs a connection test and
 * hands the service back to the calling screen. onCreate parses the ServerInfo extra and calls
 * onShowContent, which builds the form, restores a locally saved draft and wires the pickers;
 * onActivityResult takes their results into performance_name, the two schedule template arrays and
 * the robot skill fields. changePage and onSaveEvent both validate the limit value and save a
 * draft keyed by serverName plus the dot-free performance name, and onSaveEvent then builds a
 * _ServiceInfosModel and finishes with a result code on success. Network calls run on threads
 * passed to Start, and switch, view and dialog updates from them go through _mHandler.post.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNMPFixPerformanceMgmt_CreateContent extends _createEventMenu implements IContentCreateEvent
{
	// action 參數
	private String serviceType="24";

	// Edit Text
	EditText edt_display_name;
	EditText edt_limit_value;
	EditText txt_keywords;

	//Text View
	TextView txt_skill;
	TextView txt_service_name;
	TextView txt_schedule_template;
	TextView txt_fixperformance_display_name;

	/**
	 * isModify and firstTime are never reassigned in this class, so changePage sends false and
	 * true for them every time.
	 */
	private boolean isModify=false;
	/**
	 * Read from the isCreateMode extra, false when absent; onSaveEvent uses it to choose between
	 * posting to serviceinfos and running ServiceTestConnect with a RESULT_OK hand-back.
	 */
	private boolean isCreateMode;
	private boolean firstTime=true;
	/**
	 * Suffix of the current draft key serverName + orgFileName; comes from the Application_Pool
	 * extra and moves to the dot-free performance name whenever changePage saves a draft.
	 */
	private String orgFileName;
	/**
	 * Passed to read, save and the picker intents, and part of the deleted draft file name and the
	 * analytics label.
	 */
	private int monitorType=24;

	// id
	private String serverName;
	/**
	 * Endpoint path written by the save threads just before each API call.
	 */
	private String mUrl;
	/**
	 * The value must always be a key of performanceDisplayMap. It starts at "cpu" and changes only
	 * through REQUEST_SELECT_FIXPERFORMANCE.
	 */
	private String performance_name="cpu";
	/**
	 * Filled in onCreate for "cpu" and "memory"; both labels end in "(%)", which
	 * RequirementValidation checks to apply the percentage range.
	 */
	HashMap<String,String> performanceDisplayMap=new HashMap<String, String>();

	/**
	 * Holds the selected schedule template objects from ServerInfo or the schedule picker, kept
	 * parallel to TemplateScheduleIdSet, which holds each object's TemplateScheduleId.
	 */
	private JSONArray TemplateScheduleModelSet;
	private JSONArray TemplateScheduleIdSet;
	private JSONObject ServerInfo;
	/**
	 * Serialized _ServiceInfosModel built in onSaveEvent and parsed again inside the save thread.
	 */
	private String jsonData;



	@Override
	protected void onCreate()
	{
		// Must come first, because onShowContent looks up every view in this layout.
		setContentView(R.layout.content_fixperformancemgmt_editpanel);

		// For example the "cpu" label is the cpu menu string followed by "(%)".
		performanceDisplayMap.put("cpu",_mContext.getString(R.string.menu_fixperformance_display_cpu)+"(%)");
		performanceDisplayMap.put("memory",_mContext.getString(R.string.menu_fixperformance_display_memory)+"(%)");


		// 載入資料
		isCreateMode=getIntent().getBooleanExtra("isCreateMode",false);

		try
        {
            // A parse failure is only logged, which leaves ServerInfo and both template arrays
            // null.
            ServerInfo=new JSONObject(getIntent().getStringExtra("ServerInfo"));
			// Absent or JSON-null keys leave the array fields null; onShowContent, changePage and
			// onSaveEvent call length() on them directly, so ServerInfo is expected to carry both
			// keys.
			if(!ServerInfo.isNull("TemplateScheduleModelSet")) TemplateScheduleModelSet=ServerInfo.getJSONArray("TemplateScheduleModelSet");
			if(!ServerInfo.isNull("TemplateScheduleIdSet")) TemplateScheduleIdSet=ServerInfo.getJSONArray("TemplateScheduleIdSet");
        }
        catch(JSONException ex)
        {
            CommonFunction.putWarnLog(ex);
        }

		// orgFileName stays null when there is no Application_Pool extra; onShowContent then skips
		// the draft restore and onSaveEvent starts from a new model.
		if(getIntent().getExtras().getString("Application_Pool")!=null)
			orgFileName=getIntent().getExtras().getString("Application_Pool");

		onShowDirection();
		// Runs last because it reads orgFileName and the template arrays set above.
		onShowContent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
		}

	}

	// //////////////////////////////////////////////////////////

	View.OnClickListener onCheckedRPAListener;
	/**
	 * Kept as a field so the request callbacks can reattach it after they change the switch with
	 * the listener detached.
	 */
	android.widget.CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
	View configurepanel_campid;
	View configurepanel_keywords;
	Switch switch_enablerpa;
	/**
	 * SkillId, RobotId and RobotName are set only by the skill picker result in onActivityResult
	 * and hold "" until then; onSaveEvent_RPA copies them into the saved service.
	 */
	String SkillId="";
	String RobotId="";
	String RobotName="";
	/**
	 * Wires the RPA section: the enable switch, the skill row, which opens the skill picker only
	 * while the switch is on, and the keyword field, which is visible only while the switch is on.
	 */
	public void onShowContent_RPA()
	{

		((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_rpaevent));
		((TextView)findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_skill));
		((TextView)findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_keywords));
		configurepanel_campid=findViewById(R.id.configurepanel_rpaenable);
		configurepanel_keywords=findViewById(R.id.configurepanel_keywords);

		switch_enablerpa=(Switch)configurepanel_campid.findViewById(R.id.swh_active);
		txt_keywords=(EditText)configurepanel_keywords.findViewById(R.id.edt_value);
		txt_skill=(TextView)configurepanel_campid.findViewById(R.id.txt_value);
		
		// The second settings section is shown only when the read result contains "Y" and hidden
		// otherwise.
		if(cf.read(_mContext,"RPAEnable",103).contains("Y"))
		{
			findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
		}
		else findViewById(R.id.other_setting_content2).setVisibility(View.GONE);


		onCheckedRPAListener=new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the skill picker with the current SkillId; the choice comes back under
				// REQUEST_SELECT_SKILL_DETAIL.
				Intent intent=new Intent(_mContext,RPADetailContent_SelectList.class);
				intent.putExtra("title",_mContext.getString(R.string.field_setting_skill));
				intent.putExtra("MonitorType",monitorType);
                intent.putExtra("ServerInfo",ServerInfo.toString());
				intent.putExtra("robot_skill",SkillId);
				intent.putExtra("isCreateMode",true);
				startActivityForResult(intent,REQUEST_SELECT_SKILL_DETAIL);
			}
		};



		// The first visibility is set by hand because the listener is attached only at the end of
		// this method; later setChecked calls that change the state, such as the draft restore in
		// onShowContent, go through the listener.
		if(switch_enablerpa.isChecked())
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


		onCheckedChangeRPAListener=new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
			{


				// The thread only posts a Runnable to _mHandler, so the dialog and view changes
				// below run on _mHandler's thread.
				Start(new Thread(new Runnable()
				{
					public void run()
					{
						_mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if(isChecked)
								{


									// Turning the switch on while the login model has RPAEnable
									// "N" first asks for confirmation and enables RPA for the user
									// account; otherwise the skill fields are shown at once.
									if(getLoginModel().getRPAEnable().equals("N"))
									{
										showSimpleDialog(R.string.field_setting_enablerpa,R.string.field_setting_enablerpa_desc,new _dialogCommonFunction.dialogSimpleCallback()
										{

											@Override
											public void onOkClick()
											{
												// OK sends the request in both modes.
												{
													showProcess(_mContext.getString(R.string.title_footer_message_savedata));
													// Disabling the switch and detaching its listener
													// block further toggles while the request is in
													// flight.
													buttonView.setEnabled(false);
													buttonView.setOnCheckedChangeListener(null);
													Start(new Thread(new Runnable()
													{
														public void run()
														{
															_loginModel model;
															try
															{
																model = getLoginModel();
																model.setRPAEnable("Y");
																model.setCAMPID(model.getCAMPID());
																// Call Server API
																JSONObject json=null;

																// PUT users/<UserSeqId> with the whole login model
																// serialized by gson, RPAEnable already "Y"; success
																// means a non-null reply without an "Error" key.
																json= onCallAPIProcess(ICommonFunction.httpType.Put,"users/"+model.getUserSeqId(),new JSONObject(gson.toJson(model)));

																if(json!=null&&!json.has("Error"))
																{
																	try
																	{
																		model.setRPAEnable("Y");
																		// Stores the updated login model so the next
																		// switch-on sees RPAEnable "Y" and skips the dialog.
																		saveLoginModel(model);
																		_mHandler.post(new Runnable()
																		{
																			@Override
																			public void run()
																			{
																				txt_skill.setVisibility(View.VISIBLE);
																				configurepanel_keywords.setVisibility(View.VISIBLE);
																				configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
																				findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);

																				// setChecked runs with the listener detached so it
																				// does not start another round, and the listener is
																				// reattached last.
																				buttonView.setOnCheckedChangeListener(null);
																				buttonView.setChecked(isChecked);
																				buttonView.setEnabled(true);
																				buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																			}
																		});
																	}
																	catch(Exception ex)
																	{
																		CommonFunction.putWarnLog(ex);
																	}
																}
																else
																{
																	_mHandler.post(new Runnable()
																	{
																		@Override
																		public void run()
																		{

																			buttonView.setOnCheckedChangeListener(null);
																			// On failure the switch returns to its previous
																			// state without firing the listener, is re-enabled
																			// and the failure notice is shown.
																			buttonView.setChecked(!isChecked);
																			buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																			buttonView.setEnabled(true);
																			showNoticeDialog(_mContext.getString(R.string.app_name),_mContext.getString(R.string.field_setting_fail));
																		}
																	});
																}

																// Reached after either branch, and called on the
																// worker thread rather than posted.
																hideProcess();
															}
															catch(JSONException e){CommonFunction.putWarnLog(e);}

														}
													}));
												}
											}


											@Override
											public void onCancelClick()
											{
												// Cancel reverts the switch with the listener
												// detached, so the revert does not re-enter this
												// listener.
												buttonView.setOnCheckedChangeListener(null);
												buttonView.setChecked(!isChecked);
												buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
											}
										});
									}
									else
									{


										txt_skill.setVisibility(View.VISIBLE);
										configurepanel_keywords.setVisibility(View.VISIBLE);
										configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(View.VISIBLE);
										findViewById(R.id.configurepanel_rpaenable).setOnClickListener(onCheckedRPAListener);
									}
								}
								else
								{
									// Unchecking hides the skill row and keywords and removes the
									// click listener, so the skill picker cannot be opened.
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
		switch_enablerpa.setOnCheckedChangeListener(null);
		switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);
	}


	/**
	 * Writes the switch state as "Y" or "N" and takes the skill name from the displayed text
	 * rather than from a stored ID.
	 */
	public void onSaveEvent_RPA(_ServiceInfosModel serviceInfosModel)
	{
		serviceInfosModel.setEnableRPA(switch_enablerpa.isChecked()?"Y":"N");
		serviceInfosModel.setRobotId(RobotId);
		serviceInfosModel.setRobotName(RobotName);
		serviceInfosModel.setSkillId(SkillId);
		serviceInfosModel.setSkillName(txt_skill.getText().toString());
		serviceInfosModel.setSkillkeywords(txt_keywords.getText().toString());

	}
	// //////////////////////////////////////////////////////////

	@Override
	public void onShowContent()
	{
		// The schedule row shows the template names in its txt_field (see txt_schedule_template),
		// so its txt_value view is hidden.
		findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value).setVisibility(View.GONE);


		((TextView)findViewById(R.id.fixperformancemgmt_last_check_info).findViewById(R.id.txt_title)).setVisibility(View.GONE);
		findViewById(R.id.hint_fixperformancemgmt_last_check_info).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.lnl_checkresult)).setVisibility(View.GONE);

		((TextView)findViewById(R.id.setting_info).findViewById(R.id.txt_title)).setText(R.string.title_snmp_fixperformancemgmt_monitorlist);
		((TextView)findViewById(R.id.fixperformancemgmt_performance_name).findViewById(R.id.txt_field)).setText(R.string.field_title_fixperformance_name);
		((TextView)findViewById(R.id.fixperformancemgmt_display_name).findViewById(R.id.txt_field)).setText(R.string.field_title_display_name);
		((TextView)findViewById(R.id.fixperformancemgmt_limit_value).findViewById(R.id.txt_field)).setText(R.string.field_title_limit_value);
		((TextView)findViewById(R.id.fixperformancemgmt_hintt).findViewById(R.id.txt_hint)).setText(R.string.hint_item_limit_value_higher);
		((TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
		((TextView)findViewById(R.id.configure_notice_info).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_title_configure_notice_info));



		// Shows the label for performance_name, set at the end of this method and again after the
		// performance picker returns.
		txt_fixperformance_display_name = (TextView)findViewById(R.id.fixperformancemgmt_performance_name).findViewById(R.id.txt_value);
        edt_display_name=(EditText)findViewById(R.id.fixperformancemgmt_display_name).findViewById(R.id.edt_value);
		edt_limit_value=(EditText)findViewById(R.id.fixperformancemgmt_limit_value).findViewById(R.id.edt_value);

		edt_display_name.setHint(R.string.hint_displayname);
		edt_limit_value.setHint(_mContext.getString(R.string.hint_please_input_integer));
		// TYPE_CLASS_NUMBER without signed or decimal flags gives a digits-only keyboard;
		// RequirementValidation still parses the text with Double.parseDouble.
		edt_limit_value.setInputType(InputType.TYPE_CLASS_NUMBER);
		edt_display_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});  // for ServiceName

		// This is the row's field label, not a value view: the title set above is replaced at the
		// end of this method by the joined template names.
		txt_schedule_template = (TextView)findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_field);

		// setFilters replaces the whole filter list, so the 28-character limit is the only filter
		// on this field.
		edt_limit_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});


		_iismgmtCofigModel model=new _iismgmtCofigModel();
		// ServerSeqId is the first part of every draft key and must be numeric text, because
		// onSaveEvent passes it to Integer.parseInt.
		serverName=getIntent().getExtras().getString("ServerSeqId");
		// Must run before the draft restore below, whose setChecked relies on the listener
		// installed here to show or hide the skill row; restoring "Y" while the login model still
		// has RPAEnable "N" brings up the confirmation dialog.
		onShowContent_RPA();

		// Restore RPA settings from the saved draft
		if (orgFileName != null && !orgFileName.equals(""))
		{

			// An empty result means there is no draft; model then stays new and still feeds the
			// apply-server-setting switch below.
			String jSonString = read(serverName + orgFileName,monitorType);
			if (!jSonString.equals(""))
			{
				model = gson.fromJson(jSonString, _iismgmtCofigModel.class);

				txt_skill.setText(clsCleanString.cleanString(model.getSkillName()));
				txt_keywords.setText(clsCleanString.cleanString(model.getSkillkeywords()));
				switch_enablerpa.setChecked(model.getEnableRPA().equals("Y"));
			}
		}



		if(findViewById(R.id.lnl_schedule_template)!=null)
			findViewById(R.id.lnl_schedule_template).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// changePage validates the limit value first, so an invalid value keeps the
					// user on this screen.
					changePage(ScheduleTemplate_SelectContent.class);
				}
			});

		// Add "Performance_Name" event monitor.
		if(findViewById(R.id.fixperformancemgmt_performance_name)!=null) {
			findViewById(R.id.fixperformancemgmt_performance_name).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the current name so the picker can mark it; the choice comes back
					// under REQUEST_SELECT_FIXPERFORMANCE.
					Intent intent = new Intent(_mContext, SNMPFixPerformanceMgmt_SelectItemContent.class);
					intent.putExtra("PerformanceName", performance_name);
					startActivityForResult(intent, REQUEST_SELECT_FIXPERFORMANCE);
				}
			});
		}

		// Add apply server setting switch.
		boolean isApplyServerSetting = model.getApplyServerSetting().equals("Y");
		((TextView)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
		// Checked means the server's settings apply, so the local settings block is hidden; the
		// first state is set here because the listener is attached after setChecked.
		findViewById(R.id.lnl_settings_content).setVisibility(isApplyServerSetting?View.GONE:View.VISIBLE);
		((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApplyServerSetting);
		((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
			{
				findViewById(R.id.lnl_settings_content).setVisibility(isChecked?View.GONE:View.VISIBLE);
			}
		});


		// With the default "cpu" this shows the cpu label followed by "(%)".
		txt_fixperformance_display_name.setText(performanceDisplayMap.get(performance_name));

		String TemplateScheduleString="";
		// Joins the template names with commas, so names "Weekday" and "Night" give
		// "Weekday,Night"; an entry that throws is logged and skipped.
		for(int i=0;i<TemplateScheduleModelSet.length();i++)
		{
			try
			{
				if(!TemplateScheduleString.equals("")) TemplateScheduleString+=",";
				TemplateScheduleString+=TemplateScheduleModelSet.getJSONObject(i).getString("TemplateScheduleName");
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		txt_schedule_template.setText(TemplateScheduleString);
	}

	@Override
	protected void changePage(@SuppressWarnings("rawtypes") Class targetClass)
	{
		// When validation fails nothing is saved and no page opens.
		if (RequirementValidation())
		{
			Intent intent = new Intent(getApplicationContext(), targetClass);

			try
			{
				// Dots are removed for the draft key, so "a.b" becomes "ab", while "cpu" and
				// "memory" stay the same.
				String newfileName=performance_name.replace(".","");
				// Read under the old key before orgFileName moves to newfileName below.
				String jSonString = read(serverName + orgFileName,monitorType);

				intent.putExtra("ServerSeqId",serverName);
				intent.putExtra("Application_Pool",newfileName);
				intent.putExtra("Org_Application_Pool",orgFileName);
                intent.putExtra("ServerInfo",ServerInfo.toString());
				intent.putExtra("MonitorType",monitorType);
				intent.putExtra("isModify",isModify);
				intent.putExtra("firstTime", firstTime);
				intent.putExtra("isCreateMode", true);
				// A getInt failure jumps to the catch below and skips the draft save, yet the
				// picker still opens.
				ArrayList<String> iddata=new ArrayList<String>();
				for(int i=0;i<TemplateScheduleIdSet.length();i++)
					iddata.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				intent.putExtra("TemplateIDs",iddata);


				if (!jSonString.equals(""))// 表示曾經Load資料過,所以只要將UI的資料指定給Model即可
				{
					// get Model
					_iismgmtCofigModel configModel = gson.fromJson(jSonString, _iismgmtCofigModel.class);
					// Updates the loaded draft with the current form values, without the display
					// name, and saves it under the new key; the draft under the old key is left in
					// place.
					configModel.setServerName(serverName);
					configModel.setSNMPPerformanceName(performance_name);

					configModel.setSNMPPerformanceCounterLimitValue(edt_limit_value.getText().toString());
					configModel.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");

					orgFileName=newfileName;
					// save Modify
					save(configModel, "", serverName + newfileName,monitorType);
				}
				else if(!newfileName.equals(""))
				{
					// With no draft yet, the new model also records the pushing user's ID and name
					// from the login model.
					_iismgmtCofigModel configModel = new _iismgmtCofigModel();
					configModel.setServerName(serverName);
					configModel.setPushUser(getLoginModel().getUserId());
					configModel.setPushUserName(getLoginModel().getUserName());
					configModel.setSNMPPerformanceName(performance_name);

					configModel.setSNMPPerformanceCounterLimitValue(edt_limit_value.getText().toString());
					configModel.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");

					orgFileName=newfileName;

					// save Create
					save(configModel, "", serverName + newfileName, monitorType);
				}
			}
			catch (Exception ex)
			{
				CommonFunction.putWarnLog(ex);
			}

			// 13 is the request code onActivityResult handles as the schedule picker result; this
			// runs even when the draft save threw.
			startActivityForResult(intent, 13);
		}
	}

	@Override
	public void onSaveEvent()
	{
		if (RequirementValidation())
		{
			// monitorType is formatted with two digits, so 24 gives "<label>_24" and 5 would give
			// "<label>_05".
			sendGAEvent(_mContext.getString(R.string.category_button), String.format("%s_%02d", _mContext.getString(R.string.label_host_service_add), monitorType), _mContext.getString(R.string.action_host_service_add));
			// The menu stays disabled until the save thread finishes; both save threads call
			// setMenuClickEnable(true) after their try block.
			setMenuClickEnable(false);
			String newfileName=performance_name.replace(".","");
			_iismgmtCofigModel configModel = new _iismgmtCofigModel();

			// Starting from the draft means values the form does not set, such as ServiceSeqId,
			// MonitorEnable and AutoStart, come from it.
			if (orgFileName != null && !orgFileName.equals(""))
			{
				String jSonString = read(serverName + orgFileName,monitorType);
				if (!jSonString.equals(""))
				{
					configModel = gson.fromJson(jSonString, _iismgmtCofigModel.class);
				}
			}

			configModel.setServerName(serverName);
			configModel.setDisplayServiceName(edt_display_name.getText().toString());
			configModel.setServerIP(getIntent().getStringExtra("ServerName"));
			configModel.setSNMPPerformanceName(performance_name);

			configModel.setSNMPPerformanceCounterLimitValue(edt_limit_value.getText().toString());
			configModel.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked()?"Y":"N");

			// save Modify
			save(configModel, "", serverName + newfileName,monitorType);

			// Copied from configModel after the save; this model is posted in edit mode or
			// returned in create mode.
			_ServiceInfosModel serviceInfosModel = new _ServiceInfosModel();
			serviceInfosModel.setSNMPPerformanceName(configModel.getSNMPPerformanceName());
			serviceInfosModel.setSNMPPerformanceCounterLimitValue(configModel.getSNMPPerformanceCounterLimitValue());
			serviceInfosModel.setServerIP(configModel.getServerIP());
			serviceInfosModel.setServiceSeqId(configModel.getServiceSeqId());
			serviceInfosModel.setEnableMonitor(configModel.getMonitorEnable());
			serviceInfosModel.setServiceType(serviceType);
			serviceInfosModel.setAutoStart(configModel.getAutoStart());

			// Throws NumberFormatException on the UI thread if ServerSeqId is not an int.
			serviceInfosModel.setServerSeqId(Integer.parseInt(serverName));

			// An empty display name falls back to the performance name, so "" with "cpu" gives
			// "cpu".
			if (configModel.getDisplayServiceName().equals(""))
			{
				serviceInfosModel.setDisplayServiceName(configModel.getSNMPPerformanceName());
			}
			else
			{
				serviceInfosModel.setDisplayServiceName(configModel.getDisplayServiceName());
			}
			serviceInfosModel.setServerIP(configModel.getServerIP());
			serviceInfosModel.setApplyServerSetting(configModel.getApplyServerSetting());


			onSaveEvent_RPA(serviceInfosModel);

			// IDs are sent as strings; an entry that getInt cannot read is logged and skipped.
			ArrayList<String> TemplateScheduleIdList=new ArrayList<String>();
			for(int i=0;i<TemplateScheduleIdSet.length();i++)
			{
				try
				{
					TemplateScheduleIdList.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
			serviceInfosModel.setTemplateScheduleIdSet(TemplateScheduleIdList);


			jsonData = gson.toJson(serviceInfosModel);

			// Edit mode posts the service directly; create mode only tests the connection and
			// leaves storing the result to the caller.
			if (!isCreateMode)
			{
				showProcess(_mContext.getString(R.string.title_footer_message_savedata));
				Start(new Thread(new Runnable()
				{
					public void run()
					{
						try
						{
							mUrl = "serviceinfos";
							// Call Server API
							JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl, new JSONObject(jsonData));

							if (json != null && !json.has("Error"))
							{
								_ServiceInfosModel model = gson.fromJson(json.toString(), _ServiceInfosModel.class);
								try
								{
									// Removes the draft file named from the server id, the
									// dot-free performance name, monitorType and ".txt", such as
									// "12cpu24.txt" for server 12; a failure is only printed.
									deleteFile(serverName + newfileName + monitorType + ".txt");
								}
								catch(Exception ex)
								{
									ex.printStackTrace();
								}
								// RESULT_FIRST_USER reports a service posted to the server. It differs from
								// RESULT_OK (-1), which create mode returns.
								setResult(RESULT_FIRST_USER);
								finish();
							}
							else
							{
								hideProcess();
								postFailNotice();
							}
						}
						catch(JSONException e){CommonFunction.putWarnLog(e);}

						// Runs after success, failure and a JSON error alike.
						setMenuClickEnable(true);
					}
				}));
			}
			else  // Create Mode
			{
				showProcess(_mContext.getString(R.string.title_footer_message_savedata));
				Start(new Thread(new Runnable()
				{
					public void run()
					{
						try
						{

							// The SNMP credentials go into this test request only;
							// serviceInfosModel, which is returned to the caller, does not receive
							// them.
							JSONObject jsonObj = new JSONObject(jsonData);
							// SNMPVersion is required: getString throws JSONException when it is
							// absent, which is handled below as a failure, while the other keys
							// are copied only when present and not null.
							jsonObj.put("SNMPVersion",ServerInfo.getString("SNMPVersion"));
							if(!ServerInfo.isNull("SNMPCommunity")) jsonObj.put("SNMPCommunity",ServerInfo.getString("SNMPCommunity"));
							if(!ServerInfo.isNull("SNMPSecurityName")) jsonObj.put("SNMPSecurityName",ServerInfo.getString("SNMPSecurityName"));
							if(!ServerInfo.isNull("SNMPAuthenticationDigests")) jsonObj.put("SNMPAuthenticationDigests",ServerInfo.getString("SNMPAuthenticationDigests"));
							if(!ServerInfo.isNull("SNMPAuthSecret")) jsonObj.put("SNMPAuthSecret",ServerInfo.getString("SNMPAuthSecret"));
							if(!ServerInfo.isNull("SNMPPrivacyProtocols")) jsonObj.put("SNMPPrivacyProtocols",ServerInfo.getString("SNMPPrivacyProtocols"));
							if(!ServerInfo.isNull("SNMPPrivSecret")) jsonObj.put("SNMPPrivSecret",ServerInfo.getString("SNMPPrivSecret"));

							mUrl = "ServiceTestConnect";
							// Call Server API
							JSONObject json = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl,jsonObj);

							if(json!=null&&!json.has("Error"))
							{
								try
								{
									deleteFile(serverName + newfileName + monitorType + ".txt");
								}
								catch(Exception ex)
								{
									ex.printStackTrace();
								}

								// Turns the template objects into _ScheduleTemplateModel entries
								// so the returned ServiceInfo carries full templates, not only
								// their IDs.
								ArrayList<_ScheduleTemplateModel> TemplateScheduleModel=new ArrayList<>();
								for(int i=0;i<TemplateScheduleModelSet.length();i++)
								{
									try
									{
										TemplateScheduleModel.add(gson.fromJson(TemplateScheduleModelSet.getString(i), _ScheduleTemplateModel.class));
									}
									catch(JSONException e)
									{
										e.printStackTrace();
									}
								}

								serviceInfosModel.setTemplateScheduleModelSet(TemplateScheduleModel);

								Intent intent=new Intent();
								intent.putExtra("ServiceInfo",gson.toJson(serviceInfosModel));
								// The caller receives RESULT_OK with the ServiceInfo extra holding
								// the JSON of serviceInfosModel.
								setResult(Activity.RESULT_OK,intent);
								finish();
							}
							else
							{
								hideProcess();
								postFailNotice();
							}
						}
						catch(JSONException e)
						{
							// A JSON error, including a missing SNMPVersion, ends like a failed
							// request: progress hidden and notice shown.
							CommonFunction.putWarnLog(e);
							hideProcess();
							postFailNotice();
						}

						setMenuClickEnable(true);
					}
				}));
			}
		}
	}

	/**
	 * Posts the failure dialog to _mHandler so the save threads can call it directly.
	 */
	private void postFailNotice()
	{
		_mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				showNoticeDialog(_mContext.getString(R.string.app_name),_mContext.getString(R.string.field_setting_fail));
			}
		});
	}

	@Override
	public void onCancelEvent()
	{
		// Any draft file is left in place.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onShowDirection()
	{
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
		}
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
		}
	}

	@Override
	protected void resumeActionAfterAlert()
	{

	}

	/**
	 * Returns true only when the limit value is non-empty, parses as a double and, for a "%"
	 * label, lies above 0 and at most 100; otherwise the error is set on the field and it takes
	 * focus.
	 */
	@Override
	protected boolean RequirementValidation()
	{
		EditText focusView = null;
		boolean cancel = false;

		// Check for a limit value.
		if (edt_limit_value.getText().toString().equals(""))
		{
			edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_notnull_notempty));
			focusView = edt_limit_value;
			cancel = true;
		}
        else {
			edt_limit_value.setError(null);
			try
			{
				Double value = Double.parseDouble(edt_limit_value.getText().toString());
				// Both current labels contain "%", so every limit value gets the percentage
				// checks; for example "85" passes, "0" fails as zero, "150" fails the range and
				// "abc" fails the format.
				if (performanceDisplayMap.get(performance_name).contains("%"))
				{
					// The range test comes first, so a negative value gets the range message and
					// only an exact 0 gets the not-zero message.
					if (value > 100 || value < 0)
					{
						edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_positive_percen));
						focusView = edt_limit_value;
						cancel = true;
					}
					else if (value == 0)
					{
						edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_notzero));
						focusView = edt_limit_value;
						cancel = true;
					}
				}
			}
			catch (NumberFormatException ignored)
			{
				edt_limit_value.setError(_mContext.getString(R.string.field_title_limit_value) + _mContext.getString(R.string.validate_wrong_format));
				focusView = edt_limit_value;
				cancel = true;
			}
		}
		if (cancel)
		{
			// There was an error; focus the form field with an error.
			if(focusView!=null)focusView.requestFocusFromTouch();
			return false;
		} else return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 13 is the schedule picker, REQUEST_SELECT_SKILL_DETAIL the robot skill
		// picker and REQUEST_SELECT_FIXPERFORMANCE the performance item picker.
		if(resultCode==RESULT_OK&&data!=null)
		{
			if (requestCode == 13)
			{
				// 這裡要做的是當從SelectContent Activity將選取的結果帶回來的時候
				// 將該所選取的值指定給設定的類別的Model
				if (data.hasExtra("TemplateScheduleStringArray"))
				{
					// Replaces both arrays with the picked set; each string is a JSON object that
					// gives the model entry and its TemplateScheduleId, and an entry that fails to
					// parse is skipped.
					TemplateScheduleModelSet = new JSONArray();
					TemplateScheduleIdSet = new JSONArray();
					String[] TemplateString = data.getStringArrayExtra("TemplateScheduleStringArray");
					String TemplateScheduleString = "";
					for (int i = 0; i < TemplateString.length; i++) {
						try {
							JSONObject object=new JSONObject(TemplateString[i]);
							TemplateScheduleModelSet.put(object);
							TemplateScheduleIdSet.put(object.getInt("TemplateScheduleId"));
							if (!TemplateScheduleString.equals("")) TemplateScheduleString += ",";
							TemplateScheduleString += object.getString("TemplateScheduleName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					txt_schedule_template.setText(TemplateScheduleString);
				}
			}
			else if (requestCode == REQUEST_SELECT_SKILL_DETAIL)
			{
				// Applied only when the result carries robot_id; the five extras replace the skill
				// text, keywords and IDs that onSaveEvent_RPA reads later.
				if(data.hasExtra("robot_id"))
				{
					txt_skill.setText(data.getStringExtra("robot_skill_name"));
					txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
					SkillId=data.getStringExtra("robot_skill");
					RobotId=data.getStringExtra("robot_id");
					RobotName=data.getStringExtra("robot_name");
				}
			}

			if (requestCode == REQUEST_SELECT_FIXPERFORMANCE)
			{
				if(data.hasExtra("PerformanceName"))
				{
					// The next changePage or onSaveEvent uses the new name for the draft key and
					// SNMPPerformanceName.
					performance_name = data.getStringExtra("PerformanceName");
					txt_fixperformance_display_name.setText(performanceDisplayMap.get(performance_name));
				}
			}
		}
	}

}

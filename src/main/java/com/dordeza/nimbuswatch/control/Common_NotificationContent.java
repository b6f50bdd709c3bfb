/*
 * Edits the notification part of a schedule template: the push and mail recipients it shows, and a
 * re-notify rule chosen with four spinners. The template JSON comes in through the launch intent.
 * initDatas fills fixed option lists, and onBindViews builds the spinner adapters and click
 * handlers over them. On every resume, onShowContent rebuilds the recipient summary and the
 * spinner selections on a worker thread and posts the view changes through _mHandler. onSave
 * copies the spinner choices into notificationsModel and, when the screen is not in create mode
 * and something changed, PUTs it to the server. It runs before either contact picker opens and
 * when the menu save fires, and picker results replace the template model.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentSelectEvent;
import com.dordeza.nimbuswatch.menu._selectContentMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._TemplateNotificationsModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._notifyDetailsModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Common_NotificationContent extends _selectContentMenu implements
		IContentSelectEvent 
{	

	private int monitorType;
	private int	ServiceSeqId;
	/**
	 * When true, onSave never calls the server, and the edited template is only handed back
	 * through the result intent.
	 */
	private boolean isCreateMode=false;
	private JSONObject ServerInfo;
	/**
	 * The whole template travels between screens as Gson JSON under the ScheduleTemplate extra.
	 * notificationsModel is its notification part and is what the spinners read and write.
	 */
	private _ScheduleTemplateModel scheduleTemplateModel;
	private _TemplateNotificationsModel notificationsModel;
	/**
	 * Re-notify rule spinners: the selected position of the type spinner decides which of the
	 * other three are visible and which of them onSave writes.
	 */
	Spinner sp_notification_continue_config_time,sp_notification_continue_config_type,sp_notification_continue_config_tries,
			sp_notification_continue_config_interval;
	
	/**
	 * Each entry pairs a localized label (field) with the code stored in the model (value).
	 * Spinner positions index these lists, so their order must match the position cases in
	 * onBindViews, onShowContent and onSave.
	 */
	ArrayList<_fieldValueModel> timeList= new ArrayList<_fieldValueModel>();
	ArrayList<_fieldValueModel> typeList= new ArrayList<_fieldValueModel>();
	ArrayList<_fieldValueModel> triesList= new ArrayList<_fieldValueModel>();
	ArrayList<_fieldValueModel> intervalList= new ArrayList<_fieldValueModel>();
	
	@Override
	protected void onCreate() 
	{        
		// initDatas must run before onBindViews, because the adapters are built over these lists.
		setContentView(R.layout.content_common_notification_viewpanel);		
		initDatas();
		Intent intent = getIntent();
		monitorType= intent.getIntExtra("MonitorType", 0);
		isCreateMode=intent.getBooleanExtra("isCreateMode", false);
		ServiceSeqId=intent.getIntExtra("ServiceSeqId", 0);
		try{
			// A missing or malformed extra is only printed, which leaves ServerInfo null.
			ServerInfo=new JSONObject(intent.getStringExtra("ServerInfo"));			
		}catch(Exception e){
			e.printStackTrace();
		}		
		// Gson yields null for a missing extra; notificationsModel then stays null and
		// onShowContent fills nothing.
		scheduleTemplateModel=gson.fromJson(intent.getStringExtra("ScheduleTemplate"), _ScheduleTemplateModel.class);
		if(scheduleTemplateModel!=null)
			notificationsModel=scheduleTemplateModel.getTemplateNotification();
		onBindViews();		
	}	
	@Override
	protected void onResume() {
		super.onResume();		
		// Runs on every resume, including after a contact picker returns, so the recipient summary
		// reflects the latest model.
		onShowContent();
	}	
	/**
	 * Type codes 00 to 03 sit at positions 0 to 3. Tries and interval values are decimal strings
	 * that onSave parses with Integer.parseInt, so they must stay numeric.
	 */
	private void initDatas() {
		_fieldValueModel model1 = new _fieldValueModel();
		_fieldValueModel model2 = new _fieldValueModel();
		_fieldValueModel model3 = new _fieldValueModel();
		_fieldValueModel model4 = new _fieldValueModel();
		
		model1.setField(_mContext.getString(R.string.field_spinner_iismgmt_mins));
		model1.setValue("min");
		this.timeList.add(model1);
		
		model2.setField(_mContext.getString(R.string.field_spinner_iismgmt_hours));
		model2.setValue("hour");
		this.timeList.add(model2);
		
		model3.setField(_mContext.getString(R.string.field_spinner_iismgmt_days));
		model3.setValue("day");
		this.timeList.add(model3);
		
		_fieldValueModel model5 = new _fieldValueModel();
		_fieldValueModel model6 = new _fieldValueModel();
		_fieldValueModel model7 = new _fieldValueModel();
		_fieldValueModel model8 = new _fieldValueModel();
		model5.setField(_mContext.getString(R.string.field_title_iismgmt_notification_config_always)); 
		model5.setValue("00");
		this.typeList.add(model5);
		
		model6.setField(_mContext.getString(R.string.field_title_iismgmt_notification_config_once));
		model6.setValue("01");
		this.typeList.add(model6);
		
		model7.setField(_mContext.getString(R.string.field_title_iismgmt_notification_config_count));
		model7.setValue("02");
		this.typeList.add(model7);
		
		model8.setField(_mContext.getString(R.string.field_title_iismgmt_notification_config_wrong));
		model8.setValue("03");
		this.typeList.add(model8);
		
		_fieldValueModel model9 = new _fieldValueModel();
		_fieldValueModel model10 = new _fieldValueModel();
		_fieldValueModel model11 = new _fieldValueModel();
		model9.setField(_mContext.getString(R.string.field_spinner_iismgmt_tries_one)); 
		model9.setValue("1");
		this.triesList.add(model9);
		model10.setField(_mContext.getString(R.string.field_spinner_iismgmt_tries_two)); 
		model10.setValue("2");
		this.triesList.add(model10);
		
		model11.setField(_mContext.getString(R.string.field_spinner_iismgmt_tries_three)); 
		model11.setValue("3");
		this.triesList.add(model11);
		
		_fieldValueModel model12 = new _fieldValueModel();
		_fieldValueModel model13 = new _fieldValueModel();
		_fieldValueModel model14 = new _fieldValueModel();
		_fieldValueModel model15 = new _fieldValueModel();
		
		model12.setField(_mContext.getString(R.string.field_spinner_iismgmt_notification_continue_one));
		model12.setValue("1");
		this.intervalList.add(model12);
		
		model13.setField(_mContext.getString(R.string.field_spinner_iismgmt_notification_continue_five));
		model13.setValue("5");
		this.intervalList.add(model13);
		
		model14.setField(_mContext.getString(R.string.field_spinner_iismgmt_notification_continue_ten));
		model14.setValue("10");
		this.intervalList.add(model14);
		
		model15.setField(_mContext.getString(R.string.field_spinner_iismgmt_notification_continue_thirty));
		model15.setValue("30");
		this.intervalList.add(model15);
		
    }		
	@Override
	protected void onBindViews() 
	{
		View view = findViewById(R.id.iismgmt_notification_title);
		((TextView)view.findViewById(R.id.txt_title)).setText(R.string.field_title_iismgmt_notification_setting_title_sent);
		
		view = findViewById(R.id.iismgmt_notification_continue_title);
		((TextView)view.findViewById(R.id.txt_title)).setText(R.string.field_title_iismgmt_notification_setting_title);
		
		view = findViewById(R.id.iismgmt_notification_push);
		((TextView)view.findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_notification_setting_push);
		
		view = findViewById(R.id.iismgmt_notification_mail);
		((TextView)view.findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_notification_setting_mail);
		
		view = findViewById(R.id.iismgmt_notification_continue_config);
		((TextView)view.findViewById(R.id.txt_hint)).setText(R.string.hint_title_iismgmt_notification_continue_desc);
		((LinearLayout)view).setVisibility(View.VISIBLE);
		
		// All four spinners share the same row and dropdown layouts and differ only in their list.
		_fieldValueAdapter adapter = new _fieldValueAdapter(
                _mContext, R.layout.spinner_row_fieldvalue, R.layout.spinner_row_fieldvalue_dropdown,
                timeList);
		sp_notification_continue_config_time=(Spinner)view.findViewById(R.id.sp_time);
		sp_notification_continue_config_time.setAdapter(adapter); 
		
		_fieldValueAdapter adapter2 = new _fieldValueAdapter(
                _mContext, R.layout.spinner_row_fieldvalue, R.layout.spinner_row_fieldvalue_dropdown,
                typeList);
		sp_notification_continue_config_type=(Spinner)view.findViewById(R.id.sp_type);
		sp_notification_continue_config_type.setAdapter(adapter2); 
		
		_fieldValueAdapter adapter3 = new _fieldValueAdapter(
                _mContext, R.layout.spinner_row_fieldvalue, R.layout.spinner_row_fieldvalue_dropdown,
                triesList);
		// The tries and interval spinners are found by the txt_field and txt_value ids inside the
		// continue-config row.
		sp_notification_continue_config_tries=(Spinner)view.findViewById(R.id.txt_field);
		sp_notification_continue_config_tries.setAdapter(adapter3); 
		
		_fieldValueAdapter adapter4 = new _fieldValueAdapter(
                _mContext, R.layout.spinner_row_fieldvalue, R.layout.spinner_row_fieldvalue_dropdown,
                intervalList);
		sp_notification_continue_config_interval=(Spinner)view.findViewById(R.id.txt_value);
		sp_notification_continue_config_interval.setAdapter(adapter4); 
		
		// Position, not value, drives visibility here. Positions 0 and 1 hide all three detail
		// spinners, 2 shows only tries, and 3 shows interval and time unit.
		sp_notification_continue_config_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView parent, View view,
					int position, long id) {
				// Acts only when the event comes from the type spinner's id.
				if (parent.getId() == R.id.sp_type) {
					switch (parent.getSelectedItemPosition()) {
					case 0:
					case 1:
						sp_notification_continue_config_interval.setVisibility(View.GONE);
						sp_notification_continue_config_time.setVisibility(View.GONE);
						sp_notification_continue_config_tries.setVisibility(View.GONE);
						break;
					case 2:
						sp_notification_continue_config_interval.setVisibility(View.GONE);
						sp_notification_continue_config_time.setVisibility(View.GONE);
						sp_notification_continue_config_tries.setVisibility(View.VISIBLE);
						break;
					case 3:
						sp_notification_continue_config_interval.setVisibility(View.VISIBLE);
						sp_notification_continue_config_time.setVisibility(View.VISIBLE);
						sp_notification_continue_config_tries.setVisibility(View.GONE);
						break;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
							
			}			
		});
		
		// Each recipient row is made visible and clickable only if the layout contains it.
		if(findViewById(R.id.iismgmt_notification_push) != null)
		{
			findViewById(R.id.iismgmt_notification_push).setVisibility(View.VISIBLE);
			findViewById(R.id.iismgmt_notification_push).setOnClickListener(new View.OnClickListener() 
			{				
				@Override
				public void onClick(View view) 
				{					
					// onSave may block on a network call, so it runs on a worker thread. The
					// picker opens only if saving succeeded; otherwise the user stays on this
					// screen.
					Start(new Thread(new Runnable() {
						@Override
						public void run() {							
							// Save the current settings before opening the contact selection
							if (onSave()) {
								
								Intent intent = new Intent(_mContext,Common_SelectContactForNotification.class);
								intent.putExtra("MonitorType", monitorType);
								intent.putExtra("ServiceSeqId", ServiceSeqId);
								intent.putExtra("isCreateMode", isCreateMode);
								// The picker receives the whole template and returns an edited
								// copy under the same key, which onActivityResult reads back.
								intent.putExtra("ScheduleTemplate", ICommonValues.gson.toJson(scheduleTemplateModel));
								// Request codes REQUEST_SELECT_NOTIFICATION_PUSH and REQUEST_SELECT_NOTIFICATION_MAIL are matched in
								// onActivityResult.
								startActivityForResult(intent,REQUEST_SELECT_NOTIFICATION_PUSH);
							}							
						}
					}));
				}
			});
		}				
		
		if(findViewById(R.id.iismgmt_notification_mail) != null)
		{
			((LinearLayout)findViewById(R.id.iismgmt_notification_mail)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.iismgmt_notification_mail)).setOnClickListener(new View.OnClickListener() 
			{				
				@Override
				public void onClick(View view) 
				{					
					Start(new Thread(new Runnable() {
						@Override
						public void run() {							
							// Save the current settings before opening the contact selection
							if (onSave()) {

								Intent intent = new Intent(_mContext,Common_SelectContactForNotification_Mail.class);
								intent.putExtra("MonitorType", monitorType);
								intent.putExtra("ServiceSeqId", ServiceSeqId);
								intent.putExtra("isCreateMode", isCreateMode);
								intent.putExtra("ScheduleTemplate", ICommonValues.gson.toJson(scheduleTemplateModel));
								// Same flow as the push row, but with the mail picker and
								// REQUEST_SELECT_NOTIFICATION_MAIL.
								startActivityForResult(intent,REQUEST_SELECT_NOTIFICATION_MAIL);
							}							
						}
					}));
				}
			});
		}
	}
	@Override
	public void onShowContent() 
	{		
		// The progress indicator is hidden at the end of the worker, after the view update has
		// been posted.
		showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
    	Start(new Thread( new Runnable() 
		{					
			@Override
			public void run() 
			{				
				if(notificationsModel!=null)
				{
			        String pushGroupName="";
			        String pushUserName="";
			        String mailUserName="";
			        String mailGroupName="";
			        
					// Each detail has a notify type (01 push, 02 mail) and a user type (01 user,
					// anything else group). Entries with any other notify type are skipped.
					_notifyDetailsModel[] notifyDetailsModels=notificationsModel.getNotifyDetailSet();
					if(notifyDetailsModels.length>0)
					{	
						// *After: user ids, *Before: display names
				        String pushuserBefore="";
						String mailuserBefore="";
						String pushuserAfter="";
						String mailuserAfter="";
						String pushgroupBefore="";
						String pushgroupAfter="";
						String mailgroupBefore="";
						String mailgroupAfter="";
						// Example: push users 7/A and 9/B plus push group 3/G give pushuserAfter
						// "7,9,", pushuserBefore "A,B," and pushgroupBefore "G,". Cutting the
						// trailing comma then yields the names "A,B" and "G".
						for(int i=0;i<notifyDetailsModels.length;i++)
						{
							_notifyDetailsModel model=notifyDetailsModels[i];
							if(model.getNotifyType().equals("01"))//Push
							{
								if(model.getNotifyUserType().equals("01"))//User
								{
									pushuserAfter+=model.getNotifyUser()+",";									
									pushuserBefore+=model.getNotifyUserName()+",";
								}else{//Group
									
									pushgroupAfter+=model.getNotifyUser()+",";									
									pushgroupBefore+=model.getNotifyUserName()+",";
								}
							}else if(model.getNotifyType().equals("02"))//Mail
							{
								if(model.getNotifyUserType().equals("01"))//User
								{
									mailuserAfter+=model.getNotifyUser()+",";									
									mailuserBefore+=model.getNotifyUserName()+",";
								}else{//Group
									mailgroupAfter+=model.getNotifyUser()+",";								
									mailgroupBefore+=model.getNotifyUserName()+",";
								}
							}
						}
						if(!pushuserAfter.equals(""))
						{
							pushuserAfter=pushuserAfter.substring(0, pushuserAfter.length()-1);
							
						}	
						// Only the name strings leave this block. An empty accumulator stays empty
						// instead of being cut, which would fail on length 0.
						pushUserName=pushuserBefore.equals("")?"":pushuserBefore.substring(0, pushuserBefore.length()-1);
						if(!pushgroupAfter.equals(""))
						{
							pushgroupAfter=pushgroupAfter.substring(0, pushgroupAfter.length()-1);
							
						}
						pushGroupName=pushgroupBefore.equals("")?"":pushgroupBefore.substring(0, pushgroupBefore.length()-1);
						if(!mailuserAfter.equals(""))
						{
							mailuserAfter=mailuserAfter.substring(0, mailuserAfter.length()-1);
							
						}
						if(!mailgroupAfter.equals(""))
						{
							mailgroupAfter=mailgroupAfter.substring(0, mailgroupAfter.length()-1);
							
						}
						mailUserName=mailuserBefore.equals("")?"":mailuserBefore.substring(0, mailuserBefore.length()-1);
						mailGroupName=mailgroupBefore.equals("")?"":mailgroupBefore.substring(0, mailgroupBefore.length()-1);
						
					}
					// The names are reassigned above, so they need final copies before the posted
					// Runnable can capture them.
					final String finalPushGroupName = pushGroupName;
					final String finalPushUserName = pushUserName;
					final String finalMailUserName = mailUserName;
					final String finalMailGroupName = mailGroupName;
					// View changes must happen on the UI thread, hence the post through _mHandler.
					_mHandler.post(new Runnable()
					{
						
						@Override
						public void run() 
						{							
							
							// Groups come before users. With G and A,B from the example, the row
							// shows "G,A,B" and the total shows 3, counted by splitting on commas;
							// an empty row shows 0.
							String pushcontent=finalPushGroupName;
							if(!pushcontent.equals(""))
							{
								if(!finalPushUserName.equals("")){
									pushcontent+=","+finalPushUserName;
								}
								
							}else{
								pushcontent=finalPushUserName;
							}
							((TextView)findViewById(R.id.iismgmt_notification_push)
									.findViewById(R.id.txt_value)).setText(pushcontent);
							((TextView)findViewById(R.id.iismgmt_notification_push)
									.findViewById(R.id.txt_total)).setText(pushcontent.equals("") ? "0" : String.valueOf(pushcontent.split(",").length));
							String mailcontent=finalMailGroupName;
							if(!mailcontent.equals(""))
							{
								if(!finalMailUserName.equals("")){
									mailcontent+=","+finalMailUserName;
								}
								
							}else{
								mailcontent=finalMailUserName;
							}							
							((TextView)findViewById(R.id.iismgmt_notification_mail)
									.findViewById(R.id.txt_value)).setText(mailcontent);
							((TextView)findViewById(R.id.iismgmt_notification_mail)
									.findViewById(R.id.txt_total)).setText(mailcontent.equals("") ? "0" : String.valueOf(mailcontent.split(",").length));
							
							
							// valueIndexOf maps the stored rule code back to a list position. The
							// tries spinner, or the interval and unit spinners, are restored only
							// for the matching type, and the others keep their current selection.
							int posValue = valueIndexOf(typeList, notificationsModel.getReNotifyRuleType());
							sp_notification_continue_config_type.setSelection(posValue);
							switch(posValue)
							{
							case 2:	//count
								sp_notification_continue_config_tries.setSelection(valueIndexOf(triesList, notificationsModel.getReNotifyError()));
								break;
							case 3:   //time
								sp_notification_continue_config_time.setSelection(valueIndexOf(timeList, notificationsModel.getReNotifyErrorTimesUnit()));
								sp_notification_continue_config_interval.setSelection(valueIndexOf(intervalList, notificationsModel.getReNotifyErrorTimes()));
								break;
							}      
							// Runs after the selections are restored; onSave later consults
							// equalPageInfo before it issues a PUT.
							savePageInfo();
						}								
					}
					);
					hideProcess();
				}
			}
		}));
	}
	public boolean onSave() 
	{
		// True lets the caller continue. It becomes false when the PUT response is null or carries
		// an Error key, or when an exception is thrown.
		boolean isUpdateModelNG = true;
		int checkType = 0;
		
		// checkType is 0 only when the rule type, tries, interval and unit in the model all equal
		// the current spinner items. It is read before the model is overwritten below. Tries and
		// interval are compared as ints after parsing the spinner value.
		checkType |= (notificationsModel.getReNotifyRuleType().equals(((_fieldValueModel)sp_notification_continue_config_type.getSelectedItem()).getValue())
				&& notificationsModel.getReNotifyError() == Integer.parseInt(((_fieldValueModel)sp_notification_continue_config_tries.getSelectedItem()).getValue())
				&& notificationsModel.getReNotifyErrorTimes() == Integer.parseInt(((_fieldValueModel)sp_notification_continue_config_interval.getSelectedItem()).getValue())
				&& notificationsModel.getReNotifyErrorTimesUnit().equals(((_fieldValueModel)sp_notification_continue_config_time.getSelectedItem()).getValue())) ? 0 : 0x01;
		
		// The rule type is always written. Tries is written only for position 2, and interval and
		// unit only for position 3, so the fields of other types keep their earlier values.
		notificationsModel.setReNotifyRuleType(((_fieldValueModel)sp_notification_continue_config_type.getSelectedItem()).getValue());
		switch(sp_notification_continue_config_type.getSelectedItemPosition()){
		case 2:
			notificationsModel.setReNotifyError(Integer.parseInt(((_fieldValueModel)sp_notification_continue_config_tries.getSelectedItem()).getValue()));
			break;
		case 3:
			notificationsModel.setReNotifyErrorTimes(Integer.parseInt(((_fieldValueModel)sp_notification_continue_config_interval.getSelectedItem()).getValue()));
			notificationsModel.setReNotifyErrorTimesUnit(((_fieldValueModel)sp_notification_continue_config_time.getSelectedItem()).getValue());
			break;
		}
		
		// In create mode, or when checkType shows no change, nothing is sent and the result stays
		// true.
		if( isCreateMode || (checkType == 0) )
		{
			// Nothing to update on the server
		}else{
			try{
				//Update
				JSONObject periodData = new JSONObject(gson.toJson(notificationsModel));			
				// A PUT is sent only for an existing record (id not 0) and only when equalPageInfo
				// reports a difference; otherwise the result stays true.
				if((notificationsModel.getTemplateNotificationId()!= 0 ) && !equalPageInfo())
				{
					showProcess(_mContext.getString(R.string.title_footer_message_savedata));
					String url ="TemplateNotifications/"+notificationsModel.getTemplateNotificationId();
					JSONObject successData = onCallAPIProcess(ICommonFunction.httpType.Put, url, periodData);
					// A null response, or one that has an Error key, counts as failure.
					isUpdateModelNG = (successData == null) || successData.has("Error") ? false : true;
				}
			}catch(Exception ex){
				// On any exception the failure is logged, the progress indicator is hidden and the
				// menu is enabled again, so the user can retry.
				CommonFunction.putWarnLog(ex);
				isUpdateModelNG = false;
				hideProcess();
				setMenuClickEnable(true);
			}
		}
		return isUpdateModelNG;	
	}
	@Override
	public boolean onSaveEvent() 
	{
		// Blocks repeated saves while the worker runs. On failure the menu is not re-enabled here;
		// resumeActionAfterAlert re-enables it, or onSave after an exception.
		setMenuClickEnable(false);
		Start(new Thread( new Runnable() 
		{					
			@Override
			public void run() 
			{
				// On success, the updated template goes back to the previous screen under the same
				// ScheduleTemplate key it arrived with.
				if (onSave()) {
					//將最新設定回傳上一頁
					Intent intent = new Intent();
					intent.putExtra("ScheduleTemplate", ICommonValues.gson.toJson(scheduleTemplateModel));
					setResult(RESULT_OK, intent);
					finish();
					hideProcess();
					setMenuClickEnable(true);
				}
			}
		}));		
		// Returns at once; the outcome of the save is handled on the worker thread.
		return true;
	}
	
	@Override
	protected void resumeActionAfterAlert()
	{
		super.resumeActionAfterAlert();
		// After an alert, the menu is enabled again and the screen closes without setting a result
		// here.
		setMenuClickEnable(true);
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
        hideProcess();
        
		// A cancelled or empty result leaves the current model untouched, and the next
		// onShowContent redisplays whichever model is current.
		if(resultCode == RESULT_OK && data != null)
		{
			switch(requestCode)
			{
			case REQUEST_SELECT_NOTIFICATION_PUSH:
			case REQUEST_SELECT_NOTIFICATION_MAIL:
				// Both pickers return the template under the same key, so one branch serves both
				// request codes.
				if(data.hasExtra("ScheduleTemplate")){
					scheduleTemplateModel=gson.fromJson(data.getStringExtra("ScheduleTemplate"), _ScheduleTemplateModel.class);
					notificationsModel=scheduleTemplateModel.getTemplateNotification();
				}				
				break;
			
			}	
		}
	}
	@Override
	public void onShowDirection() {
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			
		}
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			
		}
	}
	@Override
	public void onCovertData(JSONObject content) throws JSONException 
	{


	}

}

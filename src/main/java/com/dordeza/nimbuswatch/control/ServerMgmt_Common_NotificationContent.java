/*
 * Edits the notification settings of one server monitor, using a JSON draft kept in local storage
 * under serverName+fileName and monitorType. onCreate fills the spinners, and onShowContent then
 * reads the draft on a worker thread and posts the saved choices back to the UI. The tmp* fields
 * hold recipient ids and names between that load and each write-back. Before a push or mail
 * contact picker opens, the current state is merged into the draft. Saving turns the draft into a
 * _notificationsModel, which is either sent with a PUT (edit mode) or handed back to the caller in
 * an Intent (create mode).
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentSelectEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._notificationsModel;
import com.dordeza.nimbuswatch.model._notifyDetailsModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerMgmt_Common_NotificationContent extends _createEventMenu implements IContentSelectEvent{
	/**
	 * Read once in onCreate. It picks the draft file name, and it decides whether saving calls the
	 * API or only returns the result to the caller.
	 */
	private boolean isCreateMode;
	/**
	 * Holds the integer ServerSeqId extra. It is joined with fileName to form the draft key, so 12
	 * + "server" gives "12server".
	 */
	private int      serverName;
	private String serverInfo;
	/**
	 * Recipient ids and display names are copied from the draft in onShowContent and written back
	 * on every save. They start as "" so the name joining and the equals("") checks never meet
	 * null.
	 */
	private String tmpPushGroup = "";
	private String tmpPushGroupName = "";
	private String tmpPush = "";
	private String tmpMailUser = "";
	private String tmpMailGroup = "";

	private String tmpPushName = "";
	private String tmpMailUserName = "";
	private String tmpMailGroupName = "";
	/**
	 * Becomes "create_server" in create mode. It is also sent to both pickers under the
	 * Application_Pool keys.
	 */
	private String fileName = "server";
	/**
	 * Fixed at 99 in this class. monitorType is passed to read/save and appended to the file name
	 * when the draft is deleted.
	 */
	private int monitorType = 99;
	private int ServiceSeqId=99;

	/**
	 * Nothing in this class sets it to true. It is only forwarded to the pickers.
	 */
	private boolean isModify = false;
	@Override
	protected void onCreate() {
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.content_common_notification_viewpanel);
		// getBoolean gives false and getInt gives 0 when the key is missing, so a missing flag
		// means edit mode.
		isCreateMode = getIntent().getExtras().getBoolean("isCreateMode");
		serverName = getIntent().getExtras().getInt("ServerSeqId");
		serverInfo = getIntent().getExtras().getString("ServerInfo");
		if (isCreateMode == true)
			fileName = "create_server";

		// The adapters must be bound before onShowContent calls setSelection on these spinners.
		onBindContent();
		onShowDirection();
		onShowContent();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Both orientation branches are empty, so only the superclass handling runs.
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
		}
	}
	
	/**
	 * Sets the section titles and fills the four spinners in the continue_config container. Their
	 * item positions, not their texts, are what the draft stores.
	 */
	public void onBindContent() {
		
		((TextView)findViewById(R.id.iismgmt_notification_title).findViewById(R.id.txt_title)).setText(R.string.field_title_iismgmt_notification_setting_title_sent);
		
		((TextView)findViewById(R.id.iismgmt_notification_continue_title).findViewById(R.id.txt_title)).setText(R.string.field_title_iismgmt_notification_setting_title);
		((TextView)findViewById(R.id.iismgmt_notification_push).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_notification_setting_push);
		((TextView)findViewById(R.id.iismgmt_notification_mail).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_notification_setting_mail);
		
		
		((TextView)findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_notification_continue);
		((TextView)findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);

		((TextView)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_hint)).setText(R.string.hint_title_iismgmt_notification_continue_desc);
		
		((LinearLayout)findViewById(R.id.iismgmt_notification_continue_config)).setVisibility(View.VISIBLE);
		// Unit positions are 0 minutes, 1 hours and 2 days. They match the "min"/"hour"/"day"
		// mapping applied at save.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout,
	            new String[]{_mContext.getString(R.string.field_spinner_iismgmt_mins), _mContext.getString(R.string.field_spinner_iismgmt_hours), _mContext.getString(R.string.field_spinner_iismgmt_days)});
		Spinner spinner = (Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner.setAdapter(adapter);
        
        // Type positions 0 to 3 drive the visibility listener. They are stored as NotificationType
        // and sent as "0"+type.
        ArrayAdapter<String> Typeadapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout,
	            new String[]{_mContext.getString(R.string.field_title_iismgmt_notification_config_always), _mContext.getString(R.string.field_title_iismgmt_notification_config_once), _mContext.getString(R.string.field_title_iismgmt_notification_config_count), _mContext.getString(R.string.field_title_iismgmt_notification_config_wrong)});
		Spinner Typespinner = (Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type);
		Typeadapter.setDropDownViewResource(R.layout.spinner_dropdown);
		Typespinner.setAdapter(Typeadapter);
		// Starts at position 1, which the listener maps to hiding all three detail spinners.
		Typespinner.setSelection(1);
		Typespinner.setOnItemSelectedListener(spinnerlistener);
		
		
		// The count spinner is found under id txt_field in the config container. It lists zero to
		// three, so its position equals the count.
		ArrayAdapter<String> Keepadapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout,
	            new String[]{_mContext.getString(R.string.field_spinner_iismgmt_tries_zero), _mContext.getString(R.string.field_spinner_iismgmt_tries_one), _mContext.getString(R.string.field_spinner_iismgmt_tries_two), _mContext.getString(R.string.field_spinner_iismgmt_tries_three)});
		Spinner Keepspinner = (Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field);
		Keepadapter.setDropDownViewResource(R.layout.spinner_dropdown);
		Keepspinner.setAdapter(Keepadapter);
		
		// Positions 0 to 3 of the value spinner are turned into 1, 5, 10 or 30 at save.
		ArrayAdapter<String> valueadapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout,
	            new String[]{_mContext.getString(R.string.field_spinner_iismgmt_notification_continue_one), _mContext.getString(R.string.field_spinner_iismgmt_notification_continue_five), _mContext.getString(R.string.field_spinner_iismgmt_notification_continue_ten), _mContext.getString(R.string.field_spinner_iismgmt_notification_continue_thirty)});
		Spinner valuespinner = (Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_value);
		valueadapter.setDropDownViewResource(R.layout.spinner_dropdown);
		valuespinner.setAdapter(valueadapter);

		
	}

    // Shows only the spinners that belong to the selected notification type
    AdapterView.OnItemSelectedListener spinnerlistener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only the type spinner has this listener, so sp_type is the only id handled.
            switch (parent.getId()) {
	          case R.id.sp_type:
	        	switch(parent.getSelectedItemPosition())
					{
						// Positions 0 and 1 need no extra input, so all detail spinners are
						// hidden. Position 2 shows only the count spinner, and position 3 shows
						// value and unit.
						case 0:
						case 1:
				            
				       	    ((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_value)).setVisibility(View.GONE);
				       	    ((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time)).setVisibility(View.GONE);
				       	    ((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field)).setVisibility(View.GONE);
						break;						
						case 2:
							((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_value)).setVisibility(View.GONE);
				       	    ((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time)).setVisibility(View.GONE);
				       	    ((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field)).setVisibility(View.VISIBLE);
						break;			
						case 3:
							((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_value)).setVisibility(View.VISIBLE);
				       	    ((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time)).setVisibility(View.VISIBLE);
				       	    ((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field)).setVisibility(View.GONE);
						break;
					}
	          break;
            }
        }
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
	@Override
	public void onCovertData(JSONObject _retObject) throws JSONException {
		
	}
	
	@Override
	public void onShowContent() {
		showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
		Start(new Thread(new Runnable() {
			@Override
			public void run() {
				// An empty string means there is no draft. In that case only the progress is
				// hidden, but the push click listener below is still attached.
				String  str = read(serverName+ fileName, monitorType);
				if (!str.equals("")){

					// Parsed off the UI thread. The model is final so the posted Runnable can use
					// it.
					final _iismgmtCofigModel saveModel = gson.fromJson(str, _iismgmtCofigModel.class);
					_mHandler.post(new Runnable() {
						@Override
						public void run() {
							((Switch)findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).setChecked(saveModel.getNotificationContinue().equals("Y") ? true : false);

							// Null fields become "" so the joining below and the later saves never
							// carry null.
							tmpPushGroup = (saveModel.getPushGroup()!=null)?saveModel.getPushGroup() : "";
							tmpPushGroupName = (saveModel.getPushGroupName()!=null)?saveModel.getPushGroupName() : "";
							tmpPush = (saveModel.getPushUser()!=null)?saveModel.getPushUser() : "";
							tmpPushName = (saveModel.getPushUserName()!=null)?saveModel.getPushUserName() : "";
							
							
							// Joins group names and user names with a comma. For example, group
							// "g1" and users "u1,u2" give "g1,u1,u2", and the total shown below is
							// 3.
							String showname = tmpPushGroupName; 
							if (!showname.equals("")) {
								showname = (!tmpPushName.equals(""))?showname + "," + tmpPushName : showname; 
							}else {
								showname = tmpPushName;
							}
							((TextView)findViewById(R.id.iismgmt_notification_push).findViewById(R.id.txt_value)).setText(showname);

							((TextView)findViewById(R.id.iismgmt_notification_push).findViewById(R.id.txt_total)).setText(showname.equals("")? "0" : String.valueOf(showname.split(",").length));

							tmpMailGroup = (saveModel.getMailGroup()!=null)?saveModel.getMailGroup() : "";
							tmpMailUser = (saveModel.getMailUser()!=null)?saveModel.getMailUser() : "";
							tmpMailGroupName = (saveModel.getMailGroupName()!=null)? saveModel.getMailGroupName() : "";
							tmpMailUserName = (saveModel.getMailUserName()!=null)?saveModel.getMailUserName() : "";

							showname = tmpMailGroupName; 
							if (!showname.equals("")) {
								showname = (!tmpMailUserName.equals(""))?showname + "," + tmpMailUserName : showname; 
							}else {
								showname = tmpMailUserName;
							}
							((TextView)findViewById(R.id.iismgmt_notification_mail).findViewById(R.id.txt_value)).setText(showname);
							
							((TextView)findViewById(R.id.iismgmt_notification_mail).findViewById(R.id.txt_total)).setText(showname.equals("")? "0" : String.valueOf(showname.split(",").length));
							
							((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time)).setSelection(saveModel.getContinueTimeUnit());
							
							// Type and detail spinners are restored only when repeat is on.
							// Otherwise the type stays at its default position 1.
							if (((Switch)findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).isChecked()) {
								((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type)).setSelection(saveModel.getNotificationType());
								switch(saveModel.getNotificationType())
								{
									case 2:
										((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field)).setSelection(saveModel.getCumulativeTimes());
									break;
									case 3:
										((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_value)).setSelection(saveModel.getContinueTime());
										((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time)).setSelection(saveModel.getContinueTimeUnit());
									break;
									case 1:
									case 0:
									break;
								}
							}
							
							hideProcess();
						}
					});
				} else {
					hideProcess();
				}


				// Posted whether or not a draft was found. This attaches the push click handler on
				// the UI thread.
				_mHandler.post(new Runnable() {
					@Override
					public void run() {
				if ((LinearLayout)findViewById(R.id.iismgmt_notification_push) != null){
					((LinearLayout)findViewById(R.id.iismgmt_notification_push)).setVisibility(View.VISIBLE);
					((LinearLayout)findViewById(R.id.iismgmt_notification_push)).setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Writes the switch, spinners and push recipients into the draft
							// first. onSave then writes again with the mail fields, and only after
							// that does the picker open.
							if (RequirementValidation()){

								String  fileStr = read(serverName+ fileName, monitorType);
								if (!fileStr.equals("")){
									_iismgmtCofigModel model = new _iismgmtCofigModel();
									model = gson.fromJson(fileStr, _iismgmtCofigModel.class);
									
									model.setNotificationContinue(((Switch)findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
										
									model.setPushUser(tmpPush);
									model.setPushUserName(tmpPushName);
									
									model.setPushGroup(tmpPushGroup);
									model.setPushGroupName(tmpPushGroupName);
									
									if (((Switch)findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).isChecked()) {
										
										// The type is stored only while the switch is on. Values
										// in the draft that this branch does not touch are kept.
										model.setNotificationType(((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type)).getSelectedItemPosition());

										switch(((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type)).getSelectedItemPosition())
										{
											case 2:
												model.setCumulativeTimes(((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field)).getSelectedItemPosition());
											break;
											case 3:
												model.setContinueTime(((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_value)).getSelectedItemPosition());
												model.setContinueTimeUnit(((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time)).getSelectedItemPosition());
											break;
										}
									}
									// The second argument is always "" in this class. The key and
									// monitorType match those used by read.
									save(model,"",serverName+ fileName,monitorType);
								}


								// onSave returns true on every path, so the picker always opens
								// after the draft is written.
								if (onSave()){
									Intent intent = new Intent(_mContext, Common_SelectContactForNotification.class);
									// ServerSeqId is sent as a String, although this screen
									// received it as an int. fileName goes under both
									// Application_Pool keys.
									intent.putExtra("ServerSeqId", String.valueOf(serverName));
									intent.putExtra("Application_Pool", fileName);
									intent.putExtra("Org_Application_Pool", fileName);
									intent.putExtra("MonitorType", monitorType);
									intent.putExtra("ServiceSeqId", ServiceSeqId);
									intent.putExtra("ServerInfo", serverInfo);
									intent.putExtra("isModify", isModify);
									intent.putExtra("isCreateMode", isCreateMode);
									intent.putExtra("isEditServer", true);
									// Request code 0. A RESULT_OK result triggers onShowContent
									// through onActivityResult.
									startActivityForResult(intent, 0);
								}

							}
						}

					});

				}
					}
				});

			}
		}));
		// Attached directly on the UI thread when onShowContent starts the load, unlike the push
		// handler, which is posted by the worker. The mail picker opens after onSave merges the
		// current state into the draft.
		if ((LinearLayout)findViewById(R.id.iismgmt_notification_mail) != null){
			((LinearLayout)findViewById(R.id.iismgmt_notification_mail)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.iismgmt_notification_mail)).setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onSave()){
						Intent intent = new Intent(_mContext, Common_SelectContactForNotification_Mail.class);
						intent.putExtra("ServerSeqId", String.valueOf(serverName));
						intent.putExtra("Application_Pool", fileName);
						intent.putExtra("Org_Application_Pool", fileName);
						intent.putExtra("MonitorType", monitorType);
						intent.putExtra("ServiceSeqId", ServiceSeqId);
						intent.putExtra("ServerInfo", serverInfo);
						intent.putExtra("isModify", isModify);
						intent.putExtra("isCreateMode", isCreateMode);
						intent.putExtra("isEditServer", true);
						startActivityForResult(intent, 0);
					}
				}

			});

		}
	}
	
	@Override
	protected boolean RequirementValidation() {
		// Returns true, so every validation gate in this class passes.
		return true;
	}

	/**
	 * Returns true only for text that parses as a non-negative int. For example, "7" gives true,
	 * while "-3" and "abc" give false.
	 */
	protected boolean tryParse(String value) {
		int x = 0;
		try {
			x = Integer.valueOf(Integer.parseInt(value));
		} catch (NumberFormatException e) {
			return false;
		}
		return x >= 0;
	}

	public boolean onSave() {

		if (RequirementValidation()){
			_iismgmtCofigModel model = new _iismgmtCofigModel();
			String  fileStr = read(serverName+ fileName,monitorType);
			if (!fileStr.equals("")){
				// The cast is redundant at run time, because fromJson already returns
				// _iismgmtCofigModel.
				model = _iismgmtCofigModel.class.cast(gson.fromJson(fileStr, _iismgmtCofigModel.class));

				model.setNotificationContinue(((Switch)findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

				model.setPushUser(tmpPush);
				model.setPushUserName(tmpPushName);

				model.setPushGroup(tmpPushGroup);
				model.setPushGroupName(tmpPushGroupName);

				model.setMailUser(tmpMailUser);
				model.setMailGroup(tmpMailGroup);
				model.setMailUserName(tmpMailUserName);
				model.setMailGroupName(tmpMailGroupName);

				// Count or time values are replaced only for the selected type. For example, type
				// 2 updates CumulativeTimes and leaves ContinueTime as stored.
				if (((Switch)findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).isChecked()) {

					model.setNotificationType(((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type)).getSelectedItemPosition());

					switch(((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type)).getSelectedItemPosition())
					{
						case 2:
							model.setCumulativeTimes(((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field)).getSelectedItemPosition());
							break;
						case 3:
							model.setContinueTime(((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_value)).getSelectedItemPosition());
							model.setContinueTimeUnit(((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time)).getSelectedItemPosition());
							break;
					}
				}
				save(model,"",serverName+ fileName,monitorType);
			}
		}
			
		return true;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads the screen. Any exception from the reload is logged instead of
		// thrown.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK){
			try {
				onShowContent();
			} catch (Exception e) {
                CommonFunction.putWarnLog(e);
			}
		}
	}

	@Override
	public void onSaveEvent() {
		if (RequirementValidation()){
				showSimpleDialogResult(0);
		}
	}
	@Override
	protected void showSimpleDialogResult(int type) {
		showProcess(_mContext.getString(R.string.title_footer_message_savedata));
		// Menu clicks stay disabled while saving and are re-enabled when the worker finishes,
		// whatever path it took.
		setMenuClickEnable(false);
		Start(new Thread(new Runnable() {
			@Override
			public void run() {
				String  str = read(serverName+ fileName, monitorType);
				if (!str.equals("")){
					_iismgmtCofigModel saveModel = gson.fromJson(str, _iismgmtCofigModel.class);

					saveModel.setNotificationContinue(((Switch)findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

					saveModel.setPushUser(tmpPush);
					saveModel.setPushUserName(tmpPushName);

					saveModel.setPushGroup(tmpPushGroup);
					saveModel.setPushGroupName(tmpPushGroupName);

					saveModel.setMailUser(tmpMailUser);
					saveModel.setMailGroup(tmpMailGroup);
					saveModel.setMailUserName(tmpMailUserName);
					saveModel.setMailGroupName(tmpMailGroupName);

					if (((Switch)findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).isChecked()) {

						saveModel.setNotificationType(((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type)).getSelectedItemPosition());

						switch(((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type)).getSelectedItemPosition())
						{
							case 2:
								saveModel.setCumulativeTimes(((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field)).getSelectedItemPosition());
								break;
							case 3:
								saveModel.setContinueTime(((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_value)).getSelectedItemPosition());
								saveModel.setContinueTimeUnit(((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time)).getSelectedItemPosition());
								break;
						}
					}
					// The nested notification model becomes the outgoing body. NotificationId is
					// copied only when nonzero, so a zero leaves the nested model's own value.
					_notificationsModel model = saveModel.getServerNotification();
					if (saveModel.getNotificationId() != 0)
					model.setNotificationId(saveModel.getNotificationId());

					model.setServerSeqId(serverName);

					// Spinner positions are turned into server values here. Example: continue time
					// index 0, 1, 2 give 1, 5 and 10, and any other index gives 30. The cumulative
					// spinner lists zero to three, so its index is the count. Unit index 0 is
					// "min", 1 is "hour", and anything else is "day".
					model.setReNotifyErrorTimes(saveModel.getContinueTime() == 0 ? 1 : (saveModel.getContinueTime() == 1) ? 5 : saveModel.getContinueTime() == 2 ? 10 : 30);
					model.setReNotifyError(saveModel.getCumulativeTimes());
					model.setReNotifyErrorTimesUnit(saveModel.getContinueTimeUnit() == 0 ? "min" : (saveModel.getContinueTimeUnit() == 1) ? "hour" : "day");

					model.setReNotifyRule(saveModel.getNotificationContinue());
					// The type is sent as a two-character code, so position 3 gives "03".
					model.setReNotifyRuleType("0"+saveModel.getNotificationType());

					model.setServerNotificationId(saveModel.getServerNotificationId());

					try {
						_notifyDetailsModel[] NotifyDetails = saveModel.getNotifyDetailSet();
						// A null detail set is replaced with an empty array, so the body always
						// carries an array.
						model.setNotifyDetailSet(NotifyDetails==null ? new _notifyDetailsModel[]{}: NotifyDetails);

						// In edit mode the server record is updated with a PUT. The draft is
						// deleted and RESULT_SAVED is set only when a response comes back without
						// "Error". Otherwise the screen stays open.
						if (!isCreateMode) {
							// The body is made by serializing the model with Gson and parsing it
							// into a JSONObject. A parse failure is caught and logged below.
							JSONObject _retObject = onCallAPIProcess(ICommonFunction.httpType.Put, "ServerNotifications/" + model.getServerNotificationId(), new JSONObject(ICommonValues.gson.toJson(model)));

							if (_retObject != null) {
								if (!_retObject.has("Error")) {
									// The deleted file name is the read key plus monitorType, for
									// example "12server99".
									deleteFile(serverName + fileName + monitorType);
									setResult(RESULT_SAVED);
									finish();
								}
							}
						} else {
							// Create mode makes no network call. The caller receives the model as
							// JSON under "ServerNotification".
							Intent result = new Intent();
							result.putExtra("ServerNotification", gson.toJson(model));
							setResult(RESULT_OK, result);
							finish();
						}
					} catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
					}
				} else {
					// With no draft, nothing is saved and the screen stays open.
					hideProcess();
				}
				setMenuClickEnable(true);
			}
		}));
	}

	@Override
	protected void resumeActionAfterAlert() {
		// Re-enables the menu that was disabled during the save attempt.
		super.resumeActionAfterAlert();
		setMenuClickEnable(true);
		// Dismissing the alert closes the screen with RESULT_ERROR.
		setResult(RESULT_ERROR);
		finish();
	}
	
	@Override
	public void onShowDirection() {
		// Both orientation branches are empty, so this has no effect on the layout.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
		}
	}

}

/*
 * Lets the user choose which contact groups and individual mail contacts receive the mail
 * notifications of a schedule template passed in as JSON. onCreate unpacks the template and its
 * notify details, and checks the SMTP setting in the background. onResume then calls onCovertData,
 * which fetches groups and contacts on a worker thread and hands over to onShowContent.
 * onShowContent checks the entries named by the saved mail details and binds both lists on the UI
 * thread. resetDatas turns the checks back into the template's detail set, and onSaveEvent sends
 * it with a PUT or returns the template to the caller, depending on the create and edit flags.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._userAdapter;
import com.dordeza.nimbuswatch.adapter._userGroupAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentSelectEvent;
import com.dordeza.nimbuswatch.menu._refreshContentMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._TemplateNotificationsModel;
import com.dordeza.nimbuswatch.model._notifyDetailsModel;
import com.dordeza.nimbuswatch.model._userGroupModel;
import com.dordeza.nimbuswatch.model._userModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_SelectContactForNotification_Mail extends _refreshContentMenu implements IContentSelectEvent
{
	ArrayList<_userModel> userData;
	
	ArrayList<_userGroupModel> groupData;
	/**
	 * Snapshots kept parallel by index to userData and groupData. Each entry holds the check state
	 * right after onShowContent applied the saved details, and resetDatas compares the current
	 * checks against them to detect edits.
	 */
	ArrayList<Boolean> userSelectList;
	ArrayList<Boolean> groupSelectList;
	private int monitorType;
	private boolean isCreateMode = false;
	private int ServiceSeqId;
	private JSONObject ServerInfo;
	/**
	 * False while onCovertData reloads, and set true on the UI thread once both lists are bound;
	 * onResume and onSaveEvent use it to know the lists hold real checks.
	 */
	private boolean blLoadFinish = false;
	/**
	 * Set only by resetDatas and never cleared, so once any check has differed from its snapshot,
	 * every later save takes the changed path.
	 */
	private boolean blSelectChanged = false;
	private _TemplateNotificationsModel notificationsModel;
	/**
	 * Full detail set of the template notification, including details of other notify types; it is
	 * re-read from notificationsModel after each resetDatas in onResume.
	 */
	private _notifyDetailsModel[] notifyDetailsModels;
	private boolean isEditServer = false;
	private _ScheduleTemplateModel scheduleTemplateModel;

	@Override
	protected void onCreate() 
	{
		setContentView(R.layout.content_common_selectpeople_mail_viewpanel);
		isEditServer = this.getIntent().getBooleanExtra("isEditServer", false);
		
		Intent intent = this.getIntent();
		monitorType = intent.getIntExtra("MonitorType", 0);
		isCreateMode = intent.getBooleanExtra("isCreateMode", false);
		ServiceSeqId = intent.getIntExtra("ServiceSeqId", 0);
		try
		{
			// Any parse failure, including a missing extra, is printed and leaves ServerInfo null.
			ServerInfo = new JSONObject(intent.getStringExtra("ServerInfo"));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		// Without a template or notification model, notificationsModel stays null, so no checks
		// are restored and resetDatas returns without doing anything.
		scheduleTemplateModel = gson.fromJson(intent.getStringExtra("ScheduleTemplate"), _ScheduleTemplateModel.class);
		if(scheduleTemplateModel != null)
		{
			notificationsModel = scheduleTemplateModel.getTemplateNotification();
			if(notificationsModel != null)
			{
				notifyDetailsModels = notificationsModel.getNotifyDetailSet();
			}
		}
		
		// Warn the user when no SMTP server is configured
		Start(new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				String strLinkAddress = getLinkAddress();
				String hasSmtp = onCallWebForString(ICommonFunction.httpType.Get, strLinkAddress + "HasSMTP", null, false );
				
				// The reply is compared with the JSON-encoded string, quotes included; any other
				// reply shows nothing, and the dialog is posted through the handler because this
				// runs on a worker thread.
				if(hasSmtp.equals("\"N\""))
				{
					_mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							
							showNoticeDialog(
									_mContext.getString(
											R.string.field_setting_admin_modify_smtp_server_none_title
									), _mContext.getString(
											R.string.field_setting_admin_modify_smtp_server_none
									)
							);
						}
					});
				}
			}
		}));
		
		onBindViews();
	}

	@Override
	protected void onBindViews() 
	{
		((TextView)findViewById(R.id.lnl_setmail).findViewById(R.id.txt_field)).setText(R.string.hint_nomail);
		
		((TextView)findViewById(R.id.iismgmt_notification_mail_group_title).findViewById(R.id.txt_title)).setText(R.string.tab_contact_group);
		((TextView)findViewById(R.id.iismgmt_notification_mail_title).findViewById(R.id.txt_title)).setText(R.string.tab_contact_people);

		// On return from the contact screen, onResume refetches both lists, so contacts added
		// there show up here.
		findViewById(R.id.lnl_setmail).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent i = new Intent(_mContext, Contact_SelectContent.class);
				startActivity(i);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so both lists are refetched and their checks rebuilt from
		// notifyDetailsModels. Once the lists have loaded, the checks shown are first written into
		// notifyDetailsModels, so unsaved checks survive a visit to the contacts screen.
		if (blLoadFinish && notificationsModel != null)
		{
			// This must run before the refetch, because onCovertData replaces groupData and
			// userData and the current checks would otherwise be lost; it also compares against
			// the old snapshots and may set blSelectChanged.
			resetDatas();
			notifyDetailsModels = notificationsModel.getNotifyDetailSet();
		}
		onCovertData();
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	       super.onConfigurationChanged(newConfig);
		 switch (newConfig.orientation) 
		 {
		   case Configuration.ORIENTATION_LANDSCAPE:

		       break;
		   case Configuration.ORIENTATION_PORTRAIT:

		       break;
	   }
	}

	public void onCovertData() 
	{
		// Cleared so that onResume and onSaveEvent treat the lists as not loaded until
		// onShowContent has bound them.
		blLoadFinish = false;
		showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
		
		Start(new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				groupData = new ArrayList<_userGroupModel>();
				groupSelectList = new ArrayList<Boolean>();
				String strlogin_UserSeqId = getLoginModel().getUserId();
				
				String responseText = "";
				try 
				{
					// If this call throws, responseText stays empty, the JSONObject below fails to
					// parse, and the group list stays empty.
					responseText = onCallAPIProcess(ICommonFunction.httpType.Get, "ContactGroups/?UserId=" + strlogin_UserSeqId + "&pagesize=1000", null).toString();
				} 
				catch (JSONException e1) 
				{
					CommonFunction.putWarnLog(e1);
				}
				try
				{
					JSONObject newJsonObject = new JSONObject(responseText);
					JSONArray rows = newJsonObject.getJSONArray("Result");
					
					for (int i = 0; i < rows.length(); i++)
					{
						_userGroupModel data = new _userGroupModel();
						
						data.setGroupSeqId(rows.getJSONObject(i).getString("ContactGroupSeqId"));
						data.setGroupName(rows.getJSONObject(i).getString("ContactGroupName"));
						groupData.add(data);
						// The snapshot takes the model's default check state here; onShowContent
						// later raises it to true for saved recipients.
						groupSelectList.add(data.getIsChecked());
					}
				}
				catch(JSONException ex)
				{
					// A failure partway through the array keeps the rows added before it, with the
					// snapshot still the same length as the data list.
					CommonFunction.putWarnLog(ex);
				}
				
				userData = new ArrayList<_userModel>();
				userSelectList = new ArrayList<Boolean>();
				
				try 
				{
					responseText = onCallAPIProcess(ICommonFunction.httpType.Get, "ContactMails/?UserId=" + strlogin_UserSeqId + "&pagesize=1000", null).toString();
				} 
				catch (JSONException e1) 
				{
					CommonFunction.putWarnLog(e1);
				}
				try
				{
					JSONObject newJsonObject = new JSONObject(responseText);
					JSONArray rows = newJsonObject.getJSONArray("Result");
					
					for (int i = 0; i < rows.length(); i++)
					{
						_userModel data = new _userModel();
						
						data.setUserId(rows.getJSONObject(i).getString("ContactMailSeqId"));
						data.setUserName(rows.getJSONObject(i).getString("ContactName"));
						data.setUserEmail(rows.getJSONObject(i).getString("ContactEMail"));
						userData.add(data);
						userSelectList.add(data.getIsChecked());
					}
				}
				catch(JSONException ex)
				{
					CommonFunction.putWarnLog(ex);
				}
				
				// Called on this worker thread; onShowContent starts its own thread for the
				// matching.
				onShowContent();
			}
		}));
	}

	@Override
	public void onCovertData(JSONObject data) throws JSONException {
		
	}

	@Override
	public void onShowContent() 
	{
		showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
		
		Start(new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// For each detail with NotifyType "02", user type "02" matches a group by
				// GroupSeqId and "01" matches a contact by id. For example, user type "02" with
				// NotifyUser "7" checks the first group whose id is "7" and sets its snapshot to
				// true. Checks are only set here, never cleared.
				for(int j = 0; notifyDetailsModels != null && j < notifyDetailsModels.length;j++)
				{
					String type = notifyDetailsModels[j].getNotifyType();
					
					if(!type.equals("02"))
					{
						continue;
					}
					
					if(notifyDetailsModels[j].getNotifyUserType().equals("02"))
					{
						for(int i=0;i<groupData.size();i++)
						{
							if(notifyDetailsModels[j].getNotifyUser().equals(groupData.get(i).getGroupSeqId()))
							{
								groupData.get(i).setIsChecked(true);
								groupSelectList.set(i, true);
								break;
							}
						}
					}
					
					if(notifyDetailsModels[j].getNotifyUserType().equals("01"))
					{
						for(int i=0;i<userData.size();i++)
						{
							if(notifyDetailsModels[j].getNotifyUser().equals(userData.get(i).getUserId()))
							{
								userData.get(i).setIsChecked(true);
								userSelectList.set(i, true);
								break;
							}
						}
					}
				}
				
				// Views are touched only inside this posted runnable, on the UI thread.
				_mHandler.post(new Runnable() 
				{
					@Override
					public void run() 
					{
						if ((ListView)findViewById(R.id.iismgmt_notification_setting_mail_lst)!=null)
						{
							((ListView)findViewById(R.id.iismgmt_notification_setting_mail_lst)).setVisibility(View.VISIBLE);
							((ListView)findViewById(R.id.iismgmt_notification_setting_mail_lst)).setDividerHeight(0);
							((ListView)findViewById(R.id.iismgmt_notification_setting_mail_lst)).setDivider(null);
							((ListView)findViewById(R.id.iismgmt_notification_setting_mail_lst)).setAdapter(
									new _userGroupAdapter(_mContext, R.layout.listview_row_checkbox, groupData));
						}
						if ((ListView)findViewById(R.id.iismgmt_notification_setting_mail_detail_lst)!=null)
						{
							((ListView)findViewById(R.id.iismgmt_notification_setting_mail_detail_lst)).setVisibility(View.VISIBLE);
							((ListView)findViewById(R.id.iismgmt_notification_setting_mail_detail_lst)).setDividerHeight(0);
							((ListView)findViewById(R.id.iismgmt_notification_setting_mail_detail_lst)).setDivider(null);
							((ListView)findViewById(R.id.iismgmt_notification_setting_mail_detail_lst)).setAdapter(
									new _userAdapter(_mContext, R.layout.listview_row_checkbox, userData));
						}
						// With no groups, the group list is hidden and the contacts title gets a
						// top padding of 100 pixels in its place.
						if (groupData.size() == 0)
						{
							((ListView)findViewById(R.id.iismgmt_notification_setting_mail_lst)).setVisibility(View.GONE);
							findViewById(R.id.iismgmt_notification_mail_title).setPadding(
									findViewById(R.id.iismgmt_notification_mail_title).getPaddingLeft(), 
									100, 
									findViewById(R.id.iismgmt_notification_mail_title).getPaddingRight(), 
									findViewById(R.id.iismgmt_notification_mail_title).getPaddingBottom());
						}
						if (userData.size() == 0)
						{
							((ListView)findViewById(R.id.iismgmt_notification_setting_mail_detail_lst)).setVisibility(View.GONE);
						}
						blLoadFinish = true;
						hideProcess();
					}
				});
			}
		}));
	}

	@Override
	public boolean onSaveEvent() 
	{
		// Saves when the lists are loaded or a change was already seen; otherwise it returns
		// RESULT_OK at once, with no data.
		if (blLoadFinish || blSelectChanged)
		{
			setMenuClickEnable(false);
			showProcess(_mContext.getString(R.string.title_footer_message_savedata));
			
			Start(new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					// Rebuilds the detail set from the current checks and sets blSelectChanged if
					// any check differs from its snapshot, so the branches below see the current
					// state.
					resetDatas();
					
					if(isEditServer == false)
					{
						if(blSelectChanged == true)
						{
							// Outside create mode the detail set is sent with a PUT to its
							// TemplateNotifications id. Only a non-null reply without an Error key
							// returns the template and finishes; otherwise the screen stays open.
							if(isCreateMode == false)
							{
								// Update the existing template notifications through the API
								JSONObject jObj;
								
								try 
								{
									jObj = new JSONObject(gson.toJson(notificationsModel));
									JSONObject responseJson = onCallAPIProcess(ICommonFunction.httpType.Put, "TemplateNotifications/"+notificationsModel.getTemplateNotificationId(), jObj);
									
									if ((responseJson != null) && !responseJson.has("Error"))
									{
										Intent outIntent = new Intent();
										outIntent.putExtra("ScheduleTemplate", gson.toJson(scheduleTemplateModel));
										setResult(RESULT_OK, outIntent);
										finish();
									}
									
								} 
								catch (JSONException e) 
								{
									CommonFunction.putWarnLog(e);
								}
							}
							else
							{
								// In create mode nothing is sent, and the caller receives the
								// template JSON in the result instead.
								Intent outIntent = new Intent();
								outIntent.putExtra("ScheduleTemplate", gson.toJson(scheduleTemplateModel));
								setResult(RESULT_OK, outIntent);
								finish();
							}
						}
						else
						{
							// With no change, the screen finishes without setting a result.
							finish();
						}
					}
					else
					{
						// When isEditServer is set, the screen finishes without calling the API or
						// setting a result.
						finish();
					}
					
					hideProcess();
					setMenuClickEnable(true);
				}
			}));
		}
		else
		{
			setResult(RESULT_OK);
			finish();
		}
		return true;
	}
	
	@Override
	public void onShowDirection() 
	{
	    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
	    } 
	    else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	    {
	    }
	}
	
	@Override
	public void showRefreshResult() 
	{
		// Reapplies the saved details to the lists already loaded and rebinds the adapters,
		// without fetching again.
		onShowContent();
	}
	
	/**
	 * Replaces the detail set with one mail detail per checked group (user type "02"), then one
	 * per checked contact (user type "01"), then every detail of another notify type from
	 * notifyDetailsModels, unchanged. For example, group A checked, group B not, contact X checked
	 * and one other-type detail D gives [A, X, D].
	 */
	private void resetDatas()
	{
		if(notificationsModel == null)
		{
			return;
		}
		ArrayList<_notifyDetailsModel> datas = new ArrayList<_notifyDetailsModel>();
		
		for(int j =0; j < groupData.size();j++)
		{
			_userGroupModel model = groupData.get(j);
			
			if(model.getIsChecked() == true)
			{
				_notifyDetailsModel modelDetails = new _notifyDetailsModel();
				modelDetails.setNotificationId(notificationsModel.getTemplateNotificationId());
				modelDetails.setNotifyType("02");
				modelDetails.setNotifyUser(model.getGroupSeqId());
				modelDetails.setNotifyUserName(model.getGroupName());
				modelDetails.setNotifyUserType("02");
				datas.add(modelDetails);
			}
			
			if(blSelectChanged == false)
			{
				// Indexes groupSelectList by j, which holds because onCovertData adds to both
				// lists together.
				if(model.getIsChecked() != groupSelectList.get(j))
				{
					blSelectChanged= true;
				}
			}
		}
		
		for(int j =0; j < userData.size();j++)
		{
			_userModel model = userData.get(j);
			
			if(model.getIsChecked() == true)
			{
				_notifyDetailsModel modelDetails = new _notifyDetailsModel();
				modelDetails.setNotificationId(notificationsModel.getTemplateNotificationId());
				modelDetails.setNotifyType("02");
				modelDetails.setNotifyUser(model.getUserId());
				modelDetails.setNotifyUserName(model.getUserName());
				modelDetails.setNotifyUserType("01");
				datas.add(modelDetails);
			}
			
			if(blSelectChanged == false)
			{
				// Same index pairing as for groups: userSelectList gets one entry per contact
				// added to userData.
				if(model.getIsChecked() != userSelectList.get(j))
				{
					blSelectChanged= true;
				}
			}
		}
		
		// Keep the non-mail notify details unchanged
		for(int j =0; notifyDetailsModels != null && j < notifyDetailsModels.length;j++)
		{
			_notifyDetailsModel detailsModel = notifyDetailsModels[j];
			
			if(!detailsModel.getNotifyType().equals("02"))
			{
				datas.add(detailsModel);
			}
		}
		
		// The array is sized to the list, so toArray fills it in place.
		notificationsModel.setNotifyDetailSet(datas.toArray(new _notifyDetailsModel[datas.size()]));
	}
}

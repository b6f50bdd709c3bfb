/*
 * Edits and submits a batch notification rule for one server, keeping a JSON draft of an
 * _iismgmtCofigModel in local storage between steps. onCreate resets that draft so its only push
 * recipient is the logged-in user, binds labels and four spinners, then onShowContent reads the
 * draft on a worker thread and fills the switch, recipient rows and spinners through _mHandler.
 * Tapping the push or mail row merges the screen into the draft and opens a contact picker, and a
 * RESULT_OK return makes the screen read the draft again. The save menu asks for confirmation,
 * then showSimpleDialogResult maps the draft to a _notificationsModel, posts it to
 * BatchNotifications and, on success, deletes the draft and finishes with RESULT_SAVED.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.Html;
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
import com.dordeza.nimbuswatch.interfaces.IContentSelectEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._notificationsModel;
import com.dordeza.nimbuswatch.model._notifyDetailsModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Common_NotificationContent_Batch extends _createEventMenu implements IContentSelectEvent {

	/**
	 * Int server id from the ServerSeqId extra; joined with fileName it forms the draft key, e.g.
	 * 5 gives "5batch", and it is passed on to both pickers as a string.
	 */
	private int serverName;
	private String serverInfo;
	/**
	 * Working copy of push and mail recipients, with ids and display names kept apart;
	 * onShowContent fills them from the draft with null turned into "", and the save paths write
	 * them back, so they must be loaded before a save runs.
	 */
	private String tmpPushGroup="", tmpPushGroupName="", tmpPush="", tmpMailUser="", tmpMailGroup="", tmpPushName="", tmpMailUserName="", tmpMailGroupName="";
	/**
	 * Suffix of the draft key, also sent to the pickers as both Application_Pool and
	 * Org_Application_Pool.
	 */
	private String fileName = "batch";
	/**
	 * Passed with every read and save of the draft, used in the deleted file name and sent as the
	 * MonitorType extra.
	 */
	private int monitorType = 99;
	/**
	 * Only sent to the pickers as the ServiceSeqId extra.
	 */
	private int ServiceSeqId = 99;
	/**
	 * Never reassigned in this class, so the pickers always receive isModify as false.
	 */
	private boolean isModify = false;

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_common_notification_viewpanel);
		serverName = getIntent().getExtras().getInt("ServerSeqId");
		serverInfo = getIntent().getExtras().getString("ServerInfo");
		// Overwrites any stored draft with a fresh model naming only the signed-in user as push
		// recipient, so each opening of the screen starts from this state before onShowContent
		// reads it.
		_iismgmtCofigModel saveObj = new _iismgmtCofigModel();

		saveObj.setPushUser(getLoginModel().getUserId());
		saveObj.setPushUserName(getLoginModel().getUserName());
		save(saveObj, "", serverName + fileName, monitorType);
		
		// Binding must come first: the spinners need their adapters before onShowContent restores
		// saved positions into them.
		onBindContent();
		this.onShowDirection();
		this.onShowContent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Neither orientation branch does anything; only the super call has an effect.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	public void onBindContent() {
		// The batch hint panel is made visible and given HTML-formatted text from resources.
		findViewById(R.id.hint_batch).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.hint_batch).findViewById(R.id.txt_hint)).setText(Html.fromHtml(_mContext.getString(R.string.hint_notificationcontent_batch)));

		((TextView)findViewById(R.id.iismgmt_notification_title).findViewById(R.id.txt_title)).setText(R.string.field_title_iismgmt_notification_setting_title_sent);
		((TextView)findViewById(R.id.iismgmt_notification_continue_title).findViewById(R.id.txt_title)).setText(R.string.field_title_iismgmt_notification_setting_title);

		((TextView)findViewById(R.id.iismgmt_notification_push).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_notification_setting_push);
		((TextView)findViewById(R.id.iismgmt_notification_mail).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_notification_setting_mail);
		((TextView)findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.txt_field)).setText(R.string.field_title_iismgmt_notification_continue);
		((TextView)findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);

		((TextView)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_hint)).setText(R.string.hint_title_iismgmt_notification_continue_desc);
		((LinearLayout)findViewById(R.id.iismgmt_notification_continue_config)).setVisibility(View.VISIBLE);

		//將資料繫結入下拉式選單
		ArrayAdapter<String> timeAdapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout, new String[]{
				_mContext.getString(R.string.field_spinner_iismgmt_mins),
				_mContext.getString(R.string.field_spinner_iismgmt_hours),
				_mContext.getString(R.string.field_spinner_iismgmt_days)
		});
		// Its position is stored as ContinueTimeUnit: 0 minutes, 1 hours, 2 days, matching the
		// min, hour and day strings sent on submit.
		Spinner timeSpinner = (Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time);
		timeAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
		timeSpinner.setAdapter(timeAdapter);

		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout, new String[]{
				_mContext.getString(R.string.field_title_iismgmt_notification_config_always),
				_mContext.getString(R.string.field_title_iismgmt_notification_config_once),
				_mContext.getString(R.string.field_title_iismgmt_notification_config_count),
				_mContext.getString(R.string.field_title_iismgmt_notification_config_wrong)
		});
		// Type positions 0 to 3 are stored as NotificationType and sent as ReNotifyRuleType.
		Spinner typeSpinner = (Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type);
		typeAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
		typeSpinner.setAdapter(typeAdapter);
		// The default position 1 leaves every extra spinner hidden once spinnerlistener handles
		// it.
		typeSpinner.setSelection(1);
		typeSpinner.setOnItemSelectedListener(spinnerlistener);

		ArrayAdapter<String> fieldAdapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout, new String[]{
				_mContext.getString(R.string.field_spinner_iismgmt_tries_zero),
				_mContext.getString(R.string.field_spinner_iismgmt_tries_one),
				_mContext.getString(R.string.field_spinner_iismgmt_tries_two),
				_mContext.getString(R.string.field_spinner_iismgmt_tries_three)
		});
		// The tries spinner, whose id is txt_field, is shown only for type 2; its position 0 to 3
		// is stored as CumulativeTimes.
		Spinner fieldSpinner = (Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field);
		fieldAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
		fieldSpinner.setAdapter(fieldAdapter);

		ArrayAdapter<String> valueAdapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout, new String[]{
				_mContext.getString(R.string.field_spinner_iismgmt_notification_continue_one),
				_mContext.getString(R.string.field_spinner_iismgmt_notification_continue_five),
				_mContext.getString(R.string.field_spinner_iismgmt_notification_continue_ten),
				_mContext.getString(R.string.field_spinner_iismgmt_notification_continue_thirty)
		});
		// The value spinner is shown only for type 3; its position is stored as ContinueTime and
		// turns into 1, 5, 10 or 30 on submit.
		Spinner valueSpinner = (Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_value);
		valueAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
		valueSpinner.setAdapter(valueAdapter);

	}

	@Override
	public void onShowContent() {
		// The progress footer is hidden only inside the branch that finds a non-empty draft.
		showProcess(_mContext.getString(R.string.title_footer_message_loaddata));

		Start(new Thread(new Runnable() {
			@Override
			public void run() {
				// The draft is read off the UI thread; every view touched afterwards is reached
				// through _mHandler posts.
				String saveText = read(serverName + fileName, monitorType);
				if(!saveText.equals("")) {
					final _iismgmtCofigModel saveModel = gson.fromJson(saveText, _iismgmtCofigModel.class);
					_mHandler.post(new Runnable() {
						@Override
						public void run() {
							((Switch)findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).setChecked(saveModel.getNotificationContinue().equals("Y"));
							// Null fields from the draft become "" so the joins and equality
							// checks below never see null.
							tmpPushGroup = saveModel.getPushGroup() != null ? saveModel.getPushGroup() : "";
							tmpPushGroupName = saveModel.getPushGroupName() != null ? saveModel.getPushGroupName() : "";
							tmpPush = saveModel.getPushUser() != null ? saveModel.getPushUser() : "";
							tmpPushName = saveModel.getPushUserName() != null ? saveModel.getPushUserName() : "";
							// Group names come first, then user names; e.g. groups "Ops,Dev" and
							// user "Ann" give "Ops,Dev,Ann" and a total of 3, while an empty
							// result shows "0" because splitting "" would count 1.
							String pushNames = tmpPushGroupName;
							if(pushNames.equals(""))
							{
								pushNames = tmpPushName;
							} else if(!tmpPushName.equals("")) {
								pushNames += "," + tmpPushName;

							}
							((TextView)findViewById(R.id.iismgmt_notification_push).findViewById(R.id.txt_value)).setText(pushNames);
							((TextView)findViewById(R.id.iismgmt_notification_push).findViewById(R.id.txt_total)).setText(pushNames.equals("") ? "0" : String.valueOf(pushNames.split(",").length));

							tmpMailGroup = saveModel.getMailGroup() != null ? saveModel.getMailGroup() : "";
							tmpMailUser = saveModel.getMailUser() != null ? saveModel.getMailUser() : "";
							tmpMailGroupName = saveModel.getMailGroupName() != null ? saveModel.getMailGroupName() : "";
							tmpMailUserName = saveModel.getMailUserName() != null ? saveModel.getMailUserName() : "";
							// Mail names are joined and counted the same way as push names.
							String mailNames = tmpMailGroupName;
							if(mailNames.equals(""))
							{
								mailNames = tmpMailUserName;
							} else if(!tmpMailUserName.equals("")) {
								mailNames += "," + tmpMailUserName;
							}
							((TextView)findViewById(R.id.iismgmt_notification_mail).findViewById(R.id.txt_value)).setText(mailNames);
							((TextView)findViewById(R.id.iismgmt_notification_mail).findViewById(R.id.txt_total)).setText(mailNames.equals("") ? "0" : String.valueOf(mailNames.split(",").length));

							((Spinner)findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time)).setSelection(saveModel.getContinueTimeUnit());
							// Type and its sub-values are restored only when continuation is on;
							// with it off the type spinner keeps its default position.
							if(((Switch)findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).isChecked()) {
								((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type)).setSelection(saveModel.getNotificationType());
								// Only the spinner the stored type displays is restored, e.g. type
								// 2 sets the tries spinner to CumulativeTimes and leaves the value
								// spinner where it was.
								switch (saveModel.getNotificationType()) {
									case 2:
										((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field)).setSelection(saveModel.getCumulativeTimes());
										break;
									case 3:
										((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_value)).setSelection(saveModel.getContinueTime());
										((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time)).setSelection(saveModel.getContinueTimeUnit());
										break;
									default:
										break;
								}
							}
							hideProcess();
						}
					});
				}
				// Posted whether or not a draft was found and queued behind the fill-in post, so
				// each call of onShowContent re-attaches the push row listener, replacing the
				// earlier one.
				_mHandler.post(new Runnable() {
					@Override
					public void run() {
				if( (LinearLayout)findViewById(R.id.iismgmt_notification_push) != null) {
					((LinearLayout)findViewById(R.id.iismgmt_notification_push)).setVisibility(View.VISIBLE);
					((LinearLayout)findViewById(R.id.iismgmt_notification_push)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// RequirementValidation returns true here, so every tap proceeds.
							if (RequirementValidation()) {
								String saveText = read(serverName + fileName, monitorType);
								if(!saveText.equals("")) {
									_iismgmtCofigModel saveObj = new _iismgmtCofigModel();

									saveObj = gson.fromJson(saveText, _iismgmtCofigModel.class);
									// This merge writes the switch, the push recipients and the
									// continuation settings; the onSave call below then merges
									// again, adding the mail recipients too.
									saveObj.setNotificationContinue(((Switch) findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
									saveObj.setPushUser(tmpPush);
									saveObj.setPushUserName(tmpPushName);
									saveObj.setPushGroup(tmpPushGroup);
									saveObj.setPushGroupName(tmpPushGroupName);
									if (((Switch) findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).isChecked()) {
										saveObj.setNotificationType(((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type)).getSelectedItemPosition());
										switch (((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type)).getSelectedItemPosition()) {
											case 2:
												saveObj.setCumulativeTimes(((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field)).getSelectedItemPosition());
												break;
											case 3:
												saveObj.setContinueTime(((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_value)).getSelectedItemPosition());
												saveObj.setContinueTimeUnit(((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time)).getSelectedItemPosition());
												break;
											default:
												break;
										}
									}

									save(saveObj, "", serverName + fileName, monitorType);
								}

								// onSave returns true on every path, so the push picker opens
								// after each tap.
								if (onSave()) {
									Intent i = new Intent(_mContext, Common_SelectContactForNotification.class);
									// ServerSeqId goes out as a String although onCreate reads it
									// with getInt.
									i.putExtra("ServerSeqId", String.valueOf(serverName));
									i.putExtra("Application_Pool", fileName);
									i.putExtra("Org_Application_Pool", fileName);
									i.putExtra("MonitorType", monitorType);
									i.putExtra("ServiceSeqId", ServiceSeqId);
									i.putExtra("ServerInfo", serverInfo);
									i.putExtra("isModify", isModify);
									// Both pickers share request code 0, so onActivityResult
									// reloads the same way whichever one returned.
									startActivityForResult(i, 0);
								}
							}
						}
					});
				}
					}
				});
			}
		}));

		// The mail row is wired on the calling thread, while the push row is wired from the
		// worker through the handler.
		if( (LinearLayout)findViewById(R.id.iismgmt_notification_mail) != null) {
			((LinearLayout) findViewById(R.id.iismgmt_notification_mail)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.iismgmt_notification_mail)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The mail row saves the whole screen into the draft before opening the mail
					// picker, so its choices start from the current state.
					if (onSave()) {
						Intent i = new Intent(_mContext, Common_SelectContactForNotification_Mail.class);
						i.putExtra("ServerSeqId", String.valueOf(serverName));
						i.putExtra("Application_Pool", fileName);
						i.putExtra("Org_Application_Pool", fileName);
						i.putExtra("MonitorType", monitorType);
						i.putExtra("ServiceSeqId", ServiceSeqId);
						i.putExtra("ServerInfo", serverInfo);
						i.putExtra("isModify", isModify);
						startActivityForResult(i, 0);
					}
				}
			});
		}
	}

	@Override
	protected boolean RequirementValidation()
	{
		return true;
	}

	/**
	 * True only for text that parses as an int of zero or more: "7" is true, "-1" is false, and ""
	 * or "2.5" fall into NumberFormatException and give false.
	 */
	protected boolean tryParse(String text) {
		int value = 0;
		try {
			value = Integer.valueOf(Integer.parseInt(text));
		} catch (NumberFormatException e) {
			return false;
		}
		return value >= 0 ? true : false;
	}

	/**
	 * Reads the draft, overlays the switch, all eight recipient fields and the continuation
	 * spinners, then saves it; with no stored draft nothing is written, and the result is true
	 * either way.
	 */
	public boolean onSave() {
		if(RequirementValidation()) {
			_iismgmtCofigModel saveObj = new _iismgmtCofigModel();
			String saveText = read(serverName + fileName, monitorType);
			if(!saveText.equals("")) {
				saveObj = gson.fromJson(saveText, _iismgmtCofigModel.class);
				saveObj.setNotificationContinue(((Switch)findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).isChecked() ? "Y":"N");
				saveObj.setPushUser(tmpPush);
				saveObj.setPushUserName(tmpPushName);
				saveObj.setPushGroup(tmpPushGroup);
				saveObj.setPushGroupName(tmpPushGroupName);
				saveObj.setMailUser(tmpMailUser);
				saveObj.setMailGroup(tmpMailGroup);
				saveObj.setMailUserName(tmpMailUserName);
				saveObj.setMailGroupName(tmpMailGroupName);
				// Sub-values are captured only for the selected type, so values belonging to other
				// types stay as the draft held them.
				if(((Switch)findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).isChecked()) {
					saveObj.setNotificationType(((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type)).getSelectedItemPosition());
					switch (((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type)).getSelectedItemPosition()) {
						case 2:
							saveObj.setCumulativeTimes(((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field)).getSelectedItemPosition());
							break;
						case 3:
							saveObj.setContinueTime(((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_value)).getSelectedItemPosition());
							saveObj.setContinueTimeUnit(((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time)).getSelectedItemPosition());
							break;
						default:
							break;
					}
				}

				save(saveObj, "", serverName + fileName, monitorType);
			}
		}
		return true;
	}

	@Override
	public void onCovertData(JSONObject obj) throws JSONException {
	}

	@Override
	public void onSaveEvent() {
		// The menu stays disabled through the confirmation and submit, and is turned back on in
		// resumeActionAfterAlert; the else branch runs only if validation fails.
		setMenuClickEnable(false);
		if(RequirementValidation())
		{
			// The user's answer arrives in showSimpleDialogResult.
			this.showSimpleDialog(R.string.menu_title_common_notificationcontent_batch, R.string.alert_confirmcancel_notificationcontent_batch);
		}
		else
		{
			setMenuClickEnable(true);
		}
	}

	@Override
	protected void showSimpleDialogResult(int titleId) {

		// titleId is not inspected, so any dialog result proceeds to submit.
		this.showProcess(_mContext.getString(R.string.title_footer_message_savedata));

		Start(new Thread(new Runnable() {
			@Override
			public void run() {

				// The draft is merged with the screen state the same way onSave does, and the
				// request is built from the merged draft.
				String saveText = read(serverName + fileName, monitorType);

				if(!saveText.equals("")) {
					_iismgmtCofigModel saveObj = gson.fromJson(saveText, _iismgmtCofigModel.class);
					saveObj.setNotificationContinue(((Switch) findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
					saveObj.setPushUser(tmpPush);
					saveObj.setPushUserName(tmpPushName);
					saveObj.setPushGroup(tmpPushGroup);
					saveObj.setPushGroupName(tmpPushGroupName);
					saveObj.setMailUser(tmpMailUser);
					saveObj.setMailGroup(tmpMailGroup);
					saveObj.setMailUserName(tmpMailUserName);
					saveObj.setMailGroupName(tmpMailGroupName);
					if (((Switch) findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).isChecked()) {
						saveObj.setNotificationType(((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type)).getSelectedItemPosition());
						switch (((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type)).getSelectedItemPosition()) {
							case 2:
								saveObj.setCumulativeTimes(((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field)).getSelectedItemPosition());

								break;
							case 3:
								saveObj.setContinueTime(((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_value)).getSelectedItemPosition());
								saveObj.setContinueTimeUnit(((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time)).getSelectedItemPosition());
								break;
							default:
								break;
						}
					}

					_notificationsModel notificationModel = new _notificationsModel();

					// A zero id is left off the request.
					if( saveObj.getNotificationId() != 0)
						notificationModel.setNotificationId(saveObj.getNotificationId());
					notificationModel.setServerSeqId(serverName);
					// spinner positions are mapped to the actual interval, count and unit values
					notificationModel.setReNotifyErrorTimes(saveObj.getContinueTime() == 0 ? 1: saveObj.getContinueTime() == 1 ? 5 : saveObj.getContinueTime() == 2 ? 10 : 30);
					// The tries spinner lists zero to three, so its position is the count sent.
					notificationModel.setReNotifyError(saveObj.getCumulativeTimes());
					// Unit position 0 sends "min", 1 "hour" and any other "day"; with the interval
					// above, value position 2 and unit position 1 send 10 and "hour", and any
					// value position past 2 sends 30.
					notificationModel.setReNotifyErrorTimesUnit(saveObj.getContinueTimeUnit() == 0 ? "min" : saveObj.getContinueTimeUnit() == 1 ? "hour" : "day");
					notificationModel.setReNotifyRule(saveObj.getNotificationContinue());
					// The type is sent as a two-character code, e.g. position 3 gives "03".
					notificationModel.setReNotifyRuleType("0" + saveObj.getNotificationType());

					try {

						_notifyDetailsModel[] notifyDetailSet = saveObj.getNotifyDetailSet();
						// A null detail set is sent as an empty array so the JSON always carries
						// the field.
						notificationModel.setNotifyDetailSet(notifyDetailSet == null ? new _notifyDetailsModel[0] : notifyDetailSet);

						// The model is serialised with gson and posted; a null reply or one with
						// an Error key counts as failure.
						JSONObject obj = onCallAPIProcess(ICommonFunction.httpType.Post, "BatchNotifications", new JSONObject(gson.toJson(notificationModel)));

						// On failure the screen stays open and the draft is kept.
						if (obj != null && !obj.has("Error")) {
							// The removed file name is the three values joined, e.g. server 5
							// gives "5batch99".
							deleteFile(serverName + fileName + monitorType);

							// RESULT_SAVED marks a submitted batch; resumeActionAfterAlert
							// reports RESULT_ERROR instead.
							setResult(RESULT_SAVED);
							finish();
						}

					} catch (JSONException e) {
						// A JSON error is only logged; the activity stays open.
						CommonFunction.putWarnLog(e);
					}
				}
			}
		}));
	}

	@Override
	protected void resumeActionAfterAlert() {
		// After the alert the menu is re-enabled and the screen ends with RESULT_ERROR.
		super.resumeActionAfterAlert();

		setMenuClickEnable(true);
		setResult(RESULT_ERROR);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK the draft is read again so both recipient rows and their counts show what
		// is stored now.
		if(resultCode == RESULT_OK){
			try {
				onShowContent();
			} catch (Exception e) {
				CommonFunction.putWarnLog(e);
			}
		}
	}

	/**
	 * Shows only the spinners the chosen type needs, so the positions read on save match what the
	 * user can see.
	 */
	AdapterView.OnItemSelectedListener spinnerlistener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
								   int position, long id) {
			// The id check limits the visibility changes to events from the type spinner.
			if(parent.getId() == R.id.sp_type) {
				switch (parent.getSelectedItemPosition()) {
					// Types 0 and 1 take no extra value, so all three extra spinners are hidden.
					case 0:
					case 1:
						((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_value)).setVisibility(View.GONE);
						((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time)).setVisibility(View.GONE);
						((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field)).setVisibility(View.GONE);
						break;
					// Type 2 shows only the tries spinner.
					case 2:
						((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_value)).setVisibility(View.GONE);
						((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time)).setVisibility(View.GONE);
						((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field)).setVisibility(View.VISIBLE);
						break;
					// Type 3 shows the value and time-unit spinners together, since the interval
					// needs both.
					case 3:
						((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_value)).setVisibility(View.VISIBLE);
						((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_time)).setVisibility(View.VISIBLE);
						((Spinner) findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field)).setVisibility(View.GONE);
						break;
					default:
						break;

				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	@Override
	public void onShowDirection() {
		// Neither orientation branch changes the layout.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}
}

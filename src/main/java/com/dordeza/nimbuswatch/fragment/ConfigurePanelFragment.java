/*
 * Settings screen for the signed-in account. On every resume, onCovertData binds the rows of the
 * configure-panel layout, wires their listeners and shows the stored login data through
 * onShowData. It then refreshes the push flag and user name from the server on a background
 * thread. The notification and RPA switches, the display-name dialog and the logout and delete
 * confirmations each send requests on threads started with Start. They post UI work back through
 * _mHandler, and the shared state is the login model read with getLoginModel and written with
 * saveLoginModel. Logout and delete end in RevokeAccount, which removes the account's stored
 * models and switches to another stored account if one exists.
 */
package com.dordeza.nimbuswatch.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.dordeza.nimbuswatch.BaiduPushMessageReceiver;
import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.control.Account_LoginContent;
import com.dordeza.nimbuswatch.control.AuthCAMPID;
import com.dordeza.nimbuswatch.control.ExistingSetting_ViewContent;
import com.dordeza.nimbuswatch.control.Login_First_Page;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.model._accountMgmtModel;
import com.dordeza.nimbuswatch.model._adModel;
import com.dordeza.nimbuswatch.model._configureFileModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._linkModel;
import com.dordeza.nimbuswatch.model._loginModel;
import com.dordeza.nimbuswatch.model._registerModel;

import java.util.AbstractMap;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field is looked up again on each resume, so the fields point at the current rootView
 * only after onCovertData has run; onShowData relies on that.
 */
public class ConfigurePanelFragment extends _extendFragment {

	private _linkModel linkModel;
	private _configureFileModel configureFileModel;
	/**
	 * Spinner position and stored defaultPage value are kept equal: the entry at position 0 has
	 * value "0", and so on up to "2".
	 */
	ArrayList<_fieldValueModel> defaultPageList = new ArrayList<_fieldValueModel>();	
	TextView txt_menu_name;
	
	Switch switch_enablenotification;
	Switch switch_enablerpa;
	TextView txt_node;	
	TextView txt_userid;
	TextView txt_campid;
	TextView txt_displaynae; //display name
	EditText edt_displayname;
	Spinner sp_configurepanel_custom_default;
	/**
	 * Last spinner position written to storage. It starts at 0 and is never loaded from storage,
	 * so it only stops an onItemSelected call for the already recorded position from saving again.
	 */
	Integer iCurrentSelection = 0;
	protected int _mSingleSelectIndex;

	View configurepanel_displayname;
	View configurepanel_node;
	View configurepanel_campid;
	/**
	 * Both switch listeners are kept in fields so that onShowData and the failure rollbacks can
	 * detach them and reattach the same instances.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.listview_configurepanel, container, false);
		getArguments();
		// The list is a field, and this method runs again whenever the fragment's view is
		// recreated, so it is cleared first; without this the three entries would be appended a
		// second time.
		defaultPageList.clear();
		_fieldValueModel item0 = new _fieldValueModel();
		item0.setField(_mContext.getString(R.string.menu_title_section0));
		item0.setValue(String.valueOf(0));
		defaultPageList.add(item0);
		_fieldValueModel item1 = new _fieldValueModel();
		item1.setField(_mContext.getString(R.string.menu_title_section12));
		item1.setValue(String.valueOf(1));
		defaultPageList.add(item1);
		_fieldValueModel item2 = new _fieldValueModel();
		item2.setField(_mContext.getString(R.string.menu_title_section3));
		item2.setValue(String.valueOf(2));
		defaultPageList.add(item2);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so all views, listeners and data are rebuilt each time, including
		// after returning from the CAMP ID or node screens.
		sendGAScreen(_mContext.getString(R.string.page_configeration));
		this.onCovertData();
	}

	protected void onCovertData() {
		// The name label inside the navigation drawer; it needs MainActivity.getInstance() and its
		// drawer view to exist. The display-name dialog updates it after a successful save.
		txt_menu_name = (TextView) MainActivity.getInstance().mNavigationDrawerFragment.getView().findViewById(R.id.txt_field);
		((TextView) rootView.findViewById(R.id.configurepanel_enablenotification).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_notification));		
		configurepanel_displayname = rootView.findViewById(R.id.configurepanel_displaynae);
		configurepanel_node = rootView.findViewById(R.id.configurepanel_node);
		// The CAMP ID row and the RPA row are the same view: it holds the RPA switch, the CAMP ID
		// label (txt_field2) and the CAMP ID value.
		configurepanel_campid = rootView.findViewById(R.id.configurepanel_rpaenable);
		// The adapter reads entries from defaultPageList, which onCreateView has already filled,
		// using separate layouts for the closed spinner and its dropdown rows.
		_fieldValueAdapter _valueAdapter = new _fieldValueAdapter(_mContext, R.layout.spinner_row_fieldvalue, R.layout.spinner_row_fieldvalue_dropdown, defaultPageList);		
		sp_configurepanel_custom_default = (Spinner) rootView.findViewById(R.id.configurepanel_custom_default).findViewById(R.id.sp_time);		
		sp_configurepanel_custom_default.setAdapter(_valueAdapter);
		((TextView) rootView.findViewById(R.id.configurepanel_custom_default).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_setting_custom_default));
		((TextView) configurepanel_node.findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_link));
		((TextView) rootView.findViewById(R.id.configurepanel_title_setting).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_setting_userinfo));
		((TextView) rootView.findViewById(R.id.configurepanel_userid).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_userid));
		((TextView) rootView.findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_enablerpa));
		((TextView) rootView.findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2)).setText(_mContext.getString(R.string.field_setting_campid));
		((TextView) configurepanel_displayname.findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_setting_displayname));
		((TextView) rootView.findViewById(R.id.configurepanel_logout).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.menu_title_section7));
		((TextView) rootView.findViewById(R.id.configurepanel_delete).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.btn_delete_account));
		((TextView) rootView.findViewById(R.id.configurepanel_title_existingsetting).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.menu_title_section44));
		((TextView) rootView.findViewById(R.id.configurepanel_existingsetting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.menu_title_section44));
		((TextView) rootView.findViewById(R.id.configurepanel_existingsetting).findViewById(R.id.txt_value)).setVisibility(View.GONE);
		switch_enablenotification = (Switch)rootView.findViewById(R.id.configurepanel_enablenotification).findViewById(R.id.swh_active);	
		switch_enablerpa = (Switch)rootView.findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.swh_active);	
		txt_userid = ((TextView)rootView.findViewById(R.id.configurepanel_userid).findViewById(R.id.txt_value));
		txt_campid = ((TextView)rootView.findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_value));
		txt_displaynae = ((TextView)configurepanel_displayname.findViewById(R.id.txt_value));
		txt_node= ((TextView)rootView.findViewById(R.id.configurepanel_node).findViewById(R.id.txt_value));

		// The whole RPA/CAMP ID row is shown only when the stored RPAEnable value contains "Y";
		// otherwise it is hidden.
		String RPAEnable = cf.read(_mContext, "RPAEnable", 103);
		if(RPAEnable.contains("Y"))
		{
			rootView.findViewById(R.id.configurepanel_rpaenable).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.configurepanel_rpaenable).setVisibility(View.VISIBLE);
		}
		else
		{
			rootView.findViewById(R.id.configurepanel_rpaenable).setVisibility(View.GONE);
			rootView.findViewById(R.id.configurepanel_rpaenable).setVisibility(View.GONE);				
		}
		// Line breaks are stripped before comparing. An empty value or "0" selects position 0, and
		// "1" or "2" selects that position. Any other value leaves the spinner where the adapter
		// put it.
		String defaultPage_value = read("defaultPage", 857);
		if (defaultPage_value.equals("") || defaultPage_value.replace("\n", "").equals("0"))
		{
			sp_configurepanel_custom_default.setSelection(0);
		} 
		else if (defaultPage_value.replace("\n", "").equals("1"))
		{
			sp_configurepanel_custom_default.setSelection(1);
		} 
		else if (defaultPage_value.replace("\n", "").equals("2"))
		{
			sp_configurepanel_custom_default.setSelection(2);
		} 

		// The listener is attached only after the stored selection is restored. A new position is
		// written under the same "defaultPage" key that is read above.
		sp_configurepanel_custom_default.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
			{
				if (iCurrentSelection != position) {
					iCurrentSelection = position;
					save(position, "", "defaultPage", 857);
				}
			}
			@Override public void onNothingSelected(AdapterView<?> parent) {}
		});

		rootView.findViewById(R.id.configurepanel_existingsetting).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Opens the existing-settings screen with no extras.
				Intent intent = new Intent(_mContext, ExistingSetting_ViewContent.class);
				startActivity(intent);
			}

		});
		
		new Dialog(_mContext);
		// Notification switch handler. It shows a progress message and disables the switch until
		// the request finishes, so a second toggle cannot start a parallel request. The work then
		// runs on a background thread and is skipped if the fragment is no longer added.
		onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				showProcess(_mContext.getString(R.string.title_footer_message_savedata));
				buttonView.setEnabled(false);
				Start(new Thread(new Runnable() {					
					@Override
					public void run() {		
						if (isAdded()) {
							final _loginModel loginModel = getLoginModel();
							_registerModel _regModel = cf.getRegisterModel(loginModel.getUserId(), loginModel.getNodeIP(), "");
							try {
								boolean blResult;								
								// The account is posted twice with action "00" (on) or "01" (off):
								// first with the register model's current platform, then after
								// swapping. "4" becomes "2" with the GCMRegistrar registration id,
								// and "2" becomes "4" with
								// BaiduPushMessageReceiver.BaiduDeviceToken. For example,
								// switching on with platform "4" sends "00"/"4", then "00"/"2"
								// plus the GCM id, and only that second result sets blResult.
								if (isChecked) {
									_regModel.setAction("00");
									GetHttpCode(cf.getApiUrl(), "UserAccounts/", new JSONObject(ICommonValues.gson.toJson(_regModel)));
									if ("4".equals(_regModel.getAppPlatform())) {
										_regModel.setAppPlatform("2");
										_regModel.setDeviceToken(GCMRegistrar.getRegistrationId(_mContext));
									} else if ("2".equals(_regModel.getAppPlatform())) {
										_regModel.setAppPlatform("4");
										_regModel.setDeviceToken(BaiduPushMessageReceiver.BaiduDeviceToken);										
									}
									JSONObject jsonObject = new JSONObject(ICommonValues.gson.toJson(_regModel));
									blResult = GetHttpCode(cf.getApiUrl(), "UserAccounts/", jsonObject);								
								} else
								{
									_regModel.setAction("01");
									GetHttpCode(cf.getApiUrl(), "UserAccounts/", new JSONObject(ICommonValues.gson.toJson(_regModel)));
									if ("4".equals(_regModel.getAppPlatform())) {
										_regModel.setAppPlatform("2");
										_regModel.setDeviceToken(GCMRegistrar.getRegistrationId(_mContext));
									} else if ("2".equals(_regModel.getAppPlatform())) {
										_regModel.setAppPlatform("4");
										_regModel.setDeviceToken(BaiduPushMessageReceiver.BaiduDeviceToken);										
									}
									JSONObject jsonObject = new JSONObject(ICommonValues.gson.toJson(_regModel));								
									blResult = GetHttpCode(cf.getApiUrl(), "UserAccounts/", jsonObject);								
								}
								// On success the config flag becomes "Open" or "Close" and
								// EnablePush becomes "Y" or "N". The device id takes the token
								// from the second request.
								if (blResult) {
									int userSeqId = loginModel.getUserSeqId();
									setConfigValue("alertNotification", isChecked?"Open":"Close");
									loginModel.setDeviceId(_regModel.getDeviceToken());
									loginModel.setEnablePush(isChecked?"Y":"N");
									loginModel.setUserSeqId(userSeqId);
									// An empty or null token is stored as "tmp", so the saved
									// model and the following POST never carry an empty device id.
									if (loginModel.getDeviceId() == null || loginModel.getDeviceId().equals("")) {
										loginModel.setDeviceId("tmp");
									}
									String json = ICommonValues.gson.toJson(loginModel);
									// The model is saved locally before the users/{seq} POST. A
									// failed POST only skips the toast and leaves the local change
									// in place.
									saveLoginModel(loginModel);
									JSONObject jsonRequest = onCallAPIProcess(ICommonFunction.httpType.Post, "users/"+userSeqId, new JSONObject(json));
									if (jsonRequest != null && !jsonRequest.has("Error")) {
										_mHandler.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(_mContext, R.string.field_setting_success, Toast.LENGTH_SHORT).show();
											}
										});									
									}									
								} else {
									_mHandler.post(new Runnable() {						
										@Override
										public void run() {
											// The switch is flipped back with its listener
											// detached, so the rollback does not fire the handler
											// and start another request.
											buttonView.setOnCheckedChangeListener(null);
											buttonView.setChecked(!isChecked);
											buttonView.setOnCheckedChangeListener(onCheckedChangeListener);
											showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
										}
									});
								}
							} catch (JSONException e) {
								CommonFunction.putWarnLog(e);
							}				
							// Runs after success, failure or a JSON error. onShowData redraws the
							// switches from the saved login model, then the progress is hidden and
							// the switch is enabled again.
							_mHandler.post(new Runnable() {						
								@Override
								public void run() {
									onShowData();									
									hideProcess();
									buttonView.setEnabled(true);
								}
							});
						}
					}
				}));
			}
			
		};
		
		// RPA switch handler. It follows the same progress, disable and background pattern as the
		// notification switch, but sends a single PUT to users/{seq}.
		onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				showProcess(_mContext.getString(R.string.title_footer_message_savedata));
				buttonView.setEnabled(false);
				Start(new Thread(new Runnable() {					
					@Override
					public void run() {		
						if (isAdded()) {
							final _loginModel loginModel = getLoginModel();
							cf.getRegisterModel(loginModel.getUserId(), loginModel.getNodeIP(), "");
							try {
								ICommonValues.gson.toJson(loginModel);
								
								try {
									// Nothing is sent when the sequence id is negative. The final
									// onShowData then sets the switch from whatever getLoginModel
									// returns.
									if (loginModel.getUserSeqId() >= 0) 
									{
										loginModel.setRPAEnable(isChecked?"Y":"N");
										// The CAMP ID sent is the text shown in the row, which
										// onShowData fills from the login model and
										// onActivityResult updates after the CAMP ID screen.
										loginModel.setCAMPID(txt_campid.getText().toString());
										JSONObject jsonRequest = onCallAPIProcess(ICommonFunction.httpType.Put, "users/"+loginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(loginModel)));
										if (jsonRequest != null && !jsonRequest.has("Error")) {
											try {
												loginModel.setRPAEnable(isChecked?"Y":"N");
												loginModel.setCAMPID(txt_campid.getText().toString());
												// The login model is stored locally only after the
												// server accepted the PUT; on an "Error" response or
												// null the switch is reverted instead.
												saveLoginModel(loginModel);
											} catch (Exception ex) {
												CommonFunction.putWarnLog(ex);
											}												
										}else
										{
											_mHandler.post(new Runnable() {						
												@Override
												public void run() {
													buttonView.setOnCheckedChangeListener(null);
													buttonView.setChecked(!isChecked);
													buttonView.setOnCheckedChangeListener(onCheckedChangeRPAListener);
													showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
												}
											});
										}
									}								
								} catch (JSONException e) {
									CommonFunction.putWarnLog(e);
								}				
								
								hideProcess();
							} catch (Exception e) {
								CommonFunction.putWarnLog(e);
							}				
							_mHandler.post(new Runnable() {						
								@Override
								public void run() {
									onShowData();									
									hideProcess();
									buttonView.setEnabled(true);									
								}
							});
						}
					}
				}));
			}
			
		};
		
		configurepanel_displayname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built fresh on every click from the current login model.
				showConfigureDisplayNameContent();
			}
		});

		rootView.findViewById(R.id.configurepanel_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action id passed here comes back to showSimpleDialogResult, where
				// R.string.btn_revoke selects the logout branch.
				showSimpleDialog(R.string.btn_revoke, R.string.alert_confirm_logout);
			}
		});
		
		rootView.findViewById(R.id.configurepanel_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same confirmation path, but R.string.btn_delete_account selects the delete
				// branch; the extra true argument is passed through to showSimpleDialog.
				showSimpleDialog(R.string.btn_delete_account, R.string.alert_confirm_delete_account, true);
			}
		});

		// Opens the sign-in screen in setting mode with the current link model as JSON. linkModel
		// is only assigned in onShowData when cf.isInternal, which is also the only case that
		// makes this row visible.
		configurepanel_node.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_mContext, Login_First_Page.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.putExtra("linkInfo", ICommonValues.gson.toJson(linkModel));
				intent.putExtra("blNewAccount", false);
				intent.putExtra("blSettingMode", true);
				intent.putExtra("blAuthFailed", false);
				intent.putExtra("blAutoLogin", false);
				intent.putExtra("isFromLoginButton", true);				
				// Started through the activity, so the result reaches the hosting activity's
				// onActivityResult rather than this fragment's.
				getActivity().startActivityForResult(intent, 1);
			}
		});
		
		configurepanel_campid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Started through the fragment, so the result comes back to this fragment's
				// onActivityResult; the current RPA switch state is passed along.
				Intent intent = new Intent(getActivity(), AuthCAMPID.class);
				intent.putExtra("swh_rpa", switch_enablerpa.isChecked());
				startActivityForResult(intent, 1);
			}
		});		
		
		// Stored data is shown at once, then refreshed in the background; the progress message
		// covers the refresh.
		onShowData();
		showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
		Start(new Thread(new Runnable() {
			@Override
			public void run() {				
				try {
					final _loginModel loginModel = getLoginModel();
					// The first element of Result is compared with the local EnablePush and
					// adopted only if it differs. An empty array, a missing key or an error
					// response leaves the model unchanged.
					final JSONObject jsonRequest = onCallAPIProcess(ICommonFunction.httpType.Get, "userDevices/?userid="+loginModel.getUserId()+"&AccountSource="+loginModel.getAccountSource(),null);				
					boolean blUpdate = false;
					if (jsonRequest != null && !jsonRequest.has("Error") && jsonRequest.has("Result")) {						
						try {
							JSONArray jsonArray = jsonRequest.getJSONArray("Result");
							if (jsonArray.length() > 0 && !loginModel.getEnablePush().equals(jsonArray.getJSONObject(0).getString("EnablePush"))) {
								loginModel.setEnablePush(jsonArray.getJSONObject(0).getString("EnablePush"));
								blUpdate = true;
							}
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}
					}
					// Same compare-and-adopt step for UserName. A changed name is also pushed into
					// the drawer on the handler's thread.
					final JSONObject _jsonRequest = onCallAPIProcess(ICommonFunction.httpType.Get, "users",null);				
					if (_jsonRequest != null && !_jsonRequest.has("Error") && _jsonRequest.has("Result")) {						
						try {
							JSONArray jsonArray = _jsonRequest.getJSONArray("Result");
							if (jsonArray.length() > 0 && !loginModel.getUserName().equals(jsonArray.getJSONObject(0).getString("UserName"))) {
								loginModel.setUserName(jsonArray.getJSONObject(0).getString("UserName"));
								blUpdate = true;
								_mHandler.post(new Runnable() {
									@Override
									public void run() {
										if (MainActivity.getInstance() != null) {
											MainActivity.getInstance().refreshDrawer(loginModel);
										}
									}
								});
							}
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}
					}
					// One save covers both refreshes and happens only if at least one field
					// changed.
					if (blUpdate) {						
						saveLoginModel(loginModel);						
					}
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}
				
				// Runs even after a JSON error, so the progress message is always hidden and the
				// views show the saved data.
				_mHandler.post(new Runnable() {						
					@Override
					public void run() {
						onShowData();
						hideProcess();
					}
				});				
			}
		}));		
	}

	@Override
	protected void resumeActionAfterAlert() {
		super.resumeActionAfterAlert();
	}

	/**
	 * Redraws the screen from the saved login model. Each switch is set with its listener
	 * detached, because a programmatic setChecked would otherwise fire the listener and send a
	 * server request. Only the exact value "Y" checks a switch.
	 */
	public void onShowData() {
		final _loginModel loginModel = getLoginModel();
		configureFileModel = getConfigValue();
		
		switch_enablenotification.setOnCheckedChangeListener(null);
		switch_enablenotification.setChecked(loginModel.getEnablePush().equals("Y"));
		switch_enablenotification.setOnCheckedChangeListener(onCheckedChangeListener);

		switch_enablerpa.setOnCheckedChangeListener(null);
		switch_enablerpa.setChecked(loginModel.getRPAEnable().equals("Y"));
		switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);		
		
		txt_userid.setText(clsCleanString.cleanString(loginModel.getUserId()));
		txt_campid.setText(clsCleanString.cleanString(loginModel.getCAMPID()));
		txt_displaynae.setText(clsCleanString.cleanString(loginModel.getUserName()));		
		// Builds four "label : value" lines, for protocol, server, port and version, from the
		// stored link model. Outside internal mode linkModel is not loaded here and the node row
		// is not made visible.
		if (cf.isInternal) {
			linkModel = getLinkModel();
			String nodeText = _mContext.getString(R.string.field_title_settinglink_protocol) + " : "  + linkModel.getProtocol() + "\n";
			nodeText += _mContext.getString(R.string.field_title_settinglink_server) + " : "  + linkModel.getServer() + "\n";
			nodeText += _mContext.getString(R.string.field_title_settinglink_port) + " : "  + linkModel.getPort() + "\n";
			nodeText += _mContext.getString(R.string.field_title_settinglink_version) + " : "  + clsCleanString.cleanString(linkModel.getVersion());
			txt_node.setText(clsCleanString.cleanString(nodeText));
			configurepanel_node.setVisibility(View.VISIBLE);
		}		
	}

	/**
	 * Display-name dialog. An empty name only sets an error on the field and keeps the dialog
	 * open. Otherwise the dialog closes and a background PUT to users/{seq} sends the model
	 * captured when the dialog opened, with the new name.
	 */
	protected void showConfigureDisplayNameContent() {
		final _loginModel loginModel = getLoginModel();
		
		final Dialog dialog = new Dialog(_mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.view_dialog_configure_displayname);
		edt_displayname = (EditText) dialog
				.findViewById(R.id.edt_displayname);
		View.OnClickListener onCancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};

		View.OnClickListener onSubmitListener;

		onSubmitListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!edt_displayname.getText().toString().equals("")) {				
					showProcess(_mContext.getString(R.string.title_footer_message_savedata));
					dialog.dismiss();
					Start(new Thread(new Runnable() {
						@Override
						public void run() {							
							// The old name is kept so the in-memory model can be restored if the
							// server rejects the change.
							String sOldDisplayName = getLoginModel().getUserName();
							String sNewDisplayName = edt_displayname.getText().toString();
							try {
								if (loginModel.getUserSeqId() >= 0) 
								{									
									loginModel.setUserName(sNewDisplayName);
									JSONObject jsonRequest = onCallAPIProcess(ICommonFunction.httpType.Put, "users/"+loginModel.getUserSeqId(), new JSONObject(ICommonValues.gson.toJson(loginModel)));
									if (jsonRequest != null && !jsonRequest.has("Error")) {
										try {											
											final String displayname 	= edt_displayname.getText().toString();											
											// Saved and pushed to MainActivity only after the
											// server accepted the PUT. The casts assume _mContext
											// is the MainActivity instance.
											saveLoginModel(loginModel);								
											((MainActivity)_mContext).setAccount();	
											// The drawer label, the name row and the toast are
											// updated on the handler's thread.
											_mHandler.post(new Runnable() {						
												@Override
												public void run() {
													try {
														txt_menu_name.setText(displayname);			
														txt_displaynae.setText(displayname);
														if (MainActivity.getInstance() != null) {
															MainActivity.getInstance().refreshDrawer(loginModel);
														}
														Toast.makeText(_mContext, R.string.field_setting_success, Toast.LENGTH_SHORT).show();
													} catch (Exception ex) {
														CommonFunction.putWarnLog(ex);
													}
												}
											});
										} catch (Exception ex) {
											CommonFunction.putWarnLog(ex);
										}								
									} else
									{
										// Rollback on a null or "Error" response; the name was
										// never saved, so only the captured model is reset.
										loginModel.setUserName(sOldDisplayName);
									}
								}								
							} catch (JSONException e) {
								CommonFunction.putWarnLog(e);
							}
							hideProcess();
						}
					}));					
				} else {
					edt_displayname.setError(getString(R.string.field_setting_displayname)+getString(R.string.validate_notnull_notempty));
				}
			}
		};
		((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(R.string.field_setting_displayname);
		// Pre-filled with the current name, so submitting unchanged still sends a PUT.
		this.edt_displayname.setText(clsCleanString.cleanString(loginModel.getUserName()));		
				
		((Button) dialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(onCancelListener);
		((Button) dialog.findViewById(R.id.btn_dialog_submit)).setOnClickListener(onSubmitListener);		
		// The width is changed after setContentView and applied through the window attributes so
		// the dialog spans the screen width.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}

	/**
	 * Left empty, so a refresh request has no effect on this screen.
	 */
	@Override
	public void showRefreshResult() {
		
	}

	/**
	 * Only calls getActivity() and discards the result, so filtering has no effect here.
	 */
	@Override
	public void showFilterResult(int _actionId) {
		getActivity();
	}

	@Override
	public void showFilterResult() {

	}

	@Override
	public void onSearchEvent() {
		getActivity();		
	}
	
	public String getLinkAddress()
	{
		String strResult 		= "";
		String apiPath 			= "";
		String[] arrUrl 		= cf.getApiUrl().split("/");
		try {
			apiPath = "/"+arrUrl[3]+"/api/";
		} catch (Exception e) {
			CommonFunction.putWarnLog(e);
		}
		strResult += arrUrl[0]+"/"+arrUrl[1]+"/"+arrUrl[2]+apiPath;
		return strResult;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Cancel or Back on the CAMP ID screen keeps the stored CAMP ID.
		if (resultCode != RESULT_OK) return;
		final _loginModel loginModel = getLoginModel();
		
		// No data clears the stored CAMP ID; otherwise the "CAMPID" extra is stored as returned,
		// null included.
		if (data == null) {
			loginModel.setCAMPID("");
			saveLoginModel(loginModel);
		}else
		{
		String campid 	= data.getStringExtra("CAMPID");
		loginModel.setCAMPID(campid);
		saveLoginModel(loginModel);	
		}
		
		// Redraws so the CAMP ID row shows the new value.
		onShowData();			
	}	
	

	/**
	 * Removes the current account's login, configure, link and AD models, keyed by user id and
	 * node IP, then takes the first stored login entry as the next account. The account management
	 * model is saved even when the user id is empty and nothing was removed.
	 */
	public boolean RevokeAccount() {
		_accountMgmtModel _accountMgmtModel = getAccountMgmtModel();
		String userId = getLoginModel().getUserId();
		String nodeIp = getLoginModel().getNodeIP();
		// true only when the link and AD settings of the next account were restored
		boolean isLinkRestored = false;

		if (userId != null && !userId.equals("")) {
			// Account MGNT
			_accountMgmtModel.removeLoginModel(userId, nodeIp, _mContext);
			_accountMgmtModel
					.removeConfigureFileModel(userId, nodeIp, _mContext);
			_accountMgmtModel.removeLinkModel(userId, nodeIp, _mContext);
			_accountMgmtModel.removeAdModel(userId, nodeIp, _mContext);

			// Get New account
			AbstractMap.SimpleEntry<String, String> firstLogin = _accountMgmtModel
					.getFirstLoginEntry(_mContext);
			boolean isExsitNewAccount = false;

			if (firstLogin != null) {
				String newAccountAid = firstLogin.getKey();
				String newAccountNodeip = firstLogin.getValue();

				_loginModel newLoginModel = _accountMgmtModel.getLoginModel(
						newAccountAid, newAccountNodeip, _mContext);

				// The next account is used only if a login model exists for it and its id is
				// non-empty; its login and configure file then become the current ones.
				if (newLoginModel != null && newAccountAid != null
						&& !newAccountAid.equals("")) {
					// Change account
					isExsitNewAccount = true;
					saveLoginModel(_accountMgmtModel.getLoginModel(
							newAccountAid, newAccountNodeip, _mContext));
					saveConfigureFile(_accountMgmtModel.getConfigureFileModel(
							newAccountAid, newAccountNodeip, _mContext));

					// In internal mode the link and AD settings are restored only as a pair. If
					// either is missing, both node.txt and AdAccount0.txt are deleted instead.
					if (cf.isInternal) {
						_linkModel _linkModel = _accountMgmtModel
								.getLinkModel(newAccountAid, newAccountNodeip,
										_mContext);
						_adModel _adModel = _accountMgmtModel.getAdModel(
								newAccountAid, newAccountNodeip, _mContext);

						if (_linkModel != null && _adModel != null) {
							saveLinkModel(_linkModel);
							saveAdModel(_adModel);
							isLinkRestored = true;
						} else {
							_mContext.deleteFile("node.txt");
							_mContext.deleteFile("AdAccount0.txt");
						}
					}
				}
			}

			// With no other account, the stored profile, config, node and AD data are deleted.
			// This is queued on _mHandler rather than run here, so it can still be pending when
			// the caller starts the sign-in screen.
			if (!isExsitNewAccount) {
				_mHandler.post(new Runnable() {
					@Override
					public void run() {
						new CommonFunction(_mContext).delete(_mContext,
								"UserProfile", 10);
						new CommonFunction(_mContext).delete(_mContext,
								"config", 978);
						new CommonFunction(_mContext).delete(_mContext,
								"node", 978);
						new CommonFunction(_mContext).delete(_mContext,
								"AdAccount", 0);
					}
				});
			}
		}
		saveAccountMgmtModel();
		// True only in internal mode when both link and AD models of the next account were
		// restored.
		return isLinkRestored;
	}	
	
	
	
	
	@Override
	protected void showSimpleDialogResult(int _actionId) 
	{
		// Computed before branching, though only the export branch uses it.
		final String CheckVersinAddress = getLinkAddress();
		showProcess(_mContext.getString(R.string.title_footer_message_savedata));
		// The logout and delete branches post the register model twice, like the notification
		// switch: with the current platform, then with the swapped platform and its token ("01"
		// for logout, "02" for delete). Only the second response decides whether the account is
		// revoked.
		if (_actionId == R.string.btn_revoke) 
		{
			showProcess(_mContext.getString(R.string.action_logout_wait));
			Start(new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try 
					{
						_loginModel loginModel = getLoginModel();
						_registerModel regModel = cf.getRegisterModel(loginModel.getUserId(), loginModel.getNodeIP(), "01");						
						JSONObject jsonObjectReg = new JSONObject(ICommonValues.gson.toJson(regModel));
						onCallAPIProcess(ICommonFunction.httpType.Post, "UserAccounts/", jsonObjectReg);
						if ("4".equals(regModel.getAppPlatform())) 
						{
							regModel.setAppPlatform("2");
							regModel.setDeviceToken(GCMRegistrar.getRegistrationId(_mContext));
						} 
						else if ("2".equals(regModel.getAppPlatform())) 
						{
							regModel.setAppPlatform("4");
							regModel.setDeviceToken(BaiduPushMessageReceiver.BaiduDeviceToken);
						}
						jsonObjectReg = new JSONObject(ICommonValues.gson.toJson(regModel));
						jsonObjectReg = onCallAPIProcess(ICommonFunction.httpType.Post, "UserAccounts/", jsonObjectReg);
						if (jsonObjectReg != null && !jsonObjectReg.has("Error")) 
						{							
							// The local account data is removed, then sign-in starts a cleared task
							// (it goes on to the main screen when another account is stored).
							RevokeAccount();
							Intent intent = new Intent(_mContext, Account_LoginContent.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							// On a failed second request nothing is revoked and the progress
							// message stays shown.
							hideProcess();
						}
					} 
					catch (JSONException e) 
					{
						CommonFunction.putWarnLog(e);
					}
				}
			}));
		}
		else if (_actionId == R.string.btn_delete_account)
		{
			showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
			Start(new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try
					{
						_loginModel loginModel = getLoginModel();
						// The same two-request sequence as logout, but the register model is built
						// with "02"; success runs the same RevokeAccount and sign-in steps.
						_registerModel regModel = cf.getRegisterModel(loginModel.getUserId(), loginModel.getNodeIP(), "02");						
						JSONObject jsonObjectReg = new JSONObject(ICommonValues.gson.toJson(regModel));
						onCallAPIProcess(ICommonFunction.httpType.Post, "UserAccounts/", jsonObjectReg);
						if ("4".equals(regModel.getAppPlatform())) 
						{
							regModel.setAppPlatform("2");
							regModel.setDeviceToken(GCMRegistrar.getRegistrationId(_mContext));
						} 
						else if ("2".equals(regModel.getAppPlatform())) 
						{
							regModel.setAppPlatform("4");
							regModel.setDeviceToken(BaiduPushMessageReceiver.BaiduDeviceToken);
						}
						jsonObjectReg = new JSONObject(ICommonValues.gson.toJson(regModel));
						jsonObjectReg = onCallAPIProcess(ICommonFunction.httpType.Post, "UserAccounts/", jsonObjectReg);
						if (jsonObjectReg != null && !jsonObjectReg.has("Error")) 
						{							
							RevokeAccount();
							Intent intent = new Intent(_mContext, Account_LoginContent.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							hideProcess();
						}
					}
					catch (JSONException e) 
					{
						CommonFunction.putWarnLog(e);
					}
				}
			}));
		}
		else
		{
			// Any other action id requests "Export" from the address built by getLinkAddress and
			// shows a toast only for a non-null response without "Error".
			Start(new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try
					{
						final JSONObject jsonObjectExport = onCallAPIProcess(ICommonFunction.httpType.Get, CheckVersinAddress,"Export",null);
						if (jsonObjectExport != null && !jsonObjectExport.has("Error")) 
						{
							_mHandler.post(new Runnable() 
							{
						        @Override
						        public void run() 
						        {
						        	Toast.makeText(_mContext,R.string.title_setting_export_success, Toast.LENGTH_SHORT).show();
						        }
						    });
						}
					}
					catch (JSONException e) 
					{
						CommonFunction.putWarnLog(e);
					}
					// Reached after success, an error response or a JSON error, so the export
					// branch always hides its progress message.
					hideProcess();
				}
			}));
			
		}	
	}	
}

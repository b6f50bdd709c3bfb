/*
 * Builds the form for adding a monitored server: it binds the credential fields, offers an
 * existing server as a template, and sends the result to the backend. setTemplate fetches the
 * server list on a worker thread and fills the spinner through _mHandler. Picking an entry fetches
 * that server's monitor services, and getTemplateServiceList turns them into row models. listData
 * holds every service of the chosen template and addMonitorList the ones still chosen; the
 * selection dialog, the delete buttons and refreshMonitor all edit or redraw from these two lists.
 * Test and save both run RequirementValidation on the UI thread first, then testconnection on a
 * worker, and save posts either with the chosen service ids or as a plain server.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Dialog;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._ServerInfosModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen behaviour plugged into the create-event menu, which calls onSaveEvent. The edit fields,
 * spinner and lists used by the listeners are only set once onCreate has run onShowContent and
 * setTemplate.
 */
public class ServerMgmt_CreateContent extends _createEventMenu implements  IContentCreateEvent{
	/**
	 * Keyed by ServerSeqId and read when a template is picked; a missing entry leaves listData as
	 * an empty list until that server's service fetch returns.
	 */
	private HashMap<Integer,ArrayList<_fieldValueModel>> serverTemplateMap;
	/**
	 * Maps the IntervalUnit codes in a service's MonitorSetting to localized labels for each row's
	 * interval text.
	 */
	private HashMap<String ,String> units;
	private Dialog monitorSelectDialog;
	private ListView monitorListView;
	/**
	 * All services of the current template, in the order the server sent them; the selection
	 * dialog and refreshMonitor both follow this order.
	 */
	private ArrayList<_fieldValueModel> listData;
	/**
	 * Services that stay chosen, holding the same objects as listData; membership here decides
	 * which rows show and which ids are saved.
	 */
	private ArrayList<_fieldValueModel> addMonitorList;
	/**
	 * Raw server JSON, built side by side with serverNameList so a spinner position indexes its
	 * server; index 0 is null for the no-template entry.
	 */
	private ArrayList<JSONObject> serverInfoList;
	private ArrayList<String> serverNameList;
	/**
	 * Spinner position before the current one; the user's own credentials are saved only when
	 * leaving position 0.
	 */
	private int prevSelectTemplatePosition = 0;
	/**
	 * User-typed credentials kept aside while a template's credentials fill the fields, then put
	 * back when position 0 is chosen again.
	 */
	private String tmpAccount;
	private String tmpPasss;
	private String tmpDomain;

	EditText edt_servername;
	EditText edt_displayname;
	EditText edt_account;
	EditText edt_password;
	EditText edt_domainname;
	EditText edt_db_account;
	EditText edt_db_password;
	Button btn_testconnection;
	Spinner sp_serverlist;
	LinearLayout servermgmt_template_monitorselect;
	private LinearLayout lnl_monitorlist;

	protected void onCreate() {
		setContentView(R.layout.content_server_editpanel);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		// Built here, not at the field, because the labels come from string resources through
		// _mContext.
		units = new HashMap<String, String>() {
			{
				put("min", _mContext.getString(R.string.field_monitor_min));
				put("hour", _mContext.getString(R.string.field_monitor_hour));
				put("day", _mContext.getString(R.string.field_monitor_day));
			}
		};
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout dialogView = (LinearLayout)inflater.inflate(R.layout.view_dialog_listview, null);
		monitorSelectDialog = new Dialog(this);
		monitorSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window dialogWindow = monitorSelectDialog.getWindow();
		// Dialog width is the display width minus the decor view's left and right padding; for
		// example a 1080-pixel display with 24 pixels each side gives 1032. Height wraps the list.
		int padingLeft = dialogWindow.getDecorView().getPaddingLeft();
		int padingRight = dialogWindow.getDecorView().getPaddingRight();
		int padingTop = dialogWindow.getDecorView().getPaddingTop();
		int padingBottom =  dialogWindow.getDecorView().getPaddingBottom();
		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		LayoutParams layoutParams = new LayoutParams(display.getWidth() - padingLeft - padingRight, LayoutParams.WRAP_CONTENT);
		monitorSelectDialog.setContentView(dialogView,layoutParams);
		monitorListView = (ListView) monitorSelectDialog.findViewById(R.id.lv_dialog_listview);
		((TextView)monitorSelectDialog.findViewById(R.id.txt_dialog_title)).setText(R.string.field_title_servermgmt_monitor_template_select);
		((Button)monitorSelectDialog.findViewById(R.id.btn_dialog_cancel)).setText(R.string.btn_submit);
		// The dialog's only button is relabelled as submit; closing through it redraws the chosen
		// rows from addMonitorList before dismissing.
		monitorSelectDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshMonitor();
				monitorSelectDialog.dismiss();
			}
		});
		// onShowContent must run before setTemplate, because the template callbacks use
		// sp_serverlist and the edit fields it binds.
		onShowDirection();
		onShowContent();
		setTemplate();
	}

	public void setTemplate() {
		serverTemplateMap = new HashMap<>();
		serverInfoList = new ArrayList<>();
		// Placeholder so index 0 lines up with the no-template name added just below.
		serverInfoList.add(null);
		serverNameList = new ArrayList<>();
		serverNameList.add(_mContext.getString(R.string.menu_title_servermgmt_notemplate));

		showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
		// The list is fetched off the UI thread; only the spinner setup is posted back.
		Start(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject ServersResult = onCallAPIProcess(ICommonFunction.httpType.Get, "ServerTemplates?getinfotype=serverlist", null);
					// A null reply or one with an Error key leaves only the no-template entry; a
					// server item that fails to parse is logged and skipped.
					if (ServersResult != null && !ServersResult.has("Error")) {
						JSONArray ServerInfo = ServersResult.getJSONArray("Result");
						for (int i = 0; i < ServerInfo.length(); i++) {
							try {
								JSONObject info = ServerInfo.getJSONObject(i);
								serverInfoList.add(info);
								serverNameList.add(info.getString("DisplayServerName"));
							} catch (JSONException ex) {
								CommonFunction.putWarnLog(ex);
							}
						}
					}
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}
				// Adapter and listener are set on the UI thread after the whole list is built, so
				// the spinner sees every entry.
				_mHandler.post(new Runnable() {
					@Override
					public void run() {
						sp_serverlist.setAdapter(new ArrayAdapter(_mContext, R.layout.spinnerlayout, serverNameList));
						// Choosing a template fills its credentials and loads its services;
						// choosing position 0 restores the user's own values and hides the
						// template panel.
						sp_serverlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
								if (position != 0) {
									// The user's own account, password and domain are saved only when
									// leaving position 0. Moving from one template to another then
									// keeps the user's values instead of a template's.
									if(prevSelectTemplatePosition == 0){
										tmpAccount = edt_account.getText().toString();
										tmpPasss = edt_password.getText().toString();
										tmpDomain = edt_domainname.getText().toString();
									}
									// The stored JSON is turned into the model with gson to read
									// its ServerSeqId and domain credentials.
									final _ServerInfosModel serverInfos = gson.fromJson(serverInfoList.get(position).toString(), _ServerInfosModel.class);
									final int serverSeqId = serverInfos.getServerSeqId();
									edt_account.setText(serverInfos.getDomainUserId());
									edt_password.setText(serverInfos.getDomainPWD());
									edt_domainname.setText(serverInfos.getDomain());
									listData = serverTemplateMap.get(serverSeqId);
									if (listData == null) {
										listData = new ArrayList<_fieldValueModel>();
									}
									showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
									Start(new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												// serverSeqId is final so the worker can capture it;
												// the reply is parsed and drawn on the UI thread.
												final JSONObject TemplateServiceResult = onCallAPIProcess(ICommonFunction.httpType.Get, "ServerTemplates?ServerSeqId=" + serverSeqId, null);
												if (TemplateServiceResult != null && !TemplateServiceResult.has("Error")) {

													_mHandler.post(new Runnable() {
														@Override
														public void run() {
															addMonitorList  = getTemplateServiceList(TemplateServiceResult);
															// ArrayList.clone is shallow, so listData and
															// addMonitorList start with the same service
															// objects, and a selected flag changed through one
															// list is seen through the other.
															listData = (ArrayList<_fieldValueModel>)addMonitorList.clone();
															setTemplateServiceList(addMonitorList);
															refreshMonitor();
															findViewById(R.id.servermgmt_template_monitor).setVisibility(View.VISIBLE);
															hideProcess();
														}
													});
												}
											} catch (JSONException e) {
												CommonFunction.putWarnLog(e);
											}
										}
									}));
									// The show-password row is hidden while a template's password
									// is in the field; the box is unchecked and masking reapplied
									// below for every selection.
									findViewById(R.id.rl_showpassword).setVisibility(View.GONE);
								} else {
									// Puts back what the user typed before the first template was
									// picked, then empties the saved copies.
									edt_account.setText(tmpAccount);
									edt_password.setText(clsCleanString.cleanString(tmpPasss));
									edt_domainname.setText(tmpDomain);
									tmpAccount = "";
									tmpPasss = "";
									tmpDomain = "";
									findViewById(R.id.servermgmt_template_monitor).setVisibility(View.GONE);
									findViewById(R.id.rl_showpassword).setVisibility(View.VISIBLE);
								}
								// Recorded after both branches so the next selection knows whether
								// it leaves position 0.
								prevSelectTemplatePosition = position;
								edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
								((CheckBox)findViewById(R.id.cb_showpassword)).setChecked(false);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});
						findViewById(R.id.servermgmt_template).setVisibility(View.VISIBLE);
						hideProcess();
					}
				});
			}
		}));
	}

	/**
	 * Reads only the first element of Result and builds one row model per entry of its
	 * ServiceInfoSet, each marked Y as selected. A service missing a needed key is logged and
	 * dropped; if Result or ServiceInfoSet can't be read, the returned list is empty.
	 */
	public ArrayList<_fieldValueModel> getTemplateServiceList(JSONObject TemplateServiceResult){
		ArrayList<_fieldValueModel> result = new ArrayList<_fieldValueModel>();
		try {
			JSONObject serviceInfo = TemplateServiceResult.getJSONArray("Result").getJSONObject(0);
			JSONArray serviceTemplate = serviceInfo.getJSONArray("ServiceInfoSet");
			for (int i = 0; i < serviceTemplate.length(); i++) {
				try {
					JSONObject service = serviceTemplate.getJSONObject(i);
					JSONObject monitorsetting = service.getJSONObject("MonitorSetting");
					_fieldValueModel fieldValueModel = new _fieldValueModel();
					fieldValueModel.setID(service.getString("ServiceSeqId"));
					fieldValueModel.setField(service.getString("DisplayServiceName"));
					String serviceType = service.getString("ServiceType");
					fieldValueModel.setType(serviceType);
					// ServiceType picks icon and summary: 01 ping with IP, 02 IP as ip:port, 03
					// website with the protocol joined straight to the URL, 04 Windows service, 05
					// application pool; any other code is shown like 05.
					if (serviceType.equals("01")) {
						fieldValueModel.setImageResourceId(R.drawable.ic_monitor_ping);
						fieldValueModel.setValue(_mContext.getString(R.string.title_controlcontent_pingservicemgmt) + "-" + service.getString("ServerIP"));
					} else if (serviceType.equals("02")) {
						fieldValueModel.setImageResourceId(R.drawable.ic_monitor_ip);
						fieldValueModel.setValue(_mContext.getString(R.string.title_controlcontent_ipmonitormgmt) + "-" + service.getString("ServerIP") + ":" + service.getString("ServerPort"));
					} else if (serviceType.equals("03")) {
						fieldValueModel.setImageResourceId(R.drawable.ic_monitor_website);
						fieldValueModel.setValue(_mContext.getString(R.string.title_controlcontent_websitemgmt) + "-" + service.getString("WebProtocol")  + service.getString("WebUrl") );
					} else if (serviceType.equals("04")) {
						fieldValueModel.setImageResourceId(R.drawable.ic_monitor_winservice);
						fieldValueModel.setValue(_mContext.getString(R.string.title_controlcontent_servicemgmt) + "-" + service.getString("WindowsService") );
					} else if (serviceType.equals("05")) {
						fieldValueModel.setImageResourceId(R.drawable.ic_monitor_iisapppool);
						fieldValueModel.setValue(_mContext.getString(R.string.title_controlcontent_iismgmt) + "-" + service.getString("ApplicationPool"));
					} else {
						fieldValueModel.setImageResourceId(R.drawable.ic_monitor_iisapppool);
						fieldValueModel.setValue(_mContext.getString(R.string.title_controlcontent_iismgmt) + "-" + service.getString("ApplicationPool"));
					}
					// Interval text joins the label, the raw Interval and the unit label, so
					// Interval 5 with unit min gives the label, then 5, then the localized min
					// string; a unit not in units appends the text null.
					fieldValueModel.setValue2(_mContext.getString(R.string.field_monitor_interval) + monitorsetting.getString("Interval") + units.get(monitorsetting.getString("IntervalUnit")));
					fieldValueModel.setSelected("Y");
					result.add(fieldValueModel);
				} catch (JSONException ex) {
					CommonFunction.putWarnLog(ex);
				}
			}
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}
		return result;
	}

	/**
	 * Rebuilds the chosen-monitor panel from list, one inflated row per entry in list order; it is
	 * called with addMonitorList right after a template loads.
	 */
	public void setTemplateServiceList(ArrayList<_fieldValueModel> list){
		lnl_monitorlist .removeAllViews();
		for (int i = 0; i < list.size(); i ++) {
			final _fieldValueModel eachdata = list.get(i);
			final LinearLayout lnl_monitor = (LinearLayout) getLayoutInflater().inflate(R.layout.listview_row_editbutton, null);
			// The row id is the model's identity hash, tying each view to its own model object.
			lnl_monitor.setId(System.identityHashCode(eachdata));
			ImageView icon = (ImageView) lnl_monitor.findViewById(R.id.img_item_icon);
			TextView field = (TextView) lnl_monitor.findViewById(R.id.txt_field);
			TextView value = (TextView) lnl_monitor.findViewById(R.id.txt_value);
			TextView value2 = (TextView) lnl_monitor.findViewById(R.id.txt_value2);
			ImageView touch = (ImageView) lnl_monitor.findViewById(R.id.img_touch);
			icon.setImageResource(eachdata.getImageResourceId());
			icon.setVisibility(View.VISIBLE);
			field.setText(eachdata.getField());
			value.setText(eachdata.getValue());
			value.setVisibility(View.VISIBLE);
			value2.setText(eachdata.getValue2());
			value2.setVisibility(View.VISIBLE);
			touch.setImageResource(R.drawable.ic_btn_deletelist);
			// Delete drops the model from addMonitorList and removes its row, and marks the
			// matching entry N in listData so the deselection is kept there too.
			touch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addMonitorList.remove(eachdata);
					lnl_monitorlist.removeView(lnl_monitor);
					listData.get(listData.indexOf(eachdata)).setSelected("N");
				}
			});
			lnl_monitorlist.addView(lnl_monitor);
		}
	}

	/**
	 * Defers to the base class; neither orientation branch does anything.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	/**
	 * Labels the included layouts, binds the edit fields, spinner and panels, and installs the
	 * listeners for test, monitor selection and password display.
	 */
	@Override
	public void onShowContent() {
		((TextView) findViewById(R.id.txt_server_displayname).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_serverinfo));
		((TextView) findViewById(R.id.txt_server_auth).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_server_auth));
		((TextView) findViewById(R.id.edt_servername).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_servername));
		((TextView) findViewById(R.id.edt_displayname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_displayname));

		((TextView) findViewById(R.id.edt_account).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_account));
		((TextView) findViewById(R.id.edt_password).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_paw));
		((TextView) findViewById(R.id.edt_domainname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_domainname));

		((TextView) findViewById(R.id.txt_db_auth).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_db_auth));
		((TextView) findViewById(R.id.edt_db_account).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_db_account));
		((TextView) findViewById(R.id.edt_db_password).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_db_paw));

		((TextView) findViewById(R.id.hint_btn_test).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_server_connect));
		((TextView) findViewById(R.id.hint_server_auth).findViewById(R.id.txt_hint)).setText(_mContext.getString(R.string.hint_server_account));

		((TextView) findViewById(R.id.servermgmt_template_title).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_server_apply_template));
		// The template spinner row shows no field label.
		findViewById(R.id.servermgmt_template_serverlist).findViewById(R.id.txt_field).setVisibility(View.GONE);
		((TextView) findViewById(R.id.servermgmt_template_monitorselect).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_servermgmt_monitor_template_select));

		// Each form row is an included layout that reuses the id edt_value, so the field is looked
		// up inside its own row.
		edt_servername =  (EditText) findViewById(R.id.edt_servername).findViewById(R.id.edt_value);
		edt_displayname = (EditText) findViewById(R.id.edt_displayname).findViewById(R.id.edt_value);
		edt_account = (EditText) findViewById(R.id.edt_account).findViewById(R.id.edt_value);
		edt_password = (EditText) findViewById(R.id.edt_password).findViewById(R.id.edt_value);
		edt_domainname = (EditText) findViewById(R.id.edt_domainname).findViewById(R.id.edt_value);
		edt_db_account = (EditText) findViewById(R.id.edt_db_account).findViewById(R.id.edt_value);
		edt_db_password = (EditText) findViewById(R.id.edt_db_password).findViewById(R.id.edt_value);

		btn_testconnection = (Button) findViewById(R.id.btn_testconnection);
		sp_serverlist = (Spinner) findViewById(R.id.servermgmt_template_serverlist).findViewById(R.id.sp_select);
		servermgmt_template_monitorselect = (LinearLayout) findViewById(R.id.servermgmt_template_monitorselect);
		lnl_monitorlist = (LinearLayout) findViewById(R.id.servermgmt_template_monitorlist);

		// Every text field is capped at 50 characters.
		edt_servername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		edt_displayname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		edt_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		edt_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		edt_domainname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		edt_db_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		edt_db_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

		edt_servername.setHint(R.string.hint_servername);
		edt_displayname.setHint(R.string.hint_displayname);
		// Both password fields start masked and use an input type without suggestions.
		edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edt_password.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edt_db_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edt_db_password.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		// Validation runs on the UI thread; the network test runs on a worker, and only a success
		// gets a toast, posted back through _mHandler.
		btn_testconnection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RequirementValidation()) {
					Start(new Thread(new Runnable() {
						public void run() {
							if (testconnection()) {
								hideProcess();
								_mHandler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(_mContext, _mContext.getString(R.string.validate_test_success), Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}));
				}
			}
		});

		// Each open builds a fresh adapter over listData; ticking or unticking a row adds or
		// removes that model in addMonitorList, and the panel is redrawn when the dialog's button
		// is pressed.
		servermgmt_template_monitorselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (monitorListView != null) {
					final _fieldValueAdapter adapter = new _fieldValueAdapter( _mContext, R.layout.listview_row_checkbox, listData);
					adapter.setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {
						@Override
						public void onCheckBoxChange(CompoundButton checkbox, CompoundButton.OnCheckedChangeListener listener, _fieldValueModel eachdata, boolean IsChecked, int position) {
							if (!IsChecked) {
								addMonitorList.remove(eachdata);
							} else {
								addMonitorList.add(eachdata);
							}
						}
					});
					monitorListView.setAdapter(adapter);
					monitorSelectDialog.show();
				}
			}
		});

		((CheckBox)findViewById(R.id.cb_showpassword)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			// Checked removes the transformation so the password shows as text; unchecked masks it
			// again.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					edt_password.setTransformationMethod(null);
				}else{
					edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});

		((CheckBox)findViewById(R.id.cb_db_showpassword)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			// Same toggle for the database password field.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					edt_db_password.setTransformationMethod(null);
				}else{
					edt_db_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}

	@Override
	protected void resumeActionAfterAlert() {
	}

	/**
	 * Validates on the UI thread, then on a worker repeats the connection test and posts only if
	 * it passes. With a template picked, the body also carries the id of each model left in
	 * addMonitorList and goes to ServerTemplates; otherwise it goes to ServerInfos.
	 */
	@Override
	public void onSaveEvent() {
		if (RequirementValidation()) {
			// Menu clicks stay off while the worker runs so a second save can't start; they are
			// turned back on after the attempt, whatever its outcome.
			setMenuClickEnable(false);
			Start(new Thread(new Runnable() {
				public void run() {
					if (testconnection()) {
						showProcess(_mContext.getString(R.string.title_footer_message_savedata));
						boolean IsSuccess = false;
						try {
							_ServerInfosModel servers = new _ServerInfosModel();
							servers.setServerName(edt_servername.getText().toString());
							servers.setDisplayServerName(edt_displayname.getText().toString());
							servers.setDomainUserId(edt_account.getText().toString());
							servers.setDomainPWD(edt_password.getText().toString());
							servers.setDomain(edt_domainname.getText().toString());
							servers.setDBUserId(edt_db_account.getText().toString());
							servers.setDBPWD(edt_db_password.getText().toString());
							servers.setEnableMonitor("Y");
							// Position 0 is the no-template entry; any other position sends the
							// chosen service ids.
							if(sp_serverlist.getSelectedItemPosition() != 0){
								// An empty or never-loaded addMonitorList gives an empty id array
								// rather than none.
								String[] serviceSeqIdSet = new String[addMonitorList == null ? 0 : addMonitorList.size()];
								if(addMonitorList != null && addMonitorList.size() > 0){
									for(int i = 0 ;i < addMonitorList.size(); i++){
										serviceSeqIdSet[i] = addMonitorList.get(i).getID();
									}
								}
								servers.setServiceSeqIdSet(serviceSeqIdSet);
								JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, "ServerTemplates", new JSONObject(gson.toJson(servers)));
								// isNull is true both when Error is absent and when it is JSON
								// null, so this check accepts more replies than the has check in
								// testconnection.
								if (result == null || result.isNull("Error")) {
									IsSuccess = true;
								}
							}else{
								JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, "ServerInfos", new JSONObject(gson.toJson(servers)));
								if (result == null || result.isNull("Error")) {
									IsSuccess = true;
								}
							}
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}
						// On success the result code is set and the screen closes; a failed post
						// leaves the form open for another try.
						if (IsSuccess) {
							// RESULT_FIRST_USER tells the caller that a server was created.
							setResult(RESULT_FIRST_USER);
							finish();
						}
					}
					setMenuClickEnable(true);
				}
			}));
		}
	}

	@Override
	public void onShowDirection() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	/**
	 * Checks the server name, then the server password, then the DB password, setting an error on
	 * every field that fails but focusing only the first. Example: an empty name plus account x
	 * with no password marks both, focuses the name and returns false.
	 */
	@Override
	protected boolean RequirementValidation() {
		boolean cancel = false;
		View focusView = null;

		if (edt_servername.getText().toString().equals("")) {
			edt_servername.setError(_mContext.getString(R.string.field_servername) + _mContext.getString(R.string.validate_notnull_notempty));
			focusView = edt_servername;
			cancel = true;
		} else {
			edt_servername.setError(null);
		}

		// A password is required only when an account is given; with no account, password and
		// domain are cleared so no leftover credentials are sent.
		if (!edt_account.getText().toString().equals("")) {
			if (edt_password.getText().toString().equals("")) {
				edt_password.setError(_mContext.getString(R.string.field_server_paw) + _mContext.getString(R.string.validate_notnull_notempty));
				if(focusView == null)
					focusView = edt_password;
				cancel = true;
			}else{
				edt_password.setError(null);
			}
		}else{
			edt_password.setError(null);
			edt_password.setText("");
			edt_domainname.setText("");
		}

		// Same rule for the database account, which clears only its password.
		if (!edt_db_account.getText().toString().equals("")) {
			if (edt_db_password.getText().toString().equals("")) {
				edt_db_password.setError(_mContext.getString(R.string.field_db_paw) + _mContext.getString(R.string.validate_notnull_notempty));
				if(focusView == null)
					focusView = edt_db_password;
				cancel = true;
			} else {
				edt_db_password.setError(null);
			}
		}else {
			edt_db_password.setError(null);
			edt_db_password.setText("");
		}

		if (focusView != null) {
			focusView.requestFocusFromTouch();
		}
		return !cancel;
	}

	/**
	 * Redraws the chosen-monitor panel by walking listData in order and showing a row for each
	 * model also in addMonitorList, so rows keep template order however the boxes were ticked. Row
	 * building and delete handling match setTemplateServiceList.
	 */
	public void refreshMonitor() {
		lnl_monitorlist .removeAllViews();
		for (int i = 0; i < listData.size(); i ++) {
			if(addMonitorList.indexOf(listData.get(i)) >= 0){
				final _fieldValueModel eachdata = listData.get(i);
				final LinearLayout lnl_monitor = (LinearLayout) getLayoutInflater().inflate(R.layout.listview_row_editbutton, null);
				lnl_monitor.setId(System.identityHashCode(eachdata));
				ImageView icon = (ImageView) lnl_monitor.findViewById(R.id.img_item_icon);
				TextView field = (TextView) lnl_monitor.findViewById(R.id.txt_field);
				TextView value = (TextView) lnl_monitor.findViewById(R.id.txt_value);
				TextView value2 = (TextView) lnl_monitor.findViewById(R.id.txt_value2);
				ImageView touch = (ImageView) lnl_monitor.findViewById(R.id.img_touch);
				icon.setImageResource(eachdata.getImageResourceId());
				icon.setVisibility(View.VISIBLE);
				field.setText(eachdata.getField());
				value.setText(eachdata.getValue());
				value.setVisibility(View.VISIBLE);
				value2.setText(eachdata.getValue2());
				value2.setVisibility(View.VISIBLE);
				touch.setImageResource(R.drawable.ic_btn_deletelist);
				touch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addMonitorList.remove(eachdata);
						lnl_monitorlist.removeView(lnl_monitor);
						listData.get(listData.indexOf(eachdata)).setSelected("N");
					}
				});
				lnl_monitorlist.addView(lnl_monitor);
			}
		}
	}

	/**
	 * Called on a worker thread in both uses; posts the server name, display name and domain
	 * credentials, but not the DB ones, to TestConnect. Returns true when the reply is null or has
	 * no Error key; a JSON error while building the body is logged and gives false.
	 */
	public boolean testconnection(){
		showProcess(_mContext.getString(R.string.alert_testconnection));
		boolean IsSuccess = false;
		try {
			_ServerInfosModel servers = new _ServerInfosModel();
			servers.setServerName(edt_servername.getText().toString());
			servers.setDisplayServerName(edt_displayname.getText().toString());
			servers.setDomainUserId(edt_account.getText().toString());
			servers.setDomainPWD(edt_password.getText().toString());
			servers.setDomain(edt_domainname.getText().toString());
			servers.setEnableMonitor("Y");
			JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, "TestConnect", new JSONObject(gson.toJson(servers)));
			if (result == null || !result.has("Error")) {
				IsSuccess = true;
			}
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}
		return IsSuccess;
	}
}

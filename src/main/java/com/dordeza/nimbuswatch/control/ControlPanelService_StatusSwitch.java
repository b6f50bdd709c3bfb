/*
 * Shows one server's monitored services as a list of on/off switches and writes each change back
 * to a web API. With no tabs, or on tab 0, it works in monitor mode on each service's
 * EnableMonitor flag and shows a master switch for the server's own EnableMonitor; tab 1 works in
 * notification mode on EnableNotification and hides that master switch. onShowContent fetches the
 * list on a background Thread, and onCovertData turns the JSON into row models plus a parallel
 * saveResultList. setLoadFinish, posted back through _mHandler, then syncs the row switches with
 * the master switch and attaches its listener. Each switch handler sends a PUT and, on failure,
 * flips the switch back with its listener detached so the undo does not send another request.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentCommonEvent;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControlPanelService_StatusSwitch extends _dialogCommonFunction implements IContentCommonEvent, ActionBar.TabListener {
	/* UI */
	private ListView listView;
	/**
	 * Row models shown by listView. onCovertData and onTabSelected replace this list rather than
	 * clear it, and after onCovertData index i here matches entry i of saveResultList.
	 */
	private ArrayList<_fieldValueModel> listData = new ArrayList<_fieldValueModel>();
	/**
	 * Server record parsed from the ServerJSONObject extra. Its ServerSeqId keys every GET and the
	 * master PUT, and its EnableMonitor value is edited by the master switch and returned by
	 * onFinishEvent.
	 */
	JSONObject ServerInfo;
	/**
	 * Raw JSON of each converted row, in the same order as listData. Row handlers read
	 * ServiceSeqId or NotificationId from it and keep its enable flags current, and setLoadFinish
	 * rebuilds row state from it.
	 */
	JSONArray saveResultList;
	/**
	 * Maps the API's IntervalUnit keys min, hour and day to localized labels for the interval
	 * line.
	 */
	private HashMap<String, String> units;
	private String strServerName = "";
	/**
	 * true for monitor mode (tab 0), false for notification mode (tab 1); it picks the endpoints,
	 * the JSON flag names and how rows are built.
	 */
	private boolean blMonitorMode = true;
	/**
	 * Last known server-wide monitor state. It seeds the master switch on each load and changes
	 * only after the master PUT succeeds.
	 */
	private boolean blServerEnabled = false;
	@Override
	protected void onCreate() {
		/* UI */
		setContentView(R.layout.content_common_status_switchpanel);

		try {
			//取得父層傳遞的參數
			Bundle extras = getIntent().getExtras();
			// Without extras the name is blank and ServerInfo stays null.
			if (extras == null) {
				strServerName = "";
			} else {
				strServerName = extras.getString("instanceName");
				// ServerJSONObject arrives as a JSON string; a parse error is logged and
				// ServerInfo stays null.
				ServerInfo = new JSONObject(extras.getString("ServerJSONObject"));
			}
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}
		
		units = new HashMap<String, String>() {
			{
				put("min", _mContext.getString(R.string.field_monitor_min));
				put("hour", _mContext.getString(R.string.field_monitor_hour));
				put("day", _mContext.getString(R.string.field_monitor_day));
			}
		};
		
		// Only an exact "Y" from the caller counts as enabled; any other string leaves the master
		// switch off.
		blServerEnabled = getIntent().getStringExtra("EnableMonitor").equals("Y");
		getSupportActionBar().setTitle(R.string.menu_title_controlcontent_servicestatus);
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setDividerHeight(0); // Eliminate border line
		listView.setDivider(null); // Eliminate border line
		// Applies the layout for the current orientation once at creation; later changes arrive
		// through onConfigurationChanged.
		onShowDirection();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no tabs there is no tab selection to set the mode, so monitor mode and its header
		// are set here the same way tab 0 sets them. With tabs, only the list for the current mode
		// is reloaded.
		if (getSupportActionBar().getTabCount() == 0) {
			findViewById(R.id.status_all).setVisibility(View.VISIBLE);
			findViewById(R.id.hint_status).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.hint_status).findViewById(R.id.txt_hint)).setText(R.string.hint_monitor_status);
			blMonitorMode = true;
			((TextView) findViewById(R.id.status_all).findViewById(R.id.txt_field)).setText(R.string.field_monitor_all);
			onShowContent();
		} else {
			onShowContent();
		}	
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/* Action Bar Start */
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean blResult = super.onCreateOptionsMenu(menu);
		
		getSupportActionBar(); getSupportActionBar().setDisplayHomeAsUpEnabled(true); getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
		_mContext = this;
		
		return blResult;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// While menuClickEnable is false, the Up button goes to the superclass instead of closing
		// the screen.
		if (menuClickEnable) {	
			switch (id) {
			case android.R.id.home:
				onFinishEvent();
				return true;

			default:
				return super.onOptionsItemSelected(item);
			}
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	/* Action Bar End */
	
	/* onKeyDown */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Both branches return false without calling super; Back leads to onFinishEvent only while
        // menuClickEnable is true.
        if(menuClickEnable) {
            switch(keyCode)
            {
            case KeyEvent.KEYCODE_BACK:
                onFinishEvent();
                break;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Hands the server's EnableMonitor value, possibly changed by the master switch, back to the
     * caller as RESULT_OK. If ServerInfo lacks that key, the Intent carries no extra but the
     * screen still finishes.
     */
    public void onFinishEvent() {
    	Intent intent = new Intent();
    	try {
			intent.putExtra("EnableMonitor", ServerInfo.getString("EnableMonitor"));
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
    }
	/* onKeyDown */
	
	protected void getCustomActionBar() {
		if (Build.VERSION.SDK_INT >= 11) {
			ActionBar actionBar = getSupportActionBar();
			// Old tabs are removed first so a repeated call does not add duplicates.
			actionBar.removeAllTabs();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			// Tab 0 is added selected and tab 1 unselected; their positions match the cases in
			// onTabSelected.
			actionBar.addTab(actionBar
					.newTab()
					.setText(_mContext.getString(R.string.tab_monitor_active))
					.setTabListener(this), 0, true);
			actionBar.addTab(actionBar
					.newTab()
					.setText(_mContext.getString(R.string.tab_message_active))
					.setTabListener(this), 1, false);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Applies the same rule as onShowDirection when the orientation changes: landscape shows
		// only lnl_servername and portrait only lnl_serversummary. Both views must exist in the
		// layout, or nothing changes.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Layout For Landscape
			if (findViewById(R.id.lnl_serversummary) != null
					&& findViewById(R.id.lnl_servername) != null) {
				findViewById(R.id.lnl_serversummary).setVisibility(View.GONE);
				findViewById(R.id.lnl_servername)
						.setVisibility(View.VISIBLE);
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Layout For Portrait
			if (findViewById(R.id.lnl_serversummary) != null
					&& findViewById(R.id.lnl_servername) != null) {
				findViewById(R.id.lnl_serversummary).setVisibility(
						View.VISIBLE);
				findViewById(R.id.lnl_servername).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onShowDirection() {
		// Any other orientation value leaves both views as they are.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Layout For Landscape
			if (findViewById(R.id.lnl_serversummary) != null
					&& findViewById(R.id.lnl_servername) != null) {
				findViewById(R.id.lnl_serversummary).setVisibility(View.GONE);
				findViewById(R.id.lnl_servername)
						.setVisibility(View.VISIBLE);
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Layout For Portrait
			if (findViewById(R.id.lnl_serversummary) != null
					&& findViewById(R.id.lnl_servername) != null) {
				findViewById(R.id.lnl_serversummary).setVisibility(
						View.VISIBLE);
				findViewById(R.id.lnl_servername).setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onCovertData(JSONObject objRes) throws JSONException {
		// Each call starts a fresh list, and saveResultList is rebuilt too, so rows from an
		// earlier load or from the other mode never mix in.
		listData = new ArrayList<_fieldValueModel>();
		// A response without a "Result" array throws here, leaving listData empty and passing the
		// exception to the caller.
		JSONArray arraySourceList = objRes.getJSONArray("Result");
		saveResultList = new JSONArray();
		for (int i = 0; i < arraySourceList.length(); i++) {
			_fieldValueModel moFieldValueModel = new _fieldValueModel();
			
			try {
				// A JSON error in one item is logged and that item is skipped, while the rest are
				// still converted. saveResultList keeps only the items that got a row, so the two
				// stay matched by index.
				JSONObject arrayObject = arraySourceList.getJSONObject(i);
				moFieldValueModel.setField(arrayObject.getString("DisplayServiceName"));
				moFieldValueModel.setMoreDetail(true);
				moFieldValueModel.setShowAlert(false);
				// Monitor rows show the check interval. For example, Interval "5" with
				// IntervalUnit "min" gives the interval label, then 5, then the localized min
				// label.
				if(blMonitorMode) {
					moFieldValueModel.setSwitchChecked(arrayObject.getString("EnableMonitor"));
					moFieldValueModel.setValue2(_mContext.getString(R.string.field_monitor_interval) 
							+ arrayObject.getString("Interval") 
							+ units.get(arrayObject.getString("IntervalUnit")));
				} else {
					// strEnable stays null unless a push, mail group or mail target exists. Each
					// non-empty target source reads the same EnableNotification value, so a
					// service with no target gets a null switch state.
					String strEnable = null;
					if(!arrayObject.getString("PushInfo").equals("")) {
						strEnable = arrayObject.getString("EnableNotification");
						moFieldValueModel.setValue2(_mContext.getString(R.string.field_pushtarget) 
								+ arrayObject.getString("PushInfo"));
					} else
						moFieldValueModel.setValue2(_mContext.getString(R.string.field_nopushtarget));
					
					String strMailTarget = "";
					if(!arrayObject.getString("MailGroupInfo").equals("")) {
						strEnable = arrayObject.getString("EnableNotification");
						strMailTarget = arrayObject.getString("MailGroupInfo");
					}
					if(!arrayObject.getString("MailInfo").equals("")) {
						strEnable = arrayObject.getString("EnableNotification");
						// Mail group and direct mail targets are joined with a comma:
						// MailGroupInfo "GroupA" and MailInfo "UserB" give "GroupA,UserB". Either
						// one alone is shown as it is.
						strMailTarget = (strMailTarget.equals("") ? arrayObject.getString("MailInfo") : strMailTarget + "," + arrayObject.getString("MailInfo"));
					}
					if(!strMailTarget.equals(""))
						moFieldValueModel.setValue3(_mContext.getString(R.string.field_mailtarget) + strMailTarget);
					else
						moFieldValueModel.setValue3(_mContext.getString(R.string.field_nomailtarget));					
					moFieldValueModel.setSwitchChecked(strEnable);
				}
				
				/** 角色為 Reader 則無法切換功能 */
				if(arrayObject.has("RoleType") && arrayObject.getString("RoleType").toLowerCase(Locale.ENGLISH).equals("reader")) moFieldValueModel.setSwitchEnable(false);
				
				//依照不同的型態建置不同Icon及Title
				String strServiceType = arraySourceList.getJSONObject(i).getString("ServiceType");
				// ServiceType codes 01 to 05 each pick an icon and a title; any other code falls
				// back to the same icon and title as 05.
				if (strServiceType.equals("01")) {
					moFieldValueModel.setImageResourceId(R.drawable.ic_monitor_ping);
					moFieldValueModel.setValue(_mContext.getString(R.string.title_controlcontent_pingservicemgmt));
				} else if (strServiceType.equals("02")) {
					moFieldValueModel.setImageResourceId(R.drawable.ic_monitor_ip);
					moFieldValueModel.setValue(_mContext.getString(R.string.title_controlcontent_ipmonitormgmt));
				} else if (strServiceType.equals("03")) {
					moFieldValueModel.setImageResourceId(R.drawable.ic_monitor_website);
					moFieldValueModel.setValue(_mContext.getString(R.string.title_controlcontent_websitemgmt));
				} else if (strServiceType.equals("04")) {
					moFieldValueModel.setImageResourceId(R.drawable.ic_monitor_winservice);
					moFieldValueModel.setValue(_mContext.getString(R.string.title_controlcontent_servicemgmt));
				} else if (strServiceType.equals("05")) {
					moFieldValueModel.setImageResourceId(R.drawable.ic_monitor_iisapppool);
					moFieldValueModel.setValue(_mContext.getString(R.string.title_controlcontent_iismgmt));
				} else {
					moFieldValueModel.setImageResourceId(R.drawable.ic_monitor_iisapppool);
					moFieldValueModel.setValue(_mContext.getString(R.string.title_controlcontent_iismgmt));
				}
				moFieldValueModel.setType(arrayObject.getString("ServiceType"));
				moFieldValueModel.setUnit("");
				moFieldValueModel.setShowTotalIcon(false);
				//加入Model到ArrayList
				listData.add(moFieldValueModel);
				saveResultList.put(arrayObject);
			} catch (JSONException e) {
				CommonFunction.putWarnLog(e);
			}
		}
	}

	@Override
	public void onShowContent() {
		// The progress shown here is hidden by setLoadFinish. The master listener is removed
		// before setChecked so that restoring blServerEnabled does not fire a save, and
		// setLoadFinish attaches it again after loading.
		showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
		((Switch) findViewById(R.id.status_all).findViewById(R.id.swh_active)).setOnCheckedChangeListener(null);
		((Switch) findViewById(R.id.status_all).findViewById(R.id.swh_active)).setChecked(blServerEnabled);
		Start(new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject objRes;
				try {
					// The mode is checked again after the request returns. If a tab switch changed
					// blMonitorMode in the meantime, the response is dropped rather than converted
					// as the wrong kind of row.
					if(blMonitorMode  == true) {
						objRes = onCallAPIProcess(ICommonFunction.httpType.Get, 
								"MonitorEnables?ServerSeqId="+ServerInfo.getInt("ServerSeqId")+"&PageSize=1000", null);
						if(blMonitorMode == true) if (objRes != null && !objRes.has("Error")) onCovertData(objRes);
					} else {
						objRes = onCallAPIProcess(ICommonFunction.httpType.Get, 
								"NotificationEnables?ServerSeqId="+ServerInfo.getInt("ServerSeqId")+"&PageSize=1000", null);
						if(!blMonitorMode) if (objRes != null && !objRes.has("Error")) onCovertData(objRes);
					}
				} catch (JSONException e) {
					// A JSON error, such as a ServerInfo without ServerSeqId, is logged, and the
					// list then shows whatever listData holds.
					CommonFunction.putWarnLog(e);
				}
				// The adapter and setLoadFinish run through _mHandler, not on the worker thread,
				// and they run even after a failed request.
				_mHandler.post(new Runnable() {
					@Override
					public void run() {
						listView.setAdapter(getAdapter(listData));
						setLoadFinish();
					}
				});
			}
		}));
	}
	
	@Override
	protected void resumeActionAfterAlert() {
		super.resumeActionAfterAlert();
	}

	@Override
	public void showRefreshResult() {
		// A refresh reruns the full load for the current mode.
		onShowContent();
	}
	
	/* Private Tool */
	private void setLoadFinish() {
		// Rebuilds each row's switch state from saveResultList by index, after every load and
		// every row save. While the master switch is off, every row's state is set to null
		// instead.
		for(int i=0; i<listData.size(); ++i) {
			if(!((Switch) findViewById(R.id.status_all).findViewById(R.id.swh_active)).isChecked()) {
				listData.get(i).setSwitchChecked(null);
			} else {		
				try {
					JSONObject arrayObject = saveResultList.getJSONObject(i);
					_fieldValueModel moFieldValueModel = listData.get(i);
					if(blMonitorMode) {
						moFieldValueModel.setSwitchChecked(arrayObject.getString("EnableMonitor"));
					} else {
						// In notification mode the stored flag is reread only when PushInfo or
						// MailInfo is non-empty, and a missing EnableNotification then gives null.
						// Other rows keep their current state.
						if(!arrayObject.getString("PushInfo").equals("")
								|| !arrayObject.getString("MailInfo").equals(""))
							if(arrayObject.has("EnableNotification"))
								moFieldValueModel.setSwitchChecked(arrayObject.getString("EnableNotification"));
							else
								moFieldValueModel.setSwitchChecked(null);
					}
					
					/** 角色為 Reader 則無法切換功能 */
					if(arrayObject.has("RoleType") && 
							arrayObject.getString("RoleType").toLowerCase(Locale.ENGLISH).equals("reader")) 
						moFieldValueModel.setSwitchEnable(false);
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}
			}
		}
		
		((Switch) findViewById(R.id.status_all).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {		
					// The master switch stays disabled until the save result is handled, so it
					// cannot be tapped again while a PUT is pending.
					buttonView.setEnabled(false);
					// Kept so the failure path can reattach this same listener after reverting the
					// switch.
					final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = this;
					showProcess(_mContext.getString(R.string.title_footer_message_savedata));
					Start(new Thread(new Runnable() {
						@Override
						public void run() {
							JSONObject objRes;
							try {
								// The master flag is written into ServerInfo before the PUT, and
								// the whole object is sent. blServerEnabled and the list change
								// only after a response with no "Error"; otherwise the flag is put
								// back.
								ServerInfo.put("EnableMonitor", (isChecked ? "Y" : "N"));
								objRes = onCallAPIProcess(ICommonFunction.httpType.Put, 
										"ServerInfos/"+ServerInfo.getInt("ServerSeqId"), ServerInfo, false);

								// On success the list reloads through onShowContent, which resets
								// the master switch from the new blServerEnabled and hides the
								// progress through setLoadFinish.
								if (objRes != null && !objRes.has("Error")) {
									_mHandler.post(new Runnable() {
										@Override
										public void run() {
											blServerEnabled = isChecked;
											onShowContent();
											buttonView.setEnabled(true);
										}
									});
									return;
								}
								ServerInfo.put("EnableMonitor", (isChecked ? "N" : "Y"));
							} catch (JSONException e) {
								CommonFunction.putWarnLog(e);
							}
							// Reached on a null response, an "Error" response or a JSON error. The
							// switch goes back to its previous position with the listener
							// detached, so the revert does not send another PUT.
							_mHandler.post(new Runnable() {
								@Override
								public void run() {
									buttonView.setOnCheckedChangeListener(null);
									buttonView.setChecked(!isChecked);
									buttonView.setOnCheckedChangeListener(onCheckedChangeListener);
									buttonView.setEnabled(true);
									hideProcess();
								}
							});
						}
					}));	
				}
		});
		// Ends the loading progress started in onShowContent.
		hideProcess();
	}
	
	private _fieldValueAdapter getAdapter(ArrayList<_fieldValueModel> pListData) {
		// Each adapter gets a row switch handler that saves one service's flag. position is the
		// row index and is used to find the matching saveResultList entry.
		_fieldValueAdapter result = new _fieldValueAdapter(_mContext, R.layout.listview_row_fieldvalue_switch, pListData);
		result.setOnSwitchItemChangeListener(new _fieldValueAdapter.onSwitchItemChangeListener() {	
			@Override
			public void onSwitchItemChange(final CompoundButton buttonView, 
					final CompoundButton.OnCheckedChangeListener onCheckedChangeListener, _fieldValueModel Value,
					final boolean isChecked, final int position) {
				// The row switch stays disabled until the PUT result has been handled on
				// _mHandler.
				buttonView.setEnabled(false);
				Start(new Thread(new Runnable() {
					@Override
					public void run() {
						JSONObject objRes;
						try {
							JSONObject arrayObject = saveResultList.getJSONObject(position);

							// Monitor mode sends only EnableMonitor to
							// MonitorEnables/{ServiceSeqId}; notification mode sends only
							// EnableNotification to NotificationEnables/{NotificationId}. "Y"
							// means on and "N" means off.
							if(blMonitorMode) {
								JSONObject body = new JSONObject();
								body.put("EnableMonitor", isChecked ? "Y" : "N");
								objRes = onCallAPIProcess(ICommonFunction.httpType.Put, "MonitorEnables/" + arrayObject.getInt("ServiceSeqId"), body);
							} else {
								JSONObject body = new JSONObject();
								body.put("EnableNotification", isChecked ? "Y" : "N");
								objRes = onCallAPIProcess(ICommonFunction.httpType.Put, "NotificationEnables/" + arrayObject.getInt("NotificationId"), body);
							}
							_mHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										// A null response or one with "Error" stores the opposite
										// of isChecked and flips the switch back with its listener
										// detached, so the revert is not saved again. For example,
										// turning a row on and failing leaves "N" stored and the
										// switch off.
										if(objRes == null || objRes.has("Error")) {
											try {
												if(blMonitorMode)
													saveResultList.getJSONObject(position).put("EnableMonitor", isChecked ? "N" : "Y");
												else
													saveResultList.getJSONObject(position).put("EnableNotification", isChecked ? "N" : "Y");
												
												buttonView.setOnCheckedChangeListener(null);
												buttonView.setChecked(!isChecked);
												Toast.makeText(_mContext, R.string.field_setting_fail, Toast.LENGTH_SHORT).show();
												buttonView.setOnCheckedChangeListener(onCheckedChangeListener);
											} catch (JSONException e) {
												CommonFunction.putWarnLog(e);
											}
										} else {
											// On success the stored flag matches the switch, so
											// the next setLoadFinish keeps the change.
											try {
												if(blMonitorMode)
													saveResultList.getJSONObject(position).put("EnableMonitor", isChecked ? "Y" : "N");
												else
													saveResultList.getJSONObject(position).put("EnableNotification", isChecked ? "Y" : "N");
												Toast.makeText(_mContext, R.string.field_setting_success, Toast.LENGTH_SHORT).show();
											} catch (JSONException e) {
												CommonFunction.putWarnLog(e);
											}
										}
										// setLoadFinish reapplies every row's state from
										// saveResultList, honouring the master switch and reader
										// rows. It also reattaches the master listener and hides
										// progress.
										setLoadFinish();
									} catch (Resources.NotFoundException e) {
										CommonFunction.putWarnLog(e);
									}
									buttonView.setEnabled(true);
								}
							});
						} catch (JSONException e1) {
							// Reading the row or its id failed, for example when position has no
							// saveResultList entry or the id is missing. The switch is turned back
							// and a failure toast is shown.
							CommonFunction.putWarnLog(e1);
							_mHandler.post(new Runnable() {
								@Override
								public void run() {
									buttonView.setOnCheckedChangeListener(null);
									buttonView.setChecked(!isChecked);
									buttonView.setOnCheckedChangeListener(onCheckedChangeListener);
									Toast.makeText(_mContext, R.string.field_setting_fail, Toast.LENGTH_SHORT).show();
									buttonView.setEnabled(true);
								}
							});
						}
					}
				}));

			}
		});
		return result;
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// 確認選到的Tab位置
		int position = tab.getPosition();
		//從listData移除資料
		listData = new ArrayList<_fieldValueModel>();
		// An empty adapter clears the old mode's rows at once while the new list loads.
		listView.setAdapter(new _fieldValueAdapter(this, R.layout.listview_row_fieldvalue_switch, listData));
		//設定switch enable
		((Switch) findViewById(R.id.status_all).findViewById(R.id.swh_active)).setEnabled(true);
		
		// Position 0 is monitor mode with the master switch row visible. Position 1 is
		// notification mode, where that row is hidden but its label text is still updated.
		switch (position) {
		case 0:			
			findViewById(R.id.status_all).setVisibility(View.VISIBLE);
			findViewById(R.id.hint_status).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.hint_status).findViewById(R.id.txt_hint)).setText(R.string.hint_monitor_status);
			blMonitorMode = true;
			((TextView) findViewById(R.id.status_all).findViewById(R.id.txt_field)).setText(R.string.field_monitor_all);
			onShowContent();
			break;
		case 1:
			findViewById(R.id.status_all).setVisibility(View.GONE);
			findViewById(R.id.hint_status).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.hint_status).findViewById(R.id.txt_hint)).setText(R.string.hint_messae_status);
			blMonitorMode = false;
			((TextView) findViewById(R.id.status_all).findViewById(R.id.txt_field)).setText(R.string.field_message_all);
			onShowContent();
			break;
		}
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}

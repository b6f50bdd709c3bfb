/*
 * Builds the page where a user adds servers to monitor, in one of two modes picked from a spinner.
 * In single mode the user types a server name, a display name and a group. toNextPage then
 * validates, runs a TestConnect API call on a worker thread and opens ServerMgmt_SelectModeContent
 * with the fields as a ServerInfo JSON string. In multiple mode the user enters a start and end
 * address and opens an IP list page. The comma-separated selection that page returns in
 * selectedIPsString is sent on instead. onBindViews must run before the other methods, since it
 * fills the view fields they read, and results from the group picker and the IP list come back
 * through onActivityResult.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.menu._nextContentMenu;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/* ServerMgmt_CreateServerContent.java
 * The main function : 	page for adding a new server record
 *  
 * Page Layout : 
 * 						1. a "Select Mode" item where the user selects "Single" or "Multiple" server mode
 * 						2. each mode shows different content
 * 						3. single mode tests the server connection before the next step
 * 
 * Provide Function	:
 * 						1. Init UI and bind view events
 * 						2. Select server mode and validate RequirementValidation
 * 						3. combine the server info and pass it to the next create server step ( at toNextPage function )
 */
public class ServerMgmt_CreateServerContent extends _nextContentMenu {
	/**
	 * These point at the edt_value or sp_value child inside each row layout and stay null until
	 * onBindViews runs. edt_groupname serves single mode, while edt_groupname_multiple,
	 * edt_start_ip and edt_end_ip serve multiple mode.
	 */
	EditText edt_servername;
	EditText edt_displayname;
	EditText edt_groupname;
	EditText edt_groupname_multiple;
	EditText edt_start_ip;
	EditText edt_end_ip;
	/**
	 * Position 0 is single mode and position 1 is multiple; every mode-dependent branch on this
	 * page reads this position.
	 */
	Spinner sp_mode;
	/**
	 * Comma-separated list of the addresses picked on the scan page. It is empty until REQUEST_CREATE_IP_SCAN
	 * returns a selection. Multiple mode cannot move on while it is empty.
	 */
	String selectedIPsString = "";	
	
	@Override
	protected void onCreate() {
		// The layout must be set before onBindViews, which looks up every view in it.
		setContentView(R.layout.content_server_createservercontent);
		onBindViews();
	}

	@Override
	protected void onBindViews() {
		((TextView) findViewById(R.id.txt_server_selectmode_title).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_selectmode));
		((TextView) findViewById(R.id.txt_server_selectmode_title_hint).findViewById(R.id.txt_hint)).setVisibility(View.GONE);
		// Each field row holds both a text box and a spinner; the mode row shows only the spinner.
		findViewById(R.id.sp_mode).findViewById(R.id.edt_value).setVisibility(View.GONE);
		findViewById(R.id.sp_mode).findViewById(R.id.sp_value).setVisibility(View.VISIBLE);
		final String[] serverSelectModeMenuItems = new String[] { 
			_mContext.getString(R.string.field_selectmode_hint_single),	
			_mContext.getString(R.string.field_selectmode_hint_multiple) 
		};
		((TextView) findViewById(R.id.sp_mode).findViewById(R.id.txt_field)).setVisibility(View.GONE);				
		
		// The range fields, the scan button and the selection count start hidden, as for single
		// mode; the spinner listener toggles them afterwards.
		findViewById(R.id.txt_selected_ip_count_title).setVisibility(View.GONE);

		findViewById(R.id.edt_start_ip).setVisibility(View.GONE);
		findViewById(R.id.edt_end_ip).setVisibility(View.GONE);
		findViewById(R.id.btn_ip_scan).setVisibility(View.GONE);

		((TextView) findViewById(R.id.txt_server_displayname_title).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.field_serverinfo));		
		((TextView) findViewById(R.id.txt_server_displayname_title).findViewById(R.id.txt_desc)).setText(_mContext.getString(R.string.hint_footer_host_info_setting));
		((TextView) findViewById(R.id.txt_server_displayname_title).findViewById(R.id.txt_desc)).setVisibility(View.GONE);		
		
		((TextView) findViewById(R.id.edt_servername).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_servername));				
		((TextView) findViewById(R.id.edt_displayname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_displayname));						
		((TextView) findViewById(R.id.edt_groupname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_servergroup));
		((TextView) findViewById(R.id.edt_groupname_multiple).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_servergroup));

		((TextView) findViewById(R.id.txt_selected_ip_count_title).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_monitor_server_selected_count) + "(" + (selectedIPsString.isEmpty() ? "0": selectedIPsString.split(",").length) + ")");
		((TextView) findViewById(R.id.txt_selected_ip_count_title).findViewById(R.id.txt_desc)).setText(_mContext.getString(R.string.hint_footer_host_info_ipscan));
		((TextView) findViewById(R.id.txt_selected_ip_count_title).findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.edt_start_ip).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_start_ip));
		((TextView) findViewById(R.id.edt_end_ip).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_end_ip));

		((Button) findViewById(R.id.btn_ip_scan)).setText(_mContext.getString(R.string.title_btn_ip_scan));
		((Button) findViewById(R.id.btn_ip_scan)).setBackgroundColor(Color.parseColor("#58D850"));
		((Button) findViewById(R.id.btn_ip_scan)).setTextColor(Color.parseColor("#FFFFFF"));		

		// The field references are taken from the row layouts only here, so the listeners below
		// and every later method depend on this block.
		edt_servername = (EditText) findViewById(R.id.edt_servername).findViewById(R.id.edt_value);
		edt_displayname = (EditText) findViewById(R.id.edt_displayname).findViewById(R.id.edt_value);
		edt_groupname = (EditText) findViewById(R.id.edt_groupname).findViewById(R.id.edt_value);
		edt_groupname_multiple = (EditText) findViewById(R.id.edt_groupname_multiple).findViewById(R.id.edt_value);
		edt_start_ip = (EditText) findViewById(R.id.edt_start_ip).findViewById(R.id.edt_value);
		edt_end_ip = (EditText) findViewById(R.id.edt_end_ip).findViewById(R.id.edt_value);		
		sp_mode = (Spinner) findViewById(R.id.sp_mode).findViewById(R.id.sp_value);
		sp_mode.setAdapter(new ArrayAdapter<String>(_mContext,R.layout.spinnerlayout, serverSelectModeMenuItems));
		sp_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean firstTime = true;
			final AdapterView.OnItemSelectedListener listener = this;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 1 shows the range fields, the scan button, the selection count and the
				// second group field, and hides the single-mode rows; any other position does the
				// reverse.
				if(position == 1)
				{
					findViewById(R.id.txt_selected_ip_count_title).setVisibility(View.VISIBLE);
					findViewById(R.id.edt_start_ip).setVisibility(View.VISIBLE);
					findViewById(R.id.edt_end_ip).setVisibility(View.VISIBLE);
					findViewById(R.id.edt_groupname_multiple).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_ip_scan).setVisibility(View.VISIBLE);

					findViewById(R.id.txt_server_displayname_title).setVisibility(View.GONE);
					findViewById(R.id.edt_servername).setVisibility(View.GONE);
					findViewById(R.id.edt_displayname).setVisibility(View.GONE);
					findViewById(R.id.edt_groupname).setVisibility(View.GONE);
				}
				else
				{
					findViewById(R.id.txt_server_displayname_title).setVisibility(View.VISIBLE);
					findViewById(R.id.edt_servername).setVisibility(View.VISIBLE);
					findViewById(R.id.edt_displayname).setVisibility(View.VISIBLE);
					findViewById(R.id.edt_groupname).setVisibility(View.VISIBLE);

					findViewById(R.id.txt_selected_ip_count_title).setVisibility(View.GONE);
					findViewById(R.id.edt_start_ip).setVisibility(View.GONE);
					findViewById(R.id.edt_end_ip).setVisibility(View.GONE);
					findViewById(R.id.edt_groupname_multiple).setVisibility(View.GONE);
					findViewById(R.id.btn_ip_scan).setVisibility(View.GONE);
				}				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		findViewById(R.id.edt_groupname).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
		if (findViewById(R.id.edt_groupname).findViewById(R.id.btn_add) != null) {
			findViewById(R.id.edt_groupname).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the group picker, seeded with the current single-mode group text.
					Intent intent = new Intent(_mContext, ServerGroup_SelectContent.class);
					intent.putExtra("ServerGroupID", edt_groupname.getText().toString());
					// The current group text is passed as ServerGroupID, and the choice comes back
					// under REQUEST_SELECT_GROUP.
					startActivityForResult(intent, REQUEST_SELECT_GROUP);
				}
			});
		}
		
		findViewById(R.id.edt_groupname_multiple).findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
		if (findViewById(R.id.edt_groupname_multiple).findViewById(R.id.btn_add) != null) {
			findViewById(R.id.edt_groupname_multiple).findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_mContext, ServerGroup_SelectContent.class);
					intent.putExtra("ServerGroupID", edt_groupname_multiple.getText().toString());
					startActivityForResult(intent, REQUEST_SELECT_GROUP);
				}
			});
		}

		((Button) findViewById(R.id.btn_ip_scan)).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Each check below sets an error on its own field, so several errors can show at
				// once, but focusView keeps only the first failing field.
				EditText focusView = null;
				if(edt_start_ip.getText().toString().equals("")){
					edt_start_ip.setError(_mContext.getString(R.string.field_server_start_ip) + _mContext.getString(R.string.validate_notnull_notempty));
					focusView = edt_start_ip;
				}else if(!android.util.Patterns.IP_ADDRESS.matcher(edt_start_ip.getText().toString()).matches()){
					edt_start_ip.setError(_mContext.getString(R.string.field_server_start_ip) + _mContext.getString(R.string.validate_wrong_format));					
					focusView = edt_start_ip;
				}else{
					edt_start_ip.setError(null);
				}
				
				if(edt_end_ip.getText().toString().equals("")){
					edt_end_ip.setError(_mContext.getString(R.string.field_server_end_ip) + _mContext.getString(R.string.validate_notnull_notempty));
					if (focusView == null)
						focusView = edt_end_ip;
				}else if(!android.util.Patterns.IP_ADDRESS.matcher(edt_end_ip.getText().toString()).matches()){
					edt_end_ip.setError(_mContext.getString(R.string.field_server_end_ip) + _mContext.getString(R.string.validate_wrong_format));					
					if (focusView == null)
						focusView = edt_end_ip;
				}else{
					edt_end_ip.setError(null);
				}		
				
				// The order check runs only when both addresses match the pattern, because parseIp
				// calls Integer.parseInt on each dot-separated part.
				if(android.util.Patterns.IP_ADDRESS.matcher(edt_start_ip.getText().toString()).matches() && android.util.Patterns.IP_ADDRESS.matcher(edt_end_ip.getText().toString()).matches()){
					if(parseIp(edt_end_ip.getText().toString()) < parseIp(edt_start_ip.getText().toString()))
					{
						edt_start_ip.setError(_mContext.getString(R.string.hint_compare_ip_address));
						if (focusView == null)
							focusView = edt_start_ip;
					}
				}
				
				if(android.util.Patterns.IP_ADDRESS.matcher(edt_start_ip.getText().toString()).matches() && android.util.Patterns.IP_ADDRESS.matcher(edt_end_ip.getText().toString()).matches()){
					if(parseIp(edt_end_ip.getText().toString()) - parseIp(edt_start_ip.getText().toString()) > 0xFF)
					{
						edt_end_ip.setError(_mContext.getString(R.string.hint_count_ip_address));
						if (focusView == null)
							focusView = edt_end_ip;
					}
				}
				
				// The list page opens only when no check failed; otherwise the first failing field
				// takes focus.
				if (focusView != null) {
					focusView.requestFocusFromTouch();
				} else {
					Intent intent = new Intent(_mContext, ServerMgmt_CreateServerIPSelectedList.class);
					intent.putExtra("StartIP", edt_start_ip.getText().toString());
					intent.putExtra("EndIP", edt_end_ip.getText().toString());
					intent.putExtra("selectedIPsString", selectedIPsString);
					// The current selection is sent along with the range, and the new selection
					// comes back under REQUEST_CREATE_IP_SCAN.
					startActivityForResult(intent, REQUEST_CREATE_IP_SCAN);						
				}
			}
		});		
		
		edt_servername.setHint(_mContext.getString(R.string.hint_servername));
		edt_displayname.setHint(_mContext.getString(R.string.hint_displayname));
		edt_groupname.setHint(_mContext.getString(R.string.hint_server_group_name));
		edt_groupname_multiple.setHint(_mContext.getString(R.string.hint_server_group_name));
		edt_start_ip.setHint(_mContext.getString(R.string.field_server_start_ip));
		edt_end_ip.setHint(_mContext.getString(R.string.field_server_end_ip));

		// The name and group fields are limited to 50 characters; the address fields get no length
		// filter.
		edt_servername.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_displayname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_groupname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		edt_groupname_multiple.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });

	}

	public int parseIp(String ip){
		int result = 0;
		for (String part : ip.split(Pattern.quote("."))) {
			result = result << 8 | Integer.parseInt(part);
		}
		return result;		
	}
	 
	@Override
	protected void onFinishEvent() {
		// 1. check validate -> 2. check server connection test -> 3. goto next step (select mode) 
		toNextPage();	
	}
	
	private void toNextPage() {
		// Nothing moves on unless RequirementValidation passes, and that method has already shown
		// its own errors.
		if (RequirementValidation()) {
			if (sp_mode.getSelectedItemPosition() == 0) {
				// The progress indicator is shown before the worker starts and hidden at the end
				// of run. It is hidden after a JSONException too, since the catch sits inside run.
				showProcess(_mContext.getString(R.string.alert_testconnection));
				Start(new Thread(new Runnable() {
					@Override
					public void run() {
						JSONObject oBody = new JSONObject();
						try {
							oBody.put("EnableMonitor", "Y");
							oBody.put("ServerName", edt_servername.getText().toString());																					
							oBody.put("DisplayServerName", edt_displayname.getText().toString());
							// Inside this branch the position is 0, so the group always comes from
							// edt_groupname.
							oBody.put("ServerGroupName", ((sp_mode.getSelectedItemPosition() == 0) ? edt_groupname.getText() : edt_groupname_multiple.getText()).toString());
							JSONObject jsonResult = onCallAPIProcess(ICommonFunction.httpType.Post, "TestConnect", oBody, false);
							// A null reply, or one carrying an Error key, counts as a failed test.
							// The dialog title used here matches the case in
							// showSimpleDialogResult that still opens the next page, flagged
							// ServerPingOK false.
							if (jsonResult == null || jsonResult.has("Error")) {
								showSimpleDialog(R.string.title_validate_test_fail_alert, R.string.title_validate_test_fail_alert_content);
							} else {
								// On success, the same body that was tested is passed on as the
								// ServerInfo string.
								Intent intent = new Intent(_mContext, ServerMgmt_SelectModeContent.class); 
							    intent.putExtra("ServerInfo", oBody.toString());
							    startActivity(intent);															
							}
						} catch (JSONException e) {
							CommonFunction.putWarnLog(e);
						}
						hideProcess();
					}
				}));							
			}
			else {
				// Multiple mode skips the connection test. RequirementValidation has ensured
				// selectedIPsString is not empty, so the split has an element at index 0.
				JSONObject oBody = new JSONObject();
				try {
					oBody.put("EnableMonitor", "Y");
					oBody.put("ServerName", selectedIPsString.split(",")[0]);																					//	serverName = displayName = first IPAddress string
					oBody.put("DisplayServerName", selectedIPsString.split(",")[0]);
					// Outside single mode the position is not 0, so the group always comes from
					// edt_groupname_multiple here.
					oBody.put("ServerGroupName", ((sp_mode.getSelectedItemPosition() == 0) ? edt_groupname.getText() : edt_groupname_multiple.getText()).toString());
					Intent intent = new Intent(_mContext, ServerMgmt_SelectModeContent.class); 
				    intent.putExtra("ServerInfo", oBody.toString());
				    // The full selection travels alongside ServerInfo, so every address is passed
				    // on, not only the first.
				    intent.putExtra("selectedIPsString", selectedIPsString);
				    startActivity(intent);										
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}		
			}
		}		
	}

	@Override
	protected void showSimpleDialogResult(int nTitleID) {
		// Dispatches on the title id of the dialog whose result is being handled.
		switch (nTitleID) {
			case R.string.btn_delete_account:
				showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
				// AccountAccess gets "02" on this branch. On a true callback result the page shows
				// a toast, finishes and opens the login page with all four flags false. A false
				// result leaves the page as it is.
				AccountAccess("02", new _dialogCommonFunction.OnRevokeCallback() {					
					@Override
					public void OnRevokeCallbackListener(Boolean blResult) {
						if(blResult)
						{
							Toast.makeText(_mContext, R.string.alert_data_deleted, Toast.LENGTH_SHORT).show();
							finish();
							Intent intent = new Intent(_mContext, Account_LoginContent.class);
							intent.putExtra("blRevokeAccount", false);
							intent.putExtra("blNewAccount", false);
							intent.putExtra("blAuthFailed", false);
							intent.putExtra("blswitchAccAuthFailed", false);
							startActivity(intent);							
						}						
						
					}
				});
				break;
			case R.string.btn_revoke:
				showProcess(_mContext.getString(R.string.action_logout_wait));
				// Same flow as the delete branch, but with "01" and no toast.
				AccountAccess("01", new _dialogCommonFunction.OnRevokeCallback() {					
					@Override
					public void OnRevokeCallbackListener(Boolean blResult) {
						if(blResult)
						{
							finish();
							Intent intent = new Intent(_mContext, Account_LoginContent.class);
							intent.putExtra("blRevokeAccount", false);
							intent.putExtra("blNewAccount", false);
							intent.putExtra("blAuthFailed", false);
							intent.putExtra("blswitchAccAuthFailed", false);
							startActivity(intent);				
						}						
					}
				});
				break;
			case R.string.title_validate_test_fail_alert:
				// Rebuilds the single-mode body from the fields and opens the next page anyway,
				// with ServerPingOK false. Any exception here is dropped and the page stays.
				JSONObject oBody = new JSONObject();
				try {
					oBody.put("EnableMonitor", "Y");
					oBody.put("ServerName", edt_servername.getText().toString());
					oBody.put("DisplayServerName", edt_displayname.getText().toString());
					oBody.put("ServerGroupName", ((sp_mode.getSelectedItemPosition() == 0) ? edt_groupname.getText() : edt_groupname_multiple.getText()).toString());
					Intent intent = new Intent(_mContext, ServerMgmt_SelectModeContent.class); 
					intent.putExtra("ServerPingOK", false);
				    intent.putExtra("ServerInfo", oBody.toString());
				    startActivity(intent);
				} catch (Exception e) {}
				break;
			default:
				break;
		}
	}

	
	
	@Override
	protected boolean RequirementValidation() {
		// bIsValid collects both checks so both errors can be raised in one pass; only the
		// server-name field can take focus.
		EditText focusView = null;
		boolean bIsValid = true;

		// The server name is required only in single mode; the display name and group are not
		// checked.
		if (edt_servername.getText().toString().equals("") && (sp_mode.getSelectedItemPosition() == 0)) {
			edt_servername.setError(_mContext.getString(R.string.field_servername) + _mContext.getString(R.string.validate_notnull_notempty));
			focusView = edt_servername;
			bIsValid = false;
		} else {
			edt_servername.setError(null);
		}

		// Multiple mode needs at least one address picked on the scan page.
		if(sp_mode.getSelectedItemPosition() == 1 && selectedIPsString.isEmpty())
		{
			showNoticeDialog(_mContext.getString(R.string.alert_title_error), _mContext.getString(R.string.title_monitor_server_selected_count) + _mContext.getString(R.string.validate_notzero));
			bIsValid = false;			
		}

		if (focusView != null)
			focusView.requestFocusFromTouch();

		return bIsValid;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 from a child page is passed up and closes this page. Since 1 is not
		// Activity.RESULT_OK, the switch below does nothing in that case.
		if (resultCode == 1) {
			setResult(1);	
			finish();
		}

		if (data != null && resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SELECT_GROUP:
				if (data.hasExtra("ServerGroupName")) {
					// Both group buttons use REQUEST_SELECT_GROUP. The mode selected now decides which
					// group field gets the returned name.
					if(sp_mode.getSelectedItemPosition() == 0)
						edt_groupname.setText(data.getStringExtra("ServerGroupName"));
					else
						edt_groupname_multiple.setText(data.getStringExtra("ServerGroupName"));
				}
				break;
			case REQUEST_CREATE_IP_SCAN:
				if (data.hasExtra("selectedIPsString")) {
					// The returned string replaces the old selection outright, and the count label
					// is recomputed the same way as in onBindViews.
					selectedIPsString = data.getStringExtra("selectedIPsString");	
					((TextView) findViewById(R.id.txt_selected_ip_count_title).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_monitor_server_selected_count) + "(" + (selectedIPsString.isEmpty() ? "0": selectedIPsString.split(",").length) + ")");
				}
				break;
			}
		}

	}
}

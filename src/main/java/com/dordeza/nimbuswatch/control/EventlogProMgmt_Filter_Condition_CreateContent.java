/*
 * Lets the user enter one event-data key and value and hands them back to the calling screen as an
 * activity result. onCreate inflates the layout and calls onShowContent, which binds the two edit
 * fields inside the lnl_status_code container, labels them and caps their lengths. onSaveEvent
 * then builds a JSON object from the fields and copies the context extras of the launching intent
 * into a result intent before closing.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.Menu;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class EventlogProMgmt_Filter_Condition_CreateContent extends _selectContentMenu {

	LinearLayout lnl_status_code;
	EditText edt_header_key;
	EditText edt_header_value;
	/**
	 * These fields are filled only in onSaveEvent, from the launching intent's extras, and are
	 * passed straight back in the result.
	 */
	private int selectIndex = 0;
	private boolean isModify;
	private int serviceSeqId;
	private boolean firstTime;
	private String serverInfo;
	private String fileName;
	private String orgFileName;
	/**
	 * Fixed value written to the MonitorType result extra; the file-time filter screen uses 20
	 * instead.
	 */
	private int monitorType =18;


	@Override
	protected void onCreate() {

		setContentView(R.layout.content_webpostmgmt_headers_editpanel);

		onShowContent();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getMenuInflater().inflate(R.menu.global, menu);


		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		// Checks the orientation of the screen
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {

		}

	}

	@Override
	public void onShowContent() {

		Resources resource = getResources();

		lnl_status_code = (LinearLayout) findViewById(R.id.lnl_status_code);

		// Both edit fields share the id edt_value, so each lookup must first go through its own
		// row container (lnl_header_key or lnl_header_value).
		edt_header_key = (EditText) lnl_status_code.findViewById(R.id.lnl_header_key).findViewById(R.id.edt_value);
		((TextView) lnl_status_code.findViewById(R.id.lnl_header_key).findViewById(R.id.txt_field)).setText(resource.getString(R.string.hint_eventlog_key));
		((TextView) lnl_status_code.findViewById(R.id.hint_header_detail).findViewById(R.id.txt_hint)).setText(resource.getString(R.string.hint_eventlog_detail));
		// Setting a new filter array replaces any input filters from the layout, so the key is
		// limited to 50 characters and nothing else.
		edt_header_key.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

		edt_header_value = (EditText) lnl_status_code.findViewById(R.id.lnl_header_value).findViewById(R.id.edt_value);
		((TextView) lnl_status_code.findViewById(R.id.lnl_header_value).findViewById(R.id.txt_field)).setText(resource.getString(R.string.hint_eventlog_value));
		edt_header_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});

	}

	@Override
	public boolean onSaveEvent() {

		JSONObject jsonSend = new JSONObject();

		String showFilterString = "";
		try {

			// With no ServiceSeqId extra the value is null, and JSONObject.put with null removes
			// the key, so the JSON then has no ServiceSeqId at all.
			jsonSend.put("ServiceSeqId", getIntent().hasExtra("ServiceSeqId") ? getIntent().getIntExtra("ServiceSeqId", -1) : null);
			jsonSend.put("EventDataName", edt_header_key.getText().toString());
			jsonSend.put("EventDataValue", edt_header_value.getText().toString());

			// Both fields must be non-empty; for example key "Source" and value "App" give "Source
			// : App".
			if (!edt_header_key.getText().toString().equals("")
					&& !edt_header_value.getText().toString().equals("")) {

				showFilterString = edt_header_key.getText().toString() + " : " + edt_header_value.getText();

			}

			Intent intent = new Intent();

			// If either field is empty, no EventDatas or showFilterString is attached, but the
			// context extras are still returned with RESULT_OK.
			if (!showFilterString.equals("")) {
				intent.putExtra("EventDatas", jsonSend.toString());
				intent.putExtra("showFilterString", showFilterString);
			}

			// The activity must have been started with extras, since getExtras() is dereferenced
			// and only JSONException is caught here.
			isModify = getIntent().getExtras().getBoolean("isModify");
			serviceSeqId = getIntent().getExtras().getInt("ServiceSeqId", -1);
			firstTime = getIntent().getExtras().getBoolean("firstTime", false);
			serverInfo = getIntent().getExtras().getString("ServerInfo");
			fileName = getIntent().getExtras().getString("Application_Pool");
			orgFileName = getIntent().getExtras().getString("Org_Application_Pool");
			serverInfo = getIntent().getExtras().getString("ServerInfo");
			intent.putExtra("Application_Pool", fileName);
			intent.putExtra("Org_Application_Pool", orgFileName);
			intent.putExtra("ServerInfo", serverInfo);
			intent.putExtra("MonitorType", monitorType);
			intent.putExtra("ServiceSeqId", serviceSeqId);
			intent.putExtra("isModify", isModify);
			intent.putExtra("firstTime", firstTime);
			setResult(RESULT_OK, intent);

		} catch (JSONException ex) {
			CommonFunction.putWarnLog(ex);
		}

		// Runs even after a JSONException; setResult was then never reached, so the caller gets
		// the default canceled result.
		finish();

		return true;
	}


}

/*
 * Lets the user pick one of six file-name filter types and enter a pattern, then returns them as a
 * JSON filter to the calling screen. onCreate calls onBindViews, which fills the spinner and
 * prefills the pattern when editing. onSaveEvent builds the JSON and copies the context extras of
 * the launching intent into the result intent before closing. Its result extras match those of the
 * event-log condition screen, except that MonitorType is 20.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FileTimeMgmt_Filter_CreateContent extends _selectContentMenu {

	ArrayList<String> filterType;
	Spinner sp_filter_content_type;
	EditText edt_filter;
	private int selectIndex = 0;
	private boolean isModify;
	private int serviceSeqId;
	private boolean firstTime;
	private String serverInfo;
	private String fileName;
	private String orgFileName;
	private int monitorType =20;
	
	@Override
	protected void onCreate() {

        setContentView(R.layout.content_filetimemgmt_filterpanel);
		
		onBindViews();
		
	}

	@Override
	protected void onBindViews() {
		
		// The order of these entries matters, because onSaveEvent turns the selected position
		// directly into the type code.
		filterType = new ArrayList<String>();
		filterType.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_filter_type_startwith));
		filterType.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_filter_type_endwith));
		filterType.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_filter_type_contain));
		filterType.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_filter_type_noncontain));
		filterType.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_filter_type_extension_contain));
		filterType.add(_mContext.getString(R.string.field__spinner_filetimemgmt_content_filter_type_extension_noncontain));

		sp_filter_content_type = (Spinner) findViewById(R.id.sp_filter_content_type);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.spinnerlayout, filterType);

        sp_filter_content_type.setAdapter(spinnerAdapter);
		
		edt_filter = (EditText) findViewById(R.id.edt_filter);
		// When editing an existing filter, the caller passes the current pattern so it appears
		// prefilled.
		if(getIntent().hasExtra("FilterConditionContent")){
			edt_filter.setText(getIntent().getStringExtra("FilterConditionContent"));
		}
	}

	@Override
	public boolean onSaveEvent() {
		
		JSONObject jsonSend = new JSONObject();
		
		String showFilterString = "";
		try {
			
			// Read as a plain Object so that both int and String extras work. It is stored in the
			// JSON as a string, and an absent value removes the key.
			Object seqIdExtra = getIntent().getExtras().get("ServiceSeqId");
			jsonSend.put("ServiceSeqId", seqIdExtra == null ? null : String.valueOf(seqIdExtra));
			jsonSend.put("FilterConditionContent", edt_filter.getText().toString());
			// The code is "0" followed by the position; for example the third entry, position 2,
			// gives "02". Six entries keep this to a single digit.
			jsonSend.put("FilterConditionType", "0" + sp_filter_content_type.getSelectedItemPosition());
			
			// Only the pattern must be non-empty. The shown text is "<type label> : <pattern>".
			if(!edt_filter.getText().toString().equals("")){

				showFilterString = filterType.get(sp_filter_content_type.getSelectedItemPosition()) + " : " + edt_filter.getText().toString();
				
			}
			
			Intent intent = new Intent();
			
			if(!showFilterString.equals("")){
				intent.putExtra("Filters", jsonSend.toString());
				intent.putExtra("showFilterString", showFilterString);
			}

			isModify = getIntent().getExtras().getBoolean("isModify");
			// A trimmed numeric string such as " 12 " parses to 12. A non-numeric value throws
			// NumberFormatException, which the JSONException handler does not catch.
			serviceSeqId = seqIdExtra == null ? -1 : Integer.parseInt(String.valueOf(seqIdExtra).trim());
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
		
		// Runs even after a JSONException; setResult was then skipped, so the caller receives a
		// canceled result.
		finish();
		
		return true;
	}

}

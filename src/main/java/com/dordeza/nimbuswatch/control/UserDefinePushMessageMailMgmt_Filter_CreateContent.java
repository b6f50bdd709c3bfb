/*
 * Lets the user define one mail filter rule and returns it to the caller in a result Intent.
 * onCreate inflates the layout, and onBindViews fills a type spinner with importance and sender
 * entries. When the MailProvider extra is 0 or absent, it also adds an inbox entry and starts a
 * worker thread. That thread posts the encrypted account details to the ListItems API and fills
 * the inbox spinner from the reply. Choosing a type shows only the matching input, and onSaveEvent
 * turns that input into MailFilter and MailFilterResult extras.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDefinePushMessageMailMgmt_Filter_CreateContent extends _selectContentMenu{
	Spinner sp_filter_content_type;
	Spinner sp_filter_content_importance;
	Spinner sp_filter_content_inbox;
	EditText edt_filter;
	/**
	 * Labels for the type spinner; each entry's position is the MailFilter code that onSaveEvent
	 * returns, so the order matters: 0 importance, 1 sender, 2 inbox.
	 */
	ArrayList<String> filterType;
	/**
	 * Created only when the inbox entry is offered, and filled inside the _mHandler callback from
	 * the Result array of the ListItems reply.
	 */
	ArrayList<String> filterType_Inbox;
	ArrayList<String> filterType_Importance;

	private int selectIndex = 0;
	private boolean isModify;
	private boolean firstTime;
	/**
	 * Sent as the ServiceType field, padded to two digits: String.format("%02d", 40) gives "40".
	 */
	private int monitorType = 40;
	private String serverInfo;
	private String fileName;
	private int serviceSeqId;
	private String orgFileName;
	@Override
	protected void onCreate() {
		setContentView(R.layout.content_mailmgmt_filterpanel);
		onBindViews();
	}
	@Override
	protected void onBindViews() {
		filterType = new ArrayList<String>();
		filterType.add(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_importance));
		filterType.add(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_from));
		findViewById(R.id.mailmgmt_filter_hint).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.mailmgmt_filter_hint)).setText(R.string.title_userdefinepushmessagemgmt_mail_desc);
		// The default is 0, so a missing MailProvider extra also loads the inbox list; any other
		// value leaves the type spinner with two entries, so position 2 can't be chosen.
		if(getIntent().getIntExtra("MailProvider",0)==0){
			filterType.add(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_inbox));
			filterType_Inbox = new ArrayList<String>();
			// The progress display is hidden again in the success callback and in the
			// JSONException handler below.
			showProcess(_mContext.getString(R.string.field_load_mail_inbox));
			Start(new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						JSONObject body = new JSONObject();
						body.put("ServiceType", String.format("%02d",monitorType));
						body.put("MailProvider","01");
						body.put("MailServerAddress",getIntent().getStringExtra("MailServerAddress"));
						body.put("MailAddress",getIntent().getStringExtra("MailAddress"));	
						// User name, password and domain pass through CommonFunction.EncryptAES
						// before going into the body; server address, mail address, SSL flag and
						// port are sent as given.
						body.put("MailUserName",CommonFunction.EncryptAES(getIntent().getStringExtra("MailUserName")));
						body.put("MailPassword",CommonFunction.EncryptAES(getIntent().getStringExtra("MailPassword")));
						body.put("MailDomain",CommonFunction.EncryptAES(getIntent().getStringExtra("MailDomain")));
						body.put("MailUseSSL",getIntent().getStringExtra("MailUseSSL"));
						body.put("MailPort",getIntent().getStringExtra("MailPort"));	
						// A blocking call on this worker thread; a null result, or one carrying an
						// Error key, counts as failure and leaves the inbox spinner unassigned.
						final JSONObject result = onCallAPIProcess(ICommonFunction.httpType.Post, "ListItems?PageSize=10000", body);
						if(result!=null && !result.has("Error")){
							// Views must not be touched from the worker thread, so filling the
							// list and setting the adapter are handed to _mHandler.
							_mHandler.post(new Runnable(){
								@Override
								public void run() {
									try {
										JSONArray mArray = result.getJSONArray("Result");
										for(int index = 0; index < mArray.length(); index ++){
											filterType_Inbox.add(mArray.getJSONObject(index).getString("Value"));
										}
										// The inbox spinner field is assigned only here, after the
										// reply arrives; until then it is null, and onSaveEvent's
										// inbox branch then ends in its catch without saving.
										sp_filter_content_inbox = (Spinner)findViewById(R.id.sp_filter_content_inbox);
										ArrayAdapter<String> adapter = new ArrayAdapter<String>(UserDefinePushMessageMailMgmt_Filter_CreateContent.this, R.layout.spinnerlayout,filterType_Inbox);
										sp_filter_content_inbox.setAdapter(adapter);
									} catch (JSONException e) {
										e.printStackTrace();
									}									
									// Also runs after a JSONException during parsing, so the
									// progress display is dismissed once a reply has been handled.
									hideProcess();
								}
							});
						}
					} catch (JSONException e) {
						CommonFunction.putWarnLog(e);
						hideProcess();
					}
				}
			}));
		}
		
		filterType_Importance = new ArrayList<String>();
		filterType_Importance.add(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_importance_high));
		filterType_Importance.add(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_importance_normal));
		filterType_Importance.add(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_importance_low));
					
		sp_filter_content_type = (Spinner)findViewById(R.id.sp_filter_content_type);
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout,filterType);
	    sp_filter_content_type.setAdapter(adapter);
	    
	    sp_filter_content_importance = (Spinner)findViewById(R.id.sp_filter_content_importance);
		ArrayAdapter<String> adapter_2 = new ArrayAdapter<String>(this, R.layout.spinnerlayout,filterType_Importance);
		sp_filter_content_importance.setAdapter(adapter_2);	
	
		edt_filter = (EditText)findViewById(R.id.edt_filter);
		edt_filter.setHint(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_from));
		
		// Position 0 shows the importance spinner, 1 the sender text box, and any other position
		// the inbox spinner; the other two are hidden each time.
		sp_filter_content_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(position == 0){
					findViewById(R.id.sp_filter_content_importance).setVisibility(View.VISIBLE);
					findViewById(R.id.edt_filter).setVisibility(View.GONE);
					findViewById(R.id.sp_filter_content_inbox).setVisibility(View.GONE);
				} else if (position == 1){
					findViewById(R.id.sp_filter_content_importance).setVisibility(View.GONE);
					findViewById(R.id.edt_filter).setVisibility(View.VISIBLE);
					findViewById(R.id.sp_filter_content_inbox).setVisibility(View.GONE);
				} else {
					findViewById(R.id.sp_filter_content_importance).setVisibility(View.GONE);
					findViewById(R.id.edt_filter).setVisibility(View.GONE);
					findViewById(R.id.sp_filter_content_inbox).setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	
	}
	@Override
	public boolean onSaveEvent() {
		// Returned as true on every path, whether or not a filter was saved.
		boolean doFinish = true;
		boolean isSaved = false;
		Intent intent = new Intent();
		
		// Position 0 puts the chosen importance label text, not its index, into MailFilterResult.
		if(sp_filter_content_type.getSelectedItemPosition()==0){
				intent.putExtra("MailFilter", 0);
				intent.putExtra("MailFilterResult", sp_filter_content_importance.getSelectedItem().toString());
				isSaved = true;
		} else if(sp_filter_content_type.getSelectedItemPosition()==1){
			// The sender must match Patterns.EMAIL_ADDRESS as a whole; on failure an error is set
			// on the text box, focus moves there, and the screen stays open.
			if(!edt_filter.getText().toString().isEmpty()&&validateEmailAddress(edt_filter.getText().toString())){
				intent.putExtra("MailFilter", 1);
				intent.putExtra("MailFilterResult", edt_filter.getText().toString());
				isSaved = true;
			} else {
				if(edt_filter.getText().toString().equals("")){
					((EditText) findViewById(R.id.edt_filter)).setError(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_from)+_mContext.getString(R.string.validate_notnull_notempty));
					edt_filter.requestFocusFromTouch();
				} else if(!validateEmailAddress(edt_filter.getText().toString())){
					((EditText) findViewById(R.id.edt_filter)).setError(_mContext.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_from)+_mContext.getString(R.string.validate_wrong_format));
					edt_filter.requestFocusFromTouch();
				} else {
					((EditText) findViewById(R.id.edt_filter)).setError(null);
				}
			}
		} else if(sp_filter_content_type.getSelectedItemPosition()==2){
			// If the inbox list never loaded, reading the spinner throws; the exception is caught,
			// isSaved stays false, and the screen stays open.
			try{
			intent.putExtra("MailFilter", 2);
			intent.putExtra("MailFilterResult", sp_filter_content_inbox.getSelectedItem().toString());
			isSaved = true;
			} catch (Exception e){
				
			}	
		} else {
			// Reached for any other position, for example -1 when nothing is selected; the result
			// Intent then carries no filter extras.
			isSaved = true;
		}
		if(isSaved){
			setResult(RESULT_OK, intent);
			finish();
		}
		return doFinish;
	}
	/**
	 * Does a whole-string match against the platform Patterns.EMAIL_ADDRESS, so an empty string
	 * returns false.
	 */
	public boolean validateEmailAddress(String email) {

        // Check for a valid email address.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return false;
        }

        return true;
    }
}

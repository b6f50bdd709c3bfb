/*
 * Collects a name for a new push group and either passes it on to PushGroup_SelectMember or posts
 * it straight to the "UserGroups" API. onCreate builds the view; onShowContent binds
 * edt_group_title, so both events need it to have run first. onFinishEvent and onSaveEvent both
 * run RequirementValidation first. A successful save returns RESULT_FIRST_USER to the caller, and
 * cancelling returns RESULT_CANCELED.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._nextContentMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class PushGroup_CreateGroupContent extends _nextContentMenu implements IContentCreateEvent{	
    /**
     * Null until onShowContent binds it. Validation and both events read it.
     */
    EditText edt_group_title;
	@Override
	protected void onCreate() {
		// The layout must be set before onShowContent can look up its views.
		setContentView(R.layout.content_contact_group_editpanel);
		onShowDirection();
		onShowContent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){

		}else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
		}
	}

	@Override
	public void onShowContent() {	
		((TextView)findViewById(R.id.lnl_group_title).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_group_name));
		edt_group_title = (EditText)findViewById(R.id.lnl_group_title).findViewById(R.id.edt_value);	
		// Input is capped at 100 characters. Longer pasted text is cut by the LengthFilter.
		edt_group_title.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		edt_group_title.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		((TextView)findViewById(R.id.group_name).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_group));
        ((TextView)findViewById(R.id.group_selectedpeople).findViewById(R.id.txt_title)).setText("");
        ((LinearLayout)findViewById(R.id.lnl_new)).setVisibility(View.GONE);
	}
	@Override
	public void onFinishEvent() {	
		// Nothing is saved here. Only a non-empty name is handed on, under the extra key
		// "GroupName".
		if(RequirementValidation()){
			Intent intent = new Intent(this, PushGroup_SelectMember.class);
			intent.putExtra("GroupName",edt_group_title.getText().toString());
			startActivity(intent);
		}
	}
	@Override
	public void onSaveEvent() {
		if(RequirementValidation()){
			// The menu stays disabled while the request runs, so a second tap cannot send a
			// duplicate POST. It is re-enabled after the request whatever the result.
			setMenuClickEnable(false);
			showProcess(_mContext.getString(R.string.title_footer_message_savedata));
			Start(new Thread(new Runnable() {			
				@Override
				public void run() {			
					JSONObject result=null;
					try {				
						JSONObject UserGroupModel=new JSONObject();  
					    UserGroupModel.put("UserGroupName", edt_group_title.getText());
						// The request body holds only UserGroupName.
						result = onCallAPIProcess(ICommonFunction.httpType.Post, "UserGroups",UserGroupModel);
						 // A save counts as successful only when there is a response and it has no
						 // "Error" key. Otherwise the screen stays open so the user can try again.
						 if(result!=null && !result.has("Error")){
							 setResult(RESULT_FIRST_USER);
							 finish();			 
					    }
					} catch (JSONException e) {
						// A JSON failure is only logged. The progress indicator is still hidden
						// and the menu re-enabled below.
						CommonFunction.putWarnLog(e);
					}		
					hideProcess();
					setMenuClickEnable(true);
				}
			}));
		}
	}
	
	@Override
	protected void resumeActionAfterAlert() {
		super.resumeActionAfterAlert();
	}
	@Override
	public void onCancelEvent() {
		 setResult(RESULT_CANCELED);
		 finish();
	}
	@Override
	public void onShowDirection() {
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			
		}
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
		
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected boolean RequirementValidation() {
		EditText FocusView = null;
		boolean cancel = false;
		// Only an exactly empty string fails. A name of "  " passes.
		if(edt_group_title.getText().toString().equals("")){
			FocusView = edt_group_title;
			// The error text is the field label followed by the not-empty message.
			edt_group_title.setError(_mContext.getString(R.string.field_group_name)+_mContext.getString(R.string.validate_notnull_notempty));
			cancel = true;
		}else{
			edt_group_title.setError(null);
		}
		if ( cancel && FocusView!=null) {
			FocusView.requestFocusFromTouch();
		}
		return !cancel;	
	}
}

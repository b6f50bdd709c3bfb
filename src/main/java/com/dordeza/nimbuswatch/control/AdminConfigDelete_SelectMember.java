/*
 * Lists the app's users as checkable rows and asks the server to delete the checked ones.
 * onShowContent fetches the user list on a worker thread and hands the rows to the list adapter
 * through _mHandler. onSaveEvent, also reached through the delete action, gathers the IDs of rows
 * marked Y into addUserList and opens a dialog; showSimpleDialogResult then posts those IDs and
 * closes with RESULT_OK only on status 201. PeopleListData and addUserList carry state between
 * these steps, so saving needs a finished load and posting needs a prior save.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._controlContentMenu;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminConfigDelete_SelectMember extends _controlContentMenu implements IContentCreateEvent {

	_fieldValueAdapter PeopleListAdapter;
	ArrayList<_fieldValueModel> PeopleListData;
	private ListView listView;

	HashMap<String, String> userMap;
	ArrayList<String> addUserList;

	private String groupName;
	
	@Override
    protected void onCreate() {
        setContentView(R.layout.content_push_group_addmutltipeoplepanel);
        onShowDirection();
        onShowContent();
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    // Neither orientation case does anything, so only the superclass handling applies.
	    super.onConfigurationChanged(newConfig);
	    switch (newConfig.orientation) {
	    case Configuration.ORIENTATION_LANDSCAPE:
	        // Land Layout
	        break;
	    case Configuration.ORIENTATION_PORTRAIT:
	        // Portrait Layout
	        break;
	    }
	}

	/**
	 * The parent must build the menu first, or findItem would return null for these ids.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// 隱藏
		menu.findItem(R.id.action_refresh).setVisible(false);
		menu.findItem(R.id.action_editmode).setVisible(false);
		menu.findItem(R.id.action_batchsetting).setVisible(false);

		return true;
	}

    @Override
    public void onShowContent() {
    	// getExtras returns null when the launching intent has no extras, so GroupName must arrive
    	// in the extras.
    	groupName = this.getIntent().getExtras().getString("GroupName");

		addUserList = new ArrayList<String>();

    	// The group header is shown only for a non-empty name; otherwise it keeps its layout
    	// state.
    	if(groupName!=null && !groupName.isEmpty())	{
    		((TextView) findViewById(R.id.txt_group_name)).setTextColor(Color.parseColor("#FFFFFF"));
    		((TextView) findViewById(R.id.txt_group_name)).setBackgroundColor(Color.parseColor("#30A2C5"));
			((TextView) findViewById(R.id.txt_group_name)).setText(groupName);
    		((TextView) findViewById(R.id.txt_group_name)).setVisibility(View.VISIBLE);
    	}

    	findViewById(R.id.lnl_new).setVisibility(View.GONE);
    	
        listView = (ListView) findViewById(R.id.listView);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));// 更新中

        Start(new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					_loginModel mLoginModel = getLoginModel();
                    String PackageName = _mContext.getPackageName();
                    String UserId = mLoginModel.getUserId();
                    // One request with page size 1000; no later pages are fetched.
                    String url = "users/?PackageName="+PackageName+"&pagesize=1000";
                    
                    JSONObject results = onCallAPIProcess(ICommonFunction.httpType.Get, url, null);
                    // A missing Result array throws JSONException; it is logged and no list is
                    // shown.
                    JSONArray jResults = results.getJSONArray("Result");

					userMap = new HashMap<String, String>();
					PeopleListData = new ArrayList<_fieldValueModel>();

					boolean isSelected = false;

                    for(int i=0; i< jResults.length(); i++)
                    {
						isSelected = false;

                        JSONObject jObj = jResults.getJSONObject(i);
                        String id = jObj.getString("UserId");

                        _fieldValueModel fvModel = new _fieldValueModel();
                        fvModel.setField(jObj.getString("UserName"));
                        fvModel.setValue(id);
                        fvModel.setID(id);

						// addUserList was just emptied above, so a fresh load marks every row N;
						// entries that are not JSON objects are logged and skipped.
						if(addUserList!=null){
							for(int j=0; j<addUserList.size(); j++) {
								try {
									JSONObject jTemp = new JSONObject(addUserList.get(j));
									if (jTemp.getString("UserId").equals(id)) {
										isSelected = true;
										break;
									}
								} catch (JSONException e) {
									CommonFunction.putWarnLog(e);
								}
							}
						}

                        String selected = isSelected ? "Y" : "N";
                        fvModel.setSelected(selected);
                        fvModel.setImageResourceId(R.drawable.img_user);

                        PeopleListData.add(fvModel);
                        // Keyed by UserId and holding the row's raw JSON; a repeated id keeps the
                        // last row's JSON while PeopleListData keeps both rows.
                        userMap.put(id, jObj.toString());
                    }

                    // Views may be touched only on the UI thread, so the adapter is built through
                    // the handler.
                    _mHandler.post(new Runnable() {

						@Override
						public void run() {
                            PeopleListAdapter = new _fieldValueAdapter(AdminConfigDelete_SelectMember.this, R.layout.listview_row_checkbox, PeopleListData);
                            listView.setAdapter(PeopleListAdapter);
							// The listener body is empty, so checking a box triggers nothing extra
							// from this screen.
							PeopleListAdapter.setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {

								@Override
								public void onCheckBoxChange(CompoundButton buttonView,
															 CompoundButton.OnCheckedChangeListener listener,
															 _fieldValueModel model, boolean isChecked, int position) {
								}
							});                        }
					});

				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}
				
				// Runs after both a successful load and a caught JSONException.
				_mHandler.post(new Runnable() {
					@Override
					public void run() {
						hideProcess();
					}
				});
			}

		}));
    }


	/**
	 * Replaces addUserList with the IDs of rows whose selected flag is Y; for rows flagged Y, N, Y
	 * it keeps the first and third IDs and shows the dialog, while an empty pick or an unloaded
	 * list just closes the screen.
	 */
	public void onSaveEvent() {
		if(PeopleListData == null) { finish(); return; }
		// Menu clicks stay disabled until the delete request finishes.
		setMenuClickEnable(false);
		addUserList = new ArrayList<String>();
		for(int i=0; i<PeopleListData.size(); i++){
			_fieldValueModel mModel = PeopleListData.get(i);
			if(mModel.getSelected().equals("Y")){
				addUserList.add(mModel.getID());
			}
		}
		if(addUserList.size()>0) {
			showSimpleDialog(R.string.field_setting_admin_delete_select_member, R.string.field_setting_admin_delete_select_member_desc);
		}else{
			finish();
		}
	}

	@Override
	public void onDeleteEvent() {
		// Delete runs the same gather-and-confirm flow as save.
		onSaveEvent();
	}

	public void onCancelEvent() {
	}

	/**
	 * Relies on onSaveEvent having filled addUserList with bare user ID strings.
	 */
	@Override protected void showSimpleDialogResult(int titleId) {

        // 將選取的成員送至Web刪除
		getLinkAddress();

        showProcess(_mContext.getString(R.string.title_footer_message_savedata));// 儲存中

        Start(new Thread(new Runnable() {

			@Override
			public void run() {
				try{
					_loginModel mLoginModel = getLoginModel();
					String mAddress = getLinkAddress();
					JSONObject jEditData = new JSONObject();
					// The body carries the ID list, the acting user's id and mode 07.
					jEditData.put("lstUsers", new JSONArray(addUserList));
					jEditData.put("UserId", mLoginModel.getUserId());
					jEditData.put("mode", "07");

					String status = onCallWebForStatusCode(ICommonFunction.httpType.Post, mAddress + "Admin", jEditData, true);

					hideProcess();

					// Only status "201" counts as deleted; any other status or a failed request is
					// reported and the screen stays open. A JSONException skips this step.
					if (status.equals("201")) {
						Intent intent = new Intent();
						setResult(RESULT_OK, intent); finish();
					} else
						showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.field_setting_fail));
				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
				}
				// Re-enabled after success, failure or a JSON error alike.
				setMenuClickEnable(true);
			}

		}));
	}

	/**
	 * Both branches are empty, so orientation changes nothing here.
	 */
	@Override public void onShowDirection(){
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 顯示側面
        } else {
            // 顯示正面
        }
	}
}

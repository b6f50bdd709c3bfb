/*
 * Lets the user tick several users to add to a push group and returns the ticked users' records.
 * onShowContent fetches up to 1000 users of this app's package on a worker thread. It builds one
 * checkbox row per user, pre-ticks those already in the AddUserList extra, and hands the list to
 * an adapter on the UI thread. onSaveEvent reads the ticked rows back from the shared
 * PeopleListData and userMap and returns their JSON strings under the same AddUserList extra.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushGroup_AddMultiPeopleContent extends _createEventMenu implements
		IContentCreateEvent {

	private ListView listView;
	_fieldValueAdapter PeopleListAdapter;
	/**
	 * Row models shared with the adapter; each model holds its selection as "Y" or "N". The list
	 * is null until the fetch builds it, and is set back to null when parsing fails.
	 */
	ArrayList<_fieldValueModel> PeopleListData;
	ArrayList<String> addUserList;
	/**
	 * Maps each UserId to that user's full JSON record as a string, so the result carries whole
	 * records rather than ids.
	 */
	HashMap<String, String> userMap;

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_push_group_addmutltipeoplepanel);
		onShowDirection();
		onShowContent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	public void onShowContent() {
		this.addUserList = this.getIntent().getStringArrayListExtra(
				"AddUserList");

		findViewById(R.id.lnl_new).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listView);
		listView.setDivider(null);
		listView.setDividerHeight(0);

		showProcess(_mContext
				.getString(R.string.title_footer_message_loaddata));
		Start(new Thread(new Runnable() {
			public void run() {
				try {

					String packName = _mContext.getPackageName();
					getLoginModel().getUserId();
					// A page size of 1000 requests the users in one call; the response's Result
					// array holds one object per user.
					JSONObject jsAPIResponse = onCallAPIProcess(
							ICommonFunction.httpType.Get, "users/?PackageName=" + packName
									+ "&pagesize=1000", null);

					JSONArray Result = jsAPIResponse.getJSONArray("Result");
					userMap = new HashMap<String, String>();
					PeopleListData = new ArrayList<_fieldValueModel>() ;

					for (int i = 0; i < Result.length(); i++) {
						JSONObject PeopleData = Result.getJSONObject(i);

						String peopleUserId = PeopleData.getString("UserId");
		
						_fieldValueModel fieldValueModel = new _fieldValueModel();
						fieldValueModel.setField(PeopleData
								.getString("UserName"));
						fieldValueModel.setValue(peopleUserId);
						fieldValueModel.setID(peopleUserId);

						boolean isSelected = false;
						// Incoming entries are JSON strings, and a match on UserId ticks the row.
						// An entry that fails to parse is logged and skipped without stopping the
						// loop.
						if (addUserList != null) {
							for (int j = 0; j < addUserList.size(); j++) {
								try {
									JSONObject jsgroupUserJSON = new JSONObject(
											addUserList.get(j));
									if (jsgroupUserJSON.getString("UserId")
											.equals(peopleUserId)) {
										isSelected = true;
										break;
									}
								} catch (JSONException ex) {
									CommonFunction.putWarnLog(ex);
								}
							}
						}

						String selected = !isSelected ? "N" : "Y";

						fieldValueModel.setSelected(selected);
						fieldValueModel.setImageResourceId(R.drawable.img_user);
						PeopleListData.add(fieldValueModel);
						userMap.put(peopleUserId, PeopleData.toString());
					}
					// The adapter touches views, so it is set on the UI thread through the
					// handler, only after the whole list is built.
					_mHandler.post(new Runnable() {

						@Override
						public void run() {
							PeopleListAdapter = new _fieldValueAdapter(
									PushGroup_AddMultiPeopleContent.this,
									R.layout.listview_row_checkbox,
									PeopleListData);
							listView.setAdapter(PeopleListAdapter);
							PeopleListAdapter
									.setOnCheckBoxChangeListener(new _fieldValueAdapter.onCheckBoxChangeListener() {

										@Override
										public void onCheckBoxChange(
												CompoundButton chkAuditPeriod,
												CompoundButton.OnCheckedChangeListener checkListener,
												_fieldValueModel fieldValue,
												boolean check, int itemCount) {

										}
									});

						}
					});

				} catch (JSONException e) {
					CommonFunction.putWarnLog(e);
					// Clearing the list makes onSaveEvent close without a result after a failed
					// load.
					PeopleListData = null;
				}
				// Posted after the try/catch, so the progress indicator is hidden on success and
				// on parse failure alike.
				_mHandler.post(new Runnable() {
					public void run() {
						hideProcess();
					}
				});
			}
		}));

	}

	@Override
	public void onSaveEvent() {
		// No list means nothing was loaded, so the screen closes without setting RESULT_OK.
		if (PeopleListData == null) {
			finish();
			return;
		}
		Intent data = new Intent();
		// The list is rebuilt from the ticked rows in row order. For example, rows for users A, B
		// and C with B and C ticked yield a two-entry list of B's and C's records.
		addUserList = new ArrayList<String>();
		for (int i = 0; i < PeopleListData.size(); i++) {
			_fieldValueModel model = PeopleListData.get(i);
			if (model.getSelected().equals("Y")) {
				addUserList.add(userMap.get(model.getID()));
			}
		}
		data.putExtra("AddUserList", addUserList);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onShowDirection() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}
}

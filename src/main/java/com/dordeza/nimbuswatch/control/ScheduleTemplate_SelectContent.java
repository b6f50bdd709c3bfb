/*
 * Lets the user pick which schedule templates apply to one server or service, shown as a list of
 * switches. onCreate reads the caller's template IDs and mode flags. onResume reloads every
 * template from the API into listData, with each switch preset from selectTemplateIDs, and
 * toggling a switch edits that set. onSaveEvent either hands the checked templates' JSON straight
 * back to the caller (create mode) or PUTs the checked IDs to the server or service mapping
 * endpoint before finishing.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.menu._selectContentMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleTemplate_SelectContent extends _selectContentMenu {
	private ListView listView;
	/**
	 * Rows built by onGetData; it stays null until a load succeeds, and onSaveEvent treats null as
	 * nothing to save.
	 */
	public ArrayList<_fieldValueModel> listData;
	/**
	 * Snapshot of the IDs passed in, left untouched so onSaveEvent can tell whether the selection
	 * changed.
	 */
	ArrayList<String> orgSelectTemplateIDs = new ArrayList<String>();
	/**
	 * Working selection edited by the switch listener; it also decides which switches start
	 * checked on each reload.
	 */
	ArrayList<String> selectTemplateIDs = new ArrayList<String>();
	public boolean isCreateMode;
	public boolean isServerMode;
	public int ServiceSeqId;
	public int ServerSeqId;
	
	protected void onCreate() {
		setContentView(R.layout.content_schedule_select_viewpanel);
		
		Intent intent = getIntent();
		if (getIntent().hasExtra("TemplateIDs")) {
			orgSelectTemplateIDs = intent.getStringArrayListExtra("TemplateIDs");
			// Cloned so toggles change only the working copy while the snapshot keeps the caller's
			// values.
			selectTemplateIDs = (ArrayList<String>)orgSelectTemplateIDs.clone();
		}
		// The defaults are false and 0; outside create mode, a zero sequence id for the current
		// mode makes onSaveEvent skip the API call.
		isCreateMode = intent.getBooleanExtra("isCreateMode", false);
		isServerMode = intent.getBooleanExtra("isServerMode", false);
		ServerSeqId = intent.getIntExtra("ServerSeqId", 0);
		ServiceSeqId = intent.getIntExtra("ServiceSeqId", 0);
		
		onBindViews();
	}
	
	protected void onBindViews() {
		View lnl_setscheduletemplate_panel = findViewById(R.id.lnl_setscheduletemplate);
		((TextView)lnl_setscheduletemplate_panel.findViewById(R.id.txt_field)).setText(R.string.hint_notemplate);
		((TextView)findViewById(R.id.title_scheduletemplate).findViewById(R.id.txt_title)).setText(R.string.field_title_scheduletemplate);
		listView = (ListView) findViewById(R.id.list_scheduletemplate);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		
		// The panel opens the template list editor with no extras and reads no result back; the
		// reload in onResume picks up any changes made there.
		findViewById(R.id.lnl_setscheduletemplate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
            	sendGAEvent(_mContext.getString(R.string.category_button),
            			_mContext.getString(R.string.label_host_server_schedule_template),
            			_mContext.getString(R.string.action_schedule_template_list));
            	
            	Intent intent = new Intent(_mContext, ScheduleTemplate_EditSelectContent.class);
            	startActivity(intent);
            }
        });
	}
	
	protected void onResume() {
		super.onResume();
		if (isServerMode) {
			sendGAScreen(_mContext.getString(R.string.page_setserverschedule));
		}
		// Reloads on every resume so templates created or edited in screens opened from here
		// appear when the user returns.
		onGetData();
	}
	
	public void onGetData() {
		showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
		Start(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// One GET with a large page size fetches all templates in a single request; a
					// null reply or one carrying an Error key leaves listData and the view as they
					// were.
					JSONObject jsonAPI = onCallAPIProcess(
							ICommonFunction.httpType.Get,
							"TemplateSchedules?GetMode=GetSettingDetail&PageSize=10000",
							null);
					if (jsonAPI != null && !jsonAPI.has("Error")) {
						JSONArray jsonData =jsonAPI.getJSONArray("Result");
						listData = new ArrayList<_fieldValueModel>();
						for (int i = 0; i < jsonData.length(); i++) {
							try {
								String jsonValue = jsonData.getString(i);
				                _ScheduleTemplateModel scheduleTemplateModel = ICommonValues.gson.fromJson(jsonValue, _ScheduleTemplateModel.class);
				                String scheduleTemplateID = String.valueOf(scheduleTemplateModel.getTemplateScheduleId());
				                
				                _fieldValueModel fieldValueModel = new _fieldValueModel();
				                
				                String scheduleTemplateName = scheduleTemplateModel.getTemplateScheduleName();
				                // Only an IsDefault of exactly "Y" marks a default; null or any
				                // other value leaves the name as returned.
				                if (scheduleTemplateModel.getIsDefault() != null && scheduleTemplateModel.getIsDefault().equals("Y")) {
				                	scheduleTemplateName = cf.putDefault(scheduleTemplateName);
				                }
				                fieldValueModel.setField(scheduleTemplateName);
				                // Each row's value holds the weekday text and the time range on
				                // two lines, and value2 holds the monitor setting summary.
				                fieldValueModel.setValue(scheduleTemplateModel.getDisplayWeekday(cf) + "\n" + scheduleTemplateModel.getDisplayTimeRange(_mContext));
				                fieldValueModel.setValue2(scheduleTemplateModel.getTemplateMonitorSetting().getMonitorSettingString(cf));
				                fieldValueModel.setID(scheduleTemplateID);
				                fieldValueModel.setMoreDetail(false);
				                fieldValueModel.setShowAlert(false);
				                // The raw JSON of each template is kept on the row so the edit
				                // screen and the save result can reuse it without another request.
				                fieldValueModel.setDatas(jsonValue);
				                fieldValueModel.setSwitchEnable(true);
				                // Switches follow the working selection, not the snapshot, so
				                // unsaved toggles survive a reload after returning from another
				                // screen.
				                if (selectTemplateIDs.contains(scheduleTemplateID)) {
				                    fieldValueModel.setSwitchChecked("Y");
				                } else {
				                    fieldValueModel.setSwitchChecked("N");
				                }
				                
				                listData.add(fieldValueModel);
							}
							catch (JSONException ex) {
								CommonFunction.putWarnLog(ex);
							}
						}
						
						// The list is shown and the progress hidden through _mHandler, only after
						// the whole loop has finished.
						_mHandler.post(new Runnable() {
							@Override
							public void run() {
								onShowData();
								hideProcess();
							}
						});
					}
				}
				catch (JSONException ex) {
					CommonFunction.putWarnLog(ex);
					hideProcess();
				}
			}
		}));
	}
	
	protected void onShowData() {
		_fieldValueAdapter adapter = new _fieldValueAdapter(_mContext,
				R.layout.listview_row_switch_multirow, listData);
		adapter.setOnSwitchItemChangeListener(new _fieldValueAdapter.onSwitchItemChangeListener() {
			@Override
			public void onSwitchItemChange(CompoundButton v, CompoundButton.OnCheckedChangeListener listener, _fieldValueModel data, boolean isChecked, int position) {
				sendGAEvent(_mContext.getString(R.string.category_switch),
        				_mContext.getString(R.string.label_host_monitor_schedule_switch),
        				_mContext.getString(R.string.action_monitor_schedule_switch));
				
				// Toggles keep selectTemplateIDs free of duplicates: an ID is added only if absent
				// and removed only if present.
				String scheduleTemplateID = data.getID();
				if (isChecked) {
        			if (!selectTemplateIDs.contains(scheduleTemplateID)) {
        				selectTemplateIDs.add(scheduleTemplateID);
        			}
                } else {
                	if (selectTemplateIDs.contains(scheduleTemplateID)) {
                		selectTemplateIDs.remove(scheduleTemplateID);
        			}
                }
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Tapping a row opens the template editor, which receives the JSON stored on
					// that row.
					_fieldValueModel data = (_fieldValueModel) parent.getItemAtPosition(position);
					Intent intent = new Intent(_mContext, ScheduleTemplate_EditContent.class);
            		intent.putExtra("ScheduleTemplate", data.getDatas());
            		startActivityForResult(intent, 1);
				} catch (Exception ex) {
					CommonFunction.putWarnLog(ex);
				}
			}
		});
		
		listView.setAdapter(adapter);
	}
	
	public boolean onSaveEvent() {
		// With no list loaded there is nothing to save or compare, so the screen closes without
		// setting a result.
		if (listData == null) {
			finish();
			return true;
		}
		if (RequirementValidation()) {
			// Create mode has no saved record yet, so the checked templates' JSON goes straight
			// back to the caller with no API call.
			if (isCreateMode) {
				Intent intent = new Intent();
	        	intent.putExtra("TemplateScheduleStringArray", getSelectedArray("data", listData));
		        setResult(Activity.RESULT_OK, intent); 
		        
		        finish();
			}
			else {
				// ArrayList.equals also compares order. With a snapshot of ["3","5"], unchecking 3
				// and then checking it again gives ["5","3"], which counts as a change and is
				// saved.
				if (!orgSelectTemplateIDs.equals(selectTemplateIDs)) {
					showProcess(_mContext.getString(R.string.title_footer_message_savedata));
					Start(new Thread(new Runnable() {
						@Override
						public void run() {
							// A request is sent only when the current mode has a non-zero id;
							// otherwise the progress is simply hidden and the screen stays open.
							if (isServerMode && ServerSeqId != 0) {
								try {
									JSONObject sendJson = new JSONObject();
									JSONArray itemJsonArray = new JSONArray();
									// The body carries the IDs of rows whose switch flag is "Y",
									// for example {"TemplateScheduleIdSet":["3","5"]}.
									String[] seqArray = getSelectedArray("id", listData);
	                            	
	                            	for (String value : seqArray) {
	               					    itemJsonArray.put(value);
	               					}
	                            	sendJson.put("TemplateScheduleIdSet", itemJsonArray);
	                            	
		                            JSONObject jsonAPI = onCallAPIProcess(
		                            		ICommonFunction.httpType.Put,
		                            		"ServerScheduleMaps/"+ServerSeqId,
		                            		sendJson);
		                            // On an error reply the screen stays open with the selection
		                            // unchanged, so the user can try again.
		                            if (jsonAPI != null && !jsonAPI.has("Error")) {
		                                Intent intent = new Intent();
		                            	intent.putExtra("TemplateScheduleStringArray", getSelectedArray("data", listData));
								        // Server mode reports RESULT_SAVED while service mode
								        // reports RESULT_OK, so callers can tell them apart.
								        setResult(RESULT_SAVED, intent); 
								        
		                            	finish();
		                            }
								} catch (JSONException e) {
									e.printStackTrace();
								}
	                        }
							else if (!isServerMode && ServiceSeqId != 0) {
								try {
	                            	JSONObject sendJson = new JSONObject();
	                            	JSONArray itemJsonArray = new JSONArray();
	                            	String[] seqArray = getSelectedArray("id", listData);
	                            	
	                            	for( String value : seqArray ){
	               					    itemJsonArray.put(value);
	               					}
	                            	sendJson.put("TemplateScheduleIdSet", itemJsonArray);
	                            	
		                            JSONObject jsonAPI = onCallAPIProcess(
		                            		ICommonFunction.httpType.Put,
		                            		"ServiceScheduleMaps/"+ServiceSeqId,
		                            		sendJson);
		                            if (jsonAPI != null && !jsonAPI.has("Error")) {
		                                Intent intent = new Intent();
		                            	intent.putExtra("TemplateScheduleStringArray", getSelectedArray("data", listData));
								        setResult(Activity.RESULT_OK, intent); 
								        
								        finish();
		                            }
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							hideProcess();
						}
					}));
				} else {
					// An unchanged selection closes with RESULT_CANCELED, so the caller keeps what
					// it had.
					setResult(Activity.RESULT_CANCELED);

					finish();
				}
			}
			// Every path returns true, including a failed validation, where the screen stays open
			// behind the notice.
			return true;
		}
		else {
			return true;
		}
	}

    protected boolean RequirementValidation() { 
    	boolean result = true;
		
		// At least one template must be selected; an empty selection shows a notice and blocks the
		// save.
		if (selectTemplateIDs.size() == 0) {
			result = false;
			
			showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_atleast_selectone_schedule));
    	}
		
		return result;
    }
    
    /**
     * Collects, for rows whose switch flag is "Y", either the stored JSON (TagName "data") or the
     * ID (TagName "id"), in list order; any other tag yields an empty array. It reads the rows'
     * flags rather than selectTemplateIDs.
     */
    private String[] getSelectedArray(String TagName, ArrayList<_fieldValueModel> fvList) {
    	ArrayList<String> selectedArray = new ArrayList<String>();
    	
    	for (int i = 0; i < fvList.size(); i++) {
        	_fieldValueModel subData = fvList.get(i);
    		if (subData.getSwitchChecked().equals("Y")) {
    			if (TagName.equals("data")) {
    				selectedArray.add(subData.getDatas());
    			}
    			else if (TagName.equals("id")) {
    				selectedArray.add(subData.getID());
    			}
			}
		}
    	
    	String[] result = new String[selectedArray.size()]; 
    	result = selectedArray.toArray(result);
    	
    	return result;
    }
}

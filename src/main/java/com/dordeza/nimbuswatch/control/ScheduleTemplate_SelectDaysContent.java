/*
 * Edits the weekday set of one schedule template that arrives as JSON. It offers seven day
 * checkboxes numbered 0 to 6 and a radio group with every day, weekdays, weekends or a custom
 * weekly choice. onCreate splits the template's comma separated Weekday text into selectDays, and
 * onBindViews ties each checkbox to that list. setSelectType checks the radio button that matches
 * the current days and wires presets that rewrite the checkboxes, and onSaveEvent joins selectDays
 * back into Weekday and returns the updated JSON.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.menu._selectContentMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleTemplate_SelectDaysContent extends _selectContentMenu { 
	
    CheckBox[] cb_week = new CheckBox[7];
	RadioGroup rg_select_type;
	_ScheduleTemplateModel scheduleTemplateModel;
	ArrayList<String> selectDays;
	/**
	 * Keyed by day count; each list holds the day numbers a preset covers, with 0 as Sunday and 6
	 * as Saturday according to the comments.
	 */
	HashMap<Integer, ArrayList<Integer>> weekdayTypeMap = new HashMap<Integer, ArrayList<Integer>>() {{
        put(2, new ArrayList<Integer>() {{add(0);add(6);}}); // 只包含周六周日
        put(5, new ArrayList<Integer>() {{add(1);add(2);add(3);add(4);add(5);}}); // 只包含周一至周五
        put(7, new ArrayList<Integer>() {{add(0);add(1);add(2);add(3);add(4);add(5);add(6);}}); // 包含周日至周六
    }};
    
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_schedule_template_days_selectpanel);
        
        Intent intent = getIntent();
        try {
        	scheduleTemplateModel = gson.fromJson(intent.getStringExtra("ScheduleTemplate"), _ScheduleTemplateModel.class);
        	// Days are kept as strings so they can be compared with String.valueOf of a checkbox
        	// index.
        	selectDays = new ArrayList<String>() {{
    	        for(String day :  scheduleTemplateModel.getWeekday().split(",")) {
    	        	add(day);
    	        }
    	    }};
		} catch (Exception ex) {
			CommonFunction.putWarnLog(ex);
		}
        onBindViews();
    }

    @Override
    protected void onBindViews() {
    	rg_select_type = (RadioGroup) findViewById(R.id.rg_select_type);
    	cb_week[0] = (CheckBox) findViewById(R.id.cb_week_0);
    	cb_week[1] = (CheckBox) findViewById(R.id.cb_week_1);
    	cb_week[2] = (CheckBox) findViewById(R.id.cb_week_2);
    	cb_week[3] = (CheckBox) findViewById(R.id.cb_week_3);
    	cb_week[4] = (CheckBox) findViewById(R.id.cb_week_4);
    	cb_week[5] = (CheckBox) findViewById(R.id.cb_week_5);
    	cb_week[6] = (CheckBox) findViewById(R.id.cb_week_6);
    	
    	for (int i = 0; i < cb_week.length; i++) {
    		final String day = String.valueOf(i);
    		// The initial tick is set before the listener is attached, so it does not change
    		// selectDays.
    		cb_week[i].setChecked(selectDays.contains(day));
    		cb_week[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    			@Override
				public void onCheckedChanged(CompoundButton v, boolean isChecked) {
    				if (isChecked) {
    					if (!selectDays.contains(day)) {
    						selectDays.add(day);
    					}
    				} else {
    					if (selectDays.contains(day)) {
    						selectDays.remove(day);
    					}
    				}
				}
			});
		}
		setSelectType();
    }
    
    protected void setSelectType() {
    	HashMap<Integer, Integer> map = new HashMap<Integer, Integer>() {{
	    	put(2,R.id.rg_type_weekends); // 只包含周六周日
	    	put(5,R.id.rg_type_weekdays); // 只包含周一至周五
	    	put(7,R.id.rg_type_everyday); // 包含周日至周六
    	}};

    	if (selectDays != null) {
    		// Takes the preset list for the selected count, then drops it if any selected day
    		// falls outside it. Days 1 to 5 match the weekdays preset, while days 0 and 1 have
    		// count 2 but 1 is not in the weekend list, so the weekly option is chosen.
    		ArrayList<Integer> list = weekdayTypeMap.get(selectDays.size());
    		for (int i = 0; i < selectDays.size(); i++) {
				int day = Integer.parseInt(selectDays.get(i));
				if (list != null && !list.contains(day)) {
					list = null;
				}
			}
    		
    		int check_id = R.id.rg_type_weekly;
    		if (list != null) {
    			check_id = map.get(selectDays.size());
    		}
    		
    		for (int i = 0; i < cb_week.length; i++) {
				// Checkboxes are editable only under the weekly option; the presets fix the days.
				cb_week[i].setEnabled(check_id == R.id.rg_type_weekly);
			}
    		rg_select_type.check(check_id);
    		
    		// The listener is attached after the initial check, so showing the current days does
    		// not rewrite them.
    		rg_select_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					boolean isEnable = checkedId == R.id.rg_type_weekly;
					ArrayList<Integer> list = null;
					switch (checkedId) {
					case R.id.rg_type_everyday:
						list = weekdayTypeMap.get(7);
						break;
					case R.id.rg_type_weekdays:
						list = weekdayTypeMap.get(5);
						break;
					case R.id.rg_type_weekends:
						list = weekdayTypeMap.get(2);
						break;
					default:
						break;
					}
					for (int i = 0; i < cb_week.length; i++) {
						if (list != null) {
							// Ticking or unticking a box here fires that checkbox's listener,
							// which is how a preset rewrites selectDays. The weekly option keeps
							// the current ticks and only enables the boxes.
							cb_week[i].setChecked(list.contains(i));
						}
						cb_week[i].setEnabled(isEnable);
					}
				}
			});
		}
    }

    public boolean onSaveEvent() {
    	if (RequirementValidation()) {
    		String values = "";
    		// Days are joined in selectDays order, which follows the order they were ticked:
    		// starting from 1,5 and ticking 3 gives "1,5,3".
    		for (int i = 0; i < selectDays.size(); i++) {
				if (!values.equals("")) {
					values += ",";
				}
				values += selectDays.get(i);
			}
    		scheduleTemplateModel.setWeekday(values);
    		
    		Intent intent = new Intent();
    		intent.putExtra("ScheduleTemplate", gson.toJson(scheduleTemplateModel));
	        setResult(Activity.RESULT_OK, intent); 
	        
	        finish();
		}
        return true;
    }

    protected boolean RequirementValidation() {
    	boolean result = true;
		
		// An empty day set shows a notice and blocks the save.
		if (selectDays.size() == 0) {
			result = false;
			
			showNoticeDialog(_mContext.getString(R.string.app_name), _mContext.getString(R.string.alert_atleast_selectone));
    	}
		
		return result;
    }
}

/*
 * Offers a choice between two process measures, code 01 for CPU usage and 02 for memory usage, and
 * returns the chosen code. onCreate fills the label map and reads ProcessItem before calling
 * onBindViews, which builds the rows and pre-checks the match. Row clicks replace process_item,
 * and onSaveEvent returns it under ProcessItem with RESULT_OK.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

import java.util.HashMap;

public class ProcessMgmt_SelectItemContent extends _selectContentMenu {
	String process_item;
	/**
	 * Two slots, one per entry of processItemList; the lengths must match for the click loop.
	 */
	RadioButton[] radioButtons = new RadioButton[2];
	String[] processItemList = { "01", "02" };
	HashMap<String, String> processDisplayMap = new HashMap<String, String>();
	private String currentAPIVersion;
	boolean isType = true;

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_common_fixperformance_select_viewpanel);
		processDisplayMap.put("01",
				_mContext.getString(R.string.process_option_cpu_usage));
		processDisplayMap.put("02",
				_mContext.getString(R.string.process_option_memory_usage));

		// The extra must be present, since each row calls equals on it; an unknown code leaves
		// both rows unchecked.
		process_item = getIntent().getStringExtra("ProcessItem");
		onBindViews();
	}

	@Override
	protected void onBindViews() {
		((TextView) findViewById(R.id.txt_select_title)
				.findViewById(R.id.txt_title)).setText(_mContext
				.getString(R.string.title_oracledatafilemgmt_metrics));
		LinearLayout lnlDisplay = (LinearLayout) findViewById(R.id.lnl_select_list);
		for (int i = 0; i < processItemList.length; i++) {
			View viewItem = View.inflate(_mContext,
					R.layout.listview_row_fieldvalue_radio, null);
			radioButtons[i] = (RadioButton) viewItem
					.findViewById(R.id.rad_item);
			// Taps go to the row, whose listener keeps exactly one button checked.
			radioButtons[i].setClickable(false);
			radioButtons[i].setChecked(process_item.equals(processItemList[i]));

			TextView txt_field = (TextView) viewItem
					.findViewById(R.id.txt_field);
			txt_field.setText(processDisplayMap.get(processItemList[i]));

			lnlDisplay.addView(viewItem);
			viewItem.setTag(i);
			viewItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					int nIndex = (Integer) view.getTag();
					// Example: tapping row 0 unchecks slot 1, checks slot 0 and sets process_item
					// to 01.
					for (int i = 0; i < radioButtons.length; i++) {
						if (i != nIndex)
							radioButtons[i].setChecked(false);
						else
							radioButtons[i].setChecked(true);
					}
					process_item = processItemList[nIndex];
				}
			});

		}

	}

	@Override
	public boolean onSaveEvent() {
		Intent data = new Intent();
		data.putExtra("ProcessItem", process_item);
		setResult(RESULT_OK, data);
		finish();
		return true;
	}
}

/*
 * Offers a single-choice list of three datafile metrics, keyed by the codes 04 to 06, and returns
 * the chosen code. onCreate fills the code-to-label map and reads MetricsName before calling
 * onBindViews. That method builds one row per code and pre-checks the match. Row clicks replace
 * metrics_name, and onSaveEvent sends it back under MetricsName with RESULT_OK.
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

public class OracleDatafileMgmt_SelectItemContent extends _selectContentMenu {
	String metrics_name;
	/**
	 * Codes in row order. Index i also names the radioButtons slot, so both arrays must keep the
	 * same length.
	 */
	String[] metricsNameList = { "04", "05", "06" };
	HashMap<String, String> metricsDisplayMap = new HashMap<String, String>();
	private String currentAPIVersion;
	RadioButton[] radioButtons = new RadioButton[3];

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_common_fixperformance_select_viewpanel);
		metricsDisplayMap.put("04", _mContext
				.getString(R.string.field__oracledatafilemgmt_metrics_average_read_time_ms));
		metricsDisplayMap.put("05", _mContext
				.getString(R.string.field__oracledatafilemgmt_metrics_average_write_time_ms));
		metricsDisplayMap.put("06", _mContext
				.getString(R.string.field__oracledatafilemgmt_metrics_status));

		// The extra must be present, since each row calls equals on it; an unknown code leaves no
		// row checked.
		metrics_name = getIntent().getStringExtra("MetricsName");
		onBindViews();
	}

	@Override
	protected void onBindViews() {
		((TextView) findViewById(R.id.txt_select_title)
				.findViewById(R.id.txt_title)).setText(_mContext
				.getString(R.string.title_oracledatafilemgmt_metrics));
		LinearLayout lnlDisplay = (LinearLayout) findViewById(R.id.lnl_select_list);
		for (int i = 0; i < metricsNameList.length; i++) {
			View viewItem = View.inflate(_mContext,
					R.layout.listview_row_fieldvalue_radio, null);
			radioButtons[i] = (RadioButton) viewItem
					.findViewById(R.id.rad_item);
			// The rows take the taps, not the buttons, because each button lives in its own row
			// without a RadioGroup.
			radioButtons[i].setClickable(false);
			radioButtons[i].setChecked(metrics_name.equals(metricsNameList[i]));

			TextView txt_field = (TextView) viewItem
					.findViewById(R.id.txt_field);
			txt_field.setText(metricsDisplayMap.get(metricsNameList[i]));

			lnlDisplay.addView(viewItem);
			viewItem.setTag(i);
			viewItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					int nIndex = (Integer) view.getTag();
					// Example: tapping row 1 checks only slot 1 and sets metrics_name to 05.
					for (int i = 0; i < radioButtons.length; i++) {
						if (i != nIndex)
							radioButtons[i].setChecked(false);
						else
							radioButtons[i].setChecked(true);
					}
					metrics_name = metricsNameList[nIndex];
				}
			});

		}
	}

	@Override
	public boolean onSaveEvent() {
		Intent data = new Intent();
		data.putExtra("MetricsName", metrics_name);
		setResult(RESULT_OK, data);
		finish();
		return true;
	}

}

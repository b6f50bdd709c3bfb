/*
 * Shows a single-choice list of nine MySQL indicators and returns the chosen key to the caller.
 * onCreate fills the key-to-label map and reads the current key from the IndicatorName extra. It
 * must do both before calling onBindViews, which uses them to build one row per key and pre-check
 * the row that matches. Row clicks overwrite indicator_name, and onSaveEvent sends it back under
 * the same IndicatorName extra with RESULT_OK.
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

public class MySQLIndicatorMgmt_SelectItemContent extends _selectContentMenu {
	/**
	 * Currently selected key; it starts from the intent extra and is replaced on each row click.
	 */
	String indicator_name;
	/**
	 * Keys in display order. Position i is also the row index, the radioButtons slot and the
	 * switch case that picks the row's hint, so all three must stay aligned if a key is added or
	 * moved.
	 */
	String[] indicatorNameList = { "maxconnectionhistory",
			"refusedconnectionhistory", "currentconnection",
			"innodbcachehitratio", "threadcachehitratio", "lockconnection",
			"redologsbufferpool", "fulltablescan", "disktotalratio" };
	/**
	 * Maps each key to its localized label with "(%)" appended. It is filled in onCreate before
	 * binding, because onBindViews looks up every row's text here.
	 */
	HashMap<String, String> indicatorDisplayMap = new HashMap<String, String>();
	private String currentAPIVersion;
	/**
	 * One slot per key, so its length must match indicatorNameList; the click handler walks every
	 * slot to keep exactly one row checked.
	 */
	RadioButton[] radioButtons = new RadioButton[9];

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_common_fixperformance_select_viewpanel);

		indicatorDisplayMap.put("maxconnectionhistory",
				_mContext
						.getString(R.string.menu_mysqlindicator_display_maxconnectionhistory)
						+ "(%)");
		indicatorDisplayMap
				.put("refusedconnectionhistory",
						_mContext
								.getString(R.string.menu_mysqlindicator_display_refusedconnectionhistory)
								+ "(%)");
		indicatorDisplayMap.put("currentconnection",
				_mContext
						.getString(R.string.menu_mysqlindicator_display_currentconnection)
						+ "(%)");
		indicatorDisplayMap.put("innodbcachehitratio",
				_mContext
						.getString(R.string.menu_mysqlindicator_display_innodbcachehitratio)
						+ "(%)");
		indicatorDisplayMap.put("threadcachehitratio",
				_mContext
						.getString(R.string.menu_mysqlindicator_display_threadcachehitratio)
						+ "(%)");
		indicatorDisplayMap.put("lockconnection",
				_mContext
						.getString(R.string.menu_mysqlindicator_display_lockconnection)
						+ "(%)");
		indicatorDisplayMap.put("redologsbufferpool",
				_mContext
						.getString(R.string.menu_mysqlindicator_display_redologsbufferpool)
						+ "(%)");
		indicatorDisplayMap.put("fulltablescan",
				_mContext
						.getString(R.string.menu_mysqlindicator_display_fulltablescan)
						+ "(%)");
		indicatorDisplayMap.put("disktotalratio",
				_mContext
						.getString(R.string.menu_mysqlindicator_display_disktotalratio)
						+ "(%)");

		// Read after the map is filled and before binding. The extra must be present, since each
		// row calls equals on it; a key that is not in the list leaves every row unchecked.
		indicator_name = getIntent().getStringExtra("IndicatorName");
		onBindViews();
	}

	@Override
	protected void onBindViews() {

		((TextView) findViewById(R.id.txt_select_title)
				.findViewById(R.id.txt_title)).setText(_mContext
				.getString(R.string.title_fixperformance_select_item));

		LinearLayout lnlDisplay = (LinearLayout) findViewById(R.id.lnl_select_list);

		for (int i = 0; i < indicatorNameList.length; i++) {
			View viewItem = View.inflate(_mContext,
					R.layout.listview_row_fieldvalue_radio, null);
			radioButtons[i] = (RadioButton) viewItem
					.findViewById(R.id.rad_item);
			// The buttons sit in separately inflated rows rather than a RadioGroup, so taps go to
			// the row and its listener enforces the single choice.
			radioButtons[i].setClickable(false);
			radioButtons[i].setChecked(indicator_name
					.equals(indicatorNameList[i]));

			String text = indicatorDisplayMap.get(indicatorNameList[i]);
			TextView txt_field = (TextView) viewItem
					.findViewById(R.id.txt_field);
			txt_field.setText(text);

			String textHint = "";
			// The hint is picked by position, not by key: case 3 yields the innodbcachehitratio
			// hint only because that key sits at index 3.
			switch (i) {
			case 0:
				textHint = _mContext
						.getString(R.string.menu_mysqlindicator_display_maxconnectionhistory_hint);
				break;
			case 1:
				textHint = _mContext
						.getString(R.string.menu_mysqlindicator_display_refusedconnectionhistory_hint);
				break;
			case 2:
				textHint = _mContext
						.getString(R.string.menu_mysqlindicator_display_currentconnection_hint);
				break;
			case 3:
				textHint = _mContext
						.getString(R.string.menu_mysqlindicator_display_innodbcachehitratio_hint);
				break;
			case 4:
				textHint = _mContext
						.getString(R.string.menu_mysqlindicator_display_threadcachehitratio_hint);
				break;
			case 5:
				textHint = _mContext
						.getString(R.string.menu_mysqlindicator_display_lockconnection_hint);
				break;
			case 6:
				textHint = _mContext
						.getString(R.string.menu_mysqlindicator_display_redologsbufferpool_hint);
				break;
			case 7:
				textHint = _mContext
						.getString(R.string.menu_mysqlindicator_display_fulltablescan_hint);
				break;
			case 8:
				textHint = _mContext
						.getString(R.string.menu_mysqlindicator_display_disktotalratio_hint);
				break;
			}
			TextView txt_value = (TextView) viewItem
					.findViewById(R.id.txt_value);
			txt_value.setText(textHint);

			lnlDisplay.addView(viewItem);

			// The row index is stored as a boxed Integer tag, so the listener can tell which row
			// was tapped and cast the tag back to int.
			viewItem.setTag(i);
			viewItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					int nIndex = (Integer) view.getTag();
					// Example: tapping the row at index 3 unchecks slots 0 to 2 and 4 to 8, checks
					// slot 3 and sets indicator_name to innodbcachehitratio.
					for (int i = 0; i < radioButtons.length; i++) {
						if (i != nIndex)
							radioButtons[i].setChecked(false);
						else
							radioButtons[i].setChecked(true);
					}
					indicator_name = indicatorNameList[nIndex];
				}
			});

		}
	}

	@Override
	public boolean onSaveEvent() {
		// The result carries only the key, not its label. Returning true reports the save event as
		// handled after the screen finishes.
		Intent data = new Intent();
		data.putExtra("IndicatorName", indicator_name);
		setResult(RESULT_OK, data);
		finish();
		return true;
	}

}

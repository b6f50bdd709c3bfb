/*
 * Shows a single-choice list of six performance metrics, pre-selects the one passed in the
 * "PerformanceName" extra, and returns the chosen name to the caller. onCreate first turns an API
 * version string into a number to choose the unit labels. It then fills performanceDisplayMap,
 * reads the extra and calls onBindViews. onBindViews builds one radio row per metric and shares
 * the radioButtons array with every row's click handler, so a tap can uncheck the others.
 * onSaveEvent sends the current performance_name back as the activity result and closes the
 * screen.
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

public class FixPerformanceMgmt_SelectItemContent extends _selectContentMenu {
    private String currentAPIVersion = "";
    String performance_name;
    /**
     * The order of these names sets the row order and the index stored in each row's tag;
     * radioButtons is sized 6 to match this array.
     */
    String[] performanceNameList = new String[]{"cpu", "memory", "network_received", "network_sent", "disk_write", "disk_read"};

    HashMap<String, String> performanceDisplayMap = new HashMap<>();
    RadioButton[] radioButtons = new RadioButton[6];

    @Override
    protected void onCreate() {
        // The version string has every "v", "_" and "." removed before it is parsed, so "1.14"
        // becomes 114. Any other leftover character makes Integer.parseInt throw
        // NumberFormatException.
        if(!isInternal){
            currentAPIVersion = "1.14";
            currentAPIVersion = currentAPIVersion.replace("v", "").replace("_", "").replace(".", "");
        }
        else{
            currentAPIVersion = getLinkModel().getVersion();
            currentAPIVersion = currentAPIVersion.replace("v", "").replace("_", "").replace(".", "");
        }
        // Both branches inflate the same layout and the same label strings; only the two network
        // rows differ, showing GB/sec when the version is above 108 and bytes/sec otherwise. For
        // example, 114 takes the GB/sec branch.
        if (Integer.parseInt(currentAPIVersion) > 108) {
            setContentView(R.layout.content_common_fixperformance_select_viewpanel);
            performanceDisplayMap.put("cpu", _mContext.getString(R.string.menu_fixperformance_display_cpu) + "(%)");
            performanceDisplayMap.put("memory", _mContext.getString(R.string.menu_fixperformance_display_memory) + "(%)");
            performanceDisplayMap.put("network_received", _mContext.getString(R.string.menu_fixperformance_display_network_in) + "(GB/sec)");
            performanceDisplayMap.put("network_sent", _mContext.getString(R.string.menu_fixperformance_display_network_out) + "(GB/sec)");
            performanceDisplayMap.put("disk_write", _mContext.getString(R.string.menu_fixperformance_display_disk_in) + "(bytes/sec)");
            performanceDisplayMap.put("disk_read", _mContext.getString(R.string.menu_fixperformance_display_disk_out) + "(bytes/sec)");
        }
        else {
            setContentView(R.layout.content_common_fixperformance_select_viewpanel);
            performanceDisplayMap.put("cpu", _mContext.getString(R.string.menu_fixperformance_display_cpu) + "(%)");
            performanceDisplayMap.put("memory", _mContext.getString(R.string.menu_fixperformance_display_memory) + "(%)");
            performanceDisplayMap.put("network_received", _mContext.getString(R.string.menu_fixperformance_display_network_in) + "(bytes/sec)");
            performanceDisplayMap.put("network_sent", _mContext.getString(R.string.menu_fixperformance_display_network_out) + "(bytes/sec)");
            performanceDisplayMap.put("disk_write", _mContext.getString(R.string.menu_fixperformance_display_disk_in) + "(bytes/sec)");
            performanceDisplayMap.put("disk_read", _mContext.getString(R.string.menu_fixperformance_display_disk_out) + "(bytes/sec)");
        }

        // performance_name must be non-null before onBindViews runs, because equals is called on
        // it for every row.
        performance_name = getIntent().getStringExtra("PerformanceName");
        onBindViews();
    }

    @Override
    protected void onBindViews() {
        TextView labTitle = findViewById(R.id.txt_select_title).findViewById(R.id.txt_title);
        labTitle.setText(_mContext.getString(R.string.title_fixperformance_select_item));

        LinearLayout listMain = findViewById(R.id.lnl_select_list);

        for (int i = 0; i < performanceNameList.length; i++) {
            View view = View.inflate(_mContext, R.layout.listview_row_fieldvalue_radio, null);

            RadioButton radio = view.findViewById(R.id.rad_item);
            radioButtons[i] = radio;

            // The radio is made non-clickable so a tap reaches the row view's listener instead,
            // which is what keeps only one radio checked.
            radio.setClickable(false);
            radio.setChecked(performance_name.equals(performanceNameList[i]));

            TextView field = view.findViewById(R.id.txt_field);
            field.setText(performanceDisplayMap.get(performanceNameList[i]));

            TextView value = view.findViewById(R.id.txt_value);
            value.setVisibility(View.GONE);

            listMain.addView(view);

            // The tag stores the row index, and onClick parses it back. For example, a tap on the
            // third row gives tag 2, which selects "network_received".
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int value = Integer.parseInt(v.getTag().toString());

                    // The radios sit in separate inflated rows rather than in one RadioGroup, so
                    // every radio is visited and all but the tapped one are cleared.
                    for (int ii = 0; ii < radioButtons.length; ii++) {
                        if (ii != value)
                            radioButtons[ii].setChecked(false);
                        else
                            radioButtons[ii].setChecked(true);
                    }

                    performance_name = performanceNameList[value];
                }
            });
        }
    }

    @Override
    public boolean onSaveEvent() {
        Intent result = new Intent();

        // The result uses the same key the screen read on start, so if no row was tapped the
        // incoming name goes back unchanged.
        result.putExtra("PerformanceName", performance_name);

        setResult(RESULT_OK, result);

        finish();

        return true;
    }
}

/*
 * Shows a single-choice list of two items, cpu and memory, and returns the chosen one to the
 * caller. onCreate builds the label map and reads the current choice from the launching Intent's
 * PerformanceName extra. onBindViews then inflates one radio row per item and checks the row that
 * matches that choice. Tapping a row checks only that row and stores its key in performance_name.
 * onSaveEvent returns that key under the same extra name with RESULT_OK and closes the screen.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

import java.util.HashMap;

public class SNMPFixPerformanceMgmt_SelectItemContent extends _selectContentMenu{


    /**
     * Key of the selected item. It starts as the value the caller passed in and changes on each
     * row click.
     */
    String performance_name;

    /**
     * Keys in display order. A row's tag is an index into this array and into radioButtons.
     */
    String[] performanceNameList = new String[]{"cpu","memory"};

    /**
     * Maps each key to its localized label plus a "(%)" suffix, so the cpu key shows as the cpu
     * label followed by (%).
     */
    HashMap<String, String> performanceDisplayMap = new HashMap<String, String>();
    /**
     * Has the same length as performanceNameList. If an item is added there, this size must grow
     * too, or onBindViews indexes past the end.
     */
    RadioButton[] radioButtons = new RadioButton[2];


    @Override
    protected void onCreate() {

        setContentView(R.layout.content_common_snmp_fixperformance_select_viewpanel);

        // Must be filled before onBindViews, because that method reads each row's label from this
        // map.
        performanceDisplayMap.put("cpu",_mContext.getString(R.string.menu_fixperformance_display_cpu)+"(%)");
        performanceDisplayMap.put("memory",_mContext.getString(R.string.menu_fixperformance_display_memory)+"(%)");

        // Read before onBindViews, which compares each key with this value to set the starting
        // checked row.
        performance_name = getIntent().getStringExtra("PerformanceName");

        onBindViews();
    }

    @Override
    protected void onBindViews() {

        TextView titleView = (TextView)findViewById(R.id.txt_select_title).findViewById(R.id.txt_title);
        titleView.setText(_mContext.getString(R.string.title_fixperformance_select_item));

        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.lnl_select_list);

        for(int i=0;i<performanceNameList.length;i++){

            View listViewRow = View.inflate(_mContext, R.layout.listview_row_fieldvalue_radio, null);
            radioButtons[i] = (RadioButton)listViewRow.findViewById(R.id.rad_item);
            // The buttons ignore taps so that the whole row's listener handles selection and keeps
            // exactly one button checked.
            radioButtons[i].setClickable(false);
            radioButtons[i].setChecked(performance_name.equals(performanceNameList[i]));

            TextView textView_fields = (TextView) listViewRow.findViewById(R.id.txt_field);
            textView_fields.setText(performanceDisplayMap.get(performanceNameList[i]));

            listViewRow.findViewById(R.id.txt_value).setVisibility(View.GONE);


            linearLayout.addView(listViewRow);
            // The loop index goes into the tag because the listener reads its position from the
            // clicked view, not from the loop variable.
            listViewRow.setTag(i);
            listViewRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();

                    // Tapping row 1 unchecks the cpu button and checks the memory button.
                    for(int i=0;i<radioButtons.length;i++){
                        if(i!=position){
                            radioButtons[i].setChecked(false);
                        }else{
                            radioButtons[i].setChecked(true);
                        }
                    }

                    performance_name = performanceNameList[position];
                }
            });
        }

    }

    @Override
    public boolean onSaveEvent() {

        Intent resultIntent = new Intent();

        // Sent back under the key it was read from, so the caller uses one name for both
        // directions.
        resultIntent.putExtra("PerformanceName",performance_name);

        setResult(Activity.RESULT_OK, resultIntent);

        finish();
        return true;
    }
}

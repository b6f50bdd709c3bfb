/*
 * Offers the same cpu/memory single-choice list, in the same layout, and returns the picked key to
 * the caller. The current choice comes in through the PerformanceName extra and decides which
 * radio row starts checked. A tap on a row checks only that row and records its key. Saving puts
 * the recorded key back under PerformanceName with RESULT_OK and finishes.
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

public class SNMPNetworkInterfaceMgmt_SelectItemContent extends _selectContentMenu{


    /**
     * Holds the chosen key. It is seeded from the Intent and overwritten by each row click.
     */
    String performance_name;

    /**
     * Row order and keys. Each row's index tag points into this array and into radioButtons.
     */
    String[] performanceNameList = new String[]{"cpu","memory"};

    HashMap<String, String> performanceDisplayMap = new HashMap<String, String>();
    /**
     * One slot per entry in performanceNameList. Both arrays must keep equal lengths.
     */
    RadioButton[] radioButtons = new RadioButton[2];


    @Override
    protected void onCreate() {

        setContentView(R.layout.content_common_snmp_fixperformance_select_viewpanel);

        // Filled before binding, since each row's text is looked up here by its key.
        performanceDisplayMap.put("cpu",_mContext.getString(R.string.menu_fixperformance_display_cpu)+"(%)");
        performanceDisplayMap.put("memory",_mContext.getString(R.string.menu_fixperformance_display_memory)+"(%)");

        // Needed before onBindViews so the matching row can be pre-checked.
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
            // Taps pass through to the row listener, which owns the single-choice state.
            radioButtons[i].setClickable(false);
            radioButtons[i].setChecked(performance_name.equals(performanceNameList[i]));

            TextView textView_fields = (TextView) listViewRow.findViewById(R.id.txt_field);
            textView_fields.setText(performanceDisplayMap.get(performanceNameList[i]));

            listViewRow.findViewById(R.id.txt_value).setVisibility(View.GONE);


            linearLayout.addView(listViewRow);
            // The listener recovers the row index from this tag. For example, the second row
            // carries 1 and selects "memory".
            listViewRow.setTag(i);
            listViewRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();

                    // Only the tapped index ends up checked. Every other button is cleared.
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

        // Uses the same key that onCreate read, for a symmetric round trip.
        resultIntent.putExtra("PerformanceName",performance_name);

        setResult(Activity.RESULT_OK, resultIntent);

        finish();
        return true;
    }
}

/*
 * Shows a single-choice list of three mail server host names and returns the chosen one as the
 * MailServerAddress result. The MailProvider extra picks the list: 1 or absent gives the pop.
 * hosts, any other value the imap. hosts. The row matching the incoming MailServerAddress starts
 * checked, and a row tap moves the check and updates program_name. onSaveEvent returns
 * program_name, which is still the incoming value if no row was tapped.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

public class UserDefinePushMessageMailMgmt_SelectContent extends _selectContentMenu{
    String program_name;
	String[] performanceNameList = new String[0];
    /**
     * One slot per row; its length must equal performanceNameList's, because onBindViews indexes
     * it by row and the click handler loops over all of it.
     */
    RadioButton[] radioButtons = new RadioButton[3];
	@Override
	protected void onCreate() {
		setContentView(R.layout.content_common_snmp_fixperformance_select_viewpanel);
		if(getIntent().getIntExtra("MailProvider",1)==1){
			performanceNameList = new String[] { "pop.gmail.com", "pop.mail.yahoo.com", "pop-mail.outlook.com" };
		} else {
			performanceNameList = new String[] { "imap.gmail.com", "imap.mail.yahoo.com", "imap-mail.outlook.com" };
		}
		program_name = getIntent().getStringExtra("MailServerAddress");
		onBindViews();
	}
	@Override
	protected void onBindViews() {
		((TextView)findViewById(R.id.txt_select_title).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_fixperformance_select_item));
		findViewById(R.id.txt_select_title).setVisibility(View.GONE);
        LinearLayout hostListDisplay = (LinearLayout) findViewById(R.id.lnl_select_list);
        for (int index = 0; index < performanceNameList.length; index++) {
            View listItem = View.inflate(_mContext, R.layout.listview_row_fieldvalue_radio, null);
            radioButtons[index] = (RadioButton) listItem.findViewById(R.id.rad_item);
            // The radio itself ignores taps, so the row's click listener is the only way to change
            // the choice.
            radioButtons[index].setClickable(false);
            // A server address that is not in the list leaves every row unchecked.
            radioButtons[index].setChecked(program_name.equals(performanceNameList[index]) ? true : false);
            ((TextView) listItem.findViewById(R.id.txt_field)).setText(performanceNameList[index]);
            ((TextView) listItem.findViewById(R.id.txt_value)).setVisibility(View.GONE);
            hostListDisplay.addView(listItem);
            listItem.setTag(index);
            listItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    int selected = (Integer) v.getTag();    // tag holds the row index
                    for (int index = 0; index < radioButtons.length; index++) {

                        if (index != selected) {  //By choose or un-choose, change the status of relative listItem
                            radioButtons[index].setChecked(false);
                        } else {
                            radioButtons[index].setChecked(true);
                        }
                    }

                    // Stores the host text itself, which onSaveEvent returns.
                    program_name = performanceNameList[selected];
                }
            });
        }			
	}
	@Override
	public boolean onSaveEvent() {
    	Intent intent = new Intent();
        // Without a tap, this is the MailServerAddress value that came in.
        intent.putExtra("MailServerAddress", program_name);
        setResult(RESULT_OK, intent);
        finish();
		return true;
	}
}

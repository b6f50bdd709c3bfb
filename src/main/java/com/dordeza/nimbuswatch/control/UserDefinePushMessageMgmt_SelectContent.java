/*
 * Shows a single-choice list of 24 fixed program labels and returns the chosen label as the
 * Program result. The row whose label equals the incoming Program extra starts checked. Tapping a
 * row checks it alone and stores its label in program_name. onSaveEvent returns program_name with
 * RESULT_OK and finishes, so with no tap the incoming value goes back.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

public class UserDefinePushMessageMgmt_SelectContent extends _selectContentMenu{
    String program_name;
    /**
     * Labels are compared and returned as exact strings, so changing a spelling changes what
     * callers receive and which row starts checked.
     */
    String[] performanceNameList = new String[] { "Http", "C(LibCurl)", "cURL", "C#(RestSharp)", "Go", "Java(OK HTTP)", "Java(Unirest)", "JavaScript(Jquery AJAX)", "JavaScript(XHR)", "NodeJS(Native)", "NodeJS(Request)", "NodeJS(Unirest)", "OCaml(Cohttp)", "PHP(HttpRequest)", "PHP(pecl_http)", "PHP(cURL)", "Python(http.client)", "Python(Requests)", "Ruby(NET::Http)", "Shell(wget)", "Shell(Httpie)", "Shell(cURL)", "Objective-C(NSURL)", "Swift(NSURL)"};

    /**
     * Sized by hand to match the 24 labels. Adding a label without growing this array throws
     * ArrayIndexOutOfBoundsException in onBindViews, and a larger array leaves null slots that the
     * click loop would dereference.
     */
    RadioButton[] radioButtons = new RadioButton[24];
	@Override
	protected void onCreate() {
		setContentView(R.layout.content_common_snmp_fixperformance_select_viewpanel);
		program_name = getIntent().getStringExtra("Program");
		onBindViews();
	}
	@Override
	protected void onBindViews() {
		((TextView)findViewById(R.id.txt_select_title).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_fixperformance_select_item));
		findViewById(R.id.txt_select_title).setVisibility(View.GONE);
        LinearLayout programNameListDisplay = (LinearLayout) findViewById(R.id.lnl_select_list);
        for (int index = 0; index < performanceNameList.length; index++) {
            View listItem = View.inflate(_mContext, R.layout.listview_row_fieldvalue_radio, null);
            radioButtons[index] = (RadioButton) listItem.findViewById(R.id.rad_item);
            // Taps go to the row's listener, not to the radio.
            radioButtons[index].setClickable(false);
            // A Program extra that matches no label leaves all rows unchecked.
            radioButtons[index].setChecked(program_name.equals(performanceNameList[index]) ? true : false);
            ((TextView) listItem.findViewById(R.id.txt_field)).setText(performanceNameList[index]);
            ((TextView) listItem.findViewById(R.id.txt_value)).setVisibility(View.GONE);
            programNameListDisplay.addView(listItem);
            listItem.setTag(index);
            listItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    int selected = (Integer) v.getTag();    // tag holds the row index
                    // Walks every radio so that only the tapped one stays checked; for example,
                    // tapping row 4 clears rows 0 to 3 and 5 to 23.
                    for (int index = 0; index < radioButtons.length; index++) {

                        if (index != selected) {  //By choose or un-choose, change the status of relative listItem
                            radioButtons[index].setChecked(false);
                        } else {
                            radioButtons[index].setChecked(true);
                        }
                    }

                    program_name = performanceNameList[selected];
                }
            });
        }			
	}
	@Override
	public boolean onSaveEvent() {
    	Intent intent = new Intent();
        intent.putExtra("Program", program_name);
        setResult(RESULT_OK, intent);
        finish();
		return true;
	}
}

/*
 * Lets the user type or edit a SQL command and returns its text to the caller. onBindViews fills
 * the editor from the DBExecuteCmd extra and picks the hint by the
 * FromUserDefinePushMessageDatabase flag. onSaveEvent returns the editor's text under DBExecuteCmd
 * with RESULT_OK and finishes.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

public class SQLExecuteMgmt_CommandContent extends _selectContentMenu{


    /**
     * Assigned in onBindViews and read in onSaveEvent, so binding must happen before saving.
     */
    EditText edt_command;

    @Override
    protected void onCreate() {

        setContentView(R.layout.content_sqlexecutemgmt_commandpanel);


        onBindViews();
    }

    @Override
    protected void onBindViews() {
        edt_command = (EditText)findViewById(R.id.edt_command);

        // Without this extra, the editor keeps the text its layout starts with.
        if(getIntent().hasExtra("DBExecuteCmd")){
            edt_command.setText(getIntent().getStringExtra("DBExecuteCmd"));
        }

        // Taken when the flag is absent or false. The hint string is parsed as HTML so that its
        // markup is rendered.
        if(getIntent().getBooleanExtra("FromUserDefinePushMessageDatabase", false) == false) {
            TextView hintView = (TextView)findViewById(R.id.txt_sqlexcute_hint);
            hintView.setText(Html.fromHtml(_mContext.getString(R.string.hint_sql_excute_command)));
        }
        else{
            TextView hintView = (TextView) findViewById(R.id.txt_sqlexcute_hint);
            hintView.setText(R.string.hint_sqlexcute_userdefinepushmessage_database);

            // In the flagged case, the second hint and the views with the prev/next ids are
            // hidden, leaving the editor and a plain hint.
            findViewById(R.id.txt_sqlexcute_hint2).setVisibility(View.GONE);

            findViewById(R.id.edt_command_prev).setVisibility(View.GONE);
            findViewById(R.id.edt_command_next).setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onSaveEvent() {

        Intent resultIntent = new Intent();

        // Returned even if empty, since no check is made on the text.
        resultIntent.putExtra("DBExecuteCmd", edt_command.getText().toString());

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
        return true;
    }

}

/*
 * Edits a database command: the DBExecuteCmd extra seeds the editor, and onSaveEvent returns the
 * edited text under the same extra with RESULT_OK. The FromUserDefinePushMessageDatabase flag
 * switches the hint text and hides the second hint and the previous and next controls.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

public class OracleExecuteMgmt_CommandContent extends _selectContentMenu {
	EditText edt_command;

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_oracleexecutemgmt_commandpanel);
		onBindViews();

	}

	@Override
	protected void onBindViews() {
		edt_command = (EditText) findViewById(R.id.edt_command);
		if (this.getIntent().hasExtra("DBExecuteCmd")) {
			edt_command.setText(this.getIntent().getStringExtra("DBExecuteCmd"));
		}
		// The flag defaults to false when absent, giving the standard hint. That hint's string
		// resource is rendered as HTML through Html.fromHtml.
		if (!this.getIntent().getBooleanExtra(
				"FromUserDefinePushMessageDatabase", false)) {
			((TextView) findViewById(R.id.txt_sqlexcute_hint))
					.setText(Html
							.fromHtml(_mContext
									.getString(R.string.hint_oracle_excute_command)));
		} else {
			((TextView) findViewById(R.id.txt_sqlexcute_hint))
					.setText(R.string.hint_sqlexcute_userdefinepushmessage_database);
			findViewById(R.id.txt_sqlexcute_hint2)
					.setVisibility(View.GONE);
			findViewById(R.id.edt_command_prev)
					.setVisibility(View.GONE);
			findViewById(R.id.edt_command_next)
					.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onSaveEvent() {
		Intent data = new Intent();
		data.putExtra("DBExecuteCmd", edt_command.getText().toString());
		setResult(RESULT_OK, data);
		finish();
		return true;
	}

}

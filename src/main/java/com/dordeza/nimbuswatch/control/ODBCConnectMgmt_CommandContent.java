/*
 * Edits an ODBC command text: the ODBCSyntax extra, when present, seeds the editor, and
 * onSaveEvent returns the edited text under the same extra with RESULT_OK.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.widget.EditText;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

public class ODBCConnectMgmt_CommandContent extends _selectContentMenu {
	EditText edt_syntax;

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_odbcconnectmgmt_commandpanel);
		onBindViews();

	}

	@Override
	protected void onBindViews() {
		edt_syntax = (EditText) findViewById(R.id.edt_syntax);
		// Without the extra, the editor keeps its layout default.
		if (this.getIntent().hasExtra("ODBCSyntax")) {
			edt_syntax.setText(this.getIntent().getStringExtra("ODBCSyntax"));
		}

	}

	@Override
	public boolean onSaveEvent() {
		Intent data = new Intent();
		data.putExtra("ODBCSyntax", edt_syntax.getText().toString());
		setResult(RESULT_OK, data);
		finish();
		return true;
	}

}

package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dordeza.nimbuswatch.R;

/**
 * Takes the user's CAMP ID for RPA and returns it to the settings in the extra "CAMPID". With RPA
 * on (extra "swh_rpa") the ID is required. Cancel or Back returns no data.
 */
public class AuthCAMPID extends AppCompatActivity {

    private EditText mCampIdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_campid);
        mCampIdView = (EditText) findViewById(R.id.edt_campid);
        findViewById(R.id.btn_dialog_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptSubmit();
			}
		});
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void attemptSubmit() {
        String campId = mCampIdView.getText().toString().trim();
        if (campId.isEmpty() && getIntent().getBooleanExtra("swh_rpa", false)) {
            mCampIdView.setError(getString(R.string.error_field_required));
            mCampIdView.requestFocus();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("CAMPID", campId));
        finish();
	}
}

/*
 * Activity base with finish and cancel menu items and no Up arrow shown. While the inherited
 * clickEnable flag is true, cancel and the home id both close the activity through onCancelEvent.
 * Finish calls the empty onFinishEvent hook.
 */
package com.dordeza.nimbuswatch.menu;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;

public class _finishcancelMenu extends _dialogCommonFunction {
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_finish_cancel, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		if (clickEnable) {
			if (id == R.id.action_content_cancel) {
				onCancelEvent();
				return true;
			}

			if (id == R.id.action_content_finish) {
				onFinishEvent();
				return true;
			}

			if (id == android.R.id.home) {
				onCancelEvent();
				return true;
			}

			return super.onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Finishes without setting a result, unlike the cancel handlers in the other menus that set
	 * RESULT_CANCELED.
	 */
	public void onCancelEvent() {
		this.finish();
	}
	
	protected void onFinishEvent() {

	}

	

	
}

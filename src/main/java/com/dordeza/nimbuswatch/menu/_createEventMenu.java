/*
 * Activity base for create screens whose menu offers save and cancel. Save, the back key and the
 * status_bar_latest_event_content item all call onSaveEvent, which here just finishes. Cancel sets
 * RESULT_CANCELED first. Everything is gated on the inherited menuClickEnable flag.
 */
package com.dordeza.nimbuswatch.menu;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;

public class _createEventMenu extends _dialogCommonFunction {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		// No Up arrow is shown, so the screen is left through save, cancel or back.
		actionBar.setDisplayHomeAsUpEnabled(false);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_create, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		if (menuClickEnable) {
			if (id == R.id.action_content_save) {
				onSaveEvent();
				return true;
			}

			if (id == R.id.action_content_cancel) {
				onCancelEvent();
				return true;
			}

			if (id == R.id.status_bar_latest_event_content) {
				onSaveEvent();
				return true;
			}

			return super.onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (menuClickEnable) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				onSaveEvent();
				return true;
			}
			return false;
		}
		// With clicks disabled, the method returns false without calling super, so the default
		// Activity key handling never runs.
		return false;
	}

	public void onSaveEvent() {
		this.finish();
	}

	public void onCancelEvent() {
		setResult(RESULT_CANCELED);
		this.finish();
	}

	protected void changePage(java.lang.Class<?> cls) {

	}

}

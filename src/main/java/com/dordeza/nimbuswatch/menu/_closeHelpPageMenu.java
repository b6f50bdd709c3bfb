/*
 * Activity base that shows a close-only action bar menu and finishes on close or back. The menu
 * handler and the back key both act only while the inherited menuClickEnable flag is true. Close
 * sets RESULT_CANCELED before finishing. Back goes through onSaveEvent, which finishes without
 * setting a result.
 */
package com.dordeza.nimbuswatch.menu;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;

public class _closeHelpPageMenu extends _dialogCommonFunction {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_close, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		if (menuClickEnable) {
			if (id == R.id.action_content_close) {
				onCancelEvent();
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
			// Keys other than back return false here without reaching super, so they are reported
			// as unhandled.
			return false;
		}

		return false;
	}

	public void onSaveEvent() {
		finish();
	}

	public void onCancelEvent() {
		setResult(RESULT_CANCELED);
		finish();
	}

	protected void changePage(java.lang.Class<?> cls) {

	}

}

/*
 * Activity base for selection screens that inflates its select menu on top of whatever the
 * superclass adds. It closes through onSaveEvent on Up or back.
 */
package com.dordeza.nimbuswatch.menu;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;

public class _selectContentMenu extends _dialogCommonFunction {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_selectcontent, menu);
		return true;
	}

	public boolean onSaveEvent() {
		finish();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		if (clickEnable) {
			if (id == android.R.id.home) {
				onSaveEvent();
				return true;
			}
			// While clicks are enabled, items other than home return false without reaching super;
			// super receives items only when clicks are disabled.
			return false;
		} else {
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the other menus here, keys this method does not handle fall through to super.
		if (clickEnable && keyCode == KeyEvent.KEYCODE_BACK) {
			onSaveEvent();

			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

}

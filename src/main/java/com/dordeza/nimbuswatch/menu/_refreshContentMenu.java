/*
 * Activity base with a refresh menu item and an Up arrow. While the inherited clickEnable flag is
 * true, refresh calls showRefreshResult. Up and the back key both go through onSaveEvent, which
 * finishes the activity and returns true.
 */
package com.dordeza.nimbuswatch.menu;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;

public class _refreshContentMenu extends _dialogCommonFunction {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_refreshcontent, menu);
		// Points the shared _mContext field at this activity when the menu is built.
		_mContext = this;
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		if (clickEnable) {
			if (id == R.id.action_refresh) {
				showRefreshResult();
				return true;
			}

			if (id == android.R.id.home) {
				if (onSaveEvent())
					return true;
				else
					return false;
			}

			return super.onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);

	}

	public boolean onSaveEvent() {
		this.finish();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (clickEnable) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				onSaveEvent();
				return true;
			}
			return false;
		} else {
			// With clicks disabled, every key returns false without calling super.
			return false;
		}

	}

}

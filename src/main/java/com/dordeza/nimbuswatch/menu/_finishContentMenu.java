/*
 * Activity base with a finish menu item and an Up arrow, both acting only while the inherited
 * clickEnable flag is true. Finish calls onFinishEvent, which is empty here for subclasses to
 * fill. Up calls onBackEvent, which closes the activity.
 */
package com.dordeza.nimbuswatch.menu;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;

public class _finishContentMenu extends _dialogCommonFunction {
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_finish, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		if (clickEnable) {
			if (id == R.id.action_content_finish) {
				onFinishEvent();
				return true;
			}

			if (id == android.R.id.home) {
				onBackEvent();
				return true;
			}

			return super.onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);
	}

	protected void onBackEvent() {
		this.finish();
	}
	
	/**
	 * Empty, so the finish item is consumed but nothing happens unless a subclass overrides this.
	 */
	protected void onFinishEvent() {

	}

	

	
}

/*
 * Activity base with a next menu item and an Up arrow, both acting only while the inherited
 * clickEnable flag is true. Next calls onFinishEvent, which is empty here for subclasses to fill.
 * Up calls onCancelEvent, which closes the activity without setting a result.
 */
package com.dordeza.nimbuswatch.menu;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;

public class _nextContentMenu extends _dialogCommonFunction {
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_next, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		if (clickEnable) {
			if (id == R.id.action_content_next) {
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

	public void onCancelEvent() {
		this.finish();
	}
	
	/**
	 * Reached from the action_content_next item, whatever its name suggests.
	 */
	protected void onFinishEvent() {

	}

	

	
}

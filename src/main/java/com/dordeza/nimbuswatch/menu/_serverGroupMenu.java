/*
 * Activity base for a server group list with an edit item that toggles an edit mode. setMenu
 * records the mode and hides the edit item while editing, and the menu starts in normal mode. In
 * edit mode, Up leaves edit mode through the onBackEvent hook; outside edit mode, Up saves and
 * closes. All of this is gated on the inherited menuClickEnable flag.
 */
package com.dordeza.nimbuswatch.menu;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;

public class _serverGroupMenu extends _dialogCommonFunction {
	/**
	 * Found when the menu is created and null before then, which setMenu guards against.
	 */
	MenuItem mi_edit;
	boolean isEditMode = false;
	
	private int mHomeItemRes = R.drawable.ic_btn_menu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_servergroup, menu);

		mi_edit = menu.findItem(R.id.action_content_edit);
		setMenu(false);

		return true;
	}

	public void setMenu(boolean isEdit) {
		isEditMode = isEdit;

		if (mi_edit != null)
			mi_edit.setVisible(!isEdit);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection

		int id = item.getItemId();

		if (menuClickEnable) {
			if (id == R.id.action_content_edit) {
				setMenu(true);
				onEditEvent();

				return true;
			}

			if (id == android.R.id.home) {
				if (isEditMode) {
					setMenu(false);
					onBackEvent();
					return true;
				} else {
					// After the activity finishes, the item is still passed to super, and super's
					// result is returned.
					onSaveEvent();

					return super.onOptionsItemSelected(item);
				}

			}

			return super.onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);
	}

	public void onBackEvent() {

	}

	public void onEditEvent() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (menuClickEnable) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back always leaves edit mode before finishing, unlike Up, which keeps the screen
				// open while editing.
				setMenu(false);
				onSaveEvent();
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	public void onSaveEvent() {
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

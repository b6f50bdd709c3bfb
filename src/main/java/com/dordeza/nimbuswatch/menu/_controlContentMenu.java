/*
 * Activity base for content screens whose menu has delete, refresh, edit-mode and batch-setting
 * items, each routed to an overridable hook. The edit and batch items are hidden as soon as the
 * menu is built, so a subclass must show them again to reach those hooks. Menu clicks, the Up
 * button and the back key act only while the inherited clickEnable flag is true. Up and back both
 * go to onSaveEvent, which does nothing here.
 */
package com.dordeza.nimbuswatch.menu;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;

public class _controlContentMenu extends _dialogCommonFunction{
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_controlcontent, menu);

		final MenuItem mi_edit = menu.findItem(R.id.action_editmode);
		final MenuItem mi_batch = menu.findItem(R.id.action_batchsetting);
		
		// findItem returns null when the inflated menu lacks the item, hence these guards.
		if(mi_batch != null)
			mi_batch.setVisible(false);
		
		if(mi_edit != null)
			mi_edit.setVisible(false);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		if (clickEnable) {		
			
			if (id == R.id.action_content_delete) {
				onDeleteEvent();
				return true;
			}

			if (id == R.id.action_refresh) {
				showRefreshResult();
				return true;
			}
			
			if (id == android.R.id.home) {
				onSaveEvent();
				return true;
			}
			
			if (id == R.id.action_editmode) {
				onEditModeEvent();
				return true;
			}
			
			if (id == R.id.action_batchsetting) {
				onBatchSttingEvent();
				return true;
			}
			
			return super.onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);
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
		}
		
		return false;
	}

	protected void onDeleteEvent(){
		
	}
	
	public void onSaveEvent() {

	}

	protected void onEditModeEvent(){
		
	}

	protected void onBatchSttingEvent(){
		
	}

}

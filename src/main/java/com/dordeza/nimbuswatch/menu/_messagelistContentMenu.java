/*
 * Activity base for message list screens with Up, refresh, filter, finish, share and to-server
 * menu items. While the inherited clickEnable flag is true, refresh and finish both call
 * showRefreshResult and filter calls showFilterResult. Share and to-server first log a button
 * event through sendGAEvent. Up returns whatever onSaveEvent returns, and back calls it as well.
 * onSaveEvent is a hook that returns true and closes nothing here.
 */
package com.dordeza.nimbuswatch.menu;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;

public class _messagelistContentMenu extends _dialogCommonFunction {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_messagecontent, menu);

		return true;
	}
	
	/**
	 * This only logs the click, using the action_connectserverclick string as both the action and
	 * the label.
	 */
	public void onToServerEvent(){
		sendGAEvent(_mContext.getString(R.string.category_button), 
					_mContext.getString(R.string.action_connectserverclick), 
					_mContext.getString(R.string.action_connectserverclick));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (clickEnable) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The result of onSaveEvent is ignored here, so the back key is always consumed.
				onSaveEvent();
			
				return true;
			}
			return false;
		} else {
			return false;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		if (clickEnable) {
			if (id == android.R.id.home) {
				// A false result from an override reports Up as unhandled without calling super.
				if (onSaveEvent())
					return true;
				else
					return false;

			}

			if (id == R.id.action_refresh) {
				showRefreshResult();
				return true;
			}

			if (id == R.id.action_filter) {
				showFilterResult();
				return true;
			}

			if (id == R.id.action_content_finish) {
				showRefreshResult();
				return true;
			}

			if (id == R.id.action_share) {
				onShareEvent();
				return true;
			}
			
			if(id == R.id.action_toserver){
				onToServerEvent();
				return true;
			}

			return super.onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);

	}
	
	public void onShareEvent(){
		sendGAEvent(_mContext.getString(R.string.category_button), 
					_mContext.getString(R.string.action_shareclick), 
					_mContext.getString(R.string.action_shareclick));

		// The chooser offers apps that accept plain text and is titled with the action_shareto
		// string.
		String sharestring = "";
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, sharestring);
		startActivity(Intent.createChooser(sharingIntent, _mContext.getString(R.string.action_shareto)));
	}

	public boolean onSaveEvent() {
		return true;
	}
}

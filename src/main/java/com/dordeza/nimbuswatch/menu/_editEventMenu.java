/*
 * Activity base for edit screens whose menu offers delete, save (the
 * status_bar_latest_event_content item) and refresh. Up, back and save all call onSaveEvent, which
 * finishes the activity. All actions are gated on the inherited clickEnable flag.
 * setLastMessageClick lets a subclass make a layout open its message in
 * Common_BlankMessageViewContent, and it toggles that layout's img_touch hint to match.
 */
package com.dordeza.nimbuswatch.menu;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.control.Common_BlankMessageViewContent;

public class _editEventMenu extends _dialogCommonFunction {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_edit, menu);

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

			if (id == R.id.status_bar_latest_event_content) {
				onSaveEvent();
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

			return super.onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Both changePage overloads are empty; subclasses supply any navigation.
	 */
	protected void changePage(java.lang.Class<?> cls) {

	}

	protected void changePage(java.lang.Class<?> cls, int requestCode) {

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

	/**
	 * Empty by default, so the delete click is consumed but does nothing unless a subclass
	 * overrides this.
	 */
	public void onDeleteEvent() {

	}

	public void onSaveEvent() {
		this.finish();
	}

	/**
	 * An empty message hides img_touch and sets no listener; any other message sets the listener
	 * and shows img_touch. message must not be null, or equals throws.
	 */
	public void setLastMessageClick(int layoutID, final String title, final String message) {
		if(this.findViewById(layoutID) != null){
			if(!message.equals("")){
				this.findViewById(layoutID).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// title and message are final so the listener can capture them, and the
						// intent passes them as the Title and Message extras.
						Intent intent = new Intent(_mContext, Common_BlankMessageViewContent.class);
						intent.putExtra("Title", title);
						intent.putExtra("Message", message);
						
						startActivity(intent);
					}
				});

				this.findViewById(layoutID).findViewById(R.id.img_touch).setVisibility(View.VISIBLE);
			}
			else{
				this.findViewById(layoutID).findViewById(R.id.img_touch).setVisibility(View.GONE);		
			}
		}
	}
}

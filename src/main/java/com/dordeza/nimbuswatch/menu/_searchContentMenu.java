/*
 * Activity base with a search view, a refresh item and an Up arrow in the action bar. Building the
 * menu sets _mContext to this activity, then wires the search view so that both submitted and
 * typed text reach the onQuerySubmit hook. While the inherited clickEnable flag is true, Up and
 * back finish the activity through onSaveEvent.
 */
package com.dordeza.nimbuswatch.menu;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SearchView.OnQueryTextListener;
import androidx.core.view.MenuItemCompat;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;

public class _searchContentMenu extends _dialogCommonFunction {
	/**
	 * Kept in fields so subclasses can reach the search view and its listener after the menu is
	 * built; both stay null until then.
	 */
	protected OnQueryTextListener mOnQueryTextListener;
	protected SearchView mSearchView;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_searchcontent, menu);
		// This must come before setSearch, which reads _mContext to load the hint string.
		_mContext = this;

		setSearch(menu);

		return true;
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
			return false;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		if (clickEnable) {

			if (id == R.id.action_search) {
				onSearchEvent();
				return true;
			}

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

	private void setSearch(Menu menu) {
		final MenuItem mi_search = menu.findItem(R.id.action_search);
		mSearchView = (SearchView) MenuItemCompat.getActionView(mi_search);

		mSearchView.setQueryHint(_mContext.getString(R.string.field_query_displayservername));

		if (mSearchView != null) {
			mSearchView.setQuery("", false);

			// Each keystroke and each submit both call onQuerySubmit. Submit returns true to mark
			// the event handled, while change returns false so the search view still shows any
			// suggestions.
			mOnQueryTextListener = new OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					onQuerySubmit(query);

					return true;
				}

				@Override
				public boolean onQueryTextChange(String query) {
					onQuerySubmit(query);
					return false;
				}
			};

			mSearchView.setOnQueryTextListener(mOnQueryTextListener);
		}

	}

	public void onSearchEvent() {

	}

	public void onQuerySubmit(String query) {

	}

}

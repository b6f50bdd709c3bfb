/*
 * Activity base that combines a search view with finish, cancel, select-all, clear-selection and
 * refresh menu items, with no Up arrow shown. Building the menu sets _mContext to this activity
 * and wires the search view so that typed and submitted text both reach onQuerySubmit. While the
 * inherited clickEnable flag is true, each item routes to its own hook. Cancel and the home id
 * close the activity through onCancelEvent, and the remaining hooks are empty for subclasses to
 * fill.
 */
package com.dordeza.nimbuswatch.menu;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SearchView.OnQueryTextListener;
import androidx.core.view.MenuItemCompat;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;

public class _searchfinishcancelMenu extends _dialogCommonFunction {
	/**
	 * Null until onCreateOptionsMenu runs setSearch; protected so subclasses can use them
	 * afterward.
	 */
	protected OnQueryTextListener mOnQueryTextListener;
	protected SearchView mSearchView;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_search_finish_cancel, menu);
		// Set before setSearch, which needs _mContext to load the query hint.
		_mContext = this;

		setSearch(menu);

		return true;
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

			if (id == R.id.action_content_cancel) {
				onCancelEvent();
				return true;
			}

			if (id == R.id.action_content_finish) {
				onFinishEvent();
				return true;
			}

			if (id == R.id.action_selected_all) {
				onAllSelected();
				return true;
			}

			if (id == R.id.action_selected_cancel) {
				onCancelSelected();
				return true;
			}

			if (id == R.id.action_content_refresh) {
				onRefresh();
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

	protected void onFinishEvent() {

	}

	private void setSearch(Menu menu) {
		final MenuItem mi_search = menu.findItem(R.id.action_search);
		mSearchView = (SearchView) MenuItemCompat.getActionView(mi_search);

		mSearchView.setQueryHint(_mContext.getString(R.string.field_query_displayservername));

		if (mSearchView != null) {
			mSearchView.setQuery("", false);

			// Submit returns true to consume the event; change returns false so the search view
			// keeps its default handling, such as showing suggestions.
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

	public void onAllSelected() {

	}

	public void onCancelSelected() {

	}

	public void onRefresh() {

	}
	
	public void onQuerySubmit(String query) {

	}

}

/*
 * Shows a SubscriptionsPanelFragment in a blank panel and forwards action-bar commands to it.
 * onCreate sets the layout, standard navigation and title, then commits the fragment into
 * fragment_layout; onOptionsItemSelected maps each menu id to the matching itemFragment handler
 * while that fragment is attached. The content, direction and data-conversion hooks are empty, and
 * a save event just closes the screen.
 */
package com.dordeza.nimbuswatch.control;

import android.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.fragment.SubscriptionsPanelFragment;
import com.dordeza.nimbuswatch.interfaces.IContentSelectEvent;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class Subscription_SelectContent extends _selectContentMenu implements IContentSelectEvent{
	FragmentManager fragmentManager;
	@Override
	protected void onCreate() {
		setContentView(R.layout.blank_fragmantpanel);
		fragmentManager = getFragmentManager();
		getSupportActionBar().removeAllTabs();
		// standard navigation mode
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		getSupportActionBar().setTitle(R.string.menu_title_section51);
		itemFragment = new SubscriptionsPanelFragment();
		if (itemFragment != null)
			fragmentManager.beginTransaction().replace(R.id.fragment_layout, itemFragment)
					.commit();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Adds menu_contact's items after whatever the parent menu class inflated.
		getMenuInflater().inflate(R.menu.menu_contact, menu);
		return true;
	}
 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// Commands reach the fragment only while it is attached; otherwise every item, including
		// the home button, is still reported as handled.
		if (itemFragment != null && itemFragment.isAdded()) {
			if(id== R.id.action_query )
			{
				itemFragment.onSearchEvent();
				return true;
			}else if (id == R.id.action_refresh) {
				itemFragment.showRefreshResult();
				return true;
			}else if (id == R.id.home) {
				itemFragment.onBackEvent();
				return true;
			}else if (id == R.id.action_content_create) {
				itemFragment.onCreateEvent();
				return true;
			}else if (id == R.id.action_search) {
				itemFragment.onSearchEvent(item);//doSearch
				return true;
			}else if (id == R.id.action_editmode) {
				itemFragment.onEditModeEvent();
				return true;
			}else if (id == R.id.action_allread) {
				itemFragment.onAllReadEvent();
				return true;
			}else if (id == R.id.action_alldelete) {
				itemFragment.onAllDeleteEvent();
				return true;
			}else if (id == R.id.action_delete) {
				itemFragment.onDeleteEvent();
				return true;
			}else if (id == R.id.action_setread) {
				itemFragment.onSetReadEvent();
				return true;
			}else if (id == R.id.action_batchsetting) {
				itemFragment.onBatchSettingEvent();
				return true;
			}
			else if (id == R.id.action_content_save) {
				itemFragment.onSaveEvent();
				return true;
			}else if (id == R.id.action_share) {
				itemFragment.onShareEvent();
				return true;
			}else if(id== R.id.action_toserver )
			{
				itemFragment.onToServerEvent();
				return true;
			}else if(id==android.R.id.home)
			{
				finish();
				return true;
			}
		}
		return true;
	}


	@Override
	public void onShowContent() {
		
	}
	@Override
	public void onShowDirection() {
		
	}
	@Override
	public void onCovertData(JSONObject jobj) throws JSONException {
		
	}


	/**
	 * Saving here only closes the screen and reports false.
	 */
	@Override
	public boolean onSaveEvent() {
		finish();
		return false;
	}

	
}

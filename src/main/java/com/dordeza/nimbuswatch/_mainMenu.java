/*
 * Base activity that wraps a subclass's content in a navigation drawer and routes action-bar,
 * search and back-key events to the currently shown fragment. onCreate moves the content view
 * under an inflated DrawerLayout and looks up the drawer fragment, which onStart then sets up.
 * realMenuID picks which options menu is inflated. Menu clicks, search text and back presses reach
 * itemFragment only while it is non-null and added. mHomeItemRes decides whether the home button
 * goes to the superclass or acts as back.
 */
package com.dordeza.nimbuswatch;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;

import java.io.File;
import java.io.IOException;

public abstract class _mainMenu extends _dialogCommonFunction 
		implements NavigationDrawerFragment.NavigationDrawerCallbacks {

	protected int mMenuID = 0, realMenuID = 0;
	DrawerLayout drawer_layout;
	public NavigationDrawerFragment mNavigationDrawerFragment;
	protected CharSequence mTitle;
	/**
	 * Compared with the menu icon in onOptionsItemSelected to decide how the home button behaves.
	 */
	private int mHomeItemRes = R.drawable.ic_btn_menu;
	private SearchView mSearchView;
	private SearchView.OnQueryTextListener mOnQueryTextListener;

	/**
	 * if is first time use : it is will be create file in data. or it no file created.
	 * @return isFirstTimeUse
	 */
	public boolean isFirstTimeUse(){
		// The first call creates the marker file fu and returns true, and later calls return
		// false. If creation throws, the error is only logged, so the next call returns true
		// again.
		File file = new File(_mContext.getFilesDir() + "/fu");
		if(file.exists()){
			return false;
		}
		else{
			try {
				file.createNewFile();
	        } catch (IOException e) { 
	            CommonFunction.putWarnLog(e); 
	        }
		}
		return true;
	}
	
	/**
	 * override oncreate function for drawer
	 */
	@Override
	protected void onCreate() {
		// base set drawer layout
		this.setContentView(R.layout.activity_main);		
		// The drawer is inflated with no parent. The decor view's first child, then that child's
		// second child, is taken as the content container; its first child is moved into the
		// drawer at index 0, and the drawer is added in its place. With no container, the drawer
		// is never attached.
		LayoutInflater inflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		drawer_layout = (DrawerLayout) inflater.inflate (R.layout.drawer_layout, null);
		
		ViewGroup content = (ViewGroup) getWindow().getDecorView();
		ViewGroup rootview = (ViewGroup) content.getChildAt(0);
		ViewGroup contentContainer =(ViewGroup) rootview.getChildAt(1);
		if (contentContainer != null) {
		    ViewGroup child = (ViewGroup) contentContainer.getChildAt(0);
		    contentContainer.removeView(child);
		    drawer_layout.addView(child, 0);
		    contentContainer.addView(drawer_layout);
		}
		setHomeItem(mHomeItemRes);
		// onStart and onCreateOptionsMenu dereference this lookup without a null check.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById( R.id.navigation_drawer);
		// hid item
		mNavigationDrawerFragment.setMenuVisibility(false);
		mTitle = getTitle();
		
	}
	
	/**
	 * set up the navigation drawer
	 */
	@Override
    protected void onStart() {
        super.onStart();
        // Done in onStart, after onCreate has attached the drawer, so findViewById can find
        // drawer_layout.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
    }
	/**
	 * set the actionBar title used by restoreActionBar
	 * @param inTitle
	 */
	public void setmTitle(String inTitle){
		// Shown at the next restoreActionBar, which onCreateOptionsMenu calls.
		mTitle = inTitle;
	}
	/**
	 * title restore to original
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();		
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}
	
	protected abstract void onTabSelect(int inMenuID);
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// While the drawer is open, the superclass menu is used. Only the monitor-result and
		// contact menus get the search view wired.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			switch(realMenuID){
				case MENU_HOME:
				case MENU_SUBS:
					getMenuInflater().inflate(R.menu.menu_refreshcontent, menu);
					break;
				case MENU_MONITOR_RESULT:
					getMenuInflater().inflate(R.menu.main, menu);
					setSearch(menu);
					break;
				case MENU_MESSAGE:
					getMenuInflater().inflate(R.menu.menu_messagecontent, menu);
					break;
				case MENU_SCHEDULE_TEMPLATE:
				case MENU_MAIL:
				case MENU_PUSH:				
					getMenuInflater().inflate(R.menu.menu_contact, menu);
					setSearch(menu);
					break;
				case MENU_FAQ:
					getMenuInflater().inflate(R.menu.menu_sharecontent_faq, menu);
					break;
				case MENU_ANNOUNCEMENT:
					getMenuInflater().inflate(R.menu.menu_refreshcontent, menu);
					break;
				case MENU_EXISTINGSETTING:
					getMenuInflater().inflate(R.menu.menu_sharecontent_faq, menu);
					break;
				default:
					getMenuInflater().inflate(R.menu.global, menu);
					break;
			}
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// When menuClickEnable is false, every item is consumed without being forwarded.
		if(menuClickEnable){		
		int itemId = item.getItemId();
		// Each recognised id goes to the matching fragment handler and is consumed; other ids fall
		// through to the home check.
		if(itemFragment != null && itemFragment.isAdded())
		{
			if(itemId == R.id.action_query) {
				itemFragment.onSearchEvent(); 
				return true;
			}else if(itemId == R.id.action_refresh) {
				itemFragment.showRefreshResult();
				return true;
			}else if(itemId == R.id.action_filter) {
				itemFragment.showFilterResult();
				return true;
			}else if(itemId == R.id.home){ 
				itemFragment.onBackEvent();
				
				return true;
			}else if(itemId == R.id.action_content_create){
				itemFragment.onCreateEvent(); 
				return true;
			}else if(itemId == R.id.action_search){ 
				itemFragment.onSearchEvent(item);
				return true;
			}else if(itemId == R.id.action_editmode) { 
				itemFragment.onEditModeEvent(); 
				return true;
			}else if(itemId == R.id.action_allread){
				itemFragment.onAllReadEvent(); 
				return true;
			}else if(itemId == R.id.action_alldelete){
				itemFragment.onAllDeleteEvent();
				return true;
			}else if(itemId == R.id.action_delete){
				itemFragment.onDeleteEvent();
				return true;
			}else if(itemId == R.id.action_setread){ 
				itemFragment.onSetReadEvent();
				return true;
			}else if(itemId == R.id.action_batchsetting) {
				itemFragment.onBatchSettingEvent();
				return true;
			}else if(itemId == R.id.action_content_save) {
				itemFragment.onSaveEvent();
				return true;
			}else if(itemId == R.id.action_share) {
				itemFragment.onShareEvent(); 
				return true;
			}else if(itemId == R.id.action_toserver) {
				itemFragment.onToServerEvent(); 
				return true;
			}			
		}
		if(itemId == android.R.id.home){
			// With the menu icon, home goes to the superclass. With any other icon it acts as back
			// and is consumed even when no fragment is added.
			if(mHomeItemRes != R.drawable.ic_btn_menu){
				if(itemFragment != null && itemFragment.isAdded()) 
					itemFragment.onBackEvent();
				return true;
			}else{
				return super.onOptionsItemSelected(item);
			}																							
		}
		}
		return true;
	}
	
	private void setSearch(Menu inMenu){	
		// Any exception here is swallowed, possibly leaving the listener unset.
		try {
			mSearchView = (SearchView) MenuItemCompat.getActionView(inMenu.findItem(R.id.action_search));
			mSearchView.setQueryHint(_mContext.getString(R.string.field_query_displayservername));
			if (null!=mSearchView) { 
				mSearchView.setQuery("", false);
				mOnQueryTextListener = new SearchView.OnQueryTextListener() {

					@Override
					public boolean onQueryTextSubmit(String query) {
						if (itemFragment != null && itemFragment.isAdded()){
							itemFragment.onQueryTextSubmit(query);
						}      
						return true;
					}
					
					@Override
					public boolean onQueryTextChange(String newText) {							
						if (itemFragment != null && itemFragment.isAdded()){
							itemFragment.onQueryTextChange(newText);
						}				
						return false;
					}
				};
				mSearchView.setOnQueryTextListener(mOnQueryTextListener);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * false detaches the listener so query events stop reaching the fragment. true reattaches the
	 * one built in setSearch, which is null if setSearch never ran.
	 */
	public void setOnQueryTextListenerEnable(boolean flg){
		if(mSearchView != null){
			if(flg)
				mSearchView.setOnQueryTextListener(mOnQueryTextListener);
			else
				mSearchView.setOnQueryTextListener(null);
		}
	}
	/**
	 * set actionBar big icon
	 * @param inItemRes
	 */
	public void setHomeItem(int inItemRes){
		mHomeItemRes = inItemRes;
		// A negative value clears the custom indicator, but it is still stored and checked by
		// onOptionsItemSelected.
		if(inItemRes >= 0)
			getSupportActionBar().setHomeAsUpIndicator(mHomeItemRes);
		else
			getSupportActionBar().setHomeAsUpIndicator(null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes only to the fragment, and super.onKeyDown is never called; every key returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(itemFragment != null && itemFragment.isAdded()){
				itemFragment.onBackEvent();
			}	

			return false;
		} else
			return false;
	}
	
	
}

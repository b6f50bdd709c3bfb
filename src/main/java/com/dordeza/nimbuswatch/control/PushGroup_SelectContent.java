/*
 * Hosts a PushGroupPanelFragment on a single-panel screen and forwards toolbar actions, search
 * input and tab selections to it. onCreate must run first: it clears the action bar tabs, sets the
 * title, stores a new fragment in the inherited itemFragment field and commits it into
 * R.id.fragment_layout. The later handlers reach the fragment only through that shared field. Menu
 * and search callbacks forward only while the fragment is added, but tab clicks forward whenever
 * itemFragment is non-null.
 */
package com.dordeza.nimbuswatch.control;

import android.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.fragment.PushGroupPanelFragment;
import com.dordeza.nimbuswatch.interfaces.IContentSelectEvent;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class PushGroup_SelectContent extends _selectContentMenu implements IContentSelectEvent {
    /**
     * Platform (android.app) fragment manager, fetched in onCreate and used there to commit the
     * panel fragment.
     */
    FragmentManager fragmentManager;

    /**
     * Action view of the action_search menu item. It stays null if the inflated menu gives that
     * item no SearchView.
     */
    private SearchView mSearchView;
    private SearchView.OnQueryTextListener mOnQueryTextListener;

    @Override
    protected void onCreate() {

        setContentView(R.layout.blank_fragmantpanel);
        fragmentManager = getFragmentManager();


        // Removing every tab and switching to standard navigation leaves the action bar showing
        // just the title set below.
        getSupportActionBar().removeAllTabs();
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // 顯示的 title
        getSupportActionBar().setTitle(R.string.menu_title_section21);


        // Kept in itemFragment so the menu, search and tab handlers below can forward to the same
        // instance.
        itemFragment = new PushGroupPanelFragment();

        // 完成 fragment 的元件設定
        if (itemFragment != null)
            fragmentManager.beginTransaction().replace(R.id.fragment_layout, itemFragment).commit();

    }

    @Override
    public void onShowContent() {

    }

    @Override
    public void onShowDirection() {

    }

    @Override
    public void onCovertData(JSONObject form) throws JSONException {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_contact, menu);
        setSearch(menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A matching id is forwarded only while the fragment is attached. If the fragment is null
        // or not added, or no id matches, the method still returns true, so the event counts as
        // consumed and never reaches the superclass.
        if (itemFragment != null && itemFragment.isAdded()) {
            if (id == R.id.action_query) {
                itemFragment.onSearchEvent();
                return true;
            }
            if (id == R.id.action_refresh) {
                itemFragment.showRefreshResult();
                return true;
            }

            // The app's own R.id.home is tested before the platform android.R.id.home, which
            // instead closes the activity.
            if (id == R.id.home) {
                itemFragment.onBackEvent();
                return true;
            }

            if (id == R.id.action_content_create) {
                itemFragment.onCreateEvent();
                return true;
            }
            // Unlike action_query, which calls the no-argument onSearchEvent, this passes the
            // MenuItem itself.
            if (id == R.id.action_search) {
                itemFragment.onSearchEvent(item);
                return true;
            }

            if (id == R.id.action_editmode) {
                itemFragment.onEditModeEvent();
                return true;
            }
            if (id == R.id.action_allread) {
                itemFragment.onAllReadEvent();
                return true;
            }
            if (id == R.id.action_alldelete) {
                itemFragment.onAllDeleteEvent();
                return true;
            }
            if (id == R.id.action_delete) {
                itemFragment.onDeleteEvent();
                return true;
            }


            if (id == R.id.action_setread) {
                itemFragment.onSetReadEvent();
                return true;
            }

            if (id == R.id.action_batchsetting) {
                itemFragment.onBatchSettingEvent();
                return true;
            }

            if (id == R.id.action_content_save) {
                itemFragment.onSaveEvent();
                return true;
            }

            if (id == R.id.action_share) {
                itemFragment.onShareEvent();
                return true;
            }

            if (id == R.id.action_toserver) {
                itemFragment.onToServerEvent();
                return true;
            }

            if (id == android.R.id.home) {
                finish();
                return true;
            }
        }
        return true;
    }


    private void setSearch(Menu menu) {

        // The SearchView is taken from the item's action view. If there is none, no listener is
        // registered and typed queries never reach the fragment.
        MenuItem menu_item = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(menu_item);
        if (mSearchView != null) {

            // The false argument clears leftover text without submitting it, so no submit callback
            // fires here.
            mSearchView.setQuery("", false);
            mOnQueryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (itemFragment != null && itemFragment.isAdded()) {

                        itemFragment.onQueryTextSubmit(query);
                    }
                    // Returning true marks the submit as handled, so the SearchView takes no
                    // default action.
                    return true;

                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (itemFragment != null && itemFragment.isAdded()) {
                        itemFragment.onQueryTextChange(newText);
                    }
                    // Returning false leaves the SearchView's default handling in place after the
                    // fragment has seen the text.
                    return false;
                }

            };
            mSearchView.setOnQueryTextListener(mOnQueryTextListener);
        }
    }

    @Override
    public boolean onSaveEvent() {
        // Saving on this screen only closes it: the activity finishes and false is returned.
        finish();
        return false;
    }


    private ActionBar.TabListener mTabListener = new ActionBar.TabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Tab positions start at 0, filters at 1. The first tab (position 0) requests filter
            // 1, and the third requests filter 3.
            onTabSelect(tab.getPosition() + 1);
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

        }
    };

    protected void onTabSelect(int newPosition) {

        if (itemFragment != null)
            itemFragment.showFilterResult(newPosition);
    }


    public void addTab(String mTitle, int resourceId) {

        ActionBar actionBar = getSupportActionBar();
        // A resourceId of 0 means no icon, so the tab gets only its text. Every tab shares
        // mTabListener, so any selection ends up in onTabSelect.
        if (resourceId == 0)
            actionBar.addTab(actionBar.newTab()
                    .setText(mTitle)
                    .setTabListener(mTabListener));
        else
            actionBar.addTab(actionBar.newTab()
                    .setText(mTitle)
                    .setTabListener(mTabListener)
                    .setIcon(resourceId));

    }

}

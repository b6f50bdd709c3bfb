/*
 * Runs the contact screen. onCreate sets a blank layout, rebuilds the action bar as two text tabs,
 * and places a ContactPanelFragment into the fragment_layout container. That fragment is held in
 * itemFragment, a field the base class shares. Tab picks, options-menu items and search-box text
 * are all passed on to it, and menu and search events are dropped while it is absent or not added.
 * Saving closes the screen.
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
import com.dordeza.nimbuswatch.fragment.ContactPanelFragment;
import com.dordeza.nimbuswatch.interfaces.IContentSelectEvent;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class Contact_SelectContent extends _selectContentMenu implements IContentSelectEvent {
    FragmentManager fragmentManager;

    @Override
    public void onCovertData(JSONObject data) throws JSONException {

    }

    @Override
    protected void onCreate()
    {
        setContentView(R.layout.blank_fragmantpanel);
        fragmentManager = getFragmentManager();

        // Clearing tabs first means the two addTab calls below give exactly two tabs, even if tabs
        // are already on the bar.
        getSupportActionBar().removeAllTabs();
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        getSupportActionBar().setTitle(R.string.menu_title_section2);

        // The fragment is set before the tabs are added because the tab listener passes selections
        // to itemFragment.
        itemFragment = new ContactPanelFragment();
        addTab(_mContext.getString(R.string.tab_contact_people), 0);
        addTab(_mContext.getString(R.string.tab_contact_group), 0);

        if(itemFragment != null)
            fragmentManager.beginTransaction().replace(R.id.fragment_layout, itemFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_contact, menu);
        setSearch(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int curId = item.getItemId();
        // Menu events are marked handled even when nothing can take them, so in that state
        // android.R.id.home does not finish the screen either.
        if(itemFragment == null || !itemFragment.isAdded())
            return true;

        if (curId == R.id.action_query) {
            itemFragment.onSearchEvent();
        } else if (curId == R.id.action_refresh) {
            itemFragment.showRefreshResult();
        } else if (curId == R.id.home) {
            itemFragment.onBackEvent();
        } else if (curId == R.id.action_content_create) {
            itemFragment.onCreateEvent();
        } else if (curId == R.id.action_search) {
            itemFragment.onSearchEvent(item);
        } else if (curId == R.id.action_editmode) {
            itemFragment.onEditModeEvent();
        } else if (curId == R.id.action_allread) {
            itemFragment.onAllReadEvent();
        } else if (curId == R.id.action_alldelete) {
            itemFragment.onAllDeleteEvent();
        } else if (curId == R.id.action_delete) {
            itemFragment.onDeleteEvent();
        } else if (curId == R.id.action_setread) {
            itemFragment.onSetReadEvent();
        } else if (curId == R.id.action_batchsetting) {
            itemFragment.onBatchSettingEvent();
        } else if(curId == R.id.action_content_save) {
            itemFragment.onSaveEvent();
        } else if(curId == R.id.action_share) {
            itemFragment.onShareEvent();
        } else if(curId == R.id.action_toserver) {
            itemFragment.onToServerEvent();
        } else if (curId == android.R.id.home) {
            finish();
        }
        return true;
    }

    private SearchView mSearchView;
    private SearchView.OnQueryTextListener mOnQueryTextListener;
    private void setSearch(final Menu menu) {
        // This is null if the search item has no action view, and then no query listener is
        // attached.
        mSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        if (mSearchView != null) {
            // Passing false clears the text without firing a submit.
            mSearchView.setQuery("", false);
            mOnQueryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(final String query) {
                    if(itemFragment != null && itemFragment.isAdded())
                        itemFragment.onQueryTextSubmit(query);
                    // Returning true marks the submit as handled by this listener.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(final String query) {
                    if(itemFragment != null && itemFragment.isAdded())
                        itemFragment.onQueryTextChange(query);
                    // Returning false lets SearchView keep its default handling of text changes.
                    return false;
                }
            };
            mSearchView.setOnQueryTextListener(mOnQueryTextListener);
        }
    }

    @Override
    public boolean onSaveEvent()
    {
        // The screen closes on save, and false is then returned to the caller.
        finish();
        return false;
    }

    @Override
    public void onShowContent() {

    }

    @Override
    public void onShowDirection() {

    }

    /**
     * One listener is shared by every tab, and only selection does any work; unselect and reselect
     * are ignored.
     */
    private ActionBar.TabListener mTabListener = new ActionBar.TabListener() {

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Tab positions start at zero, so the filter number starts at one: the people tab
            // (position 0) sends 1 and the group tab sends 2.
            onTabSelect(tab.getPosition()+1);
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

        }
    };

    /**
     * This checks only for null, not isAdded, so a filter can reach the fragment before its
     * transaction has finished.
     */
    protected void onTabSelect(int tabNumber){
        if (itemFragment != null)
            itemFragment.showFilterResult(tabNumber);
    }

    public void addTab(final String title, final int iconID) {
        final ActionBar ab = getSupportActionBar();
        // An iconID of 0 means no icon; both calls in onCreate pass 0, so the tabs show text only.
        if (iconID == 0) {
            ab.addTab(ab.newTab()
                    .setText(title)
                    .setTabListener(mTabListener));
        } else {
            ab.addTab(ab.newTab()
                    .setText(title)
                    .setTabListener(mTabListener)
                    .setIcon(iconID));
        }
    }
}

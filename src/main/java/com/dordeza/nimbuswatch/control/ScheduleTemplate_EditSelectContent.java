/*
 * Hosts the schedule-template list fragment and forwards menu actions to it. onCreate loads a
 * blank layout, resets the action bar to standard navigation with the section title, and puts a
 * new ScheduleTemplatePanelFragment into fragment_layout. itemFragment is the shared field the
 * menu handler dispatches to: each menu id maps to the matching fragment event, but only while the
 * fragment is added. The save action of this screen itself just closes it.
 */
package com.dordeza.nimbuswatch.control;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.fragment.ScheduleTemplatePanelFragment;
import com.dordeza.nimbuswatch.interfaces.IContentSelectEvent;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleTemplate_EditSelectContent extends _selectContentMenu implements IContentSelectEvent{
    FragmentManager fragmentManager;

    @Override
    protected void onCreate() {
        setContentView(R.layout.blank_fragmantpanel);

        fragmentManager = getFragmentManager();

        // Clears any tabs and switches to standard navigation before the title is set.
        getSupportActionBar().removeAllTabs();
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getSupportActionBar().setTitle(R.string.menu_title_section31);

        //region ====== Init Panel Fragment ======
        itemFragment = new ScheduleTemplatePanelFragment();
        // replace swaps out whatever fragment currently sits in fragment_layout, so this screen
        // always starts with a new list panel.
        if(itemFragment != null)
            fragmentManager.beginTransaction().replace(R.id.fragment_layout, itemFragment).commit();
        //endregion
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //region ====== Load Base Menu ======
        super.onCreateOptionsMenu(menu);
        //endregion

        //region ====== Load Menu ======
        getMenuInflater().inflate(R.menu.menu_contact, menu);
        // The base menu is loaded first and menu_contact is inflated on top of it; returning true
        // shows the menu.
        return true;
        //endregion
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //region ====== Handle Menu Item ======
        int id = item.getItemId();
        // Menu events reach the fragment only once it is attached. Before that, and for ids not
        // listed here, the method still returns true and so consumes the item.
        if(itemFragment != null && itemFragment.isAdded()) {

            //region  Query Item
            if (id == R.id.action_query) {
                itemFragment.onSearchEvent();
                return true;
            }
            //endregion

            //region  Refresh Item
            if (id == R.id.action_refresh) {
                itemFragment.showRefreshResult();
                return true;
            }
            //endregion

            //region  Back Item
            if (id == R.id.home) {
                // The app's own R.id.home goes to the fragment's back handling, while the platform
                // android.R.id.home further down closes the screen.
                itemFragment.onBackEvent();
                return true;
            }
            //endregion

            //region  Add Item
            if (id == R.id.action_content_create) {
                itemFragment.onCreateEvent();
                return true;
            }
            //endregion

            //region  Filter Item
            if (id == R.id.action_search) {
                itemFragment.onSearchEvent(item);
                return true;
            }
            //endregion

            //region  EditMode Item
            if (id == R.id.action_editmode) {
                itemFragment.onEditModeEvent();
                return true;
            }
            //endregion

            //region  AllRead Item
            if (id == R.id.action_allread) {
                itemFragment.onAllReadEvent();
                return true;
            }
            //endregion

            //region  ALl Delete Item
            if (id == R.id.action_alldelete) {
                itemFragment.onAllDeleteEvent();
                return true;
            }
            //endregion

            //region  Delete Item
            if (id == R.id.action_delete) {
                itemFragment.onDeleteEvent();
                return true;
            }
            //endregion

            //region  Set Read Item
            if (id == R.id.action_setread) {
                itemFragment.onSetReadEvent();
                return true;
            }
            //endregion

            //region  Set Batch Setting Item
            if (id == R.id.action_batchsetting) {
                itemFragment.onBatchSettingEvent();
                return true;
            }
            //endregion

            //region  Save Item
            if (id == R.id.action_content_save) {
                itemFragment.onSaveEvent();
                return true;
            }
            //endregion

            //region  Share Item
            if (id == R.id.action_share) {
                itemFragment.onShareEvent();
                return true;
            }
            //endregion

            //region  To Server Item
            if (id == R.id.action_toserver) {
                itemFragment.onToServerEvent();
                return true;
            }
            //endregion

            //region  Return Item
            if (id == android.R.id.home) {
                // Reached only while the fragment is added, because this check sits inside the
                // same block.
                finish();
                return true;
            }
            //endregion
        }
        //endregion

        return true;
    }

    @Override
    public void onShowContent() {

    }

    @Override
    public void onCovertData(JSONObject jsonRoot) throws JSONException {

    }

    @Override
    public void onShowDirection() {

    }

    @Override
    public boolean onSaveEvent() {
        // Saving from this screen only closes it and reports false.
        finish();
        return false;
    }
}

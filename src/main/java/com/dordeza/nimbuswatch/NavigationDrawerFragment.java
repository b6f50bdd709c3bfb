/*
 * Builds the navigation drawer's menu list, hosts it in a DrawerLayout, and reports each selection
 * to the host activity through NavigationDrawerCallbacks. onCreateView fills the list from
 * onGetData, and the activity must then call setUp to attach the drawer toggle and the drawer
 * listener. A tap goes to selectItemID, which marks the entry, closes the drawer and passes the
 * entry's menu ID to the activity. The blOnSaveInstance flag is set in onSaveInstanceState and
 * cleared in onResume, and while it is set the drawer listeners and selectItemID do nothing. The
 * selected position survives recreation through the saved-state bundle, and the learned-drawer
 * flag is kept in the default shared preferences.
 */
package com.dordeza.nimbuswatch;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements ICommonValues {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Shared preference that tracks whether the user has opened the drawer manually.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Null until setUp runs, which is why isDrawerOpen and the options-menu callbacks check it
     * first.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;

    /**
     * The fragment's container view, found by id in setUp; it is the drawer that isDrawerOpen and
     * closeDrawer act on.
     */
    private View mFragmentContainerView;

    /**
     * List position of the last selection. It is written to the saved-state bundle and read back
     * in onCreate.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * Position seen at the last drawer close, or -1 for none. selectItemID resets it to -1 so that
     * the next close invalidates the options menu. For example, selecting position 3 sets it to
     * -1, the close then sets it to 3 and invalidates the menu, and a second close with no new
     * selection does nothing.
     */
    private int prevSelectedPosition = -1;
    /**
     * Loaded from preferences in onCreate and set to true the first time the drawer is opened.
     */
    private boolean mUserLearnedDrawer;
    private Context _mContext;
    private CommonFunction cf;
    /**
     * Replaced by a new instance whenever setupListView runs.
     */
    _fieldValueAdapter customAdapter;
    /**
     * True from onSaveInstanceState until the next onResume. While it is true, drawer callbacks
     * and selections return early.
     */
    private boolean blOnSaveInstance = false;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag lets drawer callbacks and selections run again once the fragment is
        // visible.
        blOnSaveInstance = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _mContext = getActivity();
        cf = new CommonFunction(_mContext);
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);
        if (savedInstanceState != null) {
            // Only the stored position is restored here. It is returned by getSelectItemPosition
            // and is not applied to the list.
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        mDrawerListView = (ListView) linearLayout.findViewById(R.id.lv_drawer1);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectItemID already sets the adapter's selected index. This second call still
                // runs when selectItemID returned early because state had been saved.
                selectItemID(position);
                customAdapter.setSelectedIndex(position);
            }
        });

        // getActionBar casts the activity to AppCompatActivity and needs a support action bar to
        // exist here, because the adapter takes the bar's themed context.
        customAdapter = new _fieldValueAdapter(getActionBar().getThemedContext(), R.layout.listview_row_main_menu, onGetData());

        mDrawerListView.setAdapter(customAdapter);
        return linearLayout;
    }

    /**
     * Rebuilds the entries, so the cf.isInternal and IsAdmin checks in onGetData run again, and
     * swaps in a new adapter. The new adapter is not given the previous selected index.
     */
    public void setupListView() {
        customAdapter = new _fieldValueAdapter(getActionBar().getThemedContext(), R.layout.listview_row_main_menu, onGetData());
        mDrawerListView.setAdapter(customAdapter);
    }

    /**
     * Builds the entries in a fixed order and stores each MENU_* constant as a string ID, which
     * selectItemID parses back to an int. There are 9 entries without the two optional ones and 11
     * with both, so positions shift. For example, the MENU_ANNOUNCEMENT entry is at position 5
     * without MENU_PUSH and at 6 with it.
     */
    public ArrayList<_fieldValueModel> onGetData() {
        ArrayList<_fieldValueModel> listfunc = new ArrayList<>();
        _fieldValueModel oMenu;

        oMenu = new _fieldValueModel();
        oMenu.setField(getString(R.string.menu_title_section0));
        oMenu.setValue("");
        oMenu.setImageResourceId(R.drawable.ic_menu_home);
        oMenu.setMoreDetail(false);
        oMenu.setShowAlert(false);
        oMenu.setID(String.valueOf(MENU_HOME));
        oMenu.setUnit("");
        oMenu.setShowTotalIcon(false);
        listfunc.add(oMenu);

        oMenu = new _fieldValueModel();
        oMenu.setField(getString(R.string.menu_title_section12));
        oMenu.setValue("");
        oMenu.setImageResourceId(R.drawable.ic_menu_results);
        oMenu.setMoreDetail(false);
        oMenu.setShowAlert(false);
        oMenu.setID(String.valueOf(MENU_MONITOR_RESULT));
        oMenu.setUnit("");
        oMenu.setShowTotalIcon(false);
        listfunc.add(oMenu);

        oMenu = new _fieldValueModel();
        oMenu.setField(getString(R.string.menu_title_section3));
        oMenu.setImageResourceId(R.drawable.ic_menu_notify);
        oMenu.setValue("");
        oMenu.setMoreDetail(false);
        oMenu.setShowAlert(false);
        oMenu.setID(String.valueOf(MENU_MESSAGE));
        oMenu.setUnit("");
        // Only the MENU_MESSAGE entry shows the total badge, and it starts empty.
        oMenu.setShowTotalIcon(true);
        oMenu.setTotal("");
        listfunc.add(oMenu);

        oMenu = new _fieldValueModel();
        oMenu.setField(getString(R.string.menu_title_section31));
        oMenu.setImageResourceId(R.drawable.ic_menu_template_mgmt);
        oMenu.setValue("");
        oMenu.setMoreDetail(false);
        oMenu.setShowAlert(false);
        oMenu.setID(String.valueOf(MENU_SCHEDULE_TEMPLATE));
        oMenu.setUnit("");
        oMenu.setShowTotalIcon(false);
        listfunc.add(oMenu);

        oMenu = new _fieldValueModel();
        oMenu.setField(getString(R.string.menu_title_section2));
        oMenu.setImageResourceId(R.drawable.ic_menu_mail);
        oMenu.setValue("");
        oMenu.setMoreDetail(false);
        oMenu.setShowAlert(false);
        oMenu.setID(String.valueOf(MENU_MAIL));
        oMenu.setUnit("");
        oMenu.setShowTotalIcon(false);
        listfunc.add(oMenu);

        // The MENU_PUSH entry appears only when cf.isInternal is true.
        if (cf.isInternal) {
            oMenu = new _fieldValueModel();
            oMenu.setField(getString(R.string.menu_title_section21));
            oMenu.setImageResourceId(R.drawable.ic_menu_groups);
            oMenu.setValue("");
            oMenu.setMoreDetail(false);
            oMenu.setShowAlert(false);
            oMenu.setID(String.valueOf(MENU_PUSH));
            oMenu.setUnit("");
            oMenu.setShowTotalIcon(false);
            listfunc.add(oMenu);
        }

        oMenu = new _fieldValueModel();
        oMenu.setField(getString(R.string.menu_title_section13));
        oMenu.setValue("");
        oMenu.setMoreDetail(false);
        oMenu.setShowAlert(false);
        oMenu.setImageResourceId(R.drawable.ic_menu_results);
        oMenu.setID(String.valueOf(MENU_ANNOUNCEMENT));
        oMenu.setUnit("");
        oMenu.setShowTotalIcon(false);
        listfunc.add(oMenu);

        oMenu = new _fieldValueModel();
        oMenu.setField(getString(R.string.menu_title_section4));
        oMenu.setValue("");
        oMenu.setMoreDetail(false);
        oMenu.setShowAlert(false);
        oMenu.setImageResourceId(R.drawable.ic_menu_setting);
        oMenu.setID(String.valueOf(MENU_SETTING));
        oMenu.setUnit("");
        oMenu.setShowTotalIcon(false);
        listfunc.add(oMenu);

        // Any stored IsAdmin value containing "Y" adds the MENU_ADMINISTRATOR entry.
        if (cf.read(_mContext, "IsAdmin", 101).contains("Y")) {
            oMenu = new _fieldValueModel();
            oMenu.setField(getString(R.string.menu_title_section78));
            oMenu.setValue("");
            oMenu.setMoreDetail(false);
            oMenu.setShowAlert(false);
            oMenu.setImageResourceId(R.drawable.ic_menu_console);
            oMenu.setID(String.valueOf(MENU_ADMINISTRATOR));
            oMenu.setUnit("");
            oMenu.setShowTotalIcon(false);
            listfunc.add(oMenu);
        }

        oMenu = new _fieldValueModel();
        oMenu.setField(getString(R.string.menu_title_section5));
        oMenu.setValue("");
        oMenu.setImageResourceId(R.drawable.ic_menu_faq);
        oMenu.setMoreDetail(false);
        oMenu.setShowAlert(false);
        oMenu.setID(String.valueOf(MENU_FAQ));
        oMenu.setUnit("");
        oMenu.setShowTotalIcon(false);
        listfunc.add(oMenu);

        oMenu = new _fieldValueModel();
        oMenu.setField(getString(R.string.menu_title_section6));
        oMenu.setValue("");
        oMenu.setMoreDetail(false);
        oMenu.setShowAlert(false);
        oMenu.setImageResourceId(R.drawable.ic_menu_about);
        oMenu.setID(String.valueOf(MENU_ABOUT));
        oMenu.setUnit("");
        oMenu.setShowTotalIcon(false);
        listfunc.add(oMenu);

        return listfunc;

    }

    /**
     * Returns false before setUp has supplied the DrawerLayout.
     */
    public boolean isDrawerOpen() {

        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);

    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The activity's layout must already contain fragmentId, or the container view is null.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        ActionBar actionBar = getActionBar();

        // Together these make the home button clickable, so onOptionsItemSelected receives the
        // click and can pass it to the toggle.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.drawable.ic_drawer,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Skips all work when the fragment is detached or its state has been saved,
                // because getString and getActivity need an attached fragment.
                if (!isAdded() || blOnSaveInstance) {
                    return;
                }
                // On close the drawer goes back to showing the lv_drawer1 list and hides
                // lnl_drawer2. The closed drawer view must contain txt_changeview, lv_drawer1 and
                // lnl_drawer2.
                TextView tv = (TextView) view.findViewById(R.id.txt_changeview);
                tv.setText(getString(R.string.symbol_close));
                View lnl_drawer1 = view.findViewById(R.id.lv_drawer1);
                lnl_drawer1.setVisibility(View.VISIBLE);
                View lnl_drawer2 = view.findViewById(R.id.lnl_drawer2);
                lnl_drawer2.setVisibility(View.GONE);

                // Redraws the options menu only when the selection changed since the last close.
                if (prevSelectedPosition != getSelectItemPosition()) {
                    prevSelectedPosition = getSelectItemPosition();
                    getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded() || blOnSaveInstance) {
                    return;
                }
                if (!mUserLearnedDrawer) {
                    // The user opened the drawer manually; remember it.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // Written with apply, so it is saved in the background. Later opens skip this
                    // block because the field is now true.
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
            }
        };

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // setDrawerListener keeps only one listener, so this replaces any listener set earlier.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    public void selectItemID(int pos) {
        // Passes -1 as the tab.
        selectItemID(pos, -1);
    }

    /**
     * pos is a list position and must be within the adapter's range, or getItem fails. tab is
     * passed through unchanged; the single-argument overload passes -1.
     */
    public void selectItemID(int pos, int tab) {
        // Selections made after onSaveInstanceState or while detached are dropped until onResume.
        if (!isAdded() || blOnSaveInstance) {
            return;
        }
        customAdapter.setSelectedIndex(pos);
        _fieldValueModel item = customAdapter.getItem(pos);
        // Resetting to -1 makes the close triggered below invalidate the options menu.
        prevSelectedPosition = -1;
        mCurrentSelectedPosition = pos;

        if (mDrawerListView != null && pos != 10 && pos != 11) {
            mDrawerListView.setItemChecked(10, true);
        }
        if (mDrawerLayout != null) {
            // closeDrawer leads to the toggle's onDrawerClosed, which redraws the menu for the new
            // selection.
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        if (mCallbacks != null) {
            // The first argument is the entry's MENU_* ID, not its list position. The position is
            // passed second and the tab is passed unchanged.
            mCallbacks.onNavigationDrawerItemSelected(Integer.parseInt(item.getID()), pos, tab);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement NavigationDrawerCallbacks. Otherwise the cast fails
            // and the exception is thrown again with an explanatory message.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once this is null, selections made after detach skip the callback.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set before the superclass call, so drawer callbacks and selections triggered from this
        // point on are ignored.
        blOnSaveInstance = true;
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the fragment is recreated.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app actions in the action bar. See also
        // showGlobalContextActionBar, which controls the top-left area of the action bar.
        if (mDrawerLayout != null && isDrawerOpen()) {
            // The global menu is added only while the drawer is open.
            inflater.inflate(R.menu.global, menu);
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Hide the menu items while the drawer is open.
        if (mDrawerLayout != null && isDrawerOpen()) {
            menu.clear();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-button click and opens or closes the drawer. Other items
        // fall through to the superclass.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the action bar title while the drawer is open.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private ActionBar getActionBar() {
        // Throws if the host is not an AppCompatActivity, and returns null when there is no
        // support action bar.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position, int newMainMenu, int tab);
    }

    /**
     * Read by onDrawerClosed to decide whether the options menu must be redrawn.
     */
    public int getSelectItemPosition() {
        return mCurrentSelectedPosition;
    }

}

/*
 * Adds an action-bar menu to a dialog-style screen built on _dialogCommonFunction. It inflates the
 * share menu with an up arrow, sends menu taps and the back key to event hooks that subclasses can
 * override, and opens the system share chooser. Every route is gated by the inherited clickEnable
 * flag; when it is false, taps and keys go to the superclass handling. The up arrow and the back
 * key both call onSaveEvent, so overriding it changes both paths at once.
 */
package com.dordeza.nimbuswatch.menu;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;

public class _shareContentMenu extends _dialogCommonFunction {

    /**
     * Returns true here, so a tap on the up arrow is reported as handled; an override that returns
     * false makes onOptionsItemSelected return false for the home item.
     */
    public boolean onSaveEvent(){
        return true;
    }

    public void onCancelNotifyEvent(){
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Enabling the home arrow before inflating makes taps on it arrive as android.R.id.home in
        // onOptionsItemSelected; returning true lets the menu show.
        getMenuInflater().inflate(R.menu.menu_sharecontent, menu);
        return true;
    }

    public  void onDeleteEvent() {
    }

    public  void onToServerEvent(){
        //ga_Button
        sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.action_connectserverclick), _mContext.getString(R.string.action_connectserverclick));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        int id = item.getItemId();
        // With clickEnable false, none of the four ids is handled here and the item goes to the
        // superclass.
        if (clickEnable) {
            //noinspection SimplifiableIfStatement
            if(id == android.R.id.home) {
                // The result of onSaveEvent is returned directly, so the superclass never sees the
                // home item whichever value it gives.
                if (onSaveEvent())
                    return true;
                else
                    return false;
            } else if (id == R.id.action_share) {
                onShareEvent();
                return true;
            } else if (id == R.id.action_toserver) {
                onToServerEvent();
                return true;
            } else if (id == R.id.action_delete) {
                onDeleteEvent();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (clickEnable) {
            // Back returns true whatever onSaveEvent returns, so the superclass back handling does
            // not run while clickEnable is true.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The back key saves and consumes the event
                onSaveEvent();

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onShareEvent() {

        //ga_Button
        sendGAEvent(_mContext.getString(R.string.category_button), _mContext.getString(R.string.action_shareclick), _mContext.getString(R.string.action_shareclick));

        // Builds a plain-text ACTION_SEND with empty subject and text and wraps it in a chooser
        // titled by action_shareto, so the user picks the target app each time.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(shareIntent, _mContext.getString(R.string.action_shareto)));
    }
}

/*
 * Collects a name for a new contact group and then either creates the group at once or moves on to
 * member selection. Save posts the name to ContactGroups on a worker thread. The next action opens
 * ContactGroup_SelectMember with the name and closes this page when that screen returns RESULT_OK.
 * Both success paths report RESULT_FIRST_USER to the caller and cancel reports RESULT_CANCELED.
 * Both the save and the next path must first pass RequirementValidation.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._nextContentMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactGroup_CreateGroupContent extends _nextContentMenu implements IContentCreateEvent {
    EditText edt_group_title;
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_contact_group_editpanel);

        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            default:
                break;
        }
    }

    @Override
    public void onShowContent() {
        ((TextView) findViewById(R.id.lnl_group_title).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_group_name));
        ((TextView) findViewById(R.id.group_name).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_group));

        findViewById(R.id.lnl_new).setVisibility(View.GONE);
        edt_group_title = (EditText) findViewById(R.id.lnl_group_title).findViewById(R.id.edt_value);
        // Caps the name at 100 characters as it is typed.
        edt_group_title.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        edt_group_title.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public void onShowDirection() {
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveEvent() {
        // An empty name stops here with an error on the field and no request sent.
        if (RequirementValidation()) {
            // The menu stays disabled while the POST runs and is enabled again afterwards, whether
            // or not the call succeeded.
            setMenuClickEnable(false);
            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
            Start(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject contactGroupJson = new JSONObject();
                        contactGroupJson.put("ContactGroupName", edt_group_title.getText());
                        JSONObject jsonRet = onCallAPIProcess(ICommonFunction.httpType.Post, "ContactGroups", contactGroupJson);
                        // A null reply, or one with an Error key, keeps the page open.
                        if (jsonRet != null && !jsonRet.has("Error")) {
                        	// RESULT_FIRST_USER, not RESULT_OK, marks a created
                        	// group.
                        	setResult(RESULT_FIRST_USER);
                            finish();
                        }
                    } catch (JSONException e) {
                        CommonFunction.putWarnLog(e);
                    }
                    setMenuClickEnable(true);
                }
            }));
        }
    }

    protected void resumeActionAfterAlert() {
        super.resumeActionAfterAlert();
    }

    @Override
    public void onFinishEvent() {
        if (RequirementValidation()) {
            // Only the name is passed on, and this path sends no request from this page.
            Intent intent = new Intent(ContactGroup_CreateGroupContent.this, ContactGroup_SelectMember.class);
            intent.putExtra("GroupName", edt_group_title.getText().toString());
            startActivityForResult(intent, REQUEST_CREATE_MAIL_GROUP);
        }
    }

    @Override
    public void onCancelEvent() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When member selection for request REQUEST_CREATE_MAIL_GROUP succeeds, this page closes as well.
        if (resultCode == RESULT_OK) {
            // Any other result, such as a cancelled selection, keeps this page open with its name
            // still in place.
            switch (requestCode) {
                case REQUEST_CREATE_MAIL_GROUP:
                    setResult(RESULT_FIRST_USER);
                    finish();
                    break;
            }
        }
        onShowData();
    }

    @Override
    protected boolean RequirementValidation() {
        boolean returnBoolean = true;
        EditText errorView = null;
        // Only an exactly empty string fails, so a name made of spaces passes.
        if (edt_group_title.getText().toString().equals("")) {
            returnBoolean = false;
            edt_group_title.setError(_mContext.getString(R.string.field_group_name) + _mContext.getString(R.string.validate_notnull_notempty));
            errorView = edt_group_title;
        } else {
            edt_group_title.setError(null);
        }
        // Focus moves to the field that failed.
        if (errorView != null)
            errorView.requestFocusFromTouch();
        return returnBoolean;
    }

    @Override
    public void onShowData() {

    }
}

/*
 * Edits one existing contact that is loaded from the server when the screen opens. onShowContent
 * binds the fields and starts a background GET. The reply is stored in ContactMail, and the UI is
 * filled through onCovertData before a snapshot is taken with savePageInfo. Only after that does
 * blLoadFinsh turn true, and onSaveEvent sends a PUT only when loading finished and equalPageInfo
 * reports a difference. ContactMail is shared by the loader, the two counter click handlers and
 * the save thread.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentEditEvent;
import com.dordeza.nimbuswatch.menu._editEventMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit screen for one contact, identified by the "ContactMailSeqId" extra. It loads the contact
 * with GET, saves with PUT and deletes with DELETE. Result codes are RESULT_SAVED for saved, RESULT_DELETE for deleted
 * and RESULT_CANCELED for closing without change.
 */
public class ContactPeople_EditContent extends _editEventMenu implements IContentEditEvent {

    /**
     * Guards saving. Until the load callback sets it, onSaveEvent treats the form as unchanged and
     * closes with RESULT_CANCELED.
     */
    boolean blLoadFinsh = false;
    /**
     * The server's copy of the contact. It is reused as the PUT body, so keys the form does not
     * show are sent back as loaded.
     */
    JSONObject ContactMail;

    EditText edt_name;
    EditText edt_tel;
    EditText edt_email;
    /**
     * Show how many server and service entries the contact has, as counted in onCovertData.
     */
    TextView txt_server;
    TextView txt_service;
    @Override
    protected void onCreate() {
        setContentView(R.layout.content_contact_people_editpanel);
        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            //横向
            case Configuration.ORIENTATION_LANDSCAPE:
            default:
                break;

        }
    }

    @Override
    public void onShowDirection() {
        switch (this.getResources().getConfiguration().orientation) {
            default:
                break;
        }
    }

    public boolean validateEmailAddress(String target) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public boolean validCellPhone(String number) {
        return android.util.Patterns.PHONE.matcher(number).matches();
    }

    @Override
    public void onShowContent() {
        ((TextView) findViewById(R.id.people_name).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_people));

        ((TextView) findViewById(R.id.field_name).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_name));
        ((TextView) findViewById(R.id.field_tel).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_tel));
        ((TextView) findViewById(R.id.field_email).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_email));

        // The mail-statistics and last-modify sections are turned on here because this screen
        // shares its layout with the add form.
        findViewById(R.id.mail_statistics).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.mail_statistics_title).findViewById(R.id.txt_title)).setText(R.string.field_title_mail_title);
        ((TextView) findViewById(R.id.mail_statistics_server).findViewById(R.id.txt_field)).setText(R.string.field_title_mail_host);
        ((TextView) findViewById(R.id.mail_statistics_service).findViewById(R.id.txt_field)).setText(R.string.field_title_mail_service);

        findViewById(R.id.last_modify).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.last_modify_title).findViewById(R.id.txt_title)).setText(R.string.field_title_lastinfo);
        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_field)).setText(R.string.field_modify_user);
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_field)).setText(R.string.field_modify_date);

        findViewById(R.id.mail_statistics_server).findViewById(R.id.img_item_status).setVisibility(View.GONE);
        findViewById(R.id.mail_statistics_service).findViewById(R.id.img_item_status).setVisibility(View.GONE);

        edt_name = (EditText) findViewById(R.id.field_name).findViewById(R.id.edt_value);
        edt_tel = (EditText) findViewById(R.id.field_tel).findViewById(R.id.edt_value);
        edt_email = (EditText) findViewById(R.id.field_email).findViewById(R.id.edt_value);

        txt_server = (TextView) findViewById(R.id.mail_statistics_server).findViewById(R.id.txt_total);
        txt_service = (TextView) findViewById(R.id.mail_statistics_service).findViewById(R.id.txt_total);

        edt_name.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });
        edt_tel.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });
        edt_email.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(500)
        });

        edt_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        edt_tel.setInputType(InputType.TYPE_CLASS_PHONE);
        edt_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);

        // Loading starts at the end of onShowContent, so the fields above must already be bound
        // when the callback fills them.
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        Start(new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The contact id from the intent is appended to the path. The result may be
                    // null, and that is checked later before converting.
                    ContactMail = onCallAPIProcess(ICommonFunction.httpType.Get, "ContactMails/" + getIntent().getStringExtra("ContactMailSeqId"), null);
                    // The counter rows only get click handlers after the request returns, so
                    // tapping them earlier does nothing. The server row uses request code 1 and
                    // the service row uses 0.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            findViewById(R.id.mail_statistics_server).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(_mContext, ContactPeople_ApplyListContent.class);
                                    intent.putExtra("ContactMail", ContactMail.toString());
                                    intent.putExtra("isHost", true);
                                    startActivityForResult(intent, 1);
                                }
                            });
                            findViewById(R.id.mail_statistics_service).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(_mContext, ContactPeople_ApplyListContent.class);
                                    intent.putExtra("ContactMail", ContactMail.toString());
                                    intent.putExtra("isHost", false);
                                    startActivityForResult(intent, 0);
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
                // Posted after the request whether or not it threw. The snapshot is taken and
                // blLoadFinsh is set even when ContactMail is null and the fields stay empty.
                _mHandler.post(new Runnable() {
                    public void run() {
                        try {
                            if (ContactMail != null)
                                onCovertData(ContactMail);
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        // The snapshot is taken after the fields are filled, so a later
                        // equalPageInfo compares user edits against the loaded values.
                        savePageInfo();
                        blLoadFinsh = true;
                        hideProcess();
                    }
                });
            }
        }));
    }

    @Override
    protected boolean RequirementValidation() {
        boolean returnValue = true;
        View focusView = null;

        if (edt_name.getText().toString().equals("")) {
            edt_name.setError(
                    _mContext.getString(R.string.field_name) + _mContext.getString(R.string.validate_notnull_notempty));
            focusView = edt_name;
            returnValue = false;
        } else {
            edt_name.setError(null);
        }

        if (!edt_tel.getText().toString().equals("") && !validCellPhone(edt_tel.getText().toString())) {
            edt_tel.setError(
                    _mContext.getString(R.string.field_tel) + _mContext.getString(R.string.validate_wrong_format));
            if (focusView == null)
                focusView = edt_tel;
            returnValue = false;
        } else
            edt_tel.setError(null);

        if (edt_email.getText().toString().equals("")) {
            edt_email.setError(_mContext.getString(R.string.field_email) + _mContext.getString(R.string.validate_notnull_notempty));
            if (focusView == null)
                focusView = edt_email;
            returnValue = false;
        } else {
            if (!validateEmailAddress(edt_email.getText().toString())) {
                edt_email.setError(_mContext.getString(R.string.field_email) + _mContext.getString(R.string.validate_wrong_format));
                if (focusView == null)
                    focusView = edt_email;
                returnValue = false;
            } else
                edt_email.setError(null);
        }

        if (focusView != null)
            focusView.requestFocusFromTouch();
        return returnValue;
    }

    @Override
    public void onDeleteEvent() {
        // Only asks for confirmation; the delete request itself is sent from
        // showSimpleDialogResult.
        showSimpleDialog(R.string.menu_title_delete);
    }

    /**
     * titleId is not checked, so any simple-dialog confirmation on this screen sends the DELETE.
     */
    @Override
    public void showSimpleDialogResult(int titleId) {
        showProcess(_mContext.getString(R.string.title_footer_message_deletedata));
        Start(new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject mainObj = onCallAPIProcess(ICommonFunction.httpType.Delete, "ContactMails/" + getIntent().getStringExtra("ContactMailSeqId"), null);
                    // On a null or "Error" reply the screen stays open.
                    if (mainObj != null && mainObj.has("Error") == false) {
                        setResult(RESULT_DELETE);
                        finish();
                    }
                } catch (JSONException e) {
                    CommonFunction.putWarnLog(e);
                }
            }
        }));
    }

    /**
     * Example: after loading, the user changes only the phone, equalPageInfo returns false,
     * validation runs and then the PUT is sent. With no change, or before loading ends, the screen
     * closes with RESULT_CANCELED and sends no request.
     */
    @Override
    public void onSaveEvent() {
        boolean isChage = false;
        if (blLoadFinsh) {
            if (equalPageInfo() == false) {
                isChage = true;
            }
        }
        if (isChage) {
            if (RequirementValidation()) {
                // The menu is disabled while the request runs so a second tap cannot start another
                // save. It is enabled again after the request, both on success and on failure.
                setMenuClickEnable(false);
                showProcess(_mContext.getString(R.string.title_footer_message_savedata));
                Start(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The edited values overwrite the matching keys of the loaded object
                            // in place, and the whole object becomes the request body.
                            ContactMail.put("ContactName", edt_name.getText());
                            ContactMail.put("ContactTel", edt_tel.getText());
                            ContactMail.put("ContactEMail", edt_email.getText());
                            JSONObject mainObj = onCallAPIProcess(ICommonFunction.httpType.Put, "ContactMails/" + getIntent().getStringExtra("ContactMailSeqId"), ContactMail);
                            if (mainObj != null && mainObj.has("Error") == false) {
                                setResult(RESULT_SAVED);
                                finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.putWarnLog(e);
                        }
                        setMenuClickEnable(true);
                    }
                }));
            }
        } else {

            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void resumeActionAfterAlert() {
        super.resumeActionAfterAlert();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * getString throws when a key is missing, which stops filling the remaining fields; the caller
     * logs the exception. For the statistics keys, JSON null shows "0", and otherwise the value's
     * text is parsed as an array and its length is shown, so "[{…},{…}]" gives "2".
     */
    @Override
    public void onCovertData(JSONObject jsonObj) throws JSONException {
        edt_name.setText(jsonObj.getString("ContactName"));
        edt_tel.setText(jsonObj.getString("ContactTel"));
        edt_email.setText(jsonObj.getString("ContactEMail"));
        txt_server.setText(jsonObj.isNull("MailStatisticsServer") ? "0" : String.valueOf(new JSONArray(jsonObj.getString("MailStatisticsServer")).length()));
        txt_service.setText(jsonObj.isNull("MailStatisticsService") ? "0" : String.valueOf(new JSONArray(jsonObj.getString("MailStatisticsService")).length()));

        ((TextView) findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).setText(!jsonObj.getString("ModifyUser").equals("null") ? jsonObj.getString("ModifyUser") : "");
        ((TextView) findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).setText(!jsonObj.getString("ModifyDate").equals("null") ? CommonFunction.converDateTime(jsonObj.getString("ModifyDate")) : "");
    }
}

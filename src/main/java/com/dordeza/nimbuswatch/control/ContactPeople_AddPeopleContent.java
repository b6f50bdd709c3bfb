/*
 * Adds one contact from a three-field form and posts it to the server. onCreate sets the layout
 * and then binds and configures the fields in onShowContent. onSaveEvent validates on the calling
 * thread first, and only a valid form starts the background request. The request body is built
 * from the live EditText contents at the moment the thread runs.
 */
package com.dordeza.nimbuswatch.control;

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
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for adding one contact. On save it posts name, phone and email to "ContactMails". It closes
 * with RESULT_FIRST_USER only when the server reply has no "Error" key.
 */
public class ContactPeople_AddPeopleContent extends _createEventMenu implements IContentCreateEvent {

    /**
     * Bound in onShowContent and null until then, so RequirementValidation and onSaveEvent depend
     * on onCreate having run.
     */
    EditText edt_name;
    EditText edt_tel;
    EditText edt_email;
    @Override
    protected void onCreate() {
        // The layout must be set before onShowContent, because every lookup there goes through
        // findViewById on this content.
        setContentView(R.layout.content_contact_people_editpanel);
        onShowDirection();
        onShowContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation){
            //横向
            case Configuration.ORIENTATION_LANDSCAPE:
            //直向
            default:break;

        }
    }

    @Override
    public void onShowContent() {
        ((TextView)findViewById(R.id.people_name).findViewById(R.id.txt_title)).setText(_mContext.getString(R.string.title_people));

        ((TextView)findViewById(R.id.field_name).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_name));
        ((TextView)findViewById(R.id.field_tel).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_tel));
        ((TextView)findViewById(R.id.field_email).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_email));

        // Each field row uses the same child ids (txt_field, edt_value), so the row container is
        // found first to tell the three inputs apart.
        edt_name = (EditText) findViewById(R.id.field_name).findViewById(R.id.edt_value);
        edt_tel = (EditText) findViewById(R.id.field_tel).findViewById(R.id.edt_value);
        edt_email = (EditText) findViewById(R.id.field_email).findViewById(R.id.edt_value);

        // Length caps apply while typing: 100 characters for name and phone, 500 for email.
        edt_name.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(100)
        });
        edt_tel.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(100)
        });
        edt_email.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(500)
        });

        // Input types only choose the soft keyboard; format is still checked in
        // RequirementValidation.
        edt_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        edt_tel.setInputType(InputType.TYPE_CLASS_PHONE);
        edt_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
    }
    @Override
    public void onSaveEvent() {
        // When validation fails nothing is sent and the per-field errors stay visible for the user
        // to correct.
        if (RequirementValidation()) {
            showProcess(_mContext.getString(R.string.title_footer_message_savedata));
            Start(new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("ContactName", edt_name.getText());
                        obj.put("ContactTel", edt_tel.getText());
                        obj.put("ContactEMail", edt_email.getText());
                        JSONObject mainObj = onCallAPIProcess(ICommonFunction.httpType.Post,"ContactMails",obj);
                        // A null reply or a reply carrying an "Error" key leaves the form open
                        // with its data so the user can retry.
                        if (mainObj != null && mainObj.has("Error") == false) {
                            setResult(RESULT_FIRST_USER);
                            finish();
                        }
                    } catch (JSONException e) {
                        // A JSON build failure is only logged; the activity stays open.
                        CommonFunction.putWarnLog(e);
                    }
                    // Reached on success, on a rejected reply and after a logged exception, so the
                    // progress indicator is always cleared.
                    hideProcess();
                }
            }));
        }
    }

    @Override
    protected void resumeActionAfterAlert() {
        super.resumeActionAfterAlert();
    }
    @Override
    public void onCancelEvent() {
        setResult(RESULT_CANCELED);
        finish();
    }
    @Override
    public void onShowDirection() {
        switch (this.getResources().getConfiguration().orientation){
            //横向
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            default:break;

        }
    }

    /**
     * Checks all three fields without stopping early, so every invalid field shows its error at
     * once. focusView keeps the first failure in the order name, phone, email. Example: empty name
     * and email "abc" give errors on both, focus goes to the name field, and the result is false.
     */
    @Override
    protected boolean RequirementValidation() {
        boolean returnValue=true;
        View focusView=null;

        if (edt_name.getText().toString().equals("")) {
            edt_name.setError(
                    _mContext.getString(R.string.field_name)+_mContext.getString(R.string.validate_notnull_notempty));
            focusView=edt_name;
            returnValue=false;
        }
        else
        {
            edt_name.setError(null);
        }

        // Phone is optional: an empty value passes, and only a non-empty value has to match the
        // phone pattern.
        if (!edt_tel.getText().toString().equals("") && !validCellPhone(edt_tel.getText().toString())) {
            edt_tel.setError(
                    _mContext.getString(R.string.field_tel)+_mContext.getString(R.string.validate_wrong_format));
            if (focusView==null)
                focusView=edt_tel;
            returnValue=false;
        }
        else
            edt_tel.setError(null);

        // Email is required, and a non-empty value must also match the email pattern.
        if (edt_email.getText().toString().equals("")) {
            edt_email.setError(
                    _mContext.getString(R.string.field_email)+_mContext.getString(R.string.validate_notnull_notempty));
            if (focusView==null)
                focusView=edt_email;
            returnValue=false;
        }
        else
        {
            if (!validateEmailAddress(edt_email.getText().toString())) {
                edt_email.setError(
                        _mContext.getString(R.string.field_email)+_mContext.getString(R.string.validate_wrong_format));
                if (focusView==null)
                    focusView=edt_email;
                returnValue=false;
            }
            else
                edt_email.setError(null);
        }


        // requestFocusFromTouch is used so the first invalid field gets focus even when the device
        // is in touch mode.
        if (focusView!=null)
            focusView.requestFocusFromTouch();
        return returnValue;
    }

    /**
     * Uses matches(), so the whole string has to fit the pattern and a valid number with trailing
     * text fails.
     */
    public boolean validCellPhone(String number)
    {
        return android.util.Patterns.PHONE.matcher(number).matches(); 
    } 

    public boolean validateEmailAddress(String target) { 
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}

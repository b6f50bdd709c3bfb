/*
 * Edits an HTTP message body and its content type, and returns both as HttpPostData and
 * ContentType. The spinner lists text, JSON and XML labels. ContentType travels as a 1-based code
 * with a leading zero: "02" opens with the second entry selected, and saving that entry gives
 * "0"+(1+1) = "02".
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

import java.util.ArrayList;

public class WebPostMgmt_BodyContent extends _selectContentMenu{
	Spinner sp_body_content_type;
	EditText edt_http_message_body;
	ArrayList<String> contentType;
	
	@Override
	protected void onCreate() {
		setContentView(R.layout.content_webpostmgmt_bodypanel);
		onBindViews();
	}
	@Override
	protected void onBindViews() {
		contentType = new ArrayList<String>();
		contentType.add(_mContext.getString(R.string.field__spinner_webpostmgmt_content_type_text));
		contentType.add(_mContext.getString(R.string.field__spinner_webpostmgmt_content_type_json));
		contentType.add(_mContext.getString(R.string.field__spinner_webpostmgmt_content_type_xml));
		sp_body_content_type = (Spinner)findViewById(R.id.sp_body_content_type);
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout,contentType);
	    sp_body_content_type.setAdapter(adapter);
	    edt_http_message_body = (EditText)findViewById(R.id.edt_http_message_body);
	    // Body text is restored only when the extra is present; otherwise the box starts as the
	    // layout defines it.
	    if(getIntent().hasExtra("HttpPostData")){
	    	edt_http_message_body.setText(getIntent().getStringExtra("HttpPostData"));
	    }
	    // A non-empty ContentType must parse as an integer, or Integer.parseInt throws; the code
	    // minus one is the spinner position.
	    if(getIntent().hasExtra("ContentType")&&!getIntent().getStringExtra("ContentType").isEmpty()){
	    	sp_body_content_type.setSelection(Integer.parseInt(getIntent().getStringExtra("ContentType"))-1);
	    }
	}
	@Override
	public boolean onSaveEvent() {
		Intent intent = new Intent();
        intent.putExtra("HttpPostData", edt_http_message_body.getText().toString());
        // The leading "0" keeps codes two characters long only while the list has at most nine
        // entries; with three entries it yields "01" to "03".
        intent.putExtra("ContentType", "0"+(sp_body_content_type.getSelectedItemPosition()+1));
        setResult(RESULT_OK, intent);
        finish();
		return true;
	}
}

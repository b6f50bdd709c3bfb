/*
 * Lets the user enter a server protocol, host and API version, checks that the built address
 * answers, and saves the chosen link. onCreate fills the spinner lists and calls onShowContent,
 * which binds the views, reads the "fromad", "fromConfig" and "linkInfo" extras and prefills the
 * form from the JSON link model. The test button and onFinishEvent both trim a trailing slash and
 * pass RequirementValidation, then run test() on a worker thread through Start; test() builds the
 * URL and probes it through dcf. After a passing probe, onFinishEvent writes node.txt, deletes
 * stored account files through RevokeAcess and opens a login screen, or first asks through a
 * dialog when opened from configuration. View updates from the worker are posted to _mHandler.
 */
package com.dordeza.nimbuswatch.control;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.menu._finishcancelMenu;
import com.dordeza.nimbuswatch.model._linkModel;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class SettingLink extends _finishcancelMenu {
	Spinner sp_login_protocol;
	EditText edt_login_server;
	Spinner sp_login_version;

	/**
	 * Parsed from the "linkInfo" extra; stays null when that extra is empty, which onFinishEvent
	 * treats as a first-time setup.
	 */
	protected _linkModel linkModel;
	/**
	 * When the link is unchanged and not opened from configuration, picks Account_LoginContent_AD
	 * over Account_LoginContent as the screen to reopen.
	 */
	protected boolean fromad=false;
	/**
	 * Decides whether a changed link needs the confirmation dialog and whether an unchanged link
	 * reopens a login screen or just closes.
	 */
	protected boolean fromConfig=false;
	Button btn_commit; 
	_dialogCommonFunction dcf; 
	ArrayList<String> protocols;
	ArrayList<String> versions;
	String linkInfo;
	/**
	 * Starts as the saved model's address, then test() overwrites it with the full API base
	 * address.
	 */
	String linkUrl="";

	@Override
	protected void onCreate() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		setContentView(R.layout.content_setting_link);
		dcf=new _dialogCommonFunction(this);
		protocols=new ArrayList<String>();
		protocols.add(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_http));
		protocols.add(_mContext.getString(R.string.field__spinner_websitemgmt_protocol_https));
		// Only one version is offered, so the version spinner holds a single entry.
		versions = new ArrayList<String>();
		//Default is v1
		versions.add("v1");
		onShowDirection();
		this.onShowContent();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		this.hideProcess();
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation ==Configuration.ORIENTATION_LANDSCAPE)
		{			
		} else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) {
		}
	}	
	
	public void onShowDirection() {

		if(getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_LANDSCAPE) {
		}
		else if(getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_PORTRAIT) {
		}
	}
	
	
	@Override
	public void onShowContent() {
		((TextView)findViewById(R.id.ad_login_protocol).findViewById(R.id.txt_field)).setText(R.string.field_title_settinglink_protocol);
		((TextView)findViewById(R.id.ad_login_server).findViewById(R.id.txt_field)).setText(R.string.field_title_settinglink_server);
		((TextView)findViewById(R.id.ad_login_version).findViewById(R.id.txt_field)).setText(R.string.field_title_settinglink_version);
		btn_commit=(Button)findViewById(R.id.btn_commit);

		sp_login_protocol=(Spinner)findViewById(R.id.ad_login_protocol).findViewById(R.id.sp_select);
	 	edt_login_server=(EditText)findViewById(R.id.ad_login_server).findViewById(R.id.edt_value);
	 	sp_login_version=(Spinner)findViewById(R.id.ad_login_version).findViewById(R.id.sp_select);
	 	btn_commit.setText(R.string.btn_test);
				
		final ArrayAdapter<String> spAdapter= new ArrayAdapter<String>(this,R.layout.spinnerlayout ,protocols);
		sp_login_protocol.setAdapter(spAdapter);
		ArrayAdapter<String> spVCAdapter= new ArrayAdapter<String>(this,R.layout.spinnerlayout ,versions);
		sp_login_version.setAdapter(spVCAdapter);

		
		// The starting intent must carry extras with a non-null "linkInfo" string, since equals is
		// called on it below.
		fromad=this.getIntent().getExtras().getBoolean("fromad",false);
		fromConfig=this.getIntent().getExtras().getBoolean("fromConfig",false);
		linkInfo=this.getIntent().getExtras().getString("linkInfo");
		linkModel=null;
		if(!linkInfo.equals(""))
		{
			linkModel =gson.fromJson(linkInfo, _linkModel.class);	
		}
		if(linkModel!=null)
		{
			linkUrl=linkModel.getLinkAddress();
			// Selects the entry whose text equals the stored protocol exactly, so the saved value
			// must match one of the protocol resource strings.
			sp_login_protocol.setSelection(protocols.indexOf(linkModel.getProtocol()));
			if(linkModel != null && !linkModel.equals(""))
			{
				edt_login_server.setText(linkModel.getServer());
			}else{
				edt_login_server.setText("");
			}
			sp_login_version.setSelection(versions.indexOf(linkModel.getVersion()));
		}

		
		
		final Context myContext=this._mContext;		
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Test-button path: validate, trim, probe and report only; nothing is saved here.
				if(RequirementValidation())
				{
					String server=edt_login_server.getText().toString();
					// Drops one trailing slash so the path appended in test() does not start with
					// a double slash; "myhost/" becomes "myhost", but "myhost//" only becomes
					// "myhost/".
					if(server.length() >0 && server.charAt((server.length()-1))=='/')
						server=server.substring(0,server.length()-1);
					// Written back so test(), which reads the field again, sees the trimmed text.
					edt_login_server.setText(server);
				
					Start(new Thread(new Runnable() {
						@Override
						public void run() {
							if(!test())
							{
								showNoticeDialog(
										_mContext.getString(R.string.Title_validate_test_fail),
										_mContext.getString(R.string.validate_test_fail));
							}else
							{
								_mHandler.post(new Runnable() {							
									@Override
									public void run() {
										Toast toast = Toast.makeText(
												_mContext,
												_mContext.getString(R.string.validate_test_success),
												Toast.LENGTH_SHORT);
										toast.show();
										// Hides the progress message that test() showed before
										// probing.
										hideProcess();
									}
								});			
							}
						}
					}));
				}
				}
		});
	}
	
	/**
	 * Posts a progress message, reads the three inputs and returns dcf.GetHttpCode for "users"
	 * under protocol + server + "/NIMBUSWatch/api/" + version + "/", storing that base in linkUrl;
	 * with server "myhost" and "v1" the base is the protocol text followed by
	 * "myhost/NIMBUSWatch/api/v1/". An empty server returns false without probing.
	 */
	private boolean test(){
		_mHandler.post(new Runnable() {
			@Override
			public void run() {
				showProcess(_mContext.getString(R.string.title_footer_message_testconnection));
			}
		});
		String protocol=sp_login_protocol.getSelectedItem().toString();
		String server=edt_login_server.getText().toString();
		String version=sp_login_version.getSelectedItem().toString();
		if(server.length() > 0)
		{
			linkUrl =protocol+server+"/NIMBUSWatch/api/"+version+"/";	
			return dcf.GetHttpCode(linkUrl,"users");			
		}
		return false;
	}
	
	@Override
	public void onFinishEvent() {
		// Save path: the same validation and slash trim as the test button, then the probe, and
		// only a passing probe leads to any save or navigation.
		if(RequirementValidation()){
			final Context myContext=_mContext;
			if(edt_login_server.getText().toString().equals(""))
				edt_login_server.setError(_mContext.getString(R.string.field_title_setting_link)+ 
						_mContext.getString(R.string.validate_notnull_notempty));
			else{
				String server=edt_login_server.getText().toString();
				if(server.length() >0 && server.charAt((server.length()-1))=='/')
					server=server.substring(0,server.length()-1);
				edt_login_server.setText(server);
				
				Start(new Thread(new Runnable() {
					@Override
					public void run() {
						if(test())
						{
							_mHandler.post(new Runnable() {							
								@Override
								public void run() {
									showProcess(_mContext.getString(R.string.title_footer_message_savedata));
								}
							});
							// A link counts as changed when a prior model exists and its server,
							// version or protocol differs after lowercasing and trimming; stored
							// "MyHost " and entered "myhost" count as unchanged.
							if(linkModel!=null &&
									(
									!linkModel.getServer().toLowerCase(Locale.ENGLISH).trim().equals(edt_login_server.getText().toString().toLowerCase(Locale.ENGLISH).trim())
									|| !linkModel.getVersion().toLowerCase(Locale.ENGLISH).trim().equals(sp_login_version.getSelectedItem().toString().toLowerCase(Locale.ENGLISH).trim())
									|| !linkModel.getProtocol().toLowerCase(Locale.ENGLISH).trim().equals(sp_login_protocol.getSelectedItem().toString().toLowerCase(Locale.ENGLISH).trim())))
							{
								// From configuration, a changed link is saved only through the
								// hint dialog built on the UI thread.
								if(fromConfig)
								{
									_mHandler.post(new Runnable() {
										
										@Override
										public void run() {
											final Dialog dialog = new Dialog(_mContext);
											dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
											dialog.setContentView(R.layout.view_dialog_message);
											((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(_mContext.getString(R.string.Title_setting_setting_hint));
											((TextView) dialog.findViewById(R.id.txt_dialog_message)).setText(_mContext.getString(R.string.field_setting_setting_hint));
											// Back and the submit button both call SaveWithDialog,
											// and touches outside do not cancel, so every way of
											// closing this dialog saves the link.
											dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
												@Override
												public boolean onKey(DialogInterface dialogInterface,int keyCode, KeyEvent event) {
													if (keyCode == KeyEvent.KEYCODE_BACK) {
														SaveWithDialog(dialog,myContext);
														return true;
													}
													return false;
												}
											});
											dialog.setCanceledOnTouchOutside(false);
											
											dialog.findViewById(R.id.btn_dialog_submit).setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													SaveWithDialog(dialog,myContext);
												}
											});
											// Stretches the dialog to the full window width.
											WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
											lp.width = WindowManager.LayoutParams.MATCH_PARENT;
											dialog.getWindow().setAttributes(lp);
											dialog.show();
										}
									});
									
								}
								else
								{
									// Changed link outside configuration: saved at once, stored
									// account files removed, and the AD login screen opened with
									// the new link JSON.
									_linkModel d = new _linkModel();
									d.setProtocol(sp_login_protocol.getSelectedItem().toString());
									d.setServer(edt_login_server.getText().toString());
									d.setVersion(sp_login_version.getSelectedItem().toString());
									
									try {
										// node.txt holds the link model as JSON; private mode
										// replaces earlier content. A failed write is only logged
										// and the flow still moves on to the login screen.
										FileOutputStream fos = myContext.openFileOutput("node.txt",Context.MODE_PRIVATE);
										
										try {
											fos.write(gson.toJson(d).getBytes());
										} finally {
											fos.close();
										}
									} catch (Exception e) {
										CommonFunction.putWarnLog(e);
									}
									
									// Deletes the stored account and profile files, so the login
									// screen opens without the account saved under the previous
									// link.
									RevokeAcess();
									Intent intent = new Intent(_mContext,Account_LoginContent_AD.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
									intent.putExtra("linkInfo", gson.toJson(d));
									startActivity(intent);
									finish();
								}
							}
							else
							{
								// No prior model means a first setup, saved and opened the same
								// way as a changed link.
								if(linkModel==null)
								{
									_linkModel d = new _linkModel();
									d.setProtocol(sp_login_protocol.getSelectedItem().toString());
									d.setServer(edt_login_server.getText().toString());
									d.setVersion(sp_login_version.getSelectedItem().toString());
									
									try {
										FileOutputStream fos = myContext.openFileOutput("node.txt",Context.MODE_PRIVATE);
										
										try {
											fos.write(gson.toJson(d).getBytes());
										} finally {
											fos.close();
										}
									} catch (Exception e) {
										CommonFunction.putWarnLog(e);
									}
									
									RevokeAcess();
									Intent intent = new Intent(_mContext,Account_LoginContent_AD.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
									intent.putExtra("linkInfo", gson.toJson(d));
									startActivity(intent);
									finish();
								}
								else
								{
									// Unchanged link: nothing is written; outside configuration
									// the login screen chosen by fromad reopens with the original
									// linkInfo JSON, and from configuration the screen just
									// closes.
									if(!fromConfig)
									{
										Intent intent=null;
										if(fromad)
										{
											intent = new Intent(_mContext,Account_LoginContent_AD.class);
										}
										else
										{
											intent = new Intent(_mContext,Account_LoginContent.class);
										}
										intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
										intent.putExtra("linkInfo", linkInfo);
										startActivity(intent);
									}
									finish();
								}
							}
							
						}else
						{
							// Probe failed: a notice is shown on the UI thread and nothing is
							// saved.
							_mHandler.post(new Runnable() {							
								@Override
								public void run() {
									
									showNoticeDialog(
											_mContext.getString(R.string.Title_validate_test_fail),
											_mContext.getString(R.string.validate_test_fail));
								}
							});			
						}
					}
				}));
			}			
			
		}
	}
	/**
	 * Posts the save-and-open work to _mHandler, then resumes and dismisses the dialog at once;
	 * called from the dialog's listeners on the UI thread, the dismissal happens before the posted
	 * save runs.
	 */
	private void SaveWithDialog(Dialog dialog,final Context myContext)
	{
		_mHandler.post(new Runnable() {
			@Override
			public void run() {
				_linkModel d = new _linkModel();
				d.setProtocol(sp_login_protocol.getSelectedItem().toString());
				d.setServer(edt_login_server.getText().toString());
				d.setVersion(sp_login_version.getSelectedItem().toString());				
				try {
					FileOutputStream fos = myContext.openFileOutput("node.txt",Context.MODE_PRIVATE);
					
					try {
						fos.write(gson.toJson(d).getBytes());
					} finally {
						fos.close();
					}
				} catch (Exception e) {
					CommonFunction.putWarnLog(e);
				}
				RevokeAcess();
				Intent intent = new Intent(_mContext,Account_LoginContent_AD.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
				intent.putExtra("linkInfo", gson.toJson(d));
				startActivity(intent);
				finish();
			}
		});
		resumeActionAfterAlert();				
		dialog.dismiss();
	}
	/**
	 * Removes the two stored account files; any exception is only printed.
	 */
	void RevokeAcess() {
		try {
			deleteFile("AdAccount0.txt");
			deleteFile("UserProfile10.txt");
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
			}
		}
	}
	

	/**
	 * Back routes through onFinishEvent, so leaving by back also validates, probes and may save;
	 * other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onFinishEvent();
			return true;
		}
		return false;
	}

	/**
	 * Cancel closes the screen without saving or probing.
	 */
	@Override
	public void onCancelEvent() {
		finish();		
	}

	@Override
	protected boolean RequirementValidation() {
		boolean isPassed = false;
		EditText errorobj=null;
		if(edt_login_server.getText().toString().equals(""))	//not null
		{
			edt_login_server.setError(_mContext.getString(R.string.field_title_settinglink_server)+ 
					_mContext.getString(R.string.validate_notnull_notempty));
			errorobj=edt_login_server;
		}else if(edt_login_server.getText().toString().toLowerCase(Locale.ENGLISH).contains("http://"))
		{
			edt_login_server.setError(_mContext.getString(R.string.field_title_settinglink_server)+ 
					_mContext.getString(R.string.validate_wrong_format_http));
			errorobj=edt_login_server;
		}else if(edt_login_server.getText().toString().toLowerCase(Locale.ENGLISH).contains("https://"))
		{
			edt_login_server.setError(_mContext.getString(R.string.field_title_settinglink_server)+ 
					_mContext.getString(R.string.validate_wrong_format_https));
			errorobj=edt_login_server;
			
		}else
		{
			edt_login_server.setError(null);
			isPassed = true;	
		}
		if(errorobj!=null)
		{
			errorobj.requestFocusFromTouch();
		}
		return isPassed;
	}
}

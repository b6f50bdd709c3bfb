/*
 * Edits one HTTP POST monitor for a server: the URL, protocol, body, authentication, success
 * conditions, headers, schedule templates and RPA skill, which are then saved as a service. While
 * the user moves between sub-pages, the form is kept in a local draft. The draft key is
 * ServerSeqId followed by a key built from the URL and the protocol entry. changePage writes the
 * draft before it opens a sub-page, and onActivityResult puts each sub-page's result back into the
 * form or into the two id-keyed maps. onSaveEvent validates, merges the draft with the form, and
 * then either posts the service and its new conditions on a worker thread or, in create mode,
 * returns the service to the caller as JSON.
 */
package com.dordeza.nimbuswatch.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.IContentCreateEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._ScheduleTemplateModel;
import com.dordeza.nimbuswatch.model._ServiceInfosModel;
import com.dordeza.nimbuswatch.model._WebSuccessConditionModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited members used throughout, such as _mContext, gson, cf, read, save,
 * deleteFile, onCallAPIProcess, Start, _mHandler and the request code constants.
 */
public class WebPostMgmt_CreateContent extends _createEventMenu implements
		IContentCreateEvent {

	/**
	 * API path for the POST in onSaveEvent; only assigned there, to serviceinfos, just before the
	 * call on the worker thread.
	 */
	private String mUrl;
	/**
	 * Holds the ServerSeqId extra, not a display name: it prefixes every draft key and file name,
	 * and onSaveEvent parses it as an int for the service model.
	 */
	private String serverName;
	/**
	 * Sent to sub-pages as MonitorType, appended to draft file names, and formatted with %02d into
	 * the analytics label, which gives _21.
	 */
	private int monitorType = 21;

	/**
	 * Shows the chosen schedule template names joined by commas; it is the txt_field of
	 * lnl_schedule_template, because onShowContent hides the txt_value there.
	 */
	TextView txt_schedule_template;
	/**
	 * The success_conditions and headers rows are tapped to open sub-pages, while
	 * webpostmgmt_conditions and webpostmgmt_header hold one inflated row per map entry.
	 */
	LinearLayout webpostmgmt_success_conditions;
	LinearLayout webpostmgmt_conditions;
	LinearLayout webpostmgmt_headers;
	LinearLayout webpostmgmt_header;

	Spinner sp_protocol;
	Spinner sp_auth_type;
	EditText edt_url;
	/**
	 * A TextView rather than an EditText: the body is edited on WebPostMgmt_BodyContent and
	 * written back here by onActivityResult.
	 */
	TextView edt_body;
	EditText edt_display_name;
	EditText edt_domain;
	EditText edt_password;
	EditText edt_account;
	/**
	 * Both arrays come from ServerInfo and are replaced together when a template choice returns;
	 * they stay null if ServerInfo has no such key.
	 */
	private JSONArray TemplateScheduleModelSet;
	private JSONArray TemplateScheduleIdSet;

	/**
	 * Key of the draft in use: first the Application_Pool extra, then the key built from the form
	 * each time changePage saves.
	 */
	private String orgFileName;
	private JSONObject ServerInfo;
	private ArrayList<String> protocols;
	private ArrayList<String> authTypes;
	/**
	 * Both are only passed to sub-pages as extras; nothing in this class changes them after they
	 * are declared.
	 */
	private boolean isModify = false;
	private boolean firstTime = true;
	/**
	 * Success conditions by row id. Rows added on this screen get negative ids, which onSaveEvent
	 * uses to choose the ones it posts.
	 */
	private HashMap<Integer, JSONObject> ConditionDataMap;
	/**
	 * Headers by row id; onSaveEvent puts every value into one JSON array stored as HttpHeaders.
	 */
	private HashMap<Integer, JSONObject> HeaderDataMap;
	/**
	 * The service model as JSON, built on the UI thread in onSaveEvent and read by the worker
	 * thread that posts it.
	 */
	private String jsonData;
	/**
	 * When true, onSaveEvent hands the model back to the caller instead of posting it; a missing
	 * extra counts as false.
	 */
	private boolean isCreateMode;
	/**
	 * Content type code exchanged with the body page; it stays 01 until a draft or the body page
	 * supplies another.
	 */
	private String contentType = "01";

	/**
	 * The spinner lists, maps and extras must be set before onShowContent runs, because it binds
	 * the adapters, reads orgFileName and loops over TemplateScheduleModelSet.
	 */
	@Override
	protected void onCreate() {

		setContentView(R.layout.content_webpostmgmt_editpanel);

		protocols = new ArrayList<String>();
		protocols.add(_mContext
				.getString(R.string.field__spinner_websitemgmt_protocol_http));
		protocols.add(_mContext
				.getString(R.string.field__spinner_websitemgmt_protocol_https));

		authTypes = new ArrayList<String>();
		authTypes
				.add(_mContext
						.getString(R.string.field__spinner_http_post_auth_type_non));
		authTypes
				.add(_mContext
						.getString(R.string.field__spinner_http_post_auth_type_basic));
		authTypes
				.add(_mContext
						.getString(R.string.field__spinner_http_post_auth_type_windows));

		ConditionDataMap = new HashMap<Integer, JSONObject>();
		HeaderDataMap = new HashMap<Integer, JSONObject>();

		isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);

		try {
			// Each schedule array is taken only when its key exists and is not JSON null. A parse
			// error is logged and the arrays stay unset.
			ServerInfo = new JSONObject(getIntent()
					.getStringExtra("ServerInfo"));
			if (!ServerInfo.isNull("TemplateScheduleModelSet"))
				TemplateScheduleModelSet = ServerInfo
						.getJSONArray("TemplateScheduleModelSet");
			if (!ServerInfo.isNull("TemplateScheduleIdSet"))
				TemplateScheduleIdSet = ServerInfo
						.getJSONArray("TemplateScheduleIdSet");
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}

		// getExtras must be non-null here. A missing Application_Pool leaves orgFileName null, and
		// onShowContent then treats the form as having no draft.
		orgFileName = getIntent().getExtras().getString("Application_Pool");
		this.onShowDirection();
		this.onShowContent();
	}

	/**
	 * Both orientation cases only break, so a rotation does nothing beyond the superclass
	 * handling.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		}
	}

	/**
	 * The RPA listeners are kept in fields so that they can be detached and re-attached around
	 * setChecked calls made from code.
	 */
	View.OnClickListener onCheckedRPAListener;
	CompoundButton.OnCheckedChangeListener onCheckedChangeRPAListener;
	/**
	 * RobotId, RobotName and SkillId stay empty until a skill is picked through
	 * REQUEST_SELECT_SKILL_DETAIL. onSaveEvent_RPA copies them as they are.
	 */
	String RobotId = "";
	String RobotName = "";
	EditText txt_keywords;
	Switch switch_enablerpa;
	TextView txt_service_name, txt_skill;
	String SkillId = "";
	View configurepanel_campid;
	View configurepanel_keywords;

	/**
	 * Binds the RPA panel and attaches the switch listener. onShowContent calls this before it
	 * loads a draft, so the switch, skill and keywords views exist when the draft fills them.
	 */
	public void onShowContent_RPA()
	{
		((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field))
				.setText(_mContext.getString(R.string.field_setting_rpaevent));
		((TextView) findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.txt_field2))
				.setText(_mContext.getString(R.string.field_setting_skill));

		((TextView) findViewById(R.id.configurepanel_keywords).findViewById(R.id.txt_field))
				.setText(_mContext.getString(R.string.field_setting_keywords));

		configurepanel_campid = findViewById(R.id.configurepanel_rpaenable);
		configurepanel_keywords = findViewById(R.id.configurepanel_keywords);

		switch_enablerpa = (Switch) configurepanel_campid
				.findViewById(R.id.swh_active);
		txt_keywords = (EditText) configurepanel_keywords
				.findViewById(R.id.edt_value);
		txt_skill = (TextView) configurepanel_campid
				.findViewById(R.id.txt_value);
		// The whole RPA section is shown only when the stored RPAEnable value contains Y;
		// otherwise it is gone, though its views are still bound.
		if(cf.read(_mContext, "RPAEnable", 103).contains("Y"))
			findViewById(R.id.other_setting_content2).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.other_setting_content2).setVisibility(View.GONE);
		// Opens the skill list with the current SkillId. The RPA row gets this listener only while
		// the switch is on, and the result comes back under REQUEST_SELECT_SKILL_DETAIL.
		onCheckedRPAListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(_mContext,
						RPADetailContent_SelectList.class);
				intent.putExtra("title",
						_mContext.getString(R.string.field_setting_skill));
				intent.putExtra("MonitorType", monitorType);
				intent.putExtra("ServerInfo", ServerInfo.toString());
				intent.putExtra("robot_skill", SkillId);
				intent.putExtra("isCreateMode", true);
				startActivityForResult(intent, REQUEST_SELECT_SKILL_DETAIL);
			}
		};
		// Draws the starting panel state from the switch before its listener is attached, so this
		// pass opens no dialog and makes no request.
		if (switch_enablerpa.isChecked()) {
			txt_skill.setVisibility(View.VISIBLE);
			configurepanel_keywords.setVisibility(View.VISIBLE);
			configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(
					View.VISIBLE);
			findViewById(R.id.configurepanel_rpaenable).setOnClickListener(
					onCheckedRPAListener);

		} else {
			txt_skill.setVisibility(View.GONE);
			configurepanel_campid.findViewById(R.id.txt_field2).setVisibility(
					View.GONE);
			configurepanel_keywords.setVisibility(View.GONE);
			findViewById(R.id.configurepanel_rpaenable).setOnClickListener(null);
		}

		// Each toggle starts a thread that only posts the real work to _mHandler, so the
		// visibility changes and dialogs run through the handler.
		onCheckedChangeRPAListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CompoundButton buttonView,
										 final boolean isChecked) {
				Start(new Thread(new Runnable() {

					@Override
					public void run() {

						_mHandler.post(new Runnable() {

							@Override
							public void run() {

								if (isChecked) {
									// When the account has RPA off, turning the switch on needs
									// confirmation. OK then updates the user record on the server
									// first.
									if (getLoginModel().getRPAEnable().equals("N"))
										showSimpleDialog(
												R.string.field_setting_enablerpa,
												R.string.field_setting_enablerpa_desc,
												new _dialogCommonFunction.dialogSimpleCallback() {

													@Override
													public void onOkClick() {
														{
															// While the request runs, the switch is disabled and
															// its listener removed, so it cannot be toggled
															// again or fire a second dialog.
															showProcess(_mContext.getString(R.string.title_footer_message_savedata));
															buttonView
																	.setEnabled(false);
															buttonView
																	.setOnCheckedChangeListener(null);

															Start(new Thread(
																	new Runnable() {

																		@Override
																		public void run() {
																			try {
																				// RPAEnable is set to Y on the login model before
																				// the PUT, so the whole model, sent as JSON to
																				// users/ plus the user's sequence id, carries the
																				// new value.
																				_loginModel loginModel = getLoginModel();

																				loginModel
																						.setRPAEnable("Y");
																				loginModel.setCAMPID(loginModel
																						.getCAMPID());

																				JSONObject json = new JSONObject(
																						gson.toJson(loginModel));
																				json = onCallAPIProcess(
																						ICommonFunction.httpType.Put,
																						"users/"
																								+ loginModel.getUserSeqId(),
																						json);

																				// A null reply, or a reply with an Error key, counts
																				// as failure and takes the else branch.
																				if (json != null
																						&& !json.has("Error")) {
																					try {
																						loginModel.setRPAEnable("Y");

																						// The login model is stored locally only after the
																						// server has accepted the change.
																						saveLoginModel(loginModel);
																						_mHandler
																								.post(new Runnable() {

																									@Override
																									public void run() {

																										txt_skill
																												.setVisibility(View.VISIBLE);
																										configurepanel_keywords
																												.setVisibility(View.VISIBLE);
																										configurepanel_campid
																												.findViewById(
																														R.id.txt_field2)
																												.setVisibility(
																														View.VISIBLE);
																										findViewById(
																												R.id.configurepanel_rpaenable)
																												.setOnClickListener(
																														onCheckedRPAListener);
																										// Detaching the listener around setChecked keeps the
																										// call from running this handler again. The listener
																										// is then restored and the switch enabled.
																										buttonView
																												.setOnCheckedChangeListener(null);
																										buttonView
																												.setChecked(isChecked);
																										buttonView
																												.setEnabled(true);
																										buttonView
																												.setOnCheckedChangeListener(onCheckedChangeRPAListener);

																									}
																								});
																					} catch (Exception e) {
																						CommonFunction
																								.putWarnLog(e);
																					}
																				} else {
																					_mHandler
																							.post(new Runnable() {

																								@Override
																								public void run() {
																									// On failure the switch goes back to its previous
																									// state with the listener detached, is re-enabled,
																									// and the failure notice is shown.
																									buttonView
																											.setOnCheckedChangeListener(null);
																									buttonView
																											.setChecked(!isChecked);
																									buttonView
																											.setOnCheckedChangeListener(onCheckedChangeRPAListener);
																									buttonView
																											.setEnabled(true);
																									showNoticeDialog(
																											_mContext
																													.getString(R.string.app_name),
																											_mContext
																													.getString(R.string.field_setting_fail));

																								}
																							});

																				}

																				// Runs after either branch has posted its UI work,
																				// closing the progress shown when OK was tapped.
																				hideProcess();

																			} catch (JSONException e) {

																				CommonFunction
																						.putWarnLog(e);
																			}

																		}
																	}));
														}

													}

													@Override
													public void onCancelClick() {

														// Cancel puts the switch back without running this
														// handler again and makes no request.
														buttonView
																.setOnCheckedChangeListener(null);
														buttonView
																.setChecked(!isChecked);
														buttonView
																.setOnCheckedChangeListener(onCheckedChangeRPAListener);

													}
												});
									else {
										// When the account already has RPA on, the skill, keywords
										// and label are shown and the row becomes tappable with no
										// server call.
										txt_skill.setVisibility(View.VISIBLE);
										configurepanel_keywords.setVisibility(View.VISIBLE);
										configurepanel_campid
												.findViewById(R.id.txt_field2)
												.setVisibility(View.VISIBLE);
										findViewById(
												R.id.configurepanel_rpaenable)
												.setOnClickListener(
														onCheckedRPAListener);

									}

								} else {
									// Turning the switch off makes no request: it hides the skill
									// parts and removes the row's click listener.
									txt_skill.setVisibility(View.GONE);
									configurepanel_campid.findViewById(
											R.id.txt_field2).setVisibility(
											View.GONE);
									configurepanel_keywords.setVisibility(View.GONE);
									findViewById(R.id.configurepanel_rpaenable)
											.setOnClickListener(null);
								}
							}
						});
					}
				}));

			}
		};

		// Attached last, after the starting state has been drawn; later setChecked calls that
		// change the state run it.
		switch_enablerpa.setOnCheckedChangeListener(null);
		switch_enablerpa.setOnCheckedChangeListener(onCheckedChangeRPAListener);

	}

	/**
	 * Called by onSaveEvent after the other fields have been copied into the model; the Y or N
	 * value reflects the switch at save time.
	 */
	public void onSaveEvent_RPA(_ServiceInfosModel serviceModel)
	{
		// The RPA settings go into the service model from the switch, the skill chosen through REQUEST_SELECT_SKILL_DETAIL
		// and the keywords field.
		serviceModel.setEnableRPA(switch_enablerpa.isChecked() ? "Y" : "N");
		serviceModel.setRobotId(RobotId);
		serviceModel.setRobotName(RobotName);
		serviceModel.setSkillId(SkillId);
		// The skill name is read back from its label, which a draft or the skill list filled.
		serviceModel.setSkillName(txt_skill.getText().toString());
		serviceModel.setSkillkeywords(txt_keywords.getText().toString());

	}
	
	/**
	 * Binds and labels the form, fills it from the draft named by orgFileName if there is one, and
	 * wires the sub-page, password, apply-settings, body and auth-type listeners.
	 */
	@Override
	public void onShowContent() {

		findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);
		findViewById(R.id.lnl_schedule_template).findViewById(R.id.txt_value)
				.setVisibility(View.GONE);
		findViewById(R.id.websitemgmt_last_check_info).setVisibility(View.GONE);
		findViewById(R.id.hint_websitemgmt_last_check_info).setVisibility(
				View.GONE);
		findViewById(R.id.websitemgmt_last_checkresult)
				.setVisibility(View.GONE);
		findViewById(R.id.im_showpassword).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.setting_info).findViewById(R.id.txt_title))
				.setText(R.string.title_websitemgmt_monitorlist);
		((TextView) findViewById(R.id.webpostmgmt_protocol)
				.findViewById(R.id.txt_field)).setText(_mContext
				.getString(R.string.field_protocol));
		((TextView) findViewById(R.id.webpostmgmt_url)
				.findViewById(R.id.txt_field)).setText(_mContext
				.getString(R.string.field_url));
		((TextView) findViewById(R.id.webpostmgmt_body)
				.findViewById(R.id.txt_field)).setText(_mContext
				.getString(R.string.field_body));
		((TextView) findViewById(R.id.webpostmgmt_monitor_name)
				.findViewById(R.id.txt_field)).setText(_mContext
				.getString(R.string.field_monitor_name));
		((TextView) findViewById(R.id.lnl_schedule_template).findViewById(
				R.id.txt_field)).setText(R.string.field_title_scheduletemplate);
		((TextView) findViewById(R.id.webpostmgmt_success_conditions)
				.findViewById(R.id.txt_field)).setText(_mContext
				.getString(R.string.field_success_conditions));
		((TextView) findViewById(R.id.hint_webpostmgmt_success_conditions)
				.findViewById(R.id.txt_hint)).setText(_mContext
				.getString(R.string.hint_success_conditions));

		((TextView) findViewById(R.id.configure_notice_info).findViewById(
				R.id.txt_title)).setText(_mContext
				.getString(R.string.field_title_configure_notice_info));
		((TextView) findViewById(R.id.txt_server_auth).findViewById(
				R.id.txt_title)).setText(_mContext
				.getString(R.string.field_http_post_auth_type));
		((TextView) findViewById(R.id.webpostmgmt_headers)
				.findViewById(R.id.txt_field)).setText(_mContext
				.getString(R.string.field_headers));
		((TextView) findViewById(R.id.hint_webpostmgmt_headers)
				.findViewById(R.id.txt_hint)).setVisibility(View.GONE);

		((TextView) findViewById(R.id.spinner_auth_type).findViewById(
				R.id.txt_field)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.edt_account).findViewById(R.id.txt_field))
				.setText(_mContext.getString(R.string.field_server_account));
		((TextView) findViewById(R.id.edt_password)
				.findViewById(R.id.txt_field)).setText(_mContext
				.getString(R.string.field_server_paw));
		((TextView) findViewById(R.id.edt_domain).findViewById(R.id.txt_field))
				.setText(_mContext.getString(R.string.field_server_domainname));

		sp_protocol = (Spinner) findViewById(R.id.webpostmgmt_protocol)
				.findViewById(R.id.sp_select);
		edt_url = (EditText) findViewById(R.id.webpostmgmt_url).findViewById(
				R.id.edt_value);
		edt_body = (TextView) findViewById(R.id.webpostmgmt_body).findViewById(
				R.id.txt_value);
		edt_display_name = (EditText) findViewById(R.id.webpostmgmt_monitor_name)
				.findViewById(R.id.edt_value);
		txt_schedule_template = (TextView) findViewById(
				R.id.lnl_schedule_template).findViewById(R.id.txt_field);
		webpostmgmt_success_conditions = (LinearLayout) findViewById(R.id.webpostmgmt_success_conditions);
		webpostmgmt_conditions = (LinearLayout) findViewById(R.id.webpostmgmt_conditions);
		webpostmgmt_headers = (LinearLayout) findViewById(R.id.webpostmgmt_headers);
		webpostmgmt_header = (LinearLayout) findViewById(R.id.webpostmgmt_header);

		edt_display_name.setHint(R.string.hint_displayname);
		sp_auth_type = (Spinner) findViewById(R.id.spinner_auth_type)
				.findViewById(R.id.sp_select);
		edt_account = (EditText) findViewById(R.id.edt_account).findViewById(
				R.id.edt_value);
		edt_password = (EditText) findViewById(R.id.edt_password).findViewById(
				R.id.edt_value);
		edt_domain = (EditText) findViewById(R.id.edt_domain).findViewById(
				R.id.edt_value);

		ArrayAdapter<String> protocol_adapter = new ArrayAdapter<String>(this,
				R.layout.spinnerlayout, protocols);
		ArrayAdapter<String> authType_adapter = new ArrayAdapter<String>(this,
				R.layout.spinnerlayout, authTypes);

		sp_protocol.setAdapter(protocol_adapter);
		// Account, password, display name and domain accept at most 50 characters.
		edt_account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });
		edt_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });

		// 網址最大長度500
		edt_url.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
		edt_display_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });
		sp_auth_type.setAdapter(authType_adapter);
		edt_password
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		// Sets the input type to password text with suggestions off, together with the
		// transformation set just before, so the text starts masked.
		edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edt_domain.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });

		// An empty model backs the form when there is no draft; its ApplyServerSetting value sets
		// the apply switch further down.
		_iismgmtCofigModel content = new _iismgmtCofigModel();
		serverName = getIntent().getExtras().getString("ServerSeqId");

		// Must run before the draft load, which writes to txt_skill, txt_keywords and
		// switch_enablerpa.
		onShowContent_RPA();

		if (orgFileName != null && !orgFileName.equals("")) {

			// An empty string from read means there is no draft, so the form keeps its defaults.
			String draftJson = read(serverName + orgFileName, monitorType);
			
			if (!draftJson.equals("")) {
				content = gson.fromJson(draftJson, _iismgmtCofigModel.class);
				contentType = content.getHttpContentType();

				edt_url.setText(clsCleanString.cleanString(content.getWebURL()));
				edt_display_name.setText(clsCleanString.cleanString(content
						.getDisplayServiceName()));
				
				// Maps the stored auth code to a spinner position: 05 becomes 3 and so position 2,
				// while 01 and 02 parse to positions 0 and 1.
				String authorizationType = "05".equals(content.getHttpAuthorizationType()) ? "3" : content.getHttpAuthorizationType();
				
				sp_auth_type.setSelection(Integer.parseInt(authorizationType) - 1);
				
				// Account and password share one pair of fields, filled from the Basic values at
				// position 1 or the Windows values at position 2.
				if (sp_auth_type.getSelectedItemPosition() == 1) {
					
					edt_account.setText(content.getHttpAuthorizationUserId());
					edt_password.setText(content.getHttpAuthorizationPwd());
				}

				if (sp_auth_type.getSelectedItemPosition() == 2) {
					
					edt_account.setText(content.getWindowsAuthenticationUserId());
					edt_password.setText(content.getWindowsAuthenticationPwd());
					edt_domain.setText(content.getWindowsAuthenticationDomain());
				}

				// WebProtocol 01 or 02 selects spinner position 0 or 1.
				sp_protocol.setSelection(Integer.valueOf(content
						.getWebProtocol()) - 1);
				edt_body.setText(clsCleanString.cleanString(content
						.getHttpPostData()));
				txt_skill.setText(clsCleanString.cleanString(content
						.getSkillName()));
				txt_keywords.setText(clsCleanString.cleanString(content.getSkillkeywords()));
				// The RPA listener is already attached, so a change to checked here runs it just
				// as a tap would.
				switch_enablerpa.setChecked((content.getEnableRPA()
						.equals("Y")) ? true : false);

			}

		}

		// The view's tag tracks visibility, 0 for hidden and 1 for shown. getTag is compared
		// directly, so the view must have a starting tag before the first tap.
		this.findViewById(R.id.im_showpassword).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (findViewById(R.id.im_showpassword).getTag()
								.equals("0")) {
							findViewById(R.id.im_showpassword).setTag("1");
							((ImageView) (findViewById(R.id.im_showpassword)))
									.setImageResource(R.drawable.ic_visibility);
							edt_password
									.setTransformationMethod(null);

						} else {
							findViewById(R.id.im_showpassword).setTag("0");
							((ImageView) (findViewById(R.id.im_showpassword)))
									.setImageResource(R.drawable.ic_visibility_off);
							edt_password
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}

					}
				});

		// Every sub-page opens through changePage, which validates the form and saves the draft
		// first.
		webpostmgmt_success_conditions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				changePage(WebPostMgmt_Condition_CreateContent.class);

			}
		});

		webpostmgmt_headers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				changePage(WebPostMgmt_Header_CreateContent.class);

			}
		});

		if (findViewById(R.id.lnl_schedule_template) != null)
			findViewById(R.id.lnl_schedule_template).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							changePage(ScheduleTemplate_SelectContent.class);

						}
					});

		// When the host's settings apply, the per-monitor settings block is hidden, and the switch
		// shows or hides it the same way afterwards.
		boolean isApplySetting = content.getApplyServerSetting()
				.equals("Y") ? true : false;
		((TextView) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_server_apply_monitor_settings));
		findViewById(R.id.lnl_settings_content).setVisibility(isApplySetting ? View.GONE : View.VISIBLE);
		((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setChecked(isApplySetting);
		((Switch) findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.lnl_settings_content).setVisibility(isChecked ? View.GONE : View.VISIBLE);
			}
		});

		// Joins the template names with commas and no leading comma, so two templates named A and
		// B show as A,B.
		String data = "";
		for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
			try {
				if (!data.equals(""))
					data += ",";

				data += TemplateScheduleModelSet.getJSONObject(i).getString(
						"TemplateScheduleName");
			} catch (JSONException e) {
				// An entry without TemplateScheduleName is skipped and the rest are still joined.
				e.printStackTrace();
			}
		}
		txt_schedule_template.setText(data);

		// Opens the body editor with the current body and content type; both come back under
		// REQUEST_INPUT_HTTP_MESSAGE_BODY.
		if (findViewById(R.id.webpostmgmt_body) != null)
			findViewById(R.id.webpostmgmt_body).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(_mContext,
									WebPostMgmt_BodyContent.class);
							intent.putExtra("HttpPostData", edt_body.getText()
									.toString());
							intent.putExtra("ContentType", contentType);
							startActivityForResult(intent, REQUEST_INPUT_HTTP_MESSAGE_BODY);
						}

					});

		// Shows the credential fields each auth type needs: none at 0, account and password at 1,
		// and domain as well at 2. The spinner also reports its starting selection here, so the
		// fields match a loaded draft.
		sp_auth_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				switch (position) {
				case 0: // no authorization
					findViewById(R.id.edt_account).setVisibility(View.GONE);
					findViewById(R.id.edt_password).setVisibility(View.GONE);
					findViewById(R.id.im_showpassword).setVisibility(View.GONE);
					findViewById(R.id.edt_domain).setVisibility(View.GONE);
					break;

				case 1:
					findViewById(R.id.edt_account).setVisibility(View.VISIBLE);
					findViewById(R.id.edt_password)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.im_showpassword).setVisibility(
							View.VISIBLE);
					findViewById(R.id.edt_domain).setVisibility(View.GONE);
					break;

				case 2:
					findViewById(R.id.edt_account).setVisibility(View.VISIBLE);
					findViewById(R.id.edt_password)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.im_showpassword).setVisibility(
							View.VISIBLE);
					findViewById(R.id.edt_domain).setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * Validates, saves the form as a draft under the key built from it, then opens classcontent
	 * with the request code that onActivityResult expects. If validation fails, nothing is saved
	 * or opened.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected void changePage(Class classcontent) {
		if (!RequirementValidation())
			return;

		Intent intent = new Intent(_mContext, classcontent);

		try {

			// Key example: for URL a.b/c01 the URL part becomes abchttp, because 01 turns into
			// http and dots, colons and slashes are dropped. The protocol entry's text, with the
			// same replacements, follows it.
			String username = edt_url.getText().toString()
					+ sp_protocol.getSelectedItem().toString();
			username = username.replace("01", "http").replace("02", "https")
					.replace(".", "").replace(":", "").replace("/", "");
			// The old draft is read under orgFileName before orgFileName moves to the new key.
			String draftJson = read(serverName + orgFileName, monitorType);

			intent.putExtra("ServerSeqId", serverName);
			intent.putExtra("Application_Pool", username);
			intent.putExtra("Org_Application_Pool", orgFileName);
			intent.putExtra("ServerInfo", ServerInfo.toString());
			intent.putExtra("MonitorType", monitorType);
			intent.putExtra("isModify", isModify);
			intent.putExtra("firstTime", firstTime);
			// Sub-pages always receive isCreateMode true, whatever this screen was given.
			intent.putExtra("isCreateMode", true);

			// A getInt failure goes to the catch below, which logs it, and the page still opens.
			ArrayList<String> IDs = new ArrayList<String>();
			for (int i = 0; i < TemplateScheduleIdSet.length(); i++)
				IDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));
			intent.putExtra("TemplateIDs", IDs);

			// An existing draft keeps the fields the form does not set; only the form's fields are
			// overwritten before it is saved under the new key.
			if (!draftJson.equals("")) {
				_iismgmtCofigModel content = gson.fromJson(draftJson,
						_iismgmtCofigModel.class);

				content.setWebURL(edt_url.getText().toString());
				content.setHttpPostData(edt_body.getText().toString());
				// Auth code: position 0 gives 01, position 1 gives 02, and position 2 gives 4 plus
				// 1, that is 05, which reverses the load mapping.
				content.setHttpAuthorizationType("0"
						+ String.valueOf((sp_auth_type.getSelectedItemPosition() == 2 ? 4
								: sp_auth_type.getSelectedItemPosition()) + 1));
				content.setDisplayServiceName(edt_display_name.getText()
						.toString());
				content.setHttpContentType(contentType);

				if (sp_auth_type.getSelectedItemPosition() == 1) {
					content.setHttpAuthorizationUserId(edt_account.getText()
							.toString());
					content.setHttpAuthorizationPwd(edt_password.getText()
							.toString());
				}

				if (sp_auth_type.getSelectedItemPosition() == 2) {
					content.setWindowsAuthenticationUserId(edt_account
							.getText().toString());
					content.setWindowsAuthenticationPwd(edt_password.getText()
							.toString());
					content.setWindowsAuthenticationDomain(edt_domain.getText()
							.toString());
				}

				content.setWebProtocol("0"
						+ String.valueOf(sp_protocol.getSelectedItemPosition() + 1));
				content.setServerName(serverName);
				content.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");

				// orgFileName follows the new key, so the next read or save finds this draft.
				orgFileName = username;
				save(content, "", serverName + username, monitorType);

			} else {

				// With no draft, a new model is built only for a non-empty key, and it also
				// records the pushing user's id and name from the login model.
				if (!username.equals("")) {
					_iismgmtCofigModel content = new _iismgmtCofigModel();
					content.setWebURL(edt_url.getText().toString());
					content.setHttpPostData(edt_body.getText().toString());
					content.setHttpAuthorizationType("0"
							+ String.valueOf((sp_auth_type
									.getSelectedItemPosition() == 2 ? 4
									: sp_auth_type.getSelectedItemPosition()) + 1));
					content.setDisplayServiceName(edt_display_name.getText()
							.toString());
					content.setHttpAuthorizationUserId(edt_account.getText()
							.toString());
					content.setHttpAuthorizationPwd(edt_password.getText()
							.toString());
					content.setHttpContentType(contentType);
					
					if (sp_auth_type.getSelectedItemPosition() == 1) {
						content.setHttpAuthorizationUserId(edt_account
								.getText().toString());
						content.setHttpAuthorizationPwd(edt_password.getText()
								.toString());
					}

					if (sp_auth_type.getSelectedItemPosition() == 2) {
						content.setWindowsAuthenticationUserId(edt_account
								.getText().toString());
						content.setWindowsAuthenticationPwd(edt_password
								.getText().toString());
						content.setWindowsAuthenticationDomain(edt_domain
								.getText().toString());
					}

					content.setWebProtocol("0"
							+ String.valueOf(sp_protocol
									.getSelectedItemPosition() + 1));
					content.setServerName(serverName);
					content.setPushUser(getLoginModel().getUserId());
					content.setPushUserName(getLoginModel().getUserName());
					content.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
					
					orgFileName = username;
					save(content, "", serverName + username, monitorType);
				}
			}

		} catch (Exception e) {
			// Any failure while building or saving the draft is logged, and the page still opens
			// below.
			CommonFunction.putWarnLog(e);
		}

		// Request codes must match onActivityResult: 13 is the schedule template, REQUEST_ADD_HEADERS a header, and
		// every other page is REQUEST_ADD_CONDITIONS, a success condition. A body edit uses REQUEST_INPUT_HTTP_MESSAGE_BODY and the skill list REQUEST_SELECT_SKILL_DETAIL.
		if (classcontent.getSimpleName().equals(
				ScheduleTemplate_SelectContent.class.getSimpleName()))
			startActivityForResult(intent, 13);
		else if (classcontent.getSimpleName().equals(
				WebPostMgmt_Header_CreateContent.class.getSimpleName()))
			startActivityForResult(intent, REQUEST_ADD_HEADERS);
		else
			startActivityForResult(intent, REQUEST_ADD_CONDITIONS);

	}

	/**
	 * Adds one row for a condition (isHeader false) or a header (true) and stores its JSON under
	 * ID in the matching map. The row's delete icon removes both the entry and the row, so the map
	 * and the list stay in step. An ID already in the map would replace the stored JSON while
	 * adding a second row, so callers draw unused ids.
	 */
	public void addCondition(final int ID, String ShowString,
			JSONObject WebSuccessCondition, Boolean isHeader) {

		if (!isHeader) {
			@SuppressLint("InflateParams")
			final LinearLayout lnl_condition = (LinearLayout) (getLayoutInflater()
					.inflate(R.layout.listview_row_editbutton, null));

			((TextView) lnl_condition.findViewById(R.id.txt_field))
					.setTextAppearance(_mContext,
							R.style.text_content_value_edit);
			((TextView) lnl_condition.findViewById(R.id.txt_field))
					.setText(ShowString);
			ImageView img_touch = ((ImageView) lnl_condition
					.findViewById(R.id.img_touch));
			img_touch.setImageResource(R.drawable.ic_btn_deletelist);
			img_touch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ConditionDataMap.remove(ID);

					webpostmgmt_conditions.removeView(lnl_condition);
				}
			});
			webpostmgmt_conditions.addView(lnl_condition);

			ConditionDataMap.put(ID, WebSuccessCondition);
		} else {
			@SuppressLint("InflateParams")
			final LinearLayout lnl_headers = (LinearLayout) (getLayoutInflater()
					.inflate(R.layout.listview_row_editbutton, null));

			((TextView) lnl_headers.findViewById(R.id.txt_field))
					.setTextAppearance(_mContext,
							R.style.text_content_value_edit);
			((TextView) lnl_headers.findViewById(R.id.txt_field))
					.setText(ShowString);
			ImageView img_touch = ((ImageView) lnl_headers
					.findViewById(R.id.img_touch));
			img_touch.setImageResource(R.drawable.ic_btn_deletelist);
			img_touch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					HeaderDataMap.remove(ID);

					webpostmgmt_header.removeView(lnl_headers);
				}
			});
			webpostmgmt_header.addView(lnl_headers);

			HeaderDataMap.put(ID, WebSuccessCondition);
		}

	}

	/**
	 * Checks the URL and the credentials the auth type needs, sets or clears each field's error,
	 * and moves focus to the first failing field in the order URL, account, password, domain.
	 */
	@Override
	protected boolean RequirementValidation() {
		boolean Pass = true;
		EditText invalidText = null;

		if (edt_url.getText().toString().equals("")) {
			edt_url.setError(_mContext.getString(R.string.field_url)
					+ _mContext
							.getString(R.string.validate_notnull_notempty));
			invalidText = edt_url;
			Pass = false;
		} else
		if (edt_url.getText().toString()
				.toLowerCase(Locale.ENGLISH).contains("http://")) {
			edt_url.setError(_mContext.getString(R.string.field_url)
					+ _mContext
							.getString(R.string.validate_wrong_format_http));
			invalidText = edt_url;
			Pass = false;
		} else if (edt_url
				.getText()
				.toString()
				.toLowerCase(Locale.ENGLISH)
				.contains("https://")) {
			edt_url.setError(_mContext.getString(R.string.field_url)
					+ _mContext
							.getString(R.string.validate_wrong_format_https));
			invalidText = edt_url;
			Pass = false;
		} else {
			edt_url.setError(null);
		}

		if (sp_auth_type.getSelectedItemPosition() == 1
				|| sp_auth_type.getSelectedItemPosition() == 2) {
			if (edt_account.getText().toString().equals("")) {
				edt_account.setError(_mContext
						.getString(R.string.field_server_account)
						+ _mContext
								.getString(R.string.validate_notnull_notempty));
				// invalidText keeps the first failure, so focus goes there and not to a later
				// field.
				invalidText = invalidText == null ? edt_account : invalidText;
				Pass = false;
			} else {
				edt_account.setError(null);
			}

			if (edt_password.getText().toString().equals("")) {
				edt_password.setError(_mContext
						.getString(R.string.field_server_paw)
						+ _mContext
								.getString(R.string.validate_notnull_notempty));
				invalidText = invalidText == null ? edt_password : invalidText;
				Pass = false;
			} else {
				edt_password.setError(null);
			}

			if (sp_auth_type.getSelectedItemPosition() == 2) {
				if (edt_domain.getText().toString().equals("")) {
					edt_domain
							.setError(_mContext
									.getString(R.string.field_server_domainname)
									+ _mContext
											.getString(R.string.validate_notnull_notempty));
					invalidText = invalidText == null ? edt_domain
							: invalidText;
					Pass = false;
				} else {
					edt_domain.setError(null);
				}
			}
		}

		if (invalidText != null)
			invalidText.requestFocusFromTouch();
		return Pass;

	}

	/**
	 * Saves the monitor. It needs a valid form and at least one success condition, merges the
	 * draft and form into the config model and a _ServiceInfosModel, and then either posts the
	 * service or returns it.
	 */
	@Override
	public void onSaveEvent() {
		if (!RequirementValidation())
			return;
		// The label is the add-service label, an underscore and monitorType in two digits, giving
		// _21.
		this.sendGAEvent(
				_mContext.getString(R.string.category_button),
				String.format("%s_%02d",
						_mContext.getString(R.string.label_host_service_add),
						monitorType),
				_mContext.getString(R.string.action_host_service_add));
		

		// 取消按鈕
		setMenuClickEnable(false);

		// With no condition the save stops, a notice is shown, and the menu is enabled again.
		if (ConditionDataMap == null || ConditionDataMap.size() == 0) {
			showNoticeDialog(
					_mContext.getString(R.string.field_success_conditions),
					_mContext.getString(R.string.alert_notice_success_conditions));
			setMenuClickEnable(true);
			return;
		}

		String username = edt_url.getText().toString()
				+ sp_protocol.getSelectedItem().toString();
		username = username.replace("01", "http").replace("02", "https")
				.replace(".", "").replace(":", "").replace("/", "");
		final String applicationpool = username;

		_iismgmtCofigModel content = new _iismgmtCofigModel();

		// Starts from the draft so that fields the form does not show are kept.
		if (orgFileName != null && !orgFileName.equals("")) {

			String draftJson = read(serverName + orgFileName, monitorType);

			if (!draftJson.equals("")) {
				content = gson.fromJson(draftJson, _iismgmtCofigModel.class);
			}

		}

		content.setWebURL(edt_url.getText().toString());
		content.setHttpPostData(edt_body.getText().toString());
		content.setHttpAuthorizationType("0"
				+ String.valueOf((sp_auth_type.getSelectedItemPosition() == 2 ? 4
						: sp_auth_type.getSelectedItemPosition()) + 1));
		content.setDisplayServiceName(edt_display_name.getText().toString());
		// Account and password go into the Basic fields for every auth type; the Windows fields
		// are filled only at position 2.
		content.setHttpAuthorizationUserId(edt_account.getText().toString());
		content.setHttpAuthorizationPwd(edt_password.getText().toString());
		content.setHttpContentType(contentType);
		
		if (sp_auth_type.getSelectedItemPosition() == 1) {
			content.setHttpAuthorizationUserId(edt_account.getText().toString());
			content.setHttpAuthorizationPwd(edt_password.getText().toString());
		}

		if (sp_auth_type.getSelectedItemPosition() == 2) {
			content.setWindowsAuthenticationUserId(edt_account.getText()
					.toString());
			content.setWindowsAuthenticationPwd(edt_password.getText()
					.toString());
			content.setWindowsAuthenticationDomain(edt_domain.getText()
					.toString());
		}

		content.setWebProtocol("0"
				+ String.valueOf(sp_protocol.getSelectedItemPosition() + 1));
		content.setServerName(serverName);
		// Here ServerIP comes from the ServerName extra, while the service model below takes it
		// from ServerInfo.
		content.setServerIP(getIntent().getStringExtra("ServerName"));
		content.setApplyServerSetting(((Switch)findViewById(R.id.swh_applyhost_monitorseting).findViewById(R.id.swh_active)).isChecked() ? "Y" : "N");
		
		// 判斷條件
		_WebSuccessConditionModel[] webSuccessConditionModels = new _WebSuccessConditionModel[ConditionDataMap
				.size()];
		int count = 0;
		for (Map.Entry<Integer, JSONObject> entry : ConditionDataMap.entrySet()) {
			@SuppressWarnings("unused")
			int id = entry.getKey();
			JSONObject json = entry.getValue();

			webSuccessConditionModels[count] = gson.fromJson(json.toString(),
					_WebSuccessConditionModel.class);
			count++;
		}
		
		//headers
		JSONArray mheaders = new JSONArray();
		for (Map.Entry<Integer, JSONObject> entry : HeaderDataMap.entrySet()) {
			
			JSONObject header = entry.getValue();
			mheaders.put(header);
		}
	    content.setHttpHeaders(mheaders.toString());
		
		content.setWebSuccessConditionSet(webSuccessConditionModels);

		// The draft is saved under the current key before any request, so it is still there if the
		// post fails.
		save(content, "", serverName + applicationpool, monitorType);

		// 表頭資料
		_ServiceInfosModel model = new _ServiceInfosModel();
		try {
			// A ServerInfo without ServerName is logged, and the model keeps no server IP.
			model.setServerIP(ServerInfo.getString("ServerName"));
		} catch (JSONException e) {
			CommonFunction.putWarnLog(e);
		}
		model.setHttpPostData(content.getHttpPostData());
		model.setHttpAuthorizationType(content.getHttpAuthorizationType());
		model.setServiceSeqId(content.getServiceSeqId());
		model.setEnableMonitor(content.getMonitorEnable());
		model.setServiceType(String.valueOf(monitorType));
		model.setAutoStart(content.getAutoStart());
		// ServerSeqId must be an integer string, or parseInt throws here.
		model.setServerSeqId(Integer.parseInt(serverName));
		// An empty display name falls back to (Post) followed by the protocol entry's text and the
		// URL.
		if (content.getDisplayServiceName().equals(""))
			model.setDisplayServiceName("(Post)"
					+ sp_protocol.getSelectedItem().toString()
					+ content.getWebURL());
		else
			model.setDisplayServiceName(content.getDisplayServiceName());
		model.setHttpAuthorizationUserId(content.getHttpAuthorizationUserId());
		model.setHttpAuthorizationPwd(content.getHttpAuthorizationPwd());
		
		if (sp_auth_type.getSelectedItemPosition() == 1) {
			model.setHttpAuthorizationUserId(content.getHttpAuthorizationUserId());
			model.setHttpAuthorizationPwd(content.getHttpAuthorizationPwd());
		}

		if (sp_auth_type.getSelectedItemPosition() == 2) {
			model.setWindowsAuthenticationUserId(content
					.getWindowsAuthenticationUserId());
			model.setWindowsAuthenticationPwd(content
					.getWindowsAuthenticationPwd());
			model.setWindowsAuthenticationDomain(content
					.getWindowsAuthenticationDomain());
		}
		
		model.setHttpContentType(content.getHttpContentType());
		model.setHttpHeaders(content.getHttpHeaders());
		model.setWebURL(content.getWebURL());
		model.setWebProtocol(content.getWebProtocol());
		model.setApplyServerSetting(content.getApplyServerSetting());
		model.setWebSuccessConditionSet(content.getWebSuccessConditionSet());

		onSaveEvent_RPA(model);

		// Template ids are sent as strings; an entry that cannot be read as an int is skipped.
		ArrayList<String> IDs = new ArrayList<String>();
		for (int i = 0; i < TemplateScheduleIdSet.length(); i++) {
			try {
				IDs.add(String.valueOf(TemplateScheduleIdSet.getInt(i)));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		model.setTemplateScheduleIdSet(IDs);

		// Serialized on the UI thread; the worker thread rebuilds a JSONObject from this string.
		jsonData = gson.toJson(model);

		if (!isCreateMode) {
			showProcess(_mContext
					.getString(R.string.title_footer_message_savedata));
			// Runs the POST on a worker thread. The menu, disabled above, is enabled again when
			// the thread ends.
			Start(new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						mUrl = "serviceinfos";
						JSONObject obj = onCallAPIProcess(ICommonFunction.httpType.Post, mUrl,
								new JSONObject(jsonData));

						// On success the reply is read as a _ServiceInfosModel to get the new
						// ServiceSeqId, which is written into each condition before it is posted.
						if (obj != null && !obj.has("Error")) {
							// 儲存判斷條件
							if (!isCreateMode) {
								_ServiceInfosModel ServiceInfo = gson
										.fromJson(obj.toString(),
												_ServiceInfosModel.class);

								for (Map.Entry<Integer, JSONObject> entry : ConditionDataMap
										.entrySet()) {
									int id = entry.getKey();
									JSONObject jsonData = entry.getValue();
									jsonData.put("ServiceSeqId",
											ServiceInfo.getServiceSeqId());

									// Condition ids come only from onActivityResult, in -999..-1,
									// so each condition added on this screen is posted.
									if (id < 0)
										onCallAPIProcess(ICommonFunction.httpType.Post,
												"WebSuccessConditions",
												jsonData);
								}
							}
							try {
								// The file name is the key plus monitorType plus .txt, so
								// serverName 7 and key abc give 7abcabc... in general 7 + key +
								// 21.txt, for example 7abc21.txt.
								deleteFile(serverName + applicationpool
										+ monitorType + ".txt");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Returns RESULT_FIRST_USER rather than RESULT_OK after a server save.
							setResult(RESULT_FIRST_USER);
							finish();
						}
					} catch (JSONException e) {
						CommonFunction.putWarnLog(e);
					}

					// Runs after failure as well, so the menu can be used again; on success the
					// activity is already finishing.
					setMenuClickEnable(true);
				}

			}));
		} else {

			// Create mode makes no request: the draft is deleted, and the model, with its
			// templates converted to objects, goes back as ServiceInfo with RESULT_OK.
			try {
				deleteFile(serverName + applicationpool + monitorType + ".txt");
			} catch (Exception e) {
				e.printStackTrace();
			}
			ArrayList<_ScheduleTemplateModel> modelSet = new ArrayList<_ScheduleTemplateModel>();
			for (int i = 0; i < TemplateScheduleModelSet.length(); i++) {
				try {
					modelSet.add(gson
							.fromJson(TemplateScheduleModelSet.getString(i),
									_ScheduleTemplateModel.class));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			model.setTemplateScheduleModelSet(modelSet);

			Intent intent = new Intent();
			intent.putExtra("ServiceInfo", gson.toJson(model));

			setResult(Activity.RESULT_OK, intent);
			finish();
		}

	}

	/**
	 * Deletes the draft under the key built from the current form and returns RESULT_CANCELED; any
	 * error while deleting is ignored.
	 */
	@Override
	public void onCancelEvent() {
		try {
			String username = edt_url.getText().toString()
					+ sp_protocol.getSelectedItem().toString();
			// The cancel path builds the same key as changePage and onSaveEvent.
			username = username.replace("01", "http").replace("02", "https")
					.replace(".", "").replace(":", "").replace("/", "");

			deleteFile(serverName + username + monitorType + ".txt");
		} catch (Exception e) {

		}

		setResult(RESULT_CANCELED);
		finish();

	}

	/**
	 * Called from onCreate; both orientations only break, so the layout is left as set.
	 */
	@Override
	public void onShowDirection() {
		switch (getResources().getConfiguration().orientation) {

		case Configuration.ORIENTATION_PORTRAIT:
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		}

	}

	/**
	 * Nothing is resumed after an alert on this screen.
	 */
	@Override
	protected void resumeActionAfterAlert() {
	}

	/**
	 * Only RESULT_OK with data is handled; each request code updates its own part of the form.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {

			case REQUEST_ADD_HEADERS:
				// Both extras are needed. If the header JSON fails to parse, the row is not added
				// and the error is logged.
				if (data.hasExtra("showHeaderString")
						&& data.hasExtra("HttpHeaders"))
					try {

						// 動態產生id
						@SuppressWarnings("resource")
						SecureRandom random = new SecureRandom();
						random.setSeed(new Date().getTime());

						// New rows get an id in -999..0 by negating nextInt(1000). At save time,
						// only entries with an id below zero are posted to WebSuccessConditions. An
						// id already in the map is drawn again, so no earlier entry is replaced.
						Integer id = random.nextInt(1000);
						while (HeaderDataMap.containsKey(-id))
							id = random.nextInt(1000);

						// Passing true routes the row into the header list and HeaderDataMap.
						addCondition(-id,
								data.getStringExtra("showHeaderString"),
								new JSONObject(data.getStringExtra("HttpHeaders")),true);
					} catch (Exception e) {
						CommonFunction.putWarnLog(e);
					}
				break;
			case REQUEST_SELECT_SKILL_DETAIL:
				// A result without robot_id leaves the skill, keywords and ids unchanged.
				if (data.hasExtra("robot_id")) {

					txt_skill.setText(data.getStringExtra("robot_skill_name"));
					txt_keywords.setText(data.getStringExtra("robot_skill_keywords"));
					SkillId = data.getStringExtra("robot_skill");
					RobotId = data.getStringExtra("robot_id");
					RobotName = data.getStringExtra("robot_name");

				}

				break;
			case REQUEST_INPUT_HTTP_MESSAGE_BODY:
				if (data.hasExtra("HttpPostData")) {
					// The body and its content type are replaced together, so the next save and
					// the next body edit use the pair the body page returned.
					edt_body.setText(data.getStringExtra("HttpPostData"));
					contentType = data.getStringExtra("ContentType");
				}

				break;

			case 13:
				// The returned set replaces both arrays rather than adding to them, and the names
				// are joined as in onShowContent.
				if (data.hasExtra("TemplateScheduleStringArray")) {
					TemplateScheduleIdSet = new JSONArray();
					TemplateScheduleModelSet = new JSONArray();
					String[] TemplateScheduleStringArray = data
							.getStringArrayExtra("TemplateScheduleStringArray");
					String schedule_template = "";
					for (int i = 0; i < TemplateScheduleStringArray.length; i++) {
						try {
							JSONObject jsonData = new JSONObject(
									TemplateScheduleStringArray[i]);

							TemplateScheduleModelSet.put(jsonData);
							TemplateScheduleIdSet.put(jsonData
									.getInt("TemplateScheduleId"));

							if (!schedule_template.equals(""))
								schedule_template += ",";

							schedule_template += jsonData
									.getString("TemplateScheduleName");

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					txt_schedule_template.setText(schedule_template);
				}
				break;

			}

			// Success conditions use REQUEST_ADD_CONDITIONS, matching the default branch of changePage.
			if (requestCode == REQUEST_ADD_CONDITIONS) {
				// Both extras are needed, and passing false routes the row into the condition list
				// and ConditionDataMap.
				if (data.hasExtra("showString")
						&& data.hasExtra("WebSuccessCondition"))
					try {

						// 動態產生id
						@SuppressWarnings("resource")
						SecureRandom random = new SecureRandom();
						random.setSeed(new Date().getTime());

						// An id of 0 would not be posted, and one already in the map would replace
						// its entry, so either is drawn again.
						Integer id = random.nextInt(1000);
						while (id == 0 || ConditionDataMap.containsKey(-id))
							id = random.nextInt(1000);

						addCondition(-id,
								data.getStringExtra("showString"),
								new JSONObject(data.getStringExtra("WebSuccessCondition")),false);
					} catch (Exception e) {
						CommonFunction.putWarnLog(e);
					}
			}
		}

	}

}

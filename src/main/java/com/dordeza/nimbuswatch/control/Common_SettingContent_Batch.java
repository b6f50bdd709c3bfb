/*
 * Screen for editing one server's batch monitor settings, driven by a numeric interval field and
 * four spinners. onCreate takes the server id from the intent, stores a fresh config model as a
 * draft under a per-server key, and then onShowContent fills labels and adapters and restores the
 * form from that draft. Every edit of the interval field reruns validation. On save, a
 * confirmation dialog follows, and then a background thread rereads and deletes the draft. That
 * thread copies the form into the model, turns spinner positions into concrete values on a setting
 * model, and posts it to "BatchMonitorsettings". Cancel only deletes the draft file.
 */
package com.dordeza.nimbuswatch.control;

import android.content.res.Configuration;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common.clsCleanString;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
import com.dordeza.nimbuswatch.interfaces.IContentSelectEvent;
import com.dordeza.nimbuswatch.menu._createEventMenu;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._monitorSettingModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Common_SettingContent_Batch extends _createEventMenu implements
		IContentSelectEvent {
	/**
	 * Suffix joined to the server id to form the draft key, so each server gets its own draft, for
	 * example "7batch" for server 7.
	 */
	private String fileName = "batch";
	private String jsonData;
	/**
	 * Passed alongside the key to save and read, and appended to the name given to deleteFile, so
	 * all three calls must use this same value.
	 */
	private int monitorType = 99;
	private String mUrl;
	/**
	 * Holds the integer server sequence id from the "ServerSeqId" extra, not a name; it prefixes
	 * every draft key and is sent as the setting's server id.
	 */
	private int serverName;

	@Override
	protected void onCreate() {
		setContentView(R.layout.content_common_setting_viewpanel);
		// Requires the launching intent to carry extras; without them getExtras() returns null and
		// this line throws before any view is filled.
		serverName = getIntent().getExtras().getInt("ServerSeqId");
		_iismgmtCofigModel _iismgmt = new _iismgmtCofigModel();
		// The draft is written before onShowContent runs, so the read there works on the model
		// saved here.
		save(_iismgmt, "", serverName + fileName, monitorType);
		onShowDirection();
		onShowContent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	/**
	 * Labels and adapters are set up before the draft is applied, because setSelection needs the
	 * spinners to already have their adapters. The whole body sits in one catch that swallows
	 * every exception, so a missing view or unparsable JSON leaves the form partly filled with no
	 * message.
	 */
	@Override
	public void onShowContent() {
		try {
			findViewById(R.id.hint_batch).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.hint_batch)
					.findViewById(R.id.txt_hint))
					.setText(Html.fromHtml(_mContext
							.getString(R.string.hint_settingcontent_batch)));

			((TextView) findViewById(R.id.iismgmt_setting_genernal)
					.findViewById(R.id.txt_title))
					.setText(R.string.field_title_iismgmt_setting_genernal);

			((TextView) findViewById(R.id.iismgmt_setting_interval)
					.findViewById(R.id.txt_field))
					.setText(R.string.field_title_iismgmt_setting_interval);

			((TextView) findViewById(R.id.iismgmt_setting_timeout)
					.findViewById(R.id.txt_field))
					.setText(R.string.field_title_iismgmt_setting_timeout);
			((TextView) findViewById(R.id.iismgmt_setting_timeout)
					.findViewById(R.id.txt_field))
					.setText(R.string.field_title_iismgmt_setting_timeout);

			((TextView) findViewById(R.id.iismgmt_setting_reconnection)
					.findViewById(R.id.txt_title))
					.setText(R.string.field_title_iismgmt_setting_reconnection);

			((TextView) findViewById(R.id.iismgmt_setting_reconnection)
					.findViewById(R.id.txt_desc)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.iismgmt_setting_reconnection)
					.findViewById(R.id.txt_desc))
					.setText(R.string.hint_title_iismgmt_setting_reconnection_desc);

			((TextView) findViewById(
					R.id.iismgmt_setting_reconnect_tries)
					.findViewById(R.id.txt_field))
					.setText(R.string.field_title_iismgmt_setting_reconnect_tries);

			((TextView) findViewById(
					R.id.iismgmt_reconnect_interval)
					.findViewById(R.id.txt_field))
					.setText(R.string.field_title_iismgmt_reconnect_interval);

			// Select Spinner dropdown list-items
			ArrayAdapter<String> intervaladapter = new ArrayAdapter<String>(
					this, R.layout.spinnerlayout, new String[] {
							_mContext.getString(R.string.field_spinner_iismgmt_mins),
							_mContext.getString(R.string.field_spinner_iismgmt_hours),
							_mContext.getString(R.string.field_spinner_iismgmt_days) });

			// Select Spinner dropdown list-items
			ArrayAdapter<String> timeoutadapter = new ArrayAdapter<String>(
					this,
					R.layout.spinnerlayout,
					new String[] {
							_mContext.getString(R.string.field_spinner_iismgmt_timeout_ten),
							_mContext.getString(R.string.field_spinner_iismgmt_timeout_twenty),
							_mContext.getString(R.string.field_spinner_iismgmt_timeout_thirty),
							_mContext.getString(R.string.field_spinner_iismgmt_timeout_sixty),
							_mContext.getString(R.string.field_spinner_iismgmt_timeout_hundred_twenty),
							_mContext.getString(R.string.field_spinner_iismgmt_timeout_hundred_eighty) });
			// Select Spinner dropdown list-items
			ArrayAdapter<String> triesadapter = new ArrayAdapter<String>(
					this,
					R.layout.spinnerlayout,
					new String[] {
							_mContext.getString(R.string.field_spinner_iismgmt_tries_zero),
							_mContext.getString(R.string.field_spinner_iismgmt_tries_one),
							_mContext.getString(R.string.field_spinner_iismgmt_tries_two),
							_mContext.getString(R.string.field_spinner_iismgmt_tries_three) });

			// Select Spinner dropdown list-items
			ArrayAdapter<String> intervals = new ArrayAdapter<String>(
					this,
					R.layout.spinnerlayout,
					new String[] {
							_mContext.getString(R.string.field_spinner_iismgmt_reconnect_interval_one),
							_mContext.getString(R.string.field_spinner_iismgmt_reconnect_interval_five),
							_mContext.getString(R.string.field_spinner_iismgmt_reconnect_interval_ten) });

			// Time cycles
			Spinner sp_interval = (Spinner) findViewById(
					R.id.iismgmt_setting_interval).findViewById(
					R.id.sp_time);
			// Position order matters: the save thread maps positions 0 and 1 to "min" and "hour",
			// and every other position to "day".
			intervaladapter
					.setDropDownViewResource(R.layout.spinner_dropdown);
			sp_interval.setAdapter(intervaladapter);

			Spinner sp_timeout = (Spinner) findViewById(
					R.id.iismgmt_setting_timeout).findViewById(
					R.id.sp_time);
			// The save thread turns these six positions, in order, into 10, 20, 30, 60, 120 and
			// 180 seconds, so reordering the strings changes the saved timeout.
			timeoutadapter
					.setDropDownViewResource(R.layout.spinner_dropdown);
			sp_timeout.setAdapter(timeoutadapter);

			// Reconnect iismgmt interval using spinner
			Spinner reconnect_interval = (Spinner) findViewById(
					R.id.iismgmt_reconnect_interval)
					.findViewById(R.id.sp_time);
			// Positions 0, 1 and 2 are saved as 1, 5 and 10 minutes of reconnect interval.
			intervals
					.setDropDownViewResource(R.layout.spinner_dropdown);
			reconnect_interval.setAdapter(intervals);

			// Reconnect tries using spinner
			Spinner sp_tries = (Spinner) findViewById(
					R.id.iismgmt_setting_reconnect_tries).findViewById(
					R.id.sp_time);
			// The selected position is saved unchanged as the number of reconnect tries, so the
			// list must stay in ascending order starting at zero.
			triesadapter
					.setDropDownViewResource(R.layout.spinner_dropdown);
			sp_tries.setAdapter(triesadapter);

			((EditText) findViewById(R.id.iismgmt_setting_interval)
					.findViewById(R.id.edt_value))
					.setInputType(InputType.TYPE_CLASS_NUMBER);
			((EditText) findViewById(R.id.iismgmt_setting_interval)
					.findViewById(R.id.edt_value))
					.setSelectAllOnFocus(true);

			((EditText) findViewById(R.id.iismgmt_setting_interval)
					.findViewById(R.id.edt_value))
					.addTextChangedListener(new TextWatcher() {
						@Override
						public void afterTextChanged(Editable s) {
							// Validating on every change shows or clears the field's error as the
							// user types, not only when saving.
							RequirementValidation();

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}
					});
			// This local value hides the jsonData field; the draft is read under the same key and
			// type that onCreate used to save it.
			String jsonData = read(serverName + fileName, monitorType);

			// A non-empty draft restores the stored spinner positions directly. Otherwise the
			// interval text defaults to "30" and the reconnect interval to position 2 (10
			// minutes), and the other spinners stay at position 0.
			if (!jsonData.equals("")) {
				// GSON
				_iismgmtCofigModel _iismgmt = gson.fromJson(jsonData,
						_iismgmtCofigModel.class);

				((EditText) findViewById(R.id.iismgmt_setting_interval)
						.findViewById(R.id.edt_value))
						.setText(clsCleanString.cleanString(""
								+ _iismgmt.getMonitorInterval()));

				((Spinner) findViewById(R.id.iismgmt_setting_interval)
						.findViewById(R.id.sp_time)).setSelection(_iismgmt
						.getMonitorIntervalUnit());

				((Spinner) findViewById(R.id.iismgmt_setting_timeout)
						.findViewById(R.id.sp_time)).setSelection(_iismgmt
						.getMonitorTimeout());

				((Spinner) findViewById(
						R.id.iismgmt_setting_reconnect_tries).findViewById(
						R.id.sp_time)).setSelection(_iismgmt
						.getReconnectTries());

				((Spinner) findViewById(
						R.id.iismgmt_reconnect_interval).findViewById(
						R.id.sp_time)).setSelection(_iismgmt
						.getReconnectInterval());

			} else {

				((EditText) findViewById(R.id.iismgmt_setting_interval)
						.findViewById(R.id.edt_value)).setText("30");
				((Spinner) findViewById(
						R.id.iismgmt_reconnect_interval)
						.findViewById(R.id.sp_time))
						.setSelection(2);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onShowDirection() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	/**
	 * Accepts only text that Integer.parseInt can read and whose value is not negative. For
	 * example, "0" and "+5" pass, while "", "abc", "-5" and "2147483648" (overflow) fail.
	 */
	protected boolean tryParse(String value) {
		int number = 0;
		boolean result = true;
		try {
			Integer parsed = Integer.parseInt(value);
			number = parsed.intValue();
		} catch (NumberFormatException e) {
			result = false;
		}

		if (result) {
			if (number < 0) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Checks only the interval field. On failure it sets an error made of the field's label
	 * followed by the positive-integer message, and moves focus to that field. On success it
	 * clears any earlier error.
	 */
	@Override
	protected boolean RequirementValidation() {
		boolean hasFocus = true;
		boolean IsValid = true;
		if (!tryParse(((EditText) findViewById(R.id.iismgmt_setting_interval)
				.findViewById(R.id.edt_value)).getText().toString())) {
			IsValid = false;
			((EditText) findViewById(R.id.iismgmt_setting_interval)
					.findViewById(R.id.edt_value))
					.setError(((TextView) findViewById(
							R.id.iismgmt_setting_interval).findViewById(
							R.id.txt_field)).getText().toString()
							+ _mContext
									.getString(R.string.validate_positive_integer));
			// The flag limits focus requests to the first invalid field, which matters only if
			// more checks are added after this one.
			if (hasFocus) {
				hasFocus = false;
				((EditText) findViewById(R.id.iismgmt_setting_interval)
						.findViewById(R.id.edt_value)).requestFocusFromTouch();
			}
		} else {
			((EditText) findViewById(R.id.iismgmt_setting_interval)
					.findViewById(R.id.edt_value)).setError(null);
		}

		return IsValid;
	}

	@Override
	public void onSaveEvent() {
		// Menu clicks are disabled before validating so that a second tap cannot start another
		// save. They are turned back on here only when validation fails, and also in
		// resumeActionAfterAlert.
		setMenuClickEnable(false);
		if (RequirementValidation()) {
			showSimpleDialog(R.string.menu_title_common_settingcontent_batch,
					R.string.alert_confirmcancel_settingcontent_batch);
		} else {
			setMenuClickEnable(true);
		}
	}

	@Override
	public void onCancelEvent() {
		// Removes the draft by its joined name; for server 7 that is "7batch99".
		deleteFile(serverName + fileName + monitorType);
	}

	@Override
	public void onCovertData(JSONObject jBody) throws JSONException {

	}

	@Override
	protected void showSimpleDialogResult(int titleId) {
		showProcess(_mContext.getString(R.string.title_footer_message_savedata));
		// The read, the network post and the finish all run on this worker thread, and the view
		// values are read from it as well.
		Start(new Thread(new Runnable() {
			@Override
			public void run() {
				String jsonData = read(serverName + fileName, monitorType);
				// The draft is deleted right after it is read and before the post, so a failed
				// post leaves no draft behind.
				deleteFile(serverName + fileName + monitorType);

				if (!jsonData.equals("")) {
					_iismgmtCofigModel _iismgmt = gson.fromJson(jsonData,
							_iismgmtCofigModel.class);

					// Relies on the earlier validation for a parsable integer; text that no longer
					// parses would throw here, inside the thread.
					_iismgmt.setMonitorInterval(Integer.parseInt(((EditText) findViewById(R.id.iismgmt_setting_interval)
							.findViewById(R.id.edt_value)).getText()
							.toString()));
					_iismgmt.setMonitorIntervalUnit(((Spinner) findViewById(R.id.iismgmt_setting_interval)
							.findViewById(R.id.sp_time))
							.getSelectedItemPosition());
					_iismgmt.setMonitorTimeout(((Spinner) findViewById(R.id.iismgmt_setting_timeout)
							.findViewById(R.id.sp_time))
							.getSelectedItemPosition());
					_iismgmt.setReconnectTries(((Spinner) findViewById(R.id.iismgmt_setting_reconnect_tries)
							.findViewById(R.id.sp_time))
							.getSelectedItemPosition());
					_iismgmt.setReconnectInterval(((Spinner) findViewById(R.id.iismgmt_reconnect_interval)
							.findViewById(R.id.sp_time))
							.getSelectedItemPosition());

					_monitorSettingModel nSetting = new _monitorSettingModel();
					// A zero id is left unset on nSetting; only a stored non-zero id is carried
					// over.
					if (_iismgmt.getMonitorSettingId() != 0)
						nSetting.setMonitorSettingId(_iismgmt
								.getMonitorSettingId());

					nSetting.setServerSeqId(serverName);
					nSetting.setInterval(_iismgmt.getMonitorInterval());
					
					// Unit position 1 becomes "hour", for example, and any position other than 0
					// or 1 becomes "day".
					nSetting.setIntervalUnit(_iismgmt.getMonitorIntervalUnit() == 0 ? "min"
							: _iismgmt.getMonitorIntervalUnit() == 1 ? "hour"
									: "day");
					
					// Position 0 gives 1, position 1 gives 5, and any other position gives 10, all
					// paired with the fixed "min" unit set next.
					nSetting.setReconnectInterval(_iismgmt
							.getReconnectInterval() == 0 ? 1 : _iismgmt
							.getReconnectInterval() == 1 ? 5 : 10);
					
					nSetting.setReconnectIntervalUnit("min");
					// Tries positions map directly to the count: 0 to 0, 1 to 1, 2 to 2 and 3 to 3.
					nSetting.setReconnectTries(_iismgmt.getReconnectTries());
					
					// Position 3 gives 60, for example; positions 0 to 4 map to 10, 20, 30, 60 and
					// 120, and anything else gives 180. All of them are paired with the "sec" unit
					// below.
					nSetting.setTimeout(_iismgmt.getMonitorTimeout() == 0 ? 10
							: _iismgmt.getMonitorTimeout() == 1 ? 20
									: _iismgmt.getMonitorTimeout() == 2 ? 30
											: _iismgmt.getMonitorTimeout() == 3 ? 60
													: _iismgmt
															.getMonitorTimeout() == 4 ? 120
															: 180);
					
					nSetting.setTimeoutUnit("sec");
					
					try {
						// The setting is serialised with the shared gson and posted as the JSON
						// body to the "BatchMonitorsettings" endpoint.
						JSONObject jsonObj = onCallAPIProcess(
								ICommonFunction.httpType.Post, "BatchMonitorsettings",
								new JSONObject(ICommonValues.gson.toJson(nSetting)));
						// The activity finishes with RESULT_SAVED only on a non-null reply without an
						// "Error" key. Otherwise it stays open.
						if (jsonObj != null && jsonObj.has("Error") == false) {
							setResult(RESULT_SAVED);
							finish();
						}
					} catch (JSONException e) {
						// A JSON failure is only logged as a warning; the screen stays open and
						// this path does not turn menu clicks back on.
						CommonFunction.putWarnLog(e);
					}
				}
			}
		}));
	}

	@Override
	protected void resumeActionAfterAlert() {
		// Menu clicks are turned back on before the screen closes, undoing the disable from
		// onSaveEvent.
		super.resumeActionAfterAlert();
		setMenuClickEnable(true);
		// RESULT_ERROR tells the caller the screen closed after an alert rather than a successful
		// save.
		setResult(RESULT_ERROR);
		finish();
	}
}

/*
 * Shows a list of _userModel rows, each with a name label, an optional email line and a checkbox.
 * Checking a box writes its state back into the row's model, and tapping the row toggles the box,
 * so the selection lives in the data list rather than in the views. Row views are reused through
 * convertView, with a ViewHolder cached in each view's tag.
 */
package com.dordeza.nimbuswatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.model._userModel;

import java.util.ArrayList;
import java.util.Locale;

public class _userAdapter extends ArrayAdapter<_userModel> {
	private LayoutInflater mInflater;
	private ArrayList<_userModel> mData;
	private int mResource;

	public _userAdapter(Context context, int resource, ArrayList<_userModel> data) {

		super(context, resource, data);
		mInflater = LayoutInflater.from(context);
		mData = data;
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// mData is the same list given to the superclass, so positions match the adapter's count.
		final _userModel rowData = mData.get(position);

		// For a null model nothing is bound and convertView is returned as passed, which may be
		// null.
		if (rowData != null) {
			if (convertView == null) {
				// A per-row layout id overrides mResource only when a new view is inflated; a
				// recycled view keeps the layout it already had.
				if (rowData.getlayoutResourceId() != 0) {
					convertView = mInflater.inflate(rowData.getlayoutResourceId(), null);
				} else {
					convertView = mInflater.inflate(mResource, null);
				}
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.Field = (TextView) convertView.findViewById(R.id.txt_field);
				holder.Value = (TextView) convertView.findViewById(R.id.txt_value);
				holder.Chk = (CheckBox) convertView.findViewById(R.id.chk_select);
				convertView.setTag(holder);
			}
			if (holder.Field != null) {
				// A null name falls back to the email or "". A name with a source becomes
				// name【source】, and a source equal to "camp" in any case is shown as CAMP, so
				// "Ann" with "Camp" gives "Ann【CAMP】".
				holder.Field.setText(rowData.getUserName() == null ? (rowData.getUserEmail() == null ? "" : rowData.getUserEmail()) : (rowData.getAccountSource() == null ? rowData.getUserName() : rowData.getUserName() + "【" + (rowData.getAccountSource().toLowerCase(Locale.ENGLISH).equals("camp") ? "CAMP" : rowData.getAccountSource()) + "】"));
			}
			if (holder.Value != null) {
				// A null or empty email hides the value with GONE, so it takes no space in the
				// row.
				if (rowData.getUserEmail() != null && !rowData.getUserEmail().equals("")) {
					holder.Value.setVisibility(View.VISIBLE);
					holder.Value.setText(rowData.getUserEmail());
				} else {
					holder.Value.setVisibility(View.GONE);
				}

			}

			final CheckBox checkBox = holder.Chk;
			// The old listener is detached first; otherwise setChecked on a recycled view would
			// write this row's state into the model of the row the view last showed.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(rowData.getIsChecked());
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						rowData.setIsChecked(true);
					} else {
						rowData.setIsChecked(false);
					}
				}
			});

			// Toggling the checkbox fires its listener, so a row tap updates the model as well.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					checkBox.setChecked(!checkBox.isChecked());

				}
			});

		}
		return convertView;

	}

	static class ViewHolder {

		TextView Field;
		TextView Value;
		CheckBox Chk;
	}
}

/*
 * Shows a list of _userGroupModel rows, each with a group name, a fixed group icon and a checkbox
 * bound to the model's checked flag. Toggling the box, or tapping the row, writes the new state
 * into the model in the shared list. Row views are reused through convertView with a ViewHolder in
 * the tag.
 */
package com.dordeza.nimbuswatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.model._userGroupModel;

import java.util.ArrayList;

public class _userGroupAdapter extends ArrayAdapter<_userGroupModel> {
	private LayoutInflater mInflater;
	private ArrayList<_userGroupModel> mData;
	private int mResource;

	public _userGroupAdapter(Context context, int resource,
			ArrayList<_userGroupModel> data) {

		super(context, resource, data);
		mInflater = LayoutInflater.from(context);
		mData = data;
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final _userGroupModel rowData = mData.get(position);

		if (rowData != null) {
			if (convertView == null) {
				// The row's own layout id is used only when inflating a new view; otherwise the
				// adapter's resource is used.
				if (rowData.getlayoutResourceId() != 0) {
					convertView = mInflater.inflate(
							rowData.getlayoutResourceId(), null);
				} else {
					convertView = mInflater.inflate(mResource, null);
				}
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.Field = (TextView) convertView
						.findViewById(R.id.txt_field);
				holder.Chk = (CheckBox) convertView
						.findViewById(R.id.chk_select);
				convertView.setTag(holder);
			}
			// The icon is looked up on every call rather than held in the holder, and each row
			// gets the same group image.
			ImageView icon_view = (ImageView) convertView
					.findViewById(R.id.img_item_icon);
			icon_view.setImageResource(R.drawable.img_group);
			if (holder.Field != null) {
				// A null group name is shown as an empty label.
				holder.Field.setText(rowData.getGroupName() == null ? ""
						: rowData.getGroupName());
			}
			final CheckBox checkBox = holder.Chk;
			// Detaching the listener first stops setChecked from updating the model of the row
			// this recycled view showed before.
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
			// A row tap flips the checkbox, and its listener then stores the new state in rowData.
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
		CheckBox Chk;
	}
}

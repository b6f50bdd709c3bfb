/*
 * Binds a list of field/value models into list rows, inflating each row from the item's own layout
 * or the adapter's default and caching its widgets in a ViewHolder kept in the view tag. Each
 * widget is filled only when the row's layout contains it. The model's string flags ("Y"/"N",
 * alert codes) decide what shows. When the user edits a text field, checkbox, radio button or
 * switch, the new state is written back into the model first, and then the optional listener is
 * called. Two pieces of state are shared across rows: selectedIndex drives row highlighting, and
 * tmpRadioSelectItem tracks the single radio-selected model. The button click listener must be
 * registered before rows are bound, because getView checks for it only at bind time.
 */
package com.dordeza.nimbuswatch.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter whose getView builds the whole row by hand, while dropdown views are left to
 * ArrayAdapter's standard behaviour.
 */
public class _fieldValueAdapter extends ArrayAdapter<_fieldValueModel> {
	private Context myContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the same list reference handed to the super constructor, so changes made through
	 * getDataList are seen by both this class and ArrayAdapter's count and getItem.
	 */
	private ArrayList<_fieldValueModel> mData;
	private int mResource;
	private int mResource_dropdown;
	/**
	 * The last model bound or checked with radio state "Y"; getSelectedItem returns it and the
	 * radio listener clears it when another row is chosen.
	 */
	private _fieldValueModel tmpRadioSelectItem;
	/**
	 * When false, Value, Value2 and Value3 are hidden for every row; Value4 is not affected.
	 */
	private boolean shown = true;

	/**
	 * Uses the default layout for rows whose model gives no layout of its own; shown stays true.
	 */
	public _fieldValueAdapter(Context context, int resource, ArrayList<_fieldValueModel> objects) {
		super(context, resource, objects);
		this.myContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mData = objects;
		this.mResource = resource;
	}	
	
	/**
	 * Same as the first constructor, but lets the caller hide the value columns through shown.
	 */
	public _fieldValueAdapter(Context context, int resource, boolean shown, ArrayList<_fieldValueModel> objects) {
		super(context, resource, objects);
		this.myContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mData = objects;
		this.mResource = resource;
		this.shown = shown;
	}

	/**
	 * The dropdown layout goes to setDropDownViewResource, so ArrayAdapter builds dropdown rows
	 * itself rather than through getView below.
	 */
	public _fieldValueAdapter(Context context, int resource, int resource_dropdown, ArrayList<_fieldValueModel> objects) {
		super(context, resource, objects);
		this.myContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mData = objects;
		this.mResource = resource;
		this.mResource_dropdown = resource_dropdown;
		setDropDownViewResource(this.mResource_dropdown);
	}

	/**
	 * -1 means no row is highlighted; setSelectedIndex does not refresh, so the caller must call
	 * notifyDataSetChanged for visible rows to change.
	 */
	int selectedIndex = -1;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int position) {
		this.selectedIndex = position;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return super.getDropDownView(position, convertView, parent);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		try {

			// An index outside mData throws here and is caught at the end, so the recycled view is
			// returned unchanged.
			final _fieldValueModel rowData = mData.get(position);

			if (rowData != null) {
				// A layout id of 0 on the model means use the adapter default, e.g. an item with 0
				// and mResource R.layout.x gives layoutId R.layout.x.
				int layoutId = (rowData.getlayoutResourceId() != 0) ? rowData.getlayoutResourceId() : mResource;
				// A recycled view inflated from a different layout is discarded, otherwise the
				// cached holder would point at widgets of the wrong layout; a view whose tag is
				// not a ViewHolder is kept.
				if (rowView != null && rowView.getTag() instanceof ViewHolder && ((ViewHolder) rowView.getTag()).layoutId != layoutId) {
					rowView = null;
				}
				if (rowView == null) {
					if (rowData.getlayoutResourceId() != 0) {
						rowView = mInflater.inflate(rowData.getlayoutResourceId(), null);
					} else {
						rowView = mInflater.inflate(mResource, null);
					}
				}

				// findViewById returns null for ids the layout lacks, so every block below checks
				// its holder field for null before use.
				ViewHolder holder = (ViewHolder) rowView.getTag();
				if (holder == null) {

					holder = new ViewHolder();
					holder.EditField = (EditText) rowView.findViewById(R.id.edt_field);
					holder.HeadIcon = (TextView) rowView.findViewById(R.id.txt_item_icon);
					holder.Field = (TextView) rowView.findViewById(R.id.txt_field);
					holder.Value = (TextView) rowView.findViewById(R.id.txt_value);
					holder.Value2 = (TextView) rowView.findViewById(R.id.txt_value2);
					holder.Value3 = (TextView) rowView.findViewById(R.id.txt_value3);
					holder.Value4 = (TextView) rowView.findViewById(R.id.txt_value4);
					holder.ImageView = (ImageView) rowView.findViewById(R.id.img_touch);
					holder.ImageIconView = (ImageView) rowView.findViewById(R.id.img_item_icon);
					// Looked up with the same id as ImageView, so both fields refer to the same
					// view.
					holder.DetailIcon = (ImageView) rowView.findViewById(R.id.img_touch);
					holder.Total = (TextView) rowView.findViewById(R.id.txt_total);
					holder.Select = (CheckBox) rowView.findViewById(R.id.chk_select);
					holder.Radio = (RadioButton) rowView.findViewById(R.id.rdo_select);
					holder.ImageCheck = (ImageView) rowView.findViewById(R.id.img_chk);
					holder.AlertTypeImageView = (ImageView) rowView.findViewById(R.id.img_item_status);
					holder.SwitchItem = (Switch) rowView.findViewById(R.id.swh_item);
					holder.SwitchItem2 = (Switch) rowView.findViewById(R.id.swh_item2);
					holder.ButtonItem1 = (Button) rowView.findViewById(R.id.btn_item1);
					holder.ButtonItem2 = (Button) rowView.findViewById(R.id.btn_item2);
					holder.layoutId = layoutId;

					rowView.setTag(holder);
				}

				if (rowData.isBlankRow()) {
					rowView.setClickable(false);
					rowView.setFocusable(false);
				}

				// Row background is applied only when the layout has lnl_row_layout, and it is set
				// on every bind so recycled rows lose an old highlight.
				if (rowView.findViewById(R.id.lnl_row_layout) != null)
					if (selectedIndex != -1 && position == selectedIndex)
						rowView.findViewById(R.id.lnl_row_layout).setBackgroundResource(R.drawable.row_selected);
					else
						rowView.findViewById(R.id.lnl_row_layout).setBackgroundResource(R.drawable.row_unselected);

				if (holder.HeadIcon != null) {
					if (rowData.isShowHeadIcon()) {
						holder.HeadIcon.setVisibility(View.VISIBLE);

						// A null head icon text hides the icon again, even though showHeadIcon was
						// true.
						if (rowData.getHeadIconText() != null) {
							holder.HeadIcon.setText(rowData.getHeadIconText());
						} else {
							holder.HeadIcon.setVisibility(View.GONE);
						}

						// The background must be a GradientDrawable and the colour a string
						// Color.parseColor accepts, such as "#3366FF"; a bad string throws, and
						// the outer catch then skips the rest of this row's binding.
						if (rowData.getHeadIconBackgroundColor() != null) {
							((GradientDrawable) holder.HeadIcon.getBackground()).setColor(Color.parseColor(rowData.getHeadIconBackgroundColor()));
						} else {
							((GradientDrawable) holder.HeadIcon.getBackground()).setColor(Color.BLACK);
						}
					} else {
						holder.HeadIcon.setVisibility(View.GONE);
					}
				}

				if (holder.EditField != null) {
					// Limits typed input to 50 characters on every bind.
					holder.EditField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });

					// The recycled view still carries the previous row's listener, so it is
					// removed before the text is set and then replaced by one bound to this row's
					// model and position.
					holder.EditField.setOnFocusChangeListener(null);
					holder.EditField.setText((rowData.getValue() == null) ? "" : rowData.getValue());
					holder.EditField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View view, boolean hasFocus) {
							EditText EditField = (EditText) view;
							try {
								rowData.setValue(EditField.getText().toString());
								if (mOnTextChangeListener != null) {
									mOnTextChangeListener.onTextSubmit(EditField, rowData, position);
								}
							} catch (Exception ex) {
								// Errors from the write-back or the callback are dropped here
								// without being logged.
								ex.getMessage();
							}
						}
					});

				}

				if (holder.Field != null) {

					holder.Field.setText((rowData.getField() == null) ? "" : rowData.getField());

					/* set the field text color for the selected row */
					if (rowView.findViewById(R.id.lnl_row_layout) != null)
						if (selectedIndex != -1 && position == selectedIndex)
							holder.Field.setTextColor(Color.parseColor("#ffffff"));
						else
							holder.Field.setTextColor(Color.parseColor("#202020"));
				}

				if (holder.Value != null) {
					if (rowData.getValue() != null && !rowData.getValue().equals("") && shown) {
						holder.Value.setVisibility(View.VISIBLE);
						// Shows value, a space and unit; value "12" with unit "°C" gives "12 °C",
						// and a null unit leaves "12 " with a trailing space.
						holder.Value.setText(rowData.getValue() + " " + ((rowData.getUnit() == null) ? "" : rowData.getUnit()));
					} else {
						holder.Value.setVisibility(View.GONE);
					}

					// Alert rows show the value in red, others in grey, whether or not the value
					// is visible.
					if (rowData.isShowAlert()) {
						holder.Value.setTextColor(Color.RED);
					} else {
						holder.Value.setTextColor(Color.parseColor("#999999"));
					}
				}

				if (holder.Value2 != null) {
					if (rowData.getValue2() != null && !rowData.getValue2().equals("") && shown) {
						holder.Value2.setVisibility(View.VISIBLE);
						holder.Value2.setText(String.valueOf(rowData.getValue2()));
					} else {
						holder.Value2.setVisibility(View.GONE);
					}

					if (rowData.isShowAlert()) {
						holder.Value2.setTextColor(Color.RED);
					} else {
						holder.Value2.setTextColor(Color.parseColor("#999999"));
					}
				}

				if (holder.Value3 != null) {
					if (rowData.getValue3() != null && !rowData.getValue3().equals("") && shown) {
						// Value3 is a flag or text: "N" hides it, "Y" shows the hint_has_been_set
						// string, and any other non-empty value is shown as-is.
						if (rowData.getValue3().equals("N")) {
							holder.Value3.setVisibility(View.GONE);
						} else if (rowData.getValue3().equals("Y")) {
							holder.Value3.setVisibility(View.VISIBLE);
							holder.Value3.setText(R.string.hint_has_been_set);
						} else {
							holder.Value3.setVisibility(View.VISIBLE);
							holder.Value3.setText(String.valueOf(rowData.getValue3()));
						}
					} else {
						holder.Value3.setVisibility(View.GONE);
					}

					if (rowData.isShowAlert()) {
						holder.Value3.setTextColor(Color.RED);
					} else {
						holder.Value3.setTextColor(Color.parseColor("#999999"));
					}

					// A "Y" value is drawn in red even when the row has no alert, overriding the
					// grey set just above.
					if (holder.Value3 != null && "Y".equals(rowData.getValue3())) {
						holder.Value3.setTextColor(Color.RED);
					}
				}

				if (holder.Value4 != null) {
					// Unlike the other value columns, Value4 ignores shown.
					if (rowData.getValue4() != null && !rowData.getValue4().equals("")) {
						holder.Value4.setVisibility(View.VISIBLE);
						holder.Value4.setText(String.valueOf(rowData.getValue4()));
					} else {
						holder.Value4.setVisibility(View.GONE);
					}

					if (rowData.isShowAlert()) {
						holder.Value4.setTextColor(Color.RED);
					} else {
						holder.Value4.setTextColor(Color.parseColor("#999999"));
					}
				}

				if (holder.ImageIconView != null) {
					// A resource id of 0 means no icon, and the view is hidden.
					if (rowData.getImageResourceId() != 0) {
						holder.ImageIconView.setVisibility(View.VISIBLE);
						holder.ImageIconView.setImageResource(rowData.getImageResourceId());
					} else {
						holder.ImageIconView.setVisibility(View.GONE);
					}
				}

				if (holder.ImageView != null) {
					if (rowData.isMoreDetail()) {
						holder.ImageView.setVisibility(View.VISIBLE);
					} else {
						holder.ImageView.setVisibility(View.GONE);
					}
				}

				if (holder.Total != null) {
					if (rowData.isShowTotalIcon()) {
						holder.Total.setText(rowData.getTotal());
						holder.Total.setVisibility(View.VISIBLE);

					} else {
						holder.Total.setVisibility(View.GONE);
					}
				}

				if (holder.Select != null) {

					// A null selected state hides the checkbox; "Y" checks it and any other string
					// leaves it unchecked.
					if (rowData.getSelected() != null) {
						holder.Select.setVisibility(View.VISIBLE);
						final CheckBox checkBox = holder.Select;
						// The listener is detached before setChecked, so restoring the model's
						// state on a recycled view does not fire the callback or rewrite the
						// model.
						checkBox.setOnCheckedChangeListener(null);
						checkBox.setChecked(rowData.getSelected().equals("Y"));

						if (rowData.isCheckBoxEnable()) {
							checkBox.setEnabled(true);
							checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
									rowData.setSelected((isChecked) ? "Y" : "N");

									if (mOnCheckBoxChangeListener != null) {
										// The inner listener itself is passed as the second
										// argument, after the model already holds the new "Y"/"N"
										// value.
										mOnCheckBoxChangeListener.onCheckBoxChange(checkbox, this, rowData, isChecked, position);
									}
								}
							});

							// Tapping the row toggles the checkbox, which runs the listener above
							// just as a direct tap would.
							if (rowData.isLayoutClickCheckBox()) {
								rowView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										checkBox.setChecked(!checkBox.isChecked());
									}
								});
							}
						} else {
							holder.Select.setEnabled(false);
						}
					} else {
						holder.Select.setVisibility(View.GONE);
					}

				}

				if (holder.ImageCheck != null) {

					if (rowData.getSelected() != null) {
						// The check image shows for any non-null selected state other than "N".
						if (rowData.getSelected().equals("N")) {
							holder.ImageCheck.setVisibility(View.GONE);
						} else {
							holder.ImageCheck.setVisibility(View.VISIBLE);
						}
					} else {
						holder.ImageCheck.setVisibility(View.GONE);
					}

				}

				if (holder.Radio != null) {

					if (rowData.getSelected() != null) {
						holder.Radio.setVisibility(View.VISIBLE);
						final RadioButton radio = holder.Radio;
						holder.Radio.setOnCheckedChangeListener(null);
						if (rowData.getSelected().equals("Y")) {
							holder.Radio.setChecked(true);
							// Binding a "Y" row records it as the selected radio item, so
							// getSelectedItem depends on that row having been bound; if several
							// rows hold "Y", the last one bound wins.
							tmpRadioSelectItem = rowData;
						} else {
							holder.Radio.setChecked(false);
						}

						// Tapping the row toggles the radio; unchecking reaches the listener with
						// isChecked false, which changes nothing in the model.
						rowView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								radio.setChecked(!radio.isChecked());
							}
						});

						holder.Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton radiobutton, boolean isChecked) {
								if (isChecked) {

									// deselect the previously selected row so only one stays selected
									if (tmpRadioSelectItem != null) {
										tmpRadioSelectItem.setSelected("N");
										notifyDataSetChanged();
									}
									tmpRadioSelectItem = rowData;
									rowData.setSelected("Y");

									if (mOnRadioButtonChangeListener != null) {
										mOnRadioButtonChangeListener.onRadioButtonChange(radiobutton, this, rowData, position);
									}
								}
							}
						});
					} else {
						holder.Radio.setVisibility(View.GONE);
					}
				}

				if (holder.AlertTypeImageView != null) {
					// Alert codes map to icons: "01" normal, "02" error, "00" off; any other
					// non-empty code hides the icon.
					if (rowData.getAlertType() != null && !rowData.getAlertType().equals("")) {
						holder.AlertTypeImageView.setVisibility(View.VISIBLE);
						String alertType = rowData.getAlertType();
						if (alertType.equals("01")) {
							holder.AlertTypeImageView.setImageResource(R.drawable.ic_status_normal);
						} else if (alertType.equals("02")) {
							holder.AlertTypeImageView.setImageResource(R.drawable.ic_status_error);
						} else if (alertType.equals("00")) {
							holder.AlertTypeImageView.setImageResource(R.drawable.ic_status_off);
						} else {
							holder.AlertTypeImageView.setVisibility(View.GONE);
						}
					} else {
						holder.AlertTypeImageView.setVisibility(View.GONE);
					}
				}

				if (holder.SwitchItem != null) {

					if (rowData.getSwitchChecked() != null) {
						holder.SwitchItem.setVisibility(View.VISIBLE);
						// As with the checkbox, the listener is detached before restoring the
						// checked state, so binding does not call back.
						holder.SwitchItem.setOnCheckedChangeListener(null);
						holder.SwitchItem.setChecked(rowData.getSwitchChecked().equals("Y"));

						if (rowData.isSwitchEnable()) {
							holder.SwitchItem.setEnabled(true);
							holder.SwitchItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
									// The model is updated before the first switch listener is
									// called.
									rowData.setSwitchChecked((isChecked) ? "Y" : "N");

									if (mOnSwitchItemChangeListener != null) {
										mOnSwitchItemChangeListener.onSwitchItemChange(switchButton, this, rowData, isChecked, position);
									}
								}
							});

						} else {
							holder.SwitchItem.setEnabled(false);
						}
					} else {
						holder.SwitchItem.setVisibility(View.GONE);
					}

				}

				if (holder.SwitchItem2 != null) {

					if (rowData.getSwitch2Checked() != null) {
						holder.SwitchItem2.setVisibility(View.VISIBLE);
						holder.SwitchItem2.setOnCheckedChangeListener(null);
						// Uses the model's second switch fields and reports to the listener set
						// through setOnSwitchItem2ChangeListener.
						holder.SwitchItem2.setChecked(rowData.getSwitch2Checked().equals("Y"));

						if (rowData.isSwitch2Enable()) {
							holder.SwitchItem2.setEnabled(true);
							holder.SwitchItem2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
									rowData.setSwitch2Checked((isChecked) ? "Y" : "N");

									if (mOnSwitchItemChangeListener2 != null) {
										mOnSwitchItemChangeListener2.onSwitchItemChange(switchButton, this, rowData, isChecked, position);
									}
								}
							});

						} else {
							holder.SwitchItem2.setEnabled(false);
						}
					} else {
						holder.SwitchItem2.setVisibility(View.GONE);
					}

				}

				if (rowData.isShowButton()) {
					Button viewButton = null;
					// Which button appears depends on whether the value text is visible: a row
					// showing "5" gets ButtonItem2, and a row with an empty value gets
					// ButtonItem1.
					if (holder.Value.getVisibility() == View.VISIBLE) {
						if (holder.ButtonItem1 != null) {
							holder.ButtonItem1.setVisibility(View.GONE);
						}
						if (holder.ButtonItem2 != null) {
							holder.ButtonItem2.setVisibility(View.VISIBLE);
							viewButton = holder.ButtonItem2;
						}
					} else {
						if (holder.ButtonItem1 != null) {
							holder.ButtonItem1.setVisibility(View.VISIBLE);
							viewButton = holder.ButtonItem1;
						}
						if (holder.ButtonItem2 != null) {
							holder.ButtonItem2.setVisibility(View.GONE);
						}
					}

					if (viewButton != null) {
						if (rowData.getButtonText() != null) {
							viewButton.setText(rowData.getButtonText());
						}
						viewButton.setEnabled(rowData.isButtonEnabled());
						// The click handler is attached only if a button listener was already
						// registered at bind time.
						if (mOnButtonClickListener != null) {
							viewButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									mOnButtonClickListener.onButtonClick(rowData, position);
								}
							});
						}
					}
				} else {
					if (holder.ButtonItem1 != null) {
						holder.ButtonItem1.setVisibility(View.GONE);
					}

					if (holder.ButtonItem2 != null) {
						holder.ButtonItem2.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception ex) {
			// Any exception while binding is logged and the partly bound view is still returned.
			CommonFunction.putWarnLog(ex);
		}

		return rowView;
	}

	/**
	 * Both switch listener fields share one callback type; the second is set through
	 * setOnSwitchItem2ChangeListener, and only the first has a getter.
	 */
	private onSwitchItemChangeListener mOnSwitchItemChangeListener = null;
	private onSwitchItemChangeListener mOnSwitchItemChangeListener2 = null;
	private onTextChangeListener mOnTextChangeListener = null;
	private onCheckBoxChangeListener mOnCheckBoxChangeListener = null;
	private onRadioButtonChangeListener mOnRadioButtonChangeListener = null;
	private onButtonClickListener mOnButtonClickListener = null;

	/**
	 * Linear search returning the first row whose ID equals nID, or -1 if none does; a row whose
	 * getID is null throws NullPointerException.
	 */
	public int getIDPosition(String nID) {

		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).getID().equals(nID)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Null until a row with radio state "Y" has been bound or a radio has been checked.
	 */
	public _fieldValueModel getSelectedItem() {

		return tmpRadioSelectItem;
	}

	public void setOnSwitchItemChangeListener(onSwitchItemChangeListener listener) {
		this.mOnSwitchItemChangeListener = listener;
	}

	public onSwitchItemChangeListener getOnSwitchItemChangeListener() {
		return this.mOnSwitchItemChangeListener;
	}

	public void setOnSwitchItem2ChangeListener(onSwitchItemChangeListener listener) {
		this.mOnSwitchItemChangeListener2 = listener;
	}

	public void setOnTextChangeListener(onTextChangeListener listener) {
		this.mOnTextChangeListener = listener;
	}

	public void setOnRadioButtonChangeListener(onRadioButtonChangeListener listener) {
		this.mOnRadioButtonChangeListener = listener;
	}

	public void setOnCheckBoxChangeListener(onCheckBoxChangeListener listener) {
		this.mOnCheckBoxChangeListener = listener;
	}

	public void setOnButtonClickListener(onButtonClickListener listener) {
		this.mOnButtonClickListener = listener;
	}

	/**
	 * Builds a new list of rows whose selected state is exactly "Y", in list order; "Y".equals
	 * keeps null states from throwing.
	 */
	public List<_fieldValueModel> getSelectList() {
		List<_fieldValueModel> tmpArr = new ArrayList<_fieldValueModel>();

		for (int i = 0; i < mData.size(); i++) {
			if ("Y".equals(mData.get(i).getSelected())) {
				tmpArr.add(mData.get(i));
			}
		}
		return tmpArr;
	}

	/**
	 * Returns the live list, so changes to it need notifyDataSetChanged before the rows show them.
	 */
	public ArrayList<_fieldValueModel> getDataList() {
		return mData;
	}

	/**
	 * Called after the model's switch state has been set to "Y" or "N".
	 */
	public static abstract class onSwitchItemChangeListener {
		public abstract void onSwitchItemChange(CompoundButton buttonView, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, final _fieldValueModel rowData, boolean isChecked, int position);
	}

	/**
	 * Called with the text already stored in the model, on every focus change of the field.
	 */
	public static abstract class onTextChangeListener {
		public abstract void onTextSubmit(EditText editText, final _fieldValueModel rowData, int position);
	}

	/**
	 * Called only when a radio becomes checked, after the previous selection was cleared.
	 */
	public static abstract class onRadioButtonChangeListener {
		public abstract void onRadioButtonChange(CompoundButton buttonView, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, final _fieldValueModel rowData, int position);
	}

	public static abstract class onCheckBoxChangeListener {
		public abstract void onCheckBoxChange(CompoundButton buttonView, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, final _fieldValueModel rowData, boolean isChecked, int position);
	}

	/**
	 * Called with the row's model and position when the visible row button is clicked.
	 */
	public static abstract class onButtonClickListener {
		public abstract void onButtonClick(final _fieldValueModel rowData, int position);
	}

	/**
	 * Caches one row's widget lookups; any field stays null when the layout lacks that id, and
	 * layoutId is what getView compares to decide whether a recycled view can be reused.
	 */
	static class ViewHolder {
		TextView HeadIcon;
		TextView Field;
		TextView Value;
		TextView Value2;
		TextView Value3;
		TextView Value4;
		EditText EditField;
		TextView Total;
		ImageView ImageView;
		ImageView ImageIconView;
		ImageView DetailIcon;
		RadioButton Radio;
		ImageView ImageCheck;
		CheckBox Select;
		ImageView AlertTypeImageView;
		Switch SwitchItem;
		Switch SwitchItem2;
		Button ButtonItem1;
		Button ButtonItem2;
		int layoutId;
	}
}

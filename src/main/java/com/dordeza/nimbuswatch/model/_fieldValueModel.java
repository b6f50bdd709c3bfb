/*
 * Holds the values and flags for one item: a field label with up to four value strings, a unit, a
 * type and a total, plus resource ids and booleans and strings for a check box, two switches, an
 * alert, a head icon, a button and a blank row. It is a plain holder with no logic between
 * members, so each getter returns exactly what was stored or the field's initial value. Those
 * initial values matter. Several strings start empty rather than null, and the enable flags start
 * true, so a new instance reports those controls enabled until a setter says otherwise.
 */
package com.dordeza.nimbuswatch.model;

public class _fieldValueModel {
    private String Field;
    /**
     * Value starts empty, so getValue returns "" rather than null until setValue stores something
     * else, null included.
     */
    private String Value = "";
    private String Unit;
    private String Type;
    private String Total;

    /**
     * Both resource ids stay 0 until set, and nothing here checks that a stored id is valid.
     */
    private int imageResourceId;
    private int layoutResourceId;

    private boolean showTotalIcon;
    /**
     * Like Value, the three extra values start empty rather than null.
     */
    private String Value2 = "";
    private String Value3 = "";
    private String Value4 = "";

    /**
     * selected is a String, not a boolean, and starts null; no values are checked or limited here.
     */
    private String selected;
    /**
     * ID and Datas also start empty, so code that reads them on a fresh instance gets "" and not
     * null.
     */
    private String ID = "";
    private String Datas = "";

    /**
     * The four flags in this block start true, as does ButtonEnabled below; every other boolean in
     * the class starts false.
     */
    private boolean isLayoutClickCheckBox = true;
    private boolean CheckBoxEnable = true;
    /**
     * Both switch states are stored as Strings, not booleans, and start null, so a comparison on a
     * fresh instance must allow for null.
     */
    private String switch2Checked;
    private String switchChecked;
    private boolean SwitchEnable = true;
    private boolean Switch2Enable = true;
    private boolean moreDetail;

    private String alertType;
    private boolean showAlert;

    /**
     * Colour and text are kept as free strings starting null; no format is checked here.
     */
    private String HeadIconBackgroundColor;
    private String HeadIconText;
    private boolean showHeadIcon;

    private boolean isBlankRow;

    private boolean ShowButton;
    private String ButtonText;
    private boolean ButtonEnabled = true;

    public boolean isShowAlert() {
        return showAlert;
    }

    public void setShowAlert(boolean showAlert) {
        this.showAlert = showAlert;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    /**
     * The getter and setter spell the name with a lower-case l after get and set, so callers must
     * use these exact names.
     */
    public int getlayoutResourceId() {
        return layoutResourceId;
    }

    public void setlayoutResourceId(int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
    }

    public boolean isMoreDetail() {
        return moreDetail;
    }

    public void setMoreDetail(boolean moreDetail) {
        this.moreDetail = moreDetail;
    }

    public String getField() {
        return Field;
    }

    public void setField(String field) {
        this.Field = field;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        this.Value = value;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        this.Unit = unit;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        this.Total = total;
    }

    public boolean isShowTotalIcon() {
        return showTotalIcon;
    }

    public void setShowTotalIcon(boolean showTotalIcon) {
        this.showTotalIcon = showTotalIcon;
    }

    public String getValue2() {
        return Value2;
    }

    public void setValue2(String value2) {
        this.Value2 = value2;
    }

    public String getValue3() {
        return Value3;
    }

    public void setValue3(String value3) {
        this.Value3 = value3;
    }

    public String getValue4() {
        return Value4;
    }

    public void setValue4(String value4) {
        this.Value4 = value4;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDatas() {
        return Datas;
    }

    public void setDatas(String Datas) {
        this.Datas = Datas;
    }

    /**
     * Stores the given string as is, with no check against allowed values.
     */
    public void setSwitchChecked(String Checked) {
        switchChecked = Checked;
    }

    public String getSwitchChecked() {
        return switchChecked;
    }

    public void setSwitch2Checked(String Checked) {
        switch2Checked = Checked;
    }

    public String getSwitch2Checked() {
        return switch2Checked;
    }

    /**
     * Writes only alertType; its parameter named Type does not touch the Type field.
     */
    public void setAlertType(String Type) {
        alertType = Type;
    }

    public String getAlertType() {
        return alertType;
    }

    public boolean isLayoutClickCheckBox() {
        return isLayoutClickCheckBox;
    }

    /**
     * The setter adds an Is prefix while the getter and the field share the name
     * isLayoutClickCheckBox.
     */
    public void setIsLayoutClickCheckBox(boolean isLayoutClickCheckBox) {
        this.isLayoutClickCheckBox = isLayoutClickCheckBox;
    }

    public boolean isCheckBoxEnable() {
        return CheckBoxEnable;
    }

    public void setCheckBoxEnable(boolean CheckBoxEnable) {
        this.CheckBoxEnable = CheckBoxEnable;
    }

    public boolean isSwitchEnable() {
        return SwitchEnable;
    }

    public void setSwitchEnable(boolean Enable) {
        this.SwitchEnable = Enable;
    }

    public boolean isSwitch2Enable() {
        return Switch2Enable;
    }

    public void setSwitch2Enable(boolean Enable) {
        this.Switch2Enable = Enable;
    }

    public String getHeadIconBackgroundColor() {
        return HeadIconBackgroundColor;
    }

    public void setHeadIconBackgroundColor(String HeadIconBackgroundColor) {
        this.HeadIconBackgroundColor = HeadIconBackgroundColor;
    }

    public String getHeadIconText() {
        return HeadIconText;
    }

    public void setHeadIconText(String HeadIconText) {
        this.HeadIconText = HeadIconText;
    }

    public boolean isShowHeadIcon() {
        return showHeadIcon;
    }

    public void setShowHeadIcon(boolean showHeadIcon) {
        this.showHeadIcon = showHeadIcon;
    }

    public boolean isBlankRow() { return isBlankRow; }

    public void setIsBlankRow(boolean is) {
        this.isBlankRow = is;
    }

    public boolean isShowButton() {
        return ShowButton;
    }

    public void setShowButton(boolean showButton) {
        this.ShowButton = showButton;
    }

    public String getButtonText() {
        return ButtonText;
    }

    public void setButtonText(String buttonText) {
        this.ButtonText = buttonText;
    }

    public boolean isButtonEnabled() {
        return ButtonEnabled;
    }

    public void setButtonEnabled(boolean enabled) {
        this.ButtonEnabled = enabled;
    }

    @Override
    public String toString() {
        // Returns the field label, so it returns null when setField was never called or was given
        // null.
        return getField();
    }
}

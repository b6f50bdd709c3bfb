/*
 * Pairs a user group's id and name with a checked flag and an int layout resource id in a mutable
 * bean. The last two use the accessor names getIsChecked, setIsChecked, getlayoutResourceId and
 * setlayoutResourceId.
 */
package com.dordeza.nimbuswatch.model;

public class _userGroupModel {

    /**
     * Stored as a String rather than a number, so callers pass and compare the id as text.
     */
    private String GroupSeqId;
    private String GroupName;
    /**
     * False on a new instance until setIsChecked is called.
     */
    private boolean isChecked;
    /**
     * Starts at 0 until setlayoutResourceId stores a value.
     */
    private int layoutResourceId;

    /**** get,set ****/
    public String getGroupSeqId() {
        return GroupSeqId;
    }

    public void setGroupSeqId(String groupSeqId) {
        this.GroupSeqId = groupSeqId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        this.GroupName = groupName;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean bChecked) {
        this.isChecked = bChecked;
    }

    public int getlayoutResourceId() {
        return layoutResourceId;
    }

    public void setlayoutResourceId(int resID) {
        this.layoutResourceId = resID;
    }
}

/*
 * Describes one user with id, name, email, account source and IP held as Strings, plus a checked
 * flag and an int layout resource id. Plain getters and setters store and return each value
 * unchanged.
 */
package com.dordeza.nimbuswatch.model;

public class _userModel {

    private String UserId;
    private String UserName;
    private String UserEmail;
    /**
     * False on a new instance, and only setIsChecked changes it.
     */
    private boolean isChecked;
    /**
     * Starts at 0 until setlayoutResourceId stores a value.
     */
    private int layoutResourceId;
    private String AccountSource;
    private String IP;

    /*** get,set ****/

    public String getAccountSource() {
        return AccountSource;
    }

    public void setAccountSource(String accountSource) {
        this.AccountSource = accountSource;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getUserEmail() {
        return UserEmail;
    }

    public void setUserEmail(String userEmail) {
        this.UserEmail = userEmail;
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
        // No this is needed here because the parameter is named resID, so it does not shadow the
        // field.
        layoutResourceId = resID;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        // The parameter has the same name as the field, so this.IP is required. Without it, the
        // parameter would be assigned to itself and the field would stay null.
        this.IP = IP;
    }

}

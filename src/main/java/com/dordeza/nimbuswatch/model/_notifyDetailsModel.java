/*
 * Holds one notification detail record as plain mutable fields, each with its own getter and
 * setter. No method validates or converts a value, so callers read back exactly what they stored.
 */
package com.dordeza.nimbuswatch.model;

public class _notifyDetailsModel {

	private int NotifyDetailId;
	private int NotificationId;
	private String Remark;
	private String NotifyUser;
	/**
	 * A new instance starts with "01" here until setNotifyUserType replaces it, while the other
	 * String fields start null and both int ids start at 0.
	 */
	private String NotifyUserType="01";
	private String NotifyType;
	private String NotifyUserName;

	public String getNotifyUserType() {
		return NotifyUserType;
	}

	public void setNotifyUserType(String notifyUserType) {
		this.NotifyUserType = notifyUserType;
	}

	public int getNotificationId() {
		return NotificationId;
	}
	public void setNotificationId(int notificationId) {
		this.NotificationId = notificationId;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		this.Remark = remark;
	}
	public String getNotifyUser() {
		return NotifyUser;
	}
	public void setNotifyUser(String notifyUser) {
		this.NotifyUser = notifyUser;
	}
	public String getNotifyType() {
		return NotifyType;
	}
	public void setNotifyType(String notifyType) {
		this.NotifyType = notifyType;
	}
	public int getNotifyDetailId() {
		return NotifyDetailId;
	}
	public void setNotifyDetailId(int notifyDetailId) {
		this.NotifyDetailId = notifyDetailId;
	}
	public String getNotifyUserName() {
		return NotifyUserName;
	}
	public void setNotifyUserName(String notifyUserName) {
		// The assignment needs no this because Java names are case-sensitive, so the lowercase
		// parameter does not hide the NotifyUserName field.
		NotifyUserName = notifyUserName;
	}

}

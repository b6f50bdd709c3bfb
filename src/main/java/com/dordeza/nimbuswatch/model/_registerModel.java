/*
 * Carries five String values (account, action, app name, app platform and device token) through
 * plain getters and setters with no checks. Any field never set stays null.
 */
package com.dordeza.nimbuswatch.model;

public class _registerModel {
	private String Account;
	private String Action;
	private String AppName;
	private String AppPlatform;
	private String DeviceToken;

	public String getDeviceToken() {
		return DeviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.DeviceToken = deviceToken;
	}

	public String getAppPlatform() {
		return AppPlatform;
	}

	public void setAppPlatform(String appPlatform) {
		this.AppPlatform = appPlatform;
	}

	public String getAppName() {
		return AppName;
	}

	public void setAppName(String appName) {
		this.AppName = appName;
	}
	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		this.Account = account;
	}

	public String getAction() {
		return Action;
	}

	public void setAction(String action) {
		this.Action = action;
	}

}

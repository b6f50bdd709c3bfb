/*
 * Holds configuration settings with constructor defaults: a count of "50", alert notification
 * "Close", and a JSON string with the same two values. The setters do not update that JSON string,
 * so it shows only the constructor values or whatever setConfigureJason last stored.
 */
package com.dordeza.nimbuswatch.model;

public class _configureFileModel {
	private String maxCount ;
	private String alertNotification;
	private String configureJason;

	
	public _configureFileModel() {
		maxCount = "50";
		alertNotification = "Close";
		configureJason =  "{\"maxcount\":\"50\",\"alertNotification\":\"Close\"}";
	}

	public String getMaxCount() {
		// Fixed limit; the stored maxCount is not used
		return "1000";
	}

	public void setMaxCount(String maxcount) {
		this.maxCount = maxcount;
	}

	/**
	 * A null or empty value reads as "Close", so that default survives a setter call with null.
	 */
	public String getAlertNotification() {
		if(alertNotification == null || alertNotification.equals("")){
			return "Close";
		}else{
			return alertNotification;
		}	
	}

	public void setAlertNotification(String alertNotification) {
		this.alertNotification = alertNotification;
	}

	public String getConfigureJason() {
		return configureJason;
	}

	public void setConfigureJason(String configureJason) {
		this.configureJason = configureJason;
	}

}

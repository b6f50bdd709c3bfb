/*
 * Plain data holder that pairs one user with a schedule template and with one server and one
 * service, each carried as an int id and as a display name. It has no logic: every getter returns
 * the field as last set, with ints at 0 and strings at null until a setter runs.
 */
package com.dordeza.nimbuswatch.model;

public class _UserScheduleMappingModel {
	private int TemplateScheduleId;
	private int ServerSeqId;
	private int ServiceSeqId;
	/**
	 * Stored as a plain int; the class applies no range check, so any meaning of its values is up
	 * to callers.
	 */
	private int ServerTemplateUse;
	private int ServiceTemplateUse;
	private String UserId;
	private String DisplayServerName;
	private String DisplayServiceName;
	public int getTemplateScheduleId() {
		return TemplateScheduleId;
	}
	public void setTemplateScheduleId(int templateScheduleId) {
		TemplateScheduleId = templateScheduleId;
	}
	public int getServerSeqId() {
		return ServerSeqId;
	}
	public void setServerSeqId(int serverSeqId) {
		ServerSeqId = serverSeqId;
	}
	public int getServiceSeqId() {
		return ServiceSeqId;
	}
	public void setServiceSeqId(int serviceSeqId) {
		ServiceSeqId = serviceSeqId;
	}
	public int getServerTemplateUse() {
		return ServerTemplateUse;
	}
	public void setServerTemplateUse(int serverTemplateUse) {
		ServerTemplateUse = serverTemplateUse;
	}
	public int getServiceTemplateUse() {
		return ServiceTemplateUse;
	}
	public void setServiceTemplateUse(int serviceTemplateUse) {
		ServiceTemplateUse = serviceTemplateUse;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getDisplayServerName() {
		return DisplayServerName;
	}
	public void setDisplayServerName(String displayServerName) {
		DisplayServerName = displayServerName;
	}
	public String getDisplayServiceName() {
		return DisplayServiceName;
	}
	public void setDisplayServiceName(String displayServiceName) {
		DisplayServiceName = displayServiceName;
	}
	
	
	
}

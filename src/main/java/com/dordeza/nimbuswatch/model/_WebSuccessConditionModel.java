/*
 * Data holder for one success condition attached to a service, carrying a condition type with a
 * numeric code, a header field and a substring, plus audit fields. Every accessor passes values
 * through unchanged except getModifyDate, which returns a form of the stored date converted by
 * CommonFunction and keeps that result in a second field.
 */
package com.dordeza.nimbuswatch.model;

import com.dordeza.nimbuswatch.common.CommonFunction;

public class _WebSuccessConditionModel {
	 private int WebConditionSeqId ;
	 private int ServiceSeqId ;
	 private String ConditionType ;
	 private int CodeNumber ;
	 private String HeaderField ;
	 private String StringContains ;
	 private String Remark ;
	 private String DisplayCondition ;
	 private String ModifyDate ;
	 /**
	  * Cache for the converted ModifyDate; it stays null until the first getModifyDate call, and
	  * it also stays null while the conversion itself returns null.
	  */
	 private String tmpModifyDate ;
	 private String ModifyUser ;
	 private String UserId ;
	 private String RoleType ;
	 
	 
	public int getWebConditionSeqId() {
		return WebConditionSeqId;
	}
	public void setWebConditionSeqId(int webConditionSeqId) {
		WebConditionSeqId = webConditionSeqId;
	}
	public int getServiceSeqId() {
		return ServiceSeqId;
	}
	public void setServiceSeqId(int serviceSeqId) {
		ServiceSeqId = serviceSeqId;
	}
	public String getConditionType() {
		return ConditionType;
	}
	public void setConditionType(String conditionType) {
		ConditionType = conditionType;
	}
	public int getCodeNumber() {
		return CodeNumber;
	}
	public void setCodeNumber(int codeNumber) {
		CodeNumber = codeNumber;
	}
	public String getHeaderField() {
		return HeaderField;
	}
	public void setHeaderField(String headerField) {
		HeaderField = headerField;
	}
	public String getStringContains() {
		return StringContains;
	}
	public void setStringContains(String stringContains) {
		StringContains = stringContains;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getDisplayCondition() {
		return DisplayCondition;
	}
	public void setDisplayCondition(String displayCondition) {
		DisplayCondition = displayCondition;
	}
	/**
	 * The first non-null conversion is kept, so a later setModifyDate call leaves the returned
	 * value unchanged; the raw stored string has no getter of its own.
	 */
	public String getModifyDate() {
		if(tmpModifyDate==null){
			tmpModifyDate = CommonFunction.converDateTime(ModifyDate);
		}
		return tmpModifyDate;
	}
	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}
	public String getModifyUser() {
		return ModifyUser;
	}
	public void setModifyUser(String modifyUser) {
		ModifyUser = modifyUser;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getRoleType() {
		return RoleType;
	}
	public void setRoleType(String roleType) {
		RoleType = roleType;
	}
	 
	 
	 
	 
}

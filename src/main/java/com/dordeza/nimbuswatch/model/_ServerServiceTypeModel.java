/*
 * Holds one service type linked to a server: mapping and server ids, type, monitor and visibility
 * flags, audit fields, description, a service count and purchase details. Every accessor but
 * getModifyDate returns its field as stored, null included; getModifyDate formats the raw date
 * through CommonFunction.converDateTime on first read and keeps the result in tmpModifyDate.
 */
package com.dordeza.nimbuswatch.model;

import com.dordeza.nimbuswatch.common.CommonFunction;

public class _ServerServiceTypeModel {
    private int ServerServiceTypeMapSeqId;
    private int ServerSeqId;
    private String ServiceType;
    private String EnableMonitor;
    private String Visible;
    private String ModifyDate;
    /**
     * Formatted copy of ModifyDate filled by getModifyDate; null means it has not been formatted
     * yet.
     */
    private String tmpModifyDate;
    private String ModifyUser;
    private String UserId;
    private String RoleType;
    private String Description;
    /**
     * An int, so a row never given a count reports 0 rather than null.
     */
    private int ServiceCount;
    private String NeedBuy;
    /**
     * Price is kept as text alongside its separate currency code and is not parsed here.
     */
    private String ItemPrice;
    private String ItemPriceCurrencyCode;
    private String ItemDescription;

    public String getNeedBuy() {
        return NeedBuy;
    }

    public void setNeedBuy(String value) {
        NeedBuy = value;
    }

    public String getItemPrice() {
        return ItemPrice;
    }

    public void setItemPrice(String value) {
        ItemPrice = value;
    }

    public String getItemPriceCurrencyCode() {
        return ItemPriceCurrencyCode;
    }

    public void setItemPriceCurrencyCode(String value) {
        ItemPriceCurrencyCode = value;
    }

    public String getItemDescription(){
        return ItemDescription;
    }

    public void setItemDescription(String value){
        ItemDescription = value;
    }

    public int getServerServiceTypeMapSeqId() {
        return ServerServiceTypeMapSeqId;
    }

    public void setServerServiceTypeMapSeqId(int value) {
        ServerServiceTypeMapSeqId = value;
    }

    public int getServerSeqId() {
        return ServerSeqId;
    }

    public void setServerSeqId(int value) {
        ServerSeqId = value;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public void setServiceType(String value) {
        ServiceType = value;
    }

    public String getEnableMonitor() {
        return EnableMonitor;
    }

    public void setEnableMonitor(String value) {
        EnableMonitor = value;
    }

    public String getVisible() {
        return Visible;
    }

    public void setVisible(String value) {
        Visible = value;
    }

    public String getModifyDate() {
        // Conversion runs only while tmpModifyDate is null; once a non-null result is stored,
        // later reads return it without calling converDateTime again.
        if (tmpModifyDate == null)
            tmpModifyDate = CommonFunction.converDateTime(ModifyDate);
        return tmpModifyDate;

    }

    /**
     * Stores the raw value; getModifyDate formats it only if no formatted value has been stored
     * yet.
     */
    public void setModifyDate(String value) {
        ModifyDate = value;
    }

    public String getModifyUser() {
        return ModifyUser;
    }

    public void setModifyUser(String value) {
        ModifyUser = value;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String value) {
        UserId = value;
    }

    public String getRoleType() {
        return RoleType;
    }

    public void setRoleType(String value) {
        RoleType = value;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String value) {
        Description = value;
    }

    public int getServiceCount() {
        return ServiceCount;
    }

    public void setServiceCount(int value) {
        ServiceCount = value;
    }
}

/*
 * Holds one alert message record with its check details and derives two display strings from it.
 * getCreateDate converts the raw CreateDate through CommonFunction.converDateTime on first use and
 * caches the result in tmpCreateDate. getContentString builds a one-line summary from the check
 * status and the first non-empty line of the check message. It strips HTML first when the message
 * contains paragraph tags.
 */
package com.dordeza.nimbuswatch.model;

import android.text.Html;

import com.dordeza.nimbuswatch.common.CommonFunction;

import java.util.ArrayList;

public class _AlertMessagesModel {
    private int	MessageSeqId;
    private int	ServerSeqId;
    private int	ServiceSeqId;
    private String MessageTitle;
    private String MessageContent;
    private String IsRead;
    private String CreateDate;
    /**
     * Cache for getCreateDate; once it is non-null, setCreateDate does not reset it, so a later
     * setCreateDate call does not change the value returned.
     */
    private String tmpCreateDate;
    private String UserId;
    private String CheckItem;
    private String ServiceType;
    private String CheckTime;
    private String CheckStatus;
    private Double ResponseTime;
    private String CheckMessage;
    private String EnableRPA;
    private String ServiceMetadata;

    public String getServiceMetadata(){
        return ServiceMetadata;
    }

    public void setServiceMetadata(String value){
        ServiceMetadata = value;
    }

    public String getEnableRPA(){
        return EnableRPA;
    }

    public void setEnableRPA(String value){
        EnableRPA = value;
    }

    public int getMessageSeqId() {
        return MessageSeqId;
    }

    public void setMessageSeqId(int messageSeqId) {
        MessageSeqId = messageSeqId;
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

    public String getMessageTitle() {
        return MessageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        MessageTitle = messageTitle;
    }

    public String getMessageContent() {
        return MessageContent;
    }

    public void setMessageContent(String messageContent) {
        MessageContent = messageContent;
    }

    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
    }

    public String getCreateDate() {
        // If converDateTime returns null, the cache stays null and the conversion runs again on
        // the next call.
        if(tmpCreateDate == null)
            tmpCreateDate = CommonFunction.converDateTime(CreateDate);
        return tmpCreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getCheckItem() {
        return CheckItem;
    }

    public void setCheckItem(String checkItem) {
        CheckItem = checkItem;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public String getCheckTime() {
        return CheckTime;
    }

    public void setCheckTime(String checkTime) {
        CheckTime = checkTime;
    }

    public String getCheckStatus() {
        return CheckStatus;
    }

    public void setCheckStatus(String checkStatus) {
        CheckStatus = checkStatus;
    }

    public Double getResponseTime() {
        return ResponseTime;
    }

    public void setResponseTime(Double responseTime) {
        ResponseTime = responseTime;
    }

    public String getCheckMessage() {
        // Null becomes an empty string so getContentString can call contains and split without a
        // null check.
        return CheckMessage == null ? "" : CheckMessage;
    }

    public void setCheckMessage(String checkMessage) {
        CheckMessage = checkMessage;
    }

    /**
     * Returns "status, first line" and adds " ..." when more non-empty lines follow. For example,
     * status "Down" and message "Timeout\n\nRetry" give "Down, Timeout ...". When there are no
     * non-empty lines, the result is the status alone.
     */
    public String getContentString(){

        String checkStatus = getCheckStatus();
        String content = getCheckMessage();

        ArrayList<String> sArray = new ArrayList<>();

        // Only these three paragraph-tag spellings trigger Html.fromHtml, and any other markup
        // stays as raw text. After conversion, paragraph breaks become newline characters, which
        // the split below turns into separate lines.
        if (content.contains("<p />") || content.contains("<p/>") || content.contains("<p>"))
            content = Html.fromHtml(content).toString();

        String[] lines = content.split("\n");
        for (int i = 0; i < lines.length; i++) {

            // Empty entries left by consecutive newlines are dropped, so the first entry is the
            // first line with text; a line of only spaces still counts as text.
            if(!lines[i].equals("")){
                sArray.add(lines[i]);
            }
        }

        String title = checkStatus + (sArray.size() > 0 ? ", " + sArray.get(0) : "");
        title += (sArray.size() > 1 ? " ..." : "");
        return title;
    }
}

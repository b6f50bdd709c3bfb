/*
 * Holds a user's account and device data as plain fields. Most getters return what was stored.
 * getCAMPID and getRPAEnable return "" and "N" in place of null. getNodeIP first moves any value
 * held in Server into NodeIP, then returns NodeIP.
 */
package com.dordeza.nimbuswatch.model;

/**
 * The type Login model.
 */
public class _loginModel {
    private String UserId;
    private String UserName;
    /**
     * getCAMPID and getRPAEnable never return null, even though their setters accept null.
     */
    private String CAMPID;
    private String NodeIP;
    /**
     * Server has no getter or setter in this class; it is read and cleared only inside getNodeIP.
     */
    private String Server;
    private String Email;
    /**
     * Both int fields read as 0 until set.
     */
    private int UserSeqId;
    private int WarningCount;
    private String AccountSource;
    private String PhotoUrl;
    private String DeviceId;
    private String EnablePush;
    private String RPAEnable;
    private String SyncCAMP;

    public String getCAMPID() {
        return CAMPID != null ? CAMPID : "";
    }
    public void setCAMPID(String cam) {
        this.CAMPID = cam;
    }

    public String getRPAEnable() {
        return RPAEnable != null ? RPAEnable : "N";
    }
    public void setRPAEnable(String RPAEnable) {
        this.RPAEnable = RPAEnable;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getSyncCAMP() {
        return SyncCAMP;
    }

    public void setSyncCAMP(String syncCAMP) {
        SyncCAMP = syncCAMP;
    }

    public int getUserSeqId() {
        return UserSeqId;
    }

    public void setUserSeqId(int userSeqId) {
        UserSeqId = userSeqId;
    }

    public String getEnablePush() {
        return EnablePush;
    }

    public void setEnablePush(String enablePush) {
        EnablePush = enablePush;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getAccountSource() {
        return AccountSource;
    }

    public void setAccountSource(String accountSource) {
        AccountSource = accountSource;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNodeIP() {
        //若有Server值則移入NodeIP後清除
        if (Server != null) {
            // The move happens on read, so a Server value replaces any NodeIP set earlier. After
            // the first call Server is null, and later calls return NodeIP unchanged until
            // setNodeIP changes it.
            NodeIP = Server;
            Server = null;
        }

        return NodeIP;
    }

    public void setNodeIP(String nodeIP) {
        NodeIP = nodeIP;
    }

    public int getWarningCount() {
        return WarningCount;
    }

    public void setWarningCount(int warningCount) {
        WarningCount = warningCount;
    }
}

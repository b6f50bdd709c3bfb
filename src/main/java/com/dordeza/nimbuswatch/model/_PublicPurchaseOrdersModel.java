/*
 * Holds one purchase order record: token, order number, package, product, state, purchase and
 * expiry dates, trial and auto-renew flags, a remark, the receipt JSON and a list of user ids. All
 * values except the list are strings that the accessors store and return as given, without null
 * handling. The list is shared by reference, so changes a caller makes to it are visible through
 * the model.
 */
package com.dordeza.nimbuswatch.model;

import java.util.ArrayList;

public class _PublicPurchaseOrdersModel {

    private String PurchaseToken;
    private String PurchaseOrderNum;
    private String PackageName;
    private String ProductId;
    /**
     * State, trial and auto-renew values are plain strings, so their encoding comes from whoever
     * fills them and is not checked here.
     */
    private String PurchaseState;
    private String PurchaseDate;
    private String ExpiresDate;
    private String IsTrial;
    private String AutoRenewing;
    /**
     * Starts as "02"; no accessor in this class changes it.
     */
    private String DeviceOSType = "02";
    private String Remark;
    private String ReceiptJson;
    /**
     * Stored and returned by reference; getLstAuthUserId returns null until a list is set.
     */
    private ArrayList<String> lstAuthUserId;

    public String getPurchaseToken() {
        return PurchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        PurchaseToken = purchaseToken;
    }

    public String getPurchaseOrderNum() {
        return PurchaseOrderNum;
    }

    public void setPurchaseOrderNum(String purchaseOrderNum) {
        PurchaseOrderNum = purchaseOrderNum;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getPurchaseState() {
        return PurchaseState;
    }

    public void setPurchaseState(String purchaseState) {
        PurchaseState = purchaseState;
    }

    public String getPurchaseDate() {
        return PurchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        PurchaseDate = purchaseDate;
    }

    public String getExpiresDate() {
        return ExpiresDate;
    }

    public void setExpiresDate(String expiresDate) {
        ExpiresDate = expiresDate;
    }

    public String getIsTrial() {
        return IsTrial;
    }

    public void setIsTrial(String isTrial) {
        IsTrial = isTrial;
    }

    public String getAutoRenewing() {
        return AutoRenewing;
    }

    public void setAutoRenewing(String autoRenewing) {
        AutoRenewing = autoRenewing;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getReceiptJson() {
        return ReceiptJson;
    }

    public void setReceiptJson(String receiptJson) {
        ReceiptJson = receiptJson;
    }

    public ArrayList<String> getLstAuthUserId() {
        return lstAuthUserId;
    }

    public void setLstAuthUserId(ArrayList<String> lstAuthUserId) {
        this.lstAuthUserId = lstAuthUserId;
    }
}

/*
 * Wraps an array of _DBLockInfoParaModel entries, stored and returned by reference with no null
 * handling.
 */
package com.dordeza.nimbuswatch.model;

public class _MobileAppMetadataModel {

    private _DBLockInfoParaModel[] DBLockInfoSet;

    public _DBLockInfoParaModel[] getDBLockInfoSet() {
        return DBLockInfoSet;
    }

    public void setDBLockInfoSet(_DBLockInfoParaModel[] dbLockInfoSet) {
        DBLockInfoSet = dbLockInfoSet;
    }
}

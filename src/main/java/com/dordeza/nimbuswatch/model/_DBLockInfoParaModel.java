/*
 * Holds two ids, SPID and BlkBy, with an elapsed time and a start time, plus a
 * _DBSPIDInfoParaModel detail object for each id. SPIDInfo and BlkByInfo have getters but no
 * setters here, so code outside the class cannot assign them through this API and their getters
 * return null unless the fields are filled directly.
 */
package com.dordeza.nimbuswatch.model;

import java.math.BigDecimal;

public class _DBLockInfoParaModel {

    private BigDecimal SPID;
    private BigDecimal BlkBy;

    public BigDecimal getSPID() {
        return SPID;
    }

    public void setSPID(BigDecimal SPID) {
        this.SPID = SPID;
    }

    public BigDecimal getBlkBy() {
        return BlkBy;
    }

    public void setBlkBy(BigDecimal blkBy) {
        BlkBy = blkBy;
    }

    public BigDecimal getTotalElapsedTime() {
        return TotalElapsedTime;
    }

    public void setTotalElapsedTime(BigDecimal totalElapsedTime) {
        TotalElapsedTime = totalElapsedTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    private BigDecimal TotalElapsedTime;
    private String	  StartTime;

    private _DBSPIDInfoParaModel SPIDInfo;
    private _DBSPIDInfoParaModel BlkByInfo;

    public _DBSPIDInfoParaModel getSPIDInfo() {
        return SPIDInfo;
    }

    public _DBSPIDInfoParaModel getBlkByInfo() {
        return BlkByInfo;
    }
}

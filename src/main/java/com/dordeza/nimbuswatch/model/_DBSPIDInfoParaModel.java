/*
 * Holds details tied to one SPID id: host, command, program, login name and time, domain, domain
 * user and SQL text. The String getters return "" instead of null, but the setters store values as
 * given, so the fields themselves may hold null. getLoginTime formats the raw LoginTime through
 * CommonFunction.converDateTime on first use and caches the result in tmpLoginTime.
 */
package com.dordeza.nimbuswatch.model;

import com.dordeza.nimbuswatch.common.CommonFunction;

import java.math.BigDecimal;

public class _DBSPIDInfoParaModel {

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

    public String getHostName() {
        return HostName != null ? HostName : "";
    }

    public void setHostName(String hostName) {
        HostName = hostName;
    }

    public String getCMD() {
        return CMD != null ? CMD : "";
    }

    public void setCMD(String CMD) {
        this.CMD = CMD;
    }

    public String getProgram() {
        return Program != null ? Program : "";
    }

    public void setProgram(String program) {
        Program = program;
    }

    public String getLoginName() {
        return LoginName != null ? LoginName : "";
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    /**
     * Unlike the other getters, this one has no "" fallback and returns whatever converDateTime
     * produced. Once the cache is non-null, a later setLoginTime does not refresh it.
     */
    public String getLoginTime() {
        if (tmpLoginTime == null)
            tmpLoginTime = CommonFunction.converDateTime(LoginTime);
        return tmpLoginTime;
    }

    public void setLoginTime(String loginTime) {
        LoginTime = loginTime;
    }

    public String getDomain() {
        return Domain != null ? Domain : "";
    }

    public void setDomain(String domain) {
        Domain = domain;
    }

    public String getDomainUser() {
        return DomainUser != null ? DomainUser : "";
    }

    public void setDomainUser(String domainUser) {
        DomainUser = domainUser;
    }

    public String getSQL() {
        return SQL != null ? SQL : "";
    }

    public void setSQL(String SQL) {
        this.SQL = SQL;
    }

    private String HostName;
    private String CMD;
    private String Program;
    private String LoginName;
    private String LoginTime;
    /**
     * Cache filled by getLoginTime; while it is null, the conversion runs again on each call.
     */
    private String tmpLoginTime;
    private String Domain;
    private String DomainUser;
    private String SQL;
}

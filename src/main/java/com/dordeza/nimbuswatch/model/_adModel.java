/*
 * Holds directory-login credentials with each field kept in encrypted form: each setter passes the
 * value through CommonFunction.EncryptAES before storing it, and each getter decrypts it on read.
 * The domain and user name getters fall back to the stored string when decryption returns null,
 * while getPWD returns that null.
 */
package com.dordeza.nimbuswatch.model;

import com.dordeza.nimbuswatch.common.CommonFunction;

public class _adModel {
	private String DomainName ;
	private String PWD ;
	private String UserName ;
	public String getDomainName() {
        String decrypted = CommonFunction.DecryptAES(DomainName);
        if (decrypted == null) {
        	return DomainName;
        }
        return decrypted;
	}
	public void setDomainName(String domainName) {
        domainName = CommonFunction.EncryptAES(domainName);
		DomainName = domainName;
	}
	public String getPWD() {
        String decrypted = CommonFunction.DecryptAES( PWD);
        return decrypted;
	}
	public void setPWD(String pWD) {
        pWD = CommonFunction.EncryptAES(pWD);
		PWD = pWD;
	}
	public String getUserName() {
        String decrypted = CommonFunction.DecryptAES( UserName);
        if (decrypted == null) {
        	return UserName;
        }
        return decrypted;
	}
	public void setUserName(String userName) {
        userName = CommonFunction.EncryptAES(userName);
		UserName = userName;
	}
	
	

}

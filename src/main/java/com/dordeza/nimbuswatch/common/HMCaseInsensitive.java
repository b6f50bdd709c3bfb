/*
 * myput and myget lowercase the key, so keys that differ only in letter case share one login
 * model; the inherited put and get skip this.
 */
package com.dordeza.nimbuswatch.common;

import com.dordeza.nimbuswatch.model._loginModel;

import java.util.HashMap;

@SuppressWarnings("serial")
public class HMCaseInsensitive extends HashMap {
    
    public void myput(String key, _loginModel value){
    	super.put(key.toLowerCase(), value);
    }
    
    public _loginModel myget(String key){
    	return (_loginModel) super.get(key.toLowerCase());
    }
}

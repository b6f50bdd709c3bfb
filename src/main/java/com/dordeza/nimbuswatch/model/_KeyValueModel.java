/*
 * Pairs a String key with a String value. Value starts as "", but the constructor overwrites it,
 * so passing null leaves it null.
 */
package com.dordeza.nimbuswatch.model;

public class _KeyValueModel {
    
    public _KeyValueModel(String sKey, String sValue) {
        this.Key = sKey;
        this.Value = sValue;
    }
    
    private String Key;
    private String Value = "";

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}

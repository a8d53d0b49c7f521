/*
 * Holds one pending value for its dictionary; forKey stores that value under the given key, and
 * the value stays for later forKey calls.
 */
package com.zalvevex.api.util;

public class GSDictionaryHelper {

    private GSDictionary owner;

    private Object value;

    public GSDictionaryHelper(GSDictionary dictionary) {
        this.owner = dictionary;
    }

    public void forKey(Object key) {
        owner.addKeyAndValue(key, value);
    }

    public void setValue(Object value) {
        this.value = value;
    }

}

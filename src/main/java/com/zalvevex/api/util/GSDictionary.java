/*
 * Collects key-value pairs and turns them into HTTP name-value pairs; values can be added directly
 * or through the one shared GSDictionaryHelper, as setValue(v).forKey(k).
 */
package com.zalvevex.api.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GSDictionary {

    private HashMap<Object, Object> dictionary;

    private GSDictionaryHelper helper;

    public GSDictionary() {
        dictionary = new HashMap<>();
        helper = new GSDictionaryHelper(this);
    }

    public GSDictionaryHelper setValue(Object value) {
        helper.setValue(value);
        return helper;
    }

    public Object getValueForKey(Object key) {
        return dictionary.get(key);
    }

    /**
     * Keys must be Strings or the key cast throws; a String or null value is kept as is, and any
     * other value goes through String.valueOf, so 5 becomes "5". Pair order follows the HashMap,
     * not insertion.
     */
    public List<NameValuePair> toListOfNameValuePairs() {
        List<NameValuePair> list = new ArrayList<>();
        for(Object key : dictionary.keySet()) {

            String value;
            try {
                value = (String) dictionary.get(key);
            } catch (ClassCastException ex) {
                value = String.valueOf(dictionary.get(key));
            }
            NameValuePair pair = new BasicNameValuePair((String)key, value);
            list.add(pair);
        }
        return list;
    }

    public void addKeyAndValue(Object key, Object value) {
        dictionary.put(key, value);
    }
}

/*
 * Stores GSMatchTypes by key and on read turns each one into a map of three boolean flags under
 * the fixed keys my, training and favorite.
 */
package com.zalvevex.api.response;

import com.zalvevex.models.GSMatchTypes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MatchTypesResponse extends ApiResponse {

    private Map<String, GSMatchTypes> matchTypes;

    /**
     *
     * @return
     * The matchTypes
     */
    public Map<String, Map<String, Boolean>> getMatchTypes() {
        // Builds a new map on every call, so edits to the result leave the stored data unchanged.
        // It throws NullPointerException if matchTypes was never set or holds a null value. For
        // example, key "5" with isSelf true gives {"5": {my=true, training=..., favorite=...}}.
        Map<String, Map<String, Boolean>> result = new HashMap<>();
        Set set = matchTypes.keySet();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            Map<String, Boolean> groupList = new HashMap<>();
            // The my flag is taken from isSelf.
            groupList.put("my", matchTypes.get(key).isSelf());
            groupList.put("training", matchTypes.get(key).isTraining());
            groupList.put("favorite", matchTypes.get(key).isFavorite());
            result.put(key,groupList);
        }
        return result;
    }

    /**
     *
     * @param matchTypes
     * The matchTypes
     */
    public void setMatchTypes(Map<String, GSMatchTypes> matchTypes) {
        this.matchTypes = matchTypes;
    }

}

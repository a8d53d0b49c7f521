/*
 * Holds a list of GSMatch plus min and max strings, and offers copyList to get a separate list
 * holding the same match objects.
 */
package com.zalvevex.api.response;

import com.zalvevex.models.GSMatch;

import java.util.ArrayList;
import java.util.List;

public class MatchesResponse extends ApiResponse {

    /**
     * Kept as strings; no parsing or comparison is done here.
     */
    private String min;
    private String max;
    private List<GSMatch> list;

    /**
     *
     * @return
     * The list
     */
    public List<GSMatch> getList() {
        return list;
    }

    /**
     *
     * @param list
     * The list
     */
    public void setList(List<GSMatch> list) {
        this.list = list;
    }

    /**
     * Returns a new ArrayList even when list is null, so callers can add or remove entries without
     * changing the stored list. The GSMatch elements themselves are shared, not copied.
     */
    public List<GSMatch> copyList() {
        List<GSMatch> result = new ArrayList<>();
        if (this.list != null) {
            for (GSMatch m: this.list) {
                result.add(m);
            }
        }
        return result;
    }

    /**
     *
     * @return
     * The min
     */
    public String getMin() {
        return min;
    }

    /**
     *
     * @param min
     * The min
     */
    public void setMin(String min) {
        this.min = min;
    }

    /**
     *
     * @return
     * The max
     */
    public String getMax() {
        return max;
    }

    /**
     *
     * @param max
     * The max
     */
    public void setMax(String max) {
        this.max = max;
    }

}

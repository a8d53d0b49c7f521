/*
 * Wraps a list of GSLog entries; the getter returns the stored list itself, which is null if never
 * set.
 */
package com.zalvevex.api.response;

import com.zalvevex.models.GSLog;

import java.util.List;

public class LogResponse extends ApiResponse {

    private List<GSLog> log;

    /**
     *
     * @return
     * The log
     */
    public List<GSLog> getLog() {
        return log;
    }

    /**
     *
     * @param log
     * The log
     */
    public void setLog(List<GSLog> log) {
        this.log = log;
    }

}

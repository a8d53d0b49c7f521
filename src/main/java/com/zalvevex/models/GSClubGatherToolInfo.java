/*
 * Gather-tool info for a club, adding an integer sum and a period held as two strings, period_text
 * and period_num, to GSGatherToolInfo.
 */
package com.zalvevex.models;

import java.io.Serializable;

public class GSClubGatherToolInfo extends GSGatherToolInfo implements Serializable {

    private int sum;
    private String period_text;
    private String period_num;

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public String getPeriod_text() {
        return period_text;
    }

    public void setPeriod_text(String period_text) {
        this.period_text = period_text;
    }

    public String getPeriod_num() {
        return period_num;
    }

    public void setPeriod_num(String period_num) {
        this.period_num = period_num;
    }

}

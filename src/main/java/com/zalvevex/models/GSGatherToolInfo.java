/*
 * Holds a trial count, an availability code and a text. getStatus turns the code into a Status
 * constant, and each constant carries a string resource id that is resolved once when the enum is
 * initialised.
 */
package com.zalvevex.models;

import android.support.annotation.StringRes;

import com.zalvevex.R;

import java.io.Serializable;

public class GSGatherToolInfo implements Serializable {
    private int cntTrials;
    private int available;
    private String text;

    /**
     * Codes 1 and 2 map directly to their constants; any other value, including 0 and 3, yields
     * Overdraft.
     */
    public Status getStatus() {
        if (available == 1) return Status.ReadyToActivate;
        if (available == 2) return Status.NotDone;
        return Status.Overdraft;
    }

    public int getCntTrials() {
        return cntTrials;
    }

    public void setCntTrials(int cntTrials) {
        this.cntTrials = cntTrials;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public enum Status implements Serializable {
        ReadyToActivate(1), NotDone(2), Overdraft(3);
        public int code;
        @StringRes
        public int text;

        /**
         * text is derived from code at construction, so each constant's resource id is fixed; for
         * example, NotDone(2) gets trial_requirements_not_met.
         */
        Status(int code) {
            this.code = code;
            this.text = getText(code);
        }

        private int getText(int forCode) {
            switch (forCode) {
                case 1: return R.string.activation_remained;
                case 2: return R.string.trial_requirements_not_met;
                case 3: return R.string.trial_max_count_exceeded;
                default: return R.string.ok;
            }
        }
    }
}

package com.zalvevex.models;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One entry of the balance history. summ is in kopecks; the direction gives the sign shown.
 */
public class GSTransaction implements Serializable {

    private String datetime;
    private String text;
    private int summ;
    private String direction;
    private String balance_type;
    private transient Date date;

    public enum Direction {
        Plus, Minus
    }

    /**
     * My: the user's own balance; Common: a shared (club) balance.
     */
    public enum Type {
        My, Common
    }

    /**
     * Parses datetime ("yyyy-MM-dd HH:mm:ss", default time zone) once; a parse failure gives the
     * current time.
     */
    public Date getDatetime() {
        if (date == null) {
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetime);
            } catch (ParseException e) {
                date = new Date();
            }
        }
        return date;
    }

    public String getText() {
        return text;
    }

    public int getSumm() {
        return summ;
    }

    /**
     * "plus" gives Plus, anything else Minus.
     */
    public Direction getBalanceDirection() {
        return "plus".equals(direction) ? Direction.Plus : Direction.Minus;
    }

    /**
     * "my" gives My, anything else Common.
     */
    public Type getBalanceType() {
        return "my".equals(balance_type) ? Type.My : Type.Common;
    }
}

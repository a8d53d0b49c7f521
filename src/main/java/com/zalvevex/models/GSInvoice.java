package com.zalvevex.models;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An unpaid bill. The sum is in kopecks.
 */
public class GSInvoice implements Serializable {

    private long id;
    private int sum;
    private String object;
    private String object_logo;
    private String text;
    private String datetime;
    private transient Date date;

    /**
     * Whose invoices to load; mode is the value sent to the server.
     */
    public enum Mode {
        My("my"), Admined("admined");
        public String mode;

        Mode(String mode) {
            this.mode = mode;
        }
    }

    public long getId() {
        return id;
    }

    public int getSum() {
        return sum;
    }

    public String getObject() {
        return object;
    }

    public String getObject_logo() {
        return object_logo;
    }

    public String getText() {
        return text;
    }

    /**
     * Parses datetime ("yyyy-MM-dd HH:mm:ss", default time zone) once; a parse failure gives the
     * current time.
     */
    public Date getDateTime() {
        if (date == null) {
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetime);
            } catch (ParseException e) {
                date = new Date();
            }
        }
        return date;
    }
}

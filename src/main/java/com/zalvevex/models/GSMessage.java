package com.zalvevex.models;

import com.zalvevex.app.GSHelper;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A chat message, or a day header row that GSConversation.sortMessages puts before each day.
 * datetime is "yyyy-MM-dd HH:mm:ss" in UTC.
 */
public class GSMessage implements Serializable {

    private long id;
    private String body;
    private String datetime;
    private boolean income;
    private Sender sender;
    private boolean header;
    private Date _date;

    public static class Sender implements Serializable {
        private String name;
        private String photoUrl;

        public String getName() {
            return name;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }
    }

    public GSMessage() {
    }

    /**
     * Header row for the day of date; its body is the day as text, e.g. "5 мая".
     */
    public GSMessage(Date date) {
        this.header = true;
        this._date = date;
        this.body = GSHelper.dateToHumanStr(date);
    }

    public boolean isHeader() {
        return header;
    }

    /**
     * Parses datetime as UTC once; a parse failure gives the current time.
     */
    public Date getDate() {
        if (_date == null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                _date = format.parse(datetime);
            } catch (ParseException e) {
                _date = new Date();
            }
        }
        return _date;
    }

    /**
     * "HH:mm" in UTC.
     */
    public String getOnlyTime() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(getDate());
    }

    public long getMessageId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    /**
     * True when someone else sent the message.
     */
    public boolean isIncome() {
        return income;
    }

    public Sender getSender() {
        return sender;
    }
}

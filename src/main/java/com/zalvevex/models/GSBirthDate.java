/*
 * Holds a birth date as year, month and day text and turns it into a Date.
 */
package com.zalvevex.models;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Birth date as text parts. The month counts from 0, as GSPerson.getAge reads it.
 */
public class GSBirthDate implements Serializable {

    private String year;
    private String month;
    private String day;

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    public Date toDate() {
        Calendar cal = Calendar.getInstance();
        // clear() zeroes the time fields, so the Date falls at local midnight; for example year
        // "1990", month "4" and day "5" give 5 May 1990.
        cal.clear();
        // Text that is not a whole number makes parseInt throw.
        cal.set(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
        return cal.getTime();
    }
}

/*
 * Holds one standings table: its number, title, type string and list of GSStanding rows. The list
 * is stored and returned as the same reference, so changes through either side show in both, and
 * it stays null until setData is called.
 */
package com.zalvevex.models;

import java.io.Serializable;
import java.util.List;

public class GSStandingGroup implements Serializable {
    private int table_num;
    private String table_title;
    private String type;
    private List<GSStanding> data;

    public String getTable_title() {
        return this.table_title;
    }

    public void setTable_title(String table_title) {
        this.table_title = table_title;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTable_num() {
        return this.table_num;
    }

    public void setTable_num(int table_num) {
        this.table_num = table_num;
    }

    public List<GSStanding> getData () {
        return this.data;
    }

    public void setData (List<GSStanding> Data) {
        this.data = Data;
    }
}

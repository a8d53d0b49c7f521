/*
 * Groups people into five GSPerson lists: start, substitutions, bench, manager and disqualified.
 * Lists are stored and returned by reference with no copying. Each list stays null until its
 * setter runs, and a caller's later changes to a passed list show here.
 */
package com.zalvevex.models;

import java.io.Serializable;
import java.util.List;

public class LineUps implements Serializable {
    private List<GSPerson> start;
    private List<GSPerson> substitutions;
    private List<GSPerson> bench;
    private List<GSPerson> manager;
    private List<GSPerson> disqualified;

    public List<GSPerson> getStart() {
        return start;
    }

    public void setStart(List<GSPerson> start) {
        this.start = start;
    }

    public List<GSPerson> getSubstitutions() {
        return substitutions;
    }

    public void setSubstitutions(List<GSPerson> substitutions) {
        this.substitutions = substitutions;
    }

    public List<GSPerson> getBench() {
        return bench;
    }

    public void setBench(List<GSPerson> bench) {
        this.bench = bench;
    }

    public List<GSPerson> getManager() {
        return manager;
    }

    public void setManager(List<GSPerson> manager) {
        this.manager = manager;
    }

    public List<GSPerson> getDisqualified() {
        return disqualified;
    }

    public void setDisqualified(List<GSPerson> disqualified) {
        this.disqualified = disqualified;
    }
}

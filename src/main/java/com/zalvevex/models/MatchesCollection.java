/*
 * Holds a list of matches and turns it into a day-grouped row list for display, newest day first,
 * with a header row before each day's matches. arrangeByDates sorts the matches list in place and
 * rebuilds rowsByDate. appendMatches and updateMatches merge incoming matches by id and then call
 * it, so rowsByDate matches the list only after changes made through those methods.
 * getNearestMatchesPosition reads rowsByDate and so reflects the last arrangement, while the date
 * helpers scan matches directly.
 */
package com.zalvevex.models;

import com.zalvevex.app.GSHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class MatchesCollection implements Serializable {
    public List<GSMatch> matches;
    public GSMatch.Type type;
    public GSMatch.GameType gameType;
    /**
     * Replaced by a new list on each arrangeByDates call, so a reference kept from before then
     * goes stale.
     */
    public ArrayList<MatchRow> rowsByDate = new ArrayList<>();
    /**
     * Marks a collection for a single chosen day; the matches page reads it to switch its header,
     * empty-state text and show-all button.
     */
    public boolean oneDayMatches = false;
    public long itemId;
    public String itemType;

    public MatchesCollection(List<GSMatch> matches, GSMatch.Type type, long itemId,
                             String itemType) {
        this.matches = matches;
        this.type = type;
        this.itemType = itemType;
        this.itemId = itemId;
    }

    public MatchesCollection(List<GSMatch> matches, GSMatch.Type type) {
        this.matches = matches;
        this.type = type;
    }

    public MatchesCollection(List<GSMatch> matches, GSMatch.Type type, boolean isOneDayMatches) {
        this.matches = matches;
        this.type = type;
        this.oneDayMatches = isOneDayMatches;
    }

    public MatchesCollection(List<GSMatch> matches, GSMatch.GameType gameType) {
        this.matches = matches;
        // A collection built for a game type is always of the My type.
        this.type = GSMatch.Type.My;
        this.gameType = gameType;
    }

    public int size() {
        return matches.size();
    }

    /**
     * Earliest match date by linear scan; an empty collection yields the current time, not null.
     */
    public Date getDateOfFirst() {
        if (matches.size() == 0) return new Date();
        Date first = matches.get(0).getDate();
        for (GSMatch match : matches) {
            if (match.getDate().before(first)) {
                first = match.getDate();
            }
        }
        return first;
    }

    /**
     * Counts matches on the same calendar day as date, whatever their time of day.
     */
    public int getMacthesCountForDate(Date date) {
        int counter = 0;
        for (GSMatch match : matches) {
            if (sameDay(match.getDate(), date)) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * The year, month and day fields of Date are read in the default time zone, so days are
     * compared locally.
     */
    private boolean sameDay(Date d1, Date d2) {
        return d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth() && d1.getDate() == d2.getDate();
    }

    public Date getDateOfLast() {
        if (matches.size() == 0) return new Date();
        Date last = matches.get(0).getDate();
        for (GSMatch match : matches) {
            if (match.getDate().after(last)) {
                last = match.getDate();
            }
        }
        return last;
    }

    /**
     * Returns the index of today's header if a row falls on today, otherwise the header of the
     * closest later day. Trace with header(0), a match tomorrow(1), header(2), a match
     * yesterday(3): the tomorrow match is neither today nor past, so previousHead becomes 0;
     * header 2 sets lastHead; the past match returns 0. With no past or current match the last
     * header is returned, and 0 when there are no rows.
     */
    public int getNearestMatchesPosition() {
        int i = 0;
        int lastHead = 0;
        int previousHead = 0;
        Date now = Calendar.getInstance().getTime();
        for (MatchRow row : rowsByDate) {
            if (row.isHeader) {
                lastHead = i;
            } else {
                if (GSHelper.isSameDay(row.match.getDate(), now)) {
                    return lastHead;
                } else if (row.match.getDate().before(now)) {
                    // rows go from newest to oldest, so the previous header is the closest upcoming day
                    return previousHead;
                }
                previousHead = lastHead;
            }
            i++;
        }
        return lastHead;
    }

    public void arrangeByDates() {
        rowsByDate = new ArrayList<>();
        if (matches.size() > 0) {
            // Descending by date and in place, so the list the caller passed in is reordered too.
            Collections.sort(matches, new Comparator<GSMatch>() {
                @Override
                public int compare(GSMatch o1, GSMatch o2) {
                    return o2.getDate().compareTo(o1.getDate());
                }
            });
            // The first header takes the first match's date so that match joins it instead of
            // opening a second header.
            Date currentPageDate = matches.get(0).getDate();
            rowsByDate.add(new MatchRow(currentPageDate));
            for (GSMatch match : matches) {
                // After sorting, one day's matches are adjacent, so each day change opens one new
                // header. Matches tomorrow at 18:00 and 10:00 and one yesterday give header,
                // match, match, header, match.
                if (GSHelper.isSameDay(currentPageDate, match.getDate())){
                    rowsByDate.add(new MatchRow(match));
                } else {
                    currentPageDate = match.getDate();
                    rowsByDate.add(new MatchRow(currentPageDate));
                    rowsByDate.add(new MatchRow(match));
                }
            }
        }
    }

    /**
     * Adds only matches whose id is not yet present; since each accepted match is added before the
     * next check, an id repeated within the incoming list is also kept once.
     */
    public void appendMatches(List<GSMatch> coming) {
        for (GSMatch match : coming) {
            if (matchDoesNotExist(match)) {
                matches.add(match);
            }
        }
        arrangeByDates();
    }

    private boolean matchDoesNotExist(GSMatch newMatch) {
        for (GSMatch match : matches) {
            if (match.getId() == newMatch.getId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Merges by id: a known match is updated in place through updateInfo, an unknown one is
     * appended, and matches absent from the incoming list stay.
     */
    public void updateMatches(List<GSMatch> coming) {
        HashSet<GSMatch> allMatches = new HashSet<>();
        allMatches.addAll(matches);
        for (GSMatch match : coming) {
            GSMatch matchToUpdate = findMatchById(match.getId());
            if (matchToUpdate == null) {
                matches.add(match);
            } else {
                allMatches.remove(matchToUpdate);
                matchToUpdate.updateInfo(match);
            }
        }
        arrangeByDates();
    }

    private GSMatch findMatchById(long id) {
        for (GSMatch match : matches) {
            if (match.getId() == id) {
                return match;
            }
        }
        return null;
    }

    /**
     * An inner class, so each row keeps a reference to its collection, and serializing a row
     * serializes that collection as well.
     */
    public class MatchRow implements Serializable {
        public GSMatch match;
        public boolean isHeader = false;

        public MatchRow(GSMatch match) {
            this.isHeader = false;
            this.match = match;
        }

        /**
         * Header rows leave match null, so readers must check isHeader before using match.
         */
        public MatchRow(Date date){
            this.isHeader = true;
        }
    }

}

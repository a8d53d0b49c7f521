/*
 * Merges matches and notifications into one list of events, sorts it newest first, and flattens it
 * into display rows with a header for each calendar day, followed by a section of gather-tool
 * clubs. The constructor and every setter call prepareList and then arrangeByDates, in that order,
 * because arrangeByDates reads the events list that prepareList rebuilds. A notification whose
 * target obj_id is already keyed joins that event instead of adding a row, and each event keeps
 * only its most important notification.
 */
package com.zalvevex.models;

import com.zalvevex.app.GSHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventsCollection implements Serializable {

    public MatchesCollection matchesCollection;
    public NotificationsCollection notificationsCollection;
    /**
     * Rebuilt from scratch by prepareList, so references held by callers go stale after any
     * setter.
     */
    public List<GSEvent> events;
    private final List<GSClub> clubsForGathertool;
    /**
     * Flattened output of arrangeByDates, also rebuilt as a new list on every change.
     */
    public ArrayList<EventRow> sortedRows;

    public EventsCollection(MatchesCollection matchesCollection, NotificationsCollection notificationsCollection, List<GSClub> clubsForGathertool) {
        this.matchesCollection = matchesCollection;
        this.notificationsCollection = notificationsCollection;
        this.clubsForGathertool = clubsForGathertool;
        prepareList();
        arrangeByDates();
    }

    public void setMatches(MatchesCollection matchesCollection) {
        this.matchesCollection = matchesCollection;
        prepareList();
        arrangeByDates();
    }

    public void setNotifications(NotificationsCollection notificationsCollection) {
        this.notificationsCollection = notificationsCollection;
        prepareList();
        arrangeByDates();
    }

    public void removeNotification(GSNotification notification) {
        this.notificationsCollection.removeNotification(notification);
        prepareList();
        arrangeByDates();
    }

    /**
     * Adds one event per match, keyed by match id, then handles each notification in turn. A
     * notification whose target obj_id is keyed attaches to that event; any other notification
     * becomes its own event and, if it has a target, is keyed so later notifications can join it.
     * Example: match 5 and two notifications targeting 5 give one event, which keeps whichever
     * notification isMoreImportantThan the other, with the earlier one staying otherwise.
     * Notifications without a target always stay separate.
     */
    private void prepareList() {
        events = new ArrayList<>();

        Map<Long, GSEvent> ids = new HashMap<>();

        for (GSMatch match : matchesCollection.matches) {
            GSEvent event = new GSEvent(match);
            events.add(event);
            ids.put(match.getId(), event);
        }

        for (GSNotification notification : notificationsCollection.notifications) {
            if (notification.getTarget() != null && ids.containsKey(notification.getTarget().getObj_id())) {
                GSEvent event = ids.get(notification.getTarget().getObj_id());

                if (event.notification == null) {
                    event.notification = notification;
                } else {

                    if (notification.getType().isMoreImportantThan(event.notification.getType())) {
                        event.notification = notification;
                    }

                }

            } else {
                GSEvent event = new GSEvent(notification);
                events.add(event);
                if (notification.getTarget() != null) {
                    ids.put(notification.getTarget().getObj_id(), event);
                }
            }
        }
    }

    /**
     * Sorts events newest first and walks them, adding a date header whenever GSHelper.isSameDay
     * says the day differs from the last header's date. Example: events at day A 10:00, day A
     * 09:00 and day B give header A, row, row, header B, row. The club section is appended even
     * when there are no events.
     */
    public void arrangeByDates() {
        sortedRows = new ArrayList<>();
        if (events.size() > 0) {
            Collections.sort(events, new Comparator<GSEvent>() {
                @Override
                public int compare(GSEvent o1, GSEvent o2) {
                    if (o1.getDate().equals(o2.getDate())) {
                        // On equal dates, putting o2 first in Boolean.compare sorts matches (true)
                        // before other events.
                        return Boolean.compare(o2.isMatch(), o1.isMatch());
                    }
                    // Equal dates return above, so this only ever orders strictly different dates,
                    // with the later one first.
                    return o1.getDate().after(o2.getDate()) ? -1 : 1;
                }
            });
            // The first header takes the newest event's date, so the loop's first iteration always
            // falls in the same-day branch.
            Date now = events.get(0).getDate();
            sortedRows.add(new EventRow(now));

            for (GSEvent event : events) {
                if (GSHelper.isSameDay(now, event.getDate())) {
                    sortedRows.add(new EventRow(event));
                } else {
                    now = event.getDate();
                    sortedRows.add(new EventRow(now));
                    sortedRows.add(new EventRow(event));
                }
            }
        }

        if (clubsForGathertool.size() > 0) {
            sortedRows.add(new EventRow(true));

            for (GSClub club : clubsForGathertool) {
                sortedRows.add(new EventRow(new GSEvent(club)));
            }
        }
    }

    /**
     * One flattened row: either an event row with isHeader false, or a header whose title comes
     * from the String or Date constructor.
     */
    public class EventRow implements Serializable {

        public GSEvent event;
        public String title;
        public boolean isHeader = false;
        public boolean isToday = false;
        public boolean isNotificationRow;

        public EventRow(GSEvent event) {
            isHeader = false;
            this.event = event;
        }

        public EventRow(String title) {
            isHeader = true;
            this.title = title;
        }

        /**
         * Header for a day, with the text from GSHelper.dateToHumanStr and isToday set when the
         * date is the current day.
         */
        public EventRow(Date date) {
            isHeader = true;

            title = GSHelper.dateToHumanStr(date);
            isToday = GSHelper.isToday(date);
        }

        /**
         * Sets isNotificationRow to true and leaves title null; arrangeByDates uses this row as
         * the header above the gather-tool clubs.
         */
        public EventRow(boolean isNotificationRow) {
            isHeader = true;

            this.isNotificationRow = true;
        }
    }

}

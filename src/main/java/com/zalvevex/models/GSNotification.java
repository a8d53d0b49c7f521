/*
 * Models a notification returned by the API: a raw type string, a request flag, a date string, an
 * id, a sort value, and nested Subject, Target and Content objects, the last holding a GSMatch.
 * getType maps the raw string onto the Type enum, fixedMatchId copies the target's object id onto
 * the embedded match, and getDate prefers that match's date before parsing and caching its own.
 * Answer pairs each invite answer number with text and drawable resource ids.
 */
package com.zalvevex.models;

import com.zalvevex.R;
import com.zalvevex.api.response.ApiResponse;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GSNotification extends ApiResponse implements Serializable {

    private String type;
    private boolean request;
    private String date;
    private long id;
    private int sort;

    /**
     * Cache set by the first getDate call that reaches the parsing branch; setDate does not clear
     * it, so once it is filled a later date string is ignored.
     */
    private Date _date;

    private Content content;
    private Target target;
    private Subject subject;

    public enum Type implements Serializable {
        MatchInvite,
        MatchInviteAccepted,
        MatchInviteRejected,
        GeoTimeChanged,
        GatherTool1,
        GatherTool2,
        GatherTool3,
        Unknown;

        /**
         * Every type other than MatchInvite and GeoTimeChanged answers false, e.g.
         * MatchInviteAccepted against Unknown; GeoTimeChanged against GatherTool1 gives true,
         * against MatchInvite false.
         */
        public boolean isMoreImportantThan(Type type) {
            // MatchInvite важнее всех
            if (this == MatchInvite) return true;

            // GeoTimeChanged важнее всего, если другой не MatchInvite
            if (this == GeoTimeChanged && type != MatchInvite) return true;

            return false;
        }
    }

    public enum Answer implements Serializable {
        NoAnswer(0),
        Agree(1),
        Disagree(2),
        DontKnow(3);

        public int number;
        public int textId;
        public int backgroundId;
        public int circleBackgroundId;

        /**
         * The number indexes three parallel arrays, so their order must follow the constants'
         * numbers 0 to 3: Disagree(2) gets R.string.rejected, red_rect and red_circle. A number
         * outside 0 to 3 would throw while the enum initializes.
         */
        Answer(int number) {
            this.number = number;
            this.textId = new int[]{R.string.no_answer, R.string.agree, R.string.rejected, R.string.dontknow}[number];
            this.backgroundId = new int[]{R.drawable.gray_rect, R.drawable.green_rect, R.drawable.red_rect, R.drawable.orange_rect}[number];
            this.circleBackgroundId = new int[]{R.drawable.grey_circle, R.drawable.green_circle, R.drawable.red_circle, R.drawable.orange_circle}[number];
        }
    }

    public enum TargetDisplay implements Serializable {
        My(1),
        AccountsList(2),
        Player(3),
        Team(4),
        Match(5),
        Tour(6);

        public int display;

        TargetDisplay(int display) {
            this.display = display;
        }
    }

    /**
     * Subject, Target and Content are inner, not static, classes, so each instance keeps a
     * reference to its enclosing GSNotification, and serializing one also serializes that
     * notification.
     */
    public class Subject implements Serializable {

        private String type;
        private long id;
        private String title;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public class Target implements Serializable {

        private int display;
        private long obj_id;

        public int getDisplay() {
            return display;
        }

        public void setDisplay(int display) {
            this.display = display;
        }

        public long getObj_id() {
            return obj_id;
        }

        public void setObj_id(long obj_id) {
            this.obj_id = obj_id;
        }
    }

    public class Content implements Serializable {

        private String text;
        private GSMatch object;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public GSMatch getObject() {
            return object;
        }

        public void setObject(GSMatch object) {
            this.object = object;
        }
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    /**
     * Overwrites the embedded match's id with the target's obj_id and returns this for chaining.
     * If content, its object or target is null, the exception is swallowed and the notification
     * comes back unchanged.
     */
    public GSNotification fixedMatchId() {
        try {
            getContent().getObject().setId(getTarget().getObj_id());
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * A present content object wins, and its date is returned on every call without caching.
     * Otherwise the date string is parsed once with the fixed year-month-day, 24-hour pattern in
     * the default time zone; text that does not match falls back to the current time, which is
     * then cached too.
     */
    public Date getDate() {
        if (getContent() != null && getContent().getObject() != null) {
            return getContent().getObject().getDate();
        }

        if (_date == null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                _date = format.parse(this.date);
            } catch (ParseException e) {
                _date = new Date();
            }
        }
        return _date;
    }

    /**
     * Each call maps the stored string again, and any string not listed gives Unknown. The field
     * must be non-null, since a switch on a null String throws NullPointerException.
     */
    public Type getType() {
        Type appropriateType = null;
        switch (type) {
            case "match_invite": appropriateType = Type.MatchInvite; break;
            case "match_invite_accepted": appropriateType = Type.MatchInviteAccepted; break;
            case "match_invite_rejected": appropriateType = Type.MatchInviteRejected; break;
            case "match_geo_time_edited": appropriateType = Type.GeoTimeChanged; break;
            case "product_gathertool_trial_1": appropriateType = Type.GatherTool1; break;
            case "product_gathertool_trial_2": appropriateType = Type.GatherTool2; break;
            case "product_gathertool_trial_3": appropriateType = Type.GatherTool3; break;
            default: appropriateType = Type.Unknown;
        }
        return appropriateType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRequest() {
        return request;
    }

    public void setRequest(boolean request) {
        this.request = request;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}

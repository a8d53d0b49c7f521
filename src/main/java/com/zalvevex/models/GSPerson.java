/*
 * Models a person record: alias, name, photo, number, role id, free-text position, birth date,
 * invite state, contact data, brief stats and lineup flags with minutes. Position converts
 * position names to numeric ids through one shared lower-case map. getAge derives whole years from
 * the birth date via getDateDiff. getAgeAndPosition builds a one-line summary from age, position
 * and stats. getInviteAnswer turns the stored number into a GSNotification.Answer.
 */
package com.zalvevex.models;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class GSPerson implements Serializable {

    public static enum Role {
        Judge(33),
        Manager(22),
        Player(32),
        Trainer(24),
        Official(34),
        Goalkeeper(87);

        public int number;

        Role(int number) {
            this.number = number;
        }
    }

    public static enum Position implements Serializable {
        Goalkeeper("Вратарь"),
        Guard("Защитник"),
        Halfguard("Полузащитник"),
        Attacker("Нападающий"),
        Universal("Универсал"),
        Other("Неизвестно");

        /**
         * Shared by both getNumber methods and getChoices. Keys are lower case, so lookups
         * lower-case their input first and every choice comes back lower case.
         */
        private static Map<String, Integer> positions = new HashMap<String, Integer>() {{
            put("вратарь", 87);
            put("защитник", 147);
            put("полузащитник", 148);
            put("нападающий", 149);
            put("универсал", 152);
            put("неизвестно", 150);
        }};

        /**
         * Trims and lower-cases the text before lookup, so " Вратарь " gives 87. An unknown name
         * makes get return null, whose unboxing to int throws, and a null argument throws in trim.
         * Both land in the catch and give 150, the same id as "неизвестно".
         */
        public static int getNumber(String position) {
            try {
                return positions.get(position.trim().toLowerCase());
            } catch (Exception e) {
                return 150;
            }
        }

        /**
         * Copies the keys into an array of the map's size, in HashMap iteration order, which need
         * not follow the constants' declaration order.
         */
        public static String[] getChoices() {
            Set<String> keys = positions.keySet();
            String[] choices = new String[keys.size()];

            int index = 0;
            for (String key : keys) {
                choices[index] = key;
                index++;
            }

            return choices;
        }

        public String name;

        /**
         * Every constant's lower-cased name is a key, so no declared constant misses: Halfguard
         * ("Полузащитник") gives 148.
         */
        public int getNumber() {
            // map keys are lower case
            return positions.get(name.toLowerCase());
        }

        Position(String name) {
            this.name = name;
        }
    }

    public static class BriefStats implements Serializable {
        private int goals;
        private int matchs;

        public int getGoals() {
            return goals;
        }

        public void setGoals(int goals) {
            this.goals = goals;
        }

        public int getMatchs() {
            return matchs;
        }

        public void setMatchs(int matchs) {
            this.matchs = matchs;
        }
    }

    private long alias;
    private String name;
    private String foto_url;
    private int number;
    private int role_id;
    private String position;
    private GSBirthDate born;
    private boolean associated;
    private boolean inviteSended;
    private long inviteId;
    private int inviteAnswer;
    private int sort_num;
    private String phone;
    private String email;
    private BriefStats briefstats;
    private int user_id;

    private boolean start11;
    private boolean bench;
    private boolean disqualified;
    private int start_minute;
    private int end_minute;

    public boolean isDisqualified() {
        return disqualified;
    }

    public void setDisqualified(boolean disqualified) {
        this.disqualified = disqualified;
    }

    public boolean isStart11() {
        return start11;
    }

    public void setStart11(boolean start11) {
        this.start11 = start11;
    }

    public boolean isBench() {
        return bench;
    }

    public void setBench(boolean bench) {
        this.bench = bench;
    }

    public BriefStats getBriefstats() {
        return briefstats;
    }

    public void setBriefstats(BriefStats briefstats) {
        this.briefstats = briefstats;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Builds a placeholder named "Игрок" with alias -1. Its photo is the club logo when a club is
     * given, otherwise null.
     */
    public static GSPerson unknownPerson(GSClub club) {
        GSPerson unknown = new GSPerson();
        unknown.setName("Игрок");
        unknown.setAlias(-1);
        if (club != null) {
            unknown.setFoto_url(club.getLogo());
        }
        return unknown;
    }

    public int getStart_minute() {
        return start_minute;
    }

    public void setStart_minute(int start_minute) {
        this.start_minute = start_minute;
    }

    public int getEnd_minute() {
        return end_minute;
    }

    public void setEnd_minute(int end_minute) {
        this.end_minute = end_minute;
    }

    /**
     * Starts from a Calendar set to now and overwrites year, month and day with the parsed birth
     * parts, so the hour and minutes stay from now. It then takes the day difference to now and
     * divides by 365 with truncation, ignoring leap days: 3652 days gives 10. Each birth part must
     * be numeric text, or parseInt throws NumberFormatException uncaught here. A null born gives
     * 0.
     */
    public int getAge() {
        int personAge = 0;

        if (born != null) {
            Calendar birthCal = Calendar.getInstance();
            birthCal.set(Calendar.YEAR, Integer.parseInt(born.getYear()));
            birthCal.set(Calendar.MONTH, Integer.parseInt(born.getMonth()));
            birthCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(born.getDay()));
            long age = getDateDiff(birthCal.getTime(), new Date(), TimeUnit.DAYS);
            personAge = (int) age / 365;
        }
        return personAge;
    }

    /**
     * Subtracts date1 from date2 in milliseconds, so the result is negative when date1 is later.
     * TimeUnit.convert truncates toward zero: 36 hours asked in DAYS gives 1.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
    }

    /**
     * Appends the age only when positive, and the raw position only when not blank, with a comma
     * only if an age came before. Stats are appended only when at least one match is recorded.
     * Example: age 25, position "Защитник", 10 matches and 3 goals give "25, Защитник, игр 10,
     * голов 3".
     */
    public String getAgeAndPosition() {
        String ageAndPosition = "";

        int age = getAge();
        if (age > 0) {
            ageAndPosition += age;
        }
        if (position != null && position.trim().length() > 0) {
            ageAndPosition += (age > 0 ? ", " : "") + position;
        }

        if (briefstats != null && briefstats.getMatchs() > 0) {
            ageAndPosition += String.format(", игр %d, голов %d", briefstats.getMatchs(), briefstats.getGoals());
        }

        return ageAndPosition;
    }

    public GSBirthDate getBorn() {
        return born;
    }

    public void setBorn(GSBirthDate born) {
        this.born = born;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getAlias() {
        return alias;
    }

    public void setAlias(long alias) {
        this.alias = alias;
    }

    public String getFoto_url() {
        return foto_url;
    }

    public void setFoto_url(String foto_url) {
        this.foto_url = foto_url;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    /**
     * An unset position reads as an empty string; getAgeAndPosition reads the field directly
     * instead.
     */
    public String getPosition() {
        return position == null ? "" : position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isAssociated() {
        return associated;
    }

    public void setAssociated(boolean associated) {
        this.associated = associated;
    }

    public boolean isInviteSended() {
        return inviteSended;
    }

    public void setInviteSended(boolean inviteSended) {
        this.inviteSended = inviteSended;
    }

    public long getInviteId() {
        return inviteId;
    }

    public void setInviteId(long inviteId) {
        this.inviteId = inviteId;
    }

    /**
     * Cases follow the Answer constants' own numbers, 0 to 3. Any other stored value, such as -1
     * or 4, reads as NoAnswer.
     */
    public GSNotification.Answer getInviteAnswer() {
        GSNotification.Answer answer;
        switch (inviteAnswer) {
            case 0: answer = GSNotification.Answer.NoAnswer; break;
            case 1: answer = GSNotification.Answer.Agree; break;
            case 2: answer = GSNotification.Answer.Disagree; break;
            case 3: answer = GSNotification.Answer.DontKnow; break;
            default: answer = GSNotification.Answer.NoAnswer;
        }
        return answer;
    }

    public void setInviteAnswer(int inviteAnswer) {
        this.inviteAnswer = inviteAnswer;
    }

    /**
     * True only when both email and phone are null or whitespace only; one filled field makes it
     * false.
     */
    public boolean hasNoContactData() {
        return (email == null || email.trim().length() == 0) && (phone == null || phone.trim().length() == 0);
    }

    public int getSort_num() {
        return sort_num;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public String getPhone() {
        return this.phone == null ? "" : this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return this.email == null ? "" : this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

/*
 * Holds a user's notification settings as an API response: one SettingsNotifications object,
 * reached through getNotifications, groups three toggles, and each toggle pairs a display title
 * with an on/off value. The classes only store and return what is set; nothing here fills or
 * checks them, so any toggle or the whole group can be null.
 */
package com.zalvevex.api.response;

public class UserSettingsResponse extends ApiResponse {

    /**
     * Inner, not static, so code outside must create it through an existing UserSettingsResponse
     * instance; value is false until set.
     */
    public class UserBooleanSetting {
        private String title;
        private boolean value;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isValue() {
            return value;
        }

        public void setValue(boolean value) {
            this.value = value;
        }
    }

    public class SettingsNotifications {
        private UserBooleanSetting gathertool;

        private UserBooleanSetting match_reminders;

        private UserBooleanSetting queries;

        public UserBooleanSetting getMatch_reminders() {
            return match_reminders;
        }

        public void setMatch_reminders(UserBooleanSetting match_reminders) {
            this.match_reminders = match_reminders;
        }

        public UserBooleanSetting getGathertool() {
            return gathertool;
        }

        public void setGathertool(UserBooleanSetting gathertool) {
            this.gathertool = gathertool;
        }

        public UserBooleanSetting getQueries() {
            return queries;
        }

        public void setQueries(UserBooleanSetting queries) {
            this.queries = queries;
        }
    }

    private SettingsNotifications notifications;

    public SettingsNotifications getNotifications() {
        return notifications;
    }

    public void setNotifications(SettingsNotifications notifications) {
        this.notifications = notifications;
    }


}

/*
 * Holds the app's settings screen as an ordered list of setting groups, built from a
 * UserSettingsResponse by parseSettings. Parsing makes one group of three boolean notification
 * settings and a second group holding a license button. The static title fields are replaced with
 * the titles from the response, which are also used as the setting names. Because of that,
 * getSetting(MATCH_REMINDER) and the like find the matching entries after parsing.
 */
package com.zalvevex.util;

import com.zalvevex.R;
import com.zalvevex.api.response.UserSettingsResponse;
import com.zalvevex.util.settings.GSSetting;
import com.zalvevex.util.settings.GSSettingGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GSSettings implements Serializable {

    /**
     * These static fields are not final: parseSettings overwrites all three with titles from the
     * response, so after parsing each one equals the name of its notification setting.
     */
    public static String MATCH_REMINDER = "Ход сборов на игру";
    public static String GATHER_TOOL = "Напоминания об играх";
    public static String QUERIES = "Заявки";

    private List<GSSettingGroup> groups;

    /**
     * The list is created lazily, so addGroup never sees a null list.
     */
    public List<GSSettingGroup> getGroups() {
        if (groups == null)
            groups = new ArrayList<>();
        return groups;
    }

    public void addGroup(GSSettingGroup group) {
        getGroups().add(group);
    }

    /**
     * Walks groups in insertion order and returns the first setting whose name equals key exactly,
     * or null when no setting matches; it reads the field directly, so it expects groups to have
     * been added first through addGroup or parseSettings.
     */
    public GSSetting getSetting(String key) {
        Iterator<GSSettingGroup> iterator = groups.iterator();
        while (iterator.hasNext()) {
            for (GSSetting setting : iterator.next().getSettings()) {
                if (setting.getName().equals(key))
                    return setting;
            }
        }
        return null;
    }

    public static GSSettings parseSettings(UserSettingsResponse settingsResponse) {
        GSSettings settings = new GSSettings();
        GSSettingGroup group = new GSSettingGroup(R.string.push_notifications);

        // The statics are updated before the settings are built so that they match the names
        // passed to booleanSetting below, keeping lookups by these constants in step with the
        // server titles.
        MATCH_REMINDER = settingsResponse.getNotifications().getMatch_reminders().getTitle();
        GATHER_TOOL = settingsResponse.getNotifications().getGathertool().getTitle();
        QUERIES = settingsResponse.getNotifications().getQueries().getTitle();

        GSSetting matchReminders = GSSetting.booleanSetting(settingsResponse.getNotifications().getMatch_reminders().getTitle(), settingsResponse.getNotifications().getMatch_reminders().isValue());
        GSSetting gathertool = GSSetting.booleanSetting(settingsResponse.getNotifications().getGathertool().getTitle(), settingsResponse.getNotifications().getGathertool().isValue());
        GSSetting queries = GSSetting.booleanSetting(settingsResponse.getNotifications().getQueries().getTitle(), settingsResponse.getNotifications().getQueries().isValue());

        group.addSetting(matchReminders);
        group.addSetting(gathertool);
        group.addSetting(queries);

        // The second group is built without a title resource and holds a single button whose key
        // is "license".
        GSSettingGroup legalGroup = new GSSettingGroup();
        legalGroup.addSetting(GSSetting.buttonSetting(R.string.license_agreement, "license"));

        // Notifications are added first and legal second, and that order is the order returned by
        // getGroups.
        settings.addGroup(group);
        settings.addGroup(legalGroup);

        return settings;
    }
}

package com.zalvevex.util.settings;

import android.support.annotation.StringRes;

import java.io.Serializable;

/**
 * One settings row. A Boolean setting is named by its text; a Button setting by a string resource,
 * and its value tells which action it opens.
 */
public class GSSetting implements Serializable {

    private String name = "";
    private int nameRes;
    private GSSettingType type;
    private String value;

    public static GSSetting booleanSetting(String name, boolean value) {
        GSSetting setting = new GSSetting();
        setting.name = name;
        setting.type = GSSettingType.Boolean;
        setting.value = String.valueOf(value);
        return setting;
    }

    public static GSSetting buttonSetting(@StringRes int nameRes, String value) {
        GSSetting setting = new GSSetting();
        setting.nameRes = nameRes;
        setting.type = GSSettingType.Button;
        setting.value = value;
        return setting;
    }

    public String getName() {
        return name;
    }

    public int getNameRes() {
        return nameRes;
    }

    public GSSettingType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean boolValue() {
        return Boolean.parseBoolean(value);
    }

    public void setBool(boolean value) {
        this.value = String.valueOf(value);
    }
}

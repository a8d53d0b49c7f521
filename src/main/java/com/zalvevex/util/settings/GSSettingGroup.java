package com.zalvevex.util.settings;

import android.support.annotation.StringRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A titled section of settings. A name of 0 means the section has no header.
 */
public class GSSettingGroup implements Serializable {

    private int name;
    private List<GSSetting> settings = new ArrayList<>();

    public GSSettingGroup() {
    }

    public GSSettingGroup(@StringRes int name) {
        this.name = name;
    }

    public int getName() {
        return name;
    }

    public List<GSSetting> getSettings() {
        return settings;
    }

    public void addSetting(GSSetting setting) {
        settings.add(setting);
    }
}

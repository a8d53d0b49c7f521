/*
 * Holds one pager tab: the fragment to show and its title.
 */
package com.zalvevex;

import android.support.v4.app.Fragment;

public class TabPage {
    public Fragment fragment;
    public String title;

    public TabPage(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }
}

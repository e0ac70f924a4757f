/*
 * Pairs a support-library Fragment with a title and an int icon id for one page entry.
 */
package com.velvalix.app.model;

import android.support.v4.app.Fragment;

public class PriceFragmentInfo {
    /**
     * Holds a strong reference, so the Fragment stays reachable for as long as this object does.
     */
    private Fragment fragment;
    private String title;
    private int iconId;

    public PriceFragmentInfo(Fragment fragment, String title, int iconId) {
        this.fragment = fragment;
        this.title = title;
        this.iconId = iconId;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Stand-in for SmartTabLayout's com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
 * (not served by any registry here): a FragmentPagerAdapter that makes each page's fragment from
 * its class, with its Bundle as the fragment's arguments.
 */
package com.ogaclejapan.smarttablayout.utils.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentPagerItemAdapter extends FragmentPagerAdapter {

    private final FragmentPagerItems pages;

    public FragmentPagerItemAdapter(FragmentManager fragmentManager, FragmentPagerItems pages) {
        super(fragmentManager);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(pages.context, pages.classes.get(position).getName(),
                pages.arguments.get(position));
    }

    @Override
    public int getCount() {
        return pages.classes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.titles.get(position);
    }
}

/*
 * Stand-in for SmartTabLayout's com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems (not
 * served by any registry here): the pages of a FragmentPagerItemAdapter, each a title, a support
 * Fragment class and the arguments its fragment gets.
 */
package com.ogaclejapan.smarttablayout.utils.v4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagerItems {

    final Context context;
    final List<CharSequence> titles = new ArrayList<>();
    final List<Class<? extends Fragment>> classes = new ArrayList<>();
    final List<Bundle> arguments = new ArrayList<>();

    private FragmentPagerItems(Context context) {
        this.context = context;
    }

    public static Creator with(Context context) {
        return new Creator(new FragmentPagerItems(context));
    }

    public static class Creator {

        private final FragmentPagerItems items;

        Creator(FragmentPagerItems items) {
            this.items = items;
        }

        public Creator add(CharSequence title, Class<? extends Fragment> fragmentClass, Bundle args) {
            items.titles.add(title);
            items.classes.add(fragmentClass);
            items.arguments.add(args);
            return this;
        }

        public FragmentPagerItems create() {
            return items;
        }
    }
}

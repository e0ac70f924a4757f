/*
 * Stand-in for the banner library's com.youth.banner.c (its transformer list, name kept as the
 * code calls it; not served by any registry here): a is the default page animation, the plain
 * ViewPager slide, which changes nothing on the pages.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class c {

    public static Class<? extends ViewPager.PageTransformer> a = Default.class;

    public static class Default implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
        }
    }
}

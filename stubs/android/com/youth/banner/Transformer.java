/*
 * Stand-in for the banner library's com.youth.banner.Transformer (its transformer list; not
 * served by any registry here): Default is the default page animation, the plain ViewPager slide,
 * which changes nothing on the pages.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {

    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
        }
    }
}

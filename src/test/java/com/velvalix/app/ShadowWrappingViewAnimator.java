package com.velvalix.app;

import android.view.ViewGroup;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Robolectric's ViewAnimator shadow takes showNext() modulo the child count, which divides by zero
 * on an empty animator (the home tab's auto-started order strip, logged out or with no orders).
 * Android wraps to the first child instead, and so does this shadow, listed in
 * robolectric.properties for every run: the start, the tests and any run class beside them.
 */
@Implements(ViewAnimator.class)
public class ShadowWrappingViewAnimator extends ShadowViewAnimator {

    @Implementation
    @Override
    protected void showNext() {
        int next = getDisplayedChild() + 1;
        setDisplayedChild(next < ((ViewGroup) realView).getChildCount() ? next : 0);
    }
}

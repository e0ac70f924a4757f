/*
 * Returns a fresh view id, using View.generateViewId from API 17 on and its own atomic counter
 * before that.
 */
package com.velvalix.app.ui.widget;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    @SuppressLint("NewApi")
    public static int generateId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int result, newValue;
            // The compare-and-set loop retries when another thread has changed the counter, so
            // each caller gets a distinct value from 1 to 0x00ffffff, wrapping back to 1 after the
            // top.
            do {
                result = idCounter.get();
                newValue = result + 1;
                if (newValue > 0x00ffffff) newValue = 1; // Roll over to 1, not 0.
            } while (!idCounter.compareAndSet(result, newValue));
            return result;
        } else {
            return View.generateViewId();
        }
    }
}

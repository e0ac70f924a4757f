/*
 * Hides the soft keyboard for the view that has focus in the given activity, and does nothing when
 * no view has focus.
 */
package com.velvalix.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public static void hideKeyboard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = context.getCurrentFocus();
        if (focus == null) {
            return;
        }
        // HIDE_NOT_ALWAYS leaves a keyboard on screen if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}

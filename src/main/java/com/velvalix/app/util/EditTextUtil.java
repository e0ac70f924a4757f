/*
 * Sets an EditText's text and places the cursor after its last character.
 */
package com.velvalix.app.util;

import android.widget.EditText;

public class EditTextUtil {
    public static void setTextAndMoveCursorToEnd(EditText editText, String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }
}

/*
 * Callback pair for a dialog being shown and dismissed.
 */
package com.velvalix.app.listener;

import android.content.DialogInterface;

public interface DialogCallback {

    void onShow(DialogInterface dialog);

    void onDismiss(DialogInterface dialog);

}

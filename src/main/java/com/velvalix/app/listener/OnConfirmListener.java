/*
 * DialogCallback whose dismiss callback does nothing, so subclasses only implement onShow.
 */
package com.velvalix.app.listener;

import android.content.DialogInterface;

public abstract class OnConfirmListener implements DialogCallback {

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}

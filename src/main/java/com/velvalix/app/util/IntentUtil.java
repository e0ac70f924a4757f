package com.velvalix.app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Intent helpers: a log text for an intent, and the two system intents the app starts (a phone
 * call and the image picker).
 */
public class IntentUtil {

    /**
     * The intent and each of its extras as key=value; "null" for no intent.
     */
    public static String describe(Intent intent) {
        if (intent == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder(intent.toString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return text.toString();
    }

    /**
     * Calls the number at once; needs the CALL_PHONE permission, which SplashActivity asks for.
     */
    public static void callPhone(Activity activity, String phoneNo) {
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo)));
    }

    /**
     * Opens the system image picker; the picked image's Uri comes back as the result's data under
     * requestCode.
     */
    public static void openImagePicker(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }
}

/*
 * Checks a phone number against an 11-digit pattern: a leading 1, then a digit from 1 to 9, then
 * nine more digits.
 */
package com.velvalix.app.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PhoneValidator {
    public static boolean isValidPhone(CharSequence phoneNumber) {
        // Null or empty input is rejected before the pattern runs.
        if(TextUtils.isEmpty(phoneNumber)) return false;
        String regex = "^1[1-9]\\d{9}$";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(phoneNumber).matches();
    }
}

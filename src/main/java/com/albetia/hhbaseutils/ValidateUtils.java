/*
 * Checks that a whole string is a mobile number, e.g. 13912345678 passes and 12912345678 or null
 * fails; isPhoneValid applies the same rule.
 */
package com.albetia.hhbaseutils;

import android.text.TextUtils;

/**
 * A mobile number here is 11 digits starting with 1 and a second digit from 3 to 9.
 */
public final class ValidateUtils {

    private ValidateUtils() {
    }

    public static boolean isMobile(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isPhoneValid(String phone) {
        return isMobile(phone);
    }
}

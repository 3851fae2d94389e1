/*
 * Masks a phone number after removing its spaces: a valid mobile keeps its first three and last
 * four digits around ****; other numbers longer than 11 keep six and four; anything else is
 * returned unchanged.
 */
package com.zenvirix.paotui.utils;

import com.albetia.hhbaseutils.ValidateUtils;

public class PhoneMaskUtils {

    public static String maskPhoneNumber(String number) {
        number = number.replace(" ","");
        if (ValidateUtils.isMobile(number)) {
            String prefix = number.substring(0, 3);
            String suffix = number.substring(number.length() - 4);
            return prefix + "****" + suffix;
        } else if (number.length() > 11) {
            String prefix = number.substring(0, 6);
            String suffix = number.substring(number.length() - 4);
            return prefix + "****" + suffix;
        }
        return number;
    }
}

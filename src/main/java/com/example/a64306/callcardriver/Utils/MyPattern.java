/*
 * Static checks for phone numbers and ID numbers using regular expressions, plus a weighted
 * checksum for 18-character IDs.
 */
package com.example.a64306.callcardriver.Utils;

import java.util.regex.Pattern;

/**
 * 手机号、身份证号校验。The text is checked as given, without trimming.
 */
public class MyPattern {
    private static final int[] ID_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 手机号：11位数字，以1开头
     */
    public static boolean PhoneCheck(String phone) {
        return phone != null && Pattern.matches("1\\d{10}", phone);
    }

    /**
     * 身份证号：18位（最后一位为校验码，可为X）或旧的15位数字
     */
    public static boolean CheckID(String id) {
        if (id == null) {
            return false;
        }
        // A 15-digit number passes with no checksum.
        if (Pattern.matches("\\d{15}", id)) {
            return true;
        }
        if (!Pattern.matches("\\d{17}[0-9Xx]", id)) {
            return false;
        }
        // Each of the first 17 digits is multiplied by its weight in ID_WEIGHT, and the products
        // are summed.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHT[i];
        }
        // The sum modulo 11 picks the expected last character from ID_CHECK, compared without
        // regard to case. For example, a remainder of 2 requires X or x.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK[sum % 11];
    }
}

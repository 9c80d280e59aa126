package com.example.a64306.callcardriver.Utils;

import java.util.ArrayList;

/**
 * 把坐标字符串 "lat,lng" 拆成 [lat, lng]。
 */
public class StringForArray {
    /**
     * Returns null when the text is empty or does not hold two non-empty parts, so callers fall back to
     * their default point.
     */
    public static ArrayList<String> setarray(String point) {
        if (point == null || point.trim().isEmpty()) {
            return null;
        }
        String[] parts = point.split(",");
        if (parts.length < 2 || parts[0].trim().isEmpty() || parts[1].trim().isEmpty()) {
            return null;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        for (String part : parts) {
            arrayList.add(part.trim());
        }
        return arrayList;
    }
}

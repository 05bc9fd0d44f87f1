package com.talrira.im.utils;

import java.util.List;

public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * The items joined with commas, e.g. [a, b] gives "a,b"; an empty list gives "".
     */
    public static String convertStr(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) sb.append(',');
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }
}

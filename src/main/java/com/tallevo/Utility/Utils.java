package com.tallevo.Utility;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

// comma-separated id and number lists, as the dialogs' custom data and the server keep them
public class Utils {

    // the parts of a split list, trimmed, without the empty ones
    public static List<String> asList(String[] items) {
        List<String> list = new ArrayList<>();
        for (String item : items) {
            if (!TextUtils.isEmpty(item.trim())) list.add(item.trim());
        }
        return list;
    }

    public static Set<String> asSet(String[] items) {
        return new LinkedHashSet<>(asList(items));
    }

    public static String stringListToString(List<String> list) {
        return TextUtils.join(",", list);
    }
}

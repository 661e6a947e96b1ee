/*
 * Static helpers for growing String arrays, turning a list into an array, showing or hiding a
 * TextView by its text, and testing for null or empty strings.
 */
package com.teltario.server.snm.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class StringUtils {

    public static String[] append(String[] array, String value) {
        // A null array counts as empty, so append(null, "x") returns {"x"}; the result is a new
        // array one longer than the input.
        int array_size = (array == null) ? 0 : array.length;
        String[] new_array = new String[array_size + 1];
        for (int i = 0; i < array_size; i++) {
            new_array[i] = array[i];
        }
        new_array[array_size] = value;
        return new_array;
    }

    public static String[] append(String[] array, String[] values) {
        int array_size = (array == null) ? 0 : array.length;
        // Only the first array may be null; values must be non-null because its length is read.
        String[] new_array = new String[array_size + values.length];
        for (int i = 0; i < array_size; i++) {
            new_array[i] = array[i];
        }

        for (int i = 0; i < values.length; i++) {
            new_array[array_size + i] = values[i];
        }
        return new_array;
    }

    public static String[] toArray(List<String> list) {
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    public static final void settupTextViewByContent(TextView container, String content) {
        // Null or empty content hides the view with GONE, so it takes no layout space and keeps
        // its previous text.
        if (!TextUtils.isEmpty(content)) {
            container.setVisibility(View.VISIBLE);
            container.setText(content);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    public static boolean isNullOrEmpty(String verifyString) {
        if (verifyString == null || verifyString.isEmpty()) {
            return true;
        }
        return false;
    }
}

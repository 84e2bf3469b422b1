package com.andrognito.patternlockview.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Utility class for resources retrieval
 */
public class ResourceUtils {

    /**
     * Gets color
     *
     * @param context Context to use in retrieving the resource
     * @param id Resource id
     * @return int value
     */
    public static int getColor(Context context, int id) {
        // ContextCompat resolves the color with the context's theme on every API level.
        return ContextCompat.getColor(context, id);
    }

    /**
     * Gets dimension
     *
     * @param context Context to use in retrieving the resource
     * @param id Resource id
     * @return float value
     */
    public static float getDimensionInPx(Context context, int id) {
        // getDimension returns the size already scaled to pixels for the current display, as a
        // float.
        return context.getResources().getDimension(id);
    }
}

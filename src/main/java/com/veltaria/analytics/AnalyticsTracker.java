/*
 * Records that a screen was opened by pushing an openScreen event, with the screen's name, into
 * the Tag Manager data layer.
 */
package com.veltaria.analytics;

import android.content.Context;

import com.google.android.gms.tagmanager.TagManager;

import java.util.Map;

public class AnalyticsTracker {

    // Pushes a screen-open event with the screen's name to the Tag Manager's data layer.
    public static void trackScreen(Context context, String screenName) {
        // Map.of rejects null values, so a null screenName throws a NullPointerException before
        // anything is pushed.
        TagManager.getInstance(context).getDataLayer().push(Map.of("event", "openScreen", "screenName", screenName));
    }
}

/*
 * Holds the Tag Manager container handle in one static slot that any class can read. It stays null
 * until set, and each set replaces the previous handle.
 */
package com.veltaria.analytics;

import com.google.android.gms.tagmanager.ContainerHolder;

/** Keeps the Tag Manager container that SplashScreen loads. */
public class AnalyticsContainerHolder {

    private static ContainerHolder containerHolder;

    public static void setContainerHolder(ContainerHolder holder) {
        containerHolder = holder;
    }

    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }
}

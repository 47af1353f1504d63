package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Tag Manager's data layer: keeps the values pushed to it. */
public class DataLayer {

    private final Map<String, Object> values = new HashMap<>();

    public synchronized void push(Map<String, ?> update) {
        // A shallow putAll; the library's push merges nested maps.
        values.putAll(update);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }
}

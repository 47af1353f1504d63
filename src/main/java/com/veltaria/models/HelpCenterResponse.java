/*
 * Gson target for the help center reply; items is null when that key is missing.
 */
package com.veltaria.models;

import java.util.ArrayList;

public class HelpCenterResponse {

    private ArrayList<HelpItem> items;

    public ArrayList<HelpItem> getItems() {
        return items;
    }
}

/*
 * Gson target for the extra menu reply; menuItems is null when the key is missing.
 */
package com.veltaria.models;

public class ExtraMenuResponse {

    private ExtraMenuItem[] menuItems;

    public ExtraMenuItem[] getMenuItems() {
        return menuItems;
    }
}

/*
 * One entry of the extra menu, filled by Gson from the server's JSON by field name. A field stays
 * null when its key is missing.
 */
package com.veltaria.models;

public class ExtraMenuItem {

    private String text;
    private String icon;
    private String url;
    private String type;

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}

/*
 * One help entry, a title and its text, which Gson fills from JSON.
 */
package com.veltaria.models;

public class HelpItem {

    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}

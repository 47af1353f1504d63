/*
 * Holds the language id in one static field shared by the whole process. It reads 0 until
 * setLanguage is first called.
 */
package com.veltaria.tools;

/** Keeps the id of the language the app runs in. */
public class BaseClass {

    private static int language;

    public static void setLanguage(int language) {
        BaseClass.language = language;
    }

    public static int getLanguage() {
        return language;
    }
}

/*
 * Checks for the Play services package by asking PackageManager for its info. A
 * NameNotFoundException means the package is absent.
 */
package com.veltaria.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class ServiceChecker {

    // True when Google Play services is installed.
    public static boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

/*
 * Static helpers for the app language, refresh timing and the help center cache. Refresh timing
 * rests on a stored expiry: buildHelpCenterAdapter writes help_center_date two hours ahead, and
 * isRefreshDue("help_center") turns true once that moment passes. Both therefore depend on the
 * same preference names.
 */
package com.veltaria.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.veltaria.adapters.HelpItemAdapter;
import com.veltaria.models.HelpItem;
import com.veltaria.ui.R;

import java.util.ArrayList;
import java.util.Locale;

public class AppUtils {

    // Sets the locale of the context's resources to the language with this id (1 is the first code).
    public static void applyLanguage(int language, Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Ids count from 1, so id 2 picks the second code in language_codes. An id of 0, or one
        // past the end of the array, throws ArrayIndexOutOfBoundsException.
        configuration.setLocale(new Locale(resources.getStringArray(R.array.language_codes)[language - 1]));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    // True when the time stored as <name>_date in the preferences <name> has passed, or none is stored.
    public static boolean isRefreshDue(String name, Context context) {
        // A missing key reads as 0, which is always in the past, so when nothing is stored a
        // refresh counts as due.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(name + "_date", 0) < System.currentTimeMillis();
    }

    public static String getClientId(Context context) {
        return context.getString(R.string.client_id);
    }

    // Caches the items where HelpCenter reads them, due again in two hours.
    public static HelpItemAdapter buildHelpCenterAdapter(ArrayList<HelpItem> items, Context context) {
        context.getSharedPreferences("help_center", Context.MODE_PRIVATE).edit()
                .putString("help_center_list", new Gson().toJson(items))
                .putLong("help_center_date", System.currentTimeMillis() + 7200000L).apply();
        return new HelpItemAdapter(context, R.layout.help_center_item, items);
    }
}

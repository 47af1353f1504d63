/*
 * Prepares startup, then opens MainActivity with any deep link from the launching intent. Four
 * independent steps each add one to readyCount and call proceedIfReady: the extra-menu fetch or
 * its skip, the analytics container load or its skip, and timers at 800 and 2000 ms. Everything
 * runs through callbacks and posted runnables, so the steps can report in any order.
 */
package com.veltaria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.veltaria.analytics.AnalyticsContainerHolder;
import com.veltaria.api.ApiClient;
import com.veltaria.models.ExtraMenuItem;
import com.veltaria.models.ExtraMenuResponse;
import com.veltaria.tools.AppUtils;
import com.veltaria.tools.BaseClass;
import com.veltaria.tools.Logger;
import com.veltaria.tools.ServiceChecker;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends Activity {

    int readyCount = 0;
    int requiredCount = 3;
    int firstDelayMs = 800;
    int secondDelayMs = 2000;
    String deepLinkPart = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int defaultLanguage;
        // If the language_id resource is not numeric, language 1 becomes the default.
        try{
            defaultLanguage = Integer.parseInt(getString(R.string.language_id));
        } catch (NumberFormatException e){
            Logger.log("Can't parse default language");
            defaultLanguage = 1;
        }

        int language = getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("language", defaultLanguage);
        // BaseClass always gets the value, since the fetch requests read it back; only a stored
        // language other than the default is applied.
        BaseClass.setLanguage(language);
        if (language != defaultLanguage) {
            AppUtils.applyLanguage(language, this);
        }

        setContentView(R.layout.splash_screen);

        String token = this.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("session_token", "");
        // A request is made only with a saved session token and when a refresh is due; otherwise
        // this step counts as ready at once.
        if (!token.equals("") && AppUtils.isRefreshDue("extra_menu", this)) {
            fetchExtraMenu(token);
        } else {
            readyCount++;
            proceedIfReady();
        }

        // Without the service this step reports immediately rather than waiting for the container
        // callback, registered with a two-second limit.
        if(ServiceChecker.isAvailable(this)) {
            TagManager.getInstance(this)
                    .a(getString(R.string.analytics_container_id), R.raw.default_container).setResultCallback(
                    new ResultCallback<ContainerHolder>() {
                        @Override
                        public void onResult(ContainerHolder containerHolder) {
                            AnalyticsContainerHolder.setContainerHolder(containerHolder);
                            readyCount++;
                            proceedIfReady();
                        }
                    }, 2L, TimeUnit.SECONDS);
        } else {
            readyCount++;
            proceedIfReady();

        }

        // Only two steps are not timers, so the third report never comes before 800 ms, and after
        // 2000 ms just one of the other two is still needed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               readyCount++;
                proceedIfReady();
            }
        }, firstDelayMs);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               readyCount++;
                proceedIfReady();
            }
        }, secondDelayMs);

        // The part after the scheme of the data URI, e.g. help for x:help, is passed as
        // preloadPage; it stays null without a data URI.
        final Intent intent = getIntent();
        if (null != intent) {
            final Uri intentData = intent.getData();
            if (intentData != null) {
                deepLinkPart = intentData.getSchemeSpecificPart();
            }
        }
    }

    public void fetchExtraMenu(String token) {
        Callback<ExtraMenuResponse> callback = new Callback<ExtraMenuResponse>() {
            @Override
            public void onResponse(Call<ExtraMenuResponse> call, Response<ExtraMenuResponse> response) {
                if (response.isSuccessful()) {
                    // Items are stored by index: three items give text_0 to text_2, likewise for
                    // icon_, url_ and type_, plus len 3.
                    ExtraMenuItem[] array = response.body().getMenuItems();
                    SharedPreferences.Editor editor = SplashScreen.this.getSharedPreferences("extra_menu", Context.MODE_PRIVATE).edit();
                    for (int i = 0; i < array.length; i++) {
                        ExtraMenuItem e = array[i];
                        editor.putString("text_" + i, e.getText());
                        editor.putString("icon_" + i, e.getIcon());
                        editor.putString("url_" + i, e.getUrl());
                        editor.putString("type_" + i, e.getType());
                    }
                    // 7200000 ms is two hours, so extra_menu_date holds a time two hours ahead of
                    // now.
                    long extraMenuSessionDate = System.currentTimeMillis() + 7200000L;
                    editor.putLong("extra_menu_date", extraMenuSessionDate).putInt("len", array.length).apply();
                }
                // Counted whether or not the response succeeded, so a server error does not hold
                // up startup.
                readyCount++;
                proceedIfReady();
            }
            @Override
            public void onFailure(Call<ExtraMenuResponse> call, Throwable t) {
                readyCount++;
                proceedIfReady();
            }
        };
        ApiClient.getApiWithTimeout(1500, this).getExtraMenu(token, String.valueOf(BaseClass.getLanguage()), AppUtils.getClientId(this)).enqueue(callback);
    }

    // Opens the main screen once the required number of startup steps have reported in.
    private void proceedIfReady() {
        // Tested for equality, so only the third report starts MainActivity. Example: with no
        // token and no service the count is 2 after onCreate, the 800 ms timer makes it 3 and
        // launches, and the 2000 ms timer's 4 starts nothing.
        if (readyCount == requiredCount) {
            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
            intent.putExtra("preloadPage", deepLinkPart);
            startActivity(intent);
        }
    }
}

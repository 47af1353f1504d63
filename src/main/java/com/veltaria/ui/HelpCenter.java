/*
 * Shows a list of help items through an adapter kept in the static MainActivity.helpCenterAdapter,
 * so it survives this screen and is reused on later visits. On creation a background task rebuilds
 * that adapter from the JSON list cached in shared preferences if none exists yet. A server fetch,
 * made only when online and a refresh is due, replaces it with one built from the response. Both
 * paths end in refreshAdapter, which binds whatever the static field holds at that moment.
 */
package com.veltaria.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltaria.adapters.HelpItemAdapter;
import com.veltaria.analytics.AnalyticsTracker;
import com.veltaria.api.ApiClient;
import com.veltaria.models.HelpCenterResponse;
import com.veltaria.models.HelpItem;
import com.veltaria.tools.AppUtils;
import com.veltaria.tools.BaseClass;
import com.veltaria.tools.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpCenter extends AppCompatActivity {

    ArrayList<HelpItem> helpItems;
    ListView helpListView = null;
    boolean loaded = false;
    boolean reloadNeeded = false;
    RelativeLayout loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_center);
        helpItems = new ArrayList<HelpItem>();

        // A null shared adapter means none was built before; an empty one is bound at once, and
        // reloadNeeded tells the task to fill it from the cache.
        if (MainActivity.helpCenterAdapter == null) {
            helpItems = new ArrayList<HelpItem>();
            MainActivity.helpCenterAdapter = new HelpItemAdapter(getApplicationContext(), R.layout.help_center_item, helpItems);
            reloadNeeded = true;
        }
        loader = findViewById(R.id.help_center_loader);
        helpListView = findViewById(R.id.help_center_lv);
        helpListView.setAdapter(MainActivity.helpCenterAdapter);
        // loaded starts false on every new instance, so the task runs each time the screen is
        // created, even if it only rebinds the existing adapter.
        if (!loaded) {
            new LoadHelpItemsTask().execute();
        }

        // Runs alongside the cache task; the adapter assigned last and rebound is the one left
        // showing.
        if (NetworkUtils.isOnline(this) && AppUtils.isRefreshDue("help_center", this)) {
            fetchHelpCenter(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setElevation(0.0F);
            // This leaves the home button enabled despite the false set above; its tap reaches
            // onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setHomeButtonEnabled(true);
            actionBar.setTitle("Help Center");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(this, "help_center");
    }

    /**
     * The request carries the client id and the current language number as a string; an error
     * status or a transport failure only hides the loader.
     */
    public void fetchHelpCenter(final Context context) {
        loader.setVisibility(View.VISIBLE);
        Callback<HelpCenterResponse> callback = new Callback<HelpCenterResponse>() {
            @Override
            public void onResponse(Call<HelpCenterResponse> call, Response<HelpCenterResponse> response) {
                if (response.isSuccessful()) {
                    // Stored in the static field before refreshAdapter, because refreshAdapter
                    // reads that field rather than taking an adapter.
                    MainActivity.helpCenterAdapter = AppUtils.buildHelpCenterAdapter(response.body().getItems(), context.getApplicationContext());
                    refreshAdapter();
                } else {
                    loader.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<HelpCenterResponse> call, Throwable t) {
                loader.setVisibility(View.GONE);
            }
        };
        ApiClient.getApi(this).getHelpCenter(AppUtils.getClientId(this), String.valueOf(BaseClass.getLanguage())).enqueue(callback);
    }

    public ArrayList<HelpItem> readCachedHelpItems(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("help_center", Context.MODE_PRIVATE);
        // With nothing stored the default is an empty string, for which Gson returns null, so
        // callers get an empty list instead.
        String json = prefs.getString("help_center_list", "");
        // The TypeToken subclass keeps the HelpItem element type that erasure would drop, so Gson
        // builds HelpItem objects.
        Type type = new TypeToken<ArrayList<HelpItem>>() {}.getType();
        ArrayList<HelpItem> arrayList = new Gson().fromJson(json, type);
        if (arrayList == null) {
            return new ArrayList<HelpItem>();
        }
        return arrayList;
    }

    /**
     * Sets the adapter again instead of notifying the old one, so an adapter swapped in by either
     * path takes effect.
     */
    public void refreshAdapter(){
        loader.setVisibility(View.GONE);
        helpListView.setAdapter(MainActivity.helpCenterAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void closeScreen() {
        finish();
    }

    /**
     * Reads the cache off the main thread; the pre and post steps run on the main thread to hide
     * the list behind the loader, then reveal it.
     */
    class LoadHelpItemsTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            loader.setVisibility(View.VISIBLE);
            helpListView.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onLoadFinished(result);
        }

        protected void onLoadFinished(Boolean result){
            helpListView.setVisibility(View.VISIBLE);
            refreshAdapter();
            loaded = true;
            super.onPostExecute(result);
        }

        @Override
        protected Boolean doInBackground(String... message) {
            // Only when onCreate had to create an empty adapter; otherwise the adapter from an
            // earlier visit or fetch is kept.
            if (reloadNeeded) {
                helpItems = readCachedHelpItems(HelpCenter.this);
                MainActivity.helpCenterAdapter = new HelpItemAdapter(getApplicationContext(), R.layout.help_center_item, helpItems);
            }
            return null;
        }
    }
}

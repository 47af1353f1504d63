/*
 * Builds Retrofit clients for two GET endpoints on the server named by the api_url string, and
 * Gson decodes the JSON bodies into the model classes. Each call builds a new OkHttp client whose
 * connect and read timeouts both equal the given milliseconds. Callbacks of enqueued calls are
 * posted to the main looper, so they may touch views.
 */
package com.veltaria.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veltaria.models.ExtraMenuResponse;
import com.veltaria.models.HelpCenterResponse;
import com.veltaria.ui.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ApiClient {

    public interface Api {
        /**
         * Arguments become query parameters in the declared order, giving, for example,
         * extra_menu?token=tok&language=1&client_id=veltaria-android.
         */
        @GET("extra_menu")
        Call<ExtraMenuResponse> getExtraMenu(@Query("token") String token, @Query("language") String language, @Query("client_id") String clientId);

        @GET("help_center")
        Call<HelpCenterResponse> getHelpCenter(@Query("client_id") String clientId, @Query("language") String language);
    }

    public static Api getApi(Context context) {
        // The default gives ten seconds each for connecting and for reading.
        return getApiWithTimeout(10000, context);
    }

    public static Api getApiWithTimeout(int ms, Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(ms, TimeUnit.MILLISECONDS).readTimeout(ms, TimeUnit.MILLISECONDS).build();
        // Retrofit posts to the main thread only on a Dalvik VM, so its executor is named here.
        return new Retrofit.Builder().baseUrl(context.getString(R.string.api_url)).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build().create(Api.class);
    }
}

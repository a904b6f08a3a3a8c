package com.telvara.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telvara.utils.SessionPrefs;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gives the Retrofit service of the school server named by the session's base URL; its callbacks
 * run on the main thread.
 */
public class ApiClient {

    private static ApiClient instance;

    private final String baseUrl;
    private final ApiService service;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        this.service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiService.class);
    }

    /** Returns the client of the session's server, made anew when the base URL changes. */
    public static synchronized ApiClient getInstance(Context context) {
        String baseUrl = SessionPrefs.getBaseUrl(context);
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new ApiClient(baseUrl);
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }
}

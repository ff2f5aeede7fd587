package com.lorroro.app.WebTask;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the app's backend. Callers route each response by a part of its URL, so the
 * paths of ApiInterface are those that their checks name.
 */
public class ApiClient {

    public static final String BASE_URL = "https://api.example/lorroro/index.php/api/";
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    // callbacks run on the main thread, as Retrofit does by itself on a device (it
                    // tells a device by its VM's name, which a run on the JVM does not have)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}

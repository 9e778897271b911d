package com.pelnevex.marsauto.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class APIClient {

    /**
     * System property that replaces the service's base URL, e.g. to reach a server on this machine.
     */
    public static final String BASE_URL_PROPERTY = "api.base.url";

    private static final OkHttpClient client = new OkHttpClient();

    private APIClient() {
    }

    public static Retrofit getClient(String baseUrl) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, baseUrl))
                .client(client)
                // Callbacks touch views, so they run on the main thread.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }
}

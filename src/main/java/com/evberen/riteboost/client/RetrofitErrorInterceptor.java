package com.evberen.riteboost.client;

import android.content.Context;
import android.util.Log;

import com.evberen.riteboost.helpers.LogoutHelper;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor that clears the session on code 401 and logs the body of code 402 responses.
 */
@SuppressWarnings("WeakerAccess")
class RetrofitErrorInterceptor implements Interceptor {
    /**
     * Tag passed to Log.d when a 402 body is logged.
     */
    private static final String TAG = "RetrofitErrorIntercept";
    private Context context;

    RetrofitErrorInterceptor(Context context){
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Response response = chain.proceed(chain.request());

        // On a 401 the stored session is cleared, but the same response is still returned, so
        // callers see the error as usual.
        if (response.code() == 401) {
            LogoutHelper logoutHelper = new LogoutHelper(context);
            logoutHelper.clearSession(false);
        } else if (response.code() == 402) {
            // A 402 with no body throws NullPointerException here, before anything is logged.
            Objects.requireNonNull(response.body());
            // Peek so the body stays readable for the caller
            Log.d(TAG, response.peekBody(Long.MAX_VALUE).string());
        }

        return response;

    }

}

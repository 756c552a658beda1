package com.evberen.riteboost.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.evberen.riteboost.R;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.io.IOException;

public class ErrorUtils {

    private static final DateTimeFormatter EXPIRATION_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager == null ? null : manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The expiration is a "yyyy-MM-dd HH:mm:ss" date; it is expired once that moment has passed.
     */
    public static boolean isExpired(String expiration) {
        return LocalDateTime.parse(expiration, EXPIRATION_FORMAT).isBefore(LocalDateTime.now());
    }

    public static void handleError(Context context, Throwable throwable) {
        int message = throwable instanceof IOException && !isNetworkAvailable(context)
                ? R.string.no_network_error : R.string.service_error;
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}

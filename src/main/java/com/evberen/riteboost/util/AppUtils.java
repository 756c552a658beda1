/*
 * Static helpers for screen measures, the soft keyboard and launching the login page in an
 * external viewer. Each method takes the Context or activity it needs and keeps no state.
 */
package com.evberen.riteboost.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.evberen.riteboost.client.EvbeRenClient;

public class AppUtils {

    public static int dpToPx(Context context, int dp) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // The product is truncated toward zero: density 2.625 and 10 dp give 26.25, returned as
        // 26.
        return (int) (metrics.density * dp);

    }

    /**
     * Opens the login page, with the client id and the redirect placed into the query as given. A
     * flags value of 0 leaves the intent's flags untouched; any other value replaces them
     * outright.
     */
    public static void openLoginPage(Context context, String redirect, int flags) {

        String url = String.format("https://service.example/api/v1/user/login?client_id=%s&redirect=%s", EvbeRenClient.CLIENT_ID, redirect);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        if (flags != 0) {
            intent.setFlags(flags);
        }

        context.startActivity(intent);


    }

    public static void hideKeyboard(AppCompatActivity activity) {
        // With no focused view there is no window token to pass, so nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Returns the default display's size in pixels as {width, height}, width at index 0.
     */
    public static int[] getDisplaySize(Context context) {
        int[] points = new int[2];

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        points[0] = size.x;
        points[1] = size.y;

        return points;
    }
}

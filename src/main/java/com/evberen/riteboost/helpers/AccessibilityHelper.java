/*
 * Checks whether this app's AccessibilityService is switched on in the system's secure settings.
 * If it is not, a persistent snackbar is shown whose action opens the accessibility settings
 * screen. showIfDisabled is the public entry point: it calls isAccessibilityServiceEnabled and
 * wires the snackbar action to openAccessibilitySettings. The layout and context given to the
 * constructor are kept for both steps.
 */
package com.evberen.riteboost.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evberen.riteboost.R;
import com.evberen.riteboost.service.AccessibilityService;

public class AccessibilityHelper {
    private CoordinatorLayout layout;
    private Context context;

    public AccessibilityHelper(CoordinatorLayout layout, Context context) {
        this.layout = layout;
        this.context = context;
    }

    /**
     * Catches ActivityNotFoundException and returns false when no activity handles the settings
     * intent; showIfDisabled ignores the returned value.
     */
    private boolean openAccessibilitySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    private boolean isAccessibilityServiceEnabled(Context mContext) {
        // Matches the "package/ClassName" form used in ENABLED_ACCESSIBILITY_SERVICES, e.g.
        // "com.evberen.riteboost/com.evberen.riteboost.service.AccessibilityService".
        String service = context.getPackageName() + "/" + AccessibilityService.class.getCanonicalName();
        // Stays 0 if the setting cannot be found, and 0 is then handled as accessibility being
        // disabled.
        int accessibilityEnabled = 0;
        final String TAG = "ServiceHelper";

        try {
            accessibilityEnabled = android.provider.Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.d(TAG, "Accessibility Enabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }

        // ENABLED_ACCESSIBILITY_SERVICES holds colon-separated component names, e.g. "a/A:b/B"
        // splits into "a/A" and "b/B".
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            // The setting can be null when no entry is stored; the loop is then skipped and false
            // is returned.
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    // The comparison ignores case and checks each entry against the package/class
                    // string built above; the first match ends the search.
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        Log.d(TAG, "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.d(TAG, "Accessibility Disabled!");
        }

        return false;
    }

    public void showIfDisabled() {
        if (!isAccessibilityServiceEnabled(context)) {
            // LENGTH_INDEFINITE keeps the bar on screen until it is dismissed or its action is
            // tapped.
            Snackbar snackBar = Snackbar.make(layout, R.string.accessibility_disabled, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.enable, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAccessibilitySettings(context);
                        }
                    });
            snackBar.show();
        }
    }
}

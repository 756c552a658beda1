/*
 * Sets up process-wide services once, when the app process starts, in a fixed order: crash
 * reporting, the static instance, the Realm database and its singleton, the Twitter SDK, then the
 * date-time library. It also exposes the application context and a trial flag as static state for
 * other classes.
 */
package com.evberen.riteboost;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;
import com.evberen.riteboost.realm.RealmSingleton;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

public class MyApplication extends Application {


    /**
     * Assigned in onCreate, and getContext dereferences it, so calling getContext before onCreate
     * has run throws NullPointerException.
     */
    private static MyApplication instance;
    /**
     * A boxed Boolean, so it stays null until a caller sets it; UserHelper sets it to true or
     * false from server responses.
     */
    private static Boolean trialActive;

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static void setTrialActive(Boolean trialActive) {
        MyApplication.trialActive = trialActive;
    }

    public static Boolean getTrialActive() {
        return trialActive;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().build())
                .answers(new Answers())
                .build());
        // Assigned before Realm and the other SDKs are set up, so any code run after this line can
        // already call getContext.
        instance = this;

        // Realm must be initialised before any Realm use, so this has to come before the
        // singleton's first access on the next line.
        Realm.init(this);
        RealmSingleton.getInstance();

        TwitterConfig config = new TwitterConfig.Builder(this)
                .twitterAuthConfig(new TwitterAuthConfig(getString(R.string.twitter_key),
                        getString(R.string.twitter_secret)))
                .debug(true).build();
        Twitter.initialize(config);

        com.jakewharton.threetenabp.AndroidThreeTen.init(this);
    }
}

// Stand-in for Twitter Kit, a sign-in service that is not rebuilt here: only what the app calls.
// A click asks the sign-in service for a token and secret, for a result on request code 140;
// onActivityResult turns them into the session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {

    public static final int REQUEST_CODE = 140;
    public static final String ACTION_SIGN_IN = "com.twitter.sdk.android.SIGN_IN";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_SECRET = "secret";

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getText().length() == 0) setText("Log in with Twitter");
        setOnClickListener(v -> {
            try {
                ((Activity) getContext()).startActivityForResult(new Intent(ACTION_SIGN_IN), REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                if (callback != null) callback.failure(new TwitterException("No sign-in service"));
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) return;
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        String secret = data == null ? null : data.getStringExtra(EXTRA_SECRET);
        if (resultCode == Activity.RESULT_OK && token != null && secret != null) {
            callback.success(new Result<>(new TwitterSession(new TwitterAuthToken(token, secret))));
        } else {
            callback.failure(new TwitterException("Sign-in cancelled"));
        }
    }
}

// Stand-in for Twitter Kit, a sign-in service that is not rebuilt here: only what the app calls.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}

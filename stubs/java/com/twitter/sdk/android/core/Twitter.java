// Stand-in for Twitter Kit, a sign-in service that is not rebuilt here: only what the app calls.
package com.twitter.sdk.android.core;

public class Twitter {

    /** Nothing to set up: the stand-in talks to no Twitter service. */
    public static void initialize(TwitterConfig twitterConfig) {
    }
}

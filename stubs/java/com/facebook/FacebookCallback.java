// Stand-in for the Facebook login SDK, a sign-in service that is not rebuilt here: only what the app calls.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

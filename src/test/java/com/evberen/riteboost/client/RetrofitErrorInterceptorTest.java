package com.evberen.riteboost.client;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evberen.riteboost.AppTestSupport;
import com.evberen.riteboost.R;
import com.evberen.riteboost.ui.MainActivity;
import com.evberen.riteboost.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Alone in its class: the client keeps the context of the first app that loads it. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitErrorInterceptorTest {

    @Test
    public void unauthorizedCallClearsSessionAndOpensLoginWithMessage() {
        AppTestSupport.server();
        AppTestSupport.storeClientId("client-unknown");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();

        AppTestSupport.waitFor(() -> !app.getSharedPreferences("client_ids", Context.MODE_PRIVATE).contains("client_id"));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(app.getString(R.string.verification_failed), login.getStringExtra(LoginActivity.SHOW_MESSAGE_INTENT));
    }
}

package com.evberen.riteboost;

import android.content.Intent;

import com.evberen.riteboost.ui.MainActivity;
import com.evberen.riteboost.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @Test
    public void withoutClientIdOpensLogin() {
        AppTestSupport.storeClientId("");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).create().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withClientIdOpensMain() {
        AppTestSupport.signedIn();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).create().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}

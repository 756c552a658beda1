package com.evberen.riteboost;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: Robolectric creates MyApplication and LaunchActivity (the stand-in
 * server up on 127.0.0.1), follows to the screen that opens, prints its name and saves a
 * screenshot of it as target/start.png. With -Dstart.signedIn=true a client id from the server
 * is stored first. Run: mvn test -Dtest=AppStart [-Dstart.signedIn=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTestSupport.server();
        AppTestSupport.storeClientId(Boolean.getBoolean("start.signedIn") ? AppTestSupport.server().signIn("start") : "");
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        long until = System.currentTimeMillis() + 1000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
        System.out.println("Screen: " + screen.getSimpleName() + ", screenshot: "
                + AppTestSupport.screenshot(activity, "start").getAbsolutePath());
    }
}

/*
 * Robolectric tests for the subscription screen under three server states: a client with an active
 * pro plan, a signed-in client with no plan, and a stopped stub server. Status is loaded
 * asynchronously, so each test waits for a view to become visible, or for text to appear, before
 * asserting.
 */
package com.evberen.riteboost.ui;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evberen.riteboost.AppTestSupport;
import com.evberen.riteboost.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDateTime;

import stubserver.RiteBoostServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubscriptionActivityTest {

    /**
     * Opening through MainActivity's menu checks that the menu item really starts this screen and
     * passes its intent along.
     */
    private SubscriptionActivity openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.item_subscription);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
    }

    private static String status(SubscriptionActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void activePlanShowsCheckMarkCancelsAtPaymentsAndUpLeadsToMain() {
        // The plan is granted before the screen opens, so the first status check already finds it
        // active.
        AppTestSupport.server().givePlan(AppTestSupport.signedIn(), "pro", LocalDateTime.now().plusDays(30));
        SubscriptionActivity activity = openFromMain();
        // The status view stays hidden until the server answers.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.tv_status).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.plan_active), status(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.checkmark_image).getVisibility());
        Button plans = activity.findViewById(R.id.button_plans);
        assertEquals(View.VISIBLE, plans.getVisibility());
        assertEquals(activity.getString(R.string.cancel), plans.getText().toString());
        // With an active plan the button reads cancel and opens a URI whose query holds the
        // payments redirect.
        plans.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().contains("redirect=:Acme:Payments:"));

        // Up navigation must lead to MainActivity and the home-as-up arrow must be shown.
        assertEquals(MainActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void expiredPlanOffersUpgradeToPricing() throws Exception {
        // Signed in without givePlan, the client has no plan, which the screen reports as expired.
        AppTestSupport.signedIn();
        SubscriptionActivity activity = openFromMain();
        Button plans = activity.findViewById(R.id.button_plans);
        AppTestSupport.waitFor(() -> plans.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.expired), status(activity));
        assertEquals(activity.getString(R.string.upgrade), plans.getText().toString());
        AppTestSupport.screenshot(activity, "subscription-expired");
        plans.performClick();
        Intent pricing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pricing.getAction());
        assertTrue(pricing.getData().toString().contains("Pricing"));
    }

    @Test
    public void serviceErrorSnackbarRetriesAndUnknownClientIsToldToVerify() throws Exception {
        // A client id the server does not know, so a successful call later fails verification.
        AppTestSupport.storeClientId("client-unknown");
        RiteBoostServer server = AppTestSupport.server();
        // The server is stopped before the activity is built, so its first status call fails and
        // the service_error snackbar appears.
        server.stop();
        SubscriptionActivity activity;
        try {
            activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
            AppTestSupport.waitFor(() -> AppTestSupport.showsText(activity.getWindow().getDecorView(),
                    activity.getString(R.string.service_error)));
        } finally {
            // Restarted in finally so later tests still have a server even if the wait above
            // fails.
            server.start();
        }
        // The snackbar action retries; the server is back, but the unknown client now gets
        // verification_failed.
        activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.showsText(activity.getWindow().getDecorView(),
                activity.getString(R.string.verification_failed)));
    }
}

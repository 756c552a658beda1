/*
 * Robolectric tests for the login screen, which starts signed out (empty stored client id) with a
 * message extra that it shows as a toast. They check the two-page tutorial pager and its dots,
 * then answer each sign-in button's for-result intent by hand: a good token must store a generated
 * client id and open MainActivity, while a missing token or a cancel must show a failure toast.
 */
package com.evberen.riteboost.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evberen.riteboost.AppTestSupport;
import com.evberen.riteboost.R;
import com.evberen.riteboost.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import me.relex.circleindicator.CircleIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() {
        // Starts the stub server, since a successful sign-in exchanges the token with it.
        AppTestSupport.server();
        // An empty client id means no one is signed in.
        AppTestSupport.storeClientId("");
        activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra(LoginActivity.SHOW_MESSAGE_INTENT, "Please log in again")).setup().get();
    }

    @Test
    public void tutorialPagesDotsLabelAndMessage() {
        ViewPager pager = activity.findViewById(R.id.vp_login_activity);
        TextView label = activity.findViewById(R.id.slide_text);
        String[] labels = activity.getResources().getStringArray(R.array.slide_text_labels);
        // Two tutorial pages, each with its own indicator dot.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((CircleIndicator) activity.findViewById(R.id.circle_indicator)).getChildCount());
        assertEquals(labels[0], label.getText().toString());
        // The label text follows the current page.
        pager.setCurrentItem(1);
        assertEquals(labels[1], label.getText().toString());
        assertEquals("Please log in again", ShadowToast.getTextOfLatestToast());
    }

    private void assertSignedInToMain() {
        // Signing in finishes the screen asynchronously, so the test waits for that before
        // checking.
        AppTestSupport.waitFor(activity::isFinishing);
        String clientId = RuntimeEnvironment.getApplication().getSharedPreferences("client_ids", Context.MODE_PRIVATE)
                .getString("client_id", "");
        // The stored id must be one handed out by the server, which begins with "client-".
        assertTrue(clientId.startsWith("client-"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void facebookSignInOpensMain() {
        activity.findViewById(R.id.facebook_login_button).performClick();
        // The Facebook button starts an intent for a result, which the test answers itself.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.SIGN_IN", signIn.intent.getAction());
        // A RESULT_OK carrying a token counts as a successful sign-in.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("token", "fb-1"));
        assertSignedInToMain();
    }

    @Test
    public void twitterSignInOpensMain() {
        activity.findViewById(R.id.twitter_login_button).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Twitter sign-in uses request code 140.
        assertEquals(140, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("token", "42-abc").putExtra("secret", "s3cret"));
        assertSignedInToMain();
    }

    @Test
    public void failedSignInsShowTheirToasts() {
        activity.findViewById(R.id.facebook_login_button).performClick();
        // RESULT_OK without a token still counts as a failed sign-in.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent());
        assertEquals(activity.getString(R.string.facebook_login_failed_message), ShadowToast.getTextOfLatestToast());

        // Runs pending main-looper work from the first attempt before the second button is
        // clicked.
        shadowOf(activity.getMainLooper()).idle();
        activity.findViewById(R.id.twitter_login_button).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.twitter_login_failed_message), ShadowToast.getTextOfLatestToast());
    }
}

package com.evberen.riteboost.helpers;

import android.content.Context;
import android.content.Intent;

import com.evberen.riteboost.AppTestSupport;
import com.evberen.riteboost.R;
import com.evberen.riteboost.realm.RealmKeyword;
import com.evberen.riteboost.realm.RealmSingleton;
import com.evberen.riteboost.ui.MainActivity;
import com.evberen.riteboost.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutHelperTest {

    @Test
    public void logoutClearsSessionAndKeywordsAndOpensLogin() {
        AppTestSupport.server().givePlan(AppTestSupport.signedIn(), "pro", LocalDateTime.now().plusDays(30));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, RealmSingleton.getInstance().getRealm().where(RealmKeyword.class).findAll().size());

        shadowOf(activity).clickMenuItem(R.id.item_logout);
        AppTestSupport.waitFor(() -> !activity.getSharedPreferences("client_ids", Context.MODE_PRIVATE).contains("client_id"));
        assertEquals(0, RealmSingleton.getInstance().getRealm().where(RealmKeyword.class).findAll().size());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(login.getStringExtra(LoginActivity.SHOW_MESSAGE_INTENT));
    }
}

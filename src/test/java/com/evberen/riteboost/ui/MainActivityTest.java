package com.evberen.riteboost.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evberen.riteboost.AppTestSupport;
import com.evberen.riteboost.MyApplication;
import com.evberen.riteboost.R;
import com.evberen.riteboost.helpers.SetIdHelper;
import com.evberen.riteboost.realm.RealmCTA;
import com.evberen.riteboost.realm.RealmQuote;
import com.evberen.riteboost.realm.RealmSingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private String clientId;

    @Before
    public void setUp() {
        MyApplication.setTrialActive(null);
        clientId = AppTestSupport.signedIn();
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void givePlan(String name, LocalDateTime expiration) {
        AppTestSupport.server().givePlan(clientId, name, expiration);
    }

    private static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float x = row.getX() + 5, y = row.getY() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void listsSeededKeywordsAddsOneAndOpensItForEditing() {
        givePlan("pro", LocalDateTime.now().plusDays(30));
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString().contains("/enhance"));

        shadowOf(activity).clickMenuItem(R.id.item_add_keyword);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("/keyword1", edit.getStringExtra("keywordName"));
        AppTestSupport.waitFor(() -> list.getChildCount() == 3);

        tap(list, 2);
        Intent tapped = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyKeywordActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("/keyword1", tapped.getStringExtra("keywordName"));
    }

    @Test
    public void accountWithoutPlanGetsTrialDialogAndTrialIsRefused() {
        MainActivity activity = start();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.start_trial), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> activity.getString(R.string.trial_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(MyApplication.getTrialActive());
    }

    @Test
    public void expiredTrialGetsBlockingDialog() {
        givePlan("trial", LocalDateTime.now().minusDays(1));
        MainActivity activity = start();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.upgrade), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(R.string.menu_logout), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(MyApplication.getTrialActive());
    }

    @Test
    public void runningPlanSetsTrialFlagWithoutDialog() {
        givePlan("trial", LocalDateTime.now().plusDays(3));
        start();
        AppTestSupport.waitFor(() -> MyApplication.getTrialActive() != null);
        assertTrue(MyApplication.getTrialActive());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void settingsSyncUpsertsCallsToActionAndQuotes() {
        givePlan("pro", LocalDateTime.now().plusDays(30));
        MainActivity activity = start();
        Realm realm = RealmSingleton.getInstance().getRealm();
        AppTestSupport.waitFor(() -> realm.where(RealmCTA.class).findAll().size() == 2
                && realm.where(RealmQuote.class).findAll().size() == 2);
        RealmCTA bitly = realm.where(RealmCTA.class).equalTo("id", "bit.ly").findFirst();
        bitly.realmSet$name("renamed");

        new SetIdHelper(activity).fetchSetId();
        AppTestSupport.waitFor(() -> "Bitly".equals(bitly.realmGet$name()));
        assertEquals(2, realm.where(RealmCTA.class).findAll().size());
        assertEquals(2, realm.where(RealmQuote.class).findAll().size());
    }

    @Test
    public void accessibilityPromptShowsOnlyWhileServiceIsOff() {
        givePlan("pro", LocalDateTime.now().plusDays(30));
        MainActivity activity = start();
        String prompt = activity.getString(R.string.accessibility_disabled);
        AppTestSupport.waitFor(() -> AppTestSupport.showsText(activity.findViewById(R.id.coordinator_layout), prompt));
        View enable = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
        enable.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.evberen.riteboost/com.evberen.riteboost.service.AccessibilityService");
        MainActivity second = start();
        shadowOf(second.getMainLooper()).idle();
        assertFalse(AppTestSupport.showsText(second.findViewById(R.id.coordinator_layout), prompt));
    }
}

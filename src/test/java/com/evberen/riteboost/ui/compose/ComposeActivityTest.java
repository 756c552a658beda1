/*
 * Robolectric tests for the compose screen, where text is enhanced by a keyword via the stub
 * server, either from the enhance button or by typing the keyword at the end of the text. Each
 * test resets the static trial flag, signs in a client with a pro plan and builds MainActivity,
 * then opens ComposeActivity from its menu or with a share intent. Tests cover the keyword picker,
 * quote images, undo, copy, share, state restored on recreate, and the toasts shown when an
 * enhance is refused or fails.
 */
package com.evberen.riteboost.ui.compose;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evberen.riteboost.AppTestSupport;
import com.evberen.riteboost.MyApplication;
import com.evberen.riteboost.R;
import com.evberen.riteboost.realm.RealmKeyword;
import com.evberen.riteboost.realm.RealmSingleton;
import com.evberen.riteboost.ui.MainActivity;
import com.evberen.riteboost.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.ArrayList;

import io.realm.Realm;
import stubserver.RiteBoostServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposeActivityTest {

    private final Realm realm = RealmSingleton.getInstance().getRealm();
    private String clientId;
    private MainActivity main;

    @Before
    public void setUp() {
        // The trial flag is static and outlives each test, so it is cleared to null before every
        // run.
        MyApplication.setTrialActive(null);
        clientId = AppTestSupport.signedIn();
        AppTestSupport.server().givePlan(clientId, "pro", LocalDateTime.now().plusDays(30));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ActivityController<ComposeActivity> open(Intent intent) {
        return Robolectric.buildActivity(ComposeActivity.class, intent).setup();
    }

    private ActivityController<ComposeActivity> openFromMenu() {
        shadowOf(main).clickMenuItem(R.id.item_compose);
        return open(shadowOf(main).getNextStartedActivity());
    }

    private static String text(ComposeActivity activity) {
        return ((EditText) activity.findViewById(R.id.composer_edit_text)).getText().toString();
    }

    /** Clicks and lets the main looper run, which also re-enables ButterKnife's debounced clicks. */
    private static void click(ComposeActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    private static void waitForToast(String text) {
        AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private RealmKeyword enhanceKeyword() {
        return realm.where(RealmKeyword.class).equalTo("name", "/enhance").findFirst();
    }

    /** Enhances "I love coffee" with the default keyword set to add quote image 1. */
    private ActivityController<ComposeActivity> enhancedWithQuoteImage() {
        // Turns on quote image 1 for "/enhance" before the screen opens, so the enhance adds one
        // image.
        realm.executeTransaction(r -> {
            enhanceKeyword().realmSet$isQuoteImageEnabled(1);
            enhanceKeyword().realmSet$quoteImage(1);
        });
        ActivityController<ComposeActivity> controller = openFromMenu();
        ComposeActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.composer_edit_text)).setText("I love coffee");
        click(activity, R.id.enhance_button);
        ViewGroup images = activity.findViewById(R.id.images_container);
        // The image is added asynchronously after the enhanced text comes back.
        AppTestSupport.waitFor(() -> images.getChildCount() == 1);
        return controller;
    }

    @Test
    public void enhanceButtonAppliesTheKeywordAndShowsItsImage() throws Exception {
        ComposeActivity activity = enhancedWithQuoteImage().get();
        assertEquals("I #love \u2764\uFE0F #coffee \u2615", text(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.undo_button).getVisibility());
        // A successful enhance sets the static trial flag to true.
        assertTrue(MyApplication.getTrialActive());
        AppTestSupport.waitFor(() -> true);
        AppTestSupport.screenshot(activity, "compose-enhanced");
        ViewGroup images = activity.findViewById(R.id.images_container);
        // Removing the only image also hides its container.
        images.getChildAt(0).findViewById(R.id.image_remove_button).performClick();
        assertEquals(0, images.getChildCount());
        assertEquals(View.GONE, images.getVisibility());
    }

    @Test
    public void sharedTextTypedKeywordsEnhanceAndUndo() {
        // Text shared with ACTION_SEND is put into the editor on open.
        ComposeActivity activity = open(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "hello world")).get();
        EditText editor = activity.findViewById(R.id.composer_edit_text);
        assertEquals("hello world", editor.getText().toString());
        // Typing a keyword at the end enhances at once; the keyword is removed and a trailing
        // space is left.
        editor.append(" /enhance");
        AppTestSupport.waitFor(() -> text(activity).startsWith("#hello"));
        assertEquals("#hello #world ", text(activity));
        // Typing "/undo" restores the text from before the enhance, keeping that trailing space.
        editor.append("/undo");
        assertEquals("hello world ", text(activity));

        // A keyword whose name holds a space and punctuation must still be matched when typed.
        realm.executeTransaction(r -> {
            RealmKeyword wink = r.createObject(RealmKeyword.class);
            wink.realmSet$name("/wink ;)");
            wink.realmSet$keyType(Constants.KeywordAction.ENHANCE.getValue());
            wink.realmSet$appendText("bye");
        });
        editor.append("/wink ;)");
        AppTestSupport.waitFor(() -> text(activity).endsWith("bye"));
        // The kept trailing space plus the space before the appended text gives two spaces before
        // "bye".
        assertEquals("hello world  bye", text(activity));
    }

    @Test
    public void severalKeywordsOpenThePicker() {
        // A second enhance keyword means the button cannot pick one itself and shows the picker.
        realm.executeTransaction(r -> {
            RealmKeyword keyword = r.createObject(RealmKeyword.class);
            keyword.realmSet$name("/sign");
            keyword.realmSet$keyType(Constants.KeywordAction.ENHANCE.getValue());
            keyword.realmSet$appendText("Thanks!");
        });
        ComposeActivity activity = openFromMenu().get();
        ((EditText) activity.findViewById(R.id.composer_edit_text)).setText("See you");
        click(activity, R.id.enhance_button);
        // A second idle lets the bottom sheet fragment commit before its dialog is read.
        shadowOf(activity.getMainLooper()).idle();
        KeywordsBottomSheetDialog sheet = (KeywordsBottomSheetDialog) activity.getSupportFragmentManager().getFragments().get(0);
        // Child 1 of the keywords container is the radio group; it holds two choices, with "/sign"
        // second.
        RadioGroup choices = (RadioGroup) ((ViewGroup) sheet.getDialog().findViewById(R.id.keywords_container)).getChildAt(1);
        assertEquals(2, choices.getChildCount());
        RadioButton sign = (RadioButton) choices.getChildAt(1);
        assertEquals("/sign", sign.getText().toString());
        sign.performClick();
        // Choosing "/sign" appends its text after one space.
        AppTestSupport.waitFor(() -> text(activity).equals("See you Thanks!"));
    }

    @Test
    public void refusedAndFailedEnhancesShowTheirMessages() throws Exception {
        ComposeActivity activity = openFromMenu().get();
        click(activity, R.id.enhance_button);
        // An empty post is refused with a toast before any request.
        assertEquals(activity.getString(R.string.empty_post_message), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.composer_edit_text)).setText("Big news");

        // A trial flag of false makes the enhance stop with plan_check_error.
        MyApplication.setTrialActive(false);
        click(activity, R.id.enhance_button);
        assertEquals(activity.getString(R.string.plan_check_error), ShadowToast.getTextOfLatestToast());

        MyApplication.setTrialActive(true);
        // This ctaID makes the enhance show bitly_notice, and the progress bar must be hidden
        // again afterwards.
        realm.executeTransaction(r -> enhanceKeyword().realmSet$ctaID("bit.ly"));
        click(activity, R.id.enhance_button);
        waitForToast(activity.getString(R.string.bitly_notice));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());

        // Signing in again without giving a plan makes the next enhance answer with
        // upgrade_notice.
        AppTestSupport.signedIn();
        click(activity, R.id.enhance_button);
        waitForToast(activity.getString(R.string.upgrade_notice));

        RiteBoostServer server = AppTestSupport.server();
        // With the server stopped the enhance fails with service_error; it is restarted in finally
        // for later tests.
        server.stop();
        try {
            click(activity, R.id.enhance_button);
            waitForToast(activity.getString(R.string.service_error));
        } finally {
            server.start();
        }
        // None of the refused or failed attempts changed the text.
        assertEquals("Big news", text(activity));
    }

    @Test
    public void copyShareRestoreUndoAndClose() {
        ActivityController<ComposeActivity> controller = enhancedWithQuoteImage();
        ComposeActivity activity = controller.get();
        click(activity, R.id.copy_button);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the editor's current text on the clipboard as the first clip item.
        assertEquals(text(activity), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(activity, R.id.share_button);
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Share starts a chooser whose EXTRA_INTENT wraps an ACTION_SEND_MULTIPLE with the text
        // and one file-provider image URI.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(text(activity), share.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.evberen.riteboost.fileprovider/share_images/image0.png", streams.get(0).toString());

        // Recreate checks that the image and its share URI survive a configuration change.
        controller.recreate();
        ComposeActivity restored = controller.get();
        ViewGroup images = restored.findViewById(R.id.images_container);
        AppTestSupport.waitFor(() -> images.getChildCount() == 1);
        click(restored, R.id.share_button);
        AppTestSupport.waitFor(() -> shadowOf(restored).peekNextStartedActivity() != null);
        share = shadowOf(restored).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // After restore, sharing again must still send exactly one image.
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        ((EditText) restored.findViewById(R.id.composer_edit_text)).append("/undo");
        assertEquals("I love coffee", text(restored));
        assertEquals(0, images.getChildCount());
        assertEquals(View.GONE, images.getVisibility());

        ((EditText) restored.findViewById(R.id.composer_edit_text)).setText("");
        click(restored, R.id.copy_button);
        // Copying an empty post shows a toast instead.
        assertEquals(restored.getString(R.string.copy_text_empty_post_toast), ShadowToast.getTextOfLatestToast());
        click(restored, R.id.compose_close_button);
        assertTrue(restored.isFinishing());
    }
}

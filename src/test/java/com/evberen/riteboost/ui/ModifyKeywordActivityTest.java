/*
 * Robolectric tests for the keyword editor, each starting from a signed-in client holding a pro
 * plan that expires thirty days out, with MainActivity set up and two RealmCTA rows in place. Each
 * test opens ModifyKeywordActivity by keyword name, drives its switches, fields and toolbar items
 * through small static helpers, and then checks either on-screen results (field errors, dialogs,
 * toasts) or the RealmKeyword row read back from the shared Realm. Realm writes made earlier in a
 * test, whether by the screen or by a transaction here, are seen by later opens in the same test.
 */
package com.evberen.riteboost.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.evberen.riteboost.AppTestSupport;
import com.evberen.riteboost.R;
import com.evberen.riteboost.realm.RealmCTA;
import com.evberen.riteboost.realm.RealmKeyword;
import com.evberen.riteboost.realm.RealmReplacement;
import com.evberen.riteboost.realm.RealmSingleton;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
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
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModifyKeywordActivityTest {

    /**
     * Comes from the same RealmSingleton the app uses, so rows the activity saves or deletes can
     * be queried here directly.
     */
    private final Realm realm = RealmSingleton.getInstance().getRealm();
    private MainActivity main;

    @Before
    public void setUp() {
        // The plan is granted before MainActivity is built, so its startup already sees a pro
        // client.
        AppTestSupport.server().givePlan(AppTestSupport.signedIn(), "pro", LocalDateTime.now().plusDays(30));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity fills the CTA rows asynchronously; editsAndSavesDefaultKeyword depends on
        // exactly two being present when the CTA spinner is built.
        AppTestSupport.waitFor(() -> realm.where(RealmCTA.class).findAll().size() == 2);
    }

    /**
     * The keyword to edit is passed only by name in the "keywordName" extra.
     */
    private ModifyKeywordActivity open(String name) {
        Intent intent = new Intent(main, ModifyKeywordActivity.class).putExtra("keywordName", name);
        ModifyKeywordActivity activity = Robolectric.buildActivity(ModifyKeywordActivity.class, intent).setup().get();
        // Runs messages posted during create and resume so the views hold the keyword's values
        // before any assertion reads them.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    private static void check(Activity activity, int switchId, boolean on) {
        ((SwitchCompat) activity.findViewById(switchId)).setChecked(on);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when no error is set, which lets assertNull check that a fixed field's error
     * was cleared.
     */
    private static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * The delete item is expected hidden for the default "/enhance" keyword and visible for a
     * keyword just added from MainActivity.
     */
    private static boolean deleteOffered(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.item_delete_keyword).isVisible();
    }

    /**
     * findFirst yields null when no row matches, which addedKeywordCanBeDeleted uses to prove the
     * row was removed.
     */
    private RealmKeyword keyword(String name) {
        return realm.where(RealmKeyword.class).equalTo("name", name).findFirst();
    }

    @Test
    public void editsAndSavesDefaultKeyword() throws Exception {
        ModifyKeywordActivity activity = open("/enhance");
        assertFalse(deleteOffered(activity));
        check(activity, R.id.switch_hashtag, false);
        check(activity, R.id.switch_link, true);
        Spinner cta = activity.findViewById(R.id.spinner_cta);
        assertEquals(View.VISIBLE, cta.getVisibility());
        assertEquals(2, cta.getCount());
        // Index 1 of the two CTA rows is expected to be stored as ctaID "rite.ly" after saving.
        cta.setSelection(1);
        check(activity, R.id.switch_append, true);
        type(activity, R.id.text_input_append, "Read more");

        ViewGroup rows = activity.findViewById(R.id.scroll_container);
        check(activity, R.id.switch_replace, true);
        // Turning replace on with no stored replacements creates exactly one empty row.
        assertEquals(1, rows.getChildCount());
        ((ViewGroup) rows.getChildAt(0)).getChildAt(2).performClick();
        assertFalse(((SwitchCompat) activity.findViewById(R.id.switch_replace)).isChecked());
        check(activity, R.id.switch_replace, true);
        // The add button appends a row, and the next lines remove it again, leaving row 0 with
        // pattern (child 0) "cat" and replacement (child 1) "dog".
        activity.findViewById(R.id.button_add).performClick();
        assertEquals(2, rows.getChildCount());
        ((ViewGroup) rows.getChildAt(1)).getChildAt(2).performClick();
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        ((TextInputLayout) row.getChildAt(0)).getEditText().setText("cat");
        ((TextInputLayout) row.getChildAt(1)).getEditText().setText("dog");

        EditText maxTags = activity.findViewById(R.id.text_input_edit_text_max_hashtags);
        shadowOf(activity).setCurrentFocus(maxTags);
        // The limit is clamped on IME_ACTION_DONE: 35 comes back as 20 and 0 as 1, so accepted
        // values run from 1 to 20.
        maxTags.setText("35");
        maxTags.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("20", maxTags.getText().toString());
        maxTags.setText("0");
        maxTags.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("1", maxTags.getText().toString());
        // Typed without a done action, yet 5 is what gets saved, so saving reads the field text
        // directly.
        maxTags.setText("5");
        ((Spinner) activity.findViewById(R.id.spinner_hashtag_position)).setSelection(1);

        AppTestSupport.screenshot(activity, "modify-keyword");
        shadowOf(activity).clickMenuItem(R.id.item_save_keyword);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        RealmKeyword saved = keyword("/enhance");
        // Hashtags were switched off, which is stored as the integer 0.
        assertEquals(0, saved.realmGet$autoHashtag());
        assertEquals("rite.ly", saved.realmGet$ctaID());
        assertEquals("Read more", saved.realmGet$appendText());
        assertEquals(1, saved.realmGet$replaceText().size());
        assertEquals("dog", saved.realmGet$replaceText().get(0).getReplacement());
        assertEquals(5, saved.realmGet$maxHashtags());
        // Position spinner index 1 is stored as the string "end".
        assertEquals("end", saved.realmGet$hashtagPosition());
    }

    @Test
    public void validationShowsEachErrorAndKeepsScreenOpen() {
        ModifyKeywordActivity activity = open("/enhance");
        // "/undo" already names a keyword, so it collides and gets keyword_already_exists.
        type(activity, R.id.text_input_keyword_name, "/undo");
        check(activity, R.id.switch_append, true);
        // A single space counts as empty and triggers edit_text_error.
        type(activity, R.id.text_input_append, " ");
        // Replace turned on with its one empty row makes that row's pattern field fail as well.
        check(activity, R.id.switch_replace, true);
        // Zero typed without a done action is not clamped, so the save reports edit_max_tags_error
        // instead.
        type(activity, R.id.text_input_edit_text_max_hashtags, "0");
        // One save attempt shows all four errors together rather than stopping at the first.
        shadowOf(activity).clickMenuItem(R.id.item_save_keyword);

        assertEquals(activity.getString(R.string.keyword_already_exists), error(activity, R.id.text_input_layout_keyword_name));
        assertEquals(activity.getString(R.string.edit_text_error), error(activity, R.id.text_input_layout_append));
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.scroll_container)).getChildAt(0);
        assertEquals(activity.getString(R.string.edit_text_error), ((TextInputLayout) row.getChildAt(0)).getError().toString());
        assertEquals(activity.getString(R.string.edit_max_tags_error), error(activity, R.id.text_input_layout_max_hashtags));
        assertFalse(activity.isFinishing());

        // An empty name gets the generic edit_text_error, not the duplicate message, while the
        // fixed append text loses its error.
        type(activity, R.id.text_input_keyword_name, "");
        type(activity, R.id.text_input_append, "Read more");
        shadowOf(activity).clickMenuItem(R.id.item_save_keyword);
        assertEquals(activity.getString(R.string.edit_text_error), error(activity, R.id.text_input_layout_keyword_name));
        assertNull(error(activity, R.id.text_input_layout_append));
        assertFalse(activity.isFinishing());
        // The stored limit is still 3 after two refused saves, so a failed validation writes
        // nothing to Realm.
        assertEquals(3, keyword("/enhance").realmGet$maxHashtags());
    }

    @Test
    public void closeAsksToSaveOnlyWhenSomethingChanged() {
        // With nothing edited, back closes at once and no save dialog is ever created.
        ModifyKeywordActivity unchanged = open("/enhance");
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // Turns replace on and stores two pattern rows ("cat" to "cats", "dog" to "dogs");
        // keyword() is queried again on each use inside the transaction.
        realm.executeTransaction(r -> {
            keyword("/enhance").realmSet$isReplaceTextEnabled(1);
            for (String word : new String[]{"cat", "dog"}) {
                RealmReplacement replacement = new RealmReplacement();
                replacement.setPattern(word);
                replacement.setReplacement(word + "s");
                keyword("/enhance").realmGet$replaceText().add(replacement);
            }
        });
        // Reopening with the same stored rows and touching nothing must still count as unchanged,
        // so loaded rows compare equal to the stored ones.
        ModifyKeywordActivity sameRows = open("/enhance");
        sameRows.onBackPressed();
        assertTrue(sameRows.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        // Editing only a replacement text counts as a change and brings up the dialog.
        ModifyKeywordActivity replacementEdited = open("/enhance");
        ViewGroup row = (ViewGroup) ((ViewGroup) replacementEdited.findViewById(R.id.scroll_container)).getChildAt(0);
        ((TextInputLayout) row.getChildAt(1)).getEditText().setText("kittens");
        replacementEdited.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ModifyKeywordActivity changed = open("/enhance");
        check(changed, R.id.switch_emojify, false);
        Toolbar toolbar = changed.findViewById(R.id.toolbar);
        // The toolbar's navigation icon is an ImageButton child, so clicking it tests the up path,
        // which must ask the same question as back.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button discards the edit; emojify stays 1 in Realm, though the switch had
        // been turned off.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button's handler finishes the activity through posted work, which this idle runs.
        shadowOf(changed.getMainLooper()).idle();
        assertTrue(changed.isFinishing());
        assertEquals(1, keyword("/enhance").realmGet$isAutoEmojify());
    }

    @Test
    public void addedKeywordCanBeDeleted() {
        // Adding a keyword from MainActivity creates the row and starts the editor with its
        // generated name.
        shadowOf(main).clickMenuItem(R.id.item_add_keyword);
        String name = shadowOf(main).getNextStartedActivity().getStringExtra("keywordName");
        ModifyKeywordActivity activity = open(name);
        assertTrue(deleteOffered(activity));
        shadowOf(activity).clickMenuItem(R.id.item_delete_keyword);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(keyword(name));
    }

    @Test
    public void refusedStoragePermissionTurnsImageSwitchOff() {
        ModifyKeywordActivity activity = open("/enhance");
        // Turning the image switch on starts a Dexter permission request, which Robolectric
        // records as a started DexterActivity.
        check(activity, R.id.switch_image, true);
        // The request is started asynchronously, so the test waits until the intent is recorded.
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Robolectric does not launch started activities, so the DexterActivity is built by hand
        // from the recorded intent.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Both requested permissions are denied, one result per entry in the two-element array.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The denial reaches the editor asynchronously; it turns the switch back off and shows
        // write_external_permission_required.
        AppTestSupport.waitFor(() -> !((SwitchCompat) activity.findViewById(R.id.switch_image)).isChecked());
        assertEquals(activity.getString(R.string.write_external_permission_required), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Edits the settings of one stored keyword, found in the shared Realm by the name passed in the
 * Intent extra "keywordName". onCreate binds the views, fills them from that RealmKeyword, fills
 * the link, quote and tag-position spinners, and only then attaches the switch listeners. Leaving
 * through the close icon or back compares every control with the stored values in
 * isSettingsChanged and offers a save dialog. Saving always runs validateKeyword first;
 * executeSaveRealm then writes every field in one transaction and finishes with RESULT_OK.
 * Replacement rows exist only as child views of replacementsContainer until they are saved.
 */
package com.evberen.riteboost.ui;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.evberen.riteboost.R;
import com.evberen.riteboost.adapter.CtaSpinnerAdapter;
import com.evberen.riteboost.adapter.QuoteSpinnerAdapter;
import com.evberen.riteboost.util.Constants;
import com.evberen.riteboost.realm.RealmCTA;
import com.evberen.riteboost.realm.RealmKeyword;
import com.evberen.riteboost.realm.RealmQuote;
import com.evberen.riteboost.realm.RealmReplacement;
import com.evberen.riteboost.realm.RealmSingleton;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.List;
import java.util.Objects;

/**
 * Implements Constants so that MODES can be used unqualified; the hashtag-position spinner's
 * positions are used as indexes into MODES.
 */
public class ModifyKeywordActivity extends AppCompatActivity implements Constants {

    private static final String TAG = "ModifyKeywordActivity";

    /**
     * The view fields below are set by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.text_input_layout_keyword_name)
    TextInputLayout keywordNameTextInputLayout;
    @BindView(R.id.text_input_keyword_name)
    TextInputEditText keywordEditText;
    @BindView(R.id.switch_hashtag)
    SwitchCompat hashtagSwitch;
    @BindView(R.id.switch_image)
    SwitchCompat imageSwitch;
    @BindView(R.id.switch_quote_image)
    SwitchCompat switchQuoteImage;
    @BindView(R.id.switch_link)
    SwitchCompat linkSwitch;
    @BindView(R.id.switch_quote_appended)
    SwitchCompat switchAppendAuthor;
    @BindView(R.id.switch_emojify)
    SwitchCompat switchEmojify;
    @BindView(R.id.switch_append)
    SwitchCompat switchAppend;
    @BindView(R.id.switch_replace)
    SwitchCompat switchReplace;
    @BindView(R.id.spinner_quotes)
    Spinner quoteSpinner;
    @BindView(R.id.spinner_cta)
    Spinner ctaSpinner;
    @BindView(R.id.text_input_layout_append)
    TextInputLayout appendTextInputLayout;
    @BindView(R.id.text_input_append)
    TextInputEditText appendEditText;
    /**
     * Holds one inflated item_replace_text_layout row per replacement; in each row, child 0 is the
     * pattern TextInputLayout, child 1 is the replacement TextInputLayout and child 2 is the
     * remove button, and every method here reads rows by those indexes.
     */
    @BindView(R.id.scroll_container)
    LinearLayout replacementsContainer;
    @BindView(R.id.button_add)
    Button addNewReplacementButton;
    @BindView(R.id.text_input_layout_max_hashtags)
    TextInputLayout maxTagsInputLayout;
    @BindView(R.id.text_input_edit_text_max_hashtags)
    EditText maxTagsEditText;
    @BindView(R.id.spinner_hashtag_position)
    Spinner tagPositionSpinner;

    /**
     * Taken from the singleton when the activity is constructed and used for every query and
     * transaction here.
     */
    private Realm realm = RealmSingleton.getInstance().getRealm();
    /**
     * The managed keyword loaded in setUpMainView; setUpSpinners, the menu, the change check and
     * the save all read it, so setUpMainView must run before them.
     */
    private RealmKeyword realmKeyword;
    /**
     * Set when removing the last row turns the replace switch off, so that the save still clears
     * the stored replacements even though the switch reads off.
     */
    private boolean lastReplacementRemoved;
    /**
     * Built anew on each options-menu selection and passed to setResult by both save and delete.
     */
    private Intent closeActivityIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_keyword);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        // The close icon behaves like back: it prompts only when some control differs from the
        // stored keyword.
        mToolbar.setNavigationOnClickListener(v -> {
            if (isSettingsChanged()) {
                showSaveDialog();
            } else {
                finish();
            }
        });

        keywordEditText.clearFocus();
        keywordNameTextInputLayout.setHintAnimationEnabled(false);
        appendTextInputLayout.setHintAnimationEnabled(false);

        // The order matters: listeners are attached last, so the setChecked calls made while
        // prefilling fire no permission request and do not reload the append text.
        setUpMainView();
        setUpSpinners();
        setUpListeners();
    }

    private void setUpMainView() {
        // If no keyword has this name, findFirst gives null and requireNonNull below throws a
        // NullPointerException.
        String keywordName = getIntent().getStringExtra("keywordName");
        realmKeyword = realm.where(RealmKeyword.class).equalTo("name", keywordName).findFirst();

        // The default keyword gets a different hint here, and onCreateOptionsMenu also hides its
        // delete item.
        if (Objects.requireNonNull(realmKeyword).realmGet$isDefault()) {
            keywordNameTextInputLayout.setHint(getString(R.string.enhance));

        } else {
            keywordNameTextInputLayout.setHint(getString(R.string.keyword_name));
        }
        keywordEditText.setText(realmKeyword.realmGet$name());

        // Stored flags are ints where only 1 means on; any other value leaves the switch
        // unchecked.
        hashtagSwitch.setChecked(realmKeyword.realmGet$autoHashtag() == 1);

        imageSwitch.setChecked(realmKeyword.realmGet$addImages() == 1);

        switchEmojify.setChecked(realmKeyword.realmGet$isAutoEmojify() == 1);
        // The two-argument fromHtml exists only from API 24 (N), so older devices use the
        // one-argument form; both append a small superscript BETA tag to the label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            switchEmojify.setText(Html.fromHtml(getString(R.string.auto_emojify) + "<sup><small> BETA </small></sup>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            switchEmojify.setText(Html.fromHtml(getString(R.string.auto_emojify) + "<sup><small> BETA </small></sup>"));
        }

        switchQuoteImage.setChecked(realmKeyword.realmGet$isQuoteImageEnabled() == 1);
        // The spinner is only made visible here; when the switch is off it keeps the visibility
        // set in the layout.
        if (switchQuoteImage.isChecked()) {
            quoteSpinner.setVisibility(View.VISIBLE);
        }

        linkSwitch.setChecked(realmKeyword.realmGet$isCTAEnabled() == 1);
        if (linkSwitch.isChecked()) {
            ctaSpinner.setVisibility(View.VISIBLE);
        }

        switchAppendAuthor.setChecked(realmKeyword.realmGet$twitterHandler() == 1);

        switchAppend.setChecked(realmKeyword.realmGet$isAppendTextEnabled() == 1);
        if (switchAppend.isChecked()) {
            appendTextInputLayout.setVisibility(View.VISIBLE);
            appendEditText.setText(realmKeyword.realmGet$appendText());
        }

        switchReplace.setChecked(realmKeyword.realmGet$isReplaceTextEnabled() == 1);
        if (switchReplace.isChecked()) {
            replacementsContainer.setVisibility(View.VISIBLE);
            addNewReplacementButton.setVisibility(View.VISIBLE);

            // When replacing is on but nothing is stored, one empty row is added so there is a
            // field to type in; the container is still empty on this first fill.
            if (replacementsContainer.getChildCount() == 0
                    && realmKeyword.realmGet$replaceText().size() == 0) {
                addNewReplacementLayout();
            }
        }

        // Stored replacements are inflated in stored order whether or not the switch is on, so
        // rows exist but stay hidden when it is off; isSettingsChanged relies on rows matching
        // stored entries by position.
        if (realmKeyword.realmGet$replaceText().size() > 0) {
            for (int i = 0; i < realmKeyword.realmGet$replaceText().size(); i++) {
                RealmReplacement realmReplacement = realmKeyword.realmGet$replaceText().get(i);
                LinearLayout replacementLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_replace_text_layout, replacementsContainer, false);
                TextInputLayout editTextOldWord = (TextInputLayout) replacementLayout.getChildAt(0);
                TextInputLayout editTextNewWord = (TextInputLayout) replacementLayout.getChildAt(1);

                editTextOldWord.setHintAnimationEnabled(false);
                if (editTextOldWord.getEditText() != null) {
                    editTextOldWord.getEditText().setText(Objects.requireNonNull(realmReplacement).getPattern());
                }
                editTextNewWord.setHintAnimationEnabled(false);
                if (editTextNewWord.getEditText() != null) {
                    editTextNewWord.getEditText().setText(Objects.requireNonNull(realmReplacement).getReplacement());
                }

                Button buttonRemove = (Button) replacementLayout.getChildAt(2);
                buttonRemove.setOnClickListener(view -> removeReplacement(replacementLayout));

                // Inserting at the current child count appends the row after the existing ones.
                replacementsContainer.addView(replacementLayout, replacementsContainer.getChildCount());
            }
        }

        maxTagsEditText.setText(String.valueOf(realmKeyword.realmGet$maxHashtags()));
        // On Done, hides the keyboard and clamps the number to 1..20: for example "35" becomes
        // "20" and "0" becomes "1". Text that isn't a number is logged and left as typed, and
        // validateKeyword rejects it later. Done is always consumed; any other action returns
        // false for default handling.
        maxTagsEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                Editable numHashTagETText = maxTagsEditText.getText();
                try {
                    int num = Integer.parseInt(numHashTagETText.toString());

                    if (num > 20) {
                        numHashTagETText.replace(0, numHashTagETText.length(), "20", 0, 2);
                        return true;
                    } else if (num < 1) {
                        numHashTagETText.replace(0, numHashTagETText.length(), "1", 0, 1);
                        return true;
                    }

                } catch (NumberFormatException ex) {
                    Log.e(TAG, String.valueOf(ex));
                }
                return true;
            }
            return false;
        });
    }

    /**
     * Fills the link and quote spinners from every stored entry and selects the ones the keyword
     * points at, then selects the hashtag position.
     */
    private void setUpSpinners() {
        RealmResults<RealmCTA> realmCTAList = realm.where(RealmCTA.class).findAll();

        // With no stored links the spinner is disabled and has no selected item; executeSaveRealm
        // checks isEnabled and isSettingsChanged checks for null.
        if (realmCTAList.size() != 0) {
            int ctaPosition = 0;

            // Looks for the stored link id; if none match, the first link stays selected, and if
            // several match, the last match wins.
            if (realmKeyword.realmGet$ctaID() != null && !realmKeyword.realmGet$ctaID().equals("")) {
                for (int i = 0; i < realmCTAList.size(); i++) {
                    if (realmKeyword.realmGet$ctaID().equals(realmCTAList.get(i).realmGet$id()))
                        ctaPosition = i;
                }
            }
            CtaSpinnerAdapter realmCTASpinnerAdapter = new CtaSpinnerAdapter(this, R.layout.layout_spinner_item, realmCTAList);
            ctaSpinner.setAdapter(realmCTASpinnerAdapter);
            ctaSpinner.setSelection(ctaPosition);
        } else {
            ctaSpinner.setEnabled(false);
        }

        RealmResults<RealmQuote> realmQuoteList = realm.where(RealmQuote.class).findAll();

        if (realmQuoteList.size() != 0) {
            int quotePosition = 0;

            // A stored quoteImage of 0 means none is chosen, so the first quote is selected.
            if (realmKeyword.realmGet$quoteImage() != 0) {
                for (int i = 0; i < realmQuoteList.size(); i++) {
                    if (realmKeyword.realmGet$quoteImage() == realmQuoteList.get(i).realmGet$id()) {
                        quotePosition = i;
                    }
                }
            }
            QuoteSpinnerAdapter quoteSpinnerAdapter = new QuoteSpinnerAdapter(this, R.layout.layout_spinner_item, realmQuoteList);
            quoteSpinner.setAdapter(quoteSpinnerAdapter);
            quoteSpinner.setSelection(quotePosition);
        } else {
            quoteSpinner.setEnabled(false);
        }

        // The position labels come from an array resource; each index must line up with the same
        // index in MODES.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tag_position_adapter, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.layout_spinner_item);

        tagPositionSpinner.setAdapter(adapter);

        // If the stored position matches no entry in MODES, the spinner keeps its default first
        // item.
        String option = realmKeyword.realmGet$hashtagPosition();
        for (int i = 0; i < MODES.length; i++) {
            if (option.equals(MODES[i])) {
                tagPositionSpinner.setSelection(i);
                return;
            }
        }
    }

    private void setUpListeners() {
        // Unchecking needs no action; checking asks for storage permissions, and a denial turns
        // the switch back off.
        imageSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                checkPermissionGranted(imageSwitch);
            }
        });
        // The spinner is shown at once; if the permission is then denied, the switch is turned
        // off, which runs this listener again and hides it.
        switchQuoteImage.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                checkPermissionGranted(switchQuoteImage);
                quoteSpinner.setVisibility(View.VISIBLE);
            } else {
                quoteSpinner.setVisibility(View.GONE);
            }
        });
        linkSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ctaSpinner.setVisibility(View.VISIBLE);
            } else {
                ctaSpinner.setVisibility(View.GONE);
            }
        });

        // Turning append on reloads the stored text, replacing anything typed before the switch
        // was turned off.
        switchAppend.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                appendTextInputLayout.setVisibility(View.VISIBLE);
                appendEditText.setText(realmKeyword.realmGet$appendText());
            } else {
                appendTextInputLayout.setVisibility(View.GONE);
            }
        });

        // Turning replacing on with no rows adds an empty one; turning it off only hides the rows
        // and keeps them.
        switchReplace.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                replacementsContainer.setVisibility(View.VISIBLE);
                addNewReplacementButton.setVisibility(View.VISIBLE);

                if (replacementsContainer.getChildCount() == 0) {
                    addNewReplacementLayout();
                }
            } else {
                replacementsContainer.setVisibility(View.GONE);
                addNewReplacementButton.setVisibility(View.GONE);
            }
        });
        addNewReplacementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewReplacementLayout();
            }
        });
    }

    /**
     * Removing the last row unchecks the switch, whose listener hides the container and add
     * button, and sets the flag that makes the save clear the stored list.
     */
    private void removeReplacement(LinearLayout replacementLayout) {
        replacementsContainer.removeView(replacementLayout);

        if (replacementsContainer.getChildCount() == 0) {
            switchReplace.setChecked(false);
            lastReplacementRemoved = true;
        }
    }

    /**
     * Appends one empty row and wires its remove button to remove that same row.
     */
    private void addNewReplacementLayout() {
        LinearLayout replacementLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_replace_text_layout, replacementsContainer, false);

        replacementsContainer.addView(replacementLayout, replacementsContainer.getChildCount());

        Button buttonRemove = (Button) replacementLayout.getChildAt(2);
        buttonRemove.setOnClickListener(view -> removeReplacement(replacementLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_modify_keyword, menu);
        MenuItem item = menu.findItem(R.id.item_delete_keyword);

        // The default keyword cannot be deleted from this menu.
        if (realmKeyword.realmGet$isDefault()) {
            item.setVisible(false);
        }

        return true;
    }

    /**
     * Save finishes the activity only when validation passes; otherwise error messages are shown
     * and the screen stays open. Delete removes the keyword in a transaction and returns RESULT_OK
     * at once, with no confirmation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        closeActivityIntent = new Intent(this, MainActivity.class);

        switch (item.getItemId()) {
            case R.id.item_save_keyword:
                if (validateKeyword())
                    executeSaveRealm();
                break;

            case R.id.item_delete_keyword:
                realm.executeTransaction(realm -> {
                    realmKeyword.deleteFromRealm();
                });
                setResult(RESULT_OK, closeActivityIntent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (isSettingsChanged()) {
            showSaveDialog();
        } else {
            finish();
        }
    }

    /**
     * Compares the controls with the stored keyword field by field and returns true at the first
     * difference, so the order of checks only affects how early it stops.
     */
    private boolean isSettingsChanged() {
        if (!keywordEditText.getText().toString().trim().equals(realmKeyword.realmGet$name())) {
            return true;
        } else if ((hashtagSwitch.isChecked() ? 1 : 0) != realmKeyword.realmGet$autoHashtag()) {
            return true;
        } else if ((switchEmojify.isChecked() ? 1 : 0) != realmKeyword.realmGet$isAutoEmojify()) {
            return true;
        } else if ((imageSwitch.isChecked() ? 1 : 0) != realmKeyword.realmGet$addImages()) {
            return true;
        }

        // The quote id is compared only when the switch is on: with both enabled flags 0,
        // different ids do not count as a change.
        int quoteImageEnabled = switchQuoteImage.isChecked() ? 1 : 0;
        int savedQuoteImageEnabled = realmKeyword.realmGet$isQuoteImageEnabled();
        // The spinner has no selection when no quotes exist
        RealmQuote selectedQuote = (RealmQuote) quoteSpinner.getSelectedItem();
        int quoteImageID = selectedQuote != null ? selectedQuote.realmGet$id() : 0;
        int savedQuoteImageID = realmKeyword.realmGet$quoteImage();

        if (quoteImageEnabled != savedQuoteImageEnabled) {
            return true;
        } else if (quoteImageEnabled == 1 && quoteImageID != savedQuoteImageID) {
            return true;
        }

        int linkEnabled = linkSwitch.isChecked() ? 1 : 0;
        int savedLinkEnabled = realmKeyword.realmGet$isCTAEnabled();
        // The spinner has no selection when no links exist
        RealmCTA selectedCTA = (RealmCTA) ctaSpinner.getSelectedItem();
        // "0" stands for no link, the same value executeSaveRealm stores when links are off or the
        // spinner is disabled.
        String linkID = selectedCTA != null ? selectedCTA.realmGet$id() : "0";
        String savedLinkID = realmKeyword.realmGet$ctaID();

        if (linkEnabled != savedLinkEnabled) {
            return true;
        } else if (linkEnabled == 1 && !linkID.equals(savedLinkID)) {
            return true;
        }

        if ((switchAppendAuthor.isChecked() ? 1 : 0) != realmKeyword.realmGet$twitterHandler()) {
            return true;
        }

        int appendEnabled = switchAppend.isChecked() ? 1 : 0;
        int savedAppendEnabled = realmKeyword.realmGet$isAppendTextEnabled();
        // Trimmed like the saved value, and compared only when append is on, so text in a hidden
        // field doesn't count.
        String appendText = appendEditText.getText().toString().trim();
        String savedAppendText = realmKeyword.realmGet$appendText();

        if (appendEnabled != savedAppendEnabled) {
            return true;
        } else if (appendEnabled == 1 && !appendText.equals(savedAppendText)) {
            return true;
        }

        int replaceTextEnabled = switchReplace.isChecked() ? 1 : 0;
        int savedReplaceTextEnabled = realmKeyword.realmGet$isReplaceTextEnabled();
        RealmList<RealmReplacement> replacementList = realmKeyword.realmGet$replaceText();

        // Rows are compared even when both enabled flags are off, and rows whose EditText is null
        // are skipped.
        if (replaceTextEnabled != savedReplaceTextEnabled) {
            return true;
        } else {
            for (int i = 0; i < replacementsContainer.getChildCount(); i++) {
                LinearLayout replacementLayout = (LinearLayout) replacementsContainer.getChildAt(i);
                TextInputLayout editTextOldWord = (TextInputLayout) replacementLayout.getChildAt(0);
                TextInputLayout editTextNewWord = (TextInputLayout) replacementLayout.getChildAt(1);

                if (editTextOldWord.getEditText() != null && editTextNewWord.getEditText() != null) {
                    String oldWord = editTextOldWord.getEditText().getText().toString().trim();
                    String newWord = editTextNewWord.getEditText().getText().toString().trim();

                    // The count check sits inside the loop, so it runs only when at least one row
                    // exists; three rows against two stored entries report a change on the first
                    // row.
                    if (replacementsContainer.getChildCount() != replacementList.size()) {
                        return true;

                    } else {
                        // Rows are shown in stored order, so each row is compared with the stored
                        // replacement at its position.
                        RealmReplacement savedReplacement = replacementList.get(i);
                        if (!savedReplacement.getPattern().equals(oldWord)
                                || !savedReplacement.getReplacement().equals(newWord)) {
                            return true;
                        }
                    }
                }
            }
        }

        // Text that isn't a number counts as 0 here, so it reports a change unless the stored
        // value is 0.
        int maxTags = 0;
        try {
            maxTags = Integer.parseInt(maxTagsEditText.getText().toString());
        } catch (NumberFormatException ex) {
            //do nothing
        }

        if (maxTags != realmKeyword.realmGet$maxHashtags()) {
            return true;
        } else {
            // Uses the spinner position as an index into MODES, the same lookup the save uses.
            String hashtagPosition = MODES[tagPositionSpinner.getSelectedItemPosition()];
            String savedHashtagPosition = realmKeyword.realmGet$hashtagPosition();

            return !hashtagPosition.equals(savedHashtagPosition);
        }
    }

    /**
     * Positive saves only when validation passes, and the save then finishes the activity; if
     * validation fails, the dialog closes with errors shown on the fields. Negative discards the
     * edits and finishes.
     */
    private void showSaveDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.save_changes_dialog_title)
                .setMessage(R.string.save_enhance_settings_message)
                .setPositiveButton(R.string.save_changes_dialog_positive_button_text, (dialog, which) -> {
                    if (validateKeyword()) {
                        executeSaveRealm();
                    }
                })
                .setNegativeButton(R.string.save_changes_dialog_negative_button_text, (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .create();

        alertDialog.show();
    }

    /**
     * Runs every check, not stopping at the first failure, so each invalid field shows its error
     * at once; returns true only if all four pass.
     */
    private boolean validateKeyword() {
        boolean keywordValid = false;

        String newKeyword = keywordEditText.getText().toString().trim();

        // An unchanged name is always valid, so the name doesn't collide with its own stored copy.
        if (!newKeyword.equals(realmKeyword.realmGet$name())) {
            // A changed name is rejected if exactly one stored keyword already has it, and an
            // empty name gets the generic error.
            if (realm.where(RealmKeyword.class).equalTo("name", newKeyword).findAll().size() == 1) {
                keywordNameTextInputLayout.setError(getString(R.string.keyword_already_exists));
            } else if (newKeyword.length() == 0) {
                keywordNameTextInputLayout.setError(getString(R.string.edit_text_error));
            } else {
                keywordValid = true;
            }
        } else {
            keywordValid = true;
        }

        boolean appendTextValid = false;

        // Append text is required only while the append switch is on.
        if (switchAppend.isChecked() && appendEditText.getText().toString().trim().length() == 0) {
            appendTextInputLayout.setError(getString(R.string.edit_text_error));

        } else {
            appendTextValid = true;
        }

        boolean replacementsValid = false;
        // One slot per row; slots start false, so a row whose EditText is null counts as invalid.
        boolean[] validationResults = new boolean[replacementsContainer.getChildCount()];

        if (switchReplace.isChecked()) {
            for (int i = 0; i < replacementsContainer.getChildCount(); i++) {
                LinearLayout replacementLayout = (LinearLayout) replacementsContainer.getChildAt(i);
                TextInputLayout editTextOldWord = (TextInputLayout) replacementLayout.getChildAt(0);

                if (editTextOldWord.getEditText() != null) {
                    // Only the pattern must be non-blank; the replacement text may be empty.
                    if (!editTextOldWord.getEditText().getText().toString().trim().equals("")) {
                        validationResults[i] = true;
                    } else {
                        validationResults[i] = false;
                        editTextOldWord.setError(getString(R.string.edit_text_error));
                    }
                }

                if (validationResults[i]) {
                    if (editTextOldWord.isErrorEnabled()) {
                        editTextOldWord.setErrorEnabled(false);
                    }
                }
            }

            // True only if every slot is true: one blank pattern among three rows makes it false,
            // and with no rows the loop doesn't run and it stays false.
            for (boolean validationResult : validationResults) {
                if (!validationResult) {
                    replacementsValid = false;
                    break;
                } else {
                    replacementsValid = true;
                }
            }
        } else {
            replacementsValid = true;
        }

        // Clears errors from earlier attempts on fields that now pass; errors on the max-tags
        // field are not cleared here.
        if (keywordValid) {
            if (keywordNameTextInputLayout.isErrorEnabled()) {
                keywordNameTextInputLayout.setErrorEnabled(false);
            }
        }
        if (appendTextValid) {
            if (appendTextInputLayout.isErrorEnabled()) {
                appendTextInputLayout.setErrorEnabled(false);
            }
        }

        boolean maxTagsValid = false;

        try {
            int maxTags = Integer.parseInt(maxTagsEditText.getText().toString());
            // Accepts 1 to 20 inclusive, the same range the Done handler clamps to.
            if (maxTags >= 1 && maxTags <= 20) {
                maxTagsValid = true;
            } else {
                maxTagsInputLayout.setError(getString(R.string.edit_max_tags_error));
            }
        } catch (NumberFormatException ex) {
            maxTagsInputLayout.setError(getString(R.string.edit_max_tags_error));
        }

        return keywordValid && appendTextValid && replacementsValid && maxTagsValid;
    }

    /**
     * Called only after validateKeyword returns true, so the max-tags parse below always gets a
     * number from 1 to 20.
     */
    private void executeSaveRealm() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realmKeyword.realmSet$name(keywordEditText.getText().toString().trim());
                realmKeyword.realmSet$autoHashtag(hashtagSwitch.isChecked() ? 1 : 0);
                realmKeyword.realmSet$isAutoEmojify(switchEmojify.isChecked() ? 1 : 0);
                realmKeyword.realmSet$addImages(imageSwitch.isChecked() ? 1 : 0);

                realmKeyword.realmSet$isQuoteImageEnabled(switchQuoteImage.isChecked() ? 1 : 0);
                // Stores 0 when quotes are off or none exist, since setUpSpinners disables an
                // empty spinner and it then has no selected item.
                if (realmKeyword.realmGet$isQuoteImageEnabled() == 0 || !quoteSpinner.isEnabled()) {
                    realmKeyword.realmSet$quoteImage(0);
                } else {
                    RealmQuote selectedQuote = (RealmQuote) quoteSpinner.getSelectedItem();
                    realmKeyword.realmSet$quoteImage(selectedQuote.realmGet$id());
                    Log.d(TAG, "Saved quote image ID: " + realmKeyword.realmGet$quoteImage());
                }

                realmKeyword.realmSet$isCTAEnabled(linkSwitch.isChecked() ? 1 : 0);
                // Same rule for links: "0" when off or when the spinner was disabled because no
                // links exist.
                realmKeyword.realmSet$ctaID(realmKeyword.realmGet$isCTAEnabled() == 0 ||
                        !ctaSpinner.isEnabled()
                        ? "0"
                        : ((RealmCTA) ctaSpinner.getSelectedItem()).realmGet$id());

                realmKeyword.realmSet$twitterHandler(switchAppendAuthor.isChecked() ? 1 : 0);

                realmKeyword.realmSet$isAppendTextEnabled(switchAppend.isChecked() ? 1 : 0);
                // When append is off, the stored text is kept, so turning append back on shows it
                // again.
                if (realmKeyword.realmGet$isAppendTextEnabled() == 1) {
                    realmKeyword.realmSet$appendText(appendEditText.getText().toString().trim());
                }

                realmKeyword.realmSet$isReplaceTextEnabled(switchReplace.isChecked() ? 1 : 0);
                // Rebuilds the stored list from the rows: all stored replacements are deleted,
                // then each row is added. This also runs when the last row was removed, which
                // leaves the list empty; with the switch off and no row removed, the stored list
                // is left as it was.
                if (realmKeyword.realmGet$isReplaceTextEnabled() == 1 || lastReplacementRemoved) {
                    realmKeyword.realmGet$replaceText().deleteAllFromRealm();
                    RealmReplacement realmReplacement;

                    for (int i = 0; i < replacementsContainer.getChildCount(); i++) {
                        LinearLayout replacementLayout = (LinearLayout) replacementsContainer.getChildAt(i);
                        TextInputLayout editTextOldWord = (TextInputLayout) replacementLayout.getChildAt(0);
                        TextInputLayout editTextNewWord = (TextInputLayout) replacementLayout.getChildAt(1);

                        if (editTextOldWord.getEditText() != null && editTextNewWord.getEditText() != null) {
                            String oldWord = editTextOldWord.getEditText().getText().toString().trim();
                            String newWord = editTextNewWord.getEditText().getText().toString().trim();

                            realmReplacement = new RealmReplacement();
                            realmReplacement.setPattern(oldWord);
                            realmReplacement.setReplacement(newWord);

                            // Skips a row whose pattern is already in the list: rows "a→b" then
                            // "a→c" store only "a→b".
                            if (realmKeyword.realmGet$replaceText().size() == 0 ||
                                    realmKeyword.realmGet$replaceText()
                                            .where()
                                            .equalTo("pattern", oldWord)
                                            .findAll()
                                            .size() <= 0) {
                                realmKeyword.realmGet$replaceText().add(realmReplacement);
                            }
                        }
                    }
                }

                int maxHashtags = Integer.parseInt(maxTagsEditText.getText().toString());
                realmKeyword.realmSet$maxHashtags(maxHashtags);

                // Maps the spinner position to its MODES entry, as setUpSpinners does in reverse.
                String hashtagPosition = MODES[tagPositionSpinner.getSelectedItemPosition()];
                realmKeyword.realmSet$hashtagPosition(hashtagPosition);
            }
        });
        // Returns to the caller with the intent built in onOptionsItemSelected as the result data.
        setResult(RESULT_OK, closeActivityIntent);
        finish();
    }

    /**
     * Requests both storage permissions for the given switch. If not all are granted, that switch
     * is turned back off and a toast says the permission is required.
     */
    private void checkPermissionGranted(final SwitchCompat switchCompat) {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request straight away without showing an explanation
                        // first.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (!report.areAllPermissionsGranted()) {
                            switchCompat.setChecked(false);
                            Toast.makeText(ModifyKeywordActivity.this, R.string.write_external_permission_required, Toast.LENGTH_LONG).show();
                        }
                    }
                }).check();
    }
}

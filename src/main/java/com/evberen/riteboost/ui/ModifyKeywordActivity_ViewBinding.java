/*
 * Wires the keyword-editing screen's views into its activity's fields, and clears them again. The
 * one-argument constructor uses the window's decor view as the search root and hands off to the
 * two-argument constructor. That constructor looks up each view by id, casts it, and assigns it to
 * the matching activity field, stopping at the first view that is absent or of the wrong type.
 * unbind() reverses this and may run only once: it drops the held activity and nulls each of the
 * twenty fields the constructor set.
 */
package com.evberen.riteboost.ui;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberen.riteboost.R;

public class ModifyKeywordActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null in unbind, which is how a second unbind
   * is detected.
   */
  private ModifyKeywordActivity target;

  /**
   * Searches the whole window, so the activity must already have set its content view or every
   * lookup fails.
   */
  public ModifyKeywordActivity_ViewBinding(ModifyKeywordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id; a failed lookup throws with the quoted field name in
   * its message, so a layout that lacks an id fails here rather than later through a null field.
   */
  public ModifyKeywordActivity_ViewBinding(ModifyKeywordActivity target, View source) {
    this.target = target;

    target.keywordNameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout_keyword_name, "field 'keywordNameTextInputLayout'", TextInputLayout.class);
    target.keywordEditText = Utils.findRequiredViewAsType(source, R.id.text_input_keyword_name, "field 'keywordEditText'", TextInputEditText.class);
    target.hashtagSwitch = Utils.findRequiredViewAsType(source, R.id.switch_hashtag, "field 'hashtagSwitch'", SwitchCompat.class);
    target.imageSwitch = Utils.findRequiredViewAsType(source, R.id.switch_image, "field 'imageSwitch'", SwitchCompat.class);
    target.linkSwitch = Utils.findRequiredViewAsType(source, R.id.switch_link, "field 'linkSwitch'", SwitchCompat.class);
    target.ctaSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_cta, "field 'ctaSpinner'", Spinner.class);
    target.switchQuoteImage = Utils.findRequiredViewAsType(source, R.id.switch_quote_image, "field 'switchQuoteImage'", SwitchCompat.class);
    target.quoteSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_quotes, "field 'quoteSpinner'", Spinner.class);
    target.switchAppendAuthor = Utils.findRequiredViewAsType(source, R.id.switch_quote_appended, "field 'switchAppendAuthor'", SwitchCompat.class);
    target.switchAppend = Utils.findRequiredViewAsType(source, R.id.switch_append, "field 'switchAppend'", SwitchCompat.class);
    target.switchReplace = Utils.findRequiredViewAsType(source, R.id.switch_replace, "field 'switchReplace'", SwitchCompat.class);
    target.appendEditText = Utils.findRequiredViewAsType(source, R.id.text_input_append, "field 'appendEditText'", TextInputEditText.class);
    target.appendTextInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout_append, "field 'appendTextInputLayout'", TextInputLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The view with the scroll_container id must itself be a LinearLayout, or the cast in this
    // lookup throws.
    target.replacementsContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'replacementsContainer'", LinearLayout.class);
    target.addNewReplacementButton = Utils.findRequiredViewAsType(source, R.id.button_add, "field 'addNewReplacementButton'", Button.class);
    target.switchEmojify = Utils.findRequiredViewAsType(source, R.id.switch_emojify, "field 'switchEmojify'", SwitchCompat.class);
    target.tagPositionSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_hashtag_position, "field 'tagPositionSpinner'", Spinner.class);
    target.maxTagsInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout_max_hashtags, "field 'maxTagsInputLayout'", TextInputLayout.class);
    target.maxTagsEditText = Utils.findRequiredViewAsType(source, R.id.text_input_edit_text_max_hashtags, "field 'maxTagsEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    // Copied to a local first so the fields can still be cleared after this.target is set to null.
    ModifyKeywordActivity target = this.target;
    // A repeated call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be released even while the activity object is still
    // referenced.
    target.keywordNameTextInputLayout = null;
    target.keywordEditText = null;
    target.hashtagSwitch = null;
    target.imageSwitch = null;
    target.linkSwitch = null;
    target.ctaSpinner = null;
    target.switchQuoteImage = null;
    target.quoteSpinner = null;
    target.switchAppendAuthor = null;
    target.switchAppend = null;
    target.switchReplace = null;
    target.appendEditText = null;
    target.appendTextInputLayout = null;
    target.mToolbar = null;
    target.replacementsContainer = null;
    target.addNewReplacementButton = null;
    target.switchEmojify = null;
    target.tagPositionSpinner = null;
    target.maxTagsInputLayout = null;
    target.maxTagsEditText = null;
  }
}

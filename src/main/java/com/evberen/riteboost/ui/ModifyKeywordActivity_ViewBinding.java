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

/**
 * Fills ModifyKeywordActivity's view fields from its layout and clears them in unbind(). Every
 * field assigned in the constructor must also be nulled in unbind(), or the activity keeps a
 * reference to that view.
 */
public class ModifyKeywordActivity_ViewBinding implements Unbinder {
  private ModifyKeywordActivity target;

  /**
   * Takes the window's decor view as the source, so the activity's content view must already be
   * set when this runs.
   */
  public ModifyKeywordActivity_ViewBinding(ModifyKeywordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModifyKeywordActivity_ViewBinding(ModifyKeywordActivity target, View source) {
    this.target = target;

    // The quoted "field '...'" text names the target field and should be kept matching when a
    // field is renamed.
    target.keywordNameTextInputLayout = Utils.a(source, R.id.input_layout, "field 'keywordNameTextInputLayout'", TextInputLayout.class);
    target.keywordEditText = Utils.a(source, R.id.input_keyword, "field 'keywordEditText'", TextInputEditText.class);
    target.hashtagSwitch = Utils.a(source, R.id.switch_hashtag, "field 'hashtagSwitch'", SwitchCompat.class);
    target.imageSwitch = Utils.a(source, R.id.switch_images, "field 'imageSwitch'", SwitchCompat.class);
    target.linkSwitch = Utils.a(source, R.id.switch_links, "field 'linkSwitch'", SwitchCompat.class);
    target.ctaSpinner = Utils.a(source, R.id.spinner_cta, "field 'ctaSpinner'", Spinner.class);
    target.switchQuoteImage = Utils.a(source, R.id.switch_quote_image, "field 'switchQuoteImage'", SwitchCompat.class);
    target.quoteSpinner = Utils.a(source, R.id.create_quote_image_spinner, "field 'quoteSpinner'", Spinner.class);
    target.switchAppendAuthor = Utils.a(source, R.id.switch_append_author, "field 'switchAppendAuthor'", SwitchCompat.class);
    target.switchAppend = Utils.a(source, R.id.switch_append, "field 'switchAppend'", SwitchCompat.class);
    target.switchReplace = Utils.a(source, R.id.switch_replace, "field 'switchReplace'", SwitchCompat.class);
    target.appendEditText = Utils.a(source, R.id.edit_text_append, "field 'appendEditText'", TextInputEditText.class);
    target.appendTextInputLayout = Utils.a(source, R.id.textinput_layout_append, "field 'appendTextInputLayout'", TextInputLayout.class);
    target.mToolbar = Utils.a(source, R.id.activity_modify_toolbar, "field 'mToolbar'", Toolbar.class);
    target.replacementsContainer = Utils.a(source, R.id.replacements_container, "field 'replacementsContainer'", LinearLayout.class);
    target.addNewReplacementButton = Utils.a(source, R.id.add_new_replacement_button, "field 'addNewReplacementButton'", Button.class);
    target.switchEmojify = Utils.a(source, R.id.switch_emojify, "field 'switchEmojify'", SwitchCompat.class);
    target.tagPositionSpinner = Utils.a(source, R.id.spinner_tag_position, "field 'tagPositionSpinner'", Spinner.class);
    target.maxTagsInputLayout = Utils.a(source, R.id.textinput_layout_max_tags, "field 'maxTagsInputLayout'", TextInputLayout.class);
    target.maxTagsEditText = Utils.a(source, R.id.et_max_tags, "field 'maxTagsEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    ModifyKeywordActivity target = this.target;
    // target is cleared before any field is touched, so a second unbind() throws here instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the activity drop its references to the view hierarchy once
    // unbinding is done.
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

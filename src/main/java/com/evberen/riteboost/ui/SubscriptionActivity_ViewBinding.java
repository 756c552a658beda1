/*
 * Binds the subscription screen's six views to the activity's fields, and clears them again. The
 * one-argument form searches the window's decor view, so the content view must be set first. Each
 * lookup throws, naming the field, if its id is missing or the view has another type. unbind()
 * works once: it drops the held activity, nulls each bound field, and throws if called again.
 */
package com.evberen.riteboost.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberen.riteboost.R;

public class SubscriptionActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private SubscriptionActivity target;

  public SubscriptionActivity_ViewBinding(SubscriptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubscriptionActivity_ViewBinding(SubscriptionActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.checkImage = Utils.findRequiredViewAsType(source, R.id.checkmark_image, "field 'checkImage'", ImageView.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mStatusTextView'", TextView.class);
    target.mPlansButton = Utils.findRequiredViewAsType(source, R.id.button_plans, "field 'mPlansButton'", Button.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'mRelativeLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SubscriptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.checkImage = null;
    target.mStatusTextView = null;
    target.mPlansButton = null;
    target.mProgressBar = null;
    target.mRelativeLayout = null;
  }
}

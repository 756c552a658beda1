/*
 * Binds LoginActivity's annotated fields to views found by id under a source view, and sends
 * clicks on the Facebook button to facebookLogin through a debouncing listener. The constructor
 * must run before the activity uses those fields. unbind reverses the work once, nulling each
 * field and the click listener.
 */
package com.evberen.riteboost.ui.login;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evberen.riteboost.R;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import me.relex.circleindicator.CircleIndicator;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are active; unbind sets it to null so a second call can be
   * detected.
   */
  private LoginActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View facebookLoginButtonView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // For an activity, the window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.twitterButton = Utils.findRequiredViewAsType(source, R.id.twitter_login_button, "field 'twitterButton'", TwitterLoginButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_login_activity, "field 'viewPager'", ViewPager.class);
    target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.circle_indicator, "field 'circleIndicator'", CircleIndicator.class);
    target.riteboostLogo = Utils.findRequiredViewAsType(source, R.id.riteboost_logo, "field 'riteboostLogo'", ImageView.class);
    target.slideTextView = Utils.findRequiredViewAsType(source, R.id.slide_text, "field 'slideTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.facebook_login_button, "method 'facebookLogin'");
    facebookLoginButtonView = view;
    // The debouncing listener ignores further clicks that come in quick succession, so one tap
    // starts only one login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.facebookLogin();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Unbinding twice is an error, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.twitterButton = null;
    target.progressBar = null;
    target.viewPager = null;
    target.circleIndicator = null;
    target.riteboostLogo = null;
    target.slideTextView = null;

    facebookLoginButtonView.setOnClickListener(null);
    facebookLoginButtonView = null;
  }
}

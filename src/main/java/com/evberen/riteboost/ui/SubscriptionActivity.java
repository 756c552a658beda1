/*
 * Shows whether the user's subscription plan is active and offers a matching action. onCreate
 * binds the views, sets up the toolbar with an up button and starts a user-info request, with a
 * progress bar shown while it runs. On a successful result, a plan that is present and unexpired
 * gets an active status, a checkmark and a cancel button. A missing or expired plan instead gets a
 * red expired status and an upgrade button. A rejected result shows a message only when it
 * mentions verification, and a failed call shows an error with a retry that repeats the request.
 */
package com.evberen.riteboost.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evberen.riteboost.R;
import com.evberen.riteboost.util.AppUtils;
import com.evberen.riteboost.util.Constants;
import com.evberen.riteboost.util.ErrorUtils;
import com.evberen.riteboost.client.EvbeRenClient;
import com.evberen.riteboost.helpers.UserHelper;

public class SubscriptionActivity extends AppCompatActivity implements Constants {

    @BindView(R.id.checkmark_image)
    ImageView checkImage;
    @BindView(R.id.button_plans)
    Button mPlansButton;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.relative_layout)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_status)
    TextView mStatusTextView;

    /**
     * isPlanActive is final so the anonymous click listener can read it; the grey background is
     * set only in the active, cancel case.
     */
    private void configureButton(final boolean isPlanActive) {

        mPlansButton.setVisibility(View.VISIBLE);
        if (isPlanActive) {
            mPlansButton.setText(R.string.cancel);
            mPlansButton.setBackgroundColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        } else {
            mPlansButton.setText(R.string.upgrade);
        }

        // Active plans lead to the payments page, others to pricing
        mPlansButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPlanActive)
                    AppUtils.openLoginPage(SubscriptionActivity.this, ":Acme:Payments:", 0);
                else
                    AppUtils.openLoginPage(SubscriptionActivity.this, ":Acme:Pricing:", 0);
            }
        });
    }

    /**
     * Each call, including every retry, creates a new UserHelper and starts a new request whose
     * callbacks drive all the UI changes here.
     */
    private void getUserInfo() {

        new UserHelper(SubscriptionActivity.this).checkUserInfo(new UserHelper.UserInfoCallback() {
            @Override
            public void onStartNetworkCall() {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void success(EvbeRenClient.API_USER_INFO api_user_info) {
                mProgressBar.setVisibility(View.GONE);
                // result false means the service rejected the request, and only in that branch is
                // message read.
                if (api_user_info.result) {
                    // The null check comes first so expiration is never read from a missing plan;
                    // for example, a plan whose expiration ErrorUtils.isExpired reports as passed
                    // falls to the expired branch.
                    if (api_user_info.plans.riteboost != null && !ErrorUtils.isExpired(api_user_info.plans.riteboost.expiration)) {
                        mStatusTextView.setText(R.string.plan_active);
                        checkImage.setVisibility(View.VISIBLE);
                        configureButton(true);
                    } else {
                        mStatusTextView.setText(R.string.expired);
                        mStatusTextView.setTextColor(ContextCompat.getColor(SubscriptionActivity.this, android.R.color.holo_red_dark));
                        configureButton(false);
                    }
                    // The status text becomes visible for both plan outcomes, but stays unchanged
                    // when result is false.
                    mStatusTextView.setVisibility(View.VISIBLE);
                } else {
                    // Any other rejection message is ignored, leaving only the hidden progress
                    // bar; the verification notice stays until dismissed.
                    if (api_user_info.message.contains("verification"))
                        Snackbar.make(mRelativeLayout, R.string.verification_failed, Snackbar.LENGTH_INDEFINITE).show();
                }
            }

            @Override
            public void failure(Throwable error) {
                // The progress bar is hidden before the error appears, so a retry's
                // onStartNetworkCall can show it again.
                mProgressBar.setVisibility(View.GONE);
                // The error stays up until it is dismissed or retried.
                Snackbar.make(mRelativeLayout, R.string.service_error, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getUserInfo();
                            }
                        }).show();
            }
        }, null);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_subscription);
        ButterKnife.bind(this);

        // The toolbar must become the action bar before getSupportActionBar is called on the next
        // line.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The request starts only after binding, because its callbacks touch the bound views.
        getUserInfo();

    }
}

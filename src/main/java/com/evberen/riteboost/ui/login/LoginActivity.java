/*
 * Offers Facebook and Twitter sign-in and exchanges the chosen provider's token for a backend
 * client_id. A successful provider login shows the progress bar and calls getClientId. For
 * Twitter, handleTwitterToken first stores the token and secret in fields that getClientId then
 * reads. A usable client_id is saved to shared preferences and to EvbeRenClient.CLIENT_ID, and the
 * activity then restarts into MainActivity as a fresh task. onActivityResult routes each
 * provider's sign-in result to that provider's handler, and a tutorial pager with labels changes
 * text on each page.
 */
package com.evberen.riteboost.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evberen.riteboost.R;
import com.evberen.riteboost.adapter.TutorialPagerAdapter;
import com.evberen.riteboost.util.Constants;
import com.evberen.riteboost.client.EvbeRenClient;
import com.evberen.riteboost.ui.MainActivity;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import retrofit2.Response;

import java.util.Arrays;

import me.relex.circleindicator.CircleIndicator;

/**
 * Presents possible login options and performs authentication with the chosen provider.
 */

public class LoginActivity extends AppCompatActivity {

    /**
     * Intent extra key; a non-empty string under this key is shown as a long toast when the
     * activity is created.
     */
    public static final String SHOW_MESSAGE_INTENT = "show_message";
    private static final String TAG = "LoginActivity";
    /**
     * Filled by ButterKnife.bind in onCreate; these fields are null until then and after
     * unbinding.
     */
    @BindView (R.id.twitter_login_button) TwitterLoginButton twitterButton;
    @BindView (R.id.progress_bar) ProgressBar progressBar;
    @BindView (R.id.vp_login_activity) ViewPager viewPager;
    @BindView (R.id.circle_indicator) CircleIndicator circleIndicator;
    @BindView (R.id.riteboost_logo) ImageView riteboostLogo;
    @BindView (R.id.slide_text) TextView slideTextView;

    /**
     * onActivityResult forwards every result that is not Twitter's to this manager, which then
     * calls the registered Facebook callback.
     */
    private CallbackManager mFacebookCallbackManager;

    /**
     * Written by handleTwitterToken and read only by the twitter branch of getClientId, so they
     * must be set before that call.
     */
    private String twitterToken;
    private String twitterSecret;

    @OnClick(R.id.facebook_login_button)
    public void facebookLogin() {
        // The outcome arrives through onActivityResult, then mFacebookCallbackManager, then the
        // facebookCallback registered in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("email", "public_profile"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        View view = getWindow().getDecorView();
        // Lets the layout draw behind the transparent status bar; setLogoMargins pushes the logo
        // back below it.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // Must come before setLogoMargins and the callback setup, since both use bound views.
        ButterKnife.bind(this);
        setLogoMargins();

        // Create the Facebook callback manager.
        mFacebookCallbackManager = CallbackManager.Factory.create();
        FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "facebook:onSuccess:" + loginResult);
                progressBar.setVisibility(View.VISIBLE);
                // No token is passed here; getClientId reads the current Facebook access token
                // that this login has just set.
                getClientId("facebook");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "facebook:onCancel");
            }

            @Override
            public void onError(com.facebook.FacebookException error) {
                Log.d(TAG, "facebook:onError", error);
                Toast.makeText(LoginActivity.this, R.string.facebook_login_failed_message,
                        Toast.LENGTH_SHORT).show();
            }
        };
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager, facebookCallback);

        twitterButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                Log.d(TAG, "twitter:onSuccess:" + result);
                progressBar.setVisibility(View.VISIBLE);
                handleTwitterToken(result.data);
            }

            @Override
            public void failure(TwitterException exception) {
                Log.w(TAG, "twitterLogin:failure", exception);
                Toast.makeText(LoginActivity.this, R.string.twitter_login_failed_message,
                        Toast.LENGTH_SHORT).show();
            }
        });
        viewPager.setAdapter((new TutorialPagerAdapter(Constants.TUTORIAL_IMAGES)));
        // Sets the first slide label and keeps the label text in step with the visible page.
        setUpViewPager();
        circleIndicator.setViewPager(viewPager);
        Intent intent = getIntent();
        String message = intent.getStringExtra(SHOW_MESSAGE_INTENT);
        // A missing or empty extra shows no toast.
        if (message != null && !message.equals("")) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    private void setLogoMargins() {
        // Stays 0 if the platform dimension is not found, and the logo then gets no top margin.
        int statusBarHeight = 0;
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams =(ViewGroup.MarginLayoutParams) riteboostLogo
                .getLayoutParams();
        // Example: a 24 dp status bar at density 3 resolves to 72 px, so the logo starts 72 px
        // from the top of the fullscreen layout.
        marginLayoutParams.topMargin = statusBarHeight;
    }

    /*
    * Handle the Twitter session: get the OAuth token and secret from it and submit them
    * to the api to generate a unique client_id that will be used to perform
    * subsequent requests.
    * */
    private void handleTwitterToken(TwitterSession result) {
        // Store the credentials before getClientId runs, because its twitter branch reads these
        // fields.
        twitterToken = result.getAuthToken().token;
        twitterSecret = result.getAuthToken().secret;
        getClientId("twitter");
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the provider's credentials to the backend and enters MainActivity when a client_id
     * comes back. A provider other than facebook or twitter returns early without making any
     * request.
     */
    public void getClientId(final String provider) {
        retrofit2.Callback<EvbeRenClient.API_GET_CLIENT_ID> callback = new retrofit2.Callback<EvbeRenClient.API_GET_CLIENT_ID>() {
            @Override
            public void onResponse(retrofit2.Call<EvbeRenClient.API_GET_CLIENT_ID> call,
                                   Response<EvbeRenClient.API_GET_CLIENT_ID> response) {

                // Only a successful response whose body has result true, a non-null key and a
                // non-empty client_id logs in. Every other case just hides the progress bar and
                // leaves the user on this screen.
                if (response.isSuccessful()) {
                    EvbeRenClient.API_GET_CLIENT_ID apiGetClientId = response.body();
                    if (apiGetClientId.result && apiGetClientId.key != null) {
                        String clientID = apiGetClientId.key.client_id;
                        if (!clientID.isEmpty()) {
                            SharedPreferences sharedPreferences = getSharedPreferences
                                    ("client_ids", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Saved under "client_id" in the private "client_ids" preferences;
                            // apply writes to disk in the background.
                            editor.putString("client_id", clientID);
                            editor.apply();
                            // Use returned client_id in client class.
                            EvbeRenClient.CLIENT_ID = clientID;
                            CookieManager.getInstance().removeAllCookies(null);
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            // CLEAR_TASK together with NEW_TASK makes MainActivity the root of a
                            // new task, so Back cannot return to the login screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
                // Runs after every response branch, including the one that has already started
                // MainActivity.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(retrofit2.Call<EvbeRenClient.API_GET_CLIENT_ID> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Log.d(TAG, "Login attempt failed " + call.request().url());
                // Any provider other than "facebook" gets the Twitter failure message.
                Toast.makeText(LoginActivity.this, provider.equals("facebook") ?
                        R.string.facebook_login_failed_message :
                        R.string.twitter_sign_in_failed_message, Toast
                        .LENGTH_SHORT).show();
            }
        };
        retrofit2.Call<EvbeRenClient.API_GET_CLIENT_ID> request;
        switch (provider) {
            case "facebook":
                // Depends on a current Facebook access token being present, which the Facebook
                // success callback relies on.
                String facebookToken = com.facebook.AccessToken.getCurrentAccessToken().getToken();
                request = EvbeRenClient.getClientID(facebookToken);
                break;
            case "twitter":
                request = EvbeRenClient.getClientID(twitterToken, twitterSecret);
                break;
            default:
                return;
        }
        // Asynchronous call; the callback above handles both the response and any network failure.
        request.enqueue(callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the activity result to the Twitter login button.
        if (requestCode == 140) {
            twitterButton.onActivityResult(requestCode, resultCode, data);
        } else {
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setUpViewPager() {
        viewPager.setAdapter((new TutorialPagerAdapter(Constants.TUTORIAL_IMAGES)));
        circleIndicator.setViewPager(viewPager);
        // Labels are indexed by page position, so the array needs at least as many entries as
        // there are pages; entry 0 is shown before any swipe.
        final String[] slideLabels = getResources().getStringArray(R.array.slide_text_labels);
        slideTextView.setText(slideLabels[0]);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: swiping to page 2 shows slideLabels[2].
                slideTextView.setText(slideLabels[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}

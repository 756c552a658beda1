/*
 * Runs the account checks against the server. checkUserInfo fetches the user's plan and then marks
 * the trial active in MyApplication, offers to start a trial, or shows a blocking trial-expired
 * dialog. fetchUserSettings downloads the settings for one set id and upserts their call-to-action
 * and quote entries into Realm by id. The caller learns the outcome of each request through
 * TrialCallback and UserInfoCallback. User feedback comes as toasts and AlertDialogs built on the
 * stored context, so that context must be able to show a dialog.
 */
package com.evberen.riteboost.helpers;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.evberen.riteboost.MyApplication;
import com.evberen.riteboost.R;
import com.evberen.riteboost.client.EvbeRenClient;
import com.evberen.riteboost.client.EvbeRenClient.API_START_TRIAL;
import com.evberen.riteboost.client.EvbeRenClient.API_USER_INFO;
import com.evberen.riteboost.client.EvbeRenClient.API_USER_SETTINGS;
import com.evberen.riteboost.client.EvbeRenClient.Cta;
import com.evberen.riteboost.client.EvbeRenClient.EnhanceSettings;
import com.evberen.riteboost.client.EvbeRenClient.QuoteImage;
import com.evberen.riteboost.realm.RealmCTA;
import com.evberen.riteboost.realm.RealmQuote;
import com.evberen.riteboost.realm.RealmSingleton;
import com.evberen.riteboost.util.AppUtils;
import com.evberen.riteboost.util.ErrorUtils;

import android.support.v7.app.AlertDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import io.realm.Realm;

public class UserHelper {
    private Context context;
    /**
     * Set only by the package-private constructor; with the public constructor it stays 0, and
     * that value is what fetchUserSettings sends.
     */
    private int setId;


    /**
     * success is called for any HTTP response, error responses included, with response.body()
     * passed as it is; failure is called only when the request itself fails.
     */
    public interface TrialCallback {
        void onStartNetworkCall();

        void success(API_START_TRIAL trial);

        void failure(Throwable e);
    }

    /**
     * Same contract as TrialCallback, applied to the user-info request.
     */
    public interface UserInfoCallback {
        void onStartNetworkCall();

        void success(API_USER_INFO userInfo);

        void failure(Throwable e);
    }

    public UserHelper(Context context) {
        this.context = context;
    }

    UserHelper(Context context, int setId) {
        this.context = context;
        this.setId = setId;
    }

    private void startTrial(TrialCallback callback) {
        // Called before the request is enqueued so the caller can show a loading state; success or
        // failure arrives later, asynchronously.
        callback.onStartNetworkCall();
        Callback<API_START_TRIAL> requestCallback = new Callback<API_START_TRIAL>() {
            @Override
            public void onResponse(Call<API_START_TRIAL> call, final Response<API_START_TRIAL> response) {
                callback.success(response.body());

                if (response.isSuccessful()) {
                    // A successful HTTP response can still carry result false; that case shows an
                    // error toast and leaves the trial flag unchanged.
                    if (response.body().result) {
                        Toast.makeText(context, R.string.trial_successful_message, Toast.LENGTH_LONG).show();
                        MyApplication.setTrialActive(true);
                    } else {
                        Toast.makeText(context, R.string.trial_error, Toast.LENGTH_LONG).show();
                    }
                }
            }


            @Override
            public void onFailure(Call<API_START_TRIAL> call, Throwable t) {
                callback.failure(t);
            }
        };
        EvbeRenClient.startTrial().enqueue(requestCallback);
    }

    private void showTrialExpired() {
        // Sets the flag before the dialog appears, so the expired state is recorded whichever
        // button is later pressed.
        MyApplication.setTrialActive(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the user has to choose either upgrade or logout.
        builder.setCancelable(false);
        builder.setTitle(R.string.trial_expired);
        builder.setMessage(R.string.trial_expired_message);
        builder.setPositiveButton(R.string.upgrade, (dialog, which) -> {
            AppUtils.openLoginPage(context, ":Evberen:Pricing:", 0);
        });

        builder.setNegativeButton(R.string.menu_logout, (dialog, which) -> {
            LogoutHelper logoutHelper = new LogoutHelper(context);
            // Logout goes through the server call, and the session is cleared only if that call
            // succeeds.
            logoutHelper.logout();
        });

        builder.show();
    }

    private void showTrialDialog(TrialCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.trial_dialog_title);
        builder.setMessage(R.string.trial_dialog_message);
        builder.setNegativeButton(R.string.quit, (dialog, which) -> {
            // Quit ends the whole app process rather than finishing one activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        });

        builder.setPositiveButton(R.string.start_trial, (dialog, which) -> {
            startTrial(callback);
        });
        builder.setCancelable(false);
        builder.show();
    }

    void fetchUserSettings() {
        // Returns without doing anything when offline; no retry is scheduled here.
        if (!ErrorUtils.isNetworkAvailable(context)) {
            return;
        }

        Callback<API_USER_SETTINGS> requestCallback = new Callback<API_USER_SETTINGS>() {
            @Override
            public void onResponse(Call<API_USER_SETTINGS> call, Response<API_USER_SETTINGS> response) {
                if (response.isSuccessful()) {
                    final API_USER_SETTINGS apiUserSettings = response.body();
                    if (apiUserSettings.settings != null) {
                        Realm realm = RealmSingleton.getInstance().getRealm();

                        // executeTransaction commits all the upserts together and cancels the
                        // transaction if the lambda throws.
                        realm.executeTransaction(realm1 -> {
                            EnhanceSettings enhanceSettings = apiUserSettings.settings;

                            //Update call to action list
                            for (int i = 0; i < enhanceSettings.ctaList.size(); i++) {
                                Cta retrievedCta = enhanceSettings.ctaList.get(i);
                                // Upserts by id: an existing row keeps its id and only its name is
                                // overwritten, while a missing row is created and given the id
                                // first. For example, incoming ids [1,2] with stored [2,3] update
                                // 2, create 1 and leave 3 untouched.
                                RealmCTA cta = realm1.where(RealmCTA.class).equalTo("id", retrievedCta.id).findFirst();
                                if (cta == null) {
                                    cta = realm1.createObject(RealmCTA.class);
                                    cta.realmSet$id(retrievedCta.id);
                                }
                                cta.realmSet$name(retrievedCta.name);
                            }

                            //Save quotes List
                            for (int i = 0; i < enhanceSettings.quoteImageList.size(); i++) {
                                QuoteImage retrievedQuote = enhanceSettings.quoteImageList.get(i);
                                // Quotes use the same upsert-by-id pattern as the call-to-action
                                // entries, inside the same transaction.
                                RealmQuote quote = realm1.where(RealmQuote.class).equalTo("id", retrievedQuote.id).findFirst();
                                if (quote == null) {
                                    quote = realm1.createObject(RealmQuote.class);
                                    quote.realmSet$id(retrievedQuote.id);
                                }
                                quote.realmSet$name(retrievedQuote.name);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<API_USER_SETTINGS> call, Throwable t) {
                Log.d("UserSettingsHelper", "Failure: Failed to retrieve enhance settings");
            }

        };

        EvbeRenClient.enhanceSettings(setId).enqueue(requestCallback);
    }

    public void checkUserInfo(final UserInfoCallback callback, final TrialCallback trialCallback) {
        callback.onStartNetworkCall();
        Callback<API_USER_INFO> requestCallback = new Callback<API_USER_INFO>() {
            @Override
            public void onResponse(Call<API_USER_INFO> call, final Response<API_USER_INFO> response) {
                // The body reaches the caller before the outcome is checked, so success also runs
                // for error responses.
                callback.success(response.body());
                if (response.isSuccessful()) {
                    API_USER_INFO userInfo = response.body();
                    if (userInfo.result) {
                        // With no riteboost plan, the trial offer is shown and the method stops
                        // here; the trial flag changes only if startTrial later succeeds.
                        if (userInfo.plans.riteboost == null)  // User has no plan
                        {
                            showTrialDialog(trialCallback);
                            return;
                        }

                        if (userInfo.plans.riteboost.name.equals("trial")) // Trial Account
                        {
                            if (ErrorUtils.isExpired(userInfo.plans.riteboost.expiration)) // Trial expired
                            {
                                showTrialExpired();
                            } else  // Trial in progress
                            {
                                MyApplication.setTrialActive(true);
                            }

                        } else {    // Other plan
                            // Any plan name other than "trial" counts as a paid plan and marks the
                            // flag active.
                            MyApplication.setTrialActive(true);
                        }
                    } else {
                        // With result false, a toast appears only when the server message contains
                        // "verification"; any other message is ignored.
                        if (userInfo.message.contains("verification"))
                            Toast.makeText(context, R.string.verification_failed, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<API_USER_INFO> call, Throwable t) {
                callback.failure(t);
            }
        };
        EvbeRenClient.userInfo().enqueue(requestCallback);
    }
}

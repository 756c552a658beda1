/*
 * Ends the user's session. logout asks the server to log out the current client, and only on a
 * successful response calls clearSession. clearSession removes the stored credentials, optionally
 * wipes the local Realm data, and restarts the app at the login screen. It is public, so it can
 * also be called directly without the server call. Passing false keeps local data and sends a
 * verification-failed message to the login screen.
 */
package com.evberen.riteboost.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.evberen.riteboost.R;
import com.evberen.riteboost.client.EvbeRenClient;
import com.evberen.riteboost.realm.RealmSingleton;
import com.evberen.riteboost.ui.login.LoginActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import io.realm.Realm;

public class LogoutHelper {
    private Context context;

    public LogoutHelper(Context context) {
        this.context = context;
    }

    public void logout()
    {
        Callback<EvbeRenClient.API_LOGOUT> requestCallback = new Callback<EvbeRenClient.API_LOGOUT>() {

            @Override
            public void onResponse(Call<EvbeRenClient.API_LOGOUT> call, Response<EvbeRenClient.API_LOGOUT> response) {
                // On an unsuccessful response or a network failure the session is kept and only a
                // toast is shown.
                if(response.isSuccessful())
                {
                    clearSession(true);
                }
                else
                {
                    Toast.makeText(context, "Logout Failed", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<EvbeRenClient.API_LOGOUT> call, Throwable t) {
                Toast.makeText(context, "Logout Failed", Toast.LENGTH_LONG).show();
            }
        };

        EvbeRenClient.logout(EvbeRenClient.CLIENT_ID).enqueue(requestCallback);
    }

    public void clearSession(boolean deleteLocalData)
    {
        // Only the two credential keys are removed from the "client_ids" preferences; apply writes
        // them to disk asynchronously.
        SharedPreferences.Editor editor = context.getSharedPreferences("client_ids", Context.MODE_PRIVATE).edit();
        editor.remove("client_id");
        editor.remove("client_secret");
        editor.apply();

        if(deleteLocalData) {
            Realm realm = RealmSingleton.getInstance().getRealm();
            // deleteAll runs inside an explicit transaction because Realm throws on writes made
            // outside one.
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
        }

        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes all existing activities, so Back cannot return
        // to logged-in screens; NEW_TASK also lets a non-Activity context start the login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        if(!deleteLocalData) {
            intent.putExtra("show_message", context.getString(R.string.verification_failed));
        }
        context.startActivity(intent);
    }
}

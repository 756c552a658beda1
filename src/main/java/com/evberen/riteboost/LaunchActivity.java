/*
 * Routes app launch to a screen: when EvbeRenClient.CLIENT_ID is non-empty it opens the main
 * screen, otherwise the login screen. It then finishes itself so Back does not return to this
 * screen.
 */
package com.evberen.riteboost;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evberen.riteboost.client.EvbeRenClient;
import com.evberen.riteboost.ui.MainActivity;
import com.evberen.riteboost.ui.login.LoginActivity;

public class LaunchActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent;

        // CLIENT_ID is a static field read once at startup, so its value at this moment alone
        // decides the route.
        if(!EvbeRenClient.CLIENT_ID.equals(""))
        {
            intent = new Intent(this, MainActivity.class);
        }
        else
        {
            intent = new Intent(this, LoginActivity.class);
        }

        startActivity(intent);
        finish();
    }
}

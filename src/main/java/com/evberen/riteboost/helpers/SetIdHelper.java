/*
 * Fetches the enhance set list from the server and passes the id of its first set to UserHelper,
 * which fetches and stores the user settings. Nothing happens when the network is unavailable, the
 * response fails, or the list is null or empty; a failed request is only logged.
 */
package com.evberen.riteboost.helpers;

import android.content.Context;
import android.util.Log;

import com.evberen.riteboost.client.EvbeRenClient;
import com.evberen.riteboost.client.EvbeRenClient.API_SET_ID_LIST;
import com.evberen.riteboost.util.ErrorUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetIdHelper {
    private Context context;

    public SetIdHelper(Context context) {
        this.context = context;
    }

    public void fetchSetId()
    {
        if(!ErrorUtils.isNetworkAvailable(context))
        {
            return;
        }

        Callback<API_SET_ID_LIST> requestCallback = new Callback<API_SET_ID_LIST>() {
            @Override
            public void onResponse(Call<API_SET_ID_LIST> call, Response<API_SET_ID_LIST> response) {
                // Checks for a null or empty list before indexing. For example, sets [{id 7}, {id
                // 9}] give setId 7, and the remaining sets are ignored.
                if(response.isSuccessful()
                        && response.body().sets != null
                        && response.body().sets.size() > 0)
                {
                    int setId = response.body().sets.get(0).id;
                    // Uses the package-private constructor so that fetchUserSettings has the set
                    // id to send.
                    UserHelper userHelper = new UserHelper(context, setId);
                    userHelper.fetchUserSettings();
                }
            }

            @Override
            public void onFailure(Call<API_SET_ID_LIST> call, Throwable t) {
                Log.d(SetIdHelper.class.getSimpleName(), "Failure: Failed to retrieve set ID List");
            }
        };
        EvbeRenClient.getEnhanceSetList().enqueue(requestCallback);
    }
}

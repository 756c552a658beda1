package com.evberen.riteboost.service;

import android.content.Context;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import com.evberen.riteboost.MyApplication;
import com.evberen.riteboost.R;
import com.evberen.riteboost.client.EvbeRenClient;
import com.evberen.riteboost.realm.RealmKeyword;
import com.evberen.riteboost.realm.RealmSingleton;
import com.evberen.riteboost.util.Constants;
import com.evberen.riteboost.util.ErrorUtils;

import java.util.regex.Pattern;

import io.realm.RealmResults;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Applies a stored keyword typed in another app's text field, as ComposeActivity's text watcher
 * does: the keyword is taken out, an UNDO keyword puts back the text from before the last enhance
 * and an ENHANCE keyword replaces the text with the enhanced post.
 */
public class AccessibilityService extends android.accessibilityservice.AccessibilityService implements Constants {

    private final RealmResults<RealmKeyword> realmKeywords = RealmSingleton.getInstance().getRealm()
            .where(RealmKeyword.class).findAll();
    /**
     * Text as it was before the last enhance; undo restores it.
     */
    private String mPost = "";

    public static void showUpgradeNotice(Context context) {
        Toast.makeText(context, R.string.upgrade_notice, Toast.LENGTH_LONG).show();
    }

    public static void showBitlyNotice(Context context) {
        Toast.makeText(context, R.string.bitly_notice, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() != AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
            return;
        }
        AccessibilityNodeInfo source = event.getSource();
        if (source == null || !source.isEditable() || source.getText() == null) {
            return;
        }
        String post = source.getText().toString();
        for (RealmKeyword keyword : realmKeywords) {
            if (Pattern.compile(Pattern.quote(keyword.realmGet$name())).matcher(post).find()) {
                String noKeywordPost = post.replace(keyword.realmGet$name(), "");
                if (keyword.realmGet$keyType() == KeywordAction.UNDO.getValue()) {
                    setText(source, mPost);
                } else {
                    setText(source, noKeywordPost);
                    enhance(source, noKeywordPost, keyword);
                }
                return;
            }
        }
    }

    private void enhance(final AccessibilityNodeInfo source, String post, RealmKeyword keyword) {
        if (!Boolean.TRUE.equals(MyApplication.getTrialActive())) {
            Toast.makeText(this, R.string.plan_check_error, Toast.LENGTH_LONG).show();
            return;
        }
        mPost = post;
        EvbeRenClient.enhance(post, keyword.realmGet$addImages(), keyword.realmGet$quoteImage(),
                keyword.realmGet$autoHashtag(), keyword.realmGet$twitterHandler(),
                keyword.realmGet$appendText(), keyword.realmGet$replaceText(),
                keyword.realmGet$ctaID(), keyword.realmGet$isAutoEmojify(),
                keyword.realmGet$maxHashtags(), keyword.realmGet$hashtagPosition())
                .enqueue(new Callback<EvbeRenClient.API_AUTO_ENHANCE>() {
                    @Override
                    public void onResponse(Call<EvbeRenClient.API_AUTO_ENHANCE> call, Response<EvbeRenClient.API_AUTO_ENHANCE> response) {
                        if (!response.isSuccessful()) {
                            Toast.makeText(AccessibilityService.this, R.string.enhance_failed, Toast.LENGTH_LONG).show();
                        } else if (response.body().result) {
                            setText(source, response.body().post);
                            Toast.makeText(AccessibilityService.this, R.string.tweet_enhanced, Toast.LENGTH_SHORT).show();
                        } else if (response.body().message.contains("upgrade")) {
                            showUpgradeNotice(AccessibilityService.this);
                        } else if (response.body().message.contains("bitly")) {
                            showBitlyNotice(AccessibilityService.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<EvbeRenClient.API_AUTO_ENHANCE> call, Throwable t) {
                        ErrorUtils.handleError(AccessibilityService.this, t);
                    }
                });
    }

    private void setText(AccessibilityNodeInfo source, String text) {
        Bundle arguments = new Bundle();
        arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text);
        source.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
    }

    @Override
    public void onInterrupt() {
    }
}

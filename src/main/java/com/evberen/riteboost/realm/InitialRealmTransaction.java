/*
 * Seeds Realm with a default enhance keyword and a default undo keyword, built from values kept in
 * two SharedPreferences files. addRealmData first assigns both preference fields and then runs one
 * transaction that calls the two builders, which read those fields, so the builders only work
 * after that assignment. Seeding happens only while the RealmKeyword table is empty. Both
 * preference files are cleared afterward, so a later seeding falls back to the getString and
 * getBoolean defaults.
 */
package com.evberen.riteboost.realm;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;

import com.evberen.riteboost.MyApplication;
import com.evberen.riteboost.util.Constants;

import io.realm.Realm;
import io.realm.RealmResults;

public class InitialRealmTransaction implements Constants {

    final private static String SETTINGS_NAME =  "default_settings";


    public InitialRealmTransaction() {
    }

/**
 * Null until addRealmData assigns them. getEnhancePreferences and getUndoPreferences dereference
 * them.
 */
private SharedPreferences defaultPreferences,preferences;
    /**
     * Stores the default keywords once, then clears the old preferences they were read from.
     */
    public void addRealmData() {
        final RealmSingleton singleton=RealmSingleton.getInstance();
        RealmResults<RealmKeyword> realmKeywordResults=singleton.getRealm().where(RealmKeyword.class).findAll();
        // Any existing keyword, default or not, skips the seeding.
        if (realmKeywordResults.size()==0) {
            Log.d("InitialRealm","Called!");
            Context context = MyApplication.getContext();


            defaultPreferences=  PreferenceManager.getDefaultSharedPreferences(context);
            preferences = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
            // executeTransaction runs synchronously on this thread and commits both records
            // together. If a builder throws, the transaction is cancelled and the clearing below
            // never runs.
            singleton.getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealm(getEnhancePreferences());
                    realm.copyToRealm(getUndoPreferences());
                }
            });
            context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
        }
    }







    /**
     * Default preferences for enhance keyword.
     * @return the object
     */
    private RealmKeyword getEnhancePreferences(){
        RealmKeyword defaultTag=new RealmKeyword();


        defaultTag.realmSet$name(preferences.getString("enhance_keyword","/enhance"));
        defaultTag.realmSet$keyType(KeywordAction.ENHANCE.getValue());
        defaultTag.realmSet$isDefault(true);
        // With links on, ctaID takes the stored link option string (for example "bit.ly" stays
        // "bit.ly"), and an absent option gives "". With links off, the flag is 0 and ctaID is
        // empty.
        if (defaultPreferences.getBoolean("switch_links", false)) {
            defaultTag.realmSet$isCTAEnabled(1);
            if (defaultPreferences.getString("switch_link_option", "").equals("bit.ly"))
                defaultTag.realmSet$ctaID("bit.ly");
            else
                defaultTag.realmSet$ctaID(defaultPreferences.getString("switch_link_option", ""));

        } else {
            defaultTag.realmSet$isCTAEnabled(0);
            defaultTag.realmSet$ctaID("");
        }

        // Hashtags default to on (1) when the key was never stored, while images default to off.
        if (defaultPreferences.getBoolean("switch_hashtag", true)) {
            defaultTag.realmSet$autoHashtag(1);
        }
        else{
            defaultTag.realmSet$autoHashtag(0);
        }
        if(defaultPreferences.getBoolean("switch_images",false)) {
            defaultTag.realmSet$addImages(1);
        }
        else{
            defaultTag.realmSet$addImages(0);
        }
        // The remaining options have no legacy preference and get fixed values.
        defaultTag.realmSet$isAppendTextEnabled(0);
        defaultTag.realmSet$appendText("");
        defaultTag.realmSet$isQuoteImageEnabled(0);
        defaultTag.realmSet$quoteImage(0);
        defaultTag.realmSet$twitterHandler(1);
        defaultTag.realmSet$isReplaceTextEnabled(0);
        defaultTag.realmSet$hashtagPosition(MODES[0]);
        defaultTag.realmSet$maxHashtags(3);
        defaultTag.realmSet$isAutoEmojify(1);


        return defaultTag;
    }

    private RealmKeyword getUndoPreferences(){
        RealmKeyword defaultTag=new RealmKeyword();

        // Only name, type and the default flag are set. The other ints stay 0, the constructor
        // supplies maxHashtags 3 and MODES[0], and replaceText stays null.
        defaultTag.realmSet$name(preferences.getString("undo_keyword","/undo"));
        defaultTag.realmSet$keyType(KeywordAction.UNDO.getValue());
        defaultTag.realmSet$isDefault(true);



        return defaultTag;
    }



}

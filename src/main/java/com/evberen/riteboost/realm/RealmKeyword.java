/*
 * Persists one keyword together with the enhance options stored with it. Most options are int
 * fields that the seeding code sets to 0 or 1 as off/on flags. The realmGet$ and realmSet$ methods
 * read and write the public fields directly. The constructor presets maxHashtags to 3 and
 * hashtagPosition to MODES[0], so a new keyword carries those values unless they are overwritten.
 */
package com.evberen.riteboost.realm;

import com.evberen.riteboost.util.Constants;

import io.realm.RealmList;
import io.realm.RealmObject;

@SuppressWarnings("WeakerAccess")
public class RealmKeyword extends RealmObject{


    public String name;
    /**
     * In the seeded records, holds KeywordAction.ENHANCE.getValue() or
     * KeywordAction.UNDO.getValue().
     */
    public int keyType;
    /**
     * True for both records created by InitialRealmTransaction.
     */
    public boolean isDefault;
    /**
     * 1 means on and 0 off, as the seeding writes it.
     */
    public int autoHashtag;
    public int addImages;
    public int isCTAEnabled;
    /**
     * Empty when isCTAEnabled is 0 in the seeded record; otherwise it holds the stored link option
     * string.
     */
    public String ctaID;
    public int isAppendTextEnabled;
    public String appendText;
    public int isQuoteImageEnabled;
    /**
     * Quote image id, 0 together with isQuoteImageEnabled 0 in the seeded enhance keyword.
     */
    public int quoteImage;
    /**
     * Seeded as 1 on the enhance keyword.
     */
    public int twitterHandler;
    public int isReplaceTextEnabled;
    /**
     * Not created by the constructor, so it is null until set. EvbeRenClient.enhance calls size()
     * on the list it is given.
     */
    public RealmList<RealmReplacement> replaceText;
    public String hashtagPosition;
    public int maxHashtags;
    /**
     * Seeded as 1 on the enhance keyword; the undo keyword keeps 0.
     */
    public int isAutoEmojify;

    /**
     * Realm requires a public no-argument constructor. This one also presets the hashtag count and
     * position on each new instance.
     */
    public RealmKeyword(){
        super();
        maxHashtags = 3;
        hashtagPosition = Constants.MODES[0];

    }

    public String realmGet$name() {
        return name;
    }

    public int realmGet$keyType() {
        return keyType;
    }

    public boolean realmGet$isDefault() {
        return isDefault;
    }

    public int realmGet$autoHashtag() {
        return autoHashtag;
    }

    public int realmGet$addImages() {
        return addImages;
    }

    public int realmGet$isCTAEnabled() {
        return isCTAEnabled;
    }

    public String realmGet$ctaID() {
        return ctaID;
    }

    public int realmGet$isAppendTextEnabled() {
        return isAppendTextEnabled;
    }

    public String realmGet$appendText() {
        return appendText;
    }

    public int realmGet$isQuoteImageEnabled() {
        return isQuoteImageEnabled;
    }

    public int realmGet$quoteImage() {
        return quoteImage;
    }

    public int realmGet$twitterHandler() {
        return twitterHandler;
    }

    public int realmGet$isReplaceTextEnabled() {
        return isReplaceTextEnabled;
    }

    public RealmList<RealmReplacement> realmGet$replaceText() {
        return replaceText;
    }

    public String realmGet$hashtagPosition() {
        return hashtagPosition;
    }

    public int realmGet$maxHashtags() {
        return maxHashtags;
    }

    public int realmGet$isAutoEmojify() {
        return isAutoEmojify;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public void realmSet$keyType(int keyType) {
        this.keyType = keyType;
    }

    public void realmSet$isDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void realmSet$autoHashtag(int autoHashtag) {
        this.autoHashtag = autoHashtag;
    }

    public void realmSet$addImages(int addImages) {
        this.addImages = addImages;
    }

    public void realmSet$isCTAEnabled(int isCTAEnabled) {
        this.isCTAEnabled = isCTAEnabled;
    }

    public void realmSet$ctaID(String ctaID) {
        this.ctaID = ctaID;
    }

    public void realmSet$isAppendTextEnabled(int isAppendTextEnabled) {
        this.isAppendTextEnabled = isAppendTextEnabled;
    }

    public void realmSet$appendText(String appendText) {
        this.appendText = appendText;
    }

    public void realmSet$isQuoteImageEnabled(int isQuoteImageEnabled) {
        this.isQuoteImageEnabled = isQuoteImageEnabled;
    }

    public void realmSet$quoteImage(int quoteImage) {
        this.quoteImage = quoteImage;
    }

    public void realmSet$twitterHandler(int twitterHandler) {
        this.twitterHandler = twitterHandler;
    }

    public void realmSet$isReplaceTextEnabled(int isReplaceTextEnabled) {
        this.isReplaceTextEnabled = isReplaceTextEnabled;
    }

    public void realmSet$replaceText(RealmList<RealmReplacement> replaceText) {
        this.replaceText = replaceText;
    }

    public void realmSet$hashtagPosition(String hashtagPosition) {
        this.hashtagPosition = hashtagPosition;
    }

    public void realmSet$maxHashtags(int maxHashtags) {
        this.maxHashtags = maxHashtags;
    }

    public void realmSet$isAutoEmojify(int isAutoEmojify) {
        this.isAutoEmojify = isAutoEmojify;
    }
}

/*
 * Holds the pattern and replacement strings of one replacement rule. The public getters and
 * setters route through the realmGet$ and realmSet$ accessors, which touch the private fields.
 * Both strings are null until set.
 */
package com.evberen.riteboost.realm;

import io.realm.RealmObject;

/**
 * One text replacement. EvbeRenClient.enhance sends each one as the query pair
 * replaceText[i][pattern] and replaceText[i][replacement].
 */
@SuppressWarnings("WeakerAccess")
public class RealmReplacement extends RealmObject {

    private String pattern;
    private String replacement;

    /**
     * EvbeRenClient.enhance reads this getter and getReplacement for each list entry.
     */
    public String getPattern() {
        return realmGet$pattern();
    }

    public String getReplacement() {
        return realmGet$replacement();
    }

    public void setPattern(String pattern) {
        realmSet$pattern(pattern);
    }

    public void setReplacement(String replacement) {
        realmSet$replacement(replacement);
    }

    public String realmGet$pattern() {
        return pattern;
    }

    public String realmGet$replacement() {
        return replacement;
    }

    public void realmSet$pattern(String pattern) {
        this.pattern = pattern;
    }

    public void realmSet$replacement(String replacement) {
        this.replacement = replacement;
    }
}

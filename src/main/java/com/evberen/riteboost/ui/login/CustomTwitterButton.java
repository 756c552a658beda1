/*
 * Twitter login button whose constructors all lead to the four-argument one, which calls the
 * parent's three-argument constructor and then sets the label to 17 dp.
 */
package com.evberen.riteboost.ui.login;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * A custom {@link TwitterLoginButton} that sets its own label text size.
 */

public class CustomTwitterButton extends TwitterLoginButton {

    public CustomTwitterButton(Context context, AttributeSet attributeSet) {
        // This is the constructor used when the button is inflated from XML, with the platform
        // button style as the default.
        this(context, attributeSet, android.R.attr.buttonStyle);
    }

    public CustomTwitterButton(Context context, AttributeSet attributeSet, int defStyle) {
        this(context, attributeSet, defStyle, null);
    }

    public CustomTwitterButton(Context context, AttributeSet attributeSet, int defStyle, TwitterAuthClient client) {
        super(context, attributeSet, defStyle);
        // Set after the parent constructor, so it overrides any text size that came from the style
        // or the XML attributes.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
    }
}

/*
 * Links ComposeActivity's view fields to the views in its layout by id and connects five buttons
 * to its click methods. The constructor looks up every view first, failing on any missing id, then
 * attaches a debouncing listener to each button view it kept. unbind reverses both steps and may
 * run only once.
 */
package com.evberen.riteboost.ui.compose;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evberen.riteboost.R;

public class ComposeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target is how a second unbind is detected.
     */
    private ComposeActivity target;

    /**
     * Button views are kept so unbind can remove their listeners later.
     */
    private View undoButtonView;
    private View copyButtonView;
    private View shareButtonView;
    private View closeButtonView;
    private View enhanceButtonView;

    public ComposeActivity_ViewBinding(ComposeActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public ComposeActivity_ViewBinding(final ComposeActivity target, View source) {
        this.target = target;
        View view;

        // A required lookup throws when the id is missing or has the wrong type, and the message
        // names the field that failed.
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.composer_edit_text, "field 'mEditText'", EditText.class);
        target.mImagesContainer = Utils.findRequiredViewAsType(source, R.id.images_container, "field 'mImagesContainer'", LinearLayout.class);
        // The undo, copy and share views each fill a field and also get a click handler; close and
        // enhance get only a handler.
        view = Utils.findRequiredView(source, R.id.undo_button, "field 'mUndoButton' and method 'undoEnhance'");
        target.mUndoButton = Utils.castView(view, R.id.undo_button, "field 'mUndoButton'", Button.class);
        undoButtonView = view;

        view = Utils.findRequiredView(source, R.id.copy_button, "field 'mCopyButton' and method 'copyText'");
        target.mCopyButton = Utils.castView(view, R.id.copy_button, "field 'mCopyButton'", Button.class);
        copyButtonView = view;

        view = Utils.findRequiredView(source, R.id.share_button, "field 'mShareButton' and method 'sharePost'");
        target.mShareButton = Utils.castView(view, R.id.share_button, "field 'mShareButton'", Button.class);
        shareButtonView = view;

        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.compose_close_button, "method 'close'");
        closeButtonView = view;

        view = Utils.findRequiredView(source, R.id.enhance_button, "method 'enhance'");
        enhanceButtonView = view;

        // ButterKnife's debouncing listener drops a second click that comes right after the first,
        // so a double tap runs the method once.
        undoButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.undoEnhance();
            }
        });

        copyButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.copyText();
            }
        });


        shareButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.sharePost();
            }
        });

        closeButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.close();
            }
        });

        enhanceButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.enhance();
            }
        });
    }

    @Override
    public void unbind() {
        ComposeActivity target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are nulled so they no longer point at the views.
        target.mEditText = null;
        target.mImagesContainer = null;
        target.mUndoButton = null;
        target.mCopyButton = null;
        target.mShareButton = null;
        target.mProgressBar = null;

        // Removing each listener drops the view's link back to the activity through the anonymous
        // listener.
        undoButtonView.setOnClickListener(null);
        undoButtonView = null;
        copyButtonView.setOnClickListener(null);
        copyButtonView = null;
        shareButtonView.setOnClickListener(null);
        shareButtonView = null;
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
        enhanceButtonView.setOnClickListener(null);
        enhanceButtonView = null;
    }
}

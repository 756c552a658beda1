/*
 * Shows a bottom sheet of keywords as a vertical radio group and reports the one the user checks
 * to the hosting activity. The keywords are the Realm entries of the ENHANCE key type, sorted by
 * name ascending, and they are queried once when the fragment is built. Each radio button's id is
 * its index in that result list, so a checked id maps straight back to a keyword. After a
 * selection the dialog closes itself, and the fragment asks to be retained across configuration
 * changes.
 */
package com.evberen.riteboost.ui.compose;

import android.app.Dialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evberen.riteboost.R;
import com.evberen.riteboost.realm.RealmKeyword;
import com.evberen.riteboost.realm.RealmSingleton;
import com.evberen.riteboost.util.Constants;

import io.realm.RealmResults;
import io.realm.Sort;

/**
 * A bottom sheet dialog for selecting keywords.
 */

public class KeywordsBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * The hosting activity must implement this, because the selection handler casts getActivity()
     * to it.
     */
    interface OnKeywordSelectedListener {
        void onKeywordSelected(RealmKeyword keyword);
    }
    /**
     * Runs when the fragment is constructed, not when the dialog is shown. Positions in this list
     * are reused as radio button ids, so the list must keep its order while the dialog is open.
     */
    private RealmResults<RealmKeyword> mKeywordsList = RealmSingleton.getInstance().getRealm()
            .where(RealmKeyword.class)
            .equalTo("keyType", Constants.KeywordAction.ENHANCE.getValue())
            .findAllSorted("name", Sort.ASCENDING);

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // A retained fragment outlives its view, so the dismiss message is cleared here. Otherwise
        // tearing down the view on a configuration change would also dismiss the dialog.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.layout_keywords_selection, null);
        final LinearLayout keywordsContainer = contentView.findViewById(R.id.keywords_container);
        // Pairs with the check in onDestroyView, which only clears the dismiss message when the
        // instance is retained.
        setRetainInstance(true);

        RadioGroup keywordsRadioGroup = new RadioGroup(getContext());
        keywordsRadioGroup.setOrientation(RadioGroup.VERTICAL);
        keywordsRadioGroup.setMinimumWidth(LinearLayout.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < mKeywordsList.size(); i++) {
            RealmKeyword keyword = mKeywordsList.get(i);
            RadioButton keyRadioButton = new RadioButton(getContext());
            keyRadioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            keyRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            keyRadioButton.setText(keyword.name);
            // Uses the list index as the view id: the third keyword gets id 2, and checking it
            // later returns mKeywordsList.get(2).
            keyRadioButton.setId(i);
            keywordsRadioGroup.addView(keyRadioButton);
        }

        keywordsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                final RadioButton checkedRadioButton = group.findViewById(checkedId);
                // Acts only when the found button is checked, then hands over the keyword with the
                // same index before dismissing.
                if (checkedRadioButton.isChecked()) {
                    ((OnKeywordSelectedListener) getActivity()).onKeywordSelected(mKeywordsList.get(checkedId));
                    dialog.dismiss();
                }
            }
        });

        keywordsContainer.addView(keywordsRadioGroup);
        dialog.setContentView(contentView);
    }
}

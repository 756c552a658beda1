/*
 * Shared constants: mode names, tutorial drawable ids, and the int codes that keyword records
 * store as their key type.
 */
package com.evberen.riteboost.util;

import com.evberen.riteboost.R;

public interface Constants {

    String[] MODES = {"auto", "end"};

    int[] TUTORIAL_IMAGES = {R.drawable.app_tutorial_1, R.drawable.app_tutorial_2};

    /**
     * ENHANCE is 0 and UNDO is 1, compared against the stored key type.
     */
    enum KeywordAction {
        ENHANCE(0),
        UNDO(1);

        private final int value;

        KeywordAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

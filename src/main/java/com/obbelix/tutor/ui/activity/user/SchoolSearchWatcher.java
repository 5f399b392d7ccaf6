/*
 * TextWatcher that acts only after each edit, passing the field's trimmed text to
 * SchoolActivity.filterSchools; the before-change and on-change callbacks are empty.
 */
package com.obbelix.tutor.ui.activity.user;

import android.text.Editable;
import android.text.TextWatcher;

class SchoolSearchWatcher implements TextWatcher {

    final SchoolActivity activity;

    SchoolSearchWatcher(SchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                              int arg3) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Because of the trim, a query made only of spaces reaches filterSchools as an empty
        // string.
        activity.filterSchools(s.toString().trim());
    }
}

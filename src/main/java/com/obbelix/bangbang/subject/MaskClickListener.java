/*
 * Reports a tap on the fragment's mask view to its Callback, if one is set.
 */
package com.obbelix.bangbang.subject;

import android.view.View;

class MaskClickListener implements View.OnClickListener {
    
    final SubjectTermGridFragment fragment;

    MaskClickListener(SubjectTermGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.callback != null) {
            fragment.callback.onMaskClick();
        }
    }

}

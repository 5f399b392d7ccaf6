/*
 * Click listener that dismisses its owning ActiveDialog, used for the dialog's close button.
 */
package com.obbelix.tutor.ui.views;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ActiveDialog owner;

    CloseClickListener(ActiveDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}

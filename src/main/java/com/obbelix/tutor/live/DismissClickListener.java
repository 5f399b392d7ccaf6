/*
 * Dismisses the dialog it was clicked in, whichever button was pressed; the session it holds plays
 * no part in this.
 */
package com.obbelix.tutor.live;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
  final LiveViewSession session;

  DismissClickListener(LiveViewSession paramViewSession) {
    this.session = paramViewSession;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
  }
}

/*
 * Positive button of the single-item delete dialog. It logs event 182, deletes the message at the
 * captured adapter position from the store and refreshes the list, data view and menu.
 */
package com.obbelix.tutor.ui.activity.message;

import android.content.DialogInterface;

import com.obbelix.bangbang.common.UserEventLogger;

class DeleteItemClickListener implements DialogInterface.OnClickListener {
    final MessageMainActivity activity;
    final int position;

    DeleteItemClickListener(MessageMainActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        UserEventLogger.recordMessage("182");

        activity.dismissDialog(true);
        // The message is looked up before refreshMessages, which rebuilds the list that the
        // position indexes into.
        activity.messageStore.deleteMessage(
                activity.messageAdapter.getMessageAt(position).getNoticeId());

        activity.refreshMessages();
        activity.messageAdapter.notifyDataSetChanged();
        activity.showDataView();
        activity.updateMenuVisibility();
    }
}

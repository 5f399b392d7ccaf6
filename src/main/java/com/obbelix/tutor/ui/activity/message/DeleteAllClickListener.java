/*
 * Positive button of the delete-all confirmation: it closes the dialog, deletes the stored
 * messages, then rebuilds and redraws the activity's list.
 */
package com.obbelix.tutor.ui.activity.message;

import android.content.DialogInterface;

import com.obbelix.tutor.live.push.Message;

class DeleteAllClickListener implements DialogInterface.OnClickListener {
    final MessageMainActivity activity;

    DeleteAllClickListener(MessageMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.dismissDialog(true);

        for (Message message : activity.messages) {
            // Only push id 3 (notice) messages are deleted; active messages stay in the store.
            if (message.getPushId() == 3) {
                activity.messageStore.deleteMessage(message.getNoticeId());
            }
        }

        // refreshMessages refills the list the adapter already holds, so notifyDataSetChanged
        // shows the result.
        activity.refreshMessages();
        activity.messageAdapter.notifyDataSetChanged();
        activity.showDataView();
        activity.updateMenuVisibility();
    }
}

/*
 * Handles long presses on list rows: any row except row 0 opens the delete confirmation for that
 * row, so row 0 never offers deletion.
 */
package com.obbelix.tutor.ui.activity.message;

import com.obbelix.tutor.ui.adapter.MessageListAdapter;

class ItemMenuListener implements MessageListAdapter.OnItemLongClickListener {
    final MessageMainActivity activity;

    ItemMenuListener(MessageMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemLongClick(int position) {
        if (position != 0) {
            activity.showDeleteItemDialog(position);
        }
    }
}

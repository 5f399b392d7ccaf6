/*
 * Forwards a long click to the adapter's longClickListener, passing the position tagged on the
 * view under R.id.tv_message_item_content_whole. It always returns true, so the long click is
 * consumed even when no listener is set.
 */
package com.obbelix.tutor.ui.adapter;

import android.view.View;

import com.obbelix.tutor.R;

class MessageLongClickListener implements View.OnLongClickListener {
    final MessageListAdapter messageAdapter;

    MessageLongClickListener(MessageListAdapter messageAdapter) {
      this.messageAdapter = messageAdapter;
    }

    @Override
    public boolean onLongClick(View v) {
      if(messageAdapter.longClickListener != null) {
        int position = (Integer) v.getTag(R.id.tv_message_item_content_whole);
        messageAdapter.longClickListener.onItemLongClick(position);
      }
      return true;
    }
  }

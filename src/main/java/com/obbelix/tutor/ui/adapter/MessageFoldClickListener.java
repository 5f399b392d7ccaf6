/*
 * Toggles a message row between its summary text and its whole text, and swaps the arrow icon to
 * match. The holder is read from the clicked view's tag under
 * R.id.tv_message_item_content_summary, so MessageListAdapter must set that tag. If neither text
 * is visible, nothing changes.
 */
package com.obbelix.tutor.ui.adapter;

import android.view.View;

import com.obbelix.tutor.R;

/**
 * 消息列表折叠、展开功能
 */
class MessageFoldClickListener implements View.OnClickListener {
  final MessageListAdapter messageAdapter;

  MessageFoldClickListener(MessageListAdapter messageAdapter) {
    this.messageAdapter = messageAdapter;
  }

  @Override
  public void onClick(View view) {
    final MessageListAdapter.MessageViewHolder holder = (MessageListAdapter.MessageViewHolder) view.getTag(R.id.tv_message_item_content_summary);
    if (holder.contentSummaryText.getVisibility() == View.VISIBLE) {
      holder.contentSummaryText.setVisibility(View.GONE);
      holder.contentWholeText.setVisibility(View.VISIBLE);
      holder.arrowView.setImageResource(R.mipmap.message_fold);
    }
    else if (holder.contentWholeText.getVisibility() == View.VISIBLE) {
      holder.contentSummaryText.setVisibility(View.VISIBLE);
      holder.contentWholeText.setVisibility(View.GONE);
      holder.arrowView.setImageResource(R.mipmap.message_unfold);
    }
  }
}

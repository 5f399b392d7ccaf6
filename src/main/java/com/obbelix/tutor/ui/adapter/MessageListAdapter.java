package com.obbelix.tutor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.tutor.R;
import com.obbelix.tutor.live.push.Message;
import com.obbelix.tutor.ui.adapter.header.MessageHeaderBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Row 0 is a fixed activity-message row built from message. Row n shows items[n - 1].
 */
public class MessageListAdapter extends BaseItemAdapter {

  OnItemLongClickListener longClickListener;
  private Message message;
  private MessageHeaderBar unreadChecker;

  public MessageListAdapter(Context context, List list,
                            Message message, MessageHeaderBar unreadChecker) {
    super(context, list);
    this.message = message;
    this.unreadChecker = unreadChecker;
  }

  public void setMessage(Message message) {
    this.message = message;
  }

  @Override
  public int getCount() {
    // One extra for the fixed row 0.
    return this.items.size() + 1;
  }

  @Override
  public Object getItem(int position) {
    return getMessageAt(position);
  }

  public Message getMessageAt(int position) {
    // Shifts by one because row 0 has no list entry.
    return (Message) super.getItem(position - 1);
  }

  @Override
  public View getView(int position, View view, ViewGroup vg) {
    MessageViewHolder holder;
    if (view == null) {
      holder = new MessageViewHolder();
      view = View.inflate(context, R.layout.item_message, null);
      holder.iconView = (ImageView) view.findViewById(R.id.iv_message_item_icon);
      holder.redPointView = (ImageView) view.findViewById(R.id.iv_main_notify_red_point);
      holder.titleText = (TextView) view.findViewById(R.id.tv_message_item_title);
      holder.timeText = (TextView) view.findViewById(R.id.tv_message_item_time);
      holder.itemView = view.findViewById(R.id.vw_message_fold_unfold);
      holder.contentSummaryText = (TextView) view.findViewById(R.id.tv_message_item_content_summary);
      holder.contentWholeText = (TextView) view.findViewById(R.id.tv_message_item_content_whole);
      holder.arrowView = (ImageView) view.findViewById(R.id.iv_message_item_arrow);
      view.setTag(holder);
    } else {
      holder = (MessageViewHolder) view.getTag();
    }

    // With message null, the time and content texts are not set on row 0. unreadChecker must not
    // be null.
    if (position == 0) {
      holder.iconView.setImageResource(R.mipmap.content_button_mail);
      holder.titleText.setText(context.getResources().getString(R.string.item_title_activity));
      if (message != null) {
        holder.timeText.setText(formatTime(message.getCreateTime()));
        holder.contentSummaryText.setText(message.getContent());
        holder.contentWholeText.setText(message.getContent());
      }
      holder.arrowView.setVisibility(View.VISIBLE);
      // 查看是否有未读活动消息
      if (unreadChecker.hasUnread()) {
        holder.redPointView.setVisibility(View.VISIBLE);
      } else {
        holder.redPointView.setVisibility(View.GONE);
      }
    } else {
      holder.iconView.setImageResource(R.mipmap.content_button_notice);
      holder.redPointView.setVisibility(View.GONE);
      holder.titleText.setText(((Message) items.get(position - 1)).getTitle());
      holder.timeText.setText(formatTime(((Message) items.get(position - 1))
                                                  .getCreateTime()));
      holder.contentSummaryText.setText(((Message) items.get(position - 1))
                                            .getContent());
      holder.contentWholeText.setText(((Message) items.get(position - 1))
                                          .getContent());
      holder.contentSummaryText.setVisibility(View.VISIBLE);
      holder.contentWholeText.setVisibility(View.GONE);
      holder.arrowView.setImageResource(R.mipmap.message_unfold);
      // New listeners on every bind. Each reads its data from the tags below, and fold state
      // resets to the summary on every bind.
      holder.itemView.setOnClickListener(new MessageFoldClickListener(this));
      holder.itemView.setOnLongClickListener(new MessageLongClickListener(this));
      // The holder is stored under the summary id and the adapter position under the whole-text
      // id. Both keys are read back by the click listeners.
      holder.itemView.setTag(R.id.tv_message_item_content_summary, holder);
      holder.itemView.setTag(R.id.tv_message_item_content_whole, position);
    }
    return view;
  }
  
  private String formatTime(long time){
    // createTime is in seconds, e.g. 1700000000 becomes 1700000000000 ms.
    Date date = new Date(time * 1000);
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    return format.format(date);
  }

  public void setOnItemLongClickListener(OnItemLongClickListener listener) {
    this.longClickListener = listener;
  }

  public interface OnItemLongClickListener {
    public void onItemLongClick(int position);
  }

  class MessageViewHolder {
    public ImageView iconView;
    public TextView titleText;
    public TextView timeText;
    public View itemView;
    public TextView contentSummaryText;
    public TextView contentWholeText;
    public ImageView redPointView;
    public ImageView arrowView;

    private MessageViewHolder() {}
  }

}

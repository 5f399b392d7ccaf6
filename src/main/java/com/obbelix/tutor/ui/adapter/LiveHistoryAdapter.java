/*
 * Supplies an expandable list that shows a feed history with one group per calendar month, plus a
 * header view that FlowExpandableListView asks it to fill. refresh(true) regroups the caller's
 * feed list into MonthItem groups, which the group and child callbacks then read by position. Each
 * child row sits in a horizontal scroll view. ItemTouchListener snaps that view open or shut on
 * release and records it in openedView and hasOpenedItem, which onClick, closeOpenedItem and
 * rebinding in getChildView read and reset. Clicks on a row, its delete view or its image are
 * posted to EventBus as FeedEvents and are not handled here.
 */
package com.obbelix.tutor.ui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.bangbang.common.SubjectUtil;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BaseFeed;
import com.obbelix.bangbang.model.ImageArg;
import com.obbelix.bangbang.views.FlowExpandableListView;
import com.obbelix.bangbang.views.RoundAvatarImageView;
import com.obbelix.util.StringUtils;
import com.obbelix.util.TimeUtils;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.FeedEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class LiveHistoryAdapter extends BaseExpandableListAdapter implements
    View.OnClickListener, FlowExpandableListView.HeaderAdapter {
  /** 存放展开的Item的ID */
  private ArrayList<String> expandedGroups = new ArrayList<String>();
  /**
   * Empty until the first refresh(true), because the constructor does not group the feeds.
   */
  private ArrayList<MonthItem> monthItems = new ArrayList<MonthItem>();

  private Context context;
  /**
   * Held by reference, so changes the caller makes to this list show up only after refresh(true)
   * regroups it.
   */
  private List<BaseFeed> feeds;
  private LayoutInflater inflater;
  private Animation expandAnimation;
  private Animation collapseAnimation;

  /**
   * Per-group int values stored by setGroupExpanded and read back by getGroupState.
   */
  private SparseIntArray groupTypes = new SparseIntArray();
  private FlowExpandableListView listView;

  /**
   * Stays -1 until PreDrawListener measures the first bound child row. After that, every row's
   * content view gets this width.
   */
  private int deleteButtonWidth = -1;
  private View measuringView = null;
  private PreDrawListener preDrawListener = new PreDrawListener();
  private ItemTouchListener touchListener = new ItemTouchListener();
  /**
   * The scroll view most recently released by ItemTouchListener. Its tag is the row's
   * ChildViewHolder, set in getChildView.
   */
  private View openedView = null;
  /**
   * True only while the row last released was left scrolled open. onClick checks it so that a tap
   * first closes an open row.
   */
  private boolean hasOpenedItem = false;

  public LiveHistoryAdapter(Context context, List<BaseFeed> feeds,
                            FlowExpandableListView listView) {
    this.context = context;
    this.feeds = feeds;
    this.listView = listView;
    this.inflater = LayoutInflater.from(context);
    // Both arrow animations turn the view 180 degrees about its own center over 300 ms. fillAfter
    // keeps the end angle once the animation finishes.
    this.expandAnimation =
        new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
    expandAnimation.setDuration(300);
    expandAnimation.setFillAfter(true);
    this.collapseAnimation =
        new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
    collapseAnimation.setDuration(300);
    collapseAnimation.setFillAfter(true);
  }

  /**
   * 同月份的放到一个集合中
   */
  private void groupByMonth(List<BaseFeed> feeds) {
    // Walks feeds in order and starts a new group whenever the calendar month or year
    // differs from the previous feed's. This assumes feeds arrive sorted by time. Two same-month
    // runs with another month between give two groups. Adjacent runs from the same month of
    // different years stay separate.
    monthItems.clear();
    // -1 means no group has been opened yet. Real month keys (year * 12 + month) are never
    // negative.
    int monthTemp = -1;
    long crateTimeTemp;
    long time;
    int month;
    List<BaseFeed> itemList = new ArrayList<BaseFeed>();
    Calendar calendar;
    for(BaseFeed feed : feeds){
      crateTimeTemp = 0;
      try {
        // createTime holds seconds, so it is scaled to milliseconds. If parsing fails the value
        // stays 0, so the feed is dated at the epoch and usually opens a group of its own.
        crateTimeTemp = Long.parseLong(feed.getCreateTime()) * 1000;
      } catch (Exception e) {
        e.printStackTrace();
      }
      calendar = Calendar.getInstance(Locale.CHINA);
      calendar.setTimeInMillis(crateTimeTemp);
      month = calendar.get(Calendar.MONTH);
      // Example: feeds in month indexes 2, 2 and 1 of one year get keys Y*12+2, Y*12+2 and Y*12+1.
      // That gives two groups, holding the first two feeds and the third feed.
      int monthKey = calendar.get(Calendar.YEAR) * 12 + month;
      if (monthKey != monthTemp){
        if (-1 == monthTemp){
          monthTemp = monthKey;
          time = crateTimeTemp;
          // MonthItem keeps a reference to itemList, so feeds added to that list later at the
          // same-month branch fill this group.
          monthItems.add(new MonthItem(month, time, itemList));
          itemList.add(feed);
        }
        else{
          // itemList is never empty here, because every list gets a feed right after it is
          // created, so each month change opens a new group.
          if(itemList.size() > 0){
            // The list is replaced rather than cleared, because the previous MonthItem still
            // references the old list.
            itemList = new ArrayList<BaseFeed>();
            time = crateTimeTemp;
            monthItems.add(new MonthItem(month, time, itemList));
            itemList.add(feed);
            monthTemp = monthKey;
          }
        }
      }
      else{
        itemList.add(feed);
      }
    }
  }

  public void refresh(boolean reload) {
    // Without reload, the existing groups are only re-bound to the views, and feeds added to the
    // list stay hidden.
    if(reload)
      groupByMonth(feeds);
    notifyDataSetChanged();
  }

  @Override
  public int getGroupCount() {
    return monthItems.size();
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    int count = 0;
    // -1 is the position the header callbacks use for no group. It and any out-of-range index
    // count as zero children.
    if (groupPosition == -1 || groupPosition >= monthItems.size() || monthItems.get(groupPosition) == null
        || monthItems.get(groupPosition).getCollectList() == null) {
      return 0;
    }
    else {
      count = monthItems.get(groupPosition).getCollectList().size();
    }
    return count;
  }

  @Override
  public Object getGroup(int groupPosition) {
    // Not range-checked. An invalid position throws IndexOutOfBoundsException, unlike
    // getChildrenCount and getChild.
    return monthItems.get(groupPosition);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    BaseFeed feed = null;
    MonthItem monthItem = (MonthItem) getGroup(groupPosition);
    if (monthItem != null) {
      List<BaseFeed> childs = monthItem.getCollectList();
      if (childs != null && childs.size() > childPosition) {
        feed = childs.get(childPosition);
      }
    }
    return feed;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  /**
   * 获取GroupView
   */
  @Override
  public View
      getGroupView(int groupPosition, boolean isExpanded,
                   View convertView, ViewGroup parent) {
    GroupViewHolder holder;
    if (convertView == null) {
      holder = new GroupViewHolder();
      convertView = inflater.inflate(R.layout.view_feeds_group_item, parent, false);
      holder.monthText =
          (TextView) convertView.findViewById(R.id.skin_feed_group_item_month);
      holder.arrowView =
          (ImageView) convertView.findViewById(R.id.skin_feed_group_item_arrow);
      convertView.setTag(holder);
    }
    else {
      holder = (GroupViewHolder) convertView.getTag();
    }
    
    // The label is computed against server time rather than the device clock.
    Calendar now = Calendar.getInstance(Locale.CHINA);
    now.setTimeInMillis(TimeUtils.getServerTime());
    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    calendar.setTimeInMillis(monthItems.get(groupPosition).getCreateTime());
    // Example: in the current year, a group with month index 2 reads "3月", and a group in the
    // current month reads "本月". A group from any other year gets TimeUtils.formatYearMonth.
    if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
      int currentMonth = monthItems.get(groupPosition).getMonth();
      int month = now.get(Calendar.MONTH);
      if (month == currentMonth) {
        holder.monthText.setText("本月");
      }
      else {
        holder.monthText.setText((currentMonth + 1) + "月");
      }
    }
    else {
      holder.monthText.setText(TimeUtils.formatYearMonth(context, monthItems.get(groupPosition).getCreateTime()));     
    }

    // A recycled group view may still carry the previous group's animation or selected state, so
    // both are reset before binding.
    holder.arrowView.clearAnimation();
    holder.arrowView.setSelected(false);
    String targetPosition = String.valueOf(groupPosition);
    // 折叠
    if (!isExpanded && expandedGroups.contains(targetPosition)) {
      expandedGroups.remove(targetPosition);
      holder.arrowView.startAnimation(collapseAnimation);
    }
    // 展开
    else if (isExpanded && !expandedGroups.contains(targetPosition)) {
      expandedGroups.add(targetPosition);
      holder.arrowView.startAnimation(expandAnimation);
    }
    else {
      holder.arrowView.setSelected(isExpanded);
    }
    return convertView;
  }

  /**
   * 获取ChildView
   */
  @Override
  public View
      getChildView(int groupPosition, int childPosition,
                   boolean isLastChild, View convertView, ViewGroup parent) {
    ChildViewHolder holder;
    if (null == convertView) {
      convertView = inflater.inflate(R.layout.view_feed_child_item, parent, false);
      holder = new ChildViewHolder(convertView);
      convertView.setTag(holder);
    }
    else {
      holder = (ChildViewHolder) convertView.getTag();
    }


    // Assumes both positions are valid. There is no null or range check here.
    final BaseFeed feed =
        (BaseFeed) monthItems.get(groupPosition).getCollectList()
                                          .get(childPosition);

    if (StringUtils.isBlank(feed.getImageUrl())) {
      holder.imageView.setGreyLayerEnabled(false);
      holder.imageView.setImageResource(R.mipmap.skin_feed_history_image);
      // The URL tag is cleared, so tapping the placeholder image makes onClick post an event with
      // a null ImageArg.
      holder.imageView.setTag(holder.imageView.getId(), null);
      holder.overlayView.setVisibility(View.GONE);
    }
    else {
      holder.imageView.setGreyLayerEnabled(true);
      // The URL is tagged under the image view's own id, which is the key onClick reads with
      // v.getTag(v.getId()).
      holder.imageView.setTag(holder.imageView.getId(), feed.getImageUrl());
      ImageManager.getInstance(context).displayImage(
          holder.imageView, feed.getImageUrl(), 100, 100,
          ImageManager.lowMemoryConfig);
      holder.overlayView.setVisibility(View.VISIBLE);
    }
    holder.imageView.setOnClickListener(this);
    holder.deleteView.setTag(feed);
    holder.deleteView.setOnClickListener(this);
    holder.contentView.setTag(feed);
    holder.contentView.setOnClickListener(this);

    // getSubject must be non-null, or equals throws a NullPointerException.
    if (feed.getSubject().equals("subject_unknow")) {
      holder.subjectText.setVisibility(View.GONE);
    }
    else {
      holder.subjectText.setVisibility(View.VISIBLE);
      holder.subjectText.setText(feed.getSubjectName());
      // getSubjectType is used as a color resource ID.
      holder.subjectText.setTextColor(context.getResources().getColor(feed.getSubjectType()));
    }

    holder.statusText.setText(feed.getStatsDesc());

    if (StringUtils.isNotBlank(feed.getCreateTime())) {
      // Unlike groupByMonth, there is no catch here, so a non-blank createTime that is not numeric
      // throws NumberFormatException.
      long time = Long.parseLong(feed.getCreateTime());
      holder.dateText.setText(TimeUtils.formatMessageTime(context, time * 1000));
    }
    else {
      holder.dateText.setText("");
    }
    
    // Makes the content view one full measured row wide inside the horizontal scroll view. The
    // delete view can then only be reached by scrolling.
    if (deleteButtonWidth != -1) {
      holder.contentView.getLayoutParams().width = deleteButtonWidth;
      holder.contentView.requestLayout();
    }    
    // Only the first child view ever bound is measured. The listener removes itself after it
    // records the width.
    if (measuringView == null) {
       measuringView = convertView;
       measuringView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }
    holder.scrollView.setTag(holder);
    holder.scrollView.setOnTouchListener(touchListener);
    // A recycled row may still be scrolled open from its previous item, so it is closed before
    // reuse.
    if (holder.scrollView.getScrollX() != 0) {
      holder.scrollView.scrollTo(0, 0);
      hasOpenedItem = false;
    }
    return convertView;
  }
  
  /**
   * Scrolls the last touched row back to closed and clears hasOpenedItem.
   */
  public void closeOpenedItem() {
    if (openedView != null) {
      // openedView is a scroll view whose tag getChildView set to the row's ChildViewHolder.
      ChildViewHolder holder = (ChildViewHolder) openedView.getTag();
      holder.scrollView.scrollTo(0, 0);
    }
    hasOpenedItem = false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  @Override
  public int getChildState(int groupPosition, int childPosition) {
    // 2: last child of the group, 1: inside an expanded group, 0: otherwise
    int state = 0;
    // Example: for a group with 3 children, childCount is 2. Child 2 gives state 2, child 0 gives
    // 1, and child -1 in a collapsed group gives 0. An invalid group has 0 children, so childCount
    // is -1.
    final int childCount = getChildrenCount(groupPosition) - 1;
    if (monthItems == null || monthItems.size() == 0) {
      state = 0;
    }
    else if ((groupPosition != -1 && childPosition >= 0)
        && childPosition == childCount) {
      state = 2;
    }
    else if ((childPosition == -1 && !listView.isGroupExpanded(groupPosition))
        || groupPosition == -1) {
      state = 0;
    }
    else {
      state = 1;
    }
    return state;
  }

  @Override
  public void configureHeaderView(View headerView, int groupPosition,
                                  int childPosition, int alpha) {
    // -1 or a position past the last group leaves the header unchanged.
    if ((groupPosition == -1) || (groupPosition >= monthItems.size()))
    {
      return;
    }
    // set header view
    MonthItem group = (MonthItem) getGroup(groupPosition);
    // Uses the same month-label rules as getGroupView. The arrow's selected state is taken
    // directly from the list view, without animation.
    TextView monthText =
        (TextView) headerView.findViewById(R.id.skin_feed_group_item_month);
    ImageView imageView =
        (ImageView) headerView.findViewById(R.id.skin_feed_group_item_arrow);
    Calendar now = Calendar.getInstance(Locale.CHINA);
    now.setTimeInMillis(TimeUtils.getServerTime());
    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    calendar.setTimeInMillis(group.getCreateTime());
    if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
      int currentMonth = group.getMonth();
      int month = now.get(Calendar.MONTH);
      if (month == currentMonth) {
        monthText.setText("本月");
      }
      else {
        monthText.setText((currentMonth + 1) + "月");
      }
    }   
    else {
      monthText.setText(TimeUtils.formatYearMonth(context, monthItems.get(groupPosition).getCreateTime()));     
    }
    imageView.setSelected(listView.isGroupExpanded(groupPosition));
  }

  @Override
  public void setGroupExpanded(int groupPosition, int alpha) {
    // Stores whatever int the list view passes, keyed by group position. getGroupState returns 0
    // for a group with nothing stored.
    groupTypes.put(groupPosition, alpha);
  }

  @Override
  public int getGroupState(int groupPosition) {
    return groupTypes.get(groupPosition, 0);
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_history_item:
        // While a row is open, a tap on any row's content only closes the open row and posts no
        // event.
        if ((openedView != null) && hasOpenedItem) {
          ChildViewHolder holder = (ChildViewHolder) openedView.getTag();
          holder.scrollView.scrollTo(0, 0);
          hasOpenedItem = false;
          break;
        }
        // Event type 1 carries the feed tagged on the content view in getChildView.
        EventBus.getDefault().post(new FeedEvent(1,
                                                 (BaseFeed) v.getTag()));
        break;
      case R.id.tv_history_item_delete:
        // Event type 2 carries the feed tagged on the delete view.
        EventBus.getDefault().post(new FeedEvent(2,
                                                 (BaseFeed) v.getTag()));
        break;
      case R.id.skin_feed_item_img:
        // A null tag means the row showed the placeholder, so the type-3 event carries a null
        // ImageArg.
        String url = (String) v.getTag(v.getId());
        ImageArg imgArg = null;
        if (url != null) {
          imgArg = SubjectUtil.createImageArg(context, url, v, false);
        }
        FeedEvent event = new FeedEvent();
        event.setType(3);
        event.setImgArg(imgArg);
        EventBus.getDefault().post(event);
        break;

      default:
        break;
    }
  }
  
  private class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    @Override
    public boolean onPreDraw() {
      boolean pass = true;
      // Runs once. The first pre-draw after the measured row is attached records its width.
      if (deleteButtonWidth == -1 && measuringView != null) {
        deleteButtonWidth = measuringView.getWidth();
        measuringView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        notifyDataSetChanged();
        // Returning false cancels this frame. After notifyDataSetChanged, rows are re-bound with
        // the new content width before they are drawn.
        pass = false;
      }
      return pass;
    }
  }
  
  private class ItemTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      boolean handled = false;
      int currentScrollPos = 0;
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // A touch on another row closes the row that was open before.
          if ((openedView != v) && (openedView != null)) {
            ChildViewHolder openedHolder = (ChildViewHolder) openedView.getTag();
            openedHolder.scrollView.scrollTo(0, 0);
            hasOpenedItem = false;
          }
          // Returning true on ACTION_DOWN keeps this listener receiving the rest of the gesture.
          handled = true;
          break;
        case MotionEvent.ACTION_UP:
          ChildViewHolder holder = (ChildViewHolder) v.getTag();
          currentScrollPos = holder.scrollView.getScrollX();
          int buttonWidth = holder.deleteView.getWidth();
          if ((openedView != v) && (openedView != null))
          {
            ChildViewHolder openedHolder = (ChildViewHolder) openedView.getTag();
            openedHolder.scrollView.scrollTo(0, 0);
          }

          // The row snaps to half the delete view's width. Example: with a 200 px delete view, a
          // release at 80 px closes the row, and a release at 120 px scrolls it fully open to 200
          // px.
          if (currentScrollPos < buttonWidth/2) {
            holder.scrollView.scrollTo(0 , 0);
            hasOpenedItem = false;
          }
          else {
            holder.scrollView.smoothScrollTo(buttonWidth, 0);
            hasOpenedItem = true;
          }
          // Remembered even when the row snaps shut, so closeOpenedItem and the next ACTION_DOWN
          // use this row.
          openedView = v;
          v.performClick();
          handled = true;
          break;
      }
      return handled;
    }
  }
    
//=====================内部类==============================================

  public static class MonthItem implements Serializable {
    private static final long serialVersionUID = 1712151566216569812L;
    private int month;
    private long createTime;
    private List<BaseFeed> collectList;

    /**
     * createTime is unboxed, so a null Long throws. month is the 0-based Calendar month, and
     * collectList is the live list that groupByMonth keeps filling.
     */
    public MonthItem(int month, Long createTime, List<BaseFeed> collectList) {
      this.month = month;
      this.createTime = createTime;
      this.collectList = collectList;
    }

    public int getMonth() {
      return month;
    }

    public List<BaseFeed> getCollectList() {
      return collectList;
    }

    public long getCreateTime() {
      return createTime;
    }
  }
    
  private class GroupViewHolder {
    ImageView arrowView;
    TextView monthText;
  }
  
  private class ChildViewHolder {
    HorizontalScrollView scrollView;
    View contentView;
    View deleteView;
    View imageLayout;
    RoundAvatarImageView imageView;
    View overlayView;
    TextView subjectText;
    TextView statusText;
    TextView dateText;
    View lineView;
    /**
     * The parameter is the whole row view. The field contentView is the inner rl_history_item view
     * that onClick switches on.
     */
    public ChildViewHolder(View contentView) {
      scrollView = (HorizontalScrollView) contentView.findViewById(R.id.history_hsv);
      this.contentView = contentView.findViewById(R.id.rl_history_item);
      deleteView = contentView.findViewById(R.id.tv_history_item_delete);
      imageLayout = contentView.findViewById(R.id.skin_feed_item_img_layout);
      imageView = (RoundAvatarImageView) contentView.findViewById(R.id.skin_feed_item_img);
      subjectText = (TextView) contentView.findViewById(R.id.feed_item_subject_text);
      statusText = (TextView) contentView.findViewById(R.id.skin_feed_item_status_text);
      dateText = (TextView) contentView.findViewById(R.id.skin_feed_item_date);
      overlayView = contentView.findViewById(R.id.skin_feed_item_img_x);
      lineView = contentView.findViewById(R.id.skin_feed_item_line);
    }
  }
}

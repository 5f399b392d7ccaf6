/*
 * Shows the user's purchase records as an expandable list of calendar months, each holding that
 * month's records. onCreate sets up the views and calls reload, which resets to page 1, starts the
 * loading animation and posts a paged request whose response goes to PurchaseRecordCallback. The
 * adapter's setRecords regroups a record list into monthGroups, and both the adapter and the
 * refund menu read that list. Each child row shows a date, a time, a reason and a signed amount or
 * duration chosen by the record's status code. Coming back from the refund screen reloads from
 * page 1.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.BeatLoadingView;
import com.obbelix.bangbang.views.DataContainerView;
import com.obbelix.bangbang.views.LoadMoreExpandableListView;
import com.obbelix.tutor.R;
import com.obbelix.tutor.util.PackageUtils;
import com.obbelix.tutor.model.PurchaseRecordListBean;
import com.obbelix.tutor.model.PurchaseRecordListItemBean;
import com.obbelix.util.AppUtils;
import com.obbelix.util.Logger;
import com.obbelix.util.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Description:    消费记录
 */
public class PurchaseRecordActivity extends TitleBarActivity implements LoadMoreExpandableListView.OnLoadMoreListener {
    private static final String TAG = PurchaseRecordActivity.class.getSimpleName();
    LoadMoreExpandableListView listView;
    PurchaseRecordAdapter adapter;
    DataContainerView dataContainer;
    BeatLoadingView loadingView;
    /**
     * One-based page number sent with each request; reload puts it back to 1, while onLoadMore
     * sends whatever value it holds at that moment.
     */
    int page = 1;
    List<PurchaseRecordListItemBean> records = new ArrayList<PurchaseRecordListItemBean>();
    /**
     * Month groups backing the adapter, rebuilt in full by groupByMonth; an empty list makes the
     * refund menu show a toast instead of opening the refund screen.
     */
    private ArrayList<PurchaseRecordItemByMonth> monthGroups = new ArrayList<PurchaseRecordItemByMonth>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_record);
        initViews();
        reload();
    }

    /**
     * The adapter is an inner class, so it reads this activity's monthGroups directly rather than
     * keeping its own copy of the data.
     */
    private void initViews() {
        dataContainer = (DataContainerView) findViewById(R.id.data_container_purchase_record);
        listView = (LoadMoreExpandableListView) dataContainer.getDataView().findViewById(R.id.skin_purchase_record_list);
        listView.setOnLoadMoreListener(this);
        loadingView = (BeatLoadingView) findViewById(R.id.feed_list_loading);
        listView.setOnGroupClickListener(new PurchaseRecordGroupClickListener(this));
        // Tapping the container's retry view goes to PurchaseRecordClickListener, which gets this
        // activity so it can start a new fetch.
        dataContainer.setOnRetryViewClickListener(new PurchaseRecordClickListener(this));
        adapter = new PurchaseRecordAdapter();
    }

    /**
     * Must run after initViews, because it starts loadingView, which is only looked up there.
     */
    private void reload() {
        page = 1;
        loadingView.start();
        fetchRecords();
    }

    final void fetchRecords() {
        // Switches the container back to its data view before the request, so a retry or empty
        // view from an earlier attempt is not left on screen.
        dataContainer.showDataView();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // Each page asks for at most 12 records.
        params.put("limit", String.valueOf(12));
        BBRequest req = new BBRequest(UploadHelper.getUploadUrl("1000101")
                , params, PurchaseRecordListBean.class, new PurchaseRecordCallback(this));
        ImageManager.getInstance(getApplicationContext()).addRequest(req);
    }

    /**
     * Splits records into groups of runs of adjacent records that share a year and month, so the
     * groups follow the order of the input list; two same-month records separated by a record from
     * another month land in separate groups. An empty list leaves monthGroups empty, and a
     * createTime that is not numeric throws NumberFormatException out of the method.
     */
    private void groupByMonth(List<PurchaseRecordListItemBean> list) {
        monthGroups.clear();
        int lastMonth = -1;
        List<PurchaseRecordListItemBean> beans = new ArrayList<PurchaseRecordListItemBean>();
        for (PurchaseRecordListItemBean bean : list) {
            long createTime = Long.parseLong(bean.getCreateTime());
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // createTime is in seconds and Calendar expects milliseconds, hence the factor of
            // 1000; the time zone is the device default, and Locale.CHINA only picks the calendar
            // rules.
            calendar.setTimeInMillis(createTime * 1000);
            int month = calendar.get(Calendar.MONTH);
            // Combines year and zero-based month into one increasing key; March 2023 gives 2023 *
            // 12 + 2 = 24278 and April gives 24279, so keys differ across years as well as across
            // months.
            int monthKey = calendar.get(Calendar.YEAR) * 12 + month;
            if (monthKey != lastMonth) {
                if (lastMonth == -1) {
                    Logger.info("Collect", "_____" + month);
                    // The group keeps a reference to beans itself, so every record added to beans
                    // later in the loop also appears in this group; the group's createTime is the
                    // time of its first record.
                    monthGroups.add(new PurchaseRecordItemByMonth(month, createTime, beans));
                    beans.add(bean);
                    Logger.info("Collect", "_____" + calendar.toString());
                    lastMonth = monthKey;
                }else {
                    // After the first group is made, beans always holds at least one record, so
                    // this branch opens a new list and a new group for each change of month.
                    if (beans.size() > 0) {
                        beans = new ArrayList<PurchaseRecordListItemBean>();
                        monthGroups.add(new PurchaseRecordItemByMonth(month, createTime, beans));
                        Logger.info("Collect", "_____" + month);
                        beans.add(bean);
                        Logger.info("Collect", "_____" + calendar.toString());
                        lastMonth = monthKey;
                    }
                }
            }else {
                beans.add(bean);
                Logger.info("Collect", "_____" + calendar.toString());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 100 is the one menuListener uses for the refund screen; the list
            // reloads from page 1 whatever resultCode the refund screen returns.
            case 100:
                reload();
                break;
        }
    }

    @Override
    public void menuListener(View v) {
        super.menuListener(v);
        // The refund screen opens only when at least one month group is loaded; otherwise a toast
        // says that without purchase records no refund is possible.
        if (monthGroups.size() > 0) {
            UserEventLogger.recordMessage("1311");
            startActivityForResult(new Intent(this, ClassRefundActivity.class), 100);
        }else {
            AppUtils.showToast(getApplicationContext(),getResources().getString(R.string.no_pay_record_reject_refund));
        }
    }

    @Override
    public void onLoadMore() {
        // Sends the current page value unchanged; moving to the next page happens outside this
        // method.
        fetchRecords();
    }

    /**
     * One month header in the list: its month number, the first record's createTime in seconds,
     * and the list of records shared with groupByMonth.
     */
    public class PurchaseRecordItemByMonth implements Serializable {

        private static final long serialVersionUID = -1091226220794474918L;

        public PurchaseRecordItemByMonth(int month, Long createTime, List<PurchaseRecordListItemBean> beans) {
            this.month = month;
            this.createTime = createTime;
            this.purchaseRecordList = beans;
        }

        private int month;

        private long createTime;

        private List<PurchaseRecordListItemBean> purchaseRecordList;

        public long getCreateTime() {
            return createTime;
        }

        public List<PurchaseRecordListItemBean> getPurchaseRecordList() {
            return purchaseRecordList;
        }
    }


    @SuppressLint("InflateParams")
    public class PurchaseRecordAdapter extends BaseExpandableListAdapter {
        private LayoutInflater inflater = LayoutInflater.from(PurchaseRecordActivity.this);

        /**
         * Regroups the given records and tells the list to redraw; the whole grouping is rebuilt
         * from the list passed in, so each call must pass every record to be shown.
         */
        public void setRecords(List<PurchaseRecordListItemBean> list) {
            groupByMonth(list);
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return monthGroups.get(groupPosition).getPurchaseRecordList().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions, which fits hasStableIds returning false below.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ChildViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ChildViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_purchase_record_list_item, null);
                viewHolder.date = (TextView) convertView.findViewById(R.id.skin_purchase_record_list_date);
                viewHolder.time = (TextView) convertView.findViewById(R.id.skin_purchase_record_list_time);
                viewHolder.useTime = (TextView) convertView.findViewById(R.id.skin_purchase_record_list_use_time);
                viewHolder.line = convertView.findViewById(R.id.skin_purchase_record_list_line);
                viewHolder.reason = (TextView) convertView.findViewById(R.id.score_reason);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChildViewHolder) convertView.getTag();
            }
            // The divider under a row is hidden only for the last row of a group that is not the
            // last group; in the final group the last row keeps its divider.
            if (childPosition == monthGroups.get(groupPosition).getPurchaseRecordList().size() - 1
                    && (groupPosition != monthGroups.size() - 1)) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            PurchaseRecordListItemBean item = monthGroups.get(groupPosition).getPurchaseRecordList().get(childPosition);
            // formatMessageTime gets milliseconds and its result is split on spaces: the first
            // piece goes to the date view and the second to the time view. With fewer than two
            // pieces both views keep the text they already had.
            String str = TimeUtils.formatMessageTime(getApplicationContext(), Long.parseLong(item.getCreateTime()) * 1000);
            String[] string = str.split(" ");
            if (string.length >= 2) {
                viewHolder.date.setText(string[0]);
                viewHolder.time.setText(string[1]);
            }
            bindStatus(item, viewHolder.useTime, viewHolder.reason);
            return convertView;
        }

        /**
         * Picks a text colour, a reason string and a leading sign or state string from the
         * record's status code, then appends an amount, a day count or a limit-card label in the
         * second step. For example, status 3 with amount "5" gives the finish-answer reason and
         * the reduce string followed by formatAmount(5). A status without a case, such as 18, gets
         * the hint colour and an empty reason, and gets no suffix unless it is 11 or less.
         */
        private void bindStatus(PurchaseRecordListItemBean item, TextView useTime, TextView reason) {
            StringBuffer reasonBuffer = new StringBuffer();
            StringBuffer useBuffer = new StringBuffer();
            switch (item.status) {
                case 1:
                    useTime.setTextColor(getResources().getColor(R.color.te_text_hint));
                    reasonBuffer.append(getResources().getString(R.string.purchase_lessons_time));
                    useBuffer.append(getResources().getString(R.string.plus));
                    break;
                case 2:
                    useTime.setTextColor(getResources().getColor(R.color.te_text_hint));
                    reasonBuffer.append(getResources().getString(R.string.class_hour_giftcard_exchange));
                    useBuffer.append(getResources().getString(R.string.plus));
                    break;
                case 3:
                    useTime.setTextColor(getResources().getColor(R.color.view_bg_8));
                    reasonBuffer.append(getResources().getString(R.string.finish_answer));
                    useBuffer.append(getResources().getString(R.string.reduce));
                    break;
                case 4:
                    useTime.setTextColor(getResources().getColor(R.color.view_bg_8));
                    reasonBuffer.append(getResources().getString(R.string.complain));
                    useBuffer.append(getResources().getString(R.string.reduce));
                    break;
                case 5:
                    useTime.setTextColor(getResources().getColor(R.color.te_text_hint));
                    reasonBuffer.append(getResources().getString(R.string.complain_back));
                    useBuffer.append(getResources().getString(R.string.plus));
                    break;
                case 6:
                    useTime.setTextColor(getResources().getColor(R.color.view_bg_8));
                    reasonBuffer.append(getResources().getString(R.string.refunding));
                    useBuffer.append(getResources().getString(R.string.reduce));
                    break;
                case 7:
                    useTime.setTextColor(getResources().getColor(R.color.te_text_title_1));
                    reasonBuffer.append(getResources().getString(R.string.refunded));
                    useBuffer.append(getResources().getString(R.string.reduce));
                    break;
                case 8:
                    useTime.setTextColor(getResources().getColor(R.color.view_bg_8));
                    reasonBuffer.append(getResources().getString(R.string.refund_fail));
                    useBuffer.append(getResources().getString(R.string.reduce));
                    break;
                case 9:
                    useTime.setTextColor(getResources().getColor(R.color.view_bg_8));
                    reasonBuffer.append(getResources().getString(R.string.first_free));
                    useBuffer.append(getResources().getString(R.string.reduce));
                    break;
                case 10:
                    useTime.setTextColor(getResources().getColor(R.color.te_text_title_1));
                    // For status 10 the reason starts with the formatted refund-fail amount,
                    // followed by the refund-fail text.
                    reasonBuffer.append(PackageUtils.formatAmount(item.hasrefundFailAmount()));
                    reasonBuffer.append(getResources().getString(R.string.refund_fail));
                    useBuffer.append(getResources().getString(R.string.reduce));
                    break;
                case 11:
                    useTime.setTextColor(getResources().getColor(R.color.view_bg_8));
                    reasonBuffer.append(getResources().getString(R.string.use_free_coupon));
                    useBuffer.append(getResources().getString(R.string.reduce));
                    break;
                case 12:
                    useTime.setTextColor(getResources().getColor(R.color.te_text_hint));
                    reasonBuffer.append(getResources().getString(R.string.purchase_month));
                    break;
                case 13:
                    useTime.setTextColor(getResources().getColor(R.color.te_text_hint));
                    reasonBuffer.append(getResources().getString(R.string.exchange_month));
                    break;
                case 14:
                    useTime.setTextColor(getResources().getColor(R.color.view_bg_8));
                    reasonBuffer.append(getResources().getString(R.string.finish_answer));
                    // Status 14 gets no suffix in the second step, so the month-in-progress text
                    // is all it shows.
                    useBuffer.append(getResources().getString(R.string.month_ing));
                    break;
                case 15:
                    useTime.setTextColor(getResources().getColor(R.color.view_bg_8));
                    reasonBuffer.append(getResources().getString(R.string.finish_answer));
                    useBuffer.append(getResources().getString(R.string.reduce));
                    break;
                case 16:
                    useTime.setTextColor(getResources().getColor(R.color.te_text_hint));
                    reasonBuffer.append(getResources().getString(R.string.purchase_limit_card));
                    break;
                case 17://限时卡问答
                    useTime.setTextColor(getResources().getColor(R.color.view_bg_8));
                    reasonBuffer.append(getResources().getString(R.string.finish_answer));
                    break;
                case 19:
                    useTime.setTextColor(getResources().getColor(R.color.te_text_hint));
                    useBuffer.append(getResources().getString(R.string.plus));
                    reasonBuffer.append(getResources().getString(R.string.score_became_lesson));
                    break;
                default:
                    useTime.setTextColor(getResources().getColor(R.color.te_text_hint));
                    break;
            }
            // Statuses 11 and below, 15 and 19 show the record's amount, which must parse as an
            // integer or parseInt throws; this includes statuses below 1 that fell to the default
            // case.
            if (item.status <= 11 || item.status == 15 || item.status == 19) {
                useBuffer.append(PackageUtils.formatAmount(Integer.parseInt(item.getAmount())));
            } else if (item.status == 12 || item.status == 13) {
                // Statuses 12, 13 and 16 show a day count built from the record's days field with
                // the day format string.
                useBuffer.append(getResources().getString(R.string.day, item.days));
            } else if (item.status == 16) {
                useBuffer.append(getResources().getString(R.string.day, item.days));
            } else if (item.status == 17) {
                useBuffer.append(getResources().getString(R.string.limit_card_using));
            }
            useTime.setText(useBuffer.toString());
            reason.setText(reasonBuffer.toString());
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return monthGroups.get(groupPosition).getPurchaseRecordList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return monthGroups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return monthGroups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new GroupViewHolder();
                // Group headers use the activity's inflater, built once when the adapter was
                // created.
                convertView = inflater.inflate(R.layout.view_feeds_group_item, null);
                viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.skin_feed_group_item_layout);
                viewHolder.month = (TextView) convertView.findViewById(R.id.skin_feed_group_item_month);
                viewHolder.arrow = (ImageView) convertView.findViewById(R.id.skin_feed_group_item_arrow);
                // The expand arrow is hidden on every header as soon as the view is first
                // inflated.
                viewHolder.arrow.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }
            // The header text is the year and month of the group's first record, turned from
            // seconds into milliseconds before formatting.
            viewHolder.month.setText(TimeUtils.formatYearMonth(getApplicationContext(), monthGroups.get(groupPosition).getCreateTime() * 1000));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Caches the child row's views in the row's tag, so a recycled row skips repeated findViewById
     * calls.
     */
    private class ChildViewHolder {
        TextView date;
        TextView time;
        TextView useTime;
        TextView reason;
        View line;
    }

    /**
     * Caches the header's views in its tag; of these, only month is written after inflation.
     */
    private class GroupViewHolder {
        RelativeLayout layout;
        TextView month;
        ImageView arrow;
    }

}

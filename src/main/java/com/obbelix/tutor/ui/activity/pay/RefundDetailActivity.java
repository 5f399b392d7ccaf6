/*
 * Shows a refund breakdown that arrives as a serialized intent extra, as one flat list in which
 * each group header row comes before its item rows: non-refundable lessons first, then refundable
 * ones. onCreate reads the extra, finds the views and then calls onLoadMore, which fills the
 * shared items list, sets the bottom line and attaches the adapter. RefundItemAdapter recycles
 * rows through a ViewHolder kept in each row's tag. Each row switches between a header look and an
 * item look, with text colours chosen by the row's canRefund flag. bindPaymentInfo fills an item
 * row's duration and its payment-source label.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.RefundDetail;
import com.obbelix.tutor.model.RefundItem;
import com.obbelix.tutor.util.PackageUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 退款明细页面
 */
public class RefundDetailActivity extends TitleBarActivity {
    private static final String TAG = RefundDetailActivity.class.getSimpleName();
    /**
     * Intent extra key under which callers must put the RefundDetail; it is a non-final static, so
     * the value read here is whatever it holds at the time.
     */
    public static String refundDetailKey = "refunddetail";
    private RefundDetail refundDetail;
    private ListView refundList;
    private RefundItemAdapter adapter;
    private TextView emptyView;
    private View bottomLine;

    /**
     * Flat list of header and item rows; the adapter is built on this same list, so row order here
     * is display order.
     */
    private List<RefundItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);
        // If the extra is missing, refundDetail stays null, onLoadMore adds no rows and the list
        // shows its empty view.
        Serializable detail = getIntent().getSerializableExtra(refundDetailKey);
        if (detail != null) {
            refundDetail = (RefundDetail) detail;
        }
        // Views must be found before onLoadMore, which uses bottomLine, refundList and emptyView.
        bindViews();
        onLoadMore();
    }

    /**
     * Example: 2 non-refundable and 3 refundable items give 7 rows: the reject header, 2 items,
     * the accept header, then 3 items. With only refundable items, the accept header becomes the
     * first group.
     */
    private void onLoadMore() {
        if (refundDetail != null) {
            // The refundable group is nested here so that the non-refundable group always comes
            // first when both exist; the else-if below covers the case with refundable items only.
            if (refundDetail.unrefundList.size() > 0) {
                RefundItem refundGroupFirst = new RefundItem();
                // The first header gets isfirstGroup = true so the adapter draws no separator
                // above it; a later header gets separator lines above it.
                refundGroupFirst.isfirstGroup = true;
                refundGroupFirst.isgroup = true;
                refundGroupFirst.grouptitle = getResources().getString(R.string.refund_lessons_reject);
                refundGroupFirst.canRefund = false;
                // The header shows the group total taken from the detail, not a sum of the items
                // below it.
                refundGroupFirst.secNum = refundDetail.unrefundTotalNum;
                items.add(refundGroupFirst);
                for (RefundItem item : refundDetail.unrefundList) {
                    // Each item's canRefund is overwritten to match its group, because the adapter
                    // colours item rows by this flag; the items belong to refundDetail, so the
                    // change is made on those objects.
                    item.canRefund = false;
                    items.add(item);
                }
                if (refundDetail.refundableList.size() > 0) {
                    RefundItem refundGroupSecond = new RefundItem();
                    refundGroupSecond.isfirstGroup = false;
                    refundGroupSecond.isgroup = true;
                    refundGroupSecond.grouptitle = getResources().getString(R.string.refund_lessons_accept);
                    refundGroupSecond.canRefund = true;
                    refundGroupSecond.secNum = refundDetail.refundableTotalNum;
                    items.add(refundGroupSecond);
                    for (RefundItem item : refundDetail.refundableList) {
                        item.canRefund = true;
                        items.add(item);
                    }
                }
            } else if (refundDetail.refundableList.size() > 0) {
                RefundItem refundGroupFirst = new RefundItem();
                refundGroupFirst.isfirstGroup = true;
                refundGroupFirst.isgroup = true;
                refundGroupFirst.grouptitle = getResources().getString(R.string.refund_lessons_accept);
                refundGroupFirst.canRefund = true;
                refundGroupFirst.secNum = refundDetail.refundableTotalNum;
                items.add(refundGroupFirst);
                for (RefundItem item : refundDetail.refundableList) {
                    item.canRefund = true;
                    items.add(item);
                }
            }
        }
        // The bottom divider is visible only when at least one row exists; INVISIBLE keeps its
        // space in the layout.
        if (items.size() > 0) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.INVISIBLE);
        }
        // getView is overridden and inflates its own layout, so the resource id given to
        // ArrayAdapter is not used.
        adapter = new RefundItemAdapter(this, 0, items);
        // The ListView shows emptyView instead of rows while the adapter has no items.
        refundList.setEmptyView(emptyView);
        refundList.setAdapter(adapter);
    }

    @SuppressLint("InflateParams")
    private void bindViews() {
        //初始化listview的空页面展示
        emptyView = (TextView) findViewById(R.id.no_record_tv);
        bottomLine = findViewById(R.id.line_bottom);
        refundList = (ListView) findViewById(R.id.refund_list);
    }

    class RefundItemAdapter extends ArrayAdapter<RefundItem> {
        LayoutInflater inflater;
        Calendar calendar = Calendar.getInstance();
        /**
         * A single Calendar and the two formatters are reused for every row, which is why they are
         * adapter fields and not locals.
         */
        Calendar itemCalendar = Calendar.getInstance();
        /**
         * The patterns print month, day and hour without zero padding and minutes padded to two
         * digits, in the device locale.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm", Locale.getDefault());

        public RefundItemAdapter(Context context, int resource, List<RefundItem> items) {
            super(context, resource, items);
            this.inflater = LayoutInflater.from(context);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row is inflated and its views looked up only once; a recycled convertView reuses
            // the holder stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_refund_detail_item, null);
                holder = new ViewHolder();
                holder.childLayout = convertView.findViewById(R.id.child_layout);
                holder.todayDate = (TextView) convertView.findViewById(R.id.today_date);
                holder.scoreReason = (TextView) convertView.findViewById(R.id.score_reason);
                holder.jifenScore = (TextView) convertView.findViewById(R.id.jifen_score);
                holder.todayTime = (TextView) convertView.findViewById(R.id.today_time);
                holder.groupLayout = convertView.findViewById(R.id.group_layout);
                holder.groupScore = (TextView) convertView.findViewById(R.id.group_score);
                holder.lineBottom1 = convertView.findViewById(R.id.line_bottom1);
                holder.groupType = (TextView) convertView.findViewById(R.id.group_type);
                holder.lineLast = convertView.findViewById(R.id.line_last);
                holder.lineBottom = convertView.findViewById(R.id.line_bottom);
                holder.lineTop = convertView.findViewById(R.id.line_top);
                holder.lineMiddle = convertView.findViewById(R.id.line_middle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RefundItem item = getItem(position);
            // The same recycled row can be a header or an item, so each branch must set the
            // visibility and colour of every view it relies on.
            if (item.isgroup) {
                if (item.isfirstGroup) {
                    holder.setGroupStyle(false);
                    holder.groupType.setText(item.grouptitle);
                } else {
                    holder.setGroupStyle(true);
                    holder.groupType.setText(item.grouptitle);
                }
                // The header's duration colour tells the refundable group apart from the
                // non-refundable one.
                if (item.canRefund) {
                    holder.groupScore.setTextColor(getResources().getColor(R.color.te_text_hint));
                } else {
                    holder.groupScore.setTextColor(getResources().getColor(R.color.te_text_title_1));
                }
                holder.groupType.setTextColor(getResources().getColor(R.color.te_text_segment_1));
                holder.groupScore.setText(PackageUtils.formatDuration(item.getSecNum()));

            } else {
                //设置样式
                holder.setChildStyle(true);
                // Non-refundable item rows use one colour throughout, while refundable rows
                // highlight the date and the duration.
                if (!item.canRefund) {
                    holder.todayDate.setTextColor(getResources().getColor(R.color.te_text_title_1));
                    holder.todayTime.setTextColor(getResources().getColor(R.color.te_text_title_1));
                    holder.jifenScore.setTextColor(getResources().getColor(R.color.te_text_title_1));
                    holder.scoreReason.setTextColor(getResources().getColor(R.color.te_text_title_1));
                } else {
                    holder.todayDate.setTextColor(getResources().getColor(R.color.te_text_segment_1));
                    holder.todayTime.setTextColor(getResources().getColor(R.color.te_text_title_1));
                    holder.jifenScore.setTextColor(getResources().getColor(R.color.te_text_hint));
                    holder.scoreReason.setTextColor(getResources().getColor(R.color.te_text_title_1));
                }
                // createTime is treated as seconds and converted to milliseconds; the 1000L
                // literal makes the multiplication long.
                itemCalendar.setTimeInMillis(item.getCreateTime() * 1000L);
                holder.todayDate.setText(dateFormat.format(itemCalendar.getTime()));
                holder.todayTime.setText(timeFormat.format(itemCalendar.getTime()));
                bindPaymentInfo(item, holder.jifenScore, holder.scoreReason);
            }
            return convertView;
        }

        /**
         * 绑定列表中的非分组项数据到界面
         */
        private void bindPaymentInfo(RefundItem item, TextView lessonValueView, TextView paymentView) {
            // The duration is written with a "+ " prefix. The label depends on pay type 1, 2, 3, 4
            // or 7. Any other type sets an empty label, which also clears text left over from a
            // recycled row.
            StringBuffer jifenScore = new StringBuffer();
            StringBuffer reason = new StringBuffer();

            lessonValueView.setText(jifenScore.append("+ " + PackageUtils.formatDuration(item.getSecNum())).toString());
            switch (item.getPayType()) {
                case 1:
                    reason.append(getResources().getString(R.string.choose_pay_ali));
                    break;
                case 2:
                    reason.append(getResources().getString(R.string.choose_pay_wx));
                    break;
                case 3:
                    reason.append(getResources().getString(R.string.gift_by_activity));
                    break;
                case 4:
                    reason.append(getResources().getString(R.string.class_hour_giftcard_exchange));
                    break;
                case 7:
                    reason.append(getResources().getString(R.string.score_became_lesson));
                    break;
            }
            paymentView.setText(reason.toString());
        }

        /**
         * 列表项中使用的ViewHolder
         */
        class ViewHolder {
            View childLayout;
            TextView todayDate;
            TextView scoreReason;
            TextView jifenScore;
            TextView todayTime;
            //组
            View groupLayout;
            TextView groupScore;
            View lineBottom1;
            TextView groupType;
            View lineLast;
            View lineBottom;
            View lineTop;
            View lineMiddle;

            /**
             * Hides all header and separator views and shows the item layout. The line under the
             * row appears only when isLastElement is true, and getView always passes true.
             */
            void setChildStyle(boolean isLastElement){
                lineTop.setVisibility(View.GONE);
                lineMiddle.setVisibility(View.GONE);
                lineBottom.setVisibility(View.GONE);
                groupLayout.setVisibility(View.GONE);
                lineBottom1.setVisibility(View.GONE);

                childLayout.setVisibility(View.VISIBLE);
                childLayout.setBackgroundColor(getResources().getColor(R.color.item_bg_normal_1));
                if (isLastElement) {
                    lineLast.setVisibility(View.VISIBLE);
                    lineLast.setBackgroundColor(getResources().getColor(R.color.listview_line_1));
                } else {
                    lineLast.setVisibility(View.GONE);
                }
            }

            /**
             * Shows the header layout and its bottom lines and hides the item views.
             * hasPreviousGroup adds the top line and a middle gap in the page background colour,
             * to separate this group from the one above.
             */
            void setGroupStyle(boolean hasPreviousGroup){
                if(hasPreviousGroup){
                    lineTop.setVisibility(View.VISIBLE);
                    lineMiddle.setVisibility(View.VISIBLE);
                    lineTop.setBackgroundColor(getResources().getColor(R.color.listview_line_1));
                    lineMiddle.setBackgroundColor(getResources().getColor(R.color.view_bg_1));
                } else{
                    lineTop.setVisibility(View.GONE);
                    lineMiddle.setVisibility(View.GONE);
                }
                lineBottom.setVisibility(View.VISIBLE);
                lineBottom.setBackgroundColor(getResources().getColor(R.color.listview_line_1));

                groupLayout.setVisibility(View.VISIBLE);
                groupLayout.setBackgroundColor(getResources().getColor(R.color.item_bg_normal_1));

                lineBottom1.setVisibility(View.VISIBLE);
                lineBottom1.setBackgroundColor(getResources().getColor(R.color.listview_line_1));

                childLayout.setVisibility(View.GONE);
                lineLast.setVisibility(View.GONE);
            }
        }
    }
}

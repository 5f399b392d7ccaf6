/*
 * Shows how much of a class purchase can be refunded, lets the user tick refund reasons or type
 * one, and submits the refund. Start-up shows the error and loading views and requests the refund
 * detail. bindRefundDetail stores the result and sets the amount and the submit button, and
 * bindRefundReasons fills the shared reasons list from a config request. That list backs the
 * ArrayAdapter and is also what fillSubmitParams reads, using each item's haschecked flag.
 * Submission, reloading, item clicks and the notice dialog are each handled by a separate listener
 * that is given this activity.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.common.ObbelixUserEvent;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.BeatLoadingView;
import com.obbelix.bangbang.views.ObbelixDialog;
import com.obbelix.tutor.R;
import com.obbelix.tutor.live.model.ConfigParam;
import com.obbelix.tutor.model.RefundDetail;
import com.obbelix.tutor.model.RefundResult;
import com.obbelix.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class ClassRefundActivity extends TitleBarActivity implements View.OnClickListener {
    private static final String TAG = ClassRefundActivity.class.getSimpleName();
    View errorView;
    BeatLoadingView loadingView;
    View contentLayout;
    private View titleView;
    private TextView amountText;
    private ListView reasonList;
    ReasonAdapter reasonAdapter;
    private View footerView;
    View topLine;
    View editLayout;
    private View line1;
    private View line3;
    private View line2;
    private View line4;
    private EditText reasonInput;
    private TextView submitButton;
    /**
     * Backing list of reasonAdapter, so rows change by mutating this list and calling
     * notifyDataSetChanged. fillSubmitParams treats the last entry as the free-text reason.
     */
    List<ConfigParam.ConfigContent> reasons = new ArrayList<ConfigParam.ConfigContent>();
    boolean pending;
    /**
     * Null until bindRefundDetail runs. onClick and refreshTheme check for that.
     */
    private RefundDetail refundDetail;
    private View refundEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_refund);
        initViews();
        onLoadMore();
    }

    private void onLoadMore() {
        // The error view stays visible and the content invisible until the detail arrives.
        errorView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        loadingView.start();
        loadRefundDetail();
    }

    private void initViews() {
        errorView = findViewById(R.id.skin_layout_error);
        loadingView = (BeatLoadingView) findViewById(R.id.feed_list_loading);
        loadingView.setOnReloadListener(new RefundLoadingListener(this));
        contentLayout = findViewById(R.id.layout_show);
        titleView = findViewById(R.id.show_title);
        amountText = (TextView) findViewById(R.id.amount);
        reasonList = (ListView) findViewById(R.id.back_reason_list);
        refundEntry = findViewById(R.id.part1);
        refundEntry.setOnClickListener(this);
        // Inflated without a parent, which the class-level InflateParams suppression covers. The
        // input and submit button become the list footer, so they scroll in below the last reason.
        footerView = LayoutInflater.from(this).inflate(R.layout.activity_class_refund_foot, null);
        topLine = footerView.findViewById(R.id.line_top_footer);
        editLayout = footerView.findViewById(R.id.edit_layout);
        line1 = footerView.findViewById(R.id.line_top_footer1);
        line2 = footerView.findViewById(R.id.line_top_footer2);
        line3 = footerView.findViewById(R.id.line_top_footer3);
        line4 = footerView.findViewById(R.id.line_top_footer4);
        reasonInput = (EditText) footerView.findViewById(R.id.back_reason_in);
        submitButton = (TextView) footerView.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        // The resource id 0 is never used, because getView inflates its own row layout.
        reasonAdapter = new ReasonAdapter(this, 0, reasons);
        // addFooterView is called before setAdapter, which older Android versions require.
        reasonList.addFooterView(footerView);
        reasonList.setAdapter(reasonAdapter);
        reasonList.setOnItemClickListener(new RefundItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.part1:
                // The detail page opens only when there is at least one refundable or
                // non-refundable record. Otherwise a toast says there is none.
                if (refundDetail != null && (refundDetail.refundableList.size() > 0 || refundDetail.unrefundList.size() > 0)) {
                    UserEventLogger.recordMessage("1311");
                    Intent intent = new Intent(ClassRefundActivity.this, RefundDetailActivity.class);
                    intent.putExtra(RefundDetailActivity.refundDetailKey, refundDetail);
                    startActivity(intent);
                } else {
                    AppUtils.showToast(getApplicationContext(), getString(R.string.no_refund_record));
                }
                break;
            case R.id.submit:
                // Taps are ignored until a detail with a refundable amount has loaded, matching
                // the button state set in bindRefundDetail.
                if (refundDetail != null && refundDetail.hasRefound()) {
                    submitRefund();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Colors are re-read from resources on every resume, so a theme change made while the page
        // was hidden shows on return.
        refreshTheme();
    }

    private void submitRefund() {
        HashMap<String, String> params = new HashMap<>();
        // params may lack "reasonId" or "remark", in which case the matching event argument is
        // null.
        fillSubmitParams(params, reasonInput.getText().toString());
        ObbelixUserEvent event = new ObbelixUserEvent("1313");
        event.addArg("event_arg1", params.get("reasonId"));//退款理由
        event.addArg("event_arg2", params.get("remark"));//退款说明
        UserEventLogger.recordEvent(event);
        // The "500002" request carries only what fillSubmitParams added, and RefundSubmitListener
        // receives this activity.
        BBRequest request = new BBRequest(UploadHelper
                .getUploadUrl("500002"), params,
                RefundResult.class, new RefundSubmitListener(this));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    protected void showNotice(String title, String description) {
        // No dialog is built once the activity is destroyed. dialog is an inherited field.
        if (!isActivityDestroyed()) {
            dialog = new ObbelixDialog(this, title, description, true);
            dialog.setPositiveListener(new RefundDialogClickListener(this));
            dialog.show();
            dialog.setRightButtonText(getResources().getString(R.string.fine_i_see));
        }
    }

    /**
     * The last reason is the free-text entry. Take reason ids 1, 2 and 9, with 2 and 9 ticked.
     * Empty text gives reasonId "[2]", because the first loop stops before the last entry. The
     * text "too slow" gives remark "too slow" and reasonId "[2,9]". If nothing is ticked, no
     * reasonId key is added.
     */
    private void fillSubmitParams(Map<String, String> params,
                                  String origin) {
        StringBuffer reasonId = new StringBuffer();
        if (TextUtils.isEmpty(origin)) { // 没有其他原因
            // With an empty list the bound is -1, so the loop does not run.
            for (int i = 0; i < reasons.size() - 1; i++) {
                if (reasons.get(i).haschecked) {
                    reasonId.append(reasons.get(i).getId() + ",");
                }
            }
            if (reasonId.length() > 0) {
                // The substring drops the trailing comma before the brackets are added.
                params.put("reasonId", "["
                        + reasonId.substring(0, reasonId.length() - 1) + "]");
            }
        } else { // 有其他原因
            // Typed text is sent only when the last reason is ticked. If that box is unticked the
            // text is dropped, but the ticked ids are still sent.
            if (!reasons.isEmpty() && reasons.get(reasons.size() - 1).haschecked) {
                params.put("remark", origin);
            }
            for (int i = 0; i < reasons.size(); i++) {
                if (reasons.get(i).haschecked) {
                    reasonId.append(reasons.get(i).getId() + ",");
                }
            }
            if (reasonId.length() > 0) {
                params.put("reasonId", "["
                        + reasonId.substring(0, reasonId.length() - 1) + "]");
            }
        }
    }

    private void refreshTheme() {
        // Skips the whole theme pass if the views have not been bound yet.
        if (amountText != null) {
            // The amount color follows the same rule as in bindRefundDetail, and is left unchanged
            // until a detail exists.
            if (refundDetail != null) {
                if (refundDetail.hasRefound()) {
                    amountText.setTextColor(getResources().getColor(R.color.button_bg_normal_1));
                } else {
                    amountText.setTextColor(getResources().getColor(R.color.te_text_note_1));
                }
            }
            footerView.setBackgroundColor(getResources().getColor(R.color.view_bg_1));
            reasonInput.setTextColor(getResources().getColor(R.color.te_text_segment_1));
            reasonInput.setBackgroundColor(getResources().getColor(R.color.te_bg_input));
            reasonInput.setHintTextColor(getResources().getColor(R.color.te_text_title_1));
            refundEntry.setBackgroundResource(R.drawable.skin_item_bg1_selector);
            submitButton.setBackgroundResource(R.drawable.skin_bg_btn);
            submitButton.setTextColor(getResources().getColor(R.color.button_text_normal_1));
            topLine.setBackgroundColor(getResources().getColor(R.color.listview_line_1));
            line1.setBackgroundColor(getResources().getColor(R.color.listview_line_1));
            line3.setBackgroundColor(getResources().getColor(R.color.listview_line_1));
            line2.setBackgroundColor(getResources().getColor(R.color.listview_line_1));
            line4.setBackgroundColor(getResources().getColor(R.color.listview_line_1));
        }
    }

    final void loadRefundDetail() {
        HashMap<String, String> params = new HashMap<>();
        BBRequest request = new BBRequest(UploadHelper
                .getUploadUrl("1000116"), params,
                RefundDetail.class, new RefundDetailListener(this));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    protected void bindRefundDetail(RefundDetail result) {
        this.refundDetail = result;
        // With a refundable amount, the title and submit button are shown. Otherwise the amount
        // reads "0", the reasons are cleared and submit is disabled, so bindRefundReasons adds
        // nothing.
        if (refundDetail.hasRefound()) {
            amountText.setText(refundDetail.refundMoney());
            amountText.setTextColor(getResources().getColor(R.color.button_bg_normal_1));
            titleView.setVisibility(View.VISIBLE);
            submitButton.setEnabled(true);
        } else {
            amountText.setText("0");
            amountText.setTextColor(getResources().getColor(R.color.te_text_note_1));
            titleView.setVisibility(View.GONE);
            reasons.clear();
            reasonAdapter.notifyDataSetChanged();
            submitButton.setEnabled(false);
        }
    }


    final void loadRefundReasons() {
        HashMap<String, String> params = new HashMap<>();
        // Asks for a single config key, sent as a JSON array string. bindRefundReasons keeps only
        // the entry under that same key.
        params.put("keys", "[\"refundReasonList\"]");
        BBRequest request = new BBRequest(UploadHelper
                .getUploadUrl("1000092"), params,
                ConfigParam.class, new ConfigParamListener(this));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    protected void bindRefundReasons(ConfigParam result) {
        Map<String, List<ConfigParam.ConfigContent>> map = result.getKvList();
        if (map != null) {
            Iterator<Map.Entry<String, List<ConfigParam.ConfigContent>>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, List<ConfigParam.ConfigContent>> entry = it.next();
                if ("refundReasonList".equals(entry.getKey())) {
                    // Reasons are added only while submit is enabled, which bindRefundDetail turns
                    // off when nothing is refundable. addAll appends to the existing items without
                    // clearing them first.
                    if (submitButton.isEnabled()) {
                        reasons.addAll(entry.getValue());
                    }
                }
            }
        }
        // Runs even when the map is null, so the list always redraws.
        reasonAdapter.notifyDataSetChanged();
    }

    class ReasonAdapter extends ArrayAdapter<ConfigParam.ConfigContent> {
        LayoutInflater inflater;

        public ReasonAdapter(Context context, int textViewResourceId, List<ConfigParam.ConfigContent> objects) {
            super(context, textViewResourceId, objects);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is stored as the row's tag and fetched again on reuse, so findViewById
            // runs only when a row is inflated.
            ReasonViewHolder holder = null;
            if (convertView == null) {
                holder = new ReasonViewHolder();
                convertView = inflater.inflate(R.layout.activity_class_refund_item, null);
                convertView.setTag(holder);
                holder.iconView = ((ImageView) convertView.findViewById(R.id.back_reason_icon));
                holder.reasonText = ((TextView) convertView.findViewById(R.id.back_reason));
                holder.lineView = convertView.findViewById(R.id.line_top_footer);
            } else {
                holder = (ReasonViewHolder) convertView.getTag();
            }
            ConfigParam.ConfigContent item = getItem(position);
            // Colors are set on every bind, not only on inflate, so recycled rows take the current
            // theme.
            convertView.setBackgroundColor(getResources().getColor(R.color.item_bg_normal_1));
            holder.reasonText.setTextColor(getResources().getColor(R.color.te_text_segment_1));
            holder.reasonText.setText(item.getContent());
            // The icon reflects haschecked, the same flag fillSubmitParams reads.
            if (item.haschecked) {
                holder.iconView.setBackgroundResource(R.mipmap.skin_complaint_ok_hl);
            } else {
                holder.iconView.setBackgroundResource(R.mipmap.skin_complaint_ok);
            }
            holder.lineView.setBackgroundColor(getResources().getColor(R.color.listview_line_1));
            // getCount counts only the reasons, not the footer, so the divider is hidden under the
            // last reason row.
            if (position == (getCount() - 1)) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ReasonViewHolder {
            ImageView iconView;
            TextView reasonText;
            View lineView;
        }
    }
}

/*
 * Toggles refund reasons in ClassRefundActivity's list. Ordinary rows invert their haschecked flag
 * and log event 1312. The last row flips the activity's pending flag, which also switches topLine
 * and the edit layout between visible and gone.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.view.View;
import android.widget.AdapterView;

import com.obbelix.bangbang.common.UserEventLogger;

class RefundItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ClassRefundActivity activity;

    RefundItemClickListener(ClassRefundActivity classrefundactivity) {
        activity = classrefundactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        boolean flag = true;
        // Positions at or past reasons.size() are ignored, and with an empty list every click is
        // ignored.
        if (i < activity.reasons.size()) {
            // The last item toggles the free-text reason input
            if (i == activity.reasons.size() - 1) {
                // The last row's haschecked is set from pending, not from its own previous value,
                // so the two stay in step as long as only this code changes them.
                activity.pending = !activity.pending;
                if (activity.pending) {
                    activity.reasons.get(i).haschecked = true;
                    activity.topLine.setVisibility(View.GONE);
                    activity.editLayout.setVisibility(View.VISIBLE);
                    activity.reasonAdapter.notifyDataSetChanged();
                } else {
                    activity.reasons.get(i).haschecked = false;
                    activity.topLine.setVisibility(View.VISIBLE);
                    activity.editLayout.setVisibility(View.GONE);
                    activity.reasonAdapter.notifyDataSetChanged();
                }
            } else {
                UserEventLogger.recordMessage("1312");
                // flag starts true and turns false only when the row was already checked, so
                // haschecked is simply inverted; the adapter is then notified so the row redraws.
                boolean checked = activity.reasons.get(i).haschecked;
                if (checked) {
                    flag = false;
                }
                activity.reasons.get(i).haschecked = flag;
                activity.reasonAdapter.notifyDataSetChanged();
            }
        }
    }
}

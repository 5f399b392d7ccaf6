/*
 * Group click handler for the purchase-record list. Returning true consumes the click, so
 * ExpandableListView does not collapse or expand the group itself. Groups stay as the callback
 * expanded them.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 购买记录组点击事件
 */
class PurchaseRecordGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final PurchaseRecordActivity activity;

    PurchaseRecordGroupClickListener(PurchaseRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

}

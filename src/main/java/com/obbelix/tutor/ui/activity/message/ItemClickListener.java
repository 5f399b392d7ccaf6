/*
 * Handles taps on the inbox list. Only a tap on row 0 logs event 181 and asks the activity to
 * request the active-list URL; taps on other rows do nothing.
 */
package com.obbelix.tutor.ui.activity.message;

import android.view.View;
import android.widget.AdapterView;

import com.obbelix.bangbang.common.UserEventLogger;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final MessageMainActivity activity;

    ItemClickListener(MessageMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

        if (position == 0) {
            UserEventLogger.recordMessage("181");
            activity.requestActiveList();
        }
    }

}

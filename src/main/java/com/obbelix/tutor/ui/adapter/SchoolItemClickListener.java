/*
 * Keeps a single selection in SchoolListAdapter by deselecting the previous view, then recording
 * and selecting the clicked one. If a handler exists, it sends that handler a Message whose obj is
 * the SchoolBean tagged on the view.
 */
package com.obbelix.tutor.ui.adapter;

import android.os.Message;
import android.view.View;

import com.obbelix.tutor.R;

class SchoolItemClickListener implements View.OnClickListener {
  final SchoolListAdapter schoolAdapter;

  SchoolItemClickListener(SchoolListAdapter schoolAdapter) {
    this.schoolAdapter = schoolAdapter;
  }

  @Override
  public void onClick(View view) {
    if (schoolAdapter.selectedPosition != -1) {
      // selectedView may by now be a recycled view showing another school. getView re-applies the
      // selected state from selectedPosition when it binds rows.
      schoolAdapter.selectedView.setSelected(false);
    }
    schoolAdapter.selectedPosition = (Integer) view.getTag(R.layout.view_item_school);
    schoolAdapter.selectedView = view;
    view.setSelected(true);

    if (schoolAdapter.handler != null) {
      Message msg = new Message();
      msg.obj = view.getTag();
      schoolAdapter.handler.sendMessage(msg);
    }
  }
}

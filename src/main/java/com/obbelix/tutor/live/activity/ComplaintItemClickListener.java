/*
 * Toggles one complaint reason when its row is tapped, then works out again whether
 * ComplaintActivity may submit. The selection lives in activity.selectedItems, keyed by adapter
 * position, with the config id as the value. The last adapter position is the free-text "other"
 * reason; its edit field and label show only while it is selected.
 */
package com.obbelix.tutor.live.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.obbelix.util.StringUtils;
import com.obbelix.tutor.R;
import com.obbelix.tutor.live.model.ConfigParam;

class ComplaintItemClickListener implements OnClickListener {
	final ComplaintActivity activity;

	ComplaintItemClickListener(ComplaintActivity context) {
		activity = context;
	}

	@Override
	public void onClick(View v) {
		// The row position is read from the view tag stored under the item layout id, so rows must
		// be tagged that way when they are bound.
		int position = (Integer) v.getTag(R.layout.view_complaint_item);
		int complaintOtherIndex = activity.complaintAdapter.getCount() - 1;
		ConfigParam.ConfigContent config = (ConfigParam.ConfigContent) activity.complaintItems.get(position);
		if (activity.selectedItems.indexOfKey(position) < 0) {
			activity.selectedItems.put(position, config.getId());
			v.findViewById(R.id.skin_checkbox).setSelected(true);

			if (position == complaintOtherIndex) {
				v.findViewById(R.id.skin_bottom_line).setVisibility(View.GONE);
				activity.otherReasonEdit.setVisibility(View.VISIBLE);
				activity.otherReasonView.setVisibility(View.VISIBLE);
			}
		} else {
			activity.selectedItems.remove(position);
			v.findViewById(R.id.skin_checkbox).setSelected(false);

			if (position == complaintOtherIndex) {
				v.findViewById(R.id.skin_bottom_line).setVisibility(View.VISIBLE);
				activity.otherReasonEdit.setVisibility(View.GONE);
				activity.otherReasonView.setVisibility(View.GONE);
			}
		}
		activity.submitButton.setEnabled(activity.selectedItems.size() > 0);
		// A selected last row overrides the count rule. With 4 items, index 3 selected and a blank
		// or all-space reason, submit stays disabled even though one item is chosen.
		if (activity.selectedItems.indexOfKey(complaintOtherIndex) >= 0) {
			activity.submitButton.setEnabled(StringUtils.isNotEmpty(activity.otherReasonEdit.getText().toString().trim()));
		}
	}

}

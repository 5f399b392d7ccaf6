/*
 * Turns a grid tap into a share. It copies the tapped ShareItem's title, image, content, URL and
 * remark into a ShareContent, pairs it with a ShareType of the item's type, and calls
 * dialog.share.
 */
package com.obbelix.bangbang.share;

import android.view.View;
import android.widget.AdapterView;

import com.obbelix.bangbang.share.model.ShareContent;
import com.obbelix.bangbang.share.model.ShareItem;
import com.obbelix.bangbang.share.model.ShareType;
import com.obbelix.util.AppUtils;

class ShareItemClickListener implements AdapterView.OnItemClickListener {

	final BottomShareDialog dialog;

	ShareItemClickListener(BottomShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions beyond the list are ignored, and so are taps for which
		// AppUtils.isDoubleClick() returns true.
		if (dialog.shareItems.size() > position && !AppUtils.isDoubleClick()) {
			ShareItem selectedItem = dialog.shareItems.get(position);
			if (selectedItem != null) {
				ShareContent shareModel = new ShareContent(selectedItem.getShareTitle(), selectedItem.getShareImg(), null, selectedItem.getShareContent(), selectedItem.getShareURL(), null);
				shareModel.setRemark(selectedItem.getRemark());
				// Built from the item's type and its share title, not from the label shown in the
				// grid.
				ShareType shareType = new ShareType(selectedItem.getType(), selectedItem.getShareTitle());
				dialog.share(shareModel, shareType);
			}
		}
	}
}

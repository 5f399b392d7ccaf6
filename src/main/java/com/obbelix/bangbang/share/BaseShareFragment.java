/*
 * Gives share-capable fragments one share dialog slot and closes that dialog on destroy, then
 * clears the reference.
 */
package com.obbelix.bangbang.share;

import com.obbelix.bangbang.BaseFragment;

/**
 * 持有底部分享Dialog的Fragment基类
 */
public abstract class BaseShareFragment extends BaseFragment {
	protected BottomShareDialog shareDialog;

	protected void dismissShareDialog() {
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.cancel();
		}
		shareDialog = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissShareDialog();
	}
}

/*
 * Gives share-capable activities one share dialog slot and closes that dialog on destroy, then
 * clears the reference.
 */
package com.obbelix.bangbang.share;

import com.obbelix.bangbang.TitleBarActivity;

/**
 * 持有底部分享Dialog的Activity基类
 */
public abstract class BaseShareActivity extends TitleBarActivity {
	protected BottomShareDialog shareDialog;

	protected void dismissShareDialog() {
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.cancel();
		}
		shareDialog = null;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissShareDialog();
	}

}

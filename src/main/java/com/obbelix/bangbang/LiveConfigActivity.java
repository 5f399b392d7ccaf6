/*
 * Activity base that passes the liveConfig field to the subclass through onLiveConfigLoaded when
 * request 1005 returns RESULT_OK. It builds ObbelixDialog prompts in the dialog field and
 * dismisses the previous one first each time.
 */
package com.obbelix.bangbang;

import android.content.Intent;

import com.obbelix.bangbang.model.LiveConfigBean;
import com.obbelix.bangbang.views.ObbelixDialog;

public abstract class LiveConfigActivity extends TitleBarActivity {

	private final int REQUEST_CODE = 1005;

	LiveConfigBean liveConfig;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			onLiveConfigLoaded(liveConfig);
		}
	}
	
	/**
	 * LiveConfig加载成功之后调用
	 */
	protected abstract void onLiveConfigLoaded(LiveConfigBean liveConfig);


	/**
	 * 显示当前城市暂未开放的对话框
	 */
	public void onLoadMore() {
		dismissDialog(false);
		dialog = new ObbelixDialog(LiveConfigActivity.this, "当前城市暂未开放",
				"目前只开放了部分地区，想优先体验？", false);
		dialog.show();
		dialog.setDismissOnNegative(false);
		dialog.setDismissOnPositive(true);
		dialog.setLeftButtonText("算了");
		dialog.setRightButtonText("我要优先用");

		dialog.setPositiveListener(new CityApplyClickListener(this));
		dialog.setNegativeListener(new CloseDialogListener(this));
	}


	/**
	 * 根据以"|"分隔的内容（标题|内容|按钮[|按钮]）显示选择对话框
	 */
	public void showChoiceDialog(String choiceExtra, boolean isOneButton) {
		dismissDialog(false);
		// split drops trailing empty parts. "T|M|OK" gives one button "OK", and "T|M|No|Yes" gives
		// left "No" and right "Yes". Parts beyond four are ignored. "T|M|" has only two parts, so
		// nothing is shown, although the old dialog has already been closed.
		String[] extras = choiceExtra.split("\\|");
		if (extras.length >= 3) {
			boolean isOnlyOneButton;
			if (extras.length == 3) {
				isOnlyOneButton = true;
			} else {
				isOnlyOneButton = false;
			}
			dialog = new ObbelixDialog(LiveConfigActivity.this, extras[0], extras[1], isOnlyOneButton);
			dialog.show();
			if (isOnlyOneButton) {
				dialog.setRightButtonText(extras[2]);
			} else {
				dialog.setDismissOnNegative(false);
				dialog.setLeftButtonText(extras[2]);
				dialog.setNegativeListener(new CancelDialogListener(this));
				dialog.setRightButtonText(extras[3]);
			}
			dialog.setDismissOnPositive(true);
			// isOneButton is passed on unchanged, and it does not depend on the button count
			// parsed above.
			dialog.setPositiveListener(new RetryDialogListener(this, isOneButton));
		}
	}


}

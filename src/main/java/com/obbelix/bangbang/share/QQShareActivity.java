/*
 * Runs one QQ or Qzone share for the primary ShareRequest in ShareCache and then closes. onCreate
 * finishes at once if it is restored after a share was launched or if there is no request or
 * content. It also finishes at once when QQ SSO is unsupported, after reporting a
 * QQClientNotExistException. Otherwise it builds a Bundle from the ShareContent and posts a
 * ShareToQQTask or ShareToQzoneTask to the SDK's main handler, and QQShareListener receives the
 * outcome. Any activity result finishes it, and onDestroy releases the Tencent instance.
 */
package com.obbelix.bangbang.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.obbelix.bangbang.share.channel.ShareRequest;
import com.obbelix.bangbang.share.cache.ShareCache;
import com.obbelix.bangbang.share.exception.QQClientNotExistException;
import com.obbelix.bangbang.share.model.ShareContent;
import com.obbelix.util.StringUtils;

import java.util.ArrayList;

public class QQShareActivity extends Activity {
	Tencent tencent;
	ShareRequest currentShare;
	private ShareContent shareModel;
	private boolean toQzone = false;

	/**
	 * Shared by both share tasks; it reads currentShare and reqType from this activity.
	 */
	IUiListener uiListener = new QQShareListener(this);
	int reqType = 1;
	private int shareFlags = 0;

	/**
	 * Becomes true as soon as a share task is posted, and onSaveInstanceState stores it for the
	 * check at the top of onCreate.
	 */
	private boolean sharePerformed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 已经发起过分享的Activity被重建时直接关闭
		if (savedInstanceState != null) {
			sharePerformed = savedInstanceState.getBoolean("is_share_performed", false);
			if (sharePerformed) {
				finish();
				return;
			}
		}

		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		currentShare = ShareCache.getInstance().getPrimary();
		if (currentShare == null || currentShare.getContent() == null) {
			finish();
			return;
		}

		if (!tencent.isSupportSSOLogin(this)) {
			if (currentShare.getCallback() != null) {
				// -1 is the reqType passed on every callback from this activity and its listener.
				currentShare.getCallback().notifyError(currentShare.getChannel(), -1, new QQClientNotExistException());
			}
			finish();
			return;
		}

		shareModel = currentShare.getContent();
		// The share_to_qzone extra selects the Qzone path; without it the share goes to QQ
		// friends.
		toQzone = getIntent().getBooleanExtra("share_to_qzone", false);
		if (toQzone) {
			reqType = 1;
			shareToQzone();
		} else {
			reqType = 1;
			shareToQQ();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		finish();
	}

	private void shareToQQ() {
		final Bundle params = new Bundle();
		params.putString("title", shareModel.getTitle());
		// getExtra() fills targetUrl and getShareUrl() fills summary. getContent() is sent as the
		// remote imageUrl, and getImageUrl() is used as a local image path only when content is
		// blank.
		params.putString("targetUrl", shareModel.getExtra());
		params.putString("summary", shareModel.getShareUrl());
		if (StringUtils.isNotBlank(shareModel.getContent())) {
			params.putString("imageUrl", shareModel.getContent());
		} else if (StringUtils.isNotBlank(shareModel.getImageUrl())) {
			params.putString("imageLocalUrl", shareModel.getImageUrl());
		}
		params.putString("appName", "示例应用");
		params.putInt("req_type", reqType);
		params.putInt("cflag", shareFlags);
		// The SDK call runs later from the posted task, while sharePerformed is set right away,
		// before that task runs.
		ThreadManager.getMainHandler().post(new ShareToQQTask(this, params));
		sharePerformed = true;
	}

	private void shareToQzone() {
		final Bundle params = new Bundle();
		params.putInt("req_type", reqType);
		params.putString("title", shareModel.getTitle());
		params.putString("summary", shareModel.getShareUrl());
		params.putString("targetUrl", shareModel.getExtra());
		ArrayList<String> list = new ArrayList<String>();
		if (StringUtils.isNotBlank(shareModel.getContent())) {
			list.add(shareModel.getContent());
		} else if (StringUtils.isNotBlank(shareModel.getImageUrl())) {
			list.add(shareModel.getImageUrl());
		}
		// Qzone takes a list of image URLs here; the list holds at most one entry and is empty
		// when both fields are blank.
		params.putStringArrayList("imageUrl", list);
		ThreadManager.getMainHandler().post(new ShareToQzoneTask(this, params));
		sharePerformed = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tencent != null) {
			tencent.releaseResource();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("is_share_performed", sharePerformed);
		super.onSaveInstanceState(outState);
	}

}

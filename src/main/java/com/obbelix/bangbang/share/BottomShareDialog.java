/*
 * Shows the share targets as a grid in a bottom-anchored dialog and runs a share when one is
 * tapped. Both constructors call initView to inflate the layout and size the window. They then
 * fill shareItems, either from a CommShareModel list or from the channel bitmask of a ShareModel,
 * and call setupGridView to bind the adapter and click listeners to that list. A tap goes through
 * ShareItemClickListener into share, which gets a channel from ShareFactory, queues a ShareRequest
 * with this dialog as the callback and starts it; SMS opens the system SMS screen instead. Results
 * come back through the ShareCallback methods, which tell the optional listener and post a toast
 * that also cancels the dialog.
 */
package com.obbelix.bangbang.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.bangbang.model.CommShareModel;
import com.obbelix.bangbang.share.channel.ShareCallback;
import com.obbelix.bangbang.share.channel.ShareChannel;
import com.obbelix.bangbang.share.channel.ShareRequest;
import com.obbelix.bangbang.share.cache.ShareFactory;
import com.obbelix.bangbang.share.model.ShareContent;
import com.obbelix.bangbang.share.model.ShareItem;
import com.obbelix.bangbang.share.model.ShareModel;
import com.obbelix.bangbang.share.model.ShareType;
import com.obbelix.bangbang.views.GridViewWithDivider;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 底部分享Dialog
 */
public class BottomShareDialog extends Dialog implements View.OnClickListener, ShareCallback {

	/**
	 * Package-visible because the adapter uses it to inflate rows and the toast runnables use it
	 * to show their messages.
	 */
	Context context;
	private ShareItemAdapter adapter;
	/**
	 * 分享数据
	 */
	List<ShareItem> shareItems = new ArrayList<ShareItem>();
	/**
	 * Bit masks tested against ShareModel.getChannel(). For example, a channel of 10 (binary 1010)
	 * matches qqFlag and wechatFlag, which adds the QQ friends and WeChat friends items.
	 */
	private final int qzoneFlag = 1;
	private final int qqFlag = 1 << 1;
	private final int timelineFlag = 1 << 2;
	private final int wechatFlag = 1 << 3;
	private final int smsFlag = 1 << 4;
	private final int weiboFlag = 1 << 5;
	private String successMessage = null;
	private String cancelMessage = null;
	private View contentView;
	private int shareMode;
	/**
	 * 分享来源Id，默认为"-1"
	 */

	private String sourceId;
	private GridViewWithDivider gridView;

	private ShareDialogListener listener;

	@SuppressWarnings("deprecation")
	public BottomShareDialog(Activity context, CommShareModel commShareModel) {
		super(context, R.style.BottomUpDialog);
		initView(context);

		sourceId = "-1";
		// With a null model, shareItems stays empty and setupGridView binds an empty grid with
		// zero columns.
		if (commShareModel != null) {
			shareMode = commShareModel.getSrcType();
			// Sorts the list returned by getShareList by the items' natural ordering, so the grid
			// shows them in that order.
			Collections.sort(commShareModel.getShareList());
			for (CommShareModel.CommShareItem sm : commShareModel.getShareList()) {
				ShareType shareType = sm.getShareType();
				ShareItem item = new ShareItem(shareType.type, shareType.resId, shareType.name, sm.getTitle(), sm.getContent(), sm.getShareUrl(), sm.getImgUrl(), 0);
				item.setRemark(sm.getRemark());
				this.shareItems.add(item);
			}
		}
		setupGridView();
	}

	/**
	 * 分享调用入口
	 */
	@SuppressWarnings("deprecation")
	public BottomShareDialog(Context context, ShareModel shareModel) {

		super(context, R.style.BottomUpDialog);
		initView(context);

		this.shareMode = shareModel.getSrcType();
		this.sourceId = (shareModel.getActId() == null) ? "-1" : shareModel.getActId();

		String shareTitle = shareModel.getTitle();
		String shareContent = shareModel.getContent();
		String shareURL = shareModel.getShareUrl();
		String shareImg = shareModel.getImgUrl();
		int shareChannel = shareModel.getChannel();

		// Items are added in a fixed order whatever their bit position: QQ, Qzone, WeChat friends,
		// timeline, Weibo, SMS. The first argument is the type number that share() later switches
		// on.
		if ((shareChannel & qqFlag) > 0) {
			shareItems.add(new ShareItem(1, R.drawable.share_qq, "QQ好友", shareTitle, shareContent, shareURL, shareImg, 0));
		}
		if ((shareChannel & qzoneFlag) > 0) {
			shareItems.add(new ShareItem(2, R.drawable.share_qzone, "QQ空间", shareTitle, shareContent, shareURL, shareImg, 0));
		}
		if ((shareChannel & wechatFlag) > 0) {
			shareItems.add(new ShareItem(3, R.drawable.share_wechat, "微信好友", shareTitle, shareContent, shareURL, shareImg, 0));
		}
		if ((shareChannel & timelineFlag) > 0) {
			shareItems.add(new ShareItem(4, R.drawable.share_wechat_timeline, "微信朋友圈", shareTitle, shareContent, shareURL, shareImg, 0));
		}
		if ((shareChannel & weiboFlag) > 0) {
			shareItems.add(new ShareItem(5, R.drawable.share_sina_weibo, "新浪微博", shareTitle, shareContent, shareURL, shareImg, 0));
		}
		if ((shareChannel & smsFlag) > 0) {
			shareItems.add(new ShareItem(6, R.drawable.share_sms, "手机短信", shareTitle, shareContent, shareURL, shareImg, 0));
		}

		setupGridView();
	}

	private void initView(Context context) {
		this.context = context;
		// Inflated without a parent and set as content. The window attributes are then copied,
		// given full width and wrapped height, and applied, so the sheet spans the bottom of the
		// screen.
		contentView = LayoutInflater.from(context).inflate(R.layout.view_share_dialog, null);
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		// Must be found here, because setupGridView runs after the items are filled and uses it.
		gridView = (GridViewWithDivider) findViewById(R.id.skin_share_dialog_grid);

	}

	private void setupGridView() {

		// At most four columns, otherwise one column per item; for example 3 items give 3 columns,
		// and 7 items give 4 columns over two rows.
		int column = shareItems.size() > 4 ? 4 : shareItems.size();
		gridView.setNumColumns(column);
		// A transparent drawable as selector hides the default press highlight.
		gridView.setSelector(new ColorDrawable(0));
		adapter = new ShareItemAdapter();
		gridView.setAdapter(adapter);
		gridView.setDividerAlpah(153);
		gridView.setOnItemClickListener(new ShareItemClickListener(this));
		// Only the cancel button uses onClick; grid taps go to ShareItemClickListener.
		findViewById(R.id.skin_share_dialog_cancel).setOnClickListener(this);
	}

	public void setShareDialogListener(ShareDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.skin_share_dialog_cancel) {
			this.cancel();
		}
	}

	/**
	 * Reads shareItems directly, so the items must be in place before setupGridView binds this
	 * adapter.
	 */
	class ShareItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shareItems.size();
		}

		@Override
		public Object getItem(int position) {
			return shareItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShareItem item;
			// Inflates a new row on every call and ignores convertView, so no state from a
			// recycled row carries over.
			View v = LayoutInflater.from(context).inflate(R.layout.view_share_dialog_item, null);
			TextView textView = (TextView) v.findViewById(R.id.skin_share_dialog_item_title);
			ImageView imageView = (ImageView) v.findViewById(R.id.share_dialog_item_icon);

			item = shareItems.get(position);
			imageView.setImageResource(item.getIconId());
			textView.setText(item.getTitle());
			return v;
		}
	}

	/**
	 * Types 1-5 get a channel from ShareFactory, and type 6 maps to mode 5 (SMS), which needs no
	 * channel. A null type, or a type outside 1..6, shows a toast and stops. If the factory
	 * returns null for types 1-5, the method ends without a toast and without calling the
	 * listener.
	 */
	public void share(ShareContent shareM, ShareType shareT) {
		int mode = 0;// mode：1代表QQ、2代表QQ空间、3代表微信好友、4代表微信朋友圈、5代表短信、6代表新浪微博
		ShareChannel share = null;
		if (shareM == null) {
			AppUtils.showToast(context, "分享数据有误");
		} else {
			if (shareT == null || shareT.type <= 0 || shareT.type >= 7) {
				AppUtils.showToast(context, "无效类型");
			} else {
				if (1 == shareT.type) {
					share = ShareFactory.createShare(context, shareT);
					mode = 1;
				} else if (2 == shareT.type) {
					share = ShareFactory.createShare(context, shareT);
					mode = 2;
				} else if (3 == shareT.type) {
					share = ShareFactory.createShare(context, shareT);
					mode = 3;
				} else if (4 == shareT.type) {
					share = ShareFactory.createShare(context, shareT);
					mode = 4;
				} else if (6 == shareT.type) {
					mode = 5;
				} else if (5 == shareT.type) {
					share = ShareFactory.createShare(context, shareT);
					mode = 6;
				}
				if (share != null || mode == 5) {

					if (share != null) {
						// Queues a ShareRequest pairing the channel, this dialog as callback and
						// the content, then starts the share on that channel.
						share.enqueue(new ShareRequest(share, this, shareM));
						share.share(shareM);
					} else if (mode == 5) {
						sendSms(shareM);
					}

					if (listener != null) {
						// Also reached for SMS, and there share is null, so listeners must accept
						// a null channel.
						listener.onShareStarted(share);
					}
				}
			}
		}
	}

	private void sendSms(ShareContent shareM) {
		// The remark becomes the recipient in the smsto: URI, and the share URL becomes the
		// message text under the sms_body extra.
		Uri smsToUri = Uri.parse("smsto:" + shareM.getRemark());
		Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
		intent.putExtra("sms_body", shareM.getShareUrl());
		context.startActivity(intent);
	}

	@Override
	public void cancel() {
		super.cancel();
		// Every cancel clears ShareFactory's cache, including the cancel that each result toast
		// makes.
		ShareFactory.clearShareCache();
	}

	@Override
	public void notifyResult(ShareChannel share, int reqType) {

		if (listener != null) {
			listener.onShareCancelled(share, reqType);
		}

		// Calls share.getType() here, so this callback needs a non-null channel.
		final String msg = (cancelMessage == null) ? ShareType.getDefaultName(share.getType()) + "分享已取消" : cancelMessage;
		// Posting to the main looper means the toast and the cancel run on the UI thread, whatever
		// thread the result arrived on.
		new Handler(Looper.getMainLooper()).post(new ShareCancelToast(this, msg));
	}

	@Override
	public void notifyResultWithData(ShareChannel share, int reqType, HashMap<String, Object> data) {

		if (listener != null) {
			listener.onShareSucceeded(share, reqType, data);
		}

		final String msg = (successMessage == null) ? ShareType.getDefaultName(share.getType()) + "分享成功" : successMessage;
		new Handler(Looper.getMainLooper()).post(new ShareSuccessToast(this, msg));
	}

	@Override
	public void notifyError(ShareChannel share, int reqType, Throwable e) {

		if (listener != null) {
			listener.onShareFailed(share, reqType, e);
		}

		e.printStackTrace();
		String msg = "";
		final String name = e.getClass().getSimpleName();
		// Matched by simple class name only, so an exception with one of these names from any
		// package gets the install prompt. Any other error gets the channel's default failure
		// text.
		if ("WechatClientNotExistException".equals(name) || "WechatTimelineNotSupportedException".equals(name) || "WechatFavoriteNotSupportedException".equals(name)) {
			msg = "同学你还没有安装微信哦";
		} else if ("QQClientNotExistException".equals(name)) {
			msg = "同学你还没有安装QQ哦";
		} else {
			msg = ShareType.getDefaultName(share.getType()) + "分享失败";
		}

		new Handler(Looper.getMainLooper()).post(new ShareErrorToast(this, msg));
	}

	/**
	 * Lets a screen follow a share's start and outcome. It is set through setShareDialogListener,
	 * and each callback is skipped while it is null.
	 */
	public interface ShareDialogListener {
		public void onShareStarted(ShareChannel share);

		public void onShareCancelled(ShareChannel share, int reqType);

		public void onShareSucceeded(ShareChannel share, int reqType, HashMap<String, Object> data);

		public void onShareFailed(ShareChannel share, int reqType, Throwable e);
	}
}

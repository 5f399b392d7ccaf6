/*
 * Shows one live feed item: either an image with its upload state, or HTML text with its download
 * state. setData supplies the item and its position; without an item, refreshView draws nothing.
 * onCreateView binds the child views and calls refreshView, and the host can call refreshView
 * again after the item's status changes. updateProgress lets the host push progress for the item
 * at a given position. A tap on the retry button is sent to the host Handler as message 104,
 * carrying this fragment's position.
 */
package com.obbelix.tutor.live.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.bangbang.BaseFragment;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.LiveImage;
import com.obbelix.util.StringUtils;
import com.obbelix.tutor.R;
import com.obbelix.tutor.live.views.CircleProgressBar;
import com.obbelix.tutor.ui.views.CommHtmlView;

public class FeedTitleFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = FeedTitleFragment.class.getSimpleName();
    
	private LiveImage liveImage;
	/**
	 * The position serves both as the id that updateProgress matches and as the retry button's
	 * tag, which onClick sends to the host.
	 */
	private int position;
    private View itemView;
    private CommHtmlView textView;
    private ImageView imageView;
    
    private TextView statusView;
    private View previewView;
    private Button reuploadButton;// 上传失败
    /**
     * May stay null, in which case retry taps are ignored.
     */
    private Handler handler;
    private View progressView;
    public FeedTitleFragment() {
	}
    
    public void setData(LiveImage img, int position) {
    	liveImage = img;
    	this.position = position;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

    @SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
    	// With a null parent, the layout params of the root element are not applied; that is why
    	// InflateParams lint is suppressed.
    	itemView = inflater.inflate(R.layout.view_live_img_item, null);
        textView = (CommHtmlView)itemView.findViewById(R.id.live_text_view);
        imageView = (ImageView) itemView.findViewById(R.id.live_img_item_imgview);
        statusView = (TextView) itemView.findViewById(R.id.live_img_item_status);
        previewView = itemView.findViewById(R.id.live_img_item_preview);
        reuploadButton = (Button) itemView.findViewById(R.id.live_img_item_reupload);
        progressView = itemView.findViewById(R.id.live_img_item_progress);
        reuploadButton.setOnClickListener(this);

        refreshView();
        return itemView;
	}
    
    // 更新当前下载id的下载进度
    public boolean updateProgress(int id, int percent, int visible){
    	boolean result = false;
    	if (id == position && isAdded()) {
			CircleProgressBar progressView = (CircleProgressBar) itemView.findViewById(R.id.live_img_item_progress);
			progressView.setVisibility(visible);
			progressView.setProgress(percent);
			result = true;
		}
    	return result;
    }

	// 显示下载状态
	private void showDownloadState() {
		// Status 6 is success, 4 is in progress and 5 is failed; any other value leaves the views
		// as they were.
		if (liveImage.getStatus() == 6){
			statusView.setText("下载成功");
			statusView.setVisibility(View.GONE);
			previewView.setVisibility(View.GONE);
			reuploadButton.setVisibility(View.GONE);
			progressView.setVisibility(View.GONE);
		} else if (liveImage.getStatus() == 4) {
			statusView.setText("下载中");
			previewView.setVisibility(View.VISIBLE);
			reuploadButton.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		} else if (liveImage.getStatus() == 5) {
			statusView.setText("下载失败");
			previewView.setVisibility(View.VISIBLE);
			reuploadButton.setVisibility(View.VISIBLE);
			reuploadButton.setText("重新下载");
			progressView.setVisibility(View.GONE);
		}
	}
	
	// 显示上传状态
	private void showUploadState() {
		// Status 0 is success, 2 is in progress, and 1 or 3 is failed; other values leave the
		// views untouched.
		if (liveImage.getStatus() == 0){
			statusView.setText("上传成功");
			statusView.setVisibility(View.GONE);
			previewView.setVisibility(View.GONE);
			reuploadButton.setVisibility(View.GONE);
			progressView.setVisibility(View.GONE);
		} else if (liveImage.getStatus() == 2) {
			statusView.setText("上传中");
			previewView.setVisibility(View.VISIBLE);
			reuploadButton.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		} else if (liveImage.getStatus() == 1 || liveImage.getStatus() == 3) {
			statusView.setText("上传失败");
			previewView.setVisibility(View.VISIBLE);
			reuploadButton.setVisibility(View.VISIBLE);
			reuploadButton.setText("重新上传");
			progressView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Type 11 needs a non-blank image path, and a blank path changes no views at all. Types other
	 * than 10 and 11 are ignored. Both handled branches tag the retry button with the position
	 * that onClick later reads.
	 */
	public void refreshView() {
		if (!isAdded() || liveImage == null) return;
		String url = liveImage.getImgPath();
		int type = liveImage.getType();
		// 11: 图片, 10: 文字
		if (type == 11) {
			if (StringUtils.isNotBlank(url)) {
				ImageManager.getInstance(getActivity()).displayImage(imageView, url, ImageManager.lowMemoryConfig);
				textView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				showUploadState();			
				reuploadButton.setTag(position);
			}
		} else if (type == 10) {
			textView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			textView.a(liveImage.getQuestion(), liveImage.getDomain());
			textView.setOnViewSizeChangedListener(null);
			showDownloadState();			
			reuploadButton.setTag(position);
		}
	}
	
	@Override
	protected String getEventName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.live_img_item_reupload: {
				if (handler != null) {
					// The tag was set by refreshView to this fragment's position.
					int index = (Integer)v.getTag();
					Message msg = handler.obtainMessage(104);
					msg.obj = index;
					handler.sendMessage(msg);
				}
				break;
			}
		}
	}
}

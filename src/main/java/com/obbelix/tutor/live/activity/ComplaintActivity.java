/*
 * Loads a list of reasons from config request 1000092 under reasonListKey, lets the user tick
 * rows, and posts the ticked values with the order id, the teacher id and an optional free text.
 * onCreate calls readOrder before it builds any request. A subclass that overrides readOrder can
 * therefore read other extras or switch reasonListKey in time for the config request and for
 * showComplaintItems. ReasonAdapter draws complaintItems and ticks each row whose position is a
 * key in selectedItems, the same map that submit reads. submitted is set from the submit response
 * so subclasses can report the outcome when they finish.
 */
package com.obbelix.tutor.live.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.BeatLoadingView;
import com.obbelix.tutor.R;
import com.obbelix.tutor.live.model.ConfigParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 投诉页（RatingActivity 传入 order_id、techer_uid）：选投诉原因（可多选，最后一项"其他"要填写），提交后返回 RESULT_OK。
 */
public class ComplaintActivity extends TitleBarActivity {

	/** 投诉原因在配置接口（1000092）里的名字。 */
	protected String reasonListKey = "complaintReasonList";
	/**
	 * Filled by readOrder; submit sends an empty string when either id is null.
	 */
	protected String orderId;
	protected String teacherUid;
	/** The server took the complaint. */
	protected boolean submitted;

	BeatLoadingView loadingView;
	BaseAdapter complaintAdapter;
	List<ConfigParam.ConfigContent> complaintItems = new ArrayList<ConfigParam.ConfigContent>();
	/**
	 * Keys are list positions, which getView checks to tick a row; values are what submit joins
	 * into reasonIds. A SparseArray keeps its keys sorted, so the ids go out in list order.
	 */
	SparseArray<Integer> selectedItems = new SparseArray<Integer>();
	EditText otherReasonEdit;
	View otherReasonView;
	Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		setTitle("投诉");
		readOrder();

		loadingView = (BeatLoadingView) findViewById(R.id.beat_loading);
		otherReasonEdit = (EditText) findViewById(R.id.complaint_other_edit);
		otherReasonView = findViewById(R.id.complaint_other_line);
		submitButton = (Button) findViewById(R.id.complaint_submit);
		otherReasonEdit.addTextChangedListener(new ComplaintTextWatcher(this));
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		complaintAdapter = new ReasonAdapter();
		((ListView) findViewById(R.id.complaint_list)).setAdapter(complaintAdapter);

		HashMap<String, String> params = new HashMap<String, String>();
		// The keys parameter is a one-element JSON array, for example ["complaintReasonList"] with
		// the default key.
		params.put("keys", "[\"" + reasonListKey + "\"]");
		ImageManager.getInstance(this).addRequest(new BBRequest(UploadHelper.getUploadUrl("1000092"), params,
				ConfigParam.class, new ComplaintConfigListener(this)));
	}

	protected void readOrder() {
		orderId = getIntent().getStringExtra("order_id");
		teacherUid = getIntent().getStringExtra("techer_uid");
	}

	void showComplaintItems(ConfigParam configParam) {
		// Clearing first means a response without the key, or with no kvList at all, leaves an
		// empty list rather than stale rows.
		complaintItems.clear();
		if (configParam.getKvList() != null && configParam.getKvList().get(reasonListKey) != null) {
			complaintItems.addAll(configParam.getKvList().get(reasonListKey));
		}
		complaintAdapter.notifyDataSetChanged();
	}

	private void submit() {
		StringBuilder ids = new StringBuilder();
		// Values are comma-joined in key order: positions 0 and 2 holding 5 and 9 give 5,9; with
		// nothing ticked, reasonIds is empty.
		for (int i = 0; i < selectedItems.size(); i++) {
			if (i > 0) {
				ids.append(",");
			}
			ids.append(selectedItems.valueAt(i));
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId == null ? "" : orderId);
		params.put("teacherId", teacherUid == null ? "" : teacherUid);
		params.put("reasonIds", ids.toString());
		// The free text is sent trimmed, and only while the edit box is visible; otherwise content
		// is empty even if text was typed earlier.
		params.put("content", otherReasonEdit.getVisibility() == View.VISIBLE ? otherReasonEdit.getText().toString().trim() : "");
		ImageManager.getInstance(this).addRequest(new BBRequest(UploadHelper.getCachedDeviceId() + "live/complaint", params,
				BBObject.class, new ComplaintSubmitListener(this) {
					@Override
					public void a(BBObject response) {
						// A null or unsuccessful response leaves submitted false; the flag is set
						// before the inherited handling is called, so it already holds the outcome
						// when that code runs.
						submitted = response != null && response.isSuccess();
						super.a(response);
					}
				}));
	}

	void showProgressDialog() {
		showLoading();
	}

	void hideProgressDialog() {
		dismissLoading();
	}

	/**
	 * Reports on the loading dialog kept by the parent activity; false when it was never created.
	 */
	boolean isProgressDialogShowing() {
		return loadingDialog != null && loadingDialog.isShowing();
	}

	private class ReasonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return complaintItems.size();
		}

		@Override
		public Object getItem(int position) {
			return complaintItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ComplaintActivity.this, R.layout.view_complaint_item, null);
				// The click listener is attached only when a row is first inflated; recycled rows
				// keep it.
				convertView.setOnClickListener(new ComplaintItemClickListener(ComplaintActivity.this));
			}
			// The tag is rewritten on every bind because a recycled row may now stand at a
			// different position.
			convertView.setTag(R.layout.view_complaint_item, position);
			((TextView) convertView.findViewById(R.id.skin_complaint_text)).setText(complaintItems.get(position).getContent());
			convertView.findViewById(R.id.skin_checkbox).setSelected(selectedItems.indexOfKey(position) >= 0);
			return convertView;
		}
	}
}

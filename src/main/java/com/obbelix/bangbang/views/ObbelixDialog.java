/*
 * Shows a one- or two-button alert in a full-window, transparent dialog and animates it in and out
 * with two Rebound springs. The constructors only store the title, the message or a custom layout
 * resource, and the button mode. onCreate inflates view_dialog_alert, fills it and creates the
 * springs, so the views and springs exist only after the first show or create. show() opens the
 * window and then starts the entry springs, while dismiss() starts the exit springs instead of
 * closing. The window itself is closed by dismissDialog(false), which applyAlpha calls once a
 * hiding value falls under 0.01.
 */
package com.obbelix.bangbang.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.nineoldandroids.view.ViewHelper;
import com.obbelix.tutor.R;
import com.obbelix.util.DisplayUtils;
import com.obbelix.util.DrawableUtil;

public class ObbelixDialog extends Dialog implements View.OnClickListener {

	private Button leftButton, rightButton;
	private Activity activity;
	private String title;
	private String message;
	private TextView titleView;
	private TextView messageView;
	private View contentView;
	/**
	 * When true, the left button and its divider are hidden, leaving only the right (positive)
	 * button.
	 */
	private boolean singleButton = false;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	private boolean leftButtonHighlight = false;
	private boolean rightButtonHighlight = true;
	/**
	 * Layout resource shown in place of the message; 0 means none, which is what the message
	 * constructor leaves in place.
	 */
	private int customLayoutRes = 0;
	private boolean dismissOnPositive = false;
	private boolean dismissOnNegative = false;
	
	private View customView;
	
	private SpringSystem springSystem;
	private Spring alphaSpring;
	private Spring translationSpring;
	/**
	 * Bottom edge of the centred content in pixels, set by initSprings as topY plus the measured
	 * content height; applyTranslation uses its negative as the show offset.
	 */
	private int bottomY;
	/**
	 * Top edge the content has when centred in the screen height minus the status bar, set by
	 * initSprings.
	 */
	private int topY;
	/**
	 * Direction of the last animateTo call: true while entering, false while leaving. applyAlpha
	 * and applyTranslation read it to pick their mapping.
	 */
	private boolean isShowing = true;

	/**
	 * Builds a dialog whose body is the given layout instead of the message text; nothing is
	 * inflated until onCreate.
	 */
	public ObbelixDialog(Activity activity, String title, int customLayoutRes,
			boolean singleButtonParam) {
		super(activity, true, (DialogInterface.OnCancelListener) null);
		this.activity = activity;
		this.title = title;
		this.customLayoutRes = customLayoutRes;
		this.singleButton = singleButtonParam;
	}

	/**
	 * Builds a text dialog; customLayoutRes stays 0, so onCreate keeps messageView visible.
	 */
	public ObbelixDialog(Activity activity, String title, String message,
			boolean singleButtonParam) {
		super(activity, true, (DialogInterface.OnCancelListener) null);
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.singleButton = singleButtonParam;
	}

	public void setPositiveListener(DialogInterface.OnClickListener listener) {
		this.positiveListener = listener;
	}

	public void setNegativeListener(DialogInterface.OnClickListener listener) {
		this.negativeListener = listener;
	}

	/**
	 * With true, the dialog also closes after the right button's listener has run.
	 */
	public void setDismissOnPositive(boolean dismiss) {
		this.dismissOnPositive = dismiss;
	}

	/**
	 * With true, the dialog also closes after the left button's listener has run.
	 */
	public void setDismissOnNegative(boolean dismiss) {
		this.dismissOnNegative = dismiss;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView for the title to be dropped; the transparent window
		// background lets only the inflated layout's own skin show.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		contentView = LayoutInflater.from(activity).inflate(
				R.layout.view_dialog_alert, null);

		setContentView(contentView);
		
		// Clicks on the root reach onClick but match neither button id, so onClick ignores them.
		findViewById(R.id.dialog_root).setOnClickListener(this);

		findViewById(R.id.skin_dialog_content)
				.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.skin_bg_obbelix_dialog));

		findViewById(R.id.skin_dialog_line1)
				.setBackgroundColor(activity.getResources().getColor(R.color.listview_line_1));
		
		findViewById(R.id.skin_dialog_line3)
				.setBackgroundColor(activity.getResources().getColor(R.color.button_text_normal_3));
		

		titleView = (TextView) findViewById(R.id.skin_dialog_title);
		messageView = (TextView) findViewById(R.id.skin_dialog_message);

		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

		// With a custom layout, its view goes into custom_layout_container and the message view is
		// set to GONE.
		if (customLayoutRes != 0) {
			customView = LayoutInflater.from(activity).inflate(customLayoutRes, null);
			FrameLayout customLayoutContainer = (FrameLayout) findViewById(R.id.custom_layout_container);
			customLayoutContainer.addView(customView);
			messageView.setVisibility(View.GONE);
		}
		
		if (title != null) {
			titleView.setText(title);
		}

		if (message != null) {
			messageView.setText(message);
		}

		rightButton = ((Button) findViewById(R.id.skin_dialog_right_btn));
		rightButton.setOnClickListener(this);

		leftButton = ((Button) findViewById(R.id.skin_dialog_left_btn));
		leftButton.setOnClickListener(this);

		// The divider is hidden together with the left button so the right button stands alone.
		if (singleButton) {
			leftButton.setVisibility(View.GONE);
			findViewById(R.id.divider_view).setVisibility(View.GONE);
		}
		
		// initSprings measures contentView, so it must follow setContentView; the window size is
		// applied last.
		initSprings();
		updateWindowLayout();
	}

	/**
	 * rightButton is assigned in onCreate, so this and the other button and message setters need
	 * the dialog to have been created first (show or create).
	 */
	public void setRightButtonText(String text) {
		this.rightButton.setText(text);
	}

	public String getRightButtonText() {
		return this.rightButton.getText().toString();
	}

	public void setLeftButtonText(String text) {
		this.leftButton.setText(text);
	}

	public Button getLeftButton() {
		return this.leftButton;
	}

	/**
	 * Puts the drawable below the message text (the bottom compound slot); the 0s clear the other
	 * three slots.
	 */
	public void setMessageIconRes(int resid) {
		this.messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, resid);
	}

	public void setMessageGravity(int gravity){
		this.messageView.setGravity(gravity);
	}

	/**
	 * Same switch as in onCreate, usable after creation to change the button mode.
	 */
	public void setSingleButton(boolean singleButton){
		this.singleButton = singleButton;
		this.leftButton.setVisibility(singleButton?View.GONE:View.VISIBLE);
		findViewById(R.id.divider_view).setVisibility(singleButton?View.GONE:View.VISIBLE);
	}

	/**
	 * Copies the current window attributes, then makes the window fill the height and centres it.
	 * In landscape the width is set to the value DisplayUtils.getScreenHeight returns instead of
	 * MATCH_PARENT.
	 */
	private void updateWindowLayout() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());
		
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			params.width = DisplayUtils.getScreenHeight(getContext());
		} else {
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
		}
		
		
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;

		getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		// The right button passes which = 1 and the left passes which = 0 to its listener. Without
		// a listener, a tap closes the dialog. With one, the listener runs first, and the dialog
		// closes only if the matching dismissOn flag is set.
		if (v.getId() == R.id.skin_dialog_right_btn) {
			if (positiveListener != null) {
				positiveListener.onClick(this, 1);
				if (dismissOnPositive) {
					dismiss();
				}
			} else {
				dismiss();
			}
		} else if (v.getId() == R.id.skin_dialog_left_btn) {
			if (negativeListener != null) {
				negativeListener.onClick(this, 0);
				if (dismissOnNegative) {
					dismiss();
				}
			} else {
				dismiss();
			}
		}
	}

	/**
	 * Highlighted buttons use button_text_normal_1 with skin_bg_btn, others use te_text_segment_1
	 * with skin_bg_btn4; the flag is stored after the look is applied.
	 */
	public void setLeftButtonHighlight(boolean highlight) {
		if (highlight) {
			leftButton.setTextColor(getContext().getResources().getColor(R.color.button_text_normal_1));
			DrawableUtil.setBackground(leftButton, getContext().getResources().getDrawable(R.drawable.skin_bg_btn));
			
		} else { 
			leftButton.setTextColor(getContext().getResources().getColor(R.color.te_text_segment_1));
			DrawableUtil.setBackground(leftButton, getContext().getResources().getDrawable(R.drawable.skin_bg_btn4));
			
		}
		
		leftButtonHighlight = highlight;
	}

	public void setRightButtonHighlight(boolean highlight) {
		if (highlight) {
			rightButton.setTextColor(getContext().getResources().getColor(R.color.button_text_normal_1));
			DrawableUtil.setBackground(rightButton, getContext().getResources().getDrawable(R.drawable.skin_bg_btn));
			
		} else { 
			rightButton.setTextColor(getContext().getResources().getColor(R.color.te_text_segment_1));
			DrawableUtil.setBackground(rightButton, getContext().getResources().getDrawable(R.drawable.skin_bg_btn4));
			
		}
		
		rightButtonHighlight = highlight;
	}
	
	/**
	 * Creates one spring system with an alpha spring (bounciness 5, speed 5) and a non-bouncing
	 * translation spring (bounciness 0, speed 8), each carrying a listener built with this dialog.
	 * It then works out where the content sits when centred.
	 */
	private void initSprings() {
		springSystem = SpringSystem.create();
		alphaSpring = springSystem.createSpring()
				.setSpringConfig(
						SpringConfig.fromBouncinessAndSpeed(5.0, 5.0)).addListener(
						new ObbelixDialogShowListener(this));
		translationSpring = springSystem.createSpring()
				.setSpringConfig(
						SpringConfig.fromBouncinessAndSpeed(0.0, 8.0)).addListener(
						new ObbelixDialogHideListener(this));

		// Taille de l'Ã©cran
		int bottomY = DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.getStatusBarHeight(getContext());
		
		// Both measure specs are UNSPECIFIED, so the height is the layout's natural height with no
		// width limit. The local bottomY above is the screen height minus the status bar. Example:
		// 1920 minus 60 gives 1860, and a 600 px content gives topY (1860 - 600) / 2 = 630 and
		// bottomY 1230.
		int widthMatchParent = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMatchParent = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		contentView.measure(widthMatchParent, heightMatchParent);
		int height = contentView.getMeasuredHeight();
		
		this.topY = (bottomY - height)/2;
		this.bottomY = this.topY + height;
		
	}

	/**
	 * Maps a value in 0..1 linearly onto offset..0 with mapRange, where the offset is -bottomY
	 * while showing and topY while hiding. A value of 0 gives the full offset and 1 gives none;
	 * with topY 630 and bottomY 1230, showing with value 0.5 gives -615.
	 */
	public void applyTranslation(float value) {
		float end = isShowing ? -this.bottomY : this.topY;
		float start = isShowing ? 0 : 0;
		float translationY = mapRange(value, end, start);
		ViewHelper.setTranslationY(contentView, translationY);
	}

	/**
	 * While showing, alpha is 1 - value; while hiding, it is the value itself. On the hiding side
	 * a value under 0.01, for example 0.005, closes the window at once through
	 * dismissDialog(false).
	 */
	public void applyAlpha(float value) {
		float alpha = isShowing ? 1 - value: value;
		ViewHelper.setAlpha(contentView, alpha);
		if (!isShowing && value < 0.01) {
			dismissDialog(false);
		}
	}
	
	/**
	 * Sets the direction, then starts both springs from fixed values: alpha goes 0 to 1 when
	 * showing and 1 to 0 when hiding, and translation goes 1 to 0 either way. setCurrentValue
	 * comes before setEndValue so each run begins from that start value.
	 */
	public void animateTo(boolean isShowing)
	{	
		this.isShowing  = isShowing;
		alphaSpring.setCurrentValue(isShowing ? 0 : 1);
		alphaSpring.setEndValue(isShowing ? 1 : 0);
		translationSpring.setCurrentValue(1);
		translationSpring.setEndValue(0);
	}
	
	/**
	 * Linear map of value from 0..1 onto start..end via SpringUtil; values outside 0..1 extend
	 * beyond the range.
	 */
	public float mapRange(float value, float start ,float end){
		return (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, start, end);
	}
	
	@Override
	public void show() {
		// super.show() runs onCreate on the first show, which builds the springs that animateTo
		// needs, so the order cannot be swapped.
		super.show();
		animateTo(true);
	}
	
	/**
	 * true goes through dismiss() and the exit animation; false closes the window at once via
	 * Dialog.dismiss, skipped when activity is null.
	 */
	public void dismissDialog(boolean animation) {
		if (animation) {
			this.dismiss();
		} else {
			// Immediate path, also taken while the activity is finishing.
			if (activity != null) {
				super.dismiss();
			}
		}
	}
	
	@Override
	public void dismiss() {
		// Overridden so a dismiss call, including those from button taps, plays the exit animation
		// instead of closing. The window is closed later by dismissDialog(false), which applyAlpha
		// calls when the hiding value nears 0.
		animateTo(false);
	}
}

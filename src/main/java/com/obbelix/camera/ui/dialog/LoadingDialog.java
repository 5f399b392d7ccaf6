/*
 * Shows a small square, cancelable loading dialog whose image view plays a loaded animation. Its
 * size comes from a dimension resource read in the constructor, and the window is sized and styled
 * in onCreate. The animation is restarted each time the dialog is shown and cleared when it is
 * cancelled.
 */
package com.obbelix.camera.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obbelix.tutor.R;

public class LoadingDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnShowListener {
	private View progressView;
	private Animation loadingAnimation;
	private int sizePx = 0;

	public LoadingDialog(Context context) {
		super(context, true, (DialogInterface.OnCancelListener) null);
		// Used as both width and height, so the window is a square of this many pixels.
		sizePx = context.getResources().getDimensionPixelSize(R.dimen.dp200);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		// Registers this dialog itself in place of the null cancel listener given to the
		// constructor.
		setOnCancelListener(this);
		setOnShowListener(this);
		// A zero color is fully transparent, so only the layout's own drawing is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		lp.width = sizePx;
		lp.height = sizePx;
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
		setupViews();
	}

	private void setupViews() {
		progressView = findViewById(R.id.progress_loading_img);
		Drawable loading_drawable = null;
		try {
			loading_drawable = getContext().getResources().getDrawable(R.drawable.campage_loading);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the drawable failed to load, the view keeps its layout background.
		if (loading_drawable != null)
			progressView.setBackgroundDrawable(loading_drawable);

		try {
			Context ctx = this.getContext().getApplicationContext();
			// On failure loadingAnimation stays null and onShow leaves the view unanimated.
			loadingAnimation = AnimationUtils.loadAnimation(ctx, R.anim.progress_load);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		progressView.clearAnimation();
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Clearing first makes every show restart the animation from its beginning.
		progressView.clearAnimation();
		if (loadingAnimation != null)
			progressView.startAnimation(loadingAnimation);
	}

}

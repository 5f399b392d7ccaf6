/*
 * A small cancelable loading dialog: a square, untitled, transparent window, centred and sized
 * from the dp200 dimension. It shows a spinning image and an optional message. The animation is
 * restarted each time the dialog is shown and cleared when it is cancelled.
 */
package com.obbelix.bangbang.views;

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
import android.widget.TextView;

import com.obbelix.tutor.R;

public class LoadingDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnShowListener {

    private View progressImage;

    private TextView messageView;

    private Animation loadingAnimation;

    private int size = 0;

    public LoadingDialog(Context context) {
        // The dialog is cancelable; the null cancel listener is replaced by this dialog in
        // onCreate.
        super(context, true, (DialogInterface.OnCancelListener) null);
        size = context.getResources().getDimensionPixelSize(R.dimen.dp200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features before content is set, so this request must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_progress_loading);
        setOnCancelListener(this);
        setOnShowListener(this);
        // A colour of 0 is fully transparent, so only the layout's own content is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes keeps the other window settings and overrides only the
        // size and gravity.
        params.copyFrom(getWindow().getAttributes());
        params.width = size;
        params.height = size;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        initViews();
    }

    private void initViews() {
        progressImage = findViewById(R.id.progress_loading_img);

        Drawable drawable = null;
        // Failures are only printed; the image keeps its layout background when the drawable
        // cannot be loaded.
        try {
            drawable = getContext().getResources()
                    .getDrawable(R.drawable.campage_loading);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != drawable) {
            progressImage.setBackgroundDrawable(drawable);
        }

        messageView = (TextView) findViewById(R.id.progress_loading_message);
        try {
            loadingAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(),
                    R.anim.progress_load);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMessage(String message) {
        // messageView is assigned in onCreate, so this needs the dialog to have been created, for
        // example by showing it first.
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        progressImage.clearAnimation();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.DialogInterface.OnShowListener#onShow(android.content.DialogInterface)
     */
    @Override
    public void onShow(DialogInterface dialog) {
        progressImage.clearAnimation();
        // The animation may be null if loading it failed, in which case the image stays still.
        if (loadingAnimation != null) {
            progressImage.startAnimation(loadingAnimation);
        }
    }

}

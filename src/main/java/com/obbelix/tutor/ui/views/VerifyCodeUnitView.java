/*
 * Shows a four-digit verification code as four boxes backed by a single EditText, with a
 * VerifyCodeTextWatcher holding this view attached to that field. updateDigitBoxes and
 * clearDigitBox fill or empty one box at a time according to the text's new length. Tapping any
 * box hides the keyboard. getVerifyCode and clearCode read and reset the field, and
 * postDelayedMessage hands a one-second delayed message to a handler on the main looper.
 */
package com.obbelix.tutor.ui.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelix.tutor.R;
import com.obbelix.tutor.callback.InputCallback;
import com.obbelix.tutor.util.InputUtils;

public class VerifyCodeUnitView extends RelativeLayout
        implements View.OnClickListener {

    Context context;

    ViewHolder views;

    InputCallback inputDoneListener;

    /**
     * The handler is bound to the main looper, so its messages are handled on the UI thread
     * whichever thread creates the view.
     */
    private Handler handler = new VerifyCodeHandler(this, Looper.getMainLooper());

    public VerifyCodeUnitView(Context context) {
        this(context, null);
    }

    public VerifyCodeUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
    }

    private void initView() {
        View.inflate(context, R.layout.layout_login_register_verify, this);

        views = new ViewHolder(this);

        bindListeners();
    }


    private void bindListeners() {
        views.box1.setOnClickListener(this);
        views.box2.setOnClickListener(this);
        views.box3.setOnClickListener(this);
        views.box4.setOnClickListener(this);

        VerifyCodeTextWatcher tw = new VerifyCodeTextWatcher(this);
        views.codeInput.addTextChangedListener(tw);
    }

	public void postDelayedMessage(){
		// The message's what is 0 and it fires after 1000 ms; each call queues another one.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

    /**
     * Assumes one character was just added: the new length picks the box, which gets the last
     * character, so typing 7 after "12" gives length 3 and fills box 3. A jump of several
     * characters at once, such as a paste, fills only the box at the final length. Length 0
     * empties all boxes, and lengths above 4 change nothing.
     */
    final void updateDigitBoxes(CharSequence s) {
        int len = s.length();
        switch (len) {
            case 0:
                views.text1.setText(null);
                views.text2.setText(null);
                views.text3.setText(null);
                views.text4.setText(null);

                views.icon1.setSelected(false);
                views.icon2.setSelected(false);
                views.icon3.setSelected(false);
                views.icon4.setSelected(false);
                break;
            case 1:
                views.text1.setText(s.subSequence(len - 1, len));
                views.icon1.setSelected(true);
                break;
            case 2:
                views.text2.setText(s.subSequence(len - 1, len));
                views.icon2.setSelected(true);
                break;
            case 3:
                views.text3.setText(s.subSequence(len - 1, len));
                views.icon3.setSelected(true);
                break;
            case 4:
                views.text4.setText(s.subSequence(len - 1, len));
                views.icon4.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Called with the text after one deletion: the new length names the box just vacated, so
     * deleting from "123" leaves length 2 and empties box 3. Length 4 or more changes nothing.
     */
    final void clearDigitBox(CharSequence s) {
        int len = s.length();
        switch (len) {
            case 0:
                views.text1.setText(null);
                views.icon1.setSelected(false);
                break;
            case 1:
                views.text2.setText(null);
                views.icon2.setSelected(false);
                break;
            case 2:
                views.text3.setText(null);
                views.icon3.setSelected(false);
                break;
            case 3:
                views.text4.setText(null);
                views.icon4.setSelected(false);
                break;
            default:
                break;
        }
    }

    public void setInputDoneListener(InputCallback callback) {
        inputDoneListener = callback;
    }

    public String getVerifyCode() {
        // Reads the field's whole content, whose length is not checked here.
        return views.codeInput.getEditableText().toString();
    }

    public void clearCode() {
        // Setting empty text notifies the field's text watchers like any other edit.
        views.codeInput.setText("");
    }


    @Override
    public void onClick(View v) {
        // All four boxes use this handler, so tapping any box hides the keyboard for the code
        // field.
        InputUtils.hideKeyboard(context, views.codeInput);
    }

    /**
     * Looks up the field, and the box, icon and text of each of the four positions, in the
     * inflated layout once at construction.
     */
    class ViewHolder {

        public EditText codeInput;

        public RelativeLayout box1;
        public RelativeLayout box2;
        public RelativeLayout box3;
        public RelativeLayout box4;

        public ImageView icon1;
        public ImageView icon2;
        public ImageView icon3;
        public ImageView icon4;

        public TextView text1;
        public TextView text2;
        public TextView text3;
        public TextView text4;

        public ViewHolder(View view) {
            codeInput = (EditText) view.findViewById(R.id.edit_login_verify_code);

            box1 = (RelativeLayout) view.findViewById(R.id.rl_verify_one);
            icon1 = (ImageView) view.findViewById(R.id.iv_verify_one);
            text1 = (TextView) view.findViewById(R.id.tv_verify_one);

            box2 = (RelativeLayout) view.findViewById(R.id.rl_verify_two);
            icon2 = (ImageView) view.findViewById(R.id.iv_verify_two);
            text2 = (TextView) view.findViewById(R.id.tv_verify_two);

            box3 = (RelativeLayout) view.findViewById(R.id.rl_verify_three);
            icon3 = (ImageView) view.findViewById(R.id.iv_verify_three);
            text3 = (TextView) view.findViewById(R.id.tv_verify_three);

            box4 = (RelativeLayout) view.findViewById(R.id.rl_verify_four);
            icon4 = (ImageView) view.findViewById(R.id.iv_verify_four);
            text4 = (TextView) view.findViewById(R.id.tv_verify_four);
        }
    }
}

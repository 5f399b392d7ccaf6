/*
 * A settings-style row built from view_fuction_entry_bar, with an icon, title, hint text, red
 * badge, three divider lines and a trailing arrow image. XML attributes decide at construction
 * which parts show. The fuctionSwitch attribute turns the arrow into an on/off switch whose state
 * is the arrow's selected flag. In switch mode, a click on the arrow toggles that flag and reports
 * the new state to an OnSwitchChangeListener; setSwitch sets the flag from code and reports it
 * too. The arrow image is chosen by switch mode and reloaded each time the window becomes visible.
 */
package com.obbelix.bangbang.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;

public class FuctionEntryBar extends RelativeLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView titleView;
    private View redPointView;
    private TextView redMessageView;
    private View topLineView;
    private View topLine2View;
    private View bottomLineView;
    private TextView hintView;
    private ImageView arrowView;
    /**
     * Read once from attributes, this selects the arrow image and whether the arrow takes clicks;
     * it is not the on/off state itself.
     */
    private boolean switchOn;

    private OnSwitchChangeListener switchChangeListener;

    public FuctionEntryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FuctionEntryBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // The values read below fall back to defaults when an attribute is absent: lines, icon and
        // arrow shown, switch off, and icon -1 meaning none.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FuctionEntryBar);
        // 读取属性值
        int iconRes = ta.getResourceId(R.styleable.FuctionEntryBar_fuctionIconRes, -1);
        CharSequence title = ta.getText(R.styleable.FuctionEntryBar_fuctionTitle);
        boolean showTopLine = ta.getBoolean(R.styleable.FuctionEntryBar_fuctionShowTopLine, true);
        boolean showTopLine2 = ta.getBoolean(R.styleable.FuctionEntryBar_fuctionShowTopLine2, true);
        boolean showBottomLine =
                ta.getBoolean(R.styleable.FuctionEntryBar_fuctionShowBottomLine, true);
        boolean showIcon = ta.getBoolean(R.styleable.FuctionEntryBar_fuctionShowIconRes, true);
        boolean showArrow = ta.getBoolean(R.styleable.FuctionEntryBar_fuctionShowArrow, true);
        switchOn = ta.getBoolean(R.styleable.FuctionEntryBar_fuctionSwitch, false);
        ta.recycle();

        // The layout is inflated into this view only after the attributes are read, so every
        // findViewById below depends on these ids existing in that layout.
        LayoutInflater.from(context).inflate(R.layout.view_fuction_entry_bar, this);

        // 初始化界面元素
        iconView = (ImageView) findViewById(R.id.skin_icon);
        titleView = (TextView) findViewById(R.id.skin_title);
        redPointView = findViewById(R.id.skin_redpoint);
        redMessageView = (TextView) findViewById(R.id.skin_redMessage);
        topLineView = findViewById(R.id.skin_top_line);
        topLine2View = findViewById(R.id.skin_top_line2);
        bottomLineView = findViewById(R.id.skin_bottom_line);
        hintView = (TextView) findViewById(R.id.skin_hint_messsage);
        arrowView = (ImageView) findViewById(R.id.skin_arrow);
        if (switchOn) {
            // Only switch mode attaches a listener to the arrow here; in other modes the arrow
            // gets none.
            arrowView.setOnClickListener(this);
        }

        if (!showArrow) {
            hideArrow();
        }

        if (showIcon) {
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
        // 根据属性赋值
        if (iconRes != -1) {
            iconView.setImageResource(iconRes);
        }

        // 二级分割线的左边框
        ((LayoutParams) topLine2View.getLayoutParams()).leftMargin = AppUtils
                .dipToPx(getContext(), showIcon && iconRes != -1 ? 44.0F : 22.0F);

        if (title != null) {
            titleView.setText(title);
        }

        // 分割线的显示
        topLineView.setVisibility(showTopLine ? VISIBLE : GONE);
        topLine2View.setVisibility(showTopLine2 ? VISIBLE : GONE);
        bottomLineView.setVisibility(showBottomLine ? VISIBLE : GONE);

        // Skipped when isInEditMode is true, so the editor preview keeps the layout's own arrow
        // image.
        if (!isInEditMode()) {
            updateArrowIcon();
        }
    }

    public ImageView getArrowImg() {
        return arrowView;
    }

    public View getTopLine2() {
        return topLine2View;
    }

    public void hideArrow() {
        arrowView.setVisibility(GONE);
        // With the arrow gone, the hint is pinned to the parent's right edge with a 16dp margin
        // instead.
        LayoutParams lp = (LayoutParams) hintView.getLayoutParams();
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.rightMargin = AppUtils.dipToPx(getContext(), 16.0F);
    }

    public void setTvHintMessage(String str) {
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(str);
    }

    public TextView getTvHintMessage() {
        // Getting the hint also makes it visible.
        hintView.setVisibility(View.VISIBLE);
        return hintView;
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public View getRedPoint() {
        // Shows the dot and hides the text badge, so this call never leaves both badges visible
        // together.
        redMessageView.setVisibility(GONE);
        redPointView.setVisibility(View.VISIBLE);
        return redPointView;
    }

    public void setRedMessage(String str) {
        // This sets the text only; the badge's visibility stays as the layout or earlier calls
        // left it.
        redMessageView.setText(str);
    }

    public CharSequence getRedMessage() {
        return redMessageView.getText();
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBorderColor(int color) {
        topLineView.setBackgroundColor(color);
        topLine2View.setBackgroundColor(color);
        bottomLineView.setBackgroundColor(color);
    }

    public void setBottomLineVisiable(int visiable) {
        bottomLineView.setVisibility(visiable);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }


    @Override
    public void dispatchWindowVisibilityChanged(int visibility) {
        super.dispatchWindowVisibilityChanged(visibility);
        // Only VISIBLE triggers the refresh; hidden and gone states just pass through to the
        // parent.
        if (visibility == VISIBLE) {
            updateArrowIcon();
        }
    }


    private void updateArrowIcon() {
        if (switchOn) {
            arrowView.setImageDrawable(getResources().getDrawable(R.drawable.skin_switch));
        } else {
            arrowView
                    .setImageDrawable(
                            getResources().getDrawable(R.drawable.skin_comm_school_icon_arrow));
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.skin_arrow) {
            // v is the arrow, so this flips its selected state, and the listener then receives the
            // new state; for example, an unselected arrow reports true.
            arrowView.setSelected(!v.isSelected());
            if (switchChangeListener != null) {
                switchChangeListener.onSwitchChanged(this, v.isSelected());
            }
        }
    }

    public OnSwitchChangeListener getOnSwitchChangeListener() {
        return switchChangeListener;
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener switchChangeListener) {
        this.switchChangeListener = switchChangeListener;
    }

    public void setSwitch(boolean checked) {
        // The listener is notified even when the state does not change.
        arrowView.setSelected(checked);
        if (switchChangeListener != null) {
            switchChangeListener.onSwitchChanged(this, checked);
        }
    }


    public static interface OnSwitchChangeListener {
        void onSwitchChanged(View view, boolean on);
    }
}

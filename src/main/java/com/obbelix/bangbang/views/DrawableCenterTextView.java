/*
 * A TextView that centres a left or right compound drawable together with its text by shifting the
 * canvas before the normal TextView drawing runs.
 */
package com.obbelix.bangbang.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 带有drawable的按钮，文字和drawable居中放置，不是居左放置
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable leftDrawable = drawables[0];
            Drawable rightDrawable = drawables[2];
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            float bodyWidth;
            float translationX = 0.0f;
            // The left drawable wins when both are set; with neither, translationX stays 0 and
            // nothing moves.
            if (leftDrawable != null) {
                bodyWidth = leftDrawable.getIntrinsicWidth() + drawablePadding + textWidth;
                // Gravity is forced left and the block is shifted right by half the free width;
                // for example, width 300, drawable 24, padding 8 and text 100 give a body of 132
                // and a shift of 84.
                translationX = (getWidth() - bodyWidth) / 2.0f;
                setGravity(getGravity() | Gravity.LEFT);
            } else if (rightDrawable != null) {
                bodyWidth = rightDrawable.getIntrinsicWidth() + drawablePadding + textWidth;
                // This mirrors the left case: right gravity and a negative shift move the block
                // leftwards to the centre.
                translationX = -(getWidth() - bodyWidth) / 2.0f;
                setGravity(getGravity() | Gravity.RIGHT);
            }
            canvas.translate(translationX, 0);
        }
        super.onDraw(canvas);
    }

    public void setLeftDrawable(Drawable leftDrawable) {
        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
    }


}

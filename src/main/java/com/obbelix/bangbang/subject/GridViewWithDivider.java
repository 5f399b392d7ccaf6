/*
 * Draws width-1 divider lines over a GridView's children after the children are drawn, so the
 * lines sit on top. Mode, edge padding, row gap and color come from the GridViewInDivider
 * attributes at construction; setDividerColor and setDividerAlpah change the paint and redraw.
 * Lines are placed from each visible child's bounds.
 */
package com.obbelix.bangbang.subject;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.obbelix.tutor.R;

/**
 * GridView with divider.
 */
public class GridViewWithDivider extends GridView {

    /** all divider. */
    private final static int DIVIDER_MODE_ALL = 0;

    /** horizontal divider. */
    private final static int DIVIDER_MODE_HORIZONTAL = 1;

    /** vertical divider. */
    private final static int DIVIDER_MODE_VERTICAL = 2;

    /**
     * 0 draws lines in both directions, 1 only horizontal lines and 2 only vertical lines. Any
     * other value draws none.
     */
    private int dividerMode = 0;

    private float gridDividerPadding = 0;

    /**
     * Row gap the drawing assumes. Half of it is added above and below the children, so horizontal
     * lines fall midway between rows.
     */
    private float verticalSpacing = 0;

    private Paint dividerPaint;

    private int dividerColor = 0;

    /**
     * {@inheritDoc}
     */
    public GridViewWithDivider(Context context) {
        super(context);
        initAttributes(context, null);
    }

    /**
     * {@inheritDoc}
     */
    public GridViewWithDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    public GridViewWithDivider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Initialize attributes.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // A null AttributeSet, as from the one-argument constructor, keeps every default: lines in
        // both directions, zero padding and gap, and black.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.GridViewInDivider);
        dividerMode = typedArray.getInt(R.styleable.GridViewInDivider_dividerMode, DIVIDER_MODE_ALL);
        gridDividerPadding = typedArray.getDimension(R.styleable.GridViewInDivider_gridDividerPadding, 0);
        verticalSpacing = typedArray.getDimension(R.styleable.GridViewInDivider_verticalSpacing, 0);
        dividerColor = typedArray.getColor(R.styleable.GridViewInDivider_gridDividerColor, Color.BLACK);
        typedArray.recycle();
        initPaint();
    }

    /**
     * Initialize divider paint.
     */
    private void initPaint() {
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(1);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setColor(dividerColor);
    }
    
    public void setDividerColor(int color){
        dividerPaint.setColor(color);
        invalidate();
    }
    
    /**
     * Alpha 0–255 applies to the current color. A later setDividerColor replaces it with that
     * color's own alpha.
     */
    public void setDividerAlpah(int alpha){
        dividerPaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View view = getChildAt(0);
        if (view == null) {
            return;
        }
        // column numbers.
        int colNum = getWidth() / view.getWidth();
        // child count.
        int count = getChildCount();
        // row numbers.
        int rowNum = (count - 1) / colNum + 1;
        // colNum is the grid width divided by the first child's width, e.g. 1080/360 = 3. rowNum
        // is a ceiling division, so 7 children give (7-1)/3+1 = 3 rows. Row and column come from
        // the child index, with children laid out left to right.
        for (int i = 0; i < count; i++) {
            view = getChildAt(i);
            int row = i / colNum;
            int col = i % colNum;
            int top = view.getTop();
            int left = view.getLeft();
            int right = view.getRight();
            int bottom = view.getBottom();
            // Stretches the bounds by half the gap only toward neighboring rows, so the first
            // row's top and the last row's bottom stay at the child's edge.
            if (row < rowNum - 1) {
                bottom += (verticalSpacing / 2);
            }
            if (row > 0) {
                top -= (verticalSpacing / 2);
            }
            // draw horizontal divider.
            if (dividerMode == DIVIDER_MODE_HORIZONTAL
                    || dividerMode == DIVIDER_MODE_ALL) {
                // No line is drawn under the last row, and the outer columns are shortened by the
                // padding. With one column only the left end is inset, because the else-if never
                // reaches the right end.
                if (row < rowNum - 1) {
                    if (col == 0) {
                        left += gridDividerPadding;
                    } else if (col == colNum - 1) {
                        right -= gridDividerPadding;
                    }
                    canvas.drawLine(left, bottom, right, bottom, dividerPaint);
                }

            }
            // draw vertical divider.
            if (dividerMode == DIVIDER_MODE_VERTICAL
                    || dividerMode == DIVIDER_MODE_ALL) {
                // No line is drawn after the last column. The line follows the child's right edge
                // and is trimmed by the padding only in the top and bottom rows.
                if (col < colNum - 1) {
                    if (row == 0) {
                        top += gridDividerPadding;
                    }
                    if (row == rowNum - 1) {
                        bottom -= gridDividerPadding;
                    }
                    canvas.drawLine(right, top, right, bottom, dividerPaint);
                }
            }
        }
    }
}

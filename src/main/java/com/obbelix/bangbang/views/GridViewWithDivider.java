/*
 * A GridView that draws 1px divider lines between its visible cells after the children are drawn,
 * so the lines sit on top. Mode, inset, vertical spacing and colour are read from XML attributes
 * into fields, and initPaint turns them into a stroke paint; the setters change that paint and
 * redraw. dispatchDraw derives rows and columns from the first child's width and draws lines only
 * on interior edges.
 */
package com.obbelix.bangbang.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import com.obbelix.tutor.R;

public class GridViewWithDivider extends GridView {
    /**
     * {@link #dividerColor}
     */
    private Paint dividerPaint;

    /**
     * 分隔线的显示模式，0 全部显示，1水平分割线，2垂直分割线,。
     */
    private int dividerMode = 0;

    /**
     * 间隔线距<br>
     * {@link R.styleable#GridViewInDivider_gridDividerPadding}
     */
    private float gridDividerPadding = 0;
    /**
     * 间距<br>{@link R.styleable#GridViewInDivider_verticalSpacing}
     */
    private float verticalSpacing = 0;

    /**
     * {@link #dividerPaint}
     */
    private int dividerColor = 0;


    public GridViewWithDivider(Context context) {
        super(context);
        readAttributes(context.getApplicationContext(), null);
    }

    public GridViewWithDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context.getApplicationContext(), attrs);
    }

    public GridViewWithDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context.getApplicationContext(), attrs);
    }

    /**
     * 读取分隔线参数
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // attrs is null for the code-only constructor, in which case every default below applies.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GridViewInDivider);
        dividerMode = ta.getInt(R.styleable.GridViewInDivider_dividerMode, 0);
        gridDividerPadding = ta.getDimension(R.styleable.GridViewInDivider_gridDividerPadding, 0);
        verticalSpacing = ta.getDimension(R.styleable.GridViewInDivider_verticalSpacing, 0);
        dividerColor = ta.getColor(R.styleable.GridViewInDivider_gridDividerColor, Color.BLACK);
        ta.recycle();
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        dividerPaint = new Paint();
        // A stroke width of 1 is in pixels, so lines stay one pixel thick at any density.
        dividerPaint.setStrokeWidth(1.f);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setColor(dividerColor);
    }

    public void setDividerColor(int color) {
        // A colour carries its own alpha, so this replaces any value set by setDividerAlpah.
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerAlpah(int alpah) {
        // Alpha runs from 0 to 255 and is kept until the next colour change.
        dividerPaint.setAlpha(alpah);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View view = getChildAt(0);
        if (view != null) {
            // The column count is how many first-child widths fit; for example, a 300-wide grid
            // with 100-wide cells gives 3 columns, and 7 children then give (7-1)/3+1 = 3 rows.
            int columnNum = getWidth() / view.getWidth();// 列数
            int childCount = getChildCount();
            int rowNum = (childCount - 1) / columnNum + 1;// 行数
            int rowIndex;
            int columnIndex;
            int borderTop; // view的上边所在的值
            int borderLeft; // view的左边所在的值
            int borderRight; // view的右边所在的值
            int borderBottom; // view的底边所在的值
            // Indices count only the children currently attached, so row and column are relative
            // to the first visible cell.
            for (int i = 0; i < childCount; i++) {
                view = getChildAt(i);
                rowIndex = i / columnNum;
                columnIndex = i % columnNum;
                borderTop = view.getTop();
                borderLeft = view.getLeft();
                borderRight = view.getRight();
                borderBottom = view.getBottom();

                // Stretching the bottom and top by half the spacing puts the lines midway through
                // the gap between rows rather than at a cell's edge.
                if (rowIndex < rowNum - 1) {
                    // 竖线绘制位置从margin bottom附近换成中间
                    borderBottom += verticalSpacing / 2;
                }

                if (rowIndex > 0) {
                    // 竖线绘制位置从margin top附近换成中间
                    borderTop -= verticalSpacing / 2;
                }

                // Mode values other than 0, 1 and 2 draw no lines.
                if (dividerMode == 1 || dividerMode == 0) { // 画水平线
                    // A line goes under every row but the last; the outer columns are shortened by
                    // the padding so the lines stop short of the grid's sides.
                    if (rowIndex < rowNum - 1) { // 非最后一行
                        if (columnIndex == 0) {
                            borderLeft += gridDividerPadding;
                        } else if (columnIndex == columnNum - 1) {
                            borderRight -= gridDividerPadding;
                        }

                        canvas.drawLine(borderLeft, borderBottom, borderRight, borderBottom,
                                dividerPaint);
                    }
                }

                if (dividerMode == 2 || dividerMode == 0) { // 画垂直线
                    // A line goes on the right edge of every column but the last; the first and
                    // last rows are shortened by the padding at the outer top and bottom.
                    if (columnIndex < columnNum - 1) { // 非最后一列
                        if (rowIndex == 0) {
                            borderTop += gridDividerPadding;
                        }
                        if (rowIndex == rowNum - 1) {
                            borderBottom -= gridDividerPadding;
                        }
                        canvas.drawLine(borderRight, borderTop, borderRight, borderBottom,
                                dividerPaint);
                    }
                }
            }
        }

    }

}

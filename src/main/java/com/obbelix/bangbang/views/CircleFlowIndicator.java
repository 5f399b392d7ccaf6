/*
 * Draws a row of page-indicator dots: count outlined or filled circles, plus one active circle
 * drawn over the slot at activeIndex. Colours, fill styles, the radius and whether a single dot is
 * shown come from XML attributes. count and activeIndex are set by callers, and each change posts
 * a redraw. When not measured exactly, the view sizes itself to fit count dots.
 */
package com.obbelix.bangbang.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obbelix.tutor.R;

public class CircleFlowIndicator extends View {
	private float radius = 4;
	/**
	 * Recomputed after the radius attribute is read, so the gap between dots equals one diameter.
	 */
	private float spacing = radius * 2.0f;
	private int activeIndex = 0;
	private float offset = 0;

	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewGroup pager = null;

	private int count = 0;
	private boolean onlyOneShow = true;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);

		// Style codes: 1 means filled and 0 means outlined. By default the active dot is filled
		// white and the inactive dots are outlined in the default inactive colour.
		int activeType = typedArray.getInt(R.styleable.CircleFlowIndicator_activeType, 1);

		int activeColor = typedArray.getColor(R.styleable.CircleFlowIndicator_activeColor, Color.WHITE);

		int inactiveType = typedArray.getInt(R.styleable.CircleFlowIndicator_inactiveType, 0);

		int inactiveColor = typedArray.getColor(R.styleable.CircleFlowIndicator_inactiveColor,
				0x44FFFFFF);

		radius = typedArray.getDimension(R.styleable.CircleFlowIndicator_radius, radius);
		
		onlyOneShow = typedArray.getBoolean(R.styleable.CircleFlowIndicator_onlyOneShow, true);

		typedArray.recycle();

		setupPaints(activeColor, inactiveColor, activeType, inactiveType);

		spacing = radius * 2.0f;
	}

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	/**
	 * An unknown inactive code falls back to STROKE, and an unknown active code falls back to
	 * FILL.
	 */
	private void setupPaints(int activeColor, int inactiveColor, int activeType, int inactiveType) {
		switch (inactiveType) {
		case 1:
			inactivePaint.setStyle(Style.FILL);
			break;

		case 0:
		default:
			inactivePaint.setStyle(Style.STROKE);
			break;
		}
		inactivePaint.setColor(inactiveColor);

		switch (activeType) {
		case 0:
			activePaint.setStyle(Style.STROKE);
			break;

		case 1:
		default:
			activePaint.setStyle(Style.FILL);
			break;
		}
		activePaint.setColor(activeColor);
	}
	

	public void setActiveColor(int color) {
		activePaint.setColor(color);
	}

	public void setInactiveColor(int color) {
		inactivePaint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pager != null)
			count = pager.getChildCount();
		// With onlyOneShow false, zero or one page draws nothing; with the default true, a single
		// dot is still drawn.
		if (count <= 1 && !onlyOneShow)
			return;

		// Draw inactive circles
		int paddingLeft = getPaddingLeft();
		for (int iLoop = 0; iLoop < count; iLoop++) {
			// Dots sit one diameter plus spacing apart, which is 4 × radius. With radius 4 and no
			// padding, the centres are at 4, 20 and 36.
			float dX = paddingLeft + radius + (iLoop * (radius * 2 + spacing));
			float dY = getPaddingTop() + radius;
			canvas.drawCircle(dX + offset, dY, radius, inactivePaint);
		}

		// The active dot is drawn after the inactive ones, so it covers the dot at the same
		// position.
		float cx = paddingLeft + radius + (activeIndex * (radius * 2 + spacing));
		
		canvas.drawCircle(cx + offset, getPaddingTop() + radius, radius, activePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredHeight = measureHeight(heightMeasureSpec);
		int measuredWidth = measureWidth(widthMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private int measureWidth(int measureSpec) {
		int result;
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);
		if (specMode == View.MeasureSpec.EXACTLY)
			result = specSize;
		else {
			if (pager != null)
				count = pager.getChildCount();
			// Total width for count dots plus one pixel. For example, 3 dots at radius 4 give 24 +
			// 2 × 8 + 1 = 41 px, plus padding.
			result = (int) (getPaddingLeft() + getPaddingRight() + (count * 2 * radius) + (count - 1) * spacing + 1);
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result;
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);
		if (specMode == View.MeasureSpec.EXACTLY)
			result = specSize;
		else {
			// One diameter plus padding and one pixel, for example 9 px at radius 4 with no
			// padding.
			result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
		}
		return result;
	}

	/**
	 * postInvalidate lets this be called from any thread.
	 */
	public void setActiveIndex(View pager, int index) {
		this.activeIndex = index;
		postInvalidate();
	}

	/**
	 * Stores the dot count and posts a redraw only, not a new layout. A wrap-content width
	 * measured for the old count stays until the next measure pass.
	 */
	public void setPager(ViewGroup pager, int count) {
		if (!(pager instanceof ViewPager))
			;
		this.count = count;
		postInvalidate();
	}
	
	public int getCount()
	{
		return count;
	}
}

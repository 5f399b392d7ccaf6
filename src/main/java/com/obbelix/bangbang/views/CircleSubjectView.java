/*
 * A Button that paints up to three concentric layers under its own text: a background disc, a
 * smaller disc in the subject colour, and an icon scaled into a square inside that disc. Colours
 * and the icon come from XML resource IDs or from setRenderColor. A colour field holding -2 means
 * that layer is skipped.
 */
package com.obbelix.bangbang.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

import com.obbelix.tutor.R;

@SuppressLint("DrawAllocation")
public class CircleSubjectView extends Button {
	private Paint strokePaint;
	private Paint fillPaint = null;
	private Bitmap icon;
	private Rect iconBounds = new Rect();
	private RectF iconRect = new RectF();
	/**
	 * -2 marks a colour as not set, and onDraw skips the layer while the value is still -2.
	 */
	private int subjectColor = -2;
	private int backgroundColor = -2;
	private boolean ringEnabled = true;

	public CircleSubjectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokePaint = new Paint();

		if (null != attrs) {
			TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CircleSubjectView);
			// -1 is what getResourceId returns when the attribute is absent, so each layer is
			// loaded only when its attribute names a resource.
			int subjectColorValue = array.getResourceId(R.styleable.CircleSubjectView_subjectColor, -1);
			int drawableId = array.getResourceId(R.styleable.CircleSubjectView_subjectIcon, -1);
			int circleBackgroundColorResourceId = array.getResourceId(R.styleable.CircleSubjectView_circleBackgroundColor, -1);
			array.recycle();
			
			if (-1 != subjectColorValue) {
				subjectColor = context.getResources().getColor(subjectColorValue);
			}

			if (-1 != drawableId) {
				// Decoded once at its full size; onDraw scales it into the icon square.
				icon = BitmapFactory.decodeResource(context.getResources(), drawableId);
			}
			
			if (-1 != circleBackgroundColorResourceId) {
				backgroundColor = context.getResources().getColor(circleBackgroundColorResourceId);
			}
		}

		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setAntiAlias(true);

		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setAntiAlias(true);
	}

	public CircleSubjectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleSubjectView(Context context) {
		this(context, null);
	}

	public void setRenderColor(int renderColor) {
		this.subjectColor = renderColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// One twelfth of the width is the step between layers, for example 10 px for a width of
		// 120.
		int lineSpace = width / 12;
		// ringEnabled is never changed in this class, so compensation is 1 and the subject disc is
		// one step smaller than the background disc.
		int compensation = ringEnabled ? 1 : 0;
		// Turns on bitmap filtering and anti-aliasing for all drawing on this canvas, which
		// smooths the scaled icon.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
		
		//绘制背景
		if (backgroundColor != -2) {
			fillPaint.setColor(backgroundColor);
			int roundRadius = Math.min(width, height) / 2 - (0) * lineSpace;
			canvas.drawCircle(width / 2, height / 2, roundRadius, fillPaint);
		}
		
		//绘制以线条颜色为主的背景
		if (subjectColor != -2) {
			fillPaint.setColor(subjectColor);
			// For a 120 × 120 view the radius is 60 - 10 = 50 px, leaving a 10 px band of
			// background colour around it.
			int roundRadius = Math.min(width, height) / 2 - compensation * lineSpace;
			canvas.drawCircle(width / 2, height / 2, roundRadius, fillPaint);
		}
		
		//绘制显示Icon
		if (icon != null) {
			iconBounds.set(0, 0, icon.getWidth(), icon.getHeight());
			// Two steps in from the edge, 60 - 20 = 40 px for a 120 × 120 view, so the icon fills
			// the square from 20 to 100 whatever its own size or aspect.
			int iconRaduis = (Math.min(width, height) / 2) - (compensation + 1) * lineSpace;
			iconRect.set(width / 2 - iconRaduis, height / 2 - iconRaduis, width / 2 + iconRaduis, height / 2 + iconRaduis);
			canvas.drawBitmap(icon, iconBounds, iconRect, fillPaint);
		}

		// Called last so the button's text and drawables paint over the circles.
		super.onDraw(canvas);
	}
}

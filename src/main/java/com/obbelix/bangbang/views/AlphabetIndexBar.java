/*
 * Draws the 26 letters in equal-height cells down the view, with the touched letter highlighted.
 * onTouchEvent maps the finger's y to a cell and clamps it into A to Z. When the cell changes, the
 * bubble shows the letter and the listener is told once for that change. Lifting or cancelling the
 * touch clears the highlight and hides the bubble.
 */
package com.obbelix.bangbang.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical bar of the letters A to Z beside a list. Touching or dragging over it reports the
 * letter under the finger and shows it in the index bubble until the finger lifts.
 */
public class AlphabetIndexBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView indexBubble;
	/**
	 * -1 means no letter is touched; onDraw highlights only the cell with this index.
	 */
	private int touched = -1;

	public AlphabetIndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12 scaled pixels, so the letters follow the user's font size setting.
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setIndexBubble(TextView indexBubble) {
		this.indexBubble = indexBubble;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets height/26; a 520 px bar gives 20 px cells.
		float cell = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touched ? Color.rgb(0x2F, 0x9B, 0xF0) : Color.DKGRAY);
			// Baseline at three quarters of the cell, so a letter sits roughly centred in it.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A y of 130 on a 520 px bar gives 130/520*26 = 6.5, cut to 6, which is "G"; a drag above
		// or below the bar clamps to "A" or "Z".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			touched = -1;
			if (indexBubble != null) {
				indexBubble.setVisibility(View.GONE);
			}
		} else if (index != touched) {
			touched = index;
			if (indexBubble != null) {
				indexBubble.setText(LETTERS[index]);
				indexBubble.setVisibility(View.VISIBLE);
			}
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		invalidate();
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}
}

package com.obbelix.bangbang.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles. The selected
 * tab is drawn in the indicator colour with a line under it; a tap on a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	public ViewPager pager;
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int textSize = 14;
	private int textColor = Color.DKGRAY;
	private int indicatorColor = Color.BLUE;
	private int indicatorHeight;
	private int selectedPosition = 0;

	public PagerSlidingTabStrip(Context context) {
		super(context);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		indicatorPaint.setColor(indicatorColor);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setTabIndiTextColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		indicatorPaint.setColor(indicatorColor);
		updateTabStyles();
	}

	/**
	 * Builds one tab per page, each with tabParams. With listenPages the strip follows page changes
	 * itself; a later OnPageChangeListener on the pager should extend {@link PageListener}.
	 */
	public void setViewPager(ViewPager pager, boolean listenPages, LinearLayout.LayoutParams tabParams) {
		this.pager = pager;
		if (listenPages) {
			pager.setOnPageChangeListener(new PageListener());
		}
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new PagerTabClickListener(this, i));
			tabsContainer.addView(tab, tabParams);
		}
		selectedPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			tab.setTextColor(i == selectedPosition ? indicatorColor : textColor);
			tab.setSelected(i == selectedPosition);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(selectedPosition);
		if (tab != null) {
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
		}
	}

	/**
	 * Keeps the selected tab in step with the pager.
	 */
	public class PageListener implements ViewPager.OnPageChangeListener {

		public PageListener() {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}

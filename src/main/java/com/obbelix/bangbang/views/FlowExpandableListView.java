/*
 * Expandable list that draws a pinned header over its top edge for the group of the first visible
 * row, pushes it up and fades it as the next row takes over, toggles that group when the header is
 * tapped, and asks a listener for the next page when scrolling stops at the end. The adapter given
 * to setAdapter must also implement HeaderAdapter, whose getChildState result drives updateHeader.
 * onMeasure sizes the header, onLayout and onScroll both call updateHeader to place it, and
 * dispatchDraw paints it over the rows. The view registers itself as its own scroll and
 * group-click listener.
 */
package com.obbelix.bangbang.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.obbelix.tutor.R;

public class FlowExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

	/**
	 * Must be implemented by the adapter passed to setAdapter. This view reads group state 0 as
	 * collapsed and 1 as expanded, and child state 0 as hide, 1 as pinned at the top, 2 as pushed
	 * up by the first row; alpha runs from 0 to 255.
	 */
	public static interface HeaderAdapter {
		/**
		 * 获得某个group的展开状态，展开还是折叠
		 */
		int getGroupState(int groupPosition);

		/**
		 * 获得某个child的状态，是坚守在下一个块来临时顶部，还是简单地显示在顶部
		 */
		int getChildState(int groupPosition, int childPosition);

		/**
		 * 获得各项数据后更新FlowExpandableListView 的header view
		 */
		void configureHeaderView(View header, int groupPosition, int childPosition, int alpha);

		/**
		 * 给headerview使用，折叠或者展开某个group
		 */
		void setGroupExpanded(int groupPosition, int expanded);
	}

	/**
	 * Called on an idle scroll at the list end; no further call comes until the item count changes
	 * or loadNextPageComplete is called.
	 */
	public static interface OnLoadNextPageListener {
		void onLoadNextPage();
	}

	/**
	 * onHeaderTouchScroll gets state 0 when touch scrolling starts and 2 on idle;
	 * onHeaderTouchScrollEnd gets direction 1 when the finger moves down and 2 when it moves up.
	 * Positions are those of the first visible row, with child -1 for a group row.
	 */
	public static interface FlowScrollListener {
		void onHeaderGroupChanged(int groupPosition);

		void onScrolled(int groupPosition, int childPosition);

		void onHeaderTouchScroll(int state, int groupPosition, int childPosition);

		void onHeaderTouchScrollEnd(int direction, int groupPosition, int childPosition);
	}

	private HeaderAdapter headerAdapter;

	private View headerView;// 头部的view

	/**
	 * Measured header size, set in onMeasure; it also bounds the area where a touch goes to the
	 * header.
	 */
	private int headerWidth;

	private int headerHeight;// 头部view的高度

	/**
	 * When true, dispatchDraw paints the header and a touch inside its bounds is taken by this
	 * view.
	 */
	private boolean headerVisible;

	/**
	 * Compared in updateHeader so that onHeaderGroupChanged fires only when the pinned group
	 * changes.
	 */
	private int headerGroup = -1;// 标示当前展示的是哪个group的数据

	/**
	 * Last child state seen in onLayout; -1 differs from any state, so the first layout always
	 * places the header.
	 */
	private int headerState = -1;

	/**
	 * Group and child of the first visible row, set in onScroll and passed to every
	 * FlowScrollListener callback; both stay -1 until the first scroll callback.
	 */
	private int visibleGroup = -1;

	private int visibleChild = -1;

	/**
	 * Y of the last down event or of the last move past touchSlop; the direction of a move is
	 * measured from it.
	 */
	private float lastTouchY = 0f;

	/**
	 * True while a next-page request is pending; read and written only under scrollLock.
	 */
	private Boolean loading = false;

	/**
	 * Item count when the next page was asked for; a different count means the page arrived, and a reply that
	 * brings none calls loadNextPageComplete.
	 */
	private int loadingCount;

	private boolean headerClickEnabled = true;

	/**
	 * Set from the groupClickEnable attribute. onGroupClick consumes clicks either way, so with
	 * this false, tapping a group row never toggles it.
	 */
	private boolean groupClickEnabled = false;

	private boolean toggleLocked = false;

	private float downX;
	private float downY;
	/**
	 * Scaled touch slop; a vertical move must go beyond it before a header scroll direction is
	 * reported.
	 */
	private int touchSlop;

	private OnLoadNextPageListener loadNextPageListener;

	private FlowScrollListener flowScrollListener;

	/**
	 * The application context is passed on instead of the given one. Because the view registers
	 * itself as its own scroll and group-click listener, a later setOnScrollListener or
	 * setOnGroupClickListener call would replace the header and paging logic.
	 */
	public FlowExpandableListView(Context context, AttributeSet attrs) {
		super(context.getApplicationContext(), attrs);
		readAttributes(context.getApplicationContext(), attrs);
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}

	public void setOnLoadNextPageListener(OnLoadNextPageListener loadNextPageListener) {
		this.loadNextPageListener = loadNextPageListener;
	}

	/**
	 * Clears the pending flag so the next idle scroll at the end can ask again; needed when a page
	 * adds no items, since onScroll only clears the flag when the count changes.
	 */
	public void loadNextPageComplete() {
		synchronized (scrollLock) {
			loading = false;
		}
	}

	public void setFlowScrollHandler(FlowScrollListener flowScrollListener) {
		this.flowScrollListener = flowScrollListener;
	}

	/**
	 * Reads the touch slop and groupClickEnable, which defaults to false; the typed array is
	 * recycled once it has been read.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.FlowExpandableListView);

		groupClickEnabled = styledAttributes.getBoolean(R.styleable.FlowExpandableListView_groupClickEnable, false);

		styledAttributes.recycle();
	}

	/**
	 * 设置header view
	 */
	public void setHeaderView(View header) {
		// Full-width, wrap-content params give measureChild in onMeasure something to measure
		// against; requestLayout then runs onMeasure and onLayout to size and place the header.
		this.headerView = header;
		this.headerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setFadingEdgeLength(0);
		requestLayout();
	}

	/**
	 * Toggles the group of the first visible row, which is the group the header shows, using the
	 * adapter's state (1 = expanded). The adapter is told the new state, and setSelectedGroup then
	 * selects that group's row.
	 */
	private void toggleHeaderGroup() {
		if (!toggleLocked && headerClickEnabled) {
			long expandablePos = getExpandableListPosition(getFirstVisiblePosition());// 将列表位置
																						// 转换为packed
																						// position
			int g = getPackedPositionGroup(expandablePos);// 根据packed
															// position获得group
															// index
			if (headerAdapter.getGroupState(g) == 1) {
				collapseGroup(g);
				headerAdapter.setGroupExpanded(g, 0);
			} else {
				expandGroup(g);
				headerAdapter.setGroupExpanded(g, 1);
			}
			setSelectedGroup(g);
		}
	}

	public void setHeaderViewClickEnabled(boolean clickEnabled) {
		this.headerClickEnabled = clickEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the header shows, a down inside its measured bounds from the top-left is
		// intercepted, so the rows beneath never get the gesture and onTouchEvent handles the tap.
		if (headerVisible) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = ev.getY();
				this.downX = ev.getX();
				this.downY = ev.getY();
				if (this.downX <= headerWidth && this.downY <= headerHeight) {
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerVisible) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = ev.getY();
				this.downX = ev.getX();
				this.downY = ev.getY();
				if (this.downX <= headerWidth && this.downY <= headerHeight) {
					return true;
				}
				break;
			// A tap counts when the up point lies inside the header and the finger moved no more
			// than the header size on each axis; e.g. header 720x96, down at (100,40), up at
			// (130,60) gives dX 30 and dY 20, so the group toggles.
			case MotionEvent.ACTION_UP:
				float upX = ev.getX();
				float upY = ev.getY();
				float dX = Math.abs(upX - this.downX);
				float dY = Math.abs(upY - this.downY);
				if (upX <= headerWidth && upY <= headerHeight && dX <= headerWidth && dY <= headerHeight) {
					if (headerView != null) {
						try {
							// Any exception while toggling, such as when no adapter is set, hides
							// the header instead of ending the touch handling.
							toggleHeaderGroup();
						} catch (Exception e) {
							headerVisible = false;
							e.printStackTrace();
						}
					}
					return true;
				}
				break;
			// Each move beyond touchSlop from lastTouchY reports direction 1 when the finger goes
			// down and 2 when it goes up, then sets lastTouchY to the new point, so the next
			// report needs another slop of travel.
			case MotionEvent.ACTION_MOVE:
				float nowY = ev.getY();
				boolean move = (int) Math.abs(nowY - lastTouchY) > touchSlop;
				if (move) {
					if (nowY > lastTouchY) {
						if (flowScrollListener != null) {
							flowScrollListener.onHeaderTouchScrollEnd(1, visibleGroup, visibleChild);
						}
					} else if (nowY < lastTouchY) {
						if (flowScrollListener != null) {
							flowScrollListener.onHeaderTouchScrollEnd(2, visibleGroup, visibleChild);
						}
					}
					lastTouchY = nowY;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must implement HeaderAdapter; otherwise this cast throws after the super
		// call has already installed it.
		this.headerAdapter = (HeaderAdapter) adapter;
	}

	/**
	 * Toggles by the adapter's own state (0 expands, 1 collapses) and leaves any other state as it
	 * is. Returning true always stops the list's default expand and collapse.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// 如果单机Group，则进行展开/收缩动作
		if (groupClickEnabled) {
			if (headerAdapter.getGroupState(groupPosition) == 0) {
				headerAdapter.setGroupExpanded(groupPosition, 1);
				parent.expandGroup(groupPosition);
			} else if (headerAdapter.getGroupState(groupPosition) == 1) {
				headerAdapter.setGroupExpanded(groupPosition, 0);
				parent.collapseGroup(groupPosition);
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// The header is measured with the list's own specs after the list; its size sets the
			// touch bounds and the header layout.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// After each layout pass, finds the group and child of the first visible row and refreshes
		// the header for them.
		int position = getFirstVisiblePosition();
		// 根据互斥位置获得在组索引
		long expandablePos = getExpandableListPosition(position);
		int g = getPackedPositionGroup(expandablePos);
		int c = getPackedPositionChild(expandablePos);

		if (headerAdapter != null) {
			int state = headerAdapter.getChildState(g, c);
			// The header is laid out at the top only when the child state changes; updateHeader
			// then moves it as needed.
			if (headerView != null && state != headerState) {
				headerState = state;
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
			updateHeader(g, c);
		}
	}

	/**
	 * Sets visibility and position: with no header, no adapter or no groups it hides; state 0
	 * hides; 1 pins the header at the top at full alpha; 2 lets the first row's bottom push it up
	 * and fade it. Any other state leaves visibility as it was.
	 */
	public void updateHeader(int g, int c) {
		if (headerView == null || headerAdapter == null || ((ExpandableListAdapter) headerAdapter).getGroupCount() == 0) {
			headerVisible = false;
		} else {
			switch (headerAdapter.getChildState(g, c)) {
			case 0:
				headerVisible = false;
				break;
			// Example: header 100 px tall, first row's bottom at 40 gives y = -60 and alpha = 255
			// * 40 / 100 = 102, so the header moves 60 px up and configureHeaderView gets alpha
			// 102.
			case 2:
				View firstView = getChildAt(0);
				int bottom = firstView.getBottom();
				// This local is the header's laid-out height and shadows the field; the relayout
				// below uses the measured field.
				int headerHeight = headerView.getHeight();
				int y;
				int alpha;
				if (bottom < headerHeight) {
					y = (bottom - headerHeight);
					alpha = 255 * (headerHeight + y) / headerHeight;
				} else {
					y = 0;
					alpha = 0xff;
				}
				headerAdapter.configureHeaderView(headerView, g, c, alpha);
				// Without a FlowScrollListener, headerGroup is not updated and no change is
				// reported.
				if (headerGroup != g && flowScrollListener != null) {
					headerGroup = g;
					flowScrollListener.onHeaderGroupChanged(g);
				}
				// The header is laid out again only when its top has moved, so a scroll that
				// leaves the offset unchanged triggers no layout.
				if (headerView.getTop() != y) {
					headerView.layout(0, y, headerWidth, this.headerHeight + y);
				}
				headerVisible = true;
				break;
			case 1:
				headerAdapter.configureHeaderView(headerView, g, c, 255);

				if (headerGroup != g && flowScrollListener != null) {
					headerGroup = g;
					flowScrollListener.onHeaderGroupChanged(g);
				}
				if (headerView.getTop() != 0) {
					headerView.layout(0, 0, headerWidth, this.headerHeight);
				}
				headerVisible = true;
				break;
			}
		}
	}

	/**
	 * Callers that pass true must have set a header first, since dispatchDraw draws headerView
	 * whenever this flag is true.
	 */
	public void setHeaderViewVisible(boolean headerVisible) {
		this.headerVisible = headerVisible;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the rows, so the header covers them.
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Any change in the total item count while loading means the page arrived; e.g. 20 items
		// at request time and 30 now clears the flag.
		synchronized (scrollLock) {
			if (loading && totalItemCount != loadingCount) {
				loading = false;
			}
		}
		// getPackedPositionChild returns -1 when the first row is a group row. Exceptions from the
		// lookup or the header update are printed and swallowed, so scrolling goes on.
		if (firstVisibleItem >= 0) {
			try {
				long expandablePos = getExpandableListPosition(firstVisibleItem);
				int g = getPackedPositionGroup(expandablePos);
				int c = getPackedPositionChild(expandablePos);
				this.visibleGroup = g;
				this.visibleChild = c;
				// update the pinned header view
				updateHeader(g, c);
				if (this.flowScrollListener != null) {
					flowScrollListener.onScrolled(this.visibleGroup, this.visibleChild);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Guards loading and loadingCount across onScroll, onScrollStateChanged and
	 * loadNextPageComplete. It is declared after its uses, but instance initializers run before
	 * the constructor body registers the listeners.
	 */
	private final Object scrollLock = new Object();

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reports touch-scroll start as 0 and idle as 2; the fling state is not reported.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (flowScrollListener != null) {
				flowScrollListener.onHeaderTouchScroll(0, visibleGroup, visibleChild);
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (flowScrollListener != null) {
				flowScrollListener.onHeaderTouchScroll(2, visibleGroup, visibleChild);
			}
			// On idle, with no request pending and the last row visible, asks once for the next
			// page and records the count; e.g. 25 rows with last visible position 24 asks,
			// position 23 does not. onLoadNextPage runs inside the lock, and a synchronous
			// loadNextPageComplete from it works because the lock is reentrant.
			synchronized (scrollLock) {
				if (loading) {
					return;
				}
				if (loadNextPageListener != null) {
					int lastVisiblePosition = getLastVisiblePosition();
					if (lastVisiblePosition >= getCount() - 1) {
						loading = true;
						loadingCount = getCount();
						loadNextPageListener.onLoadNextPage();
					}
				}
			}
		}
	}
}

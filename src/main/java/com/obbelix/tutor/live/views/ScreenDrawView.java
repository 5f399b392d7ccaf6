/*
 * Renders pen strokes, which arrive as rects, onto a vertical stack of full-height page views that
 * the user can drag or fling through. process scales each rect to the view size, puts it on a
 * bounded queue and posts drawTask to the view's handler. drainPenQueue empties that queue: it
 * creates missing pages, scrolls to the page being written, hands line strokes to that page and
 * moves the pen icon. Each page keeps a bitmap that can be written to its own PNG file and
 * dropped, then reloaded through a work looper. Strokes that reach a page without a bitmap wait in
 * its own queue and are replayed in order once the bitmap is back.
 */
package com.obbelix.tutor.live.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.views.BeatLoadingView;
import com.obbelix.live.LiveLog;
import com.obbelix.rtc.PooledRect;
import com.obbelix.rtc.RectProcessor;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;
import com.obbelix.util.DisplayUtils;
import com.obbelix.util.ImageUtils;
import com.obbelix.util.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Rects enter through the RectProcessor method process; everything else here is drawing, scrolling
 * and page bookkeeping.
 */
public class ScreenDrawView extends FrameLayout implements RectProcessor {


    public static final String TAG = ScreenDrawView.class.getSimpleName();

    @SuppressWarnings("unused")
    String documentKey;
    /**
     * Created in initPaints with capacity 512. When it is full, offer returns false and the rect
     * is not queued.
     */
    private BlockingQueue<PooledRect> penQueue;
    /**
     * Pen position in content coordinates. penX is the right end of the last rect; penY is the
     * summed height of the pages before that rect's page plus the rect's bottom.
     */
    private int penX = 0, penY = 0;
    /**
     * Replaced in the constructor by 10 * density pixels, so with density 2 the pen icon is 20 px
     * square.
     */
    private float penSize = 30;

    /**
     * Used only by addPage to fill each new page bitmap with white.
     */
    private Canvas cacheCanvas;
    Paint linePaint;
    private Paint textPaint = new Paint();
    private Paint iconPaint;

    /**
     * Indexed by page depth and may hold null gaps. Child views exist only for the non-null
     * entries and sit in the same order, which onLayout relies on to place them.
     */
    private List<PenTrackHolder> holders = new ArrayList<PenTrackHolder>();

    Scroller scroller;

    /**
     * With a single slot, getWorkLooper maps every depth to index 0, so all pages share one work
     * thread.
     */
    private Looper[] workLoopers = new Looper[1];

    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Holds the squared slop so handleMove can compare it with a squared distance and skip a
     * square root.
     */
    private int touchSlopSquare;
    private int clickTimeout = 300;

    private boolean isTap;
    private PointF downPoint;
    private long downTime;
    private int downScrollY = 0;
    /**
     * -1 means no page is active; only scrollToPage sets another value.
     */
    private int activePage = -1;

    /**
     * Bound to the looper of the thread that builds the view; scrollTask and drawTask run there.
     */
    Handler handler = new Handler();
    private Runnable scrollTask = new ScrollRunnable(this);
    private Runnable drawTask = new InvalidateRunnable(this);
    private Bitmap penIcon;
    private OnClickListener clickListener;

    /**
     * Gives each page its backing file and its stroke paint.
     */
    private PenTrackHolder.HolderFactory holderFactory = new PageHolderFactory(this);

    public ScreenDrawView(Context context, AttributeSet attr) {
        super(context, attr);
        // Also creates penQueue and cacheCanvas, so it must run before any rect is processed.
        initPaints(attr);
        final float density = DisplayUtils.getScreenDensity(context);
        penSize = 10 * density;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        downPoint = new PointF();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        int touchSlop = configuration.getScaledTouchSlop();
        // For example, a slop of 8 px is stored as 64.
        this.touchSlopSquare = touchSlop * touchSlop;


        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.LTGRAY);

        penIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.pen_icon, null);
        // The pen icon is scaled to a penSize square, and dispatchDraw uses its height to lift it
        // above the pen point.
        penIcon = ImageUtils.scaleBitmap(penIcon, penSize, penSize);
        scroller = new Scroller(context, new DecelerateInterpolator(1));
        ImageManager.getDefaultInstance().clearMemoryCache();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Any target outside 0..getMaxScrollY() is ignored outright, not clamped. With a maximum
        // of 1000, a request for 1005 leaves the scroll where it was.
        if (y <= getMaxScrollY() && y >= 0) {
            super.scrollTo(x, y);
            for (int i = 0, loop = getChildCount(); i < loop; i++) {
                PenTrackHolder holder = (PenTrackHolder) getChildAt(i);
                // The active page is skipped, so the scrolling that follows a write never changes
                // its loading state.
                if (activePage != holder.pageIndex) {
                    // These are the page's edges relative to the current scroll. A page counts as
                    // off screen once its top is below the view's bottom or its bottom is above 0.
                    int top = holder.getTop() - y;
                    int bot = holder.getBottom() - y;
                    if (top > getBottom() || bot < 0) {
                        //不要重复show and hide，单纯做位移操作
                        holder.hideLoading();
                    } else {
                        holder.showLoading();
                    }
                }
            }
        }
    }

    /**
     * Stacks the children top to bottom, each as tall as this view (b - t). In an 800 px view,
     * page i starts at 800 * i.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0, size = getChildCount(), y = 0; i < size; i++) {
            final View child = getChildAt(i);
            child.layout(l, y, r, y + b - t);
            y += child.getHeight();
        }
    }

    private void initPaints(AttributeSet attr) {
        penQueue = new ArrayBlockingQueue<PooledRect>(512);
        cacheCanvas = new Canvas();
        // This filter clears the anti-alias and bitmap-filter flags on anything drawn through
        // cacheCanvas.
        cacheCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        linePaint = new Paint();
        linePaint.setARGB(241, 86, 86, 86);
        linePaint.setStrokeWidth(2f);
        linePaint.setAntiAlias(true);
        iconPaint = new Paint();

        iconPaint.setStrokeWidth(1);
        iconPaint.setARGB(241, 0, 86, 0);
        iconPaint.setAntiAlias(true);

        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setStrokeJoin(Paint.Join.ROUND);
        iconPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Adds up the heights of the non-null pages and subtracts the view height, with 0 as the
     * floor. Three 800 px pages in an 800 px view give 1600.
     */
    final int getMaxScrollY() {
        int offset = 0;
        for (int i = 0; i < holders.size(); i++) {
            PenTrackHolder child = holders.get(i);
            if (child != null) {
                offset += child.getHeight();
            }
        }
        offset = offset - getHeight();
        return offset >= 0 ? offset : 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean awakenScrollBars() {
        return super.awakenScrollBars();
    }

    /**
     * Drops every page and resets the pen, then adds page 0, which also scrolls to it. The view
     * must already have a size, because addPage creates a bitmap of exactly that size.
     */
    public void setDocumentKey(String key) {
        activePage = -1;
        holders.clear();
        removeAllViews();
        this.documentKey = key;
        penX = penY = 0;
        addPage(0);
    }

    /**
     * getImagePath writes each page to its file, drops its bitmap and marks it hidden. Calling
     * this therefore flushes every page and returns their paths in page order, with gaps skipped.
     */
    public List<String> getDrawBitmaps() {
        if (holders == null) return null;
        List<String> result = new ArrayList<String>();
        for (PenTrackHolder child : holders) {
            if (child != null) result.add(child.getImagePath());
        }
        return result;
    }

    final void drainPenQueue() {
        if (holders == null) return;
        PooledRect rect;
        // Records which pages received strokes, so each is invalidated once after the whole batch
        // rather than once per rect.
        Map<PenTrackHolder, Integer> pages = new HashMap<PenTrackHolder, Integer>();
        while ((rect = penQueue.poll()) != null) {
            int pageDepth = rect.depth;
            PenTrackHolder targetHolder = null;
            // Kind 0 is a line stroke. Kind 1 only moves the pen.
            if (rect.kind == 0) {
                if (pageDepth < holders.size()) {
                    targetHolder = holders.get(pageDepth);
                }

                if (targetHolder == null) {
                    // addPage can fail when the bitmap cannot be allocated, so the holder is
                    // looked up again afterwards.
                    addPage(pageDepth);
                    if (holders != null && pageDepth < holders.size()) {
                        targetHolder = holders.get(pageDepth);
                    }
                    if (targetHolder == null) continue;//holder error here, just drop this one
                } else {
                    // Writing to an existing page that is not active scrolls it into view first. A
                    // newly added page was already scrolled to by addPage.
                    if (activePage != pageDepth) {
                        scrollToPage(pageDepth);
                    }
                }
                pages.put(targetHolder, pageDepth);
                // The holder takes over the rect: it either draws and recycles it or keeps it in
                // its pending queue.
                targetHolder.drawStroke(rect);
                penX = rect.right;
                // For example, with 800 px pages a rect at depth 2 with bottom 120 puts the pen at
                // y = 1720.
                penY = heightBefore(pageDepth) + rect.bottom;
            } else if (rect.kind == 1) {
                penX = rect.right;
                penY = heightBefore(pageDepth) + rect.bottom;
                rect.recycle();
            }
        }
        //do draw holder
        for (Map.Entry<PenTrackHolder, Integer> entry : pages.entrySet()) {
            // Invalidation is left until here so a page that got many strokes redraws only once.
            entry.getKey().invalidate();
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so it lies above the pages. Its bottom-left corner sits on the
        // pen point.
        canvas.drawBitmap(penIcon, penX, penY - penIcon.getHeight(), iconPaint);
    }

    /**
     * Adds up the heights of the non-null pages below index end, with end capped at the list size;
     * gaps add 0. With two 800 px pages, heightBefore(2) and heightBefore(5) both return 1600.
     */
    private int heightBefore(int end) {
        if (holders.size() == 0) return 0;
        end = end > holders.size() ? holders.size() : end;
        int result = 0;
        for (int i = 0; i < end; i++) {
            PenTrackHolder holder = holders.get(i);
            result = holder != null ? result + holder.getHeight() : result;
        }
        return result;
    }

    private void scrollToPage(int page) {
        // activePage is set before scrolling begins, so scrollTo leaves this page's loading state
        // alone while the animation passes over the others.
        activePage = page;
        startScrollTo(heightBefore(page));
    }

    private Looper getWorkLooper(int current) {
        // The modulo keeps any depth inside the array. The HandlerThread for a slot is started the
        // first time that slot is asked for.
        current %= workLoopers.length;
        Looper looper = workLoopers[current];
        if (looper == null) {
            HandlerThread thread = new HandlerThread("WorkLopper#" + current);
            thread.start();
            looper = workLoopers[current] = thread.getLooper();
        }
        return looper;
    }


    public void addPage(int depth) {
        LiveLog.e("enter add page: " + depth);

        Bitmap bmp = null;
        try {
            // RGB_565 uses 2 bytes per pixel and has no alpha. Only OutOfMemoryError is caught
            // here.
            bmp = Bitmap.createBitmap(getBoardWidth(), getBoardHeight(), Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            LiveLog.e("OutOfMemoryError RGB_565 ");
        }

        if (bmp == null) {
            LiveLog.e("add page: " + depth + " faile!!!!!!!   bmp is null");
            return;// bmp is null, return
        }

        // For a 1080x1920 RGB_565 page this logs 2160 * 1920 = 4147200 bytes.
        LiveLog.e("add page: " + depth + ", memoryUsage: " + bmp.getRowBytes() * bmp.getHeight());
        cacheCanvas.setBitmap(bmp);
        cacheCanvas.drawColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Detaches the bitmap so cacheCanvas keeps no reference to it after the fill. The call
            // is limited to API 11 and later.
            cacheCanvas.setBitmap(null);
        }
        final PenTrackHolder holder = new PenTrackHolder(getContext(),
                bmp, depth, getWorkLooper(depth), holderFactory);
        FrameLayout.LayoutParams params = generateDefaultLayoutParams();
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        // When the depth is inside the list, only a null gap is filled; an occupied slot keeps its
        // existing page and the new holder is not used.
        if (depth < holders.size()) {
            if (holders.get(depth) == null) {
                //Fill null gap
                LiveLog.e("set gap with at: " + depth);
                holders.set(depth, holder);
                // The child index is the number of non-null pages before this depth, so the child
                // order matches the page order that onLayout uses.
                int childIndex = 0;
                for (int i = 0; i < depth; i++) {
                    if (holders.get(i) != null) childIndex++;
                }
                addView(holder, childIndex, params);
            } else {
                LiveLog.e(TAG, "addPage: index at " + depth + " already has a item");
            }
        } else {
            // Pads with nulls until the new page can be appended exactly at its depth. Adding
            // depth 3 to a one-page list first adds two nulls.
            while (holders.size() < depth) {
                holders.add(null);
                LiveLog.e("fill gap with null: after size: " + holders.size());
            }
            LiveLog.e("add holder, before size : " + holders.size());
            holders.add(holder);
            addView(holder, params);
        }
        // Runs even when the slot was already taken, so addPage always ends by scrolling to that
        // depth.
        scrollToPage(depth);
    }

    /**
     * One page of the board. It draws its bitmap under a centred loading view and a page footer,
     * and its bitmap can be absent while the page is saved to its file.
     */
    static class PenTrackHolder extends FrameLayout {
        private File file;
        public interface HolderFactory {
            File getPageFile(int index);

            Paint getPaint();
        }

        /**
         * Starts as NONE. showLoading ignores both NONE and SHOWN, so it acts only after the page
         * has been hidden.
         */
        private final int STATE_NONE = 0;
        private final int STATE_SHOWN = 1;
        private final int STATE_HIDDEN = 2;
        private int state = STATE_NONE;

        /**
         * Rects wait here while the bitmap is absent or older strokes are still waiting, which
         * keeps strokes in arrival order.
         */
        private Queue<PooledRect> pendingStrokes = new LinkedList<>();
        private Paint strokePaint;

        /**
         * Volatile because it is set to null and back outside the synchronized methods.
         */
        private volatile Bitmap bitmap;

        private Handler workHandler;
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Decodes into a mutable RGB_565 bitmap so a reloaded page can be drawn on straight away.
         */
        private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        private Canvas bitmapCanvas = new Canvas();
        private final int pageIndex;
        BeatLoadingView loadingView;

        @SuppressLint("NewApi")
        public PenTrackHolder(Context context, Bitmap bitmap, int pageIndex, Looper looper, HolderFactory factory) {
            super(context);
            this.bitmap = bitmap;
            this.pageIndex = pageIndex;
            this.file = factory.getPageFile(pageIndex);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                decodeOptions.inMutable = true;
            }
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            strokePaint = factory.getPaint();
            initHandler(looper);
            initViews();
        }


        private void initHandler(Looper looper) {
            workHandler = new DrawHandler(this, looper);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false passes touches up to ScreenDrawView, which handles scrolling and
            // taps.
            return false;
        }

        /**
         * Saves and drops the bitmap on the calling thread. The HIDDEN state means a later
         * showLoading will ask for the page again.
         */
        public String getImagePath() {
            evictBitmap();
            state = STATE_HIDDEN;
            return file.toString();
        }


        protected void dispatchDraw(Canvas canvas) {
            // evictBitmap recycles under this same lock, so a bitmap cannot be recycled while it
            // is being drawn here.
            synchronized (this) {
                Bitmap bmp = bitmap;
                if (bmp != null) {
                    canvas.drawBitmap(bmp, 0, 0, null);
                }
            }
            super.dispatchDraw(canvas);
        }

        private void initViews() {
            // The loading view starts invisible and is started by showLoading.
            BeatLoadingView loadingView = new BeatLoadingView(getContext());
            LayoutParams lp = generateDefaultLayoutParams();
            lp.width = lp.height = LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            this.loadingView = loadingView;
            loadingView.setVisibility(View.INVISIBLE);
            addView(loadingView, lp);
            View footerView = LayoutInflater.from(getContext()).inflate(R.layout.view_screendraw_footer, null);
            RelativeLayout.LayoutParams footerLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView page = (TextView) footerView.findViewById(R.id.screen_draw_footer_page);
            View line = footerView.findViewById(R.id.screen_draw_footer_line);
            // The footer shows the one-based page number.
            page.setText("第" + (pageIndex + 1) + "页");
            page.setTextColor(getContext().getResources().getColor(R.color.setting_item_line));
            line.setBackgroundColor(getContext().getResources().getColor(R.color.setting_item_line));
            addView(footerView, footerLp);
        }

        /**
         * Draws straight onto the bitmap only when nothing is pending. If strokes are waiting, the
         * rect is queued behind them and the whole queue is replayed; with no bitmap it is queued
         * and showLoading is called. Rects whose depth is not this page are not drawn.
         */
        public synchronized void drawStroke(PooledRect rect) {
            Bitmap bmp = bitmap;
            if (bmp != null) {
                if (pendingStrokes.size() == 0) {
                    bitmapCanvas.setBitmap(bmp);
                    if (rect.depth == pageIndex) {
                        if (rect.kind == 0) {
                            // The paint takes each rect's colour just before its line is drawn.
                            strokePaint.setColor(rect.color);
                            bitmapCanvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, strokePaint);
                        } else if (rect.kind == 1) {
                        }
                        rect.recycle();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            bitmapCanvas.setBitmap(null);
                        }
                    }
                } else {
                    pendingStrokes.offer(rect);
                    drawPendingStrokes();
                }
            } else {
                pendingStrokes.offer(rect);
                showLoading();
            }
        }

        /**
         * Replays waiting strokes in FIFO order, recycling each one for this page. With no bitmap
         * it does nothing and the queue is kept.
         */
        final synchronized void drawPendingStrokes() {
            Bitmap bmp = bitmap;
            if (bmp != null) {
                bitmapCanvas.setBitmap(bmp);
                PooledRect rect;
                while ((rect = pendingStrokes.poll()) != null) {
                    if (rect.depth == pageIndex) {
                        if (rect.kind == 0) {
                            strokePaint.setColor(rect.color);
                            bitmapCanvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, strokePaint);
                        } else if (rect.kind == 1) {
                        }
                        rect.recycle();
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    bitmapCanvas.setBitmap(null);
                }
            }
        }

        /**
         * Decodes from the file only when no bitmap is present, and posts DrawUpdateRunnable to
         * the main looper either way. Errors are logged and swallowed, leaving bitmap as it was.
         */
        final void loadBitmap() {
            try {
                if (bitmap == null) {
                    Bitmap bmp = null;
                    bmp = BitmapFactory.decodeFile(file.getPath(), decodeOptions);
                    if (bmp.isMutable()) {
                        bitmap = bmp;
                    } else {
                        LiveLog.e("PenTrackHolder", "loadBitmap: bmp.isMutable() false, Make it mutable by copy");
                        // A decoded bitmap that is not mutable is copied into a mutable RGB_565
                        // one, and the original is recycled.
                        bitmap = bmp.copy(Bitmap.Config.RGB_565, true);
                        bmp.recycle();
                    }
                } else {
                    Logger.debug("lqp", "loadBitmap finished, mBitmap != null, at: " + pageIndex);
                }
                mainHandler.post(new DrawUpdateRunnable(this));
            } catch (OutOfMemoryError e) {
                LiveLog.e("PenTrackHolder", "loadBitmap error: " + e + ", at: " + pageIndex);
            } catch (Exception e1) {
                LiveLog.e("PenTrackHolder", "loadBitmap exception: " + e1 + ", at: " + pageIndex);
            } finally {
                AppUtils.closeQuietly((Closeable) null);
            }
        }

        final void evictBitmap() {
            FileOutputStream os = null;
            try {
                Bitmap bmp = bitmap;
                // The field is cleared before the write, so drawStroke queues incoming strokes
                // instead of drawing onto a bitmap that is being saved.
                bitmap = null;
                if (bmp != null) {
                    os = new FileOutputStream(file);
                    // PNG is lossless, so the quality value of 100 has no effect on it.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                    synchronized (this) {
                        bmp.recycle();
                    }
                    Logger.debug("lqp", "evictBitmap finished, at: " + pageIndex);
                    // Redraws the page without its bitmap once it has been recycled.
                    postInvalidate();
                }
            } catch (Exception e) {
                LiveLog.e("PenTrackHolder", "evict exception: " + e + ", at: " + pageIndex);
            } finally {
                AppUtils.closeQuietly(os);
            }
        }

        public void showLoading() {
            if (state != STATE_SHOWN && state != STATE_NONE) {
                state = STATE_SHOWN;
                // Removing any queued message 2 before sending message 1 leaves only the newer of
                // the two requests waiting.
                workHandler.removeMessages(2);
                workHandler.sendEmptyMessage(1);
                if (!loadingView.isLoading()) {
                    loadingView.start();
                }
            }
        }

        public void hideLoading() {
            if (state != STATE_HIDDEN) {
                state = STATE_HIDDEN;
                // This mirrors showLoading: message 1 is removed and message 2 is sent. A page in
                // state NONE can be hidden as well.
                workHandler.removeMessages(1);
                workHandler.sendEmptyMessage(2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    bitmapCanvas.setBitmap(null);
                }
            }
        }
    }

    /**
     * The board is the size of this view, so process and addPage both need a laid-out view.
     */
    public int getBoardWidth() {
        return getWidth();
    }

    public int getBoardHeight() {
        return getHeight();
    }

    /**
     * Starts from the view's current scroll position and lasts 2000 ms. Reposting scrollTask keeps
     * only one of it queued.
     */
    private void startScrollTo(int y) {
        Scroller scroller = this.scroller;
        int dy = y - getScrollY();
        // dy is relative to the current scroll. Scrolling from 400 to page top 1600 gives dy =
        // 1200.
        scroller.startScroll(getScrollX(), getScrollY(), 0, dy, 2000);
        handler.removeCallbacks(scrollTask);
        handler.post(scrollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Always returns true, so this view consumes the whole gesture once it has ACTION_DOWN.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isTap = true;
                downScrollY = getScrollY();
                downTime = SystemClock.elapsedRealtime();
                // Stops any running scroll or fling so the finger takes over from where the
                // content is now.
                scroller.forceFinished(true);
                downPoint.set(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                // The velocity is in pixels per 500 ms and is capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(500, maxFlingVelocity);
                final float yVelocity = velocityTracker.getYVelocity();
                if (Math.abs(yVelocity) > minFlingVelocity) {
                    // The velocity is negated because a finger moving up gives a negative value
                    // but should increase scrollY. The fling stays within 0..getMaxScrollY().
                    scroller.fling(0, getScrollY(), 0, (int) -yVelocity, 0, 0, 0, getMaxScrollY());
                    handler.removeCallbacks(scrollTask);
                    handler.post(scrollTask);
                } else {
                    // A click needs the finger to stay inside the touch slop and be lifted within
                    // clickTimeout ms of going down.
                    if (isTap && (SystemClock.elapsedRealtime() - downTime < clickTimeout)) {
                        if (clickListener != null) {
                            clickListener.onClick(this);
                        }
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /**
     * Scroll follows the finger relative to where it went down. Down at scroll 500, a finger moved
     * 120 px down scrolls to 380; a move of 6 px in each axis gives 72 > 64 and clears isTap.
     */
    private void handleMove(MotionEvent ev) {
        final float dx = ev.getX() - downPoint.x;
        final float dy = ev.getY() - downPoint.y;
        if ((int) (dx * dx + dy * dy) > touchSlopSquare) {
            isTap = false;
        }
        scrollTo(0, downScrollY - (int) dy);
    }

    /**
     * Quits each work looper that was created; their slots stay filled.
     */
    public void releaseLoopers() {
        for (int i = 0; i < workLoopers.length; i++) {
            Looper current = workLoopers[i];
            if (current != null) {
                current.quit();
            }
        }
    }

    @Override
    public int process(PooledRect rect) {
        final int width = getBoardWidth();
        final int height = getBoardHeight();
        //try scale rect
        if(width == 0 || height == 0) {
            throw new RuntimeException("penDraw: board height and width should not be 0 : w = " + width + ", h = " + height);
        }
        if (!rect.isScaled()) {
            rect.scale(width, height);
        }
        penQueue.offer(rect);
        handler.removeCallbacks(drawTask);
        handler.post(drawTask);
        return 0;
    }
}

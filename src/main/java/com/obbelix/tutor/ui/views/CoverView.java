/*
 * Draws a scanner-style overlay: a dark translucent mask over the whole view except a centred box,
 * a thin outline around that box, thick corner marks, and a bitmap line that slides down inside
 * it. onSizeChanged must run before onDraw, because it builds the box and the four mask rectangles
 * from the view size. getBox reports the same box as fractions of the view's width and height.
 */
package com.obbelix.tutor.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.obbelix.tutor.R;

public class CoverView extends View {
    private int boxWidth = 0;
    private int boxHeight = 0;
    private Rect boxRect;
    private Paint paint = new Paint();

    private Rect topRect;
    private Rect leftRect;
    private Rect rightRect;
    private Rect bottomRect;

    private BitmapDrawable scanDrawable;

    private BitmapFactory.Options options;
    private Bitmap image;
    private Rect srcRect;
    private Rect dstRect;
    private int scanOffset = 0;

    public CoverView(Context context) {
        super(context);
        initViews(context);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        paint.setAntiAlias(true);

        //动态计算方框高度
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        // The box size is fixed in dp at 295 by 45, so at density 2 it is 590 by 90 pixels.
        boxWidth = (int) (295 * dm.density);
        boxHeight = (int) (45 * dm.density);

        options = new BitmapFactory.Options();
        // Decoding yields a BitmapDrawable, so toBitmap returns its bitmap directly; options only
        // holds that bitmap's width and height for the source rectangle in onDraw.
        scanDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.skin_gift_line, null));
        image = toBitmap(scanDrawable);
        options.outWidth = image.getWidth();
        options.outHeight = image.getHeight();

        srcRect = new Rect();
        dstRect = new Rect();
    }

    /**
     * Returns a BitmapDrawable's own bitmap when it has one. A NinePatchDrawable is rendered at
     * its intrinsic size into a new bitmap, ARGB_8888 when not opaque and RGB_565 when opaque. Any
     * other drawable, or a BitmapDrawable without a bitmap, gives null.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        if (drawable instanceof NinePatchDrawable) {
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565;
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An alpha of 0xCC makes the mask about 80 percent opaque black.
        paint.setColor(0xCC000000);
        paint.setStyle(Paint.Style.FILL);
        //画矩形框上下左右的阴影
        canvas.drawRect(topRect, paint);
        canvas.drawRect(bottomRect, paint);
        canvas.drawRect(leftRect, paint);
        canvas.drawRect(rightRect, paint);

        //画矩形框
        paint.setColor(getResources().getColor(R.color.button_bg_normal_1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawRect(boxRect, paint);

        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        // Wraps the scan line back to the box top once it gets within 10 pixels of the bottom.
        // With a 90-pixel box the line is drawn at offsets 0, 3, ... 78, and the value 81 is reset
        // to 0 before drawing.
        if (scanOffset > bottomRect.top - topRect.bottom - 10) {
            scanOffset = 0;
        }

        //画运动线条
        srcRect.set(0, 0, options.outWidth, options.outHeight);
        dstRect.set(leftRect.right, topRect.bottom + scanOffset, rightRect.left, topRect.bottom + scanOffset + options.outHeight);
        canvas.drawBitmap(image, srcRect, dstRect, paint);
        // onDraw does not schedule its own redraw, so the line advances 3 pixels only when
        // something else invalidates the view.
        scanOffset += 3;

        paint.setColor(getResources().getColor(R.color.button_bg_normal_1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        //画矩形框
        //上边两个角
        canvas.drawLine(leftRect.right - 2, topRect.bottom, leftRect.right + 30, topRect.bottom, paint);
        canvas.drawLine(rightRect.left - 30, topRect.bottom, rightRect.left + 2, topRect.bottom, paint);

        canvas.drawLine(leftRect.right, topRect.bottom - 2, leftRect.right, topRect.bottom + 30, paint);
        canvas.drawLine(rightRect.left, topRect.bottom - 2, rightRect.left, topRect.bottom + 30, paint);

        //下边两个角
        canvas.drawLine(leftRect.right - 2, bottomRect.top, leftRect.right + 30, bottomRect.top, paint);
        canvas.drawLine(rightRect.left - 30, bottomRect.top, rightRect.left + 2, bottomRect.top, paint);

        canvas.drawLine(leftRect.right, bottomRect.top + 2, leftRect.right, bottomRect.top - 30, paint);
        canvas.drawLine(rightRect.left, bottomRect.top + 2, rightRect.left, bottomRect.top - 30, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The box is centred horizontally, and its centre sits 80 pixels below one third of the
        // height. For a 1080 by 1920 view with a 590 by 90 box, it spans 245 to 835 across and 675
        // to 765 down.
        int boxLeft = (w - boxWidth) / 2;
        int boxTop = h / 3 - boxHeight / 2 + 80;
        int boxRight = (w + boxWidth) / 2;
        int boxBottom = h / 3 + boxHeight / 2 + 80;
        boxRect = new Rect(boxLeft, boxTop, boxRight, boxBottom);

        // The left and right mask strips cover the full height, while the top and bottom strips
        // span only the box width, so the four rectangles tile the view without overlapping.
        leftRect = new Rect(0, 0, (w - boxWidth) / 2, h);
        rightRect = new Rect((w + boxWidth) / 2, 0, w, h);
        topRect = new Rect((w - boxWidth) / 2, 0, (w + boxWidth) / 2, h / 3 - boxHeight / 2 + 80);
        bottomRect = new Rect((w - boxWidth) / 2, h / 3 + boxHeight / 2 + 80, (w + boxWidth) / 2, h);
    }


    /**
     * Fractions of the current size; for the box above, this gives roughly 0.227, 0.352, 0.773 and
     * 0.398.
     */
    public RectF getBox() {
        return new RectF(boxRect.left * 1.0f / getWidth(), boxRect.top * 1.0f / getHeight(), boxRect.right * 1.0f / getWidth(), boxRect.bottom * 1.0f / getHeight());
    }
}

/*
 * A WebView that reports its full content height instead of scrolling inside itself, so a
 * surrounding scroll container does the scrolling.
 */
package com.obbelix.bangbang.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class NoScrollWebView extends WebView {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the height limit with AT_MOST of Integer.MAX_VALUE >> 1, the largest size a
        // MeasureSpec can hold beside its two mode bits. The view therefore grows to its content
        // height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 1, MeasureSpec.AT_MOST));
    }

    protected NoScrollWebView() {
        super(null);
    }

    public NoScrollWebView(Context context) {
        super(context);
    }

    public NoScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}

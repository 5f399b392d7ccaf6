/*
 * HTML view that exposes selectGoods to page script and passes the selected goods, unselected
 * goods and height straight to a DataCallback set by the host.
 */
package com.obbelix.tutor.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.obbelix.bangbang.callback.DataCallback;

public class GoodSelectHtmlView extends CommHtmlView {

    private DataCallback listener;

    public void setGoodSelectListener(DataCallback listener) {
        this.listener = listener;
    }


    /**
     * Returns true whether or not a listener is set; with none, the call is dropped.
     */
    @JavascriptInterface
    public boolean selectGoods(String jsonStr, String noSelectGoodsJsonStr, float height) {
        if (listener != null) {
            listener.onResult(jsonStr, noSelectGoodsJsonStr, height);
        }
        return true;
    }

    protected GoodSelectHtmlView() {
        super(null);
    }

    public GoodSelectHtmlView(Context context) {
        super(context);
    }

    public GoodSelectHtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

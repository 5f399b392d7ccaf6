/*
 * Loads the goods page URL for PayMainActivity into its WebView. The no-argument overload shows
 * loading, and both other overloads dismiss it. A reply switches the data container to its data
 * view, while a VolleyError switches it to the retry view and shows a toast.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.utils.ToastUtil;
import com.obbelix.tutor.model.GetGoodsListUrlResponse;

class PayGoodsListListener implements com.android.volley.n.a<GetGoodsListUrlResponse> {
    final PayMainActivity activity;

    PayGoodsListListener(PayMainActivity paymainactivity) {
        activity = paymainactivity;
    }

    @Override
    public void a(GetGoodsListUrlResponse getgoodslisturlresponse) {
        // The data view is shown even for a null or failed reply; in that case the WebView keeps
        // its earlier visibility and content.
        activity.views.dataContainer.showDataView();
        if (getgoodslisturlresponse != null && getgoodslisturlresponse.isSuccess()) {
            String url = getgoodslisturlresponse.getUrl();
            // A null or empty URL hides the WebView instead of loading a blank page.
            if (TextUtils.isEmpty(url)) {
                activity.views.webView.setVisibility(View.GONE);
            } else {
                activity.views.webView.setVisibility(View.VISIBLE);
                activity.views.webView.loadUrl(url);
            }
        }
        activity.dismissLoading();
    }

    @Override
    public void a(VolleyError volleyerror) {
        activity.views.dataContainer.showRetryView();
        ToastUtil.showToast(activity, volleyerror.getMessage());
        activity.dismissLoading();
    }

    @Override
    public void a() {
        activity.showLoading();
    }
}

/*
 * Fills the purchase-record list page by page from server replies. The activity's page field is
 * the page being requested: page 1 replaces the records, later pages append them. The page
 * advances after a non-empty first page and after any later page that returns a list. Failures
 * show the retry view on the first page and only end the load-more state on later pages. Every
 * group is expanded after each update.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.view.View;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.model.PurchaseRecordListBean;
import com.obbelix.tutor.model.PurchaseRecordListItemBean;
import com.obbelix.util.AppUtils;

import java.util.List;

/**
 * 购买记录使用的回调接口
 */
class PurchaseRecordCallback implements com.android.volley.n.a<BBObject> {

    final PurchaseRecordActivity activity;

    PurchaseRecordCallback(PurchaseRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(BBObject object) {
        // A null reply is ignored, and the loading view keeps running.
        if (object == null) return;
        if (object.isSuccess()) {
            activity.loadingView.stop(true);
            List<PurchaseRecordListItemBean> listBean = ((PurchaseRecordListBean) object).getList();
            activity.dataContainer.showDataView();
            // First page: the all-loaded state is reset so paging can start over.
            if (activity.page == 1) {
                activity.listView.setIsAllLoaded(false);
                if (listBean != null && listBean.size() > 0) {
                    activity.records.clear();
                    activity.records.addAll(listBean);
                    activity.adapter.setRecords(activity.records);
                    // The adapter is set once and its groups are expanded then. Later refreshes
                    // notify and expand the groups again.
                    if (activity.listView.getAdapter() == null) {
                        activity.listView.setAdapter(activity.adapter);
                        for (int i = 0; i < activity.adapter.getGroupCount(); i++) {
                            activity.listView.expandGroup(i);
                        }
                    } else {
                        activity.adapter.notifyDataSetChanged();
                        for (int i = 0; i < activity.adapter.getGroupCount(); i++) {
                            activity.listView.expandGroup(i);
                        }
                    }
                    // Jumps back to the top, then sets page to 2 so the next load asks for the
                    // second page.
                    activity.listView.setSelection(0);
                    activity.page++;
                } else {
                    //对不起，暂无相关记录信息！
                    activity.records.clear();
                    activity.dataContainer.showEmptyView();
                    // An empty first page clears the old records and hides the list behind the
                    // empty view. The page stays at 1.
                    activity.listView.setVisibility(View.GONE);
                }
            } else {
                // Later pages are appended even when the list is empty, and the page still
                // advances.
                if (listBean != null && listBean.size() >= 0) {
                    activity.records.addAll(listBean);
                    activity.listView.setIsAllLoaded(false);
                    activity.listView.loadMoreComplete();
                    activity.adapter.setRecords(activity.records);
                    for (int i = 0; i < activity.adapter.getGroupCount(); i++) {
                        activity.listView.expandGroup(i);
                    }
                    activity.page++;
                    // A short page marks the end. For example, page 3 returning 5 items sets page
                    // to 4 and shows all loaded; 12 items leave more loading possible.
                    if (listBean.size() < 12) {
                        activity.listView.showAllLoaded();
                    }
                } else {
                    // A null list on a later page ends paging without advancing the page.
                    activity.listView.showAllLoaded();
                }
            }
        } else {
            // A failed server reply is handled like the network error below, and the reply's
            // message is shown.
            if (activity.page == 1) {
                activity.dataContainer.showRetryView();
                activity.loadingView.stop(true);
            } else {
                activity.listView.loadMoreComplete();
            }
            AppUtils.showToast(activity.getApplicationContext(), object.getMsg());
        }
    }

    @Override
    public void a(VolleyError volleyError) {
        // Only a failed first page swaps in the error view; a failed later page completes the
        // load-more state and shows a toast.
        if (activity.page == 1) {
            activity.dataContainer.showRetryView();
            activity.loadingView.stop(true);
        } else {
            activity.listView.loadMoreComplete();
        }
        AppUtils.showToast(activity.getApplicationContext(), volleyError.getMessage());
    }

    @Override
    public void a() {

    }

}

/*
 * Applies the loading screen config reply to LiveLoadingManager. On success it replaces the text
 * list, and both image URLs when an image block is present, by writing the manager's fields
 * directly. A VolleyError is shown to the user as a toast with its message.
 */
package com.obbelix.tutor.common;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.model.LiveLoadingConfigBean;
import com.obbelix.util.AppUtils;

class LiveLoadingCallback implements n.a<BBObject> {

    final LiveLoadingManager owner;
    final Context context;

    LiveLoadingCallback(LiveLoadingManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void a() {

    }

    @Override
    public void a(BBObject response) {
        if (response != null && response.isSuccess()) {
            // The cast depends on the request being built with LiveLoadingConfigBean.class, as
            // loadConfig does.
            LiveLoadingConfigBean bean = (LiveLoadingConfigBean) response;
            owner.texts = bean.getText();
            // Without an image block, the earlier image URLs stay as they were, while texts is
            // always replaced, even by null.
            if (bean.getImg() != null) {
                owner.defaultImg = bean.getImg().getDefaultX();
                owner.cancelImg = bean.getImg().getCancel();
            }
        }
    }

    @Override
    public void a(VolleyError error) {
        AppUtils.showToast(context, error.getMessage());
    }
}

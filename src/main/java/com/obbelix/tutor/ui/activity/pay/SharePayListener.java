/*
 * Builds share targets for BuyClassPayFragment from a SharePayInfo reply, branching on the
 * fragment's position. Position 1 stores a single WeChat ShareItem in shareItem, and position 2
 * adds QQ and SMS entries to shareModel. Other positions change nothing. A failed reply or a
 * VolleyError shows a toast, and nothing at all happens once the fragment is detached or the reply
 * is null.
 */
package com.obbelix.tutor.ui.activity.pay;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.model.SharePayInfo;
import com.obbelix.bangbang.share.model.ShareItem;
import com.obbelix.bangbang.share.model.ShareType;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;

class SharePayListener implements com.android.volley.n.a<BBObject> {
    final BuyClassPayFragment fragment;

    SharePayListener(BuyClassPayFragment buyclasspayfragment) {
        fragment = buyclasspayfragment;
    }

    @Override
    public void a(BBObject bbobject) {
        if (fragment.isAdded() && bbobject != null) {
            if (bbobject.isSuccess()) {
                SharePayInfo sharepayinfo = (SharePayInfo) bbobject;
                switch (fragment.position) {
                    case 1:
                        // The title, content, share URL and image URL come from the weixin entry,
                        // while the leading 3, the icon, the label and the trailing 0 are fixed.
                        fragment.shareItem = new ShareItem(3, R.mipmap.wechat, fragment.getResources().getString(R.string.wx_friends), sharepayinfo.getShareList().getWeixin().getTitle(), sharepayinfo.getShareList().getWeixin().getContent(), sharepayinfo.getShareList().getWeixin().getShareUrl(), sharepayinfo.getShareList().getWeixin().getImgUrl(), 0);
                        break;

                    case 2:
                        // Entries are added only while shareModel.getShareList() is null;
                        // otherwise a position-2 reply is dropped without changes.
                        if (fragment.shareModel.getShareList() == null) {
                            sharepayinfo.getShareList().getQq().setShareType(new ShareType(1));
                            // QQ's remark is moved into its image URL field before the entry is
                            // added.
                            sharepayinfo.getShareList().getQq().setImgUrl((sharepayinfo.getShareList().getQq().getRemark()));
                            fragment.shareModel.addShare(sharepayinfo.getShareList().getQq());
                            sharepayinfo.getShareList().getSms().setShareType(new ShareType(6));
                            // For SMS the imgUrl field acts as a template: every "XX" in it is
                            // replaced by the remark and the result becomes the title, so imgUrl
                            // "Pay XX now" with remark "abc" gives the title "Pay abc now". imgUrl
                            // is overwritten with the remark only afterwards, so this order must
                            // be kept.
                            String s = sharepayinfo.getShareList().getSms().getImgUrl().replace("XX", sharepayinfo.getShareList().getSms().getRemark());
                            sharepayinfo.getShareList().getSms().setTitle(s);
                            sharepayinfo.getShareList().getSms().setImgUrl(sharepayinfo.getShareList().getSms().getRemark());
                            fragment.shareModel.addShare(sharepayinfo.getShareList().getSms());
                        }
                        break;

                }
            } else {
                AppUtils.showToast(fragment.getAppContext(), bbobject.getMsg());
            }
        }
    }

    @Override
    public void a(VolleyError volleyerror) {
        AppUtils.showToast(fragment.getAppContext(), volleyerror.getMessage());
    }

    @Override
    public void a() {
    }
}

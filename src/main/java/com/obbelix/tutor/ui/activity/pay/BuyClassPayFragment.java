/*
 * Shows one payment page: the price, a share hint and a payment QR code for a goods number.
 * position 1 or 2, taken from the arguments, picks the label, logo and request parameters.
 * Creating the view records this fragment in a static weak reference, which static
 * queryOrderStatus uses. Each QR load also fetches share info, then fills the QR either through
 * BuyClassPayImageLoader on a pool thread (submit-order path) or through a payment request
 * answered by LivePaymentCallback. A share tap opens the bottom share dialog for position 2, or
 * starts a WeChat share for position 1.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.CommShareModel;
import com.obbelix.bangbang.model.LivePayment;
import com.obbelix.bangbang.model.OrderStatus;
import com.obbelix.bangbang.model.SharePayInfo;
import com.obbelix.bangbang.share.BaseShareFragment;
import com.obbelix.bangbang.share.BottomShareDialog;
import com.obbelix.bangbang.share.channel.ShareCallback;
import com.obbelix.bangbang.share.channel.ShareChannel;
import com.obbelix.bangbang.share.channel.ShareRequest;
import com.obbelix.bangbang.share.cache.ShareFactory;
import com.obbelix.bangbang.share.model.ShareContent;
import com.obbelix.bangbang.share.model.ShareItem;
import com.obbelix.bangbang.share.model.ShareType;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.tutor.R;
import com.obbelix.tutor.util.PackageUtils;
import com.obbelix.util.AppUtils;
import com.obbelix.util.ThreadPoolManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BuyClassPayFragment extends BaseShareFragment implements View.OnClickListener, ShareCallback {

    private static final String TAG = BuyClassPayFragment.class.getSimpleName();
    /**
     * 分享提示view
     */
    private TextView shareView;
    /**
     * 支付二维码
     */
    private ImageView qrcodeImage;
    /**
     * 分享参数
     */
    CommShareModel shareModel = new CommShareModel();
    /**
     * While true, loadPayQrcode returns at once and starts no request.
     */
    boolean requesting;

    /**
     * 1 or 2, defaulting to 1; it chooses the hint, logo, payType and source.
     */
    int position;
    private String goodsName;
    private float goodsPrice;
    private String goodsNo;
    private int goodsStatus;
    /**
     * Starts equal to payUrl; a null value makes a share tap show the no-network toast.
     */
    String shareUrl;

    String payUrl = "";
    /**
     * Static, so every onCreateView overwrites it with the newest fragment's order_no.
     */
    static String orderNo;
    private String pageFrom = "";
    /**
     * Points to the fragment whose view was created most recently.
     */
    static WeakReference<BuyClassPayFragment> instance;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, which is why the lint warning is suppressed.
        View view = inflater.inflate(R.layout.fragment_buy_class_pay, null);
        // Set before any request so the static code can reach this fragment.
        instance = new WeakReference<>(this);
        position = getArguments().getInt("position", 1);
        goodsName = getArguments().getString("goode_name");
        goodsPrice = getArguments().getFloat("goode_price", 0);
        goodsNo = getArguments().getString("goode_no");
        goodsStatus = getArguments().getInt("goode_status");
        payUrl = getArguments().getString("pay_url");
        shareUrl = payUrl;
        /**
         * 来源页面
         */
        pageFrom = getArguments().getString("page_from");
        /**
         * 订单号
         */
        orderNo = getArguments().getString("order_no");
        shareView = (TextView) view.findViewById(R.id.skin_pay_qrcode_share);
        shareView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        qrcodeImage = (ImageView) view.findViewById(R.id.pay_qrcode_img);
        TextView countView = (TextView) view.findViewById(R.id.skin_pay_count);
        ImageView qrcodeLogo = (ImageView) view.findViewById(R.id.pay_qrcode_img_logo);
        // The price is divided by 100 before formatting; for example 1990 gives 19.9.
        countView.setText(getResources().getString(R.string.price, goodsPrice / 100));
        view.findViewById(R.id.skin_pay_qrcode_share).setOnClickListener(this);

        // 展示
        switch (position) {
            // A position other than 1 or 2 leaves the layout's default hint and logo.
            case 1:
                shareView.setText(getResources().getString(R.string.share_to_parents_to_pay_wx));
                qrcodeLogo.setImageDrawable(getResources().getDrawable(R.drawable.share_wechat_d));
                break;
            case 2:
                shareView.setText(getResources().getString(R.string.share_to_parents_to_pay));
                qrcodeLogo.setImageDrawable(getResources().getDrawable(R.mipmap.share_ali_d));
                break;
        }
        loadPayQrcode(goodsNo, qrcodeImage);
        return view;
    }

    /**
     * Reloads only after the view exists (qrcodeImage is set) and a goods number is present.
     */
    public void refreshQrcode() {
        if (!TextUtils.isEmpty(goodsNo) && qrcodeImage != null) {
            loadPayQrcode(goodsNo, qrcodeImage);
        }
    }

    private void loadPayQrcode(final String goodsNo, final ImageView qrcodeImage) {
        if (requesting) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("goodsNo", goodsNo);
        // Position 1 sends payType 202 with source 15 when goodsStatus is 1, else 7; position 2
        // sends 102 with 16 or 8.
        switch (position) {
            case 1:
                params.put("payType", "202");
                if (goodsStatus == 1) {
                    params.put("source", "15");
                } else {
                    params.put("source", "7");
                }
                break;
            case 2:
                params.put("payType", "102");
                if (goodsStatus == 1) {
                    params.put("source", "16");
                } else {
                    params.put("source", "8");
                }
                break;
        }

        // Share info is fetched on every QR load, whichever branch follows.
        loadSharePayInfo(goodsNo);
        //判断来源，如果是最新的订单页提交进来，就采用最新的逻辑
        if (!TextUtils.isEmpty(pageFrom) && pageFrom.equals(SubmitOrderActivity.class.getSimpleName())) {
            // The submit-order path loads the QR image on a pool thread.
            ThreadPoolManager.execute(new BuyClassPayImageLoader(this, qrcodeImage));
        } else {
            // The reply goes to LivePaymentCallback with the goods number and the target image
            // view.
            BBRequest request = new BBRequest(UploadHelper.getUploadUrl("1000103"), params,
                    LivePayment.class, new LivePaymentCallback(this, goodsNo, qrcodeImage));
            ImageManager.getDefaultInstance()
                    .addRequest(request);
        }
    }


    /**
     * Requires that some fragment has created its view and is still reachable through instance. It
     * returns early if that fragment is detached; the reply goes to OrderStatusListener.
     */
    static void queryOrderStatus(String orderNo) {
        if (!instance.get().isAdded()) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderNo", orderNo);
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("1000104"), params,
                OrderStatus.class, new OrderStatusListener());
        ImageManager.getInstance(instance.get().getAppContext()).addRequest(request);
    }

    /**
     * A single static handler shared by every instance of this fragment.
     */
    static Handler handler = new PaymentHandler();

    /**
     * 获取分享信息
     */
    final void loadSharePayInfo(String goodsNo) {
        // Returns when the fragment is detached, before it uses its app context; the reply goes to
        // SharePayListener with this fragment.
        if (!isAdded()) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("goodsNo", goodsNo);
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("1000106"), params,
                SharePayInfo.class, new SharePayListener(this));
        ImageManager.getInstance(getAppContext()).addRequest(request);
    }


    @Override
    protected String getEventName() {
        return null;
    }

    /**
     * Shows a toast for null content, and for a null type or a type outside 1 to 6. Only type 3
     * gets a channel from ShareFactory; other valid types, e.g. 2, pass the checks and nothing is
     * shared.
     */
    public void shareContent(ShareContent shareContent, ShareType shareType) {

        if (shareContent == null) {
            AppUtils.showToast(getAppContext(), getResources().getString(R.string.share_error));
            return;
        }

        if (shareType == null || shareType.type <= 0 || shareType.type >= 7) {
            AppUtils.showToast(getAppContext(), getResources().getString(R.string.invalidate_type_of_data));
            return;
        }

        ShareChannel shareChannel = null;
        if (3 == shareType.type) {
            shareChannel = ShareFactory.createShare(getAppContext(), shareType);
        }

        if (shareChannel != null) {
            // The ShareRequest is set as the channel's callback before share() starts, and it is
            // built with this fragment as its ShareCallback.
            ShareRequest shareRequest = new ShareRequest(shareChannel, this, shareContent);
            shareChannel.setCallback(shareRequest);
            shareChannel.share(shareContent);
        }
    }

    @Override
    public void notifyResult(ShareChannel shareChannel, int status) {
        // Clearing sharing lets the next tap start a new share; this path shows the cancel
        // message.
        sharing = false;
        String msg = ShareType.getDefaultName(shareChannel.getType()) + getResources().getString(
                R.string.share_cancle);
        AppUtils.showToast(getAppContext(), msg);

    }

    @Override
    public void notifyResultWithData(ShareChannel shareChannel, int status,
                                     HashMap<String, Object> hashMap) {
        // Success path: it clears the guard and toasts the channel name followed by the success
        // text.
        sharing = false;
        String msg = ShareType.getDefaultName(shareChannel.getType()) + getResources().getString(
                R.string.share_success);
        AppUtils.showToast(getAppContext(), msg);
    }

    @Override
    public void notifyError(ShareChannel shareChannel, int status, Throwable throwable) {
        // Error path: it clears the guard and toasts the channel name followed by the failure
        // text.
        sharing = false;
        String msg = ShareType.getDefaultName(shareChannel.getType()) + getResources().getString(
                R.string.share_fail);
        AppUtils.showToast(getAppContext(), msg);
    }

    /**
     * Blocks a second WeChat share while one is running; the share callbacks and onResume reset
     * it.
     */
    private boolean sharing;
    /**
     * A position 1 tap shares only when this item is set.
     */
    ShareItem shareItem;

    @Override
    public void onResume() {
        super.onResume();

        // Reset on resume so the share button works again after returning, even if no callback
        // arrived.
        sharing = false;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skin_pay_qrcode_share:
                // Whatever goodsStatus is, position 2 logs 142122 and position 1 logs 142222.
                if (goodsStatus == 0) {
                    if (position == 2) {
                        UserEventLogger.recordMessage("142122");
                    } else if (position == 1) {
                        UserEventLogger.recordMessage("142222");
                    }
                } else {
                    if (position == 2) {
                        UserEventLogger.recordMessage("142122");
                    } else if (position == 1) {
                        UserEventLogger.recordMessage("142222");
                    }
                }
                if (shareUrl != null) {
                    // Position 2 needs the share list in shareModel to be loaded before the dialog
                    // opens.
                    if (position == 2 && shareModel.getShareList() != null) {
                        showShareDialog();
                    } else if (position == 1) {
                        // Checks that the WeChat package is installed before trying the share.
                        boolean ret = PackageUtils.isAppInstalled(getAppContext(), "com.tencent.mm");

                        if (ret) {
                            if (!sharing) {
                                sharing = true;
                                if (shareItem != null) {
                                    shareContent(new ShareContent(shareItem.getShareTitle(), shareItem.getShareImg(), null,
                                                    shareItem.getShareContent(), shareItem.getShareURL(), null),
                                            new ShareType(shareItem.getType(), shareItem.getShareTitle())
                                    );
                                }
                            }
                        } else {
                            AppUtils.showToast(getAppContext(), getResources().getString(R.string.wx_uninstalled));
                        }
                    }
                } else {
                    AppUtils.showToast(getAppContext(),
                            R.string.convert_centre_no_network_toast);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels an open share dialog before the fragment goes away.
        if (null != shareDialog && shareDialog.isShowing()) {
            shareDialog.cancel();
            shareDialog = null;
        }
        super.onDestroy();
    }

    private void showShareDialog() {
        if (!isAdded()) {
            return;
        }
        // Any dialog already showing is cancelled first, so only one is open; the new one is built
        // from the current shareModel.
        if (null != shareDialog && shareDialog.isShowing()) {
            shareDialog.cancel();
            shareDialog = null;
        }
        shareDialog = new BottomShareDialog(getActivity(), shareModel);
        shareDialog.show();
    }

}

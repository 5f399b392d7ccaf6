/*
 * Receives WeChat SDK callbacks for a share started elsewhere. On creation it takes the pending
 * ShareRequest from ShareCache, registers the app, and hands the launch intent to the SDK. onResp
 * turns the response code into a toast and a success, cancel or error call on the request's
 * callback. Both of its branches end by finishing the activity.
 */
package com.obbelix.tutor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obbelix.bangbang.share.channel.ShareRequest;
import com.obbelix.bangbang.share.cache.ShareCache;
import com.obbelix.tutor.R;

import java.util.HashMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    private ShareRequest shareCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request is read only once here, so responses that arrive through onNewIntent report
        // to this same request.
        shareCallback = ShareCache.getInstance().getSecondary();

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Passing this as the event handler routes the SDK's results to onReq and onResp.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (shareCallback != null && shareCallback.getCallback() != null) {
            int toastMessage = R.string.wechat_errcode_unknown;

            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                toastMessage = R.string.wechat_errcode_success;
                // Success and cancel both report -1 on the callback; only success uses
                // notifyResultWithData, and it passes no data.
                shareCallback.getCallback().notifyResultWithData(shareCallback.getChannel(), -1, (HashMap) null);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                toastMessage = R.string.wechat_errcode_cancel;
                shareCallback.getCallback().notifyResult(shareCallback.getChannel(), -1);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                toastMessage = R.string.wechat_errcode_deny;
                // Denial and unknown codes report a Throwable whose message is the same localized
                // string the toast shows.
                shareCallback.getCallback().notifyError(shareCallback.getChannel(), -1, new Throwable(
                        this.getString(R.string.wechat_errcode_deny)));
                break;
            default:
                toastMessage = R.string.wechat_errcode_unknown;
                shareCallback.getCallback().notifyError(shareCallback.getChannel(), -1, new Throwable(
                        this.getString(R.string.wechat_errcode_unknown)));
                break;
            }

            Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();

            this.finish();
        } else {
            // With no pending request or callback, the response is dropped and the activity just
            // closes.
            this.finish();
        }
    }
}

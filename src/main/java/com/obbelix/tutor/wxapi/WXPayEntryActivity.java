/*
 * Receives WeChat payment results. Each intent that starts or reaches this activity is passed to
 * the SDK, and the activity then finishes. For a pay response, onResp turns the error code into a
 * PaymentResultStatus and posts a PaymentResult tagged "wechat" on the default EventBus.
 */
package com.obbelix.tutor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obbelix.payment.common.PaymentResultStatus;
import com.obbelix.payment.common.PaymentResult;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String logTag = WXPayEntryActivity.class.getSimpleName();

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        dispatchIntent(getIntent());
    }

    /**
     * Hands the intent to the SDK and then finishes, so the activity closes after every intent it
     * is given.
     */
    private void dispatchIntent(Intent intent) {
        wxApi.handleIntent(intent, this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        dispatchIntent(intent);
        finish();

    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(logTag, "onPayFinish, errCode = " + req.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(logTag, "onPayFinish, errCode = " + resp.errCode);
        // Responses of other types are only logged; they post no result.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Starts as CANCELLED, so any code other than 0, -1 and -2 is also reported as
            // cancelled; for example, errCode -5 gives CANCELLED.
            PaymentResultStatus status = PaymentResultStatus.CANCELLED;

            switch (resp.errCode) {
            case 0:
                status = PaymentResultStatus.SUCCESS;
                break;
            case -1:
                status = PaymentResultStatus.FAILED;
                break;
            case -2:
                status = PaymentResultStatus.CANCELLED;
                break;
            default:
                break;
            }

            PaymentResult result = new PaymentResult("wechat", status);
            EventBus.getDefault().post(result);
            finish();
        }

    }
}

/*
 * Shows the result page after a class purchase: the amount paid, the goods name and the remaining
 * time. onCreate binds the rows and the done button, then onLoadMore fills them from the launching
 * Intent's extras and sends a request whose listener is handed the remaining-time TextView.
 * showDuration turns a count of seconds into minute and second text for such a TextView.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.FuctionEntryBar;
import com.obbelix.tutor.R;
import com.obbelix.tutor.live.model.ScoreAndSecBean;

import java.util.HashMap;

public class BuyClassPayResultActivity extends TitleBarActivity {

    private FuctionEntryBar payCountBar;

    private FuctionEntryBar buyCountBar;

    private FuctionEntryBar haveCountBar;

    private Button doneButton;

    /**
     * Read from the "goode_status" extra. It is 0 when the extra is absent, which keeps the count
     * layout.
     */
    int goodsStatus;

    private static final String TAG = BuyClassPayResultActivity.class
            .getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_class_pay_result);
        initViews();
        onLoadMore();
    }

    private void onLoadMore() {
        Intent intent = getIntent();
        String goodName = intent.getStringExtra("goode_name");
        float paySum = intent.getFloatExtra("goode_price", 0);
        goodsStatus = intent.getIntExtra("goode_status", 0);

        // The price extra is divided by 100 before it is formatted, so 1990 is shown as 19.9 in
        // the yuan string. A missing extra gives 0.
        payCountBar.setTvHintMessage(getResources().getString(R.string.yuan,
                paySum / 100));
        buyCountBar.setTvHintMessage(goodName);
        // This request is sent before the branch below, so it goes out in both layouts.
        loadRemainingTime(haveCountBar.getTvHintMessage());
        haveCountBar.getArrowImg().setVisibility(View.GONE);

        // Hides the purchased-count row, retitles the third row and puts the goods name in its
        // hint.
        if (goodsStatus != 0) { // 月卡
            buyCountBar.setVisibility(View.GONE);
            haveCountBar.setTitle(getResources().getString(R.string.limit_month));
            haveCountBar.getTvHintMessage().setText(goodName);
        }
    }

    private void loadRemainingTime(TextView hintTextView) {
        HashMap<String, String> params = new HashMap<>();
        BBRequest request = new BBRequest(UploadHelper
                .getUploadUrl("1000105"), params,
                ScoreAndSecBean.class, new BuyClassPayResultListener(this,
                hintTextView));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    /**
     * Package-visible and takes the target TextView, the same one loadRemainingTime hands its
     * listener. A negative count is flipped to its absolute value first.
     */
    final void showDuration(int seconds, TextView hintTextView) {
        if (seconds < 0) {
            seconds = -seconds;
        }

        int min = 0;
        int sec = 0;
        String tmpHint = "";

        // 共计多少分钟
        min = seconds / 60;
        // min is the total whole minutes and sec ends up as seconds % 60. For example, 125 gives
        // min 2 and sec 5, and 3725 gives min 62 and sec 5, because hours are never split out.
        sec = seconds % 3600;
        sec = sec % 60;

        // A whole number of minutes uses minute_alias alone, so 120 shows only the minutes.
        // Otherwise the minute string is followed by the seconds.
        if (min > 0) {
            if (sec == 0) {
                tmpHint = tmpHint
                        + getResources()
                        .getString(R.string.minute_alias, min);
            } else {
                tmpHint = tmpHint
                        + getResources().getString(R.string.minute, min);
            }
        }

        // With 0 seconds in total, min and sec are both 0, so the text reads 0 seconds instead of
        // being empty.
        if (sec > 0 || min == 0) { // 无分钟的时候，显示秒
            tmpHint = tmpHint + getResources().getString(R.string.second, sec);
        }
        hintTextView.setText(tmpHint);
    }

    private void initViews() {
        payCountBar = (FuctionEntryBar) findViewById(R.id.skin_buy_class_pay_count);
        buyCountBar = (FuctionEntryBar) findViewById(R.id.skin_buy_class_buy_count);
        haveCountBar = (FuctionEntryBar) findViewById(R.id.skin_buy_class_have_count);
        doneButton = (Button) findViewById(R.id.skin_buy_class_done);
        doneButton.setOnClickListener(new ResultCloseClickListener(this));
    }
}

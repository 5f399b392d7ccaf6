/*
 * Pay home screen that loads two things from the server: a goods-list page address, requested once
 * during setup, and the lesson-time balance, requested again on every start. refreshCardStatus
 * reads two AppSettings counters plus the day and second balances and picks one of three card
 * layouts: limited card, month card or remaining lesson time. Each layout sets every shared view's
 * background, visibility and text, so a later refresh fully replaces the previous mode. Links
 * clicked inside the embedded web page go to DeepLinkHandler, and the header icons open the
 * coupon, purchase record and profile screens. The views holder must be built in initViews before
 * initData or bindEvents use it.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.DataContainerView;
import com.obbelix.tutor.R;
import com.obbelix.tutor.common.DeepLinkHandler;
import com.obbelix.tutor.live.model.ScoreAndSecBean;
import com.obbelix.tutor.model.GetGoodsListUrlResponse;
import com.obbelix.tutor.ui.activity.BaseActivity;
import com.obbelix.tutor.ui.activity.user.UserProfileActivity;
import com.obbelix.tutor.ui.views.CommHtmlView;
import com.obbelix.util.Logger;

import java.util.HashMap;

/**
 * 付费首页
 */
public class PayMainActivity extends BaseActivity implements View.OnClickListener,
        CommHtmlView.OverrideUrlLoadingListener {
    /**
     * Log tag; shouldOverrideUrlLoading uses it when logging each intercepted URL.
     */
    private static final String TAG = PayMainActivity.class.getSimpleName();

    /**
     * Stays null until initViews runs, so initData, bindEvents and every show method depend on
     * initViews having been called first.
     */
    PayMainViews views;

    /**
     * Looks up every view in its field initializers when constructed, so it must be created after
     * the layout from getLayoutId is in place.
     */
    class PayMainViews {
        public LinearLayout showLayout = (LinearLayout) findViewById(R.id.ll_pay_main_show);
        public RelativeLayout classHourLayout = (RelativeLayout) findViewById(R.id.rl_pay_main_class_hour);
        public LinearLayout limitCardLayout = (LinearLayout) findViewById(R.id.ll_pay_main_limit_card);
        public LinearLayout unLimitCardLayout = (LinearLayout) findViewById(R.id.ll_pay_main_un_limit_card);
        public ImageView backButton = (ImageView) findViewById(R.id.iv_pay_main_back);
        public ImageView preferentialButton = (ImageView) findViewById(R.id.iv_pay_main_preferential);
        public ImageView detailsButton = (ImageView) findViewById(R.id.iv_pay_main_details);
        public ImageView profileButton = (ImageView) findViewById(R.id.iv_pay_main_profile);
        public TextView timeLimitedText = (TextView) findViewById(R.id.tv_pay_main_time_limited);
        public TextView unLimitCardText = (TextView) findViewById(R.id.tv_pay_main_un_limit_card);
        public TextView unLimitCardTimeText = (TextView) findViewById(R.id.tv_pay_main_un_limit_card_time);
        public TextView limitCardText = (TextView) findViewById(R.id.tv_pay_main_limit_card);
        public TextView limitCardTimeText = (TextView) findViewById(R.id.tv_pay_main_limit_card_time);
        public TextView promoteText = (TextView) findViewById(R.id.tv_pay_main_promote);

        //网页加载
        public DataContainerView dataContainer = (DataContainerView) findViewById(R.id.data_container_pay_main);
        /**
         * Found inside the container's data view rather than the activity. This works only because
         * dataContainer is declared above and so is already set when this initializer runs.
         */
        public CommHtmlView webView = (CommHtmlView) dataContainer.getDataView().findViewById(R.id.good_webview_pay_main);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_main;
    }

    @Override
    public void initViews() {
        views = new PayMainViews();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registers before the page request goes out, so links in the loaded page are intercepted
        // from the first load.
        views.webView.setOverrideUrlLoadingListener(this);

        //请求商品列表的url
        loadGoodsList();

    }

    @Override
    protected void onStart() {
        // Runs on every start, including a return from the coupon, record or profile screens, so
        // the balance is fetched again each time; the goods list is requested only once, in
        // initData.
        super.onStart();
        //加载课时信息
        loadScoreInfo();
    }

    /**
     * 请求商品列表页面的Url
     */
    final void loadGoodsList() {
        // The request carries no parameters; the endpoint is chosen only by the code passed to
        // getUploadUrl.
        HashMap<String, String> params = new HashMap<>();
        // The reply is parsed as GetGoodsListUrlResponse and handed to PayGoodsListListener, which
        // holds a reference to this activity.
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("500003"), params,
                GetGoodsListUrlResponse.class, new PayGoodsListListener(this));
        // The request is queued on the shared ImageManager obtained with the application context,
        // not the activity.
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    private void loadScoreInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The balance reply is parsed as ScoreAndSecBean and delivered to PayCardListener.
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("1000105"),
                params, ScoreAndSecBean.class, new PayCardListener(this));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    /**
     * 根据天数刷新页面内容
     *
     * @param dayBalance
     * @param secBalance
     */
    protected void refreshCardStatus(int dayBalance, int secBalance) {
        //获取体验卡途径：限时卡途径
        int expStatus = AppSettings.getCounterTen();
        //领取体验卡状态
        int counterEight = AppSettings.getCounterEight();

        // The limited-card layout wins whenever counterEight is 1 and expStatus is nonzero,
        // whatever the balances. For example, (1, 5) shows the limited card even if dayBalance is
        // 30.
        if (counterEight == 1
                && expStatus != 0) {//体验卡页面
            showLimitCard(expStatus, secBalance);
        } else if (dayBalance != 0) { //月卡
            // Any nonzero dayBalance, negative as well as positive, selects the month card. Only a
            // zero day balance falls through to the lesson-time card.
            showMonthCard(dayBalance, secBalance, counterEight, expStatus);
        } else { //课时
            showRestLessonsCard(secBalance, counterEight, expStatus);
        }
    }

    /**
     * 限时卡显示页面
     *
     * @param expire_days 到期时间
     * @param day_balance 剩余课时秒数
     */
    private void showLimitCard(int expire_days, int day_balance) {

        // Switches the background and both colour bands to the blue scheme; the other two layouts
        // set their own colours, so nothing is left over from a previous mode.
        views.classHourLayout.setBackgroundResource(R.mipmap.bg_limit_card);
        views.showLayout.setBackgroundColor(getResources().getColor(R.color.rest_lessons_blue_bg));
        views.promoteText.setBackgroundColor(getResources().getColor(R.color.rest_lessons_dark_blue_bg));

        // The "would start" hint belongs only to the other two layouts and is always hidden here.
        views.timeLimitedText.setVisibility(View.GONE);

        views.limitCardLayout.setVisibility(View.VISIBLE);
        views.unLimitCardLayout.setVisibility(View.GONE);

        views.limitCardText.setText(getResources().getString(R.string.promote_limit_card_using));

        views.limitCardTimeText.setText(getResources().getString(
                R.string.promote_leave_days, expire_days));
        // The sign of the second balance decides the banner. Zero hides the banner and clears its
        // text, a negative value shows the arrears message with the absolute amount, and a
        // positive value shows the remaining time.
        if (day_balance == 0) {
            views.promoteText.setVisibility(View.GONE);
            views.promoteText.setText("");
        } else if (day_balance < 0) {
            views.promoteText.setVisibility(View.VISIBLE);
            views.promoteText.setText(getResources().getString(
                    R.string.promote_arrearage_dont_to_answer, formatDuration(-day_balance)));
        } else {
            views.promoteText.setVisibility(View.VISIBLE);
            views.promoteText.setText(getResources().getString(
                    R.string.promote_leave_class_time_to_use, formatDuration(day_balance)));
        }
    }

    /**
     * 课时显示页面
     *
     * @param secBalance   剩余课时秒数
     * @param counterEight 是否有限时卡
     * @param expStatus    限时卡多少天生效
     */
    private void showRestLessonsCard(int secBalance, int counterEight, int expStatus) {
        // Switches the background and both colour bands to the green scheme.
        views.classHourLayout.setBackgroundResource(R.mipmap.bg_rest_lessons);
        views.showLayout.setBackgroundColor(getResources().getColor(R.color.rest_lessons_green_bg));
        views.promoteText.setBackgroundColor(getResources().getColor(R.color.rest_lessons_dark_green_bg));

        views.unLimitCardLayout.setVisibility(View.VISIBLE);
        views.limitCardLayout.setVisibility(View.GONE);
        //有体验卡，体验卡状态是未领取状态
        if (counterEight == 2
                && expStatus != 0) {
            // The hint appears only when counterEight is 2 and expStatus is nonzero. expStatus is
            // shown as the number of days until the card takes effect.
            views.timeLimitedText.setVisibility(View.VISIBLE);
            views.timeLimitedText.setText(getResources().getString(
                    R.string.promote_limit_card_would_start, expStatus));
        } else {
            views.timeLimitedText.setVisibility(View.GONE);
        }

        // Unlike the other two layouts, the banner here is always visible with a fixed message,
        // whatever the balance.
        views.promoteText.setVisibility(View.VISIBLE);
        views.promoteText.setText(getResources().getString(
                R.string.promote_class_time_to_ask));

        if (secBalance == 0) {
            views.unLimitCardText.setText(getResources().getString(R.string.promote_leave_class_time));
            // A zero balance is shown as a zero-seconds string without calling formatDuration.
            views.unLimitCardTimeText.setText(getResources().getString(R.string.second, 0));
        } else if (secBalance < 0) {
            views.unLimitCardText.setText(getResources().getString(R.string.promote_arrearage));
            // Negates the balance before formatting and puts a full-width minus sign in front. For
            // example, -90 becomes that sign followed by 1 minute 30 seconds.
            views.unLimitCardTimeText.setText("\uff0d" + formatDuration(-secBalance));
        } else {
            views.unLimitCardText.setText(getResources().getString(R.string.promote_leave_class_time));
            views.unLimitCardTimeText.setText(formatDuration(secBalance));
        }
    }

    /**
     * 月显示的页面
     *
     * @param dayBalance   剩余天数
     * @param secBalance   剩余课时秒数
     * @param counterEight 体验卡状态
     * @param expStatus    限时卡到期时间
     */
    private void showMonthCard(int dayBalance, int secBalance, int counterEight, int expStatus) {
        // Switches the background and both colour bands to the purple scheme.
        views.classHourLayout.setBackgroundResource(R.mipmap.bg_month);
        views.showLayout.setBackgroundColor(getResources().getColor(R.color.rest_lessons_purple_bg));
        views.promoteText.setBackgroundColor(getResources().getColor(R.color.rest_lessons_dark_purple_bg));

        views.unLimitCardLayout.setVisibility(View.VISIBLE);
        views.limitCardLayout.setVisibility(View.GONE);

        //有体验卡，体验卡状态是未领取
        if (counterEight == 2
                && expStatus != 0) {
            views.timeLimitedText.setVisibility(View.VISIBLE);
            views.timeLimitedText.setText(getResources().getString(
                    R.string.promote_limit_card_would_start, expStatus));
        } else {
            views.timeLimitedText.setVisibility(View.GONE);
        }

        // The roles of the two card texts are swapped here: the time text shows a fixed month
        // label and the title text shows the remaining day count.
        views.unLimitCardTimeText.setText(getResources().getString(
                R.string.promote_month));
        views.unLimitCardText.setText(getResources().getString(
                R.string.promote_leave_days, dayBalance));
        // The second balance controls only the banner. Zero hides it, a negative value shows
        // month-specific arrears text and a positive value shows month-specific remaining time.
        if (secBalance == 0) {
            views.promoteText.setVisibility(View.GONE);
            views.promoteText.setText("");
        } else if (secBalance < 0) { //月卡到期了，然后欠费了
            views.promoteText.setVisibility(View.VISIBLE);
            views.promoteText.setText(getResources().getString(
                    R.string.promote_arrearage_dont_to_answer_month, formatDuration(-secBalance)));
        } else {
            views.promoteText.setVisibility(View.VISIBLE);
            views.promoteText.setText(getResources().getString(
                    R.string.promote_leave_class_time_to_use_month, formatDuration(secBalance)));
        }
    }


    /**
     * 将秒数转化为分、秒的文字
     *
     * @param secCount 秒数
     * @return 分、秒的文字
     */
    private String formatDuration(int secCount) {
        // Minutes are not capped at 60 and no hour unit exists, so 3700 seconds gives 61 minutes
        // and 40 seconds.
        int minutes = secCount / 60;
        // For the positive values the callers pass, this equals secCount % 60, because taking %
        // 3600 first does not change the remainder modulo 60.
        int interval = secCount % 3600 % 60;
        String result = "";
        //先判断是否有几分钟，如果没有分钟就不显示
        if (minutes > 0) {
            //秒是0，改成几分钟
            if (interval == 0) {
                // A whole number of minutes uses the minute_alias string with no seconds part. For
                // example, 120 gives minute_alias with 2.
                result += getResources().getString(R.string.minute_alias, minutes);
            } else {
                result += getResources().getString(R.string.minute, minutes);
            }
        }
        // Seconds are added when nonzero, or when there are no minutes so the result is never
        // empty. For example, 125 gives 2 minutes plus 5 seconds, and 0 gives 0 seconds.
        if (interval > 0 || minutes == 0) {
            result += getResources().getString(R.string.second, interval);
        }
        return result;
    }

    @Override
    public void bindEvents() {
        views.backButton.setOnClickListener(this);
        views.preferentialButton.setOnClickListener(this);
        views.detailsButton.setOnClickListener(this);
        views.profileButton.setOnClickListener(this);

        // A retry tap on the data container is handled by PayMainClickListener instead of this
        // activity's onClick.
        views.dataContainer.setOnRetryViewClickListener(new PayMainClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pay_main_back: //返回
                finish();
                break;

            case R.id.iv_pay_main_preferential: //优惠券
                // Each icon records its event code before opening the next screen.
                UserEventLogger.recordMessage("12");
                startActivity(new Intent(this, CardCouponsActivity.class));
                break;

            case R.id.iv_pay_main_details: //消费记录
                UserEventLogger.recordMessage("13");
                startActivity(new Intent(this, PurchaseRecordActivity.class));
                break;

            case R.id.iv_pay_main_profile: //个人信息
                UserEventLogger.recordMessage("19");
                startActivity(new Intent(this, UserProfileActivity.class));
                break;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Each URL the page tries to open is logged and passed to DeepLinkHandler with this
        // activity. True is returned for every URL, whatever the handler does with it.
        Logger.info(TAG, "url:=" + url);
        DeepLinkHandler.getInstance().handleUri(this, url);
        return true;
    }
}

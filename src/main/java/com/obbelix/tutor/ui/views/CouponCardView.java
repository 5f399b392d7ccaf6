/*
 * Renders one coupon card. The constructor inflates the card layout into this layout and caches
 * its child views, and bindCoupon then restyles and fills them from a coupon's type and status.
 * Type 1 and 2 cards show a count with a limit in minutes, while type 3 cards show a money amount
 * with a minimum spend. Each matched branch ends with a validity range built by formatDate.
 */
package com.obbelix.tutor.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelix.tutor.R;
import com.obbelix.util.DisplayUtils;
import com.obbelix.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CouponCardView extends RelativeLayout {
    /**
     * Strip across the card top whose background drawable varies with the coupon's type and state.
     */
    private View topBar;
    private TextView leftText1;
    private TextView leftText2;
    private TextView rightText1;
    private TextView rightText2;
    /**
     * Overdue stamp, made visible only by the three expired branches.
     */
    private ImageView overdueIcon;

    private Context context;

    private TextView rightText3;

    public CouponCardView(Context context) {
        this(context, null);
    }

    public CouponCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // With this as the root, the layout is attached directly and inflate returns this same
        // view, so the lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_card_coupons_item, this);
        topBar = view.findViewById(R.id.card_top_bar);
        leftText1 = (TextView) view.findViewById(R.id.card_left_text_1);
        leftText2 = (TextView) view.findViewById(R.id.card_left_text_2);
        rightText1 = (TextView) view.findViewById(R.id.card_right_text_1);
        rightText2 = (TextView) view.findViewById(R.id.card_right_text_2);
        rightText3 = (TextView) view.findViewById(R.id.card_right_text_3);
        overdueIcon = (ImageView) view.findViewById(R.id.skin_is_overdue);
    }

    /**
     * Formats the given epoch milliseconds with a four-digit year and two-digit month and day
     * separated by dots, in the default locale and time zone.
     */
    public static String formatDate(Context context, long time) {
        Calendar localTime = Calendar.getInstance(Locale.CHINA);
        localTime.setTimeInMillis(TimeUtils.getServerTime());
        Calendar targetTime = Calendar.getInstance(Locale.CHINA);
        targetTime.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return formatter.format(new Date(time));
    }

    /**
     * Only the eight type/status pairs tested below change the card; any other pair leaves every
     * text, color and icon as the previous bind set them. For types 1 and 2, limitTime is divided
     * by 60 with integer division, so 90 shows as 1 minute; for type 3, both value and limitTime
     * are divided by 100.
     */
    public void bindCoupon(int type, int status, int value, long beginTime, long endTime, int limitTime) {

        // Screens reported by DisplayUtils as 480 or narrower get 9sp for the two description
        // lines; wider ones get 13sp.
        if (DisplayUtils.getScreenWidth(getContext()) <= 480) {
            rightText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            rightText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        } else {
            rightText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            rightText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }

        // Available points coupon: value is shown as a point count and the overdue stamp is
        // hidden.
        if (type == 1 && status == 0) { //积分可用
            topBar.setBackgroundResource(R.drawable.skin_card_top_bar1);
            overdueIcon.setVisibility(GONE);
            leftText1.setTextColor(getResources().getColor(R.color.te_text_hint));
            // Points and free coupons show value unchanged; only type 3 rescales it.
            leftText1.setText(String.valueOf(value));
            leftText2.setText("积分");
            rightText1.setText("积分增加券");
            rightText2.setText("限答疑" + limitTime / 60 + "分钟以上可用");
            rightText3.setText("有效期：" + formatDate(context, beginTime) + "~" + formatDate(context, endTime));
        } else if (type == 1 && status == 2) {  //积分过期
            topBar.setBackgroundResource(R.drawable.skin_card_top_bar4);
            leftText1.setTextColor(getResources().getColor(R.color.button_bg_unanble_1));
            overdueIcon.setVisibility(VISIBLE);
            leftText1.setTextColor(getResources().getColor(R.color.button_bg_unanble_1));
            leftText1.setText(String.valueOf(value));
            leftText2.setText("积分");
            rightText1.setText("积分增加券");
            rightText2.setText("限答疑" + limitTime / 60 + "分钟以上可用");
            rightText3.setText("有效期：" + formatDate(context, beginTime) + "~" + formatDate(context, endTime));
        } else if (type == 2 && status == 0) {   //免费可用
            topBar.setBackgroundResource(R.drawable.skin_card_top_bar3);
            leftText1.setTextColor(getResources().getColor(R.color.my_gradient_start2));
            overdueIcon.setVisibility(GONE);
            leftText1.setTextColor(getResources().getColor(R.color.my_gradient_start2));
            leftText1.setText(String.valueOf(value));
            leftText2.setText("张");
            rightText1.setText("免费券");
            rightText2.setText("免费答疑" + value + "次（单次时长小于" + limitTime / 60 + "分钟）");
            rightText3.setText("有效期：" + formatDate(context, beginTime) + "~" + formatDate(context, endTime));
        } else if (type == 2 && status == 2) {  //免费过期
            topBar.setBackgroundResource(R.drawable.skin_card_top_bar4);
            leftText1.setTextColor(getResources().getColor(R.color.button_bg_unanble_1));
            overdueIcon.setVisibility(VISIBLE);
            leftText1.setTextColor(getResources().getColor(R.color.button_bg_unanble_1));
            leftText1.setText(String.valueOf(value));
            leftText2.setText("张");
            rightText1.setText("免费券");
            rightText2.setText("免费答疑" + value + "次（单次时长小于" + limitTime / 60 + "分钟）");
            rightText3.setText("有效期：" + formatDate(context, beginTime) + "~" + formatDate(context, endTime));
        } else if (type == 3 && status == 0) {  //抵扣券可用
            topBar.setBackgroundResource(R.drawable.skin_card_top_bar5);
            overdueIcon.setVisibility(GONE);
            leftText1.setTextColor(getResources().getColor(R.color.card_coupons_top));

            // value is in hundredths of the displayed yuan unit. 1250 becomes 12.5 and prints as
            // "12.5", while 1200 becomes 12.0, has no fractional part and prints as "12" through
            // the int branch.
            float _v = value / 100f;
            int _vInt = (int) _v;
            if (_v - _vInt > 0) {
                leftText1.setText(String.valueOf(_v));
            } else {
                leftText1.setText(String.valueOf(_vInt));
            }
            leftText2.setText("元");
            rightText1.setText("抵扣券");
            // A zero limitTime means no minimum spend; otherwise it is also in hundredths and
            // printed as a float, so 5000 reads as 50.0.
            if (limitTime == 0) {
                rightText2.setText("无限制使用");
            } else {
                rightText2.setText("支持满" + limitTime / 100f + "元使用");
            }
            rightText3.setText("有效期：" + formatDate(context, beginTime) + "~" + formatDate(context, endTime));
        } else if (type == 3 && status == 1) {   //抵扣券已使用
            topBar.setBackgroundResource(R.drawable.skin_card_top_bar4);
            leftText1.setTextColor(getResources().getColor(R.color.button_bg_unanble_1));
            overdueIcon.setVisibility(GONE);
            leftText1.setTextColor(getResources().getColor(R.color.button_bg_unanble_1));

            float _v = value / 100f;
            int _vInt = (int) _v;
            if (_v - _vInt > 0) {
                leftText1.setText(String.valueOf(_v));
            } else {
                leftText1.setText(String.valueOf(_vInt));
            }

            leftText2.setText("元");
            rightText1.setText("抵扣券（已使用）");
            if (limitTime == 0) {
                rightText2.setText("无限制使用");
            } else {
                rightText2.setText("支持满" + limitTime / 100f + "元使用");
            }
            rightText3.setText("有效期：" + formatDate(context, beginTime) + "~" + formatDate(context, endTime));
        } else if (type == 3 && status == 2) { //抵扣券过期
            topBar.setBackgroundResource(R.drawable.skin_card_top_bar4);
            leftText1.setTextColor(getResources().getColor(R.color.button_bg_unanble_1));
            overdueIcon.setVisibility(VISIBLE);
            leftText1.setTextColor(getResources().getColor(R.color.button_bg_unanble_1));
            float _v = value / 100f;
            int _vInt = (int) _v;
            if (_v - _vInt > 0) {
                leftText1.setText(String.valueOf(_v));
            } else {
                leftText1.setText(String.valueOf(_vInt));
            }
            leftText2.setText("元");
            rightText1.setText("抵扣券");
            if (limitTime == 0) {
                rightText2.setText("无限制使用");
            } else {
                rightText2.setText("支持满" + limitTime / 100f + "元使用");
            }
            rightText3.setText("有效期：" + formatDate(context, beginTime) + "~" + formatDate(context, endTime));
        } else if (type == 3 && status == 3) {
            topBar.setBackgroundResource(R.drawable.skin_card_top_bar4);
            leftText1.setTextColor(getResources().getColor(R.color.button_bg_unanble_1));
            overdueIcon.setVisibility(GONE);
            leftText1.setTextColor(getResources().getColor(R.color.button_bg_unanble_1));
            float _v = value / 100f;
            int _vInt = (int) _v;
            if (_v - _vInt > 0) {
                leftText1.setText(String.valueOf(_v));
            } else {
                leftText1.setText(String.valueOf(_vInt));
            }
            leftText2.setText("元");
            rightText1.setText("抵扣券（不可用）");
            if (limitTime == 0) {
                rightText2.setText("无限制使用");
            } else {
                rightText2.setText("支持满" + limitTime / 100f + "元使用");
            }
            rightText3.setText("有效期：" + formatDate(context, beginTime) + "~" + formatDate(context, endTime));
        }
    }
}

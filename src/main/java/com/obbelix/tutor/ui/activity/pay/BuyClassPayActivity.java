/*
 * Payment page for buying a class. It reads the goods data from the intent and builds
 * BuyClassPayFragment pages inside a ViewPager, with a tab strip in the title bar. When page_from
 * equals SubmitOrderActivity's simple name, it builds one page for the chosen pay_way and passes
 * pay_url, page_from and order_no along. Otherwise it builds two pages, positions 1 and 2.
 * PayPagerAdapter builds its titles from the same branch, so the titles and fragments line up by
 * index.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.share.cache.ShareFactory;
import com.obbelix.bangbang.views.PagerSlidingTabStrip;
import com.obbelix.tutor.R;
import com.obbelix.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 购买课程支付页面
 * （1）根据pageFrom判断来源页面，如果是从SubmitOrderActivity（提交订单）过来的，就跳转到相应的fragment
 * （2）否则同时展示微信支付和支付宝支付
 */
public class BuyClassPayActivity extends TitleBarActivity {
    private static final String TAG = BuyClassPayActivity.class.getSimpleName();
    private ViewPager viewPager;
    private PayPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Filled in initViews before the adapter is created; PayPagerAdapter reads it for getItem and
     * getCount.
     */
    List<BuyClassPayFragment> fragments = new ArrayList<BuyClassPayFragment>();
    private String goodsNo;
    private String goodsName;
    private float goodsPrice;
    private int goodsStatus;
    /**
     * Read only on the submit-order path; a missing extra stays 0, which selects the page at
     * position 2.
     */
    private int payWay = 0;
    private String pageFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_class_pay);

        // Must run before initViews, which branches on pageFrom and payWay.
        onLoadMore();
        initViews();

    }

    /**
     * The intent keys must match the argument keys the fragment reads.
     */
    private void onLoadMore() {
        Intent intent = getIntent();
        goodsNo = intent.getStringExtra("goode_no");
        goodsName = intent.getStringExtra("goode_name");
        goodsPrice = intent.getFloatExtra("goode_price", 0);
        goodsStatus = intent.getIntExtra("goode_status", 0);
        payWay = intent.getIntExtra("pay_way", 0);
        /**
         * 来源页面
         */
        pageFrom = intent.getStringExtra("page_from");
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        //判断入口，如果有入口，直接进入对应支付页面（根据传递的支付方式），否则都有,默认微信支付
        if (!TextUtils.isEmpty(pageFrom) && pageFrom.equals(SubmitOrderActivity.class.getSimpleName())) {
            //如果传递的支付方式有，就传（0 支付宝，1微信）
            if (payWay == 0) {
                // payWay 0 gives one page at position 2 and event 142121; any other value gives
                // position 1 and event 142221.
                BuyClassPayFragment fragment1 = new BuyClassPayFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("goode_no", goodsNo);
                bundle1.putString("goode_name", goodsName);
                bundle1.putFloat("goode_price", goodsPrice);
                bundle1.putInt("position", 2);
                bundle1.putInt("goode_status", goodsStatus);
                // Only the submit-order pages get pay_url, page_from and order_no; the fragment
                // picks its QR loading path from page_from.
                bundle1.putString("pay_url", getIntent().getStringExtra("pay_url"));
                bundle1.putString("page_from", getIntent().getStringExtra("page_from"));
                bundle1.putString("order_no", getIntent().getStringExtra("order_no"));
                fragment1.setArguments(bundle1);
                fragments.add(fragment1);
                UserEventLogger.recordMessage("142121");
            } else {
                BuyClassPayFragment fragment1 = new BuyClassPayFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("goode_no", goodsNo);
                bundle1.putString("goode_name", goodsName);
                bundle1.putFloat("goode_price", goodsPrice);
                bundle1.putInt("position", 1);
                bundle1.putInt("goode_status", goodsStatus);
                bundle1.putString("pay_url", getIntent().getStringExtra("pay_url"));
                bundle1.putString("page_from", getIntent().getStringExtra("page_from"));
                bundle1.putString("order_no", getIntent().getStringExtra("order_no"));
                fragment1.setArguments(bundle1);
                fragments.add(fragment1);
                UserEventLogger.recordMessage("142221");
            }
        } else {
            // The default path builds two pages: position 1 first, then position 2, matching the
            // title order wx then ali.
            BuyClassPayFragment fragment1 = new BuyClassPayFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("goode_no", goodsNo);
            bundle1.putString("goode_name", goodsName);
            bundle1.putFloat("goode_price", goodsPrice);
            bundle1.putInt("position", 1);
            bundle1.putInt("goode_status", goodsStatus);
            fragment1.setArguments(bundle1);
            fragments.add(fragment1);

            BuyClassPayFragment fragment2 = new BuyClassPayFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString("goode_no", goodsNo);
            bundle2.putString("goode_name", goodsName);
            bundle2.putFloat("goode_price", goodsPrice);
            bundle2.putInt("position", 2);
            bundle2.putInt("goode_status", goodsStatus);
            fragment2.setArguments(bundle2);
            fragments.add(fragment2);
        }

        // The adapter's constructor builds its titles from the same pageFrom and payWay, so it
        // must come after onLoadMore.
        pagerAdapter = new PayPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Each tab is 100 dp wide in pixels; for example a screen density of 3.0 gives 300 px.
        int width = (int) (100 * DisplayUtils.getScreenDensity(this.getApplicationContext()));
        tabStrip = new PagerSlidingTabStrip(this);
        tabStrip.setTextSize(16);
        tabStrip.setTabIndiTextColor(this.getResources().getColor(R.color.button_bg_segment_selected_1));
        tabStrip.setTextColor(this.getResources().getColor(R.color.te_text_section_1));
        tabStrip.setViewPager(viewPager,
                true, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        titleBar.setCenterContent(tabStrip, layoutParams);
        titleBar.showCenterLayout();
        // The listener gets the tab strip just created above, so requireNonNull always passes.
        viewPager.setOnPageChangeListener(new BuyClassPageListener(this, Objects.requireNonNull(tabStrip)));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static share cache that the fragments fill through ShareFactory.
        ShareFactory.clearShareCache();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 0x65 is 101. A RESULT_OK from that child activity is passed up and this page
            // finishes; the child's data intent is not forwarded.
            case 0x65:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * Inner class that reads the outer fragments, pageFrom and payWay. titles must match fragments
     * in count and order, or getPageTitle indexes past the end.
     */
    class PayPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles = new ArrayList<String>();// 添加页面标题

        public PayPagerAdapter(FragmentManager fm) {
            super(fm);
            //如果是从提交订单页进入，标题就只出现所选的支付方式
            if (!TextUtils.isEmpty(pageFrom) && pageFrom.equals(SubmitOrderActivity.class.getSimpleName())) {
                //如果传递的支付方式有，就传（0 支付宝，1微信）
                if (payWay == 0) {
                    // On the submit-order path there is one title, ali for payWay 0 and wx for
                    // anything else, in line with the single fragment.
                    titles.add(getResources().getString(R.string.choose_pay_ali));
                } else {
                    titles.add(getResources().getString(R.string.choose_pay_wx));
                }
            } else {
                titles.add(getResources().getString(R.string.choose_pay_wx));
                titles.add(getResources().getString(R.string.choose_pay_ali));
            }


        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position is the same index used for fragments.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}

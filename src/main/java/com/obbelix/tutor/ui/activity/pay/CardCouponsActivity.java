/*
 * Lists the user's card coupons in one of two modes, chosen by the "from" extra. When opened from
 * SubmitOrderActivity, the coupons arrive serialized in the Intent, rows are clickable, and a
 * click returns the row's position as the result. Otherwise the list is fetched from the server
 * with a retry view and the rows are not selectable. onNewIntent repeats the same choice when the
 * activity is already open. CardCouponAdapter holds the current list and draws each row with a
 * recycled CouponCardView.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.CardCouponsBean;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.BeatLoadingView;
import com.obbelix.bangbang.views.DataContainerView;
import com.obbelix.tutor.R;
import com.obbelix.tutor.ui.activity.TitleWebViewShowActivity;
import com.obbelix.tutor.ui.views.CouponCardView;

import java.util.HashMap;
import java.util.List;

public class CardCouponsActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = CardCouponsActivity.class.getSimpleName();
    //页面入口，约定：SubmitOrderActivity，其余表示从任意入口直接进入。
    private String fromSource;
    DataContainerView dataContainer;
    CardCouponAdapter adapter;
    BeatLoadingView loadingView;
    private ListView couponList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_coupons);
        onLoadMore();
    }

    /**
     * Despite its name, this binds the views, creates the adapter and then picks the mode. It must
     * run before onNewIntent uses adapter or couponList.
     */
    private void onLoadMore() {
        dataContainer = (DataContainerView) findViewById(R.id.data_container_card_coupon);
        couponList = (ListView) dataContainer.getDataView().findViewById(R.id.card_list);
        loadingView = (BeatLoadingView) findViewById(R.id.feed_list_loading);
        adapter = new CardCouponAdapter();
        couponList.setAdapter(adapter);
        Intent intent = getIntent();
        fromSource = intent.getStringExtra("from");
        if (fromSource != null
                && fromSource.equals(SubmitOrderActivity.class.getSimpleName())) { //来自提交订单页面
            loadCouponsFromIntent(intent);
            couponList.setOnItemClickListener(this);
            // This mode makes no network call, so the loading animation is stopped at once.
            loadingView.stop(true);
        } else {
            // Only the server mode wires up the retry view.
            dataContainer.setOnRetryViewClickListener(new CouponsRetryClickListener(this));
            loadCoupons();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        fromSource = intent.getStringExtra("from");
        if (fromSource != null
                && fromSource.equals(SubmitOrderActivity.class.getSimpleName())) { //来自提交订单页面
            loadCouponsFromIntent(intent);
            couponList.setOnItemClickListener(this);
        } else {
            // Clears the previous rows before refetching, so coupons from an earlier submit-order
            // launch are not shown while the request is pending. Removing the click listener makes
            // the rows read-only again.
            if (adapter.coupons != null) {
                adapter.coupons.clear();
            }
            adapter.notifyDataSetChanged();
            couponList.setVisibility(View.VISIBLE);
            couponList.setOnItemClickListener(null);
            loadCoupons();
        }
        // getIntent() is not replaced here, so later reads of getIntent() still return the first
        // launch's extras.
        super.onNewIntent(intent);
    }

    private void loadCouponsFromIntent(Intent intent) {
        CardCouponsBean couponBeans = (CardCouponsBean) intent.getSerializableExtra("cardCouponBean");
        // A missing bean, a null list and an empty list all show the retry view rather than an
        // empty list.
        if (couponBeans != null && couponBeans.getList() != null
                && couponBeans.getList().size() > 0) {
            adapter.setCoupons(couponBeans.getList());
            dataContainer.showDataView();
        } else {
            dataContainer.showRetryView();
        }
    }

    /**
     * The data view is shown before the "500001" request goes out, and CardCouponsListener
     * receives this activity.
     */
    final void loadCoupons() {
        dataContainer.showDataView();
        HashMap<String, String> params = new HashMap<>();
        BBRequest request = new BBRequest(UploadHelper
                .getUploadUrl("500001"), params,
                CardCouponsBean.class, new CardCouponsListener(this));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    @Override
    public void menuListener(View view) {
        // The title-bar menu opens the coupon terms page in TitleWebViewShowActivity, with the
        // "cookie" extra set to false.
        Intent i = new Intent(this, TitleWebViewShowActivity.class);
        i.putExtra("url", UploadHelper.getUploadUrl("000004"));
        i.putExtra("title", getResources().getString(R.string.coupon_protocal));
        i.putExtra("cookie", false);
        startActivity(i);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        //  选中优惠卡券
        UserEventLogger.recordMessage("141");
        // "selected_card" carries the id, which getItemId makes equal to the row position. The
        // caller therefore gets an index into the list it passed in, for example 2 for the third
        // coupon.
        Intent data = new Intent();
        data.putExtra("selected_card", id);
        setResult(RESULT_OK, data);
        finish();
    }

    class CardCouponAdapter extends BaseAdapter {
        private List<CardCouponsBean.CardCouponBean> coupons;

        private CardCouponAdapter() {
        }

        public void setCoupons(
                List<CardCouponsBean.CardCouponBean> coupons) {
            this.coupons = coupons;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return coupons == null ? 0 : coupons.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the bean, so callers must look up coupons themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CouponCardView couponView;
            // Reuses a recycled CouponCardView when the list offers one, and otherwise builds a
            // new one on the application context.
            if (convertView == null) {
                couponView = new CouponCardView(getApplicationContext());
            } else {
                couponView = (CouponCardView) convertView;
            }
            // The begin and end times are multiplied by 1000L, so the product is computed as a
            // long. For example, 1,500,000,000 becomes 1,500,000,000,000 without int overflow.
            couponView.bindCoupon(coupons.get(position).getType(),
                    coupons.get(position).getStatus(), coupons.get(position).getAmount(), coupons
                            .get(position).getEffectBeginTime() * 1000L,
                    coupons.get(position).getEffectEndTime() * 1000L, coupons.get(position).getMaxUsableSecNum());
            return couponView;
        }

    }


}

/*
 * Order confirmation screen: it takes goods data from intent extras, or from saved state, and
 * shows the price, any coupon discount and the amount to pay, with amounts divided by 100 when
 * formatted. The user picks Alipay or WeChat, which sets payWay, and self or parent payment. Self
 * payment starts a client payment through PaymentManager, and parent payment sends a server order
 * request from submitOrder. When goodsStatus is 2, both buttons first send a pre-purchase check
 * through preparePurchase. Payment results come back as PaymentResult events on EventBus between
 * register in onCreate and unregister in onDestroy, and success moves on to a result page and
 * closes this screen. Coupons are requested on every onStart and chosen in CardCouponsActivity,
 * whose result sets discount and cardCouponId.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.CardCouponsBean;
import com.obbelix.bangbang.model.LivePayment;
import com.obbelix.bangbang.model.PreparePurchase;
import com.obbelix.bangbang.utils.ToastUtil;
import com.obbelix.payment.common.PaymentManager;
import com.obbelix.payment.common.PaymentRequest;
import com.obbelix.payment.common.PaymentResult;
import com.obbelix.tutor.R;
import com.obbelix.tutor.ui.activity.TitleWebViewShowActivity;
import com.obbelix.tutor.util.PackageUtils;
import com.obbelix.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 提交订单页面
 */
public class SubmitOrderActivity extends TitleBarActivity implements View.OnClickListener,
        android.widget.CompoundButton.OnCheckedChangeListener {
    private static final String TAG = SubmitOrderActivity.class.getSimpleName();
    /**
     * Request code for the coupon picker; onActivityResult compares against it.
     */
    public static int REQUEST_CODE_CARD_COUPON = 102;
    /**
     * 商品描述
     */
    private String goodsDesc;
    /**
     * 支付成功后跳转的页面URL
     */
    private String goodsDirect;
    /**
     * 商品状态
     */
    int goodsStatus;
    /**
     * 商品编号
     */
    String goodsNo;
    /**
     * 商品名称
     */
    String goodsName;
    /**
     * 商品价格
     */
    float goodsPrice;
    /**
     * 优惠金额
     */
    float discount;
    /**
     * 所选优惠券的id
     */
    int cardCouponId = -1;
    /**
     * 可使用的优惠券列表
     */
    CardCouponsBean cardCouponBean;
    /**
     * 用户选择的支付账号类型
     */
    int payWay = 0;
    /**
     * 支付宝/微信支付标记
     */
    private int goodsChannel;
    /**
     * 自己付款/家长付款标记
     */
    private int goodsType;
    private String activityFrom = "";

    //布局上绑定
    /**
     * 自己付款按钮
     */
    private Button selfPayButton;
    /**
     * 家长付款按钮
     */
    private Button parentPayButton;
    /**
     * 协议CheckBox，默认是打勾的
     */
    private CheckBox protocolCheckBox;
    /**
     * 微信支付CheckBox
     */
    private CheckBox wxCheckBox;
    /**
     * 支付宝支付CheckBox
     */
    private CheckBox aliCheckBox;
    /**
     * These two rows are shown or hidden from goodsChannel in bindViews, and tapping one selects
     * its checkbox.
     */
    private RelativeLayout aliPayLayout;
    private RelativeLayout wxPayLayout;
    /**
     * 商品名称描述字段
     */
    private TextView packageName;
    /**
     * 商品原价显示字段
     */
    private TextView packagePrice;
    /**
     * 商品总计价格字段
     */
    private TextView totalValue;
    /**
     * 优惠券优惠价格字段
     */
    private TextView preferentialValue;
    /**
     * 实际支付价格字段
     */
    private TextView actuallyPaid;
    /**
     * 使用优惠券layout
     */
    private View useCouponLayout;
    /**
     * 优惠层layuot
     */
    private View preferentialLayout;
    /**
     * 优惠信息
     */
    TextView cardCouponText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);

        //恢复保存的状态
        if (savedInstanceState != null) {
            // 获取数据对象
            cardCouponBean = (CardCouponsBean) savedInstanceState.getSerializable("mCardCouponBean");
            // Restores every field written in onSaveInstanceState under the same keys, so the two
            // key sets must stay in step.
            goodsNo = savedInstanceState.getString("mGoodNo");
            goodsName = savedInstanceState.getString("mGoodName");
            goodsPrice = savedInstanceState.getFloat("mGoodPrice");
            goodsDesc = savedInstanceState.getString("mGoodDesc");
            goodsDirect = savedInstanceState.getString("mGoodDirect");
            discount = savedInstanceState.getFloat("mDiscount");
            cardCouponId = savedInstanceState.getInt("mCardCouponId");
            goodsStatus = savedInstanceState.getInt("mGoodStatus");
            // Default 0 falls into the default branches in bindViews, which show both payment
            // channels.
            goodsChannel = savedInstanceState.getInt("mGoodChannel", 0);
            goodsType = savedInstanceState.getInt("mGoodType", 0);
            activityFrom = savedInstanceState.getString("mActivityFrom");
            payWay = savedInstanceState.getInt("mPayWay");
            // bindViews runs after the fields are restored because it reads goodsChannel,
            // goodsType, payWay, goodsPrice and discount.
            bindViews();

        } else {
            Intent intent = getIntent();
            //传进来的intent不为空
            if (intent != null) {
                // Extra keys use the "goode_" prefix, and "goode_source" fills goodsStatus; a
                // missing price defaults to 0.
                goodsNo = getIntent().getStringExtra("goode_no");
                goodsName = getIntent().getStringExtra("goode_name");
                goodsPrice = getIntent().getFloatExtra("goode_price", 0);
                goodsStatus = getIntent().getIntExtra("goode_source", 0);
                goodsDesc = getIntent().getStringExtra("goode_desc");
                goodsDirect = getIntent().getStringExtra("goode_direct");
                goodsChannel = getIntent().getIntExtra("goode_channel", 0);
                goodsType = getIntent().getIntExtra("goode_type", 0);
                activityFrom = getIntent().getStringExtra("activity_from");
            }
            // On a fresh start the coupon list is requested here, and again by onStart, which runs
            // after onCreate.
            bindViews();
            //读取优惠券信息列表
            loadCardCoupons();
        }
        //注册订阅者
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 保存使用到的数值
        outState.putSerializable("mCardCouponBean", cardCouponBean);
        // The coupon list is saved as well, because onActivityResult looks up the selected coupon
        // in it by position.
        outState.putString("mGoodNo", goodsNo);
        outState.putString("mGoodName", goodsName);
        outState.putFloat("mGoodPrice", goodsPrice);
        outState.putString("mGoodDesc", goodsDesc);
        outState.putString("mGoodDirect", goodsDirect);
        outState.putFloat("mDiscount", discount);
        outState.putInt("mCardCouponId", cardCouponId);
        outState.putInt("mGoodStatus", goodsStatus);
        outState.putString("mActivityFrom", activityFrom);
        outState.putInt("mPayWay", payWay);
        outState.putInt("mGoodChannel", goodsChannel);
        outState.putInt("mGoodType", goodsType);

        super.onSaveInstanceState(outState);
    }

    /**
     * Requests the coupon list each time the screen becomes visible, including on return from the
     * coupon picker or a payment app.
     */
    @Override
    protected void onStart() {
        //重新读取一次优惠券的信息
        loadCardCoupons();
        super.onStart();
    }

    /**
     * 绑定数据到布局上
     */
    private void bindViews() {
        //自己付款
        selfPayButton = (Button) findViewById(R.id.skin_buy_class_btn_self_pay);
        selfPayButton.setOnClickListener(this);
        //家长付款
        parentPayButton = (Button) findViewById(R.id.skin_buy_class_btn_parent_pay);
        parentPayButton.setOnClickListener(this);
        //协议
        protocolCheckBox = (CheckBox) findViewById(R.id.skin_user_procotol_checkbox);
        protocolCheckBox.setOnClickListener(this);
        // The protocol box is checked every time bindViews runs, including after a state restore.
        protocolCheckBox.setChecked(true);
        //服务包名称
        packageName = (TextView) findViewById(R.id.skin_select_package_name);
        packageName.setText(goodsName);
        //服务包售价显示
        packagePrice = (TextView) findViewById(R.id.skin_package_price);
        // goodsPrice is divided by 100 for display; for example, 12800 is formatted as 128.0.
        packagePrice.setText(getResources().getString(
                R.string.sell_price, goodsPrice/100));
        totalValue = (TextView) findViewById(R.id.skin_total_value);
        totalValue.setText(getResources().getString(R.string.yuan, goodsPrice/100));
        preferentialValue = (TextView) findViewById(R.id.skin_preferential_value);
        actuallyPaid = (TextView) findViewById(R.id.skin_actually_paid);
        //优惠信息
        cardCouponText = (TextView) findViewById(R.id.skin_card_coupon);
        preferentialLayout = findViewById(R.id.skin_preferential_layout);
        preferentialLayout.setVisibility(View.INVISIBLE);
        useCouponLayout = findViewById(R.id.skin_use_card_coupon_layout);
        useCouponLayout.setOnClickListener(this);
        updatePriceView(goodsPrice, discount);
        cardCouponText.setText(getResources().getString(R.string.no_coupon));
        //控制支付宝/微信支付层是否显示
        aliPayLayout = (RelativeLayout) findViewById(R.id.alipay_way_layout);
        wxPayLayout = (RelativeLayout) findViewById(R.id.wxpay_way_layout);
        aliPayLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        // Channel 1 shows only WeChat and forces payWay to 1. Channel 2 shows only Alipay but
        // leaves payWay as it was. Any other value shows both.
        switch (goodsChannel) {
            //微信支付
            case 1:
                payWay = 1;
                aliPayLayout.setVisibility(View.GONE);
                wxPayLayout.setVisibility(View.VISIBLE);
                break;
            //支付宝支付
            case 2:
                aliPayLayout.setVisibility(View.VISIBLE);
                wxPayLayout.setVisibility(View.GONE);
                break;
            //全部支持
            default:
                aliPayLayout.setVisibility(View.VISIBLE);
                wxPayLayout.setVisibility(View.VISIBLE);
                break;
        }

        // goodsType 1 shows only the parent button, 2 only the self button, and any other value
        // shows both.
        switch (goodsType) {
            //家长付款
            case 1:
                selfPayButton.setVisibility(View.GONE);
                parentPayButton.setVisibility(View.VISIBLE);
                break;
            //自己付款
            case 2:
                selfPayButton.setVisibility(View.VISIBLE);
                parentPayButton.setVisibility(View.GONE);
                break;
            //全部支持
            default:
                selfPayButton.setVisibility(View.VISIBLE);
                parentPayButton.setVisibility(View.VISIBLE);
                break;
        }

        wxCheckBox = (CheckBox) findViewById(R.id.skin_submit_order_wx_checkbox);
        aliCheckBox = (CheckBox) findViewById(R.id.skin_submit_order_ali_checkbox);
        // The checkbox state follows payWay: 0 selects Alipay, and any other value selects WeChat.
        if(payWay == 0) {
            aliCheckBox.setChecked(true);
            wxCheckBox.setChecked(false);
        } else {
            aliCheckBox.setChecked(false);
            wxCheckBox.setChecked(true);
        }

        // Listeners are attached only after the initial setChecked calls, so those calls do not
        // reach onCheckedChanged.
        wxCheckBox.setOnCheckedChangeListener(this);
        aliCheckBox.setOnCheckedChangeListener(this);

        //协议链接点击事件
        findViewById(R.id.skin_user_procotol_text).setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("buy_class_in_wx_callback");

    }

    /**
     * Example: price 12800 and discount 2000 show a reduction of 20.0 and a final amount of 108.0.
     * A discount of 0 or less hides the discount layer.
     */
    final void updatePriceView(float price, float discount) {
        //优惠费用
        preferentialValue.setText(getResources().getString(R.string.negative_yuan, discount/100));
        //实际支付费用
        actuallyPaid.setText(getResources().getString(R.string.final_yuan, (price - discount) / 100));
        //如果优惠的金额大于0，显示优惠层
        if (discount > 0) {
            preferentialLayout.setVisibility(View.VISIBLE);
            cardCouponText.setText(getResources().getString(R.string.reduce_yuan, discount/100));
        } else {
            preferentialLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 处理支付结果
     *
     * @param result PaymentResult
     */
    @Subscribe
    public void onEvent(PaymentResult result) {
        // Only SUCCESS moves the user on; FAILED and CANCELLED show a toast and leave the screen
        // open so the user can try again.
        switch (result.getStatus()) {
            case SUCCESS:
                ToastUtil.showToast(this, this.getResources().getString(R.string.trade_success));
                onLoadMore();
                break;
            case FAILED:
                ToastUtil.showToast(this, getResources().getString(R.string.trade_fail));
                break;
            case CANCELLED:
                ToastUtil.showToast(this, getResources().getString(R.string.trade_cancel));
                break;
            default:
                break;
        }
    }

    /**
     * 支付成功后跳转并关闭当前页面
     */
    protected void onLoadMore() {
        // 如果跳转链接不为空
        if(!TextUtils.isEmpty(goodsDirect)) {
            // goodsDirect is URL-decoded as UTF-8 before it is passed as the web page URL. If
            // decoding throws, nothing is started, but the screen still finishes below.
            try {
                Intent goodsDirectIntent = new Intent(this, TitleWebViewShowActivity.class);
                goodsDirectIntent.putExtra("url", (URLDecoder.decode(goodsDirect, "UTF-8")));
                goodsDirectIntent.putExtra("title", getResources().getString(R.string.trade_success));
                startActivity(goodsDirectIntent);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            //跳转到结果页
            Intent privateIntent;
            // With no redirect URL, the result page receives the name, the amount paid and
            // goodsStatus under "goode_*" keys.
            privateIntent = new Intent(this, BuyClassPayResultActivity.class);
            privateIntent.putExtra("goode_name", goodsName);
            //结果页面显示的金额为实付
            privateIntent.putExtra("goode_price", goodsPrice - discount);
            privateIntent.putExtra("goode_status", goodsStatus);
            startActivity(privateIntent);
        }
        // The screen closes in both branches, so back does not return to a paid order.
        finish();
    }


    /**
     * 根据用户选择的付款方式，提交订单
     */
    private void submitOrder() {
        String direction;
        String source;
        // payWay 0 sends "102" and any other value sends "202". goodsStatus 1 selects source 8 or
        // 7, and any other status selects 16 or 15. The chosen code goes to the server as payType.
        if (payWay == 0) {
            UserEventLogger.recordMessage("14212");
            if (goodsStatus == 1) {
                direction = "102";
                source = "8";
            } else {
                direction = "102";
                source = "16";
            }
        } else {
            UserEventLogger.recordMessage("14222");
            if (goodsStatus == 1) {
                direction = "202";
                source = "7";
            } else {
                direction = "202";
                source = "15";
            }
        }
        // The result is handled by SubmitOrderPaymentListener through the PayCallback interface.
        requestPayOrder(direction, source, cardCouponId, goodsNo, new SubmitOrderPaymentListener(this));
    }

    /**
     * 使用支付宝/微信支付时请求购买
     * @param payType 支付类型（支付宝 or 微信）
     * @param source 订单来源
     * @param cardCouponId 优惠券id
     * @param goodsNo 商品编号
     * @param callback 回调
     */
    private void requestPayOrder(String payType, String source, int cardCouponId,
                                 String goodsNo, final PayCallback callback) {
        // 创建参数对象
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsNo", goodsNo);//商品号
        map.put("payType", payType);//付款类型
        map.put("source", source);//订单来源
        // Only a positive id is sent as ticketId, so the default -1 means no coupon.
        if (cardCouponId > 0) {
            map.put("ticketId", String.valueOf(cardCouponId));//优惠券
        }

        // 创建请求对象
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("1000103"), map,
                LivePayment.class, new SubmitOrderPaymentCallback(this, callback));
        // The response is parsed into LivePayment and passed to SubmitOrderPaymentCallback, which
        // also holds the caller's PayCallback.
        ImageManager.getDefaultInstance().addRequest(request);
    }

    /**
     * Contract for the order request outcome: success and failure both carry the parsed
     * LivePayment.
     */
    interface PayCallback {
        public void onPaySuccess(LivePayment response);
        public void onPayFailure(LivePayment response);
    }

    /**
     * 购买前检查。
     *
     * @param payerType 付款者：1自己付款、2家长付款
     */
    private void preparePurchase(final int payerType) {
        // Any loading indicator is dismissed before the check request is queued; the response goes
        // to PreparePurchaseCallback along with payerType.
        this.dismissLoading();
        // 创建参数对象
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsNo", goodsNo);
        // 创建请求对象
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("1000131"), map,
                PreparePurchase.class, new PreparePurchaseCallback(this, payerType));
        ImageManager.getDefaultInstance().addRequest(request);
    }

    /**
     * 购物流程
     * @param payerType 付款者：1自己付款、2家长付款
     */
    protected void continuePayment(int payerType) {
        // payerType 1 starts a client payment by payWay (0 is Alipay, anything else WeChat); any
        // other value sends the parent order through submitOrder.
        if(payerType == 1){
            if (payWay == 0) {
                payWithAlipay(goodsNo);
            } else {
                payWithWechat(goodsNo);
            }
        }else{
            submitOrder();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.skin_use_card_coupon_layout:
                UserEventLogger.recordMessage("1314");
                Intent intent = new Intent(this, CardCouponsActivity.class);
                intent.putExtra("cardCouponBean", cardCouponBean);
                intent.putExtra("from", SubmitOrderActivity.class.getSimpleName());
                // The picker receives the current coupon list, and its choice comes back in
                // onActivityResult under REQUEST_CODE_CARD_COUPON.
                startActivityForResult(intent, REQUEST_CODE_CARD_COUPON);
                break;
            case R.id.alipay_way_layout:
                UserEventLogger.recordMessage("1421");
                // Changing the checkboxes runs onCheckedChanged, which is where payWay is updated.
                aliCheckBox.setChecked(true);
                wxCheckBox.setChecked(false);
                break;
            case R.id.wxpay_way_layout:
                UserEventLogger.recordMessage("1422");
                aliCheckBox.setChecked(false);
                wxCheckBox.setChecked(true);
                break;
            case R.id.skin_user_procotol_text:
                // 打开协议详情页面
                Intent uintent = new Intent(this, TitleWebViewShowActivity.class);
                String url = UploadHelper.getUploadUrl("000003");
                uintent.putExtra("url", url);
                startActivity(uintent);
                break;
            case R.id.skin_buy_class_btn_parent_pay:
                // Nothing happens past a toast unless the protocol box is checked; goodsStatus 2
                // requires the pre-purchase check before paying.
                if (protocolCheckBox.isChecked()) {
                    //购买前检查
                    if(goodsStatus == 2) {
                        preparePurchase(2);
                    } else {
                        submitOrder();
                    }
                } else {
                    AppUtils.showToast(getApplicationContext(),
                            getResources().getString(R.string.choose_user_protocal));
                }
                break;
            case R.id.skin_buy_class_btn_self_pay:
                if (protocolCheckBox.isChecked()) {
                    //购买前检查
                    if(goodsStatus == 2) {
                        preparePurchase(1);
                    } else {
                        // Without the check, self payment starts the client payment directly from
                        // payWay.
                        if (payWay == 0) {
                            UserEventLogger.recordMessage("14211");
                            payWithAlipay(goodsNo);
                        } else {
                            UserEventLogger.recordMessage("14221");
                            payWithWechat(goodsNo);
                        }
                    }
                } else {
                    AppUtils.showToast(getApplicationContext(),
                            getResources().getString(R.string.choose_user_protocal));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 使用支付宝支付
     * @param goodNo 商品编号
     */
    private void payWithAlipay(String goodNo) {
        // goodsStatus 1 uses source "5" and other statuses "13". ticketId is sent as is, so -1
        // reaches the request when no coupon is chosen.
        String source;
        if (goodsStatus == 1) {
            source = "5";
        } else {
            source = "13";
        }

        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.goodsNo = goodNo;
        paymentRequest.source = source;
        paymentRequest.ticketId = cardCouponId;
        paymentRequest.payType = "101";

        PaymentManager paymentManager = new PaymentManager(this,
                "alipay");
        paymentManager.pay(paymentRequest);
        // The request is set with pay and sent with submit; the outcome is expected back as a
        // PaymentResult event.
        paymentManager.submit();
    }

    /**
     * 使用微信支付
     * @param goodNo 商品编号
     */
    private void payWithWechat(String goodNo) {
        // 判断是否安装微信客户端
        if (!PackageUtils.isAppInstalled(getApplicationContext(),
                "com.tencent.mm")) {
            ToastUtil.showToast(this,
                    this.getResources().getString(R.string.wx_uninstalled));
            return;
        }
        String source;
        if (goodsStatus == 1) {
            // goodsStatus 1 uses source "6" and other statuses "14"; payType "201" marks the
            // WeChat client payment.
            source = "6";
        } else {
            source = "14";
        }
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.goodsNo = goodNo;
        paymentRequest.source = source;
        paymentRequest.ticketId = cardCouponId;
        paymentRequest.payType = "201";
        PaymentManager paymentManager = new PaymentManager(this,
                "wechat");
        paymentManager.pay(paymentRequest);
        paymentManager.submit();
    }

    /**
     * 获取优惠券列表
     */
    private void loadCardCoupons() {
        // The request carries only goodsNo; CardCouponsCallback handles the response.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsNo", goodsNo);
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("500008"),
                map, CardCouponsBean.class, new CardCouponsCallback(this));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }


    /**
     * 处理其他页面（如优惠券选择页）的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 with RESULT_OK closes this screen and reports RESULT_CANCELED to the
        // screen that opened it.
        if(requestCode == 101 && resultCode == RESULT_OK){
            setResult(RESULT_CANCELED);
            finish();
        } else if(requestCode == REQUEST_CODE_CARD_COUPON && resultCode == RESULT_OK && data != null) {
            //选择的那张优惠券
            long selected_pos = data.getLongExtra("selected_card", -1L);
            // -1 is both the default and the sign that no coupon was chosen, and it leaves
            // discount unchanged.
            if (selected_pos == -1) {
                return;
            }
            // selected_pos is used as an index into the loaded coupon list, so cardCouponBean must
            // already be set and the position must be inside the list.
            if (cardCouponBean.getList().size() > 0) {
                CardCouponsBean.CardCouponBean cardCouponBean = (CardCouponsBean.CardCouponBean) this.cardCouponBean.getList().get((int) selected_pos);
                // Only a coupon whose status is 0 changes the discount and the coupon id sent with
                // the order.
                if (cardCouponBean != null && cardCouponBean.getStatus() == 0) {
                    discount = cardCouponBean.getAmount();
                    cardCouponId = cardCouponBean.getId();
                    //更新优惠信息
                    updatePriceView(goodsPrice, discount);
                    if (discount > 0) {
                        preferentialLayout.setVisibility(View.VISIBLE);
                        cardCouponText.setText(getResources().getString(R.string.reduce_yuan, discount/100));
                    } else {
                        preferentialLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 若不进行操作，直接点击返回键，返回到上一个页面，并不刷新。
     */
    @Override
    public void onBackPressed() {
        // Back closes the screen without setting a result.
        finish();
    }

    @Override
    protected void onDestroy() {
        //反注册订阅者
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two boxes act as radio buttons. Checking one sets payWay and unchecks the other,
        // whose callback then sees this one checked and does nothing. Unchecking the only checked
        // box checks it again, so one box always stays selected.
        switch (buttonView.getId()) {
            case R.id.skin_submit_order_ali_checkbox:
                if (isChecked) {
                    payWay = 0;
                    wxCheckBox.setChecked(false);
                } else {
                    if (!this.wxCheckBox.isChecked()) {
                        aliCheckBox.setChecked(true);
                    }
                }
                break;
            case R.id.skin_submit_order_wx_checkbox:
                if (isChecked) {
                    payWay = 1;
                    aliCheckBox.setChecked(false);
                } else {
                    if (!aliCheckBox.isChecked()) {
                        this.wxCheckBox.setChecked(true);
                    }
                }
                break;
        }
    }

}

/*
 * Redeems a gift card code that the user types or that a scanner screen returns. The exchange
 * button starts disabled while ExchangeCodeTextWatcher watches the input. A click strips the
 * spaces and preparePurchase sends the code with goods number "0". redeemCard posts a card
 * password with source "9" and passes the result to ExchangeResultListener. A scan result comes
 * back through onActivityResult and is written into the input in groups of four characters.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.model.PreparePurchase;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.tutor.R;

import java.util.HashMap;

public class GiftCardExchangeActivity extends TitleBarActivity implements View.OnClickListener {
    private static final String TAG = GiftCardExchangeActivity.class.getSimpleName();

    private ImageView scanIcon;
    private TextView scanText;
    Button exchangeButton;
    EditText cardInput;
    TextView hintText;
    private ImageView scanBackground;

    int maxCardLength = 19;

    /**
     * The last code sent by the exchange button, with the spaces removed.
     */
    String cardNumber;

    private boolean scanned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftcard_exchange);
        onLoadMore();
    }

    private void onLoadMore() {
        scanIcon = (ImageView) findViewById(R.id.skin_giftcard_exchange_scan_icon);
        scanText = (TextView) findViewById(R.id.skin_giftcard_exchange_scan_text);
        exchangeButton = (Button) findViewById(R.id.skin_giftcard_exchange_btn);
        exchangeButton.setOnClickListener(this);
        exchangeButton.setEnabled(false);
        scanBackground = (ImageView) findViewById(R.id.skin_giftcard_exchange_scan_bg);
        scanBackground.setOnClickListener(this);
        cardInput = (EditText) findViewById(R.id.skin_giftcard_exchange_et);
        hintText = ((TextView) findViewById(R.id.skin_giftcard_exchange_tv2));
        cardInput.addTextChangedListener(new ExchangeCodeTextWatcher(this));
        // The scan entry is shown only on API 11 and above. Below that, the code can only be
        // typed.
        if (Build.VERSION.SDK_INT >= 11) {
            setScanVisible(true);
        } else {
            setScanVisible(false);
        }
    }

    private void setScanVisible(boolean visible) {
        if (visible) {
            scanBackground.setVisibility(View.VISIBLE);
            scanIcon.setVisibility(View.VISIBLE);
            scanText.setVisibility(View.VISIBLE);
        } else {
            scanBackground.setVisibility(View.GONE);
            scanIcon.setVisibility(View.GONE);
            scanText.setVisibility(View.GONE);
        }
    }

    private void preparePurchase(String cardNo) {
        // showLoading is inherited, and ExchangePurchaseListener receives this activity for the
        // "1000131" response.
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("goodsNo", "0");//兑换码兑换传0即可
        params.put("cardNo", cardNo);
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("1000131"), params,
                PreparePurchase.class, new ExchangePurchaseListener(this));
        // Uses the default ImageManager instance, not the application-context instance that the
        // other requests use.
        ImageManager.getDefaultInstance().addRequest(request);
    }

    final void redeemCard(String cardPassword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardPassword", cardPassword);
        params.put("source", "9");// 卡券来源
        BBRequest request = new BBRequest(UploadHelper
                .getUploadUrl("1000118"), params,
                BBObject.class, new ExchangeResultListener(this));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skin_giftcard_exchange_scan_bg:
                // Request code 0 is the value onActivityResult matches.
                startActivityForResult(new Intent(GiftCardExchangeActivity.this, TransCamActivity.class), 0);
                break;
            case R.id.skin_giftcard_exchange_btn:
                // Removes the grouping spaces, so "1234 5678 90" is sent as "1234567890".
                cardNumber = cardInput.getText().toString().replaceAll(" ", "");
                preparePurchase(cardNumber);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null Intent are checked; resultCode is not.
        if (requestCode == 0 && data != null) {
            cardInput.clearComposingText();
            String cardInfoTemp = data.getStringExtra("cardInfo");
            StringBuilder cardInfo = new StringBuilder();
            // 每四位插入一个空格
            for (int i = 0; i < cardInfoTemp.length(); i++) {
                // A space goes before every index that is a nonzero multiple of 4, so "1234567890"
                // becomes "1234 5678 90".
                if (((i % 4) == 0) && (i != 0)) {
                    cardInfo.append(" ");
                }
                cardInfo.append(cardInfoTemp.charAt(i));
            }
            cardInput.setText(cardInfo.toString());
            // Records that the current text came from the scanner.
            scanned = true;
        }
    }
}

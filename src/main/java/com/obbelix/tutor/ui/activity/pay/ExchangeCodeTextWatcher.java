/*
 * Watches GiftCardExchangeActivity's card input. It enables the exchange button only while text is
 * present and reformats the text as single characters are typed or deleted.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.text.Editable;
import android.text.TextWatcher;

class ExchangeCodeTextWatcher implements TextWatcher {
    final GiftCardExchangeActivity activity;

    ExchangeCodeTextWatcher(GiftCardExchangeActivity giftcardexchangeactivity) {
        activity = giftcardexchangeactivity;
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        if (charsequence.length() == 0) {
            activity.exchangeButton.setEnabled(false);
        } else {
            activity.exchangeButton.setEnabled(true);
        }
        // Keep the code grouped in blocks of four, separated by a space
        if (k == 1) {
            // k counts the characters just added. After the fourth character the length is 4 and
            // (4+1)%5 is 0, so a space is appended and the cursor moves to 5; later triggers fall
            // at lengths 9, 14 and so on, and none fire once the length reaches maxCardLength.
            if ((1 + charsequence.length()) % 5 == 0 && charsequence.length() < activity.maxCardLength) {
                activity.cardInput.setText((new StringBuilder()).append(charsequence).append(" ").toString());
                activity.cardInput.setSelection(1 + charsequence.length());
            }
        } else if (k == 0 && charsequence.length() > 0 && charsequence.length() % 5 == 0) {
            activity.cardInput.setText(charsequence.subSequence(0, -1 + charsequence.length()));
            activity.cardInput.setSelection(-1 + charsequence.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}

/*
 * Checks ComplaintActivity's submit button again after each edit of the other-reason text. Any
 * text that is non-empty after trimming enables the button, and blank text disables it, whatever
 * items are selected.
 */
package com.obbelix.tutor.live.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbelix.util.StringUtils;

class ComplaintTextWatcher implements TextWatcher {
	final ComplaintActivity activity;

	ComplaintTextWatcher(ComplaintActivity context) {
		activity = context;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.submitButton.setEnabled(StringUtils.isNotEmpty(s.toString().trim()));
	}
}

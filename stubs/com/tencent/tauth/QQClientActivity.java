// Stand-in for the QQ client's share screen (the client can't be had): it closes at once and hands a
// result back to the activity that opened it.
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class QQClientActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK);
		finish();
	}
}

// Stand-in for the QQ open SDK's IUiListener (the SDK can't be had): the answer of a QQ share.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}

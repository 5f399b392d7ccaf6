// Stand-in for the QQ open SDK's UiError (the SDK can't be had): an error answer with its message.
package com.tencent.tauth;

public class UiError {
	public String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}

/*
 * Callback delivering a request's result string along with its what, code and async code.
 */
package com.zenvirix.paotui.listener;

public interface OnResultListener {

	void onRequestResult(int what, int code, int hhAsynCode, String result);

}

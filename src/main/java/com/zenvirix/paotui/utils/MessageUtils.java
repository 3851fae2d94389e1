package com.zenvirix.paotui.utils;

import android.os.Handler;
import android.os.Message;

import com.zenvirix.paotui.api.JsonUtils;

public class MessageUtils {

	/**
	 * 获取返回结果中的msg信息
	 * 
	 * @param jsonString
	 * @return
	 */
	public static String getMsg(String jsonString) {
		return JsonUtils.optStringField(jsonString, "msg");
	}

	/**
	 * 根据请求结果发送消息
	 * 
	 * @param handler
	 * @param code
	 * @param msg
	 */
	public static void sendMessage(Handler handler, int code, String msg) {
		// what is fixed at 100, the result code goes in arg1 and the message text in obj.
		sendMessageWithWhat(handler, 100, code, msg);
	}

	/**
	 * 发送指定what的Handler消息
	 * 
	 * @param handler
	 * @param what
	 * @param code
	 * @param msg
	 */
	public static void sendMessageWithWhat(Handler handler, int what, int code,
			String msg) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.arg1 = code;
		message.obj = msg;
		handler.sendMessage(message);
	}
}

package com.zenvirix.paotui.base.account;

import android.text.TextUtils;

import com.albetia.hhbaseutils.HHImageUtils;
import com.zenvirix.paotui.api.BaseApi;
import com.zenvirix.paotui.constant.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class AccountApi {

	/**
	 * 添加账户
	 *
	 * @param userId
	 *            id
	 * @param code
	 *            短信验证码
	 * @param account
	 *            账号
	 * @param type
	 *            账号类型 1支付宝 2微信 3银行卡
	 * @param name
	 *            姓名
	 * @param isDefault
	 *            1设置默认0不设置
	 * @param bankName
	 *            银行名称
	 * @param openBankName
	 *            开户行
	 * @param imagePath
	 *            收款码图片路径，为空时不上传
	 * @return json
	 */
	public static String addAccount(String userId, String code, String account, String type, String name,
									String isDefault, String bankName, String openBankName, String imagePath) {
		Map<String, String> map = new HashMap<>();
		map.put("user_id", userId);
		map.put("is_default", isDefault);
		map.put("bank_name", bankName);
		map.put("verify_code", code);
		map.put("card_master", name);
		map.put("account_type", type);
		map.put("user_account", account);
		map.put("open_bank", openBankName);
		Map<String, String> imgMap = new HashMap<>();
		if (!TextUtils.isEmpty(imagePath)) {
			String imgPath = AppConstants.IMAGE_DIR + System.currentTimeMillis() + ".jpg";
			if (HHImageUtils.getInstance(AppConstants.IMAGE_DIR).compressImage(imagePath, 1000, 1000, imgPath, 70)) {
				imgMap.put("account_img", imgPath);
			} else {
				imgMap.put("account_img", imagePath);
			}
		}
		return BaseApi.requestWithFiles("user/adduseraccountinfo", map, imgMap);
	}

	/**
	 * 余额充值
	 *
	 * @param userId   userId
	 * @param price    充值金额
	 * @param mark     支付类型
	 * @return json
	 */
	public static String addRecharge(String userId, String price, String mark) {
		Map<String, String> map = new HashMap<>();
		map.put("pay_type", mark);
		map.put("user_id", userId);
		map.put("recharge_amount", price);
		return BaseApi.request("user/addrecharge", map);
	}
}

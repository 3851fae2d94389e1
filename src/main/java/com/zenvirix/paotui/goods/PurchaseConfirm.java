/*
 * Holds the purchase confirmation data for one goods item: its identity and picture, the quantity,
 * up to two chosen specifications with names and value ids, the point figures and the receiver's
 * default address. The constructor only keeps the JSON, and parseDetail must run before any getter
 * returns data. It fills every scalar field from the inherited result text through decodeField.
 * The nested address object goes to ReceiverAddress as JSON text, and setDefaultAddress lets a
 * caller replace it afterwards.
 */
package com.zenvirix.paotui.goods;

import org.json.JSONException;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

/**
 * 购买确认
 */
public class PurchaseConfirm extends BaseModel {

	/**
	 * 装载数据
	 */
	public PurchaseConfirm(String json) {
		// The JSON is only stored through BaseModel here; every field stays null until parseDetail
		// runs.
		super(json);
	}

	/**
	 * 商品ID
	 */
	private String goodsId;

	/**
	 * 商品名称
	 */
	private String goodsName;

	/**
	 * 产品图片
	 */
	private String goodsPhoto;

	/**
	 * 购买数量
	 */
	private String buyNum;

	/**
	 * 第一种规格
	 */
	private String firstSpecificationName;

	/**
	 * 第一种规格的属性名字
	 */
	private String firstSpecificationValueName;

	/**
	 * 第二种规格
	 */
	private String secondSpecificationName;

	/**
	 * 第二种规格的属性名字
	 */
	private String secondSpecificationValueName;

	/**
	 * 第一种规格属性ID
	 */
	private String firstSpecificationValueId;

	/**
	 * 第二种规格属性ID
	 */
	private String secondSpecificationValueId;

	/**
	 * 商品积分
	 */
	private String goodsPoint;

	/**
	 * 最后支付多少积分
	 */
	private String goodsTotalPoint;

	/**
	 * 订单总共多少积分
	 */
	private String orderTotalPoint;

	/**
	 * 收货人的默认地址
	 */
	private ReceiverAddress defaultAddress;

	/**
	 * There are three outcomes. Code 100 with a JSON object fills the fields and returns this.
	 * Code 100 with unparsable text returns null. Any other code returns this with every field
	 * null. Callers therefore need both a null check and a code check.
	 */
	public PurchaseConfirm parseDetail() {
		if (getResponseCode() == 100) {
			try {
				JSONObject object = new JSONObject(result);
				goodsId = decodeField(object.optString("goods_id"));
				goodsName = decodeField(object.optString("goods_name"));
				buyNum = decodeField(object.optString("buy_num"));
				goodsPhoto = decodeField(object.optString("goods_photo"));
				// A missing specification key reaches decodeField as "" from optString, not as
				// null.
				firstSpecificationName = decodeField(object.optString("first_specification_name"));
				firstSpecificationValueName = decodeField(object.optString("first_specification_value_name"));
				secondSpecificationName = decodeField(object.optString("second_specification_name"));
				secondSpecificationValueName = decodeField(object.optString("second_specification_value_name"));
				firstSpecificationValueId = decodeField(object.optString("first_specification_value_id"));
				// These value ids use the same keys that StockPrice reads,
				// first_specification_value_id and second_specification_value_id.
				secondSpecificationValueId = decodeField(object.optString("second_specification_value_id"));
				goodsPoint = decodeField(object.optString("goods_point"));
				goodsTotalPoint = decodeField(object.optString("goods_total_point"));
				orderTotalPoint = decodeField(object.optString("order_total_point"));
				// defaultAddress is null when "default_address_info" is missing, empty or not a
				// JSON object, because parseAddress returns null in each case; callers must check
				// it before use.
				defaultAddress = new ReceiverAddress().parseAddress(object.optString("default_address_info"));
				return this;
			} catch (JSONException e) {
				return null;
			}
		} else {
			return this;
		}
	}

	/**
	 * @return the goodsId
	 */
	public String getGoodsId() {
		return goodsId;
	}

	/**
	 * @return the goodsName
	 */
	public String getGoodsName() {
		return goodsName;
	}

	/**
	 * @return the goodsPhoto
	 */
	public String getGoodsPhoto() {
		return goodsPhoto;
	}

	/**
	 * @return the buyNum
	 */
	public String getBuyNum() {
		return buyNum;
	}

	/**
	 * @return the firstSpecificationName
	 */
	public String getFirstSpecificationName() {
		return firstSpecificationName;
	}

	/**
	 * @return the firstSpecificationValueName
	 */
	public String getFirstSpecificationValueName() {
		return firstSpecificationValueName;
	}

	/**
	 * @return the secondSpecificationName
	 */
	public String getSecondSpecificationName() {
		return secondSpecificationName;
	}

	/**
	 * @return the secondSpecificationValueName
	 */
	public String getSecondSpecificationValueName() {
		return secondSpecificationValueName;
	}

	/**
	 * @return the firstSpecificationValueId
	 */
	public String getFirstSpecificationValueId() {
		return firstSpecificationValueId;
	}

	/**
	 * @return the secondSpecificationValueId
	 */
	public String getSecondSpecificationValueId() {
		return secondSpecificationValueId;
	}

	/**
	 * @return the goodsPoint
	 */
	public String getGoodsPoint() {
		return goodsPoint;
	}

	/**
	 * @return the goodsTotalPoint
	 */
	public String getGoodsTotalPoint() {
		return goodsTotalPoint;
	}

	/**
	 * @return the orderTotalPoint
	 */
	public String getOrderTotalPoint() {
		return orderTotalPoint;
	}

	/**
	 * @return the defaultAddress
	 */
	public ReceiverAddress getDefaultAddress() {
		return defaultAddress;
	}

	/**
	 * @param defaultAddress the defaultAddress to set
	 */
	public void setDefaultAddress(ReceiverAddress defaultAddress) {
		this.defaultAddress = defaultAddress;
	}
}

package com.zenvirix.paotui.rider;

/**
 * Plain mutable holder for one order's display data. Nothing here parses or validates, so each
 * field holds whatever the caller last set.
 */
public class OrderInfo  {

    private String orderId;
    private String orderSn;
    private String gratuity;
    private String payAmount;
    private String payTime;
    private String riderName;
    private String riderPhone;
    private String pickupAddress;
    private String deliveryAddress;
    private String consignee;
    private String consigneePhone;
    private String goodsName;
    private String goodsImage;
    private String shopName;
    private String shopPhone;
    private String couponCode;
    private String status;
    private String memo;
    private double amountWithoutGratuity;
    private String timePrice;
    private String totalAmount;
    private String receiveAddress;
    /**
     * couponId and the two fees start as the string "0" rather than null, so reading them before
     * any setter runs still gives a numeric-looking value. The other String fields stay null until
     * they are set.
     */
    private String couponId="0";
    private String deliveryFee="0";
    private String serviceFee = "0";


    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
    /**
     * couponMoney is a double that defaults to 0.00, unlike the fee fields, which are strings.
     * setCouponMoney does no rounding.
     */
    private double couponMoney = 0.00;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getGratuity() {
        return gratuity;
    }

    public void setGratuity(String gratuity) {
        this.gratuity = gratuity;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getRiderName() {
        return riderName;
    }

    public void setRiderName(String riderName) {
        this.riderName = riderName;
    }

    public String getRiderPhone() {
        return riderPhone;
    }

    public void setRiderPhone(String riderPhone) {
        this.riderPhone = riderPhone;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public double getAmountWithoutGratuity() {
        return amountWithoutGratuity;
    }

    public void setAmountWithoutGratuity(double amountWithoutGratuity) {
        this.amountWithoutGratuity = amountWithoutGratuity;
    }

    public void setTimePrice(String timePrice) {
        this.timePrice = timePrice;
    }

    public double getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(double couponMoney) {
        this.couponMoney = couponMoney;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }
    /**
     * Passing null here replaces the "0" default with null.
     */
    public void setDeliveryFee(String deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getDeliveryFee() {
        return deliveryFee;
    }

    /**
     * As with deliveryFee, a null argument replaces the "0" default.
     */
    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getServiceFee(){
        return serviceFee;
    }
    
}

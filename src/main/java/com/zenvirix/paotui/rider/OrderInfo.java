/*
 * A mutable holder for the values of an order being placed: pickup and drop-off addresses and
 * coordinate strings, goods, rider and consignee details, timing and the money values. It parses
 * nothing and checks nothing; each setter stores its argument as given, null included, and each
 * getter returns the stored value. Most values are strings, while amountWithoutGratuity and
 * couponMoney are doubles, so callers convert between the two forms themselves. Unlike the parsed
 * model classes it does not extend BaseModel.
 */
package com.zenvirix.paotui.rider;

public class OrderInfo  {

    /**
     * goodsClassId has no default, unlike the three ids below, so it reads null until
     * setGoodsClassId runs.
     */
    private String goodsClassId;
    private String goodsPrice;
    private String gratuity;
    private String distance;
    /**
     * pickupLocationAddress and pickupAddress are separate fields with separate setters; setting
     * one does not fill the other.
     */
    private String pickupLocationAddress;
    private String riderName;
    private String riderPhone;
    private String pickupAddress;
    private String pickupLongitude;
    private String consignee;
    private String consigneePhone;
    private String goodsName;
    private String goodsImage;
    private String shopName;
    /**
     * Drop-off coordinates are strings stored as given; nothing here checks that they parse as
     * numbers.
     */
    private String dropLongitude;
    private String dropLatitude;
    /**
     * nearby is a free string; no set of allowed values is checked here.
     */
    private String nearby;
    /**
     * buyTime is a plain string; no format is enforced.
     */
    private String buyTime;
    /**
     * A double that starts at 0.0 and is not kept in step with goodsPrice, gratuity or
     * totalAmount; whatever sets it must compute it.
     */
    private double amountWithoutGratuity;
    private String timePrice;
    /**
     * totalAmount is a String although amountWithoutGratuity and couponMoney are doubles, so a
     * caller summing them must parse it first.
     */
    private String totalAmount;
    private String receiveAddress;
    /**
     * couponId, sectionId and allHelpId start as the string "0" rather than null, so reading them before
     * any setter runs still gives a numeric-looking value. The other String fields stay null until
     * they are set.
     */
    private String couponId="0";
    private String sectionId="0";
    private String allHelpId = "0";


    /**
     * Returns "0" until setCouponId runs.
     */
    public String getCouponId() {
        return couponId;
    }

    /**
     * A null argument replaces the "0" default, so getCouponId can then return null.
     */
    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
    /**
     * couponMoney is a double that defaults to 0.00, unlike the strings couponId, sectionId and
     * allHelpId. setCouponMoney does no rounding.
     */
    private double couponMoney = 0.00;

    public String getGoodsClassId() {
        return goodsClassId;
    }

    public void setGoodsClassId(String goodsClassId) {
        this.goodsClassId = goodsClassId;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGratuity() {
        return gratuity;
    }

    public void setGratuity(String gratuity) {
        this.gratuity = gratuity;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPickupLocationAddress() {
        return pickupLocationAddress;
    }

    public void setPickupLocationAddress(String pickupLocationAddress) {
        this.pickupLocationAddress = pickupLocationAddress;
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

    public String getPickupLongitude() {
        return pickupLongitude;
    }

    public void setPickupLongitude(String pickupLongitude) {
        this.pickupLongitude = pickupLongitude;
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

    public String getDropLongitude() {
        return dropLongitude;
    }

    public void setDropLongitude(String dropLongitude) {
        this.dropLongitude = dropLongitude;
    }

    public String getDropLatitude() {
        return dropLatitude;
    }

    public void setDropLatitude(String dropLatitude) {
        this.dropLatitude = dropLatitude;
    }

    public String getNearby() {
        return nearby;
    }

    public void setNearby(String nearby) {
        this.nearby = nearby;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public double getAmountWithoutGratuity() {
        return amountWithoutGratuity;
    }

    /**
     * Stores the value without rounding; 12.345 stays 12.345.
     */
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
    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * Returns "0" until setSectionId runs.
     */
    public String getSectionId() {
        return sectionId;
    }

    /**
     * As with sectionId, a null argument replaces the "0" default.
     */
    public void setAllHelpId(String allHelpId) {
        this.allHelpId = allHelpId;
    }

    /**
     * Returns "0" until setAllHelpId runs, or null after setAllHelpId(null).
     */
    public String getAllHelpId(){
        return allHelpId;
    }
    
}

/*
 * Carries one purchase from the game to Connect.pay: the game's own order id, the goods, quantity,
 * money amounts and extra strings. The game's order id is handed back in both the success and
 * failure callbacks.
 */
package com.zenlenix.entity;

/**
 * 游戏订单信息
 */
public class OrderInfo {
    /**
     * Connect.pay echoes this id in onSuccess and onFailed, so the game can match each result to
     * its order.
     */
    private String cpOrderID = "";
    private String goodsID = "";
    private String goodsName = "";
    private String goodsDesc = "";
    /**
     * Numbers default to zero and strings to empty, so an order built without calling setters
     * still has no null fields.
     */
    private int count = 0;
    /**
     * The amount and price are stored exactly as given, and nothing here checks that the amount
     * equals count times price.
     */
    private double amount = 0;
    private double price = 0;
    private String extrasParams = "";
    private String callbackUrl = "";
    private String externalParams = "";

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getExternalParams() {
        return externalParams;
    }
}

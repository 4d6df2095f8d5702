/*
 * Starts a payment through Payment and relays the outcome to the game's pay notifier. pay records
 * the channel order id and the game's OrderInfo, then installs a PayAdapterNotifier so that
 * results come back to payCanceled, payFailed or paySuccessed. It then copies role and order
 * fields into new objects and calls Payment.pay. The stored payOrderId and orderInfo are shared
 * state, read by the result methods and by getOrderId and getGoodsDes, so those need an earlier
 * pay call. Each later pay overwrites them.
 */
package com.quicksdk.apiadapter.qkbase;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zenlenix.BaseSDK;
import com.zenlenix.Payment;
import com.quicksdk.QuickSDK;
import com.zenlenix.apiadapter.IPayAdapter;
import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.entity.OrderInfo;
import com.zenlenix.ex.ExCollector;
import com.zenlenix.ex.ExNode;
import com.zenlenix.utility.AppConfig;

public class PayAdapter implements IPayAdapter {

    private String logTag = "channel.samplegame";

    private String payOrderId; //用于充值返回时调用，让游戏知道随机的充值订单号
    /**
     * The game's order from the most recent pay call; null until pay has stored one.
     */
    private OrderInfo orderInfo;

    public static PayAdapter getInstance() {
        return PayAdapterHolder.instance;
    }

    /**
     * 获取商品描述信息
     *
     * @return
     */
    public String getGoodsDes() {
        StringBuffer mGoodsDes = new StringBuffer();
        // A count of 1 is left out: count 3 with name "Gold" gives "3Gold", while count 1 gives
        // "Gold".
        mGoodsDes.append(orderInfo.getCount() == 1 ? "" : orderInfo.getCount());
        mGoodsDes.append(orderInfo.getGoodsName());
        return mGoodsDes.toString();
    }

    /**
     * 获取回调地址
     *
     * @return
     */
    public String getCallbackURL() {
        StringBuilder sb = new StringBuilder();
        // The fixed base is followed by the channel type, a slash and the product code, so channel
        // type 7 with product code "abc" appends "7/abc".
        sb.append("http://callback.sdk.quicksdk.net/callback/").append(AppConfig.getInstance().getChannelType());
        sb.append("/").append(AppConfig.getInstance().getProductCode());
        return sb.toString();
    }

    /**
     * 获取充值订单号
     *
     * @return order id
     */
    public String getOrderId() {
        // Prefers the channel id stored by pay and falls back to the game's own order id when that
        // id is null or empty.
        return TextUtils.isEmpty(payOrderId) ? orderInfo.getCpOrderID() : payOrderId;
    }


    @Override
    public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {


    }

    public void payCanceled() {
        Log.d(logTag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null)
            QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
    }

    public void payFailed(String errorMsg) {
        Log.e(logTag, "pay failed: " + errorMsg);
        if (QuickSDK.getInstance().getPayNotifier() != null)
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), errorMsg == null ? "" : errorMsg, "");
    }

    public void payFailed(Throwable e) {
        Log.e(logTag, "pay failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getPayNotifier() != null)
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), e.getMessage(), "");
    }

    public void paySuccessed() {
        Log.d(logTag, "pay success");
        // Reports payOrderId as the channel order, followed by the game's order id and the order's
        // extra params.
        if (QuickSDK.getInstance().getPayNotifier() != null)
            QuickSDK.getInstance().getPayNotifier().onSuccess(payOrderId, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
    }

    @Override
    public String getPayParams() {
        return null;
    }

    /**
     * 充值
     *
     * @param activity  用于充值的上下文
     * @param oderInfo  订单信息
     * @param roleInfo  角色信息
     */
    @Override
    public void pay(Activity activity, String channelId, String payWayId,
                    OrderInfo oderInfo, GameRoleInfo roleInfo) {
        Log.d(logTag, "pay");

        // A null order is reported through payFailed(String), the only variant that accepts a
        // missing orderInfo; the previously stored order state is left as it was.
        if (oderInfo == null) {
            Log.e(logTag, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }
        // channelId is kept as payOrderId and is also used as the order id of the copied OrderInfo
        // below.
        this.payOrderId = channelId;
        this.orderInfo = oderInfo;
        try {
            // The notifier must be set before Payment.pay so that the payment results come back to
            // this adapter.
            BaseSDK.getInstance().setPayNotifier(new PayAdapterNotifier(this));
            // Copies only the listed fields into a new GameRoleInfo; if roleInfo is null, the
            // exception is caught below and reported as a pay failure.
            GameRoleInfo roleInf = new GameRoleInfo();
            roleInf.setServerID(roleInfo.getServerID());
            roleInf.setServerName(roleInfo.getServerName());
            roleInf.setGameRoleName(roleInfo.getGameRoleName());
            roleInf.setGameRoleID(roleInfo.getGameRoleID());
            roleInf.setRoleCreateTime(roleInfo.getRoleCreateTime());
            roleInf.setGameUserLevel(roleInfo.getGameRoleLevel());
            roleInf.setVipLevel(roleInfo.getVipLevel());
            roleInf.setGameBalance(roleInfo.getGameBalance());
            roleInf.setPartyName(roleInfo.getPartyName());

            // Uses payOrderId instead of the game's own order id; the other fields are taken
            // unchanged from the game's order.
            OrderInfo orderInf = new OrderInfo();
            orderInf.setCpOrderID(payOrderId);
            orderInf.setGoodsName(orderInfo.getGoodsName());
            orderInf.setCount(orderInfo.getCount());
            orderInf.setAmount(orderInfo.getAmount());
            orderInf.setGoodsID(orderInfo.getGoodsID());
            orderInf.setGoodsDesc(orderInfo.getGoodsDesc());
            orderInf.setPrice(orderInfo.getPrice());
            orderInf.setExtrasParams(orderInfo.getExtrasParams());
            orderInf.setCallbackUrl(orderInfo.getCallbackUrl());

            Payment.getInstance().pay(activity, orderInf, roleInf);
        } catch (Exception e) {
            // Any exception raised while copying or starting the payment is reported under the PAY
            // node and then sent to the game through payFailed(Throwable).
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
        }
    }
}

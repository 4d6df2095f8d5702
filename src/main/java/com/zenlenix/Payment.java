/*
 * Lazily created singleton that runs a payment. pay checks that a user is logged in and notifies
 * BEFORE_PAY plugins. doPay then normalises the order and submits it through Connect. Connect
 * reports back through a PayNotifier built in doPay. On success, the order goes to the channel
 * adapter's pay, or to plugins when the user is flagged by getIsQGPay. Failures and cancels are
 * passed on to the game's notifier held by BaseSDK. The order object is changed in place along the
 * way.
 */
package com.zenlenix;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.zenlenix.apiadapter.IAdapterFactory;
import com.zenlenix.apiadapter.channel.check.AlertDialog;
import com.zenlenix.apiadapter.channel.check.LimitAlertDialogLayout;
import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.entity.OrderInfo;
import com.zenlenix.entity.UserInfo;
import com.zenlenix.ex.ExCollector;
import com.zenlenix.ex.ExNode;
import com.zenlenix.ex.ExUtils;
import com.zenlenix.net.Connect;
import com.zenlenix.notifier.PayNotifier;
import com.zenlenix.plugin.PluginManager;
import com.zenlenix.plugin.PluginNode;
import com.zenlenix.utility.AppConfig;
import com.zenlenix.utility.AdapterFactoryProvider;
import com.zenlenix.utility.KeyProvider;
import com.zenlenix.utility.PreferenceHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class Payment {
    private static final String TAG = "BaseLib.Payment";
    private static Payment instance = null;
    private IAdapterFactory adapterFactory = null;
	public boolean paymentActive = false;
    /**
     * Each pending flag is cleared the first time its event happens.
     */
    private boolean beforePayPending = true;
    private boolean successPending = true;
    private boolean failPending = true;
    private boolean cancelPending = true;

    public boolean payEnabled = true;
    public boolean cancelEnabled = true;
    public boolean notifyEnabled = true;

    private Payment() {
        adapterFactory = AdapterFactoryProvider.getAdapterFactory();
    }

    public static Payment getInstance() {
        if (instance == null)
            instance = new Payment();
        return instance;
    }

    /**
     * With no logged-in user, pay reports failure to the game's notifier, if one is set, with a
     * fixed message and an empty trace, and pays nothing.
     */
    public void pay(Activity activity, OrderInfo orderInfo,
                           GameRoleInfo gameRoleInfo) {
        UserInfo userinfo = User.getInstance().getUserInfo();

        if (null == userinfo) {
            if (null != BaseSDK.getInstance().getPayNotifier()) {
                BaseSDK.getInstance()
                        .getPayNotifier()
                        .onFailed(orderInfo.getCpOrderID(), "\u7528\u6237\u672a\u767b\u5f55",
                                "");
            }
        }

        else {
            PluginManager.getInstance().callPlugin(PluginNode.BEFORE_PAY, activity, orderInfo,
                    gameRoleInfo, userinfo);

            // Both branches call doPay; only the first call also clears beforePayPending.
            if (beforePayPending) {
                beforePayPending = false;

                doPay(activity, orderInfo, gameRoleInfo, userinfo);

            } else {
                doPay(activity, orderInfo, gameRoleInfo, userinfo);
            }
        }
    }

	public void doPay(final Activity activity, final OrderInfo orderInfo,
                             final GameRoleInfo gameRoleInfo, final UserInfo userinfo) {
        try {
            // This is the notifier passed to Connect.pay; its callbacks capture this call's
            // activity, order, role and user.
            PayNotifier connectNotifier = new PayNotifier() {

                @Override
                public void onCancel(String cpOrderId) {
                    Log.d(TAG, "qk pay cancel");

                    if (cancelPending)
                        cancelPending = false;

                    if (null != BaseSDK.getInstance().getPayNotifier())
                        BaseSDK.getInstance().getPayNotifier()
                                .onCancel(cpOrderId);
                }

                @Override
                public void onFailed(String cpOrderId, String message,
                                     String trace) {
                    Log.d(TAG, "qk pay failed");

                    if (failPending)
                        failPending = false;
                    // Trace 80001 shows a cancelable limit dialog with the message, 80000 shows a
                    // long toast, and any other trace shows nothing. A null trace would throw
                    // here, outside doPay's try block.
                    if(trace.equals("80001")){
                        LimitAlertDialogLayout layout = new LimitAlertDialogLayout(activity);
                        layout.setContent(PreferenceHelper.toDialogContent(message));
                        AlertDialog alertDialog=new AlertDialog(layout) {
                            @Override
                            public void onDismiss() {

                            }
                        };
                        alertDialog.setCancelable(true);
                        alertDialog.show();
                    }else if(trace.equals("80000")){
                        Toast.makeText(activity,message,Toast.LENGTH_LONG).show();
                    }

                    if (null != BaseSDK.getInstance().getPayNotifier())
                        BaseSDK.getInstance().getPayNotifier()
                                .onFailed(cpOrderId, message, trace);
                }

                @Override
                public void onSuccess(String quickOrderId,
                                      final String cpOrderId, String extraParams) {
                    Log.d(TAG,
                            "qk pay success, call channel pay");

                    if (successPending)
                        successPending = false;

                    // Plugins are told about the channel payment before it starts.
                    PluginManager.getInstance().callPlugin(PluginNode.BEFOER_CHANNEL_PAY, activity, userinfo,
                            orderInfo, gameRoleInfo, quickOrderId, cpOrderId,
                            extraParams);

                    Log.e("BaseLib", "hhh"+AppConfig.getInstance().
                            getConfigValue("trade_percent"));
                    // Users not flagged by getIsQGPay go to the channel adapter's pay. Flagged
                    // users go to plugins with the switchToQkGamePay marker, and the adapter is
                    // not called.
                    if (!userinfo.getIsQGPay()) {
						paymentActive = true;
                        // When trade_percent is set, the amount is multiplied by it and rounded to
                        // three decimals. For example, amount 10 with percent 0.6 gives "6.000",
                        // then 6.0. Locale.CHINA uses a dot as the decimal separator, which
                        // Double.valueOf needs. A percent that is not numeric throws inside this
                        // callback.
                        if (!AppConfig.getInstance().
                                getConfigValue("trade_percent").isEmpty()) {
                            double tradeAmount = orderInfo.getAmount()*
                                    Double.valueOf(AppConfig.getInstance().
                                            getConfigValue("trade_percent"));
                            DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
                            df.applyPattern("#.000");
                            orderInfo.setAmount(Double.valueOf(df.format(tradeAmount)));
                            Log.e("BaseLib",tradeAmount + "    " + Double.valueOf(AppConfig.getInstance().
                                    getConfigValue("trade_percent")) + "  "+orderInfo.getAmount());
                        }
                        adapterFactory.adtPay().pay(activity, quickOrderId,
                                extraParams, orderInfo, gameRoleInfo);
                    } else {
                        PluginManager.getInstance().callPlugin(PluginNode.BEFOER_CHANNEL_PAY, activity, "switchToQkGamePay", orderInfo,
                                gameRoleInfo, userinfo, quickOrderId, cpOrderId,
                                extraParams);
                    }
                }
            };

            // Adapter pay params; null or the text "null" becomes an empty string.
            String extraParams = adapterFactory.adtPay().getPayParams();

            if (null == extraParams
                    || extraParams.equalsIgnoreCase("null")) {
                extraParams = "";
            }

            if (null != orderInfo) {
                // The trimmed goods id is Base64-encoded and used as a config key. The stored
                // value is Base64-decoded to give the mapped id. An empty result or "0" keeps the
                // original id. A null goods id throws and ends in the catch block below.
                String goodsId = orderInfo.getGoodsID().trim();

                String goodIdBase64=Base64.encodeToString(goodsId.getBytes(), Base64.NO_WRAP);

                String mappedGoodsId=AppConfig.getInstance().getConfigValue(goodIdBase64);

                mappedGoodsId=new String(Base64.decode(mappedGoodsId,Base64.NO_WRAP));

                if (TextUtils.isEmpty(mappedGoodsId) || "0".equalsIgnoreCase(mappedGoodsId)) {
                    mappedGoodsId = goodsId;
                }

                orderInfo.setGoodsID(mappedGoodsId);

                String goodsDesc = orderInfo.getGoodsDesc();
                // The count is put before the name unless the count is 1, so count 3 and name Gem
                // give "3Gem". This name becomes the description when the description is missing,
                // "null" or empty.
                String goodsName = (orderInfo.getCount() == 1 ? "" : String.valueOf(orderInfo.getCount()))
                        + orderInfo.getGoodsName();
                if (goodsDesc == null || goodsDesc.equalsIgnoreCase("null")
                        || TextUtils.isEmpty(goodsDesc)) {
                    goodsDesc = goodsName;
                }

                orderInfo.setGoodsDesc(goodsDesc);

                // Unit price is amount divided by count, rounded half-up to two places, with a
                // minimum of 1. For example, 10 / 3 gives 3.33, and 1.5 / 3 gives 0.5, which is
                // raised to 1. An amount of zero or less, or a count of zero or less, gives 1.
                double price = orderInfo.getAmount();
                int count = orderInfo.getCount();

                if (!(price <= 0) && count > 0) {
                    BigDecimal decimal = new BigDecimal(price / count);
                    price = decimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                            .doubleValue();
                } else {
                    price = 1;
                }

                if (price < 1)
                    price = 1;

                orderInfo.setPrice(price);
            } else {
                // A null order is only logged; execution still goes on to Connect.pay.
                Log.e("BaseLib.PUs", "=>checkOrderInfo, roleInfo null error");
            }

            // Role info is checked before submission, and the user's uid, name and token go to
            // Connect with the order.
            KeyProvider.checkRoleInfo(gameRoleInfo);
            String uid = userinfo.getUID();
            userinfo.getPlatformUid();
            Connect.getInstance().pay(
                    activity,
                    uid,
                    userinfo.getUserName(),
                    userinfo.getToken(),
                    orderInfo,
                    gameRoleInfo,
                    extraParams,
                    connectNotifier);

        } catch (Exception e) {
            // Any exception during preparation or submission is logged, printed and reported under
            // ExNode.PAY; the game's notifier is not called.
            Log.e(TAG, "=>doPay Exception = " + e.getMessage());
            ExUtils.printThrowableInfo(e);
            ExCollector.reportError(e, ExNode.PAY);
        }
    }


}

/*
 * Turns a game's payment request into a QGManager payment and reports the outcome to BaseSDK's pay
 * notifier. pay stores the order id and OrderInfo in the single shared instance, normalizes the
 * role through CheckGameRoleInfo, fills the reused QG role and order objects, and passes a
 * PayCallback. That callback sends QGManager's failure or success back to payFailed or
 * paySuccessed, which read the stored order to build the notification. Overlapping payments share
 * these fields, so the latest pay call decides what is reported.
 */
package com.zenlenix.apiadapter.quickgame;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zenlenix.BaseSDK;
import com.zenlenix.apiadapter.IPayAdapter;
import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.entity.OrderInfo;
import com.zenlenix.ex.ExCollector;
import com.zenlenix.ex.ExNode;
import com.zenlenix.utility.AppConfig;
import com.fenrotec.QGManager;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.entity.QGOrderInfo;
import com.fenrotec.entity.QGRoleInfo;

public class PayAdapter implements IPayAdapter {
	static class AdapterHolder {
		static PayAdapter instance = new PayAdapter();

		private AdapterHolder() {
		}
	}

	public static PayAdapter getInstance() {
		return AdapterHolder.instance;
    }

	/**
	 * logTag is copied from ActivityAdapter when the instance is created. The two QG objects are
	 * created once and refilled on every pay call.
	 */
	private String logTag = ActivityAdapter.logTag;
	private QGOrderInfo qgOrderInfo = new QGOrderInfo();
	private QGRoleInfo qgRoleInfo = new QGRoleInfo();
	private OrderInfo orderInfo;
	private String orderId;

	@Override
	public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
	}

	/**
     * @apiNote 获取SDK支付必需的参数
     * @return 返回参数
     */
    @Override
    public String getPayParams() {
		return null;
	}

	/**
     * 支付接口
     *
	 * @param activity   Activity
	 * @param orderId    orderId
	 * @param orderParam orderParam
	 * @param orderInfo  游戏传递的订单
	 * @param roleInfo   游戏传递的角色信息
	 */
    @Override
    public void pay(Activity activity, String orderId, String orderParam, OrderInfo orderInfo,
                          GameRoleInfo roleInfo) {
		Log.d(logTag, "pay");
		// Without an order there is no cpOrderID to report. The String overload of payFailed
		// handles the null orderInfo.
		if(orderInfo == null) {
			Log.e(logTag, "pay orderInfo is null error, return");
			payFailed("没有订单信息");
			return;
		}
		/*订单信息*/
		this.orderId = orderId;
		// This is stored before the try block, so the failure, cancel and success paths can read
		// the current order.
		this.orderInfo = orderInfo;
		try {
			/* checkRoloeInfo*/
			CheckGameRoleInfo.setGameRoleInfo(roleInfo);
			// Role fields come from CheckGameRoleInfo after it has been given the role, not
			// straight from roleInfo.
			qgRoleInfo.setRoleId(CheckGameRoleInfo.getGameRoleID());
			qgRoleInfo.setRoleLevel(CheckGameRoleInfo.getGameRoleLevel());
			qgRoleInfo.setRoleName(CheckGameRoleInfo.getGameRoleName());
			qgRoleInfo.setServerName(CheckGameRoleInfo.getServerName());
			qgRoleInfo.setVipLevel(CheckGameRoleInfo.getVipLevel());

			// The amount is turned into a string, for example 6.0 becomes "6.0" if getAmount
			// returns a double.
			qgOrderInfo.setAmount(String.valueOf(orderInfo.getAmount()));
			qgOrderInfo.setCount(orderInfo.getCount());
			// getOrderId is used for both the extras and the product order id, so both carry the
			// same id.
			qgOrderInfo.setExtrasParams(getOrderId());
			qgOrderInfo.setPayParam(orderInfo.getGoodsDesc());
			qgOrderInfo.setOrderSubject(orderInfo.getGoodsName());
			qgOrderInfo.setProductOrderId(getOrderId());
			qgOrderInfo.setGoodsId(orderInfo.getGoodsID());
			// The result arrives later through PayCallback.
			QGManager.pay(activity, qgRoleInfo, qgOrderInfo, new PayCallback(this));
		} catch (Exception e) {
			// The exception is reported under the PAY node before the notifier is told, using the
			// message from the Throwable.
			ExCollector.reportError(e, ExNode.PAY);
			payFailed(e);
		}
	}

	/**
	 * 支付失败的回调,通知渠道支付失败
	 *
	 * @param message message
	 */
	public void payFailed(String message) {
		Log.e(logTag, "pay failed: " + message);
		if(BaseSDK.getInstance().getPayNotifier() != null) {
			// A null order or message is sent as "", so this overload works even before any order
			// is stored.
			BaseSDK.getInstance().getPayNotifier().onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(),
					message == null ? "" : message, "");
		}
	}

	/**
	 * 支付失败的回调,通知渠道支付失败
	 *
	 * @param e throwable
	 */
	public void payFailed(Throwable e) {
		Log.e(logTag, "pay failed");
		SdkAdapter.printThrowableInfo(e);
		if(BaseSDK.getInstance().getPayNotifier() != null) {
			// This overload reads orderInfo directly, so it relies on pay having stored an order
			// first.
			BaseSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), e.getMessage(), "");
		}
	}

	/**
	 * 支付取消时的回调
	 */
    public void payCanceled() {
		Log.d(logTag, "pay canceled");
		if(BaseSDK.getInstance().getPayNotifier() != null) {
			BaseSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
		}
	}

	/**
	 * 支付成功的回调,通知渠道支付成功
	 */
    public void paySuccessed() {
		Log.d(logTag, "pay success");
		if(BaseSDK.getInstance().getPayNotifier() != null) {
			// On success both the channel orderId and the game's cpOrderID are sent, along with
			// the order's extras.
			BaseSDK.getInstance().getPayNotifier().onSuccess(orderId,orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
		}
	}

	public String getCallbackURL() {
		StringBuilder sb = new StringBuilder();
		// The URL is the fixed base followed by the configured channel type and product code,
		// joined with "/".
		sb.append("http://callback.sdk.quicksdk.net/callback/").append(AppConfig.getInstance().getChannelType())
				.append("/").append(AppConfig.getInstance().getProductCode());
		return sb.toString();
	}

	public String getGoodsDes() {
		// A count of 1 gives just the goods name. A count of 3 with name "Gem" gives "3Gem".
		return (orderInfo.getCount() == 1 ? "" : orderInfo.getCount()) + orderInfo.getGoodsName();
	}

	/**
	 * 获取orderId，为空时使用游戏订单的cpOrderID
	 *
	 * @return orderId
	 */
	public String getOrderId() {
		// For example, orderId "" with cpOrderID "A1" returns "A1".
		if(!TextUtils.isEmpty(this.orderId)) {
			return this.orderId;
		}
		return orderInfo.getCpOrderID();
	}

	/**
	 * Sends QGManager's failure and success results back to the adapter it was created with. Only
	 * these two outcomes are forwarded.
	 */
	static class PayCallback implements QGCallBack {

		final PayAdapter payAdapter;

		PayCallback(PayAdapter payAdapter) {
			this.payAdapter = payAdapter;
		}

		@Override
		public void onFailed(String msg) {
			payAdapter.payFailed(msg);
		}

		@Override
		public void onSuccess() {
			payAdapter.paySuccessed();
		}
	}
}

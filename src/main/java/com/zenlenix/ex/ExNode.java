package com.zenlenix.ex;

/**
 *  异常节点
 */
public enum ExNode {

	// 未确定
	UNCERTAIN(0),
	
	// 初始化
	INIT(1),

	// 登录
	LOGIN(2),

	// 支付
	PAY(3),
	
	// 游戏
	GAME(4),

	// 注销
	LOGOUT(5),
	
	// 退出
	EXIT(6),
	
	// 游戏流程
	GAMESCENARIO(7),

	// 聊天过滤
	CHATFILTER(8);

	private int value;

	ExNode(int value) {
		this.value = value;
	}

	/**
	 * Returns the numeric code rather than the constant name, so PAY becomes "3". ExCollector
	 * stores this string as the crash node.
	 */
	@Override
	public final String toString() {
		return String.valueOf(value);
	}

	public final int value() {
		return value;
	}
}

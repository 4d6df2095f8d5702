/*
 * Tags level events with fixed codes 1 to 3; toString gives the code as text, e.g. LEVEL_FAIL
 * yields "3".
 */
package com.zenlenix.entity;

/**
 * 游戏关卡发生的节点
 */
public enum LevelNode {

	LEVEL_START(1), // 点击开始游戏按钮
	LEVEL_SUCCESS(2), // 游戏成功
	LEVEL_FAIL(3); // 游戏失败

	private int value;

	LevelNode(int value) {
		this.value = value;
	}

	@Override
	public final String toString() {
		return String.valueOf(value);
	}

	public final int value() {
		return value;
	}
}

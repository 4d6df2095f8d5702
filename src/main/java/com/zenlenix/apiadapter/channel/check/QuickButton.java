/*
 * Styles a round text view as the floating QUICK button: white bold text at size 12, separate fill
 * colors for normal and pressed states, and a 40 by 40 layout.
 */
package com.zenlenix.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

/**
 * 悬浮按钮
 */
public final class QuickButton extends RoundTextView {
	private LayoutHelper utils;

	public QuickButton(Context context){
		super(context, '\0');
		utils = new LayoutHelper(context);
		super.setFontColor(Color.WHITE);
		super.setTextSize(12);
		super.setTextStyle(Typeface.BOLD);
		super.setCircle(true);
		super.setNormalColor(Color.parseColor("#d000C2EB"));
		super.setPressedColor(Color.parseColor("#d000677D"));
		setText("QUICK");
		setLayoutParams(utils.createLayoutParams(40, 40));
		// Fake bold thickens the drawn strokes on top of the BOLD typeface style.
		getPaint().setFakeBoldText(true);
	}
}

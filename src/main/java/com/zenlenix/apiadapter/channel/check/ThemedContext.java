/*
 * Dialog layout that adds a title and a fixed list of payment-integration rules to the
 * DialogLayoutBase it extends.
 */
package com.zenlenix.apiadapter.channel.check;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付结果对话框中“接入要求”打开的说明对话框
 */
public final class ThemedContext extends DialogLayoutBase {
    private LayoutHelper utils;

    public ThemedContext(Context context) {
        super(context);
        utils = new LayoutHelper(context);

        addView(getTitle("接入要求"));

        TextView contentView = getContent("1、支付结果以服务端通知为准，客户端回调仅作提示；\n"
                + "2、游戏订单号需唯一，不可重复使用；\n"
                + "3、金额单位为元，需与商品价格一致；\n"
                + "4、支付前需登录并上传角色信息。");
        // The 1.2 line-spacing multiplier widens the gap between the four numbered rules.
        contentView.setLineSpacing(1f, 1.2f);
        // The dp margins are converted to pixels: 20 left and right, 6 top, 16 bottom.
        contentView.setLayoutParams(utils.createMarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20, 6, 20, 16));
        addView(contentView);
    }

    @Override
    public LinearLayout.LayoutParams getMyLayoutParams() {
        // Width is 300dp, converted to pixels, and height wraps the content.
        return utils.createLayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}

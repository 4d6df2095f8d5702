/*
 * Lays out the body of a titled problem dialog as one text view. It fills that view from a list of
 * problem strings, numbering each one and separating them with full-width semicolons.
 */
package com.zenlenix.apiadapter.channel.check;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 顶部为 发现接入问题 的对话框
 */
public final class ProblemDialogLayout extends DialogLayoutBase {
    private LayoutHelper utils;
    private TextView contentView;

    public ProblemDialogLayout(Context context) {
        super(context);
        utils = new LayoutHelper(context);

        addView(getTitle("发现接入问题"));
        
        contentView = getContent("");
        contentView.setLineSpacing(1f, 1.2f);
        contentView.setLayoutParams(utils.createMarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20, 6, 20, 16));

        addView(contentView);
    }

    private void setContentText(String text) {
        contentView.setText(text);
    }

    /**
     *List 转化为字符串并设置
     */
    public final void setProblems (List<String> problems){ 
        //1、xxx ; 2、xxxx ；3、xxx。
    	StringBuilder sb = new StringBuilder();
        // Example: ["a", "b"] gives "1、a；\n2、b。"; i + 1 is added as a number before the string
        // join, so numbering starts at 1. An empty list leaves the text empty.
        for (int i = 0; i < problems.size(); i++) {
            if (i != problems.size() - 1) {
				sb.append(i + 1 + "、").append(problems.get(i)).append("；\n");
			} else {
				sb.append(i + 1 + "、").append(problems.get(i)).append("。");
			}
        }

        setContentText(sb.toString());
    }

    /**
     * AlertDialog passes these params to setContentView, so the dialog takes width 300 from
     * LayoutHelper and is as tall as its text.
     */
    @Override
    public final LinearLayout.LayoutParams getMyLayoutParams() {
        return utils.createLayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}

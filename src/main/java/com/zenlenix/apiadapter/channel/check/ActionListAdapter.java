/*
 * Fills a list view with one row per action map, showing the map's actionName value in bold and
 * its actionDes value below it in grey. A row is laid out once, as a vertical LinearLayout holding
 * two TextViews, and then only rebound with text when the list hands it back for reuse.
 */
package com.zenlenix.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 操作列表的适配器，每项显示操作名称（actionName）和说明（actionDes）
 */
final class ActionListAdapter extends BaseAdapter {
    /**
     * Used to build each row's views.
     */
    private Context context;
    private List<Map<String, Object>> actionList;
    private LayoutHelper utils;

    ActionListAdapter(Context context, List<Map<String, Object>> actionList) {
        this.context = context;
        this.actionList = actionList;
        this.utils = new LayoutHelper(context);
    }

    @Override
    public int getCount() {
        return actionList.size();
    }

    @Override
    public Object getItem(int position) {
        return actionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is kept as it is, and only a new row gets its padding and its two
        // TextViews. The binding below therefore relies on the name sitting at child 0 and the
        // description at child 1.
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            int padding = utils.dpToPx(10);
            // The side padding is twice the top and bottom padding.
            item.setPadding(padding * 2, padding, padding * 2, padding);

            TextView nameView = new TextView(context);
            nameView.setTextColor(Color.parseColor("#303030"));
            nameView.setTextSize(14);
            nameView.getPaint().setFakeBoldText(true);
            item.addView(nameView);

            TextView desView = new TextView(context);
            desView.setTextColor(Color.parseColor("#757575"));
            desView.setTextSize(12);
            item.addView(desView);
        }
        // String.valueOf turns a missing key into the text "null" rather than failing.
        Map<String, Object> action = actionList.get(position);
        ((TextView) item.getChildAt(0)).setText(String.valueOf(action.get("actionName")));
        ((TextView) item.getChildAt(1)).setText(String.valueOf(action.get("actionDes")));
        return item;
    }
}

/*
 * Builds a title-less dialog whose only content is a list of four test actions, each a map with a
 * name and a description, shown through ActionListAdapter. A caller registers one item listener.
 * The dialog wraps that listener so a tap first closes the dialog and then reports the tapped
 * position. The ACTION_ constants are those positions.
 */
package com.zenlenix.apiadapter.channel.check;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检测过程中的记录操作列表
 */
public final class ActionListDialog extends Dialog{
	// 查看测试记录的ID
	public static final int ACTION_RECORD = 0;
	// 渠道注销的ID
	public static final int ACTION_LOGOUT = 1;
	// 开启切换账号的ID
	public static final int ACTION_SWITCH_ACCOUNT = 2;
	// 退出对话框切换的ID
	public static final int ACTION_EXIT_SWITCH = 3;

	private ListView listView;

	public ActionListDialog(Context context) {

		// The style is looked up by name in the host package at run time. If no such style exists,
		// getIdentifier returns 0 and Dialog falls back to its default dialog theme.
		super(context , context.getResources().
				getIdentifier("qk_game_style_loading", "style", context.getPackageName()));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		listView = new DividerListView(context);
		List<Map<String, Object>> actionList = createActionList();
		ActionListAdapter adapter = new ActionListAdapter(context, actionList);
		listView.setAdapter(adapter);

		LayoutHelper utils = new LayoutHelper(context);
		setContentView(listView, utils.createLayoutParams(300,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Entries are added in the same order as the ACTION_ values 0 to 3, because listeners switch
	 * on the list position; reordering here changes which action a tap triggers.
	 */
	private static List<Map<String,Object>> createActionList() {
		List<Map<String,Object>> actionList = new ArrayList<Map<String,Object>>();
		Map<String,Object> action ;
		
		action = new HashMap<String, Object>();
		action.put("actionName", "测试记录");
		action.put("actionDes", "记录QuickSDK接口被调用过程中产生的参数，及母包接入问题的检测结果。");
		actionList.add(action);
		
		action = new HashMap<String, Object>();
		action.put("actionName", "注销账号");
		action.put("actionDes", "点击后将注销当前账号，发送注销成功的通知，游戏应跳转到登录界面，重新调用登录接口。");
		actionList.add(action);
		
		action = new HashMap<String, Object>();
		action.put("actionName", "切换账号");
		action.put("actionDes", "弹出登录界框，切换账号成功后，发送登录成功的通知，游戏应跳转到进入游戏的界面，使用新账号重新进入游戏。");
		actionList.add(action);
		
		action = new HashMap<String, Object>();
		action.put("actionName", "退出切换");
		action.put("actionDes", "设置渠道是否有退出框，当渠道有退出框时，退出显示渠道的退出框，没有则显示游戏的退出框。" + " ");
		actionList.add(action);
		
		return actionList;
	}

	/**
	 * Each call replaces the list's previous listener. Dismissing before forwarding means the
	 * handler runs with the dialog already closed, and a null listener fails only when an item is
	 * tapped.
	 */
	public final void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				dismiss();
				listener.onItemClick(parent, view, position, id);
			}
		});
	}

	final class DividerListView extends ListView {
		private LayoutHelper utils;
		public DividerListView(Context context) {
			super(context);
			utils = new LayoutHelper(context);
			setDivider(new ColorDrawable(Color.LTGRAY));
			setDividerHeight( utils.dpToPx(0.5f));
		}
	}
}

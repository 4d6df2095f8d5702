/*
 * Keeps one draggable floating QUICK button in an overlay window and opens a menu of test actions
 * when it is tapped. The static methods act on a single shared instance, bound to the activity
 * first passed to install. install builds the view, attach adds it to the window manager and
 * remove takes it off, with isAttached guarding against repeats. The menu shows records, logs out,
 * switches account or toggles the channel exit-dialog setting.
 */
package com.zenlenix.apiadapter.channel.check;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenlenix.BaseSDK;
import com.zenlenix.apiadapter.undefined.SdkAdapter;
import com.zenlenix.apiadapter.undefined.UserAdapter;

public final class FloatToolBar {
	private static FloatToolBar instance  = null;
	private final String TAG = "quicksdk ToolBar";
	private LinearLayout floatLayout;

	// 记录是否被添加
	private boolean isAttached = false;
	Activity activity;

	private FloatToolBar(Activity activity){
		this.activity = activity;
	}

	/**
	 * Later calls are ignored until destroy clears the instance, so the toolbar stays bound to the
	 * first activity.
	 */
	public static void install(Activity activity){
		if(instance == null){
			instance = new FloatToolBar(activity);
			instance.createView();
		}
	}

	public static void remove(){
		if(instance != null) {
			instance.removeFloatView();
		}
	}

	public static void attach(){
		if(instance != null){
			instance.addFloatView();
		}
	}

	/**
	 * Removing before dropping the reference keeps the overlay from staying in the window manager;
	 * the next install then builds a fresh instance.
	 */
	public static void destroy(){
		remove();
		instance = null;
	}

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

	float touchX;
	float touchY;

	/**
	 * 创建悬浮按钮
	 */
	private void createView(){
		// 获取窗口管理器
		layoutParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// From API level O, apps can no longer use TYPE_SYSTEM_ALERT for overlays, so
		// TYPE_APPLICATION_OVERLAY is chosen there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}else{
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		layoutParams.format = PixelFormat.RGBA_8888;
		//没有focusable 的flag，是不能捕捉到返回键的
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		layoutParams.x = 0;
		layoutParams.y = 0;

		// 设置窗口的大小
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		LinearLayout floatLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		floatLayout.setLayoutParams(linearParams);
		floatLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.floatLayout = floatLayout;

		Button floatButton = new QuickButton(activity);
		floatLayout.addView(floatButton);

		floatButton.setOnTouchListener(new View.OnTouchListener() {
			// Offset of the finger inside the button at press time, so dragging keeps the same
			// point of the button under the finger.
			float downX = 0;
			float downY = 0;
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				touchX = event.getRawX();
				touchY = event.getRawY() - 25;

				switch (event.getAction()) {
					// 按下的时间
					case MotionEvent.ACTION_DOWN:
						downX = event.getX();
						downY = event.getY();
						break;
					// 抬起的时间
					case MotionEvent.ACTION_UP:
						downX = 0;
						downY = 0;
						break;
					// 移动的时间
					case MotionEvent.ACTION_MOVE:
						// 更新浮动窗口位置参数
						layoutParams.x = (int) (touchX - downX); // 新的悬浮球所在的横坐标
						layoutParams.y = (int) (touchY - downY); // 新的悬浮球所在的纵坐标
						// Example: a press at (10, 12) inside the button and a move to raw (200,
						// 337) gives x = 200 − 10 = 190 and y = 337 − 25 − 12 = 300.
						windowManager.updateViewLayout(floatLayout, layoutParams); // 刷新显示
						break;
					default:
						break;
				}
				// Returning false leaves the event unconsumed, so the button still does its own
				// touch handling and a tap still reaches the click listener below.
				return false;
			}
		});

		floatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMenuDialog();
			}
		});
	}

	/**
	 * 接入测试按钮点击后的对话框
	 */
	private ActionListDialog menuDialog = null;
	private void showMenuDialog() {
		// The menu and its listener are built once and reused; the isShowing check below keeps an
		// open dialog from being shown again.
		if (menuDialog == null) {
			menuDialog = new ActionListDialog(activity);

			menuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					switch (position) {
						case ActionListDialog.ACTION_RECORD:
							Log.d(TAG, "显示测试记录");
							RecordManager.RecordLauncher.INSTANCE.show(activity);
							break;
						case ActionListDialog.ACTION_LOGOUT:
							Log.d(TAG, "发送了注销账号的通知");
							UserAdapter.getInstance().logout(activity);
							break;
						case ActionListDialog.ACTION_SWITCH_ACCOUNT:
							Log.d(TAG, "重新调用了登录");
							UserAdapter.getInstance().switchAccount(activity);
							break;
						case ActionListDialog.ACTION_EXIT_SWITCH:
							Log.d(TAG, "退出对话框切换");
							// Each tap flips the setting: whatever isShowExitDialog reports is
							// inverted, and a message names the new state.
							if (BaseSDK.getInstance().isShowExitDialog()) {
								showToast("设置为渠道没有退出框");
								SdkAdapter.setChannelHasExitDialog(false);
							} else {
								showToast("设置为渠道有退出框");
								SdkAdapter.setChannelHasExitDialog(true);
							}

							break;
					}
				}
			});
			menuDialog.show();
		}

		if (!menuDialog.isShowing()) {
			menuDialog.show();
		}
	}

	private void removeFloatView() {
		if (isAttached) {
			if (floatLayout == null) {
				Log.d(TAG, "mFloatLayout is null,maybe should restart application");
				return;
			}
			try {
				windowManager.removeView(floatLayout);
			}catch (Exception ignored){

			}
			isAttached = false;
		}
	}

	private void addFloatView(){
		// createView sets windowManager during install, so every attach rebuilds the button and
		// layout params, and the window reappears at position 0,0.
		if(!isAttached) {
			if (windowManager != null) {
				createView();
			}

			if (floatLayout == null) {
				Log.d(TAG, "mFloatLayout is null,maybe should restart application");
				return;
			}

			// If the add throws, the exception is swallowed and isAttached stays false, so a later
			// attach tries again.
			try {
				windowManager.addView(floatLayout, layoutParams);
				isAttached = true;
			}catch (Exception ignored){

			}

		}
	}

	private void showToast(final String text){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MessageDialog.create(activity ,text).show();
			}
		});
	}
}

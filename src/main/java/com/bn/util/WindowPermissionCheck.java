/*
 * Helpers for the draw-over-other-apps permission. checkPermission opens the system settings page
 * when the permission is missing, and setOverlayType turns a window into a system overlay only
 * when it is granted.
 */
package com.bn.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * 悬浮窗权限检查：对话框使用系统悬浮窗，无权限时打开系统的授权页面
 */
public class WindowPermissionCheck {
	public static void checkPermission(Activity activity) {
		if (!canDrawOverlays(activity)) {
			// The package: URI opens the settings page on this app's own entry; startActivity
			// returns at once and does not wait for the user's choice.
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + activity.getPackageName()));
			activity.startActivity(intent);
		}
	}

	/** 是否可显示悬浮窗（6.0 以下安装时即已授予） */
	public static boolean canDrawOverlays(Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
	}

	/** 有权限时把对话框设为悬浮窗（8.0 起只能用 TYPE_APPLICATION_OVERLAY），无权限时保持普通对话框 */
	public static void setOverlayType(Window window) {
		if (canDrawOverlays(window.getContext()))
			window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}
}

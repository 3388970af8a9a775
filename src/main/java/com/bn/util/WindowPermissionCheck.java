package com.bn.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限检查：对话框使用系统悬浮窗，无权限时打开系统的授权页面
 */
public class WindowPermissionCheck {
	public static void checkPermission(Activity activity) {
		if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(activity)) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + activity.getPackageName()));
			activity.startActivity(intent);
		}
	}
}

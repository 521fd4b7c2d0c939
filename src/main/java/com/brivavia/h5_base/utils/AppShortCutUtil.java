/*
 * Sends a BADGE_COUNT_UPDATE broadcast that names the app's package and its launcher activity,
 * after storing the count in Const.MESSAGE_COUNT.
 */
package com.brivavia.h5_base.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brivavia.h5_base.constant.Const;

/**
 * 桌面角标：通过启动器角标广播设置数量，0 为清除；Const.MESSAGE_COUNT 随之更新
 */
public class AppShortCutUtil {

    public static void setCount(int count, Context context) {
        // Negative counts are stored as 0, e.g. -3 becomes 0, and the count is stored even when no
        // broadcast follows.
        Const.MESSAGE_COUNT = Math.max(0, count);
        String packageName = context.getPackageName();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // With no launcher activity the method returns without a broadcast.
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return;
        }
        ComponentName component = launchIntent.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", Const.MESSAGE_COUNT);
        intent.putExtra("badge_count_package_name", packageName);
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}

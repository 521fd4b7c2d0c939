/*
 * Static helpers shared across screens: click throttles, one shared progress dialog, settings and
 * phone-call intents, and parsing or empty-string fallbacks that return 0 or "--" instead of
 * failing. Each of the three throttles keeps its own last-click time in a static field, so every
 * caller of one method shares a single MIN_CLICK_DELAY_TIME window. showProgressDialog and
 * cancelProgressDialog share the static progressDialog, which becomes null after
 * cancelProgressDialog closes a showing dialog.
 */
package com.brivavia.h5_base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;

import com.hjq.toast.ToastUtils;

public class ToolUtils {
    private static long lastClickTime;
    private static long lastClickTime2;
    private static long lastClickTime3;
    private final static int MIN_CLICK_DELAY_TIME = 1000;
    private static int lastClickResource;
    public static ProgressDialog progressDialog;

    /**
     * 是否允许点击（距上次点击超过间隔时间）
     *
     * @return boolean
     */
    public static boolean isFastClick() {
        // Returns true when the click is allowed. The stamp is updated on every call, even a
        // refused one, so steady tapping keeps being refused: calls at 0, 600 and 1200 ms give
        // true, false, false, since 1200 - 600 is under 1000. The first call is allowed because
        // lastClickTime starts at 0.
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastClickTime = currentTime;
        return isAllowClick;
    }

    /**
     * 是否允许点击（距上次点击超过间隔时间）
     *
     * @return boolean
     */
    public static boolean isFastClick2() {
        // Applies the same rule as isFastClick with its own stamp, so the two checks never block
        // each other.
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastClickTime2 >= MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastClickTime2 = currentTime;
        return isAllowClick;
    }

    /**
     * 对应id的点击是否允许（距上次点击超过间隔时间）
     *
     * @param clickResource 区分点击事件的的标识
     * @return boolean
     */
    public static boolean isFastClickAction(int clickResource) {
        // A resource different from the last one is allowed at once and leaves lastClickTime3
        // unchanged. The time check runs only for a repeat, against the stamp of the last repeat
        // check, whichever resource set it. Because lastClickResource starts at 0, a first call
        // with 0 goes straight to the time check.
        boolean isAllowClick;
        //判断是不是点击同一个控件
        if (lastClickResource != clickResource) {
            lastClickResource = clickResource;
            return true;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime3 >= MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastClickTime3 = currentTime;
        return isAllowClick;
    }

    /**
     * 获取随机数
     */
    public static String getRandomNumber() {
        // Two random digits before the time: 3 and 4 at time 1234 give "341234". Calls in the same
        // millisecond can return equal values.
        return "" + (int) (Math.random() * 10) + (int) (Math.random() * 10) + System.currentTimeMillis();
    }

    /**
     * 开启进度条
     *
     * @param text 提示文字
     */
    public static void showProgressDialog(Context context, String text) {
        //已有进度条时关闭它
        if (progressDialog != null && progressDialog.isShowing()) {
            // While a dialog is showing, this call closes it and returns. The new text appears only
            // on a later call. One the user closed with Back is replaced.
            cancelProgressDialog();
            return;
        }
        //开启dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(text);
        progressDialog.setCanceledOnTouchOutside(false);
        // Returning false leaves key handling to the dialog, so Back still cancels it, while
        // touches outside are ignored.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        progressDialog.show();
    }

    /**
     * 关闭进度条
     */
    public static void cancelProgressDialog() {
        // Only a showing dialog is cancelled and cleared; one that was already dismissed keeps its
        // reference until showProgressDialog replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * 创建弹框
     */
    public static void showDialog(Activity activity, String message) {
        // The positive button opens this app's details page in system settings; the negative one
        // only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("本应用缺少必要权限")
                .setMessage(message)
                .setPositiveButton("去设置", (dialog1, which) ->
                        startAppSettings(activity, activity.getPackageName()))
                .setNegativeButton("不是现在", null)
                .create();
        dialog.show();
    }

    /**
     * 开启应用程序设置窗口
     */
    public static void startAppSettings(Activity activity, String currentAppPackageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + currentAppPackageName));
        activity.startActivity(intent);
    }

    /**
     * 直接拨打电话
     */
    public static void callNow(Context context, String phone) {
        // ACTION_CALL dials at once and needs the CALL_PHONE permission. resolveActivity checks
        // that some activity accepts the tel: intent before it is started; otherwise a toast is
        // shown.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.show("无法使用手机按键拨号，请检查SIM卡");
        }
    }

/**
     * 点击打开拨号界面，没有直接拨打出电话
     */
    public static void showPhoneCall(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.show("无法使用手机按键拨号，请检查SIM卡");
        }
    }

    /**
     * 字符串转换int类型
     */
    public static int getIntParse(String value) {

        // Null, empty, "NaN" and anything Integer.parseInt rejects give 0, for example "12.5" or
        // "3000000000", which is beyond int range. The failure is printed, not thrown.
        if (EmptyUtil.isNullOrEmpty(value)) {
            return 0;
        }


        if ("NaN".equals(value)) {
            return 0;
        }

        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 字符串转换float
     */
    public static float getFloatParse(String value) {
        if (EmptyUtil.isNullOrEmpty(value)) {
            return 0.0F;
        }


        // Float.parseFloat would accept "NaN" and return NaN, so this check is what turns it into
        // 0.0F; the "-" and "--" placeholders also become 0.
        if ("NaN".equals(value)) {
            return 0.0F;
        }

        if ("--".equals(value) || "-".equals(value)) {
            return 0.0F;
        }

        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0.0F;
    }

    /**
     * 字符串转换Long类型
     */
    public static long getLongParse(String value) {

        // Uses the same fallbacks as getIntParse, but with long range.
        if (EmptyUtil.isNullOrEmpty(value)) {
            return 0L;
        }

        if ("NaN".equals(value)) {
            return 0L;
        }

        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0L;
    }

    /**
     * 字符串为空处理, 为空时返回"--"
     */
    public static String getEmptyCheck(String charSequence) {
        // 确保CharSequence非空
        if (EmptyUtil.isNullOrEmpty(charSequence)) {
            charSequence = "--";
        }
        return charSequence;
    }

    /**
     * 字符串为空处理, 为空时使用替换值，替换值也为空时返回"--"
     *
     * @param charSequence     目标值
     * @param replaceSequence1 替换值1
     */
    public static String getEmptyCheck(String charSequence, String replaceSequence1) {
        // 确保CharSequence非空
        if (EmptyUtil.isNullOrEmpty(charSequence)) {
            // 判断第二个String是否为空
            if (!EmptyUtil.isNullOrEmpty(replaceSequence1)) charSequence = replaceSequence1;
                // 如果CharSequence和CharSequenceSecond都为空，返回"--"
            else charSequence = "--";
        }
        // Falls back to replaceSequence1 and then to "--": (null, "a") gives "a", and (null, null)
        // gives "--".
        return charSequence;
    }

    /**
     * 字符串处理：目标值非空且替换值2非空时返回替换值2；
     * 目标值为空时使用替换值1，替换值1也为空时返回"--"
     *
     * @param charSequence     目标值
     * @param replaceSequence1 替换值1
     * @param replaceSequence2 替换值2
     */
    public static String getEmptyCheck(String charSequence, String replaceSequence1, String replaceSequence2) {
        // For example, ("1", "x", "y") gives "y", ("1", "x", null) gives "1", (null, "x", "y")
        // gives "x", and (null, null, "y") gives "--"; replaceSequence2 matters only when the
        // target is present.
        if (!EmptyUtil.isNullOrEmpty(charSequence)) {
            // 目标值非空时，第三个String不为空则替换
            if (!EmptyUtil.isNullOrEmpty(replaceSequence2)) {
                charSequence = replaceSequence2;
            }
        } else if (!EmptyUtil.isNullOrEmpty(replaceSequence1)) {
            // 目标值为空时，第二个String不为空则替换
            charSequence = replaceSequence1;
        } else {
            charSequence = "--";
        }
        return charSequence;
    }
}

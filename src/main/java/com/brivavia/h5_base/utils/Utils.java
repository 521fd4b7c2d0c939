/*
 * Holds two Activity helpers: a permission dialog whose positive button opens this app's system
 * settings page, and a launcher for the ScanUtil scanner limited to QR and Data Matrix codes,
 * started under the request code Const.HW_SCAN_QR_CODE_RESULT_VALUE.
 */
package com.brivavia.h5_base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.brivavia.h5_base.constant.Const;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class Utils {
    /**
     * Follows the same flow as ToolUtils.showDialog with a different title; the caller supplies
     * the message text.
     */
    public static void showDialog(Activity activity, String s) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("本应用没有权限操作")
                .setMessage(s)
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
        // The package: URI picks which app's page ACTION_APPLICATION_DETAILS_SETTINGS opens;
        // showDialog passes activity.getPackageName(), so it opens this app's page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + currentAppPackageName));
        activity.startActivity(intent);
    }
    /**
     * 打开二维码扫描界面
     *
     * @param activity 启动Activity
     */
    public static void showScanActivity(Activity activity) {
        //构建二维码Options对象
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                //设置扫码支持的码制格式
                .setHmsScanTypes(
                        HmsScan.QRCODE_SCAN_TYPE,//二维码
                        HmsScan.DATAMATRIX_SCAN_TYPE//Data Matrix码
                )
                .setViewType(1)
                .setErrorCheck(true)
                .create();

        //调用扫码接口，构建扫码能力
        ScanUtil.startScan(activity,
                Const.HW_SCAN_QR_CODE_RESULT_VALUE,
                options);
    }

}

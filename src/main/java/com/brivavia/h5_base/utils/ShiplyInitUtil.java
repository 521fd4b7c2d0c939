/*
 * Sets up the Shiply integration helper for the application: it builds ShiplyParams from the saved
 * login name and from device facts, initializes the helper, then brings up its Rdelivery, Reshub
 * and Upgrade components and, when a RFixApplicationLike is passed, the RFix patch component. The
 * calls run in a fixed order: initialize first, initUpgrade before getUpgradeInstance, and
 * initRFix before getRFixInstance. Nothing is returned, and the RFix listener only logs each step.
 */
package com.brivavia.h5_base.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.blankj.utilcode.util.DeviceUtils;
import com.socks.library.KLog;
import com.tencent.rfix.entry.RFixApplicationLike;
import com.tencent.rfix.lib.RFixListener;
import com.tencent.rfix.lib.config.PatchConfig;
import com.tencent.rfix.lib.entity.RFixPatchResult;
import com.tencent.shiply.integration.ShiplyIntegrationHelper;
import com.tencent.shiply.integration.ShiplyParams;

public class ShiplyInitUtil {
    private static final String TAG = "InitUtil";

    public static void initShiplySDK(Application application, RFixApplicationLike appLike) {

        SharedPreferences sharedPreferences = application.getSharedPreferences("LOCAL_INFO", Context.MODE_PRIVATE);
        // An absent login_name key yields the empty default; getEmptyCheck below then substitutes
        // defaultUser whenever EmptyUtil.isNullOrEmpty accepts the stored value.
        String loginName = sharedPreferences.getString("login_name", "");

        // The device id is the model name from DeviceUtils, so devices of the same model send the
        // same id; model, manufacturer and SDK level also go out as separate fields.
        ShiplyParams params = new ShiplyParams.Builder()
                .appId("YOUR_SHIPLY_APP_ID")
                .appKey("YOUR_SHIPLY_APP_KEY")
                .userId(ToolUtils.getEmptyCheck(loginName, "defaultUser"))
                .deviceId(DeviceUtils.getModel())
                .hostAppVersion("2.2.5")
                .isDebugPackage(false)
                .devModel(Build.MODEL)
                .devManufacturer(Build.MANUFACTURER)
                .androidSystemVersion(String.valueOf(Build.VERSION.SDK_INT))
                .logImpl(new CustomLogger())
                .build();

        ShiplyIntegrationHelper helper = ShiplyIntegrationHelper.INSTANCE;

        helper.initialize(application, params);

        // 初始化Rdelivery相关组件
        helper.getRdeliveryInstance();

        // 初始化Reshub组件
        helper.getReshubInstance();

        // 初始化Upgrade组件
        helper.initUpgrade(ShiplyIntegrationHelper.UpgradeDiffType.OriginPackage);
        helper.getUpgradeInstance();

        // 初始化RFix组件
        if (appLike != null) {
            // Skipped when appLike is null, so callers without a RFixApplicationLike still get the
            // other components; each callback below only writes its success flag and code to KLog.
            helper.initRFix(appLike, new RFixListener() {
                @Override
                public void onConfig(boolean success, int code, PatchConfig patchConfig) {
                    //配置补丁包
                    KLog.d(TAG, "配置补丁包 : " + success + ", " + code);
                }

                @Override
                public void onDownload(boolean success, int errCode, PatchConfig patchConfig, String filePath) {
                    //下载补丁包
                    KLog.d(TAG, "下载补丁包 : " + success + ", " + errCode + ", " + filePath);
                }

                @Override
                public void onInstall(boolean success, int errCode, RFixPatchResult result) {
                    //安装补丁包
                    KLog.d(TAG, "安装补丁包 : " + success + ", " + errCode);
                }
            });

            helper.getRFixInstance();  // 获取实例或执行后续操作
        }
    }
}

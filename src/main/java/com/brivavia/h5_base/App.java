/*
 * Application startup. attachBaseContext first initialises the Shiply SDK with an RFix
 * application-like object. onCreate then sets up toasts and, only when the stored PRIVACY_POLICY
 * value is "1", crash reporting, push and location consent. KLog is initialised with false on
 * every start.
 */
package com.brivavia.h5_base;

import android.app.Application;
import android.content.Context;

import com.baidu.location.LocationClient;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.toast.ToastUtils;
import com.igexin.sdk.PushManager;
import com.brivavia.h5_base.utils.ShiplyInitUtil;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.rfix.entry.DefaultRFixApplicationLike;

public class App extends Application {

    /**
     * Empty until onCreate reads the stored preference; any other value, including a missing one,
     * skips the SDK setup.
     */
    private String privacy = "";

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
        privacy = SPUtils.getInstance("LOCAL_INFO").getString("PRIVACY_POLICY");
        if ("1".equals(privacy)) {
            setBuglyReport();
            PushManager.getInstance().initialize(this);
            //同意隐私政策
            LocationClient.setAgreePrivacy(true);
        }
        KLog.init(false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so the SDK is set up ahead of all other
        // startup work in this class.
        ShiplyInitUtil.initShiplySDK(this, DefaultRFixApplicationLike.createApplicationLike(this));
    }

    /**
     * 设置bugly
     */
    private void setBuglyReport() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppChannel(AppUtils.getAppName());    //设置渠道
        strategy.setAppVersion("VersionName: " + AppUtils.getAppVersionName() + " VersionCode: " +
                AppUtils.getAppVersionCode());    //App的版本
        strategy.setAppPackageName(AppUtils.getAppPackageName());  //App的包名
        strategy.setAppReportDelay(5000);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        // Tags reports with the device id from DeviceUtils, so crashes can be grouped per device.
        CrashReport.setUserId(DeviceUtils.getUniqueDeviceId());
    }

}

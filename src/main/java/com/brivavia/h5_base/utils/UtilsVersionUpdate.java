/*
 * Checks for an app update as soon as it is constructed: an asynchronous GET to
 * ConstantURL.VERSION, a parse into JBaseResponse<UpdateInfo>, then a segment-by-segment
 * comparison of the server's version string with the installed version name. A newer server
 * version opens a dialog whose button opens the download link; showToast only silences the failure
 * and up-to-date toasts, never the dialog.
 */
package com.brivavia.h5_base.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.brivavia.h5_base.cons.ConstantURL;
import com.brivavia.h5_base.model.JBaseResponse;
import com.brivavia.h5_base.model.UpdateInfo;
import com.hjq.toast.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 检查应用更新：请求版本信息，有新版本时弹窗提示下载
 */
public class UtilsVersionUpdate {

    private final Context mContext;
    // 是否提示"已是最新版本"/"检查更新失败"
    private final boolean showToast;

    public UtilsVersionUpdate(Context context) {
        this(context, true);
    }

    public UtilsVersionUpdate(Context context, boolean showToast) {
        this.mContext = context;
        this.showToast = showToast;
        // The request starts in the constructor, so the Context must still be able to show a
        // dialog when the response arrives.
        checkVersion();
    }

    private void checkVersion() {
        OkHttpUtils.get().url(ConstantURL.VERSION).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (showToast) {
                    ToastUtils.show("检查更新失败");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                JBaseResponse<UpdateInfo> baseResponse = null;
                try {
                    // A parse error is printed and leaves baseResponse null, which the next check
                    // treats as a failed check.
                    baseResponse = GsonUtils.fromJson(response, GsonUtils.getType(JBaseResponse.class, UpdateInfo.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // success must be exactly Boolean.TRUE; a missing flag or a missing result counts
                // as failure.
                if (baseResponse == null || !Boolean.TRUE.equals(baseResponse.getSuccess()) || baseResponse.getResult() == null) {
                    if (showToast) {
                        ToastUtils.show("检查更新失败");
                    }
                    return;
                }
                UpdateInfo updateInfo = baseResponse.getResult();
                // getAndroidFileInfo supplies the server version string; equal versions count as
                // not newer.
                if (isNewerVersion(updateInfo.getAndroidFileInfo(), AppUtils.getAppVersionName())) {
                    showUpdateDialog(updateInfo);
                } else if (showToast) {
                    ToastUtils.show("已是最新版本");
                }
            }
        });
    }

    private void showUpdateDialog(UpdateInfo updateInfo) {
        // isFocusUpdate 为 "1" 时强制更新，不能取消
        boolean focusUpdate = "1".equals(updateInfo.getIsFocusUpdate());
        DialogInterface.OnClickListener update = (dialog, which) ->
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.getAndroidFileInfoUrl())));
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage(updateInfo.getAndroidFileInfoList())
                .setPositiveButton("立即更新", update)
                .setCancelable(!focusUpdate);
        if (!focusUpdate) {
            builder.setNegativeButton("稍后再说", null);
        }
        AlertDialog dialog = builder.show();
        if (focusUpdate) {
            // 强制更新：点击“立即更新”后对话框不关闭
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> update.onClick(dialog, AlertDialog.BUTTON_POSITIVE));
        }
    }

    /**
     * 按 '.' 逐段比较版本号，缺少的段和非数字段按 0 计
     */
    static boolean isNewerVersion(String remote, String local) {
        String[] remoteParts = (remote == null ? "" : remote).split("\\.");
        String[] localParts = (local == null ? "" : local).split("\\.");
        int length = Math.max(remoteParts.length, localParts.length);
        // Examples: 1.10 vs 1.9 gives 10 > 9, true; 2.0.1 vs 2.0 gives 1 > 0, true; 1.0 vs 1 is
        // equal throughout, false.
        for (int i = 0; i < length; i++) {
            int r = i < remoteParts.length ? ToolUtils.getIntParse(remoteParts[i]) : 0;
            int l = i < localParts.length ? ToolUtils.getIntParse(localParts[i]) : 0;
            if (r != l) {
                return r > l;
            }
        }
        return false;
    }
}

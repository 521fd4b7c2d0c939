/*
 * Static helpers for a caller holding a WebView: two levels of clearing that both end in
 * clearCacheDirs, a stop-and-clear-history step before the caller reloads, and a size total over
 * the app cache folder and the app_webview data folder, formatted by formatSize.
 */
package com.brivavia.h5_base.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;

/**
 * WebView 缓存清理与缓存大小统计
 */
public class WebViewCacheCleaner {

    /**
     * 清除全部缓存：页面缓存、表单、历史、本地存储、应用缓存目录和 Cookie
     */
    public static void clearAllCache(WebView webView, Context context, ValueCallback<Boolean> callback) {
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        WebStorage.getInstance().deleteAllData();
        clearCacheDirs(context);
        // Cookie 清除结果交给回调
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookies finishes asynchronously and reports to callback; flush writes the
        // cookie store to storage.
        cookieManager.removeAllCookies(callback);
        cookieManager.flush();
    }

    /**
     * 只清除静态资源缓存
     */
    public static void clearStaticResourcesCache(WebView webView, Context context) {
        // Leaves cookies, web storage, form data and history in place.
        webView.clearCache(true);
        clearCacheDirs(context);
    }

    /**
     * 停止加载并清除历史，之后由调用方加载首页
     */
    public static void clearAndReturnToHome(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        webView.clearHistory();
    }

    /**
     * 缓存总大小（字节）：应用缓存目录加 WebView 数据目录
     */
    public static long getWebViewCacheTotalSize(Context context) {
        // Each size is floored at 0, so a negative length from FileUtils cannot reduce the total.
        long cacheSize = Math.max(0, FileUtils.getLength(context.getCacheDir()));
        long webViewSize = Math.max(0, FileUtils.getLength(new File(context.getApplicationInfo().dataDir, "app_webview")));
        return cacheSize + webViewSize;
    }

    public static String formatSize(long size) {
        return ConvertUtils.byte2FitMemorySize(size);
    }

    // 删除缓存目录下的内容，保留目录本身
    private static void clearCacheDirs(Context context) {
        FileUtils.deleteAllInDir(context.getCacheDir());
        File externalCacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, in which case only
        // the internal cache is cleared.
        if (externalCacheDir != null) {
            FileUtils.deleteAllInDir(externalCacheDir);
        }
    }
}

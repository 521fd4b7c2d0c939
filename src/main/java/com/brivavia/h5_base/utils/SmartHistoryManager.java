/*
 * Keeps an app-side list of visited URLs next to a WebView's own history, so that back navigation
 * can skip repeated addresses and login pages. addUrl records each new URL once and trims forward
 * entries as a browser would; goBack and canGoBack walk that list through findPreviousValidIndex,
 * and canGoBack also needs a non-empty anchor from setAnchor. The two cleanHistoryUntil methods
 * work on the WebView's own back-forward list instead, calling goBack until a chosen entry is
 * current. mHistoryList, mHistoryMap and mCurrentIndex change together, and clear resets all of
 * them along with the anchor.
 */
package com.brivavia.h5_base.utils;

import android.net.Uri;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class SmartHistoryManager {
    private final List<LoginPageRule> loginPageRules = new ArrayList<>();
    /**
     * Serves as a set of the URLs held in mHistoryList, with the same URL as key and value; addUrl
     * skips any URL already present.
     */
    private final ConcurrentHashMap<String, String> mHistoryMap = new ConcurrentHashMap<>();
    private final List<HistoryItem> mHistoryList = new ArrayList<>();
    /**
     * canGoBack requires this to be non-empty, getLastUrl returns it, and cleanHistoryUntilUrl
     * clears it.
     */
    private String mLastAnchorUrl = "";
    // 记录当前访问位置的索引
    private int mCurrentIndex = -1;

    public SmartHistoryManager() {
        initLoginPageRules();
    }

    private void initLoginPageRules() {
    }

    // 设置锚点
    public void setAnchor(String url) {
        mLastAnchorUrl = url;
    }


    public void addUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }

        // 如果当前不在历史记录的末尾，则清除后续记录
        if (mCurrentIndex < mHistoryList.size() - 1) {
            // Truncation runs before the duplicate check, so adding a known url from a back
            // position still drops the forward entries. Their urls leave mHistoryMap too, so they
            // are recorded again when revisited.
            List<HistoryItem> dropped = mHistoryList.subList(mCurrentIndex + 1, mHistoryList.size());
            for (HistoryItem item : dropped) {
                mHistoryMap.remove(item.url);
            }
            dropped.clear();
        }


        // 检查是否是登录页面，如果是，生成准备数据
        boolean isLoginPage = isLoginPage(url);
        String targetUrl = null;
        if (isLoginPage) {
            targetUrl = getLoginTargetUrl(url);
        }
        // A URL already in the map is not added again and mCurrentIndex stays put: at the end of
        // [A, B], addUrl(A) changes nothing, while addUrl(C) appends C and moves the index to 2.
        HistoryItem h = new HistoryItem(url, isLoginPage, targetUrl);
        // 添加到历史记录
        if (mHistoryList.isEmpty() || EmptyUtil.isNullOrEmpty(mHistoryMap.get(url))) {
            mHistoryList.add(h);
            mHistoryMap.put(url, url);
            // 更新当前索引
            mCurrentIndex = mHistoryList.size() - 1;
        }
    }

    /**
     * Loads the chosen earlier entry into the WebView and moves mCurrentIndex there; the list is
     * not trimmed here, so the next addUrl drops the entries after it.
     */
    public boolean goBack(WebView webView) {
        if (!canGoBack()) {
            return false;
        }
        int prevIndex = findPreviousValidIndex();
        if (prevIndex == -1) {
            return false;
        }

        // 更新当前索引
        mCurrentIndex = prevIndex;
        webView.loadUrl(mHistoryList.get(mCurrentIndex).url);
        return true;
    }

    private int findPreviousValidIndex() {
        // 从当前索引向前查找第一个有效页面
        for (int i = mCurrentIndex - 1; i >= 0; i--) {
            HistoryItem item = mHistoryList.get(i);
            HistoryItem currentItem = mHistoryList.get(mCurrentIndex);

            String itemWithoutProtocol = item.url.replace("https://", "").replace("http://", "");
            String currentWithoutProtocol = currentItem.url.replace("https://", "").replace("http://", "");

            // 如果是登录页面或者除去协议头后的地址和当前页面地址相同，则跳过
            if (item.isLoginPage || itemWithoutProtocol.equals(currentWithoutProtocol)) {
                continue;
            }

            // 检查该页面是否为当前登录页面的目标页面
            else if (item.url.equals(currentItem.loginTargetUrl)) {
                // 是目标页面，则返回再上一页面。
                return i - 1;
            }
            return i;
        }
        return -1;
    }

    /**
     * Both a usable earlier entry and a non-empty anchor are required, so goBack also refuses
     * before setAnchor is called or after the anchor is cleared.
     */
    public boolean canGoBack() {
        return findPreviousValidIndex() >= 0 && !EmptyUtil.isNullOrEmpty(mLastAnchorUrl);
    }


    private boolean isLoginPage(String url) {
        for (LoginPageRule rule : loginPageRules) {
            if (rule.pattern.matcher(url).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the query parameter named by the first rule whose pattern matches the whole URL; a
     * parse failure is printed and gives null, as does having no matching rule.
     */
    private String getLoginTargetUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            for (LoginPageRule rule : loginPageRules) {
                if (rule.pattern.matcher(url).matches()) {
                    return uri.getQueryParameter(rule.targetParamName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * When EmptyUtil reports the list non-empty, this returns the anchor even if the anchor is
     * empty; otherwise it falls back to a fixed home address.
     */
    public String getLastUrl() {
        if (!EmptyUtil.isNullOrEmpty(mHistoryList)) {
            return mLastAnchorUrl;
        }
        return "https://portal.example/home/";
    }

    public void clear() {
        mHistoryList.clear();
        mHistoryMap.clear();
        mLastAnchorUrl = "";
        mCurrentIndex = -1;
    }


    /**
     * Works on a copy of the WebView's back-forward list. It needs at least two entries and looks
     * at the next-to-last one: when that URL equals sourceUrl the anchor is cleared, and unless it
     * contains the fixed authserver path the method stops with false. It then takes the first
     * entry equal to sourceUrl and steps back to it, so current 5 and target 2 give three goBack
     * calls. A target that lies ahead of the current entry gives false.
     */
    public boolean cleanHistoryUntilUrl(WebView webView, String sourceUrl) {
        if (webView == null || sourceUrl == null) {
            return false;
        }
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        int count = backForwardList.getSize();
        int currentIndex = backForwardList.getCurrentIndex();
        if (count < 2) {
            return false;
        }
        WebHistoryItem frontItem = backForwardList.getItemAtIndex(count - 2);
        String front_url = frontItem.getUrl();
        if (EmptyUtil.isNullOrEmpty(front_url)) {
            return false;
        }else if (front_url.equals(sourceUrl)) {
            mLastAnchorUrl = "";
        }
        int targetIndex = -1;
        if (!front_url.contains("http://authserver.example/authserver/")) {
            return false;
        }
        for (int j = 0; j < count; j++) {
            if (sourceUrl.equals(backForwardList.getItemAtIndex(j).getUrl())) {
                targetIndex = j;
                break;
            }
        }
        if (targetIndex == -1) {
            return false;
        }
        // 如果当前位置已经在目标位置，返回true
        if (currentIndex == targetIndex) {
            return true;
        }
        mLastAnchorUrl = "";
        // 只有当当前位置在目标位置之后时才执行返回操作
        if (currentIndex > targetIndex) {
            // 计算需要返回的步数
            int steps = currentIndex - targetIndex;
            // 执行返回操作
            for (int i = 0; i < steps; i++) {
                webView.goBack();
            }
            return true;
        } else {
            // 如果当前位置在目标位置之前，直接返回false
            return false;
        }
    }

    /**
     * Does the same back-stepping as cleanHistoryUntilUrl, without the two-entry and authserver
     * checks and without touching the anchor; the target is the oldest entry whose URL contains
     * keyWords.
     */
    public boolean cleanHistoryUntilUrlFuzzy(WebView webView, String keyWords) {
        if (webView == null || keyWords == null) {
            return false;
        }
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        int count = backForwardList.getSize();
        int currentIndex = backForwardList.getCurrentIndex();
        int targetIndex = -1;
        for (int j = 0; j < count; j++) {
            if (backForwardList.getItemAtIndex(j).getUrl().contains(keyWords)) {
                targetIndex = j;
                break;
            }
        }
        if (targetIndex == -1) {
            return false;
        }
        // 如果当前位置已经在目标位置，返回true
        if (currentIndex == targetIndex) {
            return true;
        }
        // 只有当当前位置在目标位置之后时才执行返回操作
        if (currentIndex > targetIndex) {
            // 计算需要返回的步数
            int steps = currentIndex - targetIndex;
            // 执行返回操作
            for (int i = 0; i < steps; i++) {
                webView.goBack();
            }
            return true;
        } else {
            // 如果当前位置在目标位置之前，直接返回false
            return false;
        }
    }

    // 历史记录项类
    private static class HistoryItem {
        String url;
        boolean isLoginPage;
        /**
         * Set only for login pages, from getLoginTargetUrl; findPreviousValidIndex uses it to skip
         * the page the login leads to.
         */
        String loginTargetUrl;

        HistoryItem(String url, boolean isLoginPage, String loginTargetUrl) {
            this.url = url;
            this.isLoginPage = isLoginPage;
            this.loginTargetUrl = loginTargetUrl;
        }
    }

    // 登录页面规则类
    private static class LoginPageRule {
        Pattern pattern;
        String targetParamName;

        LoginPageRule(Pattern pattern, String targetParamName) {
            this.pattern = pattern;
            this.targetParamName = targetParamName;
        }
    }
}

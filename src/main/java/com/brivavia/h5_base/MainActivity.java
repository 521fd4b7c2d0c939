/*
 * Hosts a web portal in a WebView and connects its page script to native features such as file
 * choosing, location, QR scanning, downloads, biometrics and the launcher badge. onCreate reads
 * the stored consent flag, then loads the home page and sets up the WebView's settings, clients,
 * download listener and the AndroidInterface object that page script calls. Many native entry
 * points check privacyPolicy first and show the consent dialog instead when it is false. The
 * WebViewClient reads an access-token header from outgoing requests and mirrors the token and its
 * JWT username into the LOCAL_INFO preferences. mHistoryManager records page URLs so back presses
 * and backAnchor can jump back to an anchor, and native results reach the page through
 * sendDataToJs with a named JavaScript callback.
 */
package com.brivavia.h5_base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.hjq.toast.ToastUtils;
import com.huawei.hms.ml.scan.HmsScan;
import com.brivavia.h5_base.base.BaseActivity;
import com.brivavia.h5_base.constant.Const;
import com.brivavia.h5_base.dialog.UserAgreementAndPrivacyPolicyDialog;
import com.brivavia.h5_base.model.JwtModel;
import com.brivavia.h5_base.model.NowLocationModel;
import com.brivavia.h5_base.utils.AppShortCutUtil;
import com.brivavia.h5_base.utils.EmptyUtil;
import com.brivavia.h5_base.utils.JwtUtils;
import com.brivavia.h5_base.utils.LocationHandler;
import com.brivavia.h5_base.utils.SmartHistoryManager;
import com.brivavia.h5_base.utils.ToolUtils;
import com.brivavia.h5_base.utils.Utils;
import com.brivavia.h5_base.utils.UtilsVersionUpdate;
import com.brivavia.h5_base.utils.WebViewCacheCleaner;
import com.socks.library.KLog;
import com.tencent.shiply.integration.ShiplyIntegrationHelper;
import com.tencent.upgrade.core.DefaultUpgradeStrategyRequestCallback;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Relies on inherited helpers (requestPermissions, selectFile, selectMultipleFiles, takePicture,
 * downloadFileByUrl, sendDataToJs, sendAppInfo, sendCidToServer) that are called here but not
 * defined in this class.
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.web)
    WebView mWebView;
    @BindView(R.id.btnForward1)
    ImageButton mForward;
    @BindView(R.id.btnBack1)
    ImageButton mBack;
    @BindView(R.id.btnHome1)
    ImageButton mHome;
    @BindView(R.id.btnExit1)
    ImageButton mExit;
    @BindView(R.id.btnMore)
    ImageButton mMore;

    @BindView(R.id.toolbar1)
    LinearLayout toolbar1;

    /**
     * Pending answer for the page's file input: every path that handles it calls onReceiveValue
     * once, with URIs or null, and then sets it to null so a finished chooser is never answered
     * twice.
     */
    ValueCallback<Uri[]> mFilePathCallback;
    ValueCallback<Uri> mUploadCallBack;
    /**
     * Set in initConst to a folder named after the app inside the public Downloads directory; both
     * download paths below write there.
     */
    private String mParentFilePath;

    /**
     * Created during field initialisation, before views are bound, but privacyPolicy is read when
     * the page opens a chooser, so consent given later takes effect without recreating the client.
     */
    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams params) {
            // Without consent the page's callback is answered with null right away and the consent
            // dialog is shown; the method still returns true because the callback has been handled
            // here.
            if (privacyPolicy) {
                // A chooser that is still pending gets null first, so that earlier request is
                // closed before its callback is replaced.
                if (MainActivity.this.mFilePathCallback != null) {
                    MainActivity.this.mFilePathCallback.onReceiveValue(null);
                }
                MainActivity.this.mFilePathCallback = filePathCallback;
                // 多选模式时选择多个文件，否则按类型拍照或选择单个文件
                boolean isMultiple = params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
                String[] acceptTypes = params.getAcceptTypes();
                if (EmptyUtil.isNullOrEmpty(acceptTypes)) {
                    acceptTypes = new String[]{"*/*"};
                }
                if (EmptyUtil.isNullOrEmpty(acceptTypes[0])) {
                    acceptTypes = new String[]{"*/*"};
                }
                if (isMultiple) {
                    selectMultipleFiles(acceptTypes, new OnSelectMultipleFilesResultListener() {
                        @Override
                        public void onFilesSelected(List<Uri> uris) {
                            if (MainActivity.this.mFilePathCallback != null) {
                                // Converts the picked URIs into the array form the callback
                                // expects; an empty list gives an empty array rather than null.
                                Uri[] results = uris.toArray(new Uri[0]);
                                MainActivity.this.mFilePathCallback.onReceiveValue(results);
                                MainActivity.this.mFilePathCallback = null;
                            }
                        }

                        @Override
                        public void onFileSelectionCancelled() {
                            if (MainActivity.this.mFilePathCallback != null) {
                                MainActivity.this.mFilePathCallback.onReceiveValue(null);
                                MainActivity.this.mFilePathCallback = null;
                            }
                        }
                    });
                } else {
                    // Single mode uses only the first accept type, e.g.
                    // {"image/png","application/pdf"} passes only "image/png" to the file picker.
                    String acceptType = acceptTypes[0];
                    acceptType = EmptyUtil.isNullOrEmpty(acceptType) ? "*/*" : acceptType;
                    boolean isCapture = params.isCaptureEnabled();
                    if ("image/*".equals(acceptType) && isCapture) {
                        takePicture();
                    } else if ("selectimage/*".equals(acceptType)) {
                        // 返回自定义类型，表示选择图片和拍照
                        showPhotoSelectDialog();
                    } else {
                        showSelectFile(acceptType);
                    }
                }
            } else {
                filePathCallback.onReceiveValue(null);
                showPrivacy();
            }
            // Always true, so the WebView waits for mFilePathCallback instead of showing its own
            // chooser.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Keeps the default confirm handling.
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // The second argument grants location to the origin and the third leaves the grant
            // unremembered, so every origin is allowed without a prompt each time it asks.
            callback.invoke(origin, true, false); // 必须调用，否则地图可能无法正常工作
        }
    };
    @BindView(R.id.header_left)
    ImageView header_left;
    @BindView(R.id.header_right)
    ImageView header_right;
    @BindView(R.id.header_title)
    TextView header_title;
    /**
     * Time of the last "press again to exit" toast; checkBack exits only if the next qualifying
     * press comes within 2000 ms of it.
     */
    private long exitTime = 0;
    private Context mContext;
    /**
     * Alpha values for the int setAlpha of the image buttons, on a 0–255 scale: 120 shows a dimmed
     * button, 255 a fully opaque one.
     */
    private final int disable = 120;
    private final int enable = 255;
    /**
     * Latest fix from the location listener, narrowed to float and converted to strings before it
     * is sent to the page.
     */
    private float mLongitude = 0.0f;
    private float mLatitude = 0.0f;
    private LocationClient mLocationClient;
    private LocationHandler myLocationListener;
    /**
     * Name of the page function given to getLocation; every later location fix is delivered to it
     * until another getLocation replaces it.
     */
    private String jsCallbackFunctionName;
    /**
     * Last token seen in a request header; starting empty means the first non-empty token in this
     * activity is always stored and decoded, and identical tokens afterwards are skipped.
     */
    private String mTempToken = "";
    /**
     * In-memory consent flag: loaded from LOCAL_INFO in onCreate and set to true by the consent
     * dialog; this class never sets it back to false.
     */
    private boolean privacyPolicy = false;

    private final ExecutorService spExecutor = Executors.newSingleThreadExecutor();

    /**
     * Page history used by checkBack, backAnchor and setAnchor; created in initConst and cleared
     * whenever the app returns to the home page.
     */
    private SmartHistoryManager mHistoryManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and bound before initConst, which loads a URL into mWebView.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        privacyPolicy = "1".equals(SPUtils.getInstance("LOCAL_INFO").getString("PRIVACY_POLICY"));
        // Runs before bindView so mContext is set before the WebViewClient and the update checker
        // use it.
        initConst();
        bindView();
        //检查应用更新
        new UtilsVersionUpdate(mContext, false);
        // The upgrade check below runs only after the user has accepted the privacy terms.
        if ("1".equals(SPUtils.getInstance("LOCAL_INFO").getString("PRIVACY_POLICY"))) {
            privacyPolicy = true;
            ShiplyIntegrationHelper
                    .INSTANCE
                    .getUpgradeInstance()
                    .checkUpgrade(
                            false,
                            null,
                            new DefaultUpgradeStrategyRequestCallback());
        }
    }

    /**
     * Sets mContext, starts loading the home page, fixes the download folder and creates the
     * history manager; with consent and a stored login name it also calls sendCidToServer at
     * launch.
     */
    private void initConst() {
        mContext = this;
        mWebView.loadUrl("https://portal.campus.example/mobile/");
        // 设置文件下载路径
        mParentFilePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), getString(R.string.app_name)).getAbsolutePath();
        //初始化智能历史管理器
        mHistoryManager = new SmartHistoryManager();
        // The same call happens later from shouldInterceptRequest when a new token carries a
        // different username.
        if (privacyPolicy) {
            String loginName = SPUtils.getInstance("LOCAL_INFO").getString("login_name");
            if (!EmptyUtil.isNullOrEmpty(loginName)) {
                sendCidToServer(loginName);
            }
        }
    }

    /**
     * Configures storage, caching and mixed content, then attaches the WebViewClient, the script
     * bridge, the chrome client and the download listener.
     */
    private void bindView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //支持 DOM 存储 API
        webSettings.setDomStorageEnabled(true);
        //开启数据库存储
        webSettings.setDatabaseEnabled(true);
        //是否支持web本地存储方案 LocalStorage
        webSettings.setDomStorageEnabled(true);
        //设置缓存大小
        webSettings.setAppCacheMaxSize(80 * 1024 * 1024);
        //设置缓存目录
        String cacheDirPath = new File(getApplicationContext().getCacheDir(), "localCache").getAbsolutePath();
        // The application cache goes in a "localCache" folder under the app's private cache
        // directory, which WebViewCacheCleaner is then able to clear.
        webSettings.setAppCachePath(cacheDirPath);
        //开启WebView缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // Database and geolocation data are kept in app-private directories created with getDir.
        webSettings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Mixed Content（https 页面加载 http 资源）只允许图片、音视频等被动内容，http 脚本和框架不加载
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The client turns tel: links into phone calls, watches request headers for the login
        // token and refreshes the toolbar after requests and page loads.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            /**
             * shouldOverrideUrlLoading
             *   是否继续加载
             */
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Strips the scheme and hands the number to the dialer helper, e.g. "tel:123"
                // passes "123"; returning true stops the WebView from trying to load it.
                if (url.startsWith("tel:")) {
                    ToolUtils.showPhoneCall(mContext, url.replace("tel:", ""));
                    return true;
                }
                // Every other URL keeps the default behaviour and loads inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default implementation of this overload forwards the request URL to the
                // string overload above, so tel: handling also applies on newer Android versions.
                return super.shouldOverrideUrlLoading(view, request);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                KLog.d("检测到错误onReceivedError。");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                KLog.d("检测到错误onReceivedError。");
            }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if(privacyPolicy) {
                    Map<String, String> headers = request.getRequestHeaders();
                    if (!EmptyUtil.isNullOrEmpty(headers)) {
                        String token = headers.get("X-Access-Token");
                        // The literal "undefined" header is treated as signed out: the stored
                        // token and login name are both cleared.
                        if ("undefined".equals(token)){
                            SPUtils.getInstance("LOCAL_INFO").put("login_token", "");
                            SPUtils.getInstance("LOCAL_INFO").put("login_name", "");
                        }else if (!EmptyUtil.isNullOrEmpty(token)){
                            // Storing and decoding only happen when the token changes, so many
                            // requests that share one token do the work once.
                            if (!token.equals(mTempToken)){
                                KLog.d("Token已更新");
                                mTempToken = token;
                                SPUtils.getInstance("LOCAL_INFO").put("login_token", token);
                                JwtModel jwtModel = JwtUtils.decodeJwtPayload(token);
                                String login_name = SPUtils.getInstance("LOCAL_INFO").getString("login_name");
                                // The username is written and sent to the server only when it
                                // differs from the stored login name, e.g. a refreshed token for
                                // the same user triggers no sendCidToServer.
                                if (!EmptyUtil.isNullOrEmpty(jwtModel) && !EmptyUtil.isNullOrEmpty(jwtModel.getUsername())){
                                    if (!jwtModel.getUsername().equals(login_name)) {
                                        SPUtils.getInstance("LOCAL_INFO").put("login_name", jwtModel.getUsername());
                                        sendCidToServer(jwtModel.getUsername());
                                    }
                                }
                            }
                        }
                    }
                }
                // 更新按钮状态并记录历史
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // view.getUrl() is the page URL, not the requested resource, so a page
                        // that loads many resources posts the same URL to the history manager many
                        // times.
                        updateNavigationButtons(view);
                        mHistoryManager.addUrl(view.getUrl());
                    }
                });
                // Returning the default response lets the WebView perform the request itself.
                return super.shouldInterceptRequest(view, request);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                KLog.d("onPageFinished: " + url + " " + mWebView.getUrl());
                // Refreshes the toolbar once more after the page has finished loading.
                updateNavigationButtons(view);
            }
        }); // 和js交互
        // Page script reaches the methods of AndroidInterface through window.AndroidInterface.
        mWebView.addJavascriptInterface(new AndroidInterface(), "AndroidInterface");
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Downloads started by the page go straight to the app's Downloads folder; unlike
                // downloadFileToLocalDevice, this path checks neither consent nor permissions.
                downloadFileByUrl(url, contentDisposition, mimetype, mParentFilePath);
            }
        });
        // 同步Cookie
        CookieSyncManager.createInstance(this);
        // Creates the legacy cookie sync manager and pushes the current cookies once at setup.
        CookieSyncManager.getInstance().sync();
    }
    /**
     * Any running client is stopped first, so repeated getLocation calls leave only one client; a
     * fresh listener is built that reports each fix to jsCallbackFunctionName.
     */
    private void startLocationUpdates() {
        try {
            if (mLocationClient != null) {
                mLocationClient.stop();
            }
            mLocationClient = new LocationClient(mContext);
            myLocationListener = new LocationHandler();
            myLocationListener.setOnLocationReceiveHandler(location -> {
                // A null fix is ignored and nothing is sent to the page.
                if (location == null) {
                    return;
                }
                mLongitude = (float) location.getLongitude();
                mLatitude = (float) location.getLatitude();
                String address;
                if (!EmptyUtil.isNullOrEmpty(location.getAddress())) {
                    // Joins the detailed address parts with no separators, e.g. city "A", district
                    // "B", town "" and street "C" give "ABC"; without address details the SDK's
                    // single address string is used.
                    address = location.getAddress().city + location.getAddress().district + location.getAddress().town + location.getAddress().street;
                } else {
                    address = location.getAddrStr();
                }
                // Sends JSON built from NowLocationModel with the coordinates as strings; this
                // runs for every fix, so the page callback fires repeatedly.
                sendDataToJs(GsonUtils.toJson(new NowLocationModel(String.valueOf(mLongitude), String.valueOf(mLatitude), address)), jsCallbackFunctionName, mWebView);
            });
            LocationClientOption option = new LocationClientOption();
            //LocationMode.Hight_Accuracy：高精度；
            //LocationMode. Battery_Saving：低功耗；
            //LocationMode. Device_Sensors：仅使用设备；
            option.setOpenGps(true);
            // Coordinates are requested in the "bd09ll" coordinate type, so the page receives
            // values in that system.
            option.setCoorType("bd09ll");
            option.setPriority(3);
            option.setAddrType("all");
            // 10 * 1000 = 10000 ms between fixes; updates continue until stopLocationUpdates or
            // onDestroy stops the client.
            option.setScanSpan(10 * 1000);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // Address details are required for the getAddress fields read in the listener above.
            option.setIsNeedAddress(true);
            option.setNeedNewVersionRgc(true);
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(myLocationListener);
            mLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Item 0 opens the camera and item 1 the image picker; dismissing the dialog answers the
     * pending chooser with null so the page is not left waiting.
     */
    private void showPhotoSelectDialog() {
        String[] pickTypes = new String[]{"拍照", "图库"};
        new MaterialDialog.Builder(this)
                .items(pickTypes)
                .cancelListener(dialog -> dealWithCancel())
                .itemsCallback((dialog, view, which, text) -> {
                    switch (which) {
                        case 0:
                            takePicture();
                            break;
                        case 1:
                            showSelectFile("image/*");
                            break;
                        default:
                            break;
                    }
                }).show();
    }
    /**
     * Opens the inherited picker for one file type; a picked URI is returned as a one-element
     * array and a cancel is answered with null.
     */
    private void showSelectFile(String fileType) {
        selectFile(fileType, new OnSelectFileResultListener() {
            @Override
            public void onFileSelected(Uri uri) {
                if (MainActivity.this.mFilePathCallback != null) {
                    MainActivity.this.mFilePathCallback.onReceiveValue(new Uri[]{uri});
                    MainActivity.this.mFilePathCallback = null;
                }
            }

            @Override
            public void onFileSelectionCancelled() {
                dealWithCancel();
            }
        });
    }

    /**
     * Wraps the inherited camera helper: the saved picture's URI goes to the page and a failure
     * counts as a cancel.
     */
    private void takePicture() {
        takePicture(new OnTakePictureResultListener() {
            @Override
            public void onTakePictureSuccess(Uri uri, File imageFile) {
                if (MainActivity.this.mFilePathCallback != null) {
                    MainActivity.this.mFilePathCallback.onReceiveValue(new Uri[]{uri});
                    MainActivity.this.mFilePathCallback = null;
                }
            }

            @Override
            public void onTakePictureFailed() {
                dealWithCancel();
            }
        });
    }

    /**
     * Answers the pending chooser with null, which the page treats as nothing chosen, and drops
     * the callback.
     */
    private void dealWithCancel() {
        if (MainActivity.this.mFilePathCallback != null) {
            MainActivity.this.mFilePathCallback.onReceiveValue(null);
            MainActivity.this.mFilePathCallback = null;
        }
    }
    /**
     * Shows a strong-biometric prompt whose callbacks run on the main thread; on success the
     * user_info string from the default preferences, not LOCAL_INFO, is sent to checkBioCallback.
     */
    private void checkBio() {
        Executor executor = ContextCompat.getMainExecutor(mContext);
        BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                KLog.d("认证失败：" + errString);
                // Also reached when the user presses the negative "use password" button; the page
                // gets no callback on error.
                ToastUtils.show(errString);
            }
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                KLog.d("认证失败");
                // Reported for a single non-matching attempt while the prompt stays open, so the
                // user can try again.
                ToastUtils.show("认证失败");
            }
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                KLog.d("认证成功：" + result.getAuthenticationType());
                sendDataToJs(SPUtils.getInstance().getString("user_info"), "checkBioCallback", mWebView);
            }
        });
        // 弹框
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("生物识别登录")
                .setSubtitle("请验证已有生物特征")
                .setNegativeButtonText("使用密码登录")
                .setConfirmationRequired(true)
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build();
        // authenticate shows the prompt; its result arrives later through the callback above.
        biometricPrompt.authenticate(promptInfo);
    }
    /**
     * Back and forward buttons are only dimmed, not disabled; the home buttons are both dimmed and
     * disabled while the page is one of three fixed home or login URLs.
     */
    private void updateNavigationButtons(WebView view) {
        if (view.canGoBack()) {
            mBack.setAlpha(enable);
            header_left.setAlpha(enable);
        } else {
            mBack.setAlpha(disable);
            header_left.setAlpha(disable);
        }
        if (view.canGoForward()) {
            mForward.setAlpha(enable);
        } else {
            mForward.setAlpha(disable);
        }
        KLog.d(view.getUrl());
        // Matches whole URLs without regard to case, e.g. the home URL with a query string added
        // does not match and leaves the home buttons active.
        if (view.getUrl() != null && (view.getUrl().equalsIgnoreCase("https://portal.campus.example/mobile/")
                ||
                view.getUrl().equalsIgnoreCase("https://portal.campus.example/mobile/teacher")
                ||
                view.getUrl().equalsIgnoreCase("http://auth.campus.example/authserver/login?service=https://portal.campus.example/mobile/"))) {
            mHome.setAlpha(disable);
            mHome.setEnabled(false);
            header_right.setAlpha(disable);
        } else {
            mHome.setAlpha(enable);
            mHome.setEnabled(true);
            header_right.setAlpha(enable);
        }
    }

    private class AndroidInterface {
        @JavascriptInterface
        public void getLocation(String jsFunctionName) {
            if (privacyPolicy) {
                String[] permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                };
                // The inherited permission helper reports granted and denied lists; updates start
                // only when nothing was denied.
                MainActivity.this.requestPermissions(permissions, (grantedList, deniedList) -> {
                    if (deniedList.isEmpty()) {
                        jsCallbackFunctionName = jsFunctionName;
                        startLocationUpdates();
                    } else {
                        // On denial both helper dialogs are shown, one after the other.
                        ToolUtils.showDialog(MainActivity.this, "缺少必要权限会导致部分功能模块无法使用");
                        Utils.showDialog(MainActivity.this, "请设置应用权限");
                    }
                });
            } else {
                showPrivacy();
            }
        }

        @JavascriptInterface
        public void stopLocationUpdates() {
            try {
                if (!EmptyUtil.isNullOrEmpty(mLocationClient) && !EmptyUtil.isNullOrEmpty(myLocationListener)) {
                    mLocationClient.unRegisterLocationListener(myLocationListener);
                    mLocationClient.stop();
                }
                myLocationListener = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void startScanQrCode() {
            try {
                if (privacyPolicy) {
                    MainActivity.this.requestPermissions(new String[]{Manifest.permission.CAMERA}, (grantedList, deniedList) -> {
                        if (deniedList.isEmpty()) {
                            // The permission result may arrive off the UI thread, so the scanner
                            // is started from the UI thread.
                            MainActivity.this.runOnUiThread(() -> {
                                IntentIntegrator integrator = new IntentIntegrator(MainActivity.this);
                                integrator.setOrientationLocked(false);
                                integrator.setPrompt("将二维码放入框内");
                                integrator.setBeepEnabled(true);//设置提示声音
                                integrator.setDesiredBarcodeFormats("QR_CODE");
                                integrator.setCaptureActivity(ZXingScannerActivity.class);
                                // This request code is the one onActivityResult matches to parse
                                // the scan result.
                                integrator.setRequestCode(Const.ZXING_SCAN_QR_CODE_RESULT_VALUE);
                                integrator.initiateScan();
                            });
                        } else {
                            ToolUtils.showDialog(MainActivity.this, "缺少必要权限会导致部分功能模块无法使用");
                            Utils.showDialog(MainActivity.this, "请设置应用权限");
                        }
                    });
                } else {
                    showPrivacy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onVersionInfoRequest(String jsFunctionName) {
            try {
                if (privacyPolicy) {
                    MainActivity.this.runOnUiThread(() -> {
                        new UtilsVersionUpdate(mContext);
                        sendAppInfo(jsFunctionName, mWebView);
                    });
                } else {
                    showPrivacy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void downloadFileToLocalDevice(String url) {
            if (privacyPolicy) {
                MainActivity.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, (grantedList, deniedList) -> {
                    if (deniedList.isEmpty()) {
                        downloadFileByUrl(url, "", "", mParentFilePath);
                    } else {
                        ToolUtils.showDialog(MainActivity.this, "缺少必要权限会导致部分功能模块无法使用");
                        Utils.showDialog(MainActivity.this, "请设置应用权限");
                    }
                });
            } else {
                showPrivacy();
            }
        }

        @JavascriptInterface
        public void clearAllCache() {
            runOnUiThread(() -> {
                WebViewCacheCleaner.clearAllCache(mWebView,mContext, result -> {
                    WebViewCacheCleaner.clearAndReturnToHome(mWebView);
                    mHistoryManager.clear();
                    mWebView.loadUrl("https://portal.campus.example/mobile/");
                    SPUtils.getInstance("LOCAL_INFO").clear();
                });
            });
        }

        @JavascriptInterface
        public void clearStaticCache() {
            runOnUiThread(() -> {
                WebViewCacheCleaner.clearStaticResourcesCache(mWebView,mContext);
                WebViewCacheCleaner.clearAndReturnToHome(mWebView);
                mHistoryManager.clear();
                mWebView.loadUrl("https://portal.campus.example/mobile/");
            });
        }

        @JavascriptInterface
        public void getCacheSize(final String jsFunctionName) {
            try {
                runOnUiThread(() -> sendDataToJs(WebViewCacheCleaner.formatSize(WebViewCacheCleaner.getWebViewCacheTotalSize(mContext)), jsFunctionName, mWebView));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void setAnchor(String url) {
            runOnUiThread(() -> {
                mHistoryManager.setAnchor(mWebView.getUrl());
                mWebView.loadUrl(url);
            });
        }

        @JavascriptInterface
        public void backAnchor() {
            runOnUiThread(() -> {
                if (!EmptyUtil.isNullOrEmpty(mHistoryManager.getLastUrl())){
                    try {
                        if (mHistoryManager.canGoBack()) {
                            // When cleaning to the anchor fails, a single WebView step back is
                            // used instead.
                            if (!mHistoryManager.cleanHistoryUntilUrl(mWebView, mHistoryManager.getLastUrl())) {
                                // 无法清理历史，回退到原始位置（避免未设置锚点就调用）
                                mWebView.goBack();
                            }
                        } else {
                            // 不符合条件，回退到原始位置
                            mWebView.goBack();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void forwardWithOutAnchor(String url) {
            runOnUiThread(() -> {
                mWebView.loadUrl(url);
            });
        }

        @JavascriptInterface
        public void setBadgeNum(String num){
            if(privacyPolicy) {
                runOnUiThread(() -> {
                    AppShortCutUtil.setCount(ToolUtils.getIntParse(num), mContext);
                });
            }
        }

        @JavascriptInterface
        public void setBioCheck(String action, String data) {
            if(privacyPolicy) {
                runOnUiThread(() -> {
                    if ("getUserInfo".equals(action)) {
                        String user_info = SPUtils.getInstance().getString("user_info", "");
                        sendDataToJs(user_info, "getUserInfoCallback", mWebView);
                    } else if ("setUserInfo".equals(action)) {
                        // Stores the string as given in the default preferences, which
                        // clearAllCache does not clear.
                        SPUtils.getInstance().put("user_info", data);
                    } else if ("checkBio".equals(action)) {
                        checkBio();
                    } else if ("checkFace".equals(action)) {
                        Intent intent = new Intent(mContext, FaceDetectActivity.class);
                        // The result is handled in onActivityResult, which sends user_info to
                        // checkFaceCallback only when the activity returns RESULT_OK with data.
                        startActivityForResult(intent, Const.FACE_DETECT_CODE_RESULT_VALUE);
                    }
                });
            }else {
                showPrivacy();
            }
        }

        @JavascriptInterface
        public void setHomeTitle(String title) {
            runOnUiThread(() -> {
                header_title.setText(title);
            });
        }
        @JavascriptInterface
        public void showAppInfo(String type,String title) {
            runOnUiThread(() -> {
                if("privacyPolicy".equals(type)){
                    mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("Path", "file:///android_asset/PrivacyPolicy.html"));
                }else if("userAgreement".equals(type)){
                    mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("Path", "file:///android_asset/UserAgreement.html"));
                }
            });
        }
    }

    /**
     * Back and header-left go through checkBack; home and header-right reset to the home page; the
     * other bound ids reach the default branch.
     */
    @OnClick({R.id.btnBack1, R.id.btnForward1, R.id.btnHome1, R.id.btnExit1, R.id.btnMore, R.id.header_left, R.id.header_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack1:
            case R.id.header_left:
                checkBack();
                break;
            case R.id.btnHome1:
            case R.id.header_right:
                //需要真正更新内容，避免退到缓存中去
                WebViewCacheCleaner.clearAndReturnToHome(mWebView);
                // History is cleared along with the reload so an old anchor cannot apply after
                // returning home.
                mHistoryManager.clear();
                mWebView.loadUrl("https://portal.campus.example/mobile/");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        WebViewCacheCleaner.clearAndReturnToHome(mWebView);
    }

    /**
     * Returns true only when history navigation happened, which tells onKeyDown the key was
     * consumed; on the teacher or login URL a first press at t=0 shows the toast, a press at
     * t=1500 ms exits and a press at t=2500 ms shows the toast again.
     */
    private boolean checkBack() {
        try {
            String currentUrl = mWebView.getUrl();
            boolean back = true;
            // History navigation is skipped on the teacher and login URLs, so back presses there
            // fall through to the exit branches.
            if (mWebView.canGoBack() && !"https://portal.campus.example/mobile/teacher".equals(currentUrl) && !"http://auth.campus.example/authserver/login?service=https://portal.campus.example/mobile/".equals(currentUrl)) {
                // 检查是否可以清理历史（避免无效清理）
                if (mHistoryManager.canGoBack()) {
                    if (!mHistoryManager.cleanHistoryUntilUrl(mWebView, mHistoryManager.getLastUrl())) {
                        // 无法清理历史，回退到原始位置（避免未设置锚点就调用）
                        mWebView.goBack();
                    }
                } else {
                    // 不符合条件，回退到原始位置
                    mWebView.goBack();
                }
                back = true;
            } else if (!mWebView.canGoBack() && !"https://portal.campus.example/mobile/teacher".equals(currentUrl) && !"http://auth.campus.example/authserver/login?service=https://portal.campus.example/mobile/".equals(currentUrl)) {
                // With no history left outside those URLs, the home page is reloaded instead of
                // leaving the app.
                mWebView.loadUrl("https://portal.campus.example/mobile/");
                back = false;
            } else if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.show("再按一次退出程序");
                // Records the toast time that the next press is compared against.
                exitTime = System.currentTimeMillis();
                back = false;
            } else {
                // Sends the task to the background and finishes the activity.
                moveTaskToBack(false);
                finish();
                back = false;
            }
            return back;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught above.
        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // Reads the scan status from SCAN_RESULT_CODE, where 0 is success and 2 requests the
            // missing permissions, as the comments below state.
            if (requestCode == Const.HW_SCAN_QR_CODE_RESULT_VALUE) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    ToastUtils.show("解析二维码失败");
                    return;
                }
                //获取处理结果Code,可以根据处理结果Code的不同实现不同的业务逻辑。
                int resultCodeFromData = data.getIntExtra("SCAN_RESULT_CODE", 0);
                if (resultCodeFromData == 0) {
                    //处理成功
                    String result = ((HmsScan) data.getParcelableExtra("SCAN_RESULT")).getOriginalValue();
                    // An empty scan value is dropped without notifying the page.
                    if (EmptyUtil.isNullOrEmpty(result)) {
                        return;
                    }
                    KLog.d(result);
                    //返回扫码成功
                    sendDataToJs(result, "scanQrCodeCallback", mWebView);
                } else if (resultCodeFromData == 2) {
                    //无读取相册权限，请执行申请代码申请读取相册权限。
                    String[] permissions = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    };
                    // The permission result is ignored, so the scan is not restarted
                    // automatically.
                    requestPermissions(permissions, (grantedList, deniedList) -> {});
                }
            } else if (requestCode == Const.ZXING_SCAN_QR_CODE_RESULT_VALUE) {
                // Parses the scanner's reply; a null result or empty contents sends nothing.
                IntentResult intentResult = IntentIntegrator.parseActivityResult(resultCode, data);
                if (intentResult != null) {
                    if (!EmptyUtil.isNullOrEmpty(intentResult.getContents())){
                        KLog.d("扫码成功");
                        sendDataToJs(intentResult.getContents(), "scanQrCodeCallback", mWebView);
                    }
                }
            } else if (requestCode == Const.FACE_DETECT_CODE_RESULT_VALUE) {
                // The stored user_info is sent to checkFaceCallback without checking what the face
                // activity returned in data.
                sendDataToJs(SPUtils.getInstance().getString("user_info", ""), "checkFaceCallback", mWebView);
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return checkBack();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        mWebView.getSettings().setJavaScriptEnabled(true);
        //清除桌面角标
        AppShortCutUtil.setCount(0, mContext);
    }

    @Override
    public void onPause() {
        // Pauses the WebView together with the activity.
        super.onPause();
        mWebView.onPause();
    }

    /**
     * Shows the agreement and privacy dialog only when ToolUtils.isFastClickAction(1999) returns
     * true.
     */
    private void showPrivacy(){
        if (ToolUtils.isFastClickAction(1999)){
            UserAgreementAndPrivacyPolicyDialog.newInstance((dialog, which, type) -> {
                // A type of "1" turns consent on in memory only; this method writes nothing to
                // preferences.
                if ("1".equals(type)){
                    privacyPolicy = true;
                }
            }).show(getSupportFragmentManager(), "");
        }
    }
}

/*
 * Abstract base activity for web-view screens that turns system pickers, the camera, permission
 * prompts, JavaScript calls, push-id upload and file download into plain method calls. onCreate
 * registers four activity-result launchers, each paired with a listener field. The public request
 * methods store the listener and then launch, so the result goes to whoever asked most recently,
 * and an earlier pending caller is replaced. Downloads reuse the permission launcher when storage
 * access is missing. onDestroy nulls every listener, so late results are dropped.
 */
package com.brivavia.h5_base.base;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.toast.ToastUtils;
import com.igexin.sdk.PushManager;
import com.brivavia.h5_base.model.LocalDeviceInfo;
import com.brivavia.h5_base.model.UploadUserCidModel;
import com.brivavia.h5_base.utils.EmptyUtil;
import com.brivavia.h5_base.utils.FileTypeUtils;
import com.brivavia.h5_base.utils.ToolUtils;
import com.brivavia.h5_base.utils.Utils;
import com.socks.library.KLog;
import com.tencent.shiply.integration.ShiplyIntegrationHelper;
import com.tencent.upgrade.core.DefaultUpgradeStrategyRequestCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public abstract class BaseActivity extends AppCompatActivity {

    private ActivityResultLauncher<String[]> permissionLauncher;
    private OnPermissionResultListener permissionResultListener;
    private ActivityResultLauncher<Intent> takePictureLauncher;
    private OnTakePictureResultListener takePictureResultListener;
    /**
     * Set by takePicture before the camera launches and read back by the capture callback, so it
     * always refers to the most recent capture target.
     */
    private File photoFile;
    private Uri photoUri;
    private ActivityResultLauncher<String> selectFileLauncher;
    private OnSelectFileResultListener selectFileResultListener;
    private ActivityResultLauncher<String[]> selectMultipleFilesLauncher;
    private OnSelectMultipleFilesResultListener selectMultipleFilesResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this runs here ahead of
        // any layout a subclass sets after super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // 初始化各个 launcher
        initLaunchers();
    }

    /**
     * Called from onCreate because AndroidX only allows registerForActivityResult before the
     * activity reaches STARTED; registering later throws.
     */
    private void initLaunchers() {
        // 初始化权限请求的 ActivityResultLauncher
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> permissions) {
                        List<String> grantedPermissions = new ArrayList<>();
                        List<String> deniedPermissions = new ArrayList<>();
                        // Splits the result map into two lists, and Boolean.TRUE.equals treats a
                        // missing or null value as denied. For example, {CAMERA=true,
                        // STORAGE=false} gives granted [CAMERA] and denied [STORAGE].
                        for (String permission : permissions.keySet()) {
                            Boolean isGranted = permissions.get(permission);
                            if (Boolean.TRUE.equals(isGranted)) {
                                grantedPermissions.add(permission);
                            } else {
                                deniedPermissions.add(permission);
                            }
                        }
                        // The listener is null after onDestroy or if no request set one, and in
                        // that case the result is dropped.
                        if (permissionResultListener != null) {
                            permissionResultListener.onPermissionResult(grantedPermissions, deniedPermissions);
                        }
                    }
                }
        );

        // 初始化拍照结果的 ActivityResultLauncher
        takePictureLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // The camera writes into the uri passed as EXTRA_OUTPUT, so success reports
                    // the prepared photoUri and photoFile, not data from the result intent. Any
                    // code other than RESULT_OK, including a user cancel, is reported as failure.
                    if (result.getResultCode() == RESULT_OK) {
                        if (takePictureResultListener != null) {
                            takePictureResultListener.onTakePictureSuccess(photoUri, photoFile);
                        }
                    } else {
                        if (takePictureResultListener != null) {
                            takePictureResultListener.onTakePictureFailed();
                        }
                    }
                }
        );

        // 初始化文件选择结果的 ActivityResultLauncher
        selectFileLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                uri -> {
                    // GetContent returns a null uri when the user backs out of the picker, and
                    // that is reported as a cancel.
                    if (selectFileResultListener != null) {
                        if (uri != null) {
                            selectFileResultListener.onFileSelected(uri);
                        } else {
                            selectFileResultListener.onFileSelectionCancelled();
                        }
                    }
                }
        );

        // 初始化多文件选择结果的 ActivityResultLauncher
        selectMultipleFilesLauncher = registerForActivityResult(
                new ActivityResultContracts.OpenMultipleDocuments(),
                uris -> {
                    if (selectMultipleFilesResultListener != null) {
                        // A null or empty list both count as a cancel, so onFilesSelected always
                        // receives at least one uri.
                        if (uris != null && !uris.isEmpty()) {
                            selectMultipleFilesResultListener.onFilesSelected(uris);
                        } else {
                            selectMultipleFilesResultListener.onFileSelectionCancelled();
                        }
                    }
                }
        );
    }

    /**
     * 请求权限的方法
     */
    public void requestPermissions(String[] permissions, OnPermissionResultListener listener) {
        // The listener is stored before launching so the callback can find it. A second call
        // before the first result arrives redirects both results to the newer listener.
        this.permissionResultListener = listener;
        permissionLauncher.launch(permissions);
    }

    /**
     * 发起拍照请求的方法
     */
    public void takePicture(OnTakePictureResultListener listener) {
        this.takePictureResultListener = listener;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null resolveActivity means no app can take the picture, and failure is then reported
        // at once, before this method returns.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                photoFile = createImageFile();
                if (!photoFile.exists()) {
                    photoFile.createNewFile();
                }
                if (photoFile != null) {
                    // FileProvider turns the private cache file into a content uri that the camera
                    // app is allowed to write to. The authority must match a provider declared in
                    // the manifest, or getUriForFile throws.
                    photoUri = FileProvider.getUriForFile(this,
                            "uni.UNI80C747D" + ".fileProvider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    takePictureLauncher.launch(takePictureIntent);
                } else {
                    // 文件创建失败，直接回调
                    if (listener != null) {
                        listener.onTakePictureFailed();
                    }
                }
            } catch (IOException ex) {
                // 文件创建异常，直接回调
                if (listener != null) {
                    listener.onTakePictureFailed();
                }
            }
        } else {
            // 没有相机应用，直接回调
            if (listener != null) {
                listener.onTakePictureFailed();
            }
        }
    }

    // 创建图片文件
    private File createImageFile() throws IOException {
        // createTempFile adds a random part after the prefix, so two captures within the same
        // second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Photos go into a subfolder of the app-private cache directory, which needs no storage
        // permission.
        File storageDir = new File(getCacheDir(), "tempTakePicture");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }


    /**
     * 发起选择单个文件的请求
     */
    public void selectFile(String mimeType, OnSelectFileResultListener listener) {
        this.selectFileResultListener = listener;
        selectFileLauncher.launch(mimeType);
    }

    /**
     * 发起选择多个文件的请求
     */
    public void selectMultipleFiles(String[] mimeTypes, OnSelectMultipleFilesResultListener listener) {
        this.selectMultipleFilesResultListener = listener;
        // OpenMultipleDocuments takes an array of MIME types, so several unrelated types can be
        // allowed at once.
        selectMultipleFilesLauncher.launch(mimeTypes);
    }

    /**
     * 请求权限的结果回调接口
     */
    public interface OnPermissionResultListener {
        void onPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions);
    }

    /**
     * 拍照的结果回调接口
     */
    public interface OnTakePictureResultListener {
        /**
         * imageUri is the FileProvider content uri handed to the camera, and photoFile is the
         * cache file it points at.
         */
        void onTakePictureSuccess(Uri imageUri, File photoFile);

        void onTakePictureFailed();
    }

    /**
     * 选择文件的结果回调接口
     */
    public interface OnSelectFileResultListener {
        void onFileSelected(Uri fileUri);

        void onFileSelectionCancelled();
    }

    /**
     * 选择多个文件的结果回调接口
     */
    public interface OnSelectMultipleFilesResultListener {
        void onFilesSelected(List<Uri> fileUris);

        void onFileSelectionCancelled();
    }

    /**
     * 发送应用信息给js
     */
    protected void sendAppInfo(String functionName, WebView webView) {
        // Starts an upgrade check with the Shiply SDK's default callback, then builds the app and
        // device info independently of that check's outcome.
        ShiplyIntegrationHelper.INSTANCE.getUpgradeInstance()
                .checkUpgrade(false, null, new DefaultUpgradeStrategyRequestCallback());
        LocalDeviceInfo localInfo = new LocalDeviceInfo();
        localInfo.setAppName(AppUtils.getAppName());
        localInfo.setDeviceInfo(DeviceUtils.getModel());
        localInfo.setVersionCode(String.valueOf(AppUtils.getAppVersionCode()));
        localInfo.setVersionName(AppUtils.getAppVersionName());
        localInfo.setVersionDate("2025年9月11日09:54:19");
        // The info is serialized with Gson and passed to the page function as one quoted JSON
        // string argument.
        sendDataToJs(GsonUtils.toJson(localInfo), functionName, webView);
    }

    /**
     * 发送数据给js
     */
    public void sendDataToJs(String data, String functionName, WebView webView) {
        // Without a function name or a WebView there is nothing to call, so the method returns
        // silently.
        if (functionName == null || webView == null) {
            return;
        }
        // 转义后放入单引号字符串，避免数据破坏脚本
        String safeData = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // When data is null, %s formats it as the text null, so the page receives the string
        // 'null'. For example, data it's becomes fn('it\'s').
        final String call = String.format("javascript:%s('%s')", functionName, safeData);
        // evaluateJavascript runs the script asynchronously, and the callback logs the call
        // together with the value the page returned.
        webView.evaluateJavascript(call, s -> Log.d("12312", call + " " + s));
    }

    /**
     * 调用js的无参方法
     */
    public void sendDataToJs(String functionName, WebView webView) {
        if (functionName == null || webView == null) {
            return;
        }
        // Variant for page functions that take no arguments, for example fn().
        final String call = String.format("javascript:%s()", functionName);
        webView.evaluateJavascript(call, s -> Log.d("12312", call + " " + s));
    }

    /**
     * 发送CID给服务器
     */
    public void sendCidToServer(String username) {
        // The client id comes from the Getui PushManager SDK for this device.
        String cid = PushManager.getInstance().getClientid(this);
        UploadUserCidModel uploadUserCidModel = new UploadUserCidModel();
        uploadUserCidModel.setCid(cid);
        // The username "admin" is replaced by a fixed name before upload, while any other value,
        // including null, is sent unchanged.
        if ("admin".equals(username)) {
            uploadUserCidModel.setUsername("zxcs");
        } else {
            uploadUserCidModel.setUsername(username);
        }
        KLog.json(GsonUtils.toJson(uploadUserCidModel));
        try {
            // The upload is asynchronous, and its token is read from the LOCAL_INFO preferences
            // key login_token, with an empty string when it is absent. Success and failure are
            // only logged, and the caller receives no result.
            OkHttpUtils
                    .postString()
                    .url("https://api.example/xsglxt-server/sys/user/cid")
                    .addHeader("X-Access-Token", SPUtils.getInstance("LOCAL_INFO").getString("login_token", ""))
                    .content(GsonUtils.toJson(uploadUserCidModel))
                    .mediaType(MediaType.parse("application/json;charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            KLog.e("上传cid失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            KLog.d("上传cid成功");
                            try {
                                // Logging the reply as JSON is wrapped separately so that a body
                                // which isn't JSON cannot break the callback.
                                KLog.json(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载文件
     */
    protected void downloadFileByUrl(String url, String contentDisposition, String mimetype, String path) {
        try {
            // The name comes first from the decoded Content-Disposition value with its attachment;
            // and filename= parts, quotes and surrounding spaces removed. For example,
            // attachment; filename="report.pdf" gives report.pdf.
            String fullName = FileUtils.getFileName(EncodeUtils.urlDecode(contentDisposition).replace("attachment;", "").replace("filename=", "").replace("\"", "").trim());
            // Used only when the header gives no name and a MIME type is known. The name becomes
            // the current millis plus the extension mapped from that type, for example
            // 1700000000000.pdf.
            if (EmptyUtil.isNullOrEmpty(fullName) && !EmptyUtil.isNullOrEmpty(mimetype)) {
                fullName = System.currentTimeMillis() + FileTypeUtils.getExtensionByMimeType(mimetype);
            }
            if (EmptyUtil.isNullOrEmpty(fullName)) {
                // The next fallback is the last path segment of the URL.
                fullName = FileUtils.getFileName(url);
            }
            if (EmptyUtil.isNullOrEmpty(fullName)) {
                // The final fallback is bare millis with no extension, so fullName is never empty
                // past this point.
                fullName = System.currentTimeMillis() + "";
            }
            // The URL is checked only after the name is derived, and an invalid URL stops with a
            // toast before any permission or network work.
            if (!RegexUtils.isURL(url)) {
                ToastUtils.show("无效的Url");
                return;
            }
            // A download starts only when both storage permissions are already granted. Otherwise
            // this call just asks for them, and a later call performs the download.
            if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToolUtils.showProgressDialog(this, "下载中...");
                // FileCallBack saves the body to path/fullName and passes the saved File to
                // onResponse.
                OkHttpUtils.get().url(url).build().execute(new FileCallBack(path, fullName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToolUtils.cancelProgressDialog();
                        ToastUtils.show("下载失败");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        try {
                            ToolUtils.cancelProgressDialog();
                            // This opens the saved file with the project's own FileUtils, which is
                            // fully qualified because the blankj FileUtils is imported under the
                            // same simple name.
                            com.brivavia.h5_base.utils.FileUtils.startActionFile(BaseActivity.this, response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, (grantedPermissions, deniedPermissions) -> {
                    // The warning toast and the settings dialog appear only if at least one of the
                    // two permissions was refused.
                    if (!deniedPermissions.isEmpty()) {
                        ToastUtils.show("缺少必要权限会导致部分功能模块无法使用");
                        Utils.showDialog(BaseActivity.this, "请设置应用权限");
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while deriving the name or starting the request is printed, and the
            // caller gets no callback.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理监听器
        permissionResultListener = null;
        takePictureResultListener = null;
        selectFileResultListener = null;
        selectMultipleFilesResultListener = null;
    }

    /**
     * Empty hook that subclasses can override, with no default behaviour.
     */
    protected void onFabClick() {

    }
}
